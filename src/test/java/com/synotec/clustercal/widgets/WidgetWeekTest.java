/*
 * Configures a week widget with default options and checks that it draws with its message layout
 * hidden and consecutive days starting today, one per entry of WidgetWeek.dayCellIds.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;

@RunWith(RobolectricTestRunner.class)
public class WidgetWeekTest {

    @Test
    public void configuredWidgetShowsSevenDaysFromToday() {
        SignedInAccount.firstCalendarId();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetWeek.class, ResourceIdsPrimary.widget_week);
        SignedInAccount.idle();
        WidgetWeekConfigurationActivity configuration = Robolectric.buildActivity(WidgetWeekConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        SignedInAccount.idle();
        configuration.binding.secondButton.performClick();
        SignedInAccount.idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.INVISIBLE, widget.findViewById(ResourceIds.message_layout).getVisibility());
        Calendar day = Calendar.getInstance();
        // Each cell must hold exactly one child, and the text of view w_d must equal the expected
        // day number. That number moves on by one per cell, so from 30 April the texts run 30, 1,
        // 2, because Calendar.add rolls into the next month.
        for (int cell : WidgetWeek.dayCellIds) {
            ViewGroup column = widget.findViewById(cell);
            assertEquals(1, column.getChildCount());
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) column.findViewById(ResourceIds.w_d)).getText().toString());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
