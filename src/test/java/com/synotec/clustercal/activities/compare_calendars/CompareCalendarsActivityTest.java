package com.synotec.clustercal.activities.compare_calendars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.model.CalendarData;
import app.model.EventData;
import app.state.AppPrefs;
import repository.CalendarRepository;

@RunWith(RobolectricTestRunner.class)
public class CompareCalendarsActivityTest {

    @Test
    public void eachCalendarGetsARowAndEachDayShowsThatCalendarsEvents() {
        MainActivity main = SignedInAccount.startMainScreen();
        CalendarRepository repository = new CalendarRepository();
        CalendarData second = new CalendarData();
        second.setName("Team");
        repository.findCalendarForAccount(AppPrefs.getCurrentUser(), second, true);
        SignedInAccount.idle();
        Calendar fifth = Calendar.getInstance();
        fifth.set(Calendar.DAY_OF_MONTH, 5);
        paint(repository, AppPrefs.pickedCalendar, "Gym", ClusterUtils.toDateCode(fifth));
        paint(repository, second, "Work", ClusterUtils.toDateCode(fifth));

        main.binding.secondaryMenu.menuContent.buttonCompareCalendars.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompareCalendarsActivity compare = Robolectric.buildActivity(CompareCalendarsActivity.class, intent).setup().get();
        SignedInAccount.idle();

        // A column of names (the month, then one per calendar in subscription order) and one column a day.
        ViewGroup names = (ViewGroup) compare.binding.calendarContainer.getChildAt(0);
        assertEquals(3, names.getChildCount());
        assertEquals("Team", ((TextView) ((ViewGroup) names.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals(1 + fifth.getActualMaximum(Calendar.DAY_OF_MONTH), compare.binding.calendarContainer.getChildCount());
        ViewGroup dayFive = (ViewGroup) compare.binding.calendarContainer.getChildAt(5);
        assertEquals("Gym", ((DayCell) dayFive.getChildAt(1)).binding.txtEvent1.getText().toString());
        assertEquals("Work", ((DayCell) dayFive.getChildAt(2)).binding.txtEvent1.getText().toString());
    }

    private static void paint(CalendarRepository repository, CalendarData calendar, String title, int dateCode) {
        EventData event = new EventData();
        event.setTitle(title);
        event.setShortTitle(title);
        repository.updateEventNote(calendar, SignedInAccount.EMAIL, event);
        repository.paintEvent(SignedInAccount.EMAIL, calendar, event, dateCode);
        SignedInAccount.idle();
    }
}
