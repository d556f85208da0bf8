/*
 * Third read of the refresh chain: it fills WidgetWeek.events for the widget from the calendar's
 * event list, then queries the date records of the seven-day window and hands off to
 * WidgetDatesValueListener.
 */
package com.synotec.clustercal.widgets;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.EventData;

class WidgetEventsValueListener implements ValueEventListener {

    final WidgetCalendarValueListener calendarListener;

    WidgetEventsValueListener(WidgetCalendarValueListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
            // The "position" child is not an event and is skipped, and children that read back as
            // null are skipped too. Events are keyed by event id, so a repeated id keeps the last
            // one read.
            if (!postSnapshot.getKey().equals("position")) {

                EventData eventData = postSnapshot.getValue(EventData.class);
                if (eventData != null) {
                    WidgetWeek.events.get(calendarListener.widgetId).put(eventData.getEventId(), eventData);
                }
            }
        }
        Log.w("WIDGET WEEK", "widget - read events count: " + WidgetWeek.events.get(calendarListener.widgetId).size());

        // startAt and endAt are both inclusive, so the first and the seventh day are both read.
        WidgetWeek.database.dateRef(calendarListener.calendarId)
                .orderByKey()
                .startAt(String.valueOf(calendarListener.startDateCode))
                .endAt(String.valueOf(calendarListener.endDateCode))
                .addListenerForSingleValueEvent(new WidgetDatesValueListener(this));
    }
}
