package com.synotec.clustercal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.state.AppPrefs;

/**
 * MainActivity started as MainActivityStartTest starts it (fresh settings, the auth stand-in's
 * account signed in or out, over the database stand-in), and what the app stored read back.
 */
public final class MainActivityHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private MainActivityHost(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static MainActivityHost start(String account, boolean signedIn) {
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        clearFileProviderPaths();
        System.setProperty("clustercal.auth.email", account);
        if (signedIn) {
            FirebaseAuth.getInstance().signInConfiguredAccount();
        } else {
            FirebaseAuth.getInstance().signOut();
        }
        MainActivityHost host = new MainActivityHost(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        return host;
    }

    /** FileProvider keeps the folders of the JVM's first test sandbox in a static; each test has its own. */
    private static void clearFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void stop() {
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

    /** Another user's data, or (the one allowed exception) the signed-in user's purchases. */
    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        settle();
    }

    /** The signed-in user's node. */
    public static String userPath() {
        return "users/" + AppPrefs.sanitizeKey(FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /** The picked calendar's node. */
    public static String calendarPath() {
        return "calendars/" + AppPrefs.pickedCalendar.getCalendarId();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
