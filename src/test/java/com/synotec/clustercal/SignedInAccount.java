package com.synotec.clustercal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.database.FirebaseRefs;
import app.model.CalendarData;
import repository.CalendarRepository;

/** The configured account signed in, with the record and first calendar the app's repository makes for it. */
public final class SignedInAccount {

    public static final String EMAIL = "user@example.com";

    private SignedInAccount() {
    }

    /** Signs the configured account in through the sign-in screen and returns the id of the account's first calendar. */
    public static String firstCalendarId() {
        Robolectric.buildActivity(KickoffActivity.class).create();
        new CalendarRepository().refreshAll();
        idle();
        return (String) ((List<?>) read(FirebaseRefs.getInstance().getSubscribedCalendarsReference(EMAIL), Object.class)).get(0);
    }

    /** Starts the main screen signed in, as the launcher does, once the account has its first calendar. */
    public static MainActivity startMainScreen() {
        firstCalendarId();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 6; i++) idle();
        return activity;
    }

    /** The calendar as it is stored now. */
    public static CalendarData calendar(String calendarId) {
        return read(FirebaseRefs.getInstance().calendarRef(calendarId), CalendarData.class);
    }

    private static <T> T read(DatabaseReference reference, Class<T> type) {
        List<T> value = new ArrayList<>();
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get(0);
    }

    /** Lets the main looper run what is due, database answers included. */
    public static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
