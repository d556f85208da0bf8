/*
 * Binds the views of the main screen's content layout, rooted at a CoordinatorLayout, to typed
 * final fields. bind looks up every required child by id, first a group from ResourceIds and then
 * a group from the generated R class. It throws a NullPointerException naming the first id it
 * cannot find, then casts the root and passes everything to the private constructor. The
 * constructor stores the found views and assigns alias fields that each point at one of those same
 * objects, so one view can carry several names. getRoot exposes the root; the view tree must
 * already exist before bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBindings;
import com.synotec.clustercal.R;

/**
 * View binding for the main activity content layout.
 */
public final class MainContentBinding {
    /**
     * The view passed to bind, cast to CoordinatorLayout. getRoot returns it, and container,
     * coordinatorLayout and mainLayout all hold this same object.
     */
    public final CoordinatorLayout root;

    /**
     * The same object as root: the view that snackbars and the keyboard are tied to.
     */
    public final CoordinatorLayout container;

    public final Button deleteButton;
    /**
     * Also reachable as rowElevenLayout; both names refer to the LinearLayout found with
     * ResourceIds.mainLeftPanel.
     */
    public final LinearLayout leftPanel;
    public final ImageView closeImage;
    public final ImageView backdropImage;
    public final LinearLayout rightPanel;
    /**
     * The CardView found with ResourceIds.mainInfoCard, also reachable as toolbarBinding,
     * detailView and detailViewContainer. Hiding it through any of those names hides it for all of
     * them.
     */
    public final CardView infoCard;
    public final RelativeLayout searchLayout;
    /**
     * A separate view from infoCard. The detailView aliases point at infoCard; only fifthLayout
     * points here.
     */
    public final CardView detailCard;
    public final ImageView emptyImage;
    public final TextView countryText;
    public final ImageView badgeImage;
    public final RelativeLayout bottomLayout;
    /**
     * toolbarImage, toolbarTitle and txtToolbarTitle are separate views from the R.id group, each
     * with its own lookup; none of them is an alias of this Toolbar.
     */
    public final Toolbar toolbar;
    public final RelativeLayout topLayout;
    /**
     * Found with ResourceIds.appBar, the same id constant ProfileHeaderBinding uses for its app
     * bar. Each binding searches only below its own root.
     */
    public final AppBarLayout appBar;
    public final Button shareButton;
    public final Button applyButton;
    /**
     * Source of three aliases, yearViewContainer, yearView and monthPanel. All three are this one
     * LinearLayout, not separate nested views.
     */
    public final LinearLayout extraPanel;
    public final Button sendButton;
    /**
     * listView, gridView and recyclerView are three separate RecyclerViews with their own ids;
     * only gridView has aliases.
     */
    public final RecyclerView listView;
    public final FrameLayout mainFrame;
    public final RelativeLayout headerLayout;
    public final TextView zipText;
    /**
     * An ImageButton, also reachable as swipeUpButton and btnDetailMode.
     */
    public final ImageButton backButton;
    public final TextView stateText;
    /**
     * Also reachable as fabMiddle, fabSelectionMode and fabPrimary, so the field named fabPrimary
     * is this view, not primaryFab.
     */
    public final FloatingActionButton mapFab;
    public final FloatingActionButton optionFab;
    /**
     * Has no alias. The field named fabPrimary refers to mapFab, not to this view.
     */
    public final FloatingActionButton primaryFab;
    public final LinearLayout tagsLayout;
    /**
     * Has no alias either; fabSecondary refers to starFab.
     */
    public final FloatingActionButton secondaryFab;
    /**
     * Also reachable as iconFive.
     */
    public final FloatingActionButton addFab;
    /**
     * Found with ResourceIds.contentLayout. ProfileHeaderBinding looks up the same constant for
     * its own contentLayout, and in both cases the view must be a RelativeLayout.
     */
    public final RelativeLayout footerLayout;
    public final ImageView coverImage;
    /**
     * A ScrollView, also reachable as loadingLayout. loadingLayout does not refer to
     * loadingShimmer.
     */
    public final ScrollView contentScroll;
    /**
     * The ShimmerLayout behind five aliases: changesPanel, changesOnBackgroundLayout,
     * changesMessage, changesOnBackgroundMessage and backgroundChangesBanner. Showing or hiding it
     * under any of those names affects the same view.
     */
    public final ShimmerLayout loadingShimmer;
    public final RelativeLayout middleLayout;
    /**
     * Also reachable as fabBottom, fabEventsMode and fabSecondary.
     */
    public final FloatingActionButton starFab;
    public final Button saveButton;
    public final ImageView logoImage;
    public final TextView emailText;
    public final TextView titleText;
    /**
     * The FloatingActionMenu, also reachable as fabMenu and menuView.
     */
    public final FloatingActionMenu actionMenu;
    public final Button editButton;
    public final TextView addressText;
    public final ImageView avatarImage;
    public final Button clearButton;
    public final RecyclerView recyclerView;
    /**
     * The only RecyclerView with aliases. recyclerViewPaintModeEvents, eventsList and
     * listFixedEventsOrListAdapter all refer to it, so an adapter set through one name is the
     * adapter for all of them.
     */
    public final RecyclerView gridView;
    /**
     * nameText, emailText, phoneText, addressText, cityText, stateText, zipText and countryText
     * are separate TextViews. Each has its own ResourceIds lookup and none has an alias.
     */
    public final TextView nameText;
    public final CircleImageView profileImage;
    public final TextView notesText;
    public final TextView cityText;
    public final TextView summaryText;
    public final FrameLayout overlayFrame;
    public final RelativeLayout filterLayout;
    public final LinearLayout bottomBar;
    public final ImageView thumbImage;
    public final TextView phoneText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final CoordinatorLayout coordinatorLayout;
    public final CoordinatorLayout mainLayout;
    /**
     * Like the four names after it, this is an alias of loadingShimmer, so the five change names
     * are one view, not five banners.
     */
    public final ShimmerLayout changesPanel;
    public final ShimmerLayout changesOnBackgroundLayout;
    public final ShimmerLayout changesMessage;
    public final ShimmerLayout changesOnBackgroundMessage;
    public final ShimmerLayout backgroundChangesBanner;
    /**
     * Found with its own id, R.id.buttonChangesOnBackgroundOk. Unlike the change names above it,
     * this field is not an alias.
     */
    public final Button buttonChangesOnBackgroundOk;
    public final RecyclerView recyclerViewPaintModeEvents;
    public final RecyclerView eventsList;
    public final RecyclerView listFixedEventsOrListAdapter;
    public final FloatingActionMenu fabMenu;
    public final FloatingActionMenu menuView;
    /**
     * Found with R.id.callFab. The same view is also reachable as fabTop, fabGroup,
     * swipeDownButton and btnPaintMode.
     */
    public final FloatingActionButton callFab;
    public final FloatingActionButton fabTop;
    public final FloatingActionButton fabGroup;
    public final FloatingActionButton swipeDownButton;
    public final FloatingActionButton btnPaintMode;
    public final FloatingActionButton fabBottom;
    public final FloatingActionButton fabEventsMode;
    public final FloatingActionButton fabSecondary;
    public final FloatingActionButton fabMiddle;
    public final FloatingActionButton fabSelectionMode;
    public final FloatingActionButton fabPrimary;
    /**
     * An alias of backButton, as is btnDetailMode.
     */
    public final ImageButton swipeUpButton;
    public final ImageButton btnDetailMode;
    /**
     * A CardView and the same object as infoCard, not a nested binding.
     */
    public final CardView toolbarBinding;
    public final CardView detailView;
    public final CardView detailViewContainer;
    public final LinearLayout rowElevenLayout;
    public final CardView fifthLayout;
    public final FloatingActionButton iconFive;
    /**
     * Found with R.id.detailScrollContainer; detailToolbar is the same LinearLayout.
     */
    public final LinearLayout scrollContainer;
    public final LinearLayout detailToolbar;
    /**
     * A LinearLayout found with R.id.detailContentPanel, not a RecyclerView; detailContent refers
     * to the same object.
     */
    public final LinearLayout fourthRecycler;
    public final LinearLayout detailContent;
    /**
     * Found with R.id.detailEmptyStateLayout; it has no alias.
     */
    public final LinearLayout emptyStateLayout;
    /**
     * Found with R.id.notesContainer and also reachable as detailBottomPanel.
     */
    public final LinearLayout notesContainer;
    public final LinearLayout detailBottomPanel;
    /**
     * An ImageView found with R.id.btnExpandNotes; btnDetailBottomPanel is the same view.
     */
    public final ImageView btnExpandNotes;
    public final ImageView btnDetailBottomPanel;
    /**
     * Found with R.id.detailNotesRecyclerView.
     */
    public final RecyclerView notesRecyclerView;
    public final TextView txtNotesCount;
    /**
     * Found with R.id.detailEventsContainer and also reachable as detailEventsArea.
     * detailEventsLayout is a different view, an alias of detailViewContent.
     */
    public final LinearLayout eventsContainer;
    public final LinearLayout detailEventsArea;
    public final LinearLayout detailViewContent;
    public final LinearLayout detailEventsLayout;
    public final TextView txtHoliday;
    public final TextView dayIcons;
    /**
     * A TextView found with R.id.detailDateText.
     */
    public final TextView iconSeven;
    /**
     * An ImageView found with R.id.detailAddButton.
     */
    public final ImageView iconEight;
    public final ScrollView loadingLayout;
    public final FloatingActionButton fabAddEvent;
    public final FloatingActionButton fabReorderEvents;
    public final ImageView buttonExitDetailView;
    public final ImageView buttonPreviousDay;
    public final ImageView buttonNextDay;
    /**
     * An alias of extraPanel, like yearView and monthPanel. yearRecycler, yearLabel and the two
     * year buttons are separate lookups.
     */
    public final LinearLayout yearViewContainer;
    public final LinearLayout yearView;
    public final LinearLayout monthPanel;
    public final RecyclerView yearRecycler;
    public final TextView yearLabel;
    public final ImageView nextYearButton;
    public final ImageView previousYearButton;
    /**
     * Typed only as View, so the cast in bind always succeeds and a view of any class with this id
     * is accepted.
     */
    public final View shadowOverlay;
    public final ImageView menuButton;
    public final ImageView menuIcon;
    public final ImageView buttonCalendarPreferences;
    public final ImageView buttonHolidays;
    public final ImageView buttonIcons;
    public final ImageView buttonShare;
    public final ImageView buttonYearView;
    public final ImageView headerBackground;
    public final TextView textCalendarName;
    /**
     * A CircleImageView. A view of another class carrying this id makes the cast in bind throw
     * ClassCastException.
     */
    public final CircleImageView roleIcon;
    public final ImageView toolbarImage;
    public final TextView toolbarTitle;
    public final TextView txtToolbarTitle;
    public final LinearLayout signInProgressLayout;
    public final TextView loginHint;
    public final LinearLayout accountView;
    public final LinearLayout adContainer;
    public final Button alarmPermissionButton;
    /**
     * The same Button as alarmPermissionButton, not a separate warning view.
     */
    public final Button alarmsProblemsWarning;
    public final LinearLayout editBar;
    public final LinearLayout editHeader;
    /**
     * An alias of editBar; editHeader is a separate view.
     */
    public final LinearLayout selectionLayout;
    public final FrameLayout calendarGrid;
    /**
     * A plain View found with R.id.invitationsBadge, which bind stores without any cast.
     */
    public final View thirdRecycler;

    /**
     * Receives every found view by position and must get them in exactly this order. Many
     * neighbouring parameters share a type, so swapping two ImageView or TextView arguments in
     * bind still compiles but wires each field to the other view.
     */
    private MainContentBinding(CoordinatorLayout root, RelativeLayout headerLayout,
                               AppBarLayout appBar, ImageView coverImage, ImageView backdropImage,
                               ImageView logoImage, FloatingActionButton addFab,
                               RelativeLayout searchLayout, Button saveButton,
                               RelativeLayout filterLayout, Button clearButton, Button applyButton,
                               ImageView closeImage, Button shareButton, Button editButton,
                               Button deleteButton, Button sendButton, ImageView emptyImage,
                               LinearLayout bottomBar, ShimmerLayout loadingShimmer,
                               LinearLayout leftPanel, CardView detailCard,
                               LinearLayout rightPanel, FloatingActionButton primaryFab,
                               FloatingActionMenu actionMenu, FloatingActionButton secondaryFab,
                               CardView infoCard, ScrollView contentScroll,
                               RelativeLayout topLayout, RelativeLayout middleLayout,
                               RelativeLayout bottomLayout, ImageButton backButton,
                               FloatingActionButton starFab, FloatingActionButton mapFab,
                               FloatingActionButton optionFab,
                               FrameLayout mainFrame, ImageView avatarImage, ImageView badgeImage,
                               FrameLayout overlayFrame, LinearLayout tagsLayout,
                               RelativeLayout footerLayout, RecyclerView listView,
                               RecyclerView gridView, RecyclerView recyclerView, Toolbar toolbar,
                               TextView titleText, CircleImageView profileImage,
                               ImageView thumbImage, TextView nameText, TextView emailText,
                               TextView phoneText, TextView addressText, TextView cityText,
                               TextView stateText, TextView zipText, TextView countryText,
                               TextView notesText, TextView summaryText,
                               LinearLayout extraPanel,
        Button buttonChangesOnBackgroundOk, FloatingActionButton callFab,
        LinearLayout scrollContainer, LinearLayout fourthRecycler, LinearLayout emptyStateLayout,
        LinearLayout notesContainer, ImageView btnExpandNotes, RecyclerView notesRecyclerView,
        TextView txtNotesCount, LinearLayout eventsContainer, LinearLayout detailViewContent,
        TextView txtHoliday, TextView dayIcons, TextView iconSeven, ImageView iconEight,
         FloatingActionButton fabAddEvent,
        FloatingActionButton fabReorderEvents, ImageView buttonExitDetailView,
        ImageView buttonPreviousDay, ImageView buttonNextDay, RecyclerView yearRecycler,
        TextView yearLabel, ImageView nextYearButton, ImageView previousYearButton,
        View shadowOverlay, ImageView menuButton, ImageView menuIcon,
        ImageView buttonCalendarPreferences, ImageView buttonHolidays, ImageView buttonIcons,
        ImageView buttonShare, ImageView buttonYearView, ImageView headerBackground,
        TextView textCalendarName, CircleImageView roleIcon, ImageView toolbarImage,
        TextView toolbarTitle, TextView txtToolbarTitle, LinearLayout signInProgressLayout,
        TextView loginHint, LinearLayout accountView, LinearLayout adContainer,
        Button alarmPermissionButton, LinearLayout editBar, LinearLayout editHeader,
        FrameLayout calendarGrid, View thirdRecycler) {
        // This first block assigns the views found directly. container takes the root parameter,
        // which is the same object the aliases below read as this.root.
        this.root = root;
        this.container = root;
        this.headerLayout = headerLayout;
        this.appBar = appBar;
        this.coverImage = coverImage;
        this.backdropImage = backdropImage;
        this.logoImage = logoImage;
        this.addFab = addFab;
        this.searchLayout = searchLayout;
        this.saveButton = saveButton;
        this.filterLayout = filterLayout;
        this.clearButton = clearButton;
        this.applyButton = applyButton;
        this.closeImage = closeImage;
        this.shareButton = shareButton;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.sendButton = sendButton;
        this.emptyImage = emptyImage;
        this.bottomBar = bottomBar;
        this.loadingShimmer = loadingShimmer;
        this.leftPanel = leftPanel;
        this.detailCard = detailCard;
        this.rightPanel = rightPanel;
        this.primaryFab = primaryFab;
        this.actionMenu = actionMenu;
        this.secondaryFab = secondaryFab;
        this.infoCard = infoCard;
        this.contentScroll = contentScroll;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.backButton = backButton;
        this.starFab = starFab;
        this.mapFab = mapFab;
        this.optionFab = optionFab;
        this.mainFrame = mainFrame;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.overlayFrame = overlayFrame;
        this.tagsLayout = tagsLayout;
        this.footerLayout = footerLayout;
        this.listView = listView;
        this.gridView = gridView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.profileImage = profileImage;
        this.thumbImage = thumbImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.cityText = cityText;
        this.stateText = stateText;
        this.zipText = zipText;
        this.countryText = countryText;
        this.notesText = notesText;
        this.summaryText = summaryText;
        this.extraPanel = extraPanel;
        this.buttonChangesOnBackgroundOk = buttonChangesOnBackgroundOk;
        this.callFab = callFab;
        this.scrollContainer = scrollContainer;
        this.fourthRecycler = fourthRecycler;
        this.emptyStateLayout = emptyStateLayout;
        this.notesContainer = notesContainer;
        this.btnExpandNotes = btnExpandNotes;
        this.notesRecyclerView = notesRecyclerView;
        this.txtNotesCount = txtNotesCount;
        this.eventsContainer = eventsContainer;
        this.detailViewContent = detailViewContent;
        this.txtHoliday = txtHoliday;
        this.dayIcons = dayIcons;
        this.iconSeven = iconSeven;
        this.iconEight = iconEight;
        this.fabAddEvent = fabAddEvent;
        this.fabReorderEvents = fabReorderEvents;
        this.buttonExitDetailView = buttonExitDetailView;
        this.buttonPreviousDay = buttonPreviousDay;
        this.buttonNextDay = buttonNextDay;
        this.yearRecycler = yearRecycler;
        this.yearLabel = yearLabel;
        this.nextYearButton = nextYearButton;
        this.previousYearButton = previousYearButton;
        this.shadowOverlay = shadowOverlay;
        this.menuButton = menuButton;
        this.menuIcon = menuIcon;
        this.buttonCalendarPreferences = buttonCalendarPreferences;
        this.buttonHolidays = buttonHolidays;
        this.buttonIcons = buttonIcons;
        this.buttonShare = buttonShare;
        this.buttonYearView = buttonYearView;
        this.headerBackground = headerBackground;
        this.textCalendarName = textCalendarName;
        this.roleIcon = roleIcon;
        this.toolbarImage = toolbarImage;
        this.toolbarTitle = toolbarTitle;
        this.txtToolbarTitle = txtToolbarTitle;
        this.signInProgressLayout = signInProgressLayout;
        this.loginHint = loginHint;
        this.accountView = accountView;
        this.adContainer = adContainer;
        this.alarmPermissionButton = alarmPermissionButton;
        this.editBar = editBar;
        this.editHeader = editHeader;
        this.calendarGrid = calendarGrid;
        this.thirdRecycler = thirdRecycler;
        // Alias block: each field below copies one field assigned above, so both names refer to
        // one view. The source must be assigned first, because reading a blank final through this
        // before assignment does not compile.
        this.coordinatorLayout = this.root;
        this.mainLayout = this.root;
        this.changesPanel = this.loadingShimmer;
        this.changesOnBackgroundLayout = this.loadingShimmer;
        this.changesMessage = this.loadingShimmer;
        this.changesOnBackgroundMessage = this.loadingShimmer;
        this.backgroundChangesBanner = this.loadingShimmer;
        // gridView, not listView or recyclerView, backs the three event list aliases.
        this.recyclerViewPaintModeEvents = this.gridView;
        this.eventsList = this.gridView;
        this.listFixedEventsOrListAdapter = this.gridView;
        this.fabMenu = this.actionMenu;
        this.menuView = this.actionMenu;
        // callFab is the source for four FloatingActionButton aliases, set here and on the next
        // three lines.
        this.fabTop = this.callFab;
        this.fabGroup = this.callFab;
        this.swipeDownButton = this.callFab;
        this.btnPaintMode = this.callFab;
        this.fabBottom = this.starFab;
        this.fabEventsMode = this.starFab;
        this.fabSecondary = this.starFab;
        // The FloatingActionButton aliases cross names. fabPrimary below is mapFab and
        // fabSecondary above is starFab, not primaryFab or secondaryFab.
        this.fabMiddle = this.mapFab;
        this.fabSelectionMode = this.mapFab;
        this.fabPrimary = this.mapFab;
        this.swipeUpButton = this.backButton;
        this.btnDetailMode = this.backButton;
        this.toolbarBinding = this.infoCard;
        this.detailView = this.infoCard;
        this.detailViewContainer = this.infoCard;
        this.rowElevenLayout = this.leftPanel;
        this.fifthLayout = this.detailCard;
        this.iconFive = this.addFab;
        this.detailToolbar = this.scrollContainer;
        // loadingLayout is the ScrollView contentScroll; the loading shimmer is reached through
        // the change aliases above.
        this.loadingLayout = this.contentScroll;
        this.detailContent = this.fourthRecycler;
        this.detailBottomPanel = this.notesContainer;
        this.btnDetailBottomPanel = this.btnExpandNotes;
        this.detailEventsArea = this.eventsContainer;
        this.detailEventsLayout = this.detailViewContent;
        this.yearViewContainer = this.extraPanel;
        this.yearView = this.extraPanel;
        this.monthPanel = this.extraPanel;
        this.alarmsProblemsWarning = this.alarmPermissionButton;
        this.selectionLayout = this.editBar;
    }

    /**
     * Looks up every required child of rootView in a fixed order and builds the binding. The first
     * id that cannot be found ends the method with a NullPointerException naming that id. A view
     * found with the wrong class throws ClassCastException at its cast. The root is cast only in
     * the final return, so a root that is not a CoordinatorLayout is reported only after every
     * child lookup has succeeded.
     */
    public static MainContentBinding bind(View rootView) {
        // Holds the id being looked up, so a failing check can pass it to missingViewException.
        int id;

        // The ResourceIds group comes first and the R.id group later. When several ids are absent,
        // this order decides which one is reported.
        id = ResourceIds.mainHeaderLayout;
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCoverImage;
        ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (coverImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBackdropImage;
        ImageView backdropImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backdropImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainLogoImage;
        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (logoImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAddFab;
        FloatingActionButton addFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (addFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSearchLayout;
        RelativeLayout searchLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (searchLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSaveButton;
        Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (saveButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainFilterLayout;
        RelativeLayout filterLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (filterLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainClearButton;
        Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (clearButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainApplyButton;
        Button applyButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (applyButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCloseImage;
        ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainShareButton;
        Button shareButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (shareButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEditButton;
        Button editButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (editButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainDeleteButton;
        Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (deleteButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSendButton;
        Button sendButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (sendButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEmptyImage;
        ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (emptyImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBottomBar;
        LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomBar == null) {
            throw missingViewException(rootView, id);
        }

        // Example of ordering: if the ids in ResourceIds.mainLoadingShimmer and
        // ResourceIds.mainInfoCard were both absent, this check runs first and throws, so the
        // infoCard check is never reached.
        id = ResourceIds.mainLoadingShimmer;
        ShimmerLayout loadingShimmer = (ShimmerLayout) ViewBindings.findChildViewById(rootView, id);
        if (loadingShimmer == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainLeftPanel;
        LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (leftPanel == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainDetailCard;
        CardView detailCard = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (detailCard == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainRightPanel;
        LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (rightPanel == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainPrimaryFab;
        FloatingActionButton primaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (primaryFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainActionMenu;
        FloatingActionMenu actionMenu = (FloatingActionMenu) ViewBindings.findChildViewById(rootView, id);
        if (actionMenu == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSecondaryFab;
        FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (secondaryFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainInfoCard;
        CardView infoCard = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (infoCard == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainContentScroll;
        ScrollView contentScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (contentScroll == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTopLayout;
        RelativeLayout topLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (topLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainMiddleLayout;
        RelativeLayout middleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (middleLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBottomLayout;
        RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBackButton;
        ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (backButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainStarFab;
        FloatingActionButton starFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (starFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainMapFab;
        FloatingActionButton mapFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (mapFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainOptionFab;
        FloatingActionButton optionFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (optionFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainFrame;
        FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (mainFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAvatarImage;
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (avatarImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBadgeImage;
        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (badgeImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainOverlayFrame;
        FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (overlayFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTagsLayout;
        LinearLayout tagsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (tagsLayout == null) {
            throw missingViewException(rootView, id);
        }

        // The contentLayout id is bound here to footerLayout. The view found must be a
        // RelativeLayout or the cast throws.
        id = ResourceIds.contentLayout;
        RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainListView;
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (listView == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainGridView;
        RecyclerView gridView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (gridView == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missingViewException(rootView, id);
        }

        // ProfileHeaderBinding also looks up ResourceIds.toolbar. Each binding searches only under
        // the root it is given, so each finds the toolbar in its own tree.
        id = ResourceIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTitleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainProfileImage;
        CircleImageView profileImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (profileImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainThumbImage;
        ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (thumbImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainNameText;
        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEmailText;
        TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (emailText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainPhoneText;
        TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (phoneText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAddressText;
        TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (addressText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCityText;
        TextView cityText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (cityText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainStateText;
        TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (stateText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainZipText;
        TextView zipText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (zipText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCountryText;
        TextView countryText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (countryText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainNotesText;
        TextView notesText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (notesText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSummaryText;
        TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (summaryText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainExtraPanel;
        LinearLayout extraPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (extraPanel == null) {
            throw missingViewException(rootView, id);
        }

        // The remaining ids come from the generated R class rather than ResourceIds; they are
        // checked the same way and are equally required.
        id = R.id.buttonChangesOnBackgroundOk;
        Button buttonChangesOnBackgroundOk = (Button) ViewBindings.findChildViewById(rootView, id);
        if (buttonChangesOnBackgroundOk == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.callFab;
        FloatingActionButton callFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (callFab == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailScrollContainer;
        LinearLayout scrollContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (scrollContainer == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailContentPanel;
        LinearLayout fourthRecycler = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (fourthRecycler == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailEmptyStateLayout;
        LinearLayout emptyStateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (emptyStateLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.notesContainer;
        LinearLayout notesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (notesContainer == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.btnExpandNotes;
        ImageView btnExpandNotes = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnExpandNotes == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailNotesRecyclerView;
        RecyclerView notesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (notesRecyclerView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.txtNotesCount;
        TextView txtNotesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtNotesCount == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailEventsContainer;
        LinearLayout eventsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (eventsContainer == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailViewContent;
        LinearLayout detailViewContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (detailViewContent == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.txtHoliday;
        TextView txtHoliday = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtHoliday == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailDayIcons;
        TextView dayIcons = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (dayIcons == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailDateText;
        TextView iconSeven = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (iconSeven == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.detailAddButton;
        ImageView iconEight = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconEight == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.fabAddEvent;
        FloatingActionButton fabAddEvent = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (fabAddEvent == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.fabReorderEvents;
        FloatingActionButton fabReorderEvents = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (fabReorderEvents == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonExitDetailView;
        ImageView buttonExitDetailView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonExitDetailView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonPreviousDay;
        ImageView buttonPreviousDay = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonPreviousDay == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonNextDay;
        ImageView buttonNextDay = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonNextDay == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.yearRecycler;
        RecyclerView yearRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (yearRecycler == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.yearLabel;
        TextView yearLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (yearLabel == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.nextYearButton;
        ImageView nextYearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (nextYearButton == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.previousYearButton;
        ImageView previousYearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (previousYearButton == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.shadowOverlay;
        View shadowOverlay = (View) ViewBindings.findChildViewById(rootView, id);
        if (shadowOverlay == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.menuButton;
        ImageView menuButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (menuButton == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.menuIcon;
        ImageView menuIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (menuIcon == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonCalendarPreferences;
        ImageView buttonCalendarPreferences = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonCalendarPreferences == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonHolidays;
        ImageView buttonHolidays = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonHolidays == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonIcons;
        ImageView buttonIcons = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonIcons == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonShare;
        ImageView buttonShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonShare == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.buttonYearView;
        ImageView buttonYearView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (buttonYearView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.headerBackground;
        ImageView headerBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (headerBackground == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.textCalendarName;
        TextView textCalendarName = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textCalendarName == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.roleIcon;
        CircleImageView roleIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
        if (roleIcon == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.toolbarImage;
        ImageView toolbarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (toolbarImage == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.toolbarTitle;
        TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (toolbarTitle == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.txtToolbarTitle;
        TextView txtToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtToolbarTitle == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.signInProgressLayout;
        LinearLayout signInProgressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (signInProgressLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.loginHint;
        TextView loginHint = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (loginHint == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.accountView;
        LinearLayout accountView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (accountView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.adContainer;
        LinearLayout adContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (adContainer == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.alarmPermissionButton;
        Button alarmPermissionButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (alarmPermissionButton == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.editBar;
        LinearLayout editBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (editBar == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.editHeader;
        LinearLayout editHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (editHeader == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.calendarGrid;
        FrameLayout calendarGrid = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (calendarGrid == null) {
            throw missingViewException(rootView, id);
        }
        // Stored as a plain View, so no narrowing cast follows and a view of any type with this id
        // passes.
        id = R.id.invitationsBadge;
        View thirdRecycler = ViewBindings.findChildViewById(rootView, id);
        if (thirdRecycler == null) {
            throw missingViewException(rootView, id);
        }
        // The root cast happens here, after every child has been found, so a root that is not a
        // CoordinatorLayout throws ClassCastException only once all lookups succeed. The arguments
        // follow the constructor's parameter order one for one.
        return new MainContentBinding((CoordinatorLayout) rootView, headerLayout, appBar, coverImage,
                backdropImage, logoImage, addFab, searchLayout, saveButton, filterLayout,
                clearButton, applyButton, closeImage, shareButton, editButton, deleteButton,
                sendButton, emptyImage, bottomBar, loadingShimmer, leftPanel, detailCard, rightPanel,
                primaryFab, actionMenu, secondaryFab, infoCard, contentScroll, topLayout, middleLayout,
                bottomLayout, backButton, starFab, mapFab, optionFab, mainFrame, avatarImage, badgeImage,
                overlayFrame, tagsLayout, footerLayout, listView, gridView, recyclerView, toolbar,
                titleText, profileImage, thumbImage, nameText, emailText, phoneText, addressText,
                cityText, stateText, zipText, countryText, notesText, summaryText, extraPanel,
                buttonChangesOnBackgroundOk, callFab, scrollContainer, fourthRecycler,
                emptyStateLayout, notesContainer, btnExpandNotes, notesRecyclerView, txtNotesCount,
                eventsContainer, detailViewContent, txtHoliday, dayIcons, iconSeven, iconEight,
                fabAddEvent, fabReorderEvents, buttonExitDetailView,
                buttonPreviousDay, buttonNextDay, yearRecycler, yearLabel, nextYearButton,
                previousYearButton, shadowOverlay, menuButton, menuIcon, buttonCalendarPreferences,
                buttonHolidays, buttonIcons, buttonShare, buttonYearView, headerBackground,
                textCalendarName, roleIcon, toolbarImage, toolbarTitle, txtToolbarTitle,
                signInProgressLayout, loginHint, accountView, adContainer, alarmPermissionButton,
                editBar, editHeader, calendarGrid, thirdRecycler);
    }

    /**
     * Returns the CoordinatorLayout the binding was created from, the same object as container,
     * coordinatorLayout and mainLayout.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Builds the NullPointerException for a missing child without throwing it; bind throws the
     * result. The message holds the id's full resource name from getResourceName, which itself
     * throws Resources.NotFoundException if the root's resources do not know the id.
     */
    private static NullPointerException missingViewException(View rootView, int id) {
        String idName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + idName);
    }
}
