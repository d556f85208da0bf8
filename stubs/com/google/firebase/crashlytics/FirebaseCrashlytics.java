// Stand-in for Firebase Crashlytics (a reporting service: not rebuilt): what it is told goes to the
// log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
        Log.d("FirebaseCrashlytics", "user id: " + identifier);
    }
}
