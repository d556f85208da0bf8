/*
 * Same single-read step as BatchRangeListener, but it feeds MergeEventsListener. It receives a day
 * node and queues a read of the events at queryDate, whose result is merged with that node's list.
 * It then moves queryDate one day forward, wrapping it to startCode after endCode. cursor, updates
 * and duplicateCount are shared with every merge listener of the same copy.
 */
package repository;

import app.model.CalendarData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

class RangeEventsListener implements ValueEventListener {
    final CalendarRepository repository;
    final CalendarData calendarData;
    final GregorianCalendar queryDate;
    final int mode;
    final int[] duplicateCount;
    final GregorianCalendar cursor;
    final int startCode;
    final int endCode;
    final HashMap updates;
    /**
     * Date code after which MergeEventsListener commits; it is compared against cursor, not
     * queryDate.
     */
    final int limitCode;

    RangeEventsListener(CalendarRepository repository, CalendarData calendarData, GregorianCalendar queryDate, int mode,
                        int[] duplicateCount, GregorianCalendar cursor, int startCode, int endCode,
                        HashMap updates, int limitCode) {
        this.repository = repository;
        this.calendarData = calendarData;
        this.queryDate = queryDate;
        this.mode = mode;
        this.duplicateCount = duplicateCount;
        this.cursor = cursor;
        this.startCode = startCode;
        this.endCode = endCode;
        this.updates = updates;
        this.limitCode = limitCode;
    }

    @Override
    public void onDataChange(DataSnapshot dayNode) {
        // Null when the node is absent, in which case the merge modes use only the read list.
        List existing = dayNode.exists() ? (List) dayNode.getValue() : null;
        CalendarRepository.database.getDaysReference(calendarData.getCalendarId())
                .child(String.valueOf(ClusterUtils.toDateCode(queryDate))).child("events")
                .addListenerForSingleValueEvent(new MergeEventsListener(this, existing));
        // The queued path already holds the old date, so moving queryDate here does not change
        // that read.
        queryDate.add(Calendar.DAY_OF_MONTH, 1);
        // Wrap back to the first day of the range once past its end
        if (ClusterUtils.toDateCode(queryDate) > endCode) {
            queryDate.set(ClusterUtils.getYearOfDateCode(startCode),
                    ClusterUtils.getMonthOfDateCode(startCode),
                    ClusterUtils.getDayOfDateCode(startCode));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
