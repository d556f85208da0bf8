/*
 * Lets the user pick a calendar and display options for a month widget before it is placed.
 * onCreate first restores most checkbox states from preferences. It then checks the signed-in
 * Firebase user, reads that user's profile, and issues one read per subscribed calendar. A shared
 * counter waits for every read to answer before showCalendarConfiguration fills the spinner from
 * the calendars list. Saving writes the options under keys built from the widget id, sets
 * RESULT_OK, sends WidgetMonth an update broadcast and finishes. The paths with no user or no
 * loaded calendar end the same way, except that nothing is written.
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

public class WidgetMonthConfigurationActivity extends AppCompatActivity {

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
     * Filled by the calendar read callbacks in the order the reads answer, not in subscription
     * order. The spinner adapter is built over this same list, so spinner position i is
     * calendars.get(i) when saving.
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

        // Get the widget Id from the intent extra
        Bundle extras  = getIntent().getExtras();
        if (extras != null)
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        Log.w(logTag, "widgetId ON CONFIGURATION = " + widgetId);

        // Setup the return intent
        resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_CANCELED stays in place until saving or an early-exit path replaces it. Leaving
        // by back or by the first button therefore tells the host the widget was not configured.
        setResult(RESULT_CANCELED);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        // The same-month flag is one global key, while the other three boxes read keys built from
        // this widget id. checkBox3 is restored later, once the calendars are shown.
        boolean preferenceAllWidgetsSameMonth = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_WIDGET_ALL_SAME_MONTH", false);
        boolean preferenceShowMonthButtons = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowNotesButtonKey(widgetId), false);
        boolean preferenceShowYearButtons = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetTransparencyKey(widgetId), false);
        boolean preferenceLongPressToAddEvent = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowWeekNumberKey(widgetId), false);

        binding.checkBox1.setChecked(preferenceAllWidgetsSameMonth);
        binding.checkBox2.setChecked(preferenceShowMonthButtons);
        binding.checkBox4.setChecked(preferenceShowYearButtons);
        binding.checkBox5.setChecked(preferenceLongPressToAddEvent);

        // Firebase
        repository = FirebaseRefs.getInstance();
        auth = repository.getAuth();

        // Brings the database connection online before the profile and calendar reads below.
        FirebaseDatabase.getInstance().goOnline();

        Log.w(logTag, "connect with firebase");

        if (auth != null) {

            FirebaseAuth.AuthStateListener authListener = new FirebaseAuth.AuthStateListener() {

                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    // With a signed-in user, the profile is read from the node found by the user's
                    // email. Without one, the else branch ends the flow at once with RESULT_OK and
                    // an update broadcast, so the widget is placed with no calendar chosen.
                    if (user != null) {

                        Log.w(logTag, "Connected to firebase from widget configuration activity");
                        AppPrefs.reloadRequired = true;

                        // Read the value
                        repository.getUserReference(user.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                // A missing profile node, or a failed profile read whose
                                // onCancelled does nothing, leaves calendars empty. The spinner is
                                // then never filled and the save button does nothing.
                                if (snapshot.exists()) {

                                    userProfile = snapshot.getValue(User.class);

                                    // An empty subscription list is stored as no list at all.
                                    if (userProfile != null && userProfile.getSubscribedCalendars() == null)
                                        userProfile.setSubscribedCalendars(new ArrayList<>());

                                    if (userProfile != null && userProfile.getSubscribedCalendars() != null) {

                                        // Ensure the profile has a userId
                                        if (userProfile.getUserId() == null || userProfile.getUserId().isEmpty())
                                            userProfile.setUserId(snapshot.getKey());

                                        // A one-element array lets the anonymous listeners below
                                        // share a mutable counter, since captured locals must be
                                        // effectively final.
                                        final int[] calendarIteration = {0};

                                        // With no subscriptions the loop starts no read, so the
                                        // screen is built here. Because calendars is still empty,
                                        // showCalendarConfiguration takes its finish path.
                                        if (userProfile.getSubscribedCalendars().size() == 0)
                                            showCalendarConfiguration(userProfile);

                                        for (String ref : userProfile.getSubscribedCalendars()) {

                                            // Each single-value read answers once. For example,
                                            // with three subscriptions where one node is missing
                                            // and one read is cancelled, the counter reaches 3 on
                                            // the last answer and the spinner shows the one
                                            // calendar that loaded.
                                            repository.getCalendarReference(ref).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot calendarSnapshot) {

                                                    if (calendarSnapshot.exists()) {

                                                        CalendarData calendarData = calendarSnapshot.getValue(CalendarData.class);
                                                        calendars.add(calendarData);

                                                    }

                                                    // The screen is built only once every read has
                                                    // answered. A read that reaches onCancelled is also
                                                    // counted. An empty subscription list starts no read
                                                    // and builds the screen directly.
                                                    calendarIteration[0]++;

                                                    if (calendarIteration[0] == userProfile.getSubscribedCalendars().size()) {

                                                        // Populate the calendar configuration list when all calendars are added
                                                        showCalendarConfiguration(userProfile);

                                                    }

                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {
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
                        Intent bgIntent = new Intent(WidgetMonthConfigurationActivity.this, WidgetMonth.class);
                        bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_MONTH");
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

                // getSelectedItemPosition returns -1 while the spinner has nothing selected, and
                // this check rules that out as well.
                if (calendars.size() > 0 && binding.spinner.getSelectedItemPosition() >= 0) {

                    // Saving is a no-op until the loaded calendars are shown in the spinner.
                    saveConfiguration(((CalendarData) calendars.get(binding.spinner.getSelectedItemPosition())).getCalendarId());

                }
            }
        });
    }

    /**
     * Runs once the calendar reads settle. With at least one loaded calendar, it fills the
     * spinner, reselects the calendar stored for this widget and restores checkBox3. With none, it
     * ends the flow as configured, returning RESULT_OK and asking WidgetMonth to update.
     */
    private void showCalendarConfiguration(User userProfile) {

        Log.w(logTag, "showCalendarConfigurationScreen: " + userProfile.getName());
        Log.w(logTag, "user subscribed calendars: " + userProfile.getSubscribedCalendars().size());
        Log.w(logTag, "calendars list size: " + calendars.size());

        // The count checked here is the number of calendars that loaded, not the subscription
        // count.
        if (calendars.size() > 0) {

            // Populate the adapter for the calendar configuration spinner
            CalendarListAdapter calendarConfigurationAdapter = new CalendarListAdapter(this.getApplicationContext(), calendars);

            binding.spinner.setAdapter(calendarConfigurationAdapter);

            // The key is the fixed prefix joined to the widget id, so widget 17 reads
            // APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID17. saveConfiguration writes the same key.
            String strCalendarId = AppPrefs.getDefaultPrefs().getString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + widgetId, null);

            if (strCalendarId != null) {

                // Select in the calendars spinner the actual stored calendar
                int index = 0;

                // A linear search by calendar id, whose index equals the spinner position because
                // the adapter wraps this list. When nothing matches, the spinner keeps its own
                // selection.
                for (Object object : calendars) {

                    CalendarData calData = (CalendarData) object;

                    if (calData.getCalendarId().equals(strCalendarId)) {

                        binding.spinner.setSelection(index);
                        break;
                    }

                    index++;
                }
            }

            // checkBox3 is only ever checked here, never cleared, so otherwise it keeps the
            // layout's state.
            boolean preferenceShowTodayMonthChange = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowCalendarNameKey(widgetId), false);

            if (preferenceShowTodayMonthChange)
                binding.checkBox3.setChecked(true);

        } else {

            Log.w(logTag, "NO SUSCRITO A NINGUN CALENDARIO");

            // Set the activity result
            setResult(RESULT_OK, resultIntent);

            // Send the broadcast for updating the widget
            Intent bgIntent = new Intent(WidgetMonthConfigurationActivity.this, WidgetMonth.class);
            bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_MONTH");
            bgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            sendBroadcast(bgIntent);

            finish();
        }
    }

    public void saveConfiguration(String calendarId) {

        // Each write uses its own editor. apply updates the in-memory preferences at once and
        // writes to disk later, so the broadcast below already sees the new values. The same-month
        // flag is global, so saving any month widget changes it for all of them.
        AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_WIDGET_ALL_SAME_MONTH", binding.checkBox1.isChecked()).apply();
        AppPrefs.getDefaultPrefs().edit().putString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + widgetId, calendarId).apply();
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowCalendarNameKey(widgetId), binding.checkBox3.isChecked()).apply();
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowNotesButtonKey(widgetId), binding.checkBox2.isChecked()).apply();
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetTransparencyKey(widgetId), binding.checkBox4.isChecked()).apply();
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowWeekNumberKey(widgetId), binding.checkBox5.isChecked()).apply();

        Log.w(logTag, "Before inserting on Desktop  -  widgetId = " + widgetId);
        Log.w(logTag, "Before inserting on Desktop  -  calendarId = " + calendarId);

        // Set the activity result
        setResult(RESULT_OK, resultIntent);

        // Send the broadcast for updating the widget
        Intent bgIntent = new Intent(WidgetMonthConfigurationActivity.this, WidgetMonth.class);
        bgIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_MONTH");
        bgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(bgIntent);

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
