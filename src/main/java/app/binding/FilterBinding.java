/*
 * Binds one inflated filter layout to typed fields, so code can use its panels, radio buttons,
 * scroll view, list and labels directly. bind is the only way to build the holder, and callers
 * pass it an already inflated root. bind looks up fifteen children beneath that root in a fixed
 * order and stops at the first one that is absent. It then throws with that view's resource name
 * instead of returning a partial holder.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import com.synotec.clustercal.custom_views.CustomHorizontalScrollView;
import androidx.viewbinding.ViewBindings;

public final class FilterBinding {
    /**
     * This is the root given to bind. bind casts it, so the layout's top view must be a
     * LinearLayout.
     */
    private final LinearLayout rootLayout;
    public final LinearLayout firstPanel;
    public final LinearLayout secondPanel;
    public final ImageView iconImage;
    public final CustomHorizontalScrollView scrollView;
    public final RadioButton firstRadio;
    public final RadioGroup firstRadioGroup;
    public final RadioGroup secondRadioGroup;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;
    public final RadioButton fourthRadio;
    /**
     * bind sets this to the root view itself rather than a looked-up child, so it is the same
     * object as rootLayout.
     */
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final RecyclerView listView;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    /**
     * Only bind calls this constructor, and it stores each argument without checks. Many
     * parameters share a type, so a swapped argument would still compile but bind the wrong view.
     */
    private FilterBinding(LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, ImageView imageView, CustomHorizontalScrollView customHorizontalScrollView, RadioButton radioButton, RadioGroup radioGroup, RadioGroup radioGroup2, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, LinearLayout linearLayout4, LinearLayout linearLayout5, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3) {
        this.rootLayout = linearLayout;
        this.firstPanel = linearLayout2;
        this.secondPanel = linearLayout3;
        this.iconImage = imageView;
        this.scrollView = customHorizontalScrollView;
        this.firstRadio = radioButton;
        this.firstRadioGroup = radioGroup;
        this.secondRadioGroup = radioGroup2;
        this.secondRadio = radioButton2;
        this.thirdRadio = radioButton3;
        this.fourthRadio = radioButton4;
        this.firstContainer = linearLayout4;
        this.secondContainer = linearLayout5;
        this.listView = recyclerView;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.thirdLabel = textView3;
    }
    /**
     * Never returns null. A missing child ends in NullPointerException, and a child of an
     * unexpected type ends in ClassCastException from the casts.
     */
    public static FilterBinding bind(View view) {
        int id = ResourceIds.filterFirstPanel;
        LinearLayout firstPanel;
        LinearLayout secondPanel;
        ImageView iconImage;
        CustomHorizontalScrollView scrollView;
        RadioButton firstRadio;
        RadioGroup firstRadioGroup;
        RadioGroup secondRadioGroup;
        RadioButton secondRadio;
        RadioButton thirdRadio;
        RadioButton fourthRadio;
        LinearLayout secondContainer;
        RecyclerView listView;
        TextView firstLabel;
        TextView secondLabel;
        TextView thirdLabel;
        // Each lookup stores its ID in id before searching, so on failure id names the first
        // absent view. For example, if every view through both radio groups is found but
        // secondRadio is not, the message names ResourceIds.filterSecondRadio, and thirdRadio and
        // the views after it are never searched.
        if ((firstPanel = (LinearLayout) ViewBindings.findChildViewById(view, id)) != null && (secondPanel = (LinearLayout) ViewBindings.findChildViewById(view, id = ResourceIds.filterSecondPanel)) != null && (iconImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.filterIconImage)) != null && (scrollView = (CustomHorizontalScrollView) ViewBindings.findChildViewById(view, id = ResourceIds.filterScrollView)) != null && (firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id = ResourceIds.filterFirstRadio)) != null && (firstRadioGroup = (RadioGroup) ViewBindings.findChildViewById(view, id = ResourceIds.filterFirstRadioGroup)) != null && (secondRadioGroup = (RadioGroup) ViewBindings.findChildViewById(view, id = ResourceIds.filterSecondRadioGroup)) != null && (secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id = ResourceIds.filterSecondRadio)) != null && (thirdRadio = (RadioButton) ViewBindings.findChildViewById(view, id = ResourceIds.filterThirdRadio)) != null && (fourthRadio = (RadioButton) ViewBindings.findChildViewById(view, id = ResourceIds.filterFourthRadio)) != null && (secondContainer = (LinearLayout) ViewBindings.findChildViewById(view, id = ResourceIds.filterSecondContainer)) != null && (listView = (RecyclerView) ViewBindings.findChildViewById(view, id = ResourceIds.filterListView)) != null && (firstLabel = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.filterFirstLabel)) != null && (secondLabel = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.filterSecondLabel)) != null && (thirdLabel = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.filterThirdLabel)) != null) {
            // The root is passed twice, as rootLayout and as firstContainer. Arguments must follow
            // the constructor's parameter order exactly, since the compiler cannot catch a swap
            // between two parameters of the same type.
            return new FilterBinding((LinearLayout) view, firstPanel, secondPanel, iconImage, scrollView, firstRadio, firstRadioGroup, secondRadioGroup, secondRadio, thirdRadio, fourthRadio, (LinearLayout) view, secondContainer, listView, firstLabel, secondLabel, thirdLabel);
        }
        // id still holds the view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
