/*
 * Starts MainActivity signed in as the given account on cleared preferences, and keeps its
 * controller, the activity, the account and the account's database path for editor and list tests.
 * Settling and reading are passed to MainActivityHost, so the main looper turns and the database
 * is read exactly as there. acceptTime drives a time-picker dialog: the recursive find locates the
 * TimePicker, and the positive button of either AlertDialog kind is pressed. Build one per test
 * and call close at its end.
 */
package com.synotec.clustercal;


import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import app.state.AppPrefs;

/**
 * Test host setup shared by the editor and list tests: MainActivity started signed in (as in
 * MainActivityStartTest) with the user's new calendar, and the database read back.
 */
public final class SignedInMain {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final String account;
    public final String userPath;

    public SignedInMain(String account) {
        // Preferences are cleared before the activity is built, so it starts on empty preferences
        // as on a fresh install.
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        System.setProperty("clustercal.auth.email", account);
        FirebaseAuth.getInstance().signInConfiguredAccount();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main looper for 30 steps of 100 ms, so work posted during setup, such as
        // database answers, has run before the activity is handed out.
        settle();
        activity = controller.get();
        this.account = account;
        // sanitizeKey turns the email into its database-key form, the same call
        // MainActivityHost.userPath makes.
        userPath = "users/" + AppPrefs.sanitizeKey(account);
    }

    /** The id of the calendar on screen. */
    public String calendarId() {
        // Reads the app's static picked calendar, not the database, so it gives whichever calendar
        // the app picked last.
        return AppPrefs.pickedCalendar.getCalendarId();
    }

    public void close() {
        // Ends the activity in the order Android does: pause, stop, destroy.
        controller.pause().stop().destroy();
    }

    public static void settle() {
        MainActivityHost.settle();
    }

    public static DataSnapshot read(String path) {
        return MainActivityHost.read(path);
    }

    /** Sets hh:mm in the time picker a dialog shows and presses its positive button. */
    public static void acceptTime(Dialog dialog, int hour, int minute) {
        // The picker is found by type anywhere in the dialog's view tree; if there is none, find
        // returns null and setHour throws.
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The platform and AppCompat AlertDialog are unrelated classes and each needs its own
        // cast, so any other Dialog fails with a ClassCastException in the else branch.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the given view itself
     * included, or null when none matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
