/*
 * Builds the calendar settings screen and wires each entry to its behavior. onCreatePreferences
 * inflates the preference XML and builds the first-day-of-week list from the locale's weekday
 * names. It attaches listeners that keep summaries in step with stored values, and hands both
 * sound lists to the hosting Options activity. Choosing index 5 on a sound list starts a custom
 * audio pick, whose result returns through that activity; the static reset helpers put a list back
 * on index 1. Other entries recreate the activity on a language change, open web pages, show the
 * consent form or finish with result 8.
 */
package com.synotec.clustercal.options;

import app.state.LocaleHelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.ResourceIdsTertiary;
import app.resources2.StringIds;

import app.state.AppPrefs;

public class OptionsFragment extends PreferenceFragmentCompat {
    /**
     * The host activity, cast in onCreatePreferences. The listeners use it to set results and to
     * reach the shared sound preferences.
     */
    Options activity;
    Preference closeSessionPreference;
    Preference deleteAccountPreference;
    /**
     * Static, so it holds whichever locale the latest onCreatePreferences read.
     * updateFirstDaySummary uses it to match weekday names.
     */
    static Locale locale;

    /**
     * Does the same reset as resetSound but shows the audio-load-error toast. The activity uses it
     * when a picked file is missing or cannot be resolved.
     */
    public static void resetSoundWithErrorToast(ListPreference preference) {
        preference.setValueIndex(1);
        preference.setSummary(preference.getEntries()[1]);
        Toast.makeText(ApplicationClass.getAppContext(), ApplicationClass.getAppContext().getString(ResourceIdsPrimary.audioFileLoadError), Toast.LENGTH_SHORT).show();
    }

    /**
     * Resets with the default-restored toast, for a cancelled pick or a stored custom file that no
     * longer exists.
     */
    public static void resetSoundWithToast(ListPreference preference) {
        resetSound(preference, true);
    }

    /**
     * Index 1 is passed to setValueIndex and also read from getEntries(). Both calls must use the same index for the
     * reset to stay consistent.
     */
    public static void resetSound(ListPreference preference, boolean showMessage) {
        preference.setValueIndex(1);
        preference.setSummary(preference.getEntries()[1]);
        // The permission-denied path passes false because it has already shown its own toast.
        if (showMessage)
            Toast.makeText(ApplicationClass.getAppContext(), ApplicationClass.getAppContext().getString(ResourceIdsPrimary.defaultSoundRestored), Toast.LENGTH_SHORT).show();
    }

    /**
     * Attached only to the first-day-of-week list. It refreshes that list's summary, clears
     * AppPrefs.selectionCount and sets result 9 on the activity. Returning true lets the new value
     * be saved.
     */
    private final Preference.OnPreferenceChangeListener redrawListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            updateFirstDaySummary(preference, value);
            // With the count at 0, onCreatePreferences sets result 9 again whenever the screen is
            // rebuilt, for example after a language change recreates the activity, so the result
            // survives the rebuild.
            AppPrefs.selectionCount = 0;
            activity.setResult(9);
            Log.e("OptionsFragment", "setResult(Global.REDRAW_CALENDAR_FROM_SETTINGS_ACTIVITY_RESULT_CODE)");
            return true;
        }
    };

    /**
     * Finds the weekday whose Calendar constant equals the value and shows its localized long
     * name, first letter capitalized, as the summary. Example: value "2" with an English locale
     * matches Monday, because Calendar.MONDAY is 2. If nothing matches, the summary is left as it
     * was.
     */
    private void updateFirstDaySummary(Preference preference, Object value) {
        Log.e("OptionsFragment", "valor seleccionado como primer día de la semana = " + value.toString());
        // The leading "0" lets an empty value parse as 0 instead of throwing; "3" becomes "03",
        // which is 3. A result of 0 matches no weekday constant.
        int firstDayValue = Integer.parseInt("0" + value.toString());
        Map<String, Integer> result = Calendar.getInstance().getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        // getDisplayNames can return null. An empty map simply leaves the summary untouched.
        if (result == null) {
            result = new HashMap<>();
        }
        for (String key : result.keySet()) {
            Log.e("OptionsFragment", "mapa de días - key: " + key + " - " + value.toString());
            Integer v = result.get(key);
            int pos = (v != null ? v : 0);
            if (pos == firstDayValue) {
                String day = key.substring(0, 1).toUpperCase() + key.substring(1);
                preference.setSummary(day);
                break;
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The fragment must be hosted by Options; both this cast and the later writes to the
        // activity's fields depend on it.
        activity = (Options) getActivity();
        LocaleHelper.wrapContextWithSavedLanguage(activity);
        // Stored in the static field before any summary is built, because updateFirstDaySummary
        // reads it.
        locale = LocaleHelper.getAppLocale();

        Map<String, Integer> result = Calendar.getInstance().getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        if (result == null)
            result = new HashMap<>();
        // The findPreference calls below only find their entries after the XML has been added.
        addPreferencesFromResource(ResourceIdsTertiary.preferences);

        if (AppPrefs.selectionCount == 0) {
            activity.setResult(9);
        }

        ListPreference prefFirstDayOfWeek = findPreference("PREFERENCES_FIRST_DAY_OF_WEEK");
        // firstDayValues collects the display names, used as entries, and firstDayEntries the
        // Calendar constants as strings, used as entry values. Both start with one empty slot per
        // weekday so each day can be dropped into its position.
        List<CharSequence> firstDayValues = new ArrayList<>(), firstDayEntries = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            firstDayValues.add("");
            firstDayEntries.add("");
        }
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        for (String day : result.keySet()) {
            String dayValue = day;
            if (dayValue.length() > 1)
                dayValue = dayValue.substring(0, 1).toUpperCase() + dayValue.substring(1);
            Integer diff = result.get(day);
            // A day's position counts from the device's first day of week, wrapping below zero.
            // Example: with Monday (2) first, Sunday (1) gives -1, plus 7 is 6, so Sunday is last;
            // Monday gives 0.
            int d = (diff != null ? diff : 0) - firstDayOfWeek;
            if (d < 0)
                d += 7;
            // Swapping out the placeholder at d keeps both lists the same length and aligned index
            // by index.
            firstDayValues.remove(d);
            firstDayEntries.remove(d);
            firstDayValues.add(d, dayValue);
            firstDayEntries.add(d, String.valueOf(diff != null ? diff : 0));
        }
        CharSequence[] entries = firstDayValues.toArray(new CharSequence[]{});
        CharSequence[] values= firstDayEntries.toArray(new CharSequence[]{});
        prefFirstDayOfWeek.setEntries(entries);
        prefFirstDayOfWeek.setEntryValues(values);
        // When nothing is stored yet, position 0, the device's first weekday, becomes the value.
        if (prefFirstDayOfWeek.getValue() == null) {
            prefFirstDayOfWeek.setValueIndex(0);
        }
        prefFirstDayOfWeek.setOnPreferenceChangeListener(redrawListener);
        // Shows the summary at once, since the change listener only fires on later edits.
        // values[0] is the fallback when the key is not stored.
        updateFirstDaySummary(prefFirstDayOfWeek, PreferenceManager.getDefaultSharedPreferences(prefFirstDayOfWeek.getContext()).getString(prefFirstDayOfWeek.getKey(), values[0].toString()));

        ListPreference prefLanguage = findPreference("PREFERENCES_LANGUAGE");
        prefLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Writes the language before recreating, so the rebuilt activity reads the new
                // value. The presenter held by MainActivity is then told of the change.
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_LANGUAGE", newValue.toString()).apply();
                activity.recreate();
                MainActivity.loginPresenter.onLanguageChanged();
                return true;
            }
        });

        Preference privacyPolicy = findPreference("btnPrivacyPolicy");
        privacyPolicy.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/groupsPrivacyPolicy.html"));
            getActivity().startActivity(intent);
            return true;
        });

        Preference consentScreen = findPreference("btnConsentScreen");
        // The consent entry is shown only while AppPrefs.syncInProgress is set; otherwise it is
        // hidden and gets no click listener.
        if (AppPrefs.syncInProgress) {
            consentScreen.setVisible(true);
            consentScreen.setOnPreferenceClickListener(preference -> {
                if (getActivity() != null) {
                    // The form is shown only while the fragment still has an activity. A dismissal
                    // error is only logged.
                    UserMessagingPlatform.showPrivacyOptionsForm(
                            getActivity(),
                            new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    if (formError != null) {
                                        // Handle the error.
                                        Log.e("PreferenciasFragment", "formError: " + formError.getMessage());
                                    }
                                }
                            });
                }
                return true;
            });
        } else {
            consentScreen.setVisible(false);
        }

        deleteAccountPreference = findPreference("PREFERENCES_SCREEN_BUTTON_PREFERENCE_ID_ACCOUNT_DELETION");
        // Abre la página informativa sobre la eliminación de la cuenta.
        deleteAccountPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/groupsDeleteAccountInformation.html"));
                startActivity(browserIntent);
                // Returns false after starting the browser, reporting the click as not handled.
                return false;
            }
        });

        closeSessionPreference = findPreference("PREFERENCES_SCREEN_BUTTON_PREFERENCE_ID_CLOSE_SESSION");
        // Session close is enabled only when AppPrefs.reloadRequired is set.
        closeSessionPreference.setEnabled(AppPrefs.reloadRequired);
        // Muestra un diálogo de confirmación antes de cerrar la sesión.
        closeSessionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // Builds a confirmation dialog from an inflated layout. The window gets the dialog
                // animation and a transparent background in place of the default frame.
                AlertDialog.Builder diaBuilder = new  AlertDialog.Builder(activity);
                View promptsView = View.inflate(getActivity(), StringIds.confirmationDialog, null);
                Button accept = promptsView.findViewById(ResourceIds.acceptButton);
                Button cancel = promptsView.findViewById(ResourceIds.cancelButton);
                TextView title = promptsView.findViewById(ResourceIds.dialogTitle);
                title.setText(activity.getString(ResourceIdsPrimary.closeSessionConfirmation));

                diaBuilder.setView(promptsView);
                final AlertDialog dialog = diaBuilder.create();

                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming dismisses the dialog before finishing the activity with
                        // result 8, which only this path sets.
                        dialog.dismiss();
                        activity.setResult(8);
                        activity.finish();
                    }
                });

                dialog.show();
                return true;
            }
        });

        // These activity fields are how onActivityResult and onRequestPermissionsResult reach the
        // sound lists. They are set before any listener that reads them can run.
        activity.eventsSoundPreference = (ListPreference) findPreference("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE");
        activity.notesSoundPreference = (ListPreference) findPreference("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE");

        ArrayList<String> keys = new ArrayList<>();
        keys.add("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VOLUME_VALUE");
        keys.add("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE");
        keys.add("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VIBRATION_VALUE");
        keys.add("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_DURATION_VALUE");

        keys.add("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VOLUME_VALUE");
        keys.add("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE");
        keys.add("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VIBRATION_VALUE");
        keys.add("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_DURATION_VALUE");

        keys.add("PREFERENCES_DATE_FORMAT");
        keys.add("PREFERENCES_TIME_24H_AMPM");

        // Each key gets summaryListener, which is also called once by hand with the stored string,
        // or an empty one when unset, so summaries show on first display.
        for (String key : keys) {
            Preference pref = findPreference(key);
            pref.setOnPreferenceChangeListener(summaryListener);
            summaryListener.onPreferenceChange(pref, PreferenceManager.getDefaultSharedPreferences(pref.getContext()).getString(pref.getKey(), ""));
        }

        // Set after the loop, so on the two sound lists soundChangeListener replaces
        // summaryListener. summaryListener ran on them only once, for the initial summary.
        activity.eventsSoundPreference.setOnPreferenceChangeListener(soundChangeListener);
        activity.notesSoundPreference.setOnPreferenceChangeListener(soundChangeListener);
    }

    /**
     * Sets a list's summary to the entry that matches the new value. For the two sound lists at
     * index 5 it shows the stored custom file's name instead. When no path is stored, or the file
     * is gone, it resets the list to index 1 with a toast. Preferences that are not lists are
     * accepted with no summary change.
     */
    private final Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
        @Override public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                if (preference.getKey().equals(activity.eventsSoundPreference.getKey()) && prefIndex == 5) {
                    String path = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_PICKED_AUDIO_FILE", null);
                    if (path != null) {
                        File f = new File(path);
                        if (f.exists()) {
                            preference.setSummary(f.getName());
                        } else {
                            OptionsFragment.resetSoundWithToast(activity.eventsSoundPreference);
                        }
                    } else {
                        OptionsFragment.resetSoundWithToast(activity.eventsSoundPreference);
                    }
                } else if (preference.getKey().equals(activity.notesSoundPreference.getKey()) && prefIndex == 5) {
                    String path = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_PICKED_AUDIO_FILE", null);
                    if (path != null) {
                        File f = new File(path);
                        if (f.exists()) {
                            preference.setSummary(f.getName());
                        } else {
                            OptionsFragment.resetSoundWithToast(activity.notesSoundPreference);
                        }
                    } else {
                        OptionsFragment.resetSoundWithToast(activity.notesSoundPreference);
                    }
                } else {
                    // A value that matches no entry (index -1) clears the summary.
                    preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                }
            }
            return true;
        }
    };

    /**
     * Shows the chosen entry as the summary; index 5 starts a custom pick. Without storage read
     * permission it requests it with code 1 or 2, and the activity opens the picker once
     * permission is granted. With permission it opens the picker directly as code 3 or 4.
     * Returning true saves index 5 before any file is chosen; the activity resets it if the pick
     * fails or is cancelled.
     */
    private final Preference.OnPreferenceChangeListener soundChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                if (prefIndex == 5) {
                    Intent sintent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    if (listPreference.getKey().equals("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE")) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } else {
                            activity.startActivityForResult(sintent, 3);
                        }
                    } else if (listPreference.getKey().equals("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE")) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        } else {
                            activity.startActivityForResult(sintent, 4);
                        }
                    }
                }
            }

            return true;
        }
    };
}
