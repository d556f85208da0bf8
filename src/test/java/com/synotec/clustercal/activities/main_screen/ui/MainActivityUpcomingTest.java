/*
 * Robolectric tests of the main screen: the upcoming-alarms dialog and muting an alarm from it,
 * the store rating prompt and its launch thresholds, and the e-mail verification dialog. Each test
 * launches the main screen through start(), which stops any earlier MainActivityHost first, so
 * every call is a fresh launch that the rating counter sees. Alarm data is written straight into
 * the Firebase database and loaded with the app's alarm loader before the UI is driven. settle()
 * follows each write or click so queued work runs before the asserts. Shared state lives in the
 * 'apprater' preferences and in the 'clustercal.auth.emailVerified' system property, which
 * tearDown clears.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import static com.synotec.clustercal.MainActivityHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.state.AppPrefs;
import repository.CalendarRepository;

/** The main screen's upcoming alarms list, the store rating prompt and the e-mail verification dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpcomingTest {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000, used to backdate the first-launch
     * time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MainActivityHost host;

    @After
    public void tearDown() {
        // Cleared after every test so that a test setting the property to false cannot leave the
        // next test's account unverified.
        System.clearProperty("clustercal.auth.emailVerified");
        if (host != null) host.stop();
    }

    private MainActivity start(String account) {
        // Only one host runs at a time. Stopping the previous one before starting makes each call
        // a separate launch, and the rating tests rely on that to count launches.
        if (host != null) host.stop();
        host = MainActivityHost.start(account, true);
        return host.activity;
    }

    /** The event "Shift" with an alarm at 09:30 and a note with a reminder at 10:00, both tomorrow, and the app's alarm loader run. */
    @Test
    public void upcomingAlarmsListAndMute() {
        MainActivity activity = start("upcoming@example.com");
        String calendar = AppPrefs.pickedCalendar.getCalendarId();
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", "ev1");
        event.put("title", "Shift");
        event.put("alarms", Arrays.asList("09:30"));
        Map<String, Object> note = new HashMap<>();
        note.put("noteText", "Buy bread");
        note.put("reminderTimeString", "10:00");
        Map<String, Object> data = new HashMap<>();
        data.put("events/" + calendar + "/ev1", event);
        data.put("dates/" + calendar + "/" + AlarmData.tomorrow() + "/events", Arrays.asList("ev1"));
        data.put("dates/" + calendar + "/" + AlarmData.tomorrow() + "/notes/n1", note);
        FirebaseDatabase.getInstance().getReference().updateChildren(data);
        // The loader reads the data written just above, so it must run after updateChildren.
        // settle() then lets its background work finish before the menu is opened.
        new CalendarRepository.AlarmLoaderTask(AppPrefs.getCurrentUser()).execute();
        settle();

        activity.binding.secondaryMenu.menuContent.buttonRecycler.performClick();
        settle();
        RecyclerView list = dialog().findViewById(R.id.recycler_view);
        // One row is for the event's 09:30 alarm and one for the note's 10:00 reminder, with the
        // event row first, at index 0.
        assertEquals(2, list.getAdapter().getItemCount());
        String name = AppPrefs.pickedCalendar.getName();
        // The title joins the event title with the picked calendar's name in parentheses, for
        // example 'Shift (Work)' for a calendar named Work.
        assertEquals("Shift (" + name + ")", ((TextView) list.getChildAt(0).findViewById(R.id.alarmTitle)).getText().toString());
        assertEquals(ClusterUtils.formatTime("09:30") + " Tomorrow", ((TextView) list.getChildAt(0).findViewById(R.id.alarmTime)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.alarmTitle)).getText().toString().endsWith("Buy bread"));

        ((CheckBox) list.getChildAt(0).findViewById(R.id.silenceCheckBox)).setChecked(false);
        settle();
        // Unchecking the box is what mutes the alarm. The silenced list then holds one key:
        // tomorrow's date code, the calendar id, the event id and the alarm time, joined by the
        // marker strings in that order.
        String key = AlarmData.tomorrow() + "#/DATE_CODE_END/#" + calendar + "#/CALENDAR_ID_END/#ev1#/EVENT_ID_END/#09:30";
        assertEquals(Arrays.asList(key), ClusterUtils.readSilencedEventsAlarms());
        assertEquals("Alarm muted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The rating prompt keeps its launch count, its first-launch time and its 'dontshowagain' flag
     * in these private preferences. Tests seed them before start() and read them back afterwards.
     */
    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** The rating prompt when it is showing, else null. */
    private static Dialog rateDialog() {
        // The shown list can include dialogs that are already dismissed, so only one that is still
        // showing and contains the rate button counts.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.rateButton) != null) return shown;
        }
        return null;
    }

    /** From the 10th launch, 8 days after the first: rate opens the store, never stops the prompt. */
    @Test
    public void ratePromptOpensTheStoreUntilNever() {
        // The seed is 9 launches with the first one 9 days ago. The next start is then the 10th
        // launch and past the 8-day mark, so the prompt appears.
        rater().edit().putLong("launch_count", 9).putLong("date_firstlaunch", System.currentTimeMillis() - 9 * DAY).commit();
        MainActivity activity = start("rate@example.com");
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        rateDialog().findViewById(R.id.rateButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.synotec.clustercal", store.getDataString());
        // Rating dismisses the prompt without setting 'dontshowagain', so the next launch shows it
        // again.
        assertNull(rateDialog());

        // The 11th launch shows the prompt again, and this time it is answered with never.
        start("rate@example.com");
        rateDialog().findViewById(R.id.neverButton).performClick();
        assertTrue(rater().getBoolean("dontshowagain", false));
        start("rate@example.com");
        assertNull(rateDialog());
        // Three launches starting from 9 would give 12, but the count stops at 11: the launch
        // after 'dontshowagain' is set is not counted.
        assertEquals(11, rater().getLong("launch_count", 0));
    }

    /** Not before the 10th launch, nor before 8 days from the first. */
    @Test
    public void noRatePromptBeforeTheThreshold() {
        // The 8 stored launches plus this start make 9, one short of 10, so there is no prompt
        // even though 9 days have passed.
        rater().edit().putLong("launch_count", 8).putLong("date_firstlaunch", System.currentTimeMillis() - 9 * DAY).commit();
        start("early@example.com");
        assertNull(rateDialog());
        // The 10th launch meets the count, but the first launch is now only 7 days back, under 8,
        // so the prompt still stays hidden.
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 7 * DAY).commit();
        start("early@example.com");
        assertNull(rateDialog());
        // Each of the two starts added one launch, taking the count from 8 to 10.
        assertEquals(10, rater().getLong("launch_count", 0));
    }

    /** A signed-in account whose e-mail is not verified gets the dialog; resend sends the mail, recheck lets the verified account in. */
    @Test
    public void emailVerification() {
        // Set before start() so that the sign-in at launch already sees an unverified e-mail and
        // opens the dialog.
        System.setProperty("clustercal.auth.emailVerified", "false");
        MainActivity activity = start("unverified@example.com");
        Dialog verify = dialog();
        String explanation = activity.getString(R.string.emailVerificationExplanation, "unverified@example.com");
        assertEquals(explanation, ((TextView) verify.findViewById(R.id.txtExplanation)).getText().toString());
        // The account's user record is not written while the e-mail is unverified.
        assertFalse(read(userPath()).exists());

        verify.findViewById(R.id.btnResendEmail).performClick();
        settle();
        // The resend confirms with a toast that carries the same explanation text as the dialog.
        assertEquals(explanation, ShadowToast.getTextOfLatestToast());

        // Flipped before the recheck click, so the recheck reads the account as verified, closes
        // the dialog and writes the user record.
        System.setProperty("clustercal.auth.emailVerified", "true");
        verify.findViewById(R.id.btnRecheckValidation).performClick();
        settle();
        assertFalse(verify.isShowing());
        assertTrue(read(userPath()).exists());
    }
}
