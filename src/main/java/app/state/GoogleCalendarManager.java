/*
 * Uploads the app's day, event and note data to a Google Calendar, and merges public holiday
 * calendars into the picked calendar's holiday map, using the Google Calendar API client with a
 * GoogleAccountCredential. Two static dialog builders store a fresh manager in the activity's
 * googleCalendar field and check Play Services. The upload dialog then calls syncDateRange, which
 * asks the login presenter to load data. The holiday dialog calls fetchHolidays. The upload itself
 * starts in uploadEvents, which must receive the day and event maps because the task reads them
 * from its owner. CalendarUploadTask finds or creates the target calendar, clears or replaces it,
 * inserts events and notes, and reports through one notification. HolidayFetchTask reads a holiday
 * calendar and merges its entries. The static syncInProgress flag and the static rangeStart and
 * rangeEnd are shared by every instance and task.
 */
package app.state;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import app.adapters.HolidayAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Holiday;
import app.model.Note;
import app.model.SalaryTimeSettings;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.resources2.StyleIds;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps the activity, the OAuth credential, the holiday dialog's widgets and the options of one
 * upload. The dialogs replace the activity's instance on each run, so per-run options live in
 * instance fields, while the in-progress flag and the date range are static.
 */
public class GoogleCalendarManager {

    /**
     * Set by both constructors. It supplies strings, preferences, system services, toasts and
     * activity results to the manager and to both tasks through their owner field.
     */
    MainActivity activity;

    /**
     * Built with the single scope below, exponential back-off and the account name saved under
     * PREFERENCES_ACCOUNT_NAME. That name can be null, and in that case fetchHolidays opens the
     * account chooser instead of fetching.
     */
    public GoogleAccountCredential credential;
    /**
     * The only OAuth scope requested. Both constructors and the fallback branch of
     * showSyncOptionsDialog pass it to usingOAuth2.
     */
    private static final String[] scopes = {"https://www.googleapis.com/auth/calendar"};
    /**
     * statusText, countrySpinner, actionButton and progressBar are set only by the five-argument
     * constructor. HolidayFetchTask and onAuthorizationNotGranted(true) dereference them, so a
     * manager built with the one-argument constructor must not run those paths.
     */
    public TextView statusText;
    private Spinner countrySpinner;
    private Button actionButton;
    private ProgressBar progressBar;
    /**
     * Set to true by each task's onPreExecute and back to false when it finishes or is cancelled.
     * The upload dialog and fetchHolidays refuse to start while it is true, and because it is
     * static and shared, an upload also blocks a holiday fetch and the reverse.
     */
    public static boolean syncInProgress = false;
    private static String logTag = "GoogleCalendar";

    /**
     * dayDataMap maps date-code strings to DateData, and eventMap maps event ids to EventData.
     * Both are raw maps whose values are cast on read. Only uploadEvents sets them, and the upload
     * task calls keySet on them at once, so they must be set before the task runs.
     */
    private HashMap dayDataMap;
    private HashMap eventMap;
    /**
     * splitUpload true sends notes and events through insertNotes and insertEventsWithRecurrence.
     * False sends one event per day per event, plus ordered notes, through insertEventsAndNotes.
     * The dialog overwrites all four options before each upload.
     */
    private boolean splitUpload = true;
    private boolean includeEvents = true;
    private boolean includeNotes = true;
    /**
     * True when the dialog got no full date range. An existing target calendar is then deleted and
     * created again instead of having only a range cleared.
     */
    private boolean deleteExisting = true;
    /**
     * Static, so they survive the manager being replaced between dialog and upload. syncDateRange
     * sets both to 0 unless both dates are non-zero, and deleteExistingDates reads them as date
     * codes.
     */
    private static int rangeStart = 0;
    private static int rangeEnd = 0;

    /**
     * Builds and shows the upload-options dialog. When the current manager's credential is null,
     * the method only builds one from the saved account name and returns without showing anything.
     * The startDate and endDate given here travel through the sync button into both deleteExisting
     * and syncDateRange.
     */
    public static void showSyncOptionsDialog(MainActivity act, boolean splitUpload, int startDate, int endDate) {

        // The dismiss listener set further down undoes this lock.
        act.lockOrientation();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);

        View dialogView = View.inflate(act, StringIds.dialogGoogleCalendarUpload, null);

        Button btnSync = (Button) dialogView.findViewById(ResourceIds.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(ResourceIds.btnCancel);
        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);
        RadioButton rdbSplitSync = (RadioButton) dialogView.findViewById(ResourceIds.rdbSplitSync);
        RadioButton rdbFullSync = (RadioButton) dialogView.findViewById(ResourceIds.rdbFullSync);
        CheckBox chkEvents = (CheckBox) dialogView.findViewById(ResourceIds.chkEvents);
        CheckBox chkNotes = (CheckBox) dialogView.findViewById(ResourceIds.chkNotes);
        TextView txtAccount = (TextView) dialogView.findViewById(ResourceIds.txtAccount);
        TextView txtCalendarName = (TextView) dialogView.findViewById(ResourceIds.txtCalendarName);
        LinearLayout llSplitSyncLayout = (LinearLayout) dialogView.findViewById(ResourceIds.llSplitSync);
        LinearLayout llAccountsList = (LinearLayout) dialogView.findViewById(ResourceIds.llAccount);

        // The activity keeps a reference to this dialog's account label.
        act.txtGoogleCalendarAccount = txtAccount;

        // The constructor always assigns a credential, so a manager created here goes straight to
        // the branch that shows the dialog.
        if (act.googleCalendar == null)
            act.googleCalendar = new GoogleCalendarManager(act);

        // A true splitUpload argument hides the split/full radio group. The sync click then forces
        // the manager's splitUpload to false, which selects the per-day insertEventsAndNotes path,
        // whatever the radio buttons show.
        if (splitUpload)
            llSplitSyncLayout.setVisibility(View.GONE);

        if (act.googleCalendar.credential != null) {
            txtAccount.setText(act.googleCalendar.credential.getSelectedAccountName());
            txtCalendarName.setText(AppPrefs.pickedCalendar.getName());
        } else {

            SharedPreferences activityPreferences = act.getPreferences(Context.MODE_PRIVATE);
            String accountName =
                    activityPreferences.getString("PREFERENCES_ACCOUNT_NAME",
                            null);
            act.googleCalendar.credential = GoogleAccountCredential.usingOAuth2(act.getApplicationContext(), Arrays.asList(scopes))
                    .setBackOff(new ExponentialBackOff())
                    .setSelectedAccountName(accountName);

            return;
        }


        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // Set custom dialog animation resources
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // This listener and the next one work as a pair: unchecking one box checks the other, so
        // the user can never clear both and start an upload that sends nothing.
        chkEvents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!b) {

                    chkNotes.setChecked(true);
                }
            }
        });

        chkNotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!b) {

                    chkEvents.setChecked(true);
                }
            }
        });

        // Nothing runs unless the accounts permission is granted, but the dialog is dismissed
        // either way. A new manager replaces the activity's instance, so this run's options sit on
        // the object that syncDateRange and the later upload use.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (act.isAccountsPermissionGranted()) {

                    act.googleCalendar = new GoogleCalendarManager(act);

                    if (splitUpload)
                        act.googleCalendar.splitUpload = false;
                    else
                        act.googleCalendar.splitUpload = rdbSplitSync.isChecked();
                    act.googleCalendar.includeNotes = chkNotes.isChecked();
                    act.googleCalendar.includeEvents = chkEvents.isChecked();
                    // Either date being 0 means the whole calendar. For example, startDate 0 with
                    // any endDate gives deleteExisting true here, and syncDateRange also resets
                    // both range fields to 0.
                    act.googleCalendar.deleteExisting = startDate == 0 || endDate == 0;

                    if (act.googleCalendar.checkPlayServices()) {

                        // The flag is static, so a holiday fetch in progress also blocks an
                        // upload.
                        if (!syncInProgress) {

                            act.googleCalendar.syncDateRange(startDate, endDate);
                        } else
                            act.showToast(act.getString(ResourceIdsPrimary.uploadInProgress));
                    } else
                        act.showToast(act.getString(ResourceIdsPrimary.playServicesUnavailable));
                }

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                act.unlockOrientation();
            }
        });

        // The dialog is registered in the app config's openDialogs list before it is shown.
        AppPrefs.appConfig.openDialogs.add(dialog);
        dialog.show();

        // The listener is attached after show(). It makes sure a manager exists and then opens the
        // account chooser through chooseAccount(false), which uses request code 9004.
        llAccountsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (act.googleCalendar == null) {

                    act.googleCalendar = new GoogleCalendarManager(act);
                }

                if (act.isAccountsPermissionGranted())
                    act.googleCalendar.chooseAccount(false);
            }
        });
    }

    /**
     * Stores the normalised range for deleteExistingDates and asks the presenter to load data for
     * the picked calendar and current user. Only the stored range is normalised: the original
     * startDate and endDate go to the presenter unchanged. When there is no network, a toast is
     * shown and nothing is loaded.
     */
    private void syncDateRange(int startDate, int endDate) {

        // A range with one missing end counts as no range at all, so both static bounds become 0
        // together.
        if (startDate == 0 || endDate == 0) {

            rangeStart = 0;
            rangeEnd = 0;
        } else {

            rangeStart = startDate;
            rangeEnd = endDate;
        }

        Log.e(logTag, "selected dates: " + startDate + " - " + endDate);
        Log.e(logTag, "googleCalendar range dates: " + rangeStart + " - " + rangeEnd);

        if (isNetworkAvailable()) {

            MainActivity.loginPresenter.loadDataForGoogleCalendar(AppPrefs.pickedCalendar.getCalendarId(),
                    AppPrefs.getCurrentUser().getUserId(), startDate, endDate);
        } else
            activity.showToast(activity.getString(ResourceIdsPrimary.noInternetConnection));
    }

    /**
     * Runs one upload off the main thread. writeCount counts API calls, including the
     * calendar-list read. createdCount is the number shown by progress and the final message.
     * createdKeys collects "dayKey - id" strings, and only the non-split path returns them.
     * lastError decides what onCancelled shows.
     */
    public static class CalendarUploadTask extends AsyncTask<Void, String, List<String>> {

        private com.google.api.services.calendar.Calendar calendarService;
        GoogleCalendarManager owner;
        private Exception lastError = null;
        CalendarData noteViewer;
        int writeCount = 0;
        int createdCount = 0;
        List createdKeys = new ArrayList<String>();
        /**
         * eraseAction, createAction and createNotesAction are the first value of each
         * publishProgress call. showUploadProgress picks its notification text by comparing
         * against them; any other value falls through to the waiting branch.
         */
        final String eraseAction = "ERASE";
        final String createAction = "CREATE";
        final String createNotesAction = "CREATE_NOTES";
        final String waitingAction = "WAITING";
        /**
         * Assigned in onPreExecute. showUploadProgress, showUploadResult and onCancelled use it,
         * and AsyncTask runs onPreExecute before any of them when the task is started with
         * execute().
         */
        NotificationManager notificationManager;

        /**
         * Builds the Calendar service from the given credential, the app name and rootUrl().
         * noteViewer holds what AppPrefs.copyCalendarSettings returns for the picked calendar;
         * insertEventsAndNotes uses it for note visibility, while insertNotes passes
         * AppPrefs.pickedCalendar instead.
         */
        public CalendarUploadTask(GoogleAccountCredential credential, GoogleCalendarManager googleCalendarManager) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            calendarService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName(googleCalendarManager.activity.getString(ResourceIdsPrimary.appName))
                    .setRootUrl(rootUrl())
                    .build();
            owner = googleCalendarManager;
            noteViewer = AppPrefs.copyCalendarSettings(AppPrefs.pickedCalendar);
        }

        /**
         * In split mode notes go first, then events, and null is returned. Otherwise the returned
         * list is createdKeys. showUploadResult does not read the list, so both outcomes end the
         * same way on success.
         */
        private List uploadAll(String calendarId) {

            if (owner.splitUpload) {

                if (owner.includeNotes)
                    insertNotes(calendarId);
                if (owner.includeEvents)
                    insertEventsWithRecurrence(calendarId);
                return null;
            } else {

                return insertEventsAndNotes(calendarId);
            }
        }

        /**
         * The summary is set to the picked calendar's name and the description to its calendar id.
         * findExistingCalendar matches on exactly this pair, which lets a later run find the same
         * calendar. The time zone is the device's, and the server-assigned id is returned.
         */
        private String createCalendar() throws IOException {

            TimeZone tz = TimeZone.getDefault();
            com.google.api.services.calendar.model.Calendar newCalendar = new com.google.api.services.calendar.model.Calendar();

            newCalendar.setSummary(AppPrefs.pickedCalendar.getName());
            newCalendar.setTimeZone(tz.getID());
            newCalendar.setDescription(AppPrefs.pickedCalendar.getCalendarId());
            com.google.api.services.calendar.model.Calendar createdCalendar = calendarService.calendars().insert(newCalendar).execute();

            writeCount++;
            return createdCalendar.getId();
        }

        /**
         * Sends each event with one insert that covers all its plain days through an RDATE list.
         * Days with a variable text or variable first-period times get their own event at once.
         * The first pass collects the day keys that have events and sums their event counts into
         * datesTotal, the progress maximum. Days are visited in HashMap order, so the day that
         * supplies an event's start is simply the first matching one in that order.
         */
        private void insertEventsWithRecurrence(String calendarId) {

            Log.e(logTag, "creaEventosNotas() - CalendarId: " + calendarId);

            ArrayList dayDataWithEvents = new ArrayList();
            int datesTotal = 0;

            for (String fechaKey : (Set<String>) owner.dayDataMap.keySet()) {

                DateData fechaData = (DateData) owner.dayDataMap.get(fechaKey);
                if (fechaData != null && fechaData.getEvents() != null && fechaData.getEvents().size() > 0) {

                    dayDataWithEvents.add(fechaKey);
                    datesTotal = datesTotal + fechaData.getEvents().size();
                }
            }

            for (String eventId : (Set<String>) owner.eventMap.keySet()) {

                EventData eventData = (EventData) owner.eventMap.get(eventId);
                if (eventData != null) {

                    // When period 2 is on and has an end, that end replaces the end of period 1,
                    // so a split period becomes one span from the start of period 1 to the end of
                    // period 2.
                    String startP1 = eventData.getStartTimePeriod1();
                    String endP1 = eventData.getEndTimePeriod1();

                    if (eventData.isPeriod2() && eventData.getEndTimePeriod2() != null && !eventData.getEndTimePeriod2().isEmpty())
                        endP1 = eventData.getEndTimePeriod2();

                    Event evento = null;
                    String fechasEvento = "";

                    for (String fechaCode : (List<String>) dayDataWithEvents) {

                        DateData fechaData = (DateData) owner.dayDataMap.get(fechaCode);
                        if (fechaData != null && fechaData.getEvents() != null && fechaData.getEvents().size() > 0) {

                            for (String id : fechaData.getEvents()) {

                                if (id.equals(eventId)) {

                                    SalaryTimeSettings diaFestivoData = (SalaryTimeSettings) fechaData.getEventExtraData().get(eventId);

                                    // A day counts as plain when it has no SalaryTimeSettings for
                                    // this event, or when its variable text is empty and either a
                                    // variable period-1 time is missing or variable period 1 is
                                    // off. Any other day goes to the else branch as a separate
                                    // event.
                                    if (diaFestivoData == null || ((diaFestivoData.getVariableText() == null || diaFestivoData.getVariableText().isEmpty()) &&
                                            ((diaFestivoData.getStartTimeVariablePeriod1() == null || diaFestivoData.getEndTimeVariablePeriod1() == null) ||
                                                    !diaFestivoData.isVariablePeriod1()))) {

                                        // The shared event is built once, from the first plain
                                        // day, with fechaData null, so buildEvent uses only the
                                        // EventData's own title and times.
                                        if (evento == null) {

                                            evento = buildEvent(eventData, null, fechaCode);
                                            Log.e(logTag, "First Date code = " + fechaCode);
                                        }

                                        // Date codes keep a zero-based month; the recurrence dates need a one-based one
                                        String anio = fechaCode.substring(0, 4);
                                        // Month digits "02" in the code give mes 3, which is
                                        // padded to "03".
                                        int mes = Integer.parseInt(fechaCode.substring(4, 6)) + 1;
                                        String mesStr;

                                        if (mes < 10)
                                            mesStr = "0" + mes;
                                        else
                                            mesStr = mes + "";

                                        String dia = fechaCode.substring(6, 8);

                                        // Times are assumed to be "HH:mm": characters 0–1 are the
                                        // hour and 3–4 the minute. For year digits YYYY, month
                                        // "03", day "05" and a start of "08:30", this appends
                                        // "YYYY0305T083000,". Without both times it appends only
                                        // "YYYY0305,".
                                        if (startP1 != null && endP1 != null) {

                                            String horaStartP1 = startP1.substring(0, 2);
                                            String minutoStartP1 = startP1.substring(3, 5);
                                            fechasEvento = fechasEvento + anio + mesStr + dia + "T" + horaStartP1 + minutoStartP1 + "00,";
                                        } else {

                                            fechasEvento = fechasEvento + anio + mesStr + dia + ",";
                                        }
                                    } else {

                                        // A variable day is inserted immediately with up to two
                                        // retries. If all three attempts fail, the decrement
                                        // cancels the increment below, so the day is not counted.
                                        Event eventoFestivo = buildEvent(eventData, fechaData, fechaCode);
                                        try {

                                            Log.e(logTag, "INSERT - VARIABLE EVENT: " + eventoFestivo.getSummary());
                                            calendarService.events().insert(calendarId, eventoFestivo).execute();
                                            writeCount++;
                                        } catch (IOException e) {

                                            try {

                                                Log.e(logTag, "ERROR - RETRY 1: INSERT - VARIABLE EVENT: " + eventoFestivo.getSummary());
                                                calendarService.events().insert(calendarId, eventoFestivo).execute();
                                            } catch (IOException e2) {

                                                try {

                                                    Log.e(logTag, "ERROR - RETRY 2: INSERT - VARIABLE EVENT: " + eventoFestivo.getSummary());
                                                    calendarService.events().insert(calendarId, eventoFestivo).execute();
                                                } catch (IOException e3) {
                                                    Log.e(logTag, "ERROR - FINALLY: INSERT - VARIABLE EVENT: " + eventoFestivo.getSummary());
                                                    e.printStackTrace();
                                                    createdCount--;
                                                }
                                            }
                                        }
                                    }

                                    // createdCount counts each day; a variable day whose insert
                                    // failed every time was already taken back above.
                                    createdCount++;
                                    // Stops at the first match of this event in the day's list, so
                                    // an id listed twice on one day is handled once.
                                    break;
                                }
                            }
                        }
                    }

                    // The trailing comma is cut off. Timed entries get TZID set to the device zone
                    // id, and date-only entries get VALUE=DATE, so the list matches the kind of
                    // start that buildEvent gave the event.
                    if (evento != null) {

                        TimeZone tz = TimeZone.getDefault();
                        String[] recurrence = null;

                        if (fechasEvento.length() > 0) {

                            if (startP1 != null && endP1 != null) {
                                fechasEvento = fechasEvento.substring(0, fechasEvento.length() - 1);
                                recurrence = new String[]{"RDATE;TZID=" + tz.getID() + ":" + fechasEvento};
                            } else {

                                fechasEvento = fechasEvento.substring(0, fechasEvento.length() - 1);
                                recurrence = new String[]{"RDATE;VALUE=DATE:" + fechasEvento};
                            }
                        }

                        if (fechasEvento.length() > 0)
                            evento.setRecurrence(Arrays.asList(recurrence));

                        // Published once per event, before its insert, with the days handled so
                        // far against datesTotal.
                        publishProgress(createAction, String.valueOf(createdCount), String.valueOf(datesTotal));

                        // After two failed retries the task records the error, cancels itself and
                        // returns, so the remaining events are skipped and onCancelled runs
                        // instead of onPostExecute.
                        try {
                            Log.e(logTag, "INSERT - EVENT: " + evento.getSummary());
                            calendarService.events().insert(calendarId, evento).execute();
                            writeCount++;
                        } catch (IOException e) {

                            try {

                                Log.e(logTag, "ERROR - RETRY 1: INSERT - EVENT: " + evento.getSummary());
                                calendarService.events().insert(calendarId, evento).execute();
                            } catch (IOException e2) {

                                try {

                                    Log.e(logTag, "ERROR - RETRY 2: INSERT - EVENT: " + evento.getSummary());
                                    calendarService.events().insert(calendarId, evento).execute();
                                } catch (IOException e3) {
                                    Log.e(logTag, "ERROR - FINALLY: INSERT - EVENT: " + evento.getSummary());
                                    e.printStackTrace();
                                    lastError = e3;
                                    cancel(true);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Uploads each visible, non-empty note as an all-day event. notesTotal adds up the size of
         * every notes map, including entries the loop below skips because they are not maps.
         */
        private void insertNotes(String calendarId) {

            Log.e(logTag, "creaEventosNotas() - CalendarId: " + calendarId);

            ArrayList dayDataWithNotes = new ArrayList();
            int notesTotal = 0;

            for (String fechaKey : (Set<String>) owner.dayDataMap.keySet()) {

                DateData fechaData = (DateData) owner.dayDataMap.get(fechaKey);
                if (fechaData != null && fechaData.getNotes() != null && fechaData.getNotes().size() > 0) {

                    dayDataWithNotes.add(fechaKey);
                    notesTotal = notesTotal + fechaData.getNotes().size();
                }
            }

            for (String fecha : (List<String>) dayDataWithNotes) {

                DateData fechaData = (DateData) owner.dayDataMap.get(fecha);
                if (fechaData == null || fechaData.getNotes() == null)
                    continue;

                for (String key : fechaData.getNotes().keySet()) {

                    // instanceof also accepts subclasses of HashMap, which is looser than the
                    // exact-class check in insertEventsAndNotes.
                    if (fechaData.getNotes().get(key) == null || !(fechaData.getNotes().get(key) instanceof HashMap))
                        continue;

                    HashMap nota = (HashMap) fechaData.getNotes().get(key);
                    // The raw map is turned into a Note through a Gson round trip via a JSON
                    // string.
                    String jsonNote = ClusterUtils.gson.toJson(nota);
                    Note notaData = ClusterUtils.gson.fromJson(jsonNote, Note.class);

                    // Only notes with text that are visible to the current user under
                    // AppPrefs.pickedCalendar are uploaded.
                    if (fecha != null && !notaData.getNoteText().equals("") && !notaData.getNoteText().isEmpty() &&
                            notaData.isNoteVisibleForUser(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar)) {

                        TimeZone tz = TimeZone.getDefault();
                        // The day key must be all digits for parseInt, and ClusterUtils turns that
                        // integer code into a calendar date.
                        GregorianCalendar g = ClusterUtils.toGregorianCalendar(Integer.parseInt(fecha));
                        g.setTimeZone(tz);

                        Event evento = new Event();
                        evento.setSummary(notaData.getNoteText());

                        Event.Creator creator = new Event.Creator();
                        creator.setDisplayName(owner.activity.getString(ResourceIdsPrimary.appName));
                        evento.setCreator(creator);

                        Date datePart = g.getTime();
                        // The end is set to the next calendar date, which gives an all-day span of
                        // one day.
                        GregorianCalendar nextDayCal = (GregorianCalendar) g.clone();
                        nextDayCal.add(Calendar.DATE, 1);
                        Date nextDay = nextDayCal.getTime();
                        // The pattern gives a date only, so the DateTime values parsed from these
                        // strings are date-only and fit setDate for an all-day event.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String dateStr = dateFormat.format(datePart);
                        String nextDayStr = dateFormat.format(nextDay);

                        DateTime startDateTime = new DateTime(dateStr);
                        DateTime endDateTime = new DateTime(nextDayStr);

                        EventDateTime start = new EventDateTime()
                                .setDate(startDateTime);

                        EventDateTime end = new EventDateTime()
                                .setDate(endDateTime);

                        evento.setStart(start);
                        evento.setEnd(end);

                        // A note whose third attempt also fails is logged and skipped; the task
                        // carries on with the next note.
                        try {
                            Log.e(logTag, "INSERT - NOTE: " + evento.getSummary());
                            evento = calendarService.events().insert(calendarId, evento).execute();
                            writeCount++;
                            createdCount++;
                            publishProgress(createNotesAction, String.valueOf(createdCount), String.valueOf(notesTotal));
                        } catch (IOException e) {

                            try {

                                Log.e(logTag, "ERROR - RETRY 1: INSERT - NOTE: " + evento.getSummary());
                                calendarService.events().insert(calendarId, evento).execute();
                            } catch (IOException e2) {

                                try {

                                    Log.e(logTag, "ERROR - RETRY 2: INSERT - NOTE: " + evento.getSummary());
                                    calendarService.events().insert(calendarId, evento).execute();
                                } catch (IOException e3) {
                                    Log.e(logTag, "ERROR - FINALLY: INSERT - NOTE: " + evento.getSummary());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * This removes every event from the local start of rangeStart to the local start of the
         * day after rangeEnd. Both bounds are read in the device time zone.
         */
        private void deleteExistingDates(String calendarId) throws IOException {

            // The end bound is rangeEnd plus one day. The query window therefore covers every
            // event up to the start of the day after rangeEnd, and rangeEnd itself is fully
            // included.
            GregorianCalendar g = ClusterUtils.toGregorianCalendar(rangeStart);
            Date minDate = g.getTime();
            g = ClusterUtils.toGregorianCalendar(rangeEnd);
            g.add(Calendar.DATE, 1);
            Date maxDate = g.getTime();
            // Both bounds go through RFC 3339 strings with the device zone and are then parsed
            // back into the DateTime values the list request takes.
            String minDateStr = new DateTime(minDate, TimeZone.getDefault()).toStringRfc3339();
            String maxDateStr = new DateTime(maxDate, TimeZone.getDefault()).toStringRfc3339();

            DateTime minDateTime = new DateTime(minDateStr);
            DateTime maxDateTime = new DateTime(maxDateStr);

            // One list call with a page size of 2500.
            List<Event> existingEvents = calendarService.events().list(calendarId)
                    .setMaxResults(2500)
                    .setTimeMin(minDateTime)
                    .setTimeMax(maxDateTime)
                    .execute().getItems();

            // i counts the events attempted and is published as progress against the list size.
            // Each event gets up to three delete attempts; after the last failure the loop just
            // moves on.
            int i = 0;
            for (Event existingDate : existingEvents) {

                i++;

                try {

                    Log.i(logTag, "TRY TO DELETE EXISTING DATE");
                    calendarService.events().delete(calendarId, existingDate.getId()).execute();
                    writeCount++;
                    publishProgress(eraseAction, String.valueOf(i), String.valueOf(existingEvents.size()));
                } catch (Exception e) {

                    Log.i(logTag, "ERROR - RETRY 1: TRY TO DELETE EXISTING DATE");

                    try {

                        calendarService.events().delete(calendarId, existingDate.getId()).execute();
                    } catch (IOException e2) {

                        Log.i(logTag, "ERROR - RETRY 2: TRY TO DELETE EXISTING DATE");

                        try {

                            calendarService.events().delete(calendarId, existingDate.getId()).execute();
                        } catch (IOException e3) {

                            Log.i(logTag, "ERROR - FINALLY FAILED: TRY TO DELETE EXISTING DATE");
                        }
                    }
                }
            }
        }

        /**
         * Deletes the whole calendar and publishes only eraseAction. With fewer than three values,
         * showUploadProgress leaves max at 0 and shows the erase title without a percentage.
         */
        private void deleteCalendar(String calendarId) throws IOException {

            calendarService.calendars().delete(calendarId).execute();
            publishProgress(eraseAction);
        }

        /**
         * Reads the user's calendar list in one call and returns the id of the first entry whose
         * summary equals the picked calendar's name and whose description equals its calendar id.
         * It returns null when there is no match or no list. The read is also counted in
         * writeCount.
         */
        private String findExistingCalendar() throws IOException {

            String calendarId = null;
            Log.e(logTag, "existsOnGoogleCalendarCalendarsList()");

            CalendarList calendarList = calendarService.calendarList().list().execute();
            writeCount++;
            List<CalendarListEntry> items = calendarList.getItems();

            if (items == null || items.isEmpty()) {

                calendarId = null;
            } else {

                for (CalendarListEntry item : items) {

                    // Entries with a null summary throw NullPointerException here.
                    if (item.getSummary().equals(AppPrefs.pickedCalendar.getName())) {

                        if (AppPrefs.pickedCalendar.getCalendarId().equals(item.getDescription())) {
                            calendarId = item.getId();
                            Log.e(logTag, "existsOnGoogleCalendarCalendarsList() - CalendarId: " + calendarId);
                            break;
                        }
                    }
                }
            }

            return calendarId;
        }

        /**
         * Builds one event from EventData for the day in fechaCode. The summary is the title if it
         * is non-empty, otherwise the short title, and the day's variable text replaces it when
         * the event uses variable text and the day has some; null becomes "". The colour is the
         * nearest palette id. fechaData may be null, and then only the event's own values are
         * used.
         */
        private Event buildEvent(EventData eventoData, DateData fechaData, String fechaCode) {

            String eventId = eventoData.getEventId();
            Event evento = new Event().setSummary(eventoData.getShortTitle());

            if (eventoData.getTitle() != null && !eventoData.getTitle().isEmpty())
                evento.setSummary(eventoData.getTitle());

            if (fechaCode != null && eventoData.isVariableText() && fechaData != null && fechaData.getEventExtraData() != null &&
                    fechaData.getEventExtraData().get(eventId) != null && ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getVariableText() != null &&
                    !((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getVariableText().isEmpty()) {

                evento.setSummary(((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getVariableText());
            }

            if (evento.getSummary() == null)
                evento.setSummary("");

            Event.Creator creator = new Event.Creator();
            creator.setDisplayName(owner.activity.getString(ResourceIdsPrimary.appName));
            evento.setCreator(creator);

            if (eventoData.getDescription() != null && !eventoData.getDescription().isEmpty())
                evento.setDescription(eventoData.getDescription());

            evento.setColorId(String.valueOf(findClosestColorId(eventoData.getBackgroundColor())));

            TimeZone tz = TimeZone.getDefault();
            // The "0" prefix makes an empty code parse to 0. The month goes straight to the
            // GregorianCalendar constructor, which takes zero-based months, matching the
            // zero-based month kept in date codes.
            GregorianCalendar g = new GregorianCalendar(ClusterUtils.getYearOfDateCode(Integer.parseInt("0" + fechaCode)), ClusterUtils.getMonthOfDateCode(Integer.parseInt("0" + fechaCode)), ClusterUtils.getDayOfDateCode(Integer.parseInt("0" + fechaCode)));
            g.setTimeZone(tz);

            String startT1 = null;
            String endT1 = null;

            // Times are set only when period 1 is on. Variable times from the day's
            // SalaryTimeSettings take priority when the event is variable-time and a variable
            // start exists; otherwise the event's fixed times are used. Both paths stretch the end
            // to the end of period 2 under their own conditions.
            if (eventoData.isPeriod1()) {

                if (fechaCode != null && eventoData.isVariableTime() && fechaData != null && fechaData.getEventExtraData() != null &&
                        fechaData.getEventExtraData().get(eventId) != null && ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getStartTimeVariablePeriod1() != null &&
                        !((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getStartTimeVariablePeriod1().isEmpty()) {

                    startT1 = ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getStartTimeVariablePeriod1();
                    endT1 = ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getEndTimeVariablePeriod1();
                    // The end of the second period is used only when its start and end are both
                    // set and its start is not empty.
                    if (((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getStartTimeVariablePeriod2() != null &&
                            ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getEndTimeVariablePeriod2() != null &&
                            !((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getStartTimeVariablePeriod2().isEmpty())
                        endT1 = ((SalaryTimeSettings) fechaData.getEventExtraData().get(eventId)).getEndTimeVariablePeriod2();
                } else {

                    startT1 = eventoData.getStartTimePeriod1();
                    endT1 = eventoData.getEndTimePeriod1();
                    if (eventoData.isPeriod2() && eventoData.getEndTimePeriod2() != null && !eventoData.getEndTimePeriod2().isEmpty())
                        endT1 = eventoData.getEndTimePeriod2();
                }
            }

            if (startT1 != null && endT1 != null) {

                // The hour is characters 0–1 and the minute everything from index 3. For example,
                // "07:45" parses as "007" = 7 and "045" = 45.
                g.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0" + startT1.substring(0, 2)));
                g.set(Calendar.MINUTE, Integer.parseInt("0" + startT1.substring(3)));
                DateTime startDateTime = new DateTime(g.getTime(), TimeZone.getTimeZone(tz.getID()));
                EventDateTime start = new EventDateTime()
                        .setDateTime(startDateTime)
                        .setTimeZone(tz.getID());

                g.set(Calendar.HOUR_OF_DAY, Integer.parseInt("0" + endT1.substring(0, 2)));
                g.set(Calendar.MINUTE, Integer.parseInt("0" + endT1.substring(3)));

                // Whenever comparePeriodTimes returns 2 for this pair, the end is moved one day
                // later than the start date.
                if (ClusterUtils.comparePeriodTimes(startT1, endT1) == 2)
                    g.add(Calendar.DATE, 1);


                DateTime endDateTime = new DateTime(g.getTime(), TimeZone.getTimeZone(tz.getID()));
                EventDateTime end = new EventDateTime()
                        .setDateTime(endDateTime)
                        .setTimeZone(tz.getID());

                evento.setStart(start);
                evento.setEnd(end);
            } else {

                // With no usable times, the event becomes an all-day span from this date to the
                // next one, built in the same way as the notes.
                Date datePart = g.getTime();
                GregorianCalendar nextDayCal = (GregorianCalendar) g.clone();
                nextDayCal.add(Calendar.DATE, 1);
                Date nextDay = nextDayCal.getTime();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dateFormat.format(datePart);
                String nextDayStr = dateFormat.format(nextDay);

                DateTime startAllDayDateTime = new DateTime(dateStr);
                DateTime endAllDayDateTime = new DateTime(nextDayStr);

                EventDateTime startAllDay = new EventDateTime()
                        .setDate(startAllDayDateTime);

                EventDateTime endAllDay = new EventDateTime()
                        .setDate(endAllDayDateTime);

                evento.setStart(startAllDay);
                evento.setEnd(endAllDay);
            }

            return evento;
        }

        // Returns the 1-based Google Calendar color id nearest to the given color
        private int findClosestColorId(int datecolor) {

            // The alpha channel is ignored, and only red, green and blue are compared.
            int red1 = Color.red(datecolor);
            int green1 = Color.green(datecolor);
            int blue1 = Color.blue(datecolor);
            float distance = 0;
            float minimumDistance = 9999999;
            int result = 1;

            ArrayList<String> hexcolors = new ArrayList<String>();
            hexcolors.add("#a4bdfc");
            hexcolors.add("#7ae7bf");
            hexcolors.add("#dbadff");
            hexcolors.add("#ff887c");
            hexcolors.add("#fbd75b");
            hexcolors.add("#ffb878");
            hexcolors.add("#46d6db");
            hexcolors.add("#e1e1e1");
            hexcolors.add("#5484ed");
            hexcolors.add("#51b749");
            hexcolors.add("#dc2127");

            for (String colorHex : hexcolors) {

                int colorCompare = Color.parseColor(colorHex);
                int red2 = Color.red(colorCompare);
                int green2 = Color.green(colorCompare);
                int blue2 = Color.blue(colorCompare);
                // Euclidean distance in RGB space. The strict less-than keeps the earliest palette
                // entry when two are equally close.
                distance = (float) Math.sqrt(Math.pow(red1 - red2, 2)
                        + Math.pow(green1 - green2, 2)
                        + Math.pow(blue1 - blue2, 2));

                if (distance < minimumDistance) {
                    minimumDistance = distance;
                    // The palette strings are all different, so indexOf returns the current
                    // position, and adding 1 makes the id 1-based.
                    result = hexcolors.indexOf(colorHex) + 1;
                }
            }

            return result;
        }

        /**
         * The non-split path sends one insert per event per day, then that day's notes in their
         * stored order. fechasActualizadas counts every day key visited, including skipped ones,
         * and is published against dayDataMap.size(). Each key string is added to createdKeys
         * after the insert attempts, whatever their outcome.
         */
        private List insertEventsAndNotes(String calendarId) {

            int fechasActualizadas = 0;

            for (String key : (Set<String>) owner.dayDataMap.keySet()) {

                fechasActualizadas++;

                if (owner.dayDataMap.get(key) == null)
                    continue;

                DateData fechaData = (DateData) owner.dayDataMap.get(key);
                if (fechaData == null)
                    continue;

                // When includeEvents is false, events are skipped but the day's notes are still
                // considered below.
                if (fechaData.getEvents().size() > 0 && owner.includeEvents) {

                    List listEventosDia = fechaData.getEvents();

                    for (String eventoCode : (List<String>) listEventosDia) {

                        if (owner.eventMap.get(eventoCode) != null) {

                            EventData eventoData = (EventData) owner.eventMap.get(eventoCode);
                            if (eventoData == null)
                                continue;

                            Event evento = buildEvent(eventoData, fechaData, key);

                            try {

                                calendarService.events().insert(calendarId, evento).execute();
                                writeCount++;
                                createdCount++;
                                publishProgress(createAction, String.valueOf(fechasActualizadas), String.valueOf(owner.dayDataMap.size()));
                            } catch (IOException e) {

                                try {

                                    Log.e(logTag, "ERROR - RETRY 1: INSERT - EVENT: " + evento.getSummary());
                                    calendarService.events().insert(calendarId, evento).execute();
                                } catch (IOException e2) {

                                    try {

                                        Log.e(logTag, "ERROR - RETRY 2: INSERT - EVENT: " + evento.getSummary());
                                        calendarService.events().insert(calendarId, evento).execute();
                                    } catch (IOException e3) {
                                        Log.e(logTag, "ERROR - FINALLY: INSERT - EVENT: " + evento.getSummary());
                                        e.printStackTrace();
                                    }
                                }
                            }

                            createdKeys.add(key + " - " + eventoCode);
                        }
                    }
                }

                // When includeNotes is false, or a day has no notes map or an empty one, the loop
                // moves straight to the next day.
                if (fechaData.getNotes() == null || fechaData.getNotes().isEmpty() || !owner.includeNotes)
                    continue;

                // The "position" entry holds the order of the note keys
                HashMap notes = new HashMap(fechaData.getNotes());
                // Removing from a copy leaves fechaData's own map untouched. A day without the
                // "position" list uploads no notes.
                ArrayList notesOrder = (ArrayList) notes.remove("position");

                if (notesOrder == null)
                    continue;

                for (String notekey : (List<String>) notesOrder) {

                    // Only values whose class is exactly HashMap are uploaded; subclasses are
                    // skipped.
                    if (notes.get(notekey) == null || !notes.get(notekey).getClass().equals(HashMap.class))
                        continue;

                    HashMap fechaNotes = (HashMap) notes.get(notekey);
                    JsonElement json = ClusterUtils.gson.toJsonTree(fechaNotes);
                    Note notaData = ClusterUtils.gson.fromJson(json, Note.class);

                    // Visibility is checked against noteViewer, not against
                    // AppPrefs.pickedCalendar directly.
                    if (notaData.isNoteVisibleForUser(AppPrefs.getCurrentUser().getUserId(), noteViewer)) {

                        Event evento = new Event().setSummary(notaData.getNoteText());
                        // The note's last modifier becomes the event description.
                        evento.setDescription(notaData.getLastModifiedBy());

                        Event.Creator creator = new Event.Creator();
                        creator.setDisplayName(owner.activity.getString(ResourceIdsPrimary.appName));
                        evento.setCreator(creator);

                        TimeZone tz = TimeZone.getDefault();
                        int fechaInt = Integer.parseInt("0" + key);
                        GregorianCalendar g = new GregorianCalendar(ClusterUtils.getYearOfDateCode(fechaInt), ClusterUtils.getMonthOfDateCode(fechaInt), ClusterUtils.getDayOfDateCode(fechaInt));
                        g.setTimeZone(tz);

                        // The start date comes from a fresh calendar in the default zone, while g,
                        // moved forward one day, gives the exclusive end date of the one-day
                        // all-day span.
                        Date datePart = new GregorianCalendar(ClusterUtils.getYearOfDateCode(fechaInt), ClusterUtils.getMonthOfDateCode(fechaInt), ClusterUtils.getDayOfDateCode(fechaInt)).getTime();
                        g.add(Calendar.DATE, 1);
                        Date nextDay = g.getTime();
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        String dateStr = dateFormat.format(datePart);
                        String nextDayStr = dateFormat.format(nextDay);

                        DateTime startDateTime = new DateTime(dateStr);
                        DateTime endDateTime = new DateTime(nextDayStr);

                        EventDateTime start = new EventDateTime()
                                .setDate(startDateTime);

                        EventDateTime end = new EventDateTime()
                                .setDate(endDateTime);

                        evento.setStart(start);
                        evento.setEnd(end);

                        try {

                            Log.e(logTag, "ERROR - RETRY 1: INSERT - NOTE: " + evento.getSummary());
                            calendarService.events().insert(calendarId, evento).execute();
                            writeCount++;
                            createdCount++;
                            publishProgress(createAction, String.valueOf(fechasActualizadas), String.valueOf(owner.dayDataMap.size()));
                        } catch (IOException e) {

                            try {

                                Log.e(logTag, "ERROR - RETRY 1: INSERT - NOTE: " + evento.getSummary());
                                calendarService.events().insert(calendarId, evento).execute();
                            } catch (IOException e2) {

                                try {

                                    Log.e(logTag, "ERROR - RETRY 2: INSERT - NOTE: " + evento.getSummary());
                                    calendarService.events().insert(calendarId, evento).execute();
                                } catch (IOException e3) {
                                    Log.e(logTag, "ERROR - FINALLY: INSERT - NOTE: " + evento.getSummary());
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The key is recorded as "dayKey - noteId" for each visible note, after
                        // the insert attempts.
                        createdKeys.add(key + " - " + notaData.getNoteId());
                    }
                }
            }

            return createdKeys;
        }

        /**
         * Finds or creates the target calendar, then uploads. Any failure in the lookup, in
         * creating the calendar or in clearing the range cancels the task. A failed lookup, range
         * clearing or recurring event insert keeps lastError.
         */
        @Override
        protected List doInBackground(Void... params) {

            String calendarId;
            boolean newCalendar = false;

            // The lookup is tried up to three times. The first catch takes any Exception, and the
            // retries take IOException.
            try {

                Log.i(logTag, "CHECK CALENDAR EXISTANCE");
                calendarId = findExistingCalendar();
            } catch (Exception e) {

                Log.i(logTag, "ERROR - RETRY 1: CHECK CALENDAR EXISTANCE");

                try {

                    calendarId = findExistingCalendar();
                } catch (IOException e2) {

                    Log.i(logTag, "ERROR - RETRY 2: CHECK CALENDAR EXISTANCE");

                    try {

                        calendarId = findExistingCalendar();
                    } catch (IOException e3) {

                        Log.i(logTag, "ERROR - FINALLY FAILED: CHECK CALENDAR EXISTANCE");
                        e3.printStackTrace();
                        lastError = e3;
                        cancel(true);
                        return null;
                    }
                }
            }

            // No matching calendar: one is created and marked new, so no range clearing is needed.
            if (calendarId == null) {

                try {

                    Log.i(logTag, "CREATE NEW GOOGLE CALENDAR");
                    calendarId = createCalendar();
                } catch (Exception e) {

                    Log.i(logTag, "ERROR - RETRY 1: CREATE NEW GOOGLE CALENDAR");

                    try {

                        calendarId = createCalendar();
                    } catch (IOException e2) {

                        Log.i(logTag, "ERROR - RETRY 2: CREATE NEW GOOGLE CALENDAR");
                        try {

                            calendarId = createCalendar();
                        } catch (IOException e3) {

                            Log.i(logTag, "ERROR - FINALLY FAILED: CREATE NEW GOOGLE CALENDAR");
                            e3.printStackTrace();
                            cancel(true);
                            return null;
                        }
                    }
                }

                newCalendar = true;
            } else if (owner.deleteExisting) {

                try {

                    Log.i(logTag, "DELETE EXISTING GOOGLE CALENDAR");
                    deleteCalendar(calendarId);
                } catch (Exception e) {

                    Log.i(logTag, "ERROR - RETRY 1: DELETE EXISTING GOOGLE CALENDAR");

                    try {

                        deleteCalendar(calendarId);
                    } catch (IOException e2) {

                        Log.i(logTag, "ERROR - RETRY 2: DELETE EXISTING GOOGLE CALENDAR");

                        try {

                            deleteCalendar(calendarId);
                        } catch (IOException e3) {

                            Log.i(logTag, "ERROR - FINALLY FAILED: DELETE EXISTING GOOGLE CALENDAR");
                            e3.printStackTrace();
                            cancel(true);
                            return null;
                        }
                    }
                }

                try {

                    Log.i(logTag, "CREATE NEW GOOGLE CALENDAR");
                    calendarId = createCalendar();
                } catch (Exception e) {

                    Log.i(logTag, "ERROR - RETRY 1: CREATE NEW GOOGLE CALENDAR");

                    try {

                        calendarId = createCalendar();
                    } catch (IOException e2) {

                        Log.i(logTag, "ERROR - RETRY 2: CREATE NEW GOOGLE CALENDAR");
                        try {

                            calendarId = createCalendar();
                        } catch (IOException e3) {

                            Log.i(logTag, "ERROR - FINALLY FAILED: CREATE NEW GOOGLE CALENDAR");
                            e3.printStackTrace();
                            cancel(true);
                            return null;
                        }
                    }
                }

                newCalendar = true;
            }

            // An existing calendar that is kept only loses the events in the selected range
            if (!newCalendar) {

                try {

                    Log.i(logTag, "TRY TO DELETE EXISTING DATES");
                    deleteExistingDates(calendarId);
                } catch (Exception e) {

                    Log.i(logTag, "FAILED - TRY TO DELETE EXISTING DATES");
                    lastError = e;
                    cancel(true);
                    return null;
                }
            }

            // By now calendarId names either a fresh calendar or one whose range has been cleared.
            return uploadAll(calendarId);
        }

        /**
         * Runs on the main thread for each publishProgress call and hands the values to
         * showUploadProgress.
         */
        @Override
        protected void onProgressUpdate(String... values) {

            showUploadProgress(values);
        }

        /**
         * values[0] is the action, values[1] the progress and values[2] the total; the "0" prefix
         * lets empty strings parse as 0. For example, ("CREATE", "3", "12") gives 3*100/12 = 25,
         * shown as "25% " plus the creating-events text, with a bar at 3 of 12.
         */
        protected void showUploadProgress(String... values) {

            super.onProgressUpdate(values);
            String textAction;
            int progress = 0;
            int max = 0;

            if (values[0] != null && values.length >= 3) {

                Log.e(logTag, values[0] + " - iterations = " + values[1] + " - total = " + values[2]);

                progress = Integer.parseInt("0" + values[1]);
                max = Integer.parseInt("0" + values[2]);
            } else {
                Log.e(logTag, values[0]);
            }

            // The channel id matches the channel made in onPreExecute. Minimum priority and
            // alert-once keep each update from alerting again, and ongoing keeps the notification
            // from being swiped away during the upload.
            NotificationCompat.Builder b = new NotificationCompat.Builder(owner.activity, "UPLOAD TO GOOGLE CALENDAR");

            b.setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(owner.activity.getString(ResourceIdsPrimary.appName))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setLargeIcon(BitmapFactory.decodeResource(owner.activity.getResources(),
                            StyleIds.appIcon))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);

            if (values[0].equals(eraseAction)) {

                String title = owner.activity.getString(ResourceIdsPrimary.erasingEvents);
                if (max != 0) {

                    b.setContentText((progress * 100 / max) + "% " + title)
                            .setProgress(max, progress, false);
                } else {

                    b.setContentText(title);
                }
            } else if (values[0].equals(createAction)) {

                String title = owner.activity.getString(ResourceIdsPrimary.creatingEvents);
                b.setContentText((progress * 100 / max) + "% " + title)
                        .setProgress(max, progress, false);
            } else if (values[0].equals(createNotesAction)) {

                String title = owner.activity.getString(ResourceIdsPrimary.creatingNotes);
                b.setContentText((progress * 100 / max) + "% " + title)
                        .setProgress(max, progress, false);
            } else {

                textAction = owner.activity.getString(ResourceIdsPrimary.waiting);
                b.setContentText(progress + "/" + max + "s " + textAction)
                        .setProgress(max, progress, false);
            }

            Notification n = b.build();
            // Id 111 is shared with onPreExecute, showUploadResult and onCancelled, so each post
            // replaces the one before it.
            notificationManager.notify(111, n);
        }

        /**
         * Runs on the main thread before doInBackground. It raises the shared flag, gets the
         * notification manager, creates the upload channel on Android O and later, and posts the
         * first "please wait" notification.
         */
        @Override
        protected void onPreExecute() {

            syncInProgress = true;

            NotificationCompat.Builder b = new NotificationCompat.Builder(owner.activity, "UPLOAD TO GOOGLE CALENDAR");

            b.setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(owner.activity.getString(ResourceIdsPrimary.appName))
                    .setContentText(owner.activity.getString(ResourceIdsPrimary.pleaseWait))
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(BitmapFactory.decodeResource(owner.activity.getResources(),
                            StyleIds.appIcon))
                    .setOngoing(true);

            notificationManager = (NotificationManager) owner.activity.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel("UPLOAD TO GOOGLE CALENDAR", "UPLOAD TO GOOGLE CALENDAR", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setBypassDnd(true);
                channel.setImportance(4);
                notificationManager.createNotificationChannel(channel);
            }

            Notification n = b.build();
            notificationManager.notify(111, n);
        }

        @Override
        protected void onPostExecute(List output) {

            showUploadResult(output);
        }

        /**
         * Lowers the flag and replaces the ongoing notification with one that can be dismissed and
         * shows createdCount against the number of day keys. A toast repeats that text, or shows
         * noResults when nothing was counted.
         */
        protected void showUploadResult(List output) {

            syncInProgress = false;
            Log.e(logTag, "onPostExecute() - " + createdCount + " EVENTS CREATED");

            NotificationCompat.Builder b = new NotificationCompat.Builder(owner.activity, "UPLOAD TO GOOGLE CALENDAR");
            b.setSmallIcon(DrawableIds.notificationIcon)
                    .setContentTitle(owner.activity.getString(ResourceIdsPrimary.appName))
                    .setContentText(owner.activity.getString(ResourceIdsPrimary.eventsCreated, String.valueOf(createdCount), String.valueOf(owner.dayDataMap.size())))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(BitmapFactory.decodeResource(owner.activity.getResources(),
                            StyleIds.appIcon))
                    .setAutoCancel(true)
                    .setOngoing(false);

            Notification n = b.build();
            notificationManager.cancel(111);
            notificationManager.notify(111, n);

            if (createdCount == 0) {

                owner.activity.showToast(owner.activity.getString(ResourceIdsPrimary.noResults));
            } else
                owner.activity.showToast(owner.activity.getString(ResourceIdsPrimary.eventsCreated, String.valueOf(createdCount), String.valueOf(owner.dayDataMap.size())));
        }

        /**
         * Runs instead of onPostExecute after cancel(true). Play Services errors show the
         * resolution dialog, auth errors launch their recovery intent with request code 9005, and
         * other errors show their message in a toast. Failures that leave lastError null, such as
         * failing to create the calendar, end with the request-cancelled toast.
         */
        @Override
        protected void onCancelled() {

            syncInProgress = false;
            notificationManager.cancel(111);

            if (lastError != null) {

                if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                    owner.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastError).getConnectionStatusCode());
                } else if (lastError instanceof UserRecoverableAuthIOException) {
                    owner.activity.startActivityForResult(((UserRecoverableAuthIOException) lastError).getIntent(), 9005);
                } else {

                    String errorText = owner.activity.getString(ResourceIdsPrimary.errorOccurred) + "\n" + lastError.getMessage();
                    owner.activity.showToast(errorText);
                }
            } else
                owner.activity.showToast(owner.activity.getString(ResourceIdsPrimary.requestCancelled));
        }
    }

    /**
     * The maps are stored on this instance, but the task is built with the activity's current
     * manager as owner, and the task reads the maps from that owner. The data reaches the task
     * only when this object is activity.googleCalendar.
     */
    public void uploadEvents(HashMap dayData, HashMap eventMap) {

        dayDataMap = dayData;
        this.eventMap = eventMap;
        new CalendarUploadTask(activity.googleCalendar.credential, activity.googleCalendar).execute();
    }

    /**
     * Fetches the public holiday calendar for the country picked in the holiday dialog and merges
     * its entries into the picked calendar's holiday map. Any exception in the background step is
     * stored and cancels the task.
     */
    public static class HolidayFetchTask extends AsyncTask<Void, Void, List<String>> {

        private com.google.api.services.calendar.Calendar calendarService;
        GoogleCalendarManager owner;
        private Exception lastError = null;

        public HolidayFetchTask(GoogleCalendarManager googleCalendarManager) {

            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            calendarService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, googleCalendarManager.credential)
                    .setApplicationName(googleCalendarManager.activity.getString(ResourceIdsPrimary.appName))
                    .setRootUrl(rootUrl())
                    .build();
            owner = googleCalendarManager;
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            try {

                return getDataFromApi();
            } catch (Exception e) {
                lastError = e;
                cancel(true);
                return null;
            }
        }

        /**
         * The spinner position indexes a list built fresh by buildCountryList, which is the same
         * builder that filled the spinner, so the positions line up. The request covers events
         * from one year ago onward, expanded to single instances, ordered by start time, and asks
         * only for description, id and summary, so each date has to be read from the event id.
         */
        private List<String> getDataFromApi() throws IOException {

            List<Holiday> listaPaises = buildCountryList();
            String calendarId = listaPaises.get(owner.countrySpinner.getSelectedItemPosition()).getHolidayId() + "#holiday@group.v.calendar.google.com";

            Log.e(logTag, "COMIENZA getDataFromApi()");
            GregorianCalendar now = new GregorianCalendar();
            now.add(Calendar.YEAR, -1);
            DateTime startT1 = new DateTime(now.getTime());
            List<String> eventStrings = new ArrayList<String>();

            List<Event> items = calendarService.events()
                    .list(calendarId).setOrderBy("startTime")
                    .setFields("items(description,id,summary)").setTimeMin(startT1).setSingleEvents(true).execute()
                    .getItems();

            Log.e(logTag, "getDataFromApi() - ITEMS = " + items);

            for (Event event : items) {

                // Holiday ids start with yyyyMMdd; date codes keep a zero-based month
                int mesInt = Integer.parseInt(event.getId().substring(4, 6)) - 1;
                String mesStr = "";

                if (mesInt < 10)
                    mesStr = "0" + mesInt + "";
                else
                    mesStr = mesInt + "";

                String anio = event.getId().substring(0, 4);
                // The display line keeps the one-based month from the id, as "(dd/MM/yyyy)
                // summary".
                eventStrings.add(String.format("(%s) %s", event.getId().substring(6, 8) + "/" + event.getId().substring(4, 6) + "/" + event.getId().substring(0, 4), event.getSummary()));

                String fechaCode = anio + mesStr + event.getId().substring(6, 8);
                // New days get the summary with the "/#GOOGLE#/" prefix. An existing non-null
                // value gets a new line and the summary only if it does not already contain that
                // summary, so fetching again does not repeat names. A key that is present with a
                // null value is left as it is.
                String fechaTexto = "/#GOOGLE#/" + event.getSummary();

                if (!AppPrefs.pickedCalendar.getHolidaysMap().containsKey(fechaCode)) {

                    AppPrefs.pickedCalendar.getHolidaysMap().put(fechaCode, fechaTexto);
                } else if (AppPrefs.pickedCalendar.getHolidaysMap().get(fechaCode) != null &&
                        !AppPrefs.pickedCalendar.getHolidaysMap().get(fechaCode).contains(event.getSummary())) {
                    AppPrefs.pickedCalendar.getHolidaysMap().put(fechaCode, AppPrefs.pickedCalendar.getHolidaysMap().get(fechaCode) + "\n" + event.getSummary());
                }
            }

            return eventStrings;
        }

        /**
         * Runs on the main thread before the fetch. It raises the shared flag and shows the wait
         * text and progress bar in the dialog.
         */
        @Override
        protected void onPreExecute() {

            syncInProgress = true;
            owner.statusText.setText(owner.activity.getString(ResourceIdsPrimary.pleaseWait));
            owner.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<String> output) {

            displayHolidays(output);
        }

        /**
         * Adds a header line and joins the entries with newlines. The picked calendar, with its
         * merged holiday map, is sent to the presenter even when nothing was found, and then the
         * sync button is disabled and the flag lowered.
         */
        protected void displayHolidays(List<String> output) {

            owner.progressBar.setVisibility(View.INVISIBLE);

            if (output == null || output.size() == 0)
                owner.statusText.setText(owner.activity.getString(ResourceIdsPrimary.noResults));
            else {

                output.add(0, owner.activity.getString(ResourceIdsPrimary.holidays).toUpperCase() + ": \n\n");
                owner.statusText.setText(TextUtils.join("\n", output));
            }

            MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar);

            owner.actionButton.setEnabled(false);
            syncInProgress = false;
        }

        /**
         * Same order of checks as the upload task, but the auth recovery uses request code 9003
         * and the other errors are shown in statusText instead of a toast.
         */
        @Override
        protected void onCancelled() {

            owner.progressBar.setVisibility(View.INVISIBLE);

            if (lastError != null) {

                if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                    owner.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastError).getConnectionStatusCode());
                } else if (lastError instanceof UserRecoverableAuthIOException) {

                    owner.activity.startActivityForResult(((UserRecoverableAuthIOException) lastError).getIntent(), 9003);
                } else {

                    String errorText = owner.activity.getString(ResourceIdsPrimary.errorOccurred) + ": \n" + lastError.getMessage();
                    owner.statusText.setText(errorText);
                }
            } else
                owner.statusText.setText(owner.activity.getString(ResourceIdsPrimary.requestCancelled));

            syncInProgress = false;
        }
    }

    /**
     * Pairs of display name and holiday id. The position of each pair is its spinner position, so
     * changing the order changes which holiday calendar a stored selection fetches.
     */
    private static List buildCountryList() {

        List list = new ArrayList<Holiday>();

        // The first entry has no holiday id and stands for no selected country
        list.add(new Holiday(ApplicationClass.getInstance().getString(ResourceIdsPrimary.selectCountry), null));

        list.add(new Holiday("Argentina", "es.ar"));
        list.add(new Holiday("Australia", "en.australian"));
        list.add(new Holiday("Austria", "de.austrian"));
        list.add(new Holiday("Bahrain", "ar.bh"));
        list.add(new Holiday("Belgium", "en.be"));
        list.add(new Holiday("Belarus", "be.by"));
        list.add(new Holiday("Brazil", "pt.brazilian"));
        list.add(new Holiday("Bulgaria", "bg.bulgarian"));
        list.add(new Holiday("Canada", "en.canadian"));
        list.add(new Holiday("Chile", "es.cl"));
        list.add(new Holiday("China", "zh.china"));
        list.add(new Holiday("Colombia", "es.co"));
        list.add(new Holiday("Christian", "en.christian"));
        list.add(new Holiday("Croatia", "en.croatian"));
        list.add(new Holiday("Cyprus", "cy.cy"));
        list.add(new Holiday("Czech Republic", "cs.czech"));
        list.add(new Holiday("Danish", "da.danish"));
        list.add(new Holiday("Ecuador", "es.ec"));
        list.add(new Holiday("Espa\u00f1a", "es.spain"));
        list.add(new Holiday("Slovakia", "en.slovak"));
        list.add(new Holiday("Finnish", "fi.finnish"));
        list.add(new Holiday("French", "fr.french"));
        list.add(new Holiday("Deutschland", "de.german"));
        list.add(new Holiday("Greek", "el.greek"));
        list.add(new Holiday("Hong Kong", "zh-hk.hong_kong"));
        list.add(new Holiday("Hungarian", "hu.hungarian"));
        list.add(new Holiday("Indian", "en.indian"));
        list.add(new Holiday("Indonesian", "id.indonesian"));
        list.add(new Holiday("Irish", "en.irish"));
        list.add(new Holiday("Islamic", "en.islamic"));
        list.add(new Holiday("Italian", "it.italian"));
        list.add(new Holiday("Japanese", "ja.japanese"));
        list.add(new Holiday("Jewish", "en.jewish"));
        list.add(new Holiday("Lithuanian", "lt.lithuanian"));
        list.add(new Holiday("Malaysian", "en.malaysia"));
        list.add(new Holiday("Mexican", "es.mexican"));
        list.add(new Holiday("Netherland", "nl.dutch"));
        list.add(new Holiday("New Zealand", "en.new_zealand"));
        list.add(new Holiday("Norwegian", "no.norwegian"));
        list.add(new Holiday("Per\u00fa", "es.pe"));
        list.add(new Holiday("Philippines", "es.philippines"));
        list.add(new Holiday("Polish", "pl.polish"));
        list.add(new Holiday("Portuguese", "pt.portuguese"));
        list.add(new Holiday("Russia", "ru.russian"));
        list.add(new Holiday("Serbia", "sr.rs"));
        list.add(new Holiday("Singapore (Chinese)", "zh.singapore"));
        list.add(new Holiday("Singapore (English)", "en.singapore"));
        list.add(new Holiday("South Africa", "en.sa"));
        list.add(new Holiday("South Korean", "ko.south_korea"));
        list.add(new Holiday("Swedish", "sv.swedish"));
        list.add(new Holiday("Taiwan", "zh.taiwan"));
        list.add(new Holiday("Thailand", "th.th"));
        list.add(new Holiday("Trinidad and Tobago", "en.tt"));
        list.add(new Holiday("Turkish", "en.turkish"));
        list.add(new Holiday("United Kingdom", "en.uk"));
        list.add(new Holiday("United States", "en.usa"));
        list.add(new Holiday("Venezuela", "es.ve"));
        list.add(new Holiday("Vietnamese", "vi.vietnamese"));

        return list;
    }

    /**
     * Used by the holiday dialog. It keeps the dialog's widgets for HolidayFetchTask and builds
     * the credential from the saved account name.
     */
    public GoogleCalendarManager(MainActivity activity, TextView statusText, Spinner countrySpinner, Button actionButton, ProgressBar progressBar) {

        this.activity = activity;
        this.statusText = statusText;
        this.countrySpinner = countrySpinner;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        SharedPreferences activityPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        String accountName =
                activityPreferences.getString("PREFERENCES_ACCOUNT_NAME",
                        null);
        credential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(), Arrays.asList(scopes))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(accountName);
    }

    /**
     * Used by the upload paths. It sets no widgets and builds the credential the same way as the
     * other constructor.
     */
    public GoogleCalendarManager(MainActivity activity) {

        this.activity = activity;
        SharedPreferences activityPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        String accountName =
                activityPreferences.getString("PREFERENCES_ACCOUNT_NAME",
                        null);
        credential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(), Arrays.asList(scopes))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(accountName);
    }

    /**
     * Builds the holiday dialog. Picking any spinner item enables the sync button. The first
     * entry, which has a null holiday id, opens the remove-holidays dialog instead of fetching.
     * The orientation lock is released when the dialog is dismissed.
     */
    public static void showHolidaySelectionDialog(MainActivity act) {

        act.lockOrientation();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);

        View dialogView = View.inflate(act, StringIds.dialogGoogleHolidays, null);

        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);
        Spinner paisesSpinner = (Spinner) dialogView.findViewById(ResourceIds.spinnerCountries);
        Button btnSync = (Button) dialogView.findViewById(ResourceIds.btnSync);
        // The button found by the btnOk id only dismisses this dialog.
        Button btnCancel = (Button) dialogView.findViewById(ResourceIds.btnOk);
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(ResourceIds.progressBar);
        TextView statusText = (TextView) dialogView.findViewById(ResourceIds.txtStatus);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // Set custom dialog animation resources
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        paisesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                btnSync.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final List<Holiday> listaPaises = buildCountryList();
        paisesSpinner.setAdapter(new HolidayAdapter(act, StringIds.spinnerItem, listaPaises));

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listaPaises.get(paisesSpinner.getSelectedItemPosition()).getHolidayId() == null) {

                    AppPrefs.appConfig.showRemoveGoogleHolidaysDialog(act, statusText, btnSync);
                    return;
                }

                if (act.isAccountsPermissionGranted()) {

                    // A new manager carrying this dialog's widgets replaces the activity's
                    // instance before the fetch, because the fetch task reads those widgets from
                    // it.
                    act.googleCalendar = new GoogleCalendarManager(act, statusText, paisesSpinner, btnSync, progressBar);
                    if (act.googleCalendar.checkPlayServices()) {

                        act.googleCalendar.fetchHolidays();
                    } else
                        statusText.setText(act.getString(ResourceIdsPrimary.playServicesUnavailable));
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                act.unlockOrientation();
            }
        });

        AppPrefs.appConfig.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * With no account selected, the account chooser opens with request code 9001 and nothing is
     * fetched. Without a network, or while another task is running, only the status text changes.
     */
    private void fetchHolidays() {

        if (credential.getSelectedAccountName() == null) {

            chooseAccount(true);
        } else {

            if (isNetworkAvailable()) {

                if (!syncInProgress) {

                    // The activity's manager is this object, set by the holiday dialog just before
                    // this call.
                    new HolidayFetchTask(activity.googleCalendar).execute();
                } else
                    statusText.setText(activity.getString(ResourceIdsPrimary.pleaseWait));
            } else {
                statusText.setText(activity.getString(ResourceIdsPrimary.noNetworkConnection));
            }
        }
    }

    /**
     * Both branches open the same chooser; only the request code differs, 9001 for holidays and
     * 9004 for uploads, which tells the two callers apart in the activity's result.
     */
    public void chooseAccount(boolean isHolidays) {

        if (isHolidays) {

            activity.startActivityForResult(
                    credential.newChooseAccountIntent(),
                    9001);
        } else {

            activity.startActivityForResult(
                    credential.newChooseAccountIntent(),
                    9004);
        }
    }

    /**
     * The Calendar API server: the library's own unless the system property
     * clustercal.gcal.rootUrl names another (the local replacement server).
     */
    static String rootUrl() {
        // Both task constructors pass this value to setRootUrl.
        return System.getProperty("clustercal.gcal.rootUrl", com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL);
    }

    /**
     * The user refused the Google Calendar authorization asked for by a holiday fetch (true) or an
     * upload (false): the request ends as cancelled.
     */
    public void onAuthorizationNotGranted(boolean isHolidays) {
        // The shared flag is lowered here because the interrupted request will not finish on its
        // own. The holiday branch uses the dialog widgets, so it needs a manager built with the
        // five-argument constructor.
        syncInProgress = false;
        if (isHolidays) {
            progressBar.setVisibility(View.INVISIBLE);
            statusText.setText(activity.getString(ResourceIdsPrimary.requestCancelled));
        } else {
            activity.showToast(activity.getString(ResourceIdsPrimary.requestCancelled));
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // unavailable.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the Play Services error dialog for a status code taken from a caught exception, with
     * the same request code 9000 that checkPlayServices uses.
     */
    private void showPlayServicesError(final int connectionStatusCode) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                activity,
                connectionStatusCode,
                9000);
        dialog.show();
    }

    public boolean checkPlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS returns false. A resolution dialog is shown only when the
        // error is one the user can resolve.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {

            if (apiAvailability.isUserResolvableError(resultCode)) {

                apiAvailability.getErrorDialog(activity, resultCode, 9000).show();
            }
            return false;
        }

        return true;
    }
}
