/*
 * Home-screen week widget provider that draws seven day cells, starting from today, for one
 * calendar per widget. onUpdate, called directly or through the custom broadcasts in onReceive,
 * calls setupWidget. setupWidget builds fresh RemoteViews and starts an asynchronous chain of
 * single Firebase reads that ends in drawWidget on success or showErrorMessage on failure. All
 * per-widget state lives in static SparseArrays keyed by appWidgetId and shared with the listener
 * classes, so setupWidget must create the views and onUpdate must create the cursor Calendar
 * before any listener touches them.
 */
package com.synotec.clustercal.widgets;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import app.database.FirebaseRefs;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.User;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetWeek extends AppWidgetProvider {

    /**
     * These hold today's date as of class load. onUpdate overwrites year, month, today and
     * todayDate, so comparisons against today use the date of the last update.
     */
    static Calendar calendar = Calendar.getInstance();
    static int year = calendar.get(Calendar.YEAR);
    static int month = calendar.get(Calendar.MONTH);
    static int today = calendar.get(Calendar.DATE);
    static int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    static int firstDayIndex;
    /**
     * Packs year, zero-based month (0–11) and day into one int as year*10000 + month*100 + day.
     * Because a day is at most 31, below 100, the month and day parts never overlap.
     */
    static int todayDate = year * 10000 + month * 100 + today;

    /**
     * Seven header ids and seven cell container ids; index i is the column for the day i days
     * after the first drawn day.
     */
    static int[] dayHeaderIds = new int[]{ResourceIds.w_d_1,ResourceIds.w_d_2,ResourceIds.w_d_3,ResourceIds.w_d_4,ResourceIds.w_d_5,ResourceIds.w_d_6,ResourceIds.w_d_7};
    static int[] dayCellIds = new int[]{ResourceIds.w_l_1, ResourceIds.w_l_2, ResourceIds.w_l_3, ResourceIds.w_l_4, ResourceIds.w_l_5, ResourceIds.w_l_6, ResourceIds.w_l_7};

    static FirebaseRefs database = FirebaseRefs.getInstance();
    //DEFINE FIREBASE STUFF
    static FirebaseAuth auth = database.getAuth();
    FirebaseAuth.AuthStateListener authListener;
    public static User currentUser = null;

    /**
     * One cursor Calendar per widget. loadCalendarData sets it to today, and drawWidget advances
     * it one day per column and then puts it back.
     */
    public static SparseArray<Calendar> calendars = new SparseArray<>();
    public static SparseArray<CalendarData> calendarData = new SparseArray<>();
    /**
     * Per-widget data from the read chain. loadCalendarData replaces the events and dayNotes maps
     * at each load, so entries from an earlier window do not survive.
     */
    public static SparseArray<Map<String, EventData>> events = new SparseArray<>();
    public static SparseArray<Map<String, DateData>> dayNotes = new SparseArray<>();
    /**
     * The RemoteViews each widget is drawn into. setupWidget replaces it, and every later step
     * edits and re-sends this same object.
     */
    public static SparseArray<RemoteViews> widgetViews = new SparseArray<>();


    /**
     * Builds the seven day cells from the loaded events and date records and pushes the result. It
     * needs widgetViews, calendars, calendarData and dayNotes to hold entries for appWidgetId;
     * setupWidget, onUpdate and the read chain fill these first.
     */
    final void drawWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final String currentUserId, final String calendarId){

        Log.w("WIDGET WEEK", "start drawing widget");

        // The list view factory's item list for this widget is created on first use and emptied on
        // every draw.
        if(WidgetListViewFactory.itemsByWidgetId.get(appWidgetId) == null){
            WidgetListViewFactory.itemsByWidgetId.put(appWidgetId, new ArrayList<>());
        }

        ((List) WidgetListViewFactory.itemsByWidgetId.get(appWidgetId)).clear();

        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.week_layout, View.VISIBLE);
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.wclv, View.INVISIBLE);

        // The first-day preference is stored as a string. Its default is the locale's first day as
        // a Calendar constant, where Sunday is 1 and Saturday is 7.
        final String startingWeeday = AppPrefs.getDefaultPrefs().getString("PREFERENCES_FIRST_DAY_OF_WEEK", String.valueOf(Calendar.getInstance().getFirstDayOfWeek()));
        firstDayOfWeek = Integer.parseInt(startingWeeday);

        drawWeekHeader(appWidgetId, calendarId);

        // The cursor's date is saved here because the day loop moves it forward seven days. It is
        // restored after the loop so the next draw starts from the same day.
        final int currYear = calendars.get(appWidgetId).get(Calendar.YEAR);
        final int currMonth = calendars.get(appWidgetId).get(Calendar.MONTH);
        final int currDay = calendars.get(appWidgetId).get(Calendar.DATE);


        // Cells are appended with addView, so the containers are emptied first. Without this, each
        // redraw would add another seven cells.
        for(int i = 0; i < 7 ; i++) {
            widgetViews.get(appWidgetId).removeAllViews(dayCellIds[i]);
        }

        int cellTextDaySize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE", String.valueOf(14)));

        final boolean showNotes = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnDayCellKey(calendarId), true);
        final boolean showNotesOnlyImportant = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnlyImportantKey(calendarId), false);
        // Per-calendar note display settings. Sizes and colours are stored as strings holding the
        // integer value, and the colour defaults are Color ints parsed from hex strings.
        final int cellNotesTextSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(calendarId), "10"));
        final int cellNotesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(calendarId), String.valueOf(Color.parseColor("#000000"))));
        final int cellNotesBackgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(calendarId), String.valueOf(Color.parseColor("#ccFFFFFF"))));


        for(int i = 0; i < 7; i++){

            // Created fresh for each day, so an alarm marker never carries over into the next
            // cell.
            HashMap<String, Integer> alarmsOnDay = new HashMap<>();

            // The date code of the day being drawn; dayNotes keys are these same codes as strings.
            int fromCalendarDate = ClusterUtils.calendarToDateCode(calendars.get(appWidgetId));
            DateData dateData = dayNotes.get(appWidgetId).get(String.valueOf(fromCalendarDate));
            // Each day gets its own cell inflated from the cell layout, which is added into column
            // i.
            RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIdsPrimary.widget_week_cell_layout);
            views.setFloat(ResourceIds.w_d, "setTextSize", cellTextDaySize);
            views.setTextViewText(ResourceIds.w_d, String.valueOf(calendars.get(appWidgetId).get(Calendar.DATE)));

            if(dateData != null){
                HashMap<String, Object> dateDataMap = new HashMap<>();
                HashMap<String, Object> dateDataNotes = dateData.getNotes();
                // The notes are copied into a new map so that removing the "position" entry does
                // not change the stored DateData.
                if(dateDataNotes != null && !dateDataNotes.isEmpty() && showNotes){
                    dateDataMap.putAll(dateDataNotes);
                    // "position" holds the display order of the note keys. Only notes listed there
                    // are drawn, and in that order.
                    Object positions = dateDataMap.remove("position");

                    ArrayList<String> notesPositionList = (ArrayList<String>) positions;

                    if(notesPositionList != null){
                        int notesCount = 0;
                        String preloadedNotesShow = "";
                        String strAttachmentImageCount = "";
                        int numImagesAttached = 0;
                        int numAudiosAttached = 0;

                        for(String notePosition : notesPositionList){

                            // Entries that are not maps are skipped. Each map is turned into a
                            // Note by converting it to a JSON tree and back.
                            if(dateDataMap.get(notePosition).getClass().equals(HashMap.class)) {
                                HashMap<String, Object> currentNoteData = (HashMap<String, Object>) dateDataMap.get(notePosition);


                                JsonElement jsonElement = ClusterUtils.gson.toJsonTree(currentNoteData);
                                Note note = ClusterUtils.gson.fromJson(jsonElement, Note.class);

                                // notesCount counts every note the user can see, including notes
                                // left out of the preview by the important-only setting, so the
                                // count badge can exceed the notes shown.
                                if(note.isNoteVisibleForUser(currentUserId, calendarData.get(appWidgetId))){

                                    notesCount++;

                                    if(!showNotesOnlyImportant || note.isImportant()){

                                        if (note.getNoteText() != null) {
                                            // Separators go only between non-empty texts. For
                                            // example, texts "a", "" and "b" give "a\nb".
                                            // Important notes get a star symbol before their text.
                                            if (!preloadedNotesShow.equals("") && !note.getNoteText().isEmpty()) {
                                                preloadedNotesShow += "\n";
                                            }
                                            if (!note.getNoteText().isEmpty()) {
                                                if (note.isImportant()) {
                                                    preloadedNotesShow +=  ClusterUtils.codePointToString(0x2B50);
                                                }
                                                preloadedNotesShow += note.getNoteText();
                                            }
                                            // Attachments are counted by file name. Names
                                            // containing ".jpg" count as images, names containing
                                            // ".3gp" or ".aac" count as audio, and any other name
                                            // is not counted. This counting happens only for notes
                                            // whose text is non-null.
                                            if (note.getExtras().size() > 0) {
                                                for (String fileName : note.getExtras()) {
                                                    if (fileName.contains(".jpg")) {
                                                        numImagesAttached += 1;
                                                    } else if (fileName.contains(".3gp") || fileName.contains(".aac")) {
                                                        numAudiosAttached += 1;
                                                    }
                                                }
                                            }
                                        }

                                        // Only the first qualifying note with a reminder sets the
                                        // day's marker; later notes cannot change it.
                                        if(alarmsOnDay.get("ALARMS_ON_NOTES") == null)        // Alarms on past dates are marked differently
                                        {
                                            CalendarData calData = calendarData.get(appWidgetId);
                                            String alarmDays = AppPrefs.getDefaultPrefs().getString(AppPrefs.notesRemindersKey(calData.getCalendarId()), AppPrefs.defaultZero);
                                            if(alarmDays == null){
                                                alarmDays = AppPrefs.defaultZero;
                                            }
                                            // Prefixing "0" lets an empty preference parse as 0.
                                            // For example, "3" becomes "03", which parses as 3.
                                            int alarmDaysAgo = Integer.parseInt("0" + alarmDays);

                                            // A reminder string shorter than five characters
                                            // counts as no reminder. The day gets marker 2 when
                                            // its date code is at most alarmDaysAgo, and marker 1
                                            // otherwise.
                                            if((note.getReminderTimeString() != null) && note.getReminderTimeString().length() >= 5){
                                                if(fromCalendarDate <= alarmDaysAgo){
                                                    alarmsOnDay.put("ALARMS_ON_NOTES", 2);
                                                }
                                                else{
                                                    alarmsOnDay.put("ALARMS_ON_NOTES", 1);
                                                }
                                            }
                                        }
                                    }
                                }
                                }
                        }

                        // The summary is each non-zero count followed by its symbol, with a space
                        // between the two kinds. For example, 2 images and 1 audio give "2", the
                        // image symbol, a space, "1" and the audio symbol.
                        if(numImagesAttached > 0) {
                            strAttachmentImageCount += numImagesAttached + ClusterUtils.codePointToString(0X1F4F7);
                        }

                        if(!strAttachmentImageCount.equals("") && numAudiosAttached > 0) {
                            strAttachmentImageCount += " ";
                        }

                        if(numAudiosAttached > 0) {
                            strAttachmentImageCount = strAttachmentImageCount + numAudiosAttached + ClusterUtils.codePointToString(0X1F3B5);
                        }

                        // The summary goes on its own line above the note texts, or stands alone
                        // when no text was collected.
                        if(!strAttachmentImageCount.equals(""))
                        {
                            if(!preloadedNotesShow.equals("")) {
                                preloadedNotesShow = strAttachmentImageCount + "\n" + preloadedNotesShow;
                            }else
                            {
                                preloadedNotesShow = strAttachmentImageCount;
                            }
                        }

                        // When notes are visible but nothing was collected for the preview, only
                        // the count badge shows. This happens, for example, when important-only
                        // filtering removed every note, or when the notes had no text and no
                        // attachments.
                        if(notesCount > 0){

                            views.setTextViewText(ResourceIds.wcld_count, String.valueOf(notesCount));
                            views.setViewVisibility(ResourceIds.wcld_count, View.VISIBLE);

                            if(!preloadedNotesShow.equals("")) {
                                // The preview is cut to its first 75 characters plus "...", so it
                                // is at most 78 characters long.
                                int maxLen = 75;
                                if(preloadedNotesShow.length() > maxLen)
                                {
                                    preloadedNotesShow = preloadedNotesShow.substring(0, maxLen) + "...";
                                }

                                views.setTextViewText(ResourceIds.wcld_n, String.valueOf(preloadedNotesShow));
                                views.setFloat(ResourceIds.wcld_n, "setTextSize", cellNotesTextSize);
                                views.setTextColor(ResourceIds.wcld_n, cellNotesTextColor);
                                views.setInt(ResourceIds.wcld_n, "setBackgroundColor", cellNotesBackgroundColor);
                                views.setViewVisibility(ResourceIds.wcld_n, View.VISIBLE);
                            }else
                            {
                                views.setViewVisibility(ResourceIds.wcld_n, View.GONE);
                            }

                        }else{
                            views.setViewVisibility(ResourceIds.wcld_n,View.GONE);
                            views.setViewVisibility(ResourceIds.wcld_count, View.GONE);
                        }
                    }else{
                        views.setViewVisibility(ResourceIds.wcld_n, View.GONE);
                        views.setViewVisibility(ResourceIds.wcld_count, View.GONE);
                    }
                }else{
                    views.setViewVisibility(ResourceIds.wcld_n,View.GONE);
                    views.setViewVisibility(ResourceIds.wcld_count, View.GONE);
                }
            }

            // The cursor is compared with the static today fields from the last onUpdate.
            if(calendars.get(appWidgetId).get(Calendar.DATE) == today && calendars.get(appWidgetId).get(Calendar.MONTH) == month && calendars.get(appWidgetId).get(Calendar.YEAR) == year){
                views.setTextColor(ResourceIds.w_d, Color.RED);
            }

            // This call comes after the note loop so that alarmsOnDay holds the day's final
            // marker.
            WidgetMonth.drawDayEvents(calendarData, events, appWidgetId, views, dateData, fromCalendarDate, true, alarmsOnDay);

            widgetViews.get(appWidgetId).addView(dayCellIds[i], views);

            // Moves the cursor to the next day for the next column.
            calendars.get(appWidgetId).add(Calendar.DAY_OF_MONTH, 1);
        }


        // Transparency and name visibility are stored per widget, unlike the per-calendar note
        // settings above.
        if(AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetTransparencyKey(appWidgetId), false)){
            widgetViews.get(appWidgetId).setInt(ResourceIds.w_l,"setBackgroundColor",Color.TRANSPARENT);
        }else{
            widgetViews.get(appWidgetId).setInt(ResourceIds.w_l,"setBackgroundColor",Color.parseColor("#263238"));
        }

        // The vertical name strip takes the calendar's colour; WidgetCalendarValueListener already
        // set its text.
        widgetViews.get(appWidgetId).setInt(ResourceIds.w_v_wt,"setBackgroundColor", calendarData.get(appWidgetId).getColor());

        if(!AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.widgetWeekShowNameKey(appWidgetId), false)){
            widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.w_v_wt, View.GONE);
        }

        // Restores the date saved before the loop; set leaves the cursor's time of day unchanged.
        calendars.get(appWidgetId).set(currYear, currMonth, currDay);
        // Hides the message panel that an earlier showErrorMessage may have left visible, and the
        // settings button shown with error type 1.
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.message_layout, View.INVISIBLE);
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.w_l, View.VISIBLE);
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.settings_button, View.INVISIBLE);

        Log.w("WIDGET WEEK", "MANDA A ACTUALIZAR EL WIDGET AL APPWIDGET MANAGER, widgetId = " + appWidgetId + " - calendario = " + calendarData.get(appWidgetId).getName());

        // Sends the full RemoteViews object, which replaces what the launcher shows for this
        // widget.
        appWidgetManager.updateAppWidget(appWidgetId, widgetViews.get(appWidgetId));

    }


    /**
     * Resets the widget's event and note maps, sets its cursor to today and starts the calendar
     * read for a window from today to six days later. It needs calendars to hold this widget's
     * entry, which onUpdate creates.
     */
    final void loadCalendarData(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final User currentUser, final String calendarId){

            Log.w("WIDGET WEEK", "getDataToDrawCalendar - widgetId = " + appWidgetId);

            events.put(appWidgetId, new HashMap<>());
            dayNotes.put(appWidgetId, new HashMap<>());

            // read the seven days starting today

            calendars.get(appWidgetId).set(year, month, today);

            // A separate Calendar is used for the window so that adding six days does not move the
            // widget's cursor. add rolls over month and year ends, so a start near a month's end
            // gives an end code in the next month.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(calendars.get(appWidgetId).get(Calendar.YEAR), calendars.get(appWidgetId).get(Calendar.MONTH), calendars.get(appWidgetId).get(Calendar.DAY_OF_MONTH));

            int startDateCode = ClusterUtils.calendarToDateCode(startCalendar);

            startCalendar.add(Calendar.DAY_OF_MONTH, 6);

            int endDateCode = ClusterUtils.calendarToDateCode(startCalendar);


            // This single-element array lets the listener chain write an error text into a
            // variable declared here.
            final String[] errorString = {null};

            database.calendarRef(calendarId).addListenerForSingleValueEvent(new WidgetCalendarValueListener(this, appWidgetId, currentUser, calendarId, startDateCode, endDateCode, context, appWidgetManager, errorString));
    }

    /**
     * Every position in the text matches either \b or \B, so a newline is inserted before, between
     * and after each character, and substring(1) drops the leading one. For example, "Ab" becomes
     * "\nA\nb\n" and then "A\nb\n". The text must not be null.
     */
    final String verticalText(String text){
        return  text.replaceAll("\\B|\\b", "\n").substring(1);
    }

    /**
     * @param errorType 0-not logged in, 1-other error
     */
    final void showErrorMessage(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, int errorType){

        Log.w("WIDGET WEEK", "ERROR MESSAGE CODE = " + errorType);

        // Both error types share this step, which swaps the day grid for the message panel. An
        // errorType other than 0 or 1 only swaps the panels and pushes.
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.w_l, View.INVISIBLE);
        widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.message_layout, View.VISIBLE);

        if(errorType == 0){

            widgetViews.get(appWidgetId).setTextViewText(ResourceIds.message_title, context.getString(StringIds.widget_signed_out_title));
            widgetViews.get(appWidgetId).setTextViewText(ResourceIds.message_text, context.getString(StringIds.widget_signed_out_text));
            // Signed out: tapping the message opens the main app, and the settings button is
            // hidden.
            Intent configIntent = new Intent(context, MainActivity.class);
            PendingIntent configPendingIntent;
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // there. Using the widget id as the request code gives each widget its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            if (Build.VERSION.SDK_INT >= 31) {
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.get(appWidgetId).setOnClickPendingIntent(ResourceIds.message_layout, configPendingIntent);
            widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.settings_button, View.INVISIBLE);

        }else if(errorType == 1){

            widgetViews.get(appWidgetId).setTextViewText(ResourceIds.message_title, context.getString(StringIds.widget_error_title));
            widgetViews.get(appWidgetId).setTextViewText(ResourceIds.message_text, context.getString(StringIds.widget_error_text));
            // Other errors: tapping opens this widget's configuration screen, which is identified
            // by the widget id extra, and the settings button is shown as well.
            Intent configIntent = new Intent(context, WidgetWeekConfigurationActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent configPendingIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.get(appWidgetId).setOnClickPendingIntent(ResourceIds.message_layout, configPendingIntent);
            widgetViews.get(appWidgetId).setViewVisibility(ResourceIds.settings_button, View.VISIBLE);

        }

        // Pushed at once, so the panel replaces whatever the widget showed before.
        appWidgetManager.updateAppWidget(appWidgetId, widgetViews.get(appWidgetId));

    }

    /**
     * Starts a refresh of one widget. New RemoteViews replace the old ones, click targets are
     * attached and the base layout is pushed at once. The auth check started here later leads,
     * asynchronously, to drawWidget or showErrorMessage on these same views.
     */
    public void setupWidget(final Context context, final AppWidgetManager appWidgetManager,  final int appWidgetId, final String calendarId){

            widgetViews.put(appWidgetId,  new RemoteViews(context.getPackageName(), ResourceIdsPrimary.widget_week));

            Log.w("WIDGET WEEK", "widget Id = " + appWidgetId);
            Log.w("WIDGET WEEK", "calendar Id stored on preferences= " + calendarId);

            // goOnline reconnects the Realtime Database client if it had been taken offline, so
            // the reads in the chain can reach the server.
            FirebaseDatabase.getInstance().goOnline();

            if(auth != null) {
                authListener = new WidgetAuthStateListener(this, calendarId, appWidgetId, context, appWidgetManager);
                auth.addAuthStateListener(authListener);
                auth.removeAuthStateListener(authListener);
            }

            Intent configIntent = new Intent(context, WidgetWeekConfigurationActivity.class);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent configPendingIntent;
            if (Build.VERSION.SDK_INT >= 31) {
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            widgetViews.get(appWidgetId).setOnClickPendingIntent(ResourceIds.settings_button, configPendingIntent);


            // Tapping the week grid opens the main app with the cursor's year and month and the
            // calendar id as extras. This intent shares the widget-id request code with the
            // settings intent, but the two target different activities, so they remain separate
            // PendingIntents.
            Intent launchIntent = new Intent(context, MainActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("APPWIDGET_EXTRA_YEAR", calendars.get(appWidgetId).get(Calendar.YEAR));
            mBundle.putInt("APPWIDGET_EXTRA_MONTH", calendars.get(appWidgetId).get(Calendar.MONTH));
            mBundle.putString("APPWIDGET_EXTRA_CALENDAR_ID", calendarId);
            launchIntent.putExtras(mBundle);

            PendingIntent pendingClickIntent;

            if (Build.VERSION.SDK_INT >= 31) {
                pendingClickIntent = PendingIntent.getActivity(context, appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingClickIntent = PendingIntent.getActivity(context, appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            widgetViews.get(appWidgetId).setOnClickPendingIntent(ResourceIds.w_l, pendingClickIntent);

            // This first push shows the layout and its click targets while the data is still
            // loading.
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews.get(appWidgetId));

    }

    /**
     * Writes seven short weekday names and colours the headers. The names start from today's
     * weekday, matching the cells, which also start today.
     */
    public void drawWeekHeader(final int appWidgetId, final String calendarId){

        // Maps the Calendar constant to 1 = Monday … 7 = Sunday: Sunday (1) gives 0, which wraps
        // to 7, and Monday (2) gives 1.
        int firstDayAux = firstDayOfWeek - 1;
        if(firstDayAux == 0){
            firstDayAux = 7;
        }

        firstDayIndex = firstDayAux;

        Locale locale = LocaleHelper.getLocale();

        Calendar mCal = Calendar.getInstance(locale);

        boolean showHighlight = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.highlightWeekendsKey(calendarId), false);

        for(int i = 0; i<7 ; i++){

            // Names are uppercased, lose a trailing dot and are cut to three characters; for
            // example, "ABCD." becomes "ABC".
            String mDisplayName = mCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale).toUpperCase();
            if(mDisplayName.substring(mDisplayName.length() - 1).equals(".")){
                mDisplayName = mDisplayName.substring(0, mDisplayName.length() - 1 );
            }
            if(mDisplayName.length() > 3){
                mDisplayName = mDisplayName.substring(0, 3);
            }


            // With the weekend setting on, the Saturday and Sunday headers use the highlight
            // colour; all other headers use the plain background.
            if(showHighlight && (mCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || mCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)){
                widgetViews.get(appWidgetId).setInt(dayHeaderIds[i],"setBackgroundColor", Color.parseColor("#F7977A"));
            }else
            {
                widgetViews.get(appWidgetId).setInt(dayHeaderIds[i],"setBackgroundColor", Color.parseColor("#DDDDDD"));
            }

            widgetViews.get(appWidgetId).setTextViewText(dayHeaderIds[i], mDisplayName);

            mCal.add(Calendar.DATE,1);
        }

        // After the loop, the first header, which is today's column, takes the highlight colour
        // whatever the weekend setting is.
        widgetViews.get(appWidgetId).setInt(dayHeaderIds[0],"setBackgroundColor", Color.parseColor("#F7977A"));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Forget the calendar kept for each deleted widget.

        for(int appWidgetId : appWidgetIds){

            if(appWidgetId != -1){

                calendars.delete(appWidgetId);

            }

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive passes the standard widget broadcasts, such as updates and deletions, on
        // to onUpdate and onDeleted.
        super.onReceive(context, intent);
        final String action = intent.getAction();


        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            Log.w("WIDGET WEEK", "WIDGET RECEIVED ID = " + appWidgetId);
        }

        Log.w("WIDGET WEEK", "WIDGET RECEIVED ACTION = " + action);
        // The update-all action refreshes every instance of this provider. The single-widget
        // action below also needs a valid widget id extra. An intent has only one action, so it
        // cannot trigger both refreshes here.
        if(intent.getAction().equals("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS"))
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetWeek.class));


            if(widgetIds != null) {
                onUpdate(context, appWidgetManager, widgetIds);
            }
        }

        if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
            if(intent.getAction().equals("com.synotec.clustercal.APPWIDGET_UPDATE_WEEK"))
            {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, new int[] {appWidgetId});
            }
        }
    }



    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        final Calendar now = Calendar.getInstance();

        // Today's fields are refreshed on each update, so the cursor reset in loadCalendarData and
        // the red mark for today follow the current date.
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        today = now.get(Calendar.DATE);
        todayDate = year * 10000 + month * 100 + today;

        Log.w("WIDGET WEEK", "on update");

        for (int appWidgetId : appWidgetIds) {

            if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){

                // The cursor Calendar is created once per widget and kept across updates;
                // loadCalendarData resets its date at each load.
                if(calendars.get(appWidgetId) == null){
                    calendars.put(appWidgetId, Calendar.getInstance());
                }

                Log.w("WIDGET WEEK", "on update - widget id = " + appWidgetId);

                // A widget that has not been configured has no stored id and gets null here.
                // WidgetAuthStateListener turns that into the error panel, which links to the
                // configuration screen.
                final String calendarId = AppPrefs.getDefaultPrefs().getString("APPWIDGET_CALENDAR_ID_STORED_ON_WIDGET_ID" + appWidgetId, null);
                Log.w("WIDGET WEEK", "on update - calendar id = " + calendarId);

                setupWidget(context, appWidgetManager, appWidgetId, calendarId);

            }

        }

    }

}
