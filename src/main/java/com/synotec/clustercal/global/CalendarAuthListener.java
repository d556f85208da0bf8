/*
 * Reacts to an auth state report. With a signed-in user, it marks AppPrefs for reload and reads
 * that user's record once by email, handing the result to a UserDataListener that keeps this
 * listener's worker and calendar id. With no user, it clears the reload flag.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class CalendarAuthListener implements FirebaseAuth.AuthStateListener {
    final com.synotec.clustercal.global.ClusterWorkerReadOnBackground worker;
    final String calendarId;

    CalendarAuthListener(com.synotec.clustercal.global.ClusterWorkerReadOnBackground worker, String calendarId) {
        this.worker = worker;
        this.calendarId = calendarId;
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser != null) {
            Log.w("ClusterWorker2", "Connected to firebase from service" + " - TRIGGERED BY CALENDAR ID = " + calendarId);

            AppPrefs.reloadRequired = true;
            worker.firebaseRefs.userRecordRef(firebaseUser.getEmail()).addListenerForSingleValueEvent(new UserDataListener(this, firebaseUser));
        } else {
            AppPrefs.reloadRequired = false;
        }
    }
}
