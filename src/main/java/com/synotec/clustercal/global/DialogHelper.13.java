/*
 * Binds UI for an Android calendar app: two optional "variable period" time ranges, a blocking
 * email-verification dialog, and a dialog for silencing single alarms of an event.
 * bindVariablePeriods builds a SalaryTimeSettings object from the event's stored entry. It
 * attaches listeners that edit that object in place and returns the object, so the caller sees
 * every later edit. Both dialog methods lock orientation while the dialog is up, unlock it on
 * dismiss, and add the dialog to openDialogs. Alarm silencing is kept through ClusterUtils as
 * string keys built from the date code, calendar id, event id and alarm text.
 */
package com.synotec.clustercal.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.state.AppPrefs;
import resources.Layouts;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import appearance.ScheduleFragment;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.model.User;
import repository.CalendarRepository;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.TimeLine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class DialogHelper {

	private static int columnWidthSetting;
	private static int columnHeightSetting;

	private int selectionCount = 0;

	/**
	 * Holds every dialog shown by the methods below, which only ever add to it. It must be
	 * assigned before either dialog method runs, because they call add on it directly.
	 */
	public Vector openDialogs;

	/**
	 * Fills the two variable-period rows from the event's stored settings and wires their time
	 * fields and checkboxes. It returns the settings object that all the listeners keep editing.
	 * eventData must be non-null because its id and the pickers depend on it.
	 */
	public SalaryTimeSettings bindVariablePeriods(MainActivity activity, DateData dateData, EventData eventData, RelativeLayout variableSchedule1Layout, CheckBox variableSchedule1CheckBox, TextView variablePeriod1StartHour, TextView variablePeriod1EndHour, TextView labelPeriod1, RelativeLayout variableSchedule2Layout, CheckBox variableSchedule2CheckBox, TextView variablePeriod2StartHour, TextView variablePeriod2EndHour, TextView labelPeriod2, TimeLine timeLine) {

		// This default is kept when dateData, its extra-data map or this event's entry is missing.
		SalaryTimeSettings variablePeriodObj = new SalaryTimeSettings();

		if(dateData != null) {
			if (dateData.getEventExtraData() != null) {
				if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {
					// The stored entry goes through AppPrefs.deepCopyObject, and the result is
					// cast to SalaryTimeSettings.
					variablePeriodObj = (SalaryTimeSettings) AppPrefs.deepCopyObject(dateData.getEventExtraData().get(eventData.getEventId()));
				}
			}
		}

		// A null result from the copy step falls back to an empty object, so the getters below
		// never run on null.
		if(variablePeriodObj == null){
			variablePeriodObj = new SalaryTimeSettings();
		}

		// The anonymous listeners need an effectively final local, and variablePeriodObj is
		// reassigned above.
		SalaryTimeSettings finalVariablePeriodObj = variablePeriodObj;

		//Set the start and end hours for the first variable period
		variablePeriod1StartHour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String variablePeriodStartFormatHour = finalVariablePeriodObj.getStartTimeVariablePeriod1();

				// Each of the four time fields passes its own code to showTimePickerDialog: 100
				// for period-1 start, 101 for period-1 end, 102 for period-2 start and 103 for
				// period-2 end. The current stored value goes with it.
				showTimePickerDialog(activity, v, 100, variablePeriodStartFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}

		});

		variablePeriod1EndHour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String variablePeriodEndFormatHour = finalVariablePeriodObj.getEndTimeVariablePeriod1();

				showTimePickerDialog(activity, v, 101, variablePeriodEndFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}

		});

		//Set the start and end hours for the second variable period
		variablePeriod2StartHour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String variablePeriodStartFormatHour = finalVariablePeriodObj.getStartTimeVariablePeriod2();

				showTimePickerDialog(activity, v, 102, variablePeriodStartFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}
		});

		variablePeriod2EndHour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String variablePeriodEndFormatHour = finalVariablePeriodObj.getEndTimeVariablePeriod2();

				showTimePickerDialog(activity, v, 103, variablePeriodEndFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}
		});

		// Row visibility and checkbox state come from the stored flags. The checkboxes are set
		// here, before their listeners are attached further down, so this first setChecked does
		// not fire any listener logic.
		boolean isVariablePeriod1 = finalVariablePeriodObj.isVariablePeriod1();
		if(isVariablePeriod1){
			variableSchedule1Layout.setVisibility(View.VISIBLE);
		} else {
			variableSchedule1Layout.setVisibility(View.GONE);
		}

		variableSchedule1CheckBox.setChecked(isVariablePeriod1);

		String startTimeVariablePeriod1 = finalVariablePeriodObj.getStartTimeVariablePeriod1();
		// A missing time shows as "00:00" only on screen. The object's field stays null or empty,
		// which the checkbox listeners below use to decide whether to seed real times.
		if(startTimeVariablePeriod1 == null || startTimeVariablePeriod1.equals("")){
			startTimeVariablePeriod1 = "00:00";
		}
		variablePeriod1StartHour.setText(ClusterUtils.formatTime(startTimeVariablePeriod1));

		String endTimeVariablePeriod1 = finalVariablePeriodObj.getEndTimeVariablePeriod1();
		if(endTimeVariablePeriod1 == null || endTimeVariablePeriod1.equals("")){
			endTimeVariablePeriod1 = "00:00";
		}
		variablePeriod1EndHour.setText(ClusterUtils.formatTime(endTimeVariablePeriod1));

		boolean isVariablePeriod2 = finalVariablePeriodObj.isVariablePeriod2();
		if(isVariablePeriod2){
			variableSchedule2Layout.setVisibility(View.VISIBLE);
		} else {
			variableSchedule2Layout.setVisibility(View.GONE);
		}

		variableSchedule2CheckBox.setChecked(isVariablePeriod2);

		String startTimeVariablePeriod2 = finalVariablePeriodObj.getStartTimeVariablePeriod2();
		if(startTimeVariablePeriod2 == null || startTimeVariablePeriod2.equals("")){
			startTimeVariablePeriod2 = "00:00";
		}
		variablePeriod2StartHour.setText(ClusterUtils.formatTime(startTimeVariablePeriod2));

		String endTimeVariablePeriod2 = finalVariablePeriodObj.getEndTimeVariablePeriod2();
		if(endTimeVariablePeriod2 == null || endTimeVariablePeriod2.equals("")){
			endTimeVariablePeriod2 = "00:00";
		}
		variablePeriod2EndHour.setText(ClusterUtils.formatTime(endTimeVariablePeriod2));

		// Turning period 1 on seeds empty times with the current time and one hour later. For
		// example, at 14:20 the period becomes 14:20 to 15:20, and at 23:30 adding a HOUR gives
		// 00:30. Times already stored are left alone.
		variableSchedule1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (variableSchedule1CheckBox.isChecked()) {
					variableSchedule1Layout.setVisibility(View.VISIBLE);
					finalVariablePeriodObj.setVariablePeriod1(true);

					if (finalVariablePeriodObj.getStartTimeVariablePeriod1() == null || finalVariablePeriodObj.getStartTimeVariablePeriod1().isEmpty()) {
						//The start time of the first variable period is null
						Calendar calendar = Calendar.getInstance();
						finalVariablePeriodObj.setStartTimeVariablePeriod1(ClusterUtils.formatHourMinute(calendar));

						variablePeriod1StartHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));

						calendar.add(Calendar.HOUR, 1);
						finalVariablePeriodObj.setEndTimeVariablePeriod1(ClusterUtils.formatHourMinute(calendar));

						variablePeriod1EndHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));
					}
				} else {
					// Period 2 cannot stay on without period 1. setChecked(false) here also runs
					// the period-2 listener, which hides the row, clears the flag and revalidates
					// before these two lines repeat the same steps.
					if (variableSchedule2CheckBox.isChecked()) {
						variableSchedule2CheckBox.setChecked(false);
						variableSchedule2Layout.setVisibility(View.GONE);
						finalVariablePeriodObj.setVariablePeriod2(false);
					}
					variableSchedule1Layout.setVisibility(View.GONE);
					finalVariablePeriodObj.setVariablePeriod1(false);
				}

				// Every toggle ends by rechecking both periods against the event through
				// ScheduleFragment.checkVariableSchedule.
				ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);
			}

		});

		variableSchedule2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Turning period 2 on forces period 1 on first. setChecked(true) runs the period-1
				// listener synchronously, so empty period-1 times are already seeded when they are
				// compared next.
				if (variableSchedule2CheckBox.isChecked()) {
					if (!variableSchedule1CheckBox.isChecked()) {
						variableSchedule1CheckBox.setChecked(true);
						variableSchedule1Layout.setVisibility(View.VISIBLE);
						finalVariablePeriodObj.setVariablePeriod1(true);
					}

					//Compare the start and end times of the first variable period before enabling the second one
					if (ClusterUtils.comparePeriodTimes(finalVariablePeriodObj.getStartTimeVariablePeriod1(), finalVariablePeriodObj.getEndTimeVariablePeriod1()) != 1) {
						variableSchedule2Layout.setVisibility(View.VISIBLE);
						finalVariablePeriodObj.setVariablePeriod2(true);

						// Only the start time of period 2 is seeded with the current time; its end
						// keeps whatever value it had.
						if (finalVariablePeriodObj.getStartTimeVariablePeriod2() == null || finalVariablePeriodObj.getStartTimeVariablePeriod2().isEmpty()) {
							//The start time of the second variable period is null

							Calendar calendar = Calendar.getInstance();
							finalVariablePeriodObj.setStartTimeVariablePeriod2(ClusterUtils.formatHourMinute(calendar));

							variablePeriod2StartHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));

						}
					} else {
						Toast.makeText(activity, activity.getString(ResourceIdsPrimary.variablePeriod1Error), Toast.LENGTH_SHORT).show();
					}
				} else {
					variableSchedule2Layout.setVisibility(View.GONE);
					finalVariablePeriodObj.setVariablePeriod2(false);
				}

				ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);
			}

		});

		// Runs the same check once after binding, so labels and the timeline match the loaded
		// state.
		ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);

		// This is the same instance the listeners capture, so edits made after the method returns
		// still land in it.
		return finalVariablePeriodObj;

	}

    //Dialogs
    public void showEmailVerificationDialog(MainActivity activity, String firebaseEmail) {

        // Paired with unlockOrientation in the dismiss listener, so every path that closes the
        // dialog restores rotation.
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") final View view = View.inflate(activity, Layouts.emailVerificationDialog, null);
        Button btnRecheckValidation = view.findViewById(ResourceIds.btnRecheckValidation);
        Button btnResendEmail = view.findViewById(ResourceIds.btnResendEmail);
        Button btnNotMyEmail = view.findViewById(ResourceIds.btnNotMyEmail);
        TextView txtExplanation = view.findViewById(ResourceIds.txtExplanation);

        // The account email is passed into the localized explanation text as a format argument.
        String explanation = activity.getString(ResourceIdsPrimary.emailVerificationExplanation, firebaseEmail);

        txtExplanation.setText(explanation);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Published globally while the dialog is open; the dismiss listener sets it back to null.
        AppPrefs.activeDialog = dialog;

        Window window_delete = dialog.getWindow();
        if (window_delete != null) {
            WindowManager.LayoutParams wlp = window_delete.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window_delete.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnResendEmail");

                // The dialog is handed to the presenter, and this handler does not dismiss it
                // itself.
                MainActivity.loginPresenter.resendVerificationEmail(true, dialog);
            }
        });

        btnNotMyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnNotMyEmail");

                // Signs out, hides the account view and then dismisses, which also fires the
                // dismiss listener that unlocks orientation.
                activity.signOut();
                activity.binding.mainContent.accountView.setVisibility(View.GONE);
                activity.hideOrShowToolbarAccordingToScreenOrientation();
                dialog.dismiss();

            }
        });

        btnRecheckValidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnRecheckValidation");

				MainActivity.loginPresenter.recheckEmailVerification(dialog);
			}
		});

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPrefs.activeDialog = null;
                activity.unlockOrientation();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back is acted on only when the key is released and not canceled. It sends the
                // whole task to the background instead of closing the dialog. Together with
                // setCancelable(false), only the buttons or presenter calls can close it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    activity.moveTaskToBack(true);
                    handled = true;
                }
                return handled;
            }
        });

        dialog.setCancelable(false);
        // Registered before show, so the dialog is tracked even while it is being displayed.
        openDialogs.add(dialog);
        dialog.show();
    }

	/**
	 * Shows one checkbox per alarm of the event that passes the date filter below. A checked box
	 * means the alarm will fire. Toggling a box adds or removes its key in the saved silenced list
	 * and reloads alarms for the user.
	 */
	public void showAlarmsDialog(final android.app.Activity activity, final CalendarData calendarDataForEvent, final DateData dateData, final EventData eventData, final User user) {

		// Only MainActivity has orientation locking; any other Activity is shown without it.
		if (activity instanceof MainActivity){
			((MainActivity) activity).lockOrientation();
		}

		// A working copy of the saved silenced keys. A null or empty saved list leaves it empty.
		final List<String> silencedEventsAlarms = new ArrayList<>();
		List<String> prevSilencedEventsAlarms = ClusterUtils.readSilencedEventsAlarms();

		if(prevSilencedEventsAlarms != null) {

			if (!prevSilencedEventsAlarms.isEmpty()) {
				silencedEventsAlarms.addAll(prevSilencedEventsAlarms);
			}

		}

		// Keys found in this second list are shown unchecked and disabled, whatever the first list
		// says.
		final List<String> selectedEventsAlarmsBySilencer = ClusterUtils.readSilencedEventAlarmsBySilencer();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		@SuppressLint({"InflateParams", "SetTextI18n"}) final View view = View.inflate(activity, Layouts.alarmsDialog, null);

		Button btnClose = view.findViewById(ResourceIds.btnClose);

		LinearLayout options = view.findViewById(ResourceIds.alarmOptions);

		for (String alarmListItem : eventData.getAlarms()) {

			CheckBox checkBoxItem;

			//Get the current day
			Calendar calendarNow = Calendar.getInstance();
			// The date code is taken before the calendar moves one day forward. computedHour1 is
			// read after that move, but adding a day leaves the hour and minute at the current
			// time.
			int currentCalendarNowDateCode = ClusterUtils.toDateCode(calendarNow);

			//Get the next day
			calendarNow.add(Calendar.DAY_OF_MONTH, 1);
			int nextCalendarNowDateCode = ClusterUtils.toDateCode(calendarNow);
			String computedHour1 = ClusterUtils.formatHourMinute(calendarNow);

			//Skip the alarm unless one of these date and time conditions holds
			if (!((dateData.getDateCode() > nextCalendarNowDateCode)
					|| (dateData.getDateCode() == currentCalendarNowDateCode
					&& ClusterUtils.comparePeriodTimes(computedHour1, alarmListItem) == 0
					&& !alarmListItem.contains("#/DAY_BEFORE/#"))
					|| (dateData.getDateCode() == nextCalendarNowDateCode
					&& (!alarmListItem.contains("#/DAY_BEFORE/#")
					|| ClusterUtils.comparePeriodTimes(computedHour1, alarmListItem) == 0)))) {
				continue;
			}

			checkBoxItem = new CheckBox(activity);
			checkBoxItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			String hourMinuteTime = ClusterUtils.formatTime(alarmListItem);
			// Day-before alarms get a localized suffix in brackets after the formatted time.
			if (alarmListItem.contains("#/DAY_BEFORE/#")) {
				hourMinuteTime = hourMinuteTime + " (" + activity.getString(ResourceIdsPrimary.dayBefore) + ")";
			}

			checkBoxItem.setText(hourMinuteTime);

			// The key joins date code, calendar id, event id and raw alarm text with marker
			// strings. It has to match stored keys exactly for the contains checks below to find
			// them.
			final String dialogCheckedText = dateData.getDateCode() + "#/DATE_CODE_END/#" + calendarDataForEvent.getCalendarId() + "#/CALENDAR_ID_END/#" + eventData.getEventId() + "#/EVENT_ID_END/#" + alarmListItem;

			// Initial state is set before the change listener is attached, so it is not saved back
			// as a user change.
			if (silencedEventsAlarms.contains(dialogCheckedText)) {
				checkBoxItem.setChecked(false);
			} else {
				checkBoxItem.setChecked(true);
			}

			if (selectedEventsAlarmsBySilencer.contains(dialogCheckedText)) {
				checkBoxItem.setChecked(false);
				checkBoxItem.setEnabled(false);
			}

			checkBoxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// The list is reloaded from storage on each toggle, so a save made by another
					// checkbox in this dialog is not overwritten by a stale copy.
					silencedEventsAlarms.clear();
					List<String> prevSilencedEventsAlarms = ClusterUtils.readSilencedEventsAlarms();
					silencedEventsAlarms.addAll(prevSilencedEventsAlarms);

					//When the checkbox is checked, the user wants the alarm to be triggered, so we must delete it from the silencer
					if (isChecked) {

						// Saves and shows a toast only when the key was actually present; removing
						// a missing key does nothing.
						if (silencedEventsAlarms.remove(dialogCheckedText)) {
							Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmEnabled), Toast.LENGTH_SHORT).show();

							ClusterUtils.saveSilencedEventsAlarms(silencedEventsAlarms);
						}

					} else {
						//When the checkbox is not checked, the user wants it not to be triggered, so we must add it to the silencer

						if (!silencedEventsAlarms.contains(dialogCheckedText)) {
							silencedEventsAlarms.add(dialogCheckedText);
							Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmSilenced), Toast.LENGTH_SHORT).show();

							ClusterUtils.saveSilencedEventsAlarms(silencedEventsAlarms);
						}
					}

					//Reload the alarms for the user
					CalendarRepository.AlarmLoaderTask alarmTask = new CalendarRepository.AlarmLoaderTask(user);

					alarmTask.execute();
				}

			});

			options.addView(checkBoxItem);
		}

		builder.setView(view);
		final AlertDialog dialog = builder.create();

		Window window = dialog.getWindow();
		if (window != null) {
			// Requests fullscreen for the dialog window, so it draws without the status bar.
			window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Mirrors the lock at the top. It runs for the close button and any other path
				// that dismisses the dialog.
				if (activity instanceof MainActivity){
					((MainActivity) activity).unlockOrientation();
				}
			}
		});

		// Tracked in openDialogs like the email dialog. Unlike that dialog, it is not stored in
		// AppPrefs.activeDialog and stays cancelable.
		openDialogs.add(dialog);
		dialog.show();
	}


}
