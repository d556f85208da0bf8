/*
 * Handles the user-record read started by WidgetAuthStateListener. It stores the user in
 * WidgetWeek.currentUser and starts loadCalendarData for the widget. If the record is missing or
 * the read is cancelled, nothing further happens and the widget keeps its current views.
 */
package com.synotec.clustercal.widgets;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.User;

class WidgetUserValueListener implements ValueEventListener {

    final WidgetAuthStateListener authListener;

    WidgetUserValueListener(WidgetAuthStateListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if(snapshot.exists()){

            WidgetWeek.currentUser = snapshot.getValue(User.class);

            if(WidgetWeek.currentUser != null){

                // A record without a user id takes its database key instead, so the later
                // subscriber and note-visibility checks have an id to compare.
                if(WidgetWeek.currentUser.getUserId() == null || WidgetWeek.currentUser.getUserId().isEmpty()){
                    WidgetWeek.currentUser.setUserId(snapshot.getKey());
                }

                Log.w("WIDGET WEEK", "leyendo el usuario (" + WidgetWeek.currentUser.getName() + ") desde el widget: " + authListener.widgetId);

                authListener.widget.loadCalendarData(authListener.context, authListener.manager, authListener.widgetId, WidgetWeek.currentUser, authListener.calendarId);

            }

        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
