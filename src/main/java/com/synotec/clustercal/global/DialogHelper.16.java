/*
 * Builds and shows the app's custom modal dialogs on a MainActivity: editing extra time, early
 * exit or extraordinary income for a day's event, choosing an icon, prompting login, offering
 * per-calendar actions and listing filtered events. Each method follows the same sequence: lock
 * the activity's orientation, inflate a layout, fill and wire its views, create the AlertDialog
 * with a transparent window and custom animation, add it to openDialogs, and show it. The dismiss
 * listener unlocks orientation, so every closing path has to go through dismiss. The editing
 * dialogs work on a SalaryTimeSettings copy and send it through MainActivity.loginPresenter only
 * on accept, and only if its JSON differs from AppPrefs.lastQuery.
 */
package com.synotec.clustercal.global;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.birthday.BirthdayAdapter;
import app.icons.IconAdapter;
import app.icons.IconChooserAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.SalaryTimeSettings;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import app.state.CurrencySymbols;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DialogHelper {

    private final String tag;


    /**
     * Every dialog these methods show is appended here just before show(); none of the methods
     * here removes an entry, even on dismiss.
     */
    public Vector openDialogs;
    public RecyclerView recyclerView2;
    /**
     * Handed unchanged to IconChooserAdapter when the icon picker is built; nothing else here
     * reads it.
     */
    public RecurrenceRule userModel;
    /**
     * Edits either extra time (isExtraTime true) or early exit (false) for the event extra data
     * stored under calendarKey in dateData. The same layout, spinner and hour/minute controls
     * serve both modes, and isExtraTime picks which pair of SalaryTimeSettings fields every
     * handler reads and writes. Changes stay in a local settings object until Accept.
     */
    public void showExtraTimeDialog(MainActivity activity, DateData dateData, String calendarKey,boolean isExtraTime) {

        activity.lockOrientation();

        // Serialising the stored entry and parsing it back gives a new SalaryTimeSettings, so the
        // button and text handlers below mutate that object and not the one held in dateData.
        String contentDataString = ClusterUtils.gson.toJson(dateData.getEventExtraData().get(calendarKey));

        Log.w("Dialogs","Dialog extra time/early exit - DateContentData = " + contentDataString);
        SalaryTimeSettings settings = ClusterUtils.gson.fromJson(contentDataString, SalaryTimeSettings.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // One layout serves both modes; only the title, field values, spinner entries and
        // descriptions change with isExtraTime.
        View layout = View.inflate(activity, StringIds.extraTimeLayout, null);

        Spinner formatSpinner = layout.findViewById(ResourceIds.salaryOptionSpinner);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);
        Button cancelButton = layout.findViewById(ResourceIds.cancelButton);

        TextView timeTitleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView extratimeSubtitle = layout.findViewById(ResourceIds.dialogText);

        Button hourMinusButton = layout.findViewById(ResourceIds.hoursMinusButton);
        EditText timeHourEditText = layout.findViewById(ResourceIds.hoursEditText);
        Button hourPlusButton = layout.findViewById(ResourceIds.hoursPlusButton);
        Button minuteMinusButton = layout.findViewById(ResourceIds.minutesMinusButton);
        EditText minuteHourEditText = layout.findViewById(ResourceIds.minutesEditText);
        Button minutePlusButton = layout.findViewById(ResourceIds.minutesPlusButton);

        // Seed the title and the two number fields from whichever pair of fields this dialog
        // edits; the text watchers are attached later, so this initial text does not pass through
        // them.
        if(isExtraTime){
            timeTitleTextView.setText(activity.getString(ResourceIdsPrimary.extraTimeTitle));
            timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
            minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
        } else {
            timeTitleTextView.setText(activity.getString(ResourceIdsPrimary.earlyExitTitle));
            timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
            minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
        }

        // Order matters: position 0 is always the choice that counts toward salary and position 1
        // the choice that does not, and the listeners below map position 0 to true.
        ArrayList<String> formatList = new ArrayList<>();

        if(isExtraTime){
            formatList.add(activity.getString(ResourceIdsPrimary.extraTimeAddToSalary));
            formatList.add(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalary));
        } else {
            formatList.add(activity.getString(ResourceIdsPrimary.earlyExitDiscountFromSalary));
            formatList.add(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountFromSalary));
        }

        // A plain dropdown adapter over the two strings, so spinner positions equal formatList
        // indices.
        formatSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, formatList));

        // Pre-select the entry matching the stored flag by looking up the same string that was
        // added to formatList, which gives index 0 for true and 1 for false.
        if(isExtraTime){
            if(settings.isExtraTimeAddToSalary()){
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.extraTimeAddToSalary)));
            } else {
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalary)));
            }
        } else {
            if(settings.isEarlyExitDiscountFromSalary()){
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.earlyExitDiscountFromSalary)));
            } else {
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountFromSalary)));
            }
        }

        // The subtitle text is set only inside these listeners, so the description for the initial
        // selection also comes from the spinner's selection callback; each callback writes the
        // flag back into settings as well.
        if(isExtraTime){
            formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position == 0){
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.extraTimeAddToSalaryDescription));
                        settings.setExtraTimeAddToSalary(true);
                    } else {
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalaryDescription));
                        settings.setExtraTimeAddToSalary(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position == 0){
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.earlyExitDiscountDescription));
                        settings.setEarlyExitDiscountFromSalary(true);
                    } else {
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountDescription));
                        settings.setEarlyExitDiscountFromSalary(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }



        // Hours never go below zero: at 0 a press leaves the value at 0 and just redisplays it.
        hourMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraHours() > 0)
                        settings.setExtraHours(settings.getExtraHours() - 1);

                    timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
                } else {
                    if(settings.getEarlyExitHours() > 0)
                        settings.setEarlyExitHours(settings.getEarlyExitHours() - 1);

                    timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
                }
            }
        });

        // Hours have no upper limit here; each press adds one and redisplays.
        hourPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    settings.setExtraHours(settings.getExtraHours() + 1);
                    timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
                } else {
                    settings.setEarlyExitHours(settings.getEarlyExitHours() + 1);
                    timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
                }
            }
        });

        // Minutes wrap instead of stopping: pressing minus at 0 gives 59, otherwise it subtracts
        // one, e.g. 12 becomes 11.
        minuteMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraMinutes() > 0){
                        settings.setExtraMinutes(settings.getExtraMinutes() - 1);
                    } else {
                        settings.setExtraMinutes(59);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
                } else {
                    if(settings.getEarlyExitMinutes() > 0){
                        settings.setEarlyExitMinutes(settings.getEarlyExitMinutes() - 1);
                    } else {
                        settings.setEarlyExitMinutes(59);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
                }
            }
        });

        // Mirror of the minus button: 59 wraps to 0 and any lower value goes up by one, so button
        // presses keep the minutes within 0 to 59.
        minutePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraMinutes() < 59){
                        settings.setExtraMinutes(settings.getExtraMinutes() + 1);
                    } else {
                        settings.setExtraMinutes(0);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
                }  else {
                    if(settings.getEarlyExitMinutes() < 59){
                        settings.setEarlyExitMinutes(settings.getEarlyExitMinutes() + 1);
                    } else {
                        settings.setEarlyExitMinutes(0);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
                }
            }
        });

        // Keeps settings in step with typed hours. The button handlers' setText calls also land
        // here and write back the value they just set, which leaves it unchanged.
        timeHourEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.parseInt("0" + s.toString()) < 0){
                    timeHourEditText.setText("0");
                }

                if(isExtraTime){
                    // Prefixing "0" lets an empty field parse as 0 instead of throwing, e.g. ""
                    // becomes "0" and "7" becomes "07", i.e. 7.
                    settings.setExtraHours(Integer.parseInt("0" + timeHourEditText.getText().toString()));
                } else {
                    settings.setEarlyExitHours(Integer.parseInt("0" + timeHourEditText.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Typed minutes above 59 are clamped: entering 75 replaces the text with "59", which
        // re-enters this watcher with the new text before the outer call continues; both calls
        // then read the field's current text, so settings ends with 59.
        minuteHourEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.parseInt("0" + s.toString()) < 0){
                    minuteHourEditText.setText("0");
                } else if(Integer.parseInt("0" + s.toString()) > 59) {
                    minuteHourEditText.setText(String.valueOf(59));
                }
                if(isExtraTime){
                    settings.setExtraMinutes(Integer.parseInt("0" + minuteHourEditText.getText().toString()));
                } else {
                    settings.setEarlyExitMinutes(Integer.parseInt("0" + minuteHourEditText.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(layout);

        // The dialog has to exist before the Cancel and Accept handlers are set, since both call
        // dismiss on it.
        AlertDialog dialog = builder.create();

        // getWindow() is checked before use; when present, the window gets the shared dialog
        // animation and a transparent background, so the inflated layout's own drawing forms the
        // visible dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismisses first (which also unlocks orientation), then serialises the edited settings
        // and sends them only when that JSON differs from AppPrefs.lastQuery, logged as BEFORE; an
        // unchanged string makes Accept behave like Cancel. The update is keyed by the current
        // user, AppPrefs.refreshCount, the picked calendar and calendarKey.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String settingsString  = ClusterUtils.gson.toJson(settings);
                Log.w("Dialogs","BEFORE: " + AppPrefs.lastQuery);
                Log.w("Dialogs","AFTER: " + settingsString);

                if(!AppPrefs.lastQuery.equals(settingsString)) {
                    MainActivity.loginPresenter.updateEventExtraData(AppPrefs.getCurrentUser().getUserId(), AppPrefs.refreshCount, AppPrefs.pickedCalendar, calendarKey, settings);
                }
            }
        });

        // Pairs with lockOrientation at the start; Accept and Cancel both dismiss, so the lock is
        // released whichever button closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Recorded before show, so the dialog is already in openDialogs while it is visible.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Shows an icon grid whose adapter receives this dialog together with the target image, text,
     * edit field and category spinner, so any handling of a chosen icon lives in
     * IconChooserAdapter; this method itself only wires the close button.
     */
    public void showPickerDialog(MainActivity activity, ImageView pickedIconImageView, TextView pickedIconTextView, EditText buttonEditText, Spinner categoriesSpinner) {

        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.pickerLayout, null);

        builder.setView(layout);

        // Created before the adapter because the adapter takes the dialog as an argument.
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button closeButton = layout.findViewById(ResourceIds.cancelButton);
        RecyclerView iconRecyclerView = layout.findViewById(ResourceIds.iconRecyclerView);

        // With HORIZONTAL orientation the span count of 2 sets the number of rows, so icons form
        // two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);

        IconChooserAdapter adapter = new IconChooserAdapter(activity, userModel, dialog, pickedIconImageView, pickedIconTextView, buttonEditText, categoriesSpinner);

        iconRecyclerView.setLayoutManager(layoutManager);
        iconRecyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });


        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Edits the single extraordinary income amount for one event. The stored settings are looked
     * up by the event's id instead of a calendar key; copying, comparing and updating otherwise
     * work as in showExtraTimeDialog.
     */
    public void showExtraordinaryIncomeDialog(MainActivity activity, DateData dateData, EventData eventData) {

        activity.lockOrientation();

        String contentDataString = ClusterUtils.gson.toJson(dateData.getEventExtraData().get(eventData.getEventId()));

        Log.w("Dialogs","Dialog extra time/early exit - DateContentData = " + contentDataString);
        SalaryTimeSettings settings = ClusterUtils.gson.fromJson(contentDataString, SalaryTimeSettings.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.incomeLayout, null);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);
        Button closeButton = layout.findViewById(ResourceIds.cancelButton);

        EditText editText = layout.findViewById(ResourceIds.incomeEditText);
        TextView textView = layout.findViewById(ResourceIds.currencyTextView);


        // Seeds the field from the stored amount; the watcher below is attached afterwards, so
        // this initial text does not trigger it.
        editText.setText(String.valueOf(settings.getExtraordinaryIncome()));

        // The currency label comes from the symbolsByCode map, keyed by the event's currency code;
        // the cast turns the looked-up value into the CharSequence that setText takes.
        textView.setText((CharSequence) CurrencySymbols.symbolsByCode.get(eventData.getCurrencyCode()));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses the whole field on each change; the "0" prefix turns an empty field into
                // 0 and keeps decimals intact, e.g. "12.5" becomes "012.5", i.e. 12.5, and ".5"
                // becomes "0.5".
                settings.setExtraordinaryIncome(Float.parseFloat("0" + editText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Same rule as the time dialog: the update for this event id is sent only when the JSON of
        // settings differs from AppPrefs.lastQuery.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String settingsString  = ClusterUtils.gson.toJson(settings);
                Log.w("Dialogs","BEFORE: " + AppPrefs.lastQuery);
                Log.w("Dialogs","AFTER: " + settingsString);

                if(!AppPrefs.lastQuery.equals(settingsString)) {
                    MainActivity.loginPresenter.updateEventExtraData(AppPrefs.getCurrentUser().getUserId(), AppPrefs.refreshCount, AppPrefs.pickedCalendar, eventData.getEventId(), settings);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Shows a one-button prompt with no cancel button in its layout; the button starts the login
     * flow.
     */
    public void showLoginDialog(MainActivity activity) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.loginLayout, null);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);

        TextView titleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView subtitleTextView = layout.findViewById(ResourceIds.dialogText);

        // These two calls pass resource ids, which TextView.setText(int) resolves to strings,
        // whereas the button text goes through getString first; both give the string for the id.
        titleTextView.setText(ResourceIdsPrimary.loginRequiredTitle);
        subtitleTextView.setText(ResourceIdsPrimary.loginRequiredMessage);
        acceptButton.setText(activity.getString(ResourceIdsPrimary.loginButton));

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // dismissAll runs before the login flow starts, then dismiss is called on this dialog too,
        // which triggers its unlockOrientation listener.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll(activity);
                activity.startFirebaseLogin();
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();

    }

    /**
     * Presents the actions available for one calendar. Options are hidden by role, and each
     * visible option dismisses this dialog before starting its action, so this dialog's
     * orientation unlock runs before any follow-up dialog locks again.
     */
    public void showCalendarOptionsDialog(MainActivity activity, CalendarData calendarData) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.calendarOptionsLayout, null);

        TextView titleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView subtitleTextView = layout.findViewById(ResourceIds.dialogSubtitle);

        LinearLayout editClusterLinearLayout = layout.findViewById(ResourceIds.editCalendarLayout);
        LinearLayout preferencesLinearLayout = layout.findViewById(ResourceIds.calendarPreferencesLayout);
        LinearLayout subscribersLinearLayout = layout.findViewById(ResourceIds.subscribersLayout);
        LinearLayout unsubscribeLinearLayout = layout.findViewById(ResourceIds.unsubscribeLayout);

       CircleImageView roundImageView = layout.findViewById(ResourceIds.calendarImage);

        ImageView closeButton = layout.findViewById(ResourceIds.closeImage);

        // The calendar's colour fills the round image and its name becomes the title; the subtitle
        // text comes from ClusterUtils.getCalendarSubtitle.
        roundImageView.setCircleBackgroundColor(calendarData.getColor());
        titleTextView.setText(calendarData.getName());

        Log.w("DialogLongClickcal", "ADMINS = " + calendarData.getAdmins().toString());
        Log.w("DialogLongClickcal", "Subscribers = " + calendarData.getSubscribers().toString());

        // Only the owner of the calendar sees this option
        if(calendarData.getOwner() == null || !calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))){
            unsubscribeLinearLayout.setVisibility(View.GONE);
        }

        // Editing is shown only when calendarData reports the current user as an admin;
        // preferences and subscribers stay visible to everyone.
        if(!calendarData.isCurrentUserAdmin()){
            editClusterLinearLayout.setVisibility(View.GONE);
        }

        subtitleTextView.setText(ClusterUtils.getCalendarSubtitle(calendarData));

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Dismisses before opening the cluster editor, so this dialog's unlock runs before
        // showClusterDialog takes its own lock.
        editClusterLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showClusterDialog(activity,calendarData);
            }
        });

        // Opening preferences switches the active calendar only when this one is not already
        // AppPrefs.pickedCalendar, compared by calendar id, then closes the sliding menu and opens
        // the right-hand menu on its calendar preferences section.
        preferencesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!AppPrefs.pickedCalendar.getCalendarId().equals(calendarData.getCalendarId()))
                    activity.changeToCalendar(calendarData);

                activity.closeSlidingMenu();
                activity.showRightMenuCalendarPreferences();
                activity.showRightSlidingMenu();
            }
        });

        // Subscriber loading is handed to the presenter with the user id in the same comma-to-dot
        // form used for the owner check.
        subscribersLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.loginPresenter.loadCalendarSubscribers(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), calendarData);
            }
        });

        // Opens showUnsubscribeConfirm for this calendar instead of acting directly; the true
        // argument is passed through to it.
        unsubscribeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showUnsubscribeConfirm(activity, calendarData, true);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Lists events matching an icon, optionally narrowed by a text filter encoded into
     * iconFilterRaw, in a vertical list backed by BirthdayAdapter.
     */
    public void showFilteredListDialog(MainActivity activity, String iconFilterRaw, List filteredList) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.filteredListLayout, null);

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The activity's progress dialog is dismissed here, once the list is in hand, before the
        // views are filled in.
        activity.progressDialog.dismiss();

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);

        // The subtitle view, not a title view, carries both the heading text and the icon.
        TextView titleTextView = layout.findViewById(ResourceIds.dialogSubtitle);

        ImageView closeButton = layout.findViewById(ResourceIds.closeImage);

        RecyclerView filteredRecyclerView = layout.findViewById(ResourceIds.filteredRecyclerView);

        String filter = "";

        // The icon name may carry a text filter after the "#/FILTER/#" marker
        if(iconFilterRaw.contains("#/FILTER/#")){
            // The marker is 10 characters long, hence the +10: for "cake#/FILTER/#john" the filter
            // becomes : "john" and the icon name is cut back to "cake"; without the marker the
            // filter stays empty.
            filter  = ": \"" + iconFilterRaw.substring(iconFilterRaw.indexOf("#/FILTER/#") + 10) + "\"";
            iconFilterRaw = iconFilterRaw.substring(0,iconFilterRaw.indexOf("#/FILTER/#"));
        }

        Drawable is = IconAdapter.getIconDrawable(activity,iconFilterRaw);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds
        // already set on the drawable, so they are given explicitly here as 17 by 15 dp before it
        // is placed to the right of the title.
        is.setBounds(0, 0, ClusterUtils.dpToPx(17), ClusterUtils.dpToPx(15));
        titleTextView.setCompoundDrawables(null,null,is,null);
        // Without a filter the title ends in a trailing space, since filter is then empty.
        titleTextView.setText(activity.getString(ResourceIdsPrimary.filteredEventsTitle) + " " + filter);

        LinearLayoutManager layoutManager =  new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filteredRecyclerView.setLayoutManager(layoutManager);

        // Admin rights come from the currently picked calendar in AppPrefs, not from anything
        // passed in; the adapter also receives the RecyclerView it fills.
        BirthdayAdapter eventAdapter = new BirthdayAdapter(activity,filteredList, AppPrefs.pickedCalendar.isCurrentUserAdmin(), filteredRecyclerView);

        filteredRecyclerView.setAdapter(eventAdapter);

        // Accept and the close image do the same thing: this dialog only displays results and
        // changes no settings itself.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // As in every dialog here, unlocking on dismiss balances the lockOrientation call at the
        // start of the method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }
}
