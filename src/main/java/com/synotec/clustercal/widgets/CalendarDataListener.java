/*
 * Handles the read of one calendar record, a middle stage of the widget's load chain. It caches
 * the CalendarData for the widget and shows or hides the calendar name by a per-widget preference.
 * Only when the user id, after replaceCommaWithDot, is among the subscribers does it hand over to
 * EventsDataListener for the events read. Missing calendars, unsubscribed users and cancelled
 * reads all end on the unsubscribed error panel. Later stages reach the widget id, date range,
 * context and manager through this object's fields.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.resources2.ResourceIds;

import app.model.CalendarData;
import app.model.User;

class CalendarDataListener implements ValueEventListener {

    final WidgetMonth widgetMonth;
    final int widgetId;
    /**
     * The signed-in User, despite the field name; its user id drives the subscription check here
     * and the note visibility checks in drawWidget.
     */
    final User calendar;
    final String calendarId;
    /**
     * Date codes from loadCalendar that bound the dates query started by EventsDataListener.
     */
    final int startDate;
    final int endDate;
    final Context context;
    final AppWidgetManager manager;
    /**
     * One-slot array made in loadCalendar; each failure path here stores its text in slot 0 and
     * logs it.
     */
    final String[] errorMessages;

    CalendarDataListener(WidgetMonth widgetMonth, int widgetId, User calendar, String calendarId,
                         int startDate, int endDate, Context context, AppWidgetManager manager,
                         String[] errorMessages) {
        this.widgetMonth = widgetMonth;
        this.widgetId = widgetId;
        this.calendar = calendar;
        this.calendarId = calendarId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.context = context;
        this.manager = manager;
        this.errorMessages = errorMessages;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()) {

            // The cache entry must be set first, since the lines below and drawWidget read the
            // calendar back from this map rather than from the snapshot.
            WidgetMonth.calendarData.put(widgetId, snapshot.getValue(CalendarData.class));

            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowCalendarNameKey(widgetId), false)) {
                ((RemoteViews) WidgetMonth.remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.calendarNameText, ((CalendarData) WidgetMonth.calendarData.get(widgetId)).getName());
                ((RemoteViews) WidgetMonth.remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.calendarNameText, View.VISIBLE);
            } else {
                ((RemoteViews) WidgetMonth.remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.calendarNameText, View.GONE);
            }

            Log.w("WIDGET MONTH", "widget - read data: " + ((CalendarData) WidgetMonth.calendarData.get(widgetId)).getName());
            Log.w("WIDGET MONTH", "widget - getSubscribers(): " + ((CalendarData) WidgetMonth.calendarData.get(widgetId)).getSubscribers().toString());
            Log.w("WIDGET MONTH", "widget - Global.recoverOriginalEmail(user.getUserId()): " + AppPrefs.replaceCommaWithDot(calendar.getUserId()));

            // Only a user whose id, passed through replaceCommaWithDot, appears in the subscriber
            // list goes on to read the events; anyone else gets the unsubscribed panel.
            if (((CalendarData) WidgetMonth.calendarData.get(widgetId)).getSubscribers().contains(AppPrefs.replaceCommaWithDot(calendar.getUserId()))) {

                final ValueEventListener eventListener = new EventsDataListener(this);
                WidgetMonth.database.eventRef(calendarId).addListenerForSingleValueEvent(eventListener);

            } else {
                errorMessages[0] = "You are not subscribed to " + ((CalendarData) WidgetMonth.calendarData.get(widgetId)).getName();
                Log.w("WIDGET MONTH", errorMessages[0]);
                widgetMonth.showError(context, manager, widgetId, WidgetMonth.UNSUBSCRIBED);
            }

        } else {
            errorMessages[0] = "CALENDAR DOES NOT EXISTS!!";
            Log.w("WIDGET MONTH", "CALENDAR DOES NOT EXISTS!!");
            widgetMonth.showError(context, manager, widgetId, WidgetMonth.UNSUBSCRIBED);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled read is reported as missing permission and gets the same unsubscribed panel
        // as the other failures.
        errorMessages[0] = "YOU DONT HAVE PERMISSION TO READ THIS CALENDAR";
        Log.w("WIDGET MONTH", "YOU DONT HAVE PERMISSION TO READ THIS CALENDAR");
        widgetMonth.showError(context, manager, widgetId, WidgetMonth.UNSUBSCRIBED);
    }
}
