/*
 * Checks the calendar comparison screen, reached from the main screen's compare button on the
 * signed-in test account. The first test adds a second calendar and puts one event on day 5 of
 * each calendar through the repository. It then opens the screen with the intent the button
 * started and checks the grid's rows, its cells and its layout on a phone-sized screen. The second
 * test opens the calendar pick dialog over the screen and checks that OK refuses a single
 * calendar. SignedInAccount.idle follows each write so the next step reads finished data.
 */
package com.synotec.clustercal.activities.compare_calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.model.CalendarData;
import app.model.EventData;
import app.state.AppPrefs;
import repository.CalendarRepository;

@RunWith(RobolectricTestRunner.class)
public class CompareCalendarsActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void eachCalendarGetsARowAndEachDayShowsThatCalendarsEvents() {
        // Signs in and shows the main screen; its picked calendar is the first of the two
        // calendars compared.
        MainActivity main = SignedInAccount.startMainScreen();
        CalendarRepository repository = new CalendarRepository();
        CalendarData second = new CalendarData();
        second.setName("Team");
        // The new calendar is attached to the current user after the picked one, so it lands in
        // the third name row, below the month header and the picked calendar.
        repository.findCalendarForAccount(AppPrefs.getCurrentUser(), second, true);
        SignedInAccount.idle();
        // Both calendars get an event on day 5 of the current month, so that one day column
        // carries both events.
        Calendar fifth = Calendar.getInstance();
        fifth.set(Calendar.DAY_OF_MONTH, 5);
        paint(repository, AppPrefs.pickedCalendar, "Gym", ClusterUtils.toDateCode(fifth));
        paint(repository, second, "Work", ClusterUtils.toDateCode(fifth));

        main.binding.secondaryMenu.menuContent.buttonCompareCalendars.performClick();
        // The button only queues the intent, and the shadow hands it over so the screen is built
        // from exactly what the button sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompareCalendarsActivity compare = Robolectric.buildActivity(CompareCalendarsActivity.class, intent).setup().get();
        SignedInAccount.idle();

        // A column of names (the month, then one per calendar in subscription order) and one column a day.
        ViewGroup names = (ViewGroup) compare.binding.calendarContainer.getChildAt(0);
        // Three rows: the month header plus the two subscribed calendars.
        assertEquals(3, names.getChildCount());
        assertEquals("Team", ((TextView) ((ViewGroup) names.getChildAt(2)).getChildAt(0)).getText().toString());
        // Child 0 is the names column, so a 30-day month gives 31 children and day n sits at index
        // n.
        assertEquals(1 + fifth.getActualMaximum(Calendar.DAY_OF_MONTH), compare.binding.calendarContainer.getChildCount());
        ViewGroup dayFive = (ViewGroup) compare.binding.calendarContainer.getChildAt(5);
        // Inside a day column, child 0 lines up with the month header, so child 1 is the picked
        // calendar's cell and child 2 is the added calendar's cell.
        assertEquals("Gym", ((DayCell) dayFive.getChildAt(1)).binding.txtEvent1.getText().toString());
        assertEquals("Work", ((DayCell) dayFive.getChildAt(2)).binding.txtEvent1.getText().toString());

        // On a phone: the toolbar, the names and the first days' columns side by side; scrolling reaches the last day.
        LinearLayout days = compare.binding.calendarContainer;
        View firstDay = days.getChildAt(1), lastDay = days.getChildAt(days.getChildCount() - 1);
        Rect toolbar = new Rect(), seen = new Rect();
        assertTrue(compare.binding.portraitToolbar.getGlobalVisibleRect(toolbar));
        assertTrue(compare.binding.namesContainer.isShown());
        assertTrue(firstDay.getGlobalVisibleRect(seen));
        // The first day's column starts below the toolbar and is shown at its full height, not
        // clipped by it.
        assertTrue(seen.top >= toolbar.bottom);
        assertEquals(firstDay.getHeight(), seen.height());
        // Days 1 and 2 have equal tops, so the columns run side by side in one row instead of
        // wrapping.
        assertEquals(firstDay.getTop(), days.getChildAt(2).getTop());
        // The last day starts off screen. The scroll view clamps the offset, so scrolling by the
        // whole container width lands at the right end, where the last day is.
        assertFalse(lastDay.getGlobalVisibleRect(seen));
        ((HorizontalScrollView) days.getParent()).scrollTo(days.getWidth(), 0);
        SignedInAccount.idle();
        assertTrue(lastDay.getGlobalVisibleRect(seen));
        assertEquals(lastDay.getWidth(), seen.width());
    }

    /** With only one calendar picked, OK asks for more calendars each time it is pressed. */
    @Test
    public void okWithOneCalendarPickedAsksForMore() {
        MainActivity main = SignedInAccount.startMainScreen();
        main.binding.secondaryMenu.menuContent.buttonCompareCalendars.performClick();
        CompareCalendarsActivity compare = Robolectric.buildActivity(CompareCalendarsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedInAccount.idle();
        // The account here has only its first calendar, so the dialog opens with one calendar
        // picked.
        AppPrefs.appConfig.showCompareCalendarsDialog(compare, 0, 0);
        SignedInAccount.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okButton).performClick();
        // A second press checks that the first refusal neither closed the dialog nor stopped it
        // from reacting; the toast and the dialog's state are read after this press.
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(compare.getString(R.string.pickMoreCalendars), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * Sets both the title and the short title to the given text and stores the event for the
     * calendar. It then paints the event on the given date code and waits for the writes, so the
     * grid can read them.
     */
    private static void paint(CalendarRepository repository, CalendarData calendar, String title, int dateCode) {
        EventData event = new EventData();
        event.setTitle(title);
        event.setShortTitle(title);
        repository.updateEventNote(calendar, SignedInAccount.EMAIL, event);
        repository.paintEvent(SignedInAccount.EMAIL, calendar, event, dateCode);
        SignedInAccount.idle();
    }
}
