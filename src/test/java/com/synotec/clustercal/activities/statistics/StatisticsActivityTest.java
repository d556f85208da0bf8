package com.synotec.clustercal.activities.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotec.clustercal.SignedInAccount;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.model.EventData;
import app.resources2.ResourceIds;
import app.state.AppPrefs;
import repository.CalendarRepository;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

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
        for (int dayOfMonth : new int[]{3, 4, day.getActualMaximum(Calendar.DAY_OF_MONTH) + 1}) {
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            repository.paintEvent(SignedInAccount.EMAIL, AppPrefs.pickedCalendar, shift, ClusterUtils.toDateCode(day));
            day = Calendar.getInstance();
        }
        SignedInAccount.idle();

        main.binding.secondaryMenu.menuContent.buttonOpenStatistics.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        statistics.findViewById(ResourceIds.radioButton3).performClick();
        SignedInAccount.idle();

        assertEquals(View.VISIBLE, statistics.binding.recyclerView.getVisibility());
        assertEquals(1, statistics.binding.recyclerView.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) statistics.binding.recyclerView.getChildAt(0);
        assertEquals("Shift", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("x2   15:00 h", ((TextView) row.getChildAt(1)).getText().toString());
    }
}
