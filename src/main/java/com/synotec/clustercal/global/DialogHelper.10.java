/*
 * Builds the confirmation and picker dialogs used by the main screen and the calendar comparison
 * screen. Their buttons write preferences, change the picked calendar held in AppPrefs, call
 * MainActivity.loginPresenter and refresh views. Most methods run the same steps: lock the
 * activity's orientation, inflate a layout, find the buttons by id, give the window an animation
 * and a transparent background, attach click handlers that dismiss first and then act, unlock
 * orientation in the dismiss listener, record the dialog in openDialogs and show it. dismissAll
 * walks openDialogs and closes whatever is still on screen, plus the two dialog fragments held by
 * MainActivity. Choices made inside a dialog are kept in one-element final arrays so the anonymous
 * listeners can change them.
 */
package com.synotec.clustercal.global;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import app.model.CalendarData;
import app.notes.AddOrEditNoteFragment;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Builds, shows and dismisses the app's dialogs.
 */
public class DialogHelper {
    private final String tag;
    /**
     * Holds the androidx AlertDialogs created by the confirmation-style methods so dismissAll can
     * reach them. Entries are added on every show and this class never removes them, so the list
     * also keeps dialogs that are already closed; dismissAll passes over those through its
     * isShowing check.
     */
    public Vector openDialogs;

    /**
     * Shows a dialog with 5 text sizes and saves the picked one for the current calendar
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showColumnHeightDialog(MainActivity activity) {
        // Locked here and unlocked only in the dismiss listener below, so every way the dialog
        // closes (a button, a back press, dismissAll) restores rotation.
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View eventHeightView = View.inflate(activity, StringIds.textSizeDialog, null);

        Button buttonAccept = eventHeightView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = eventHeightView.findViewById(ResourceIds.cancelButton);

        TextView textViewPeso8 = eventHeightView.findViewById(ResourceIds.textSize8);
        TextView textViewPeso10 = eventHeightView.findViewById(ResourceIds.textSize10);
        TextView textViewPeso12 = eventHeightView.findViewById(ResourceIds.textSize12);
        TextView textViewPeso14 = eventHeightView.findViewById(ResourceIds.textSize14);
        TextView textViewPeso16 = eventHeightView.findViewById(ResourceIds.textSize16);

        // One-element array so the click listeners can overwrite the choice. It starts from the
        // size saved under the picked calendar's key, defaulting to 10; the stored string must
        // parse as an int or parseInt throws before the dialog is built.
        final int[] peso = {Integer.parseInt(AppPrefs.getPreferences().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(10)))};

        // Highlights the stored size. A stored value other than 8, 10, 12, 14 or 16 matches no
        // case and leaves all five unhighlighted; pressing Accept without tapping then saves that
        // value back unchanged.
        switch (peso[0]) {
            case 8:
                textViewPeso8.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 10:
                textViewPeso10.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 12:
                textViewPeso12.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 14:
                textViewPeso14.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 16:
                textViewPeso16.setBackgroundResource(DrawableIds.selectedBackground);
                break;
        }

        // Each of the five handlers records its size and repaints all five backgrounds, so after
        // any tap exactly one option shows as selected, whatever was highlighted before.
        textViewPeso8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 8;
                textViewPeso8.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 10;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 12;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 14;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 16;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.selectedBackground);
            }
        });

        builder.setView(eventHeightView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Window attributes are set before show so the custom animation applies on open. The
        // transparent background lets the inflated layout draw its own frame in place of the
        // default dialog box.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Dismissing first fires the dismiss listener, which unlocks orientation, before
                // the preference write and the view refresh run.
                dialog.dismiss();
                // Written under the same per-calendar key that was read above. apply() updates the
                // in-memory preferences at once and saves to disk in the background, so the new
                // size is already stored when redraw is called below.
                AppPrefs.getPreferences().edit().putString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(peso[0])).apply();

                // Label for the settings panel. It stays empty for a size outside the five cases.
                // Example: choosing 14 stores "14" and shows textSize14Label.
                String pesoString = "";
                switch (peso[0]) {
                    case 8:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize8Label);
                        break;
                    case 10:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize10Label);
                        break;
                    case 12:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize12Label);
                        break;
                    case 14:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize14Label);
                        break;
                    case 16:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize16Label);
                        break;
                }
                activity.binding.appBar.content.settingsPanel.textSizeValue.setText(pesoString);
                activity.calendarFragmentView.redraw();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it if it is still showing.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show a dialog to accept join to a public calendar
     * MainActivity activity: Activity where the dialog is shown
     * CalendarData calendar: Public calendar to join
     */
    public void showJoinCalendarDialog(MainActivity activity, CalendarData calendar) {
        // Same lock and unlock pairing as the text size dialog.
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);

        // The calendar's name fills the placeholder in the question string.
        textInfo.setText(activity.getString(ResourceIdsPrimary.joinCalendarQuestion, calendar.getName()));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Declining calls rejectCalendar with the current user id after
                // replaceCommaWithDot, plus a false flag. Closing the dialog by back press or
                // through dismissAll runs neither this call nor joinCalendar, so the invitation is
                // left unanswered.
                MainActivity.loginPresenter.rejectCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Joining passes the whole current user object, while rejecting passes only the
                // converted id string.
                MainActivity.loginPresenter.joinCalendar(calendar.getCalendarId(), AppPrefs.getCurrentUser());
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show a dialog to accept make the actual calendar public
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showMakePublicDialog(MainActivity activity) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.makePublicQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();

                // setPrivacy(1) is applied to the object returned by copyCalendarSettings, not
                // directly to pickedCalendar, and that object is what updateCalendar receives.
                CalendarData editedCalendar = AppPrefs.copyCalendarSettings(AppPrefs.pickedCalendar);
                editedCalendar.setPrivacy(1);
                MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), editedCalendar);

                // The app configuration is refreshed as soon as updateCalendar returns.
                AppPrefs.appConfig.refresh(activity);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Iterate on all showing dialogs and close them
     * MainActivity activity: Activity where dialogs are shown
     */
    public void dismissAll(MainActivity activity) {
        // The cast to a typed Vector matches what every add in this class puts in: androidx
        // AlertDialogs. Closed dialogs stay in the list and are skipped by isShowing. Each dismiss
        // fires that dialog's own listener, which unlocks orientation.
        for (androidx.appcompat.app.AlertDialog dialog : (Vector<androidx.appcompat.app.AlertDialog>) openDialogs) {
            if (dialog.isShowing())
                dialog.dismiss();
        }

        // Each fragment dialog is dismissed only while the activity still holds a reference to it.
        // The fields themselves are not cleared here.
        if (activity.dialogFragmentAddOrEditNote != null) activity.dialogFragmentAddOrEditNote.dismiss();

        if (activity.dialogFragmentEventConfiguration != null) activity.dialogFragmentEventConfiguration.dismiss();
    }

    /**
     * Show a dialog to delete an attachment from a event
     * MainActivity activity: Activity where the dialog is shown
     * AddOrEditNoteFragment fragment: Fragment where the attachment is shown
     * List attachments: List of the actual event attachments
     */
    public void showDeleteAttachmentDialog(MainActivity activity, AddOrEditNoteFragment fragment, List attachments, int position) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        String adjuntoType = activity.getString(ResourceIdsPrimary.attachmentTypeFile);
        // Picks the label from the attachment name. Any name containing .3gp or .aac, anywhere in
        // the string, counts as audio; everything else counts as a file. Example: "memo.aac" gives
        // the audio label and "photo.jpg" gives the file label.
        if (((String) attachments.get(position)).contains(".3gp") || ((String) attachments.get(position)).contains(".aac"))
            adjuntoType = activity.getString(ResourceIdsPrimary.attachmentTypeAudio);
        // The chosen type word fills the placeholder of the delete question.
        textInfo.setText(activity.getString(ResourceIdsPrimary.deleteAttachmentQuestion, adjuntoType));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // The name is read before removal because remove(int) shifts later entries down,
                // after which position would point at the next attachment.
                String item = ((String) attachments.get(position));
                // position is an int, so this is List.remove(int) and removes by index. The two
                // calls below pass the String and remove by value from the activity's note
                // fragment lists.
                attachments.remove(position);
                activity.dialogFragmentAddOrEditNote.attachmentNames.remove(item);
                activity.dialogFragmentAddOrEditNote.attachmentFiles.remove(item);
                // The shortened list becomes the note's extras. The adapter is then told about one
                // removed row at the same index.
                fragment.note.setExtras(attachments);
                activity.dialogFragmentAddOrEditNote.attachmentsAdapter.notifyItemRemoved(position);

                // The contains check keeps fragment.attachmentNames from holding a second entry
                // for this name.
                if (!fragment.attachmentNames.contains(item))
                    fragment.attachmentNames.add(item);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show the starting and ending dates picker for the statistics
     * Context context: Context where the dialog is shown
     * TextView startDate: Info of the picked starting date
     * TextView endDate: Info of the picked ending date
     * String which: Identifies the textview where the picked date is going to be shown
     */
    public void showStatisticsDatePicker(Context context, TextView startDate, TextView endDate, String which) {
        // One-element array so the date listener can replace the date. It starts from the stored
        // statistics start or end code, chosen by which; any value of which other than
        // "DATE_PICKER_FROM" is handled as the end date.
        final GregorianCalendar[] selectedDates = new GregorianCalendar[]{new GregorianCalendar()};
        if (which.equals("DATE_PICKER_FROM"))
            selectedDates[0] = ClusterUtils.toGregorianCalendar(MainActivity.startDateCodeForStatistics);
        else selectedDates[0] = ClusterUtils.toGregorianCalendar(MainActivity.endDateCodeForStatistics);

        // Plain Dialog rather than an AlertDialog. It is not put in openDialogs, so dismissAll
        // does not close it, and no orientation lock is taken.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(StringIds.datePickerDialog);
        dialog.setTitle("");

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final DatePicker picker = dialog.findViewById(ResourceIds.datePicker);
        TextView title = dialog.findViewById(ResourceIds.titleText);
        Button buttonCancel = dialog.findViewById(ResourceIds.cancelButton);
        Button buttonAccept = dialog.findViewById(ResourceIds.acceptButton);

        final int[] dateCode = {ClusterUtils.toDateCode(selectedDates[0])};

        if (which.equals("DATE_PICKER_FROM")) {
            title.setText(ResourceIdsPrimary.startDateTitle);
        } else {
            title.setText(ResourceIdsPrimary.endDateTitle);
        }

        // The first day of the week comes from a stored preference string. The default is the
        // locale's Calendar value, where 1 is Sunday and 7 is Saturday.
        String firstDayOfWeekString = AppPrefs.getPreferences().getString("PREFERENCES_FIRST_DAY_OF_WEEK", String.valueOf(Calendar.getInstance().getFirstDayOfWeek()));
        // Prefixing "0" leaves a numeric value intact: "2" becomes "02", which parses as 2.
        picker.setFirstDayOfWeek(Integer.parseInt("0" + firstDayOfWeekString));

        // The picker opens on the stored date. Calendar.MONTH is zero-based, which is what
        // DatePicker expects.
        picker.init(
                selectedDates[0].get(Calendar.YEAR),
                selectedDates[0].get(Calendar.MONTH),
                selectedDates[0].get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        selectedDates[0].set(year, month, day);
                        dateCode[0] = ClusterUtils.toDateCode(selectedDates[0]);
                    }
                });


        buttonCancel.setText(ResourceIdsPrimary.cancelLabel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then rebuilds the date from the picker's own year, month and
                // day on a Calendar that otherwise keeps the current time, and converts it to a
                // date code.
                dialog.dismiss();

                int day = picker.getDayOfMonth();
                int month = picker.getMonth();
                int year = picker.getYear();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);

                int newDateCode = ClusterUtils.toDateCode(calendar);

                // Keeps the start no later than the end by dragging the other bound along; the
                // comparison treats a larger date code as a later date. Example: with a range from
                // the 5th to the 10th, picking the 20th as start moves the end to the 20th too and
                // refreshes both labels, while picking the 1st leaves the end alone.
                if (which.equals("DATE_PICKER_FROM")) {
                    MainActivity.startDateCodeForStatistics = newDateCode;

                    if (MainActivity.endDateCodeForStatistics < MainActivity.startDateCodeForStatistics) {
                        MainActivity.endDateCodeForStatistics = MainActivity.startDateCodeForStatistics;

                        endDate.setText(context.getString(ResourceIdsPrimary.endDateLabel, ClusterUtils.formatDateCode(MainActivity.endDateCodeForStatistics, context)));
                    }

                    startDate.setText(context.getString(ResourceIdsPrimary.startDateLabel, ClusterUtils.formatDateCode(MainActivity.startDateCodeForStatistics, context)));
                } else {
                    // Mirror case: an end earlier than the current start pulls the start back to
                    // the same date.
                    MainActivity.endDateCodeForStatistics = newDateCode;

                    if (MainActivity.startDateCodeForStatistics > MainActivity.endDateCodeForStatistics) {
                        MainActivity.startDateCodeForStatistics = MainActivity.endDateCodeForStatistics;

                        startDate.setText(context.getString(ResourceIdsPrimary.startDateLabel, ClusterUtils.formatDateCode(MainActivity.startDateCodeForStatistics, context)));
                    }

                    endDate.setText(context.getString(ResourceIdsPrimary.endDateLabel, ClusterUtils.formatDateCode(MainActivity.endDateCodeForStatistics, context)));
                }

                // Statistics reload for the picked calendar with the possibly adjusted range,
                // after the labels have been updated.
                MainActivity.loginPresenter.loadStatistics(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, MainActivity.startDateCodeForStatistics, MainActivity.endDateCodeForStatistics);
            }
        });

        dialog.show();
    }

    /**
     * Show a dialog to remove the holidays imported from Google and list the removed ones
     * MainActivity activity: Activity where the dialog is shown
     * TextView info: Text to show the removed holidays
     * Button deleteHolidaysFabLabel: Disabled once the holidays are removed
     */
    public void showRemoveGoogleHolidaysDialog(MainActivity activity, TextView info, Button deleteHolidaysFabLabel) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.removeGoogleHolidaysQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // The button is disabled as soon as Accept is pressed, whether or not any holiday
                // is found.
                deleteHolidaysFabLabel.setEnabled(false);
                StringBuilder googleImportedHolidays = new StringBuilder();
                // A missing map is replaced with an empty one on the calendar itself so the loop
                // below has something to iterate. In that case the loop finds nothing.
                if (AppPrefs.pickedCalendar.getHolidaysMap() == null) {
                    AppPrefs.pickedCalendar.setHolidaysMap(new HashMap<String, String>());
                }
                // Entries are removed through the iterator because removing from the map directly
                // while iterating its key set would throw ConcurrentModificationException.
                Iterator<String> iterator = AppPrefs.pickedCalendar.getHolidaysMap().keySet().iterator();

                while (iterator.hasNext()) {
                    String holidayKey = iterator.next();
                    // Only values containing the import marker are removed; null values and
                    // holidays without the marker stay. The marker is stripped before the name is
                    // listed, one per line. Example: a map holding "New Year" plus the marker and
                    // a plain "Local fair" keeps only "Local fair" and lists "New Year".
                    if (AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey) != null && AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey).contains("/#GOOGLE#/")) {
                        String imported = (AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey).replace("/#GOOGLE#/", ""));
                        googleImportedHolidays.append(imported).append("\n");

                        iterator.remove();
                    }
                }

                // The holidays are sent to the server only when something was removed. Otherwise
                // only the no-holidays message is shown.
                if (!googleImportedHolidays.toString().isEmpty()) {
                    // Prefixes the upper-cased header and a blank line to the collected names.
                    googleImportedHolidays = new StringBuilder(activity.getString(ResourceIdsPrimary.removedHolidaysHeader).toUpperCase() + ": \n\n" + googleImportedHolidays.toString());
                    info.setText(googleImportedHolidays.toString());

                    // Sends the whole picked calendar, whose map has already lost the removed
                    // entries.
                    MainActivity.loginPresenter.updateHolidays(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar);
                } else {
                    info.setText(activity.getString(ResourceIdsPrimary.noHolidaysRemoved).toUpperCase());
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Shows the month and year picker
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showMonthYearPicker(MainActivity activity) {
        activity.lockOrientation();
        // Uses the platform AlertDialog rather than the androidx one and is not added to
        // openDialogs, so dismissAll does not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar instance = Calendar.getInstance();
        View dialogView = inflater.inflate(StringIds.monthYearPickerDialog, null);

        Button cancelButton = dialogView.findViewById(ResourceIds.cancelButton);
        Button acceptButton = dialogView.findViewById(ResourceIds.acceptButton);

        final NumberPicker picker1 = dialogView.findViewById(ResourceIds.monthPicker);
        final NumberPicker picker2 = dialogView.findViewById(ResourceIds.yearPicker);

        // Picker values run from 1 to 12 while Calendar.MONTH runs from 0 to 11, hence the +1 here
        // and the -1 on Accept. The locale's month names are shown in place of the numbers.
        // Example: in March MONTH is 2, the picker shows value 3, and Accept passes 2 to
        // goToMonth.
        picker1.setMinValue(1);
        picker1.setMaxValue(12);
        picker1.setValue(instance.get(Calendar.MONTH) + 1);
        picker1.setDisplayedValues(new DateFormatSymbols().getMonths());

        int year = instance.get(Calendar.YEAR);
        // The year choice is limited to 20 years either side of the current year, 41 values in
        // all.
        picker2.setMinValue(year - 20);
        picker2.setMaxValue(year + 20);
        picker2.setValue(year);

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // cancel() also ends in the dismiss listener, so orientation is unlocked on this
                // path too.
                dialog.cancel();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Navigation happens before dismiss, so goToMonth runs while orientation is still
                // locked.
                activity.calendarFragmentView.goToMonth(AppPrefs.pickedCalendar, picker1.getValue() - 1, picker2.getValue());

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // SOFT_INPUT_ADJUST_RESIZE makes the window resize instead of being covered if a
            // keyboard opens, for example when a picker value is typed in.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
    }

    /**
     * Show a dialog to delete an imported holiday from a calendar
     * MainActivity activity: Activity where the dialog is shown
     * String key: Key that the holiday has in the holidays map
     */
    public void showRemoveHolidayDialog(MainActivity activity, String key) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.removeHolidayQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Removing a key that is not in the map changes nothing, but updateHolidays is
                // still called.
                AppPrefs.pickedCalendar.getHolidaysMap().remove(key);
                MainActivity.loginPresenter.updateHolidays(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Dialog to change months and years in compare calendars activity
     * CompareCalendarsActivity activity: Activity where dialog is shown
     * int initialMonth: Month shown at first, or -1 to hide the month picker
     * int initialYear: Year shown at first, or -1 to hide the year picker
     */
    public void showCompareMonthYearPicker(CompareCalendarsActivity activity, int initialMonth, int initialYear) {
        // Unlike the main-screen picker, this one takes no orientation lock and has no dismiss
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar instance = Calendar.getInstance();
        View dialogView = inflater.inflate(StringIds.monthYearPickerDialog, null);

        Button cancelButton = dialogView.findViewById(ResourceIds.cancelButton);
        Button acceptButton = dialogView.findViewById(ResourceIds.acceptButton);

        final NumberPicker picker1 = dialogView.findViewById(ResourceIds.monthPicker);
        final NumberPicker picker2 = dialogView.findViewById(ResourceIds.yearPicker);

        // -1 hides a picker. The hidden picker is still filled from the current date, but its
        // value is ignored on Accept. Otherwise the initial value is written into the Calendar so
        // the pickers below start there and the year range is centred on it.
        if (initialMonth == -1) {
            picker1.setVisibility(View.GONE);
        } else {
            // initialMonth is used as a zero-based Calendar month, the same scale setCompareMonth
            // receives from the picker value minus 1.
            instance.set(Calendar.MONTH, initialMonth);
        }

        if (initialYear == -1) {
            picker2.setVisibility(View.GONE);
        } else {
            instance.set(Calendar.YEAR, initialYear);
        }

        picker1.setMinValue(1);
        picker1.setMaxValue(12);
        picker1.setValue(instance.get(Calendar.MONTH) + 1);
        picker1.setDisplayedValues(new DateFormatSymbols().getMonths());

        int year = instance.get(Calendar.YEAR);
        picker2.setMinValue(year - 20);
        picker2.setMaxValue(year + 20);
        picker2.setValue(year);

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.cancel();
            }
        });

        // finalDialog refers to the same dialog. The listener closes it only after the activity
        // has been updated and asked for new data.
        final AlertDialog finalDialog = dialog;
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Only the pickers that were shown write back. requestDataToCompare then runs
                // once, covering both changes.
                if (initialMonth != -1) {
                    activity.setCompareMonth(picker1.getValue() - 1);
                }
                if (initialYear != -1) {
                    activity.setCompareYear(picker2.getValue());
                }
                activity.requestDataToCompare();
                Log.e("Dialogs", "month = " + initialMonth + " - year = " + initialYear);
                finalDialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
    }
}
