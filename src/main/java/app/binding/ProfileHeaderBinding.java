/*
 * Binds a profile header layout's views to typed final fields. inflate builds the layout from
 * LayoutIds.profileHeader and calls bind, which looks up each required child by id, throws a
 * NullPointerException naming the first one it cannot find, and passes the views to the private
 * constructor. getRoot returns the RelativeLayout the binding was made from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import resources.LayoutIds;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the profile header layout.
 */
public final class ProfileHeaderBinding {
    private final RelativeLayout root;

    public final CircleImageView avatarImage;
    public final RelativeLayout contentLayout;
    public final Toolbar toolbar;
    public final AppBarLayout appBar;
    public final Button actionButton;
    public final FragmentContainerView fragmentContainer;

    private ProfileHeaderBinding(RelativeLayout root, AppBarLayout appBar, Button actionButton,
                                 RelativeLayout contentLayout, FragmentContainerView fragmentContainer,
                                 Toolbar toolbar, CircleImageView avatarImage) {
        this.root = root;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.appBar = appBar;
        this.actionButton = actionButton;
        this.fragmentContainer = fragmentContainer;
    }

    /**
     * Checks the children in a fixed order, app bar first and avatar last, so when several ids are
     * absent the message names the earliest. The root is cast to RelativeLayout only in the
     * return, after every lookup has succeeded.
     */
    public static ProfileHeaderBinding bind(View rootView) {
        int id;

        id = ResourceIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.headerActionButton;
        Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
            throw missingViewException(rootView, id);
        }

        // Uses the same ResourceIds.contentLayout constant that MainContentBinding binds as
        // footerLayout.
        id = ResourceIds.contentLayout;
        RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.headerFragmentContainer;
        FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.headerAvatarImage;
        CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            throw missingViewException(rootView, id);
        }

        return new ProfileHeaderBinding((RelativeLayout) rootView, appBar, actionButton, contentLayout,
                fragmentContainer, toolbar, avatarImage);
    }

    /**
     * Inflates with no parent, so layout_ attributes on the layout's root element are not applied
     * and the view is left unattached.
     */
    public static ProfileHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because parent.addView is called directly. The
     * view is inflated unattached first so that bind receives the new root rather than parent.
     */
    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.profileHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Returns the exception for bind to throw, with the id's full resource name from
     * getResourceName in the message.
     */
    private static NullPointerException missingViewException(View rootView, int id) {
        String idName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + idName);
    }
}
