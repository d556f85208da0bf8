/*
 * Confirms the date chosen in the picker dialog that DatePickerDialogOpener opens. It goes ahead
 * only when today's date code is at most that of the opener's calendar, which
 * DatePickerChangeListener keeps in step with the picker. On success it saves the picker's date
 * for the opener's position, unchecks and relabels the checkbox, and closes both dialogs;
 * otherwise it shows a toast and leaves both dialogs open.
 */
package com.synotec.clustercal.global;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import resources.R;
import app.state.AppPrefs;

class DateConfirmListener implements View.OnClickListener {
    final DatePicker date_picker;
    final Dialog dialog;
    final DatePickerDialogOpener opener;

    DateConfirmListener(DatePickerDialogOpener datePickerDialogOpener, DatePicker date_picker, Dialog dialog) {
        this.opener = datePickerDialogOpener;
        this.date_picker = date_picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (ClusterUtils.toDateCode(Calendar.getInstance()) <= ClusterUtils.toDateCode(opener.calendar)) {
            // Packs the picker fields as year*10000 + month*100 + day, using the picker's
            // zero-based month, so month index 3 and day 9 add 309 to the year term.
            String selected = String.valueOf(date_picker.getYear() * 10000 + date_picker.getMonth() * 100 + date_picker.getDayOfMonth());
            opener.dialogHelper.saveCalendarSetting(opener.activity, opener.position, selected);
            opener.checkBox.setCheckedSilently(false, false);
            ClusterUtils.updateCheckBoxText(opener.activity, opener.checkBox, opener.position, AppPrefs.pickedCalendar);
            dialog.dismiss();
            opener.parentDialog.dismiss();
        } else {
            opener.activity.showToast(opener.activity.getString(R.string.the_selected_date_cannot_be_greater_than_the_current_date));
        }
    }
}
