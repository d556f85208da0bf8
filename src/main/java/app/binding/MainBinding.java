/*
 * Binds a RelativeLayout screen whose required children include a ViewPager, a SlidingTabLayout, a
 * ShimmerLayout, a FrameLayout, text views and buttons, giving callers a typed field for each.
 * bind looks the children up by id in a fixed order and passes them to the private constructor,
 * which also sets the alias names rootLayout, pager and userAvatar. The first child not found ends
 * the search, and bind throws NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.resources2.ResourceIds;

import com.synotec.clustercal.custom_views.SlidingTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import com.synotec.clustercal.R;

public final class MainBinding {
  /**
   * The view passed to bind, cast to RelativeLayout; the public alias rootLayout is the way
   * callers reach it.
   */
  private final RelativeLayout rootView;

  /**
   * Also exposed as userAvatar; both names hold one CircleImageView, so an image set through
   * either shows in the same view.
   */
  public final CircleImageView avatarImage;

  public final RelativeLayout bannerLayout;

  public final RelativeLayout bottomLayout;

  public final LinearLayout contentLayout;

  public final TextView dateText;

  public final RelativeLayout footerLayout;

  public final FrameLayout frameContainer;

  public final LinearLayout headerLayout;

  public final ImageView logoImage;

  public final TextView priceText;

  public final ShimmerLayout shimmerLayout;

  public final LinearLayout sectionOneLayout;

  public final LinearLayout sectionThreeLayout;

  public final LinearLayout sectionTwoLayout;

  public final TextView subtitleText;

  /**
   * Found by ResourceIds.primaryMenuTabs. This class stores the tab strip and viewPager as
   * separate fields and does not link them.
   */
  public final SlidingTabLayout tabLayout;

  public final TextView titleText;

  /**
   * Also exposed as pager; both names reference the same ViewPager.
   */
  public final ViewPager viewPager;

  // Names the callers use; an alias holds the same object as the field it is set from.
  public final RelativeLayout rootLayout;
  public final ViewPager pager;
  public final CircleImageView userAvatar;
  public final Button accountTypeButton;
  public final LinearLayout accountTypeLayout;
  /**
   * Typed as plain View, so any widget class with the invitationsIndicator id passes; every other
   * child must match its declared class or the cast in bind fails.
   */
  public final View invitationsIndicator;
  /**
   * Both signInLayout and signedInLayout are required children: hiding one leaves it in the tree
   * and bind still succeeds, but removing it from the layout makes bind throw.
   */
  public final LinearLayout signInLayout;
  public final LinearLayout signedInLayout;
  public final TextView userNameText;
  public final TextView userLoginText;
  public final Button buttonLogin;
  public final Button buttonOptions;
  public final Button buttonPurchases;
  public final Button buttonUserDetails;
  public final Button buttonInviteContacts;

  /**
   * Private, so only bind creates instances; the argument order in bind must match this parameter
   * list, since neighbouring parameters often share a type and a swap would compile but misplace
   * views.
   */
  private MainBinding(RelativeLayout rootView, LinearLayout headerLayout, ImageView logoImage,
      LinearLayout sectionOneLayout, LinearLayout sectionTwoLayout,
      LinearLayout sectionThreeLayout, FrameLayout frameContainer, CircleImageView avatarImage,
      RelativeLayout bannerLayout, ViewPager viewPager, ShimmerLayout shimmerLayout,
      SlidingTabLayout tabLayout, LinearLayout contentLayout, TextView titleText,
      TextView subtitleText, TextView priceText, TextView dateText, RelativeLayout footerLayout,
      RelativeLayout bottomLayout,
      Button accountTypeButton, LinearLayout accountTypeLayout, View invitationsIndicator,
      LinearLayout signInLayout, LinearLayout signedInLayout, TextView userNameText,
      TextView userLoginText, Button buttonLogin, Button buttonOptions, Button buttonPurchases,
      Button buttonUserDetails, Button buttonInviteContacts) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.logoImage = logoImage;
    this.sectionOneLayout = sectionOneLayout;
    this.sectionTwoLayout = sectionTwoLayout;
    this.sectionThreeLayout = sectionThreeLayout;
    this.frameContainer = frameContainer;
    this.avatarImage = avatarImage;
    this.bannerLayout = bannerLayout;
    this.viewPager = viewPager;
    this.shimmerLayout = shimmerLayout;
    this.tabLayout = tabLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.dateText = dateText;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.accountTypeButton = accountTypeButton;
    this.accountTypeLayout = accountTypeLayout;
    this.invitationsIndicator = invitationsIndicator;
    this.signInLayout = signInLayout;
    this.signedInLayout = signedInLayout;
    this.userNameText = userNameText;
    this.userLoginText = userLoginText;
    this.buttonLogin = buttonLogin;
    this.buttonOptions = buttonOptions;
    this.buttonPurchases = buttonPurchases;
    this.buttonUserDetails = buttonUserDetails;
    this.buttonInviteContacts = buttonInviteContacts;
    // Aliases come last because they copy fields stored above; rootLayout makes the private root
    // public.
    this.rootLayout = this.rootView;
    this.pager = this.viewPager;
    this.userAvatar = this.avatarImage;
  }

  /**
   * Builds a MainBinding from a view tree that holds every id below. id is set before each search,
   * so when a search returns null and breaks out, the error path reports exactly that id; later
   * ids are never searched.
   */
  public static MainBinding bind(View rootView) {
    // Kept outside the labelled block so its value survives the break.
    int id;
    // Each required child is looked up in turn; the first missing one ends the block.
    missingId: {
      id = ResourceIds.header_layout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      id = ResourceIds.logo_image;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }
      id = ResourceIds.section_one_layout;
      LinearLayout sectionOneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionOneLayout == null) {
        break missingId;
      }
      id = ResourceIds.section_two_layout;
      LinearLayout sectionTwoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionTwoLayout == null) {
        break missingId;
      }
      id = ResourceIds.section_three_layout;
      LinearLayout sectionThreeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionThreeLayout == null) {
        break missingId;
      }
      id = ResourceIds.frame_container;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }
      id = ResourceIds.avatar_image;
      CircleImageView avatarImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = ResourceIds.banner_layout;
      RelativeLayout bannerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }
      id = ResourceIds.view_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      id = ResourceIds.shimmer_layout;
      ShimmerLayout shimmerLayout = (ShimmerLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }
      // primaryMenuTabs is a different id from the secondaryMenuTabs that TabsBinding looks up, so
      // each binding holds its own SlidingTabLayout.
      id = ResourceIds.primaryMenuTabs;
      SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = ResourceIds.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = ResourceIds.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = ResourceIds.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = ResourceIds.price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }
      id = ResourceIds.date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = ResourceIds.footer_layout;
      RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      id = ResourceIds.bottom_layout;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Ids switch to R.id constants here; the error path handles them the same way, since
      // getResourceName accepts any resource id.
      id = R.id.accountTypeButton;
      Button accountTypeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (accountTypeButton == null) {
        break missingId;
      }
      id = R.id.accountTypeLayout;
      LinearLayout accountTypeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (accountTypeLayout == null) {
        break missingId;
      }
      id = R.id.invitationsIndicator;
      // A cast to View never fails, so only absence stops the search at this id.
      View invitationsIndicator = (View) ViewBindings.findChildViewById(rootView, id);
      if (invitationsIndicator == null) {
        break missingId;
      }
      id = R.id.signInLayout;
      LinearLayout signInLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (signInLayout == null) {
        break missingId;
      }
      id = R.id.signedInLayout;
      LinearLayout signedInLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (signedInLayout == null) {
        break missingId;
      }
      id = R.id.userNameText;
      TextView userNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }
      id = R.id.userLoginText;
      TextView userLoginText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userLoginText == null) {
        break missingId;
      }
      id = R.id.buttonLogin;
      Button buttonLogin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }
      id = R.id.buttonOptions;
      Button buttonOptions = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonOptions == null) {
        break missingId;
      }
      id = R.id.buttonPurchases;
      Button buttonPurchases = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchases == null) {
        break missingId;
      }
      id = R.id.buttonUserDetails;
      Button buttonUserDetails = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonUserDetails == null) {
        break missingId;
      }
      id = R.id.buttonInviteContacts;
      Button buttonInviteContacts = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonInviteContacts == null) {
        break missingId;
      }
      // Reached only with every child found; the root cast here throws ClassCastException if the
      // root is not a RelativeLayout.
      return new MainBinding((RelativeLayout) rootView, headerLayout, logoImage, sectionOneLayout,
          sectionTwoLayout, sectionThreeLayout, frameContainer, avatarImage, bannerLayout,
          viewPager, shimmerLayout, tabLayout, contentLayout, titleText, subtitleText, priceText,
          dateText, footerLayout, bottomLayout, accountTypeButton, accountTypeLayout,
          invitationsIndicator, signInLayout, signedInLayout, userNameText, userLoginText,
          buttonLogin, buttonOptions, buttonPurchases, buttonUserDetails, buttonInviteContacts);
    }
    // Runs only after a break, with id still set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
