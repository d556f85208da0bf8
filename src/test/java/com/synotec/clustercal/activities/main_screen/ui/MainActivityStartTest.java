/*
 * Robolectric tests of how MainActivity starts signed in or out, and of signing in and out through
 * its menus. start clears the default prefs, sets the account for FirebaseAuth, signs in or out,
 * then builds the activity and settles. assertCurrentMonthShown checks the month title, the run of
 * day numbers, that the first day is visible, and that the calendar named in the header is the one
 * the database lists for the user. The sign-in and options flows capture the intent MainActivity
 * starts, build that activity from it, and pass its result back through receiveResult.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import static com.synotec.clustercal.MainActivityHost.read;
import static com.synotec.clustercal.MainActivityHost.settle;
import static com.synotec.clustercal.MainActivityHost.texts;
import static com.synotec.clustercal.MainActivityHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.synotec.clustercal.R;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.options.Options;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.state.AppPrefs;

/** The program's start: MainActivity signed in and out, and signing in and out through its menus. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * Holds the running activity's controller for tearDown; a test that starts twice destroys the
     * first controller itself.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Starts MainActivity as on a fresh install (no settings kept from an earlier test), signed in
     * or out; account is the one the auth stand-in signs in, new to each test.
     */
    private MainActivity start(String account, boolean signedIn) {
        // commit writes the cleared prefs at once, so the new activity cannot read settings from
        // an earlier test.
        AppPrefs.getDefaultPrefs().edit().clear().commit();
        System.setProperty("clustercal.auth.email", account);
        if (signedIn) {
            FirebaseAuth.getInstance().signInConfiguredAccount();
        } else {
            FirebaseAuth.getInstance().signOut();
        }
        // setup runs the activity through create, start and resume before the settle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }


    /** The current month is shown: its title, and its days in order from the first week's row. */
    private static void assertCurrentMonthShown(MainActivity activity, String calendarsPath, String userPath) {
        Calendar today = Calendar.getInstance();
        assertEquals(today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase() + " " + today.get(Calendar.YEAR),
                activity.calendarFragmentView.binding.primaryButton.getText().toString());
        DayCell[] cells = activity.calendarFragmentView.binding.calendarView.dayCells;
        // first is the index of the cell showing day 1; the loop would run past the array if no
        // cell shows "1".
        int first = 0;
        while (!cells[first].binding.dayNumber.getText().toString().equals("1")) first++;
        // Day 1 must fall in the first row of seven cells.
        assertTrue(first < 7);
        // Days must run in order from there to the month's real length, 28 to 31; e.g. with first
        // at 3, day 31 sits in cells[33].
        for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertEquals(String.valueOf(day), cells[first + day - 1].binding.dayNumber.getText().toString());
        }
        // The first day is laid out and visible, not only filled in.
        assertTrue(cells[first].isShown() && cells[first].getHeight() > 0);
        // The user's calendar was created in the database, and it is the one on screen.
        String calendarId = (String) read(userPath + "/subscribedCalendars/0").getValue();
        assertNotNull(calendarId);
        assertEquals(read(calendarsPath + "/" + calendarId + "/name").getValue(),
                activity.binding.headerBinding.textCalendarName.getText().toString());
    }

    @Test
    public void signedInStartShowsTheMonthOfTheUsersNewCalendar() {
        MainActivity activity = start("start@example.com", true);
        // Signed-in users live under users/ keyed by the sanitized email; signed-out ones under
        // unauthenticatedUsers/ keyed by a generated UUID.
        assertCurrentMonthShown(activity, "calendars", "users/" + AppPrefs.sanitizeKey("start@example.com"));
        assertEquals(View.VISIBLE, activity.binding.listBinding.signedInLayout.getVisibility());
    }

    @Test
    public void signedOutStartShowsALocalCalendar() {
        MainActivity activity = start("start@example.com", false);
        assertCurrentMonthShown(activity, "unauthenticatedCalendars", "unauthenticatedUsers/" + AppPrefs.getUnauthenticatedUuid());
        assertEquals(View.VISIBLE, activity.binding.listBinding.signInLayout.getVisibility());
    }

    @Test
    public void signInFromTheLeftMenu() {
        MainActivity activity = start("signin@example.com", false);
        // The local calendar's id is read before sign in so the test can follow it to the account.
        String localCalendar = (String) read("unauthenticatedUsers/" + AppPrefs.getUnauthenticatedUuid() + "/subscribedCalendars/0").getValue();
        // An event on a day of the local calendar.
        DayCell[] cells = activity.calendarFragmentView.binding.calendarView.dayCells;
        // The event and its day are written under the unauthenticated paths that belong to the
        // local calendar.
        write("unauthenticatedEvents/" + localCalendar + "/ev1", Collections.singletonMap("shortTitle", "Shift"));
        write("unauthenticatedDates/" + localCalendar + "/" + cells[10].getCCDateContent().getDateCode() + "/events", Arrays.asList("ev1"));
        activity.binding.primaryMenu.buttonLogin.performClick();
        // The login button starts KickoffActivity for a result; that activity is built from the
        // captured intent and its result handed back to MainActivity.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        settle();
        assertEquals(View.VISIBLE, activity.binding.listBinding.signedInLayout.getVisibility());
        assertEquals("signin@example.com", activity.binding.listBinding.userLoginText.getText().toString());
        assertCurrentMonthShown(activity, "calendars", "users/" + AppPrefs.sanitizeKey("signin@example.com"));
        // The calendar made while signed out went over to the account.
        assertTrue(((String) read("users/" + AppPrefs.sanitizeKey("signin@example.com") + "/subscribedCalendars/0").getValue()).endsWith(localCalendar));
        // The screen is on the moved calendar, its day shown, and a day painted now is stored under it.
        String moved = AppPrefs.sanitizeKey("signin@example.com") + " - " + localCalendar;
        assertEquals(moved, AppPrefs.pickedCalendar.getCalendarId());
        assertEquals("Shift", cells[10].binding.txtEvent1.getText().toString());
        // This opens a grid in the header, picks the item at position 1 and then taps day 12, so
        // the stored event on that day proves that new data goes under the moved calendar.
        activity.binding.headerBinding.callFab.performClick();
        settle();
        ((DayCell) activity.binding.headerBinding.gridView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell)).binding.titleView.performClick();
        cells[12].binding.txtEvent1.performClick();
        settle();
        assertEquals(Arrays.asList("ev1"), read("dates/" + moved + "/" + cells[12].getCCDateContent().getDateCode() + "/events").getValue());
    }

    @Test
    public void signInToAnAccountWithCalendarsWhenNoLocalCalendarIsLeft() {
        // A first signed-in run creates the account's calendars; its activity is then finished and
        // destroyed before the signed-out start.
        start("import@example.com", true).finish();
        controller.pause().stop().destroy();
        MainActivity activity = start("import@example.com", false);
        String localUser = "unauthenticatedUsers/" + AppPrefs.getUnauthenticatedUuid();
        // Writing null removes the local user's calendar list, so there is nothing to move at sign
        // in.
        write(localUser + "/subscribedCalendars", null);
        activity.binding.primaryMenu.buttonLogin.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Activity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        settle();
        // The signed-out user is gone once its (no) calendars went over to the account.
        assertTrue(read(localUser).getValue() == null);
        assertCurrentMonthShown(activity, "calendars", "users/" + AppPrefs.sanitizeKey("import@example.com"));
    }

    @Test
    public void signOutFromTheOptions() {
        MainActivity activity = start("signout@example.com", true);
        activity.binding.primaryMenu.buttonOptions.performClick();
        ShadowActivity.IntentForResult optionsIntent = shadowOf(activity).getNextStartedActivityForResult();
        FragmentActivity options = Robolectric.buildActivity(Options.class, optionsIntent.intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) options.getSupportFragmentManager().getFragments().get(0);
        // The close-session preference opens a confirmation dialog, which is accepted on the next
        // line.
        fragment.findPreference("PREFERENCES_SCREEN_BUTTON_PREFERENCE_ID_CLOSE_SESSION").performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.acceptButton).performClick();
        // The Options result is passed back with no data intent.
        shadowOf(activity).receiveResult(optionsIntent.intent, shadowOf(options).getResultCode(), null);
        settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, activity.binding.listBinding.signInLayout.getVisibility());
        assertCurrentMonthShown(activity, "unauthenticatedCalendars", "unauthenticatedUsers/" + AppPrefs.getUnauthenticatedUuid());
    }

    /** A shared calendar's link opened while the app runs arrives through onNewIntent and offers that calendar. */
    @Test
    public void aCalendarLinkOpenedWhileRunningOffersThatCalendar() {
        MainActivity activity = start("link@example.com", true);
        Map<String, Object> shared = new HashMap<>();
        shared.put("calendarId", "shared");
        shared.put("name", "Team");
        shared.put("privacy", 3L);
        write("calendars/shared", shared);
        // The link is delivered through newIntent to the running activity, with the calendar id as
        // the calendarId query parameter.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + activity.getPackageName() + "/?calendarId=shared")));
        settle();
        // The offer dialog must show the shared calendar's name.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Team"));
    }
}
