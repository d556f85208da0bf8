/*
 * Builds and shows the main screen's modal dialogs: per-calendar alarm or note-reminder overrides,
 * a reminder's details with a confirm action that deletes it, an ARGB colour picker for the notes
 * panel, and a confirmation for an action on another user. Each method inflates a layout and wires
 * listeners that close over local views. It styles the window, locks the activity's orientation
 * until the dismiss listener unlocks it, adds the dialog to openDialogs and shows it. Settings are
 * read from and written to AppPrefs' default preferences, keyed by the calendar in
 * AppPrefs.pickedCalendar, which must be non-null before any dialog opens. Calendar and user
 * changes are handed to MainActivity.loginPresenter.
 */
package com.synotec.clustercal.global;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.RecurrenceRule;
import app.model.User;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import java.util.Random;
import java.util.Vector;

/**
 * Keeps no per-dialog state in fields: each show method holds its views in locals captured by its
 * listeners, so nothing carries over between calls except what is added to openDialogs.
 */
public class DialogHelper  {
    final private String tag;
    /**
     * Every show method appends its dialog here just before calling show(), so this must be
     * non-null before any of them runs.
     */
    public Vector openDialogs;
    public RecurrenceRule recurrenceRule;
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;


    /**
     * With mustShowEventSettings true it edits the picked calendar's event-alarm overrides,
     * otherwise its note-reminder overrides; both use the same layout and widgets and differ only
     * in the preference keys. Each of volume, sound, vibration and duration has a checkbox that
     * turns the override on and a spinner whose selected position is the stored value.
     */
    public void showAlarmSettingsDialog(MainActivity mainActivityContext, boolean mustShowEventSettings) {
        // Orientation stays locked until the dismiss listener registered below runs, so every way
        // out of this dialog must end in a dismiss; both buttons do.
        mainActivityContext.lockOrientation();
        View.OnClickListener onClickListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogCustomAlarmsSettings, null);
        var saveButton = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var cancelButton = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        CheckBox checkbox_custom_alarm_event_volume;
        Spinner spinner_custom_alarm_event_volume;
        CheckBox checkbox_custom_alarm_event_sound;
        Spinner spinner_custom_alarm_event_sound;
        CheckBox checkbox_custom_alarm_event_vibration;
        Spinner spinner_custom_alarm_event_vibration;
        CheckBox checkbox_custom_alarm_event_duration;
        Spinner spinner_custom_alarm_event_duration;

        checkbox_custom_alarm_event_volume = dialogView.findViewById(ResourceIds.checkboxCustomVolume);
        spinner_custom_alarm_event_volume = dialogView.findViewById(ResourceIds.spinnerCustomVolume);
        checkbox_custom_alarm_event_sound = dialogView.findViewById(ResourceIds.checkboxCustomSound);
        spinner_custom_alarm_event_sound = dialogView.findViewById(ResourceIds.spinnerCustomSound);
        checkbox_custom_alarm_event_vibration = dialogView.findViewById(ResourceIds.checkboxCustomVibration);
        spinner_custom_alarm_event_vibration = dialogView.findViewById(ResourceIds.spinnerCustomVibration);
        checkbox_custom_alarm_event_duration = dialogView.findViewById(ResourceIds.checkboxCustomDuration);
        spinner_custom_alarm_event_duration = dialogView.findViewById(ResourceIds.spinnerCustomDuration);

        // Last-resort fallbacks, used only when the global default key for that setting is also
        // absent.
        var storedAlarmCustomEventVolume = "5";
        var storedAlarmCustomEventSound = "1";
        var storedAlarmCustomEventVibration = "5";
        var storedAlarmCustomEventDuration = "4";
        boolean alarmCustomEventVolume =  false;
        boolean alarmCustomEventSound = false;
        boolean alarmCustomEventVibration = false;
        boolean alarmCustomEventDuration = false;
        int alarmCustomEventVolumeValue = 0;
        int alarmCustomEventSoundValue = 0;
        int alarmCustomEventVibrationValue = 0;
        int alarmCustomEventDurationValue = 0;

        // Two-level lookup: the global default for the setting is read first and then used as the
        // fallback for the per-calendar value. Example: with no global volume key and no calendar
        // volume key, the value is "5", so the volume spinner opens at position 5.
        if (mustShowEventSettings) {
            storedAlarmCustomEventVolume = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VOLUME_VALUE", storedAlarmCustomEventVolume);
            storedAlarmCustomEventSound = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE", storedAlarmCustomEventSound);
            storedAlarmCustomEventVibration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VIBRATION_VALUE", storedAlarmCustomEventVibration);
            storedAlarmCustomEventDuration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_DURATION_VALUE", storedAlarmCustomEventDuration);

            // Override flags default to false, so for a calendar never saved before, all four
            // spinners start disabled.
            alarmCustomEventVolume = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventSound = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventVibration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventDuration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

            // The leading "0" makes an empty stored string parse as 0 instead of throwing; "5"
            // becomes "05", which is 5. A stored negative or non-numeric string still throws
            // NumberFormatException here.
            alarmCustomEventVolumeValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVolume));
            alarmCustomEventSoundValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventSound));
            alarmCustomEventVibrationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVibration));
            alarmCustomEventDurationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventDuration));
        } else {
            storedAlarmCustomEventVolume = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VOLUME_VALUE", storedAlarmCustomEventVolume);
            storedAlarmCustomEventSound = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE", storedAlarmCustomEventSound);
            // In the notes branch vibration and duration fall back to "2" and "0" rather than to
            // the initial local values.
            storedAlarmCustomEventVibration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VIBRATION_VALUE", "2");
            storedAlarmCustomEventDuration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_DURATION_VALUE", "0");

            alarmCustomEventVolume = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventSound = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventVibration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventDuration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

            alarmCustomEventVolumeValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVolume));
            alarmCustomEventSoundValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventSound));
            alarmCustomEventVibrationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVibration));
            alarmCustomEventDurationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventDuration));
        }

        // Each spinner's enabled state mirrors its checkbox from the start, since the change
        // listeners are not registered yet.
        checkbox_custom_alarm_event_volume.setChecked(alarmCustomEventVolume);
        spinner_custom_alarm_event_volume.setEnabled(alarmCustomEventVolume);

        checkbox_custom_alarm_event_sound.setChecked(alarmCustomEventSound);
        spinner_custom_alarm_event_sound.setEnabled(alarmCustomEventSound);

        checkbox_custom_alarm_event_vibration.setChecked(alarmCustomEventVibration);
        spinner_custom_alarm_event_vibration.setEnabled(alarmCustomEventVibration);

        checkbox_custom_alarm_event_duration.setChecked(alarmCustomEventDuration);
        spinner_custom_alarm_event_duration.setEnabled(alarmCustomEventDuration);

        // Selections are applied even to disabled spinners so the stored position stays visible;
        // each value must be a valid index for the spinner's adapter.
        spinner_custom_alarm_event_volume.setSelection(alarmCustomEventVolumeValue);
        spinner_custom_alarm_event_sound.setSelection(alarmCustomEventSoundValue);
        spinner_custom_alarm_event_vibration.setSelection(alarmCustomEventVibrationValue);
        spinner_custom_alarm_event_duration.setSelection(alarmCustomEventDurationValue);

        // Registered after the initial setChecked calls, so only user toggles reach it. It only
        // greys out the spinner: the selection is kept and is still saved on accept whatever the
        // checkbox says.
        checkbox_custom_alarm_event_volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_volume.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_sound.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_vibration.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_duration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_duration.setEnabled(isChecked);
            }
        });

        // The dialog is created before the button listeners so they can capture it and dismiss it.
        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();
        // getWindow() can return null, so the custom animation and transparent background, which
        // lets the layout's own background show, are applied only when a window exists.
        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancel writes nothing; dismissing still triggers the orientation unlock.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(onClickListener);


        // Accept dismisses first and then persists all eight values under the same branch's keys
        // that were read above. Spinner positions are stored as decimal strings, which the
        // parseInt calls above read back.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mustShowEventSettings) {
                    // Each value goes through its own edit().apply(); apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_volume.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_sound.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_vibration.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_duration.isChecked()).apply();

                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_volume.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_sound.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_vibration.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_duration.getSelectedItemPosition())).apply();
                } else {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_volume.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_sound.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_vibration.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_duration.isChecked()).apply();

                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_volume.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_sound.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_vibration.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_duration.getSelectedItemPosition())).apply();
                }
                // Runs after every apply call, so the main screen reads the values just saved.
                mainActivityContext.showHideCalendarCustomAlarmsSettings();
            }
        };
        
        saveButton.setOnClickListener(onClickListener);
        // The single point where orientation is unlocked, covering both buttons and any other
        // dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows one reminder's icon, text, repetition and master date. Confirm deletes the picked
     * calendar's entry under recursiveIconKey and sends the whole calendar to the presenter; the
     * reminder object itself is only read.
     */
    public void showReminderDialog(MainActivity mainActivityContext, RecurrenceRule reminder, String recursiveIconKey) {
        mainActivityContext.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;

        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogReminderDetails, null);
        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        var cancelButton = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        var confirmButton = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var reminderIcon = (ImageView) dialogView.findViewById(ResourceIds.reminderIcon);
        var reminderDate = (TextView) dialogView.findViewById(ResourceIds.reminderDate);
        var reminderRepetition = (TextView) dialogView.findViewById(ResourceIds.reminderRepetition);
        var reminderText = (TextView) dialogView.findViewById(ResourceIds.reminderText);

        reminderIcon.setImageDrawable(IconAdapter.getIconDrawable(mainActivityContext, reminder.getIcon()));
        // iconNames is filled lazily on first use so the contains check below has names to compare
        // against.
        if (IconAdapter.iconNames.size() <= 0) {
            IconAdapter.populateIconNames(mainActivityContext, IconAdapter.iconNames);
        }
        // Reminder text that equals an icon name is shown as that icon's label, and any other text
        // is shown as-is.
        if (IconAdapter.iconNames.contains(reminder.getText())) {
            reminderText.setText(IconAdapter.getIconLabel(mainActivityContext,reminder.getText()));
        } else {
            reminderText.setText(reminder.getText());
        }
        // Patterns 0 to 3 map to the none, daily, weekly and yearly labels; any other value leaves
        // the layout's default text in place.
        switch (reminder.getRepetitionPattern()) {
                case 0:
                    reminderRepetition.setText(ResourceIdsPrimary.noRepetitionLabel);
                    break;
                case 1:
                    reminderRepetition.setText(ResourceIdsPrimary.dailyRepetitionLabel);
                    break;
                case 2:
                    reminderRepetition.setText(ResourceIdsPrimary.weeklyRepetitionLabel);
                    break;
                case 3:
                    reminderRepetition.setText(ResourceIdsPrimary.yearlyRepetitionLabel);
                    break;
            }

        reminderDate.setText(ClusterUtils.formatDateCode(reminder.getMasterDateCode(), mainActivityContext));

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(onClickListener);

        // Confirm removes the entry from the calendar's map in memory first and then asks the
        // presenter to update the calendar, keyed by the current user's id with commas replaced by
        // dots.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppPrefs.pickedCalendar.getRecursiveIconsMap().remove(recursiveIconKey);
                MainActivity.loginPresenter.updateCalendar(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
            }
        };
        confirmButton.setOnClickListener(onClickListener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Edits either the notes background colour (isCalendarBackground true) or the notes text
     * colour, starting from actualColor. Four 0 to 255 sliders drive a live preview, and tapping
     * the preview picks a random colour. Save stores the result per calendar and refreshes the
     * panel swatch and calendar view.
     */
    public void showColorPickerDialog(MainActivity mainActivityContext, boolean isCalendarBackground, int actualColor) {
        mainActivityContext.lockOrientation();
        SeekBar seekBarRed;
        SeekBar seekBarGreen;
        SeekBar seekBarAlpha;
        SeekBar seekBarBlue;

        TextView textViewColorRed;
        TextView textViewColorGreen;
        TextView textViewColorAlpha;
        TextView textViewColorBlue;

        TextView textViewColorPreview;
        Button buttonCancel;
        Button buttonSave;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;
        View dialogView = View.inflate(mainActivityContext, LayoutIds.dialogColorPicker, null);
        builder.setView(dialogView);
        seekBarRed = (SeekBar) dialogView.findViewById(ResourceIds.seekBarRed);
        seekBarGreen = (SeekBar) dialogView.findViewById(ResourceIds.seekBarGreen);
        seekBarBlue = (SeekBar) dialogView.findViewById(ResourceIds.seekBarBlue);
        seekBarAlpha = (SeekBar) dialogView.findViewById(ResourceIds.seekBarAlpha);
        textViewColorRed = (TextView) dialogView.findViewById(ResourceIds.textRedValue);
        textViewColorGreen = (TextView) dialogView.findViewById(ResourceIds.textGreenValue);
        textViewColorBlue = (TextView) dialogView.findViewById(ResourceIds.textBlueValue);
        textViewColorAlpha = (TextView) dialogView.findViewById(ResourceIds.textAlphaValue);
        textViewColorPreview = (TextView) dialogView.findViewById(ResourceIds.colorPreview);
        buttonCancel = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        buttonSave = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        // A one-element array lets the anonymous listeners replace the current colour, since
        // captured locals must be effectively final. It starts at actualColor, so saving with no
        // slider change still stores a valid colour.
        int[] colorArray = {actualColor};

        // Set listeners for SeekBars
        seekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every listener rebuilds the colour from all four sliders and uses its own
                // seekBar argument for its channel, so the result never depends on which slider
                // moved last. The preview shows it as background or text colour depending on the
                // mode.
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBar.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorRed.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBarRed.getProgress(), seekBar.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorGreen.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBar.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorBlue.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBar.getProgress(), seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                // Alpha is shown as a percentage of the slider's max rather than as a raw value.
                // Example: progress 128 with max 255 gives 128 / 255 * 100 = 50.19, truncated to
                // 50%.
                final int alphaPercent = (int) ((float) seekBar.getProgress() / seekBar.getMax() * 100.0F);
                textViewColorAlpha.setText(alphaPercent + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setView(dialogView);
        // The preview starts with both stored notes colours so the edited one can be judged
        // against the other. Stored values are decimal int strings as written by the save
        // listener, and the Color.parseColor defaults are turned into the same form before
        // parsing.
        int backgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        textViewColorPreview.setBackgroundColor(backgroundColor);
        int textColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
        textViewColorPreview.setTextColor(textColor);

        var alertDialog = builder.create();
        var alertDialogWindow = alertDialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping the preview picks a random colour, keeping the current alpha
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener is attached only to the preview, so the cast is to that TextView.
                var textView = (TextView) view;
                final Random random = new Random();
                // nextInt(255) returns 0 to 254, so a random channel never reaches 255.
                final int r = random.nextInt(255);
                final int g = random.nextInt(255);
                final int b = random.nextInt(255);

                // Alpha is kept from its slider. Example: alpha 200 with r 10, g 20, b 30 gives
                // argb(200, 10, 20, 30).
                var color = Color.argb(seekBarAlpha.getProgress(), r, g, b);
                // Moving the sliders fires their listeners, which update colorArray, the preview
                // and the value labels; this listener never writes colorArray itself.
                seekBarRed.setProgress(r);
                seekBarGreen.setProgress(g);
                seekBarBlue.setProgress(b);

                if (isCalendarBackground) {
                    textView.setBackgroundColor(color);
                } else {
                    textView.setTextColor(color);
                }
            }
        };

        textViewColorPreview.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour is stored as its signed decimal int string. Example: opaque black,
                // argb(255, 0, 0, 0), is stored as "-16777216", which Integer.parseInt reads back
                // unchanged.
                if (isCalendarBackground) {
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(colorArray[0])).apply();
                    // The notes panel swatch for the edited colour is updated directly so it
                    // matches without a reload.
                    mainActivityContext.binding.mainContent.calendarContent.notesColorsPanel.notesBackgroundColor.setBackgroundColor(colorArray[0]);
                } else {
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(colorArray[0])).apply();
                    mainActivityContext.binding.mainContent.calendarContent.notesColorsPanel.notesTextColor.setBackgroundColor(colorArray[0]);
                }
                // The calendar view is refreshed before the dialog closes so it picks up the new
                // preference.
                mainActivityContext.calendarFragmentView.refresh();
                alertDialog.dismiss();
            }
        };

        buttonSave.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() also dismisses the dialog, so the dismiss listener still unlocks
                // orientation.
                alertDialog.cancel();
            }
        };

        buttonCancel.setOnClickListener(onClickListener);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(alertDialog);
        alertDialog.show();

        // Max is set before any progress so values up to 255 are not clamped to a smaller default
        // range. This runs after show() and after the listeners were registered, so the
        // setProgress calls below go through the listeners.
        seekBarRed.setMax(255);
        seekBarGreen.setMax(255);
        seekBarBlue.setMax(255);
        seekBarAlpha.setMax(255);

        // Each setProgress fires that slider's listener, rebuilding colorArray and the labels from
        // all four sliders, so intermediate colours appear briefly. After the alpha call they
        // match actualColor; for example 0xFF336699 gives red 51, green 102, blue 153 and alpha
        // 255, labelled 100%.
        seekBarRed.setProgress(Color.red(actualColor));
        seekBarGreen.setProgress(Color.green(actualColor));
        seekBarBlue.setProgress(Color.blue(actualColor));
        seekBarAlpha.setProgress(Color.alpha(actualColor));
    }

    /**
     * Asks the current user to confirm an action on wantedUser within pickedCalendar and, on
     * confirm, passes both users' dotted ids and the calendar to the presenter. Cancel only
     * dismisses the dialog.
     */
    public void showUserActionDialog(MainActivity mainActivityContext, User wantedUser, CalendarData pickedCalendar, User currentUser) {
        mainActivityContext.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;

        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogUserConfirmation, null);
        var confirmOperation = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var cancelOperation = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        var textViewConfirmation = (TextView) dialogView.findViewById(ResourceIds.confirmationText);

        // The user is described as name followed by the id in parentheses, with commas in the id
        // replaced by dots.
        var userData = wantedUser.getName() + " (" + AppPrefs.replaceCommaWithDot(wantedUser.getUserId()) + ")";
        // The admin wording is chosen when the calendar's privacy value is 3 or the current user's
        // dotted id is in the calendar's admins. Both message resources take the user description
        // and the calendar name as format arguments.
        if ((pickedCalendar.getPrivacy() == 3) || (pickedCalendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(currentUser.getUserId())))) {
            textViewConfirmation.setText(mainActivityContext.getString(ResourceIdsPrimary.userActionAdminMessage, userData, pickedCalendar.getName()));
        }
        else {
            textViewConfirmation.setText(mainActivityContext.getString(ResourceIdsPrimary.userActionMessage, userData, pickedCalendar.getName()));
        }

        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelOperation.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the presenter call, so orientation is unlocked whatever
                // applyUserAction then does.
                dialog.dismiss();

                 MainActivity.loginPresenter.applyUserAction(AppPrefs.replaceCommaWithDot(wantedUser.getUserId()), pickedCalendar, AppPrefs.replaceCommaWithDot(currentUser.getUserId()));
            }
        };
        confirmOperation.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }
}
