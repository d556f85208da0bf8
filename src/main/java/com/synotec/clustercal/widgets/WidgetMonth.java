/*
 * Runs a home-screen month widget. Each update rebuilds a widget's RemoteViews, wires its buttons
 * to broadcasts and activities, and starts an asynchronous chain: AuthStateHandler checks sign-in,
 * UserDataListener reads the user, and loadCalendar sets the month and date range. The calendar,
 * events and dates listeners then fill the static per-widget maps before drawWidget renders a
 * six-week grid or the notes list. All state lives in static SparseArrays keyed by widget id,
 * shared by every instance and by the listeners, so a widget's RemoteViews entry must exist before
 * any draw or error call. Month navigation arrives as broadcasts that move the widget's Calendar
 * and call onUpdate again.
 */
package com.synotec.clustercal.widgets;

import app.database.FirebaseRefs;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.PostData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.RecurrenceRule;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetMonth extends AppWidgetProvider {
    /**
     * Database reference helper taken once in the static block; the listeners reach it as
     * WidgetMonth.database.
     */
    static FirebaseRefs database;
    /**
     * Auth instance from the database helper; when it is null, updateWidget shows the no-user
     * panel instead of starting the load chain.
     */
    static FirebaseAuth auth;
    /**
     * Last user record read by UserDataListener; one value shared by all widgets.
     */
    public static User currentUser;

    /**
     * Per widget id, the Calendar whose month is shown. It is created on first update or
     * navigation and moved by the month broadcasts; with month sync on, several ids can hold the
     * same instance.
     */
    public static SparseArray calendars;
    /**
     * Per widget id, the CalendarData from CalendarDataListener, read for name, subscribers,
     * admins, notes list, holidays, birthdays and icon rules.
     */
    public static SparseArray calendarData;
    /**
     * Per widget id, a HashMap from event id to EventData, emptied in loadCalendar and filled by
     * EventsDataListener.
     */
    public static SparseArray eventsByWidget;
    /**
     * Per widget id, a HashMap from date key to DateData, emptied in loadCalendar and filled by
     * DatesDataListener; drawWidget looks cells up by the string form of their date code.
     */
    public static SparseArray datesByWidget;
    /**
     * Per widget id, the RemoteViews being built; updateWidget replaces it on each update, and
     * every later call edits and pushes this same object.
     */
    public static SparseArray remoteViewsByWidget;
    /**
     * View ids of the seven grid columns, filled left to right with one day cell per row.
     */
    static int[] dayColumnIds;
    /**
     * Header text views, in the same column order as the grid.
     */
    static int[] weekdayViewIds;
    /**
     * Calendar DAY_OF_WEEK value that opens each grid row (1 is Sunday, 7 is Saturday); drawWidget
     * reloads it from preferences before each draw.
     */
    static int firstDayOfWeek;
    /**
     * Day before firstDayOfWeek, wrapping 0 to 7; computed in setWeekdayHeaders.
     */
    static int lastDayOfWeek;


    /**
     * Class-load snapshot of the current date; onUpdate refreshes the derived year, month, day and
     * date code on every update.
     */
    static Calendar today = Calendar.getInstance();
    static int currentYear = today.get(Calendar.YEAR);
    static int currentMonth = today.get(Calendar.MONTH);
    static int todayDay = today.get(Calendar.DAY_OF_MONTH);
    /**
     * Combines year, zero-based month index and day as year*10000 + month*100 + day.
     */
    static int todayDateCode = currentYear * 10000 + currentMonth * 100 + todayDay;

    /**
     * Handler from the last updateWidget call on this provider instance.
     */
    FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Error codes passed to showError: NO_USER shows the sign-in panel that opens MainActivity,
     * and UNSUBSCRIBED shows the panel that opens the configuration screen.
     */
    final static int NO_USER = 0;
    final static int UNSUBSCRIBED = 1;


    static {
        weekdayViewIds = new int[] {
                ResourceIds.weekdayHeader1,
                ResourceIds.weekdayHeader2,
                ResourceIds.weekdayHeader3,
                ResourceIds.weekdayHeader4,
                ResourceIds.weekdayHeader5,
                ResourceIds.weekdayHeader6,
                ResourceIds.weekdayHeader7
        };

        dayColumnIds = new int[] {
                ResourceIds.dayColumn1, ResourceIds.dayColumn2, ResourceIds.dayColumn3, ResourceIds.dayColumn4, ResourceIds.dayColumn5, ResourceIds.dayColumn6, ResourceIds.dayColumn7
        };

        // Set up once per process, before any provider callback, so every listener can use
        // database and auth.
        database = FirebaseRefs.getInstance();
        auth = database.getAuth();
        currentUser = null;

        // Locale default used until drawWidget reads the first-day-of-week preference.
        firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        calendars = new SparseArray();
        calendarData = new SparseArray();
        eventsByWidget = new SparseArray();
        datesByWidget = new SparseArray();
        remoteViewsByWidget = new SparseArray();
    }

    /**
     * Per-cell flags: drawDayEvents resets both, drawEvent and markBirthday set them while a
     * cell's events are drawn, and drawDayEvents then adds the matching icons. Being static, they
     * hold the state of one cell at a time, so cells are drawn one after another.
     */
    static boolean hasVariablePeriodIcon = false;
    static boolean hasBirthdayIcon = false;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for(int appWidgetId: appWidgetIds){
            if (appWidgetId != -1){
                // Removes only the widget's Calendar entry; the other per-widget maps keep their
                // entries.
                calendars.delete(appWidgetId);
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as updates and deletions, to
        // onUpdate and onDeleted before the custom actions are checked.
        super.onReceive(context, intent);

        Bundle extras = intent.getExtras();
        // Zero means no widget id came with the intent; then only the update-all action below is
        // handled.
        int appWidgetId = 0;
        if (extras != null) appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

        // Refreshes every placed month widget, each keeping its own month.
        if (intent.getAction() != null && intent.getAction().equals("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidgetComponentName);
            if (appWidgetIds != null) onUpdate(context, appWidgetManager, appWidgetIds);
        }

        // The custom actions below need a widget id; intents without one stop after the update-all
        // check.
        if (intent.getAction() != null && appWidgetId != 0){

            // When this preference is on, a month change on one widget is copied to all month
            // widgets.
            boolean calendarsSyncEnabled = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_WIDGET_ALL_SAME_MONTH", false);

            // Plain refresh of this widget; with sync on, the others are pointed at this widget's
            // Calendar and refreshed too.
            if (intent.getAction().equals("com.synotec.clustercal.APPWIDGET_UPDATE_MONTH")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = {appWidgetId};

                if (calendarsSyncEnabled){
                    ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
                    int[] appWidgetIds2 = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidgetComponentName);
                    if (appWidgetIds2 != null){
                        // The same Calendar object is put under every id, so from then on moving
                        // the month on any of them moves all of them.
                        Calendar calendar = (Calendar) calendars.get(appWidgetId);
                        for (int id : appWidgetIds2){
                            if (id != appWidgetId) calendars.put(id, calendar);
                        }
                        appWidgetIds = appWidgetIds2;
                    }
                }
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
            // Jumps back to today's month by replacing the widget's Calendar with a fresh one.
            if (intent.getAction().equals("com.synotec.clustercal.APPWIDGET_CURRENT_MONTH")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                calendars.put(appWidgetId, Calendar.getInstance());
                int[] appWidgetIds = new int[]{appWidgetId};

                if (calendarsSyncEnabled){
                    ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
                    int[] appWidgetIds2 = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidgetComponentName);
                    if (appWidgetIds2 != null){
                        Calendar calendar = (Calendar) calendars.get(appWidgetId);
                        for (int id : appWidgetIds2){
                            if (id != appWidgetId) calendars.put(id, calendar);
                        }
                        appWidgetIds = appWidgetIds2;
                    }
                }
                onUpdate(context, appWidgetManager, appWidgetIds);
            }

            if (intent.getAction().equals("com.synotec.clustercal.APPWIDGET_PREVIOUS_MONTH")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Creates the Calendar if needed, then steps one month back; Calendar.add rolls
                // the year, so January goes to December of the year before.
                if (calendars.get(appWidgetId) == null) calendars.put(appWidgetId, Calendar.getInstance());
                ((Calendar) calendars.get(appWidgetId)).add(Calendar.MONTH, -1);
                int[] appWidgetIds = new int[]{appWidgetId};

                if (calendarsSyncEnabled){
                    ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
                    int[] appWidgetIds2 = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidgetComponentName);
                    if (appWidgetIds2 != null){
                        Calendar calendar = (Calendar) calendars.get(appWidgetId);
                        for (int id : appWidgetIds2){
                            if (id != appWidgetId) calendars.put(id, calendar);
                        }
                        appWidgetIds = appWidgetIds2;
                    }
                }
                onUpdate(context, appWidgetManager, appWidgetIds);
            }

            if (intent.getAction().equals("com.synotec.clustercal.APPWIDGET_NEXT_MONTH")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Same as the previous-month branch, one month forward.
                if (calendars.get(appWidgetId) == null) calendars.put(appWidgetId, Calendar.getInstance());
                ((Calendar) calendars.get(appWidgetId)).add(Calendar.MONTH, 1);
                int[] appWidgetIds = new int[]{appWidgetId};

                if (calendarsSyncEnabled){
                    ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
                    int[] appWidgetIds2 = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidgetComponentName);
                    if (appWidgetIds2 != null){
                        Calendar calendar = (Calendar) calendars.get(appWidgetId);
                        for (int id : appWidgetIds2){
                            if (id != appWidgetId) calendars.put(id, calendar);
                        }
                        appWidgetIds = appWidgetIds2;
                    }
                }
                onUpdate(context, appWidgetManager, appWidgetIds);
            }

            // Toggles between calendar and notes mode through the per-widget preference and
            // refreshes only this widget, with no month sync.
            if (intent.getAction().equals("com.synotec.clustercal.APPWIDGET_CHANGE_VIEW")) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (calendars.get(appWidgetId) == null) calendars.put(appWidgetId, Calendar.getInstance());
                if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowCalendarOrNotesKey(String.valueOf(appWidgetId)), false)) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowCalendarOrNotesKey(String.valueOf(appWidgetId)), false).apply();
                } else {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowCalendarOrNotesKey(String.valueOf(appWidgetId)), true).apply();
                }
                onUpdate(context, appWidgetManager, new int[]{appWidgetId});
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Refreshes today's fields so the today marker in drawWidget follows the current date on
        // widgets that stay placed for days.
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH);
        todayDay = now.get(Calendar.DAY_OF_MONTH);
        todayDateCode = currentYear * 10000 + currentMonth * 100 + todayDay;

        for (int widgetId : appWidgetIds) {
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
                // The stored calendar id may be null for a widget not yet configured;
                // AuthStateHandler then shows the unsubscribed panel.
                if (calendars.get(widgetId) == null) calendars.put(widgetId, Calendar.getInstance());
                String calendarId = AppPrefs.getDefaultPrefs().getString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + widgetId, null);
                updateWidget(context, appWidgetManager, widgetId, calendarId);
            }
        }
    }


    /**
     * Starts a fresh render for one widget. It makes new RemoteViews, starts the asynchronous data
     * load through the auth handler, wires every button and pushes this button-only state at once.
     * The data listeners later edit the same RemoteViews entry and push it again from drawWidget
     * or showError.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, String calendarId) {

        // Construct the RemoteViews object
        remoteViewsByWidget.put(widgetId, new RemoteViews(context.getPackageName(), LayoutIds.widgetMonthLayout));

        //noinspection ConstantConditions
        FirebaseDatabase.getInstance().goOnline();

        // Added then removed right away, so the handler is not left registered for later sign-in
        // changes.
        if (auth != null) {
            authStateListener = new AuthStateHandler(this, calendarId, context, appWidgetManager, widgetId);
            auth.addAuthStateListener(authStateListener);
            auth.removeAuthStateListener(authStateListener);
        } else {
            showError(context, appWidgetManager, widgetId, NO_USER);
            AppPrefs.reloadRequired = false;
        }


        // Click here for configure this widget
        Intent intent3 = new Intent(context, WidgetMonthConfigurationActivity.class);
        intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        int flag;
        // On Android 12 and later every PendingIntent must declare mutability; these click intents
        // need no fill-in, so they are immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The widget id as request code keeps each widget's PendingIntents apart, since intents
        // that differ only in extras would otherwise share one.
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, widgetId, intent3, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.configureButton, pendingIntent3);

        // Click here for go to current month
        ComponentName thisAppWidgetComponentName = new ComponentName(context, WidgetMonth.class);
        // Explicit component, so the broadcast reaches this provider, which handles it in
        // onReceive.
        Intent intent2 = new Intent("com.synotec.clustercal.APPWIDGET_CURRENT_MONTH");
        intent2.setComponent(thisAppWidgetComponentName);
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent pendingIntent2;

        pendingIntent2 = PendingIntent.getBroadcast(context, widgetId, intent2, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.currentMonthButton, pendingIntent2);

        // Click here for the next month
        PendingIntent pendingIntent4;
        ComponentName thisAppWidgetComponentName1 = new ComponentName(context, WidgetMonth.class);
        Intent intent4 = new Intent("com.synotec.clustercal.APPWIDGET_NEXT_MONTH");
        intent4.setComponent(thisAppWidgetComponentName1);
        intent4.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        pendingIntent4 = PendingIntent.getBroadcast(context, widgetId, intent4, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.nextMonthButton, pendingIntent4);

        // Click here for the previous month
        PendingIntent pendingIntent5;
        ComponentName thisAppWidgetComponentName2 = new ComponentName(context, WidgetMonth.class);

        Intent intent5 = new Intent("com.synotec.clustercal.APPWIDGET_PREVIOUS_MONTH");
        intent5.setComponent(thisAppWidgetComponentName2);
        intent5.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        pendingIntent5 = PendingIntent.getBroadcast(context, widgetId, intent5, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.previousMonthButton, pendingIntent5);

        // Click here for change the mode view (calendar<->notes)
        ComponentName thisAppWidgetComponentName4 = new ComponentName(context, WidgetMonth.class);
        Intent intent7 = new Intent("com.synotec.clustercal.APPWIDGET_CHANGE_VIEW");
        intent7.setComponent(thisAppWidgetComponentName4);
        intent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent pendingIntent7;

        pendingIntent7 = PendingIntent.getBroadcast(context, widgetId, intent7, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.changeViewButton, pendingIntent7);

        // Click here for open this Calendar in app
        Intent intent1 = new Intent(context, MainActivity.class);
        Bundle bundle1 = new Bundle();
        // Year and month are captured now, so the tap opens the month that was shown when this
        // update ran.
        bundle1.putInt("APPWIDGET_EXTRA_YEAR", ((Calendar) calendars.get(widgetId)).get(Calendar.YEAR));
        bundle1.putInt("APPWIDGET_EXTRA_MONTH", ((Calendar) calendars.get(widgetId)).get(Calendar.MONTH));
        bundle1.putString("APPWIDGET_EXTRA_CALENDAR_ID", calendarId);
        intent1.putExtras(bundle1);
        PendingIntent pendingIntent1;

        // A tap anywhere on the month grid opens MainActivity on that month and calendar.
        pendingIntent1 = PendingIntent.getActivity(context, widgetId, intent1, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.monthGridLayout, pendingIntent1);

        // Click here for open the Events List
        Intent intent6 = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        bundle.putInt("EXTRA_ITEM_CALENDAR_LIST_POSITION", -2);
        bundle.putString("APPWIDGET_EXTRA_CALENDAR_ID", calendarId);
        intent6.putExtras(bundle);
        PendingIntent pendingIntent6;

        // Fixed request code 200 is shared by all widgets; the data URI built from the extras keeps
        // each widget's PendingIntent separate.
        intent6.setData(Uri.parse(intent6.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent6 = PendingIntent.getActivity(context, 200, intent6, flag);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.eventsListButton, pendingIntent6);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetId, (RemoteViews) remoteViewsByWidget.get(widgetId));
    }


    /**
     * Writes seven weekday labels starting from firstDayOfWeek and colours the Saturday and Sunday
     * headers when weekend highlighting is on for the calendar.
     */
    public void setWeekdayHeaders (int widgetId, String calendarId){

        // Example: first day 2 (Monday) gives 1 (Sunday); first day 1 gives 0, wrapped to 7
        // (Saturday).
        lastDayOfWeek = firstDayOfWeek - 1; if (lastDayOfWeek == 0) lastDayOfWeek = 7;

        Locale locale = LocaleHelper.getLocale();
        Calendar calendar = Calendar.getInstance(locale);

        // Walks forward at most six days from today to a date whose weekday equals firstDayOfWeek;
        // only the weekday matters for the labels.
        if (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        boolean highlightWeekend = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.highlightWeekendsKey(calendarId), false);

        for (int i = 0; i < 7; i++) {
            // Labels are upper-cased, lose a trailing dot and are cut to three characters, so a
            // four-letter short name keeps its first three letters.
            String shortWeekDayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale).toUpperCase();
            if (shortWeekDayName.substring(shortWeekDayName.length()-1).equals(".")) shortWeekDayName = shortWeekDayName.substring(0, shortWeekDayName.length()-1);
            if (shortWeekDayName.length() > 3) shortWeekDayName = shortWeekDayName.substring(0, 3);

            // DAY_OF_WEEK 7 and 1 are Saturday and Sunday.
            if (highlightWeekend && (calendar.get(Calendar.DAY_OF_WEEK) == 7 || (calendar.get(Calendar.DAY_OF_WEEK) == 1))) {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setInt(weekdayViewIds[i], "setBackgroundColor", Color.parseColor("#F7977A"));
            } else {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setInt(weekdayViewIds[i], "setBackgroundColor", Color.parseColor("#DDDDDD"));
            }

            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(weekdayViewIds[i], shortWeekDayName);
            // Advances to the next weekday for the next header; seven steps cover one week.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }


    /**
     * Renders the loaded data into the widget's RemoteViews and pushes it. Calendar mode fills a
     * 6x7 grid starting on the week that holds the Calendar's date, which loadCalendar set to the
     * 1st; notes mode fills the list behind the notes list view. It needs the widget's
     * RemoteViews, Calendar, CalendarData, event map and date map to be present, and userEmail is
     * the user id already passed through replaceCommaWithDot.
     */
    final void drawWidget (Context context, AppWidgetManager appWidgetManager, int widgetId, String userEmail, String calendarId){

        Log.w("WIDGET MONTH", "start drawing widget");

        // Clear the list shown in notes mode
        if (WidgetListViewFactory.itemsByWidgetId.get(widgetId) == null) WidgetListViewFactory.itemsByWidgetId.put(widgetId, new ArrayList<>());
        ((List) WidgetListViewFactory.itemsByWidgetId.get(widgetId)).clear();

        // The notes list was emptied just above, so it holds items only when notes mode refills
        // it. A false or missing preference means calendar mode; the change-view broadcast flips
        // it and showError resets it.
        if (!AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowCalendarOrNotesKey(String.valueOf(widgetId)), false)) {

            // Calendar mode
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.calendarContainer, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.notesContainer, View.INVISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setImageViewResource(ResourceIds.changeViewIcon, DrawableIds.calendarModeIcon);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.changeViewText, context.getString(StringIds.calendarModeLabel));

            // The preference is stored as a string; the locale's first day is the default.
            firstDayOfWeek = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_FIRST_DAY_OF_WEEK", String.valueOf(Calendar.getInstance().getFirstDayOfWeek())));
            setWeekdayHeaders(widgetId, calendarId);

            // Saved so the Calendar can be set back after the grid loop, which moves it forward 42
            // days.
            int year = ((Calendar) calendars.get(widgetId)).get(Calendar.YEAR);
            int month = ((Calendar) calendars.get(widgetId)).get(Calendar.MONTH);
            int day = ((Calendar) calendars.get(widgetId)).get(Calendar.DAY_OF_MONTH);

            // Move back to the first day of the week
            int dayOffset = ((Calendar) calendars.get(widgetId)).get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
            // Days to step back so the first cell starts the week. Example: the 1st is a Wednesday
            // (4) with weeks starting Monday (2), so the offset is 2; starting Saturday (7) gives
            // 4-7 = -3, plus 7 = 4.
            if (dayOffset < 0) dayOffset += 7;
            ((Calendar) calendars.get(widgetId)).add(Calendar.DAY_OF_MONTH, -dayOffset);

            ((RemoteViews) remoteViewsByWidget.get(widgetId)).removeAllViews(ResourceIds.weekNumberColumn);
            // Old cells and week numbers are removed first, since addView appends to whatever the
            // columns already hold.
            for (int column = 0; column < 7; column++) {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).removeAllViews(dayColumnIds[column]);
            }

            // Cell and note settings are read once per draw; text sizes and colours are stored as
            // decimal strings and parsed here.
            int dayTextSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE", String.valueOf(14)));
            boolean showNotes = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnDayCellKey(calendarId), true);
            boolean onlyImportantNotes = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnlyImportantKey(calendarId), false);
            int notesTextSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(calendarId), "10"));
            int notesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(calendarId), String.valueOf(Color.parseColor("#000000"))));
            int notesBackgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(calendarId), String.valueOf(Color.parseColor("#ccFFFFFF"))));

            // Six rows of seven cells always cover the month: the 1st sits at most six cells in,
            // so even a 31-day month ends by cell 37 of 42.
            for (int row = 0; row < 6; row++) {
                for (int column = 0; column < 7; column++) {

                    // Alarm states for this cell, keyed by event id or by ALARMS_ON_NOTES, with 1
                    // for active and 2 for silenced; filled from notes here and from events in
                    // drawDayEvents.
                    HashMap<String, Integer> dayAlarms = new HashMap<>();

                    // Week number at the start of each row
                    if (column == 0 && AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowWeekNumberKey(widgetId), false)) {
                        // Each enabled row gets one week-number view, showing the week of the
                        // row's first cell.
                        RemoteViews weekNumberView = new RemoteViews(context.getPackageName(), LayoutIds.widgetMonthWeekNumberLayout);
                        weekNumberView.setTextViewText(ResourceIds.weekNumberText, String.valueOf(((Calendar) calendars.get(widgetId)).get(Calendar.WEEK_OF_YEAR)));
                        ((RemoteViews) remoteViewsByWidget.get(widgetId)).addView(ResourceIds.weekNumberColumn, weekNumberView);
                    }

                    // Date codes link the grid with the loaded data: the string form is the key
                    // into the date map, and the number is compared with the reminder thresholds.
                    int dateCode = ClusterUtils.toDateCode((Calendar) calendars.get(widgetId));
                    DateData dateData = (DateData) ((HashMap) datesByWidget.get(widgetId)).get(String.valueOf(dateCode));

                    RemoteViews dayView = new RemoteViews(context.getPackageName(), LayoutIds.widgetMonthDayLayout);
                    // Cells outside the shown month are dimmed, and this flag also picks full or
                    // faded event colours in drawDayEvents.
                    boolean isCurrentMonth = ((Calendar) calendars.get(widgetId)).get(Calendar.MONTH) == month;

                    dayView.setFloat(ResourceIds.dayNumberText, "setTextSize", dayTextSize);
                    dayView.setTextViewText(ResourceIds.dayNumberText, String.valueOf(((Calendar) calendars.get(widgetId)).get(Calendar.DAY_OF_MONTH)));

                    if (!isCurrentMonth) {
                        // Black at alpha 150 of 255, so day numbers of other-month cells show
                        // faded.
                        int color = Color.argb(150, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                        dayView.setTextColor(ResourceIds.dayNumberText, color);
                    }

                    if (dateData != null) {
                        HashMap notes = dateData.getNotes();
                        if (notes != null && !notes.isEmpty() && showNotes) {
                            // Works on a copy, so removing the position entry leaves the cached
                            // DateData untouched.
                            HashMap notesCopy = new HashMap<>(notes);
                            // The position entry is an ordered list of note ids; without it no
                            // note is shown for the day.
                            ArrayList positions = (ArrayList) notesCopy.remove("position");
                            if (positions != null) {
                                String notesText = "";
                                int audioCount = 0;
                                int photoCount = 0;
                                int visibleNotesCount = 0;

                                for (Object position : positions) {
                                    String noteId = (String) position;
                                    // Only ids whose entry is a plain HashMap are turned into a
                                    // Note through Gson; other entries are skipped.
                                    if (notesCopy.get(noteId) != null && notesCopy.get(noteId).getClass().equals(HashMap.class)) {
                                        HashMap noteMap = (HashMap) notesCopy.get(noteId);
                                        JsonElement noteJson = ClusterUtils.gson.toJsonTree(noteMap);
                                        Note note = ClusterUtils.gson.fromJson(noteJson, Note.class);

                                        // Visibility is judged per user and calendar;
                                        // visibleNotesCount counts every visible note, even ones
                                        // the important-only filter keeps out of the preview text.
                                        if (note.isNoteVisibleForUser(userEmail, (CalendarData) calendarData.get(widgetId))) {
                                            visibleNotesCount++;

                                            if (!onlyImportantNotes || note.isImportant()) {
                                                if (note.getNoteText() != null) {
                                                    // Non-empty note texts are joined with line breaks,
                                                    // and important notes get a marker character in
                                                    // front.
                                                    if (!notesText.equals("") && !note.getNoteText().isEmpty()) notesText = notesText + "\n";
                                                    if (!note.getNoteText().isEmpty()) {
                                                        if (note.isImportant()) notesText = notesText + ClusterUtils.codePointToString(11088);
                                                        notesText = notesText + note.getNoteText();
                                                    }
                                                    if (note.getExtras().size() > 0) {
                                                        for (String extra : note.getExtras()) {
                                                            // Attachments are counted by file extension: .jpg as
                                                            // photos, .3gp and .aac as audio; other extras are
                                                            // ignored.
                                                            if (extra.contains(".jpg")) {
                                                                photoCount++;
                                                            } else if (extra.contains(".3gp") || extra.contains(".aac")) {
                                                                audioCount++;
                                                            }
                                                        }
                                                    }
                                                }

                                                // The notes alarm state is decided once per cell, by
                                                // the first note that gets here with a reminder time
                                                // of at least five characters.
                                                if (dayAlarms.get("ALARMS_ON_NOTES") == null) {
                                                    CalendarData noteCalendar = (CalendarData) calendarData.get(widgetId);
                                                    String notificationTime = AppPrefs.getDefaultPrefs().getString(AppPrefs.notesRemindersKey(noteCalendar.getCalendarId()), AppPrefs.defaultZero);
                                                    if (notificationTime == null) notificationTime = AppPrefs.defaultZero;
                                                    // The stored reminder threshold is compared as a
                                                    // date code: cells on or before it mark the notes
                                                    // alarm silenced (2), later cells active (1). The
                                                    // "0" prefix keeps a digit string's value, so "123"
                                                    // parses as 123.
                                                    int notificationDateCode = Integer.parseInt("0" + notificationTime);

                                                    if (note.getReminderTimeString() != null && note.getReminderTimeString().length() >= 5) {
                                                        if (dateCode <= notificationDateCode) {
                                                            dayAlarms.put("ALARMS_ON_NOTES", 2);
                                                        } else {
                                                            dayAlarms.put("ALARMS_ON_NOTES", 1);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Counters for attached photos and audio recordings
                                String attachmentsText;
                                // Builds the photo count with its symbol, then a space and the
                                // audio count with its symbol when both kinds are present, and
                                // puts this line above the note texts.
                                if (photoCount > 0) {
                                    attachmentsText = photoCount + ClusterUtils.codePointToString(128247);
                                } else {
                                    attachmentsText = "";
                                }
                                if (!attachmentsText.equals("") && audioCount > 0) attachmentsText = attachmentsText + " ";
                                if (audioCount > 0) attachmentsText = attachmentsText + audioCount + ClusterUtils.codePointToString(127925);

                                if (!attachmentsText.equals("")) {
                                    if (!notesText.equals("")) {
                                        notesText = attachmentsText + "\n" + notesText;
                                    } else {
                                        notesText = attachmentsText;
                                    }
                                }

                                // The count badge shows visible notes even when the preview text
                                // is empty.
                                if (visibleNotesCount > 0) {
                                    dayView.setTextViewText(ResourceIds.notesCountText, String.valueOf(visibleNotesCount));
                                    dayView.setViewVisibility(ResourceIds.notesCountText, View.VISIBLE);

                                    if (!notesText.equals("")) {
                                        // The preview is capped at 75 characters plus "...", so a
                                        // 100-character text shows its first 75.
                                        if (notesText.length() > 75) notesText = notesText.substring(0, 75) + "...";
                                        dayView.setTextViewText(ResourceIds.notesPreviewText, notesText);
                                        dayView.setFloat(ResourceIds.notesPreviewText, "setTextSize", notesTextSize);
                                        dayView.setTextColor(ResourceIds.notesPreviewText, notesTextColor);
                                        dayView.setInt(ResourceIds.notesPreviewText, "setBackgroundColor", notesBackgroundColor);
                                        dayView.setViewVisibility(ResourceIds.notesPreviewText, View.VISIBLE);
                                    } else {
                                        dayView.setViewVisibility(ResourceIds.notesPreviewText, View.GONE);
                                    }
                                } else {
                                    dayView.setViewVisibility(ResourceIds.notesPreviewText, View.GONE);
                                    dayView.setViewVisibility(ResourceIds.notesCountText, View.GONE);
                                }
                            } else {
                                // Without a position list both note views are hidden.
                                dayView.setViewVisibility(ResourceIds.notesPreviewText, View.GONE);
                                dayView.setViewVisibility(ResourceIds.notesCountText, View.GONE);
                            }
                        } else {
                            dayView.setViewVisibility(ResourceIds.notesPreviewText, View.GONE);
                            dayView.setViewVisibility(ResourceIds.notesCountText, View.GONE);
                        }
                    }

                    // Mark today
                    if (((Calendar) calendars.get(widgetId)).get(Calendar.DAY_OF_MONTH) == todayDay && ((Calendar) calendars.get(widgetId)).get(Calendar.MONTH) == currentMonth
                            && ((Calendar) calendars.get(widgetId)).get(Calendar.YEAR) == currentYear) {
                        // A cell matching the refreshed today fields gets a red day number and the
                        // today marker.
                        dayView.setTextColor(ResourceIds.dayNumberText, Color.RED);
                        dayView.setViewVisibility(ResourceIds.todayMarker, View.VISIBLE);
                    }

                    // Passes calendarData as the calendars parameter of drawDayEvents and the
                    // current-month flag as its show parameter.
                    drawDayEvents(calendarData, eventsByWidget, widgetId, dayView, dateData, dateCode, isCurrentMonth, dayAlarms);
                    ((RemoteViews) remoteViewsByWidget.get(widgetId)).addView(dayColumnIds[column], dayView);
                    ((Calendar) calendars.get(widgetId)).add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            // A background of 0 is fully transparent; otherwise a fixed dark colour fills the
            // grid.
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetTransparencyKey(widgetId), false)) {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setInt(ResourceIds.monthGridLayout, "setBackgroundColor", 0);
            } else {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setInt(ResourceIds.monthGridLayout, "setBackgroundColor", Color.parseColor("#263238"));
            }

            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetShowNotesButtonKey(widgetId), false)) {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.changeViewButton, View.VISIBLE);
            } else {
                ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.changeViewButton, View.INVISIBLE);
            }

            ((Calendar) calendars.get(widgetId)).set(year, month, day);

            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.errorLayout, View.INVISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.monthHeaderLayout, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.monthGridLayout, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.configureButton, View.VISIBLE);

        } else {

            // Notes mode
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.calendarContainer, View.INVISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.notesContainer, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setImageViewResource(ResourceIds.changeViewIcon, DrawableIds.notesModeIcon);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.changeViewText, context.getString(StringIds.notesModeLabel));
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.configureButton, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.changeViewButton, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.errorLayout, View.INVISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.notesCalendarName, ((CalendarData) calendarData.get(widgetId)).getName());

            // An empty list leaves the list view showing its empty view.
            List<PostData> listItems = ((CalendarData) calendarData.get(widgetId)).getList();
            if (listItems.size() > 0) {
                for (PostData item : listItems) {
                    // Only items visible for everyone, for admins (if the user is one) or for this user
                    if (item.getVisibility() == null || item.getVisibility().isEmpty()
                            || (item.getVisibility().equals("ADMINS") && ((CalendarData) calendarData.get(widgetId)).getAdmins().contains(AppPrefs.replaceCommaWithDot(userEmail)))
                            || item.getVisibility().equals(AppPrefs.replaceCommaWithDot(userEmail))) {
                        ((List) WidgetListViewFactory.itemsByWidgetId.get(widgetId)).add(item);
                    }
                }
            }

            // Tells the list's factory to reload, so it picks up the items just put into
            // WidgetListViewFactory.itemsByWidgetId.
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, ResourceIds.notesListView);

            Intent intent = new Intent(context, WidgetListViewService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The data URI built from the extras makes each widget's service intent distinct,
            // since extras alone do not tell intents apart.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setRemoteAdapter(ResourceIds.notesListView, intent);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setEmptyView(ResourceIds.notesListView, ResourceIds.notesEmptyView);

            Intent templateIntent = new Intent(context, MainActivity.class);
            templateIntent.setData(Uri.parse(templateIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Request code 0 is used on every API level and the template stays mutable; list rows
            // fill in the template through their own fill-in intents.
            PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setPendingIntentTemplate(ResourceIds.notesListView, templatePendingIntent);
        }

        // Both modes end here, pushing the full RemoteViews for the widget.
        Log.w("WIDGET MONTH", "MANDA A ACTUALIZAR EL WIDGET AL APPWIDGET MANAGER, widgetId = " + widgetId + " - calendario = " + ((CalendarData) calendarData.get(widgetId)).getName());
        appWidgetManager.updateAppWidget(widgetId, (RemoteViews) remoteViewsByWidget.get(widgetId));
    }


    /**
     * Resets the widget's event and date maps, so no data of the previously shown month remains.
     * It moves the Calendar to the 1st, writes the month title and starts the calendar read that
     * leads through the events and dates reads to drawWidget. The dates range runs from 7 days
     * before the 1st to 43 days after it, covering the 42 grid cells, since the grid starts at
     * most 6 days before the 1st and ends 41 days after its start.
     */
    final void loadCalendar (Context context, AppWidgetManager appWidgetManager, int widgetId, User user, String calendarId){

        // Clear current list of events
        eventsByWidget.put(widgetId, new HashMap<>());
        // Clear current list of dates
        datesByWidget.put(widgetId, new HashMap<>());
        // first day of the month
        ((Calendar) calendars.get(widgetId)).set(Calendar.DAY_OF_MONTH, 1);

        // Update month-year header
        String monthAndYear = String.format(LocaleHelper.getLocale(), "%tB", calendars.get(widgetId)).toUpperCase() + " " + ((Calendar) calendars.get(widgetId)).get(Calendar.YEAR);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.monthTitle, monthAndYear);

        // Obtain the date and time for the information read
        Calendar calendar = Calendar.getInstance();
        // Copies the shown date into a separate Calendar, so stepping the range does not move the
        // widget's own Calendar.
        calendar.set(((Calendar) calendars.get(widgetId)).get(Calendar.YEAR), ((Calendar) calendars.get(widgetId)).get(Calendar.MONTH), ((Calendar) calendars.get(widgetId)).get(Calendar.DAY_OF_MONTH));

        // Example: from the 1st, minus 7 days gives startDate, and plus 50 more gives endDate, 43
        // days after the 1st.
        calendar.add(Calendar.DATE, -7); int startDate = ClusterUtils.toDateCode(calendar);
        calendar.add(Calendar.DATE, 50); final int endDate = ClusterUtils.toDateCode(calendar);

        // Holder that the calendar listener writes its failure text into.
        final String[] errorMessage = new String[]{null};

        final ValueEventListener calendarListener = new CalendarDataListener(this, widgetId, user, calendarId, startDate, endDate, context, appWidgetManager, errorMessage);
        // Asynchronous; this method returns before any data arrives.
        database.calendarRef(calendarId).addListenerForSingleValueEvent(calendarListener);
    }


    // Shows the error panel on the widget for the given error code
    final void showError(Context context, AppWidgetManager appWidgetManager, int widgetId, int message) {

        // Shows the error panel on the widget for the given error code; NO_USER and UNSUBSCRIBED
        // each set their own title, message and tap target.
        Log.w("WIDGET MONTH", "ERROR MESSAGE CODE = " + message);

        // Forces calendar mode in preferences, so the next draw and the error panel here both use
        // the calendar container.
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.widgetShowCalendarOrNotesKey(String.valueOf(widgetId)), false).apply();

        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.calendarContainer, View.VISIBLE);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.notesContainer, View.INVISIBLE);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setImageViewResource(ResourceIds.changeViewIcon, DrawableIds.calendarModeIcon);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.changeViewText, context.getString(StringIds.calendarModeLabel));

        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.monthHeaderLayout, View.INVISIBLE);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.monthGridLayout, View.INVISIBLE);
        ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.errorLayout, View.VISIBLE);


        // The panel's tap target is the way out here, since configure and change-view are both
        // hidden.
        if (message == NO_USER) {
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.errorTitle, context.getString(StringIds.noUserErrorTitle));
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.errorMessage, context.getString(StringIds.noUserErrorMessage));

            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.errorLayout, pendingIntent);

            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.configureButton, View.INVISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.changeViewButton, View.INVISIBLE);


        } else if (message == UNSUBSCRIBED) {
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.errorTitle, context.getString(StringIds.unsubscribedErrorTitle));
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setTextViewText(ResourceIds.errorMessage, context.getString(StringIds.unsubscribedErrorMessage));

            // The panel opens the configuration screen for this widget, and the configure button
            // stays visible.
            Intent intent = new Intent(context, WidgetMonthConfigurationActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setOnClickPendingIntent(ResourceIds.errorLayout, pendingIntent);

            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.configureButton, View.VISIBLE);
            ((RemoteViews) remoteViewsByWidget.get(widgetId)).setViewVisibility(ResourceIds.changeViewButton, View.INVISIBLE);
        }

        // Any other code still shows the error panel, keeping whatever title and message the
        // RemoteViews last held.
        appWidgetManager.updateAppWidget(widgetId, (RemoteViews) remoteViewsByWidget.get(widgetId));
    }


    /**
     * Fills one day cell's event slots, background, icons and alarm icon from its DateData. Up to
     * three event ids fill three slots in order, and a day with none gets the calendar's empty-day
     * style. The calendars parameter holds CalendarData per widget, not Calendar objects, and show
     * is true for cells of the shown month. eventAlarms arrives holding any notes alarm state and
     * is completed here.
     */
    public static void drawDayEvents(SparseArray calendars, SparseArray eventsByWidgetId, int widgetId, RemoteViews remoteViews, DateData dateData, int dateCode, boolean show, HashMap<String, Integer> eventAlarms) {

        // Alarm state values, also used by drawWidget for notes: 1 active, 2 silenced.
        Integer activeAlarm = 1;
        Integer silencedAlarm = 2;

        hasVariablePeriodIcon = false;
        hasBirthdayIcon = false;

        // drawEvent reads the date code back from dateData for the birthday check.
        if (dateData != null) dateData.setDateCode(dateCode);

        // More than three events shows the overflow indicator; only the first three get slots.
        // Example: five events fill slots 1 to 3 with events 0 to 2 and set the indicator.
        if (dateData != null && !dateData.getEvents().isEmpty() && dateData.getEvents().size() > 3) remoteViews.setViewVisibility(ResourceIds.moreEventsIndicator, View.VISIBLE);
        // Slots 3 and 2 are made visible here; slot 1 is not, so its visibility comes from the day
        // layout.
        if (dateData != null && !dateData.getEvents().isEmpty() && dateData.getEvents().size() >= 3){
            String eventUUID = (String) dateData.getEvents().get(2);
            EventData eventData = (EventData) ((HashMap) eventsByWidgetId.get(widgetId)).get(eventUUID);
            drawEvent((CalendarData) calendars.get(widgetId), remoteViews, ResourceIds.eventSlot3, eventData, show, dateData);
            remoteViews.setViewVisibility(ResourceIds.eventSlot3, View.VISIBLE);
        }
        if (dateData != null && !dateData.getEvents().isEmpty() && dateData.getEvents().size() >= 2){
            String eventUUID = (String) dateData.getEvents().get(1);
            EventData eventData = (EventData) ((HashMap) eventsByWidgetId.get(widgetId)).get(eventUUID);
            drawEvent((CalendarData) calendars.get(widgetId), remoteViews, ResourceIds.eventSlot2, eventData, show, dateData);
            remoteViews.setViewVisibility(ResourceIds.eventSlot2, View.VISIBLE);
        }

        if (dateData != null && !dateData.getEvents().isEmpty() && dateData.getEvents().size() >= 1) {
            String eventUUID = (String) dateData.getEvents().get(0);
            EventData eventData = (EventData) ((HashMap) eventsByWidgetId.get(widgetId)).get(eventUUID);
            // An id missing from the event map reaches drawEvent as null and leaves the slot as
            // the layout has it.
            drawEvent((CalendarData) calendars.get(widgetId), remoteViews, ResourceIds.eventSlot1, eventData, show, dateData);
        }

        // Other-month empty days get a white wash at alpha 50 of 255 on the first slot before
        // drawEmptyDays styles it.
        if (!show && (dateData == null || dateData.getEvents().isEmpty())){
            int color = Color.argb(50, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
            remoteViews.setInt(ResourceIds.eventSlot1, "setBackgroundColor", color);
        }

        // Empty days use the calendar's empty-day text and colours, but only when the calendar
        // record is loaded.
        if ((dateData == null || dateData.getEvents().isEmpty()) && calendars.get(widgetId) != null) {
            drawEmptyDays(remoteViews, ResourceIds.eventSlot1, (CalendarData) calendars.get(widgetId), show, dateCode);
        }

        // Draw user icons (if the owner want to remark some date)
        if (dateData != null && dateData.getIcons() != null && !dateData.getIcons().isEmpty()) {

            Log.w("WIDGET MONTH", "Número de iconos en el CCDateContent = " + dateData.getIcons().size());
            // Icon keys are sorted so the icons appear in a fixed order.
            List<String> iconsKeysList = new ArrayList<>(dateData.getIcons().keySet());
            Collections.sort(iconsKeysList);
            for (String key : iconsKeysList){
                // Icons go into the cell's icon container in this order: user icons, recurring
                // icons, variable period, then birthday.
                RemoteViews iconView = new RemoteViews(ApplicationClass.a().getPackageName(), LayoutIds.widgetMonthIconLayout);
                iconView.setImageViewResource(ResourceIds.iconImage, IconAdapter.getIconResource(key));
                remoteViews.addView(ResourceIds.iconsContainer, iconView);
            }
        }

        // Draw recurring icons that match this date
        if (calendars.get(widgetId) != null){

            if (((CalendarData) calendars.get(widgetId)).getRecursiveIconsMap() != null &&
                    ((CalendarData) calendars.get(widgetId)).getRecursiveIconsMap().size()>0){

                Set<String> set = ((CalendarData) calendars.get(widgetId)).getRecursiveIconsMap().keySet();
                for (String key: set){
                    RecurrenceRule recurrenceRule = (RecurrenceRule) ((CalendarData) calendars.get(widgetId)).getRecursiveIconsMap().get(key);

                    // Each recurrence rule adds its icon when this date repeats its master date
                    // under its pattern.
                    if (ClusterUtils.isDateRepeatMatch(dateCode, recurrenceRule.getMasterDateCode(), recurrenceRule.getRepetitionPattern())){
                        RemoteViews iconView = new RemoteViews(ApplicationClass.a().getPackageName(), LayoutIds.widgetMonthIconLayout);
                        iconView.setImageViewResource(ResourceIds.iconImage, IconAdapter.getIconResource(recurrenceRule.getIcon()));
                        remoteViews.addView(ResourceIds.iconsContainer, iconView);
                    }
                }
            }
        }

        // Draw variable period icon (if one day has one event the variable period)
        if (hasVariablePeriodIcon){
            // At most one variable-period icon is added, however many events on the day set the
            // flag.
            RemoteViews iconView = new RemoteViews(ApplicationClass.a().getPackageName(), LayoutIds.widgetMonthIconLayout);
            iconView.setImageViewResource(ResourceIds.iconImage, DrawableIds.variablePeriodIcon);
            remoteViews.addView(ResourceIds.iconsContainer, iconView);
        }

        if (hasBirthdayIcon){
            RemoteViews iconView = new RemoteViews(ApplicationClass.a().getPackageName(), LayoutIds.widgetMonthIconLayout);
            iconView.setImageViewResource(ResourceIds.iconImage, DrawableIds.birthdayIcon);
            remoteViews.addView(ResourceIds.iconsContainer, iconView);
        }

        // Drops the first four characters of the date code, so holidays can also be keyed by a
        // yearless value that recurs every year.
        String dateMonthDay = String.valueOf(dateCode).substring(4);

        // A holiday entry under either the full date code or the yearless part marks the day,
        // unless that entry's text contains /#OFF#/.
        if (calendars.get(widgetId) != null && ((CalendarData) calendars.get(widgetId)).getHolidaysMap() != null &&
                ((((CalendarData) calendars.get(widgetId)).getHolidaysMap().get(String.valueOf(dateCode)) != null && (!((CalendarData) calendars.get(widgetId)).getHolidaysMap().get(String.valueOf(dateCode)).contains("/#OFF#/"))) ||
                        (((CalendarData) calendars.get(widgetId)).getHolidaysMap().get(String.valueOf(dateMonthDay)) != null && (!((CalendarData) calendars.get(widgetId)).getHolidaysMap().get(String.valueOf(dateMonthDay)).contains("/#OFF#/"))))){

            remoteViews.setInt(ResourceIds.dayFrame, "setBackgroundResource", DrawableIds.holidayBackground);
        } else {
            remoteViews.setInt(ResourceIds.dayFrame, "setBackgroundResource", DrawableIds.dayBackground);
        }

        // DRAW OR NOT THE ICON FOR ALARMS
        if (dateData != null && dateData.getEvents() != null && !dateData.getEvents().isEmpty()){

            // Threshold date code from preferences: events with alarms on days after it count as
            // active, on or before it as silenced.
            String userDefaultAlarms = AppPrefs.getDefaultPrefs().getString(AppPrefs.eventsAlarmsKey(((CalendarData) calendars.get(widgetId)).getCalendarId()), AppPrefs.defaultZero);
            if (userDefaultAlarms == null) userDefaultAlarms = AppPrefs.defaultZero;

            for (String eventUUID : dateData.getEvents()) {

                // Event ids missing from the event map are skipped for alarm purposes.
                EventData eventData = ((EventData) ((HashMap) eventsByWidgetId.get(widgetId)).get(eventUUID));

                // An event already marked silenced (2) keeps that state; any other event is set
                // from the threshold.
                if (eventData != null && eventData.getAlarms() != null && eventData.getAlarms().size() > 0 &&
                        (eventAlarms.get(eventUUID) == null || eventAlarms.get(eventUUID).intValue() != 2)) {

                    if (dateCode > Integer.parseInt("0" + userDefaultAlarms)){
                        eventAlarms.put(eventUUID, activeAlarm);
                    } else {
                        eventAlarms.put(eventUUID, silencedAlarm);
                    }
                }

                // An event can silence the others it lists: each listed event that has alarms and
                // falls on this day is forced to 2, whatever order the loop reaches them in.
                if (eventData != null && eventData.getSilencedEventsAlarmsComponent() != null &&
                        eventData.getSilencedEventsAlarmsComponent().size() > 0){

                    for (String silencedEventUUID : eventData.getSilencedEventsAlarmsComponent()){
                        EventData silencedEventData = ((EventData) ((HashMap) eventsByWidgetId.get(widgetId)).get(silencedEventUUID));

                        if (silencedEventData != null && silencedEventData.getAlarms() != null && silencedEventData.getAlarms().size() > 0){

                            if (dateData.getEvents().contains(silencedEventUUID)) {
                                eventAlarms.put(silencedEventUUID, silencedAlarm);
                            }
                        }
                    }
                }
            }
        }

        // Active wins over silenced: one active entry among several silenced ones still shows the
        // active icon.
        if (eventAlarms.containsValue(activeAlarm)){
            remoteViews.setImageViewResource(ResourceIds.alarmIcon, DrawableIds.activeAlarmIcon);
            remoteViews.setViewVisibility(ResourceIds.alarmIcon, View.VISIBLE);

        } else if (eventAlarms.containsValue(silencedAlarm)){
            remoteViews.setImageViewResource(ResourceIds.alarmIcon, DrawableIds.silencedAlarmIcon);
            remoteViews.setViewVisibility(ResourceIds.alarmIcon, View.VISIBLE);

        } else {
            remoteViews.setViewVisibility(ResourceIds.alarmIcon, View.GONE);
        }
    }


    /**
     * Styles one event slot: background and text colour, text and size. isTransparencyOff is the
     * current-month flag, so shown-month cells use the event's colours as stored and other cells
     * use the picked calendar's transparency.
     */
    public static void drawEvent(CalendarData calendarData, RemoteViews remoteViews, int viewId, EventData eventData, boolean isTransparencyOff, DateData dateData) {
        if (eventData!= null) {
            int textColor = eventData.getTextColor();
            if (isTransparencyOff){
                remoteViews.setInt(viewId, "setBackgroundColor", eventData.getBackgroundColor());
            } else {
                // Example: an alpha setting of 0.5 gives 0.75, so colours get alpha (int)(0.75 ×
                // 255) = 191; with no picked calendar or alpha, the 0.25 default gives 63; a
                // setting of "0" hides the cell content.
                float transparency = 0.25f;
                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null) transparency = 0.25f + Float.parseFloat(AppPrefs.pickedCalendar.getAlpha());
                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null && AppPrefs.pickedCalendar.getAlpha().equals("0")) transparency = 0.0f;

                if (transparency != 0.0f){
                    int newAlphaValue = (int) (transparency * 255);
                    remoteViews.setInt(viewId, "setBackgroundColor", Color.argb(newAlphaValue, Color.red(eventData.getBackgroundColor()), Color.green(eventData.getBackgroundColor()), Color.blue(eventData.getBackgroundColor())));
                    textColor = Color.argb(newAlphaValue, Color.red(eventData.getTextColor()), Color.green(eventData.getTextColor()), Color.blue(eventData.getTextColor()));
                } else {
                    // With transparency 0 the whole cell content is hidden, not just this slot.
                    remoteViews.setViewVisibility(ResourceIds.dayCellContent, View.INVISIBLE);
                }
            }

            int textSize = eventData.getTextSize();

            // Variable text from the day's SalaryTimeSettings for this event replaces the short
            // title, underlined, when the event allows it and the text is not empty.
            if (eventData.isVariableText() && dateData.getEventExtraData().get(eventData.getEventId()) != null && ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText() != null && !((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText().isEmpty()){
                SpannableString spanString = new SpannableString(((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText());
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                remoteViews.setTextViewText(viewId, spanString);

                // A non-zero variable text size overrides the event's own size.
                if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null && ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize() != 0) {
                    textSize = ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize();
                }

            } else {
                remoteViews.setTextViewText(viewId, eventData.getShortTitle());
            }

            // Sets the shared flag; drawDayEvents adds the variable-period icon after all slots
            // are drawn.
            if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null && ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).isVariablePeriod1()){
                hasVariablePeriodIcon = true;
            }

            // The birthday check runs for every event drawn, using the date code set on dateData
            // in drawDayEvents.
            markBirthday(calendarData, dateData.getDateCode());

            remoteViews.setTextColor(viewId, textColor);
            // The size goes through TextView's one-argument setTextSize, so it is read as scaled
            // pixels.
            remoteViews.setFloat(viewId, "setTextSize", textSize);
        }
    }

    /**
     * Styles a day without events with the calendar's empty-day text, colours and size, under the
     * same transparency rules as drawEvent; for other-month cells a transparency of 0 hides the
     * cell content instead.
     */
    public static void drawEmptyDays(RemoteViews remoteViews, int viewId, CalendarData calendarData, boolean isTransparencyOff, int dateCode) {
        if (calendarData != null) {
            float transparency = 0.25f;
            if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null) transparency = 0.25f + Float.parseFloat(AppPrefs.pickedCalendar.getAlpha());
            if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAlpha() != null && AppPrefs.pickedCalendar.getAlpha().equals("0")) transparency = 0.0f;

            // Hides only when the cell is outside the shown month and the transparency is 0.
            if (!isTransparencyOff && !(transparency > 0.0f)) {
                remoteViews.setViewVisibility(ResourceIds.dayCellContent, View.INVISIBLE);
            } else {
                int textColor = calendarData.getEmptyDaysTextColor();

                if (isTransparencyOff){
                    remoteViews.setInt(viewId, "setBackgroundColor", calendarData.getEmptyDaysColor());
                } else{
                    int newAlphaValue = (int) (transparency * 255);
                    remoteViews.setInt(viewId, "setBackgroundColor", Color.argb(newAlphaValue, Color.red(calendarData.getEmptyDaysColor()), Color.green(calendarData.getEmptyDaysColor()), Color.blue(calendarData.getEmptyDaysColor())));
                    textColor = Color.argb(newAlphaValue, Color.red(calendarData.getEmptyDaysTextColor()), Color.green(calendarData.getEmptyDaysTextColor()), Color.blue(calendarData.getEmptyDaysTextColor()));
                }

                int textSize = calendarData.getEmptyDaysTextSize();
                remoteViews.setTextViewText(viewId, calendarData.getEmptyDaysText());
                remoteViews.setTextColor(viewId, textColor);
                remoteViews.setFloat(viewId, "setTextSize", textSize);

                // Empty days can still get the birthday icon.
                markBirthday(calendarData, dateCode);
            }
        }
    }


    /**
     * Sets hasBirthdayIcon when any birthday entry matches the date, ignoring the year. Each
     * entry's month-day part is its text from the fifth character up to the /#BIRTHDATE#/ marker,
     * compared with the date code minus its first four characters.
     */
    private static void markBirthday(CalendarData calendarData, int dateCode) {

        // Birthday icons are on unless turned off for this calendar.
        if (calendarData != null && AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showBirthdayIconsKey(calendarData.getCalendarId()), true)){
            for (String birthdayString : calendarData.getBirthdaysList()){
                String birthMonthDay = birthdayString.substring(4, birthdayString.indexOf("/#BIRTHDATE#/"));
                // A date code of 0 never matches, and the loop stops at the first match.
                if (dateCode != 0 && birthMonthDay.equals(String.valueOf(dateCode).substring(4))) {
                    hasBirthdayIcon = true;
                    break;
                }
            }
        }
    }

}
