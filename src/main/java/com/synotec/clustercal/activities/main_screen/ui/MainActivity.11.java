/*
 * Main screen logic that applies calendar data pushed in from a CalendarPresenter and the calendar
 * fragment to the sliding menu, header, calendar background and year view.
 * updateCurrentCalendarData rebuilds almost everything for the picked calendar: its post list,
 * birthdays, holidays, subscribers, requests, per-calendar preference switches and background.
 * updateCalendarDates and updateCalendarYearDates take day maps, forward them to the month grid or
 * the year view, and open pending dialogs. Shared state lives in the static AppPrefs fields
 * (pickedCalendar, counter, refreshCount, lastWidgetName) and in the public lists here, which are
 * refilled in place so the adapters bound to them stay valid.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import app.adapters.CalendarListAdapter;
import app.adapters.CalendarReorderCallback;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.binding.SlideMenuBinding;
import app.calendar.adapter.YearAdapter;
import app.contacts.ContactsAdapter;
import app.holidays.HolidaysAdapter;
import app.icons.EventListAdapter;
import app.notes.adapter.NotesAdapter;
import app.resources2.DrawableIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import calendarlist.CalendarListDialog;
import repository.CalendarPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;
import app.model.Note;
import app.model.PostData;

import static app.state.AppPrefs.appConfig;
import static app.state.AppPrefs.copyCalendarSettings;
import static app.state.AppPrefs.counter;
import static app.state.AppPrefs.currentFilter;
import static app.state.AppPrefs.getCurrentUser;
import static app.state.AppPrefs.getDefaultPrefs;
import static app.state.AppPrefs.highlightWeekendsKey;
import static app.state.AppPrefs.lastWidgetName;
import static app.state.AppPrefs.pickedCalendar;
import static app.state.AppPrefs.refreshCount;
import static app.state.AppPrefs.reloadRequired;
import static app.state.AppPrefs.replaceCommaWithDot;
import static app.state.AppPrefs.showBirthdayIconsKey;
import static app.state.AppPrefs.showNotesBackgroundColorKey;
import static app.state.AppPrefs.showNotesOnDayCellKey;
import static app.state.AppPrefs.showNotesOnlyImportantKey;
import static app.state.AppPrefs.showNotesTextSizeKey;
import static app.state.AppPrefs.showNotesYearViewKey;
import static app.state.AppPrefs.showNotesYearViewOnlyImportantKey;
import static app.state.AppPrefs.showNotificationsOnBackgroundChangesKey;
import static app.state.AppPrefs.silentNotificationOnBackgroundChangesKey;
import static com.synotec.clustercal.global.ClusterUtils.gson;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements
        SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener, ContactsAdapter.ContactDragListener,
        NotesAdapter.ReorderListener, ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener, CalendarListAdapter.DetailViewListener {
    /**
     * Tag used for the warning logged while matching background URLs.
     */
    static String TAG = "MAIN ACTIVITY";
    /**
     * Static and refilled in place by updateCurrentCalendarData, holding each birthday entry of
     * the picked calendar once.
     */
    public static List<String> birthdayList = new ArrayList<>();
    /**
     * Static list of the picked calendar's holiday keys, sorted and refilled in place so the
     * holidays adapter built on it keeps seeing the current data.
     */
    public static List<String> holidayList = new ArrayList<>();
    /**
     * Every method below calls back through this reference instead of this, so it must be assigned
     * before any of them run.
     */
    MainActivity mainActivity;
    public static CalendarPresenter loginPresenter;
    public ItemTouchHelper calendarListItemTouchHelper;
    public YearAdapter adapterYearView;
    /**
     * Day data for the displayed year, keyed by strings; updateCalendarYearDates clears and
     * refills it rather than replacing it.
     */
    public HashMap<String, Object> mapYear = new HashMap<>();
    public CalendarFragmentView calendarFragmentView;
    /**
     * Shown by updateCalendarYearDates whenever the year view is not already showing, so it must
     * exist before year data arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Posts of the picked calendar that the current user may see; the calendar list adapter holds
     * this same list, so it is cleared and refilled, never reassigned.
     */
    public List<PostData> calendarList = new ArrayList<>();
    public HolidaysAdapter adapterHolidays;
    public EventListAdapter adapterRecursiveIcons;
    public CalendarListAdapter adapterCalendarList;
    public SubscribedCalendarsAdapter adapterCalendarsSubscribedCalendars;
    /**
     * Candidate background URLs that a .jpg background name is matched against when no cached file
     * exists.
     */
    public List<String> backgroundsUrlList = new ArrayList<>();
    public String calendarIdToLoadAtStart = null;
    public SlideMenuBinding binding;
    /**
     * Pending request to open the notes dialog: -1 means none, -2 opens it without a position, and
     * any other value is passed as POSITION; updateCalendarDates always resets it to -1.
     */
    public int calendarNotesPositionToOpenFromAppWidget = -1;
    /**
     * Stops the progress dialog from showing over the year view and gates the detail-view redraw
     * in updateCalendarYearDates.
     */
    public boolean showingYearView = false;

    /**
     * The purchases screen opens only when reloadRequired is true; otherwise appConfig shows its
     * purchases-unavailable message instead.
     */
    public void startPurchasesActivity() {
        if (reloadRequired) {
            Intent intent = new Intent(mainActivity, InAppPurchases.class);
            mainActivity.startActivity(intent);
        } else
            appConfig.showPurchasesUnavailable(mainActivity);
    }

    /**
     * counter is a shared count of orientation locks; each call releases one and clamps at zero,
     * so an extra call cannot drive it negative.
     */
    public void unlockOrientation() {
        counter--;
        if (counter < 0) {
            counter = 0;
        }
        // Orientation is restored only when the last lock is released: with counter at 2, the
        // first call leaves 1 and changes nothing, and the second reaches 0 and applies the
        // preference.
        if (counter == 0) {
            // PREFERENCES_AUTO_ROTATION defaults to false, so without the preference the screen
            // returns to portrait instead of following the sensor.
            if (!getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * The month grid always receives the new day map first; the notes dialog requested from an app
     * widget is opened only after that, once pickedCalendar is known.
     */
    public void updateCalendarDates(HashMap<String, Object> map) {
        calendarFragmentView.calendarDataReceived(map);
        // The -2 request expands the collapsed section if needed and shows the calendar list
        // dialog with no arguments.
        if (calendarNotesPositionToOpenFromAppWidget == -2 && pickedCalendar != null) {
            showRightSlidingMenu();
            if (binding.footerBinding.contentBinding.emptyStateLayout.getVisibility() != View.VISIBLE)
                ClusterUtils.toggleExpand(binding.footerBinding.contentBinding.emptyStateLayout, 500,
                        binding.footerBinding.contentBinding.iconOne, binding.footerBinding.contentBinding.settingsLayout);

            DialogFragment newFragment = new CalendarListDialog();
            newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.dialogStyle);
            newFragment.show(getSupportFragmentManager(), "");
        } else {
            // For any other pending position, both calendarList and the emptyStateLayout children
            // must hold at least that many entries, or no dialog is shown. For example, position 3
            // needs at least three posts and three child views.
            if (calendarNotesPositionToOpenFromAppWidget != -1 && pickedCalendar != null && calendarList.size() >= calendarNotesPositionToOpenFromAppWidget && binding.footerBinding.contentBinding.emptyStateLayout.getChildCount() >= calendarNotesPositionToOpenFromAppWidget) {
                showRightSlidingMenu();

                if (binding.footerBinding.contentBinding.emptyStateLayout.getVisibility() != View.VISIBLE)
                    ClusterUtils.toggleExpand(binding.footerBinding.contentBinding.emptyStateLayout, 500,
                            binding.footerBinding.contentBinding.iconOne, binding.footerBinding.contentBinding.settingsLayout);

                CalendarListDialog calendarListDialog = new CalendarListDialog();
                calendarListDialog.setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.dialogStyle);
                Bundle args = new Bundle();
                args.putInt("POSITION", calendarNotesPositionToOpenFromAppWidget);
                calendarListDialog.setArguments(args);
                calendarListDialog.show(getSupportFragmentManager(), "");
            }
        }
        // Clearing the request here makes the dialog open at most once per widget launch, even
        // though this method runs on every data update.
        calendarNotesPositionToOpenFromAppWidget = -1;
    }

    /**
     * Replaces the year map, redraws the year view, and refreshes the open detail view and note
     * dialog only when the day at refreshCount actually changed.
     */
    public void updateCalendarYearDates(HashMap<String, Object> map, int year) {
        if (!showingYearView) {
            progressDialog.setMessage(getString(StringIds.progressMessage));
            progressDialog.show();
        }
        String oldDay = null, newDay = null;
        DateData oldDateData = null, newDateData = null;
        // The old entry for the refreshCount key is serialized to JSON before the map is cleared,
        // because afterwards it is gone; the two JSON strings are compared in place of the
        // objects.
        if (mapYear.containsKey(String.valueOf(refreshCount))) {
            oldDateData = (DateData) mapYear.get(String.valueOf(refreshCount));
            oldDay = gson.toJson(oldDateData);
        }
        mapYear.clear();
        mapYear.putAll(map);
        if (mapYear.containsKey(String.valueOf(refreshCount))) {
            newDateData = (DateData) mapYear.get(String.valueOf(refreshCount));
            newDay = gson.toJson(newDateData);
        }
        if (mainActivity.isDetailViewVisible() && mainActivity.showingYearView) {
            // A change means the day appeared, disappeared or serializes differently; when neither
            // the old nor the new map holds the key, nothing is redrawn.
            if ((oldDay == null && newDay != null) || (oldDay != null && newDay == null) || (oldDay != null && !oldDay.equals(newDay))) {
                // A missing day becomes an empty DateData so drawDetailView and the note lookups
                // below always get an object.
                DateData newData = newDateData == null ? new DateData() : newDateData;
                mainActivity.drawDetailView(newData);
                DateData oldData = oldDateData == null ? new DateData() : oldDateData;
                if (lastWidgetName != null) {
                    // Each note entry goes through a JSON tree into a Note, so the old and new
                    // values are compared as Note objects with equals whatever form the map stores
                    // them in.
                    JsonElement element = gson.toJsonTree(oldData.getNotes().get(lastWidgetName));
                    Note oldNote = gson.fromJson(element, Note.class);

                    element = gson.toJsonTree(newData.getNotes().get(lastWidgetName));
                    Note newNote = gson.fromJson(element, Note.class);

                    // The note dialog is redrawn, with the old day data, only when the note named
                    // by lastWidgetName was added or changed; a removed note leaves the dialog as
                    // it is.
                    if ((oldNote == null && newNote != null) || (oldNote != null && !oldNote.equals(newNote)))
                        mainActivity.drawDialogFragmentAddOrEditNote(oldData);
                }
            }
        }
        // The year view is always redrawn, whether or not the watched day changed.
        drawYearView(year);
    }

    /**
     * Applies a newly received calendar to every panel of the screen; pickedCalendar is replaced
     * first, so later code reads the new values.
     */
    public void updateCurrentCalendarData(CalendarData calendarData) {
        CalendarData actualCalendar = null;
        // A settings copy of the previous calendar is taken before pickedCalendar is overwritten;
        // the appearance comparison below depends on that order.
        if (pickedCalendar != null) actualCalendar = copyCalendarSettings(pickedCalendar);
        pickedCalendar = calendarData;

        // Recursive Icons Adapter
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(mainActivity);
        // The recurring icons adapter and its layout manager are rebuilt on every call from the
        // new calendar's icon map.
        adapterRecursiveIcons = new EventListAdapter(mainActivity, pickedCalendar.getRecursiveIconsMap());
        binding.footerBinding.contentBinding.fifthRecycler.setLayoutManager(layoutManager);
        binding.footerBinding.contentBinding.fifthRecycler.setAdapter(adapterRecursiveIcons);

        // The month grid, year view and detail view are redrawn here only when the same calendar
        // id comes back with changed alpha, holidays, or empty-day color, text color, text size or
        // text; switching to another calendar does not trigger this redraw.
        if (actualCalendar != null && actualCalendar.getCalendarId() != null && actualCalendar.getCalendarId().equals(calendarData.getCalendarId()) && ((actualCalendar.getAlpha() == null && calendarData.getAlpha() != null) || (actualCalendar.getAlpha() != null && !actualCalendar.getAlpha().equals(calendarData.getAlpha())) || !actualCalendar.getHolidaysMap().equals(calendarData.getHolidaysMap()) || actualCalendar.getEmptyDaysColor() != calendarData.getEmptyDaysColor() || actualCalendar.getEmptyDaysTextColor() != calendarData.getEmptyDaysTextColor() || actualCalendar.getEmptyDaysTextSize() != calendarData.getEmptyDaysTextSize() || !actualCalendar.getEmptyDaysText().equals(calendarData.getEmptyDaysText()))) {
            calendarFragmentView.drawCalendar();
            if (adapterYearView != null) adapterYearView.notifyDataSetChanged();
            if (mainActivity.isDetailViewVisible())
                mainActivity.drawDetailView(currentFilter);
        }

        calendarList.clear();
        for (PostData item : calendarData.getList()) {
            // A post is kept when its visibility is null or empty, when it is "ADMINS" and the
            // current user id (after replaceCommaWithDot) is in the admin list, or when it equals
            // that user id.
            if (item.getVisibility() == null || item.getVisibility().isEmpty() || (item.getVisibility().equals("ADMINS") && calendarData.getAdmins().contains(replaceCommaWithDot(getCurrentUser().getUserId()))) || item.getVisibility().equals(replaceCommaWithDot(getCurrentUser().getUserId())))
                calendarList.add(item);
        }
        // A non-empty list shows the recycler and writes the count into titleText; an empty list
        // hides the recycler, shows totalText and blanks the count.
        if (calendarList.size() > 0) {
            binding.footerBinding.contentBinding.firstRecycler.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.totalText.setVisibility(View.GONE);
            binding.footerBinding.contentBinding.titleText.setText(String.valueOf(calendarList.size()));
        } else {
            binding.footerBinding.contentBinding.firstRecycler.setVisibility(View.GONE);
            binding.footerBinding.contentBinding.totalText.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.titleText.setText("");
        }
        // The adapter, layout manager and drag-to-reorder touch helper are built only on the first
        // call; later calls just notify, relying on calendarList being the same list object.
        if (adapterCalendarList == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            adapterCalendarList = new CalendarListAdapter(mainActivity, calendarList, this);
            binding.footerBinding.contentBinding.firstRecycler.setLayoutManager(linearLayoutManager);
            binding.footerBinding.contentBinding.firstRecycler.setAdapter(adapterCalendarList);
            CalendarReorderCallback callback = new CalendarReorderCallback(this, adapterCalendarList);
            calendarListItemTouchHelper = new ItemTouchHelper(callback);
            calendarListItemTouchHelper.attachToRecyclerView(binding.footerBinding.contentBinding.firstRecycler);
        } else adapterCalendarList.notifyDataSetChanged();

        birthdayList.clear();
        // Duplicate birthday entries are dropped before the contacts' birthdays are added.
        for (String item : calendarData.getBirthdaysList()) {
            if (!birthdayList.contains(item)) birthdayList.add(item);
        }
        addContactsBirthDay();

        /****************** HOLIDAYS SECTION   *****************/
        holidayList.clear();
        // Holiday keys are sorted in natural String order for display.
        holidayList.addAll(pickedCalendar.getHolidaysMap().keySet());
        Collections.sort(holidayList);

        if (pickedCalendar != null) {
            // The holidays adapter is built once, so the admin flag it is given is read only on
            // that first call; later updates only notify it.
            if (adapterHolidays == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                adapterHolidays = new HolidaysAdapter(mainActivity, holidayList, pickedCalendar != null && pickedCalendar.isCurrentUserAdmin());
                binding.footerBinding.contentBinding.fourthRecycler.setLayoutManager(linearLayoutManager);
                binding.footerBinding.contentBinding.fourthRecycler.setAdapter(adapterHolidays);
            } else adapterHolidays.notifyDataSetChanged();
        }

        /****************** END HOLIDAYS SECTION   *****************/
        calendarIdToLoadAtStart = calendarData.getCalendarId();
        // The current calendar's id is stored in calendarIdToLoadAtStart before the
        // admin-dependent views and the calendar name are set.
        setViewsToUserIsAdmin(calendarData.isCurrentUserAdmin());
        setCurrentCalendarName(calendarData.getName());

        // Header
        binding.headerBinding.roleIcon.setCircleBackgroundColor(calendarData.getColor());
        ClusterUtils.setRoleIcon(calendarData, binding.headerBinding.roleIcon);

        binding.footerBinding.contentBinding.priceText.setText(calendarData.getName());
        int visibility = calendarData.getPrivacy();
        String text = null;
        // Privacy values 0 to 3 become a bracketed label; any other value leaves text null, which
        // is what the subtitle then receives.
        switch (visibility) {
            case 0:
                text = "(" + getString(StringIds.privacyHidden) + ")";
                break;
            case 1:
                text = "(" + getString(StringIds.privacyPrivate) + ")";
                break;
            case 2:
                text = "(" + getString(StringIds.privacyProtected) + ")";
                break;
            case 3:
                text = "(" + getString(StringIds.privacyPublic) + ")";
                break;
        }
        binding.footerBinding.contentBinding.subtitleText.setText(text);
        binding.footerBinding.contentBinding.profileImage.setCircleBackgroundColor(calendarData.getColor());
        ClusterUtils.setRoleIcon(calendarData, binding.footerBinding.contentBinding.profileImage);

        // A description that is blank after trimming hides dateText instead of showing empty
        // space.
        if (calendarData.getDescription().trim().isEmpty())
            binding.footerBinding.contentBinding.dateText.setVisibility(View.GONE);
        else {
            binding.footerBinding.contentBinding.dateText.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.dateText.setText(calendarData.getDescription());
        }
        binding.footerBinding.contentBinding.countText.setText(String.valueOf(calendarData.getNumberOfSubscribers()));

        // Subscribers always go to thirdRecycler with mode 0, while requests go to secondRecycler
        // with mode 1 only when there are any.
        loginPresenter.refreshAdapterItems(calendarData.getSubscribers(), binding.footerBinding.contentBinding.thirdRecycler, 0, null);

        // The three request-related containers are shown or hidden together, only when the request
        // list is non-null and non-empty.
        if (calendarData.getRequests() != null && calendarData.getRequests().size() > 0) {
            loginPresenter.refreshAdapterItems(calendarData.getRequests(), binding.footerBinding.contentBinding.secondRecycler, 1, null);
            binding.footerBinding.contentBinding.cardContainer.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.footerLayout.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.thirdLayout.setVisibility(View.VISIBLE);
        } else {
            binding.footerBinding.contentBinding.cardContainer.setVisibility(View.GONE);
            binding.footerBinding.contentBinding.footerLayout.setVisibility(View.GONE);
            binding.footerBinding.contentBinding.thirdLayout.setVisibility(View.GONE);
        }
        setArrowsDirection();
        if (adapterCalendarsSubscribedCalendars != null)
            adapterCalendarsSubscribedCalendars.notifyDataSetChanged();

        updateSilencedAlarmsCheckboxes(calendarData);

        // Every switch below reads a preference keyed by this calendar's id. Showing notes on day
        // cells defaults to on; when it is off, the only-important switch is collapsed to zero
        // height.
        if (getDefaultPrefs().getBoolean(showNotesOnDayCellKey(calendarData.getCalendarId()), true)) {
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesOnDaySwitch.setChecked(true, false);
        } else {
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesOnDaySwitch.setChecked(false, false);
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesOnlyImportantSwitch.getLayoutParams().height = 0;
        }

        // Same pattern for the year view: notes are shown by default, and when disabled the
        // only-important option is collapsed.
        if (getDefaultPrefs().getBoolean(showNotesYearViewKey(calendarData.getCalendarId()), true)) {
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesYearViewCheck.setChecked(true);
        } else {
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesYearViewCheck.setChecked(false);
            binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesYearViewOnlyImportantCheck.getLayoutParams().height = 0;
        }

        // Defaults: weekend highlighting off, background-change notifications on, silent
        // notifications off, birthday icons on, and both only-important filters off.
        binding.footerBinding.contentBinding.calendarSettingsBinding.highlightWeekendsCheck.setChecked(getDefaultPrefs().getBoolean(highlightWeekendsKey(calendarData.getCalendarId()), false));
        binding.footerBinding.contentBinding.calendarSettingsBinding.notificationsOnBackgroundCheck.setChecked(getDefaultPrefs().getBoolean(showNotificationsOnBackgroundChangesKey(calendarData.getCalendarId()), true));
        binding.footerBinding.contentBinding.calendarSettingsBinding.silentNotificationCheck.setChecked(getDefaultPrefs().getBoolean(silentNotificationOnBackgroundChangesKey(calendarData.getCalendarId()), false));
        binding.footerBinding.contentBinding.calendarSettingsBinding.birthdayIconsSwitch.setChecked(getDefaultPrefs().getBoolean(showBirthdayIconsKey(calendarData.getCalendarId()), true), false);
        binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesOnlyImportantSwitch.setChecked(getDefaultPrefs().getBoolean(showNotesOnlyImportantKey(calendarData.getCalendarId()), false), false);
        binding.footerBinding.contentBinding.calendarSettingsBinding.showNotesYearViewOnlyImportantCheck.setChecked(getDefaultPrefs().getBoolean(showNotesYearViewOnlyImportantKey(calendarData.getCalendarId()), false));

        // The text color preview is always black; the value goes from color int to string and back
        // unchanged.
        String value = String.valueOf(Color.parseColor("#000000"));
        binding.footerBinding.contentBinding.calendarSettingsBinding.textColorPreview.setBackgroundColor(Integer.parseInt(value));
        // The note background color is stored as the decimal string of a color int, which may be
        // negative for ARGB values, so Integer.parseInt reads it back directly; the default is the
        // int of #ccFFFFFF.
        value = getDefaultPrefs().getString(showNotesBackgroundColorKey(pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF")));
        binding.footerBinding.contentBinding.calendarSettingsBinding.backgroundColorPreview.setBackgroundColor(Integer.parseInt(value));
        text = "";
        // Prefixing "0" lets an empty stored value parse as 0 instead of throwing; "12" becomes
        // "012", which parses as 12.
        int textSize = Integer.parseInt("0" + getDefaultPrefs().getString(showNotesTextSizeKey(pickedCalendar.getCalendarId()), "10"));
        // Only 8, 10, 12, 14 and 16 have labels; any other size, including 0, leaves the label
        // empty.
        switch (textSize) {
            case 8:
                text = mainActivity.getString(StringIds.textSizeExtraSmall);
                break;
            case 10:
                text = mainActivity.getString(StringIds.textSizeSmall);
                break;
            case 12:
                text = mainActivity.getString(StringIds.textSizeMedium);
                break;
            case 14:
                text = mainActivity.getString(StringIds.textSizeLarge);
                break;
            case 16:
                text = mainActivity.getString(StringIds.textSizeExtraLarge);
                break;
        }
        mainActivity.binding.footerBinding.contentBinding.calendarSettingsBinding.notesTextSizeLabel.setText(text);

        // Order of checks matters: null and "COLOR" come before the "#" test, a ".jpg" path before
        // "GRADIENT", and any other value falls back to the same light grey used for null.
        if (calendarData.getBackground() == null) {
            calendarFragmentView.binding.calendarBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
            binding.headerBinding.headerBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
        } else if (calendarData.getBackground().equals("COLOR")) {
            calendarFragmentView.binding.calendarBackground.setBackgroundColor(calendarData.getColor());
            binding.headerBinding.headerBackground.setBackgroundColor(calendarData.getColor());
        } else if (calendarData.getBackground().contains("#")) {
            calendarFragmentView.binding.calendarBackground.setBackgroundColor(Color.parseColor(calendarData.getBackground()));
            binding.headerBinding.headerBackground.setBackgroundColor(Color.parseColor(calendarData.getBackground()));
        } else if (calendarData.getBackground().contains(".jpg")) {
            File f = new File(calendarData.getBackground());
            String fileName = f.getName();
            // The file name is cut just after ".jpg" so anything that follows is dropped:
            // "abc.jpg123" becomes "abc.jpg". The cached copy is looked up under .temp in the app
            // files directory.
            fileName = fileName.substring(0, fileName.indexOf(".jpg") + 4);
            File file = new File(mainActivity.getFilesDir().getAbsolutePath() + "/.temp/" + fileName);
            if (!file.exists()) {
                // Without a cached file, only the last path segment is kept, and after the last
                // URL-encoded slash (%2F) if there is one, giving a name such as "bg.jpg" to match
                // against the known URLs.
                String url = calendarData.getBackground().substring(calendarData.getBackground().lastIndexOf(File.separator) + 1);
                if (url.contains("%2F")) {
                    url = url.substring(url.lastIndexOf("%2F") + 3);
                }
                // Null, "COLOR" and color entries are skipped; the first URL containing the name
                // is previewed into both the calendar and header backgrounds.
                for (String url1 : backgroundsUrlList) {
                    if (url1 != null && !url1.equals("COLOR") && !url1.contains("#")) {
                        Log.w(TAG, url1);
                        if (url1.contains(url)) {
                            loginPresenter.showPreview(url1, file, calendarFragmentView.binding.calendarBackground, DrawableIds.gradient);
                            loginPresenter.showPreview(url1, file, binding.headerBinding.headerBackground, DrawableIds.gradient);
                            showHideCalendarCustomAlarmsSettings();
                            // This early return skips the end of the method, so the custom alarms
                            // settings are updated just before it.
                            return;
                        }
                    }
                }
                // When no known URL matches, both backgrounds fall back to light grey.
                calendarFragmentView.binding.calendarBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
                binding.headerBinding.headerBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
            } else {
                // A cached file is loaded straight into both backgrounds without any URL lookup.
                ClusterUtils.setBackgroundFromFile(calendarFragmentView.binding.calendarBackground, file);
                ClusterUtils.setBackgroundFromFile(binding.headerBinding.headerBackground, file);
            }
        } else if (calendarData.getBackground().equals("GRADIENT")) {
            calendarFragmentView.binding.calendarBackground.setBackgroundResource(DrawableIds.gradient);
            binding.headerBinding.headerBackground.setBackgroundResource(DrawableIds.gradient);
        } else {
            calendarFragmentView.binding.calendarBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
            binding.headerBinding.headerBackground.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
        // Every path except the early return above reaches this call, so the custom alarms
        // settings are refreshed once per update.
        showHideCalendarCustomAlarmsSettings();
    }

}
