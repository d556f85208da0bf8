/*
 * Restore-button handler that closes both the backup list dialog and the confirmation dialog, then
 * copies the chosen backup into the temp database file again. It then passes that file to the
 * login presenter to restore into the current user's account. A failed copy ends the click without
 * any restore.
 */
package app.backupfiles;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.state.AppPrefs;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.io.IOException;

class RestoreClickListener implements View.OnClickListener {
    final ShowDialogClickListener showListener;
    final AlertDialog dialog;

    RestoreClickListener(ShowDialogClickListener showListener, AlertDialog dialog) {
        this.showListener = showListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        showListener.adapter.dialog.dismiss();
        // Dismissing the confirmation dialog also runs its dismiss listener, which unlocks
        // orientation.
        dialog.dismiss();

        if (showListener.documentFile != null) {
            if (!ClusterUtils.copyUriToFile(showListener.documentFile.getUri(), showListener.temp)) return;
        } else {
            try {
                ClusterUtils.copyFile(showListener.file, showListener.temp);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        // Not reached if copying the backup file failed, so stale temp contents are not restored.
        MainActivity.loginPresenter.restoreAccountBackup(AppPrefs.getCurrentUser(), showListener.temp, showListener.adapter.activity);
    }
}
