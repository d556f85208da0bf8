/*
 * Checks the week widget's configuration screen. checkBox1 is hidden, and ticking checkBox3 and
 * checkBox4 and saving with secondButton must change what the widget draws. Reopening the screen
 * for the same widget id must show both boxes ticked again.
 */
package com.synotec.clustercal.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.synotec.clustercal.SignedInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;

@RunWith(RobolectricTestRunner.class)
public class WidgetWeekConfigurationActivityTest {

    @Test
    public void savedOptionsAreTheOnesTheWidgetDrawsAndTheScreenShowsAgain() {
        SignedInAccount.firstCalendarId();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(WidgetWeek.class, ResourceIdsPrimary.widget_week);
        SignedInAccount.idle();
        WidgetWeekConfigurationActivity configuration = open(widgetId);
        assertEquals(View.GONE, configuration.binding.checkBox1.getVisibility());
        configuration.binding.checkBox3.setChecked(true);
        configuration.binding.checkBox4.setChecked(true);
        configuration.binding.secondButton.performClick();
        SignedInAccount.idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        // After saving with those two boxes ticked, view w_v_wt must be visible and view w_l must
        // have a fully transparent ColorDrawable background; the cast fails if the background is
        // another kind of drawable.
        assertEquals(View.VISIBLE, widget.findViewById(ResourceIds.w_v_wt).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) widget.findViewById(ResourceIds.w_l).getBackground()).getColor());

        WidgetWeekConfigurationActivity again = open(widgetId);
        assertTrue(again.binding.checkBox3.isChecked() && again.binding.checkBox4.isChecked());
    }

    /**
     * Builds the screen for the given widget id through create, start and resume, then calls
     * SignedInAccount.idle before the checks read it.
     */
    private static WidgetWeekConfigurationActivity open(int widgetId) {
        WidgetWeekConfigurationActivity activity = Robolectric.buildActivity(WidgetWeekConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        SignedInAccount.idle();
        return activity;
    }
}
