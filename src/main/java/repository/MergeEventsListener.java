/*
 * Merges one day's events into a range copy driven by RangeEventsListener and commits everything
 * collected after the last day. Each call combines the parent's day list with the list read here,
 * following the parent's mode. It stores the result in the shared updates map under the cursor's
 * date when that date lies outside startCode..endCode, then moves the shared cursor one day
 * forward. Once the cursor passes limitCode, one updateChildren write goes out, followed by a
 * status message, event 24 and a multi-user update trigger.
 */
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

class MergeEventsListener implements ValueEventListener {
    final RangeEventsListener parent;
    final List existingEvents;

    MergeEventsListener(RangeEventsListener parent, List existing) {
        this.parent = parent;
        this.existingEvents = existing;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List events = null;
        // Starts empty, so modes 0 and 1 store an empty list when both inputs are null; only mode
        // 2 can store null, which deletes that path in updateChildren.
        List resultEvents = new ArrayList();
        if (dataSnapshot.exists()) {
            events = (List) dataSnapshot.getValue();
        }
        // Modes 0 and 1 merge both lists in opposite order counting duplicates, mode 2 takes the queried day's events
        if (parent.mode == 0) {
            if (existingEvents != null) resultEvents.addAll(existingEvents);
            if (events != null) {
                for (Object event : events) {
                    // For example, existing [a,b] and read [b,c] give [a,b,c] and raise
                    // duplicateCount by 1; a value repeated within the read list is counted as
                    // well.
                    if (!resultEvents.contains(event)) {
                        // Each element added this way must be a String, or the cast throws.
                        resultEvents.add((String) event);
                    } else {
                        parent.duplicateCount[0]++;
                    }
                }
            }
        } else if (parent.mode == 1) {
            // In mode 1 the read list leads, so read [b,c] and existing [a,b] give [b,c,a] with
            // one duplicate.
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
        // Days inside the source range are never written, so the copy does not overwrite what it
        // reads. For example, with a range from the 10th to the 12th, a cursor on the 20th is
        // stored while a cursor on the 11th is skipped.
        if (cursorCode < parent.startCode || ClusterUtils.toDateCode(parent.cursor) > parent.endCode) {
            parent.updates.put("/" + ClusterUtils.toDateCode(parent.cursor) + "/events", resultEvents);
            Log.w("Repository", "Repeat range, added child to update: " + ClusterUtils.toDateCode(parent.cursor));
        }
        // The cursor moves on every callback, whether or not anything was stored, so callbacks and
        // target days stay in step.
        parent.cursor.add(Calendar.DAY_OF_MONTH, 1);
        int newCode = ClusterUtils.toDateCode(parent.cursor);
        // The test is strictly greater, so the day whose code equals limitCode is still merged
        // before the commit.
        if (newCode > parent.limitCode) {
            commitUpdates();
        }
    }

    /**
     * Sends the whole updates map in one multi-path write, then reports the duplicate total, using
     * a different message when it is zero.
     */
    private void commitUpdates() {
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

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read leaves this day unwritten but still advances the cursor.
        Log.w("Repository", "Repeat range, read cancelled: " + databaseError.getMessage());
        // Same advance and limit check as onDataChange, so a failed read still lets the commit
        // happen when it is the last day.
        parent.cursor.add(Calendar.DAY_OF_MONTH, 1);
        if (ClusterUtils.toDateCode(parent.cursor) > parent.limitCode) {
            commitUpdates();
        }
    }
}
