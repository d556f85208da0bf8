/*
 * Tests the sheet that a long press on a month-grid cell opens, along with the detail view's
 * holiday and icon buttons, and checks what each action writes to the database. Each test first
 * calls start, which signs in one account and writes event definitions and day lists for the
 * picked calendar in a single update. It then finds cells with cell, acts on the dialogs, and
 * reads the stored paths back through eventsOf or read. Every action is followed by settle before
 * the next dialog or read, and tearDown stops whatever host the test started.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.alarms.ReorderEventAdapter;
import app.model.DateData;
import app.model.Note;
import app.state.AppPrefs;

/** The day and event sheets: long press on a day of the month grid, and what they copy, cut and paste. */
@RunWith(RobolectricTestRunner.class)
public class DialogDaysTest {

    /**
     * Set by start and stopped in tearDown; activity and calendar are copied from it so the
     * helpers can reach the grid and build database paths.
     */
    private MainActivityHost host;
    private MainActivity activity;
    private String calendar;

    @After
    public void tearDown() {
        // The null check covers a start call that throws before host is assigned.
        if (host != null) host.stop();
    }

    /** Signed in, with the events named in the calendar and painted on days of this month (day -> event ids). */
    private void start(String account, Map<Integer, List<String>> days, String... events) {
        host = MainActivityHost.start(account, true);
        activity = host.activity;
        // The calendar id is read only after the host has started, so every seeded path lands
        // under the picked calendar.
        calendar = AppPrefs.pickedCalendar.getCalendarId();
        Map<String, Object> data = new HashMap<>();
        for (String id : events) {
            Map<String, Object> event = new HashMap<>();
            event.put("eventId", id);
            // Each event's shortTitle is its uppercased id, so "ev1" shows as "EV1", with fixed
            // colours and text size.
            event.put("shortTitle", id.toUpperCase());
            event.put("backgroundColor", 0xFF3366CC);
            event.put("textColor", 0xFFFFFFFF);
            event.put("textSize", 12);
            data.put("events/" + calendar + "/" + id, event);
        }
        for (Map.Entry<Integer, List<String>> day : days.entrySet()) {
            // Day lists go under dates/<calendar>/<dateCode>/events in the given order, and that
            // order is what the assertions compare against.
            data.put("dates/" + calendar + "/" + dateCode(day.getKey()) + "/events", day.getValue());
        }
        // All paths go into one updateChildren call, which Firebase applies as a single multi-path
        // update; settle follows before any cell is touched.
        FirebaseDatabase.getInstance().getReference().updateChildren(data);
        settle();
    }

    private static int dateCode(int day) {
        Calendar today = Calendar.getInstance();
        // Computes year*10000 + month*100 + day with the zero-based Calendar.MONTH, always for the
        // current year and month. For year Y, day 10 of the first month gives Y*10000 + 10, and
        // day 10 of the third month gives Y*10000 + 210.
        return today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + day;
    }

    private DayCell cell(int day) {
        DayCell[] cells = activity.calendarFragmentView.binding.calendarView.dayCells;
        int first = 0;
        while (!cells[first].binding.dayNumber.getText().toString().equals("1")) first++;
        return cells[first + day - 1];
    }

    /** Long press on the day, then the sheet's entry. */
    private Dialog daySheet(int day) {
        // The long press goes to the cell's first event row, txtEvent1, rather than to the cell
        // itself; dialog() then returns the sheet it opened.
        cell(day).binding.txtEvent1.performLongClick();
        settle();
        return dialog();
    }

    private List<?> eventsOf(int day) {
        // A day whose list was removed reads as null, which is why the cut tests accept either
        // null or an empty list.
        return (List<?>) read("dates/" + calendar + "/" + dateCode(day) + "/events").getValue();
    }

    private static Map<Integer, List<String>> days(Object... dayAndEvents) {
        Map<Integer, List<String>> days = new HashMap<>();
        // Takes alternating Integer days and String[] ids, so days(10, new String[]{"ev1"}) maps
        // 10 to [ev1]. An odd number of arguments throws on the last index, and no arguments give
        // an empty map.
        for (int i = 0; i < dayAndEvents.length; i += 2) days.put((Integer) dayAndEvents[i], Arrays.asList((String[]) dayAndEvents[i + 1]));
        return days;
    }

    @Test
    public void copyDayAndPasteOnAnother() {
        start("copyday@example.com", days(10, new String[]{"ev1", "ev2"}), "ev1", "ev2");
        // layout_this_day on day 10 adds exactly one entry to AppPrefs.pendingList for the whole
        // day, even though the day holds two events.
        daySheet(10).findViewById(R.id.layout_this_day).performClick();
        settle();
        assertEquals(1, AppPrefs.pendingList.size());
        // Pasting on the empty day 12 writes the copied list in its original order; the later
        // check on day 10 shows that copying left the source day unchanged.
        daySheet(12).findViewById(R.id.layout_paste).performClick();
        settle();
        assertEquals(Arrays.asList("ev1", "ev2"), eventsOf(12));
        assertEquals(Arrays.asList("ev1", "ev2"), eventsOf(10));
    }

    /** Pasting over a day that has events asks how: after its events, before them, or instead of them. */
    @Test
    public void pasteOverExistingEvents() {
        // Day 10 is copied once and pasted on days 12, 13 and 14, each holding ev2, so all three
        // modes act on the same starting contents.
        start("pasteover@example.com", days(10, new String[]{"ev1"}, 12, new String[]{"ev2"}, 13, new String[]{"ev2"}, 14, new String[]{"ev2"}), "ev1", "ev2");
        daySheet(10).findViewById(R.id.layout_this_day).performClick();
        settle();
        // modes[i] pairs with day 12+i: repeatNone puts the pasted ev1 after the existing ev2,
        // repeatOnce puts it before, and repeatTwice replaces it, as the three assertions below
        // check.
        int[] modes = {R.id.repeatNone, R.id.repeatOnce, R.id.repeatTwice};
        for (int i = 0; i < 3; i++) {
            daySheet(12 + i).findViewById(R.id.layout_paste).performClick();
            settle();
            Dialog paste = dialog();
            ((RadioButton) paste.findViewById(modes[i])).setChecked(true);
            // acceptButton applies the checked mode; the copy stays pending afterwards, so the
            // next round pastes it again.
            paste.findViewById(R.id.acceptButton).performClick();
            settle();
        }
        assertEquals(Arrays.asList("ev2", "ev1"), eventsOf(12));
        assertEquals(Arrays.asList("ev1", "ev2"), eventsOf(13));
        assertEquals(Arrays.asList("ev1"), eventsOf(14));
    }

    /** A copied note with a file, pasted over two days: the file then has three users. */
    @Test
    public void pasteANoteWithAFileOverTwoDays() {
        // No days are seeded, and pasteList is called directly instead of through the sheet.
        start("pastefile@example.com", days());
        String file = "gs://clustercal.example/notes/photo.jpg";
        // The counter is keyed by AppPrefs.sanitizeKey(file), since a Firebase key cannot hold the
        // '.' and '/' of the raw URL.
        String count = "files/" + AppPrefs.sanitizeKey(file);
        // The count starts at 1 for the copied note's own use, so pasting on two days gives 1 + 2
        // = 3.
        FirebaseDatabase.getInstance().getReference(count).setValue(1);
        Note note = new Note();
        note.setNoteText("Bring the photo");
        note.getExtras().add(file);
        DateData copied = new DateData();
        copied.getNotes().put("n1", note);
        MainActivity.loginPresenter.pasteList(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, dateCode(12), dateCode(13), Arrays.asList(copied), 0, false, true);
        settle();
        // Whole numbers come back from the database as Long, hence 3L rather than 3.
        assertEquals(3L, read(count).getValue());
    }

    @Test
    public void cutDay() {
        start("cutday@example.com", days(10, new String[]{"ev1"}), "ev1");
        // layout_other_day empties day 10, and its events stay pending for the paste on day 11.
        daySheet(10).findViewById(R.id.layout_other_day).performClick();
        settle();
        assertTrue(eventsOf(10) == null || eventsOf(10).isEmpty());
        daySheet(11).findViewById(R.id.layout_paste).performClick();
        settle();
        assertEquals(Arrays.asList("ev1"), eventsOf(11));
    }

    @Test
    public void takeTheEventOffTheDay() {
        start("takeoff@example.com", days(10, new String[]{"ev1"}), "ev1");
        // layout_copy takes ev1 off day 10, and nothing is pasted afterwards.
        daySheet(10).findViewById(R.id.layout_copy).performClick();
        settle();
        assertTrue(eventsOf(10) == null || eventsOf(10).isEmpty());
    }

    @Test
    public void reorderEventsOfADay() {
        start("reorder@example.com", days(10, new String[]{"ev1", "ev2"}), "ev1", "ev2");
        // layout_reorder opens a dialog listing the day's two events.
        daySheet(10).findViewById(R.id.layout_reorder).performClick();
        settle();
        Dialog reorder = dialog();
        RecyclerView list = reorder.findViewById(R.id.recyclerViewEvents);
        assertEquals(2, list.getAdapter().getItemCount());
        ((ReorderEventAdapter) list.getAdapter()).moveEvent(0, 1); // what dragging the first row below the second does
        // buttonDone writes the changed order, so ev2 comes first.
        reorder.findViewById(R.id.buttonDone).performClick();
        settle();
        assertEquals(Arrays.asList("ev2", "ev1"), eventsOf(10));
    }

    /** A member who is no admin gets the sheet of a day with events, not the "no events" notice. */
    @Test
    public void memberLongPressesADayWithEvents() {
        start("member@example.com", days(10, new String[]{"ev1"}), "ev1");
        // The admins list names a different account, which makes the signed-in one a plain member.
        write(calendarPath() + "/admins", Arrays.asList("boss@example.com"));
        settle();
        // AppPrefs.pendingList is reached statically; clearing it makes the sheet that opens
        // depend only on the day and the role.
        AppPrefs.pendingList.clear();
        assertNotNull(daySheet(10).findViewById(R.id.layout_this_day));
    }

    /** A day's icons: a free account gets the upgrade notice, a paid one the icon grid. */
    @Test
    public void iconsOfADayNeedAPaidAccount() {
        start("icons@example.com", days(10, new String[]{"ev1"}), "ev1");
        // On a free account, layout_change_icons opens a notice that has no rvSecondaryIcons grid.
        daySheet(10).findViewById(R.id.layout_change_icons).performClick();
        settle();
        assertNull(dialog().findViewById(R.id.rvSecondaryIcons));
        dialog().dismiss();
        // Writing SILVER to the account's purchases makes it a paid account before the second long
        // press.
        write(userPath() + "/purchases/account", "SILVER");
        daySheet(10).findViewById(R.id.layout_change_icons).performClick();
        settle();
        Dialog icons = dialog();
        RecyclerView grid = icons.findViewById(R.id.rvSecondaryIcons);
        grid.getChildAt(1).findViewById(R.id.iconImage).performClick(); // the first icon after the birthday one
        icons.findViewById(R.id.btnOk).performClick();
        settle();
        // Picking child 1 stores "icon1" under the day's icons map, keyed and valued by the same
        // name.
        assertEquals("icon1", read("dates/" + calendar + "/" + dateCode(10) + "/icons/icon1").getValue());
    }

    /** A tap on the day's first event row opens its detail view, with the day's buttons. */
    private void openDay(int day) {
        cell(day).binding.txtEvent1.performClick();
        settle();
    }

    /** Holidays need a paid account; an admin names the day's holiday. */
    @Test
    public void holidayOfADay() {
        start("holiday@example.com", days());
        openDay(10);
        // Without a paid account, the holiday button opens a dialog lacking input_day_notes.
        activity.findViewById(R.id.buttonHolidays).performClick();
        assertNull(dialog().findViewById(R.id.input_day_notes));
        dialog().dismiss();
        write(userPath() + "/purchases/account", "SILVER");
        activity.findViewById(R.id.buttonHolidays).performClick();
        Dialog holiday = dialog();
        ((CheckBox) holiday.findViewById(R.id.dialog_checkbox)).setChecked(true);
        ((EditText) holiday.findViewById(R.id.input_day_notes)).setText("Founders' day");
        // Confirming with dialog_checkbox checked and the note filled stores the name under
        // holidaysMap, keyed by the day's date code.
        holiday.findViewById(R.id.dialog_confirm_button).performClick();
        settle();
        assertEquals("Founders' day", read("calendars/" + calendar + "/holidaysMap/" + dateCode(10)).getValue());
        // The background check runs only after leaving the detail view, back on the month grid.
        activity.binding.mainContent.buttonExitDetailView.performClick();
        settle();
        assertEquals(R.drawable.holiday_background, shadowOf(cell(10).binding.backgroundView.getBackground()).getCreatedFromResId());
    }

    /** The birthday icon of a day's icon grid adds a birthday on that day. */
    @Test
    public void birthdayFromTheIconGrid() {
        start("birthday@example.com", days());
        // The account is made paid before the day is opened, so the icon grid appears at once.
        write(userPath() + "/purchases/account", "SILVER");
        openDay(10);
        activity.findViewById(R.id.buttonIcons).performClick();
        settle();
        RecyclerView grid = dialog().findViewById(R.id.rvSecondaryIcons);
        // Child 0 of the grid is the birthday icon; clicking it opens a name dialog rather than
        // storing an icon.
        grid.getChildAt(0).findViewById(R.id.iconImage).performClick();
        Dialog birthday = dialog();
        ((EditText) birthday.findViewById(R.id.edit_text)).setText("Ann");
        birthday.findViewById(R.id.dialog_confirm_button).performClick();
        settle();
        // birthdaysList holds one entry in the form "<dateCode>/#BIRTHDATE#/<name>".
        assertEquals(Arrays.asList(dateCode(10) + "/#BIRTHDATE#/Ann"), read("calendars/" + calendar + "/birthdaysList").getValue());
        activity.binding.mainContent.buttonExitDetailView.performClick();
        settle();
        // Non-empty iconsView text on day 10 shows that the birthday reached the cell.
        assertFalse(cell(10).binding.iconsView.getText().toString().isEmpty());
    }
}
