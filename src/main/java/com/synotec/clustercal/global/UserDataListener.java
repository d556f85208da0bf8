package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;

import app.model.User;

/**
 * Attaches sync listeners to every subscribed calendar and arms the one-minute cleanup. Change
 * detection is started only for the calendar that triggered the sync.
 */
class UserDataListener implements ValueEventListener{
    final CalendarSyncAuthListener syncListener;
    final FirebaseUser user;

    UserDataListener(CalendarSyncAuthListener syncListener, FirebaseUser user){
        this.syncListener = syncListener;
        this.user = user;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            syncListener.service.userProfile = dataSnapshot.getValue(User.class);
            if (syncListener.service.userProfile != null) {

                // Range for alarm dates: yesterday to tomorrow as date codes. Example: today 5 Jan
                // gives from 4 Jan to 6 Jan (the one Calendar is moved -1 then +2).
                final Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DATE, -1);
                final int fromDateCode = ClusterUtils.toDateCode(yesterday);
                yesterday.add(Calendar.DATE, +2);
                final int toDateCode = ClusterUtils.toDateCode(yesterday);

                for (String calId : syncListener.service.userProfile.getSubscribedCalendars()) {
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
                    // Removing from a freshly built Query matches listeners registered on an equal
                    // query, so an earlier registration with the same range is replaced.
                    currentMapOfDatesListener.removeEventListener(syncListener.service.alarmDatesListener);
                    currentMapOfDatesListener.addValueEventListener(syncListener.service.alarmDatesListener);
                    // enable widgets dates offline persistence and listeners
                    syncListener.service.database.dateRef(calId).removeEventListener(syncListener.service.widgetDatesListener);
                    syncListener.service.database.dateRef(calId).addValueEventListener(syncListener.service.widgetDatesListener);
                    syncListener.service.database.dateRef(calId).keepSynced(true);
                }

                Log.w("CLUSTER SERVICE", "read changes on background from service");

                // Restores date codes saved by an earlier run, so days already reported are not
                // counted again.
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

                syncListener.service.cleanupHandler.removeCallbacksAndMessages(null);
                syncListener.service.cleanupHandler.postDelayed(syncListener.service.cleanupTask, AppPrefs.oneMinuteMillis);
            }
        }else{
            Log.e("CLUSTER SERVICE", "USER DOES NOT EXIST");
        }
    }
}
