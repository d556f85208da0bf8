/*
 * Robolectric tests that drive MainActivity's month grid through button clicks, raw touch events
 * and database writes, then check the month title, day cells, header labels and stored values.
 * Most tests start the activity through the start helper, which keeps the controller in a field so
 * that tearDown can end its lifecycle. After each click or gesture, a test calls settle before it
 * asserts. Expected titles come from title, and cells are looked up by their date code through
 * cellOf. The tests write data with the MainScreen and MainActivityHost helpers and read some of
 * it back.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import static com.synotec.clustercal.MainActivityHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.SignedInMain;
import com.synotec.clustercal.R;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.custom_views.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.state.AppPrefs;

/** The month grid of the main screen: month navigation, the widget's month, the year view, the day detail view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMonthTest {

    /**
     * Holds the controller of the activity under test so tearDown can end its lifecycle. It stays
     * null if a test fails before starting one, and a test that replaces the activity reassigns
     * it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Stores the controller before returning the activity, so tearDown still cleans up when a
     * later assertion fails.
     */
    private MainActivity start(String account, Intent intent) {
        controller = MainScreen.start(account, intent);
        return controller.get();
    }

    @After
    public void tearDown() {
        // The null check skips teardown when no activity was started.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Tests call this after each click or gesture so that queued UI and data work finishes before
     * the assertions read the screen.
     */
    private static void settle() {
        MainScreen.settle();
    }

    /**
     * Month is a zero-based Calendar constant, and day 1 keeps the date valid for every month.
     */
    private static String title(int year, int month) {
        Calendar c = new GregorianCalendar(year, month, 1);
        // Builds the title the header is expected to show: the default-locale long month name in
        // upper case, a space, then the year, e.g. title(2030, Calendar.DECEMBER) is the December
        // name followed by " 2030".
        return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase() + " " + year;
    }

    private static String shownTitle(MainActivity activity) {
        // The month title is the primary button's text; the same button also jumps back to the
        // current month, as the first test shows.
        return activity.calendarFragmentView.binding.primaryButton.getText().toString();
    }

    @Test
    public void arrowsCrossTheYearEndFromTheWidgetsMonth() {
        // The widget extras open December 2030, so the next-month arrow has to roll over into a
        // new year.
        Intent widget = new Intent().putExtra("APPWIDGET_EXTRA_YEAR", 2030).putExtra("APPWIDGET_EXTRA_MONTH", Calendar.DECEMBER);
        MainActivity activity = start("arrows@example.com", widget);
        assertEquals(title(2030, Calendar.DECEMBER), shownTitle(activity));
        // The secondary button moves one month forward and the tertiary one moves one month back,
        // as the two following asserts check.
        activity.calendarFragmentView.binding.secondaryButton.performClick();
        settle();
        assertEquals(title(2031, Calendar.JANUARY), shownTitle(activity));
        activity.calendarFragmentView.binding.tertiaryButton.performClick();
        settle();
        assertEquals(title(2030, Calendar.DECEMBER), shownTitle(activity));
        activity.calendarFragmentView.binding.primaryButton.performClick();
        settle();
        // Today is read after the click, so the expected title follows the device clock, not a
        // fixed month.
        Calendar today = Calendar.getInstance();
        assertEquals(title(today.get(Calendar.YEAR), today.get(Calendar.MONTH)), shownTitle(activity));
    }

    /**
     * Sends a down, two moves and an up along one horizontal line at y, 50 ms apart over 150 ms;
     * e.g. 400 to 50 passes through 225.
     */
    private static void swipe(View view, float fromX, float toX, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void swipingTheGridChangesMonth() {
        MainActivity activity = start("swipe@example.com", new Intent());
        Calendar month = Calendar.getInstance();
        // Cell 10 is an arbitrary cell; the gesture starts on its first event text, so the month
        // change shows that a swipe beginning on a child view still reaches the grid.
        DayCell cell = activity.calendarFragmentView.binding.calendarView.dayCells[10];
        swipe(cell.binding.txtEvent1, 400, 50, 20);
        settle();
        // A right-to-left swipe (400 to 50) goes to the next month; Calendar.add rolls December
        // over to January of the next year, so the expected title stays right at a year end.
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month.get(Calendar.YEAR), month.get(Calendar.MONTH)), shownTitle(activity));
        // This left-to-right swipe goes to the grid itself and steps back one month.
        swipe(activity.calendarFragmentView.binding.calendarView, 50, 400, 20);
        settle();
        month.add(Calendar.MONTH, -1);
        assertEquals(title(month.get(Calendar.YEAR), month.get(Calendar.MONTH)), shownTitle(activity));
    }

    /** An admin's downward drag on the grid opens paint mode, an upward one leaves it. */
    @Test
    public void draggingTheGridDownOpensPaintModeAndUpLeavesIt() {
        MainActivity activity = start("vertical@example.com", new Intent());
        View grid = activity.calendarFragmentView.binding.calendarView;
        long t = android.os.SystemClock.uptimeMillis();
        // A single down at y 50 and an up at y 400 with no moves between them make a 350-pixel
        // downward drag in 150 ms.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
        // The test reads the state after each drag through AppPrefs.retryCount: 1 after the
        // downward drag and 0 after the upward one.
        assertEquals(1, AppPrefs.retryCount);
        // The second gesture starts 500 ms later with its own down time, so it is not taken as
        // part of the first.
        grid.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 100, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 650, MotionEvent.ACTION_UP, 100, 50, 0));
        settle();
        assertEquals(0, AppPrefs.retryCount);
    }

    @Test
    public void yearViewGoesToTheNextYearAndOpensATappedMonth() {
        MainActivity activity = start("year@example.com", new Intent());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        activity.binding.mainContent.buttonYearView.performClick();
        settle();
        assertTrue(activity.showingYearView);
        // The year label holds just the year number.
        assertEquals(String.valueOf(year), activity.binding.headerBinding.yearLabel.getText().toString());
        activity.binding.headerBinding.nextYearButton.performClick();
        settle();
        assertEquals(String.valueOf(year + 1), activity.binding.headerBinding.yearLabel.getText().toString());
        RecyclerView grid = activity.binding.headerBinding.yearRecycler;
        // Its first day opens in the detail view, which steps on to the second.
        ((DayCell) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dayCell)).binding.txtEvent1.performClick();
        settle();
        // Date codes pack year * 10000 + month * 100 + day with a zero-based month, as cellOf also
        // reads them; e.g. for 2031 the expected code 20310001 is 1 January 2031.
        assertEquals(ClusterUtils.formatDateCode((year + 1) * 10000 + 1, activity), activity.binding.headerBinding.iconSeven.getText().toString());
        activity.binding.mainContent.buttonNextDay.performClick();
        settle();
        assertEquals(ClusterUtils.formatDateCode((year + 1) * 10000 + 2, activity), activity.binding.headerBinding.iconSeven.getText().toString());
        // Leaving the detail view returns to the year view, where adapter position 0 is the
        // January cell that opens as a month.
        activity.binding.mainContent.buttonExitDetailView.performClick();
        settle();
        DayCell january = (DayCell) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dayCell);
        january.binding.txtEvent1.performClick();
        settle();
        assertFalse(activity.showingYearView);
        assertEquals(title(year + 1, Calendar.JANUARY), shownTitle(activity));
    }

    /** The cell of the given day of the shown month. */
    private static DayCell cellOf(MainActivity activity, int day) {
        // Scans every cell of the grid. The month check is needed because cells of other months
        // can carry the same day number; e.g. code 20300410 has day 10 and zero-based month 4.
        for (DayCell cell : activity.calendarFragmentView.binding.calendarView.dayCells) {
            int code = cell.getCCDateContent().getDateCode();
            // Compares against the static displayedMonthCalendar, so only the month currently
            // shown can match.
            if (code % 100 == day && code / 100 % 100 == CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH)) return cell;
        }
        // Fails the test when the shown month has no cell for that day.
        throw new AssertionError("no cell for day " + day);
    }

    /** The texts shown under the view. */
    @Test
    public void aDaysDetailViewShowsItsEventAndNoteAndStepsToTheNextDay() {
        String account = "detail@example.com";
        MainActivity activity = start(account, new Intent());
        DayCell tenth = cellOf(activity, 10);
        int code = tenth.getCCDateContent().getDateCode();
        // Writes event ev1 titled "Shift" and a note to the day; the next line checks the cell's
        // text with no settle in between.
        MainScreen.writeDay(MainScreen.calendarId(account), code, "ev1", "Shift", "Buy bread");
        assertTrue(texts(tenth).contains("Shift"));
        tenth.binding.txtEvent1.performClick();
        settle();
        assertTrue(activity.isDetailViewVisible());
        assertEquals(ClusterUtils.formatDateCode(code, activity), activity.binding.headerBinding.iconSeven.getText().toString());
        assertTrue(texts(activity.binding.headerBinding.eventsContainer).contains("Shift"));
        assertTrue(texts(activity.binding.headerBinding.notesRecyclerView).contains("Buy bread"));
        // The note count label carries a trailing space after the number.
        assertEquals("1 ", activity.binding.headerBinding.txtNotesCount.getText().toString());
        activity.binding.mainContent.buttonNextDay.performClick();
        settle();
        // The expected next day comes from the code of cell 11 rather than from arithmetic on
        // code, and only day 10 has the event, so "Shift" must be gone.
        assertEquals(ClusterUtils.formatDateCode(cellOf(activity, 11).getCCDateContent().getDateCode(), activity), activity.binding.headerBinding.iconSeven.getText().toString());
        assertFalse(texts(activity.binding.headerBinding.eventsContainer).contains("Shift"));
        activity.binding.mainContent.buttonPreviousDay.performClick();
        settle();
        assertEquals(ClusterUtils.formatDateCode(code, activity), activity.binding.headerBinding.iconSeven.getText().toString());
        activity.binding.mainContent.buttonExitDetailView.performClick();
        settle();
        assertFalse(activity.isDetailViewVisible());
    }

    /** A note's photo opens in the viewer; after a swipe to the next photo, share sends that one. */
    @Test
    public void sharingAfterASwipeInTheImageViewerSendsTheShownPhoto() throws Exception {
        String account = "photos@example.com";
        // The host also readies Picasso and the file provider, as Android would at process start.
        controller = MainActivityHost.start(account, true).controller;
        MainActivity activity = controller.get();
        DayCell tenth = cellOf(activity, 10);
        // The day's database path, under which the note's extras are written below.
        String day = "dates/" + MainScreen.calendarId(account) + "/" + tenth.getCCDateContent().getDateCode();
        MainScreen.writeDay(MainScreen.calendarId(account), tenth.getCCDateContent().getDateCode(), "ev1", "Shift", "Photos");
        // Empty files with the names of the note's three photos are made in the files dir's .temp
        // folder before the note is written.
        File cache = new File(activity.getFilesDir(), ".temp");
        cache.mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) new File(cache, name).createNewFile();
        // The order matters: after one swipe the pager shows item 1, whose file is b.jpg.
        MainActivityHost.write(day + "/notes/n1/extras", Arrays.asList("gs://clustercal.example/notes/a.jpg", "gs://clustercal.example/notes/b.jpg", "gs://clustercal.example/notes/c.jpg"));
        tenth.binding.txtEvent1.performClick();
        settle();
        // The first note row holds the extras list, and clicking its first image opens the viewer
        // dialog.
        RecyclerView extras = activity.binding.headerBinding.notesRecyclerView.getChildAt(0).findViewById(R.id.extras_list);
        extras.getChildAt(0).findViewById(R.id.note_image_view).performClick();
        settle();
        View viewer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = SignedInMain.find(viewer, ViewPager.class);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag runs from 90% to 10% of the pager's width in eight moves of 10% each, 20 ms
        // apart, and the up lands at t + 180.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // ViewPager advances its scroll during draw, so each round settles and draws the dialog
        // onto a bitmap until the pager comes to rest on the next item.
        for (int i = 0; i < 20; i++) {
            settle();
            viewer.draw(new Canvas(Bitmap.createBitmap(viewer.getWidth(), viewer.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.itemImageViewShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the actual send intent carrying the
        // stream Uri.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("b.jpg", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    /** A day whose event list is missing opens like an empty day: no reorder, and its notes expand. */
    @Test
    public void aDayWithoutAnEventListOpensLikeAnEmptyDay() {
        MainActivity activity = start("noevents@example.com", new Intent());
        DayCell tenth = cellOf(activity, 10);
        // The event list is set to null on the cell's content, and the day is clicked open right
        // after, with no settle.
        tenth.getCCDateContent().setEvents(null);
        tenth.binding.txtEvent1.performClick();
        settle();
        assertTrue(activity.isDetailViewVisible());
        assertFalse(activity.binding.headerBinding.fabReorderEvents.isEnabled());
        // No assert follows; the expand click must only run without an exception for a day with no
        // event list.
        activity.binding.headerBinding.btnExpandNotes.performClick();
        settle();
    }

    @Test
    public void aNewActivityInTheSameProcessShowsTheDaysAndLaterChanges() {
        String account = "again@example.com";
        MainActivity activity = start(account, new Intent());
        String calendarId = MainScreen.calendarId(account);
        // Events go on days 10 and 12 with no notes.
        MainScreen.writeDay(calendarId, cellOf(activity, 10).getCCDateContent().getDateCode(), "ev1", "Shift", null);
        MainScreen.writeDay(calendarId, cellOf(activity, 12).getCCDateContent().getDateCode(), "ev2", "Gym", null);
        // Back and a new launch: a new activity in the same process.
        controller.pause().stop().destroy();
        // Built directly with Robolectric rather than through start, so the new activity sees
        // whatever the destroyed one left in the process.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        activity = controller.get();
        assertTrue(texts(cellOf(activity, 10)).contains("Shift"));
        assertTrue(texts(cellOf(activity, 12)).contains("Gym"));
        // Written after the new activity is running; the next line checks it with no settle, so
        // the change reaches the grid by itself.
        MainScreen.writeDay(calendarId, cellOf(activity, 14).getCCDateContent().getDateCode(), "ev3", "Run", null);
        assertTrue(texts(cellOf(activity, 14)).contains("Run"));
    }

    /** A day with an earnings event opens, and its rows take the day's extra hours, early exit and extraordinary income. */
    @Test
    public void aDayWithAnEarningsEventTakesExtraHoursEarlyExitAndIncome() {
        String account = "earnings@example.com";
        MainActivity activity = start(account, new Intent());
        String calendarId = MainScreen.calendarId(account);
        int code = cellOf(activity, 10).getCCDateContent().getDateCode();
        MainScreen.writeDay(calendarId, code, "ev1", "Shift", null);
        // Giving ev1 the earnings component is what makes the day's extra hours, early exit and
        // income rows appear.
        MainActivityHost.write("events/" + calendarId + "/ev1/components", Arrays.asList("earnings"));
        cellOf(activity, 10).binding.txtEvent1.performClick();
        settle();
        View day = activity.binding.headerBinding.eventsContainer;
        day.findViewById(R.id.extra_hours_rl).performClick();
        ((EditText) MainActivityHost.dialog().findViewById(R.id.hoursEditText)).setText("2");
        ((EditText) MainActivityHost.dialog().findViewById(R.id.minutesEditText)).setText("30");
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        settle();
        day.findViewById(R.id.early_exit_rl).performClick();
        ((EditText) MainActivityHost.dialog().findViewById(R.id.minutesEditText)).setText("45");
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        settle();
        day.findViewById(R.id.extraordinary_income_rl).performClick();
        ((EditText) MainActivityHost.dialog().findViewById(R.id.incomeEditText)).setText("50");
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        settle();
        // The values saved by the three dialogs are read back from the day's eventExtraData under
        // the event id.
        DataSnapshot extra = MainScreen.read("dates/" + calendarId + "/" + code + "/eventExtraData/ev1");
        assertEquals(2L, extra.child("extraHours").getValue());
        assertEquals(30L, extra.child("extraMinutes").getValue());
        assertEquals(45L, extra.child("earlyExitMinutes").getValue());
        // The income is read as a Number and compared as a double, so it passes whether it is
        // stored as a whole or a decimal value.
        assertEquals(50.0, ((Number) extra.child("extraordinaryIncome").getValue()).doubleValue(), 0);
        // 2 hours and 30 minutes are shown as "2h 30m".
        assertTrue(texts(day).contains("2h 30m"));
    }

    /** Another device adds a birthday and a recurring icon to the calendar: the shown month draws them at once. */
    @Test
    public void birthdaysAndRecurringIconsFromAnotherDeviceShowOnTheGrid() {
        String account = "icons@example.com";
        MainActivity activity = start(account, new Intent());
        String calendar = "calendars/" + MainScreen.calendarId(account);
        // A birthday entry is one string: the date code of day 12, a marker and a name, joined by
        // slashes.
        MainActivityHost.write(calendar + "/birthdaysList", Arrays.asList(cellOf(activity, 12).getCCDateContent().getDateCode() + "/#BIRTHDATE#/Ann"));
        Map<String, Object> rent = new HashMap<>();
        // masterDateCode puts the recurring icon's first date on day 13.
        rent.put("masterDateCode", cellOf(activity, 13).getCCDateContent().getDateCode());
        rent.put("icon", "icon3");
        rent.put("text", "Rent");
        MainActivityHost.write(calendar + "/recursiveIconsMap/rent", rent);
        // Checked right after the writes, with no settle, since the test expects the grid to
        // redraw as soon as the data arrives.
        assertEquals("X", cellOf(activity, 12).binding.iconsView.getText().toString());
        assertEquals("R", cellOf(activity, 13).binding.iconsView.getText().toString());
    }

    /** A day with two icons shows both beside its number on a phone-wide month, none cut off. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aDayWithTwoIconsShowsBothOnAPhoneWideMonth() {
        String account = "twoicons@example.com";
        MainActivity activity = start(account, new Intent());
        Map<String, Object> icons = new HashMap<>();
        icons.put("icon2", "icon2");
        icons.put("icon4", "icon4");
        MainActivityHost.write("dates/" + MainScreen.calendarId(account) + "/" + cellOf(activity, 10).getCCDateContent().getDateCode() + "/icons", icons);
        TextView shown = cellOf(activity, 10).binding.iconsView;
        assertEquals("XX", shown.getText().toString());
        // An ellipsis count of 0 on the first line means neither icon was cut off.
        assertEquals(0, shown.getLayout().getEllipsisCount(0));
    }

    /** A paid admin taps holidays: with no day open nothing opens; with a day open, that day's holiday editor opens. */
    @Test
    public void holidaysOpenTheEditorOnlyForAnOpenDay() {
        MainActivity activity = start("holidays@example.com", new Intent());
        // The account is given a GOLD purchase before holidays is tapped.
        MainActivityHost.write(MainActivityHost.userPath() + "/purchases/account", "GOLD");
        // The latest dialog before the tap; assertSame after it proves that no dialog opened.
        Dialog before = MainActivityHost.dialog();
        activity.binding.mainContent.buttonHolidays.performClick();
        settle();
        assertSame(before, MainActivityHost.dialog());
        cellOf(activity, 10).binding.txtEvent1.performClick();
        settle();
        activity.binding.mainContent.buttonHolidays.performClick();
        settle();
        assertNotSame(before, MainActivityHost.dialog());
    }

    /** A paid subscriber who is not an admin taps holidays before opening any day: the no-holiday toast shows. */
    @Test
    public void holidaysBeforeAnyDayIsOpenedShowsTheToastToANonAdmin() {
        String account = "nonadmin@example.com";
        MainActivity activity = start(account, new Intent());
        MainActivityHost.write(MainActivityHost.userPath() + "/purchases/account", "GOLD");
        // The admins list holds only another account, so the signed-in user is not an admin.
        MainActivityHost.write("calendars/" + MainScreen.calendarId(account) + "/admins", Arrays.asList("boss@example.com"));
        // As in a new process: AppPrefs keeps the last opened day's code across this JVM's tests.
        AppPrefs.refreshCount = 0;
        // The toast is checked with no settle after the click.
        activity.binding.mainContent.buttonHolidays.performClick();
        assertEquals(activity.getString(R.string.adminPermissionRequired), ShadowToast.getTextOfLatestToast());
    }
}
