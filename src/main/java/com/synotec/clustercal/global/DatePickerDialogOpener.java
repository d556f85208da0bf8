/*
 * Opens a styled date-picker dialog for one calendar setting, identified by position, from inside
 * a parent alert dialog. Each click builds a fresh dialog, seeds the picker and its header from
 * the shared calendar, and wires three listeners that each hold this opener.
 * DatePickerChangeListener writes picker changes back into the calendar. DateConfirmListener reads
 * the calendar to save and close both dialogs, and DialogDismissListener closes only the picker.
 * The calendar is the only state they share, and it keeps the last picked date between openings.
 */
package com.synotec.clustercal.global;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;

import java.util.Calendar;

import resources.R;
import app.state.AppPrefs;

class DatePickerDialogOpener implements View.OnClickListener {
    final MainActivity activity;
    final Calendar calendar;
    final int position;
    final androidx.appcompat.app.AlertDialog parentDialog;
    final CheckBoxWithCheckedChangeControl checkBox;
    final DialogHelper dialogHelper;

    DatePickerDialogOpener(DialogHelper dialogHelper,
                           MainActivity activity,
                           Calendar calendar,
                           int position,
                           CheckBoxWithCheckedChangeControl checkBox,
                           androidx.appcompat.app.AlertDialog parentDialog) {
        this.dialogHelper = dialogHelper;
        this.activity = activity;
        this.calendar = calendar;
        this.position = position;
        this.checkBox = checkBox;
        this.parentDialog = parentDialog;
    }

    @Override
    public void onClick(View v) {
        final Dialog datePickerDlg = new Dialog(activity);
        datePickerDlg.setContentView(R.layout.calendar_picker_dialog);
        datePickerDlg.setTitle("");
        Window w = datePickerDlg.getWindow();
        // getWindow() can return null, so the animation style and transparent background are
        // applied only when a window exists.
        if (w != null) {
            w.getAttributes().windowAnimations = R.style.Widget_AppCompat_PopupWindow;
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final DatePicker date_picker = datePickerDlg.findViewById(R.id.date_picker);
        final TextView date_selection = datePickerDlg.findViewById(R.id.date_selection);
        final Button cancel_btn = datePickerDlg.findViewById(R.id.cancel_btn);
        final Button ok_btn = datePickerDlg.findViewById(R.id.ok_btn);
        final int dateCode = ClusterUtils.toDateCode(calendar);
        date_selection.setText(activity.getString(R.string.calendar_header_2, ClusterUtils.formatDateCode(dateCode, activity)));
        // The stored preference is a string; prefixing "0" keeps its numeric value, so "2" parses
        // as 2. The locale's first day of week is the fallback when nothing is stored.
        date_picker.setFirstDayOfWeek(Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_FIRST_DAY_OF_WEEK", String.valueOf(Calendar.getInstance().getFirstDayOfWeek()))));
        // Calendar.MONTH is zero-based like the picker's month, so it passes straight through.
        // Attaching the listener here lets every later change reach the calendar.
        date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePickerChangeListener(this, date_selection));
        cancel_btn.setOnClickListener(new DialogDismissListener(this, datePickerDlg));
        ok_btn.setOnClickListener(new DateConfirmListener(this, date_picker, datePickerDlg));
        datePickerDlg.show();
    }
}
