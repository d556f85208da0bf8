/*
 * Handles a Firebase sign-in change for one week widget and picks the first step of its refresh. A
 * signed-in user with a stored calendar id starts a chain of single reads, beginning with the user
 * record, that ends in WidgetWeek.drawWidget. Otherwise the widget shows the signed-out panel or
 * the general error panel.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class WidgetAuthStateListener implements FirebaseAuth.AuthStateListener {

    /**
     * These fields carry one widget's context through the read chain, and WidgetUserValueListener
     * reads them back from this object.
     */
    final WidgetWeek widget;
    final String calendarId;
    final int widgetId;
    final Context context;
    final AppWidgetManager manager;

    WidgetAuthStateListener(WidgetWeek widget, String calendarId, int widgetId, Context context, AppWidgetManager manager) {
        this.widget = widget;
        this.calendarId = calendarId;
        this.widgetId = widgetId;
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser != null) {

            // A null calendar id means onUpdate found no id stored for this widget. Error type 1
            // is shown, and tapping it opens the configuration screen.
            if(calendarId != null){

                Log.w("WIDGET WEEK", "Connected to firebase from service - TRIGGERED BY CALENDAR ID = " + calendarId + " - widgetId = " + widgetId);

                AppPrefs.reloadRequired = true;


                // Check account exists
                WidgetWeek.database.userRecordRef(firebaseUser.getEmail())
                        .addListenerForSingleValueEvent(new WidgetUserValueListener(this));


            }else
            {
                widget.showErrorMessage(context, manager, widgetId, 1);

                Log.w("WIDGET WEEK", "Usuario no autenticado: ");
            }

        } else {
            // User is signed out

            widget.showErrorMessage(context, manager, widgetId, 0);

            Log.w("WIDGET WEEK", "Usuario no autenticado: ");

            // Only the signed-out branch clears this flag. The signed-in branch sets it before the
            // user read, and the missing-calendar branch leaves it as it was.
            AppPrefs.reloadRequired = false;
        }

    }

}
