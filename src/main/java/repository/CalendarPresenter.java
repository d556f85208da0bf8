package repository;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.PurchaseRecord;
import app.model.SalaryTimeSettings;
import app.model.User;

/**
 * Presenter contract for the calendar screens. Most methods take a type or tag string first, then
 * the CalendarData they act on. Every method returns void, so results come back through the view
 * or through state.
 */
public interface CalendarPresenter {
    void setEventTitle(String type, CalendarData cal, String text);

    void updateCalendarEvents(String type, CalendarData cal, List dates);

    /**
     * The options map is a raw HashMap, so its keys and values are not checked at compile time.
     */
    void applyCalendarFilter(String type, CalendarData cal, DateData item, HashMap options);

    void showEventList(String type, CalendarData cal, int beginHour, List events);

    /**
     * Takes two target ImageViews, so one image file can fill both the event view and the calendar
     * view.
     */
    void loadImageIntoViews(String title, File bitmap, ImageView event, int id, ImageView calendarImage);

    void setSizeValues(String label, String value, int width, int height);

    void setTitleText(String type, String value);

    void exportCalendarToFile(String typeTag, CalendarData cal, int allCountedDays, Note note, File icon);

    void setEventPinned(String type, CalendarData cal, int beginHour, int beginMinutes, boolean pinned);

    void showProgress();

    void importEventsFromFile(String tag, CalendarData cal, EventData selectedEvent, File inFile);

    void setGridValues(List list, String text, int padding, int textIndex);

    /**
     * Gets the insert and delete radio buttons twice, plus their layout and labels; show decides
     * whether the group is displayed.
     */
    void bindRadioGroup(Context context, RadioButton toInsert, RadioButton toDelete, RadioButton insert, RadioButton delete, LinearLayout linearLayout, TextView title, TextView subtitle, boolean show);

    void renameCalendarItem(String tag, CalendarData cal, String text);

    void selectCalendar(String type, CalendarData cal);

    void setOptionEnabled(String label, String tag, boolean enabled);

    void selectAccount(String title, User account);

    void attachEventImage(String eventTitle, CalendarData cal, EventData event, int position, Uri pdfUri);

    void setCalendarVisible(String destination, CalendarData cal, boolean isVisible);

    void saveEventList(String title, List list, String descriptor);

    void setItemList(List list, String title);

    void hideProgress();

    /**
     * Takes a Boolean, not a boolean, so a caller can pass null; implementations that unbox it
     * will throw on null.
     */
    void showConfirmDialog(Boolean needsCell, androidx.appcompat.app.b_2 messageDialog);

    void setSelectedDate(String type, CalendarData cal, int beginMonth, int beginDay);

    /**
     * Needs the CompareCalendarsActivity itself, so it can only be called from that screen.
     */
    void openCompareScreen(List list, String typeTag, CompareCalendarsActivity context, int allCountedDays, int field);

    void changeEvent(String s, CalendarData d, EventData t, int from, int to, boolean z);

    void copyEvent(String title, CalendarData cal, EventData event);

    void importIcon(String eventTitle, CalendarData cal, int position, Note note, int accountType, Uri iconPath);

    void showMessage(String s, String v);

    void scheduleReminder(String type, CalendarData cal, int beginMonth, int beginDay, int reminderDays);

    /**
     * Needs the MainActivity, so an account backup can only be restored from the main screen.
     */
    void restoreAccountBackup(User account, File inFile, MainActivity context);

    void loadAvatar(String title, File bitmap, ImageView event, View view);

    void notifyListChanged(List tempList, RecyclerView recyclerView, int i, String tag);

    void loadThumbnail(String title, File bitmap, ImageView event, int id);

    void setEventFlags(String type, CalendarData cal, int position, boolean recurrence, boolean complete);

    void syncCalendar(CalendarData cal, int field, Note note, int beginMonth, String type);

    /**
     * Takes isAllDay and allDay as two separate flags; callers must pass both in the declared
     * order.
     */
    void createEvent(String type, CalendarData cal, int beginMonth, int beginDay, boolean isAllDay, boolean allDay, boolean create, String item);

    void onAccountSelected(User c);

    void refreshView();

    void bindAdapter(String type, HashMap list, RecyclerView rv);

    void setFilterMap(HashMap map);

    void editEvent(String type, CalendarData cal, EventData event);

    /**
     * The List for days is raw, so the type of its elements is not checked here.
     */
    void updateRecurrence(String type, CalendarData cal, int beginMonth, int beginDay, List days, int weeks, boolean recurrenceStartDay, boolean accountType);

    /**
     * Reminder offsets are given in separate day, month and year counts added to the start hour
     * and minute.
     */
    void setReminderTimes(String type, CalendarData cal, int beginHour, int beginMinutes, int addDays, int addMonths, int addYears);

    void resetView();

    void refreshAdapterItems(List list, RecyclerView recyclerView, int i, List list1);

    /**
     * Despite its name, fontSize is a boolean flag, not a size.
     */
    void setNoteText(String noteTitle, CalendarData cal, int position, String text, boolean fontSize);

    void confirmSync(CalendarData temp, EventData newEvent, User username, boolean selectedEvent);

    void showCalendarPicker(Context context, String type, CalendarData cal, int beginMonth, int beginDay);

    void onAccountChanged(User d);

    /**
     * Sync results arrive as a PurchaseRecord.
     */
    void onSyncResult(PurchaseRecord plan);

    void updateEventTiming(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes);

    /**
     * Start and end are separate hour and minute pairs; this signature does not require end to
     * come after start.
     */
    void setTimeRange(String type, CalendarData cal, int beginHour, int beginMinutes, int endHour, int endMinutes);

    void addAttendees(String type, CalendarData cal, int position, List attendee);

    void removeEvent(CalendarData c, String s, EventData eventData);

    void removeTag(String tag);

    void setPreference(String key, String value);

    void showDialog(androidx.appcompat.app.b_2 o);

    void navigateTo(String page);

    void setCount(String tag, int itemCount);

    /**
     * Resolves using both the DateData and SalaryTimeSettings, so callers must supply the user's
     * preferences.
     */
    void resolveConflict(CalendarData temp, User username, DateData from, EventData newEvent, SalaryTimeSettings userPreferences);

    /**
     * Lifecycle pair; onDestroy should mirror whatever onCreate sets up.
     */
    void onCreate();

    void onDestroy();

    void updateCalendarColor(String type, CalendarData cal, int color, int currentItem);

    void setRecurringEvent(String type, CalendarData cal, int beginHour, int beginMinutes, boolean isRecurring, boolean day, boolean forceShow);

    void showItemsList(List aList, String text);

    void showError(String message);

    void setAccountEnabled(String k, User v, boolean z);

    /**
     * Receives a request code along with the calendar and settings, so results can be routed by
     * request.
     */
    void handleResult(String s, int requestCode, CalendarData d, String v, SalaryTimeSettings settings);

    void showPreview(String eventTitle, File bitmap, View view, int id);

    void setToggleState(String type, String key, boolean enabled);

    void renameEvent(CalendarData c, String s, String s1);

    void setCalendarHidden(CalendarData c, String s, boolean hidden);

    void onAccountRemoved(User account);

    void setIconUri(String title, Uri iconPath);

    void deleteCalendar(String tag, CalendarData cal);

    /**
     * Argument order differs from most methods: the type comes first, then the position, with the
     * calendar last.
     */
    void assignEventToDate(String type, int position, DateData date, EventData event, User account, CalendarData cal);

    void setEventDescription(String tag, CalendarData cal, String text);

    void setAccountCalendar(User temp, CalendarData cal);

    void hideCalendar(String tag, CalendarData cal);

    void updateCalendarField(CalendarData temp, String u, String f, int field);

    void showCalendar(String type, CalendarData cal);

    void setEventSchedule(String type, CalendarData cal, EventData event, int beginHour);

    /**
     * The Uri target is named packageIntent; the method has no File parameter.
     */
    void exportCalendarImage(String eventTitle, String body, String text, Uri packageIntent);

    void moveEvent(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes);
}
