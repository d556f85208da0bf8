/*
 * Copies an unauthenticated user's record to the logged-in account when that account has no
 * calendars to keep. For each subscribed calendar it asks the repository to move it, transfer
 * ownership and reassign notes, then rewrites the list entry with the sanitized logged key as a
 * prefix. After sending event 0 with no value, it writes the record under the logged id.
 */
package repository;

import app.model.User;
import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

class UserCopyListener implements ValueEventListener {
    final LoginMergeListener parent;

    UserCopyListener(LoginMergeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDataChange(DataSnapshot oldSnapshot) {
        if (oldSnapshot.exists()) {
            Log.w("Repository", "Copy unauthenticated user data to new user: " + parent.loggedUserId);
            User oldUser = oldSnapshot.getValue(User.class);
            if (oldUser != null) {
                // The record's id becomes the sanitized key, while the database path below uses
                // loggedUserId as given.
                oldUser.setUserId(AppPrefs.sanitizeKey(parent.loggedUserId));
                // getTimeStamps() must be non-null here; a missing creation time is filled in, and
                // an existing one is kept.
                if (oldUser.getTimeStamps().get("creationTimeStamp") == null) {
                    oldUser.updateCreationTimeStamp();
                }
                if (oldUser.getName() == null || oldUser.getName().isEmpty()) {
                    if (parent.displayName != null) {
                        oldUser.setName(parent.displayName);
                    }
                }
                if (oldUser.getAvatarURL() == null || oldUser.getAvatarURL().isEmpty()) {
                    if (parent.avatarUri != null) {
                        oldUser.setAvatarURL(parent.avatarUri.toString());
                    }
                }
                List<String> subscribedIds = oldUser.getSubscribedCalendars();
                // The repository calls receive the original id, because the entry is rewritten
                // only after them; for example, calendar id abc becomes '<sanitized logged key> -
                // abc'. The subscribed list must be non-null.
                for (int i = 0; i < subscribedIds.size(); i++) {
                    parent.repository.moveCalendarToUser(subscribedIds.get(i), parent.loggedUserId);
                    parent.repository.transferOwnership(subscribedIds.get(i), parent.unauthenticatedUserId, parent.loggedUserId);
                    parent.repository.reassignUnauthenticatedNotes(subscribedIds.get(i), parent.unauthenticatedUserId, parent.loggedUserId);
                    oldUser.getSubscribedCalendars().set(i, AppPrefs.sanitizeKey(parent.loggedUserId) + " - " + oldUser.getSubscribedCalendars().get(i));
                    Log.w("Repository", "CALENDAR ID TO MOVE TO LOGGED USER: " + oldUser.getSubscribedCalendars().get(i));
                }
                // The old user is deleted only once the new record below has been written. The
                // screen gets the record from following the
                // account when this write lands, after the calendar copies queued above.
                parent.repository.sendEventWithValue(0, null);
                CalendarRepository.database.getUserReference(parent.loggedUserId).setValue(oldUser)
                        .addOnSuccessListener(unused -> parent.repository.deleteUnauthenticatedUser(parent.unauthenticatedUserId));
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
