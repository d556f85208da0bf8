/*
 * Supplies the rows of one widget's list view from a shared static table. Each factory is bound to
 * the widget id taken from its creating intent. It looks up that widget's list of PostData in
 * itemsByWidgetId and turns each entry into a row whose title, text and colours come from the
 * item. Every row also carries a fill-in intent holding its position, the year and month of the
 * widget's Calendar, and the calendar id. Those last values are read from WidgetMonth's static
 * tables under the same widget id.
 */
package com.synotec.clustercal.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.Calendar;
import java.util.List;

import app.model.CalendarData;
import app.model.PostData;
import resources.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The RemoteViewsFactory is basically the DataProxy between the per-widget item lists
 * (kept in a static SparseArray keyed by widget id) and our AppWidget.
 */

class WidgetListViewFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Maps a widget id to a raw List of PostData. A missing key means the widget has no items,
     * which getCount reports as 0.
     */
    public static SparseArray itemsByWidgetId = new SparseArray();

    private String logTag = "WidgetRVFactory";

    private Context context;
    private int widgetId;

    public WidgetListViewFactory(Context context, Intent intent) {
        this.context = context;
        // Defaults to 0 when the intent carries no widget id, so the factory then reads whatever
        // is stored under key 0.
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        Log.e(logTag, "WIDGET ID = " + widgetId);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return itemsByWidgetId.get(widgetId) == null ? 0 : ((List) itemsByWidgetId.get(widgetId)).size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A fresh row is built on each call. When the widget has no list, the row keeps the
        // layout's defaults but still gets the click extras below.
        RemoteViews row = new RemoteViews(context.getPackageName(), LayoutIds.listItem);

        if (itemsByWidgetId.get(widgetId) != null) {

            // An empty title is made INVISIBLE rather than GONE, so it still takes up its space in
            // the row.
            if (!((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getTitle().isEmpty()) {
                row.setViewVisibility(ResourceIds.itemTitle, View.VISIBLE);
                row.setTextViewText(ResourceIds.itemTitle, ((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getTitle());
            } else
                row.setViewVisibility(ResourceIds.itemTitle, View.INVISIBLE);

            // An empty text leaves the text view with whatever the layout gives it, while its
            // colour is still set below.
            if (!((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getText().isEmpty())
                row.setTextViewText(ResourceIds.itemText, ((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getText());

            row.setTextColor(ResourceIds.itemTitle, ((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getTextColor());
            row.setTextColor(ResourceIds.itemText, ((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getTextColor());
            row.setInt(ResourceIds.itemBackground, "setBackgroundColor", ((PostData) ((List) itemsByWidgetId.get(widgetId)).get(position)).getBackgroundColor());

        }

        Bundle extras = new Bundle();
        extras.putInt("EXTRA_ITEM_CALENDAR_LIST_POSITION", position);
        // Calendar.MONTH is zero-based, so a widget showing March stores 2 here. These lookups
        // need WidgetMonth to hold a Calendar and a CalendarData for this widget id.
        extras.putInt("APPWIDGET_EXTRA_YEAR", ((Calendar) WidgetMonth.calendars.get(widgetId)).get(Calendar.YEAR));
        extras.putInt("APPWIDGET_EXTRA_MONTH", ((Calendar) WidgetMonth.calendars.get(widgetId)).get(Calendar.MONTH));
        extras.putString("APPWIDGET_EXTRA_CALENDAR_ID", ((CalendarData) WidgetMonth.calendarData.get(widgetId)).getCalendarId());

        // The fill-in intent only carries extras. The system merges it into the pending-intent
        // template set on the list when the row is tapped.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);

        // Fill in the click template of the list item
        row.setOnClickFillInIntent(ResourceIds.itemRoot, fillInIntent);

        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and hasStableIds returns false, so the host is told not to rely
        // on these ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
