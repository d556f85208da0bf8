/*
 * Wraps a RelativeLayout screen so callers get typed references to its child views instead of
 * repeating lookups. The static bind method searches the given root for each required child by
 * resource id, in a fixed order, and passes every found view to the private constructor. Include
 * views are found as plain views and then wrapped by the matching binding's own bind. The
 * constructor stores each view once and then fills a second set of public names that point at the
 * same objects. If any required child is absent, bind throws NullPointerException naming the first
 * missing id, so an instance is only built after every lookup succeeded.
 */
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

import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import com.synotec.clustercal.R;

/**
 * Every field is final and set once in the constructor, so the references stay tied to the view
 * tree given to bind; a tree inflated again needs a new binding from bind.
 */
public final class ContentBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout. It is reachable only through getRoot,
   * since no alias below copies it.
   */
  private final RelativeLayout rootView;

  /**
   * Found by ResourceIds.action_layout; the alias headerHolidays holds this same LinearLayout.
   */
  public final LinearLayout actionLayout;

  /**
   * First of eight image slots found by one_image through eight_image. Each slot also gets one or
   * more alias names at the end of the constructor; this one appears as iconOne and
   * arrowCalendars.
   */
  public final ImageView oneImage;

  public final ImageView twoImage;

  public final ImageView threeImage;

  public final ImageView fourImage;

  public final ImageView fiveImage;

  public final ImageView sixImage;

  /**
   * The most aliased image: iconSeven, arrowStatistics, imgStatisticsArrow and arrowAlarms all
   * hold this same ImageView. A click listener set through arrowAlarms therefore replaces one set
   * through arrowStatistics, because a view keeps a single click listener.
   */
  public final ImageView sevenImage;

  public final ImageView eightImage;

  /**
   * First of twelve LinearLayout slots found by one_layout through twelve_layout. Only
   * threeLayout, fiveLayout, sevenLayout and nineLayout receive aliases; the other eight are
   * reachable under their own names alone.
   */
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

  /**
   * Requires a CircleImageView at profile_image; any other image class there fails the cast in
   * bind with ClassCastException.
   */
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

  /**
   * Also exposed as firstRecycler and layoutCalendarsList. All three names hold one RecyclerView,
   * so an adapter set through layoutCalendarsList is the adapter firstRecycler.getAdapter()
   * returns.
   */
  public final RecyclerView firstElement;

  public final RecyclerView secondElement;

  public final LinearLayout firstRowLayout;

  public final RecyclerView thirdElement;

  public final RelativeLayout detailsLayout;

  public final RecyclerView fourthElement;

  public final LinearLayout secondRowLayout;

  /**
   * Also exposed as fifthRecycler and recyclerViewRecursiveIcons, the second list with more than
   * one alias after firstElement.
   */
  public final RecyclerView fifthElement;

  public final LinearLayout thirdRowLayout;

  public final RelativeLayout fourthRowLayout;

  public final LinearLayout fifthRowLayout;

  public final RelativeLayout sixthRowLayout;

  /**
   * Built by DrawerBinding.bind from the drawer_include view. The constructor exposes it again as
   * drawerBinding, alarmsSection and statistics, and copies two of its fields into
   * layoutStatistics and filterBinding.
   */
  public final DrawerBinding drawerBaco;

  /**
   * Built by FooterBinding.bind from the footer_include view; footerBinding is the same object.
   */
  public final FooterBinding footerBaco;

  /**
   * Built by ToolbarBinding.bind from the toolbar_include view; sendCalendarSection is the same
   * object.
   */
  public final ToolbarBinding toolbarBaco;

  public final RelativeLayout seventhRowLayout;

  public final TextView countText;

  public final TextView dateText;

  public final TextView priceText;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Found by total_text; the alias layoutCalendarsEmpty holds this same TextView, so text set
   * through either name shows in one view.
   */
  public final TextView totalText;

  // Names the callers use; an alias holds the same object as the field it is set from.
  public final RecyclerView firstRecycler;
  public final RecyclerView layoutCalendarsList;
  public final RecyclerView secondRecycler;
  public final RecyclerView thirdRecycler;
  public final RecyclerView fourthRecycler;
  public final RecyclerView fifthRecycler;
  public final RecyclerView recyclerViewRecursiveIcons;
  public final ImageView iconOne;
  public final ImageView arrowCalendars;
  public final ImageView iconTwo;
  public final ImageView iconThree;
  public final ImageView arrowHolidays;
  public final ImageView iconFour;
  public final ImageView arrowEventsList;
  public final ImageView iconFive;
  public final ImageView arrowInvitations;
  public final ImageView iconSix;
  public final ImageView arrowSearch;
  public final ImageView iconSeven;
  public final ImageView arrowStatistics;
  public final ImageView imgStatisticsArrow;
  public final ImageView arrowAlarms;
  public final ImageView iconEight;
  public final ImageView arrowFollowers;
  /**
   * Unlike the copied names around it, arrowSendCalendar through arrowSettings are looked up in
   * bind by R.id constants of the same names and are passed to the constructor like the fields
   * above.
   */
  public final ImageView arrowSendCalendar;
  public final ImageView arrowContacts;
  public final ImageView arrowEvents;
  public final ImageView arrowNotes;
  public final ImageView arrowSettings;
  public final LinearLayout thirdLayout;
  public final LinearLayout layoutInvitations;
  public final LinearLayout fifthLayout;
  public final LinearLayout layoutHolidays;
  public final LinearLayout seventhLayout;
  public final LinearLayout headerSearch;
  public final LinearLayout ninthLayout;
  public final LinearLayout headerStatistics;
  public final RelativeLayout headerCalendarList;
  public final LinearLayout headerSubscribers;
  public final RelativeLayout headerRecursiveIcons;
  public final LinearLayout headerHolidays;
  public final RelativeLayout layoutFollowers;
  public final ScrollView scrollViewMenu;
  public final TextView layoutCalendarsEmpty;
  /**
   * Holds the view found by R.id.pendingRequestsHeader, not by a footer id; headerPendingRequests
   * points at the same LinearLayout.
   */
  public final LinearLayout footerLayout;
  public final LinearLayout headerPendingRequests;
  /**
   * A LinearLayout, not a binding object: it holds the view found by R.id.alarmsSettingsHeader,
   * and headerAlarmsSettings is the same view.
   */
  public final LinearLayout toolbarBinding;
  public final LinearLayout headerAlarmsSettings;
  /**
   * Found by R.id.recursiveIconsLayout; layoutEventsList holds the same LinearLayout.
   */
  public final LinearLayout recursiveIconsLayout;
  public final LinearLayout layoutEventsList;
  public final DrawerBinding drawerBinding;
  public final DrawerBinding alarmsSection;
  public final DrawerBinding statistics;
  /**
   * Not looked up by this class: the constructor copies it from the nested drawer binding's
   * statisticsContainer field, so it is whatever that binding found.
   */
  public final LinearLayout layoutStatistics;
  /**
   * Likewise copied from drawerBaco.filterBinding; no FilterBinding is built here.
   */
  public final FilterBinding filterBinding;
  public final FooterBinding footerBinding;
  public final ToolbarBinding sendCalendarSection;
  /**
   * Built by OptionsPanelBinding.bind from the R.id.optionsPanel view; calendarSettingsBinding and
   * silencePanel hold this same object.
   */
  public final OptionsPanelBinding optionsPanel;
  public final OptionsPanelBinding calendarSettingsBinding;
  public final OptionsPanelBinding silencePanel;
  /**
   * Built by SearchFormBinding.bind from the R.id.searchPanel view; searchSection and
   * searchBinding hold this same object.
   */
  public final SearchFormBinding searchPanel;
  public final SearchFormBinding searchSection;
  public final SearchFormBinding searchBinding;
  /**
   * Three separate RelativeRowBinding instances, one per include view sectionEvents, sectionNotes
   * and sectionSettings. These nested bindings have no aliases.
   */
  public final RelativeRowBinding sectionEvents;
  public final RelativeRowBinding sectionNotes;
  public final RelativeRowBinding sectionSettings;
  public final LinearLayout layoutContacts;
  public final LinearLayout layoutAdminOptions;
  public final LinearLayout layoutCalendarSharing;
  /**
   * Sixteen Buttons found by R.id constants of the same names. bind looks them up last, in the
   * order declared here, and none of them is aliased.
   */
  public final Button buttonCalendarSettings;
  public final Button buttonAddRecursiveIcon;
  public final Button buttonBirthdays;
  public final Button buttonCalendarInfo;
  public final Button buttonCompareCalendars;
  public final Button buttonContactSupport;
  public final Button buttonFacebook;
  public final Button buttonGoogleCalendar;
  public final Button buttonGoogleSync;
  public final Button buttonInstagram;
  public final Button buttonNewList;
  public final Button buttonOpenStatistics;
  public final Button buttonPublicCalendar;
  public final Button buttonRecycler;
  public final Button buttonSummary;
  public final Button buttonYoutube;

  /**
   * Private, so only bind creates instances, and only after every lookup returned a view. The
   * parameter order must match the argument order in bind exactly: many neighbouring parameters
   * share a type, so swapping two would still compile but attach views to the wrong fields.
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
      TextView subtitleText, TextView titleText, TextView totalText,
      ImageView arrowSendCalendar, ImageView arrowContacts, ImageView arrowEvents,
      ImageView arrowNotes, ImageView arrowSettings, LinearLayout footerLayout,
      LinearLayout toolbarBinding, LinearLayout recursiveIconsLayout,
      OptionsPanelBinding optionsPanel, SearchFormBinding searchPanel,
      RelativeRowBinding sectionEvents, RelativeRowBinding sectionNotes,
      RelativeRowBinding sectionSettings, LinearLayout layoutContacts,
      LinearLayout layoutAdminOptions, LinearLayout layoutCalendarSharing,
      Button buttonCalendarSettings, Button buttonAddRecursiveIcon, Button buttonBirthdays,
      Button buttonCalendarInfo, Button buttonCompareCalendars, Button buttonContactSupport,
      Button buttonFacebook, Button buttonGoogleCalendar, Button buttonGoogleSync,
      Button buttonInstagram, Button buttonNewList, Button buttonOpenStatistics,
      Button buttonPublicCalendar, Button buttonRecycler, Button buttonSummary,
      Button buttonYoutube) {
    // Direct assignments come first because every alias line further down reads one of these
    // fields; an alias placed above its source would not see the stored view.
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
    this.arrowSendCalendar = arrowSendCalendar;
    this.arrowContacts = arrowContacts;
    this.arrowEvents = arrowEvents;
    this.arrowNotes = arrowNotes;
    this.arrowSettings = arrowSettings;
    this.footerLayout = footerLayout;
    this.toolbarBinding = toolbarBinding;
    this.recursiveIconsLayout = recursiveIconsLayout;
    this.optionsPanel = optionsPanel;
    this.searchPanel = searchPanel;
    this.sectionEvents = sectionEvents;
    this.sectionNotes = sectionNotes;
    this.sectionSettings = sectionSettings;
    this.layoutContacts = layoutContacts;
    this.layoutAdminOptions = layoutAdminOptions;
    this.layoutCalendarSharing = layoutCalendarSharing;
    this.buttonCalendarSettings = buttonCalendarSettings;
    this.buttonAddRecursiveIcon = buttonAddRecursiveIcon;
    this.buttonBirthdays = buttonBirthdays;
    this.buttonCalendarInfo = buttonCalendarInfo;
    this.buttonCompareCalendars = buttonCompareCalendars;
    this.buttonContactSupport = buttonContactSupport;
    this.buttonFacebook = buttonFacebook;
    this.buttonGoogleCalendar = buttonGoogleCalendar;
    this.buttonGoogleSync = buttonGoogleSync;
    this.buttonInstagram = buttonInstagram;
    this.buttonNewList = buttonNewList;
    this.buttonOpenStatistics = buttonOpenStatistics;
    this.buttonPublicCalendar = buttonPublicCalendar;
    this.buttonRecycler = buttonRecycler;
    this.buttonSummary = buttonSummary;
    this.buttonYoutube = buttonYoutube;
    // No lookups from here on; each line copies a reference stored above, so an alias and its
    // source are one object. For example firstRecycler and layoutCalendarsList both take
    // firstElement, so three names reach one RecyclerView.
    this.firstRecycler = this.firstElement;
    this.layoutCalendarsList = this.firstElement;
    this.secondRecycler = this.secondElement;
    this.thirdRecycler = this.thirdElement;
    this.fourthRecycler = this.fourthElement;
    this.fifthRecycler = this.fifthElement;
    this.recyclerViewRecursiveIcons = this.fifthElement;
    // Image aliases: a source image feeds from one name, as twoImage feeds only iconTwo, up to
    // four names, as sevenImage does.
    this.iconOne = this.oneImage;
    this.arrowCalendars = this.oneImage;
    this.iconTwo = this.twoImage;
    this.iconThree = this.threeImage;
    this.arrowHolidays = this.threeImage;
    this.iconFour = this.fourImage;
    this.arrowEventsList = this.fourImage;
    this.iconFive = this.fiveImage;
    this.arrowInvitations = this.fiveImage;
    this.iconSix = this.sixImage;
    this.arrowSearch = this.sixImage;
    this.iconSeven = this.sevenImage;
    this.arrowStatistics = this.sevenImage;
    this.imgStatisticsArrow = this.sevenImage;
    this.arrowAlarms = this.sevenImage;
    this.iconEight = this.eightImage;
    this.arrowFollowers = this.eightImage;
    // Layout aliases: each of the four odd-numbered slots three, five, seven and nine gets two
    // extra names.
    this.thirdLayout = this.threeLayout;
    this.layoutInvitations = this.threeLayout;
    this.fifthLayout = this.fiveLayout;
    this.layoutHolidays = this.fiveLayout;
    this.seventhLayout = this.sevenLayout;
    this.headerSearch = this.sevenLayout;
    this.ninthLayout = this.nineLayout;
    this.headerStatistics = this.nineLayout;
    // Headers taken from differently named slots keep their declared types: settingsLayout and
    // buttonLayout are RelativeLayouts, statusLayout and actionLayout are LinearLayouts, matching
    // the alias field types.
    this.headerCalendarList = this.settingsLayout;
    this.headerSubscribers = this.statusLayout;
    this.headerRecursiveIcons = this.buttonLayout;
    this.headerHolidays = this.actionLayout;
    this.layoutFollowers = this.promoLayout;
    this.scrollViewMenu = this.scrollContainer;
    this.layoutCalendarsEmpty = this.totalText;
    this.headerPendingRequests = this.footerLayout;
    this.headerAlarmsSettings = this.toolbarBinding;
    this.layoutEventsList = this.recursiveIconsLayout;
    // drawerBinding, alarmsSection and statistics are three names for the one drawer binding
    // object.
    this.drawerBinding = this.drawerBaco;
    this.alarmsSection = this.drawerBaco;
    this.statistics = this.drawerBaco;
    // Reads fields of the nested drawer binding, so drawerBaco is dereferenced here; a null
    // drawerBaco would make the constructor throw NullPointerException.
    this.layoutStatistics = this.drawerBaco.statisticsContainer;
    this.filterBinding = this.drawerBaco.filterBinding;
    this.footerBinding = this.footerBaco;
    // sendCalendarSection has the ToolbarBinding type because it copies toolbarBaco.
    this.sendCalendarSection = this.toolbarBaco;
    this.calendarSettingsBinding = this.optionsPanel;
    this.silencePanel = this.optionsPanel;
    this.searchSection = this.searchPanel;
    this.searchBinding = this.searchPanel;
  }

  /**
   * Builds a ContentBinding from a view tree whose descendants carry every id checked below.
   * Before each search the id is stored in id, so when a search returns null and breaks out, id
   * still names that view and the code after the block reports it. A view that is found but has
   * another class fails its cast with ClassCastException instead.
   */
  public static ContentBinding bind(View rootView) {
    // Declared outside the labelled block so its last value survives the break and reaches the
    // error path.
    int id;
    // Each required child is looked up in turn; the first missing one ends the block.
    missingId: {
      // The order only affects reporting: with action_layout and one_image both missing, the
      // message names action_layout because it is checked first, and one_image is never searched
      // for.
      id = ResourceIds.action_layout;
      LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }
      id = ResourceIds.one_image;
      ImageView oneImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (oneImage == null) {
        break missingId;
      }
      id = ResourceIds.two_image;
      ImageView twoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (twoImage == null) {
        break missingId;
      }
      id = ResourceIds.three_image;
      ImageView threeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (threeImage == null) {
        break missingId;
      }
      id = ResourceIds.four_image;
      ImageView fourImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourImage == null) {
        break missingId;
      }
      id = ResourceIds.five_image;
      ImageView fiveImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fiveImage == null) {
        break missingId;
      }
      id = ResourceIds.six_image;
      ImageView sixImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sixImage == null) {
        break missingId;
      }
      id = ResourceIds.seven_image;
      ImageView sevenImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sevenImage == null) {
        break missingId;
      }
      id = ResourceIds.eight_image;
      ImageView eightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eightImage == null) {
        break missingId;
      }
      id = ResourceIds.one_layout;
      LinearLayout oneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (oneLayout == null) {
        break missingId;
      }
      id = ResourceIds.two_layout;
      LinearLayout twoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (twoLayout == null) {
        break missingId;
      }
      id = ResourceIds.three_layout;
      LinearLayout threeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (threeLayout == null) {
        break missingId;
      }
      id = ResourceIds.four_layout;
      LinearLayout fourLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourLayout == null) {
        break missingId;
      }
      id = ResourceIds.five_layout;
      LinearLayout fiveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fiveLayout == null) {
        break missingId;
      }
      id = ResourceIds.six_layout;
      LinearLayout sixLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixLayout == null) {
        break missingId;
      }
      id = ResourceIds.seven_layout;
      LinearLayout sevenLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sevenLayout == null) {
        break missingId;
      }
      id = ResourceIds.eight_layout;
      LinearLayout eightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (eightLayout == null) {
        break missingId;
      }
      id = ResourceIds.nine_layout;
      LinearLayout nineLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nineLayout == null) {
        break missingId;
      }
      id = ResourceIds.ten_layout;
      LinearLayout tenLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tenLayout == null) {
        break missingId;
      }
      id = ResourceIds.eleven_layout;
      LinearLayout elevenLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (elevenLayout == null) {
        break missingId;
      }
      id = ResourceIds.twelve_layout;
      LinearLayout twelveLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (twelveLayout == null) {
        break missingId;
      }
      id = ResourceIds.main_content;
      RelativeLayout mainContentLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }
      id = ResourceIds.profile_image;
      // The cast needs a CircleImageView here; a plain ImageView with this id fails with
      // ClassCastException rather than the missing-view message.
      CircleImageView profileImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }
      id = ResourceIds.profile_layout;
      RelativeLayout profileLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }
      id = ResourceIds.promo_layout;
      RelativeLayout promoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (promoLayout == null) {
        break missingId;
      }
      id = ResourceIds.list_layout;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      id = ResourceIds.loading_layout;
      LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = ResourceIds.scroll_container;
      ScrollView scrollContainer = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }
      id = ResourceIds.settings_layout;
      RelativeLayout settingsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }
      id = ResourceIds.button_layout;
      RelativeLayout buttonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      id = ResourceIds.badge_image;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }
      id = ResourceIds.empty_state_layout;
      LinearLayout emptyStateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }
      id = ResourceIds.card_container;
      CardView cardContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }
      id = ResourceIds.status_layout;
      LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }
      id = ResourceIds.first_element;
      RecyclerView firstElement = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (firstElement == null) {
        break missingId;
      }
      id = ResourceIds.second_element;
      RecyclerView secondElement = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondElement == null) {
        break missingId;
      }
      id = ResourceIds.first_row_layout;
      LinearLayout firstRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.third_element;
      RecyclerView thirdElement = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (thirdElement == null) {
        break missingId;
      }
      id = ResourceIds.details_layout;
      RelativeLayout detailsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }
      id = ResourceIds.fourth_element;
      RecyclerView fourthElement = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (fourthElement == null) {
        break missingId;
      }
      id = ResourceIds.second_row_layout;
      LinearLayout secondRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fifth_element;
      RecyclerView fifthElement = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (fifthElement == null) {
        break missingId;
      }
      id = ResourceIds.third_row_layout;
      LinearLayout thirdRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fourth_row_layout;
      RelativeLayout fourthRowLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.fifth_row_layout;
      LinearLayout fifthRowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.sixth_row_layout;
      RelativeLayout sixthRowLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixthRowLayout == null) {
        break missingId;
      }
      // Include views are found as plain View and then wrapped by their own binding's bind, which
      // runs right away and before the remaining lookups. If that call throws, its exception
      // leaves this method unchanged and no later id is checked.
      id = ResourceIds.drawer_include;
      View drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }
      DrawerBinding drawerBaco = DrawerBinding.bind(drawerView);
      id = ResourceIds.footer_include;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }
      FooterBinding footerBaco = FooterBinding.bind(footerView);
      id = ResourceIds.toolbar_include;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarBinding toolbarBaco = ToolbarBinding.bind(toolbarView);
      id = ResourceIds.seventh_row_layout;
      RelativeLayout seventhRowLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (seventhRowLayout == null) {
        break missingId;
      }
      id = ResourceIds.count_text;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      // These text ids carry a content_ prefix, so they are separate constants from the date_text,
      // price_text, subtitle_text and title_text that MainBinding looks up.
      id = ResourceIds.content_date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = ResourceIds.content_price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }
      id = ResourceIds.content_subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = ResourceIds.content_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = ResourceIds.total_text;
      TextView totalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }
      // From here the ids come from R.id instead of ResourceIds; both are plain int resource ids,
      // so the same search and the same error path apply.
      id = R.id.arrowSendCalendar;
      ImageView arrowSendCalendar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowSendCalendar == null) {
        break missingId;
      }
      id = R.id.arrowContacts;
      ImageView arrowContacts = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowContacts == null) {
        break missingId;
      }
      id = R.id.arrowEvents;
      ImageView arrowEvents = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowEvents == null) {
        break missingId;
      }
      id = R.id.arrowNotes;
      ImageView arrowNotes = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowNotes == null) {
        break missingId;
      }
      id = R.id.arrowSettings;
      ImageView arrowSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowSettings == null) {
        break missingId;
      }
      // When tracing this view, search by the pendingRequestsHeader id: the local and the field
      // are named footerLayout.
      id = R.id.pendingRequestsHeader;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // Likewise the alarmsSettingsHeader view is stored in the LinearLayout named toolbarBinding.
      id = R.id.alarmsSettingsHeader;
      LinearLayout toolbarBinding = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarBinding == null) {
        break missingId;
      }
      id = R.id.recursiveIconsLayout;
      LinearLayout recursiveIconsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recursiveIconsLayout == null) {
        break missingId;
      }
      // Same two steps as the earlier include views: find the container, then let
      // OptionsPanelBinding wrap it.
      id = R.id.optionsPanel;
      View optionsPanelView = ViewBindings.findChildViewById(rootView, id);
      if (optionsPanelView == null) {
        break missingId;
      }
      OptionsPanelBinding optionsPanel = OptionsPanelBinding.bind(optionsPanelView);
      id = R.id.searchPanel;
      View searchPanelView = ViewBindings.findChildViewById(rootView, id);
      if (searchPanelView == null) {
        break missingId;
      }
      SearchFormBinding searchPanel = SearchFormBinding.bind(searchPanelView);
      // The three section views each go through RelativeRowBinding.bind, giving three distinct
      // instances of one class.
      id = R.id.sectionEvents;
      View sectionEventsView = ViewBindings.findChildViewById(rootView, id);
      if (sectionEventsView == null) {
        break missingId;
      }
      RelativeRowBinding sectionEvents = RelativeRowBinding.bind(sectionEventsView);
      id = R.id.sectionNotes;
      View sectionNotesView = ViewBindings.findChildViewById(rootView, id);
      if (sectionNotesView == null) {
        break missingId;
      }
      RelativeRowBinding sectionNotes = RelativeRowBinding.bind(sectionNotesView);
      id = R.id.sectionSettings;
      View sectionSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (sectionSettingsView == null) {
        break missingId;
      }
      RelativeRowBinding sectionSettings = RelativeRowBinding.bind(sectionSettingsView);
      id = R.id.layoutContacts;
      LinearLayout layoutContacts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContacts == null) {
        break missingId;
      }
      id = R.id.layoutAdminOptions;
      LinearLayout layoutAdminOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAdminOptions == null) {
        break missingId;
      }
      id = R.id.layoutCalendarSharing;
      LinearLayout layoutCalendarSharing = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCalendarSharing == null) {
        break missingId;
      }
      // The Button lookups that follow are the last required children, so a missing button is only
      // reported once every earlier id was found.
      id = R.id.buttonCalendarSettings;
      Button buttonCalendarSettings = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendarSettings == null) {
        break missingId;
      }
      id = R.id.buttonAddRecursiveIcon;
      Button buttonAddRecursiveIcon = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonAddRecursiveIcon == null) {
        break missingId;
      }
      id = R.id.buttonBirthdays;
      Button buttonBirthdays = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonBirthdays == null) {
        break missingId;
      }
      id = R.id.buttonCalendarInfo;
      Button buttonCalendarInfo = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendarInfo == null) {
        break missingId;
      }
      id = R.id.buttonCompareCalendars;
      Button buttonCompareCalendars = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonCompareCalendars == null) {
        break missingId;
      }
      id = R.id.buttonContactSupport;
      Button buttonContactSupport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonContactSupport == null) {
        break missingId;
      }
      id = R.id.buttonFacebook;
      Button buttonFacebook = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }
      id = R.id.buttonGoogleCalendar;
      Button buttonGoogleCalendar = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleCalendar == null) {
        break missingId;
      }
      id = R.id.buttonGoogleSync;
      Button buttonGoogleSync = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleSync == null) {
        break missingId;
      }
      id = R.id.buttonInstagram;
      Button buttonInstagram = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonInstagram == null) {
        break missingId;
      }
      id = R.id.buttonNewList;
      Button buttonNewList = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNewList == null) {
        break missingId;
      }
      id = R.id.buttonOpenStatistics;
      Button buttonOpenStatistics = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenStatistics == null) {
        break missingId;
      }
      id = R.id.buttonPublicCalendar;
      Button buttonPublicCalendar = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonPublicCalendar == null) {
        break missingId;
      }
      id = R.id.buttonRecycler;
      Button buttonRecycler = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonRecycler == null) {
        break missingId;
      }
      id = R.id.buttonSummary;
      Button buttonSummary = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSummary == null) {
        break missingId;
      }
      id = R.id.buttonYoutube;
      Button buttonYoutube = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonYoutube == null) {
        break missingId;
      }
      // Reached only when every lookup above succeeded. The root cast happens here, last, so a
      // root that is not a RelativeLayout throws ClassCastException only after all children were
      // found.
      return new ContentBinding((RelativeLayout) rootView, actionLayout, oneImage, twoImage,
          threeImage, fourImage, fiveImage, sixImage, sevenImage, eightImage, oneLayout,
          twoLayout, threeLayout, fourLayout, fiveLayout, sixLayout, sevenLayout, eightLayout,
          nineLayout, tenLayout, elevenLayout, twelveLayout, mainContentLayout, profileImage,
          profileLayout, promoLayout, listLayout, loadingLayout, scrollContainer, settingsLayout,
          buttonLayout, badgeImage, emptyStateLayout, cardContainer, statusLayout, firstElement,
          secondElement, firstRowLayout, thirdElement, detailsLayout, fourthElement,
          secondRowLayout, fifthElement, thirdRowLayout, fourthRowLayout, fifthRowLayout,
          sixthRowLayout, drawerBaco, footerBaco, toolbarBaco, seventhRowLayout, countText,
          dateText, priceText, subtitleText, titleText, totalText, arrowSendCalendar, arrowContacts,
          arrowEvents, arrowNotes, arrowSettings, footerLayout, toolbarBinding, recursiveIconsLayout,
          optionsPanel, searchPanel, sectionEvents, sectionNotes, sectionSettings, layoutContacts,
          layoutAdminOptions, layoutCalendarSharing, buttonCalendarSettings, buttonAddRecursiveIcon,
          buttonBirthdays, buttonCalendarInfo, buttonCompareCalendars, buttonContactSupport,
          buttonFacebook, buttonGoogleCalendar, buttonGoogleSync, buttonInstagram, buttonNewList,
          buttonOpenStatistics, buttonPublicCalendar, buttonRecycler, buttonSummary, buttonYoutube);
    }
    // Reached only through a break: id holds the id whose search returned null, and
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent views;
    // catching the exception gives no partial result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the view passed to bind as a RelativeLayout, the same object stored in rootView.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }
}
