/*
 * Lets the user pick a calendar and two display options for a week widget before it is placed.
 * onCreate hides the two boxes this screen does not use. It then checks the signed-in Firebase
 * user, reads that user's profile, and issues one read per subscribed calendar. A shared counter
 * waits for every read to answer before showCalendarConfiguration fills the spinner and restores
 * checkBox3 and checkBox4. Saving writes the calendar id and both boxes under keys built from the
 * widget id, sets RESULT_OK, sends WidgetWeek an update broadcast and finishes. The paths with no
 * user or no loaded calendar end the same way without writing.
 */
package com.synotec.clustercal.widgets;

import app.binding.CardFormBinding;
import app.database.FirebaseRefs;
import app.model.CalendarData;
import app.model.User;
import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import adapter.CalendarListAdapter;

public class WidgetWeekConfigurationActivity extends AppCompatActivity {

    public CardFormBinding binding;
    public FirebaseRefs repository;
    View rootView;

    String logTag = "WidgetConfigAct";

    FirebaseAuth auth = null;
    User userProfile = null;
    private Intent resultIntent;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget id.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Filled by the calendar read callbacks in the order the reads answer. Spinner position i maps
     * to calendars.get(i) because the adapter wraps this list.
     */
    private final List calendars = new ArrayList();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.w(logTag, "onCreate()");

        // App state
        LocaleHelper.applyLocale(this);

        binding = CardFormBinding.inflate(getLayoutInflater());

        rootView = binding.getRoot();
        setContentView(rootView);

        setTitle("");

        // Only the spinner, checkBox3 and checkBox4 are used here, and saveConfiguration stores
        // just those.
        binding.checkBox1.setVisibility(View.GONE);
        binding.checkBox2.setVisibility(View.GONE);

        // Get the widget Id from the intent extra
        Bundle extras  = getIntent().getExtras();
        if (extras != null)
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        Log.w(logTag, "widgetId ON CONFIGURATION = " + widgetId);

        // Setup the return intent
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_CANCELED stays until saving or an early-exit path replaces it, so backing out or
        // pressing the first button tells the host the widget was not configured.
        setResult(RESULT_CANCELED);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        // Firebase
        repository = FirebaseRefs.getInstance();
        auth = repository.getAuth();

        // Brings the database connection online before the reads below.
        FirebaseDatabase.getInstance().goOnline();

        Log.w(logTag, "connect with firebase");

        if (auth != null) {

            FirebaseAuth.AuthStateListener authListener = new FirebaseAuth.AuthStateListener() {

                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    // Without a signed-in user, the else branch ends the flow at once with
                    // RESULT_OK and a WidgetWeek update broadcast, so the widget is placed with no
                    // calendar chosen.
                    if (user != null) {

                        Log.w(logTag, "Connected to firebase from widget configuration activity");
                        AppPrefs.reloadRequired = true;

                        // Read the value
                        repository.getUserReference(user.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                // A missing profile node, or a failed profile read whose
                                // onCancelled does nothing, leaves calendars empty. The spinner
                                // stays unfilled and the save button does nothing.
                                if (snapshot.exists()) {

                                    userProfile = snapshot.getValue(User.class);

                                    // An empty subscription list is stored as no list at all.
                                    if (userProfile != null && userProfile.getSubscribedCalendars() == null)
                                        userProfile.setSubscribedCalendars(new ArrayList<>());

                                    if (userProfile != null && userProfile.getSubscribedCalendars() != null) {

                                        // Ensure the profile has a userId
                                        if (userProfile.getUserId() == null || userProfile.getUserId().isEmpty())
                                            userProfile.setUserId(snapshot.getKey());

                                        // A one-element array gives the anonymous listeners a
                                        // mutable shared counter, since captured locals must be
                                        // effectively final.
                                        final int[] calendarIteration = {0};

                                        // No subscriptions means no reads start, so the screen is
                                        // built now. With calendars empty,
                                        // showCalendarConfiguration finishes the activity.
                                        if (userProfile.getSubscribedCalendars().size() == 0)
                                            showCalendarConfiguration(userProfile);

                                        for (String ref : userProfile.getSubscribedCalendars()) {

                                            // With two subscriptions where the first node exists
                                            // and the second read fails, both answers bump the
                                            // counter to 2. The screen is then built with one
                                            // calendar.
                                            repository.getCalendarReference(ref).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot calendarSnapshot) {

                                                    if (calendarSnapshot.exists()) {

                                                        CalendarData calendarData = calendarSnapshot.getValue(CalendarData.class);
                                                        calendars.add(calendarData);

                                                    }

                                                    // Missing calendars still count, as does a read
                                                    // ending in onCancelled.
                                                    calendarIteration[0]++;

                                                    if (calendarIteration[0] == userProfile.getSubscribedCalendars().size()) {

                                                        // Populate the calendar configuration list when all calendars are added
                                                        showCalendarConfiguration(userProfile);

                                                    }

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    Log.w(logTag, "Calendar read cancelled: " + databaseError.getMessage());
                                                    calendarIteration[0]++;

                                                    if (calendarIteration[0] == userProfile.getSubscribedCalendars().size())
                                                        showCalendarConfiguration(userProfile);
                                                }
                                            });

                                        }

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });

                    } else {

                        Log.w(logTag, "Usuario no autenticado: ");
                        AppPrefs.reloadRequired = false;

                        // Set the activity result
                        setResult(RESULT_OK, resultIntent);

                        // Send the broadcast for updating the widget
                        Intent bgIntent = new Intent(WidgetWeekConfigurationActivity.this, WidgetWeek.class);
                        bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_WEEK");
                        bgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        sendBroadcast(bgIntent);

                        finish();
                    }
                }
            };

            // Register and immediately remove the auth state listener
            auth.addAuthStateListener(authListener);
            auth.removeAuthStateListener(authListener);
        }

        binding.firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves with RESULT_CANCELED unless an earlier path already set RESULT_OK.
                finish();
            }
        });

        binding.secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A position of -1 means nothing is selected, and this check rules that out as
                // well as an empty list.
                if (calendars.size() > 0 && binding.spinner.getSelectedItemPosition() >= 0) {

                    saveConfiguration(((CalendarData) calendars.get(binding.spinner.getSelectedItemPosition())).getCalendarId());

                }
            }
        });
    }

    /**
     * Runs once the calendar reads settle. With loaded calendars, it fills the spinner, reselects
     * the stored calendar and restores both visible boxes. With none, it returns RESULT_OK, asks
     * WidgetWeek to update and finishes.
     */
    private void showCalendarConfiguration(User userProfile) {

        Log.w(logTag, "showCalendarConfigurationScreen: " + userProfile.getName());
        Log.w(logTag, "user subscribed calendars: " + userProfile.getSubscribedCalendars().size());
        Log.w(logTag, "calendars list size: " + calendars.size());

        if (calendars.size() > 0) {

            // Populate the adapter for the calendar configuration spinner
            CalendarListAdapter calendarConfigurationAdapter = new CalendarListAdapter(this.getApplicationContext(), calendars);

            binding.spinner.setAdapter(calendarConfigurationAdapter);

            // Reads the same prefix-plus-widget-id key that saveConfiguration writes, so widget 17
            // uses APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID17.
            String strCalendarId = AppPrefs.getDefaultPrefs().getString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + widgetId, null);

            if (strCalendarId != null) {

                // Select in the calendars spinner the actual stored calendar
                int index = 0;

                // The index found here is the spinner position, because the adapter wraps this
                // same list. Without a match, the spinner keeps its own selection.
                for (Object object : calendars) {

                    CalendarData calData = (CalendarData) object;

                    if (calData.getCalendarId().equals(strCalendarId)) {

                        binding.spinner.setSelection(index);
                        break;
                    }

                    index++;
                }
            }

            // Both visible boxes are restored here rather than in onCreate, so they show the
            // layout's state until the calendars arrive. Each is only ever checked, never cleared.
            boolean preferenceShowTodayWeekChange = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetWeekShowNameKey(widgetId), false);

            if (preferenceShowTodayWeekChange)
                binding.checkBox3.setChecked(true);

            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetTransparencyKey(widgetId), false))
                binding.checkBox4.setChecked(true);

        } else {

            Log.w(logTag, "NO SUSCRITO A NINGUN CALENDARIO");

            // Set the activity result
            setResult(RESULT_OK, resultIntent);

            // Send the broadcast for updating the widget
            Intent bgIntent = new Intent(WidgetWeekConfigurationActivity.this, WidgetWeek.class);
            bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_WEEK");
            bgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            sendBroadcast(bgIntent);

            finish();
        }
    }

    /**
     * checkBox3 (calendar name) and checkBox4 (transparent background) are stored under the keys
     * the week widget reads, as the month screen does for the same two boxes.
     */
    public void saveConfiguration(String calendarId) {

        // Each write uses its own editor. apply updates the in-memory preferences at once, so the
        // WidgetWeek broadcast below already sees them.
        AppPrefs.getDefaultPrefs().edit().putString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + widgetId, calendarId).apply();
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetWeekShowNameKey(widgetId), binding.checkBox3.isChecked()).apply();
        // The transparency key is the same one the month screen saves for its checkBox4.
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetTransparencyKey(widgetId), binding.checkBox4.isChecked()).apply();

        Log.w(logTag, "Before inserting on Desktop  -  widgetId = " + widgetId);
        Log.w(logTag, "Before inserting on Desktop  -  calendarId = " + calendarId);

        // Set the activity result
        setResult(RESULT_OK, resultIntent);

        // Send the broadcast for updating the widget
        Intent bgIntent = new Intent(WidgetWeekConfigurationActivity.this, WidgetWeek.class);
        bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_WEEK");
        bgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(bgIntent);

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
