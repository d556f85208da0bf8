/*
 * Reads one day node of the source range and, for each one, starts a BatchMergeListener. That
 * listener fetches the events of the day at queryDate and merges them with the list from this
 * node. Every listener of the same copy shares cursor, updates and duplicateCount, and the merge
 * step writes through cursor. queryDate moves one day forward after each read is queued and wraps
 * back to startCode once it passes endCode, so repeated reads cycle through the range.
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

class BatchRangeListener implements ValueEventListener {
    final CalendarRepository repository;
    final CalendarData calendarData;
    final GregorianCalendar queryDate;
    final int mode;
    /**
     * One-element array so that all listeners of one copy raise the same counter;
     * BatchMergeListener also uses this array object as the key that groups its completed reads.
     */
    final int[] duplicateCount;
    final GregorianCalendar cursor;
    final int startCode;
    final int endCode;
    /**
     * Maps '/<dateCode>/events' paths to merged lists; the merge step fills it and sends it in one
     * updateChildren call when the copy finishes.
     */
    final HashMap updates;
    final int repeatCount;
    final int iteration;
    final int batchSize;

    BatchRangeListener(CalendarRepository repository, CalendarData calendarData, GregorianCalendar queryDate,
                       int mode, int[] duplicateCount, GregorianCalendar cursor, int startCode, int endCode,
                       HashMap updates, int repeatCount, int iteration, int batchSize) {
        this.repository = repository;
        this.calendarData = calendarData;
        this.queryDate = queryDate;
        this.mode = mode;
        this.duplicateCount = duplicateCount;
        this.cursor = cursor;
        this.startCode = startCode;
        this.endCode = endCode;
        this.updates = updates;
        this.repeatCount = repeatCount;
        this.iteration = iteration;
        this.batchSize = batchSize;
    }

    @Override
    public void onDataChange(DataSnapshot dayNode) {
        // An absent node gives null, and the merge modes then fall back to the read list alone.
        List existing = dayNode.exists() ? (List) dayNode.getValue() : null;
        CalendarRepository.database.getDaysReference(calendarData.getCalendarId())
                .child(String.valueOf(ClusterUtils.toDateCode(queryDate))).child("events")
                .addListenerForSingleValueEvent(new BatchMergeListener(this, existing));
        // The child path string was already built from the old date, so the queued read keeps that
        // day even though queryDate moves here.
        queryDate.add(Calendar.DAY_OF_MONTH, 1);
        // Wrap back to the first day of the range once past its end
        if (ClusterUtils.toDateCode(queryDate) > endCode) {
            // For example, with startCode on the 1st and endCode on the 3rd, advancing from the
            // 3rd gives the 4th, whose code exceeds endCode, so queryDate is reset to the 1st.
            queryDate.set(ClusterUtils.getYearOfDateCode(startCode),
                    ClusterUtils.getMonthOfDateCode(startCode),
                    ClusterUtils.getDayOfDateCode(startCode));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
