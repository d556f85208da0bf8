package com.synotec.clustercal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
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
        // Android creates the manifest's providers when the process starts; Robolectric on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.synotec.clustercal.com.squareup.picasso");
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

    /** The row at position of a list, laid out first as a screen would. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A stored list. */
    public static List<?> list(String path) {
        return (List<?>) read(path).getValue();
    }

    /** The texts shown under view, each followed by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
