package repository;

import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

import java.util.List;

/**
 * Reads the subscriber list of a calendar that is being deleted and starts one user read for each
 * subscriber. With no subscribers, no SubscriberRemovalListener runs, so the final cleanup and
 * message run here.
 */
class SubscriberListener implements ValueEventListener {
    final CalendarRepository repository;
    final String calendarKey;
    final boolean showMessage;
    int answered;

    SubscriberListener(CalendarRepository repository, String calendarKey, boolean showMessage) {
        this.repository = repository;
        this.calendarKey = calendarKey;
        this.showMessage = showMessage;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        List subscribers = null;
        if (snapshot.exists()) {
            // Null entries are removed first so that the indices passed to each removal listener
            // match the list they all share.
            subscribers = AppPrefs.removeNullItems((List) snapshot.getValue());
            if (subscribers != null) {
                Log.w("Repository", "There are subscribers on the calendar: " + subscribers.toString());
                for (int x = 0; x < subscribers.size(); x++) {
                    // Every child gets the same list and its own index; the last reply triggers
                    // cleanup.
                    CalendarRepository.database.getUserReference((String) subscribers.get(x)).addListenerForSingleValueEvent(new SubscriberRemovalListener(this, subscribers, x));
                }
            }
        }
        if (subscribers == null || subscribers.isEmpty()) {
            if (AppPrefs.reloadRequired)
                repository.deleteCalendarData(calendarKey);
            else
                repository.deleteCalendarFiles(calendarKey);

            if (showMessage)
                repository.sendEventWithValue(0, ApplicationClass.getAppContext().getString(ResourceIdsPrimary.calendarDeletedMessage));
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {}
}
