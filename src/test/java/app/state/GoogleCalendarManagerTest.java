/*
 * Runs the Google Calendar upload and the holiday import against a local CalendarServer, whose
 * data sits in a JSON file named by the "clustercal.gcal.file" system property. startServer writes
 * that file only the first time in a JVM and starts the server before each test; start then signs
 * in a GOLD account and puts it on the device's AccountManager. Each test clicks through the
 * menus, answers the account chooser with chooseAccount, polls
 * GoogleCalendarManager.syncInProgress in waitForSync, and then checks the server's file through
 * serverEvents or the database through read. Because the file is shared, what one test uploads
 * stays there for the later tests.
 */
package app.state;

import static com.synotec.clustercal.MainActivityHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.api.services.calendar.server.CalendarServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.model.Holiday;

/** Google Calendar: the upload of the calendar or of a selected range, and the import of a country's holidays, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarManagerTest {

    /**
     * Read once when the class loads; it fills the seeded holiday's id and date and the expected
     * holidaysMap key.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private MainActivityHost host;
    private MainActivity activity;

    /** The local server, with Spain's public holiday calendar holding Christmas of this year. */
    @Before
    public void startServer() throws Exception {
        // The property is set just below, so later tests in the same JVM skip this block and reuse
        // the file with everything earlier uploads wrote to it.
        if (System.getProperty("clustercal.gcal.file") == null) {
            File file = File.createTempFile("gcal", ".json");
            file.deleteOnExit();
            try (Writer out = new FileWriter(file)) {
                // Seeds a single holiday calendar under the id that the holiday import looks up,
                // with one all-day event, "Navidad", on the 25th of December of YEAR.
                out.write("{\"calendars\": {\"es.spain#holiday@group.v.calendar.google.com\": {\"summary\": \"Festivos en Espa\u00f1a\", \"description\": \"\"}},"
                        + " \"events\": {\"es.spain#holiday@group.v.calendar.google.com\": {\"" + YEAR + "1225_h1\": {\"id\": \"" + YEAR + "1225_h1\", \"summary\": \"Navidad\","
                        + " \"start\": {\"date\": \"" + YEAR + "-12-25\"}, \"end\": {\"date\": \"" + YEAR + "-12-26\"}}}}}");
            }
            System.setProperty("clustercal.gcal.file", file.getPath());
        }
        CalendarServer.start();
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /** A gold account signed in, with a Google account on the device and the permission to see it. */
    private void start(String account) {
        host = MainActivityHost.start(account, true);
        activity = host.activity;
        // Marks the account's purchase as GOLD in the database, so each test here runs as a paid
        // account.
        write(userPath() + "/purchases/account", "GOLD");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // GET_ACCOUNTS is granted and a Google-type account is added under the same name, so the
        // account chooser has the signed-in address to offer.
        shadowOf(AccountManager.get(activity)).addAccount(new Account(account, "com.google"));
    }

    /** Answers the account chooser that the last click started with the account. */
    private void chooseAccount(int requestCode, String account) {
        // Takes the last activity started for a result; checking its request code ties it to the
        // expected flow (9004 for the upload, 9001 for the holidays in these tests), and the reply
        // carries the account name the way AccountManager's chooser returns it.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        settle();
    }

    /** Lets the database answer, then waits for the background upload or fetch to end. */
    private static void waitForSync() throws InterruptedException {
        settle();
        // Polls for up to 30 s, settling every 50 ms so callbacks on the main thread can run while
        // the background work goes on; the assertion fails if the sync is still running at the
        // deadline.
        long end = System.currentTimeMillis() + 30000;
        while (GoogleCalendarManager.syncInProgress && System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(50);
        }
        assertTrue(!GoogleCalendarManager.syncInProgress);
    }

    /** The summaries of the events the server holds in the calendar named as the picked calendar. */
    private static List<String> serverEvents() throws Exception {
        JsonObject saved;
        try (Reader in = new FileReader(System.getProperty("clustercal.gcal.file"))) {
            saved = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<String> summaries = new ArrayList<>();
        for (Map.Entry<String, JsonElement> calendar : saved.getAsJsonObject("calendars").entrySet()) {
            // A server calendar belongs to the picked calendar only when its description equals
            // the picked calendar's id, so a calendar with no description, such as the one posted
            // in uploadBesideAnotherCalendarOfTheSameName, is skipped even when its name matches.
            if (!calendar.getValue().getAsJsonObject().has("description") || !AppPrefs.pickedCalendar.getCalendarId().equals(calendar.getValue().getAsJsonObject().get("description").getAsString())) continue;
            // The matched calendar must also carry the picked calendar's name as its summary.
            assertEquals(AppPrefs.pickedCalendar.getName(), calendar.getValue().getAsJsonObject().get("summary").getAsString());
            // Events sit under the same key as their calendar, and the summaries of every matched
            // calendar are gathered into one list.
            for (Map.Entry<String, JsonElement> event : saved.getAsJsonObject("events").getAsJsonObject(calendar.getKey()).entrySet()) {
                summaries.add(event.getValue().getAsJsonObject().get("summary").getAsString());
            }
        }
        return summaries;
    }

    private static int dateCode(int day) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so with a month index of 4 day 10 gives YEAR * 10000 +
        // 410, the same form as a DayCell's date code.
        return today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + day;
    }

    /** The whole calendar, its events and notes, is uploaded from the main screen's Google Calendar button. */
    @Test
    public void uploadTheCalendar() throws Exception {
        start("gcalupload@example.com");
        // The day gets both an event titled "Shift" and the note "Bring keys"; the upload turns
        // each into a server event.
        MainScreen.writeDay(AppPrefs.pickedCalendar.getCalendarId(), dateCode(10), "ev1", "Shift", "Bring keys");
        activity.binding.secondaryMenu.menuContent.buttonGoogleCalendar.performClick();
        chooseAccount(9004, "gcalupload@example.com");
        assertEquals("gcalupload@example.com", ((TextView) dialog().findViewById(R.id.txtAccount)).getText().toString());
        dialog().findViewById(R.id.btnOk).performClick();
        waitForSync();
        List<String> events = serverEvents();
        // Sorted because the order of events in the server's file is not part of what is checked.
        events.sort(null);
        assertEquals(List.of("Bring keys", "Shift"), events);
    }

    /** The user's own Google calendar of the same name, which has no description, is passed over: the upload makes its own. */
    @Test
    public void uploadBesideAnotherCalendarOfTheSameName() throws Exception {
        start("gcalsamename@example.com");
        // Creates, with a bearer token, a calendar on the same server that has the picked
        // calendar's name but no description, like one the user made by hand.
        HttpURLConnection post = (HttpURLConnection) new URL(CalendarServer.start() + "calendar/v3/calendars").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Authorization", "Bearer token");
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"summary\": \"" + AppPrefs.pickedCalendar.getName() + "\"}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        MainScreen.writeDay(AppPrefs.pickedCalendar.getCalendarId(), dateCode(10), "ev1", "Shift", null);
        activity.binding.secondaryMenu.menuContent.buttonGoogleCalendar.performClick();
        chooseAccount(9004, "gcalsamename@example.com");
        dialog().findViewById(R.id.btnOk).performClick();
        waitForSync();
        // Only one "Shift" is found in the calendar carrying the picked calendar's id, so the
        // upload created its own calendar.
        assertEquals(List.of("Shift"), serverEvents());
    }

    private DayCell cell(int day) {
        for (DayCell cell : activity.calendarFragmentView.binding.calendarView.dayCells) {
            int code = cell.getCCDateContent().getDateCode();
            // Same date-code test as in the notes test: the last two digits are the day, the two
            // before them the zero-based month.
            if (code % 100 == day && code / 100 % 100 == CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH)) return cell;
        }
        throw new AssertionError("no cell for day " + day);
    }

    /** A finger going from the middle of one day to the middle of another. */
    private void drag(DayCell from, DayCell to) {
        // The events go to the decor view so they pass through the window's whole view tree; each
        // point is a cell's position in the window plus half its width and height, which is its
        // centre.
        View window = activity.getWindow().getDecorView();
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0] + from.getWidth() / 2f, a[1] + from.getHeight() / 2f, 0));
        // DOWN at t, MOVE at t + 100 and UP at t + 200 share one down time, so they form a single
        // gesture from the first cell to the last.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, b[0] + to.getWidth() / 2f, b[1] + to.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, b[0] + to.getWidth() / 2f, b[1] + to.getHeight() / 2f, 0));
        settle();
    }

    /** Only the days of a range selected on the month go up, one event a day, from the multiple selection's menu. */
    @Test
    public void uploadASelectedRange() throws Exception {
        start("gcalrange@example.com");
        String calendar = AppPrefs.pickedCalendar.getCalendarId();
        // Day 11 falls inside the 10 to 12 range that is dragged below and day 20 outside it, so
        // only "Early" should reach the server.
        MainScreen.writeDay(calendar, cell(11).getCCDateContent().getDateCode(), "ev1", "Early", null);
        MainScreen.writeDay(calendar, cell(20).getCCDateContent().getDateCode(), "ev2", "Late", null);
        // The main screen's mapFab is clicked before the drag, which then selects the days from 10
        // to 12.
        activity.binding.headerBinding.mapFab.performClick();
        settle();
        drag(cell(10), cell(12));
        View sync = activity.secondaryMenuMultipleSelectionFragment.binding.accountLayout;
        sync.performClick();
        // Once the account is chosen, the main screen offers the whole calendar's upload first.
        chooseAccount(9004, "gcalrange@example.com");
        // The whole-calendar offer is cancelled and the range's sync clicked again, which opens
        // the dialog for the selected range.
        dialog().findViewById(R.id.cancelButton).performClick();
        sync.performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.llSplitSync).getVisibility());
        dialog().findViewById(R.id.btnOk).performClick();
        waitForSync();
        assertEquals(List.of("Early"), serverEvents());
    }

    /** Choosing a country in the Google sync's holiday dialog imports its holidays into the calendar. */
    @Test
    public void importACountrysHolidays() throws Exception {
        start("gcalholidays@example.com");
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        dialog().findViewById(R.id.getGoogleHolidays).performClick();
        // The first click only leads to the account chooser; after answering it the menu and the
        // holidays button are clicked again to get the countries dialog.
        chooseAccount(9001, "gcalholidays@example.com");
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        dialog().findViewById(R.id.getGoogleHolidays).performClick();
        android.app.Dialog countries = dialog();
        Spinner spinner = countries.findViewById(R.id.spinnerCountries);
        // Selects the country whose holiday id is "es.spain", the prefix of the calendar id seeded
        // in startServer.
        for (int i = 0; i < spinner.getCount(); i++) if ("es.spain".equals(((Holiday) spinner.getItemAtPosition(i)).getHolidayId())) spinner.setSelection(i);
        countries.findViewById(R.id.btnSync).performClick();
        waitForSync();
        // The key uses the zero-based month: the 25th of December gives YEAR + "1125" (month 11,
        // day 25), and the stored name is prefixed with "/#GOOGLE#/".
        assertEquals("/#GOOGLE#/Navidad", read(calendarPath() + "/holidaysMap/" + YEAR + "1125").getValue());
        assertTrue(((TextView) countries.findViewById(R.id.txtStatus)).getText().toString().contains("(25/12/" + YEAR + ") Navidad"));
    }

    /** The holidays' account chosen while offline is kept, and the holiday dialog then opens. */
    @Test
    public void chooseTheHolidaysAccountWhileOffline() {
        start("gcaloffline@example.com");
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        dialog().findViewById(R.id.getGoogleHolidays).performClick();
        // The active network is removed before the chooser is answered, so the chosen account is
        // handled while offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chooseAccount(9001, "gcaloffline@example.com");
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        dialog().findViewById(R.id.getGoogleHolidays).performClick();
        android.app.Dialog countries = dialog();
        assertTrue(countries.findViewById(R.id.spinnerCountries) != null);
        countries.findViewById(R.id.btnOk).performClick();
    }
}
