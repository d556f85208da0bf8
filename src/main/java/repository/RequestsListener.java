/*
 * Toggles a user's key in a calendar's join-request list: an absent key is added, a present one
 * removed, and a missing list becomes a one-element list. The result is stored on the CalendarData
 * object, written to the requests node and sent with event 12 along with the key.
 */
package repository;

import app.model.CalendarData;
import app.state.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class RequestsListener implements ValueEventListener {
    final PrivacyListener parent;
    final CalendarData calendarData;

    RequestsListener(PrivacyListener parent, CalendarData calendarData) {
        this.parent = parent;
        this.calendarData = calendarData;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List requests = new ArrayList();
        if (dataSnapshot.exists()) {
            requests = (List) dataSnapshot.getValue();
            if (requests != null) {
                // The same converted key is used for the check, the add, the remove and the event,
                // so stored entries match what is sent.
                if (!requests.contains(AppPrefs.replaceCommaWithDot(parent.userKey))) {
                    requests.add(AppPrefs.replaceCommaWithDot(parent.userKey));
                } else {
                    requests.remove(AppPrefs.replaceCommaWithDot(parent.userKey));
                }
            }
        } else {
            requests.add(AppPrefs.replaceCommaWithDot(parent.userKey));
        }
        // Set on the local object before the write, so the event below carries the new list
        // without waiting for the database.
        calendarData.setRequests(requests);
        CalendarRepository.database.getRequestsReference(parent.calendarId).setValue(requests);
        parent.repository.sendEventWithTwoValues(12, calendarData, AppPrefs.replaceCommaWithDot(parent.userKey));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
