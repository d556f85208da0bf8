/*
 * Final stage of the widget's load chain: stores each date record of the requested range into the
 * widget's date map, keyed by the record key, and then draws the widget. It reaches the widget id,
 * calendar id, user and context through the events listener and its calendar listener. Drawing
 * happens whether the range was empty, present or cancelled, so days without records show no notes
 * or events.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import app.model.DateData;

class DatesDataListener implements ValueEventListener {

    final EventsDataListener eventsListener;

    DatesDataListener(EventsDataListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()) {
            // Added into the map that loadCalendar emptied, so only this range's dates are present
            // when drawWidget looks cells up by date code.
            for (DataSnapshot date: snapshot.getChildren()) {
                ((HashMap) WidgetMonth.datesByWidget.get(eventsListener.calendarListener.widgetId)).put(date.getKey(), date.getValue(DateData.class));
            }
        }

        Log.w("WIDGET MONTH", "widget - read dates from: " + eventsListener.calendarListener.startDate + " to " + eventsListener.calendarListener.endDate);

        // The user id is passed through replaceCommaWithDot before the note visibility checks.
        eventsListener.calendarListener.widgetMonth.drawWidget(eventsListener.calendarListener.context, eventsListener.calendarListener.manager, eventsListener.calendarListener.widgetId, AppPrefs.replaceCommaWithDot(eventsListener.calendarListener.calendar.getUserId()), eventsListener.calendarListener.calendarId);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        Log.w("WIDGET MONTH", "widget - dates read cancelled: " + error.getMessage(), error.toException());

        // Draw with whatever date data is present, as for an empty range.
        eventsListener.calendarListener.widgetMonth.drawWidget(eventsListener.calendarListener.context, eventsListener.calendarListener.manager, eventsListener.calendarListener.widgetId, AppPrefs.replaceCommaWithDot(eventsListener.calendarListener.calendar.getUserId()), eventsListener.calendarListener.calendarId);
    }

}
