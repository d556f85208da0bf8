/*
 * Builds the app's custom pop-ups over MainActivity: a message with a purchase button, a calendar
 * range chooser, contact viewing and editing, event device actions and the main options menu.
 * Every show method runs the same sequence: lock orientation, inflate a layout, look up its views,
 * fill them from the arguments and AppPrefs, create an AlertDialog with the shared animation and a
 * transparent window, wire listeners, unlock orientation from the dismiss listener, add the dialog
 * to openDialogs, then show it. Several handlers dismiss their own dialog before opening the next
 * one, so menus usually replace each other rather than stack. Click handlers read login state and
 * the current user from AppPrefs at the moment of the click, not when the dialog was built.
 */
package com.synotec.clustercal.global;
import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.icons.IconAdapter;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each show method builds a fresh AlertDialog and fresh listeners on every call, so nothing from
 * one opening is reused by the next. The public fields let other code hand in list views, an icon
 * adapter and a recurrence rule.
 */
public class DialogHelper {

    private int selectedIndex, selectionCount;
    /**
     * Raw Vector that every show method appends its AlertDialog to just before showing it. It must
     * be created before any show method runs, otherwise the add call throws a
     * NullPointerException.
     */
    public Vector openDialogs;
    public IconAdapter iconAdapter;
    public RecyclerView recyclerView, otherRecyclerView;
    /**
     * Final, so it has to be assigned exactly once while the helper is constructed.
     */
    private final String tag;

    /**
     * Static, so a single flag is shared by every DialogHelper instance rather than one per
     * helper.
     */
    static boolean busy = false;

    public RecurrenceRule recurrenceRule;



    /**
     * Shows a titled message whose confirm button is relabelled with the purchase text and leads
     * to the purchases screen. The options menu below uses it when backup is picked without a paid
     * account.
     */
    public void showMessageDialog(MainActivity mainActivity, String messageTitle, String messageText) {
        // The lock is released only by the dismiss listener further down. Every way this dialog
        // closes (close icon, confirm, back press) ends in dismiss, so the lock never outlives the
        // dialog.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.messageDialogLayout, null);
        Button acceptButton = view.findViewById(ResourceIds.acceptButton);
        View closeImage = view.findViewById(ResourceIds.cancelButton);
        final TextView mTitle = view.findViewById(ResourceIds.titleText);
        TextView mText = view.findViewById(ResourceIds.messageText);
        mText.setText(messageText);
        mTitle.setText(messageTitle);
        acceptButton.setText(mainActivity.getString(ResourceIdsPrimary.purchaseButtonText));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Styling is skipped when there is no window. The transparent background removes the
        // default dialog frame, so only the inflated layout's own look shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the purchases activity starts, so it is not left
                // open behind the new screen.
                dialog.dismiss();
                mainActivity.startPurchasesActivity();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        // The dialog is registered before show so other code holding this helper can reach it
        // while it is open.
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Lets the user pick how the next calendar range is chosen. One radio group selects the step,
     * passed on as a variant. The other decides whether the follow-up dialog asks for a start date
     * or for a number.
     */
    public void showDateRangeDialog (MainActivity mainActivity) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.dateRangeDialogLayout, null);

        View closeButton = view.findViewById(ResourceIds.closeImage);
        TextView dateRangeTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView calendarColorImageView = view.findViewById(ResourceIds.avatarImage);
        RadioButton showByRadioButtonFrom = view.findViewById(ResourceIds.showByFromRadio);
        RadioButton showByRadioButtonNumber = view.findViewById(ResourceIds.showByNumberRadio);
        RadioButton dateRangeRadioButtons = view.findViewById(ResourceIds.rangeButtonsRadio);
        RadioButton dateRangeRadioDay = view.findViewById(ResourceIds.rangeDayRadio);
        RadioButton dateRangeRadioWeek = view.findViewById(ResourceIds.rangeWeekRadio);
        View cancelButton = view.findViewById(ResourceIds.cancelButton);
        View acceptButton = view.findViewById(ResourceIds.acceptButton);

        // The header is the formatted start code, a spaced dash, then the formatted end code, both
        // read from the calendar fragment's current range.
        dateRangeTextView.setText(ClusterUtils.formatDateCode(mainActivity.calendarFragmentView.rangeStart, mainActivity)
                + " - " + ClusterUtils.formatDateCode(mainActivity.calendarFragmentView.rangeEnd, mainActivity));

            // Needs AppPrefs.pickedCalendar to be set. Its colour fills the avatar circle.
            calendarColorImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both the close icon and the cancel button only dismiss; neither passes anything on.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the step radio to a variant: buttons gives 0, day gives 1, week gives 2. If
                // none is checked, the initial 0 stands, the same as buttons. For example, with
                // day checked, 1 is handed to whichever follow-up dialog opens.
                int variant = 0;
                if (dateRangeRadioButtons.isChecked()) {
                    variant = 0;
                } else if (dateRangeRadioDay.isChecked()) {
                    variant = 1;
                } else if (dateRangeRadioWeek.isChecked()) {
                    variant = 2;
                }
                // The follow-up is chosen by the show-by radios. If neither is checked, the tap
                // does nothing and this dialog stays open. Otherwise the dialog is dismissed
                // before the next one is built.
                if (showByRadioButtonFrom.isChecked()) {
                    dialog.dismiss();
                    showStartDatePicker(mainActivity, variant);
                } else if (showByRadioButtonNumber.isChecked()) {
                    dialog.dismiss();
                    showNumberPickerDialog(mainActivity, variant);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only releases the orientation lock; the range itself is changed by the follow-up
        // pickers, not here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Edits a user's name, email visibility and birthday directly on the given User object. On
     * confirm, it sends an update only if that object actually changed.
     */
    public void showEditContactDialog(MainActivity mainActivity, User subscriber){
        mainActivity.lockOrientation();
        // Takes a JSON snapshot before any listener can touch subscriber. The accept handler
        // serialises again and compares the two strings. An edit that is later undone, such as a
        // name changed and typed back, therefore counts as no change.
        final String originalModel = ClusterUtils.gson.toJson(subscriber);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.editContactDialogLayout, null);

        View closeButton = view.findViewById(ResourceIds.closeImage);
        View shareButton = view.findViewById(ResourceIds.shareButton);
        TextView nameTextView = view.findViewById(ResourceIds.titleText);
        TextView emailTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView avatarImageView = view.findViewById(ResourceIds.avatarImage);
        EditText nameEditText = view.findViewById(ResourceIds.nameEditText);
        RadioButton showByRadioButtonNone = view.findViewById(ResourceIds.showEmailNoneRadio);
        RadioButton showByRadioButtonContacts = view.findViewById(ResourceIds.showEmailContactsRadio);
        RadioButton showByRadioButtonAll = view.findViewById(ResourceIds.showEmailAllRadio);
        final TextView birthdayTextView = view.findViewById(ResourceIds.birthdayText);
        View cancelButton = view.findViewById(ResourceIds.cancelButton);
        View acceptButton = view.findViewById(ResourceIds.acceptButton);

        // Each radio writes an email visibility code: all sets 0, contacts sets 1, none sets 2.
        // These are the same codes the visibility check in showContactDialog tests. Only the radio
        // being switched on writes, so the one switching off in the same group cannot overwrite
        // the new value.
        showByRadioButtonAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(0);
                }
            }
        });
        showByRadioButtonContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(1);
                }
            }
        });
        showByRadioButtonNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(2);
                }
            }
        });
        // The radio listeners are attached before this call, so any radio it checks also writes
        // its code into subscriber. The name watcher is attached after it, so text this call puts
        // into the name field does not go through the watcher.
        bindSubscriberView(mainActivity, subscriber, nameTextView, emailTextView, avatarImageView, nameEditText,
                showByRadioButtonAll, showByRadioButtonContacts, showByRadioButtonNone, birthdayTextView);
        // Opens the avatar dialog through the shared AppPrefs.dialogHelper instance rather than
        // this one, passing false.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.dialogHelper.showAvatarDialog(mainActivity, subscriber, false);
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only input sets the name to null and clears the header. Any
                // other input is trimmed, then stored and shown, so "  Ann " becomes "Ann".
                // Because this runs on every keystroke, subscriber always mirrors the field.
                if (s.toString().trim().isEmpty() || s.toString().trim().equals("")) {
                    subscriber.setName(null);
                    nameTextView.setText(null);
                } else {
                    subscriber.setName(s.toString().trim());
                    nameTextView.setText(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Sharing only happens when logged in; otherwise the tap does nothing. The link parameters
        // use the current user's id, not the shown subscriber's. The message body is the formatted
        // share text, a CRLF line break, then the link, sent through a plain-text chooser.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.loggedIn) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("userId", AppPrefs.getCurrentUser().getUserId());
                    String link = ClusterUtils.buildDynamicLink(0, null, parameters);
                    String shareMessageBody = mainActivity.getString(ResourceIdsPrimary.shareProfileMessage, AppPrefs.getCurrentUser().getName())
                            + "\r\n" + Uri.parse(link).toString();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageBody);
                    mainActivity.startActivity(Intent.createChooser(shareIntent, mainActivity.getResources().getString(ResourceIdsPrimary.shareChooserTitle)));
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Cancel and close only dismiss. Edits that the listeners already wrote into subscriber
        // stay on that object, but updateUser is not called.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateUser runs only when the fresh JSON differs from the snapshot; the dialog
                // closes either way.
                String currentModel = ClusterUtils.gson.toJson(subscriber);
                if (!originalModel.equals(currentModel)) {
                    MainActivity.loginPresenter.updateUser(subscriber);
                }
                dialog.dismiss();
            }
        });
        birthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the birthday view together with subscriber, so the picker works on the
                // same object that the accept handler later serialises.
                showBirthdayPicker(mainActivity, subscriber, birthdayTextView);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


        /**
         * Attaches device actions to an event's start and end. A mode selects which pair of
         * EventData fields the two spinners write: mode 0 writes the wifi fields, mode 1 the
         * bluetooth fields, mode 2 the sound fields. The mode starts at defaultAction and is
         * changed by the mode buttons.
         */
        public void showActionDialog(MainActivity mainActivity, EventData ccEvent, int defaultAction) {
            mainActivity.lockOrientation();
            // A one-element array lets the anonymous listeners below change the current mode,
            // which a plain local variable would not allow because it must stay effectively final.
            int[] currentAction = {defaultAction};
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            View customLayout = View.inflate(mainActivity, LayoutIds.actionDialogLayout, null);

            View cancelLayout = customLayout.findViewById(ResourceIds.closeImage);
            Button cancelButton = customLayout.findViewById(ResourceIds.acceptButton);
            Button actionWifi = customLayout.findViewById(ResourceIds.actionWifiButton);
            Button actionBluetooth = customLayout.findViewById(ResourceIds.actionBluetoothButton);
            Button actionSound = customLayout.findViewById(ResourceIds.actionSoundButton);
            Spinner wifiStartSpinner = customLayout.findViewById(ResourceIds.startActionSpinner);
            Spinner wifiEndSpinnerr = customLayout.findViewById(ResourceIds.endActionSpinner);

            builder.setView(customLayout);
            final AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Lays out the buttons and spinners for the starting mode. The same call is repeated
            // with the new mode after each mode button tap.
            ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                    actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
            actionBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAction[0] = 1;
                    ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                            actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
                }
            });
            actionSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAction[0] = 2;
                    ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                            actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
                }
            });
            wifiStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner's tag holds the last index this listener handled, and it is
                    // updated at the end of the block. A callback for that same index is therefore
                    // ignored. The tag must already hold an Integer before the first callback,
                    // because the cast expects one.
                    if ((int) wifiStartSpinner.getTag() != i) {
                        switch (currentAction[0]) {
                            case 0:
                                // For wifi and bluetooth, index 0 clears the action to null and
                                // any other index is stored as a long. For example, picking index
                                // 2 in mode 1 sets the start bluetooth action to 2L.
                                if (i == 0) {
                                    ccEvent.setActionStartWifi(null);
                                } else {
                                    ccEvent.setActionStartWifi((long) i);
                                }
                                break;
                            case 1:
                                if (i == 0) {
                                    ccEvent.setActionStartBluetooth(null);
                                } else {
                                    ccEvent.setActionStartBluetooth((long) i);
                                }
                                break;
                            case 2:
                                // Sound actions need notification policy access, which is checked
                                // again on every selection. With access, the index is stored as
                                // is, including 0, instead of being mapped to null.
                                NotificationManager mNotificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (mNotificationManager != null && mNotificationManager.isNotificationPolicyAccessGranted()) {
                                    ccEvent.setActionStartSound((long) i);
                                } else {
                                    wifiEndSpinnerr.setSelection(0);
                                    showNotificationPolicyPrompt (mainActivity);
                                }
                                break;
                        }
                        // The tag is updated whichever branch ran, so the same index will not be
                        // handled twice in a row.
                        wifiStartSpinner.setTag(i);
                        // A warning-level log of the mode and index for each handled start
                        // selection; the end listener does not log.
                        Log.w("Dialogs", "Add action to ccEvent (Spinner start listener)" + ", " + "Action = " + currentAction[0] + " - " + "Selection = " + i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            wifiEndSpinnerr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Works like the start listener, but on its own tag and the end-side fields,
                    // with the same 0-to-null rule for wifi and bluetooth.
                    if ((int) wifiEndSpinnerr.getTag() != i) {
                        switch (currentAction[0]) {
                            case 0:
                                if (i == 0) {
                                    ccEvent.setActionEndWifi(null);
                                } else {
                                    ccEvent.setActionEndWifi((long) i);
                                }
                                break;
                            case 1:
                                if (i == 0) {
                                    ccEvent.setActionEndBluetooth(null);
                                } else {
                                    ccEvent.setActionEndBluetooth((long) i);
                                }
                                break;
                            case 2:
                                NotificationManager mNotificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The end sound action is stored only while notification policy
                                // access is granted; otherwise the prompt for that access is
                                // shown.
                                if (mNotificationManager != null && mNotificationManager.isNotificationPolicyAccessGranted()) {
                                    ccEvent.setActionEndSound((long) i);
                                } else {
                                    wifiEndSpinnerr.setSelection(0);
                                    showNotificationPolicyPrompt (mainActivity);
                                }
                                break;
                        }
                        wifiEndSpinnerr.setTag(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Besides releasing orientation, dismissing refreshes the schedule fragment, since
            // ccEvent may have been changed while the dialog was open.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mainActivity.unlockOrientation();
                    mainActivity.scheduleFragment.refresh();
                }
            });
            openDialogs.add(dialog);
            dialog.show();
            // On API 31 and above, BLUETOOTH_CONNECT is requested with request code 2 right after
            // the dialog appears, and only if it is currently denied. The result arrives in the
            // activity's permission callback, not here.
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= 31) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
            }
        }

    /**
     * A read-only profile card for a user, with entries for details, settings and adding as a
     * contact. What it shows depends on whether the user is the current user and whether the user
     * is already in the current user's contacts.
     */
    public void showContactDialog(MainActivity mainActivity, User subscriber) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.contactDialogLayout, null);

        View closeImage = view.findViewById(ResourceIds.closeImage);
        TextView nameTextView = view.findViewById(ResourceIds.titleText);
        TextView emailTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView avatarImageView = view.findViewById(ResourceIds.avatarImage);
        LinearLayout detailsLayout = view.findViewById(ResourceIds.detailsLayout);
        LinearLayout userSettingsLayout = view.findViewById(ResourceIds.userSettingsLayout);
        LinearLayout editLayout = view.findViewById(ResourceIds.editLayout);
        LinearLayout loginLayout = view.findViewById(ResourceIds.loginLayout);
        ImageView addSubscriberImageView = view.findViewById(ResourceIds.contactIcon);
        final TextView actionText = view.findViewById(ResourceIds.actionText);
        LinearLayout sharedLayout = view.findViewById(ResourceIds.sharedLayout);



        ClusterUtils.loadAvatar(mainActivity, subscriber, avatarImageView);
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.dialogHelper.showAvatarDialog(mainActivity, subscriber, false);
            }
        });

        // A null, empty or whitespace-only name falls back to the no-name string resource.
        if (subscriber.getName() == null || subscriber.getName().trim().isEmpty() || subscriber.getName().trim().equals("")) {
            nameTextView.setText(ResourceIdsPrimary.noNameText);
        } else {
            nameTextView.setText(subscriber.getName());
        }
        // The email stays hidden unless shown to everyone, shared between contacts, or it is the own profile
        if (subscriber.getShowEmailTo() != 0
                && (subscriber.getShowEmailTo() != 1 || subscriber.getContacts() == null
                        || !subscriber.getContacts().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                && (AppPrefs.getCurrentUser().getContacts() == null
                        || !AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(subscriber.getUserId())))
                && (AppPrefs.getCurrentUser().getUserId() == null
                        || !AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(subscriber.getUserId())))) {
            // The email is hidden only when all four clauses hold; if any one fails, the id is
            // shown instead. For example, showEmailTo 1 with the current user's id in subscriber's
            // contacts fails the second clause, so the email is shown. Ids are compared after
            // replaceCommaWithDot on both sides.
            emailTextView.setVisibility(View.GONE);
        } else {
            // The address shown is the user id after replaceCommaWithDot.
            emailTextView.setText(AppPrefs.replaceCommaWithDot(subscriber.getUserId()));
        }
        // The shared section is always hidden in this dialog.
        sharedLayout.setVisibility(View.GONE);
        // On one's own profile, the edit, contact and settings entries are hidden, leaving only
        // details.
        if (AppPrefs.replaceCommaWithDot(subscriber.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            editLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            userSettingsLayout.setVisibility(View.GONE);
        }
        // If the user is already a contact, the icon and label switch to their in-contacts forms;
        // otherwise the layout defaults stay.
        if (AppPrefs.getCurrentUser().getContacts() != null &&
                AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(subscriber.getUserId()))) {
            addSubscriberImageView.setImageResource(DrawableIds.inContactsIcon);
            actionText.setText(mainActivity.getString(ResourceIdsPrimary.inContactsText));
        }
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubscriberDetails(mainActivity, subscriber);
            }
        });
        userSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserSettings(mainActivity, subscriber);
            }
        });
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the contact requires login. It passes the subscriber's id, the current
                // user's id (both normalised) and true. Without login, an info dialog explains
                // that login is needed. The card is dismissed in both cases.
                if (AppPrefs.loggedIn) {
                    MainActivity.loginPresenter.toggleContact(
                            AppPrefs.replaceCommaWithDot(subscriber.getUserId()),
                            AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
                } else {
                    showInfoDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.noticeTitle),
                            mainActivity.getString(ResourceIdsPrimary.loginRequiredMessage));
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * The main options menu, with cluster, device connection and backup entries. Each entry checks
     * login, and for some entries the account tier, then opens the matching dialog, the login
     * dialog or a notice.
     */
    public void showOptionsDialog(MainActivity mainActivity) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.optionsDialogLayout, null);

        View closeImage = view.findViewById(ResourceIds.closeImage);
        LinearLayout clusterLayout = view.findViewById(ResourceIds.clusterLayout);
        LinearLayout connectDevicesLayout = view.findViewById(ResourceIds.connectDevicesLayout);
        LinearLayout backupLayout = view.findViewById(ResourceIds.backupLayout);

        // Below API 24 the backup entry is hidden, so its handler can only be reached on API 24 or
        // later.
        if (Build.VERSION.SDK_INT < 24) {
            backupLayout.setVisibility(View.GONE);
        }
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        clusterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before routing, so the next dialog replaces it instead of
                // stacking on it.
                dialog.dismiss();
                if (AppPrefs.loggedIn) {
                    // Logged-in users who pass canCreateCluster get the cluster dialog with a null
                    // argument. Logged-in users who do not pass it get the premium dialog for the
                    // current user.
                    if (ClusterUtils.canCreateCluster(AppPrefs.getCurrentUser())) {
                        showClusterDialog(mainActivity, null);
                    } else {
                        showPremiumDialog(mainActivity, AppPrefs.getCurrentUser());
                    }
                } else {
                    // The login prompt goes through the shared AppPrefs.dialogHelper instance, as
                    // does the one for device connection.
                    AppPrefs.dialogHelper.showLoginDialog(mainActivity);
                }
            }
        });
        connectDevicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppPrefs.loggedIn) {
                    showSearchCalendarsDialog(mainActivity);
                } else {
                    AppPrefs.dialogHelper.showLoginDialog(mainActivity);
                }
            }
        });
        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, backup does not close the menu first. Without login or
                // a paid account, a message dialog opens on top of the menu. If the storage
                // permission check returns false, nothing further happens here and the menu stays
                // open.
                if (AppPrefs.loggedIn && ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                        dialog.dismiss();
                        showBackupsDialog(mainActivity);
                    }
                } else {
                    showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.noticeTitle),
                            mainActivity.getString(ResourceIdsPrimary.premiumRequiredMessage));
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

}
