/*
 * Reads the signed-in user's record, stores it in the shared WidgetMonth.currentUser and starts
 * loadCalendar for the widget. If the record is missing or does not map to a User, the chain stops
 * here and the widget keeps the views pushed by updateWidget.
 */
package com.synotec.clustercal.widgets;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.User;

class UserDataListener implements ValueEventListener {

    final AuthStateHandler handler;

    UserDataListener(AuthStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()) {
            WidgetMonth.currentUser = snapshot.getValue(User.class);
            if (WidgetMonth.currentUser != null) {
                // Users without a stored id take the key of their record
                if (WidgetMonth.currentUser.getUserId() == null || WidgetMonth.currentUser.getUserId().isEmpty()) {
                    WidgetMonth.currentUser.setUserId(snapshot.getKey());
                }

                handler.widgetMonth.loadCalendar(handler.context, handler.manager, handler.widgetId, WidgetMonth.currentUser, handler.calendarId);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

}
