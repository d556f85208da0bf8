/*
 * Binds the views of one layout to typed, final fields. inflate creates the tree and may add it to
 * a parent, then bind looks up every required child by ID and calls the private constructor only
 * once all are found. The first missing child ends the lookups with a NullPointerException naming
 * its resource, and a root that is not a RelativeLayout fails with a ClassCastException, so a
 * returned binding never holds a null. Callers reach the tree through the fields and getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.synotec.clustercal.custom_views.CustomHorizontalScrollView;
import com.synotec.clustercal.custom_views.CustomVerticalScrollView;

import resources.LayoutIds;
import app.resources2.ResourceIds;
import com.synotec.clustercal.R;

/**
 * All fields are final and only bind constructs instances, so each binding stays fixed to the
 * views of the single tree it was bound to.
 */
public final class MainScreenBinding {

    /**
     * Set only from the root view that bind received, cast to RelativeLayout; getRoot is the only
     * way to read it.
     */
    private final RelativeLayout root;

    /**
     * Like every field here, set only after bind finds a view with its ID whose class fits this
     * type; a view of another class under the ID makes bind throw ClassCastException.
     */
    public final AppBarLayout appBar;

    public final ImageView logoImage;

    /**
     * One of three clans FloatingActionButton fields; each is found by its own ID, so bind keeps
     * them apart even though they share a type.
     */
    public final FloatingActionButton addButton;

    /**
     * Found under ResourceIds.containerLayout, the constant ClockListBinding also uses for its
     * monthLayout; lookups stay inside this binding's own tree, so each layout resolves the shared
     * ID separately.
     */
    public final RelativeLayout searchLayout;

    public final ImageView searchIcon;

    public final ImageView menuIcon;

    /**
     * The five row layouts are looked up from row1 to row5, so when several rows are missing the
     * exception names the lowest-numbered one.
     */
    public final LinearLayout row1Layout;

    public final LinearLayout row2Layout;

    public final LinearLayout row3Layout;

    public final LinearLayout row4Layout;

    public final LinearLayout row5Layout;

    /**
     * bind only requires that the view under mainHorizontalScroll is a CustomHorizontalScrollView;
     * the binding adds no behaviour to it.
     */
    public final CustomHorizontalScrollView horizontalScroll;

    public final CustomVerticalScrollView verticalScroll;

    /**
     * verticalScroll and dayScroll share a type and sit next to each other in the constructor, so
     * swapping them in the call still compiles; only their distinct IDs in bind keep them apart.
     */
    public final CustomVerticalScrollView dayScroll;

    public final RelativeLayout contentLayout;

    public final LinearLayout bottomBarLayout;

    /**
     * editButton, fabMenu and deleteButton are found by separate IDs; bind does not check how they
     * are nested inside each other.
     */
    public final FloatingActionButton editButton;

    public final FloatingActionMenu fabMenu;

    public final FloatingActionButton deleteButton;

    public final RelativeLayout emptyLayout;

    public final ScrollView scrollView;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final RelativeLayout overlayLayout;

    /**
     * Only the reference is stored; bind sets no adapter or layout manager on it, so code that
     * uses the list must supply those.
     */
    public final RecyclerView recyclerView;

    public final LinearLayout footerLayout;

    public final Toolbar toolbar;

    /**
     * iconOne to iconFour are four ImageViews found by four different IDs, in the same order as
     * these fields.
     */
    public final ImageView iconOne;

    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView hintText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final ImageView backButton;
    /**
     * The landscape buttons are required alongside the portrait ones: bind throws if either of a
     * pair is missing, so the inflated layout must contain back, share and settings in both
     * variants at once.
     */
    public final ImageView backButtonLandscape;
    public final ImageView shareButton;
    public final ImageView shareButtonLandscape;
    public final ImageView settingsButton;
    public final ImageView settingsButtonLandscape;
    public final ImageView dayViewButton;
    public final ImageView monthViewButton;
    public final TextView monthTitle;
    public final LinearLayout portraitToolbar;
    /**
     * The three scroll views are separate required views; calendarContainer and namesContainer are
     * found by their own IDs, and bind does not check that either lies inside a particular scroll
     * view.
     */
    public final ScrollView backgroundScrollView;
    public final ScrollView calendarScrollView;
    public final ScrollView namesScrollView;
    public final LinearLayout calendarContainer;
    /**
     * The same object as calendarContainer: the grid that the image export draws.
     */
    public final LinearLayout calendarGrid;
    /**
     * Last field, last constructor parameter and last lookup in bind; a new view added at the same
     * position in all three keeps the arguments lined up.
     */
    public final LinearLayout namesContainer;

    /**
     * Takes 50 views positionally, mostly ImageView, LinearLayout and RelativeLayout; the order
     * must match the call at the end of bind argument for argument, since two views of one type
     * swapped here compile without complaint.
     */
    private MainScreenBinding(RelativeLayout root, AppBarLayout appBar, ImageView logoImage,
            FloatingActionButton addButton, RelativeLayout searchLayout, ImageView searchIcon,
            ImageView menuIcon, LinearLayout row1Layout, LinearLayout row2Layout,
            LinearLayout row3Layout, LinearLayout row4Layout, LinearLayout row5Layout,
            CustomHorizontalScrollView horizontalScroll, CustomVerticalScrollView verticalScroll,
            CustomVerticalScrollView dayScroll, RelativeLayout contentLayout,
            LinearLayout bottomBarLayout, FloatingActionButton editButton, FloatingActionMenu fabMenu,
            FloatingActionButton deleteButton, RelativeLayout emptyLayout, ScrollView scrollView,
            ImageView imageOne, ImageView imageTwo, RelativeLayout overlayLayout,
            RecyclerView recyclerView, LinearLayout footerLayout, Toolbar toolbar, ImageView iconOne,
            ImageView iconTwo, ImageView iconThree, ImageView iconFour, TextView titleText,
            TextView subtitleText, TextView hintText,
        ImageView backButton, ImageView backButtonLandscape, ImageView shareButton,
        ImageView shareButtonLandscape, ImageView settingsButton,
        ImageView settingsButtonLandscape, ImageView dayViewButton, ImageView monthViewButton,
        TextView monthTitle, LinearLayout portraitToolbar, ScrollView backgroundScrollView,
        ScrollView calendarScrollView, ScrollView namesScrollView, LinearLayout calendarContainer,
        LinearLayout namesContainer) {
        this.root = root;
        this.appBar = appBar;
        this.logoImage = logoImage;
        this.addButton = addButton;
        this.searchLayout = searchLayout;
        this.searchIcon = searchIcon;
        this.menuIcon = menuIcon;
        this.row1Layout = row1Layout;
        this.row2Layout = row2Layout;
        this.row3Layout = row3Layout;
        this.row4Layout = row4Layout;
        this.row5Layout = row5Layout;
        this.horizontalScroll = horizontalScroll;
        this.verticalScroll = verticalScroll;
        this.dayScroll = dayScroll;
        this.contentLayout = contentLayout;
        this.bottomBarLayout = bottomBarLayout;
        this.editButton = editButton;
        this.fabMenu = fabMenu;
        this.deleteButton = deleteButton;
        this.emptyLayout = emptyLayout;
        this.scrollView = scrollView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.overlayLayout = overlayLayout;
        this.recyclerView = recyclerView;
        this.footerLayout = footerLayout;
        this.toolbar = toolbar;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.backButton = backButton;
        this.backButtonLandscape = backButtonLandscape;
        this.shareButton = shareButton;
        this.shareButtonLandscape = shareButtonLandscape;
        this.settingsButton = settingsButton;
        this.settingsButtonLandscape = settingsButtonLandscape;
        this.dayViewButton = dayViewButton;
        this.monthViewButton = monthViewButton;
        this.monthTitle = monthTitle;
        this.portraitToolbar = portraitToolbar;
        this.backgroundScrollView = backgroundScrollView;
        this.calendarScrollView = calendarScrollView;
        this.namesScrollView = namesScrollView;
        this.calendarContainer = calendarContainer;
        // Assigned from the same parameter as calendarContainer, so this name needs no lookup or
        // argument of its own.
        this.calendarGrid = calendarContainer;
        this.namesContainer = namesContainer;
    }

    /**
     * Returns the root that was given to bind; nothing is looked up again.
     */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Single-argument form: no parent and nothing attached, so the root's layout params are not
     * built against any container.
     */
    public static MainScreenBinding inflate(LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false, the only combination in which a
        // null parent is allowed.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent ends in a NullPointerException from parent.addView
     * before bind runs.
     */
    public static MainScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching and then attaching on the next line means the root is
        // already in parent if bind later throws for a missing view.
        View root = inflater.inflate(LayoutIds.mainScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the freshly inflated root whether or not it was attached; attaching does
        // not change which views it finds.
        return bind(root);
    }

    /**
     * Works through the required IDs in a fixed sequence inside the labelled block; each miss
     * breaks out with id set to the failing ID, and only when all 49 lookups succeed does it cast
     * the root and build the binding. Example: if mainRow3 is absent but rows 1 and 2 exist, the
     * checks stop at row3, so rows 4 and 5 and everything after are never searched and the message
     * names the row3 resource.
     */
    public static MainScreenBinding bind(View rootView) {
        int id;
        missingId: {
            // id is written before every search so that the throw after the block can name exactly
            // the view that was not found.
            id = ResourceIds.mainAppBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ResourceIds.mainLogo;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ResourceIds.mainAddButton;
            FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = ResourceIds.containerLayout;
            RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainSearchIcon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = ResourceIds.mainMenuIcon;
            ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
            if (menuIcon == null) {
                break missingId;
            }

            id = ResourceIds.mainRow1;
            LinearLayout row1Layout = ViewBindings.findChildViewById(rootView, id);
            if (row1Layout == null) {
                break missingId;
            }

            id = ResourceIds.mainRow2;
            LinearLayout row2Layout = ViewBindings.findChildViewById(rootView, id);
            if (row2Layout == null) {
                break missingId;
            }

            id = ResourceIds.mainRow3;
            LinearLayout row3Layout = ViewBindings.findChildViewById(rootView, id);
            if (row3Layout == null) {
                break missingId;
            }

            id = ResourceIds.mainRow4;
            LinearLayout row4Layout = ViewBindings.findChildViewById(rootView, id);
            if (row4Layout == null) {
                break missingId;
            }

            id = ResourceIds.mainRow5;
            LinearLayout row5Layout = ViewBindings.findChildViewById(rootView, id);
            if (row5Layout == null) {
                break missingId;
            }

            id = ResourceIds.mainHorizontalScroll;
            CustomHorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(rootView, id);
            if (horizontalScroll == null) {
                break missingId;
            }

            id = ResourceIds.mainVerticalScroll;
            CustomVerticalScrollView verticalScroll = ViewBindings.findChildViewById(rootView, id);
            if (verticalScroll == null) {
                break missingId;
            }

            id = ResourceIds.mainDayScroll;
            CustomVerticalScrollView dayScroll = ViewBindings.findChildViewById(rootView, id);
            if (dayScroll == null) {
                break missingId;
            }

            id = ResourceIds.mainContent;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainBottomBar;
            LinearLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainEditButton;
            FloatingActionButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = ResourceIds.mainFabMenu;
            FloatingActionMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
            if (fabMenu == null) {
                break missingId;
            }

            id = ResourceIds.mainDeleteButton;
            FloatingActionButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = ResourceIds.mainEmptyLayout;
            RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainScrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ResourceIds.mainImageOne;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = ResourceIds.mainImageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = ResourceIds.mainOverlay;
            RelativeLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.mainFooter;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ResourceIds.mainToolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ResourceIds.mainIconOne;
            ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }

            id = ResourceIds.mainIconTwo;
            ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
            if (iconTwo == null) {
                break missingId;
            }

            id = ResourceIds.mainIconThree;
            ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
            if (iconThree == null) {
                break missingId;
            }

            id = ResourceIds.mainIconFour;
            ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }

            id = ResourceIds.mainTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.mainSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.mainHint;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // From here on the IDs are R.id constants, handled like the earlier ones: id is set
            // first, so a miss is reported under its own name.
            id = R.id.compareBackButton;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.compareBackButtonLandscape;
            ImageView backButtonLandscape = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButtonLandscape == null) {
                break missingId;
            }
            id = R.id.compareShareButton;
            ImageView shareButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }
            id = R.id.compareShareButtonLandscape;
            ImageView shareButtonLandscape = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (shareButtonLandscape == null) {
                break missingId;
            }
            id = R.id.compareSettingsButton;
            ImageView settingsButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            id = R.id.compareSettingsButtonLandscape;
            ImageView settingsButtonLandscape = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (settingsButtonLandscape == null) {
                break missingId;
            }
            id = R.id.compareDayViewButton;
            ImageView dayViewButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (dayViewButton == null) {
                break missingId;
            }
            id = R.id.compareMonthViewButton;
            ImageView monthViewButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (monthViewButton == null) {
                break missingId;
            }
            id = R.id.compareMonthTitle;
            TextView monthTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (monthTitle == null) {
                break missingId;
            }
            id = R.id.comparePortraitToolbar;
            LinearLayout portraitToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (portraitToolbar == null) {
                break missingId;
            }
            id = R.id.compareBackgroundScrollView;
            ScrollView backgroundScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundScrollView == null) {
                break missingId;
            }
            id = R.id.compareCalendarScrollView;
            ScrollView calendarScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (calendarScrollView == null) {
                break missingId;
            }
            id = R.id.compareNamesScrollView;
            ScrollView namesScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (namesScrollView == null) {
                break missingId;
            }
            id = R.id.compareCalendarContainer;
            LinearLayout calendarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (calendarContainer == null) {
                break missingId;
            }
            id = R.id.compareNamesContainer;
            LinearLayout namesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (namesContainer == null) {
                break missingId;
            }
            // The root is cast only here, after all lookups, so a layout whose root is not a
            // RelativeLayout still runs every search and then fails with ClassCastException rather
            // than the missing-view exception.
            return new MainScreenBinding((RelativeLayout) rootView, appBar, logoImage, addButton,
                    searchLayout, searchIcon, menuIcon, row1Layout, row2Layout, row3Layout,
                    row4Layout, row5Layout, horizontalScroll, verticalScroll, dayScroll,
                    contentLayout, bottomBarLayout, editButton, fabMenu, deleteButton, emptyLayout,
                    scrollView, imageOne, imageTwo, overlayLayout, recyclerView, footerLayout,
                    toolbar, iconOne, iconTwo, iconThree, iconFour, titleText, subtitleText,
                    hintText, backButton, backButtonLandscape, shareButton, shareButtonLandscape,
                    settingsButton, settingsButtonLandscape, dayViewButton, monthViewButton,
                    monthTitle, portraitToolbar, backgroundScrollView, calendarScrollView,
                    namesScrollView, calendarContainer, namesContainer);
        }
        // Reached only by a break; getResourceName maps the stored id to its full resource name,
        // and the NullPointerException carries it so the caller sees which required view the
        // layout lacks.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
