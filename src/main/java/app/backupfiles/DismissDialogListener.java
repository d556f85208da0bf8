/*
 * Cancel-button handler for the restore confirmation dialog; it only dismisses that dialog, which
 * in turn runs the dialog's dismiss listener.
 */
package app.backupfiles;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissDialogListener implements View.OnClickListener {
    final ShowDialogClickListener showListener;
    final AlertDialog dialog;

    DismissDialogListener(ShowDialogClickListener showListener, AlertDialog dialog) {
        this.showListener = showListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
