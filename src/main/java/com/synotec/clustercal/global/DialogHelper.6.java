/*
 * Builds and shows the app's modal dialogs: a photo source chooser for a calendar page or a note,
 * a calendar's details with a subscribe action, a list of upcoming alarms, and a text and
 * background color picker for a post. Every show method follows the same order: lock the
 * activity's rotation, inflate a layout into an AlertDialog, give its window the dialog animation
 * and a transparent background, wire the click listeners, unlock rotation on dismiss, append the
 * dialog to openDialogs and show it. Results leave through startActivityForResult on the calling
 * fragment, through the login presenter, or by writing colors into a PostData and rebinding the
 * calendar list dialog. The color picker keeps its two current selections in instance fields, so
 * they carry over between openings of the picker on the same helper.
 */
package com.synotec.clustercal.global;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.synotec.clustercal.activities.camera.CameraActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import alarm.list.UpcomingAlarmsAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.PostData;
import app.notes.AddOrEditNoteFragment;
import app.resources2.ColorIds;
import resources.Dimens;
import app.resources2.DrawableIds;
import resources.Layouts;
import app.resources2.ResourceIds;
import resources.Strings;
import resources.Styles;
import app.state.AppPrefs;
import appearance.ContentFragment;
import calendarlist.CalendarListDialog;

/**
 * Holds no Context of its own; each show method takes the MainActivity and uses it to inflate
 * layouts, read resources and strings, and lock or unlock orientation.
 */
public class DialogHelper {

    private final String tag;

    /**
     * Every show method appends its dialog here, and nothing in this class removes one, so the
     * vector also keeps dialogs that are already dismissed; it must be set before any show method
     * runs, because add is called on it unchecked.
     */
    public Vector openDialogs;
    public IconAdapter calendarController;

    /* UI */
    private int selectionCount;
    /**
     * selectedIndex indexes the background color list and selectionCount, declared just above,
     * indexes the text color list; both start at 0, are set by swatch clicks, and are read by the
     * picker's scroll listener and its OK button.
     */
    private int selectedIndex;
    boolean changed;
    static boolean busy;

    /**
     * Offers camera or gallery for the current content page; the picked image comes back to
     * contentFragment with request code 105 for the camera and 11 for the gallery.
     */
    public void showPhotoSourceDialog(MainActivity activity) {

        // Captured once so both option listeners send their results to the same fragment and log
        // its position.
        ContentFragment contentFragment = activity.contentFragment;

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_picture_source, null);
        ImageView closeIcon = view.findViewById(ResourceIds.close_icon);
        LinearLayout takePhotoOption = view.findViewById(ResourceIds.camera_option);
        LinearLayout choosePhotoOption = view.findViewById(ResourceIds.gallery_option);

        builder.setView(view);
        // The dialog is created only after setView, so the inflated layout with the listeners
        // wired below is its content.
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            // The animation style is written into the window's attribute object, and the
            // transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close camera dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final PackageManager packageManager = activity.getPackageManager();
        // The camera option is wired only when the device reports any camera; otherwise it is
        // hidden and the gallery is the only choice.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhotoOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, CameraActivity.class);
                    // The intent carries no extras yet, so getIntExtra returns its default and the
                    // log prints contentFragment.position; no position is added to the intent.
                    Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", contentFragment.position));
                    /* lock screen rotation */
                    activity.lockOrientation();
                    /* start camera activity */
                    contentFragment.startActivityForResult(intent, 105);
                }
            });
        } else {
            takePhotoOption.setVisibility(View.GONE);
        }

        choosePhotoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_PICK over the external images collection lets the user choose an existing
                // image from the gallery.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", contentFragment.position));
                /* pick an image from the gallery */
                contentFragment.startActivityForResult(intent, 11);
            }
        });

        // Every way of closing, whether the close icon, one of the options, or back and outside
        // taps, goes through dismiss, so this listener is the single place rotation is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Fills the calendar info layout from a CalendarData and sets the subscribe button's label and
     * enabled state from the calendar's privacy code and the current user's requests and
     * subscriptions.
     */
    public void showCalendarInfoDialog(MainActivity activity, CalendarData calendar, boolean showFlags) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_calendar_info, null);
        TextView name = (TextView) view.findViewById(ResourceIds.calendar_name);
        TextView description = (TextView) view.findViewById(ResourceIds.calendar_description);
        TextView privacy = (TextView) view.findViewById(ResourceIds.calendar_privacy);
        TextView subscribers = (TextView) view.findViewById(ResourceIds.calendar_subscribers);
        TextView reportFlag = (TextView) view.findViewById(ResourceIds.calendar_flag);
        Button subscribe = (Button) view.findViewById(ResourceIds.subscribe_button);
        ImageView closeIcon = (ImageView) view.findViewById(ResourceIds.close_icon);
        CircleImageView calendarColor = (CircleImageView) view.findViewById(ResourceIds.calendar_color);

        if (!showFlags) {
            // The report flag is shown only when the caller passes showFlags.
            reportFlag.setVisibility(View.GONE);
        }

        name.setText(calendar.getName());
        description.setText(calendar.getDescription());

        // Privacy code 0 shows a long snackbar over the main container but still builds and shows
        // the dialog, leaving the privacy text and button label as the layout defines them; 1 and
        // 2 label the calendar private or confidential and offer request access or pending; 3
        // labels it public with a plain subscribe; other values also keep the layout's defaults.
        switch (calendar.getPrivacy()) {

            case 0:

                Snackbar.make(activity.binding.content.container, activity.getString(Strings.calendar_unavailable), Snackbar.LENGTH_LONG).show();
                break;
            case 1:

                privacy.setText("(" + activity.getString(Strings.privacy_private) + ")");
                // The current user's id is passed through replaceCommaWithDot and then searched in
                // the request list; a null list counts as no request sent, so the button offers to
                // request access.
                if (calendar.getRequests() == null || !calendar.getRequests().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    subscribe.setText(activity.getString(Strings.request_access));
                } else {
                    subscribe.setText(activity.getString(Strings.request_pending));
                }
                break;
            case 2:

                privacy.setText("(" + activity.getString(Strings.privacy_confidential) + ")");
                if (calendar.getRequests() == null || !calendar.getRequests().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    subscribe.setText(activity.getString(Strings.request_access));
                } else {
                    subscribe.setText(activity.getString(Strings.request_pending));
                }
                break;
            case 3:

                privacy.setText("(" + activity.getString(Strings.privacy_public) + ")");
                subscribe.setText(activity.getString(Strings.subscribe));
                break;
            default:
                break;
        }

        // The subscriber count is turned into a string and passed as the format argument of the
        // number_of_subscribers text.
        subscribers.setText(activity.getString(Strings.number_of_subscribers, "" + calendar.getNumberOfSubscribers()));
        calendarColor.setCircleBackgroundColor(calendar.getColor());

        /* if is already a subscriber */
        if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null && AppPrefs.getCurrentUser().getSubscribedCalendars().contains(calendar.getCalendarId())) {
            // This runs after the privacy switch, so for an existing subscriber it overrides
            // whatever label was chosen there and disables the button, leaving only the close icon
            // active.
            subscribe.setText(activity.getString(Strings.subscribed));
            subscribe.setEnabled(false);
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        subscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first; when AppPrefs.reloadRequired is false a message dialog
                // reports the feature as unavailable, when it is true and isCalendarLimitReached
                // returns true the presenter subscribes the current user, and when that check
                // returns false the premium dialog opens instead.
                if (AppPrefs.reloadRequired) {
                    if (ClusterUtils.isCalendarLimitReached(AppPrefs.getCurrentUser())) {
                        MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.getCurrentUser());
                    } else {
                        showPremiumDialog(activity, AppPrefs.getCurrentUser());
                    }
                } else {
                    showMessageDialog2(activity, activity.getString(Strings.message_title), activity.getString(Strings.feature_unavailable));
                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows the upcoming alarms in a vertical list; the close icon and the OK button both only
     * dismiss, and nothing is returned to the caller.
     */
    public void showRecyclerDialog(MainActivity activity) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_list, null);
        ImageView closeIcon = (ImageView) view.findViewById(ResourceIds.close_icon);
        Button okButton = view.findViewById(ResourceIds.accept_button);
        RecyclerView recyclerView = view.findViewById(ResourceIds.recycler_view);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // The adapter is built from the activity alone, so which alarms appear is decided inside
        // UpcomingAlarmsAdapter.
        RecyclerView.Adapter adapter = new UpcomingAlarmsAdapter(activity);
        recyclerView.setLayoutManager(layoutManager);               /* set the RecyclerView's LayoutManager */
        recyclerView.setAdapter(adapter);                           /* Set the adapter */
        // Nested scrolling is turned off on the list inside the dialog.
        recyclerView.setNestedScrollingEnabled(false);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            /* OK button listener */
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same source chooser layout as the photo dialog but for a note: results go to
     * addOrEditNoteFragment with the same request codes, and both options act only when
     * AppPrefs.reloadRequired is true.
     */
    public void showAvatarSourceDialog(MainActivity activity, AddOrEditNoteFragment addOrEditNoteFragment) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_picture_source, null);
        ImageView closeIcon = view.findViewById(ResourceIds.close_icon);
        LinearLayout takePhotoOption = view.findViewById(ResourceIds.camera_option);
        LinearLayout choosePhotoOption = view.findViewById(ResourceIds.gallery_option);

        builder.setView(view);
        // The soft keyboard of the note's text field is hidden before the dialog is created.
        MainActivity.hideKeyboard(addOrEditNoteFragment.noteText);
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close camera dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final PackageManager packageManager = activity.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhotoOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    dialog.dismiss();
                    // The dialog is already dismissed at this point, so when the flag is false the
                    // user sees only the alert toast and no activity is started.
                    if (AppPrefs.reloadRequired) {
                        Intent intent = new Intent(activity, CameraActivity.class);
                        // As in the photo dialog, the new intent has no extras, so this logs the
                        // fragment's noteAdapterPosition.
                        Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", addOrEditNoteFragment.noteAdapterPosition));
                        /* start camera activity */
                        addOrEditNoteFragment.startActivityForResult(intent, 105);
                    } else {
                        activity.showAlertToast(activity.getString(Strings.feature_unavailable));
                    }
                }
            });
        } else {
            takePhotoOption.setVisibility(View.GONE);
        }

        choosePhotoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialog.dismiss();
                if (AppPrefs.reloadRequired) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", addOrEditNoteFragment.noteAdapterPosition));
                    /* pick an image from the gallery */
                    addOrEditNoteFragment.startActivityForResult(intent, 11);
                } else {
                    activity.showAlertToast(activity.getString(Strings.feature_unavailable));
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        // Inserting at index size() is the same as appending, so this matches the add calls of the
        // other methods.
        int i = openDialogs.size();
        openDialogs.add(i, dialog);
        dialog.show();
    }

    /**
     * Builds two horizontal rows of square color swatches, text colors and background colors,
     * marks the post's current colors with a check and locked colors with a lock, and on OK writes
     * both chosen colors into postData and rebinds calendarListDialog; Cancel writes nothing.
     */
    public void showColorPickerDialog(MainActivity activity, CalendarListDialog calendarListDialog, PostData postData) {

        /* lock screen rotation */
        activity.lockOrientation();
        // allColorIdList will hold the background choices and colorIdList the text choices, both
        // as ARGB ints whose list positions match the swatch tags.
        List<Integer> allColorIdList = new ArrayList<>();
        List<Integer> colorIdList = new ArrayList<>();
        // getDimension returns pixels as a float, truncated here; width is used for both sides of
        // each swatch and marginBottom for the gap after it and its bottom padding.
        final int width = (int) (activity.getResources().getDimension(Dimens.color_item_size));
        final int size = (int) (activity.getResources().getDimension(Dimens.color_icon_size));
        final int marginBottom = (int) (activity.getResources().getDimension(Dimens.color_item_margin));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_color_picker, null);
        Button okButton = view.findViewById(ResourceIds.accept_button);
        Button cancelButton = view.findViewById(ResourceIds.cancel_button);
        HorizontalScrollView scrollBasicColors = view.findViewById(ResourceIds.background_colors_scroll);
        HorizontalScrollView scrollAllColors = view.findViewById(ResourceIds.text_colors_scroll);
        RelativeLayout parentLayout = view.findViewById(ResourceIds.color_picker_layout);

        /* scroll automatically to selected color when the scroll view is layout */
        final ViewTreeObserver.OnGlobalLayoutListener vto = () -> {
            /* Scroll to the selected color */
            scrollBasicColors.smoothScrollTo(selectedIndex * (width + marginBottom) - scrollBasicColors.getWidth() / 2 + scrollBasicColors.getPaddingLeft() + width / 2, 0);
            scrollAllColors.smoothScrollTo(selectionCount * (width + marginBottom) - scrollAllColors.getWidth() / 2 + scrollAllColors.getPaddingLeft() + width / 2, 0);
        };
        // The listener fires on each global layout of parentLayout and centers each row on its
        // selected swatch, reading the fields at that moment, so it sees the selections made by
        // the preselect clicks below; for example with selectedIndex 10, width 48, gap 8, a 320
        // pixel wide row and no left padding, the background row scrolls to 10*56 - 160 + 0 + 24 =
        // 424.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(vto);

        // Palette entries are hex strings without the leading hash; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        for (String[] colors : ClusterUtils.getColorPalette()) {
            for (String color : colors) {
                colorIdList.add(Color.parseColor("#" + color));
            }
        }

        /* creates the icons with the corresponding color */
        LinearLayout colorView = new LinearLayout(activity);
        colorView.setOrientation(LinearLayout.HORIZONTAL);

        // Each text swatch is a TextView whose background and text share the color and whose tag
        // is its index in colorIdList, which the listeners turn back into the selection.
        for (int i = 0; i < colorIdList.size(); i++) {

            TextView text = new TextView(activity);
            text.setTag(i);
            text.setBackgroundColor(colorIdList.get(i));
            text.setTextColor(colorIdList.get(i));
            text.setWidth(width);
            text.setHeight(width);
            text.setPadding(0, 0, 0, marginBottom);
            /* draws the check icon to selected color */
            if (postData.getTextColor() == colorIdList.get(i).intValue()) {

                // At build time only the swatch equal to the post's current text color gets a
                // check icon, drawn at the bottom and sized to size by size pixels.
                Drawable img = ContextCompat.getDrawable(activity, DrawableIds.ic_check);
                if (img != null) {
                    img.setBounds(0, 0, size, size);
                }
                text.setCompoundDrawables(null, null, null, img);
            }

            colorView.addView(text);

            // This must follow addView, because the parent assigns the LinearLayout.LayoutParams
            // there; only then can the right margin be set.
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.setMargins(0, 0, marginBottom, 0);
            text.setLayoutParams(params);

            // An effectively final copy of the swatch so the listener can read its tag.
            TextView finalText = text;
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    /* message user to buy the color */
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + finalText.getTag()) >= 6) {
                        // Prefixing "0" keeps the parse numeric, so tag 7 parses from "07" to 7; a
                        // user with no purchases is blocked from index 6 upward and a SILVER
                        // account from 118 upward, and a blocked click only shows the purchase
                        // message and returns, changing neither the selection nor any icon.
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.free_upgrade_option)));
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + finalText.getTag()) >= 118) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.silver_upgrade_option)));
                        return;
                    }

                    // One lock drawable instance is shared by every locked swatch in this pass.
                    Drawable img_lock = ContextCompat.getDrawable(activity, DrawableIds.ic_lock);

                    if (img_lock != null) {
                        img_lock.setBounds(0, 0, size, size);
                    }

                    /* clean all icons */
                    for (int i = 0; i < colorView.getChildCount(); i++) {

                        // Every swatch already in the row is redrawn: locked ones get the lock and
                        // the rest are cleared, which removes the previous check before the new
                        // one is drawn.
                        TextView lockTextView = (TextView) colorView.getChildAt(i);
                        if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + lockTextView.getTag()) >= 6) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + lockTextView.getTag()) >= 118) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else {
                            lockTextView.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    /* draw check icon */
                    TextView textViewIcon = (TextView) view;
                    // The clicked swatch's tag becomes the text color selection that the OK button
                    // and the scroll listener use.
                    selectionCount = Integer.parseInt("0" + finalText.getTag());
                    Drawable img2 = ContextCompat.getDrawable(activity, DrawableIds.ic_check);
                    if (img2 != null) {
                        img2.setBounds(0, 0, size, size);
                    }

                    // Only the clicked swatch carries the check after this, since the loop above
                    // cleared or locked the others.
                    textViewIcon.setCompoundDrawables(null, null, null, img2);
                }
            });

            if (colorIdList.get(i).equals(postData.getTextColor())) {
                // performClick runs the full listener while the row is still being built: it
                // redraws only the swatches added so far, so swatches added after it carry no lock
                // icon; and if the post's color is locked for this user, the purchase message
                // appears while the picker is being built and selectionCount keeps its earlier
                // value.
                colorView.getChildAt(i).performClick();
            }
        }
        scrollAllColors.addView(colorView);

        String[][] colorIds = ClusterUtils.getFullColorPalette();

        // The background list starts with the base_background color, so palette entry k sits at
        // index k+1, and the lock thresholds of 6 and 118 count that first entry.
        allColorIdList.add(activity.getResources().getColor(ColorIds.base_background));
        for (String[] colors : colorIds) {
            for (String color : colors) {
                allColorIdList.add(Color.parseColor("#" + color));
            }
        }

        /* creates the icons with the corresponding color */
        LinearLayout backgroundColorView = new LinearLayout(activity);
        backgroundColorView.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < allColorIdList.size(); i++) {

            TextView text = new TextView(activity);
            // Background swatches are built like the text ones, with the tag holding the index
            // into allColorIdList.
            text.setTag(i);
            text.setBackgroundColor(allColorIdList.get(i));
            text.setTextColor(allColorIdList.get(i));
            text.setWidth(width);
            text.setHeight(width);
            text.setPadding(0, 0, 0, marginBottom);
            backgroundColorView.addView(text);

            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.setMargins(0, 0, marginBottom, 0);
            text.setLayoutParams(params);

            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    /* message user to buy the color */
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + text.getTag()) >= 6) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.free_upgrade_option)));
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + text.getTag()) >= 118) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.silver_upgrade_option)));
                        return;
                    }

                    Drawable img_lock = ContextCompat.getDrawable(activity, DrawableIds.ic_lock);

                    if (img_lock != null) {
                        img_lock.setBounds(0, 0, size, size);
                    }

                    /* clean all icons */
                    for (int i = 0; i < backgroundColorView.getChildCount(); i++) {

                        TextView lockTextView = (TextView) backgroundColorView.getChildAt(i);
                        if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + lockTextView.getTag()) >= 6) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + lockTextView.getTag()) >= 118) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else {
                            lockTextView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    /* draw check icon */
                    TextView textViewIcon = (TextView) view;
                    // The clicked swatch's tag becomes the background selection; index 0 selects
                    // the base_background color.
                    selectedIndex = Integer.parseInt("0" + text.getTag());
                    Drawable img2 = ContextCompat.getDrawable(activity, DrawableIds.ic_check);

                    if (img2 != null) {
                        img2.setBounds(0, 0, size, size);
                    }

                    textViewIcon.setCompoundDrawables(null, null, null, img2);
                }
            });

            if (allColorIdList.get(i).equals(postData.getBackgroundColor())) {
                // Preselects the post's current background through the same listener, with the
                // same partial lock drawing and purchase gate as the text row.
                backgroundColorView.getChildAt(i).performClick();
            }
        }

        // The rows are added only after all their swatches exist, so the scroll views receive
        // complete rows.
        scrollBasicColors.addView(backgroundColorView);        //show HorizontalScrollView

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();                                                               /* close setting dialog */
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            /* Save button listener */
            public void onClick(View view) {

                dialog.dismiss();
                // Both colors are looked up by the stored indexes at click time; for example
                // selectedIndex 0 and selectionCount 3 give the base background and the fourth
                // text palette color, and then bindViews redraws the calendar list dialog with
                // them.
                postData.setBackgroundColor(allColorIdList.get(selectedIndex));
                postData.setTextColor(colorIdList.get(selectionCount));

                calendarListDialog.bindViews();
            }
        });

        // Cancel, OK and outside taps all end here, so rotation is released however the picker
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();                                                                          /* show setting dialog */
    }
}
