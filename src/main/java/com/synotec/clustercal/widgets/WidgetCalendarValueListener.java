/*
 * Second read in the widget refresh chain. It receives one calendar's record, stores it for the
 * widget, writes the calendar name as vertical text and, if the user is a subscriber, asks for the
 * calendar's events. Each failure path writes a message into messageHolder[0] and shows error type
 * 1. The later listeners hold no copies of these fields; they reach them through their
 * calendarListener reference, so the whole chain shares one set of parameters.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.resources2.ResourceIds;

import app.model.CalendarData;
import app.model.User;

class WidgetCalendarValueListener implements ValueEventListener {

    final WidgetWeek widget;
        final int widgetId;
        final User user;
        final String calendarId;
        /**
         * Date codes that bound the seven-day window, computed in loadCalendarData. They become
         * the inclusive key range of the dates query two steps later.
         */
        final int startDateCode;
        final int endDateCode;
        final Context context;
        final AppWidgetManager manager;
        /**
         * A one-element array shared with loadCalendarData so this listener can hand back an error
         * text. Index 0 is overwritten on each failure.
         */
        final String[] messageHolder;

    WidgetCalendarValueListener(WidgetWeek widget, int widgetId, User user, String calendarId, int startDateCode, int endDateCode, Context context, AppWidgetManager manager, String[] messageHolder) {
        this.widget = widget;
        this.widgetId = widgetId;
        this.user = user;
        this.calendarId = calendarId;
        this.startDateCode = startDateCode;
        this.endDateCode = endDateCode;
        this.context = context;
        this.manager = manager;
        this.messageHolder = messageHolder;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

        messageHolder[0] = "YOU DONT HAVE PERMISSION TO READ THIS CALENDAR";
        Log.w("WIDGET WEEK", messageHolder[0]);
        widget.showErrorMessage(context, manager, widgetId, 1);
        // Failed to read value

    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()) {

            // The record is stored in the shared per-widget map before the subscriber check, so
            // drawWidget later reads this same object.
            WidgetWeek.calendarData.put(widgetId, snapshot.getValue(CalendarData.class));

            String verticalText = widget.verticalText(WidgetWeek.calendarData.get(widgetId).getName());
            Log.e("WIDGET WEEK", "vertical Name = " + verticalText);
            // Only the text is set here; drawWidget decides whether the name strip stays visible
            // and gives it the calendar colour.
            WidgetWeek.widgetViews.get(widgetId).setTextViewText(ResourceIds.w_v_wt, verticalText);

            Log.w("WIDGET WEEK", "widget - read data: " + WidgetWeek.calendarData.get(widgetId).getName());

            // Subscriber entries are compared with the user id after AppPrefs.replaceCommaWithDot,
            // which is the same form later passed to drawWidget as currentUserId.
            if (WidgetWeek.calendarData.get(widgetId).getSubscribers().contains(AppPrefs.replaceCommaWithDot(user.getUserId()))) {

                // Get events
                WidgetWeek.database.eventRef(calendarId)
                        .addListenerForSingleValueEvent(new WidgetEventsValueListener(this));

            } else {
                messageHolder[0] = "You are not subscribed to " + WidgetWeek.calendarData.get(widgetId).getName();
                Log.w("WIDGET WEEK", messageHolder[0]);
                widget.showErrorMessage(context, manager, widgetId, 1);
            }

        } else {

            messageHolder[0] = "CALENDAR DOES NOT EXISTS!!";
            Log.w("WIDGET WEEK", messageHolder[0]);
            widget.showErrorMessage(context, manager, widgetId, 1);

        }
    }
}
