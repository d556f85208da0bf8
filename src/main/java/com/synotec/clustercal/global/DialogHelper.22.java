/*
 * Builds two dialogs for the main screen: one lets the user drag a day's events into a new order
 * and saves it, the other picks a time for one of two variable salary periods. The reorder dialog
 * locks orientation while open, refills the activity's shared list and adapter from the visible
 * items in the given id order, and records itself in openDialogs before showing. The time picker
 * seeds its selection from an "HH:mm" string or the clock, chooses 12- or 24-hour display from a
 * preference, and on accept stores the zero-padded time in the settings and reruns the schedule
 * check.
 */
package com.synotec.clustercal.global;

import app.alarms.ListDragCallback;
import app.alarms.ReorderEventAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.TimeLine;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import resources.LayoutIds;
import app.resources2.StringIds;
import resources.StyleIds;
import resources.ViewIds;
import appearance.ScheduleFragment;
import app.state.AppPrefs;
import app.state.LocaleHelper;

public class DialogHelper {

    private final String tag;
    /**
     * Raw Vector to which showReorderEventsDialog appends every dialog it creates, just before
     * showing it.
     */
    public Vector openDialogs;

    // Shows the dialog for reordering the events of a day
    public void showReorderEventsDialog(final MainActivity activity, final int dateCode, final List<String> orderedEventIds) {
        // Orientation is unlocked only in the dismiss listener below, so both ways out (close icon
        // and done button) go through dismiss to restore it.
        activity.lockOrientation();
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View v = View.inflate(activity, LayoutIds.dialogReorderEvents, null);
        ImageView imageClose = v.findViewById(ViewIds.imageClose);
        TextView textViewDate = v.findViewById(ViewIds.textViewDate);
        RecyclerView recyclerViewEvents = v.findViewById(ViewIds.recyclerViewEvents);
        Button buttonDone = v.findViewById(ViewIds.buttonDone);
        textViewDate.setText(ClusterUtils.formatDateCode(dateCode, activity));
        builder.setView(v);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The window is styled only when present; the transparent background lets the inflated
        // layout supply the dialog's visible background.
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The adapter's eventIds holds the order after any drags; comparing it with the
                // original list skips the save when nothing moved, e.g. [a,b,c] dragged to [b,a,c]
                // saves, but dragged back to [a,b,c] does not.
                List<String> newOrderIds = activity.adapterEventsReorderEventsDialog.eventIds;
                if ((newOrderIds == null) || newOrderIds.isEmpty() || orderedEventIds.equals(activity.adapterEventsReorderEventsDialog.eventIds)) {
                    dialog.dismiss();
                    return;
                }
                // The new order is saved under the current user's key, the picked calendar and
                // this dateCode.
                MainActivity.loginPresenter.saveEventsOrder(AppPrefs.userIdKey(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateCode, activity.adapterEventsReorderEventsDialog.eventIds);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        // The shared list is cleared first so events from an earlier opening do not remain.
        activity.listDetailViewEventsReorderEventsDialog.clear();
        if ((AppPrefs.visibleItems != null) && (AppPrefs.visibleItems.size() > 0) && (orderedEventIds != null)) {
            // The outer loop keeps the order of orderedEventIds rather than visibleItems: ids
            // [x,y] with visible items [y,x,z] give [x,y]. Ids with no visible event are dropped,
            // and every visible event matching an id is added.
            for (String eventId : orderedEventIds) {
                for (EventData event : AppPrefs.visibleItems) {
                    if (event.getEventId().equals(eventId)) {
                        activity.listDetailViewEventsReorderEventsDialog.add(event);
                    }
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // A fresh adapter replaces the activity field on each opening, so the done handler reads
        // the adapter of this dialog.
        activity.adapterEventsReorderEventsDialog = new ReorderEventAdapter(activity.listDetailViewEventsReorderEventsDialog, activity);
        recyclerViewEvents.setLayoutManager(layoutManager);
        recyclerViewEvents.setAdapter(activity.adapterEventsReorderEventsDialog);
        // setup drag & drop manager
        ListDragCallback callback = new ListDragCallback(activity.adapterEventsReorderEventsDialog);
        activity.reorderEventsItemTouchHelper = new ItemTouchHelper(callback);
        activity.reorderEventsItemTouchHelper.attachToRecyclerView(recyclerViewEvents);
        openDialogs.add(dialog);
        dialog.show();
    }

    // Show Time Picker dialog
    public void showTimePickerDialog(final MainActivity activity, final View v, final int period, String currentHour, final EventData event, final SalaryTimeSettings salaryTimeSettings,RelativeLayout checkboxLt, final CheckBox checkBox, TextView tv_periodTitle, TextView tv_periodTimes, TextView tv_totHours, RelativeLayout checkboxDayLt, final CheckBox checkBoxDay,TextView tv_periodTitleDay, TextView tv_periodTimesDay, TextView tv_totHoursDay, TimeLine timeLine) {
        AlertDialog.Builder buildertimepicker = new AlertDialog.Builder(activity);
        final TimePicker timePicker = new TimePicker(activity);
        // One-element arrays let the anonymous listener and the accept handler share mutable
        // values. Both branches below overwrite the -1 start values.
        final int[] selectedHour = {-1}, selectedMinute = {-1};
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.w("Dialogs", "time picker changed: " + hourOfDay + ":" + minute);
                selectedHour[0] = hourOfDay;
                selectedMinute[0] = minute;
            }
        });
        if ((currentHour == null) || currentHour.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            selectedHour[0] = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute[0] = calendar.get(Calendar.MINUTE);
        }else {
            // Expects "HH:mm": hour from characters 0 to 1, minute from 3 to 4, so "07:45" gives 7
            // and 45. A shorter string throws StringIndexOutOfBoundsException and non-digits throw
            // NumberFormatException.
            String hourStr = currentHour.substring(0, 2);
            String minuteStr = currentHour.substring(3, 5);
            timePicker.setCurrentHour(Integer.parseInt(hourStr));
            timePicker.setCurrentMinute(Integer.parseInt(minuteStr));
            // the listener is not called when the picker already shows this value
            selectedHour[0] = Integer.parseInt(hourStr);
            selectedMinute[0] = Integer.parseInt(minuteStr);
        }
        String displayTimeFormat = AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0");
        // Prefixing "0" makes an empty preference parse as 0 while "1" and "2" stay 1 and 2. 0
        // follows the system format, 1 forces 24-hour and 2 forces 12-hour. Any other value leaves
        // the picker's own default.
        int intDisplayTimeFormat = Integer.parseInt("0" + displayTimeFormat);
        if (intDisplayTimeFormat == 0) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale());
            Date currentHourDate = new Date();
            try {
                // When currentHour is null it becomes "null" and fails to parse, so the catch
                // keeps the current date and the system format is still sampled.
                currentHourDate = df.parse(String.valueOf(currentHour));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String timeFormat = DateFormat.getTimeFormat(ApplicationClass.getContext()).format(currentHourDate);
            // a system format longer than "HH:mm" carries an AM/PM marker
            if (timeFormat.length() > 5) {
                timePicker.setIs24HourView(Boolean.FALSE);
            } else {
                timePicker.setIs24HourView(Boolean.TRUE);
            }
        } else if (intDisplayTimeFormat == 1) {
            timePicker.setIs24HourView(Boolean.TRUE);
        } else if (intDisplayTimeFormat == 2) {
            timePicker.setIs24HourView(Boolean.FALSE);
        }
        buildertimepicker.setView(timePicker)
                .setCancelable(true)
                .setPositiveButton(activity.getString(StringIds.accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timePicker.setIs24HourView(Boolean.TRUE);
                        timePicker.clearFocus();
                        // prefix with 0s (if needed)
                        String selectedHourStr = String.valueOf(selectedHour[0]);
                        String selectedMinuteStr = String.valueOf(selectedMinute[0]);
                        if (selectedHourStr.length() < 2) {
                            selectedHourStr = "0" + selectedHourStr;
                        }
                        if (selectedMinuteStr.length() < 2) {
                            selectedMinuteStr = "0" + selectedMinuteStr;
                        }
                        String userInputTime = selectedHourStr + ":" + selectedMinuteStr;
                        // The tapped view must be a TextView or the cast throws. It shows the
                        // formatted time, while the settings keep the plain "HH:mm" value.
                        String displayedTime = ClusterUtils.formatTime(userInputTime);
                        ((TextView) v).setText(displayedTime);
                        // save start time/end time
                        if (period == 100) {
                            salaryTimeSettings.setStartTimeVariablePeriod1(userInputTime);
                        } else if (period == 101) {
                            salaryTimeSettings.setEndTimeVariablePeriod1(userInputTime);
                        } else if (period == 102) {
                            salaryTimeSettings.setStartTimeVariablePeriod2(userInputTime);
                        } else if (period == 103) {
                            salaryTimeSettings.setEndTimeVariablePeriod2(userInputTime);
                        }
                        // Re-evaluates the variable schedule with the updated settings, refreshing
                        // the checkboxes, period labels, hour totals and timeline.
                        ScheduleFragment.checkVariableSchedule(activity, salaryTimeSettings, event, checkBox, tv_periodTitle, tv_periodTimes, checkBoxDay, tv_periodTitleDay, tv_periodTimesDay, tv_totHours, tv_totHoursDay, timeLine);
                    }
                })
                .setNegativeButton(activity.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves salaryTimeSettings and the tapped view unchanged.
                        dialog.cancel();
                    }
                });
        // Unlike the reorder dialog, this one is not added to openDialogs and does not lock
        // orientation.
        final Dialog dialogTimer = buildertimepicker.create();
        Window window = dialogTimer.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialogAnimation;
        }
        dialogTimer.show();
    }

}
