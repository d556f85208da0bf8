package repository;

import app.model.CalendarData;
import app.model.User;

import app.state.AppPrefs;

import app.resources2.ResourceIdsPrimary;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

import java.util.List;

/**
 * Handles the single-value read of one subscriber's user record, removing the deleted calendar
 * from that user's subscriptions. Each instance knows its position in the shared subscriber list;
 * the last reply finishes the deletion.
 */
class SubscriberRemovalListener implements ValueEventListener {
    final SubscriberListener listener;
    final List subscribers;
    final int index;

    SubscriberRemovalListener(SubscriberListener listener, List subscribers, int index) {
        this.listener = listener;
        this.subscribers = subscribers;
        this.index = index;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            User user = snapshot.getValue(User.class);
            if (user != null) {
                List subscribedCalendars = AppPrefs.removeNullItems(user.getSubscribedCalendars());
                // remove(Object) is used here because the key is a String, so the calendar key is
                // removed by equality, not by position; false means the user no longer listed it
                // and nothing is written.
                if (subscribedCalendars != null && subscribedCalendars.remove(listener.calendarKey)) {
                    repository.CalendarRepository.database.getSubscribedCalendarsReference((String) subscribers.get(index)).setValue(subscribedCalendars);

                    // A user left with no subscriptions gets a new calendar lookup with a fresh
                    // CalendarData.
                    if (subscribedCalendars.isEmpty())
                        listener.repository.findCalendarForAccount(user, new CalendarData(), true);
                }
            }
        }

        // Every subscriber has been processed: cleanup runs on the last reply to arrive
        if (++listener.answered == subscribers.size()) {
            if (AppPrefs.reloadRequired)
                listener. repository.deleteCalendarData(listener.calendarKey);
            else
                listener. repository.deleteCalendarFiles(listener.calendarKey);

            if (listener.showMessage)
                listener. repository.sendEventWithValue(0, ApplicationClass.getAppContext().getString(ResourceIdsPrimary.calendarDeletedMessage));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {}
}
