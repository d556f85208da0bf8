/*
 * Copies each date change in the picker into the opener's shared calendar, which
 * DateConfirmListener later checks, and rewrites the header with that date formatted from its date
 * code.
 */
package com.synotec.clustercal.global;

import android.widget.DatePicker;
import android.widget.TextView;

import resources.R;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener {
    final TextView dateText;
    final DatePickerDialogOpener opener;

    DatePickerChangeListener(DatePickerDialogOpener datePickerDialogOpener, TextView dateText) {
        this.opener = datePickerDialogOpener;
        this.dateText = dateText;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Writing into the opener's own Calendar object keeps the chosen date for the next time
        // this opener shows the picker.
        opener.calendar.set(year, monthOfYear, dayOfMonth);
        final int dateCode = ClusterUtils.toDateCode(opener.calendar);
        dateText.setText(opener.activity.getString(R.string.calendar_header_2,
                ClusterUtils.formatDateCode(dateCode, opener.activity)));
    }
}
