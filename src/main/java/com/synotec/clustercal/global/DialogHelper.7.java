/*
 * Builds and shows MainActivity's modal dialogs: a time picker that sets or clears a note's
 * reminder, a premium limit notice, calendar details with subscribe actions, a review of
 * background changes, and a user profile card. Each method creates or inflates its view and fills
 * it from the passed model objects and preferences. It then builds an AlertDialog with the shared
 * dialog animation and wires buttons that mostly dismiss and hand work to
 * MainActivity.loginPresenter. The dialog is added to openDialogs right before it is shown. All
 * but the time picker lock the activity's orientation first and unlock it only from the dismiss
 * listener, so every way of closing releases the lock.
 */
package com.synotec.clustercal.global;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.changes.ui.BackgroundChangesAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.User;
import app.notes.AddOrEditNoteFragment;
import app.resources2.DrawableIds;
import app.resources2.Layouts;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Calendar;
import java.util.Vector;

/**
 * Keeps no per-dialog state between calls apart from openDialogs; each method receives the
 * activity and model objects it needs.
 */
public class DialogHelper {

    public RecyclerView recyclerView;
    private final String tag = "Dialogs";
    // Every dialog shown by this helper is kept here.
    public Vector openDialogs;
    public IconAdapter calendarController;


    /**
     * Seeds a TimePicker from time, or from the current clock when time is null or empty. Accept
     * writes a zero-padded 24-hour "HH:mm" string to fragment.note and shows its formatted form in
     * v, which must be a TextView; the negative button clears the reminder instead.
     * fragment.isEdited is set only when the stored reminder actually changes.
     */
    public void showTimePicker(MainActivity activity, AddOrEditNoteFragment fragment, String time, View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        TimePicker timePicker1 = new TimePicker(activity);
        // One-element arrays let the anonymous listeners write the chosen values. The -1 start
        // values are always overwritten by the seeding branch below before the dialog can be
        // shown.
        int[] hour = {-1};
        int[] minute = {-1};
        timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                // The listener reports the hour of day in the 0–23 range even when the picker
                // shows AM/PM, so hour[0] can go straight into a 24-hour string.
                Log.w(tag, "time picker changed: " + i + ":" + i1);
                hour[0] = i;
                minute[0] = i1;
            }
        });


        // hour[0] and minute[0] are seeded alongside the picker, so accepting without touching the
        // picker still stores the time it displays.
        if (time == null || time.isEmpty()) {
             final Calendar c = Calendar.getInstance();
            timePicker1.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker1.setCurrentMinute(c.get(Calendar.MINUTE));
            hour[0] = c.get(Calendar.HOUR_OF_DAY);
            minute[0] = c.get(Calendar.MINUTE);
        } else {
            // The stored time has the form "HH:mm".
            timePicker1.setCurrentHour(Integer.parseInt(time.substring(0, 2)));
            timePicker1.setCurrentMinute(Integer.parseInt(time.substring(3, 5)));
            // Any other shape breaks this. For "9:30", substring(0, 2) is "9:" and parseInt throws
            // NumberFormatException.
            hour[0] = Integer.parseInt(time.substring(0, 2));
            minute[0] = Integer.parseInt(time.substring(3, 5));
        }

        // 0 follows the system setting, 1 forces 24h, 2 forces AM/PM.
        int toolTime = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0"));
        if (toolTime == 0) {
            if (DateFormat.is24HourFormat(activity)) {
                timePicker1.setIs24HourView(true);
            } else {
                timePicker1.setIs24HourView(false);
            }
        } else if (toolTime == 1) {
            timePicker1.setIs24HourView(true);
        } else if (toolTime == 2) {
            timePicker1.setIs24HourView(false);
        }

        builder1.setView(timePicker1).setCancelable(true)
                .setPositiveButton(activity.getString(ResourceIdsPrimary.timePickerAccept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        timePicker1.clearFocus();
                        timePicker1.setIs24HourView(true);
                        // Example: hour 7 and minute 5 become "7" and "5", padded to "07:05". The
                        // stored value is always this 24-hour form; only the text shown in v goes
                        // through ClusterUtils.formatTime.
                        String finalHour = String.valueOf(hour[0]);
                        if (finalHour.length() < 2) {
                            finalHour = "0" + finalHour;
                        }
                        String finalMinute = String.valueOf(minute[0]);
                        if (finalMinute.length() < 2) {
                            finalMinute = "0" + finalMinute;
                        }
                        String finalTime = finalHour + ":" + finalMinute;
                        Log.w(tag, "Picked time= " + finalTime);

                        String timeFormatted = ClusterUtils.formatTime(finalTime);

                        ((TextView) v).setText(timeFormatted);
                        fragment.bindNote.setVisibility(View.VISIBLE);
                        // The comparison runs before the overwrite below, so picking the same time
                        // again leaves isEdited as it was.
                        if(fragment.note.getReminderTimeString() == null || !fragment.note.getReminderTimeString().equals(finalTime)){
                            fragment.isEdited = true;
                        }
                        fragment.note.setReminderTimeString(finalTime);


                        Log.w(tag, "Picked time= " + finalTime);


                    }

                })
                .setNegativeButton(activity.getString(ResourceIdsPrimary.timePickerRemove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Removes the reminder from the note.
                        fragment.bindNote.setVisibility(View.INVISIBLE);
                        // Removing counts as an edit only when the note had a reminder to remove.
                        if(fragment.note.getReminderTimeString() != null ){
                            fragment.isEdited = true;
                        }
                        fragment.note.setReminderTimeString(null);

                        dialog.cancel();
                    }

                });

        // Every dialog here gets the same enter and exit animation through its window attributes,
        // set before show().
        AlertDialog alert = builder1.create();
        Window window = alert.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
        }

        openDialogs.add(alert);
        alert.show();
    }


    /**
     * Explains the calendar limit tied to user's account type. If user is the signed-in user, the
     * own-account wording is used; otherwise the other-account wording also names user's id.
     * Orientation stays locked until the dialog is dismissed.
     */
    public void showPremiumDialog(MainActivity activity, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, Layouts.dialogPremium, null);
        Button buyPremiumButton = inflated.findViewById(ResourceIds.resourceId2131296406);
        Button closeButton = inflated.findViewById(ResourceIds.resourceId2131296436);

        TextView premiumTitle = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView premiumText = inflated.findViewById(ResourceIds.resourceId2131297690);
        builder1.setView(inflated);

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            // A fully transparent window background lets the inflated layout's own shape show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        premiumTitle.setText(ResourceIdsPrimary.premiumTitle);

        // The default account label is used unless the purchases map holds "account" equal to
        // "SILVER".
        String account = activity.getString(ResourceIdsPrimary.accountTypeDefault);

        if (user.getUserId().equals(AppPrefs.getCurrentUser().getUserId())) {
            // Example: purchases null, lacking "account", or holding any other value gives the
            // default label and a limit of 2. "SILVER" gives the silver label and a limit of 5.
            if(user.getPurchases() == null || user.getPurchases().get("account") == null || !user.getPurchases().get("account").equals("SILVER")){
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOwn, account, String.valueOf(2)));
            }
            else if(user.getPurchases().get("account").equals("SILVER")){
                account = activity.getString(ResourceIdsPrimary.accountTypeSilver);
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOwn, account, String.valueOf(5)));
            }

        } else {

            if(user.getPurchases() == null || user.getPurchases().get("account") == null || !user.getPurchases().get("account").equals("SILVER")){
                // Same limits as the own-account branch, with user's id as an extra format
                // argument.
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOther, account, String.valueOf(2), user.getUserId()));
            }
            else if(user.getPurchases().get("account").equals("SILVER")){
                account = activity.getString(ResourceIdsPrimary.accountTypeSilver);

                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOther, account, String.valueOf(5), user.getUserId()));
            }

        }

        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The purchases screen is started before dismissing; the dismiss listener then
                // unlocks orientation.
                activity.startPurchasesActivity();
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Shows a calendar's color, owner, name, description, info line and subscriber count. The two
     * action buttons both subscribe the signed-in user to the calendar and differ only in the
     * boolean passed to subscribeToCalendar: false for subscribeButton, true for shareButton.
     */
    public void showSubscriberDetails(MainActivity activity, CalendarData calendar, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, Layouts.dialogCalendarInfo, null);
        ImageView profileImage = inflated.findViewById(ResourceIds.resourceId2131296440);

        Button subscribeButton = inflated.findViewById(ResourceIds.resourceId2131296463);
        Button shareButton = inflated.findViewById(ResourceIds.resourceId2131296407);

        CircleImageView calendarColor = inflated.findViewById(ResourceIds.resourceId2131297081);
        TextView calendarOwner = inflated.findViewById(ResourceIds.resourceId2131297662);
        TextView calendarName = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView calendarDescription = inflated.findViewById(ResourceIds.resourceId2131297660);
        TextView calendarInfo = inflated.findViewById(ResourceIds.resourceId2131297747);
        TextView calendarJoins = inflated.findViewById(ResourceIds.resourceId2131297661);

        builder1.setView(inflated);

        calendarColor.setCircleBackgroundColor(calendar.getColor());
        // Owner shown as "name (id)" or just the id when there is no name.
        String text = "";
        // Example: a name N with id X gives "N (X)"; a null or empty name gives just "X". The id
        // always passes through AppPrefs.replaceCommaWithDot first.
        if (user.getName() != null && !user.getName().isEmpty() && !user.getName().equals("")) {
            text = user.getName() + " (";
        }
        text += AppPrefs.replaceCommaWithDot(user.getUserId());
        if (user.getName() != null && !user.getName().isEmpty() && !user.getName().equals("")) {
            text += ")";
        }
        calendarOwner.setText(activity.getString(ResourceIdsPrimary.calendarOwner, text));
        calendarName.setText(calendar.getName());

        // A missing or empty description falls back to the noDescription string, so the field is
        // never left blank.
        if (calendar.getDescription() != null && !calendar.getDescription().isEmpty()) {
            calendarDescription.setText(calendar.getDescription());
        } else {
            calendarDescription.setText(activity.getString(ResourceIdsPrimary.noDescription));
        }
        calendarInfo.setText(ClusterUtils.formatCalendarInfo(calendar));
        calendarJoins.setText(activity.getString(ResourceIdsPrimary.subscriberCount, String.valueOf(calendar.getNumberOfSubscribers())));

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Tapping the header image only closes the dialog.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then subscribes using the signed-in user's id in comma-replaced
                // form, the same form used for ids throughout these dialogs.
                dialog.dismiss();

                MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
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
     * Lists changes that arrived in the background, taken from the activity's map keyed by date
     * code and calendar id, and lets the user apply them. While open, the dialog is published in
     * activity.changesOnBackgroundDialog, and any dismissal clears it. That way the activity can
     * tell whether this dialog is showing.
     */
    public void showChangesOnBackground(MainActivity activity) {

        activity.lockOrientation();
        Log.e(tag, "CALL TO CHANGES ON BACKGROUND DIALOG");

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, Layouts.dialogChangesOnBackground, null);
        Button closeButton = inflated.findViewById(ResourceIds.resourceId2131296406);
        Button applyButton = inflated.findViewById(ResourceIds.resourceId2131296468);
        TextView dialogTitle = inflated.findViewById(ResourceIds.resourceId2131297560);
        RecyclerView changesRecyclerView = inflated.findViewById(ResourceIds.resourceId2131297515);


        dialogTitle.setText(ResourceIdsPrimary.changesOnBackgroundTitle);

        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(activity);
        mainLayoutManager.setOrientation(RecyclerView.VERTICAL);
        changesRecyclerView.setLayoutManager(mainLayoutManager);
        // A fresh adapter replaces any earlier one on the activity, so code that reaches
        // adapterChangesOnBackground works on the list now displayed.
        activity.adapterChangesOnBackground = new BackgroundChangesAdapter(activity, activity.changesOnBackgroundHashMap_DateCodeCalendarId_DateContent);
        changesRecyclerView.setAdapter(activity.adapterChangesOnBackground);


        builder1.setView(inflated);
        final AlertDialog dialog = builder1.create();
        activity.changesOnBackgroundDialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slides the banner out to the left.
                if (activity.binding.content.backgroundChangesBanner != null) {
                    // Animates from the banner's current offset to minus its width. For example, a
                    // 400px-wide banner at 0 ends at -400, fully past the left edge.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(activity.binding.content.backgroundChangesBanner, "translationX", activity.binding.content.backgroundChangesBanner.getTranslationX(), -activity.binding.content.backgroundChangesBanner.getWidth());
                    anim.start();
                }
                // Changes are applied through the presenter before refreshCalendar runs, and the
                // dialog closes last.
                MainActivity.loginPresenter.applyBackgroundChanges();
                activity.calendarFragmentView.refreshCalendar();


                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal path, so the activity never keeps a reference to a
                // closed dialog.
                activity.changesOnBackgroundDialog = null;
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // Any progress dialog the activity was showing is closed only after this dialog has been
        // shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

    }


    /**
     * Shows a user's avatar, name and id, with actions for contacts and for sharing the picked
     * calendar. When the signed-in user's contact list already holds user's id, the contact row
     * switches to the already-in-contacts text and badge.
     */
    public void showUserDialog(MainActivity activity, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, Layouts.dialogUserProfile, null);
        ImageView avatarBackground = inflated.findViewById(ResourceIds.resourceId2131296440);
        CircleImageView avatar = inflated.findViewById(ResourceIds.resourceId2131297081);

        Button contactButton = inflated.findViewById(ResourceIds.resourceId2131296464);
        Button editButton = inflated.findViewById(ResourceIds.resourceId2131296409);

        TextView name = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView email = inflated.findViewById(ResourceIds.resourceId2131297747);
        TextView textContact = inflated.findViewById(ResourceIds.resourceId2131297603);
        ImageView imageContact = inflated.findViewById(ResourceIds.resourceId2131296981);

        LinearLayout linearViewContact = inflated.findViewById(ResourceIds.resourceId2131297790);
        LinearLayout linearButton = inflated.findViewById(ResourceIds.resourceId2131296339);

        builder1.setView(inflated);


        // The contact list is matched against the id after replaceCommaWithDot, so entries must be
        // stored in that form for the match to hit.
        if (AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(user.getUserId()))) {
            textContact.setText(activity.getString(ResourceIdsPrimary.alreadyInContacts));
            imageContact.setImageResource(DrawableIds.contactBadge);
        }


        ClusterUtils.loadAvatar(activity, user, avatar);

        // Opens the avatar dialog on top of this one without dismissing it.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, user, false);
            }
        });

        name.setText(user.getName());
        email.setText(user.getUserId());

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        avatarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        linearViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the contact dialog while this dialog stays open.
                DialogHelper.this.showContactDialog(activity, user);
            }
        });

        linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both ids in comma-replaced form with true to updateContact, then closes.
                MainActivity.loginPresenter.updateContact(AppPrefs.replaceCommaWithDot(user.getUserId()), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);

                dialog.dismiss();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Both share buttons read AppPrefs.pickedCalendar, so a calendar must be picked
                // before either is tapped. They differ only in the final flag: false here and true
                // for editButton.
                MainActivity.loginPresenter.shareCalendar(AppPrefs.pickedCalendar.getCalendarId(), user, false);


            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                MainActivity.loginPresenter.shareCalendar(AppPrefs.pickedCalendar.getCalendarId(), user, true);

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



}
