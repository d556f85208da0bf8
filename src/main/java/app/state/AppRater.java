/*
 * Shows a rate-the-app dialog once usage passes a threshold. maybeShowRatePrompt counts its calls
 * and records the first call time in the "apprater" SharedPreferences file. From the tenth call
 * on, once eight days have passed since the first, it opens the dialog, unless the opt-out flag is
 * set. showRatePrompt wires three actions: rate opens the store listing, later only closes the
 * dialog, and never stores the opt-out flag through the editor it was handed.
 */
package app.state;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Calendar;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

public abstract class AppRater {

    private final static String appName = ApplicationClass.getAppContext().getResources().getString(ResourceIdsPrimary.appName);

    public static void maybeShowRatePrompt(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Opting out returns before counting, so the launch counter stops growing.
        if (prefs.getBoolean("dontshowagain", false)) { return; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so this call records its own time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least 8 days before opening
        if (launch_count >= 10) {
            // 8 * 24 * 60 * 60 * 1000 is 691,200,000 ms, which fits in an int, so the product does
            // not overflow before being added to the long. Example: a tenth call on day three
            // shows nothing, but counting continues, and the first call after day eight shows the
            // dialog.
            if (System.currentTimeMillis() >= date_firstLaunch + (8 * 24 * 60 * 60 * 1000)) {
                // If the user used the app today I not ask to rate
                if (prefs.getInt("dateCode_last_launch", 0) != ClusterUtils.toDateCode(Calendar.getInstance())) { showRatePrompt(activity, editor); }
            }
        }

        // Showing the dialog does not block, so this apply saves the counter at once; the never
        // button commits its flag later through this same editor.
        editor.apply();
    }

    public static void showRatePrompt(final Activity activity, final SharedPreferences.Editor editor) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(StringIds.appRaterDialog, null);
        builder.setView(v);
        dialog = builder.show();

        // Find views
        LinearLayout linearLayout = v.findViewById(ResourceIds.rateLayout);
        Button noBtn = v.findViewById(ResourceIds.laterButton);
        Button rateBtn = v.findViewById(ResourceIds.rateButton);
        Button neverBtn = v.findViewById(ResourceIds.neverButton);
        String appName_2 = activity.getResources().getString(ResourceIdsPrimary.appName);
        rateBtn.setText(activity.getResources().getString(ResourceIdsPrimary.rateApp, appName_2));

        View.OnClickListener listener_1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles the market: link, the exception is ignored and the
                // dialog still closes.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.synotec.clustercal"));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                dialog.dismiss();
            }
        };
        // A tap anywhere on the rate layout does the same as the rate button.
        linearLayout.setOnClickListener(listener_1);
        rateBtn.setOnClickListener(listener_1);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        neverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null editor, never behaves like later and stores nothing; commit writes
                // synchronously.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog keeps the keyboard hidden, matching the mode the activity was set to
            // before showing it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
