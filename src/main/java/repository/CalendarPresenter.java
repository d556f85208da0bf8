/*
 * Presenter-side contract for calendar, event, note, account, image and list operations, made of
 * abstract methods an implementing class must supply and default aliases that only forward. The
 * interface holds no state, and each default method makes exactly one call to an abstract method,
 * so every alias ends in the implementation's code. Arguments pass through in their own order
 * except where a comment on an alias says otherwise: one reuses an argument twice, one drops an
 * argument, and two pass a constant. Several names are overloaded (saveEventsOrder, shareEvent,
 * subscribeToCalendar, updateCalendar), and Java picks the target from the argument types at
 * compile time. List and HashMap parameters are raw, so element types are not checked by the
 * compiler and implementations must cast.
 */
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

public interface CalendarPresenter {
    void setEventTitle(String type, CalendarData cal, String text);

    void updateCalendarOrder(String type, CalendarData cal, List dates);

    void updateIcons(String type, CalendarData cal, DateData item, HashMap options);

    /**
     * Overloaded by the (String, List, String) saveEventsOrder below; a call whose argument types
     * are (String, CalendarData, int, List) binds here.
     */
    void saveEventsOrder(String type, CalendarData cal, int beginHour, List events);

    void loadImageIntoViews(String title, File bitmap, ImageView event, int id, ImageView calendarImage);

    void loadDataForGoogleCalendar(String label, String value, int width, int height);

    void setTitleText(String type, String value);

    void exportCalendarToFile(String typeTag, CalendarData cal, int allCountedDays, Note note, File icon);

    void setEventColor(String type, CalendarData cal, int beginHour, int beginMinutes, boolean pinned);

    void onLanguageChanged();

    void importEventsFromFile(String tag, CalendarData cal, EventData selectedEvent, File inFile);

    void reorderItems(List list, String text, int padding, int textIndex);

    void bindRadioGroup(Context context, RadioButton toInsert, RadioButton toDelete, RadioButton insert, RadioButton delete, LinearLayout linearLayout, TextView title, TextView subtitle, boolean show);

    void inviteToCalendar(String tag, CalendarData cal, String text);

    void showUserProfile(String type, CalendarData cal);

    /**
     * Also reached from rejectCalendar, which passes its flag through, and from the three-argument
     * subscribeToCalendar, which always sends true.
     */
    void updateSubscriber(String label, String tag, boolean enabled);

    /**
     * Overloaded by the default subscribeToCalendar(String, String, boolean); a two-argument call
     * with a User binds here and does not go through updateSubscriber.
     */
    void subscribeToCalendar(String title, User account);

    void uploadEventImage(String eventTitle, CalendarData cal, EventData event, int position, Uri pdfUri);

    void setCalendarVisible(String destination, CalendarData cal, boolean isVisible);

    /**
     * Three-argument overload of saveEventsOrder; a call of (String, List, String) binds here.
     */
    void saveEventsOrder(String title, List list, String descriptor);

    void saveSubscribedCalendars(List list, String title);

    void hideProgress();

    /**
     * needsCell is a boxed Boolean, so null is a possible value, and unboxing it without a check
     * throws NullPointerException.
     */
    void resendVerificationEmail(Boolean needsCell, androidx.appcompat.app.AlertDialog messageDialog);

    void setSelectedDate(String type, CalendarData cal, int beginMonth, int beginDay);

    void requestCompareCalendarsData(List list, String typeTag, CompareCalendarsActivity context, int allCountedDays, int field);

    void addEvent(String s, CalendarData d, EventData t, int from, int to, boolean z);

    /**
     * Overloaded by the four-argument shareEvent taking two more Strings and a Uri; the argument
     * count picks the target.
     */
    void shareEvent(String title, CalendarData cal, EventData event);

    void importIcon(String eventTitle, CalendarData cal, int position, Note note, int accountType, Uri iconPath);

    void setAccountToUser(String s, String v);

    /**
     * Also reached from checkNotesOnPasteRange and moveEvents, which pass start, end and request
     * as beginMonth, beginDay and reminderDays.
     */
    void scheduleReminder(String type, CalendarData cal, int beginMonth, int beginDay, int reminderDays);

    void restoreAccountBackup(User account, File inFile, MainActivity context);

    void downloadAudio(String title, File bitmap, ImageView event, View view);

    /**
     * Target of bindCalendarList, bindCalendars and loadCalendars, which pass mode as i and userId
     * as tag, so the implementation cannot tell which alias was called.
     */
    void notifyListChanged(List tempList, RecyclerView recyclerView, int i, String tag);

    /**
     * Target of loadOnlineImage and downloadImage, which pass url as title and placeholder as id.
     */
    void loadImage(String title, File bitmap, ImageView event, int id);

    /**
     * Also reached from loadMonthEvents, which passes year as position and its two flags as
     * recurrence and complete.
     */
    void setEventFlags(String type, CalendarData cal, int position, boolean recurrence, boolean complete);

    void syncCalendar(CalendarData cal, int field, Note note, int beginMonth, String type);

    void copyDays(String type, CalendarData cal, int beginMonth, int beginDay, boolean isAllDay, boolean allDay, boolean create, String item);

    void onAccountSelected(User c);

    void refreshView();

    void bindAdapter(String type, HashMap list, RecyclerView rv);

    void setFilterMap(HashMap map);

    void subscribeEvent(String type, CalendarData cal, EventData event);

    /**
     * Target of pasteDays, pasteList and pasteToRange, whose bodies are identical, so any change
     * here changes all three.
     */
    void updateRecurrence(String type, CalendarData cal, int beginMonth, int beginDay, List days, int weeks, boolean recurrenceStartDay, boolean accountType);

    void setReminderTimes(String type, CalendarData cal, int beginHour, int beginMinutes, int addDays, int addMonths, int addYears);

    void showLoading();

    /**
     * Also reached from showContacts, whose users list arrives as list1.
     */
    void refreshAdapterItems(List list, RecyclerView recyclerView, int i, List list1);

    /**
     * Also reached from deleteNote, which passes a dateCode as position and a note id as text.
     */
    void setNoteText(String noteTitle, CalendarData cal, int position, String text, boolean fontSize);

    void setEventHidden(CalendarData temp, EventData newEvent, User username, boolean selectedEvent);

    /**
     * Also reached from loadStatistics, with start and end arriving as beginMonth and beginDay.
     */
    void showCalendarPicker(Context context, String type, CalendarData cal, int beginMonth, int beginDay);

    void onAccountChanged(User d);

    void registerPurchaseAttempt(PurchaseRecord plan);

    /**
     * Target of copyEvent and deleteEvent, so its two int parameters may carry a start and end
     * pair or one dateCode twice.
     */
    void removeEvent(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes);

    void setTimeRange(String type, CalendarData cal, int beginHour, int beginMinutes, int endHour, int endMinutes);

    void saveOrder(String type, CalendarData cal, int position, List attendee);

    void saveEvent(CalendarData c, String s, EventData eventData);

    /**
     * Also reached from deleteById, which passes its tag unchanged.
     */
    void removeTag(String tag);

    void setComponentToUser(String key, String value);

    /**
     * Also reached from recheckEmailVerification; the parameter is the androidx AlertDialog, not
     * android.app.AlertDialog.
     */
    void showDialog(androidx.appcompat.app.AlertDialog o);

    void navigateTo(String page);

    /**
     * Also reached from selectCalendar, which passes calendarId as tag and option as itemCount.
     */
    void setCount(String tag, int itemCount);

    void saveVariablePeriods(CalendarData temp, User username, DateData from, EventData newEvent, SalaryTimeSettings userPreferences);

    void onCreate();

    void onDestroy();

    void updateCalendarColor(String type, CalendarData cal, int color, int currentItem);

    /**
     * Also reached from pasteEvents, which maps copy, events and notes onto isRecurring, day and
     * forceShow.
     */
    void applyToSelectedRange(String type, CalendarData cal, int beginHour, int beginMinutes, boolean isRecurring, boolean day, boolean forceShow);

    void saveContactsOrder(List aList, String text);

    void showError(String message);

    /**
     * Also reached from joinCalendar.
     */
    void shareCalendar(String k, User v, boolean z);

    void updateEventExtraData(String s, int requestCode, CalendarData d, String v, SalaryTimeSettings settings);

    void showPreview(String eventTitle, File bitmap, View view, int id);

    /**
     * Target of sendContactRequest, setContactBlocked and updateContact, which all forward the
     * same three values unchanged.
     */
    void toggleContact(String type, String key, boolean enabled);

    void changeCalendarUser(CalendarData c, String s, String s1);

    void unsubscribeCalendar(CalendarData c, String s, boolean hidden);

    void onAccountRemoved(User account);

    void setIconUri(String title, Uri iconPath);

    void deleteCalendar(String tag, CalendarData cal);

    void saveVariableText(String type, int position, DateData date, EventData event, User account, CalendarData cal);

    void updateCalendarName(String tag, CalendarData cal, String text);

    /**
     * Also reached from the updateCalendar(User, CalendarData) overload.
     */
    void saveCalendar(User temp, CalendarData cal);

    void loadCalendarSubscribers(String tag, CalendarData cal);

    void setEventLocation(CalendarData temp, String u, String f, int field);

    /**
     * Target of saveHolidays, updateHolidays, saveBirthdays and saveRecursiveIcons. It shares its
     * name with the default updateCalendar(User, CalendarData), so a call with a bare null first
     * argument matches both and does not compile.
     */
    void updateCalendar(String type, CalendarData cal);

    /**
     * Same parameter types as CalendarView2.paintEvent, so a class implementing both interfaces
     * writes one method that serves both.
     */
    void paintEvent(String type, CalendarData cal, EventData event, int beginHour);

    void shareEvent(String eventTitle, String body, String text, Uri packageIntent);

    void setEventAtPosition(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes);

    /**
     * Same signature as CalendarView2.requestCalendarsData; one implementation satisfies both
     * interfaces.
     */
    void requestCalendarsData(List calendarIds, String userId, int firstDateCode, int lastDateCode);

    // Other names callers use for the methods above.
    default void copyEvent(String type, CalendarData cal, EventData event, int start, int end) { removeEvent(type, cal, event, start, end); }

    /**
     * Passes dateCode as both beginHour and beginMinutes; with dateCode 1234 the call becomes
     * removeEvent(type, cal, event, 1234, 1234).
     */
    default void deleteEvent(String type, CalendarData cal, EventData event, int dateCode) { removeEvent(type, cal, event, dateCode, dateCode); }

    default void deleteById(String tag) { removeTag(tag); }

    /**
     * Forwards its five arguments in order, so setNoteText sees sync as its fontSize flag.
     */
    default void deleteNote(String type, CalendarData cal, int dateCode, String noteId, boolean sync) { setNoteText(type, cal, dateCode, noteId, sync); }

    default void pasteEvents(String type, CalendarData cal, int start, int end, boolean copy, boolean events, boolean notes) { applyToSelectedRange(type, cal, start, end, copy, events, notes); }

    /**
     * pasteList and pasteToRange below have this same body: mode becomes weeks, events becomes
     * recurrenceStartDay and notes becomes accountType.
     */
    default void pasteDays(String type, CalendarData cal, int start, int end, List days, int mode, boolean events, boolean notes) { updateRecurrence(type, cal, start, end, days, mode, events, notes); }

    default void pasteList(String type, CalendarData cal, int start, int end, List days, int mode, boolean events, boolean notes) { updateRecurrence(type, cal, start, end, days, mode, events, notes); }

    default void pasteToRange(String type, CalendarData cal, int start, int end, List days, int mode, boolean events, boolean notes) { updateRecurrence(type, cal, start, end, days, mode, events, notes); }

    default void checkNotesOnPasteRange(String type, CalendarData cal, int start, int end, int request) { scheduleReminder(type, cal, start, end, request); }

    default void moveEvents(String type, CalendarData cal, int start, int end, int request) { scheduleReminder(type, cal, start, end, request); }

    /**
     * Resolves to saveCalendar, not to the String overload of updateCalendar; the static type User
     * of the first argument decides which.
     */
    default void updateCalendar(User user, CalendarData cal) { saveCalendar(user, cal); }

    /**
     * Calls the abstract updateCalendar(String, CalendarData), so this alias and the next three
     * share one implementation and cannot recurse into each other.
     */
    default void saveHolidays(String type, CalendarData cal) { updateCalendar(type, cal); }

    default void updateHolidays(String type, CalendarData cal) { updateCalendar(type, cal); }

    default void saveBirthdays(String type, CalendarData cal) { updateCalendar(type, cal); }

    default void saveRecursiveIcons(String type, CalendarData cal) { updateCalendar(type, cal); }

    default void selectCalendar(String calendarId, int option) { setCount(calendarId, option); }

    default void applyUserAction(String userId, CalendarData cal, String inviterId) { inviteToCalendar(userId, cal, inviterId); }

    /**
     * The subscribe flag becomes updateSubscriber's enabled, so both true and false reach the same
     * method.
     */
    default void rejectCalendar(String calendarId, String userId, boolean subscribe) { updateSubscriber(calendarId, userId, subscribe); }

    /**
     * The share parameter is not read and enabled is always true: subscribeToCalendar("c1", "u1",
     * false) still calls updateSubscriber("c1", "u1", true).
     */
    default void subscribeToCalendar(String calendarId, String userId, boolean share) { updateSubscriber(calendarId, userId, true); }

    default void sendContactRequest(String contactId, String ownerId, boolean remove) { toggleContact(contactId, ownerId, remove); }

    default void setContactBlocked(String contactId, String ownerId, boolean remove) { toggleContact(contactId, ownerId, remove); }

    default void updateContact(String contactId, String ownerId, boolean remove) { toggleContact(contactId, ownerId, remove); }

    /**
     * Always passes false as shareCalendar's boolean; the calendarId and User go through
     * unchanged.
     */
    default void joinCalendar(String calendarId, User user) { shareCalendar(calendarId, user, false); }

    /**
     * userId becomes destination and options becomes isVisible; removeSubscriber below forwards
     * the same way.
     */
    default void removeUserFromCalendar(String userId, CalendarData cal, boolean options) { setCalendarVisible(userId, cal, options); }

    default void removeSubscriber(String userId, CalendarData cal, boolean options) { setCalendarVisible(userId, cal, options); }

    default void loadMonthEvents(String type, CalendarData cal, int year, boolean listen, boolean show) { setEventFlags(type, cal, year, listen, show); }

    /**
     * onYearViewHidden, onPickerDismissed and onCalendarDialogDismissed all end in hideProgress,
     * so that call is their only effect unless an implementing class overrides them.
     */
    default void onYearViewHidden() { hideProgress(); }

    default void onPickerDismissed() { hideProgress(); }

    default void onCalendarDialogDismissed() { hideProgress(); }

    /**
     * Only calls showLoading; no other step happens here.
     */
    default void applyBackgroundChanges() { showLoading(); }

    /**
     * Reads the static MainActivity.changesOnBackgroundDateCodeFromFileMap at each call and hands
     * that reference to setFilterMap, so the map is whatever MainActivity holds at that moment.
     */
    default void processChangesOnBackground() { setFilterMap(MainActivity.changesOnBackgroundDateCodeFromFileMap); }

    /**
     * bindCalendars and loadCalendars below have this same body.
     */
    default void bindCalendarList(List ids, RecyclerView rv, int mode, String userId) { notifyListChanged(ids, rv, mode, userId); }

    default void bindCalendars(List ids, RecyclerView rv, int mode, String userId) { notifyListChanged(ids, rv, mode, userId); }

    default void loadCalendars(List ids, RecyclerView rv, int mode, String userId) { notifyListChanged(ids, rv, mode, userId); }

    default void showContacts(List ids, RecyclerView rv, int mode, List users) { refreshAdapterItems(ids, rv, mode, users); }

    /**
     * The Context and both ints pass through in order to showCalendarPicker.
     */
    default void loadStatistics(Context context, String type, CalendarData cal, int start, int end) { showCalendarPicker(context, type, cal, start, end); }

    /**
     * updateUser goes to onAccountSelected while syncUserData below goes to onAccountChanged; the
     * two aliases reach separate methods.
     */
    default void updateUser(User user) { onAccountSelected(user); }

    default void syncUserData(User user) { onAccountChanged(user); }

    default void recheckEmailVerification(androidx.appcompat.app.AlertDialog dialog) { showDialog(dialog); }

    /**
     * downloadImage below has the same body; the int placeholder arrives as loadImage's id.
     */
    default void loadOnlineImage(String url, File file, ImageView view, int placeholder) { loadImage(url, file, view, placeholder); }

    default void downloadImage(String url, File file, ImageView view, int placeholder) { loadImage(url, file, view, placeholder); }
}
