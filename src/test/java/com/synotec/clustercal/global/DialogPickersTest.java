/*
 * Opens the date, month-year and silence pickers from the menu, the month title and the options
 * panel, and sets each one. It then checks the static statistics range, the stored preferences,
 * the shown labels and that every dialog closed. dateCode offsets today with Calendar.add, which
 * rolls over into the next month or year before ClusterUtils.toDateCode encodes the result; every
 * expected value comes from it. Each test starts its own host, and tearDown stops it.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.state.AppPrefs;

/** The picker dialogs, each opened from the main screen as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogPickersTest {

    private MainActivityHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    private static int dateCode(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return ClusterUtils.toDateCode(calendar);
    }

    @Test
    public void statisticsStartDateFromTheAlarmsMenu() {
        host = MainActivityHost.start("stats@example.com", true);
        MainActivity activity = host.activity;
        // The end is set to today before picking, so the new start lands after it.
        MainActivity.endDateCodeForStatistics = dateCode(0);
        activity.binding.secondaryMenu.menuContent.alarmsSection.buttonDateFrom.performClick();
        Dialog dialog = MainActivityHost.dialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        // A start after the end drags the end along.
        assertEquals(dateCode(3), MainActivity.startDateCodeForStatistics);
        assertEquals(dateCode(3), MainActivity.endDateCodeForStatistics);
        // The label fills the startDateLabel string with the formatted start date.
        assertEquals(activity.getString(R.string.startDateLabel, ClusterUtils.formatDateCode(dateCode(3), activity)),
                activity.binding.secondaryMenu.menuContent.alarmsSection.textDateFrom.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void monthAndYearFromTheMonthTitle() {
        host = MainActivityHost.start("month@example.com", true);
        MainActivity activity = host.activity;
        // The picker opens on a long press of the month title.
        activity.calendarFragmentView.binding.primaryButton.performLongClick();
        Dialog dialog = MainActivityHost.dialog();
        // Two years ahead, so the year picker moves off its starting value.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ((NumberPicker) dialog.findViewById(R.id.monthPicker)).setValue(5);
        ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(year);
        // Month picker value 5 matches index 4 of getMonths, because the picker counts from 1 and
        // the array from 0. The expected title is that name uppercased, a space, then the year.
        dialog.findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        assertEquals(new DateFormatSymbols().getMonths()[4].toUpperCase() + " " + year,
                activity.calendarFragmentView.binding.primaryButton.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void silenceAlarmsForSixDaysFromTheOptionsPanel() {
        host = MainActivityHost.start("silence@example.com", true);
        CheckBoxWithCheckedChangeControl alarms = host.activity.binding.footerBinding.contentBinding.optionsPanel.secondCheckControl;
        alarms.performClick();
        Dialog dialog = MainActivityHost.dialog();
        // btnPlusSixDays stores the date code six days ahead as a string under the calendar's
        // eventsAlarmsKey and unchecks the box; the box's text then names that date.
        dialog.findViewById(R.id.btnPlusSixDays).performClick();
        MainActivityHost.settle();
        assertEquals(String.valueOf(dateCode(6)), AppPrefs.getDefaultPrefs().getString(AppPrefs.eventsAlarmsKey(AppPrefs.pickedCalendar.getCalendarId()), null));
        assertFalse(alarms.isChecked());
        assertTrue(alarms.getText().toString().contains(ClusterUtils.formatDateCode(dateCode(6), host.activity)));
        assertFalse(dialog.isShowing());
    }

    /** Another date: a past one is refused, a later one silences the reminders until then. */
    @Test
    public void silenceRemindersUntilAPickedDate() {
        host = MainActivityHost.start("pick@example.com", true);
        CheckBoxWithCheckedChangeControl reminders = host.activity.binding.footerBinding.contentBinding.optionsPanel.thirdCheckControl;
        reminders.performClick();
        Dialog parent = MainActivityHost.dialog();
        // Picking another date opens a second dialog on top of parent.
        parent.findViewById(R.id.btnPickAnotherDate).performClick();
        Dialog picker = MainActivityHost.dialog();
        DatePicker datePicker = picker.findViewById(R.id.date_picker);
        Calendar day = Calendar.getInstance();
        // Two days back, which the picker refuses.
        day.add(Calendar.DAY_OF_MONTH, -2);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.ok_btn).performClick();
        // The refusal shows as a toast, and the picker stays open for another try.
        assertEquals(host.activity.getString(R.string.the_selected_date_cannot_be_greater_than_the_current_date), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Adding 12 to -2 lands 10 days ahead, hence dateCode(10).
        day.add(Calendar.DAY_OF_MONTH, 12);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.ok_btn).performClick();
        MainActivityHost.settle();
        String key = AppPrefs.notesRemindersKey(AppPrefs.pickedCalendar.getCalendarId());
        assertEquals(String.valueOf(dateCode(10)), AppPrefs.getDefaultPrefs().getString(key, null));
        assertFalse(reminders.isChecked());
        // Accepting a valid date closes both the picker and its parent.
        assertFalse(picker.isShowing() || parent.isShowing());
    }
}
