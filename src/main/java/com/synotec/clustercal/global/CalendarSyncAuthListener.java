/*
 * Handles a Firebase sign-in callback for one calendar sync: with a signed-in user it marks the
 * app for reload and reads that user's record once, passing the result to a UserDataListener built
 * from this listener; with no user it clears the reload flag.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class CalendarSyncAuthListener implements FirebaseAuth.AuthStateListener{
    final ClusterService service;
    final String calendarId;

    CalendarSyncAuthListener(ClusterService service, String calendarId){
        this.service = service;
        this.calendarId = calendarId;
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        final FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            Log.w("CLUSTER SERVICE", "Connected to firebase from service - TRIGGERED BY CALENDAR ID = " + calendarId);
            AppPrefs.reloadRequired = true;
            service.database.userRecordRef(user.getEmail()).addListenerForSingleValueEvent(new UserDataListener(this, user));
        }else{
            AppPrefs.reloadRequired = false;
        }
    }
}
