package com.synotec.clustercal.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synotec.clustercal.SignedInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import app.resources2.ResourceIds;
import resources.LayoutIds;

@RunWith(RobolectricTestRunner.class)
public class WidgetMonthTest {

    @Test
    public void configuredWidgetShowsTheMonthAndNextMovesItIntoTheNextYear() {
        SignedInAccount.firstCalendarId();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetMonth.class, LayoutIds.widgetMonthLayout);
        SignedInAccount.idle();
        // Placing the widget opens its configuration screen; saving it redraws the widget.
        WidgetMonthConfigurationActivity configuration = Robolectric.buildActivity(WidgetMonthConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        SignedInAccount.idle();
        configuration.binding.secondButton.performClick();
        SignedInAccount.idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.INVISIBLE, widget.findViewById(ResourceIds.errorLayout).getVisibility());
        Calendar month = Calendar.getInstance();
        assertEquals(title(month), ((TextView) widget.findViewById(ResourceIds.monthTitle)).getText().toString());

        for (int i = 0; i < 12; i++) {
            shadowOf(manager).getViewFor(widgetId).findViewById(ResourceIds.nextMonthButton).performClick();
            SignedInAccount.idle();
        }
        month.add(Calendar.YEAR, 1);
        assertEquals(title(month), ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(ResourceIds.monthTitle)).getText().toString());
    }

    private static String title(Calendar month) {
        return String.format(Locale.getDefault(), "%tB", month).toUpperCase() + " " + month.get(Calendar.YEAR);
    }
}
