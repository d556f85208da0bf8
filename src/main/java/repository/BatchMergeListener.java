package repository;

import android.util.Log;

import app.resources2.ResourceIdsPrimary;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This is the batch form of MergeEventsListener. It commits once all batchSize times repeatCount
 * reads of the same copy (one parent each, sharing duplicateCount) have returned.
 */
class BatchMergeListener implements ValueEventListener {
    final BatchRangeListener parent;
    final List existingEvents;
    private static final Map<int[], int[]> completedReads = new WeakHashMap<int[], int[]>();

    BatchMergeListener(BatchRangeListener parent, List existing) {
        this.parent = parent;
        this.existingEvents = existing;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List events = null;
        List resultEvents = new ArrayList();
        if (dataSnapshot.exists()) {
            events = (List) dataSnapshot.getValue();
        }
        // Modes 0 and 1 merge both lists in opposite order counting duplicates, mode 2 takes the queried day's events
        if (parent.mode == 0) {
            if (existingEvents != null) resultEvents.addAll(existingEvents);
            if (events != null) {
                for (Object event : events) {
                    if (!resultEvents.contains(event)) {
                        resultEvents.add((String) event);
                    } else {
                        parent.duplicateCount[0]++;
                    }
                }
            }
        } else if (parent.mode == 1) {
            if (events != null) resultEvents.addAll(events);
            if (existingEvents != null) {
                for (Object event : existingEvents) {
                    if (!resultEvents.contains(event)) {
                        resultEvents.add((String) event);
                    } else {
                        parent.duplicateCount[0]++;
                    }
                }
            }
        } else if (parent.mode == 2) {
            if (events != null) resultEvents.addAll(events);
            else resultEvents = null;
        }
        int cursorCode = ClusterUtils.toDateCode(parent.cursor);
        // Only days outside the source range are queued, so the source range itself is left
        // unchanged.
        if (cursorCode < parent.startCode || ClusterUtils.toDateCode(parent.cursor) > parent.endCode) {
            parent.updates.put("/" + ClusterUtils.toDateCode(parent.cursor) + "/events", resultEvents);
            Log.w("Repository", "Repeat range " + parent.repeatCount
                    + " times, added child to update: " + ClusterUtils.toDateCode(parent.cursor));
        }
        advance();
    }

    private void advance() {
        parent.cursor.add(Calendar.DAY_OF_MONTH, 1);
        // The commit follows the number of returned callbacks for this copy, not any single
        // iteration index. For example, with batchSize 3 and repeatCount 2 it fires after 6 returns.
        int[] done = completedReads.get(parent.duplicateCount);
        if (done == null) {
            done = new int[1];
            completedReads.put(parent.duplicateCount, done);
        }
        done[0]++;
        if (done[0] >= parent.batchSize * parent.repeatCount) {
            completedReads.remove(parent.duplicateCount);
            CalendarRepository.database.getDaysReference(parent.calendarData.getCalendarId()).updateChildren(parent.updates);
            if (parent.duplicateCount[0] == 0) {
                parent.repository.sendEventWithValue(0,
                        ApplicationClass.getAppContext().getString(ResourceIdsPrimary.eventsCopied));
            } else {
                parent.repository.sendEventWithValue(0,
                        ApplicationClass.getAppContext().getString(ResourceIdsPrimary.eventsCopiedWithDuplicates, String.valueOf(parent.duplicateCount[0])));
            }
            parent.repository.sendEvent(24);
            parent.repository.triggerMultiUserUpdate(parent.calendarData.getCalendarId());
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read leaves this day unwritten but still counts and advances the cursor.
        Log.w("Repository", "Repeat range, read cancelled: " + databaseError.getMessage());
        advance();
    }
}
