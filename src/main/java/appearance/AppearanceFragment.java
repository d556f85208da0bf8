/*
 * Builds an event's appearance editor: a preview cell, a short-title field with an emoji panel, a
 * text-size slider, and two scrolling rows of color swatches, one for the background and one for
 * the text. Every edit is written straight into
 * mainActivity.dialogFragmentEventConfiguration.event and mirrored on preview.binding.eventLabel.
 * onCreateView finds the views, builds both swatch rows from the palettes and ends with
 * bindSettings, which loads the event's values and calls syncColorSelection to mark the swatches
 * that match the stored colors. Which swatches can be picked depends on the current user's
 * "account" purchase value, and the two toggles open an RGB dialog (showColorDialog) that writes
 * through the same event and re-syncs when it closes.
 */
package appearance;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.cluster_emoji.Helper.EmojiconEditText;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import app.state.AppPrefs;
import resources.Dimens;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import resources.Styles;
import emoji.AppearancePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The fragment keeps no copy of the event; it reads and writes the shared event object held by the
 * activity's configuration dialog, so that dialog must exist before this view is created.
 */
public class AppearanceFragment extends Fragment {

    DayCell preview;
    SeekBar sizeSeekBar;
    TextView sizeLabel;
    EmojiconEditText titleInput;

    LinearLayout backgroundColorsLayout;
    LinearLayout textColorsLayout;

    ToggleButton backgroundToggle;
    ToggleButton textToggle;

    MainActivity mainActivity;

    ImageView emojiButton;

    /**
     * Position of the selected swatch in each row. They are the same numbers used as view tags and
     * list positions. The value -1 means a custom color from the RGB dialog, so no swatch is
     * selected.
     */
    int backgroundIndex = 0, textIndex = 0;

    /**
     * Lock icon shown under swatches the user's plan does not cover. Its bounds are set once in
     * onCreateView, because setCompoundDrawables draws nothing for a drawable whose bounds are
     * empty.
     */
    Drawable lockDrawable;

    String tag = "AppearanceFragment";

    /**
     * One dp converted to pixels. It is used as the padding around the preview's date container.
     */
    final int previewPadding = ClusterUtils.dpToPx(1);

    /**
     * Color ints parsed from the palettes. Index i matches the child at i in the matching swatch
     * layout and that child's tag, so a list position, a tag and a child index all point to the
     * same swatch.
     */
    List backgroundColors = new ArrayList();
    List textColors = new ArrayList();

    /**
     * Opens the RGB picker for the background (background true) or the text color. The sample view
     * starts with the event's current text and background colors. Each slider then repaints only
     * the side being edited. OK stores the mixed color and marks the row as custom. Cancel puts
     * the toggle back to the state passed in as toggle. Both paths end in syncColorSelection,
     * called from the cancel handler and again from the dismiss listener.
     */
    private void showColorDialog(boolean background, int color, boolean toggle){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);

        LayoutInflater inflater = this.getLayoutInflater();
        // A throwaway LinearLayout is passed as the root only so the layout's root layout
        // parameters are resolved. The inflated view is then handed to the dialog builder.
        View dialogView = inflater.inflate(Layouts.dialog_color_picker, new LinearLayout(getContext()));

        final SeekBar colorSeekBarR = dialogView.findViewById(Ids.colorSeekBarRed);
        final SeekBar colorSeekBarG = dialogView.findViewById(Ids.colorSeekBarGreen);
        final SeekBar colorSeekBarB = dialogView.findViewById(Ids.colorSeekBarBlue);

        final TextView labelR = dialogView.findViewById(Ids.labelRed);
        final TextView labelG = dialogView.findViewById(Ids.labelGreen);
        final TextView labelB = dialogView.findViewById(Ids.labelBlue);

        final TextView colorView = dialogView.findViewById(Ids.colorPreview);

        final Button buttonCancel = dialogView.findViewById(Ids.buttonCancel);
        final Button buttonOk = dialogView.findViewById(Ids.buttonOk);
        ((View) colorView.getParent()).setVisibility(View.VISIBLE);

        // Each of the three listeners rebuilds the full color from all three sliders, putting its
        // own seekBar in its channel. For example, red 200, green 100 and blue 50 give Color.rgb =
        // 0xFFC86432, which is then applied to either the sample's background or its text color.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int rgb = Color.rgb(seekBar.getProgress(), colorSeekBarG.getProgress(), colorSeekBarB.getProgress());

                if(background)
                    colorView.setBackgroundColor(rgb);
                else
                    colorView.setTextColor(rgb);

                // Shows the channel's numeric value, 0 to 255, next to its slider.
                labelR.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        colorSeekBarR.setOnSeekBarChangeListener(listener);

        SeekBar.OnSeekBarChangeListener listenerg = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int rgb = Color.rgb(colorSeekBarR.getProgress(), seekBar.getProgress(), colorSeekBarB.getProgress());

                if(background)
                    colorView.setBackgroundColor(rgb);
                else
                    colorView.setTextColor(rgb);

                labelG.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        colorSeekBarG.setOnSeekBarChangeListener(listenerg);

        SeekBar.OnSeekBarChangeListener listenerb = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int rgb = Color.rgb(colorSeekBarR.getProgress(), colorSeekBarG.getProgress(), seekBar.getProgress());

                if(background)
                    colorView.setBackgroundColor(rgb);
                else {
                    colorView.setTextColor(rgb);
                }

                labelB.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        colorSeekBarB.setOnSeekBarChangeListener(listenerb);

        dialog.setView(dialogView);
        // Both colors are applied to the sample so the user sees the pairing. The sliders then
        // change only the side named by background.
        colorView.setTextColor(mainActivity.dialogFragmentEventConfiguration.event.getTextColor());
        colorView.setBackgroundColor(mainActivity.dialogFragmentEventConfiguration.event.getBackgroundColor());

        final AlertDialog dialogb = dialog.create();

        // getWindow can be null before the dialog is shown, so the window animation and the
        // transparent background are applied only when it exists.
        if (dialogb.getWindow() != null) {
            WindowManager.LayoutParams wmlp = dialogb.getWindow().getAttributes();
            wmlp.windowAnimations = Styles.dialogAnimation;

            dialogb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping the sample picks a random color. Random.nextInt(255) returns 0 to 254 for each
        // channel. Setting the slider progress fires the listeners above, which repaint the sample
        // as well.
        colorView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                TextView v = ((TextView)view);
                Random rnd = new Random();
                int r = rnd.nextInt(255);
                int g = rnd.nextInt(255);
                int b = rnd.nextInt(255);
                int rgb = Color.rgb(r, g, b);
                colorSeekBarR.setProgress(r);
                colorSeekBarG.setProgress(g);
                colorSeekBarB.setProgress(b);

                if(background)
                    v.setBackgroundColor(rgb);
                else {
                    v.setTextColor(rgb);
                }
            }
        });

        // Lock swatches that the current plan does not include
        int count = background?backgroundColorsLayout.getChildCount():textColorsLayout.getChildCount();
        for(int i=0;i<count;i++) {
            TextView tag_ = background?((TextView)backgroundColorsLayout.getChildAt(i)):((TextView)textColorsLayout.getChildAt(i));
            // Lock rule used throughout this class. With no purchases map or no "account" entry,
            // swatches with tag 6 or more are locked. With "SILVER", tags of 118 or more are
            // locked. Any other account value unlocks every swatch. Prefixing "0" still parses the
            // tag as a number, for example tag 12 becomes "012", which is 12.
            if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag_.getTag()) >= 6) {
                tag_.setCompoundDrawables(null, null, null, lockDrawable);
            }
            else if(AppPrefs.getCurrentUser().getPurchases() != null
                    && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                    && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                    && Integer.parseInt("0" + tag_.getTag()) >= 118){
                tag_.setCompoundDrawables(null, null, null, lockDrawable);
            }
            else
                tag_.setCompoundDrawables(null, null, null, null);
        }

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mixed color always has full alpha, because Color.rgb sets alpha to 255.
                int rgb = Color.rgb(colorSeekBarR.getProgress(), colorSeekBarG.getProgress(), colorSeekBarB.getProgress());
                Log.e(tag, "selected R color = " + colorSeekBarR.getProgress());
                Log.e(tag, "selected G color = " + colorSeekBarG.getProgress());
                Log.e(tag, "selected B color = " + colorSeekBarB.getProgress());
                Log.e(tag, "selected RGB color = " + rgb);
                // Color.rgb(255, 255, 255) is 0xFFFFFFFF, which as an int is -1.
                // syncColorSelection treats -1 as "no color chosen", so pure white is nudged to
                // 255,255,254 to stay a real choice.
                if (rgb == -1) {
                    rgb = Color.rgb(255, 255, 254);
                }
                if(background) {
                    // Index -1 means no swatch is selected. The checked toggle marks the
                    // background as a custom color.
                    backgroundIndex = -1;
                    backgroundToggle.setChecked(true);

                    mainActivity.dialogFragmentEventConfiguration.event.setBackgroundColor(rgb);
                    // The label background is reset to the shaped drawable before it is cast and
                    // recolored, because GradientDrawable.setColor is the only way the preview
                    // shows the rounded fill.
                    preview.binding.eventLabel.setBackgroundResource(Drawables.eventLabelBackground);
                    ((GradientDrawable) preview.binding.eventLabel.getBackground()).setColor(rgb);

                    // Redraws only lock icons (or none) on every swatch, which also clears any
                    // check mark left from a previous swatch selection.
                    for(int i=0;i<backgroundColorsLayout.getChildCount();i++) {
                        TextView tag_ = ((TextView)backgroundColorsLayout.getChildAt(i));
                        if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag_.getTag()) >= 6) {
                            tag_.setCompoundDrawables(null, null, null, lockDrawable);
                        } else if(AppPrefs.getCurrentUser().getPurchases() != null
                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                                && Integer.parseInt("0" + tag_.getTag()) >= 118){
                            tag_.setCompoundDrawables(null, null, null, lockDrawable);
                        }
                        else
                            tag_.setCompoundDrawables(null, null, null, null);
                    }
                }
                else{
                    // Same steps as the background branch, but the text color is applied directly
                    // to the label.
                    textIndex = -1;
                    textToggle.setChecked(true);

                    mainActivity.dialogFragmentEventConfiguration.event.setTextColor(rgb);
                    preview.binding.eventLabel.setTextColor(rgb);

                    for(int i=0;i<textColorsLayout.getChildCount();i++) {
                        TextView tag_ = ((TextView)textColorsLayout.getChildAt(i));
                        if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag_.getTag()) >= 6) {
                            tag_.setCompoundDrawables(null, null, null, lockDrawable);
                        }
                        else if(AppPrefs.getCurrentUser().getPurchases() != null
                                && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                                && Integer.parseInt("0" + tag_.getTag()) >= 118){
                            tag_.setCompoundDrawables(null, null, null, lockDrawable);
                        }
                        else
                            tag_.setCompoundDrawables(null, null, null, null);
                    }
                }
                dialogb.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ToggleButton flips its checked state before onClick runs, so toggle holds the
                // post-click state. Cancel restores that state, and syncColorSelection then sets
                // the final value from the event's stored color.
                if(background)
                    backgroundToggle.setChecked(toggle);
                else
                    textToggle.setChecked(toggle);

                // cancel() also dismisses the dialog, so the dismiss listener below runs
                // syncColorSelection as well.
                dialogb.cancel();

                syncColorSelection();
            }
        });

        // The dialog is shown before the sliders are set. Because the listeners are already
        // attached, setting the progress fires them, filling the labels and the sample.
        dialogb.show();

        // The maximum must be raised to 255 before setting progress. SeekBar's default maximum is
        // 100, so a channel value of 200 would otherwise be clipped to 100.
        colorSeekBarR.setMax(255);
        colorSeekBarG.setMax(255);
        colorSeekBarB.setMax(255);
        colorSeekBarR.setProgress(Color.red(color));
        colorSeekBarG.setProgress(Color.green(color));
        colorSeekBarB.setProgress(Color.blue(color));

        // Any close of the dialog re-syncs both swatch rows and toggles with whatever color the
        // event now holds.
        dialogb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                syncColorSelection();
            }
        });
    }

    /**
     * Places the preview cell at the right, vertically centered, with an equal margin on all
     * sides. Its width is taken from AppPrefs.startIndex and its height fills the parent.
     */
    private void updatePreviewLayout(){
        int offset = (int) mainActivity.getResources().getDimension(Dimens.previewMargin);
        // onCreateView calls this once right away and again through preview.post, so the width is
        // also applied after the view has been attached and laid out.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(AppPrefs.startIndex, RelativeLayout.LayoutParams.MATCH_PARENT);
        lparams.setMargins(offset, offset, offset, offset);
        lparams.addRule(RelativeLayout.CENTER_VERTICAL);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        preview.setLayoutParams(lparams);
    }

    /**
     * Brings both swatch rows, both toggles and the preview in line with the event's stored
     * colors. A value of -1 counts as unset. When a stored color matches a swatch, that swatch is
     * selected through performClick, so its click handler writes the color back and draws the
     * check mark. When nothing matches, the toggle is checked to show a custom color and the
     * preview is painted directly.
     */
    private void syncColorSelection(){
        // -1 is the "unset" value. The OK handler never stores it, because it nudges pure white
        // away from -1.
        if (mainActivity.dialogFragmentEventConfiguration.event.getBackgroundColor() == -1){
            // No color chosen yet: pick a random one among those the plan allows
            if(AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null)
                backgroundIndex = new Random().nextInt(6);
            else if(AppPrefs.getCurrentUser().getPurchases() != null
                    && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                    && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER"))
                backgroundIndex = new Random().nextInt(118);
            else
                backgroundIndex = new Random().nextInt(backgroundColors.size()-6);
            // performClick runs the swatch's own click handler, which stores the color in the
            // event, moves the check mark and repaints the preview. The random range matches the
            // lock rule: 0 to 5 with no plan, 0 to 117 for "SILVER", otherwise the first size-6
            // swatches.
            backgroundColorsLayout.getChildAt(backgroundIndex).performClick();
        }
        else{
            boolean found = true;
            // When the stored color equals swatch i, that swatch is clicked. Its handler redraws
            // lock icons on the whole row, and later iterations redraw only non-matching swatches,
            // so the check mark on i survives the loop.
            for (int i = 0; i < backgroundColors.size(); i++) {
                if (mainActivity.dialogFragmentEventConfiguration.event.getBackgroundColor() == ((int) backgroundColors.get(i))) {
                    backgroundColorsLayout.getChildAt(i).performClick();
                    found = false;
                } else{
                    TextView tag_ = ((TextView)backgroundColorsLayout.getChildAt(i));
                    if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag_.getTag()) >= 6) {
                        tag_.setCompoundDrawables(null, null, null, lockDrawable);
                    }
                    else if(AppPrefs.getCurrentUser().getPurchases() != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                            && Integer.parseInt("0" + tag_.getTag()) >= 118){
                        tag_.setCompoundDrawables(null, null, null, lockDrawable);
                    }
                    else
                        tag_.setCompoundDrawables(null, null, null, null);
                }
            }

            // The flag stays true only when no swatch matched the stored color, so a checked
            // toggle means a custom color. Because no click painted the preview in that case, it
            // is painted here from the event.
            backgroundToggle.setChecked(found);
            if(found) {
                preview.binding.eventLabel.setBackgroundResource(Drawables.eventLabelBackground);
                ((GradientDrawable) preview.binding.eventLabel.getBackground()).setColor(mainActivity.dialogFragmentEventConfiguration.event.getBackgroundColor());
            }
        }

        // An unset text color falls back to the first text swatch instead of a random one. Index 0
        // is never locked under the lock rule.
        if (mainActivity.dialogFragmentEventConfiguration.event.getTextColor() == -1){
            textIndex = 0;
            textColorsLayout.getChildAt(textIndex).performClick();
        }
        else{
            // Same matching as the background row: a matching swatch is clicked, and the others
            // get their lock state redrawn.
            boolean found = true;
            for(int i=0;i<textColors.size();i++){
                if (mainActivity.dialogFragmentEventConfiguration.event.getTextColor() == ((int) textColors.get(i))){
                    textColorsLayout.getChildAt(i).performClick();
                    found = false;
                } else{
                    TextView tag_ = ((TextView)textColorsLayout.getChildAt(i));
                    if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag_.getTag()) >= 6) {
                        tag_.setCompoundDrawables(null, null, null, lockDrawable);
                    }
                    else if(AppPrefs.getCurrentUser().getPurchases() != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                            && Integer.parseInt("0" + tag_.getTag()) >= 118){
                        tag_.setCompoundDrawables(null, null, null, lockDrawable);
                    }
                    else
                        tag_.setCompoundDrawables(null, null, null, null);
                }
            }

            textToggle.setChecked(found);
            if(found) preview.binding.eventLabel.setTextColor(mainActivity.dialogFragmentEventConfiguration.event.getTextColor());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself on the activity before the presenter is built, because the
        // presenter's constructor reads mainActivity.appearanceFragment.titleInput, which must
        // already be found.
        mainActivity = (MainActivity)getActivity();
        mainActivity.appearanceFragment = this;

        final View view = inflater.inflate(Layouts.layout_background_color, container, false);

        final HorizontalScrollView scrollViewBackgroundColors = view.findViewById(Ids.scroll_view_background_colors);
        final HorizontalScrollView scrollViewTextColors = (HorizontalScrollView) view.findViewById(Ids.scroll_view_text_colors);
        titleInput =(EmojiconEditText) view.findViewById(Ids.title);
        sizeSeekBar = (SeekBar)view.findViewById(Ids.sizeSeekBar);
        preview = view.findViewById(Ids.preview);
        sizeLabel = (TextView) view.findViewById(Ids.sizeLabel);
        emojiButton = view.findViewById(Ids.emojiBtn);

        // The emoji presenter is attached to the configuration dialog's root view and edits
        // titleInput. It is activated here, and the emoji button toggles it.
        mainActivity.dialogFragmentEventConfiguration.appearancePresenter = new AppearancePresenter(getContext(), mainActivity.dialogFragmentEventConfiguration.rootView, mainActivity.appearanceFragment.titleInput, emojiButton);
        mainActivity.dialogFragmentEventConfiguration.appearancePresenter.setActive(true);

        emojiButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.w(tag, "emoji Button On Click");

                // Only paid accounts get the emoji panel. Other users see a message dialog
                // instead.
                if(ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())){
                    emojiButton.setImageResource(Drawables.emojiActiveIcon);

                    if (mainActivity.dialogFragmentEventConfiguration.getDialog() != null && mainActivity.dialogFragmentEventConfiguration.getDialog().getWindow() != null) {
                        Log.w(tag, "window != null");
                        // Switches the hosting dialog's window to resize with the keyboard and
                        // asks for the keyboard on the title field, then toggles the emoji panel.
                        // The window calls are skipped when the dialog or its window is null.
                        mainActivity.dialogFragmentEventConfiguration.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) imm.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                    mainActivity.dialogFragmentEventConfiguration.appearancePresenter.toggle();
                }
                else AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(Strings.emojiLockedTitle), mainActivity.getString(Strings.emojiLockedMessage));
            }
        });

        // The layout is applied now and again after the preview has been posted through its
        // message queue, so it is still set once the view is attached.
        updatePreviewLayout();
        preview.post(new Runnable(){
            @Override
            public void run() {
                updatePreviewLayout();
            }
        });

        // The DayCell's mode is set to 3 before its containers are styled. Its meaning is defined
        // in DayCell.
        preview.mode = 3;
        preview.binding.dateContainer.setPadding(previewPadding, previewPadding, previewPadding, previewPadding);

        // Clears the cell background and gives the date container a black rounded fill inside the
        // 1 dp padding.
        preview.binding.cellContainer.setBackgroundColor(0);
        preview.binding.dateContainer.setBackgroundResource(Drawables.swatchBackground);
        ((GradientDrawable) preview.binding.dateContainer.getBackground()).setColor(Color.BLACK);

        final int size = (int) mainActivity.getResources().getDimension(Dimens.swatchSize);
        final int iconSize = (int) mainActivity.getResources().getDimension(Dimens.swatchIconSize);
        // The lock icon is loaded once and sized to iconSize. It is shared by every swatch in both
        // rows.
        final Drawable lockDrawable_ = ContextCompat.getDrawable(mainActivity, Drawables.lockIcon);
        lockDrawable = lockDrawable_;
        if(lockDrawable != null) lockDrawable.setBounds(0, 0, iconSize, iconSize);
        final int padding = (int) mainActivity.getResources().getDimension(Dimens.swatchSpacing);
        Drawable selectedDrawable = ContextCompat.getDrawable(mainActivity, Drawables.selectedIcon);
        final Drawable selectedDrawable_ = selectedDrawable;
        if(selectedDrawable_ != null) selectedDrawable_.setBounds(0, 0, size, size);

        backgroundToggle = (ToggleButton) view.findViewById(Ids.backgroundToggle);
        textToggle = (ToggleButton) view.findViewById(Ids.textToggle);

        RelativeLayout layout = view.findViewById(Ids.relativeLayout1);
        // On every layout pass, both rows scroll so the selected swatch is centered. Swatch n
        // starts at n*(size+padding). For example, with size 40, padding 8, index 5, view width
        // 300 and no left padding, the offset is 240 - 150 + 20 = 110, which puts the swatch's
        // center (260) in the middle.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollViewBackgroundColors.smoothScrollTo(backgroundIndex * (size + padding) - (scrollViewBackgroundColors.getWidth() / 2) + scrollViewBackgroundColors.getPaddingLeft() + (size / 2), 0);
                scrollViewTextColors.smoothScrollTo(textIndex * (size + padding) - (scrollViewTextColors.getWidth() / 2) + scrollViewTextColors.getPaddingLeft() + (size / 2), 0);
            }
        });

        // The custom color dialog opens only for "GOLD" or "PLATINUM" accounts. Other users have
        // the automatic toggle flip undone and see a message. The post-click checked state is
        // passed along so cancel can restore it.
        backgroundToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(( AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD"))
                        || ( AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                    showColorDialog(true, mainActivity.dialogFragmentEventConfiguration.event.getBackgroundColor(), backgroundToggle.isChecked());
                }
                else{
                    backgroundToggle.setChecked(!backgroundToggle.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(Strings.premiumFeatureTitle), mainActivity.getString(Strings.customColorLockedMessage));
                }
            }
        });

        textToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(( AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD"))
                        || ( AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                    showColorDialog(false, mainActivity.dialogFragmentEventConfiguration.event.getTextColor(), textToggle.isChecked());
                }
                else{
                    textToggle.setChecked(!textToggle.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(Strings.premiumFeatureTitle), mainActivity.getString(Strings.customColorLockedMessage));
                }
            }
        });

        // The full palette is flattened row by row into one list of color ints. Each entry is a
        // hex string without a "#" prefix.
        String[][] bgcolors = ClusterUtils.getFullColorPalette();
        for(String[] arr : bgcolors){
            for(String str : arr) {
                backgroundColors.add(Color.parseColor("#" + str));
            }
        }
        backgroundColorsLayout = new LinearLayout(getContext());
        backgroundColorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // One square swatch per color. The tag is its index, and the text color holds the swatch's
        // color, which the click handler reads back with getCurrentTextColor. The swatch has no
        // text, so the text color is only used to carry the value.
        for(int i=0;i<backgroundColors.size();i++){
            final TextView v = new TextView(getContext());
            v.setTag(i);
            v.setTextColor((int)backgroundColors.get(i));
            v.setBackgroundResource(Drawables.swatchBackground);
            ((GradientDrawable) v.getBackground()).setColor((int)backgroundColors.get(i));
            v.setWidth(size);
            v.setHeight(size);
            v.setPadding(0, 0, 0, padding);

            backgroundColorsLayout.addView(v);
            // The layout params are read after addView, because a new view has no layout params
            // until a LinearLayout parent generates them.
            LinearLayout.LayoutParams layout_ = (LinearLayout.LayoutParams)v.getLayoutParams();
            layout_.setMargins(0, 0, padding, 0);
            v.setLayoutParams(layout_);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v_) {
                    // A locked swatch only shows a message naming the plan required. It does not
                    // change the selection or the event.
                    if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + v.getTag()) >= 6){
                        AppPrefs.appConfig.showMessageDialog(mainActivity, getString(Strings.premiumFeatureTitle), getString(Strings.colorRequiresPlanMessage, getString(Strings.planForColors)));
                    }
                    else if (AppPrefs.getCurrentUser().getPurchases() != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                            && Integer.parseInt("0" + v.getTag()) >= 118){
                        AppPrefs.appConfig.showMessageDialog(mainActivity, getString(Strings.premiumFeatureTitle), getString(Strings.colorRequiresPlanMessage, getString(Strings.planForMoreColors)));
                    }
                    else{
                        // Resets every swatch to its lock-or-nothing icon before the check mark
                        // goes on the clicked one, so only one swatch is ever checked.
                        for (int i_ = 0; i_ < backgroundColorsLayout.getChildCount(); i_++) {
                            TextView tag = ((TextView) backgroundColorsLayout.getChildAt(i_));
                            if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag.getTag()) >= 6) {
                                tag.setCompoundDrawables(null, null, null, lockDrawable);
                            }
                            else if(AppPrefs.getCurrentUser().getPurchases() != null
                                    && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                    && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                                    && Integer.parseInt("0" + tag.getTag()) >= 118){
                                tag.setCompoundDrawables(null, null, null, lockDrawable);
                            }
                            else
                                tag.setCompoundDrawables(null, null, null, null);
                        }

                        final TextView v1 = ((TextView) v);
                        backgroundIndex = Integer.parseInt("0" + v.getTag());
                        Drawable checkDrawable = ContextCompat.getDrawable(mainActivity, Drawables.checkIcon);
                        if (checkDrawable != null)
                            checkDrawable.setBounds(0, 0, iconSize, iconSize);
                        v1.setCompoundDrawables(null, null, null, checkDrawable);

                        // Choosing a palette swatch clears the custom-color toggle. The color is
                        // written to the event and painted on the preview label's rounded
                        // background.
                        backgroundToggle.setChecked(false);
                        int color = v1.getCurrentTextColor();
                        mainActivity.dialogFragmentEventConfiguration.event.setBackgroundColor(color);

                        preview.binding.eventLabel.setBackgroundResource(Drawables.eventLabelBackground);
                        ((GradientDrawable) preview.binding.eventLabel.getBackground()).setColor(color);
                    }
                }
            });
        }
        scrollViewBackgroundColors.addView(backgroundColorsLayout);

        // The text colors come from a separate, shorter palette, but the same lock rule applies to
        // them by index.
        String[][] colors = ClusterUtils.getColorPalette();
        for(String[] arr : colors){
            for(String str : arr) {
                textColors.add(Color.parseColor("#" + str));
            }
        }
        textColorsLayout = new LinearLayout(getContext());
        textColorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Same construction as the background row: tag = index, and the text color carries the
        // swatch's color.
        for(int i=0;i<textColors.size();i++){
            final TextView v = new TextView(getContext());
            v.setTag(i);
            v.setTextColor((int)textColors.get(i));
            v.setBackgroundResource(Drawables.swatchBackground);
            ((GradientDrawable) v.getBackground()).setColor((int)textColors.get(i));
            v.setWidth(size);
            v.setHeight(size);
            v.setPadding(0, 0, 0, padding);

            textColorsLayout.addView(v);
            LinearLayout.LayoutParams layout_ = (LinearLayout.LayoutParams)v.getLayoutParams();
            layout_.setMargins(0, 0, padding, 0);
            v.setLayoutParams(layout_);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Locked text swatches show the same plan message and leave the event
                    // unchanged.
                    if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + v.getTag()) >= 6){
                        AppPrefs.appConfig.showMessageDialog(mainActivity, getString(Strings.premiumFeatureTitle), getString(Strings.colorRequiresPlanMessage, getString(Strings.planForColors)));
                    }
                    else if (AppPrefs.getCurrentUser().getPurchases() != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                            && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                            && Integer.parseInt("0" + v.getTag()) >= 118){
                        AppPrefs.appConfig.showMessageDialog(mainActivity, getString(Strings.premiumFeatureTitle), getString(Strings.colorRequiresPlanMessage, getString(Strings.planForMoreColors)));
                    }
                    else{
                        for (int i = 0; i < textColorsLayout.getChildCount(); i++) {
                            TextView tag = ((TextView) textColorsLayout.getChildAt(i));
                            if ((AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null) && Integer.parseInt("0" + tag.getTag()) >= 6) {
                                tag.setCompoundDrawables(null, null, null, lockDrawable);
                            }
                            else if(AppPrefs.getCurrentUser().getPurchases() != null
                                    && AppPrefs.getCurrentUser().getPurchases().get("account") != null
                                    && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")
                                    && Integer.parseInt("0" + tag.getTag()) >= 118){
                                tag.setCompoundDrawables(null, null, null, lockDrawable);
                            }
                            else
                                tag.setCompoundDrawables(null, null, null, null);
                        }

                        final TextView v1 = ((TextView) v);
                        textIndex = Integer.parseInt("0" + v.getTag());
                        Drawable checkDrawable = ContextCompat.getDrawable(mainActivity, Drawables.checkIcon);
                        if (checkDrawable != null)
                            checkDrawable.setBounds(0, 0, iconSize, iconSize);
                        v1.setCompoundDrawables(null, null, null, checkDrawable);

                        // Choosing a text swatch clears the text custom-color toggle. The color is
                        // applied directly to the preview label's text.
                        textToggle.setChecked(false);
                        int color = v1.getCurrentTextColor();
                        mainActivity.dialogFragmentEventConfiguration.event.setTextColor(color);
                        preview.binding.eventLabel.setTextColor(color);
                    }
                }
            });
        }
        scrollViewTextColors.addView(textColorsLayout);

        // bindSettings needs both swatch rows to exist, because it ends in syncColorSelection,
        // which clicks children of those rows.
        bindSettings();

        return(view);
    }

    /**
     * Loads the event's title and text size into the inputs and the preview, attaches the
     * listeners that write edits back to the event, and then syncs the color rows. The values are
     * set before the listeners are attached, so loading them does not write back into the event.
     */
    public void bindSettings(){
        preview.binding.eventLabel.setVisibility(View.VISIBLE);
        String title = mainActivity.dialogFragmentEventConfiguration.event.getShortTitle();
        titleInput.setText(title);
        // Puts the cursor at the end of the loaded title. It is skipped when the title is null.
        if(title != null) titleInput.setSelection(title.length());
        preview.binding.eventLabel.setText(title);
        int size = mainActivity.dialogFragmentEventConfiguration.event.getTextSize();
        // The slider covers sizes from 8 upward, with progress = size - 8. For example, a stored
        // size of 14 sets progress 6. A size of zero or below leaves the slider and the label
        // unchanged.
        if(size > 0) {
            sizeSeekBar.setProgress(size - 8);
            sizeLabel.setText(String.valueOf(size));
            preview.binding.eventLabel.setTextSize(size);
        }

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the slider position back to a text size, so progress 6 gives 14. Every
                // move updates the preview, the event and the label.
                progress = 8+progress;
                preview.binding.eventLabel.setTextSize(progress);
                mainActivity.dialogFragmentEventConfiguration.event.setTextSize(progress);
                sizeLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The title is trimmed before it is stored, so leading and trailing spaces typed
                // in the field never reach the event or the preview.
                String text = charSequence.toString().trim();
                preview.binding.eventLabel.setText(text);
                mainActivity.dialogFragmentEventConfiguration.event.setShortTitle(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Runs last, after the title and size are in place, so the color sync sees the fully
        // loaded event.
        syncColorSelection();
    }
}
