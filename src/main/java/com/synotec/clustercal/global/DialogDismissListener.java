/*
 * Closes only the picker dialog on cancel. The parent dialog stays open, and any date the change
 * listener already wrote into the opener's calendar is kept.
 */
package com.synotec.clustercal.global;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final DatePickerDialogOpener opener;

    DialogDismissListener(DatePickerDialogOpener datePickerDialogOpener, Dialog dialog) {
        this.opener = datePickerDialogOpener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
