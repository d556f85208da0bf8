/*
 * Handles the one-time read of the signed-in user's record for the service or the worker,
 * depending on which constructor built it. Each path stores the user on its owner, registers
 * listeners for every subscribed calendar, and merges saved date-code changes from
 * "changesOnBackgroundDateCode_CalendarId.str" into the owner's changedDateCodes. It then reads
 * the triggering calendar once to continue the chain and restarts the owner's disconnect timer.
 * The alarm-date listener covers a three-day key range from yesterday to tomorrow.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.model.User;

/**
 * Attaches sync listeners to every subscribed calendar and arms the one-minute cleanup. Change
 * detection is started only for the calendar that triggered the sync. It serves two callers: the
 * service path (syncListener, hands on to ChangesQueryListener) and the worker path
 * (calendarAuthListener, hands on to AlarmsListener); the other field is null.
 */
class UserDataListener implements ValueEventListener{
    /**
     * Set for the service path; null on the worker path.
     */
    final CalendarSyncAuthListener syncListener;
    /**
     * Set for the worker path; onDataChange tests it first to choose the path.
     */
    final CalendarAuthListener calendarAuthListener;
    /**
     * The signed-in user; ChangedChildListener requires a non-null email on it before accepting an
     * addition.
     */
    final FirebaseUser user;

    UserDataListener(CalendarSyncAuthListener syncListener, FirebaseUser user){
        this.syncListener = syncListener;
        this.calendarAuthListener = null;
        this.user = user;
    }

    UserDataListener(CalendarAuthListener calendarAuthListener, FirebaseUser user) {
        this.calendarAuthListener = calendarAuthListener;
        this.syncListener = null;
        this.user = user;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A non-null calendarAuthListener selects the worker path, where syncListener is null and
        // is not used.
        if (calendarAuthListener != null) {
            onWorkerDataChange(dataSnapshot);
            return;
        }
        // A user record that does not exist only logs: no listener is attached and the cleanup
        // timer is not restarted.
        if (dataSnapshot.exists()) {
            syncListener.service.userProfile = dataSnapshot.getValue(User.class);
            if (syncListener.service.userProfile != null) {

                // The same Calendar is moved back one day for the start code, then forward two
                // days for the end code. Starting from today this gives the codes for today − 1
                // and today + 1.
                final Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DATE, -1);
                final int fromDateCode = ClusterUtils.toDateCode(yesterday);
                yesterday.add(Calendar.DATE, +2);
                final int toDateCode = ClusterUtils.toDateCode(yesterday);

                // A null subscription list is treated as empty.
                for (String calId : syncListener.service.userProfile.getSubscribedCalendars() != null ? syncListener.service.userProfile.getSubscribedCalendars() : new ArrayList<String>()) {
                    // enable offline persistence
                    syncListener.service.database.calendarRef(calId).keepSynced(true);

                    // new current events listener
                    syncListener.service.database.eventRef(calId).removeEventListener(syncListener.service.calendarEventsListener);
                    syncListener.service.database.eventRef(calId).addValueEventListener(syncListener.service.calendarEventsListener);
                    // enable events offline persistence and listeners
                    syncListener.service.database.eventRef(calId).keepSynced(true);
                    // enabled alarms dates listeners
                    Query currentMapOfDatesListener = syncListener.service.database.dateNodeRef(calId)
                            .orderByKey()
                            .startAt(String.valueOf(fromDateCode))
                            .endAt(String.valueOf(toDateCode));
                    // Each listener is removed before it is added, so a repeated sync does not
                    // register the same listener twice on a reference. The orderByKey
                    // startAt/endAt query limits the alarm listener to date keys inside the
                    // window.
                    currentMapOfDatesListener.removeEventListener(syncListener.service.alarmDatesListener);
                    currentMapOfDatesListener.addValueEventListener(syncListener.service.alarmDatesListener);
                    // enable widgets dates offline persistence and listeners
                    syncListener.service.database.dateRef(calId).removeEventListener(syncListener.service.widgetDatesListener);
                    syncListener.service.database.dateRef(calId).addValueEventListener(syncListener.service.widgetDatesListener);
                    syncListener.service.database.dateRef(calId).keepSynced(true);
                }

                Log.w("CLUSTER SERVICE", "read changes on background from service");

                // Entries with a null value are skipped; a key already in memory is overwritten by
                // the file's value.
                HashMap fromFileMap = ClusterUtils.readMapFromFile("changesOnBackgroundDateCode_CalendarId.str");

                for (Object o : fromFileMap.keySet()) {
                    String dateCode = (String) o;
                    String calendarIdValue = (String) fromFileMap.get(dateCode);
                    if (calendarIdValue != null) {
                        syncListener.service.changedDateCodes.put(dateCode, calendarIdValue);
                    }
                }

                // ADD CHANGES QUERY
                syncListener.service.database.calendarRef(syncListener.calendarId).addListenerForSingleValueEvent(new ChangesQueryListener(this));

                // Restarts cleanupTask so the session closes AppPrefs.oneMinuteMillis from now
                // unless data callbacks push it further.
                syncListener.service.cleanupHandler.removeCallbacksAndMessages(null);
                syncListener.service.cleanupHandler.postDelayed(syncListener.service.cleanupTask, AppPrefs.oneMinuteMillis);
            }
        }else{
            Log.e("CLUSTER SERVICE", "USER DOES NOT EXIST");
        }
    }

    /** The worker path: stores the user on the worker and hands on to AlarmsListener. */
    private void onWorkerDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()) {
            // The worker path repeats the service steps with the worker's references, listeners
            // and maps.
            calendarAuthListener.worker.user = snapshot.getValue(User.class);

            if (calendarAuthListener.worker.user != null) {
                Calendar calendar = Calendar.getInstance();
                // Same yesterday-to-tomorrow window as the service path.
                calendar.add(Calendar.DATE, -1);
                int fromDateCode = ClusterUtils.toDateCode(calendar);
                calendar.add(Calendar.DATE, 2);
                int toDateCode = ClusterUtils.toDateCode(calendar);

                for (String calendarId_ : calendarAuthListener.worker.user.getSubscribedCalendars() != null ? calendarAuthListener.worker.user.getSubscribedCalendars() : new ArrayList<String>()) {
                    calendarAuthListener.worker.firebaseRefs.calendarRef(calendarId_).keepSynced(true);
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).removeEventListener(calendarAuthListener.worker.calendarEventsListener);
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).addValueEventListener(calendarAuthListener.worker.calendarEventsListener);
                    calendarAuthListener.worker.firebaseRefs.eventRef(calendarId_).keepSynced(true);

                    Query query = calendarAuthListener.worker.firebaseRefs.dateNodeRef(calendarId_).orderByKey().startAt(String.valueOf(fromDateCode)).endAt(String.valueOf(toDateCode));
                    query.removeEventListener(calendarAuthListener.worker.alarmDatesListener);
                    query.addValueEventListener(calendarAuthListener.worker.alarmDatesListener);

                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).removeEventListener(calendarAuthListener.worker.widgetDatesListener);
                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).addValueEventListener(calendarAuthListener.worker.widgetDatesListener);
                    calendarAuthListener.worker.firebaseRefs.dateRef(calendarId_).keepSynced(true);
                }

                Log.w("ClusterWorker2", "read changes on background from service");

                HashMap<String, String> temp = ClusterUtils.readMapFromFile("changesOnBackgroundDateCode_CalendarId.str");
                for (String key : temp.keySet()) {
                    // Null values are skipped, as on the service path.
                    if (temp.get(key) != null) {
                        calendarAuthListener.worker.changedDateCodes.put(key, temp.get(key));
                    }
                }

                // The worker chain continues with AlarmsListener for the triggering calendar.
                calendarAuthListener.worker.firebaseRefs.calendarRef(calendarAuthListener.calendarId).addListenerForSingleValueEvent(new AlarmsListener(this));

                // The worker's closeConnectionTask is restarted the same way as cleanupTask above.
                calendarAuthListener.worker.closeConnectionHandler.removeCallbacksAndMessages(null);
                calendarAuthListener.worker.closeConnectionHandler.postDelayed(calendarAuthListener.worker.closeConnectionTask, AppPrefs.oneMinuteMillis);
            }
        } else {
            Log.e("ClusterWorker2", "USER DOES NOT EXIST");
        }
    }
}
