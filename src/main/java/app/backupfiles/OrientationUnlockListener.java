/*
 * Dismiss listener for the restore dialog that unlocks the main activity's orientation, reached
 * through the adapter; it runs on every dismissal.
 */
package app.backupfiles;

import android.content.DialogInterface;

class OrientationUnlockListener implements DialogInterface.OnDismissListener {
    final ShowDialogClickListener showListener;

    OrientationUnlockListener(ShowDialogClickListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showListener.adapter.activity.unlockOrientation();
    }
}
