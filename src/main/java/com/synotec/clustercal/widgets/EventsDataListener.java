/*
 * Fills the widget's event map from the calendar's events node as the third stage of the load
 * chain. It then queries the calendar's dates between the start and end date codes and hands them
 * to DatesDataListener.
 */
package com.synotec.clustercal.widgets;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import app.model.EventData;

class EventsDataListener implements ValueEventListener {

    final CalendarDataListener calendarListener;

    EventsDataListener(CalendarDataListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        for (DataSnapshot event : snapshot.getChildren()) {
            // The child keyed position is skipped, and records that do not map to EventData are
            // dropped.
            if (event.getKey() != null && !event.getKey().equals("position")){
                EventData eventData = event.getValue(EventData.class);
                // Events are keyed by their own event id, the id that date records list and
                // drawDayEvents looks up, not by the snapshot key.
                if (eventData != null) ((HashMap) WidgetMonth.eventsByWidget.get(calendarListener.widgetId)).put(eventData.getEventId(), eventData);
            }
        }

        Log.w("WIDGET MONTH", "widget - read events count: " + ((HashMap) WidgetMonth.eventsByWidget.get(calendarListener.widgetId)).size());

        final ValueEventListener dateListener = new DatesDataListener(this);
        // Keys are ordered and bounded as strings; startAt and endAt are both inclusive.
        WidgetMonth.database.datesRef(calendarListener.calendarId).orderByKey().startAt(String.valueOf(calendarListener.startDate)).endAt(String.valueOf(calendarListener.endDate)).addListenerForSingleValueEvent(dateListener);
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

}
