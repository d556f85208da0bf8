package controllers;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Fetches an event's files into the local cache for a screen that has no presenter (the alarm
 * screen).
 */
public interface ActivityController {
    /** Readies the local cache folder (files/.temp) the downloads go to. */
    void onCreate();

    /** Downloads the image at url into file and shows it in view (none when view is null). */
    void downloadImage(String url, File file, ImageView view, int placeholder);

    /** Downloads the audio at url into file and enables the speaker and the progress view again. */
    void downloadAudio(String url, File file, ImageView speaker, View progress);
}
