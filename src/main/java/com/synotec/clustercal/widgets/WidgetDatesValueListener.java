/*
 * Last read of the refresh chain: it copies the week's per-day date records into
 * WidgetWeek.dayNotes for the widget and then draws it. It holds only the events listener, and
 * takes the widget, context, ids and user from the calendar listener behind it.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.DateData;

class WidgetDatesValueListener implements ValueEventListener {

    final WidgetEventsValueListener eventsListener;

    WidgetDatesValueListener(WidgetEventsValueListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Each child key is a date code string inside the requested range. drawWidget looks a day
        // up by String.valueOf of its code, so the keys are stored unchanged. An empty result
        // still draws the week, with events only.
        if (snapshot.exists()) {
            for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                WidgetWeek.dayNotes.get(eventsListener.calendarListener.widgetId).put(postSnapshot.getKey(), postSnapshot.getValue(DateData.class));

            }
        }

        Log.w("WIDGET WEEK", "widget - read dates from: " + eventsListener.calendarListener.startDateCode + " to " + eventsListener.calendarListener.endDateCode);

        eventsListener.calendarListener.widget.drawWidget(eventsListener.calendarListener.context, eventsListener.calendarListener.manager, eventsListener.calendarListener.widgetId, AppPrefs.replaceCommaWithDot(eventsListener.calendarListener.user.getUserId()), eventsListener.calendarListener.calendarId);


    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Drawn as for a week with no entries, with events only.
        eventsListener.calendarListener.widget.drawWidget(eventsListener.calendarListener.context, eventsListener.calendarListener.manager, eventsListener.calendarListener.widgetId, AppPrefs.replaceCommaWithDot(eventsListener.calendarListener.user.getUserId()), eventsListener.calendarListener.calendarId);
    }

}
