/*
 * Binds a layout whose root is a RelativeLayout holding one required TextView: inflate creates the
 * tree and may add it to a parent, and bind checks for the text view before building the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import app.resources2.ResourceIds;

public final class SimpleTextBinding {

    private final RelativeLayout root;

    public final TextView textView;

    public final RelativeLayout container;

    private SimpleTextBinding(RelativeLayout root, TextView textView,
            RelativeLayout container) {
        this.root = root;
        this.textView = textView;
        this.container = container;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static SimpleTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SimpleTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.simpleText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A missing text view throws before the root cast, so it is reported even if the root is also
     * of the wrong type.
     */
    public static SimpleTextBinding bind(View rootView) {
        int id = ResourceIds.simpleText;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        RelativeLayout container = (RelativeLayout) rootView;

        // The root is passed twice, so container and getRoot return the same object.
        return new SimpleTextBinding(container, textView, container);
    }
}
