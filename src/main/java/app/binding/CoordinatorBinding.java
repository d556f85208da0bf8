/*
 * Binds a CoordinatorLayout root that holds two parts: it finds the main_content child and wraps
 * it with ContentBinding, then finds the tabs_content child and wraps it with TabsBinding. The
 * nested bind calls run their own lookups, so a view missing inside either part surfaces as that
 * call's exception. The alias fields are extra names for these two binding objects only.
 */
package app.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBindings;

public final class CoordinatorBinding {
  private final CoordinatorLayout rootView;

  public final ContentBinding contentBinding;

  public final TabsBinding tabsBinding;

  // Names the callers use; an alias holds the same object as the field it is set from.
  public final ContentBinding menuContent;
  public final ContentBinding panel;
  public final ContentBinding bottomPanel;
  public final ContentBinding headerLayout;
  public final ContentBinding filterHolder;
  public final TabsBinding iconOne;
  public final TabsBinding editModeOptions;

  private CoordinatorBinding(CoordinatorLayout rootView, ContentBinding contentBinding,
      TabsBinding tabsBinding) {
    this.rootView = rootView;
    this.contentBinding = contentBinding;
    this.tabsBinding = tabsBinding;
    this.menuContent = this.contentBinding;
    this.panel = this.contentBinding;
    this.bottomPanel = this.contentBinding;
    this.headerLayout = this.contentBinding;
    this.filterHolder = this.contentBinding;
    this.iconOne = this.tabsBinding;
    this.editModeOptions = this.tabsBinding;
  }

  /**
   * tabs_content is searched only after ContentBinding.bind returns, so if main_content is
   * missing, id still equals main_content and the message names it; the root cast to
   * CoordinatorLayout runs last.
   */
  public static CoordinatorBinding bind(View rootView) {
    int id = ResourceIds.main_content;
    View contentView = ViewBindings.findChildViewById(rootView, id);
    if (contentView != null) {
      ContentBinding contentBinding = ContentBinding.bind(contentView);
      id = ResourceIds.tabs_content;
      View tabsView = ViewBindings.findChildViewById(rootView, id);
      if (tabsView != null) {
        TabsBinding tabsBinding = TabsBinding.bind(tabsView);
        return new CoordinatorBinding((CoordinatorLayout) rootView, contentBinding, tabsBinding);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
