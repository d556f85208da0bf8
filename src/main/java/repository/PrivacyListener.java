/*
 * Reads a calendar's data and acts on its privacy value for a user's subscription. For values 1
 * and 2 it reads the calendar's request list through RequestsListener, which toggles the user's
 * key there. For value 3 it subscribes the user directly. Any other value, a missing snapshot or a
 * null object does nothing.
 */
package repository;

import app.model.CalendarData;
import app.model.User;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PrivacyListener implements ValueEventListener {
    final CalendarRepository repository;
    /**
     * Shared with RequestsListener, which writes the request list under this id.
     */
    final String calendarId;
    final String userKey;
    final User user;

    PrivacyListener(CalendarRepository repository, String calendarId, String userKey, User user) {
        this.repository = repository;
        this.calendarId = calendarId;
        this.userKey = userKey;
        this.user = user;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            CalendarData calendarData = dataSnapshot.getValue(CalendarData.class);
            if (calendarData != null) {
                if (calendarData.getPrivacy() == 2 || calendarData.getPrivacy() == 1) {
                    CalendarRepository.database.getRequestsReference(calendarId)
                            .addListenerForSingleValueEvent(new RequestsListener(this, calendarData));
                } else if (calendarData.getPrivacy() == 3) {
                    repository.addCalendarSubscriptionToUser(user, calendarId);
                }
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
