/*
 * Row click handler that builds and shows the restore confirmation dialog for one backup. It holds
 * the row's calendar name, its source (a DocumentFile or a File) and the shared temp file, and the
 * dialog's button listeners read these back through it. The dialog uses a custom layout with a
 * transparent background and a window animation. It is added to the app's list of open dialogs
 * before it is shown, and it unlocks orientation when dismissed.
 */
package app.backupfiles;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;

import java.io.File;

class ShowDialogClickListener implements View.OnClickListener {
    final BackupFilesAdapter adapter;
    final String calendarName;
    final DocumentFile documentFile;
    /**
     * file is null whenever documentFile is set, because bindItem fills only one of them;
     * RestoreClickListener checks documentFile first.
     */
    final File temp, file;

    ShowDialogClickListener(BackupFilesAdapter adapter, String calendarName,
                            DocumentFile documentFile, File temp, File file) {
        this.adapter = adapter;
        this.calendarName = calendarName;
        this.documentFile = documentFile;
        this.temp = temp;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        View view = View.inflate(adapter.activity, StringIds.layoutRestoreDialog, null);
        Button btnRestore = view.findViewById(ResourceIds.restoreButton);
        Button btnCancel = view.findViewById(ResourceIds.cancelButton);
        TextView dialogText = view.findViewById(ResourceIds.dialogMessage);
        // The calendar name fills the message's format argument.
        String message = adapter.activity.getString(ResourceIdsPrimary.restoreBackupMessage, calendarName); // msg restore dialog
        dialogText.setText(message);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wLP = window.getAttributes();
            wLP.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both button listeners receive this listener, which gives them the source file, temp and
        // the adapter.
        btnCancel.setOnClickListener(new DismissDialogListener(this, dialog));
        btnRestore.setOnClickListener(new RestoreClickListener(this, dialog));
        dialog.setOnDismissListener(new OrientationUnlockListener(this));
        AppPrefs.appConfig.openDialogs.add(dialog);
        dialog.show();
    }
}
