/*
 * Paints four events (Gym, Work, Exam and Trip) on today in the first calendar and configures a
 * month widget with its default options. It then checks that today's cell lists the first three
 * titles in painting order in its three event slots and shows the more-events indicator for the
 * fourth. todayCell finds that cell by its visible today marker.
 */
package com.synotec.clustercal.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.model.CalendarData;
import app.model.EventData;
import app.resources2.ResourceIds;
import repository.CalendarRepository;
import resources.LayoutIds;

@RunWith(RobolectricTestRunner.class)
public class WidgetMonthEventsTest {

    @Test
    public void aDayShowsItsFirstThreePaintedEventsInOrderAndMarksTheRest() {
        CalendarData calendar = SignedInAccount.calendar(SignedInAccount.firstCalendarId());
        CalendarRepository repository = new CalendarRepository();
        // toDateCode turns today's Calendar into the date code that paintEvent takes.
        int today = ClusterUtils.toDateCode(Calendar.getInstance());
        for (String title : new String[]{"Gym", "Work", "Exam", "Trip"}) {
            EventData event = new EventData();
            event.setTitle(title);
            event.setShortTitle(title);
            // Each event is stored with updateEventNote before paintEvent puts it on today, and
            // idle lets those writes settle before the next event is made.
            repository.updateEventNote(calendar, SignedInAccount.EMAIL, event);
            repository.paintEvent(SignedInAccount.EMAIL, calendar, event, today);
            SignedInAccount.idle();
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetMonth.class, LayoutIds.widgetMonthLayout);
        SignedInAccount.idle();
        // Clicking secondButton without touching any box saves the default options.
        Robolectric.buildActivity(WidgetMonthConfigurationActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
                .setup().get().binding.secondButton.performClick();
        SignedInAccount.idle();

        View cell = todayCell(shadowOf(manager).getViewFor(widgetId));
        assertEquals("Gym", ((TextView) cell.findViewById(ResourceIds.eventSlot1)).getText().toString());
        assertEquals("Work", ((TextView) cell.findViewById(ResourceIds.eventSlot2)).getText().toString());
        assertEquals("Exam", ((TextView) cell.findViewById(ResourceIds.eventSlot3)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(ResourceIds.moreEventsIndicator).getVisibility());
    }

    /**
     * Scans the children of each column in WidgetMonth.dayColumnIds in order and returns the first
     * cell whose today marker is visible.
     */
    private static View todayCell(View widget) {
        for (int column : WidgetMonth.dayColumnIds) {
            ViewGroup days = widget.findViewById(column);
            for (int i = 0; i < days.getChildCount(); i++) {
                if (days.getChildAt(i).findViewById(ResourceIds.todayMarker).getVisibility() == View.VISIBLE) return days.getChildAt(i);
            }
        }
        // Reached only when no cell in any column marks today, which fails the test with this
        // message.
        throw new AssertionError("no day is marked as today");
    }
}
