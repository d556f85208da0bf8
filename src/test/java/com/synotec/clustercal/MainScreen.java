package com.synotec.clustercal;


import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.state.AppPrefs;

/**
 * Test host for the main screen's tests: MainActivity started signed in over the database
 * stand-in, as on a fresh install, and the database read and written as another device would.
 */
public final class MainScreen {

    /** Starts MainActivity with the intent, signed in as account (new to each test). */
    public static ActivityController<MainActivity> start(String account, Intent intent) {
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        System.setProperty("clustercal.auth.email", account);
        FirebaseAuth.getInstance().signInConfiguredAccount();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }

    public static void settle() {
        MainActivityHost.settle();
    }

    public static DataSnapshot read(String path) {
        return MainActivityHost.read(path);
    }

    /** The id of the account's first calendar, the one the main screen opens. */
    public static String calendarId(String account) {
        return (String) read("users/" + AppPrefs.sanitizeKey(account) + "/subscribedCalendars/0").getValue();
    }

    /** Writes an event of the calendar and a day holding it and a note, then lets the screen update. */
    public static void writeDay(String calendarId, int dateCode, String eventId, String title, String noteText) {
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("title", title);
        event.put("shortTitle", title);
        root.put("events/" + calendarId + "/" + eventId, event);
        root.put("dates/" + calendarId + "/" + dateCode + "/events", Arrays.asList(eventId));
        if (noteText != null) {
            Map<String, Object> note = new HashMap<>();
            note.put("noteId", "n1");
            note.put("noteText", noteText);
            root.put("dates/" + calendarId + "/" + dateCode + "/notes/n1", note);
            root.put("dates/" + calendarId + "/" + dateCode + "/notes/position", Arrays.asList("n1"));
        }
        FirebaseDatabase.getInstance().getReference().updateChildren(root);
        settle();
    }
}
