/*
 * Drives the main screen's edit modes with taps and synthetic touch drags on the header buttons
 * and the day grid, then reads the database to check what each mode wrote. Each test starts its
 * own account through MainScreen.start and writes one or two events on fixed days. Cells are
 * looked up by day number, so the position of a day in the grid does not matter. MainScreen.settle
 * runs after each action so pending writes and redraws finish before anything is read. The
 * controller is kept in a field so the teardown can shut down the activity the test started.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.R;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.state.AppPrefs;

/** The main screen's edit modes: paint mode with its eraser, the multiple selection's range, copy and paste, and the events list's reorder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityEditModesTest {

    /**
     * Set by each test; stays null when a test fails before the screen starts.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Pauses, stops and destroys the activity so that one test's screen does not outlive the
        // test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Scans the grid's cells for the given day of the displayed month and fails the test if none
     * matches.
     */
    private static DayCell cellOf(MainActivity activity, int day) {
        for (DayCell cell : activity.calendarFragmentView.binding.calendarView.dayCells) {
            int code = cell.getCCDateContent().getDateCode();
            // The last two decimal digits of the code are read as the day, and the two before them
            // as the month, which is compared with the displayed Calendar.MONTH. For example, a
            // code ending in 0312 matches day 12 when the displayed month is 3; cells carrying
            // another month are skipped.
            if (code % 100 == day && code / 100 % 100 == CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH)) return cell;
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static Object eventsOf(String calendarId, DayCell cell) {
        // Reads the day's events node for the calendar: null when the day has no events, otherwise
        // the stored list of event ids.
        return MainScreen.read("dates/" + calendarId + "/" + cell.getCCDateContent().getDateCode() + "/events").getValue();
    }

    /** A finger on the screen going from the middle of one view to three quarters across another. */
    private static void drag(MainActivity activity, View from, View to) {
        // The events go to the decor view so they pass through normal dispatch and reach whichever
        // view lies under the coordinates.
        View window = activity.getWindow().getDecorView();
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        // Example: a source at x 100 that is 40 wide starts at 120, a target at x 200 that is 40
        // wide ends at 230, and the middle move falls at 175.
        float ax = a[0] + from.getWidth() / 2f, ay = a[1] + from.getHeight() / 2f;
        float bx = b[0] + to.getWidth() * 3 / 4f, by = b[1] + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // When the source and the target are the same view, both moves are skipped, so the gesture
        // is a plain tap at three quarters across that view.
        if (from != to) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (ax + bx) / 2, (ay + by) / 2, 0));
        if (from != to) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bx, by, 0));
        // All four events share down time t and carry later event times, so they form one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, bx, by, 0));
        MainScreen.settle();
    }

    private static int luma(int color) {
        // The weights 299, 587 and 114 add up to 1000, so the result stays in 0 to 255. For
        // example, white gives 255 and pure blue gives 29.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    private static void back(MainActivity activity) {
        // Only the key-up of back is dispatched; the tests use it to leave the current mode.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainScreen.settle();
    }

    @Test
    public void paintModePaintsTheChosenEventOnTappedDaysAndTheEraserTakesItOff() {
        String account = "paint@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        String calendarId = MainScreen.calendarId(account);
        MainScreen.writeDay(calendarId, cellOf(activity, 10).getCCDateContent().getDateCode(), "ev1", "Shift", null);
        activity.binding.headerBinding.callFab.performClick();
        MainScreen.settle();
        RecyclerView strip = activity.binding.headerBinding.gridView;
        // Two entries: the eraser at position 0 and the single written event at position 1.
        assertEquals(2, strip.getAdapter().getItemCount());
        DayCell tile = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell);
        // The tile's number stands on its black shape in a light colour.
        int shape = ((GradientDrawable) tile.binding.cellBackground.getBackground()).getColor().getDefaultColor();
        // The brightness of the text and of the shape must differ by more than half of the 0 to
        // 255 range, as white text on black does.
        assertTrue(Math.abs(luma(tile.binding.numberText.getCurrentTextColor()) - luma(shape)) > 128);
        // Tapping the tile's title makes that event the one painted.
        tile.binding.titleView.performClick();
        cellOf(activity, 12).binding.txtEvent1.performClick();
        MainScreen.settle();
        // The day's events list now holds only the painted id.
        assertEquals(Collections.singletonList("ev1"), eventsOf(calendarId, cellOf(activity, 12)));
        // The same event painted again on the day takes it off.
        cellOf(activity, 12).binding.txtEvent1.performClick();
        MainScreen.settle();
        assertNull(eventsOf(calendarId, cellOf(activity, 12)));
        // The eraser takes the tapped row's event off the day.
        ((DayCell) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell)).binding.titleView.performClick();
        // The eraser tile at position 0 is chosen the same way as the event; tapping day 10's row
        // then removes the event written there.
        cellOf(activity, 10).binding.txtEvent1.performClick();
        MainScreen.settle();
        assertNull(eventsOf(calendarId, cellOf(activity, 10)));
        back(activity);
        assertEquals(0, AppPrefs.retryCount);
    }

    @Test
    public void multipleSelectionCopiesADraggedRangeAndPastesItOnATappedDay() {
        String account = "range@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        String calendarId = MainScreen.calendarId(account);
        MainScreen.writeDay(calendarId, cellOf(activity, 10).getCCDateContent().getDateCode(), "ev1", "Shift", null);
        MainScreen.writeDay(calendarId, cellOf(activity, 11).getCCDateContent().getDateCode(), "ev2", "Night", null);
        activity.binding.headerBinding.mapFab.performClick();
        MainScreen.settle();
        // AppPrefs.retryCount reads 2 while multiple selection is on, and after back it is checked
        // for 0, so here the field follows the mode.
        assertEquals(2, AppPrefs.retryCount);
        // A backward drag still gives the earlier day as the start.
        drag(activity, cellOf(activity, 11), cellOf(activity, 10));
        // The drag ran from day 11 back to day 10, yet the start is day 10 and the end is day 11.
        CalendarFragmentView grid = activity.calendarFragmentView;
        assertEquals(cellOf(activity, 10).getCCDateContent().getDateCode(), grid.selectionStart);
        assertEquals(cellOf(activity, 11).getCCDateContent().getDateCode(), grid.selectionEnd);
        // Finishing the drag opens the slide menu with the multiple selection fragment's actions.
        assertTrue(activity.binding.slideMenu.isOpen());
        // This row copies the range; the two copied days land in AppPrefs.pendingList.
        activity.secondaryMenuMultipleSelectionFragment.binding.soundLayout.performClick();
        MainScreen.settle();
        assertEquals(2, AppPrefs.pendingList.size());
        // The range is cleared before the tap on day 20.
        activity.secondaryMenuMultipleSelectionFragment.clearSelectedRange();
        // A tap on a day offers the paste.
        drag(activity, cellOf(activity, 20), cellOf(activity, 20));
        // A drag onto the same view is a tap, which brings up a list dialog.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No option label may show a raw % sign.
        for (int i = 0; i < options.getCount(); i++) assertFalse(options.getItemAtPosition(i).toString().contains("%"));
        // Item 3 is the paste option; the child view at 3 and position and id 3 are passed.
        options.performItemClick(options.getChildAt(3), 3, 3);
        MainScreen.settle();
        // The range is pasted from the tapped day on, keeping its spacing: day 10's event lands on
        // day 20 and day 11's on day 21.
        assertEquals(Arrays.asList("ev1"), eventsOf(calendarId, cellOf(activity, 20)));
        assertEquals(Arrays.asList("ev2"), eventsOf(calendarId, cellOf(activity, 21)));
        back(activity);
        assertEquals(0, AppPrefs.retryCount);
        // Back also leaves the detail view hidden.
        assertFalse(activity.isDetailViewVisible());
    }

    @Test
    public void reorderBoxShowsTheHandlesAndADragSavesTheNewOrder() {
        String account = "reorder@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        String calendarId = MainScreen.calendarId(account);
        MainScreen.writeDay(calendarId, cellOf(activity, 10).getCCDateContent().getDateCode(), "ev1", "Shift", null);
        MainScreen.writeDay(calendarId, cellOf(activity, 11).getCCDateContent().getDateCode(), "ev2", "Night", null);
        // Events mode shows the events list; the reorder box then shows a drag handle on each row.
        activity.binding.headerBinding.fabEventsMode.performClick();
        MainScreen.settle();
        activity.checkBoxReorderEvents.performClick();
        MainScreen.settle();
        RecyclerView strip = activity.recyclerViewEvents;
        View first = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reorderHandle);
        View second = strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reorderHandle);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // Dragging the first handle to three quarters across the second handle moves the first row
        // below the second.
        drag(activity, first, second);
        // The new order is saved in the database as the calendar's position list.
        assertEquals(Arrays.asList("ev2", "ev1"), MainScreen.read("events/" + calendarId + "/position").getValue());
        DayCell shown = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventDayCell);
        // The row at position 0 now shows the second event's title.
        assertEquals("Night", shown.binding.titleText.getText().toString());
    }
}
