/*
 * Builds and shows the app's modal dialogs: confirmations for deleting an event image, a note, a
 * birthday or an event, a month and year picker for statistics, an event action menu, and a guide
 * to alarm-related system settings. Most methods follow one pattern: lock the activity's
 * orientation, inflate a layout, fill its text, create the dialog, give its window the shared
 * animation and a transparent background, wire the buttons, unlock orientation in the dismiss
 * listener, record the dialog in openDialogs and show it. Confirmed actions change data through
 * MainActivity.loginPresenter and shared AppPrefs state such as pickedCalendar, selectedDate and
 * currentFilter. The event dialog leads on to the add, reorder and delete-confirmation dialogs.
 */
package com.synotec.clustercal.global;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.icons.IconAdapter;
import app.model.EventData;
import app.model.Note;
import app.notes.AddOrEditNoteFragment;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import resources.Styles;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.activities.statistics.StatisticsActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Builds and shows the app's dialogs.
 */
public class DialogHelper {
    private final String tag;

    public IconAdapter calendarController;

    /**
     * Holds each tracked dialog, which is added just before show(). It must be set before those
     * methods run, because they call add on it without a null check. The month-year picker and the
     * event delete confirmation are never added.
     */
    public Vector openDialogs;
    /**
     * Only birthday deletion reads this field. When it and recyclerView2 are both set, the icons
     * are rebuilt by passing recyclerView2 first and this one second to refreshIcons.
     */
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;

    /**
     * Asks before removing the image at position from eventImages, which must hold String names
     * and have position in range. On accept, the name is read before removal and the list is
     * handed back to the event being edited. The images adapter is then told that one row left,
     * and the name is queued once in imagesToDelete. For example, removing index 1 of [a, b, c]
     * leaves [a, c] and queues b.
     */
    public void confirmDeleteImage(MainActivity activity, List eventImages, int position ){
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        simpleDialogTxtMessage.setText(activity.getString(Strings.deleteImageConfirmation));

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        // getAttributes returns the window's live parameters, so setting windowAnimations here
        // takes effect without a setAttributes call. The transparent background lets the inflated
        // layout's own shape show instead of the default dialog frame.
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                simpleDialog.dismiss();
                // The name is read before removal because remove shifts every later item down one
                // index, and position would then point at the next image.
                String auxName = (String) eventImages.get(position);
                eventImages.remove(position);
                activity.dialogFragmentEventConfiguration.event.setImage(eventImages);
                activity.adapterEventImages.notifyItemRemoved(position);


                // The contains check keeps imagesToDelete free of duplicates when the same name is
                // removed more than once.
                if (!activity.dialogFragmentEventConfiguration.imagesToDelete.contains(auxName)) {
                    activity.dialogFragmentEventConfiguration.imagesToDelete.add(auxName);
                }
            }

        });

        // Every way the dialog closes, by button or by back, ends here, so the lock taken at the
        // start is released on each path.
        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /**
     * Lets the user pick a month, a year or both for the statistics screen. Passing -1 for month
     * or year hides that picker, and on accept that value is left untouched in the activity. month
     * is zero-based like Calendar.MONTH. Unlike the other dialogs, this one uses the framework
     * AlertDialog, does not lock orientation and is not added to openDialogs.
     */
    public void showMonthYearPicker(StatisticsActivity activity, int month, int year) {

        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(Layouts.monthYearPicker, null);
        final Button btnCancel = dialogView.findViewById(Ids.btnCancel);
        final Button btnAccept = dialogView.findViewById(Ids.btnAccept);
        final NumberPicker monthPicker = dialogView.findViewById(Ids.pickerMonthYearPickerMonth);
        final NumberPicker yearPicker = dialogView.findViewById(Ids.pickerMonthYearPickerYear);

        // With month -1 the calendar keeps the current month, which still seeds the hidden
        // picker's value.
        if (month == -1){
            monthPicker.setVisibility(View.GONE);
        }else {
            calendar.set(Calendar.MONTH, month);
        }

        if (year == -1){
            yearPicker.setVisibility(View.GONE);
        }else {
            calendar.set(Calendar.YEAR, year);
        }

        // Month Picker
        monthPicker.setMinValue(1);
        // The picker is one-based while Calendar months are zero-based, so the value is shifted up
        // by one here and back down on accept. Month 0 shows as picker value 1, which displays the
        // first name from getMonths.
        monthPicker.setMaxValue(12);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        DateFormatSymbols aux = new DateFormatSymbols();
        monthPicker.setDisplayedValues(aux.getMonths());

        // Year Picker
        int currentYear = calendar.get(Calendar.YEAR);
        // The year range is centred on the given year, or on the current year when year is -1. For
        // a value Y the picker spans Y-20 to Y+20, which gives 41 choices.
        yearPicker.setMinValue(currentYear - 20);
        yearPicker.setMaxValue(currentYear +20);
        yearPicker.setValue(currentYear);


        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog dialog = dialogBuilder.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // cancel also dismisses the dialog, and no values are written back.
            dialog.cancel();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pickers that were shown write back. The title and statistics are then
                // recomputed from the activity's values.
                if (month != -1){
                    activity.setMonth(monthPicker.getValue() - 1);
                }
                if (year != -1){
                    activity.setYear(yearPicker.getValue());
                }
                activity.updateTitle();
                activity.updateStatistics();
                Log.e("Dialogs", "month = " + month + " - year = " + year);
                dialog.dismiss();
            }
        });


        // Bind window to animate
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This is the only dialog that asks its window to resize for the soft keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }


        dialog.show();
    }

    /**
     * Confirms deleting note. On accept it closes this dialog and, when one is given, the note
     * editor fragment. It then asks loginPresenter to delete the note by id, passing the current
     * user's id with commas replaced by dots, the picked calendar and the selected date.
     * dialogFragmentAddNote may be null, in which case only this dialog closes.
     */
    public void showDeleteNoteDialog(MainActivity activity, AddOrEditNoteFragment dialogFragmentAddNote, Note note) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        simpleDialogTxtMessage.setText(activity.getString(Strings.deleteNoteConfirmation));

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            simpleDialog.dismiss();
            if (dialogFragmentAddNote != null) {
                dialogFragmentAddNote.dismiss();
            }
            MainActivity.loginPresenter.deleteNote(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, AppPrefs.selectedDate, note.getNoteId(), true);

            }

        });

        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /**
     * Shows one birthday entry and offers to delete it. eventString must hold a numeric date code,
     * the marker /#BIRTHDATE#/, the text, and optionally /#CONTACT#/ followed by contact data.
     * parseInt or substring throws if the code is not a number or the birthdate marker is absent.
     */
    public void showBirthdayDialog(final MainActivity activity, final String eventString, RecyclerView eventsRecyclerView) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        String titleAux = ClusterUtils.formatDateCode(Integer.parseInt(eventString.substring(0, eventString.indexOf("/#BIRTHDATE#/"))), activity)+"\n";
        // Example: for 123/#BIRTHDATE#/Party/#CONTACT#/x, the code 123 goes through formatDateCode
        // and becomes the first line. The text starts 13 characters past the marker index, the
        // marker's length, which gives Party/#CONTACT#/x. The contact cut below then leaves Party.
        String message = eventString.substring(eventString.indexOf("/#BIRTHDATE#/") + 13);
        if (message.contains("/#CONTACT#/")){
            // Drop the contact part
            message = message.substring(0, message.indexOf("/#CONTACT#/"));
        }
        titleAux+= message;
        simpleDialogTxtMessage.setText(titleAux);


        // Passing a string resource id relabels the accept button as a delete action.
        simpleDialogBtnAccept.setText(Strings.delete);

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when this exact string is no longer in the picked
                // calendar's list, for example after an earlier deletion. Nothing is then saved or
                // refreshed, but the dialog still closes.
                if (AppPrefs.pickedCalendar.getBirthdaysList().remove(eventString)){
                    // The static birthdayList is kept in step, and then the whole picked calendar
                    // is written back through loginPresenter under the sanitized user id.
                    MainActivity.birthdayList.remove(eventString);
                    MainActivity.loginPresenter.updateCalendar(AppPrefs.sanitizeKey(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);

                    // If there is a recyclerview for events also has to be refreshed
                    if (eventsRecyclerView != null && eventsRecyclerView.getAdapter() != null){
                        // The whole events list is redrawn, because the removed item's adapter
                        // position is not known here.
                        eventsRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // If there is an icon adapter visible, has to be refreshed
                    if (recyclerView2 != null && recyclerView != null && AppPrefs.currentFilter != null && AppPrefs.pickedCalendar != null){
                        // This goes through the shared AppPrefs.dialogHelper rather than this
                        // instance. It passes the current filter's icons and the picked calendar's
                        // recursive icon map.
                        AppPrefs.dialogHelper.refreshIcons(activity, recyclerView2, recyclerView, AppPrefs.currentFilter.getIcons(), AppPrefs.pickedCalendar.getRecursiveIconsMap());
                    }
                }

                simpleDialog.dismiss();
            }

        });

        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /*
     * Alert dialog for selected event on day fragment
     */
    public void showEventDialog(final MainActivity activity, final EventData event, final int pos) {

        // Set orientation based on device rotation
        activity.lockOrientation();

        // Offers open, repeat, reorder and delete actions for event, which sits at index pos of
        // the current filter's events on AppPrefs.selectedDate. Each action dismisses this dialog
        // before doing its own work.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Get the layout inflater
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.eventDialog, null);

        // Find dialog components
        final ImageView eventDialogBtnClose = dialogView.findViewById(Ids.eventDialogBtnClose);
        final TextView eventDialogTxtTitle = dialogView.findViewById(Ids.eventDialogTxtTitle);
        final TextView eventDialogTxtDate = dialogView.findViewById(Ids.eventDialogTxtDate);
        final CircleImageView eventDialogImgIcon = dialogView.findViewById(Ids.eventDialogImgIcon);


        final LinearLayout eventDialogBtnOpen = dialogView.findViewById(Ids.eventDialogBtnOpen);
        final LinearLayout eventDialogBtnDelete = dialogView.findViewById(Ids.eventDialogBtnDelete);
        final RadioButton eventDialogRdoAlreadyExists = dialogView.findViewById(Ids.eventDialogRdoAlreadyExists);
        final LinearLayout eventDialogBtnRepeat = dialogView.findViewById(Ids.eventDialogBtnRepeat);
        final LinearLayout eventDialogBtnReorder = dialogView.findViewById(Ids.eventDialogBtnReorder);

        // Reordering needs at least two events, so the button is hidden when there are zero or
        // one.
        if (AppPrefs.currentFilter.getEvents().size() < 2){
            eventDialogBtnReorder.setVisibility(View.GONE);
        }else {
            eventDialogBtnReorder.setVisibility(View.VISIBLE);
        }

        // Set dialog info
        if (event.getTitle() == null || event.getTitle().isEmpty()){
            // A null or empty title falls back to the short title, and the delete confirmation
            // below uses the same rule.
            eventDialogTxtTitle.setText(event.getShortTitle());
        }else {
            eventDialogTxtTitle.setText(event.getTitle());
        }
        eventDialogTxtDate.setText(ClusterUtils.formatDateCode(AppPrefs.selectedDate, activity));
        eventDialogImgIcon.setCircleBackgroundColor(event.getBackgroundColor());

        builder.setView(dialogView);

        final AlertDialog eventDialog = builder.create();

        // Bind window to animate
        Window window = eventDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        eventDialogBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();
            }

        });

        eventDialogBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();
            activity.showEventFragment(event);
            }

        });

        eventDialogBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // With the already-exists option checked, pos itself is passed to showAddEventDialog;
            // otherwise the next index, pos + 1, is passed.
            if (eventDialogRdoAlreadyExists.isChecked()){
                showAddEventDialog(activity, pos, AppPrefs.selectedDate , AppPrefs.currentFilter.getEvents());
            }else {
                showAddEventDialog(activity, pos + 1, AppPrefs.selectedDate, AppPrefs.currentFilter.getEvents());
            }

            }

        });

        eventDialogBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // Now the show dialog to confirm

            // Set orientation based on device rotation
            activity.lockOrientation();

            // The confirmation takes its own orientation lock and releases it in its own dismiss
            // listener, separate from the event dialog's. Unlike the other dialogs, it is not
            // added to openDialogs.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Find views
            @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
            final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
            final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
            final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

            // Set actual text to strings
            if (event.getTitle() == null || event.getTitle().isEmpty()){
                simpleDialogTxtMessage.setText(activity.getString(Strings.deleteEventConfirmation, event.getShortTitle()));
            }else {
                simpleDialogTxtMessage.setText(activity.getString(Strings.deleteEventConfirmation, event.getTitle()));
            }

            builder.setView(dialogView);

            final AlertDialog simpleDialog = builder.create();

            // Bind window to animate
            Window window = simpleDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = Styles.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Listeners
            simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                simpleDialog.dismiss();
                }

            });

            simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                simpleDialog.dismiss();
                // The event is deleted through loginPresenter with the current user's id after
                // replaceCommaWithDot, the picked calendar and the selected date.
                MainActivity.loginPresenter.deleteEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event, AppPrefs.selectedDate);
                }

            });

            simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.unlockOrientation(); // Restore orientation after dialog dismissal
                }
            });

            simpleDialog.show();

            }

        });

        eventDialogBtnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // Reordering works on the same event list, the current filter's events for the
            // selected date.
            showReorderEventsDialog(activity, AppPrefs.selectedDate, AppPrefs.currentFilter.getEvents());
            }

        });

        eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(eventDialog);
        eventDialog.show();
    }

    /**
     * Shows which alarm-related permissions or settings are missing, with one button per problem
     * that opens the matching system screen. Each problem button is visible only when its
     * ClusterUtils check reports the problem as the dialog is built.
     */
    public void showAlarmsProblemsDialog(final MainActivity activity) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Get the layout inflater
        @SuppressLint("InflateParams")  View dialogView = View.inflate(activity, Layouts.alarmsProblemsDialog, null);

        // Find dialog components
        final ImageView dialogBtnClose = dialogView.findViewById(Ids.eventDialogBtnClose);
        final Button dialogBtnNotifications = dialogView.findViewById(Ids.dialogBtnNotifications);
        final Button dialogBtnFullScreenIntents = dialogView.findViewById(Ids.dialogBtnFullScreenIntents);
        final Button dialogBtnScheduleAlarms = dialogView.findViewById(Ids.dialogBtnScheduleAlarms);
        final Button dialogBtnBattery = dialogView.findViewById(Ids.dialogBtnBattery);
        final Button dialogBtnSettings = dialogView.findViewById(Ids.dialogBtnSettings);
        final Button dialogBtnOK = dialogView.findViewById(Ids.btnAccept);

        // Storing the four problem buttons and the dialog on the activity gives activity code a
        // handle on them after this method returns. The visibility set below reflects only the
        // state at the moment the dialog opens.
        activity.alarmsProblemsDialogBtnNotifications = dialogBtnNotifications;
        activity.alarmsProblemsDialogBtnScheduleAlarms = dialogBtnScheduleAlarms;
        activity.alarmsProblemsDialogBtnBattery = dialogBtnBattery;
        activity.alarmsProblemsDialogBtnFullScreenIntents = dialogBtnFullScreenIntents;

        builder.setView(dialogView);

        final AlertDialog alarmsProblemsDialog = builder.create();

        // Bind window to animate
        Window window = alarmsProblemsDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        activity.alarmsProblemsAlertDialog = alarmsProblemsDialog;

        // Set initial visibility of alarm-related buttons based on current system state
        if(!ClusterUtils.canScheduleExactAlarms()){
            dialogBtnScheduleAlarms.setVisibility(View.VISIBLE);
        }else{
            dialogBtnScheduleAlarms.setVisibility(View.GONE);
        }
        if(ClusterUtils.isBatteryOptimizationEnabled(activity)){
            dialogBtnBattery.setVisibility(View.VISIBLE);
        }else{
            dialogBtnBattery.setVisibility(View.GONE);
        }
        if(!ClusterUtils.areNotificationsEnabled(activity)){
            dialogBtnNotifications.setVisibility(View.VISIBLE);
        }else{
            dialogBtnNotifications.setVisibility(View.GONE);
        }
        if(!ClusterUtils.canUseFullScreenIntents(activity)){
            dialogBtnFullScreenIntents.setVisibility(View.VISIBLE);
        }else{
            dialogBtnFullScreenIntents.setVisibility(View.GONE);
        }

        // Listeners
        dialogBtnNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If we are in Android Oreo (API 26+) creates a Notification channel for alarms
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later, the high-importance ALARMS channel is created with
                    // vibration and Do Not Disturb bypass, before the user is sent to notification
                    // settings.
                    NotificationChannel notificationChannel = new NotificationChannel("ALARMS", "ALARMS", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setBypassDnd(true);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setVibrationPattern(new long[]{1, 0, 1});
                    NotificationManagerCompat.from(activity).createNotificationChannel(notificationChannel);
                }

                // Open notification settings screen
                Intent intent = new Intent();
                // Both branches use the same action. On API 26 and later the package goes in the
                // standard EXTRA_APP_PACKAGE, while older versions get the app_package and app_uid
                // extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE,activity.getPackageName());
                } else {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                }
                activity.startActivity(intent);
            }
        });

        dialogBtnBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tell the user to set the battery to unrestricted
                Toast.makeText(activity, "Battery -> Unrestricted", Toast.LENGTH_LONG).show();

                // Open app details settings screen
                Intent intent = new Intent();
                // The package: URI points the app details screen at this app, and the toast above
                // names the setting to change there.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:"+activity.getPackageName()));
                activity.startActivity(intent);
            }
        });

        dialogBtnScheduleAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tell the user to allow "Alarms & reminders"
                Toast.makeText(activity, "Alarms & reminders -> Allow", Toast.LENGTH_LONG).show();

                // Open special exact alarm settings screen
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The exact-alarm screen is used from API 31 (S). Below that level, the app
                    // details screen is opened instead.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                } else{
                    // Fallback to app details settings
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }
        });

        dialogBtnFullScreenIntents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open full-screen intent permission setting screen
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                    // The full-screen intent screen is used only from API 34. On older versions,
                    // tapping this button does nothing.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }
        });

        dialogBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the alarm settings dialog through the shared AppPrefs.dialogHelper on top
                // of this dialog, which stays open.
                AppPrefs.dialogHelper.showAlarmSettingsDialog(activity);
            }
        });

        // OK and the close icon both just dismiss the dialog, which fires the orientation unlock
        // in the dismiss listener.
        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmsProblemsDialog.dismiss();
            }
        });

        dialogBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmsProblemsDialog.dismiss();
            }

        });

        alarmsProblemsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(alarmsProblemsDialog);
        alarmsProblemsDialog.show();
    }


}
