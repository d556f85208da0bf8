/*
 * Checks the notes list of a month widget. Three items are added to the first calendar's list, and
 * the widget is configured with checkBox2 on and then switched with its change-view button. The
 * RemoteViewsFactory that WidgetListViewService returns for that widget id is then asked for its
 * rows.
 */
package com.synotec.clustercal.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.synotec.clustercal.SignedInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.CalendarData;
import app.model.PostData;
import app.resources2.ResourceIds;
import repository.CalendarRepository;
import resources.LayoutIds;

@RunWith(RobolectricTestRunner.class)
public class WidgetListViewServiceTest {

    @Test
    public void notesViewListsTheCalendarListThroughTheService() {
        String calendarId = SignedInAccount.firstCalendarId();
        CalendarData calendar = SignedInAccount.calendar(calendarId);
        PostData item = item("Shopping", null);
        calendar.getList().add(item);
        calendar.getList().add(item("Someone else's", "other@example.com"));
        calendar.getList().add(item("Admins only", PostData.VISIBILITY_ADMINS));
        // The calendar with its new list is written through the repository, and idle lets that
        // write finish before any widget exists.
        new CalendarRepository().openCalendar(SignedInAccount.EMAIL, calendar);
        SignedInAccount.idle();

        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget binds a widget of the WidgetMonth provider and returns its id; every later
        // lookup and intent uses that id.
        int widgetId = shadowOf(manager).createWidget(WidgetMonth.class, LayoutIds.widgetMonthLayout);
        SignedInAccount.idle();
        WidgetMonthConfigurationActivity configuration = Robolectric.buildActivity(WidgetMonthConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        SignedInAccount.idle();
        configuration.binding.checkBox2.setChecked(true);
        // secondButton saves the options, and the change-view click that follows is made on the
        // widget view as drawn after saving.
        configuration.binding.secondButton.performClick();
        SignedInAccount.idle();
        shadowOf(manager).getViewFor(widgetId).findViewById(ResourceIds.changeViewButton).performClick();
        SignedInAccount.idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ResourceIds.notesContainer).getVisibility());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetListViewService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // onCreate and onDataSetChanged are called in the order a widget host calls them, before
        // getCount or getViewAt are read.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetListViewService.class, intent)
                .create().get().onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        // The item kept for another member is left out; the ones for everyone and for admins stay.
        assertEquals(2, factory.getCount());
        // Row 1 is the admins item, so the list keeps the order in which the items were added,
        // with Shopping at 0; apply inflates the RemoteViews into a plain FrameLayout parent.
        View row = factory.getViewAt(1).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Admins only", ((TextView) row.findViewById(ResourceIds.itemTitle)).getText().toString());
        assertEquals("milk", ((TextView) row.findViewById(ResourceIds.itemText)).getText().toString());
    }

    /**
     * Every item gets the text milk, so only title and visibility tell them apart.
     */
    private static PostData item(String title, String visibility) {
        PostData item = new PostData();
        item.setTitle(title);
        item.setText("milk");
        item.setVisibility(visibility);
        return item;
    }
}
