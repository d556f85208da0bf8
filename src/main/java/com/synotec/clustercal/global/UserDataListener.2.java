package com.synotec.clustercal.global;

import app.model.User;
import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Stores the loaded user on the worker, attaches the per-calendar listeners, restores saved date
 * codes and starts the calendar read for the notification.
 */
class UserDataListener implements ValueEventListener {
    final FirebaseUser user;
    final CalendarAuthListener calendarAuthListener;

    UserDataListener(CalendarAuthListener calendarAuthListener, FirebaseUser user) {
        this.calendarAuthListener = calendarAuthListener;
        this.user = user;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()) {
            calendarAuthListener.worker.user = snapshot.getValue(User.class);

            if (calendarAuthListener.worker.user != null) {
                // Builds the window from yesterday to tomorrow, for example on the 10th it runs
                // from the 9th to the 11th, by moving back one day and then forward two.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                int fromDateCode = ClusterUtils.toDateCode(calendar);
                calendar.add(Calendar.DATE, 2);
                int toDateCode = ClusterUtils.toDateCode(calendar);

                for (String calendarId_ : calendarAuthListener.worker.user.getSubscribedCalendars()) {
                    calendarAuthListener.worker.firebaseRefs.calendarRef(calendarId_).keepSynced(true);
                    // Each listener is removed before being added so that a repeated run never
                    // attaches it twice to the same node.
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).removeEventListener(calendarAuthListener.worker.calendarEventsListener);
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).addValueEventListener(calendarAuthListener.worker.calendarEventsListener);
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).keepSynced(true);

                    // Keys are compared as strings, so the window relies on date codes sorting as
                    // text the same way as by number.
                    Query query = calendarAuthListener.worker.firebaseRefs.dateNodeRef(calendarId_).orderByKey().startAt(String.valueOf(fromDateCode)).endAt(String.valueOf(toDateCode));
                    query.removeEventListener(calendarAuthListener.worker.alarmDatesListener);
                    query.addValueEventListener(calendarAuthListener.worker.alarmDatesListener);

                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).removeEventListener(calendarAuthListener.worker.widgetDatesListener);
                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).addValueEventListener(calendarAuthListener.worker.widgetDatesListener);
                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).keepSynced(true);
                }

                Log.w("ClusterWorker2", "read changes on background from service");

                // Only non-null values are copied in, and values already in memory are replaced by
                // the saved ones.
                HashMap<String, String> temp = ClusterUtils.readMapFromFile("changesOnBackgroundDateCode_CalendarId.str");
                for (String key : temp.keySet()) {
                    if (temp.get(key) != null) {
                        calendarAuthListener.worker.changedDateCodes.put(key, temp.get(key));
                    }
                }

                calendarAuthListener.worker.firebaseRefs.calendarRef(calendarAuthListener.calendarId).addListenerForSingleValueEvent(new AlarmsListener(this));

                // This arms the close-connection timer even if no listener ever fires.
                calendarAuthListener.worker.closeConnectionHandler.removeCallbacksAndMessages(null);
                calendarAuthListener.worker.closeConnectionHandler.postDelayed(calendarAuthListener.worker.closeConnectionTask, AppPrefs.oneMinuteMillis);
            }
        } else {
            Log.e("ClusterWorker2", "USER DOES NOT EXIST");
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
