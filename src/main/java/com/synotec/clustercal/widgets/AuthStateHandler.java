/*
 * Reacts to the sign-in state for one widget and starts its load chain. With a signed-in user and
 * a stored calendar id, it flags a reload and reads the user record keyed by the account email
 * through UserDataListener. Otherwise it puts the matching error panel on the widget.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ValueEventListener;

class AuthStateHandler implements FirebaseAuth.AuthStateListener {

    final WidgetMonth widgetMonth;
    final String calendarId;
    final Context context;
    final AppWidgetManager manager;
    final int widgetId;

    AuthStateHandler(WidgetMonth widgetMonth, String calendarId, Context context, AppWidgetManager manager, int widgetId) {
        this.widgetMonth = widgetMonth;
        this.calendarId = calendarId;
        this.context = context;
        this.manager = manager;
        this.widgetId = widgetId;
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            if (calendarId != null) {
                // Set only on the path that goes on to load data; the no-user branch clears it.
                AppPrefs.reloadRequired = true;

                final ValueEventListener userListener = new UserDataListener(this);
                WidgetMonth.database.userRecordRef(firebaseUser.getEmail()).addListenerForSingleValueEvent(userListener);

            } else {
                // A signed-in user with no stored calendar id for this widget gets the
                // unsubscribed panel, which links to the configuration screen.
                widgetMonth.showError(context, manager, widgetId, WidgetMonth.UNSUBSCRIBED);
            }

        } else {
            widgetMonth.showError(context, manager, widgetId, WidgetMonth.NO_USER);
            AppPrefs.reloadRequired = false;
        }
    }
}
