/*
 * Holds typed references to the views of one inflated event editor layout, so callers reach each
 * child without repeated lookups. The inflate methods build the layout from its resource and pass
 * the new view to bind. bind looks up each required child in a fixed order and either builds the
 * holder or throws, naming the first child it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.StringIds;
import com.synotec.clustercal.cluster_emoji.Helper.EmojiconEditText;
import androidx.viewbinding.ViewBindings;

public final class EventEditorBinding {
    /**
     * This is the view passed to bind, and callers reach it only through getRoot. bind casts it,
     * so the layout's top view must be a RelativeLayout or a ClassCastException follows.
     */
    private final RelativeLayout rootLayout;
    public final CardView contentCard;
    public final LinearLayout detailsLayout;
    public final ImageView iconImage;
    public final EmojiconEditText descriptionInput;
    public final RecyclerView emojiList;
    public final RelativeLayout footerLayout;

    private EventEditorBinding(RelativeLayout relativeLayout, CardView cardView, LinearLayout linearLayout, ImageView imageView, EmojiconEditText emojiconEditText, RecyclerView recyclerView, RelativeLayout relativeLayout2) {
        this.rootLayout = relativeLayout;
        this.contentCard = cardView;
        this.detailsLayout = linearLayout;
        this.iconImage = imageView;
        this.descriptionInput = emojiconEditText;
        this.emojiList = recyclerView;
        this.footerLayout = relativeLayout2;
    }
    /**
     * Returns a holder only when all six children are found beneath view. Otherwise it throws
     * NullPointerException rather than returning null, so a caller never gets a partly filled
     * holder.
     */
    public static EventEditorBinding bind(View view) {
        int id = ResourceIds.eventEditorContentCard;
        CardView contentCard;
        LinearLayout detailsLayout;
        ImageView iconImage;
        EmojiconEditText descriptionInput;
        RecyclerView emojiList;
        RelativeLayout footerLayout;
        // The && chain stops at the first null, and each later lookup first stores its ID in id.
        // For example, if the card and details layout are found but the icon is not, id equals
        // ResourceIds.eventEditorIconImage when the chain fails, and the message names that
        // resource.
        if ((contentCard = (CardView) ViewBindings.findChildViewById(view, id)) != null && (detailsLayout = (LinearLayout) ViewBindings.findChildViewById(view, id = ResourceIds.eventEditorDetailsLayout)) != null && (iconImage = (ImageView) ViewBindings.findChildViewById(view, id = ResourceIds.eventEditorIconImage)) != null && (descriptionInput = (EmojiconEditText) ViewBindings.findChildViewById(view, id = ResourceIds.eventEditorDescriptionInput)) != null && (emojiList = (RecyclerView) ViewBindings.findChildViewById(view, id = ResourceIds.eventEditorEmojiList)) != null && (footerLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id = ResourceIds.eventEditorFooterLayout)) != null) {
            return new EventEditorBinding((RelativeLayout) view, contentCard, detailsLayout, iconImage, descriptionInput, emojiList, footerLayout);
        }
        // id still holds the view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    /**
     * Inflates with no parent, so the new view is attached nowhere and takes no layout params from
     * a parent.
     */
    public static EventEditorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    public static EventEditorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false keeps inflate's result as the layout's own top view rather than the
        // parent, which bind must cast and search, while viewGroup still supplies layout params.
        // Attaching to the parent happens separately below.
        View inflate = layoutInflater.inflate(StringIds.eventEditor, viewGroup, false);
        // With attachToParent true, viewGroup must be non-null, or addView throws.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
    /**
     * Returns the same view that was passed to bind.
     */
    public RelativeLayout getRoot() {
        return this.rootLayout;
    }
}
