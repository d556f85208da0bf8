/*
 * Fetches Firebase Storage files by their address into local files and then runs a view update.
 * download creates the target folder and starts the fetch. On success it runs the caller's step,
 * which shows the image or enables the audio controls. On failure it only logs, so the views stay
 * as the caller left them.
 */
package controllers;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;
import com.synotec.clustercal.ApplicationClass;

import java.io.File;

/**
 * Downloads from Firebase Storage (by the file's address) into the given local file.
 */
public class DefaultActivityController implements ActivityController {

    @Override
    public void onCreate() {
        // The cache folder sits under the app's internal files directory; mkdirs does nothing if
        // it already exists.
        new File(ApplicationClass.getAppContext().getFilesDir(), ".temp").mkdirs();
    }

    private void download(String url, File file, Runnable done) {
        File folder = file.getParentFile();
        // A bare file name has no parent, so no folder is created.
        if (folder != null) folder.mkdirs();
        FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(file)
                .addOnSuccessListener(taskSnapshot -> done.run())
                .addOnFailureListener(e -> Log.w("ActivityController", "download failed: " + url, e));
    }

    @Override
    public void downloadImage(String url, File file, ImageView view, int placeholder) {
        download(url, file, () -> {
            // Picasso reads the image from the downloaded local file, not from the network.
            if (view != null) Picasso.get().load(file).placeholder(placeholder).into(view);
        });
    }

    @Override
    public void downloadAudio(String url, File file, ImageView speaker, View progress) {
        download(url, file, () -> {
            if (speaker != null) {
                speaker.setEnabled(true);
                speaker.setAlpha(1f);
            }
            if (progress != null) progress.setEnabled(true);
        });
    }
}
