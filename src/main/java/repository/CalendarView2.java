/*
 * View-side contract of abstract callbacks for calendars, events, accounts, dialogs, images and
 * lists, with no default methods and no state. Every method returns void except
 * findCalendarForAccount, which hands back a CalendarData. A class that also implements
 * CalendarPresenter needs one body each for requestCalendarsData and paintEvent, whose parameter
 * types match there exactly, while the two deleteEvent methods differ in parameter count and stay
 * separate overloads. List and HashMap parameters are raw types, so their elements arrive
 * unchecked.
 */
package repository;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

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

public interface CalendarView2 {
    void setAccountVisible(String destination, User account, boolean isVisible);

    void importCalendarImage(String tag, CalendarData cal, int beginMonth, Note note, int beginDay, Uri imagePath);

    void onAccountAdded(User account);

    void dismissDialog(String message);

    void selectAccount(String s, User u);

    /**
     * Parameter list matches CalendarPresenter.applyToSelectedRange with one trailing String
     * message added.
     */
    void createRecurringEvent(String type, CalendarData cal, int beginHour, int beginMinutes, boolean isRecurring, boolean day, boolean forceShow, String message);

    void setCalendarFlags(String type, CalendarData cal, int beginHour, boolean recurrence, boolean complete);

    void attachFile(String type, CalendarData cal, EventData event, int position, Uri pdfUri);

    void setDayRange(String type, CalendarData cal, int beginHour, int beginMinutes, int endHour, int beginDay);

    void setWeekRange(String type, CalendarData cal, int beginDay, int count, int field, int beginHour, int beginMinutes);

    void openCalendar(String tag, CalendarData cal);

    void setCalendarTag(String tag, CalendarData cal, String reportDate);

    /**
     * needsCell is a boxed Boolean, as in CalendarPresenter.resendVerificationEmail, so null is a
     * possible value; the dialog is the androidx AlertDialog.
     */
    void showConfirmDialog(Boolean needsCell, androidx.appcompat.app.AlertDialog messageDialog);

    void setMonthRange(String type, CalendarData cal, int beginDay, int count, int field);

    void updateEventNote(CalendarData c, String s, EventData eventData);

    void setPairEnabled(String label, String key, boolean enabled);

    void setListTitle(List list, String title);

    /**
     * Same parameter types, in the same order, as CalendarPresenter.saveVariablePeriods.
     */
    void mergeAccountCalendar(CalendarData temp, User username, DateData from, EventData newEvent, SalaryTimeSettings userPreferences);

    /**
     * Same parameter types, in the same order, as CalendarPresenter.saveVariableText.
     */
    void applyAccountChange(String type, int position, DateData date, EventData event, User account, CalendarData cal);

    /**
     * Same parameter types as CalendarPresenter.requestCompareCalendarsData; it takes the concrete
     * CompareCalendarsActivity rather than a Context.
     */
    void openCompareScreen(List list, String typeTag, CompareCalendarsActivity context, int allCountedDays, int field);

    void exportEvents(CalendarData temp, int allCountedDays, Note note, int depthValue, String filterSpecs);

    void resetView();

    /**
     * The only method in this interface or in CalendarPresenter that returns a value; an
     * implementation works from the user, the given calendar and needsUpdate to produce it.
     */
    CalendarData findCalendarForAccount(User user, CalendarData calendar, boolean needsUpdate);

    void showEventPicker(Context context, String eventTitle, CalendarData cal, int beginMonth, int beginDay);

    void setEventPinned(String type, CalendarData cal, int beginHour, int beginMinutes, boolean pinned);

    /**
     * Same parameter types as CalendarPresenter.paintEvent, so one body in a class implementing
     * both serves both, whether its int is read as a dateCode or as beginHour.
     */
    void paintEvent(String type, CalendarData cal, EventData event, int dateCode);

    void setBadgeCount(String key, int value);

    void applyFilterMap(String title, CalendarData cal, DateData item, HashMap map);

    void setEventNote(String title, CalendarData cal, int position, String text, boolean eventNote);

    void setCalendarLabel(String title, String label, String value);

    void hideAll();

    void onAccountDeleted(User account);

    void updateCalendarField(CalendarData cal, String type, String item, int typeMask);

    void setTabPosition(String orderVar, int codeNull);

    void setDisplayName(String username, String displayName);

    void setEventStart(String type, CalendarData cal, int beginHour, int beginMinutes);

    void setCalendarTitle(CalendarData c, String u, String i);

    void loadBanner(String eventTitle, File bitmap, ImageView event, View view);

    void setEventRange(String type, CalendarData cal, int beginHour, int beginMinutes);

    void applyEventChange(CalendarData temp, EventData newEvent, User username, boolean selectedEvent);

    void scheduleEvents(String eventTitle, CalendarData cal, int day, int month, List list, int interval, boolean what, boolean recurrence);

    void updateRecyclerList(List tempList, RecyclerView recyclerView, int i, String tag);

    void setHeaderText(String title, String v);

    void addEventMembers(String type, CalendarData cal, int beginHour, List events);

    void showAttachment(String eventTitle, File bitmap, View view, int id);

    void showItemsList(List aList, String text);

    void updateEventFlags(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes, boolean recurrence);

    void setEventMembers(String title, CalendarData cal, List eventMemberEmails);

    void setSizeValues(String label, String value, int width, int height);

    void updateAdapterList(List tempList, RecyclerView allDates, int i, List selectedValues);

    void changeEvent(String type, CalendarData cal, EventData event, int from, int to, boolean changed);

    /**
     * Two-argument deleteEvent; in a class that also implements CalendarPresenter, the
     * four-argument default deleteEvent is a separate overload chosen by argument count.
     */
    void deleteEvent(String type, CalendarData cal);

    void removeCalendar(String type, CalendarData cal);

    void onSyncFinished(PurchaseRecord plan);

    void handleResult(String eventTitle, int position, CalendarData cal, String dbVersion, SalaryTimeSettings settings);

    void setGridValues(List x, String p, int q, int r);

    /**
     * Identical to CalendarPresenter.requestCalendarsData; a class implementing both provides it
     * once.
     */
    void requestCalendarsData(List calendarIds, String userId, int firstDateCode, int lastDateCode);

    /**
     * Same parameter types as CalendarPresenter.importEventsFromFile.
     */
    void exportEventFile(String tag, CalendarData cal, EventData selectedEvent, File inFile);

    /**
     * Same parameter types as CalendarPresenter.bindAdapter.
     */
    void bindFilterList(String title, HashMap map, RecyclerView rv);

    void setSubtitle(String title, String text);

    void dismissPrompt(String tooMuchResponseMessage);

    void setAttendeeList(String type, CalendarData cal, int position, List attendee);

    void onAccountUpdated(User account);

    void updateCalendarTag(String type, String calendarId, String s2);

    void setAvatarUri(String title, Uri iconPath);

    void refreshAll();

    /**
     * Same parameter types as CalendarPresenter.loadImageIntoViews: two ImageViews with an int
     * between them.
     */
    void loadDualImage(String title, File bitmap, ImageView event, int id, ImageView calendarImage);

    void scheduleAlarm(String type, CalendarData cal, EventData event, int beginHour, int beginMinutes);

    void updateEventLink(String title, CalendarData c, EventData s);

    void setOptions(HashMap options);

    void setFlagEnabled(String key, String label, boolean isEnabled);

    void clearCache();

    /**
     * Takes androidx.appcompat.app.AlertDialog, written out in full because it is not imported.
     */
    void showInfoDialog(androidx.appcompat.app.AlertDialog accountDialog);

    void setTagList(String tag, List tag1, String currentTag);

    void updateEventOwner(String title, CalendarData c, EventData s);

    /**
     * Same parameter types as CalendarPresenter.exportCalendarToFile.
     */
    void exportCalendarFile(String eventTitle, CalendarData cal, int allCountedDays, Note note, File icon);

    void setCalendarHidden(CalendarData temp, String u, boolean plan);

    void shareCalendarImage(String title, String body, String text, Uri packageIntent);

    /**
     * Same parameter types as CalendarPresenter.restoreAccountBackup, including the concrete
     * MainActivity.
     */
    void restoreAccountData(User username, File dbFolderFile, MainActivity context);

    void setCalendarRule(String type, String key, String value);

    void clearSearch(String type);
}
