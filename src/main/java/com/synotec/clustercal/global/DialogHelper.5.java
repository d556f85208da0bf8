/*
 * Builds and shows the main activity's modal dialogs: a background editor for a calendar, quick
 * date choices for a calendar setting, Google sync actions, a break-time picker for an event, and
 * a leave, delete or remove confirmation. Each method inflates a layout and creates an
 * AlertDialog. It gives the window an animation and a transparent background when the window
 * exists, wires the buttons with anonymous listeners, and then shows the dialog. Most dialogs also
 * go into openDialogs. Several methods lock the activity's orientation on entry and unlock it in
 * the dismiss listener, so every way of closing restores it. Features are gated by the account
 * value in the current user's purchases from AppPrefs, and the background editor writes into the
 * CalendarData at once as a live preview.
 */
package com.synotec.clustercal.global;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;

import app.adapters.CalendarBackgroundAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.RecurrenceRule;
import app.state.AppPrefs;
import app.state.GoogleCalendarManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import app.resources2.IdIds;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

/**
 * Each instance serves one set of dialogs. The openDialogs list is shared by every dialog it
 * opens, while each dialog keeps its own selection state in local variables that its listeners
 * capture.
 */
public class DialogHelper {

    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    private final String TAG;
    /**
     * Each androidx dialog opened below is appended here just before show(), and no shown code
     * removes entries, so the list also holds dialogs already dismissed. showBreakTimeDialog is
     * the one method that never adds to it.
     */
    public Vector openDialogs;
    public RecurrenceRule userModel;
    static boolean busy;
    private int selectedIndex;
    private int selectionCount;
    private static CalendarData calendar;
    boolean changed;
    public IconAdapter calendarController;

    /**
     * Opens the background editor for one calendar. backgroundCalendarSelected picks the mode:
     * null clears the background, "GRADIENT" applies the gradient, "COLOR" builds a swatch strip,
     * and any other value is read as a path to a .jpg. The else-if also accepts strings containing
     * "#", but only GRADIENT and COLOR have inner branches, so such a value leaves everything
     * unchanged. Every mode writes into calendar straight away, so calendar only holds a final
     * value once OK or Cancel runs.
     */
    public void showBackgroundDialog(final MainActivity activity, final String backgroundCalendarSelected, final CalendarData calendar, final int index, final TextView name,
                                     final CalendarBackgroundAdapter adapter, final RecyclerView recyclerView) {

        // One-element arrays let the anonymous listeners below read and write these values.
        // selectedIndex stays -1 until a swatch is clicked, and a -1 left after the strip is built
        // checks the custom colour toggle.
        final int[] selectedIndex = {-1};
        final String[] imageFileName = {null};

        // Captured before any branch rewrites the background, so Cancel can put back exactly what
        // was there on entry, including null.
        final String originalBackground = calendar.getBackground();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogCalendarBackground, null);
        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog popupDialog = dialogBuilder.create();

        // getWindow() can return null, so the animation and the transparent background are only
        // applied when a window exists.
        Window window = popupDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button btnOkBackgroundEdit;
        Button btnCancelBackgroundEdit;
        LinearLayout linearLayoutSelectedCalendar;
        HorizontalScrollView colorScrollView;
        ToggleButton includeAll;
        LinearLayout colorItemControlsLayout;


        colorItemControlsLayout = dialogView.findViewById(ResourceIds.colorItemControlsLayout);
        btnOkBackgroundEdit = dialogView.findViewById(ResourceIds.btnOk);
        btnCancelBackgroundEdit = dialogView.findViewById(ResourceIds.btnCancel);

        linearLayoutSelectedCalendar = dialogView.findViewById(ResourceIds.linearLayoutSelectedCalendar);
        colorScrollView = dialogView.findViewById(ResourceIds.colorScrollView);
        includeAll = dialogView.findViewById(ResourceIds.includeAll);

        // Hidden by default; only the COLOR branch makes the swatch controls visible.
        colorItemControlsLayout.setVisibility(View.GONE);

        // With a null selection, the stored background is cleared and the preview shows a fixed
        // flat colour instead of any drawable.
        if (backgroundCalendarSelected == null) {
            linearLayoutSelectedCalendar.setBackground(null);
            linearLayoutSelectedCalendar.setBackgroundColor(Color.parseColor("#EFEFEF"));
            calendar.setBackground(null);
        } else if (backgroundCalendarSelected.equals("COLOR") || backgroundCalendarSelected.equals("GRADIENT") || backgroundCalendarSelected.contains("#")) {
            if (backgroundCalendarSelected.equals("GRADIENT")) {
                // Gradient mode previews the gradient drawable and stores the literal "GRADIENT"
                // as the background value.
                linearLayoutSelectedCalendar.setBackgroundResource(DrawableIds.gradientBackground);
                calendar.setBackground("GRADIENT");
            } else if (backgroundCalendarSelected.equals("COLOR")) {
                colorItemControlsLayout.setVisibility(View.VISIBLE);
                // When entering colour mode from no background, COLOR, GRADIENT or an image, the
                // stored value is reset to "COLOR" and the preview shows the calendar's own
                // colour. Any other stored value is taken as a hex colour and parsed for the
                // preview.
                if (calendar.getBackground() == null || calendar.getBackground().equals("COLOR") ||
                        calendar.getBackground().equals("GRADIENT") || calendar.getBackground().contains(".jpg")) {
                    calendar.setBackground(backgroundCalendarSelected);
                    linearLayoutSelectedCalendar.setBackgroundColor(calendar.getColor());
                } else {
                    linearLayoutSelectedCalendar.setBackgroundColor(Color.parseColor(calendar.getBackground()));
                }
                // ch is the swatch edge and separator the gap, both truncated to whole pixels. The
                // swatch layout and the scroll offset below both depend on these two values.
                int ch = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                int separator = (int) activity.getResources().getDimension(IdIds.colorSwatchMargin);
                List<Integer> colorArray = new ArrayList<>();
                String[][] colorsPerColumn = ClusterUtils.getFullColorPalette();
                // -2 is a marker, not a colour. Position 0 of the strip is the swatch that follows
                // the calendar's own colour, and palette colours start at position 1, so a palette
                // of n entries gives n + 1 swatches.
                colorArray.add(-2);
                for (String[] strings : colorsPerColumn) {
                    for (String hex : strings) {
                        // Palette entries hold hex digits without a leading '#', so one is
                        // prepended before parsing.
                        int colorCode = Color.parseColor("#" + hex);
                        colorArray.add(colorCode);
                    }
                }
                LinearLayout colorLinearLayout = new LinearLayout(activity);
                colorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Load and resize the drawable
                int drawableWidth = (int) activity.getResources().getDimension(IdIds.lockIconSize);
                int drawableHeight = (int) activity.getResources().getDimension(IdIds.lockIconSize);
                // setCompoundDrawables draws a drawable at the bounds it already has, so the
                // bounds are set once here. This single lock icon instance is shared by every
                // locked swatch.
                Drawable rightDrawable = ContextCompat.getDrawable(activity, DrawableIds.lockedColorIcon);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                }

                for (int i = 0; i < colorArray.size(); i++) {
                    TextView tv = new TextView(activity);
                    // The tag holds the swatch's position. The click handler and the lock tests
                    // read it back from the view, so they do not depend on the loop variable.
                    tv.setTag(i);
                    if ((colorArray.get(i)) != -2) {
                        tv.setBackgroundColor(colorArray.get(i));
                        // The text colour matches the background so that getCurrentTextColor() in
                        // the click handler can recover the swatch colour. No text is ever set, so
                        // nothing shows.
                        tv.setTextColor(colorArray.get(i));
                    } else {
                        tv.setBackgroundResource(DrawableIds.calendarColorSwatch);
                    }
                    tv.setPadding(0, 0, 0, separator);
                    colorLinearLayout.addView(tv);
                    // addView gives the child default LinearLayout params, which is why the params
                    // are fetched and edited only after the view has been added.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.setMargins(0, 0, separator, 0);
                    layoutParams.height = ch;
                    layoutParams.width = ch;
                    tv.setLayoutParams(layoutParams);

                    // The lock rule works by position. With no purchases, positions 6 and up are
                    // locked; with account SILVER, positions 118 and up are locked. For example,
                    // tag 7 becomes "07" and parses to 7, so it is locked for a user with no
                    // purchases but open to SILVER. Any other account value, or a missing one,
                    // leaves every swatch unlocked.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + tv.getTag()) >= 6) {
                        tv.setCompoundDrawables(null, null, null, rightDrawable);
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") !=null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + tv.getTag()) >= 118) {
                        tv.setCompoundDrawables(null, null, null, rightDrawable);
                    } else {
                        tv.setCompoundDrawables(null, null, null, null);
                    }

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A locked swatch shows an upgrade message naming the tier it needs
                            // and returns early, so the selection, the preview and the calendar
                            // stay as they were.
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + tv.getTag()) >= 6) {
                                String msg = activity.getString(ResourceIdsPrimary.requiresAccount, activity.getString(ResourceIdsPrimary.freeUpgradeAccount));
                                showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                                return;
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") !=null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + tv.getTag()) >= 118) {
                                String msg = activity.getString(ResourceIdsPrimary.requiresAccount, activity.getString(ResourceIdsPrimary.silverUpgradeAccount));
                                AppPrefs.appConfig.showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                                return;
                            }

                            // Walks every swatch added so far. The one whose position equals the
                            // clicked tag gets the selection mark and drives the preview. Every
                            // other swatch gets its lock icon or no icon back, which also wipes
                            // the mark from the swatch picked before.
                            for (int i = 0; i < colorLinearLayout.getChildCount(); i++) {
                                int tag = Integer.parseInt("" + tv.getTag());
                                // Get the child view at the current index
                                TextView childView = (TextView) colorLinearLayout.getChildAt(i);

                                // Check if the tag matches
                                if (i == tag) {
                                    selectedIndex[0] = i;
                                    // Mark the clicked swatch as selected
                                    TextView cor = (TextView) v;
                                    // The selection mark uses the same size as the lock icon, so
                                    // either one sits the same way below the swatch.
                                    Drawable truckDrawable = ContextCompat.getDrawable(activity, DrawableIds.selectedColorMark);
                                    if (truckDrawable != null) {
                                        truckDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                                    }
                                    cor.setCompoundDrawables(null, null, null, truckDrawable);

                                    // A palette swatch stores its colour as "#RRGGBB". The marker
                                    // swatch at position 0 stores "COLOR" instead, so the
                                    // background keeps following the calendar's colour.
                                    if ((colorArray.get(i)) != -2) {
                                        // Get the current text color
                                        int currentTextColor = cor.getCurrentTextColor();
                                        linearLayoutSelectedCalendar.setBackgroundColor(currentTextColor);
                                        // Masking with 0xFFFFFF drops the alpha, so a text colour
                                        // of 0xFF3366CC is stored as "#3366CC".
                                        String hexColor = String.format("#%06X", (0xFFFFFF & currentTextColor)); // Convert to a hex string
                                        calendar.setBackground(hexColor);
                                    } else {
                                        linearLayoutSelectedCalendar.setBackgroundColor(calendar.getColor());
                                        calendar.setBackground("COLOR");
                                    }
                                } else {
                                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + childView.getTag()) >= 6) {
                                        childView.setCompoundDrawables(null, null, null, rightDrawable);
                                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + childView.getTag()) >= 118) {
                                        childView.setCompoundDrawables(null, null, null, rightDrawable);
                                    } else {
                                        childView.setCompoundDrawables(null, null, null, null);
                                    }
                                }
                            }
                        }
                    });

                    // Preselects any swatch that matches the stored background while the strip is
                    // still being built. The new swatch is the last child at this point, so the
                    // click loop reaches it and records its position in selectedIndex. The click
                    // also rewrites calendar's background, so a stored "COLOR" whose calendar
                    // colour equals a palette entry turns into that entry's hex string. If several
                    // entries match, each later click clears the earlier mark, so the last match
                    // wins.
                    if (calendar.getBackground() != null) {
                        if (calendar.getBackground().equals("COLOR")) {
                            if (calendar.getColor() == colorArray.get(i)) {
                                tv.performClick();
                            }
                        } else {
                            // By this point the background is "COLOR" or a hex string, because the
                            // branch above replaced null, GRADIENT and image values.
                            if (Color.parseColor(calendar.getBackground()) == colorArray.get(i)) {
                                tv.performClick();
                            }
                        }
                    } else {
                        if (calendar.getColor() == colorArray.get(i)) {
                            tv.performClick();
                        }
                    }
                }
                // No swatch matched the stored colour, so the custom colour toggle starts checked.
                if (selectedIndex[0] == -1) {
                    includeAll.setChecked(true);
                }

                colorScrollView.addView(colorLinearLayout);
                // Scrolling waits for a layout pass because the scroll view has no width before
                // one. The listener is never removed and reads selectedIndex each time, so every
                // later layout re-centres on the current selection. Example: position 10, swatch
                // 40 px, gap 8 px, view 300 px, no padding gives 480 − 150 + 0 + 20 = 350, which
                // puts the swatch's centre at 150, the middle of the view.
                colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Calculate the scroll position
                        int scrollX = selectedIndex[0] * (ch + separator)
                                - (colorScrollView.getWidth() / 2) + (colorScrollView.getPaddingLeft()) + ch / 2;

                        // Scroll to the calculated position
                        colorScrollView.smoothScrollTo(scrollX, 0);
                    }
                });

                // The toggle shows an icon in place of text. The one-character string "X" is
                // covered completely by an ImageSpan and used as the current, on and off text,
                // because ToggleButton swaps in textOn or textOff whenever its state changes.
                int width = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                int height = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                Drawable drawable = ContextCompat.getDrawable(activity, DrawableIds.customColorIcon);
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height);
                }
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString("X");
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                includeAll.setText(spannableString);
                includeAll.setTextOn(spannableString);
                includeAll.setTextOff(spannableString);

                // ToggleButton flips its checked state before this listener runs. GOLD and
                // PLATINUM accounts go on to the colour picker with the new state. For any other
                // account the flip is reversed, so the toggle visibly keeps its old state, and the
                // upgrade message is shown instead.
                includeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")) {
                            // The picker receives the same selectedIndex array, the swatch strip
                            // and the preview layout that the listeners here use, so they all work
                            // on shared state.
                            showColorPicker(activity, calendar, colorLinearLayout, includeAll, includeAll.isChecked(), adapter, selectedIndex, linearLayoutSelectedCalendar, null, false);
                        } else {

                            if(includeAll.isChecked()) {
                                includeAll.setChecked(false);
                            } else {
                                includeAll.setChecked(true);
                            }

                            String msg = activity.getString(ResourceIdsPrimary.goldOrPlatinumRequired);
                            AppPrefs.appConfig.showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                        }
                    }
                });
            }
        } else {
            // Image mode keeps only the file name, cut just after the first ".jpg", so
            // "bg_3.jpg_thumb" becomes "bg_3.jpg". If the name has no ".jpg", indexOf returns -1
            // and only the first three characters remain.
            imageFileName[0] = new File(backgroundCalendarSelected).getName();
            imageFileName[0] = imageFileName[0].substring(0, imageFileName[0].indexOf(".jpg") + 4);
            Log.w("Dialogs", "imageFileName = " + imageFileName[0]);

            // The image is looked up in the .temp folder under the app's files directory, not at
            // the given path. When it is missing, a toast is shown and the stored background
            // becomes null.
            File imgFile1 = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFileName[0]);
            if (imgFile1.exists()) {
                ClusterUtils.setBackgroundFromFile(linearLayoutSelectedCalendar, imgFile1);
            } else {
                Toast.makeText(activity, ResourceIdsPrimary.imageNotFound, Toast.LENGTH_LONG).show();
                imageFileName[0] = null;
            }
            calendar.setBackground(imageFileName[0]);
        }

        // Cancel undoes the live preview by restoring the value captured on entry, and then closes
        // the dialog.
        btnCancelBackgroundEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.setBackground(originalBackground);
                popupDialog.dismiss();
            }
        });

        // Only GOLD or PLATINUM users can commit. The adapter clears its icons in the passed list,
        // which is the recyclerView parameter hiding the field of the same name. It then gets the
        // chosen background through setSelectionIcon, and item 0 is refreshed, plus item 1 when
        // the background was cleared. Other users get the upgrade message, and the dialog stays
        // open with the preview still written into calendar until Cancel restores it.
        btnOkBackgroundEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ClusterUtils.isGoldOrPlatinum(AppPrefs.getCurrentUser())) {
                    adapter.clearIcons(recyclerView);
                    adapter.setSelectionIcon(calendar.getBackground(), name, index);
                    adapter.notifyItemChanged(0);
                    if (calendar.getBackground() == null) {
                        adapter.notifyItemChanged(1);
                    }
                    popupDialog.dismiss();
                } else {
                    showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), activity.getString(ResourceIdsPrimary.goldOrPlatinumRequired));
                }
            }
        });

        this.openDialogs.add(popupDialog);
        popupDialog.show();
    }

    /**
     * Offers quick date choices for one setting of the picked calendar, chosen by changeType. The
     * values 0, 1 and 2 add a title suffix; any other value leaves the title ending in ": ".
     * Orientation is locked while the dialog is open and unlocked in the dismiss listener.
     */
    public void showDateChangeDialog(MainActivity activity, final int changeType, final CheckBoxWithCheckedChangeControl checkBox) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View dialogView = View.inflate(activity, StringIds.dialogDateChange, null);
        TextView btnToday = (TextView) dialogView.findViewById(ResourceIds.btnToday);
        TextView btnPlusSixDays = (TextView) dialogView.findViewById(ResourceIds.btnPlusSixDays);
        TextView btnAddOneMonth = (TextView) dialogView.findViewById(ResourceIds.btnAddOneMonth);
        TextView btnPickAnotherDate = (TextView) dialogView.findViewById(ResourceIds.btnPickAnotherDate);
        TextView btnReset = (TextView) dialogView.findViewById(ResourceIds.btnReset);
        TextView textTitle = (TextView)dialogView.findViewById(ResourceIds.textTitle);
        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);

        String title = activity.getString(ResourceIdsPrimary.changeDateTitle) + ": ";

        if(changeType == 0) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType0);
        } else if (changeType == 2) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType2);
        } else if (changeType == 1) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType1);
        }

        textTitle.setText(title);

        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        // One Calendar, set to the moment the dialog opens, is shared by every button and by the
        // date picker opener. The add buttons change it in place, and each one dismisses the
        // dialog right after saving.
        final Calendar dlgCal = Calendar.getInstance();

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                // After each choice the checkbox is unchecked through setCheckedSilently, and its
                // label is rebuilt from the picked calendar for this changeType.
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        btnPlusSixDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding six days rolls across month and year ends, so 28 December becomes 3
                // January of the next year.
                dlgCal.add(Calendar.DAY_OF_MONTH, 6);
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        btnAddOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a month clamps the day to the new month's length, so 31 January becomes
                // 28 February, or 29 in a leap year.
                dlgCal.add(Calendar.MONTH, 1);
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        // The opener receives the same helper, Calendar, changeType, checkbox and dialog that the
        // buttons above use.
        btnPickAnotherDate.setOnClickListener(new DialogHelper.DatePickerDialogOpener(this, activity, dlgCal, changeType, checkBox, dialog));

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset saves the fixed value held in AppPrefs.resetDateSetting instead of a date
                // code.
                String json = AppPrefs.resetDateSetting;
                saveCalendarSetting(activity, changeType, json);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Runs on every dismissal, including Close and back. It therefore sends the current user
        // through updateUser once per dialog, even when nothing was chosen, and always unlocks
        // orientation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.loginPresenter.updateUser(AppPrefs.getCurrentUser());
                activity.unlockOrientation();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        this.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows two Google-related actions. Orientation is locked while the dialog is open and
     * unlocked when it is dismissed.
     */
    public void showGoogleSyncDialog(MainActivity activity) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogGoogleSync, null);

        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);

        LinearLayout resetAccounts = dialogView.findViewById(ResourceIds.resetAccounts);

        LinearLayout getGoogleHolidays = dialogView.findViewById(ResourceIds.getGoogleHolidays);

        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        resetAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any check, so this entry always closes it. Only
                // paid accounts that administer the picked calendar reach the holiday dialog,
                // opened with today's date code and its flag set to true.
                dialog.dismiss();

                if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                        AppPrefs.appConfig.showHolidayDialog(activity, AppPrefs.pickedCalendar, ClusterUtils.toDateCode(Calendar.getInstance()), true);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.onlyAdmins), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String title = activity.getString(ResourceIdsPrimary.premiumTitle);
                    String message = activity.getString(ResourceIdsPrimary.paidAccountRequired);
                    AppPrefs.appConfig.showMessageDialog(activity, title, message);
                }
            }
        });

        getGoogleHolidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unless the accounts permission is granted, nothing happens and the dialog stays
                // open. The Google calendar manager is created on first use and kept on the
                // activity. If there is no credential or no chosen account name, the account
                // chooser opens; otherwise the holiday list opens. Both paths close this dialog.
                if (activity.isAccountsPermissionGranted()) {
                    if(activity.googleCalendar == null) {
                        activity.googleCalendar = new GoogleCalendarManager(activity);
                    }
                    if(activity.googleCalendar.credential == null || activity.googleCalendar.credential.getSelectedAccountName() == null) {
                        activity.googleCalendar.chooseAccount(true);
                    } else {
                        GoogleCalendarManager.showHolidaySelectionDialog(activity);
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        this.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Edits, as hours and minutes, the break length of the event held by the activity's event
     * configuration. Unlike the other dialogs, it does not lock orientation and is not added to
     * openDialogs.
     */
    public void showBreakTimeDialog(MainActivity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();

        Calendar.getInstance();

        final View dialogView = inflater.inflate(StringIds.dialogBreakTime, null);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.btnCancel);
        final Button okBtn = (Button) dialogView.findViewById(ResourceIds.btnOk);
        final TextView title1 = dialogView.findViewById(ResourceIds.title1);
        final TextView title2 = dialogView.findViewById(ResourceIds.title2);
        final NumberPicker hour = (NumberPicker) dialogView.findViewById(ResourceIds.hourPicker);
        final NumberPicker minutes = (NumberPicker) dialogView.findViewById(ResourceIds.minutePicker);

        title1.setText(ResourceIdsPrimary.breakTimeHours);
        title2.setText(ResourceIdsPrimary.breakTimeMinutes);

        int minuteOne = 0;
        int minuteTwo = 0;

        title2.setVisibility(View.VISIBLE);

        title1.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
        title2.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Splits the stored minutes across the two pickers, so 135 becomes 2 hours and 15 minutes.
        // Without an event, both pickers start at 0.
        if (activity.dialogFragmentEventConfiguration.event != null) {
            int breakTime = activity.dialogFragmentEventConfiguration.event.getBreakTimeMinutes();

            minuteOne = breakTime / 60;
            minuteTwo = breakTime - minuteOne * 60;
        }

        // Hours run from 0 to 24 and minutes from 0 to 59, so the largest value OK can store is 24
        // × 60 + 59 = 1499 minutes.
        hour.setMinValue(0);
        hour.setMaxValue(24);

        hour.setValue(minuteOne);

        minutes.setMinValue(0);
        minutes.setMaxValue(59);

        minutes.setValue(minuteTwo);

        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p1 = hour.getValue();
                int p2 = minutes.getValue();

                // Recombines the pickers into minutes, so 2 and 15 give 135. The event is read
                // again when OK is clicked, so it must still be set at that time.
                int value = p1 * 60 + p2;

                activity.dialogFragmentEventConfiguration.event.setBreakTimeMinutes(value);

                // The schedule fragment is refreshed only when it exists, so the new break shows
                // without reopening it.
                if (activity.scheduleFragment != null) {
                    activity.scheduleFragment.refreshViews();
                }

                alertDialog.dismiss();
            }
        });

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    /**
     * Confirms removing userId from calendarData. There are three cases: the current user owning a
     * calendar with more than one subscriber, the current user in any other case (leave), or
     * another user (remove). Both ids go through replaceCommaWithDot before comparison, and the
     * owner is compared with the converted current user id.
     */
    public void showLeaveOrDeleteDialog(final MainActivity activity, final String userId, final CalendarData calendarData) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogLeaveCalendar, null);

        Button btnOk = dialogView.findViewById(ResourceIds.btnOk);
        Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        TextView body = dialogView.findViewById(ResourceIds.textBody);

        String type;

        if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            // For the owner of a shared calendar, the buttons are relabelled, so Cancel leads to
            // unsubscribing and OK opens the subscriber list.
            if (calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {
                type = activity.getString(ResourceIdsPrimary.confirmDeleteSharedCalendar, calendarData.getName());
                btnCancel.setText(activity.getString(ResourceIdsPrimary.unsubscribeButton));
                btnOk.setText(activity.getString(ResourceIdsPrimary.subscribersButton));
            } else {
                type = activity.getString(ResourceIdsPrimary.confirmLeaveCalendar, calendarData.getName());
            }
        } else {
            // The message names the other user, in converted form, together with the calendar
            // name.
            type = activity.getString(ResourceIdsPrimary.confirmRemoveUser, AppPrefs.replaceCommaWithDot(userId), calendarData.getName());
        }

        body.setText(type);

        dialogBuilder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case is worked out again at click time rather than reused from above. Only
                // the shared owner's case does more than close: it opens the unsubscribe
                // confirmation with its flag set to false.
                if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    if (calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {
                        showUnsubscribeConfirm(activity, calendarData, false);
                    }
                }

                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // OK repeats the same test. The shared owner goes to the subscriber list, while
                // leaving oneself and removing another user both call removeUserFromCalendar with
                // the flag set to false.
                if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))
                        && calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {

                    showSubscribersDialog(activity);

                } else {
                    MainActivity.loginPresenter.removeUserFromCalendar(userId, calendarData, false);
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
}
