/*
 * Binds a layout whose root is a SlideMenu with three child views, each wrapped in a nested
 * binding made by that class's own bind. bind finds the three children in turn and binds each one
 * before looking up the next, then builds this object with the root passed as both root and
 * menuView. The many extra fields are aliases set in the constructor, and calendarGrid is taken
 * from the header binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.synotec.clustercal.lib.slidemenu.SlideMenu;

import resources.LayoutIds;
import app.resources2.ResourceIds;

public final class SlideMenuBinding {

    private final SlideMenu root;

    public final MainContentBinding headerBinding;

    public final MainBinding listBinding;

    public final CoordinatorBinding footerBinding;

    public final SlideMenu menuView;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final SlideMenu slideMenu;
    public final SlideMenu slidingMenu;
    public final SlideMenu mainPanel;
    public final MainContentBinding mainContent;
    public final MainContentBinding contentMain;
    public final MainContentBinding content;
    public final MainContentBinding contentBinding;
    public final MainContentBinding appBarMain;
    public final MainContentBinding activityContent;
    public final MainContentBinding menuBar;
    public final MainBinding primaryMenu;
    public final CoordinatorBinding secondaryMenu;
    public final View calendarGrid;

    /**
     * Every alias field below is filled from these parameters, so each group of aliases points to
     * the same root view or the same nested binding.
     */
    private SlideMenuBinding(SlideMenu root, MainContentBinding headerBinding,
            MainBinding listBinding, CoordinatorBinding footerBinding, SlideMenu menuView) {
        this.root = root;
        this.headerBinding = headerBinding;
        this.listBinding = listBinding;
        this.footerBinding = footerBinding;
        this.menuView = menuView;
        this.slideMenu = this.menuView;
        this.slidingMenu = this.menuView;
        this.mainPanel = this.menuView;
        this.mainContent = this.headerBinding;
        this.contentMain = this.headerBinding;
        this.content = this.headerBinding;
        this.contentBinding = this.headerBinding;
        this.appBarMain = this.headerBinding;
        this.activityContent = this.headerBinding;
        this.menuBar = this.headerBinding;
        this.primaryMenu = this.listBinding;
        this.secondaryMenu = this.footerBinding;
        // Copied from the header binding's calendarGrid here, so this field needs no lookup of its
        // own.
        this.calendarGrid = this.headerBinding.calendarGrid;
    }

    public SlideMenu getRoot() {
        return root;
    }

    public static SlideMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SlideMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.slideMenu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SlideMenuBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.slideMenuHeader;
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            // The nested bind runs on the header child before the list ID is searched, so anything
            // it throws surfaces ahead of a missing list or footer.
            MainContentBinding binding = MainContentBinding.bind(headerBinding);

            id = ResourceIds.slideMenuList;
            View listBinding = ViewBindings.findChildViewById(rootView, id);
            if (listBinding == null) {
                break missingId;
            }
            MainBinding binding1 = MainBinding.bind(listBinding);

            id = ResourceIds.slideMenuFooter;
            View footerBinding = ViewBindings.findChildViewById(rootView, id);
            if (footerBinding == null) {
                break missingId;
            }
            CoordinatorBinding binding2 = CoordinatorBinding.bind(footerBinding);

            // The SlideMenu cast runs only after all three children are found and bound, and the
            // same cast root fills both root and menuView.
            return new SlideMenuBinding((SlideMenu) rootView, binding, binding1, binding2,
                    (SlideMenu) rootView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
