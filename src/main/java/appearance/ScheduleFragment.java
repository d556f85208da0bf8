/*
 * Keeps the two time periods of an event consistent as the user edits them, and shows the results.
 * The static checkSchedule and checkVariableSchedule take a model object plus the widgets. They
 * adjust the bounds by comparing them with ClusterUtils and write each change both to the model
 * and to the matching TextView. They then set the duration texts and post the schedule to the time
 * line. refreshViews and showTimePicker read and write
 * activity.dialogFragmentEventConfiguration.event, the state every handler shares. onCreateView
 * must run first: it sets binding and activity and registers this fragment as
 * activity.scheduleFragment before refreshViews builds the alarm list.
 */
package appearance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.TimeLine;
import com.synotec.clustercal.global.ClusterUtils;

import app.alarms.AlarmEventAdapter;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.binding.EventDetailBinding;
import app.resources2.DrawableIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;

import java.util.Calendar;

/**
 * Screen for editing the one or two time periods of the event held by
 * activity.dialogFragmentEventConfiguration.event, along with its break time,
 * wifi/bluetooth/sound actions and alarms. Every edit ends in checkSchedule, which keeps the
 * periods consistent and redraws the durations and the time line.
 */
public class ScheduleFragment extends Fragment {

    /**
     * Created on the first refreshViews call; the add-alarm button reports new rows through it.
     */
    public AlarmEventAdapter alarmAdapter;

    /**
     * Set in onCreateView; every instance method reads its views from it, so none may run before
     * then.
     */
    EventDetailBinding binding;
    /**
     * Host activity; its dialogFragmentEventConfiguration.event is the model that the listeners
     * and the time picker read and write.
     */
    MainActivity activity;
    /**
     * Binding root that onCreateView returns.
     */
    View rootView;

    /**
     * Runs in a fixed order: fill empty bounds from their partners, move period 2 relative to
     * period 1, collect warnings, write durations, then post to the time line. Each adjustment
     * calls the model setter and copies the partner view's text into the matching TextView, so
     * model and screen move together. It is static and touches no fragment fields, so it works
     * only on what the caller passes.
     */
    public static void checkSchedule(MainActivity activity, EventData eventData, CheckBox checkPeriod1, TextView timePeriod1Start, TextView timePeriod1End, CheckBox checkPeriod2, TextView timePeriod2Start, TextView timePeriod2End, TextView tvPeriod1Duration, TextView tvPeriod2Duration, TimeLine timeLine) {
        Log.w("ScheduleFrag", "CHECK SCHEDULE");

        // A bound that is null, or empty while its partner in the same period holds a time, takes
        // the partner's value; e.g. start1 "" with end1 "09:00" becomes "09:00" to "09:00". When
        // both are null the copy keeps them null.
        if(eventData.getStartTimePeriod1() == null || (eventData.getStartTimePeriod1().isEmpty() && (eventData.getEndTimePeriod1() != null && !eventData.getEndTimePeriod1().isEmpty()))) {
            eventData.setStartTimePeriod1(eventData.getEndTimePeriod1()); timePeriod1Start.setText(timePeriod1End.getText());
        }
        // Runs after the start rule, so only an empty end with a filled start is copied here; two
        // empty strings are left as they are.
        if(eventData.getEndTimePeriod1() == null || (eventData.getEndTimePeriod1().isEmpty() && (eventData.getStartTimePeriod1() != null && !eventData.getStartTimePeriod1().isEmpty()))) {
            eventData.setEndTimePeriod1(eventData.getStartTimePeriod1()); timePeriod1End.setText(timePeriod1Start.getText());
        }
        // The same partner-copy rule for period 2; an empty end2 later gets start2 through the
        // next check.
        if(eventData.getStartTimePeriod2() == null || (eventData.getStartTimePeriod2().isEmpty() && (eventData.getEndTimePeriod2() != null && !eventData.getEndTimePeriod2().isEmpty()))) {
            eventData.setStartTimePeriod2(eventData.getEndTimePeriod2()); timePeriod2Start.setText(timePeriod2End.getText());
        }
        if(eventData.getEndTimePeriod2() == null || (eventData.getEndTimePeriod2().isEmpty() && (eventData.getStartTimePeriod2() != null && !eventData.getStartTimePeriod2().isEmpty()))) {
            eventData.setEndTimePeriod2(eventData.getStartTimePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
        }

        // The period 2 adjustments below need both period 2 bounds non-empty. With either bound
        // null or empty, tvPeriod2Duration keeps whatever visibility it had before this call.
        if(eventData.getStartTimePeriod2() != null && !eventData.getStartTimePeriod2().isEmpty()) {
            if(eventData.getEndTimePeriod2() != null && !eventData.getEndTimePeriod2().isEmpty()) {
                // Check cross on last Time Period
                if((ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getStartTimePeriod2()) == 1 || ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getStartTimePeriod2()) == 0) &&
                   (ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod1()) == 1 || ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod1()) == 0)) {
                   // The logs tagged A, B and C print both periods before and after each of the
                   // three adjustments below.
                   Log.e("ScheduleFrag", "A - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                    Log.e("ScheduleFrag", "A - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());

                    // Adjustment A: when comparePeriodTimes(start1, start2) and
                    // comparePeriodTimes(start2, end1) are each 1 or 0, period 2 is restarted at
                    // end1, and its view copies timePeriod1End's text.
                    eventData.setStartTimePeriod2(eventData.getEndTimePeriod1()); timePeriod2Start.setText(timePeriod1End.getText());

                    Log.e("ScheduleFrag", "A (POST) - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                    Log.e("ScheduleFrag", "A (POST) - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());
                }

                // If any of these five comparison results holds, the period 2 duration row stays
                // visible and adjustments B and C are tried; if none holds, the row is hidden.
                // Adjustment A has already run, so these tests see any moved start2.
                if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2()) == 2 ||
                        ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1()) == 1 ||
                        ClusterUtils.comparePeriodTimes(eventData.getEndTimePeriod1(), eventData.getStartTimePeriod1()) == 2 ||
                        ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1()) == 2 ||
                        ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod2()) == 1) {
                    // Adjustment B: when comparePeriodTimes(start1, start2) and
                    // comparePeriodTimes(end1, start1) both return 0, start1 is set to end1.
                    if (ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getStartTimePeriod2()) == 0 && ClusterUtils.comparePeriodTimes(eventData.getEndTimePeriod1(), eventData.getStartTimePeriod1()) == 0) {
                        Log.e("ScheduleFrag", "B - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                        Log.e("ScheduleFrag", "B - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());

                        eventData.setStartTimePeriod1(eventData.getEndTimePeriod1()); timePeriod1Start.setText(timePeriod1End.getText());

                        Log.e("ScheduleFrag", "B (POST) - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                        Log.e("ScheduleFrag", "B (POST) - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());
                    }
                    // Adjustment C runs after B and sees any start1 that B changed; when
                    // comparePeriodTimes(start1, end2) and comparePeriodTimes(start2, start1) both
                    // return 0, end2 takes end1.
                    if (ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod2()) == 0 && ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getStartTimePeriod1()) == 0) {
                        Log.e("ScheduleFrag", "C - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                        Log.e("ScheduleFrag", "C - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());

                        eventData.setEndTimePeriod2(eventData.getEndTimePeriod1()); timePeriod2End.setText(timePeriod1End.getText());

                        Log.e("ScheduleFrag", "C (POST) - " + eventData.getStartTimePeriod1() + " - " + eventData.getEndTimePeriod1());
                        Log.e("ScheduleFrag", "C (POST) - " + eventData.getStartTimePeriod2() + " - " + eventData.getEndTimePeriod2());
                    }
                    tvPeriod2Duration.setVisibility(View.VISIBLE);
                }
                else {
                    tvPeriod2Duration.setVisibility(View.GONE);
                }
            }
        }

        // Warning texts gathered here are appended to the duration labels; an empty string adds no
        // warning line.
        String tvPeriod1State = "";
        String tvPeriod2State = "";

        // Check Period 1 overlap
        if(ClusterUtils.hasPeriod1OverlapForEvent(eventData)) {
            // Inside a period 1 overlap, comparePeriodTimes(start1, end1) equal to 1 gives the
            // order error and unchecks period 2. Any other result pushes period 2 forward and
            // gives the overlap warning.
            if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1()) == 1) {
                tvPeriod1State = activity.getString(ResourceIdsPrimary.periodOrderError);
                // If checkPeriod2 was checked and carries the listener from refreshViews, this
                // setChecked fires it. That listener hides period 2, clears isPeriod2 and calls
                // checkSchedule again before this call goes on.
                checkPeriod2.setChecked(false);
            }
            else {
                // start2 moves to end1 when comparePeriodTimes(end1, start2) returns 2. The end2
                // test runs next, so it compares against the moved start.
                if(ClusterUtils.comparePeriodTimes(eventData.getEndTimePeriod1(), eventData.getStartTimePeriod2()) == 2) {
                    eventData.setStartTimePeriod2(eventData.getEndTimePeriod1()); timePeriod2Start.setText(timePeriod1End.getText().toString());
                }
                if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2()) == 2) {
                    eventData.setEndTimePeriod2(eventData.getStartTimePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
                }
                tvPeriod1State = activity.getString(ResourceIdsPrimary.overlapWarning);
            }
        }
        // Check Period 2 overlap
        if(ClusterUtils.hasBothPeriodsOverlapForEvent(eventData)) {
            // A period 1 overlap here first repeats the start2 = end1 push. When
            // comparePeriodTimes(start1, start2) then returns 0, start2 is set to start1, so if
            // both tests pass, start2 ends up equal to start1.
            if (ClusterUtils.hasPeriod1OverlapForEvent(eventData)) {
                if(ClusterUtils.comparePeriodTimes(eventData.getEndTimePeriod1(), eventData.getStartTimePeriod2()) == 2) {
                    eventData.setStartTimePeriod2(eventData.getEndTimePeriod1()); timePeriod2Start.setText(timePeriod1End.getText());
                }
                if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getStartTimePeriod2()) == 0) {
                    eventData.setStartTimePeriod2(eventData.getStartTimePeriod1()); timePeriod2Start.setText(timePeriod1Start.getText());
                }
            }
            // A crossing chooses the crossing warning over the overlap warning. In that case
            // start2 is pulled to start1 and then end2 to start2, each only when its comparison
            // returns 2, start first.
            if (ClusterUtils.isPeriodsCrossingForEvent(eventData)) {
                if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getStartTimePeriod1()) == 2) {
                    eventData.setStartTimePeriod2(eventData.getStartTimePeriod1()); timePeriod2Start.setText(timePeriod1Start.getText());
                }
                if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2()) == 2) {
                    eventData.setEndTimePeriod2(eventData.getStartTimePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
                }
                tvPeriod2State = activity.getString(ResourceIdsPrimary.crossingWarning);
            }
            else {
                tvPeriod2State = activity.getString(ResourceIdsPrimary.overlapWarning);
            }
            // This is the last period 2 move: after all the steps above, end2 takes start1 when
            // comparePeriodTimes(start1, end2) returns 0.
            if(ClusterUtils.comparePeriodTimes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod2()) == 0) {
                eventData.setEndTimePeriod2(eventData.getStartTimePeriod1()); timePeriod2End.setText(timePeriod1Start.getText());
            }
        }
        else {
            tvPeriod2Duration.setText("");
        }

        // Set period 1 duration
        int minutesTotal = ClusterUtils.getDurationMinutes(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1(), true);
        // durationFormat is filled with the hours and minute-of-hour that ClusterUtils derives
        // from the total. getDurationMinutes gets true for period 1 and false for period 2, and
        // minutesTotal is reused for period 2 below.
        String durationPeriod1 = activity.getString(ResourceIdsPrimary.durationFormat, String.valueOf(ClusterUtils.getHoursOfMinutes(minutesTotal)), String.valueOf(ClusterUtils.getMinuteOfHour(minutesTotal)));

        // Check Duration state
        if(!tvPeriod1State.equals("")) {
            // A warning goes on its own line beneath the duration: the duration text, a newline,
            // then the warning.
            durationPeriod1 = durationPeriod1 + "\n" + tvPeriod1State;
        }
        // Show Period 1 duration
        tvPeriod1Duration.setText(durationPeriod1);

        // Set period 2 duration
        minutesTotal = ClusterUtils.getDurationMinutes(eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2(), false);
        // Uses the period 2 bounds as they stand after every adjustment above, so the shown
        // duration matches the moved times.
        String durationPeriod2 = activity.getString(ResourceIdsPrimary.durationFormat, String.valueOf(ClusterUtils.getHoursOfMinutes(minutesTotal)), String.valueOf(ClusterUtils.getMinuteOfHour(minutesTotal)));

        // Check Period state
        if(!tvPeriod2State.equals("")) {
            durationPeriod2 = durationPeriod2 + "\n" + tvPeriod2State;
        }
        // Show Period 2 duration
        tvPeriod2Duration.setText(durationPeriod2);

        // With no period 1 start, the period 2 duration is hidden, which overrides any VISIBLE set
        // in the period 2 block.
        if(eventData.getStartTimePeriod1() == null || eventData.getStartTimePeriod1().isEmpty()) {
            tvPeriod2Duration.setVisibility(View.GONE);
        }

        // post queues setSchedule on the time line's UI thread, to run after the current work. The
        // bounds and checkbox states are read when the runnable runs, not when it is posted.
        timeLine.post(new Runnable() {
            @Override
            public void run() {
                timeLine.setSchedule(
                        eventData.getStartTimePeriod1(),
                        eventData.getEndTimePeriod1(),
                        checkPeriod1.isChecked(),
                        eventData.getStartTimePeriod2(),
                        eventData.getEndTimePeriod2(),
                        checkPeriod2.isChecked(),
                        eventData.isBreakTime(),
                        eventData.getBreakTimeMinutes()
                );
            }
        });
    }

    /**
     * Runs the same steps as checkSchedule on the variable period bounds of salaryTimeSettings,
     * writing the changes back to that object and the given views. Overlap and crossing come from
     * the ForSalary helpers and isPeriodsCrossing. The time line draws the salary periods but
     * takes its break flag and minutes from eventData, so both objects must be non-null.
     */
    public static void checkVariableSchedule(MainActivity activity, SalaryTimeSettings salaryTimeSettings, EventData eventData, CheckBox checkPeriod1, TextView timePeriod1Start, TextView timePeriod1End, CheckBox checkPeriod2, TextView timePeriod2Start, TextView timePeriod2End, TextView tvPeriod1Duration, TextView tvPeriod2Duration, TimeLine timeLine) {
        Log.w("ScheduleFrag", "CHECK VARIABLE SCHEDULE");

        // The same partner-copy rule as checkSchedule, applied to the variable bounds.
        if(salaryTimeSettings.getStartTimeVariablePeriod1() == null || (salaryTimeSettings.getStartTimeVariablePeriod1().isEmpty() && (salaryTimeSettings.getEndTimeVariablePeriod1() != null && !salaryTimeSettings.getEndTimeVariablePeriod1().isEmpty()))) {
            salaryTimeSettings.setStartTimeVariablePeriod1(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod1Start.setText(timePeriod1End.getText());
        }
        if(salaryTimeSettings.getEndTimeVariablePeriod1() == null || (salaryTimeSettings.getEndTimeVariablePeriod1().isEmpty() && (salaryTimeSettings.getStartTimeVariablePeriod1() != null && !salaryTimeSettings.getStartTimeVariablePeriod1().isEmpty()))) {
            salaryTimeSettings.setEndTimeVariablePeriod1(salaryTimeSettings.getStartTimeVariablePeriod1()); timePeriod1End.setText(timePeriod1Start.getText());
        }
        if(salaryTimeSettings.getStartTimeVariablePeriod2() == null || (salaryTimeSettings.getStartTimeVariablePeriod2().isEmpty() && (salaryTimeSettings.getEndTimeVariablePeriod2() != null && !salaryTimeSettings.getEndTimeVariablePeriod2().isEmpty()))) {
            salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getEndTimeVariablePeriod2()); timePeriod2Start.setText(timePeriod2End.getText());
        }
        if(salaryTimeSettings.getEndTimeVariablePeriod2() == null || (salaryTimeSettings.getEndTimeVariablePeriod2().isEmpty() && (salaryTimeSettings.getStartTimeVariablePeriod2() != null && !salaryTimeSettings.getStartTimeVariablePeriod2().isEmpty()))) {
            salaryTimeSettings.setEndTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
        }

        if(salaryTimeSettings.getStartTimeVariablePeriod2() != null && !salaryTimeSettings.getStartTimeVariablePeriod2().isEmpty()) {
            if(salaryTimeSettings.getEndTimeVariablePeriod2() != null && !salaryTimeSettings.getEndTimeVariablePeriod2().isEmpty()) {
                // Check cross on last Time Period
                if((ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 1 || ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 0) &&
                        (ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod1()) == 1 || ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod1()) == 0)) {
                    Log.e("ScheduleFrag", "A - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                    Log.e("ScheduleFrag", "A - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());

                    // Adjustment A on the variable bounds: start2 moves to end1 under the same two
                    // comparison results.
                    salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod2Start.setText(timePeriod1End.getText());

                    Log.e("ScheduleFrag", "A (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                    Log.e("ScheduleFrag", "A (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());
                }

                // The same five-result test as checkSchedule, deciding whether tvPeriod2Duration
                // is shown and whether B and C are tried.
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 2 ||
                        ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod1()) == 1 ||
                        ClusterUtils.comparePeriodTimes(salaryTimeSettings.getEndTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod1()) == 2 ||
                        ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod1()) == 2 ||
                        ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 1) {
                    if (ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 0 && ClusterUtils.comparePeriodTimes(salaryTimeSettings.getEndTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod1()) == 0) {
                        Log.e("ScheduleFrag", "B - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                        Log.e("ScheduleFrag", "B - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());

                        salaryTimeSettings.setStartTimeVariablePeriod1(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod1Start.setText(timePeriod1End.getText());

                        Log.e("ScheduleFrag", "B (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                        Log.e("ScheduleFrag", "B (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());
                    }
                    if (ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 0 && ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getStartTimeVariablePeriod1()) == 0) {
                        Log.e("ScheduleFrag", "C - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                        Log.e("ScheduleFrag", "C - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());

                        salaryTimeSettings.setEndTimeVariablePeriod2(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod2End.setText(timePeriod1End.getText());

                        Log.e("ScheduleFrag", "C (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod1() + " - " + salaryTimeSettings.getEndTimeVariablePeriod1());
                        Log.e("ScheduleFrag", "C (POST) - " + salaryTimeSettings.getStartTimeVariablePeriod2() + " - " + salaryTimeSettings.getEndTimeVariablePeriod2());
                    }
                    tvPeriod2Duration.setVisibility(View.VISIBLE);
                }
                else {
                    tvPeriod2Duration.setVisibility(View.GONE);
                }
            }
        }

        String tvPeriod1State = "";
        String tvPeriod2State = "";

        // Check Period 1 overlap
        if(ClusterUtils.hasPeriod1OverlapForSalary(salaryTimeSettings)) {
            // An order error unchecks checkPeriod2, which fires any change listener attached to
            // it.
            if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod1()) == 1) {
                tvPeriod1State = activity.getString(ResourceIdsPrimary.periodOrderError);
                checkPeriod2.setChecked(false);
            }
            else {
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getEndTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 2) {
                    salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod2Start.setText(timePeriod1End.getText().toString());
                }
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 2) {
                    salaryTimeSettings.setEndTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
                }
                tvPeriod1State = activity.getString(ResourceIdsPrimary.overlapWarning);
            }
        }
        // Check Period 2 overlap
        if(ClusterUtils.hasBothPeriodsOverlapForSalary(salaryTimeSettings)) {
            if (ClusterUtils.hasPeriod1OverlapForSalary(salaryTimeSettings)) {
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getEndTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 2) {
                    salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getEndTimeVariablePeriod1()); timePeriod2Start.setText(timePeriod1End.getText());
                }
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getStartTimeVariablePeriod2()) == 0) {
                    salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod1()); timePeriod2Start.setText(timePeriod1Start.getText());
                }
            }
            // The settings counterpart of isPeriodsCrossingForEvent; the moves and warnings that
            // follow match checkSchedule.
            if (ClusterUtils.isPeriodsCrossing(salaryTimeSettings)) {
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getStartTimeVariablePeriod1()) == 2) {
                    salaryTimeSettings.setStartTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod1()); timePeriod2Start.setText(timePeriod1Start.getText());
                }
                if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 2) {
                    salaryTimeSettings.setEndTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod2()); timePeriod2End.setText(timePeriod2Start.getText());
                }
                tvPeriod2State = activity.getString(ResourceIdsPrimary.crossingWarning);
            }
            else {
                tvPeriod2State = activity.getString(ResourceIdsPrimary.overlapWarning);
            }
            if(ClusterUtils.comparePeriodTimes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod2()) == 0) {
                salaryTimeSettings.setEndTimeVariablePeriod2(salaryTimeSettings.getStartTimeVariablePeriod1()); timePeriod2End.setText(timePeriod1Start.getText());
            }
        }
        else {
            tvPeriod2Duration.setText("");
        }

        // Set period 1 duration
        int minutesTotal = ClusterUtils.getDurationMinutes(salaryTimeSettings.getStartTimeVariablePeriod1(), salaryTimeSettings.getEndTimeVariablePeriod1(), true);
        String durationPeriod1 = activity.getString(ResourceIdsPrimary.durationFormat, String.valueOf(ClusterUtils.getHoursOfMinutes(minutesTotal)), String.valueOf(ClusterUtils.getMinuteOfHour(minutesTotal)));

        // Check Duration state
        if(!tvPeriod1State.equals("")) {
            durationPeriod1 = durationPeriod1 + "\n" + tvPeriod1State;
        }
        // Show Period 1 duration
        tvPeriod1Duration.setText(durationPeriod1);

        // Set period 2 duration
        minutesTotal = ClusterUtils.getDurationMinutes(salaryTimeSettings.getStartTimeVariablePeriod2(), salaryTimeSettings.getEndTimeVariablePeriod2(), false);
        String durationPeriod2 = activity.getString(ResourceIdsPrimary.durationFormat, String.valueOf(ClusterUtils.getHoursOfMinutes(minutesTotal)), String.valueOf(ClusterUtils.getMinuteOfHour(minutesTotal)));

        // Check Period state
        if(!tvPeriod2State.equals("")) {
            durationPeriod2 = durationPeriod2 + "\n" + tvPeriod2State;
        }
        // Show Period 2 duration
        tvPeriod2Duration.setText(durationPeriod2);

        if(salaryTimeSettings.getStartTimeVariablePeriod1() == null || salaryTimeSettings.getStartTimeVariablePeriod1().isEmpty()) {
            tvPeriod2Duration.setVisibility(View.GONE);
        }

        // The break state comes from eventData, not from salaryTimeSettings.
        timeLine.post(new Runnable() {
            @Override
            public void run() {
                timeLine.setSchedule(
                        salaryTimeSettings.getStartTimeVariablePeriod1(),
                        salaryTimeSettings.getEndTimeVariablePeriod1(),
                        checkPeriod1.isChecked(),
                        salaryTimeSettings.getStartTimeVariablePeriod2(),
                        salaryTimeSettings.getEndTimeVariablePeriod2(),
                        checkPeriod2.isChecked(),
                        eventData.isBreakTime(),
                        eventData.getBreakTimeMinutes()
                );
            }
        });
    }


    /**
     * Loads every widget from activity.dialogFragmentEventConfiguration.event, installs the
     * listeners and ends in checkSchedule. It is called from onCreateView and again whenever the
     * break checkbox changes, so each call replaces the earlier listeners. binding and activity
     * must already be set.
     */
    public void refreshViews() {
        binding.tvStartTimePeriod1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored time is read at click time, so the picker opens on the latest value;
                // codes 100 to 103 tell showTimePicker which bound to write.
                String timePeriod1Start = activity.dialogFragmentEventConfiguration.event.getStartTimePeriod1();
                showTimePicker(view, 100, timePeriod1Start);
            }
        });

        binding.tvEndTimePeriod1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timePeriod1End = activity.dialogFragmentEventConfiguration.event.getEndTimePeriod1();
                showTimePicker(view, 101, timePeriod1End);
            }
        });

        binding.tvStartTimePeriod2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timePeriod2Start = activity.dialogFragmentEventConfiguration.event.getStartTimePeriod2();
                showTimePicker(view, 102, timePeriod2Start);
            }
        });

        binding.tvEndTimePeriod2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timePeriod2End = activity.dialogFragmentEventConfiguration.event.getEndTimePeriod2();
                showTimePicker(view, 103, timePeriod2End);
            }
        });

        boolean checkedTimePeriod1 = activity.dialogFragmentEventConfiguration.event.isPeriod1();
        if(checkedTimePeriod1) {
            binding.layoutPeriod1.setVisibility(View.VISIBLE);
        }
        else {
            binding.layoutPeriod1.setVisibility(View.GONE);
        }
        binding.checkPeriod1.setChecked(checkedTimePeriod1);

        // Null or empty bounds are shown as "00:00" while the event keeps its empty value, so the
        // label can differ from the model until a time is picked.
        String time = activity.dialogFragmentEventConfiguration.event.getStartTimePeriod1();
        if(time == null || time.equals("")) time = "00:00";

        binding.tvStartTimePeriod1.setText(ClusterUtils.formatTime(time));

        time = activity.dialogFragmentEventConfiguration.event.getEndTimePeriod1();
        if(time == null || time.equals("")) time = "00:00";

        binding.tvEndTimePeriod1.setText(ClusterUtils.formatTime(time));

        boolean checkedTimePeriod2 = activity.dialogFragmentEventConfiguration.event.isPeriod2();
        if(activity.dialogFragmentEventConfiguration.event.isPeriod2()) {
            binding.layoutPeriod2.setVisibility(View.VISIBLE);
        }
        else {
            binding.layoutPeriod2.setVisibility(View.GONE);
        }
        binding.checkPeriod2.setChecked(checkedTimePeriod2);

        time = activity.dialogFragmentEventConfiguration.event.getStartTimePeriod2();
        if(time == null || time.equals("")) time = "00:00";

        binding.tvStartTimePeriod2.setText(ClusterUtils.formatTime(time));

        time = activity.dialogFragmentEventConfiguration.event.getEndTimePeriod2();
        if(time == null || time.equals("")) time = "00:00";

        binding.tvEndTimePeriod2.setText(ClusterUtils.formatTime(time));

        binding.checkPeriod1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking period 1 shows its layout and the actions block. If period 1 has no
                // start yet, start gets the current time and end one hour later, e.g. 14:20 and
                // 15:20.
                if(binding.checkPeriod1.isChecked()) {
                    binding.layoutPeriod1.setVisibility(View.VISIBLE);
                    binding.layoutActions.setVisibility(View.VISIBLE);
                    activity.dialogFragmentEventConfiguration.event.setPeriod1(true);

                    if(activity.dialogFragmentEventConfiguration.event.getStartTimePeriod1() == null || activity.dialogFragmentEventConfiguration.event.getStartTimePeriod1().isEmpty()) {
                        Calendar c = Calendar.getInstance();
                        activity.dialogFragmentEventConfiguration.event.setStartTimePeriod1(ClusterUtils.formatHourMinute(c));
                        binding.tvStartTimePeriod1.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(c)));
                        // Adding to Calendar.HOUR also moves the date, so a start at 23:30 puts
                        // the calendar at 00:30 the next day.
                        c.add(Calendar.HOUR, 1);
                        activity.dialogFragmentEventConfiguration.event.setEndTimePeriod1(ClusterUtils.formatHourMinute(c));
                        binding.tvEndTimePeriod1.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(c)));
                    }
                }
                else {
                    // Period 2 cannot stay on without period 1. setChecked(false) fires the period
                    // 2 listener, which hides the layout, clears isPeriod2 and runs checkSchedule,
                    // so that check runs twice on this path.
                    if(binding.checkPeriod2.isChecked()) {
                        binding.checkPeriod2.setChecked(false);
                        binding.layoutPeriod2.setVisibility(View.GONE);
                        activity.dialogFragmentEventConfiguration.event.setPeriod2(false);
                    }

                    binding.layoutPeriod1.setVisibility(View.GONE);
                    binding.layoutActions.setVisibility(View.GONE);

                    activity.dialogFragmentEventConfiguration.event.setPeriod1(false);
                }
                // Each toggle ends here so durations, warnings and the time line follow the new
                // period flags.
                checkSchedule(activity, activity.dialogFragmentEventConfiguration.event, binding.checkPeriod1, binding.tvStartTimePeriod1, binding.tvEndTimePeriod1, binding.checkPeriod2, binding.tvStartTimePeriod2, binding.tvEndTimePeriod2, binding.tvPeriod1Duration, binding.tvPeriod2Duration, binding.timeLine);
            }
        });

        binding.checkPeriod2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(binding.checkPeriod2.isChecked()) {
                    // Turning period 2 on forces period 1 on. setChecked(true) fires the period 1
                    // listener first, which fills empty period 1 times, so the order test below
                    // compares filled bounds.
                    if(!binding.checkPeriod1.isChecked()) {
                        binding.checkPeriod1.setChecked(true);
                        binding.layoutPeriod1.setVisibility(View.VISIBLE);
                        activity.dialogFragmentEventConfiguration.event.setPeriod1(true);
                    }

                    // Period 2 is enabled only when comparePeriodTimes(start1, end1) is not 1;
                    // otherwise a toast shows the order error and isPeriod2 is not set here.
                    if(ClusterUtils.comparePeriodTimes(activity.dialogFragmentEventConfiguration.event.getStartTimePeriod1(), activity.dialogFragmentEventConfiguration.event.getEndTimePeriod1()) != 1) {
                        binding.layoutPeriod2.setVisibility(View.VISIBLE);
                        activity.dialogFragmentEventConfiguration.event.setPeriod2(true);

                        // An empty period 2 start gets the current time. Its end is left empty,
                        // and the partner-copy rule in checkSchedule then gives it this start.
                        if(activity.dialogFragmentEventConfiguration.event.getStartTimePeriod2() == null || activity.dialogFragmentEventConfiguration.event.getStartTimePeriod2().isEmpty()) {
                            Calendar c = Calendar.getInstance();
                            activity.dialogFragmentEventConfiguration.event.setStartTimePeriod2(ClusterUtils.formatHourMinute(c));
                            binding.tvStartTimePeriod2.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(c)));
                        }
                    }
                    else {
                        Toast.makeText(activity, getString(ResourceIdsPrimary.periodOrderError), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    binding.layoutPeriod2.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.setPeriod2(false);
                }

                checkSchedule(activity, activity.dialogFragmentEventConfiguration.event, binding.checkPeriod1, binding.tvStartTimePeriod1, binding.tvEndTimePeriod1, binding.checkPeriod2, binding.tvStartTimePeriod2, binding.tvEndTimePeriod2, binding.tvPeriod1Duration, binding.tvPeriod2Duration, binding.timeLine);
            }
        });

        // The break label is enabled and visible only while isBreakTime is on.
        boolean checked = activity.dialogFragmentEventConfiguration.event.isBreakTime();
        binding.tvBreakTime.setEnabled(checked);
        if(checked) binding.tvBreakTime.setVisibility(View.VISIBLE);
        else binding.tvBreakTime.setVisibility(View.GONE);

        String label = activity.dialogFragmentEventConfiguration.event.getBreakTimeMinutes() + " " + activity.getString(ResourceIdsPrimary.minutesLabel);
        binding.tvBreakTime.setText(label);

        // The note is the breakTimeNote string with an asterisk in front.
        String message = "*" + activity.getString(ResourceIdsPrimary.breakTimeNote);
        binding.tvBreakTimeNote.setText(message);

        binding.checkBreakTime.setChecked(checked);
        // Toggling break time stores the flag and calls refreshViews again. That rebuilds the
        // labels and listeners and reruns checkSchedule, so the time line gets the new break
        // state.
        binding.checkBreakTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                binding.tvBreakTime.setEnabled(b);
                if(b) binding.tvBreakTime.setVisibility(View.VISIBLE);
                else binding.tvBreakTime.setVisibility(View.GONE);

                activity.dialogFragmentEventConfiguration.event.setBreakTime(b);

                refreshViews();
            }
        });

        EventData eventData = activity.dialogFragmentEventConfiguration.event;

        // Splits the stored minutes into hours and the remainder, e.g. 135 gives hours 2 and
        // minutes 135 - 120 = 15. With no event, all three stay 0.
        int minutesTotal = 0, hours = 0, minutes = 0;
        if(eventData != null) {
            minutesTotal = eventData.getBreakTimeMinutes();
            hours = minutesTotal / 60;
            minutes = minutesTotal - (hours * 60);
        }

        // This hours-and-minutes label replaces the minutes-only text set above, e.g. 135 minutes
        // shows "2", the hours label, "15", the minutes label.
        label = hours + " " + activity.getString(ResourceIdsPrimary.hoursLabel) + " " + minutes + " " + activity.getString(ResourceIdsPrimary.minutesLabel);
        binding.tvBreakTime.setText(label);

        binding.tvBreakTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Break minutes are edited in a dialog owned by AppPrefs.appConfig, which is
                // handed the activity.
                AppPrefs.appConfig.showBreakTimeDialog(activity);
            }
        });

        // Action icons are filled only while period 1 is on; otherwise the whole actions block is
        // hidden.
        if(activity.dialogFragmentEventConfiguration.event.isPeriod1()) {
            binding.layoutActions.setVisibility(View.VISIBLE);

            // Each action code is 0 when the stored Integer is null. For wifi and bluetooth, 0, 1
            // and 2 pick the none, on and off icons, and any other value leaves the icon
            // unchanged.
            int action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionStartWifi() != null) action = activity.dialogFragmentEventConfiguration.event.getActionStartWifi().intValue();

            switch (action) {
                case 0:
                    binding.ivStartWifi.setImageResource(DrawableIds.wifiActionNone);
                    break;
                case 1:
                    binding.ivStartWifi.setImageResource(DrawableIds.wifiActionOn);
                    break;
                case 2:
                    binding.ivStartWifi.setImageResource(DrawableIds.wifiActionOff);
                    break;
            }

            action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionEndWifi() != null) action = activity.dialogFragmentEventConfiguration.event.getActionEndWifi().intValue();

            switch (action) {
                case 0:
                    binding.ivEndWifi.setImageResource(DrawableIds.wifiActionNone);
                    break;
                case 1:
                    binding.ivEndWifi.setImageResource(DrawableIds.wifiActionOn);
                    break;
                case 2:
                    binding.ivEndWifi.setImageResource(DrawableIds.wifiActionOff);
                    break;
            }

            action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionStartBluetooth() != null) action = activity.dialogFragmentEventConfiguration.event.getActionStartBluetooth().intValue();

            switch (action) {
                case 0:
                    binding.ivStartBluetooth.setImageResource(DrawableIds.bluetoothActionNone);
                    break;
                case 1:
                    binding.ivStartBluetooth.setImageResource(DrawableIds.bluetoothActionOn);
                    break;
                case 2:
                    binding.ivStartBluetooth.setImageResource(DrawableIds.bluetoothActionOff);
                    break;
            }

            action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionEndBluetooth() != null) action = activity.dialogFragmentEventConfiguration.event.getActionEndBluetooth().intValue();

            switch (action) {
                case 0:
                    binding.ivEndBluetooth.setImageResource(DrawableIds.bluetoothActionNone);
                    break;
                case 1:
                    binding.ivEndBluetooth.setImageResource(DrawableIds.bluetoothActionOn);
                    break;
                case 2:
                    binding.ivEndBluetooth.setImageResource(DrawableIds.bluetoothActionOff);
                    break;
            }

            // Sound has four codes: 0 none, 1 normal, 2 vibrate and 3 silent.
            action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionStartSound() != null) action = activity.dialogFragmentEventConfiguration.event.getActionStartSound().intValue();

            switch (action) {
                case 0:
                    binding.ivStartSound.setImageResource(DrawableIds.soundActionNone);
                    break;
                case 1:
                    binding.ivStartSound.setImageResource(DrawableIds.soundActionNormal);
                    break;
                case 2:
                    binding.ivStartSound.setImageResource(DrawableIds.soundActionVibrate);
                    break;
                case 3:
                    binding.ivStartSound.setImageResource(DrawableIds.soundActionSilent);
                    break;
            }

            action = 0;
            if(activity.dialogFragmentEventConfiguration.event.getActionEndSound() != null) action = activity.dialogFragmentEventConfiguration.event.getActionEndSound().intValue();

            Log.e("ScheduleFrag", "getActionEndSound() = " + action);

            switch (action) {
                case 0:
                    binding.ivEndSound.setImageResource(DrawableIds.soundActionNone);
                    break;
                case 1:
                    binding.ivEndSound.setImageResource(DrawableIds.soundActionNormal);
                    break;
                case 2:
                    binding.ivEndSound.setImageResource(DrawableIds.soundActionVibrate);
                    break;
                case 3:
                    binding.ivEndSound.setImageResource(DrawableIds.soundActionSilent);
                    break;
            }
        }
        else {
            binding.layoutActions.setVisibility(View.GONE);
        }

        // The adapter is built only on the first call, so later refreshViews calls keep the same
        // adapter. It is stored through activity.scheduleFragment, which onCreateView has set to
        // this fragment, so it becomes the alarmAdapter used by the add-alarm button.
        if(binding.rvAlarms.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            activity.scheduleFragment.alarmAdapter = new AlarmEventAdapter(activity, activity.dialogFragmentEventConfiguration.event.getAlarms());
            binding.rvAlarms.setLayoutManager(layoutManager);
            binding.rvAlarms.setAdapter(activity.scheduleFragment.alarmAdapter);
        }

        // A final consistency pass, after every listener is installed.
        checkSchedule(activity, activity.dialogFragmentEventConfiguration.event, binding.checkPeriod1, binding.tvStartTimePeriod1, binding.tvEndTimePeriod1, binding.checkPeriod2, binding.tvStartTimePeriod2, binding.tvEndTimePeriod2, binding.tvPeriod1Duration, binding.tvPeriod2Duration, binding.timeLine);
    }

    /**
     * Opens a TimePicker dialog seeded from time ("HH:mm") or from the current time. On accept,
     * view gets the formatted time and the event gets the raw "HH:mm", and checkSchedule runs.
     * timeOption 100 to 103 pick the four period bounds; any other value is used as an index into
     * the event's alarm list.
     */
    public void showTimePicker(View view, int timeOption, String time) {
        Context context = getContext();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        final TimePicker timePicker = new TimePicker(context);
        // One-element arrays let the anonymous listeners change the picked hour and minute while
        // the locals stay final; the -1 values are replaced before the dialog shows.
        final int[] hourPicked = {-1};
        final int[] minutePicked = {-1};

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePickerChanged, int hour, int minute) {
            Log.w("ScheduleFrag", "time picker changed: " + hour + ":" + minute);
            hourPicked[0] = hour;
            minutePicked[0] = minute;
            }
        });
        // A stored time needs two-digit fields at positions 0 to 2 and 3 to 5, e.g. "09:45" gives
        // hour 9 and minute 45. The picked values are seeded too, so accepting without touching
        // the picker writes this time back.
        if(time != null && !time.isEmpty()) {
            timePicker.setCurrentHour(Integer.parseInt(time.substring(0, 2)));
            timePicker.setCurrentMinute(Integer.parseInt(time.substring(3, 5)));
            hourPicked[0] = Integer.parseInt(time.substring(0, 2));
            minutePicked[0] = Integer.parseInt(time.substring(3, 5));
        }
        else {
            // With no stored time, the picker and the picked values start at the current hour and
            // minute of day.
            Calendar c = Calendar.getInstance();
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            hourPicked[0] = c.get(Calendar.HOUR_OF_DAY);
            minutePicked[0] = c.get(Calendar.MINUTE);
        }

        String auxName = "PREFERENCES_TIME_24H_AMPM";
        // The preference is stored as a string and defaults to "0"; any number other than 0, 1 or
        // 2 leaves the picker's own view mode.
        int mode24H_AMPM = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(auxName, "0"));

        if(mode24H_AMPM == 0) {
            // System time mode
            timePicker.setIs24HourView(DateFormat.is24HourFormat(activity));
        }
        else if(mode24H_AMPM == 1) {
            // 24h mode
            timePicker.setIs24HourView(true);
        }
        else if(mode24H_AMPM == 2) {
            // 12h mode (AM / PM)
            timePicker.setIs24HourView(false);
        }

        // Create alert dialog
        alertBuilder
                .setView(timePicker)
                .setCancelable(true)
                .setPositiveButton(getString(ResourceIdsPrimary.acceptLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The result is built from hourPicked and minutePicked, not read from the
                        // picker, so it depends on the change listener having stored the latest
                        // values.
                        timePicker.setIs24HourView(true);
                        timePicker.clearFocus();

                        // Each field is zero-padded to two digits, e.g. hour 7 and minute 5 give
                        // "07:05".
                        String hStr = String.valueOf(hourPicked[0]);
                        if(hStr.length() < 2) hStr = "0" + hStr;

                        String mStr = String.valueOf(minutePicked[0]);
                        if(mStr.length() < 2) mStr = "0" + mStr;

                        String timePickedCorrect = hStr + ":" + mStr;
                        timePickedCorrect = ClusterUtils.formatTime(timePickedCorrect);

                        // Change time on TextView
                        TextView textView = (TextView) view;
                        // view is the clicked time label, so it must be a TextView. It gets the
                        // formatted text, while the event gets the raw string rebuilt next.
                        textView.setText(timePickedCorrect);

                        timePickedCorrect = hStr + ":" + mStr;

                        // Change time on Event object
                        if(timeOption == 100) {
                            activity.dialogFragmentEventConfiguration.event.setStartTimePeriod1(timePickedCorrect);
                        }
                        else if(timeOption == 101) {
                            activity.dialogFragmentEventConfiguration.event.setEndTimePeriod1(timePickedCorrect);
                        }
                        else if(timeOption == 102) {
                            activity.dialogFragmentEventConfiguration.event.setStartTimePeriod2(timePickedCorrect);
                        }
                        else if(timeOption == 103) {
                            activity.dialogFragmentEventConfiguration.event.setEndTimePeriod2(timePickedCorrect);
                        }
                        else {
                            // For an alarm index, anything after the first five characters of the
                            // existing entry is kept behind the new time, e.g. an entry of "08:30"
                            // plus trailing text becomes "07:05" plus that text.
                            if(activity.dialogFragmentEventConfiguration.event.getAlarms().size() > timeOption) {
                                String aux = activity.dialogFragmentEventConfiguration.event.getAlarms().get(timeOption);
                                aux = aux.substring(5);
                                timePickedCorrect += aux;
                            }
                            // Replaces the alarm at timeOption in place, so the list size stays
                            // the same.
                            activity.dialogFragmentEventConfiguration.event.getAlarms().set(timeOption, timePickedCorrect);
                        }

                        // Rechecks the periods after every accepted pick, alarm picks included.
                        checkSchedule(activity, activity.dialogFragmentEventConfiguration.event, binding.checkPeriod1, binding.tvStartTimePeriod1, binding.tvEndTimePeriod1, binding.checkPeriod2, binding.tvStartTimePeriod2, binding.tvEndTimePeriod2, binding.tvPeriod1Duration, binding.tvPeriod2Duration, binding.timeLine);
                    }
                })
                .setNegativeButton(activity.getString(ResourceIdsPrimary.cancelLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertBuilder.create();

        Window alertWindow = alertDialog.getWindow();
        // The animation is set on the created dialog's window before show, so it applies when the
        // dialog opens.
        if(alertWindow != null)  alertWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;

        // show it
        alertDialog.show();
    }

    /**
     * Inflates the layout through the binding, registers this fragment on the activity, fills the
     * views and adds click handlers for actions and alarms. The host must be a MainActivity, and
     * activity.scheduleFragment must be set before refreshViews, because the alarm adapter is
     * stored through that reference.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EventDetailBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();

        activity = (MainActivity) getActivity();
        activity.scheduleFragment = this;

        refreshViews();

        // The sound actions button and both sound icons open the action dialog with 2; the
        // bluetooth icons use 1.
        binding.btnSoundActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showActionDialog(activity, activity.dialogFragmentEventConfiguration.event, 2);
            }
        });

        binding.btnAddAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most five alarms. A new alarm is the current time as zero-padded "HH:mm",
                // e.g. 8:05 gives "08:05".
                if(activity.dialogFragmentEventConfiguration.event.getAlarms().size() < 5) {
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minutes = c.get(Calendar.MINUTE);

                    String hStr = String.valueOf(hour);
                    String mStr = String.valueOf(minutes);

                    if(hour < 10) hStr = "0" + hStr;
                    if(minutes < 10) mStr = "0" + mStr;

                    String time = hStr + ":" + mStr;

                    activity.dialogFragmentEventConfiguration.event.getAlarms().add(time);
                    // Reports the insert at getItemCount() - 1, the last row.
                    alarmAdapter.notifyItemInserted(alarmAdapter.getItemCount() - 1);

                    // The scroll is posted so it runs after the new row is laid out and the scroll
                    // view has grown.
                    binding.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            binding.scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                else {
                    // The limit of 5 is passed as the message's format argument.
                    activity.showToast(getString(ResourceIdsPrimary.maxAlarmsMessage, String.valueOf(5)));
                }
            }
        });

        // The start and end bluetooth icons open the same action dialog with code 1, and nothing
        // passed here tells start from end.
        binding.ivStartBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showActionDialog(activity, activity.dialogFragmentEventConfiguration.event, 1);
            }
        });

        binding.ivEndBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showActionDialog(activity, activity.dialogFragmentEventConfiguration.event, 1);
            }
        });

        binding.ivStartSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showActionDialog(activity, activity.dialogFragmentEventConfiguration.event, 2);
            }
        });

        binding.ivEndSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showActionDialog(activity, activity.dialogFragmentEventConfiguration.event, 2);
            }
        });

        return rootView;
    }
}
