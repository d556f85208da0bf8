/*
 * Opens the Options screen with Robolectric, picks ListPreference entries through their list
 * dialog with choose, and checks what each pick changes: the stored value, the summary, the result
 * code, and how ClusterUtils formats times and dates. The language test instead checks the month
 * title of a MainActivity that is built after the pick.
 */
package com.synotec.clustercal.options;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import app.state.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Each test runs in a new Application; the app's settings cache must not keep the previous one's. */
    @Before
    public void newProcess() {
        AppPrefs.setDefaultPrefs(null);
    }

    @Test
    public void pickingTheFirstDayOfWeekStoresItAndAsksForARedraw() {
        Options options = open();
        OptionsFragment fragment = (OptionsFragment) options.getSupportFragmentManager().getFragments().get(0);
        ListPreference firstDay = fragment.findPreference("PREFERENCES_FIRST_DAY_OF_WEEK");
        choose(firstDay, "2");

        assertEquals("2", AppPrefs.getDefaultPrefs().getString("PREFERENCES_FIRST_DAY_OF_WEEK", null));
        assertEquals("Monday", firstDay.getSummary().toString());
        // The screen reports the change to its caller through its activity result, and 9 is the
        // code this test expects.
        assertEquals(9, shadowOf(options).getResultCode());
    }

    @Test
    public void theTimeFormatPickedIsTheOneTimesAreShownIn() {
        OptionsFragment fragment = (OptionsFragment) open().getSupportFragmentManager().getFragments().get(0);
        ListPreference timeFormat = fragment.findPreference("PREFERENCES_TIME_24H_AMPM");
        choose(timeFormat, "2");
        assertEquals("12 h (AM/PM)", timeFormat.getSummary().toString());
        // Formatting reads the stored choice on every call: with "2" (12 h), 14:30 becomes 2:30
        // PM, and after "1" is picked the same input comes back unchanged.
        assertEquals("2:30 PM", ClusterUtils.formatTime("14:30"));
        choose(timeFormat, "1");
        assertEquals("14:30", ClusterUtils.formatTime("14:30"));
    }

    @Test
    public void theDateFormatPickedIsTheOneDatesAreShownIn() {
        OptionsFragment fragment = (OptionsFragment) open().getSupportFragmentManager().getFragments().get(0);
        ListPreference dateFormat = fragment.findPreference("PREFERENCES_DATE_FORMAT");
        choose(dateFormat, "1");
        // Date code 20261118 reads as year 2026, month 11, day 18, and every expected string shows
        // December, so the month part counts from 0 as Calendar.MONTH does.
        assertEquals("12/18/2026", ClusterUtils.formatDateCode(20261118, fragment.getContext()));
        choose(dateFormat, "2");
        assertEquals("2026-12-18", ClusterUtils.formatDateCode(20261118, fragment.getContext()));
        choose(dateFormat, "0");
        assertEquals("18/12/2026", ClusterUtils.formatDateCode(20261118, fragment.getContext()));
    }

    @Test
    public void spanishPickedShowsTheMonthTitleInSpanishAfterARestart() {
        // A main screen is already running when the language changes; it is stopped before a new
        // MainActivity is built, so the title checked below comes from a fresh start.
        MainActivityHost main = MainActivityHost.start("language@example.com", true);
        ListPreference language = ((OptionsFragment) open().getSupportFragmentManager().getFragments().get(0)).findPreference("PREFERENCES_LANGUAGE");
        choose(language, "es-ES");
        assertEquals("Español", language.getSummary().toString());
        main.stop();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityHost.settle();
        Calendar today = Calendar.getInstance();
        Locale spanish = new Locale("es", "ES");
        assertEquals(today.getDisplayName(Calendar.MONTH, Calendar.LONG, spanish).toUpperCase(spanish) + " " + today.get(Calendar.YEAR),
                restarted.get().calendarFragmentView.binding.primaryButton.getText().toString());
        restarted.pause().stop().destroy();
    }

    private static Options open() {
        // setup runs create, start and resume; idling afterwards runs any work the screen posted
        // before the fragment is looked up.
        Options options = Robolectric.buildActivity(Options.class, new Intent(RuntimeEnvironment.getApplication(), Options.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return options;
    }

    /** Taps the preference and the entry holding value in the list dialog it opens. */
    private static void choose(ListPreference preference, String value) {
        // The looper is idled so the dialog is showing before getLatestDialog fetches it; the cast
        // fails if the latest dialog is not an AlertDialog.
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) dialog).getListView();
        // findIndexOfValue gives -1 for a value that is not among the entry values, and getView
        // would then fail on that position.
        int index = preference.findIndexOfValue(value);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        // The final idle lets the click close the dialog and store the choice before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
