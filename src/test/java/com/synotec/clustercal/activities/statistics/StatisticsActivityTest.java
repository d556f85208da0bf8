/*
 * Robolectric tests of the statistics screen's month totals, reached from the main screen's menu.
 * Each test signs in and saves one or more event definitions with
 * CalendarRepository.updateEventNote, then assigns them to days with paintEvent. Some tests also
 * add per-day extra hours or an early exit with handleResult. After SignedInAccount.idle() lets
 * the writes finish, the statistics activity is built from the Intent the menu button started, and
 * radioButton3 is clicked to show the totals. The rows are read as text: the event title, then a
 * day count such as 'x2', the worked hours and, for earnings events, the pay per rate in the
 * event's currency.
 */
package com.synotec.clustercal.activities.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.resources2.ResourceIds;
import app.state.AppPrefs;
import repository.CalendarRepository;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /**
     * Uses one shift of 09:00 to 17:00 with a 30 minute break, painted on two days of this month
     * and on the first day of the next.
     */
    @Test
    public void theMonthsTotalsCountEachPaintedDayAndItsHoursLessTheBreaks() {
        MainActivity main = SignedInAccount.startMainScreen();
        EventData shift = new EventData();
        shift.setTitle("Shift");
        shift.setPeriod1(true);
        shift.setStartTimePeriod1("09:00");
        shift.setEndTimePeriod1("17:00");
        shift.setBreakTime(true);
        shift.setBreakTimeMinutes(30);
        CalendarRepository repository = new CalendarRepository();
        repository.updateEventNote(AppPrefs.pickedCalendar, SignedInAccount.EMAIL, shift);
        // Two days of the shown month, and the first day of the next one, which is not counted.
        Calendar day = Calendar.getInstance();
        // getActualMaximum is read once, from the current month. Setting one past it makes the
        // lenient Calendar roll over to day 1 of the next month; on a 30-day month that value is
        // 31.
        for (int dayOfMonth : new int[]{3, 4, day.getActualMaximum(Calendar.DAY_OF_MONTH) + 1}) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, shift, ClusterUtils.toDateCode(day));
            // A fresh instance is used on each pass, so each day is set within the current month
            // rather than in a month an earlier pass rolled into.
            day = Calendar.getInstance();
        }
        // Lets the repository's writes land before the statistics screen reads them.
        SignedInAccount.idle();

        main.binding.secondaryMenu.menuContent.buttonOpenStatistics.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the Intent the menu button started, so the statistics screen gets whatever
        // extras the main screen put on it.
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        statistics.findViewById(ResourceIds.radioButton3).performClick();
        SignedInAccount.idle();

        assertEquals(View.VISIBLE, statistics.binding.recyclerView.getVisibility());
        // Only the one 'Shift' event is painted, so there is one row; the day in the next month
        // adds nothing.
        assertEquals(1, statistics.binding.recyclerView.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) statistics.binding.recyclerView.getChildAt(0);
        assertEquals("Shift", ((TextView) row.getChildAt(0)).getText().toString());
        // Each day is 8 h less a 30 minute break, which is 7:30 h, and two days give 15:00 h. 'x2'
        // is the count of painted days.
        assertEquals("x2   15:00 h", ((TextView) row.getChildAt(1)).getText().toString());
    }

    /**
     * Builds an event whose single 'earnings' component turns on pay. The regular rate applies to
     * the period's hours and the extra rate to extra hours, both in EUR.
     */
    private static EventData earnings(String title, String start, String end, float rate, float extraRate) {
        EventData event = new EventData();
        event.setTitle(title);
        event.setPeriod1(true);
        event.setStartTimePeriod1(start);
        event.setEndTimePeriod1(end);
        event.setComponents(Arrays.asList("earnings"));
        event.setCurrencyCode("EUR");
        event.setRegularIncome(rate);
        event.setExtraIncome(extraRate);
        return event;
    }

    @Test
    public void theMonthsTotalsShowThePayOfEarningsEventsAtTheirRates() {
        MainActivity main = SignedInAccount.startMainScreen();
        CalendarRepository repository = new CalendarRepository();
        // Day runs 8 h at 12 per hour with 18 for extra hours; Evening runs 6 h at 15 with 20 for
        // extra hours.
        EventData day = earnings("Day", "09:00", "17:00", 12f, 18f);
        EventData evening = earnings("Evening", "14:00", "20:00", 15f, 20f);
        repository.updateEventNote(AppPrefs.pickedCalendar, SignedInAccount.EMAIL, day);
        repository.updateEventNote(AppPrefs.pickedCalendar, SignedInAccount.EMAIL, evening);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, 3);
        repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, day, ClusterUtils.toDateCode(date));
        SalaryTimeSettings extra = new SalaryTimeSettings();
        extra.setExtraHours(2);
        // Adds 2 extra hours to day 3 only; day 4 is painted with the plain period.
        repository.handleResult(SignedInAccount.EMAIL, ClusterUtils.toDateCode(date), AppPrefs.pickedCalendar, day.getEventId(), extra);
        date.set(Calendar.DAY_OF_MONTH, 4);
        repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, day, ClusterUtils.toDateCode(date));
        date.set(Calendar.DAY_OF_MONTH, 5);
        repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, evening, ClusterUtils.toDateCode(date));
        SignedInAccount.idle();

        main.binding.secondaryMenu.menuContent.buttonOpenStatistics.performClick();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        statistics.findViewById(ResourceIds.radioButton3).performClick();
        SignedInAccount.idle();

        RecyclerView rows = statistics.binding.recyclerView;
        // 16 h at 12 and 2 extra hours at 18; 6 h at 15.
        assertEquals("x2   16:00 h 192.00 EUR   +2:00 h 36.00 EUR", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
        // Evening's single day pays 6 × 15 = 90.00. In the first row, 16 × 12 = 192.00 and 2 × 18
        // = 36.00.
        assertEquals("x1   6:00 h 90.00 EUR", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    /** An early exit taken off the pay lowers the day's pay; one that keeps the pay leaves it. */
    @Test
    public void anEarlyExitTakenOffThePayLowersThePay() {
        MainActivity main = SignedInAccount.startMainScreen();
        CalendarRepository repository = new CalendarRepository();
        Calendar date = Calendar.getInstance();
        // There is one pass per flag: 'Off' on day 3 has its 2 early-exit hours taken off the pay,
        // and 'Kept' on day 4 keeps full pay. Each pass saves its own event.
        for (boolean takenOff : new boolean[]{true, false}) {
            EventData event = earnings(takenOff ? "Off" : "Kept", "09:00", "17:00", 12f, 18f);
            repository.updateEventNote(AppPrefs.pickedCalendar, SignedInAccount.EMAIL, event);
            date.set(Calendar.DAY_OF_MONTH, takenOff ? 3 : 4);
            repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, event, ClusterUtils.toDateCode(date));
            SalaryTimeSettings exit = new SalaryTimeSettings();
            exit.setEarlyExitHours(2);
            exit.setEarlyExitDiscountFromSalary(takenOff);
            // The early exit is stored for that day and event. The flag changes only the pay,
            // since both rows still show 8:00 h and '-2:00 h'.
            repository.handleResult(SignedInAccount.EMAIL, ClusterUtils.toDateCode(date), AppPrefs.pickedCalendar, event.getEventId(), exit);
        }
        SignedInAccount.idle();

        main.binding.secondaryMenu.menuContent.buttonOpenStatistics.performClick();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        statistics.findViewById(ResourceIds.radioButton3).performClick();
        SignedInAccount.idle();

        // The other tests' events of the account show too.
        String shown = MainActivityHost.texts(statistics.binding.recyclerView);
        // Off pays (8 − 2) × 12 = 72.00, while Kept pays 8 × 12 = 96.00. Each title and its totals
        // appear '|'-separated in the joined text, which is also the failure message.
        assertTrue(shown, shown.contains("Off|x1   8:00 h 72.00 EUR   -2:00 h|"));
        assertTrue(shown, shown.contains("Kept|x1   8:00 h 96.00 EUR   -2:00 h|"));
    }
}
