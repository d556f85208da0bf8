/*
 * Binds a LinearLayout section holding a Button, a left LinearLayout, a ViewPager and a
 * SlidingTabLayout. bind checks the children in nested ifs, each lookup running only after the
 * previous one succeeded, and uses the root view both as the root and as rightLayout. Any missing
 * child falls through to the shared error path, which names the id tried last.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.resources2.ResourceIds;

import com.synotec.clustercal.custom_views.SlidingTabLayout;

import androidx.viewbinding.ViewBindings;

public final class TabsBinding {
  private final LinearLayout rootView;

  public final Button button;

  public final LinearLayout leftLayout;

  public final LinearLayout rightLayout;

  public final SlidingTabLayout tabLayout;

  public final ViewPager viewPager;

  // Names the callers use; an alias holds the same object as the field it is set from.
  public final LinearLayout optionsLayout;
  public final Button buttonExitEditMode;

  private TabsBinding(LinearLayout rootView, Button button, LinearLayout leftLayout,
      LinearLayout rightLayout, ViewPager viewPager, SlidingTabLayout tabLayout) {
    this.rootView = rootView;
    this.button = button;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    // optionsLayout, rightLayout and the private root are all the same LinearLayout object.
    this.optionsLayout = this.rootView;
    this.buttonExitEditMode = this.button;
  }

  public static TabsBinding bind(View rootView) {
    int id = ResourceIds.tabs_button;
    Button button = (Button) ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = ResourceIds.tabs_left_layout;
      LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftLayout != null) {
        // The root view itself serves as the right-hand layout.
        LinearLayout rightLayout = (LinearLayout) rootView;
        // The root cast above runs before this lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when the pager and tab strip are missing.
        id = ResourceIds.pagerSecondaryMenu;
        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
        if (viewPager != null) {
          id = ResourceIds.secondaryMenuTabs;
          SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(rootView, id);
          if (tabLayout != null) {
            return new TabsBinding(rightLayout, button, leftLayout, rightLayout, viewPager,
                tabLayout);
          }
        }
      }
    }
    // Reached when any nested check fails; id holds the id searched last, which is the one that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
