/*
 * Second step of event removal. It reads every day node of a calendar, drops the event id from
 * each day's events list and writes all changed lists in one updateChildren call. Days whose list
 * lacks the id add nothing to the map. It then logs the removal and triggers a multi-user update.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;

class RemoveEventCleanupListener implements ValueEventListener {
    final RemoveEventListener parent;
    final HashMap updates;

    RemoveEventCleanupListener(RemoveEventListener parent, HashMap updates) {
        this.parent = parent;
        this.updates = updates;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            HashMap<String, Object> days = (HashMap) dataSnapshot.getValue();
            if (days != null) {
                for (String date : days.keySet()) {
                    if (dataSnapshot.child(date).child("events").exists()) {
                        List events = AppPrefs.removeNullItems((List) dataSnapshot.child(date).child("events").getValue());
                        // Only days where remove reports a change are put into updates, so
                        // untouched days are not rewritten.
                        if (events.remove(parent.event.getEventId())) {
                            updates.put("/" + date + "/events", events);
                        }
                    }
                }
            }
            // Runs even when no day matched, in which case the map passed in is still empty.
            CalendarRepository.database.getDaysReference(parent.calendarData.getCalendarId()).updateChildren(updates);
            Log.w("Repository", "ccEvent removed from calendar" + parent.event.getEventId() + " - " + parent.event.getShortTitle());
            parent.repository.triggerMultiUserUpdate(parent.calendarData.getCalendarId());
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
