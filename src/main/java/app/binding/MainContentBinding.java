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

import util.ViewFinder;

/**
 * View binding for the main activity content layout.
 */
public final class MainContentBinding {
    /**
     * Set from the cast rootView in bind. bind fails before construction unless the root is a
     * CoordinatorLayout, so this is never a different type.
     */
    private final CoordinatorLayout root;

    public final Button deleteButton;
    public final LinearLayout leftPanel;
    public final ImageView closeImage;
    public final ImageView backdropImage;
    public final LinearLayout rightPanel;
    public final CardView infoCard;
    public final RelativeLayout searchLayout;
    public final CardView detailCard;
    public final ImageView emptyImage;
    public final TextView countryText;
    public final ImageView badgeImage;
    public final RelativeLayout bottomLayout;
    public final Toolbar toolbar;
    public final RelativeLayout topLayout;
    public final AppBarLayout appBar;
    public final Button shareButton;
    public final Button applyButton;
    public final LinearLayout extraPanel;
    public final Button sendButton;
    public final RecyclerView listView;
    public final FrameLayout mainFrame;
    public final RelativeLayout headerLayout;
    public final TextView zipText;
    public final ImageButton backButton;
    public final TextView stateText;
    public final FloatingActionButton mapFab;
    public final FloatingActionButton optionFab;
    public final FloatingActionButton primaryFab;
    public final LinearLayout tagsLayout;
    public final FloatingActionButton secondaryFab;
    public final FloatingActionButton addFab;
    public final RelativeLayout footerLayout;
    public final ImageView coverImage;
    public final ScrollView contentScroll;
    public final ShimmerLayout loadingShimmer;
    public final RelativeLayout middleLayout;
    public final FloatingActionButton starFab;
    public final Button saveButton;
    public final ImageView logoImage;
    public final TextView emailText;
    public final TextView titleText;
    public final FloatingActionMenu actionMenu;
    public final Button editButton;
    public final TextView addressText;
    public final ImageView avatarImage;
    public final Button clearButton;
    public final RecyclerView recyclerView;
    public final RecyclerView gridView;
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

    /**
     * All arguments are positional and many share a type: eleven TextViews, eight ImageViews, six
     * FloatingActionButtons, three RecyclerViews, several Buttons and RelativeLayouts. A swap
     * between two of the same type compiles and silently binds the wrong view. The order here
     * follows the lookup order in bind, not the field declaration order, so keep the two in step
     * when adding or removing a view.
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
                               LinearLayout extraPanel) {
        this.root = root;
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
    }

    /**
     * Every view listed is required. The first lookup that returns null throws a
     * NullPointerException naming that id, and no binding is returned. Lookups run in a fixed
     * order, so with several views missing only the first in this order is reported. The root type
     * is checked only by the cast at the end. A layout with every child present but a
     * non-CoordinatorLayout root therefore fails with ClassCastException, while a missing child is
     * reported first.
     */
    public static MainContentBinding bind(View rootView) {
        // Reassigned before each lookup so the exception carries the id that just failed.
        int id;

        id = ResourceIds.mainHeaderLayout;
        RelativeLayout headerLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (headerLayout == null) {
            throw missingViewException(rootView, id);
        }

        // This id has no main prefix and is also looked up by ProfileHeaderBinding. Renaming it in
        // resources affects both bindings.
        id = ResourceIds.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewFinder.findView(rootView, id);
        if (appBar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCoverImage;
        ImageView coverImage = (ImageView) ViewFinder.findView(rootView, id);
        if (coverImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBackdropImage;
        ImageView backdropImage = (ImageView) ViewFinder.findView(rootView, id);
        if (backdropImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainLogoImage;
        ImageView logoImage = (ImageView) ViewFinder.findView(rootView, id);
        if (logoImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAddFab;
        FloatingActionButton addFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (addFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSearchLayout;
        RelativeLayout searchLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (searchLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSaveButton;
        Button saveButton = (Button) ViewFinder.findView(rootView, id);
        if (saveButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainFilterLayout;
        RelativeLayout filterLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (filterLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainClearButton;
        Button clearButton = (Button) ViewFinder.findView(rootView, id);
        if (clearButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainApplyButton;
        Button applyButton = (Button) ViewFinder.findView(rootView, id);
        if (applyButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCloseImage;
        ImageView closeImage = (ImageView) ViewFinder.findView(rootView, id);
        if (closeImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainShareButton;
        Button shareButton = (Button) ViewFinder.findView(rootView, id);
        if (shareButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEditButton;
        Button editButton = (Button) ViewFinder.findView(rootView, id);
        if (editButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainDeleteButton;
        Button deleteButton = (Button) ViewFinder.findView(rootView, id);
        if (deleteButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSendButton;
        Button sendButton = (Button) ViewFinder.findView(rootView, id);
        if (sendButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEmptyImage;
        ImageView emptyImage = (ImageView) ViewFinder.findView(rootView, id);
        if (emptyImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBottomBar;
        LinearLayout bottomBar = (LinearLayout) ViewFinder.findView(rootView, id);
        if (bottomBar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainLoadingShimmer;
        ShimmerLayout loadingShimmer = (ShimmerLayout) ViewFinder.findView(rootView, id);
        if (loadingShimmer == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainLeftPanel;
        LinearLayout leftPanel = (LinearLayout) ViewFinder.findView(rootView, id);
        if (leftPanel == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainDetailCard;
        CardView detailCard = (CardView) ViewFinder.findView(rootView, id);
        if (detailCard == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainRightPanel;
        LinearLayout rightPanel = (LinearLayout) ViewFinder.findView(rootView, id);
        if (rightPanel == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainPrimaryFab;
        FloatingActionButton primaryFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (primaryFab == null) {
            throw missingViewException(rootView, id);
        }

        // The menu and the floating buttons come from the clans FAB library, not Material. Casting
        // a Material FloatingActionButton found under one of these ids would throw
        // ClassCastException.
        id = ResourceIds.mainActionMenu;
        FloatingActionMenu actionMenu = (FloatingActionMenu) ViewFinder.findView(rootView, id);
        if (actionMenu == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSecondaryFab;
        FloatingActionButton secondaryFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (secondaryFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainInfoCard;
        CardView infoCard = (CardView) ViewFinder.findView(rootView, id);
        if (infoCard == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainContentScroll;
        ScrollView contentScroll = (ScrollView) ViewFinder.findView(rootView, id);
        if (contentScroll == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTopLayout;
        RelativeLayout topLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (topLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainMiddleLayout;
        RelativeLayout middleLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (middleLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBottomLayout;
        RelativeLayout bottomLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (bottomLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBackButton;
        ImageButton backButton = (ImageButton) ViewFinder.findView(rootView, id);
        if (backButton == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainStarFab;
        FloatingActionButton starFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (starFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainMapFab;
        FloatingActionButton mapFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (mapFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainOptionFab;
        FloatingActionButton optionFab = (FloatingActionButton) ViewFinder.findView(rootView, id);
        if (optionFab == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainFrame;
        FrameLayout mainFrame = (FrameLayout) ViewFinder.findView(rootView, id);
        if (mainFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAvatarImage;
        ImageView avatarImage = (ImageView) ViewFinder.findView(rootView, id);
        if (avatarImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainBadgeImage;
        ImageView badgeImage = (ImageView) ViewFinder.findView(rootView, id);
        if (badgeImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainOverlayFrame;
        FrameLayout overlayFrame = (FrameLayout) ViewFinder.findView(rootView, id);
        if (overlayFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTagsLayout;
        LinearLayout tagsLayout = (LinearLayout) ViewFinder.findView(rootView, id);
        if (tagsLayout == null) {
            throw missingViewException(rootView, id);
        }

        // footerLayout is looked up under the contentLayout id, the same id ProfileHeaderBinding
        // binds as its contentLayout. The layout must carry a RelativeLayout under that id, and
        // changing that id changes both bindings.
        id = ResourceIds.contentLayout;
        RelativeLayout footerLayout = (RelativeLayout) ViewFinder.findView(rootView, id);
        if (footerLayout == null) {
            throw missingViewException(rootView, id);
        }

        // The three RecyclerViews have separate ids and are separate fields. Each needs its own
        // adapter and layout manager from the caller.
        id = ResourceIds.mainListView;
        RecyclerView listView = (RecyclerView) ViewFinder.findView(rootView, id);
        if (listView == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainGridView;
        RecyclerView gridView = (RecyclerView) ViewFinder.findView(rootView, id);
        if (gridView == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(rootView, id);
        if (recyclerView == null) {
            throw missingViewException(rootView, id);
        }

        // Like appBar, this id is shared with ProfileHeaderBinding. Whatever view carries it must
        // be the androidx Toolbar, or the cast throws.
        id = ResourceIds.toolbar;
        Toolbar toolbar = (Toolbar) ViewFinder.findView(rootView, id);
        if (toolbar == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainTitleText;
        TextView titleText = (TextView) ViewFinder.findView(rootView, id);
        if (titleText == null) {
            throw missingViewException(rootView, id);
        }

        // Must be a CircleImageView in the layout. A plain ImageView under this id fails the cast
        // even though the field is image-like.
        id = ResourceIds.mainProfileImage;
        CircleImageView profileImage = (CircleImageView) ViewFinder.findView(rootView, id);
        if (profileImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainThumbImage;
        ImageView thumbImage = (ImageView) ViewFinder.findView(rootView, id);
        if (thumbImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainNameText;
        TextView nameText = (TextView) ViewFinder.findView(rootView, id);
        if (nameText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainEmailText;
        TextView emailText = (TextView) ViewFinder.findView(rootView, id);
        if (emailText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainPhoneText;
        TextView phoneText = (TextView) ViewFinder.findView(rootView, id);
        if (phoneText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainAddressText;
        TextView addressText = (TextView) ViewFinder.findView(rootView, id);
        if (addressText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCityText;
        TextView cityText = (TextView) ViewFinder.findView(rootView, id);
        if (cityText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainStateText;
        TextView stateText = (TextView) ViewFinder.findView(rootView, id);
        if (stateText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainZipText;
        TextView zipText = (TextView) ViewFinder.findView(rootView, id);
        if (zipText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainCountryText;
        TextView countryText = (TextView) ViewFinder.findView(rootView, id);
        if (countryText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainNotesText;
        TextView notesText = (TextView) ViewFinder.findView(rootView, id);
        if (notesText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainSummaryText;
        TextView summaryText = (TextView) ViewFinder.findView(rootView, id);
        if (summaryText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.mainExtraPanel;
        LinearLayout extraPanel = (LinearLayout) ViewFinder.findView(rootView, id);
        if (extraPanel == null) {
            throw missingViewException(rootView, id);
        }

        // The root cast happens only here, after all children are resolved. The argument list must
        // line up one-to-one with the constructor parameters.
        return new MainContentBinding((CoordinatorLayout) rootView, headerLayout, appBar, coverImage,
                backdropImage, logoImage, addFab, searchLayout, saveButton, filterLayout,
                clearButton, applyButton, closeImage, shareButton, editButton, deleteButton,
                sendButton, emptyImage, bottomBar, loadingShimmer, leftPanel, detailCard, rightPanel,
                primaryFab, actionMenu, secondaryFab, infoCard, contentScroll, topLayout, middleLayout,
                bottomLayout, backButton, starFab, mapFab, optionFab, mainFrame, avatarImage, badgeImage,
                overlayFrame, tagsLayout, footerLayout, listView, gridView, recyclerView, toolbar,
                titleText, profileImage, thumbImage, nameText, emailText, phoneText, addressText,
                cityText, stateText, zipText, countryText, notesText, summaryText, extraPanel);
    }

    /**
     * Returns the CoordinatorLayout that was passed to bind. That is the view to hand to
     * setContentView or to return from a fragment.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Reports the resource entry name instead of the int so the failing id is readable in a crash
     * log. getResourceName throws Resources.NotFoundException if id is not a resource of rootView.
     */
    private static NullPointerException missingViewException(View rootView, int id) {
        String idName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + idName);
    }
}
