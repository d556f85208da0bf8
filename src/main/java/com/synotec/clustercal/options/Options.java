/*
 * Hosts the settings screen and finishes the custom-sound flow that OptionsFragment starts. When a
 * sound list is set to its custom choice, the fragment either asks for storage read permission
 * with request code 1 (events) or 2 (notes), or opens the audio picker directly as code 3 or 4.
 * onRequestPermissionsResult turns a grant into the same picker launch. onActivityResult resolves
 * the picked item to a file path, stores it in the default preferences and shows the file name as
 * the summary. Both sound preference fields are written by the fragment, so these callbacks depend
 * on its onCreatePreferences having run first.
 */
package com.synotec.clustercal.options;

import android.Manifest;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;

import java.io.File;

import app.resources2.ResourceIdsPrimary;

import app.binding.ProfileHeaderBinding;

import app.state.AppPrefs;

public class Options extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Set by OptionsFragment.onCreatePreferences. Read here to show the picked events sound, or to
     * reset it after a pick, cancel or denial.
     */
    ListPreference eventsSoundPreference = null;
    ListPreference notesSoundPreference = null;

    public ProfileHeaderBinding binding;
    View rootView;

    /**
     * Resolves a content URI to a file-system path by querying only the MediaStore DATA column and
     * reading it from the first row. loadInBackground runs the query on the calling thread. The
     * cursor is closed in finally, whether the read succeeds or throws.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            String result = cursor.getString(column_index);
            return result;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 is the events picker, launched by the fragment or by onRequestPermissionsResult.
        // Code 4 below is the notes picker, handled the same way with its own key and preference.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri path = data.getData();
                    String realPath = getRealPathFromUri(this, path);
                    // A failure anywhere from a missing URI to an unresolvable path lands in the
                    // catch, which restores the default sound with the load-error toast.
                    File f = new File(realPath);
                    Toast.makeText(this, f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    Log.e("OptionsActivity", f.getAbsolutePath());

                    // Only a path that exists on disk is saved. summaryListener reads this stored
                    // absolute path back when the custom choice is shown again.
                    if (f.exists()) {
                        SharedPreferences.Editor preferences = AppPrefs.getDefaultPrefs().edit();
                        preferences.putString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_PICKED_AUDIO_FILE", f.getAbsolutePath());
                        preferences.apply();
                        eventsSoundPreference.setSummary(f.getName());
                    } else {
                        OptionsFragment.resetSoundWithErrorToast(eventsSoundPreference);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OptionsFragment.resetSoundWithErrorToast(eventsSoundPreference);
                }
            } else {
                // A cancelled pick puts the list back on entry 1 with the default-restored toast,
                // so it does not stay on the custom choice with no file picked.
                OptionsFragment.resetSoundWithToast(eventsSoundPreference);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri path = data.getData();
                    String realPath = getRealPathFromUri(this, path);
                    File f = new File(realPath);
                    Toast.makeText(this, f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    Log.e("OptionsActivity", f.getAbsolutePath());

                    if (f.exists()) {
                        SharedPreferences.Editor preferences = AppPrefs.getDefaultPrefs().edit();
                        preferences.putString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_PICKED_AUDIO_FILE", f.getAbsolutePath());
                        preferences.apply();
                        notesSoundPreference.setSummary(f.getName());
                    } else {
                        OptionsFragment.resetSoundWithErrorToast(notesSoundPreference);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OptionsFragment.resetSoundWithErrorToast(notesSoundPreference);
                }
            } else {
                OptionsFragment.resetSoundWithToast(notesSoundPreference);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The auto-rotation flag selects sensor orientation; otherwise the screen is locked to
        // portrait.
        if (AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = ProfileHeaderBinding.inflate(getLayoutInflater());

        rootView = binding.getRoot();
        setContentView(rootView);

        // The header's action button just closes the screen, returning whatever result code the
        // fragment last set.
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes 1 and 2 come from soundChangeListener. A grant opens the audio picker as
        // code 3 for events or 4 for notes, so onActivityResult handles both launch paths alike.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Intent sintent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    if (requestCode == 1)
                        startActivityForResult(sintent, 3);
                    else if (requestCode == 2)
                        startActivityForResult(sintent, 4);
                }
            } else {
                // A denial shows a long toast and resets the matching sound list to entry 1
                // without the default-restored message.
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getString(ResourceIdsPrimary.storagePermissionDenied), Toast.LENGTH_LONG).show();
                    if (requestCode == 1) {
                        OptionsFragment.resetSound(eventsSoundPreference, false);
                    } else if (requestCode == 2) {
                        OptionsFragment.resetSound(notesSoundPreference, false);
                    }
                }
            }
        }
    }
}
