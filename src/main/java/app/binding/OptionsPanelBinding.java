/*
 * Gives typed access to the controls of one inflated options panel: images, buttons, check boxes,
 * colour previews, frames, panels and labels. bind finds the children in two stages. First it runs
 * a short-circuit chain over twenty-four views, then five more lookups each checked on its own,
 * and it calls the constructor only after all of them succeed. The constructor stores every view,
 * then sets a second group of fields that reuse those same objects under other names. So two
 * fields can refer to one control, and a change made through either affects the same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.ResourceIds;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;
import androidx.viewbinding.ViewBindings;
import com.synotec.clustercal.R;

public final class OptionsPanelBinding {
    /**
     * This is the root passed to bind, which casts it, so the layout's top view must be a
     * LinearLayout. bind also stores the same object in buttonRow.
     */
    private final LinearLayout rootLayout;
    public final ImageView leftImage;
    public final ImageView rightImage;
    public final Button firstButton;
    public final ImageView middleImage;
    public final Button secondButton;
    public final Button thirdButton;
    /**
     * Holds the root view itself, the same object as rootLayout, because bind passes the root for
     * this parameter rather than a looked-up child.
     */
    public final LinearLayout buttonRow;
    public final CheckBoxWithCheckedChangeControl firstCheckControl;
    public final CheckBoxWithCheckedChangeControl secondCheckControl;
    public final CheckBoxWithCheckedChangeControl thirdCheckControl;
    public final CheckBox firstCheckBox;
    public final CheckBoxWithCheckedChangeControl fourthCheckControl;
    public final CheckBoxWithCheckedChangeControl fifthCheckControl;
    public final CheckBoxWithCheckedChangeControl sixthCheckControl;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final CheckBox fourthCheckBox;
    public final CheckBox fifthCheckBox;
    public final ImageView firstPreviewImage;
    public final ImageView secondPreviewImage;
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final LinearLayout firstPanel;
    public final LinearLayout secondPanel;
    public final TextView headerText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final CheckBoxWithCheckedChangeControl sixthCheckBoxView;
    /**
     * This is the same control as secondCheckControl.
     */
    public final CheckBoxWithCheckedChangeControl alarmCheckbox;
    /**
     * This is the same control as firstCheckControl.
     */
    public final CheckBoxWithCheckedChangeControl eventCheckbox;
    /**
     * This is the same control as thirdCheckControl.
     */
    public final CheckBoxWithCheckedChangeControl noteCheckbox;
    /**
     * This is the same control as sixthCheckBoxView, which bind fills from its own separate
     * lookup.
     */
    public final CheckBoxWithCheckedChangeControl showNotesOnDaySwitch;
    /**
     * This is the same view as secondCheckBox, seen through the subtype so that subtype's methods
     * are reachable.
     */
    public final CheckBoxWithCheckedChangeControl showNotesOnlyImportantSwitch;
    /**
     * This is the same control as sixthCheckControl.
     */
    public final CheckBoxWithCheckedChangeControl showNotesYearViewCheck;
    /**
     * Declared as a plain CheckBox, the same object as thirdCheckBox, so no cast is involved for
     * this alias.
     */
    public final CheckBox showNotesYearViewOnlyImportantCheck;
    /**
     * This is the same check box as firstCheckBox.
     */
    public final CheckBox highlightWeekendsCheck;
    /**
     * This is the same ImageView as firstPreviewImage.
     */
    public final ImageView textColorPreview;
    /**
     * This is the same ImageView as secondPreviewImage.
     */
    public final ImageView backgroundColorPreview;
    /**
     * This field and the next three are filled from their own lookups in bind, not from aliases.
     */
    public final CheckBox notificationsOnBackgroundCheck;
    public final CheckBox silentNotificationCheck;
    public final CheckBoxWithCheckedChangeControl birthdayIconsSwitch;
    public final TextView notesTextSizeLabel;
    /**
     * Only bind calls this. The first twenty-six parameters are positional and many share a type,
     * so reordering them would still compile but store views in the wrong fields. The five named
     * parameters after textView come from the separate lookups at the end of bind.
     */
    private OptionsPanelBinding(LinearLayout linearLayout, ImageView imageView, ImageView imageView2, Button button, ImageView imageView3, Button button2, Button button3, LinearLayout linearLayout2, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl2, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl3, CheckBox checkBox, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl4, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl5, CheckBoxWithCheckedChangeControl checkBoxWithCheckedChangeControl6, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, ImageView imageView4, ImageView imageView5, FrameLayout frameLayout, FrameLayout frameLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView,
        CheckBoxWithCheckedChangeControl sixthCheckBoxView,
        CheckBox notificationsOnBackgroundCheck, CheckBox silentNotificationCheck,
        CheckBoxWithCheckedChangeControl birthdayIconsSwitch, TextView notesTextSizeLabel) {
        this.rootLayout = linearLayout;
        this.leftImage = imageView;
        this.rightImage = imageView2;
        this.firstButton = button;
        this.middleImage = imageView3;
        this.secondButton = button2;
        this.thirdButton = button3;
        this.buttonRow = linearLayout2;
        this.firstCheckControl = checkBoxWithCheckedChangeControl;
        this.secondCheckControl = checkBoxWithCheckedChangeControl2;
        this.thirdCheckControl = checkBoxWithCheckedChangeControl3;
        this.firstCheckBox = checkBox;
        this.fourthCheckControl = checkBoxWithCheckedChangeControl4;
        this.fifthCheckControl = checkBoxWithCheckedChangeControl5;
        this.sixthCheckControl = checkBoxWithCheckedChangeControl6;
        this.secondCheckBox = checkBox2;
        this.thirdCheckBox = checkBox3;
        this.fourthCheckBox = checkBox4;
        this.fifthCheckBox = checkBox5;
        this.firstPreviewImage = imageView4;
        this.secondPreviewImage = imageView5;
        this.firstFrame = frameLayout;
        this.secondFrame = frameLayout2;
        this.firstPanel = linearLayout3;
        this.secondPanel = linearLayout4;
        this.headerText = textView;
        this.sixthCheckBoxView = sixthCheckBoxView;
        this.notificationsOnBackgroundCheck = notificationsOnBackgroundCheck;
        this.silentNotificationCheck = silentNotificationCheck;
        this.birthdayIconsSwitch = birthdayIconsSwitch;
        this.notesTextSizeLabel = notesTextSizeLabel;
        // The alias assignments come last because they read fields assigned above, so they must
        // stay after those assignments. sixthCheckBoxView in particular has to be stored before
        // showNotesOnDaySwitch copies it.
        this.alarmCheckbox = this.secondCheckControl;
        this.eventCheckbox = this.firstCheckControl;
        this.noteCheckbox = this.thirdCheckControl;
        this.showNotesOnDaySwitch = this.sixthCheckBoxView;
        // This cast requires the view bound as secondCheckBox to be a
        // CheckBoxWithCheckedChangeControl. Otherwise construction fails with ClassCastException,
        // even though bind found every view.
        this.showNotesOnlyImportantSwitch = (CheckBoxWithCheckedChangeControl) this.secondCheckBox;
        this.showNotesYearViewCheck = this.sixthCheckControl;
        this.showNotesYearViewOnlyImportantCheck = this.thirdCheckBox;
        this.highlightWeekendsCheck = this.firstCheckBox;
        this.textColorPreview = this.firstPreviewImage;
        this.backgroundColorPreview = this.secondPreviewImage;
    }
    /**
     * Returns a complete holder or throws. The NullPointerException message names the first
     * required ID that could not be found beneath view.
     */
    public static OptionsPanelBinding bind(View view) {
        int id = ResourceIds.optionsPanelLeftImage;
        ImageView leftImage;
        ImageView rightImage;
        Button firstButton;
        ImageView middleImage;
        Button secondButton;
        Button thirdButton;
        CheckBoxWithCheckedChangeControl firstCheckControl;
        CheckBoxWithCheckedChangeControl secondCheckControl;
        CheckBoxWithCheckedChangeControl thirdCheckControl;
        CheckBox firstCheckBox;
        CheckBoxWithCheckedChangeControl fourthCheckControl;
        CheckBoxWithCheckedChangeControl fifthCheckControl;
        CheckBoxWithCheckedChangeControl sixthCheckControl;
        CheckBox secondCheckBox;
        CheckBox thirdCheckBox;
        CheckBox fourthCheckBox;
        CheckBox fifthCheckBox;
        ImageView firstPreviewImage;
        ImageView secondPreviewImage;
        FrameLayout firstFrame;
        FrameLayout secondFrame;
        LinearLayout firstPanel;
        LinearLayout secondPanel;
        TextView headerText;
        // Each lookup stores its ID in id before searching, and the && chain stops at the first
        // null. For example, if all three buttons are found but firstCheckControl is not, id is
        // ResourceIds.optionsPanelFirstCheckControl when control reaches the throw after this
        // block. None of the later views is searched.
        if ((leftImage = (ImageView) ViewBindings.findChildViewById(view, id)) != null && (rightImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelRightImage)) != null && (firstButton = (Button) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstButton)) != null && (middleImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelMiddleImage)) != null && (secondButton = (Button) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondButton)) != null && (thirdButton = (Button) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelThirdButton)) != null && (firstCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstCheckControl)) != null && (secondCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondCheckControl)) != null && (thirdCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelThirdCheckControl)) != null && (firstCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstCheckBox)) != null && (fourthCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFourthCheckControl)) != null && (fifthCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFifthCheckControl)) != null && (sixthCheckControl = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSixthCheckControl)) != null && (secondCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondCheckBox)) != null && (thirdCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelThirdCheckBox)) != null && (fourthCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFourthCheckBox)) != null && (fifthCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFifthCheckBox)) != null && (firstPreviewImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstPreviewImage)) != null && (secondPreviewImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondPreviewImage)) != null && (firstFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstFrame)) != null && (secondFrame = (FrameLayout) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondFrame)) != null && (firstPanel = (LinearLayout) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelFirstPanel)) != null && (secondPanel = (LinearLayout) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelSecondPanel)) != null && (headerText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.optionsPanelHeaderText)) != null) {
            // The five lookups below run only after all twenty-four above succeed. Each has its
            // own null check and throw, so the error still names the first view missing. These
            // take their IDs from R.id rather than ResourceIds.
            id = R.id.sixthCheckBoxView;
            CheckBoxWithCheckedChangeControl sixthCheckBoxView = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id);
            if (sixthCheckBoxView == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            id = R.id.notificationsOnBackgroundCheck;
            CheckBox notificationsOnBackgroundCheck = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (notificationsOnBackgroundCheck == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            id = R.id.silentNotificationCheck;
            CheckBox silentNotificationCheck = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (silentNotificationCheck == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            id = R.id.birthdayIconsSwitch;
            CheckBoxWithCheckedChangeControl birthdayIconsSwitch = (CheckBoxWithCheckedChangeControl) ViewBindings.findChildViewById(view, id);
            if (birthdayIconsSwitch == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            id = R.id.notesTextSizeLabel;
            TextView notesTextSizeLabel = (TextView) ViewBindings.findChildViewById(view, id);
            if (notesTextSizeLabel == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            // The root is passed twice, for rootLayout and for buttonRow. Argument order must
            // match the constructor's parameter list exactly, because swapping two parameters of
            // the same type would compile and mis-bind the views.
            return new OptionsPanelBinding((LinearLayout) view, leftImage, rightImage, firstButton,
                    middleImage, secondButton, thirdButton, (LinearLayout) view, firstCheckControl,
                    secondCheckControl, thirdCheckControl, firstCheckBox, fourthCheckControl,
                    fifthCheckControl, sixthCheckControl, secondCheckBox, thirdCheckBox,
                    fourthCheckBox, fifthCheckBox, firstPreviewImage, secondPreviewImage, firstFrame,
                    secondFrame, firstPanel, secondPanel, headerText, sixthCheckBoxView,
                    notificationsOnBackgroundCheck, silentNotificationCheck, birthdayIconsSwitch,
                    notesTextSizeLabel);
        }
        // id still holds the view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
