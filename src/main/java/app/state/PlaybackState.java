/*
 * Plays one locally cached audio clip at a time through the MediaPlayer held by
 * AppPrefs.settingsStore, and keeps a play/pause icon and a progress or seek bar in step with it.
 * A play call prepares the clip asynchronously and resets the controls of the previously prepared
 * item. When preparation completes, it marks the clip playable and calls the matching toggle
 * method, which starts playback and polls the position every 50 ms, or pauses. The static fields
 * are shared by all callers, and the polling loop updates only the controls recorded last.
 * checkAudioExistence2 enables the controls when the cached copy exists and otherwise starts a
 * download through the current activity.
 */
package app.state;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.io.File;
import java.io.IOException;

import app.resources2.DrawableIds;

public class PlaybackState {
    private static volatile PlaybackState instance;
    /**
     * Slot 0 holds the icon and progress view of the item whose audio was prepared last.
     * prepareAudio resets the previous pair, and the polling loops stop as soon as their view is
     * no longer the one recorded.
     */
    private static ImageView[] lastIconViews = {null};
    private static View[] lastProgressViews = {null};
    /**
     * The code reaches this field only through AppPrefs.settingsStore, so that instance owns the
     * player all items share.
     */
    public MediaPlayer player;
    /**
     * This is empty from the start of preparation until onPrepared stores the path. The play
     * methods use it to skip preparing a clip that is already loaded.
     */
    public static String lastPlayedPath = "";
    /**
     * This is false while a clip is being prepared. Non-reset toggle calls do nothing until
     * onPrepared sets it.
     */
    public static boolean shouldAutoPlay;

    private PlaybackState() {
    }

    /**
     * When reset is true, the method only shows the play icon; prepareAudio uses this on the
     * previous item's controls. Otherwise it starts a paused player or pauses a playing one,
     * provided a clip has finished preparing.
     */
    public static void toggleProgressPlayback(Activity activity, ImageView iconView, ProgressBar progressView, boolean reset) {
        String lb = "MyMediaPlayer";

        if (AppPrefs.settingsStore.player == null) {
            AppPrefs.settingsStore.player = new MediaPlayer();
        }
        Log.w(lb, "MediaPlayer is playing = " + AppPrefs.settingsStore.player.isPlaying());

        if (reset) {
            Log.w(lb, "Stop old audio controllers");
            iconView.setImageResource(DrawableIds.ic_play);

        } else {
            if (PlaybackState.shouldAutoPlay){
                if (!AppPrefs.settingsStore.player.isPlaying()) {
                    progressView.setEnabled(true);

                    AppPrefs.settingsStore.player.start();
                    iconView.setImageResource(DrawableIds.ic_pause);
                    // Because the maximum is the duration in milliseconds, the current position
                    // can be used directly as progress. A 3000 ms clip gives a maximum of 3000 and
                    // about 60 polling ticks.
                    progressView.setMax(AppPrefs.settingsStore.player.getDuration());

                    // new Handler() binds to the calling thread's looper, so the calling thread
                    // must have one. The first tick runs through runOnUiThread and later ticks are
                    // posted to this handler every 50 ms. The loop ends when playback pauses or
                    // completes, or when other controls are recorded.
                    Handler handler = new Handler();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppPrefs.settingsStore.player.isPlaying()) {
                                if (lastProgressViews[0] == progressView) {
                                    int newProgress = AppPrefs.settingsStore.player.getCurrentPosition();
                                    progressView.setProgress(newProgress);
                                    handler.postDelayed(this, 50);
                                }
                            }
                        }
                    });

                } else {
                    // Pausing keeps the position. The next toggle calls start again and begins a
                    // fresh polling loop.
                    AppPrefs.settingsStore.player.pause();
                    iconView.setImageResource(DrawableIds.ic_play);
                }
            }

        }
    }

    /**
     * This behaves like toggleProgressPlayback, with two additions. A reset also removes the seek
     * listener, so an old bar can no longer move the shared player. A non-reset call installs a
     * listener that seeks on user drags.
     */
    public static void toggleSeekPlayback(Activity activity, ImageView iconView, SeekBar progressView, boolean reset) {
        String lb = "MyMediaPlayer";

        // If settingsStore is missing, it is filled with the singleton before the player is read.
        if (AppPrefs.settingsStore == null) {
            AppPrefs.settingsStore = PlaybackState.getInstance();
        }
        Log.w(lb, "MediaPlayer is playing = " + AppPrefs.settingsStore.player.isPlaying());

        if (reset) {
            Log.w(lb, "Stop old audio controllers");
            progressView.setOnSeekBarChangeListener(null);
            iconView.setImageResource(DrawableIds.ic_play);

        } else {
            if (PlaybackState.shouldAutoPlay){
                if (!AppPrefs.settingsStore.player.isPlaying()) {
                    progressView.setEnabled(true);

                    AppPrefs.settingsStore.player.start();
                    iconView.setImageResource(DrawableIds.ic_pause);
                    progressView.setMax(AppPrefs.settingsStore.player.getDuration());

                    Handler handler = new Handler();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppPrefs.settingsStore.player.isPlaying()) {
                                if (lastProgressViews[0] == progressView) {
                                    int newProgress = AppPrefs.settingsStore.player.getCurrentPosition();
                                    progressView.setProgress(newProgress);
                                    handler.postDelayed(this, 50);
                                }
                            }
                        }
                    });

                } else {
                    AppPrefs.settingsStore.player.pause();
                    iconView.setImageResource(DrawableIds.ic_play);
                }
            }

            // The listener is installed on every non-reset call, even before preparation finishes.
            progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek. The polling loop's own setProgress calls report
                    // fromUser as false, so they do not cause seeks.
                    if (fromUser) {
                        AppPrefs.settingsStore.player
                                .seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even with
     * concurrent first calls.
     */
    public static PlaybackState getInstance() {
        if (instance == null) {
            synchronized (PlaybackState.class) {
                if (instance == null) {
                    instance = new PlaybackState();
                }
            }
        }
        return instance;
    }

    public static void playEventAudioWithProgress(Activity activity, String audioFilePath, ImageView imageView, ProgressBar progressBar){
        String lb = "MyMediaPlayer";
        Log.w(lb, "startEventAudio() called");

        // lastPlayedPath is cleared in prepareAudio and set only in onPrepared. A repeat call for
        // the same path before preparation finishes therefore prepares it again. Once it is
        // prepared, the call is skipped.
        if (audioFilePath != null && !PlaybackState.lastPlayedPath.equals(audioFilePath)) {
            prepareAudio(activity, audioFilePath, imageView, progressBar);

            // This replaces any earlier prepared listener on the shared player, so only the latest
            // request reacts when preparation ends.
            AppPrefs.settingsStore.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    shouldAutoPlay = true;
                    imageView.setEnabled(true);
                    imageView.setAlpha(1f);

                    progressBar.setEnabled(true);
                    lastPlayedPath = audioFilePath;
                    Log.w(lb, "startEventAudio: Play on first Click");
                    // Playback starts where the bar currently shows. A bar left at 1200 resumes at
                    // 1.2 s, and a fresh bar at 0 starts from the beginning.
                    AppPrefs.settingsStore.player.seekTo(progressBar.getProgress());
                    // shouldAutoPlay was just set and the player is not yet playing, so this
                    // toggle starts playback and the polling loop.
                    PlaybackState.toggleProgressPlayback(activity, imageView, progressBar, false);
                }
            });

        }
    }

    public static void playEventAudioWithSeekBar(Activity activity, String audioFilePath, ImageView imageView, SeekBar progressBar){
        String lb = "MyMediaPlayer";
        Log.w(lb, "startEventAudio() called");

        if (audioFilePath != null && !PlaybackState.lastPlayedPath.equals(audioFilePath)) {
            prepareAudio(activity, audioFilePath, imageView, progressBar);

            // The same flow applies as in playEventAudioWithProgress, except that the seek-bar
            // toggle is called at the end.
            AppPrefs.settingsStore.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    shouldAutoPlay = true;
                    imageView.setEnabled(true);
                    imageView.setAlpha(1f);

                    progressBar.setEnabled(true);
                    lastPlayedPath = audioFilePath;
                    Log.w(lb, "startEventAudio: Play on first Click");
                    AppPrefs.settingsStore.player.seekTo(progressBar.getProgress());
                    PlaybackState.toggleSeekPlayback(activity, imageView, progressBar,false);
                }
            });

        }
    }

    /**
     * Accepts any View as the progress control so both play methods can share it. The previous
     * controls are reset according to whether they are a SeekBar or a ProgressBar.
     */
    private static void prepareAudio(Activity activity, String audioFilePath, ImageView imageView, View progressBar){
        String lb = "MyMediaPlayer";

        try {
            // Reset the controls of the previously played audio, if they belong to another item
            if (lastIconViews[0] != null && lastIconViews[0] != imageView) {
                if (lastProgressViews[0] != null && lastProgressViews[0] != progressBar) {
                    if (lastProgressViews[0] instanceof SeekBar) {
                        toggleSeekPlayback(activity, lastIconViews[0], (SeekBar) lastProgressViews[0], true);
                    }else if (lastProgressViews[0] instanceof ProgressBar) {
                        toggleProgressPlayback(activity, lastIconViews[0], (ProgressBar) lastProgressViews[0], true);
                    }
                }
            }
            lastIconViews[0] = imageView;
            lastProgressViews[0] = progressBar;
            Log.w(lb, "startEventAudio: audioFilePath != null && !Global.lastDataSourcePlayed.equals(audioFilePath)");

            shouldAutoPlay = false;
            lastPlayedPath = "";
            File source = new File(audioFilePath);
            String filename = source.getName();
            // The data source is not the given path. It is a file with the same name under the
            // app's files directory in .temp, the same place checkAudioExistence2 checks and
            // downloads to.
            File file = new File(activity.getFilesDir().getAbsolutePath() + "/.temp", filename);
            String tempPath = file.getAbsolutePath();

            if(AppPrefs.settingsStore.player == null) {
                AppPrefs.settingsStore.player = new MediaPlayer();
            }
            // reset returns the shared player to its idle state, which setDataSource requires
            // whatever the player was doing before.
            AppPrefs.settingsStore.player.reset();
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            AppPrefs.settingsStore.player.setAudioAttributes(attrBuilder.build());

            AppPrefs.settingsStore.player.setDataSource(tempPath);
            // prepareAsync returns at once. The prepared listener set by the caller fires later.
            AppPrefs.settingsStore.player.prepareAsync();

            // On completion, only the icon is restored. The bar keeps its last position, and the
            // polling loop stops because the player is no longer playing.
            AppPrefs.settingsStore.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    imageView.setImageResource(DrawableIds.ic_play);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the same .temp location that prepareAudio reads from. A null or empty url, or a
     * missing file, leaves the controls disabled and dimmed to half alpha.
     */
    public void checkAudioExistence2(Activity activity, String url, ImageView speaker, View progressBar) {

        Log.w("MyMediaPlayer", "checkAudioExistence() called");
        String name;
        if (url != null && !url.isEmpty()) {
            // Build Event Audio URL for source and temp file
            File source = new File(url);
            name = source.getName();
            File file = new File(activity.getFilesDir().getAbsolutePath() + "/.temp", name);

            // Check if file is temporary locally stored
            if (file.exists()) {
                speaker.setEnabled(true);
                speaker.setAlpha(1f);
                progressBar.setEnabled(true);
            } else {
                speaker.setEnabled(false);
                speaker.setAlpha(.5f);
                progressBar.setEnabled(false);
                // Only these two activity types trigger a download. Other activities just see the
                // controls disabled.
                if (activity instanceof MainActivity) {
                    MainActivity.loginPresenter.downloadAudio(url, file, speaker, progressBar);

                } else if (activity instanceof AlarmReceiverActivity) {
                    AlarmReceiverActivity.controller.downloadAudio(url, file, speaker, progressBar);
                }
            }
        } else {
            speaker.setEnabled(false);
            speaker.setAlpha(.5f);
            progressBar.setEnabled(false);
        }
    }

}
