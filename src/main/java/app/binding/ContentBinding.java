package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

import de.hdodenhof.circleimageview.CircleImageView;

import util.ViewFinder;

/**
 * Binds a RelativeLayout root with fifty-six required children, three of them included layouts
 * held as nested bindings. All fields are non-null after bind returns.
 */
public final class ContentBinding {
  private final RelativeLayout rootView;

  public final LinearLayout actionLayout;

  public final ImageView oneImage;

  public final ImageView twoImage;

  public final ImageView threeImage;

  public final ImageView fourImage;

  public final ImageView fiveImage;

  public final ImageView sixImage;

  public final ImageView sevenImage;

  public final ImageView eightImage;

  public final LinearLayout oneLayout;

  public final LinearLayout twoLayout;

  public final LinearLayout threeLayout;

  public final LinearLayout fourLayout;

  public final LinearLayout fiveLayout;

  public final LinearLayout sixLayout;

  public final LinearLayout sevenLayout;

  public final LinearLayout eightLayout;

  public final LinearLayout nineLayout;

  public final LinearLayout tenLayout;

  public final LinearLayout elevenLayout;

  public final LinearLayout twelveLayout;

  public final RelativeLayout mainContentLayout;

  public final CircleImageView profileImage;

  public final RelativeLayout profileLayout;

  public final RelativeLayout promoLayout;

  public final LinearLayout listLayout;

  public final LinearLayout loadingLayout;

  public final ScrollView scrollContainer;

  public final RelativeLayout settingsLayout;

  public final RelativeLayout buttonLayout;

  public final ImageView badgeImage;

  public final LinearLayout emptyStateLayout;

  public final CardView cardContainer;

  public final LinearLayout statusLayout;

  public final RecyclerView firstElement;

  public final RecyclerView secondElement;

  public final LinearLayout firstRowLayout;

  public final RecyclerView thirdElement;

  public final RelativeLayout detailsLayout;

  public final RecyclerView fourthElement;

  public final LinearLayout secondRowLayout;

  public final RecyclerView fifthElement;

  public final LinearLayout thirdRowLayout;

  public final RelativeLayout fourthRowLayout;

  public final LinearLayout fifthRowLayout;

  public final RelativeLayout sixthRowLayout;

  /**
   * The three include bindings are built eagerly, so their own required children must exist too.
   */
  public final DrawerBinding drawerBaco;

  public final FooterBinding footerBaco;

  public final ToolbarBinding toolbarBaco;

  public final RelativeLayout seventhRowLayout;

  public final TextView countText;

  public final TextView dateText;

  public final TextView priceText;

  public final TextView subtitleText;

  public final TextView titleText;

  public final TextView totalText;

  /**
   * Parameter order must match the call at the end of bind exactly; several parameters share a
   * type, so a swap compiles without error.
   */
  private ContentBinding(RelativeLayout rootView, LinearLayout actionLayout, ImageView oneImage,
      ImageView twoImage, ImageView threeImage, ImageView fourImage, ImageView fiveImage,
      ImageView sixImage, ImageView sevenImage, ImageView eightImage, LinearLayout oneLayout,
      LinearLayout twoLayout, LinearLayout threeLayout, LinearLayout fourLayout,
      LinearLayout fiveLayout, LinearLayout sixLayout, LinearLayout sevenLayout,
      LinearLayout eightLayout, LinearLayout nineLayout, LinearLayout tenLayout,
      LinearLayout elevenLayout, LinearLayout twelveLayout, RelativeLayout mainContentLayout,
      CircleImageView profileImage, RelativeLayout profileLayout, RelativeLayout promoLayout,
      LinearLayout listLayout, LinearLayout loadingLayout, ScrollView scrollContainer,
      RelativeLayout settingsLayout, RelativeLayout buttonLayout, ImageView badgeImage,
      LinearLayout emptyStateLayout, CardView cardContainer, LinearLayout statusLayout,
      RecyclerView firstElement, RecyclerView secondElement, LinearLayout firstRowLayout,
      RecyclerView thirdElement, RelativeLayout detailsLayout, RecyclerView fourthElement,
      LinearLayout secondRowLayout, RecyclerView fifthElement, LinearLayout thirdRowLayout,
      RelativeLayout fourthRowLayout, LinearLayout fifthRowLayout, RelativeLayout sixthRowLayout,
      DrawerBinding drawerBaco, FooterBinding footerBaco, ToolbarBinding toolbarBaco,
      RelativeLayout seventhRowLayout, TextView countText, TextView dateText, TextView priceText,
      TextView subtitleText, TextView titleText, TextView totalText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.oneImage = oneImage;
    this.twoImage = twoImage;
    this.threeImage = threeImage;
    this.fourImage = fourImage;
    this.fiveImage = fiveImage;
    this.sixImage = sixImage;
    this.sevenImage = sevenImage;
    this.eightImage = eightImage;
    this.oneLayout = oneLayout;
    this.twoLayout = twoLayout;
    this.threeLayout = threeLayout;
    this.fourLayout = fourLayout;
    this.fiveLayout = fiveLayout;
    this.sixLayout = sixLayout;
    this.sevenLayout = sevenLayout;
    this.eightLayout = eightLayout;
    this.nineLayout = nineLayout;
    this.tenLayout = tenLayout;
    this.elevenLayout = elevenLayout;
    this.twelveLayout = twelveLayout;
    this.mainContentLayout = mainContentLayout;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
    this.promoLayout = promoLayout;
    this.listLayout = listLayout;
    this.loadingLayout = loadingLayout;
    this.scrollContainer = scrollContainer;
    this.settingsLayout = settingsLayout;
    this.buttonLayout = buttonLayout;
    this.badgeImage = badgeImage;
    this.emptyStateLayout = emptyStateLayout;
    this.cardContainer = cardContainer;
    this.statusLayout = statusLayout;
    this.firstElement = firstElement;
    this.secondElement = secondElement;
    this.firstRowLayout = firstRowLayout;
    this.thirdElement = thirdElement;
    this.detailsLayout = detailsLayout;
    this.fourthElement = fourthElement;
    this.secondRowLayout = secondRowLayout;
    this.fifthElement = fifthElement;
    this.thirdRowLayout = thirdRowLayout;
    this.fourthRowLayout = fourthRowLayout;
    this.fifthRowLayout = fifthRowLayout;
    this.sixthRowLayout = sixthRowLayout;
    this.drawerBaco = drawerBaco;
    this.footerBaco = footerBaco;
    this.toolbarBaco = toolbarBaco;
    this.seventhRowLayout = seventhRowLayout;
    this.countText = countText;
    this.dateText = dateText;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.totalText = totalText;
  }

  /**
   * Throws NullPointerException with the resource name of the first missing child, in the lookup
   * order below. A nested bind for an include can throw earlier with its own missing ID.
   */
  public static ContentBinding bind(View rootView) {
    int id;
    // Each required child is looked up in turn; the first missing one ends the block.
    missingId: {
      id = ResourceIds.action_layout;
      LinearLayout actionLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }
      id = ResourceIds.one_image;
      ImageView oneImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (oneImage == null) {
        break missingId;
      }
      id = ResourceIds.two_image;
      ImageView twoImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (twoImage == null) {
        break missingId;
      }
      id = ResourceIds.three_image;
      ImageView threeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (threeImage == null) {
        break missingId;
      }
      id = ResourceIds.four_image;
      ImageView fourImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (fourImage == null) {
        break missingId;
      }
      id = ResourceIds.five_image;
      ImageView fiveImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (fiveImage == null) {
        break missingId;
      }
      id = ResourceIds.six_image;
      ImageView sixImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (sixImage == null) {
        break missingId;
      }
      id = ResourceIds.seven_image;
      ImageView sevenImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (sevenImage == null) {
        break missingId;
      }
      id = ResourceIds.eight_image;
      ImageView eightImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (eightImage == null) {
        break missingId;
      }
      id = ResourceIds.one_layout;
      LinearLayout oneLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (oneLayout == null) {
        break missingId;
      }
      id = ResourceIds.two_layout;
      LinearLayout twoLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (twoLayout == null) {
        break missingId;
      }
      id = ResourceIds.three_layout;
      LinearLayout threeLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (threeLayout == null) {
        break missingId;
      }
      id = ResourceIds.four_layout;
      LinearLayout fourLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (fourLayout == null) {
        break missingId;
      }
      id = ResourceIds.five_layout;
      LinearLayout fiveLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (fiveLayout == null) {
        break missingId;
      }
      id = ResourceIds.six_layout;
      LinearLayout sixLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (sixLayout == null) {
        break missingId;
      }
      id = ResourceIds.seven_layout;
      LinearLayout sevenLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (sevenLayout == null) {
        break missingId;
      }
      id = ResourceIds.eight_layout;
      LinearLayout eightLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (eightLayout == null) {
        break missingId;
      }
      id = ResourceIds.nine_layout;
      LinearLayout nineLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (nineLayout == null) {
        break missingId;
      }
      id = ResourceIds.ten_layout;
      LinearLayout tenLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (tenLayout == null) {
        break missingId;
      }
      id = ResourceIds.eleven_layout;
      LinearLayout elevenLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (elevenLayout == null) {
        break missingId;
      }
      id = ResourceIds.twelve_layout;
      LinearLayout twelveLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (twelveLayout == null) {
        break missingId;
      }
      // main_content is also the ID that CoordinatorBinding uses for the whole include; here it is
      // looked up as a descendant of this root and must be a RelativeLayout.
      id = ResourceIds.main_content;
      RelativeLayout mainContentLayout =
          (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }
      id = ResourceIds.profile_image;
      CircleImageView profileImage = (CircleImageView) ViewFinder.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }
      id = ResourceIds.profile_layout;
      RelativeLayout profileLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }
      id = ResourceIds.promo_layout;
      RelativeLayout promoLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }
      id = ResourceIds.list_layout;
      LinearLayout listLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      id = ResourceIds.loading_layout;
      LinearLayout loadingLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = ResourceIds.scroll_container;
      ScrollView scrollContainer = (ScrollView) ViewFinder.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }
      id = ResourceIds.settings_layout;
      RelativeLayout settingsLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }
      id = ResourceIds.button_layout;
      RelativeLayout buttonLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      id = ResourceIds.badge_image;
      ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }
      id = ResourceIds.empty_state_layout;
      LinearLayout emptyStateLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }
      id = ResourceIds.card_container;
      CardView cardContainer = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }
      id = ResourceIds.status_layout;
      LinearLayout statusLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }
      id = ResourceIds.first_element;
      RecyclerView firstElement = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (firstElement == null) {
        break missingId;
      }
      id = ResourceIds.second_element;
      RecyclerView secondElement = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (secondElement == null) {
        break missingId;
      }
      id = ResourceIds.first_row_layout;
      LinearLayout firstRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (firstRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.third_element;
      RecyclerView thirdElement = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (thirdElement == null) {
        break missingId;
      }
      id = ResourceIds.details_layout;
      RelativeLayout detailsLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }
      id = ResourceIds.fourth_element;
      RecyclerView fourthElement = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (fourthElement == null) {
        break missingId;
      }
      id = ResourceIds.second_row_layout;
      LinearLayout secondRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fifth_element;
      RecyclerView fifthElement = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (fifthElement == null) {
        break missingId;
      }
      id = ResourceIds.third_row_layout;
      LinearLayout thirdRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (thirdRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fourth_row_layout;
      RelativeLayout fourthRowLayout =
          (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (fourthRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fifth_row_layout;
      LinearLayout fifthRowLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (fifthRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.sixth_row_layout;
      RelativeLayout sixthRowLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (sixthRowLayout == null) {
        break missingId;
      }
      // Includes are looked up as plain Views and checked for null before the nested bind, so a
      // missing include is reported by its own ID.
      id = ResourceIds.drawer_include;
      View drawerView = ViewFinder.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }
      // If the drawer layout lacks one of its children, DrawerBinding.bind throws, and the later
      // children are never searched.
      DrawerBinding drawerBaco = DrawerBinding.bind(drawerView);
      id = ResourceIds.footer_include;
      View footerView = ViewFinder.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }
      // Same for the footer include: its bind runs before toolbar_include is looked up.
      FooterBinding footerBaco = FooterBinding.bind(footerView);
      id = ResourceIds.toolbar_include;
      View toolbarView = ViewFinder.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // id is reassigned right after this call, so a failure inside ToolbarBinding is never
      // reported through this method's message.
      ToolbarBinding toolbarBaco = ToolbarBinding.bind(toolbarView);
      id = ResourceIds.seventh_row_layout;
      RelativeLayout seventhRowLayout =
          (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (seventhRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.count_text;
      TextView countText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      // The content_ prefixed IDs keep these text views distinct from the ones MainBinding binds
      // under similar field names.
      id = ResourceIds.content_date_text;
      TextView dateText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = ResourceIds.content_price_text;
      TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }
      id = ResourceIds.content_subtitle_text;
      TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = ResourceIds.content_title_text;
      TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = ResourceIds.total_text;
      TextView totalText = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }
      // Cast only after every child is found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ContentBinding((RelativeLayout) rootView, actionLayout, oneImage, twoImage,
          threeImage, fourImage, fiveImage, sixImage, sevenImage, eightImage, oneLayout,
          twoLayout, threeLayout, fourLayout, fiveLayout, sixLayout, sevenLayout, eightLayout,
          nineLayout, tenLayout, elevenLayout, twelveLayout, mainContentLayout, profileImage,
          profileLayout, promoLayout, listLayout, loadingLayout, scrollContainer, settingsLayout,
          buttonLayout, badgeImage, emptyStateLayout, cardContainer, statusLayout, firstElement,
          secondElement, firstRowLayout, thirdElement, detailsLayout, fourthElement,
          secondRowLayout, fifthElement, thirdRowLayout, fourthRowLayout, fifthRowLayout,
          sixthRowLayout, drawerBaco, footerBaco, toolbarBaco, seventhRowLayout, countText,
          dateText, priceText, subtitleText, titleText, totalText);
    }
    // id holds the last ID assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same RelativeLayout passed to bind, typed more narrowly than View.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }
}
