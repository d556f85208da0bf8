/*
 * Keeps typed references to a row layout's five plain views and five text views under a
 * RelativeLayout root. inflate creates the row from its layout resource, optionally adds it to a
 * parent, and passes the new view to bind. bind finds all ten children in a fixed order and throws
 * with the resource name of the first absent one, so a caller never receives a partial holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.ResourceIds;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBindings;

public final class RelativeRowBinding {
    /**
     * bind casts the root to RelativeLayout, so the layout's top view must be one. layoutContent
     * refers to this same object.
     */
    private final RelativeLayout rootLayout;
    /**
     * These five are looked up without a cast, so any View type fits these fields.
     */
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final TextView fifthText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final RelativeLayout layoutContent;
    /**
     * Only bind calls this constructor. The alias assignment at its end reads rootLayout, so it
     * must stay after that field is set.
     */
    private RelativeRowBinding(RelativeLayout relativeLayout, View view, View view2, View view3, View view4, View view5, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.rootLayout = relativeLayout;
        this.firstView = view;
        this.secondView = view2;
        this.thirdView = view3;
        this.fourthView = view4;
        this.fifthView = view5;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.fifthText = textView5;
        this.layoutContent = this.rootLayout;
    }
    /**
     * Never returns null. A missing child ends in NullPointerException naming its resource, and a
     * text child of another type ends in ClassCastException.
     */
    public static RelativeRowBinding bind(View view) {
        int id = ResourceIds.relativeRowFirstView;
        View firstView;
        View secondView;
        View thirdView;
        View fourthView;
        View fifthView;
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        TextView fourthText;
        TextView fifthText;
        // The five plain views are searched first, then the five text views, and the chain stops
        // at the first null. For example, if all five views and firstText exist but secondText
        // does not, id holds ResourceIds.relativeRowSecondText and the message names it.
        if ((firstView = ViewBindings.findChildViewById(view, id)) != null && (secondView = ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowSecondView)) != null && (thirdView = ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowThirdView)) != null && (fourthView = ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowFourthView)) != null && (fifthView = ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowFifthView)) != null && (firstText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowFirstText)) != null && (secondText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowSecondText)) != null && (thirdText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowThirdText)) != null && (fourthText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowFourthText)) != null && (fifthText = (TextView) ViewBindings.findChildViewById(view, id = ResourceIds.relativeRowFifthText)) != null) {
            return new RelativeRowBinding((RelativeLayout) view, firstView, secondView, thirdView,
                    fourthView, fifthView, firstText, secondText, thirdText, fourthText, fifthText);
        }
        // id still holds the view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    public static RelativeRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the row itself rather than the parent.
        // bind needs the row in order to cast it and search its children.
        View inflate = layoutInflater.inflate(StringIds.relativeRow, viewGroup, false);
        // When attachToParent is true, viewGroup must not be null or addView throws.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
