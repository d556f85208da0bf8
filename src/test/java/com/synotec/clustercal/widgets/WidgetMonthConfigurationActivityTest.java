/*
 * Checks the month widget's configuration screen. Options saved with secondButton must come back
 * as a RESULT_OK carrying the widget id, show up in the drawn widget, and be ticked again when the
 * screen reopens for the same id. A second test opens the screen while the account has no
 * subscribed calendar and expects it to close with RESULT_OK. open builds the screen for a widget
 * id and then calls SignedInAccount.idle.
 */
package com.synotec.clustercal.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.synotec.clustercal.SignedInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.database.FirebaseRefs;
import app.resources2.ResourceIds;
import resources.LayoutIds;

@RunWith(RobolectricTestRunner.class)
public class WidgetMonthConfigurationActivityTest {

    @Test
    public void savedOptionsAreTheOnesTheWidgetDrawsAndTheScreenShowsAgain() {
        // Called before the widget is created; the calendar id it returns is not needed here.
        SignedInAccount.firstCalendarId();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetMonth.class, LayoutIds.widgetMonthLayout);
        SignedInAccount.idle();
        WidgetMonthConfigurationActivity configuration = open(widgetId);
        configuration.binding.checkBox2.setChecked(true);
        configuration.binding.checkBox3.setChecked(true);
        configuration.binding.checkBox5.setChecked(true);
        configuration.binding.secondButton.performClick();
        SignedInAccount.idle();

        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
        // Android expects a widget configuration result to carry EXTRA_APPWIDGET_ID; -1 is only
        // the value returned when that extra is missing.
        assertEquals(widgetId, shadowOf(configuration).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ResourceIds.changeViewButton).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(ResourceIds.calendarNameText).getVisibility());
        // With checkBox2, checkBox3 and checkBox5 ticked, the week-number column is expected to
        // hold 6 children.
        assertEquals(6, ((ViewGroup) widget.findViewById(ResourceIds.weekNumberColumn)).getChildCount());

        WidgetMonthConfigurationActivity again = open(widgetId);
        assertTrue(again.binding.checkBox2.isChecked() && again.binding.checkBox3.isChecked() && again.binding.checkBox5.isChecked());
        // The unticked boxes must stay unticked, so reopening reflects the stored options rather
        // than turning every box on.
        assertTrue(!again.binding.checkBox1.isChecked() && !again.binding.checkBox4.isChecked());
    }

    @Test
    public void withNoSubscribedCalendarTheScreenClosesAndKeepsTheWidget() {
        String calendarId = SignedInAccount.firstCalendarId();
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(WidgetMonth.class, LayoutIds.widgetMonthLayout);
        DatabaseReference subscribed = FirebaseRefs.getInstance().getSubscribedCalendarsReference(SignedInAccount.EMAIL);
        // removeValue clears the account's subscribed calendars before the screen opens; they are
        // written back only afterwards, once the screen has loaded with none.
        subscribed.removeValue();
        SignedInAccount.idle();
        WidgetMonthConfigurationActivity configuration = open(widgetId);
        subscribed.setValue(Collections.singletonList(calendarId));
        SignedInAccount.idle();

        assertTrue(configuration.isFinishing());
        // RESULT_OK rather than a cancel is what keeps the widget, since a launcher drops a widget
        // whose configuration activity cancels.
        assertEquals(Activity.RESULT_OK, shadowOf(configuration).getResultCode());
    }

    private static WidgetMonthConfigurationActivity open(int widgetId) {
        WidgetMonthConfigurationActivity activity = Robolectric.buildActivity(WidgetMonthConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        SignedInAccount.idle();
        return activity;
    }
}
