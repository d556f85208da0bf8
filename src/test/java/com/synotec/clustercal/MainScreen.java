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

/** Starts MainActivity signed in over the database stand-in, and reads back what the app stored. */
public final class MainScreen {

    private MainScreen() {
    }

    /** MainActivity as on a fresh install, signed in as account (new to each test). */
    public static ActivityController<MainActivity> startSignedIn(String account) {
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        clearFileProviderPaths();
        System.setProperty("clustercal.auth.email", account);
        FirebaseAuth.getInstance().signInConfiguredAccount();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** FileProvider keeps the folders of the first test's sandbox in a static; each test has its own. */
    private static void clearFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** Writes value at path, as a purchase or another user's data the test needs, and lets the app hear it. */
    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user's node. */
    public static String userPath() {
        return "users/" + AppPrefs.sanitizeKey(FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
