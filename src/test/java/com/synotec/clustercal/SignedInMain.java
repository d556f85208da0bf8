package com.synotec.clustercal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.state.AppPrefs;

/**
 * Test host setup shared by the editor and list tests: MainActivity started signed in (as in
 * MainActivityStartTest) with the user's new calendar, and the database read back.
 */
public final class SignedInMain {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final String userPath;

    public SignedInMain(String account) {
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        System.setProperty("clustercal.auth.email", account);
        FirebaseAuth.getInstance().signInConfiguredAccount();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        activity = controller.get();
        userPath = "users/" + AppPrefs.sanitizeKey(account);
    }

    /** The id of the calendar on screen. */
    public String calendarId() {
        return AppPrefs.pickedCalendar.getCalendarId();
    }

    public void close() {
        controller.pause().stop().destroy();
    }

    public static void settle() {
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        settle();
        return result[0];
    }
}
