/*
 * Worker that refreshes the home-screen widgets and then rereads calendar data for the signed-in
 * user. doWork sends two update broadcasts, posts readAlarms to the main thread and reports
 * success right away, so the read finishes after the work has ended. readAlarms waits for the
 * first auth state callback. It then reads the user's record once and hands it to a
 * CalendarRepository when the user has at least one subscribed calendar. It also sets
 * AppPrefs.reloadRequired according to whether anyone is logged in.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.widgets.WidgetMonth;
import com.synotec.clustercal.widgets.WidgetWeek;

import repository.CalendarRepository;
import repository.CalendarView2;

import app.model.User;

import app.database.FirebaseRefs;

public class ClusterWorkerReadAlarms extends Worker {

    FirebaseRefs firebaseHelper;
    FirebaseAuth auth;
    /**
     * Created lazily on the first read that finds subscribed calendars, and held per worker
     * instance.
     */
    CalendarView2 repository = null;
    /**
     * Last user record read from the database. It is overwritten on each successful read.
     */
    User userData;

    public ClusterWorkerReadAlarms(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        firebaseHelper = FirebaseRefs.getInstance();
        auth = firebaseHelper.getAuth();
    }


    public void readAlarms() {
        Log.w("ClusterWorker", "read Alarms called from worker");
        // The no-argument Handler binds to the looper of the calling thread. That is why doWork
        // runs this method on the main executor: a worker thread has no looper.
        final Handler handler = new Handler();

        // With no auth instance there is no listener, so nothing is read and reloadRequired is
        // left unchanged.
        if (auth != null) {

            FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    // Only the first callback is needed, so the listener removes itself here.
                    firebaseAuth.removeAuthStateListener(this);

                    //Get the current session user
                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    //If this user is null the user isn't logged in else user has logged in
                    if (user != null) {
                        Log.w("ClusterWorker", "Connected to firebase from service - ORDERING TO READ ALARMS");

                        // Set before the record is read, so it is true even if the read later
                        // fails or finds no record.
                        AppPrefs.reloadRequired = true;

                        // Reads the record once. It is keyed by the user's email, not by uid.
                        firebaseHelper.userRecordRef(user.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (dataSnapshot.exists()) {
                                    userData = dataSnapshot.getValue(User.class);

                                    // A record with a null or empty subscribed-calendar list is
                                    // ignored: the repository is neither created nor updated.
                                    if (userData != null && userData.getSubscribedCalendars() != null && userData.getSubscribedCalendars().size() > 0) {

                                      if ( repository == null) {
                                          Log.w("ClusterWorker", "CREA NUEVO REPOSITORY");
                                          repository = new CalendarRepository();
                                      }

                                        repository.onAccountUpdated(userData );

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ( repository != null) repository.clearCache();
                                                repository = null;
                                            }
                                        }, AppPrefs.oneMinuteMillis);

                                        handler.removeCallbacksAndMessages(null);

                                    }

                                } else {
                                    Log.e("ClusterWorker", "USER DOES NOT EXIST");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Log.e("ClusterWorker", "User record read cancelled: " + databaseError.getMessage());
                            }
                        });

                    } else {
                        // No signed-in user, so no reload is flagged.
                        AppPrefs.reloadRequired = false;
                    }

                }
            };

            // Firebase calls an auth listener once with the current state on registration, but
            // asynchronously, so the listener is removed from inside that call.
            auth.addAuthStateListener(mAuthListener);
        }
    }



    @NonNull
    @Override
    public Result doWork() {

        Log.d("ClusterWorker", "doWork()");

        // ask the widgets to update themselves
        Intent intent = new Intent(getApplicationContext(), WidgetMonth.class);
        // Both broadcasts name their widget class explicitly, so only that receiver gets them.
        intent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS");
        getApplicationContext().sendBroadcast(intent);

        Intent intent2 = new Intent(getApplicationContext(), WidgetWeek.class);
        intent2.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS");
        getApplicationContext().sendBroadcast(intent2);

        // Posted to the main thread rather than called here, because readAlarms builds a Handler
        // that needs a looper.
        ContextCompat.getMainExecutor(getApplicationContext()).execute(() -> {
            readAlarms();
        });

        // Success is reported before the auth and database callbacks have run, so a failed read is
        // never reflected in the work result.
        return Result.success();
    }
}
