/*
 * Sits between MainActivity and a CalendarRepository, turning UI requests into repository calls
 * and repository results into screen updates. Nearly every interface method forwards its arguments
 * unchanged to dataManager, often under a different method name. Answers come back later as
 * LoginEvent and CalendarEvent objects on the shared event bus, and the two onEventMainThread
 * handlers dispatch them by integer type. Those handlers write straight into MainActivity's public
 * lists, flags and dialog fragments and into static state on AppPrefs, MainActivity and
 * CalendarFragmentView. Registration happens in onCreate and is undone in onDestroy, and most
 * handlers use mainActivity without a null check.
 */
package repository;

import app.state.AppPrefs;
import app.state.GoogleCalendarManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.activities.statistics.StatisticsActivity;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import com.squareup.picasso.Picasso;

import app.bus.DefaultEventBus;
import app.bus.EventBus;
import app.holder.CalendarEvent;
import app.holder.LoginEvent;
import app.icons.EventListAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.PurchaseRecord;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.resources2.ResourceIdsPrimary;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class CalendarPresenter2 implements CalendarPresenter {
    /**
     * Log tag used by most log calls here; a few calls pass their own literal tag instead.
     */
    private final String TAG = "Presenter";
    private final EventBus eventBus;
    /**
     * Not final because onDestroy sets it to null. The constructor casts the given Activity to
     * MainActivity, so building this presenter from any other Activity throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Declared through the CalendarView2 type but always a CalendarRepository created by the
     * constructor; every forwarding method goes through this one instance, and onDestroy clears
     * its cache.
     */
    private final CalendarView2 dataManager;

    /**
     * Only wires the collaborators; it does not subscribe to the bus, so no event reaches the
     * handlers until onCreate runs.
     */
    public CalendarPresenter2(Activity activity) {
        Log.w(TAG, "Presenter constructor");
        this.mainActivity = (MainActivity) activity;
        this.dataManager = new CalendarRepository();
        this.eventBus = DefaultEventBus.getInstance();
    }

    /**
     * Filters a map of date keys to DateData for one of three categories chosen by
     * categoryToSearch (0, 1 or 2), collecting hits into a fresh map keyed like the input. Any
     * other category value leaves the result empty and takes the no-results path. The map arrives
     * raw from case 46 of the CalendarEvent handler, so keys and values are cast here.
     */
    private void searchItems(HashMap calendarDateCodeMap, String query, int categoryToSearch) {
        HashMap<String, DateData> hashMapSearchResult = new HashMap<>();
        if (categoryToSearch == 0){//ICONS
            String query_search = "";
            String iconKey = query;
            // The query may carry an icon key and a text filter joined by the marker; the +10
            // skips the marker's ten characters. For "abc#/FILTER/#xyz", iconKey becomes "abc" and
            // query_search becomes "xyz". Without the marker the whole query is the key and the
            // filter stays empty.
            if (query.contains("#/FILTER/#")){
                query_search = query.substring(query.indexOf("#/FILTER/#") + 10);
                iconKey = query.substring(0, query.indexOf("#/FILTER/#"));
            }
            for (String date_key: (Set<String>) calendarDateCodeMap.keySet()) {
                DateData dateData = (DateData) calendarDateCodeMap.get(date_key);
                // Null dates and dates without an icon map are skipped rather than treated as
                // misses that stop the loop.
                if (dateData == null) continue;
                if (dateData.getIcons() == null) continue;

                if (dateData.getIcons().containsKey(iconKey)) {
                    // An empty filter, from a query with no marker or with nothing after it,
                    // matches every date that has the icon key at all, whatever the icon's value.
                    if (query_search.isEmpty()){
                        hashMapSearchResult.put(date_key, dateData);
                    }
                    else {
                        String icon_query = (String) dateData.getIcons().get(iconKey);
                        // The icon's stored value is cast to String and matched case-insensitively
                        // as a substring, so filter "XY" matches a value "axyz".
                        if (icon_query.toLowerCase().contains(query_search.toLowerCase())) {
                            hashMapSearchResult.put(date_key, dateData);
                        }
                    }
                }
            }
        }
        else if (categoryToSearch == 1){//NOTAS
            for (String date_key: (Set<String>) calendarDateCodeMap.keySet()) {
                DateData dateData = (DateData) calendarDateCodeMap.get(date_key);
                if (dateData == null) continue;
                if (dateData.getNotes() == null) continue;

                // Each note entry of a date is examined until one matches; null entries and
                // entries that are not HashMaps are skipped.
                for (String recursiveDateCode_user_key: dateData.getNotes().keySet()){
                    if (dateData.getNotes().get(recursiveDateCode_user_key) == null) continue;
                    if (dateData.getNotes().get(recursiveDateCode_user_key) instanceof HashMap) {
                        HashMap note_hash_map = (HashMap) dateData.getNotes().get(recursiveDateCode_user_key);
                        // The raw map is serialized to JSON and parsed back so Gson can bind its
                        // fields onto a Note object before the text is read.
                        String note_to_gson = ClusterUtils.gson.toJson(note_hash_map);
                        Note note = ClusterUtils.gson.fromJson(note_to_gson, Note.class);
                        // Note text matching is a case-insensitive substring test against the
                        // whole query; no filter marker is parsed for notes.
                        if (note.getNoteText().toLowerCase().contains(query.toLowerCase())){
                            if (!hashMapSearchResult.containsKey(date_key)) {
                                hashMapSearchResult.put(date_key, dateData);
                                // One matching note is enough to include the date, so the rest of
                                // that date's notes are not examined.
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (categoryToSearch == 2){//EVENTS
            for (String date_key: (Set<String>) calendarDateCodeMap.keySet()) {
                DateData dateData = (DateData) calendarDateCodeMap.get(date_key);
                if (dateData == null) continue;
                if (dateData.getEvents() == null) continue;
                // Event search is an exact, case-sensitive membership test of the query among the
                // date's event ids, not a substring match.
                if (dateData.getEvents().contains(query)) {
                    hashMapSearchResult.put(date_key, dateData);
                }
            }
        }
        // With at least one hit the results go to the event list dialog; otherwise a resource
        // message is toasted and the progress dialog is dismissed here, since no dialog will
        // follow.
        if (hashMapSearchResult.size() > 0){
            AppPrefs.appConfig.showEventListDialog(mainActivity, hashMapSearchResult, query, categoryToSearch);
        }
        else{
            mainActivity.showToast(mainActivity.getString(ResourceIdsPrimary.resIdP3));
            mainActivity.progressDialog.dismiss();
        }
    }

    // Moves six-character holiday keys to the current year
    private void updateHolidayKeys(CalendarData calendarData){
        if (calendarData != null) {
            if (calendarData.getHolidaysMap() != null) {
                Set<String> holidaysDateCodes = calendarData.getHolidaysMap().keySet();
                if (holidaysDateCodes.size() > 0) {
                    HashMap<String, String> hMap = new HashMap<>();
                    Iterator<String> itr = holidaysDateCodes.iterator();
                    while (itr.hasNext()) {
                        String date_code = itr.next();
                        // Only keys of exactly six characters are rewritten; the extra length
                        // check against 8 adds nothing beyond that. The first two characters are
                        // dropped and the current four-digit year is prepended, so a key "ab1234"
                        // becomes the year's digits followed by "1234", an eight-character key.
                        if (date_code.length() < 8 && date_code.length() == 6) {
                            String value = (String) calendarData.getHolidaysMap().get(date_code);
                            String newDateCode = Calendar.getInstance().get(Calendar.YEAR) + date_code.substring(2);
                            hMap.put(newDateCode, value);
                            // Removing through the key-set iterator drops the entry from the
                            // holidays map itself and avoids modifying the map while iterating;
                            // the new keys wait in hMap until the loop ends.
                            itr.remove();
                        }
                    }
                    // Re-keyed entries are merged back after iteration; if an eight-character key
                    // with the same code already exists, its value is replaced by the moved one.
                    calendarData.getHolidaysMap().putAll(hMap);
                }
            }
        }
    }
    /**
     * Runs for LoginEvent type 6. The activity is updated only while it is still attached, then
     * the repository side is reset or narrowed depending on whether an unauthenticated UUID has
     * been stored.
     */
    private void onUserNotSignedIn(){
        Log.w(TAG, "onUserIsNotSignedIn()");
        if (mainActivity !=  null) {
            mainActivity.updateUIuserIsNotSignedIn();
        }
        Log.w(TAG, "Global.getUnauthenticatedUUID() = " + AppPrefs.getUnauthenticatedUuid());
        // No stored UUID means nothing to keep, so the whole view is reset; otherwise clearSearch
        // is given that UUID.
        if (AppPrefs.getUnauthenticatedUuid() == null){
            dataManager.resetView();
        }
        else {
            dataManager.clearSearch(AppPrefs.getUnauthenticatedUuid());
        }
    }
    /**
     * Runs for LoginEvent type 5 and only touches the UI, guarded against a detached activity.
     */
    private void onUserSignedIn(String userMail){
        if (mainActivity !=  null) {
            mainActivity.updateUIuserIsSignedIn(userMail);
        }
    }
    /**
     * Runs for LoginEvent type 10. Users without an id are ignored entirely; for the rest the
     * activity gets the user first, then a crash-report user identifier is built from three parts.
     */
    private void handleUserData(User user) {
        if (user != null) {
            if (user.getUserId() != null) {
                mainActivity.updateUserData(user);

                // The identifier joins the id with commas replaced by dots, the purchases entry
                // under "account" or " - FREE" when absent, and the name when present. For id
                // "a,b", account "X" and name "N" it reads "a.b - X - N"; with no purchases and no
                // name it reads "a.b - FREE".
                String user_unique_id = AppPrefs.replaceCommaWithDot(user.getUserId());
                String who_is = " - FREE";
                if (user.getPurchases() != null) {
                    if (user.getPurchases().get("account") != null)
                        who_is = " - " + user.getPurchases().get("account");
                }
                String user_real_name = "";
                if (user.getName() != null) {
                    user_real_name = " - " + user.getName();
                }
                FirebaseCrashlytics.getInstance().setUserId(user_unique_id + who_is + user_real_name);
            }
        }
    }
    @Override
    public void updateCalendarName(String cur_year, CalendarData pickedCalendar, String label){
        // Passes only the calendar id on, so pickedCalendar must not be null.
        dataManager.setCalendarLabel(cur_year, pickedCalendar.getCalendarId(), label);
    }

    @Override
    public void updateCalendarOrder(String cur_year, CalendarData pickedCalendar, List listNewTitles){
        dataManager.setEventMembers(cur_year, pickedCalendar, listNewTitles);
    }

    @Override
    public void updateIcons(String publicKey, CalendarData pickedCalendar, DateData dateData, HashMap filterValues) {
        // Forwards the icon filter values together with the calendar and date to
        // dataManager.applyFilterMap unchanged.
        dataManager.applyFilterMap(publicKey, pickedCalendar, dateData, filterValues);
    }

    @Override
    public void saveEventsOrder(String cur_year, CalendarData pickedCalendar, int first, List items){
        dataManager.addEventMembers(cur_year, pickedCalendar, first, items);
    }

    @Override
    public void loadImageIntoViews(String fileKey, File sourceFile, ImageView details, int defaultIcon, ImageView share){
        dataManager.loadDualImage(fileKey, sourceFile, details, defaultIcon, share);
    }

    @Override
    public void loadDataForGoogleCalendar(String firstIcon, String lastIcon, int month_year, int eventPinColor){
        dataManager.setSizeValues(firstIcon, lastIcon, month_year, eventPinColor);
    }

    @Override
    public void setAccountToUser(String title, String message) {
        dataManager.setHeaderText(title, message);
    }

    @Override
    public void exportCalendarToFile(String publicKey, CalendarData pickedCalendar, int days, Note exportedNote, File linkFile){
        dataManager.exportCalendarFile(publicKey, pickedCalendar, days, exportedNote, linkFile);
    }

    @Override
    public void setEventColor(String cur_year, CalendarData pickedCalendar, int first, int last, boolean includeCalendarName){
        // Forwards the first/last bounds to dataManager.setEventPinned, then logs them under the
        // literal tag.
        dataManager.setEventPinned(cur_year, pickedCalendar, first, last, includeCalendarName);
        Log.w("PRESENTER", "FIRST: " + first + " - LAST: " + last);
    }
    @Override
    public void onLanguageChanged(){
        // Recreating the activity rebuilds its views, which reloads resources for the new
        // language.
        mainActivity.recreate();
    }

    @Override
    public void importEventsFromFile(String publicKey, CalendarData pickedCalendar, EventData eventData, File linkFile){
        dataManager.exportEventFile(publicKey, pickedCalendar, eventData, linkFile);
    }

    @Override
    public void reorderItems(List items, String fileKey, int fromIndex, int toIndex){
        dataManager.setGridValues(items, fileKey, fromIndex, toIndex);
    }

    @Override
    public void requestCalendarsData(List calendarIds, String userId, int firstDateCode, int lastDateCode){
        dataManager.requestCalendarsData(calendarIds, userId, firstDateCode, lastDateCode);
    }

    @Override
    public void bindRadioGroup(Context context, RadioButton monthRadioButton, RadioButton yearRadioButton,
                               RadioButton wholeHistoryRadioButton, RadioButton customRadioButton,
                               LinearLayout customLayout, TextView selectedRangeStart, TextView selectedRangeEnd, boolean isStatistics){
            // Computes a date range from whichever radio button is checked and hands it to
            // showCalendarPicker. Month and year come from the statistics screen's static fields
            // when isStatistics is set, otherwise from the month shown in CalendarFragmentView.
            // Month and year ranges are stored in MainActivity's static start/end codes so they
            // persist between calls.
            int month;
            int year;
            if (isStatistics){
                month = StatisticsActivity.month;
                year = StatisticsActivity.year;
            }
            else {
                month = CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH);
                year = CalendarFragmentView.displayedMonthCalendar.get(Calendar.YEAR);
            }
            if (monthRadioButton.isChecked()){
                Calendar calendar = Calendar.getInstance();
                // The first set moves the calendar to day 1 before getActualMaximum is read, so
                // the maximum belongs to the target month; for a 30-day month the end code is
                // built from day 30.
                calendar.set(year, month, 1);
                MainActivity.startDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                calendar.set(year, month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                MainActivity.endDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                Log.w(TAG, "start = " + MainActivity.startDateCodeForStatistics);
                Log.w(TAG, "end = " + MainActivity.endDateCodeForStatistics);
                showCalendarPicker(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, MainActivity.startDateCodeForStatistics, MainActivity.endDateCodeForStatistics);
            }
            else if (yearRadioButton.isChecked()){
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, Calendar.JANUARY, 1);
                MainActivity.startDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                // Both maxima are evaluated while the calendar still sits on 1 January, giving
                // month 11 and day 31, which is also December's length, so the end code lands on
                // the last day of the year.
                calendar.set(year, calendar.getActualMaximum(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                MainActivity.endDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                Log.w(TAG, "start = " + MainActivity.startDateCodeForStatistics);
                Log.w(TAG, "end = " + MainActivity.endDateCodeForStatistics);
                showCalendarPicker(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, MainActivity.startDateCodeForStatistics, MainActivity.endDateCodeForStatistics);
            }
            else if (wholeHistoryRadioButton.isChecked()){
                // The whole-history choice passes -1 for both bounds straight through and does not
                // overwrite the stored static range.
                showCalendarPicker(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, -1, -1);
            }
            // A separate if, not part of the chain above, so it is also what hides the custom
            // layout whenever the custom button is unchecked.
            if (customRadioButton.isChecked()){
                // A zero in either stored bound means no range was chosen yet; both are then reset
                // to the displayed month, always taken from CalendarFragmentView even on the
                // statistics screen.
                if (MainActivity.startDateCodeForStatistics == 0 || MainActivity.endDateCodeForStatistics == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(CalendarFragmentView.displayedMonthCalendar.get(Calendar.YEAR), CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH), 1);
                    MainActivity.startDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                    calendar.set(CalendarFragmentView.displayedMonthCalendar.get(Calendar.YEAR), CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    MainActivity.endDateCodeForStatistics = ClusterUtils.toDateCode(calendar);
                }
                // Both labels format the stored codes through the activity, so they reflect any
                // defaults just filled in.
                selectedRangeStart.setText(context.getString(ResourceIdsPrimary.resIdQ5,
                        ClusterUtils.formatDateCode(MainActivity.startDateCodeForStatistics, mainActivity)));
                selectedRangeEnd.setText(context.getString(ResourceIdsPrimary.resIdLowerD6,
                        ClusterUtils.formatDateCode(MainActivity.endDateCodeForStatistics, mainActivity)));
                customLayout.setVisibility(View.VISIBLE);
                showCalendarPicker(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, MainActivity.startDateCodeForStatistics, MainActivity.endDateCodeForStatistics);
            }
            else{
                customLayout.setVisibility(View.GONE);
            }
    }
    @Override
    public void inviteToCalendar(String cur_year, CalendarData pickedCalendar, String label){
        dataManager.setCalendarTag(cur_year, pickedCalendar, label);
    }

    @Override
    public void deleteCalendar(String publicKey, CalendarData pickedCalendar){
        // Goes through setCalendarVisible with resetState true, which only opens the
        // leave-or-delete dialog; nothing is removed here.
        setCalendarVisible(publicKey, pickedCalendar, true);
    }

    @Override
    public void toggleContact(String publicKey, String label, boolean isActive) {
        dataManager.setPairEnabled(publicKey, label, isActive);
    }

    @Override
    public void subscribeToCalendar(String publicKey, User user) {
        dataManager.selectAccount(publicKey, user);
    }

    @Override
    public void uploadEventImage(String publicKey, CalendarData pickedCalendar, EventData eventData, int attachmentType, Uri fileUri){
        Log.w("PRESENTER", "UPLOAD IMAGE TO EVENT: " + eventData.getImage());
        dataManager.attachFile(publicKey, pickedCalendar, eventData, attachmentType, fileUri);
    }
    @Override
    public void setCalendarVisible(String publicKey, CalendarData pickedCalendar, boolean resetState){
        // With resetState true the user is asked through a dialog; with false the calendar id and
        // the current user's normalized id go to dataManager.setCalendarRule.
        if (resetState){
            AppPrefs.appConfig.showLeaveOrDeleteDialog(mainActivity, publicKey, pickedCalendar);
        } else {
            // Requires a current user; the id gets commas replaced by dots, matching the
            // normalization used on user ids throughout this class.
            dataManager.setCalendarRule(publicKey, pickedCalendar.getCalendarId(),
                    AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
        }
    }

    @Override
    public void saveEventsOrder(String publicKey, List listOfEvents, String sourceTag){
        dataManager.setTagList(publicKey, listOfEvents, sourceTag);
    }

    @Override
    public void saveContactsOrder(List items, String account){
        dataManager.showItemsList(items, account);
    }

    @Override
    public void refreshView() {
        dataManager.refreshAll();
    }

    @Override
    public void resendVerificationEmail(Boolean isSync, androidx.appcompat.app.AlertDialog builder){
        dataManager.showConfirmDialog(isSync, builder);
    }

    @Override
    public void updateCalendarColor(String publicKey, CalendarData pickedCalendar, int color, int endDatecode_of_event){
        dataManager.setEventStart(publicKey, pickedCalendar, color, endDatecode_of_event);
    }

    @Override
    public void requestCompareCalendarsData(List list, String currentUserEmail, CompareCalendarsActivity act, int viewWidth, int viewHeight){
        dataManager.openCompareScreen(list, currentUserEmail, act, viewWidth, viewHeight);
    }

    @Override
    public void addEvent(String publicKey, CalendarData pickedCalendar, EventData firstEvent, int eventLabel, int dateCode, boolean persistData){
        dataManager.updateEventFlags(publicKey, pickedCalendar, firstEvent, eventLabel, dateCode, persistData);
    }

    @Override
    public void shareEvent(String publicKey, CalendarData pickedCalendar, EventData eventData){
        dataManager.updateEventLink(publicKey, pickedCalendar, eventData);
    }
    @Override
    public void importIcon(String publicKey, CalendarData pickedCalendar, int eventLabel, Note note, int dateCode, Uri fileUri){
        dataManager.importCalendarImage(publicKey, pickedCalendar, eventLabel, note, dateCode, fileUri);
    }

    @Override
    public void setTitleText(String usersOrNewTitle, String eventsOrStatistics){
        dataManager.setSubtitle(usersOrNewTitle, eventsOrStatistics);
    }
    @Override
    public void scheduleReminder(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, int monthYear){
        dataManager.setMonthRange(publicKey, pickedCalendar, eventLabel, dateCode, monthYear);
    }
    @Override
    public void restoreAccountBackup(User currentUser, File currentUserPublicKey, MainActivity mainActivity){
        dataManager.restoreAccountData(currentUser, currentUserPublicKey, mainActivity);
    }

    @Override
    public void downloadAudio(String fileKey, File sourceFile, ImageView target, View emptyState){
        dataManager.loadBanner(fileKey, sourceFile, target, emptyState);
    }
    @Override
    public void notifyListChanged(List listOfEvents, RecyclerView recyclerView, int fromPosition, String eventNameTo){
        dataManager.updateRecyclerList(listOfEvents, recyclerView, fromPosition, eventNameTo);
    }
    @Override
    public void loadImage(String fileKey, File sourceFile, ImageView thumbnail, int defaultIcon){
        // Single-view variant of loadImageIntoViews; passing null as the share view asks for only
        // one target.
        loadImageIntoViews(fileKey, sourceFile, thumbnail, defaultIcon, null);
    }
    @Override
    public void setEventFlags(String publicKey, CalendarData pickedCalendar, int first, boolean isChecked, boolean persistData){
        dataManager.setCalendarFlags(publicKey, pickedCalendar, first, isChecked, persistData);
    }
    @Override
    public void syncCalendar(CalendarData clusterCalendar, int days, Note note, int icon, String separator){
        dataManager.exportEvents(clusterCalendar, days, note, icon, separator);
    }
    @Override
    public void copyDays(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, boolean newEvent, boolean removeIndicator, boolean dailyToggle, String eventLabelString){
        dataManager.createRecurringEvent(publicKey, pickedCalendar, eventLabel, dateCode, newEvent, removeIndicator, dailyToggle, eventLabelString);
    }
    @Override
    public void onAccountSelected(User currentUser){
        dataManager.onAccountDeleted(currentUser);
    }
    @Override
    public void hideProgress(){
        dataManager.hideAll();
    }
    @Override
    public void bindAdapter(String publicKey, HashMap availableTags, RecyclerView recyclerView){
        dataManager.bindFilterList(publicKey, availableTags, recyclerView);
    }
    @Override
    public void setFilterMap(HashMap filterValues){
        // A null map is dropped here, so dataManager.setOptions never receives null from this
        // path.
        if (filterValues != null) {
            dataManager.setOptions(filterValues);
        }
    }
    @Override
    public void subscribeEvent(String publicKey, CalendarData pickedCalendar, EventData eventData){
        dataManager.updateEventOwner(publicKey, pickedCalendar, eventData);
    }
    @Override
    public void updateRecurrence(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, List listOfEvents, int sourceTag, boolean lastDateCode, boolean deleteAllRepetitions){
        dataManager.scheduleEvents(publicKey, pickedCalendar, eventLabel, dateCode, listOfEvents, sourceTag, lastDateCode, deleteAllRepetitions);
    }
    @Override
    public void setReminderTimes(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, int alertTime, int reminderTime, int notificationTime){
        dataManager.setWeekRange(publicKey, pickedCalendar, eventLabel, dateCode, alertTime, reminderTime, notificationTime);
    }

    // Clears the stored background changes, in memory and on disk
    @Override
    public void showLoading() {
        // The in-memory map of changed dates is cleared first, then both backing files are
        // overwritten with empty collections so a later read from disk does not bring back stale
        // background changes.
        MainActivity.changesOnBackgroundDateCodeFromFileMap.clear();
        // Files live in the app's private files directory; the first holds a map of strings to
        // string lists, the second a list.
        File file = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + "changesOnBackgroundDateCode_CalendarId.str");
        ClusterUtils.saveObjectToFile(new HashMap<String, List<String>>(), file);
        file = new File(mainActivity.getFilesDir().getAbsolutePath() + File.separator + "changesOnBackground.str");
        ClusterUtils.saveObjectToFile(new ArrayList<>(), file);
    }
    @Override
    public void refreshAdapterItems(List listOfEvents, RecyclerView recyclerView, int fromPosition, List nameAfterDrag){
        dataManager.updateAdapterList(listOfEvents, recyclerView, fromPosition, nameAfterDrag);
    }
    @Override
    public void setNoteText(String publicKey, CalendarData pickedCalendar, int eventLabel, String dateCode, boolean sync){
        dataManager.setEventNote(publicKey, pickedCalendar, eventLabel, dateCode, sync);
    }
    @Override
    public void setEventHidden(CalendarData pickedCalendar, EventData firstEvent, User currentUser, boolean persistData){
        dataManager.applyEventChange(pickedCalendar, firstEvent, currentUser, persistData);
    }
    @Override
    public void showCalendarPicker(Context context, String label, CalendarData pickedCalendar, int eventLabel, int dateCode){
        dataManager.showEventPicker(context, label, pickedCalendar, eventLabel, dateCode);
    }
    @Override
    public void onAccountRemoved(User currentUser){
        dataManager.onAccountAdded(currentUser);
    }
    @Override
    public void registerPurchaseAttempt(PurchaseRecord purchaseRecord){
        dataManager.onSyncFinished(purchaseRecord);
    }

    @Override
    public void setEventAtPosition(String publicKey, CalendarData pickedCalendar, EventData firstEvent, int eventLabel, int dateCode){
        dataManager.scheduleAlarm(publicKey, pickedCalendar, firstEvent, eventLabel, dateCode);
    }

    @Override
    public void setTimeRange(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, int alertTime, int reminderTime){
        dataManager.setDayRange(publicKey, pickedCalendar, eventLabel, dateCode, alertTime, reminderTime);
    }
    @Override
    public void saveOrder(String publicKey, CalendarData pickedCalendar, int eventLabel, List newItems){
        dataManager.setAttendeeList(publicKey, pickedCalendar, eventLabel, newItems);
    }
    @Override
    public void saveEvent(CalendarData pickedCalendar, String publicKey, EventData eventData){
        dataManager.updateEventNote(pickedCalendar, publicKey, eventData);
    }
    @Override
    public void showError(String message){
        dataManager.dismissDialog(message);
    }

    @Override
    public void setComponentToUser(String key, String value) {
        dataManager.setDisplayName(key, value);
    }
    @Override
    public void showDialog(androidx.appcompat.app.AlertDialog builder){
        dataManager.showInfoDialog(builder);
    }
    @Override
    public void removeTag(String publicKey){
        // Passes -1 as the badge count for the given key; the meaning of that value is decided by
        // dataManager.setBadgeCount.
        dataManager.setBadgeCount(publicKey, -1);
    }
    @Override
    public void setCount(String label, int count){
        dataManager.setTabPosition(label, count);
    }
    @Override
    public void saveVariablePeriods(CalendarData pickedCalendar, User currentUser, DateData dateData, EventData eventData, SalaryTimeSettings reminderSettings){
        dataManager.mergeAccountCalendar(pickedCalendar, currentUser, dateData, eventData, reminderSettings);
    }
    @Override
    public void setSelectedDate(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode){
        dataManager.setEventRange(publicKey, pickedCalendar, eventLabel, dateCode);
    }
    @Override
    public void applyToSelectedRange(String publicKey, CalendarData pickedCalendar, int eventLabel, int dateCode, boolean newEvent, boolean removeIndicator, boolean dailyToggle){
        // Same repository call as copyDays, but with a null label string.
        dataManager.createRecurringEvent(publicKey, pickedCalendar, eventLabel, dateCode, newEvent, removeIndicator, dailyToggle, null);
    }
    @Override
    public void saveSubscribedCalendars(List list, String name_to){
        dataManager.setListTitle(list, name_to);
    }
    @Override
    public void navigateTo(String email){
        dataManager.dismissPrompt(email);
    }
    @Override
    public void shareCalendar(String publicKey, User currentUser, boolean newValue) {
        dataManager.setAccountVisible(publicKey, currentUser, newValue);
    }
    @Override
    public void updateEventExtraData(String privateKey, int requestCode, CalendarData pickedCalendar, String publicKey, SalaryTimeSettings permissionSettings){
        dataManager.handleResult(privateKey, requestCode, pickedCalendar, publicKey, permissionSettings);
    }
    @Override
    public void showPreview(String fileKey, File sourceFile, View preview, int imageDisplayMode){
        dataManager.showAttachment(fileKey, sourceFile, preview, imageDisplayMode);
    }

    @Override
    public void updateSubscriber(String key, String clusterCalendar_calendarId, boolean isEnabled) {
        dataManager.setFlagEnabled(key, clusterCalendar_calendarId, isEnabled);
    }

    @Override
    public void changeCalendarUser(CalendarData pickedCalendar, String oldName, String newName){
        dataManager.setCalendarTitle(pickedCalendar, oldName, newName);
    }
    @Override
    public void unsubscribeCalendar(CalendarData pickedCalendar, String cur_year, boolean removeIndicator){
        dataManager.setCalendarHidden(pickedCalendar, cur_year, removeIndicator);
    }
    @Override
    public void onAccountChanged(User currentUser) {
        Log.e(TAG, "handleReadAlarmsFromCalendar(User user)");
        dataManager.onAccountUpdated(currentUser);
    }
    @Override
    public void setIconUri(String label, Uri uri){
        dataManager.setAvatarUri(label, uri);
    }
    @Override
    public void showUserProfile(String cur_year, CalendarData pickedCalendar){
        dataManager.removeCalendar(cur_year, pickedCalendar);
    }
    @Override
    public void saveVariableText(String publicKey, int days, DateData dateData, EventData eventData, User currentUser, CalendarData pickedCalendar) {
        dataManager.applyAccountChange(publicKey, days, dateData, eventData, currentUser, pickedCalendar);
    }
    @Override
    public void setEventTitle(String cur_year, CalendarData pickedCalendar, String tag){
        dataManager.updateCalendarTag(cur_year, pickedCalendar.getCalendarId(), tag);
    }
    @Override
    public void saveCalendar(User currentUser, CalendarData pickedCalendar){
        // Always asks dataManager.findCalendarForAccount with its flag set to false.
        dataManager.findCalendarForAccount(currentUser, pickedCalendar, false);
    }
    @Override
    public void updateCalendar(String cur_year, CalendarData pickedCalendar){
        dataManager.openCalendar(cur_year, pickedCalendar);
    }
    @Override
    public void setEventLocation(CalendarData pickedCalendar, String previousTwitterUserUniqueId, String currentTwitterUserUniqueId, int dateCode){
        dataManager.updateCalendarField(pickedCalendar, previousTwitterUserUniqueId, currentTwitterUserUniqueId, dateCode);
    }
    @Override
    public void loadCalendarSubscribers(String cur_year, CalendarData pickedCalendar){
        dataManager.deleteEvent(cur_year, pickedCalendar);
    }
    @Override
    public void paintEvent(String publicKey, CalendarData pickedCalendar, EventData eventData, int eventLabel){
        dataManager.paintEvent(publicKey, pickedCalendar, eventData, eventLabel);
    }
    @Override
    public void shareEvent(String fileKey, String sourceLabel, String targetFileLabel, Uri uri) {
        // A null file key is ignored here, so dataManager.shareCalendarImage never sees one from
        // this path.
        if (fileKey != null) {
            dataManager.shareCalendarImage(fileKey, sourceLabel, targetFileLabel, uri);
        }
    }
    @Override
    public void removeEvent(String cur_year, CalendarData pickedCalendar, EventData eventDataReplaceAllEvents, int dateCode, int monthYear){
        // Always passes true as the last argument of dataManager.changeEvent.
        dataManager.changeEvent(cur_year, pickedCalendar, eventDataReplaceAllEvents, dateCode, monthYear, true);
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        switch (event.getType()) {
            case 5: // signed in
                onUserSignedIn(event.getEmail());
                break;
            case 7: // signed out
                Log.e(TAG, "case LoginBusEvent.ON_SIGNOUT:");
                // Sign-out empties the activity's shared lists of calendars, events, subscribers
                // and contacts and forgets the unauthenticated UUID before any UI refresh.
                mainActivity.listSubscribedClusterCalendars.clear();
                mainActivity.listCCEvents.clear();
                mainActivity.listSubscribers.clear();
                mainActivity.listContacts.clear();
                AppPrefs.setUnauthenticatedUuid(null);
                // The year map is cleared only once the year-view adapter exists.
                if (mainActivity.adapterYearView != null) {
                    Log.e(TAG, "case LoginBusEvent.ON_SIGNOUT: mainActivity.adapterYearView != null");
                    mainActivity.mapYear.clear();
                }
                // The background-changes banner is hidden only if it is currently shown.
                if (mainActivity.binding.contentMain.changesOnBackgroundMessage.getVisibility() == View.VISIBLE) {
                    mainActivity.hideChangesOnBackgroundMessage();
                }
                // Called last so the stored background changes are wiped both in memory and on
                // disk for the signed-out account.
                showLoading();
                break;
            case 6: // not signed in
                onUserNotSignedIn();
                break;
            case 11: // e-mail not verified
                mainActivity.emailIsNotVerified(event.getEmail(), event.getPayload());
                break;
            case 10: // user data received
                handleUserData(event.getUser());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        // Registers for bus events, then starts following the account; onDestroy retracts the
        // registration.
        eventBus.subscribe(this);
        dataManager.refreshAll();
    }

    @Override
    public void onDestroy() {
        // The activity reference is dropped before the bus registration is retracted.
        mainActivity = null;
        dataManager.clearCache();
        eventBus.retract(this);
    }

    @Subscribe
    public void onEventMainThread(CalendarEvent calendarEvent) {
        switch (calendarEvent.getType()) {

            case 0: // toast message
                // A null message skips the toast, but any showing progress dialog is still
                // dismissed.
                String info = (String) calendarEvent.getFirst();
                if (info != null) {
                    mainActivity.showToast(info);
                }
                if (mainActivity.progressDialog.isShowing()) mainActivity.progressDialog.dismiss();
                break;
            case 1: // snackbar message
                if (mainActivity.progressDialog.isShowing()) mainActivity.progressDialog.dismiss();
                Snackbar.make(mainActivity.binding.activityContent.coordinatorLayout, (String) calendarEvent.getFirst(), Snackbar.LENGTH_LONG).show();
                // Return here has the same effect as break, since nothing follows the switch.
                return;
            case 2: // selected calendar received
                String userEmail = (String) calendarEvent.getFirst();
                // The first slot is a user email passed on as the public key; the result is the
                // leave-or-delete dialog.
                deleteCalendar(userEmail, (CalendarData) calendarEvent.getSecond());
                break;
            case 12: // join request state of a calendar
                // The second slot is normalized with replaceCommaWithDot before being looked up in
                // the calendar's requests. A hit shows one message; a miss and a null requests
                // list show the same other message.
                if (((CalendarData) calendarEvent.getFirst()).getRequests() != null) {
                    if (((CalendarData) calendarEvent.getFirst()).getRequests().contains(
                            AppPrefs.replaceCommaWithDot((String) calendarEvent.getSecond()))) {
                        Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdO0), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdN0), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdN0), Toast.LENGTH_LONG).show();
                }
                break;
            case 15: // calendar list received
                List listClusterCalendars = (List) calendarEvent.getFirst();
                // Holiday keys of every calendar are moved to the current year before the list
                // reaches the activity; a null list is still passed on as is.
                if (listClusterCalendars != null)
                    for (CalendarData c: (List<CalendarData>) listClusterCalendars)
                        updateHolidayKeys(c);
                mainActivity.receiveClusterCalendarListFromRepository(listClusterCalendars, (RecyclerView) calendarEvent.getSecond(), (Integer) calendarEvent.getThird());
                break;
            case 16: // user list received
                mainActivity.receiveUserListFromRepository((List) calendarEvent.getFirst(), (RecyclerView) calendarEvent.getSecond(), (Integer) calendarEvent.getThird());
                break;
            case 18: // invitations received
                mainActivity.receiveInvitationsHashMapFromRepository((HashMap) calendarEvent.getFirst(), (RecyclerView) calendarEvent.getSecond());
                break;
            case 19: // subscription state of a calendar
                CalendarData _calendarData = (CalendarData) calendarEvent.getFirst();
                // The second slot selects how to react: 0 always opens the info dialog with its
                // flag false, and 1 and 2 check subscription first. Any other value only rewrites
                // holiday keys.
                int option = (int) calendarEvent.getSecond();
                updateHolidayKeys(_calendarData);
                if (option == 0) {
                    AppPrefs.appConfig.showCalendarInfoDialog(mainActivity, _calendarData, false);
                }
                else if (option == 1) {
                    //USUARIO SUSCRITO
                    if (_calendarData.getSubscribers().contains(
                            AppPrefs.replaceCommaWithDot(
                                    AppPrefs.getCurrentUser().getUserId()))) {
                        // YA ESTA SUSCRITO
                        if (mainActivity.dialogFragmentEventConfiguration != null) {
                            // For a subscribed user the first matching blocker wins: an open event
                            // dialog, then an open note dialog, then a positive AppPrefs.counter,
                            // then a visible selection layout, each with its own toast. Only with
                            // none of them does the calendar open. Option 1 checks the calendar's
                            // subscribers list and does nothing for a non-subscriber.
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerZ3));
                        } else if (mainActivity.dialogFragmentAddOrEditNote != null) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdA3));
                        } else if (AppPrefs.counter > 0) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerY3));
                        } else if (mainActivity.binding.contentMain.selectionLayout.getVisibility() == View.VISIBLE) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerX3));
                        } else {
                            mainActivity.changeToCalendar(_calendarData);
                        }
                    }
                }
                else if (option == 2) {     //ON SUSCRIBE CALENDAR FROM DEEPLINKING
                    //USUARIO SUSCRITO
                    if (AppPrefs.getCurrentUser() != null &&
                            AppPrefs.getCurrentUser().getSubscribedCalendars() != null && 
                            AppPrefs.getCurrentUser().getSubscribedCalendars().contains(_calendarData.getCalendarId())) {
                        // Option 2 checks the current user's own subscribed ids instead and falls
                        // back to the info dialog with its flag true when the user is not
                        // subscribed.
                        Log.d(TAG, "Already subscribed to deep link calendar: " + _calendarData.getCalendarId());
                        // YA ESTA SUSCRITO
                        if (mainActivity.dialogFragmentEventConfiguration != null) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerZ3));
                        } else if (mainActivity.dialogFragmentAddOrEditNote != null) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdA3));
                        } else if (AppPrefs.counter > 0) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerY3));
                        } else if (mainActivity.binding.contentMain.selectionLayout.getVisibility() == View.VISIBLE) {
                            mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerX3));
                        } else {
                            mainActivity.changeToCalendar(_calendarData);
                        }
                    } else {
                        // NO ESTA SUSCRITO
                        AppPrefs.appConfig.showCalendarInfoDialog(mainActivity, _calendarData, true);
                        Log.d(TAG, "Not subscribed to deep link calendar: " + _calendarData.getCalendarId());
                    }
                }
                break;
            case 20: // single calendar received
                CalendarData recibedCalendarData = (CalendarData) calendarEvent.getFirst();
                updateHolidayKeys(recibedCalendarData);
                // The scan runs over the whole list without stopping, so if an id appeared twice
                // the last position would be the one replaced.
                boolean calendarFound = false;
                int calendarPosition = -1;
                for (int i = 0; i < mainActivity.listSubscribedClusterCalendars.size(); i++) {
                    if (mainActivity.listSubscribedClusterCalendars.get(i).getCalendarId().equals(recibedCalendarData.getCalendarId())) {
                        calendarFound = true;
                        calendarPosition = i;
                    }
                }
                // Replacing at the same index keeps the calendar's place in the list; an unknown
                // calendar is appended only when the current user's subscribed ids include it,
                // otherwise it is dropped.
                if (calendarFound) {//There's a change
                    mainActivity.listSubscribedClusterCalendars.remove(calendarPosition);
                    mainActivity.listSubscribedClusterCalendars.add(calendarPosition, recibedCalendarData);
                } else {//There is a new Calendar
                    if (AppPrefs.getCurrentUser() != null &&
                            AppPrefs.getCurrentUser().getSubscribedCalendars() != null && 
                            AppPrefs.getCurrentUser().getSubscribedCalendars().contains(recibedCalendarData.getCalendarId())) {
                        mainActivity.listSubscribedClusterCalendars.add(recibedCalendarData);
                    }
                }
                // The adapter may not exist yet; the list is updated either way.
                if (mainActivity.adapterCalendarsSubscribedCalendars != null) { //Update List Calendars
                    mainActivity.adapterCalendarsSubscribedCalendars.notifyDataSetChanged();
                }
                // The open calendar is refreshed only when the received one has the same id as
                // AppPrefs.pickedCalendar.
                if (AppPrefs.pickedCalendar != null) {// Update calendarData on Memory
                    if (AppPrefs.pickedCalendar.getCalendarId().equals(recibedCalendarData.getCalendarId())) {
                        mainActivity.updateCurrentCalendarData(
                                recibedCalendarData); //Solo si es el que estamos viendo actualmente.
                    }
                }
                break;
            case 21: // events and notes in the selected range
                // Collects the distinct events and the note state of a range of dates. The second
                // slot says which screen asked: 0 for paste, 1 for multiple selection, and any
                // other value discards the result.
                int candidateRequestCode = (int) calendarEvent.getSecond();
                List events = (List) calendarEvent.getFirst();
                List<EventData> eventsOnSelectedRange = new ArrayList<>();
                boolean isThereAnyNotesInSelectedRange = false;
                boolean isThereAnyVisibleNotesInSelectedRange = false;
                for (DateData e : (List<DateData>) events) {
                    // Each id is matched against listCCEvents by getEventId, and an event already
                    // collected from an earlier date is not added again, so an event spanning
                    // several dates appears once. Ids with no loaded event are skipped.
                    for (String event_id : e.getEvents()) {
                        //SO.. we are checking that we are not sending the same event to perform actions on all events in the selected range.
                        for (EventData event : mainActivity.listCCEvents) {
                            if (event.getEventId().equals(event_id)) {
                                if (!eventsOnSelectedRange.contains(event)) {
                                    eventsOnSelectedRange.add(event);
                                    break;
                                }
                            }
                        }
                    }
                    // Once a visible note is found in a date, note scanning is skipped for the
                    // remaining dates. Dates with only hidden notes do not stop the scan.
                    if (!isThereAnyVisibleNotesInSelectedRange && e.getNotes() != null) {
                        // A copy is made so the "position" entry can be dropped without altering
                        // the date's own map; every remaining value must be a HashMap.
                        HashMap<String, Object> notesFromDateData = new HashMap<>(e.getNotes());
                        notesFromDateData.remove("position");
                        if (notesFromDateData.size() > 0) {
                            for (String notesFromDateDataKey: notesFromDateData.keySet()) {
                                HashMap note_hash_map = (HashMap) notesFromDateData.get(notesFromDateDataKey);
                                String note_to_gson = ClusterUtils.gson.toJson(note_hash_map);
                                Note note = ClusterUtils.gson.fromJson(note_to_gson, Note.class);
                                // A null visibility means the note is visible to everyone.
                                if (note.getVisibility() == null) {
                                    isThereAnyVisibleNotesInSelectedRange = true;
                                    isThereAnyNotesInSelectedRange = true;
                                    break;
                                }
                                else if (note.getVisibility().equals("ADMINS") && AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()){
                                    isThereAnyVisibleNotesInSelectedRange = true;
                                    isThereAnyNotesInSelectedRange = true;
                                    break;
                                }
                                else if (note.getVisibility().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))){
                                    isThereAnyVisibleNotesInSelectedRange = true;
                                    isThereAnyNotesInSelectedRange = true;
                                    break;
                                }
                                else{
                                    Log.w(TAG, "SI HAY NOTAS VISIBLES EN EL RANGO SELECCIONADO!!!!");
                                }
                            }
                            // Any note besides "position" marks the range as having notes, even
                            // when none is visible. A date whose only note is "ADMINS" for a
                            // non-admin sets this flag but not the visible one, so scanning goes
                            // on.
                            isThereAnyNotesInSelectedRange = true;
                        }
                    }
                }
                // Results are stored on the activity for the caller to read later.
                if (candidateRequestCode == 0) {

                    mainActivity.existingEventsOnPasteRange = eventsOnSelectedRange;
                    mainActivity.isThereAnyNotesOnPasteRange = isThereAnyNotesInSelectedRange;
                    mainActivity.isThereAnyVisibleNotesOnPasteRange = isThereAnyVisibleNotesInSelectedRange;
                }
                else if (candidateRequestCode == 1) {
                    mainActivity.existingEventsOnMultipleSelectionSelectedRange = eventsOnSelectedRange;
                    mainActivity.isThereAnyNotesOnMultipleSelectionSelectedRange = isThereAnyNotesInSelectedRange;
                    mainActivity.isThereAnyVisibleNotesOnMultipleSelectionSelectedRange = isThereAnyVisibleNotesInSelectedRange;
                }
                break;
            case 3: // deep link calendar received
                // Holiday keys are updated before the activity switches to the calendar, as with
                // every other calendar received in this handler.
                CalendarData clusterCalendar = (CalendarData) calendarEvent.getFirst();
                updateHolidayKeys(clusterCalendar);
                mainActivity.changeToCalendar(clusterCalendar);
                break;
            case 34:
                User currentUser = (User) calendarEvent.getFirst();
                // Cases 34, 37, 39 and 42 only unpack their slots and open the matching
                // AppPrefs.appConfig dialog.
                AppPrefs.appConfig.showUserDialog(mainActivity, currentUser);
                break;
            case 37: {
                String firstText = (String) calendarEvent.getFirst();
                String secondText = (String) calendarEvent.getSecond();
                AppPrefs.appConfig.showMessageDialog(mainActivity, firstText, secondText);
                break;
            }
            case 39: {
                String firstText = (String) calendarEvent.getFirst();
                String secondText = (String) calendarEvent.getSecond();
                AppPrefs.appConfig.showMessageDialog2(mainActivity, firstText, secondText);
                break;
            }
            case 42: {
                String firstText = (String) calendarEvent.getFirst();
                String secondText = (String) calendarEvent.getSecond();
                String thirdText = (String) calendarEvent.getThird();
                AppPrefs.appConfig.showShareDialog(mainActivity, firstText, secondText, thirdText);
                break;
            }

            case 24: // selected date received
                // Clears the range selection, then refreshes the selection UI so it reflects the
                // cleared state.
                mainActivity.calendarFragmentView.clearRangeSelection(true);
                mainActivity.calendarFragmentView.updateSelectionUi();
                break;
            case 33: // reset main activity
                mainActivity.resetExistingListsAndVariablesForAColdStart();
                break;
            case 22: // show content views
                mainActivity.closeSlidingMenu();
                break;
            case 23: // contact data changed
                User modifiedUser = (User) calendarEvent.getFirst();
                // The modified user takes the old contact's index: it is inserted there, then the
                // old object is removed. The loop stops right after changing the list, so the
                // for-each iterator is never advanced over a modified list.
                for (User contact : mainActivity.listContacts) {
                    if (AppPrefs.replaceCommaWithDot(contact.getUserId()).equals(
                            AppPrefs.replaceCommaWithDot(modifiedUser.getUserId()))) {
                        int contactListItemPosition = mainActivity.listContacts.indexOf(contact);
                        mainActivity.listContacts.add(contactListItemPosition, modifiedUser);
                        mainActivity.listContacts.remove(contact);
                        if (mainActivity.adapterUsersContacts != null) {
                            mainActivity.adapterUsersContacts.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                // Runs whether or not a contact matched.
                mainActivity.addContactsBirthDay();
                // Same in-place replacement for invited users, with return ending the handler
                // after the first match. Unlike the contacts adapter, this adapter is not
                // null-checked.
                for (User user : mainActivity.listSubscribers) { //list of already Invited Users
                    if (AppPrefs.replaceCommaWithDot(user.getUserId()).equals(
                            AppPrefs.replaceCommaWithDot(modifiedUser.getUserId()))) {   //existing Invited User
                        int position = mainActivity.listSubscribers.indexOf(user);
                        mainActivity.listSubscribers.add(position, modifiedUser);
                        mainActivity.listSubscribers.remove(user);
                        mainActivity.adapterUsersSubscribers.notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case 45: // redraw calendars
                // Redraws the month view and the fixed-events list when present, then rebuilds the
                // recurring-icons list from AppPrefs.pickedCalendar, which must not be null here.
                if (mainActivity != null) {
                    if (mainActivity.calendarFragmentView != null) {
                        Log.e(TAG, "DRAW CALENDAR!!!!!!!!!! - REDRAW_CALENDARS" + System.currentTimeMillis());
                        mainActivity.calendarFragmentView.drawCalendar();
                    }
                    if (mainActivity.binding.contentMain.listFixedEventsOrListAdapter.getAdapter() != null)
                        mainActivity.binding.contentMain.listFixedEventsOrListAdapter.getAdapter().notifyDataSetChanged();
                    // A new layout manager is created on each redraw because a RecyclerView layout
                    // manager cannot be attached to more than one RecyclerView.
                    LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(mainActivity);
                    mainActivity.adapterRecursiveIcons = new EventListAdapter(mainActivity, AppPrefs.pickedCalendar.getRecursiveIconsMap());
                    mainActivity.binding.secondaryMenu.menuContent.recyclerViewRecursiveIcons.setLayoutManager(mLayoutManager2);
                    mainActivity.binding.secondaryMenu.menuContent.recyclerViewRecursiveIcons.setAdapter(mainActivity.adapterRecursiveIcons);
                }
                break;
            case 46: // search in received dates
                // The first slot is the date-to-content map, the second the query and the third
                // the category code that searchItems interprets.
                HashMap hashMap_DateCodeCalendarId_DateContent = (HashMap) calendarEvent.getFirst();
                String itemToSearch = (String) calendarEvent.getSecond();
                int iconOrNoteOrEventToSearch = (Integer) calendarEvent.getThird();
                Log.e("Presenter", "search on " + hashMap_DateCodeCalendarId_DateContent.size() + " items");
                searchItems(hashMap_DateCodeCalendarId_DateContent, itemToSearch, iconOrNoteOrEventToSearch);
                break;
            //cases for SUMMARY
            case 32:
                // Summary data is stored on the activity first; the summary is shown only when
                // both the calendar map and the date map are non-empty. Otherwise the progress
                // dialog is dismissed and an info toast explains the empty result.
                mainActivity.summaryHashMapClusterCalendar = (HashMap<String, CalendarData>) calendarEvent.getSecond();
                mainActivity.summaryHashMap_DateCodeCalendarId_DateContent = (HashMap<String, DateData>) calendarEvent.getFirst();
                mainActivity.summaryHashMapEvent = (HashMap<String, EventData>) calendarEvent.getThird();
                if (mainActivity.summaryHashMapClusterCalendar.size() > 0 && mainActivity.summaryHashMap_DateCodeCalendarId_DateContent.size() > 0) { //SHOW SUMMARY
                    mainActivity.showSummary();
                }
                else {
                    mainActivity.progressDialog.dismiss();
                    mainActivity.showInfoToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerL1));
                }
                break;
            case 41: // changes made in the background
                // Same pattern as the summary case, for changes made in the background, with its
                // own empty-result message.
                mainActivity.changesOnBackgroundHashMapClusterCalendar = (HashMap<String, CalendarData>) calendarEvent.getSecond();
                mainActivity.changesOnBackgroundHashMap_DateCodeCalendarId_DateContent = (HashMap<String, DateData>) calendarEvent.getFirst();
                mainActivity.changesOnBackgroundHashMapEvent = (HashMap<String, EventData>) calendarEvent.getThird();
                if (mainActivity.changesOnBackgroundHashMapClusterCalendar.size() > 0 && mainActivity.changesOnBackgroundHashMap_DateCodeCalendarId_DateContent.size() > 0) {
                    mainActivity.showChangesOnBackground();
                }
                else {
                    mainActivity.progressDialog.dismiss();
                    mainActivity.showInfoToast(mainActivity.getString(ResourceIdsPrimary.resIdLowerS1));
                }
                break;
            case 38: // dismiss progress dialog
                // Checks the dialog for null before dismissing, unlike the other cases that use
                // progressDialog directly.
                Dialog progressDialog = mainActivity.progressDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    mainActivity.progressDialog.dismiss();
                }
                break;
            case 26: // re-enable views after loading an image
                // Re-enables both views after an image load; alpha 1 restores full opacity on the
                // image view.
                ImageView objImageView = (ImageView) calendarEvent.getSecond();
                if (objImageView != null) {
                    objImageView.setEnabled(true);
                    objImageView.setAlpha(1f);
                }
                View objImageView2 = (View) calendarEvent.getThird();
                if (objImageView2 != null) {
                    objImageView2.setEnabled(true);
                }
                break;
            case 40: // load an image into one view
                String uri_img = (String) calendarEvent.getFirst();
                ImageView imgView = (ImageView) calendarEvent.getSecond();
                int defaultIconImage = (Integer) calendarEvent.getThird();
                // The first slot is a file path; Picasso shows the placeholder resource while the
                // file loads, and a null target view skips loading.
                File linkFile = new File(uri_img);
                if (imgView != null)
                    Picasso
                            .get()
                            .load(linkFile)
                            .placeholder(defaultIconImage)
                            .into(imgView);
                break;
            case 25: // load an image into two views
                String uri_camera_img = (String) calendarEvent.getFirst();
                ImageView imgViewCamera = (ImageView) calendarEvent.getSecond();
                int defaultIconImageCamera = (Integer) calendarEvent.getThird();
                // The same file and placeholder are loaded into the image view in the second slot
                // and, when present, into the one in the fourth slot.
                File linkFile_camera = new File(uri_camera_img);
                if (imgViewCamera != null)
                    Picasso
                        .get()
                            .load(linkFile_camera)
                            .placeholder(defaultIconImageCamera)
                            .into(imgViewCamera);
                if((ImageView) calendarEvent.getFourth() != null)
                    Picasso
                            .get()
                            .load(linkFile_camera)
                            .placeholder(defaultIconImageCamera)
                            .into((ImageView) calendarEvent.getFourth());
                break;
            case 30: { // note images updated
                // Updates the open note dialog, which must exist, with the returned note and new
                // image name. The pending id list gains the third slot's id only if it is not
                // already there, then the list is redrawn.
                mainActivity.dialogFragmentAddOrEditNote.note = (Note) calendarEvent.getFirst();
                mainActivity.dialogFragmentAddOrEditNote.imageFileNames.add((String) calendarEvent.getSecond());
                String name_to = (String) calendarEvent.getThird();
                if (name_to != null) {
                    if (!mainActivity.dialogFragmentAddOrEditNote.pendingExtraIds.contains(
                            name_to)) mainActivity.dialogFragmentAddOrEditNote.pendingExtraIds.add(name_to);
                }
                if (mainActivity.progressDialog.isShowing())
                    mainActivity.progressDialog.dismiss();
                mainActivity.dialogFragmentAddOrEditNote.refreshExtrasList();
                break;
            }
            case 28: { // event images updated
                // Same flow for the event dialog: the image name is appended and the id is added
                // only once. The content fragment's adapter is refreshed instead of the dialog.
                mainActivity.dialogFragmentEventConfiguration.event = (EventData) calendarEvent.getFirst();
                mainActivity.dialogFragmentEventConfiguration.imageFileNames.add((String) calendarEvent.getSecond());
                String name_to = (String) calendarEvent.getThird();
                if (name_to != null) {
                    if (!mainActivity.dialogFragmentEventConfiguration.createdImageIds.contains(
                            name_to)) mainActivity.dialogFragmentEventConfiguration.createdImageIds.add(name_to);
                }
                if (mainActivity.progressDialog.isShowing())
                    mainActivity.progressDialog.dismiss();
                mainActivity.contentFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 29: { // event attachment updated
                // Attachment names are appended, but attachedName holds a single value and is
                // replaced by each non-null one.
                mainActivity.dialogFragmentEventConfiguration.event = (EventData) calendarEvent.getFirst();
                mainActivity.dialogFragmentEventConfiguration.attachedFileNames.add((String) calendarEvent.getSecond());
                String name_to = (String) calendarEvent.getThird();
                if (name_to != null) {
                    mainActivity.dialogFragmentEventConfiguration.attachedName = name_to;
                }
                if (mainActivity.progressDialog.isShowing())
                    mainActivity.progressDialog.dismiss();
                mainActivity.contentFragment.adapter.notifyDataSetChanged();
                break;
            }
            //CASES FOR STATISTICS!!!!!!!!!!!!!
            case 35:
                // Statistics go to the StatisticsActivity passed in the first slot when it is one;
                // any other context sends the chart values to mainActivity.
                HashMap<String, DateData> chart_values = (HashMap<String, DateData>) calendarEvent.getSecond();
                Context windowStats = (Context) calendarEvent.getFirst();
                Log.e(TAG, "Estadisticas recibidas - 35");
                if (windowStats instanceof StatisticsActivity) {
                    Log.e(TAG, "Estadisticas desde StatisticsActivity");
                    ((StatisticsActivity) windowStats).drawStatistics(chart_values);
                } else {
                    Log.e(TAG, "Estadisticas desde mainActivity");
                    mainActivity.drawStatistics(chart_values);
                }
                break;
            case 48: // fill year view dates
                HashMap events_hashMap = (HashMap) calendarEvent.getFirst();
                int currentYear = (int) calendarEvent.getSecond();
                mainActivity.fillCalendarYearDates(events_hashMap, currentYear);
                break;
            case 43: // update year view dates
                HashMap hashmap_dates = (HashMap) calendarEvent.getFirst();
                int year = (int) calendarEvent.getSecond();
                mainActivity.updateCalendarYearDates(hashmap_dates, year);
                break;
            case 5: // update calendar dates
                // Unrelated to LoginEvent type 5; here it hands a date map to the activity's month
                // view.
                HashMap map_dates = (HashMap) calendarEvent.getFirst();
                mainActivity.updateCalendarDates(map_dates);
                break;
            case 6: // update events
                mainActivity.updateEvents((List) calendarEvent.getFirst());
                break;
            case 9: // search results
                mainActivity.showSearchResults((List) calendarEvent.getFirst());
                break;
            //cases for COMPARE SCREEN
            case 44:
                // The target screen travels in the fourth slot; a null one drops the data. The
                // finishing/destroyed check only chooses which line is logged, and drawing runs in
                // both cases after the three maps are stored.
                CompareCalendarsActivity compareCalendarsActivity = (CompareCalendarsActivity) calendarEvent.getFourth();
                if (compareCalendarsActivity != null) {
                    compareCalendarsActivity.compareHashMap_DateCodeCalendarId_DateContent = (HashMap<String, DateData>) calendarEvent.getFirst();
                    compareCalendarsActivity.compareHashMapClusterCalendarId_ClusterCalendar = (HashMap<String, CalendarData>) calendarEvent.getSecond();
                    compareCalendarsActivity.compareHashMapEventId_Event = (HashMap<String, EventData>) calendarEvent.getThird();
                    if (compareCalendarsActivity.isFinishing() || compareCalendarsActivity.isDestroyed()) {
                        Log.e(TAG, "SEND_COMPARE_CALENDARS_DATA: WINDOW != NULL");
                    } else {
                        Log.e(TAG, "SEND_COMPARE_CALENDARS_DATA: WINDOW == NULL");
                    }
                    compareCalendarsActivity.drawCompareCalendars();
                }
                break;
            case 47: // upload events to Google Calendar
                // Maps of date codes to id sets and of ids to events go to the activity's
                // GoogleCalendarManager.
                HashMap<String, Set<String>> calendarDateCodeMap = (HashMap<String, Set<String>>) calendarEvent.getFirst();
                HashMap<String, EventData> eventList_dict = (HashMap<String, EventData>) calendarEvent.getSecond();
                Log.e(TAG, "Google calendar dates to upload " + calendarDateCodeMap.size() + " dates");
                // The manager is created on first use and then kept on the activity for later
                // uploads.
                if (mainActivity.googleCalendar == null) mainActivity.googleCalendar = new GoogleCalendarManager(mainActivity);
                mainActivity.googleCalendar.uploadEvents(calendarDateCodeMap, eventList_dict);
                break;
            default:
                break;
        }
    }
}
