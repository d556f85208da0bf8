/*
 * Reads one calendar record and, if it parses to CalendarData, starts single-value reads of that
 * calendar's date entries for yesterday, today and tomorrow, each handled by a NoteDataListener.
 * The one-element int arrays are counters shared by every listener of one load, so the last note
 * reply and the last event reply can each trigger the final alarm setup.
 */
package repository;

import android.util.Log;

import app.model.CalendarData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

class DayDataListener implements ValueEventListener {
    final CalendarRepository.AlarmLoaderTask loader;
    final int[] noteStarted;
    final String calendarId;
    final int[] noteCompleted;
    final int[] eventStarted;
    final int[] eventCompleted;

    DayDataListener(CalendarRepository.AlarmLoaderTask loader, int[] noteStarted, String calendarId, int[] noteCompleted, int[] eventStarted, int[] eventCompleted) {
        this.loader = loader;
        this.noteStarted = noteStarted;
        this.calendarId = calendarId;
        this.noteCompleted = noteCompleted;
        this.eventStarted = eventStarted;
        this.eventCompleted = eventCompleted;
    }

    @Override
    public void onDataChange(DataSnapshot calendarSnapshot) {
        if (calendarSnapshot.exists()) {
            final CalendarData calendarData = calendarSnapshot.getValue(CalendarData.class);
            if (calendarData != null) {
                int dateCode;
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, -1);

                // Yesterday, today and tomorrow
                for (int x = 0; x < 3; x++) {
                    // Calendar.MONTH is zero-based, so the 9th of the twelfth month of year Y
                    // packs to Y*10000 + 11*100 + 9.
                    dateCode = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
                    // Counted before the read starts, so NoteDataListener compares its completions
                    // against every issued read.
                    noteStarted[0]++;
                    CalendarRepository.database.getDatesReference(calendarId).child(String.valueOf(dateCode)).addListenerForSingleValueEvent(new NoteDataListener(this, dateCode, calendarData));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Only logs; no day read was started, so no counter changes.
        Log.w("Repository", error.getDetails());
    }
}
