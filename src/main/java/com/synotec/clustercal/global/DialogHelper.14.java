/*
 * Builds the modal dialog that creates a new CalendarData or edits an existing one. Every tap,
 * keystroke or slide writes at once into the static working copy held in calendar. An existing
 * calendar is deep-copied through a Gson round trip, so the caller's object is never touched. That
 * same JSON snapshot is the baseline Save compares against before it calls
 * MainActivity.loginPresenter.updateCalendar. Privacy levels, three colour palettes and the
 * custom-colour toggles depend on the current user's "account" purchase entry; a locked choice
 * shows a message dialog and changes nothing. Orientation is locked while the dialog is built and
 * unlocked by its dismiss listener, and every dialog shown is appended to openDialogs.
 */
package com.synotec.clustercal.global;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.adapters.CalendarBackgroundAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.RecurrenceRule;
import app.model.User;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;

/**
 * Dialog builder bound to MainActivity. showClusterDialog keeps its editing state in the static
 * calendar field and registers every dialog it shows in openDialogs.
 */
public class DialogHelper {

    private final String TAG;

    public static User clipboardPresenter;
    public RecurrenceRule userModel;
    static boolean busy;

    public IconAdapter calendarController = null;
    public RecyclerView recyclerView = null;
    /**
     * Raw Vector that receives each AlertDialog this class shows, both the main dialog and the
     * privacy picker. It must be non-null before showClusterDialog runs, because add is called on
     * it without a check.
     */
    public Vector openDialogs;
    /**
     * Working copy edited by every listener in showClusterDialog. It is static, so all instances
     * share it, and each call replaces it with a new or deserialized object. Edits left behind by
     * a cancelled dialog stay here until the next call overwrites it.
     */
    private static CalendarData calendar;
    private int selectedIndex;
    private int selectionCount = 0;
    boolean changed = false;

    /**
     * Pass null to create a calendar owned by the current user, or an existing CalendarData to
     * edit a copy of it. All widgets are wired before the dialog is shown. Nothing is persisted
     * until Save passes validation, so Close and Cancel simply discard the working copy.
     */
    public void showClusterDialog(MainActivity mainActivity, CalendarData calendarData) {
        // getDimension returns pixels as a float and the cast truncates. cellSize and cellPadding
        // size each colour swatch and also drive the scroll-centring arithmetic further down.
        int cellSize = (int) mainActivity.getResources().getDimension(IdIds.colorCellSize);
        int cellPadding = (int) mainActivity.getResources().getDimension(IdIds.colorCellPadding);
        // One-element arrays let the anonymous listeners write the selected swatch index back. -1
        // means no palette swatch matches the stored colour, which later turns the matching
        // custom-colour toggle on.
        int[] colorIndex = new int[]{-1};
        int[] emptyColorIndex = new int[]{-1};
        int[] emptyTextColorIndex = new int[]{-1};
        // For an existing calendar this JSON is the source of the editable copy and the "before"
        // state checked at Save. For a null argument Gson serializes it as the text null, so any
        // new calendar always compares as changed.
        String previousJson = ClusterUtils.gson.toJson(calendarData);

        // Stays locked until the dismiss listener near the end calls unlockOrientation. Any path
        // that shows this dialog must therefore end in dismiss.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View dialogView = View.inflate(mainActivity, StringIds.clusterDialog, null);
        ImageView btnClose = dialogView.findViewById(ResourceIds.btnClose);
        Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        Button btnSave = dialogView.findViewById(ResourceIds.btnSave);
        EditText et_cluster_name = dialogView.findViewById(ResourceIds.etClusterName);
        EditText et_cluster_description = dialogView.findViewById(ResourceIds.etClusterDescription);
        Spinner spinner_cluster_types = dialogView.findViewById(ResourceIds.spinnerClusterTypes);
        HorizontalScrollView container_cluster_colors = dialogView.findViewById(ResourceIds.containerClusterColors);
        ImageView btn_cluster_icons = dialogView.findViewById(ResourceIds.btnClusterIcons);
        ToggleButton radioColors = dialogView.findViewById(ResourceIds.toggleColors);
        RadioButton radioNone = dialogView.findViewById(ResourceIds.radioAlphaNone);
        RadioButton radioDefault = dialogView.findViewById(ResourceIds.radioAlphaDefault);
        RadioButton radio25 = dialogView.findViewById(ResourceIds.radioAlpha25);
        RadioButton radio50 = dialogView.findViewById(ResourceIds.radioAlpha50);
        RadioButton radio75 = dialogView.findViewById(ResourceIds.radioAlpha75);
        HorizontalScrollView container_empty_days_colors = dialogView.findViewById(ResourceIds.containerEmptyDaysColors);
        HorizontalScrollView container_empty_days_text_colors = dialogView.findViewById(ResourceIds.containerEmptyDaysTextColors);
        ToggleButton radioEmptyColors = dialogView.findViewById(ResourceIds.toggleEmptyColors);
        ToggleButton radioEmptyTextColors = dialogView.findViewById(ResourceIds.toggleEmptyTextColors);
        EditText et_empty_cells_text = dialogView.findViewById(ResourceIds.etEmptyCellsText);
        SeekBar seekEmptyDaysCellSize = dialogView.findViewById(ResourceIds.seekEmptyDaysTextSize);
        TextView lblEmptyDaysCellSize = dialogView.findViewById(ResourceIds.lblEmptyDaysTextSize);
        DayCell emptyPreviewCell = dialogView.findViewById(ResourceIds.emptyPreviewCell);

        // Opens a secondary privacy picker instead of editing the spinner directly. Each option
        // only moves the spinner, so the paid-account check in the spinner listener still decides
        // the stored privacy.
        btn_cluster_icons.setOnClickListener(v -> {
            // Hides the soft keyboard first, so it does not sit over the picker while a name or
            // description field still has focus.
            MainActivity.hideKeyboard(mainActivity.binding.content.container);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
            View dialogView2 = View.inflate(mainActivity, StringIds.privacyTypesDialog, null);
            builder2.setView(dialogView2).setCancelable(true);
            AlertDialog dialog = builder2.create();
            Window dialogWindow = dialog.getWindow();
            // getWindow can return null, so the animation style and transparent background are
            // applied only when a window exists.
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.windowAnimations = ResourceIdsSecondary.resIdLowerA;
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            openDialogs.add(dialog);
            dialog.show();
            // A tap on the picker's root view, outside the option rows, closes it without changing
            // the selection.
            dialogView2.setOnClickListener(v2 -> {
                dialog.dismiss();
            });
            LinearLayout optionNone = dialogView2.findViewById(ResourceIds.optionNone);
            LinearLayout optionPersonal = dialogView2.findViewById(ResourceIds.optionPersonal);
            LinearLayout optionShared = dialogView2.findViewById(ResourceIds.optionShared);
            LinearLayout optionPublic = dialogView2.findViewById(ResourceIds.optionPublic);
            ImageView btnClose2 = dialogView2.findViewById(ResourceIds.btnClose);
            // The four options map to spinner positions 0 to 3, in the same order as the items
            // list built below. When setSelection changes the position, the spinner fires
            // onItemSelected.
            optionNone.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(0);
                dialog.dismiss();
            });
            optionPersonal.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(1);
                dialog.dismiss();
            });
            optionShared.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(2);
                dialog.dismiss();
            });
            optionPublic.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(3);
                dialog.dismiss();
            });
            btnClose2.setOnClickListener(v2 -> {
                dialog.dismiss();
            });
        });

        // Item order defines the privacy codes: position n in this list is stored as privacy n by
        // the listener, and Save's validation also reads these positions.
        List<String> items = new ArrayList<>();
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdLowerZ0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdD0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdE0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdC0));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cluster_types.setAdapter(adapter);

        // For a new calendar, the owner is the current user id after AppPrefs.replaceCommaWithDot.
        // The same converted id is later used for admins and subscribers.
        if (calendarData == null) {
            calendar = new CalendarData();
            calendar.setOwner(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
        } else {
            // For an edit, the object is rebuilt from the snapshot JSON instead of using
            // calendarData itself. Listener writes therefore never reach the caller's object.
            calendar = ClusterUtils.gson.fromJson(previousJson, CalendarData.class);
            et_cluster_name.setText(calendarData.getName());
            et_cluster_description.setText(calendarData.getDescription());

            // The spinner is positioned before its listener is attached, so these calls do not go
            // through the paid-account gate. A privacy value outside 0 to 3 leaves the spinner at
            // its default position.
            switch (calendarData.getPrivacy()) {
                case 0:
                    spinner_cluster_types.setSelection(0);
                    break;
                case 1:
                    spinner_cluster_types.setSelection(1);
                    break;
                case 2:
                    spinner_cluster_types.setSelection(2);
                    break;
                case 3:
                    spinner_cluster_types.setSelection(3);
                    break;
            }
        }

        // Maps the spinner position to privacy. Positions 0 and 1 are always accepted. Positions 2
        // and 3 need a paid account whose "account" purchase is GOLD or PLATINUM; otherwise
        // privacy falls back to 1 and a message is shown.
        spinner_cluster_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        calendar.setPrivacy(0);
                        break;
                    case 1:
                        calendar.setPrivacy(1);
                        break;
                    case 2:
                        // Requires both ClusterUtils.isPaidAccount and an "account" entry of GOLD
                        // or PLATINUM. A SILVER account fails here even when it counts as paid.
                        if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) && (AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                            calendar.setPrivacy(2);
                        } else {
                            calendar.setPrivacy(1);
                            // Moving the spinner back re-enters this listener with position 1,
                            // which sets privacy 1 again and does nothing else.
                            spinner_cluster_types.setSelection(1);
                            String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                            String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerS);
                            showMessageDialog(mainActivity, title, message);
                        }
                        break;
                    case 3:
                        // Same gate as position 2. A user who fails it ends up with privacy 1 and
                        // the spinner showing position 1.
                        if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) && (AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                            calendar.setPrivacy(3);
                        } else {
                            calendar.setPrivacy(1);
                            spinner_cluster_types.setSelection(1);
                            String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                            String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerS);
                            showMessageDialog(mainActivity, title, message);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Horizontal list of background choices. The adapter receives the same calendar object, so
        // a background picked there is written straight into the working copy. Colour clicks below
        // refresh its first item.
        RecyclerView mRecyclerView = dialogView.findViewById(ResourceIds.recyclerBackgrounds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        CalendarBackgroundAdapter adapter2 = new CalendarBackgroundAdapter(mainActivity, calendar, mRecyclerView, mainActivity.backgroundsUrlList);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter2);

        // Three swatch rows. Cluster colours come from the full palette. Empty-day backgrounds are
        // white followed by that same full palette. Empty-day text colours come from the shorter
        // getColorPalette.
        List<Integer> colorList = new ArrayList<>();
        List<Integer> emptycolorList = new ArrayList<>();
        List<Integer> emptytextcolorList = new ArrayList<>();
        String[][] colorList2D = ClusterUtils.getFullColorPalette();
        String[][] emptycolorList2D = ClusterUtils.getColorPalette();

        // White is prepended only to emptycolorList. Every full-palette colour therefore sits one
        // index later there than in colorList; for example, colorList index 5 is emptycolorList
        // index 6.
        String colorStr = "#FFFFFF";
        int color = Color.parseColor(colorStr);
        emptycolorList.add(color);

        // Row-by-row order of the 2D palette gives each swatch its index, and the lock thresholds
        // below compare against that index.
        for (String[] row : colorList2D) {
            for (String _color : row) {
                // Palette entries are hex digits without the leading '#'. Color.parseColor throws
                // IllegalArgumentException for any entry it cannot parse.
                colorList.add(Color.parseColor("#" + _color));
                emptycolorList.add(Color.parseColor("#" + _color));
            }
        }

        for (String[] row : emptycolorList2D) {
            for (String _color : row) {
                emptytextcolorList.add(Color.parseColor("#" + _color));
            }
        }

        // Row of swatches for the cluster colour. The click loop assumes a child's position in
        // this row equals its tag and its index in colorList.
        LinearLayout parentLinearLayout = new LinearLayout(mainActivity);
        parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Pixel size for both the lock badge and the selected badge drawn under a swatch.
        int sizeInDp = (int) mainActivity.getResources().getDimension(IdIds.colorIconSize);
        // Badge shown under colors that the current account can't use
        Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.lockBadge);
        // setCompoundDrawables uses the bounds already set on the drawable, so without this call
        // the lock badge would draw at zero size.
        if (tickDrawable != null) {
            tickDrawable.setBounds(0, 0, sizeInDp, sizeInDp);
        }

        // Builds one swatch per colour, attaches its lock rule and click handler, and pre-selects
        // the swatch matching the stored colour.
        for (int i = 0; i < colorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            // The tag holds the swatch index. Integer.parseInt("0" + tag) reads it back unchanged;
            // for example, tag 7 becomes "07", which parses to 7.
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            // The cast relies on DrawableIds.colorCell inflating to a GradientDrawable; the fill
            // colour is then set on it.
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(colorList.get(i));
            // The text colour matches the fill because the click handler reads the chosen colour
            // back with getCurrentTextColor. The swatch has no text, so nothing visible changes.
            btn.setTextColor(colorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            // Bottom padding reserves space for the badge drawn under the swatch.
            btn.setPadding(0, 0, 0, cellPadding);

            // The view is added before getLayoutParams because addView is what assigns the
            // LinearLayout.LayoutParams being cast here. Before that call there would be none to
            // adjust.
            parentLinearLayout.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Lock rules: with no purchases, indices 6 and up are locked; with an "account" of
            // SILVER, indices 118 and up are locked; any other account locks nothing. For example,
            // a user with no purchases can pick indices 0 to 5 only.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            // A click on a locked swatch shows a message and returns. An allowed click re-badges
            // the whole row and stores the colour.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same thresholds as the lock badges above. Only the message argument differs:
                    // resIdLowerH for no purchases and resIdLowerZ for SILVER.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Visits every child currently in the row. The clicked swatch gets the
                    // selected badge, and every other swatch has its lock badge or no badge
                    // recomputed, which clears the previous selection mark.
                    for (int i = 0; i < parentLinearLayout.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout.getChildAt(i);
                        if (i == selected) {
                            // Stores the index used for scroll centring and for the "no palette
                            // match" check after the loop.
                            colorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            // This local tickDrawable shadows the outer lock badge and holds a
                            // fresh selected badge. The outer variable still supplies the lock
                            // badge for the other children.
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            // Picking a palette colour switches the custom-colour toggle off, so
                            // only one source of the colour appears active.
                            radioColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();
                            // The colour stored is the swatch's text colour, which was set equal
                            // to its fill when the swatch was built.
                            calendar.setColor(textColor);

                            // The first background item is refreshed only when the background is
                            // null, "COLOR" or contains ".jpg"; any other background leaves the
                            // list untouched.
                            if (calendar.getBackground() == null || calendar.getBackground().equals("COLOR") || calendar.getBackground().contains(".jpg")) {
                                adapter2.notifyItemChanged(0);
                            }
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });
            // Pre-selection reuses the click handler through performClick. A stored colour that is
            // locked for this user is not selected, so colorIndex stays -1. At this point only
            // children 0 to i exist, so later swatches keep the badge they get at creation.
            if (calendar.getColor() == colorList.get(i)) {
                btn.performClick();
            }
        }

        // No swatch matched the stored colour, or the match was locked, so the colour is treated
        // as custom and its toggle is shown checked.
        if (colorIndex[0] == -1) {
            radioColors.setChecked(true);
        }
        container_cluster_colors.addView(parentLinearLayout);  // Add the layout to the HorizontalScrollView

        // After layout, scrolls the row so the selected swatch is centred. For example, index 10,
        // cellSize 40, padding 8, width 300 and left padding 0 gives 480 - 150 + 0 + 20 = 350.
        // With -1 the target is negative, and HorizontalScrollView clamps it to 0. The listener is
        // never removed, so every later layout pass re-centres the row.
        ViewTreeObserver vto = container_cluster_colors.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_cluster_colors.smoothScrollTo(colorIndex[0] * (cellSize + cellPadding) - container_cluster_colors.getWidth() / 2 + container_cluster_colors.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        int arrowDownSizeInDp = (int) mainActivity.getResources().getDimension(IdIds.colorCellSize);
        Drawable arrowDownDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.arrowDown);
        if (arrowDownDrawable != null) {
            arrowDownDrawable.setBounds(0, 0, arrowDownSizeInDp, arrowDownSizeInDp);
        }

        // ToggleButton has already flipped its state when onClick runs. GOLD or PLATINUM users get
        // showColorPicker with that new state. Other users get the flip undone and a message.
        radioColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    // This call passes adapter2 so the backgrounds list can be refreshed, and no
                    // preview cell. The empty-day calls below pass the preview cell instead.
                    showColorPicker(mainActivity, calendar, parentLinearLayout, radioColors, radioColors.isChecked(), adapter2, colorIndex, null, null, false);
                } else {
                    radioColors.setChecked(!radioColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // The trimmed name is copied into calendar on every change. Save validates the EditText
        // text itself, not this copy.
        et_cluster_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The trimmed description is copied into calendar on every change, in the same way as the
        // name.
        et_cluster_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setDescription(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Alpha is stored as a string, and null means the default option. These radios are checked
        // before their listeners are attached, so this does not write back. A value other than
        // these five strings leaves every radio unchecked.
        if (calendar.getAlpha() == null) {
            radioDefault.setChecked(true);
        } else if (calendar.getAlpha().equals("0")) {
            radioNone.setChecked(true);
        } else if (calendar.getAlpha().equals("0.25")) {
            radio25.setChecked(true);
        } else if (calendar.getAlpha().equals("0.50")) {
            radio50.setChecked(true);
        } else if (calendar.getAlpha().equals("0.75")) {
            radio75.setChecked(true);
        }

        // Empty-day background row. It follows the same pattern as the cluster colours, but
        // because white is at index 0, a user with no purchases can use white plus the first five
        // full-palette colours (indices 0 to 5).
        LinearLayout parentLinearLayout2 = new LinearLayout(mainActivity);
        parentLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < emptycolorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(emptycolorList.get(i));
            btn.setTextColor(emptycolorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            btn.setPadding(0, 0, 0, cellPadding);

            parentLinearLayout2.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Same lock thresholds, applied to this row's own indices, which are shifted by the
            // prepended white.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked swatch shows a message and returns, leaving the stored empty-day
                    // colour and the preview unchanged.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Re-badges the whole row exactly as the cluster-colour loop does, but records
                    // emptyColorIndex instead.
                    for (int i = 0; i < parentLinearLayout2.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout2.getChildAt(i);
                        if (i == selected) {
                            emptyColorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            radioEmptyColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();

                            // Stores the colour and mirrors it on the preview cell. Resetting the
                            // background resource first gives a GradientDrawable to recolour, even
                            // if the label had a different background before.
                            calendar.setEmptyDaysColor(textColor);
                            emptyPreviewCell.binding.label.setBackgroundResource(DrawableIds.emptyCellBackground);
                            GradientDrawable drawable = (GradientDrawable) emptyPreviewCell.binding.label.getBackground();
                            drawable.setColor(textColor);
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });
            // Pre-selects the stored empty-day colour through the same click path. A stored colour
            // that is missing or locked leaves emptyColorIndex at -1.
            if (calendar.getEmptyDaysColor() == emptycolorList.get(i)) {
                btn.performClick();
            }
        }

        // No usable palette match, so the empty-day colour is treated as custom and its toggle is
        // shown checked.
        if (emptyColorIndex[0] == -1) {
            radioEmptyColors.setChecked(true);
        }
        container_empty_days_colors.addView(parentLinearLayout2);  // Add the layout to the HorizontalScrollView

        ViewTreeObserver vto2 = emptyPreviewCell.getViewTreeObserver();
        // Scrolls the empty-day colour row to emptyColorIndex after each layout pass of the
        // preview cell's tree. With -1 the target is negative and the row stays at its start.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_empty_days_colors.smoothScrollTo(emptyColorIndex[0] * (cellSize + cellPadding) - emptyPreviewCell.getWidth() / 2 + emptyPreviewCell.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        // Same toggle rules as the cluster colour: GOLD or PLATINUM opens the picker, and anyone
        // else has the flip undone and sees a message.
        radioEmptyColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    // This call passes no backgrounds adapter, and it passes emptyPreviewCell so
                    // the picker's result can be shown on the preview.
                    showColorPicker(mainActivity, calendar, parentLinearLayout2, radioEmptyColors, radioEmptyColors.isChecked(), null, emptyColorIndex, null, emptyPreviewCell, false);
                } else {
                    radioEmptyColors.setChecked(!radioEmptyColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // Empty-day text colour row, built from getColorPalette with no white prepended, so each
        // index matches that palette directly.
        LinearLayout parentLinearLayout3 = new LinearLayout(mainActivity);
        parentLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < emptytextcolorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(emptytextcolorList.get(i));
            btn.setTextColor(emptytextcolorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            btn.setPadding(0, 0, 0, cellPadding);

            parentLinearLayout3.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Same lock thresholds, counted on this row's indices.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Re-badges the whole row and records emptyTextColorIndex.
                    for (int i = 0; i < parentLinearLayout3.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout3.getChildAt(i);
                        if (i == selected) {
                            emptyTextColorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            radioEmptyTextColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();

                            // Stores the text colour and applies it to the preview label.
                            calendar.setEmptyDaysTextColor(textColor);
                            emptyPreviewCell.binding.label.setTextColor(textColor);
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });

            // Pre-selects the stored text colour. A stored colour that is missing or locked leaves
            // emptyTextColorIndex at -1, and the text-colour toggle is then checked.
            if (calendar.getEmptyDaysTextColor() == emptytextcolorList.get(i)) {
                btn.performClick();
            }
        }

        if (emptyTextColorIndex[0] == -1) {
            radioEmptyTextColors.setChecked(true);
        }
        container_empty_days_text_colors.addView(parentLinearLayout3);  // Add the layout to the HorizontalScrollView

        // Scrolls the text-colour row to emptyTextColorIndex after each layout pass of the preview
        // cell's tree.
        emptyPreviewCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_empty_days_text_colors.smoothScrollTo(emptyTextColorIndex[0] * (cellSize + cellPadding) - emptyPreviewCell.getWidth() / 2 + emptyPreviewCell.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        // Only this call to showColorPicker passes true as its last argument; the gate and the
        // undo on refusal are the same as the other two toggles.
        radioEmptyTextColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    showColorPicker(mainActivity, calendar, parentLinearLayout3, radioEmptyTextColors, radioEmptyTextColors.isChecked(), null, emptyTextColorIndex, null, emptyPreviewCell, true);
                } else {
                    radioEmptyTextColors.setChecked(!radioEmptyTextColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // Fills the empty-day text field and the preview label from the stored value before the
        // watcher is attached, so this initial fill does not write back.
        et_empty_cells_text.setText(calendar.getEmptyDaysText());
        emptyPreviewCell.binding.label.setText(calendar.getEmptyDaysText());

        // Every change writes the trimmed text both to calendar and to the preview label, so the
        // two always match.
        et_empty_cells_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setEmptyDaysText(s.toString().trim());

                emptyPreviewCell.binding.label.setText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Converts 2 dp to pixels for the padding of the preview frame.
        int size = ClusterUtils.dpToPx(2);

        emptyPreviewCell.mode = 3;
        emptyPreviewCell.binding.frame.setPadding(size, size, size, size);
        // The preview frame reuses the swatch shape drawable filled black. The padding above
        // leaves a 2 dp black border around the transparent content.
        emptyPreviewCell.binding.frame.setBackgroundResource(DrawableIds.colorCell);
        GradientDrawable drawable3 = (GradientDrawable) emptyPreviewCell.binding.frame.getBackground();
        drawable3.setColor(Color.BLACK);

        emptyPreviewCell.binding.content.setBackgroundColor(mainActivity.getResources().getColor(android.R.color.transparent));

        emptyPreviewCell.getLayoutParams().width = AppPrefs.startIndex;
        emptyPreviewCell.getLayoutParams().height = AppPrefs.endIndex;

        // The seek bar is offset by 8: progress 0 means text size 8, so a stored size of 14 sets
        // progress 6. A size of 0 or less leaves the seek bar, label and preview at their layout
        // defaults.
        int calendarSizeCell = calendar.getEmptyDaysTextSize();

        if (calendarSizeCell > 0) {
            seekEmptyDaysCellSize.setProgress(calendarSizeCell - 8);
            lblEmptyDaysCellSize.setText(String.valueOf(calendarSizeCell));
            emptyPreviewCell.binding.label.setTextSize(calendarSizeCell);
        }

        // Converts progress back to a text size. For example, progress 4 gives 12, which is
        // applied to the preview, stored on calendar and shown in the label.
        seekEmptyDaysCellSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int size = progress + 8;
                emptyPreviewCell.binding.label.setTextSize(size);
                calendar.setEmptyDaysTextSize(size);

                lblEmptyDaysCellSize.setText(String.valueOf(size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Only the radio that becomes checked writes its value, so the uncheck event of the
        // previously selected radio never overwrites it.
        radioNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0");
                }
            }
        });

        // The default option stores null, which is the value the restore logic above maps back to
        // radioDefault.
        radioDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha(null);
                }
            }
        });

        radio25.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.25");
                }
            }
        });

        radio50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.50");
                }
            }
        });

        radio75.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.75");
                }
            }
        });

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // The transparent window background lets the inflated layout's own shape show, and it uses
        // the same animation style as the other dialogs here.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.windowAnimations = ResourceIdsSecondary.resIdLowerA;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Close and Cancel only dismiss. calendarData was never modified, and the dismiss listener
        // unlocks orientation.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Validation order: the trimmed name must be at least 3 characters. For privacy positions
        // 2 and 3, an empty description gets one message and a non-empty description under 20
        // characters gets another. For example, a shared calendar with a 15-character description
        // hits the third branch.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_cluster_name.getText().toString().trim().isEmpty() || et_cluster_name.getText().toString().trim().length() < 3) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerS0), Toast.LENGTH_SHORT).show();
                } else if (et_cluster_description.getText().toString().trim().isEmpty() && spinner_cluster_types.getSelectedItemPosition() != 0 && spinner_cluster_types.getSelectedItemPosition() != 1) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerF0), Toast.LENGTH_SHORT).show();
                } else if (et_cluster_description.getText().toString().trim().length() < 20 && spinner_cluster_types.getSelectedItemPosition() > 1) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerE0), Toast.LENGTH_SHORT).show();
                } else {
                    // A new calendar gets admins and subscribers set to the same list instance,
                    // holding only the current user's converted id.
                    if (calendarData == null) {
                        List<String> list = new ArrayList<>();
                        list.add(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                        calendar.setAdmins(list);
                        calendar.setSubscribers(list);
                    }

                    // Serialized after all edits. Comparing it with previousJson skips the update
                    // when nothing changed; a new calendar always differs because previousJson is
                    // the text null.
                    String currentJson = ClusterUtils.gson.toJson(calendar);

                    // For privacy 0: more than one admin shows a toast and keeps the dialog open.
                    // One admin with extra subscribers asks for confirmation first. An empty
                    // admins list matches neither branch, so Save then does nothing.
                    if (calendar.getPrivacy() == 0) {
                        if (calendar.getAdmins().size() > 1) {
                            Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerX0), Toast.LENGTH_LONG).show();
                        } else if (calendar.getAdmins().size() == 1) {
                            if (calendar.getSubscribers().size() > 1) {
                                // The confirmation dialog locks orientation again, and its own
                                // dismiss listener unlocks it.
                                mainActivity.lockOrientation();
                                AlertDialog.Builder builderQuestion = new AlertDialog.Builder(mainActivity);
                                View dialogViewQuestion = View.inflate(mainActivity, StringIds.confirmDialog, null);
                                Button btnConfirm = dialogViewQuestion.findViewById(ResourceIds.btnConfirm);
                                Button btnCancel = dialogViewQuestion.findViewById(ResourceIds.btnCancel);
                                TextView lblMask = dialogViewQuestion.findViewById(ResourceIds.lblMessage);

                                lblMask.setText(mainActivity.getString(ResourceIdsPrimary.resIdLowerY0));

                                builderQuestion.setView(dialogViewQuestion);

                                AlertDialog dialog2 = builderQuestion.create();

                                Window dialogWindow2 = dialog2.getWindow();
                                if (dialogWindow2 != null) {
                                    WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                                    lp2.windowAnimations = ResourceIdsSecondary.resIdLowerA;
                                    dialogWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }

                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();
                                    }
                                });
                                // On confirm, every subscriber except the current user is removed
                                // through loginPresenter.removeSubscriber with false. The calendar
                                // is then saved with privacy 0 without the JSON comparison, and
                                // the main dialog is closed.
                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();

                                        for (String subscriber : calendar.getSubscribers()) {
                                            if (!AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(subscriber))
                                                MainActivity.loginPresenter.removeSubscriber(subscriber, calendar, false);
                                        }

                                        calendar.setPrivacy(0);
                                        MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);

                                        dialog.dismiss();
                                    }
                                });
                                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mainActivity.unlockOrientation();
                                    }
                                });
                                dialog2.show();
                            } else {
                                // With at most one subscriber, no confirmation is needed: the
                                // calendar is saved only if it changed, and the dialog always
                                // closes.
                                if (!currentJson.equals(previousJson)) {
                                    MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);
                                }
                                dialog.dismiss();
                            }
                        }
                    } else {
                        // Privacy 1 to 3 is saved only when the JSON differs from the snapshot,
                        // and the dialog closes either way.
                        if (!currentJson.equals(previousJson)) {
                            MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);
                        }
                        dialog.dismiss();
                    }
                }
            }
        });

        // The Done key on the name field runs the same validation and save as the Save button,
        // then hides the keyboard. Returning true marks the action as handled; other actions fall
        // through to default handling.
        et_cluster_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSave.performClick();
                    MainActivity.hideKeyboard(mainActivity.binding.content.container);
                    return true;
                }
                return false;
            }
        });

        // Pairs with lockOrientation at the top. Every dismiss path, including Save, Close, Cancel
        // and the confirm flow, unlocks orientation here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        // The dialog is registered in openDialogs before it is shown, in the same way as the
        // privacy picker.
        openDialogs.add(dialog);
        dialog.show();
    }
}
