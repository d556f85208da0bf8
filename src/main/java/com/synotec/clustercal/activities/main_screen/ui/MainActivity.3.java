/*
 * Builds the main calendar screen: a sliding menu with a primary pane on one side, a secondary
 * pane on the other and the calendar content in between. `initialization` runs once and wires
 * every control. It sizes and animates both panes, shows a pending "changes on background" notice,
 * builds the tab pagers, and lazily creates the contacts, paint-mode and search adapters. It also
 * routes search, sync, sharing, holiday and premium actions to `AppPrefs.appConfig` dialogs or to
 * the shared `loginPresenter`. Most decisions read global state in `AppPrefs`: the current user,
 * the picked calendar, the current filter and several flags. The fields at the bottom of the class
 * hold state that these listeners share.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.AppPrefs;
import app.state.GoogleCalendarManager;
import app.state.LocaleHelper;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.custom_views.CenterLayoutManager;
import com.synotec.clustercal.custom_views.SlidingTabLayout;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.lib.slidemenu.SlideMenu;
import com.synotec.clustercal.options.Options;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.DayEventAdapter2;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.alarms.SelectableEventAdapter;
import app.binding.SlideMenuBinding;
import app.contacts.ContactTouchCallback;
import app.contacts.ContactsAdapter;
import app.icons.IconAdapter;
import app.icons.SelectableIconAdapter;
import app.notes.adapter.NotesAdapter;
import app.pager.CountedFragmentPagerAdapter;
import app.pager.TwoFragmentPagerAdapter;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.ColorIds;
import app.model.CalendarData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;
import calendarlist.CalendarListDialog;
import repository.CalendarPresenter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * The screen also acts as the drag, reorder and detail-view listener for the subscribed-calendar,
 * events-grid, contacts, notes, event-reorder, event-component and calendar-list adapters. The
 * accessibility lint warning is suppressed because touch listeners are attached to views without
 * calling `performClick`.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener ,
        EventsGridAdapter.EventDragListener, ContactsAdapter.ContactDragListener,
        NotesAdapter.ReorderListener, ReorderEventAdapter.ReorderListener,
        EventComponentsAdapter.ComponentDragListener, CalendarListAdapter.DetailViewListener {

    /**
     * Log tag used by the diagnostic messages in this class.
     */
    static String TAG = "MAIN ACTIVITY";

    // Layout
    public SlideMenuBinding binding;

    /**
     * Static, so one presenter is shared across instances. It receives background-change
     * processing, event-location searches and the summary request from the handlers below.
     */
    public static CalendarPresenter loginPresenter;


    /**
     * Self reference used inside anonymous listeners in place of `MainActivity.this`. It is
     * already dereferenced on the first line of `initialization`, so it must be set before that
     * call.
     */
    MainActivity mainActivity;


    /**
     * Adapter for the horizontal paint-mode event strip; it is created at most once, inside
     * `initialization`.
     */
    public DayEventAdapter2 adapterEventsPaintMode;

    /**
     * Contacts shown on primary-menu page 2; the same list object is handed to `ContactsAdapter`
     * when that page is first opened.
     */
    public List<User> listContacts = new ArrayList<>();
    /**
     * Static list of birthday entries. The birthday icon search filters it in memory instead of
     * querying the presenter.
     */
    public static List<String> birthdayList = new ArrayList<>();

    /**
     * Created lazily by the `googleCalendar` button handler the first time the accounts permission
     * is granted, then reused.
     */
    public GoogleCalendarManager googleCalendar;

    /**
     * Shared progress dialog shown before presenter searches and before the summary request. It
     * must exist before those buttons are pressed.
     */
    public ProgressDialog progressDialog;

    /**
     * Keys read from the stored file at start-up. A non-empty key set triggers the "changes on
     * background" notice.
     */
    public static HashMap<String, String> changesOnBackgroundDateCodeFromFileMap = null;

    /**
     * Calendar view whose `visibleMonth`/`visibleYear` feed start-up, sharing, compare and summary
     * actions; it also owns the range selection cleared on secondary-page changes.
     */
    public CalendarFragmentView calendarFragmentView;

    /**
     * Fragment whose `layoutOptions` is hidden whenever secondary page 0 is selected.
     */
    public SecondaryMenuMultipleSelectionFragment secondaryMenuMultipleSelectionFragment;

    /**
     * Nullable checkbox that is cleared every time the slide menu closes, so reorder mode never
     * survives a close.
     */
    public CheckBox checkBoxReorderEvents;


    /**
     * Set once, when primary page 2 is first selected; later visits only refresh it.
     */
    public ContactsAdapter adapterUsersContacts;

    /**
     * Drag helper attached to the contacts list together with `adapterUsersContacts`.
     */
    public ItemTouchHelper contactsItemTouchHelper;

    /**
     * Backing list passed to `adapterEventsPaintMode`.
     */
    public List<EventData> listEventsToShowOnPaintModeList = new ArrayList<>();

    /**
     * Raw screen coordinates of the last touch seen by the alarms list touch listener; movement is
     * measured relative to these.
     */
    private float mx, my;

    /**
     * Filled by `ClusterUtils.fillBackgroundOptions` during `initialization`.
     */
    public List<String> backgroundsUrlList = new ArrayList<>();

    /**
     * Reset to true during `initialization`, before `initializeRightMenu` runs.
     */
    public boolean loadFirstCalendar = true;

    public ViewPager pagerSecondaryMenu;

    /**
     * Read from the system display metrics when the instance is created, then used to size both
     * slide panes.
     */
    int widthScreenPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * One-shot flag: when set, the next slide-menu close calls `hideEditMode` and clears the flag.
     */
    boolean forceHideEditModeOnSlideMenuClose = false;

    /**
     * Re-entry guard for the year-view button; while true, taps on the button are ignored.
     */
    public boolean animatingYearView = false;

    SlidingTabLayout tabsPrimaryMenu;

    RecyclerView recyclerViewContacts;

    /**
     * Both search adapters are read by the search button handler. Their selection, from
     * `getSelectedEventId` and `getSelectedName`, decides whether a search runs or a prompt toast
     * is shown.
     */
    SelectableEventAdapter adapterEventsSearch;
    SelectableIconAdapter adapterIconsListSearch;

    /**
     * Sets up the whole screen in a fixed order. Icon names load once, then background-change keys
     * are read and menus initialised, and then the visible month is defaulted before any listener
     * that reads it is attached. Calling it twice re-registers every listener and re-reads the
     * file.
     */
    private void initialization() {
        // `IconAdapter.iconNames` is static, so it is populated only on the first call.
        if (IconAdapter.iconNames.isEmpty()) {
            IconAdapter.populateIconNames(mainActivity, IconAdapter.iconNames);
        }
        changesOnBackgroundDateCodeFromFileMap = ClusterUtils.readMapFromFile("changesOnBackgroundDateCode_CalendarId.str");

            // Joins the keys with newlines. The result is only tested for being non-empty, so this
            // acts as a "map has keys" check.
            StringBuilder texto = new StringBuilder();
            for (String key : changesOnBackgroundDateCodeFromFileMap.keySet()) {
                if (texto.length() > 0) {
                    texto.append("\n");
                }
                texto.append(key);
            }

        // A zero pivot makes any scaling of the notice grow from its left edge.
        binding.mainContent.changesOnBackgroundLayout.setPivotX(0);
            if (texto.toString().length() > 0) {
               // The notice appears 2000 ms later on the main thread, after the layout has
               // settled.
               new Handler().postDelayed(this::showChangesOnBackgroundMessage, 2000);

            }
        else {
            binding.mainContent.changesOnBackgroundLayout.setVisibility(View.INVISIBLE);
        }


        // Confirming the notice hides it first and then asks the presenter to process the pending
        // background changes.
        binding.mainContent.buttonChangesOnBackgroundOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideChangesOnBackgroundMessage();
                loginPresenter.processChangesOnBackground();
            }
        });

            binding.mainContent.changesOnBackgroundLayout.setOnTouchListener(changesOnBackgroundTouchListener);

        ClusterUtils.fillBackgroundOptions(backgroundsUrlList);

        // Starts with an empty `User`; the login flow is expected to replace it.
        AppPrefs.setCurrentUser(new User());

        loadFirstCalendar = true;
        // Must run before the visible month is read below, since the right menu set-up comes
        // first.
        initializeRightMenu();

        Log.e(TAG, "calendarFragmentView.visibleMonth / year = " + calendarFragmentView.visibleMonth +
                "/" + calendarFragmentView.visibleYear);

        // A month and year of 0/0 means no month was chosen yet. `Calendar.MONTH` is zero-based,
        // so January is also 0; the year of 0 is what tells the two apart. The view then starts on
        // today's month.
        if (calendarFragmentView.visibleMonth == 0 && calendarFragmentView.visibleYear == 0) {
            Calendar calendar = new GregorianCalendar();
            calendarFragmentView.setListeningMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        }

        // A one-element array lets the anonymous slide listener below update the flag it captured.
        // The preference is re-read on every state change so that toggling animations in Options
        // takes effect without a restart.
        final boolean[] monthDisplayAnimations = {AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_ANIMATIONS_MONTH_ANIMATIONS", true)};
        // A hardware layer keeps the menu translation and overlay alpha changes smooth while
        // sliding.
        binding.slideMenu.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        binding.slideMenu.setOnSlideStateChangeListener(new SlideMenu.OnSlideStateChangeListener() {
            @Override
            public void onSlideStateChanged(int state) {
                // 1: closed, 2: opened, 4: opening
                if (state == 1) {
                    // Closing hides the soft keyboard, which may still be open from the search
                    // field.
                    hideKeyboard(binding.slideMenu);
                    // Edit mode is dropped on close when it was forced or when
                    // `AppPrefs.retryCount` is 3. Opening or starting to open drops it only when
                    // `retryCount` is 1.
                    if (forceHideEditModeOnSlideMenuClose || AppPrefs.retryCount == 3) {
                        hideEditMode();
                        forceHideEditModeOnSlideMenuClose = false;
                    }
                    if (checkBoxReorderEvents != null) {
                        checkBoxReorderEvents.setChecked(false);
                    }

                    hideStatistics();
                    // When the overlay is already hidden, its alpha is restored to 1 so the next
                    // show starts fully opaque.
                    if (binding.mainContent.shadowOverlay.getVisibility() != View.VISIBLE) {
                        binding.mainContent.shadowOverlay.setAlpha(1);
                        binding.mainContent.shadowOverlay.setVisibility(View.INVISIBLE);
                    }
                } else if (AppPrefs.retryCount == 1 && (state == 2 || state == 4)) {
                    hideEditMode();
                }

                // On every full open, seven sections (statistics, send calendar, alarms, search,
                // events list, followers and holidays) are collapsed. Each is hidden, its height
                // set to 0 and its arrow reset to rotation 0, so the menu always opens in a
                // compact state.
                if (state == 2) {
                    binding.secondaryMenu.menuContent.layoutStatistics.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsStatistics =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.layoutStatistics.getLayoutParams();
                    layoutParamsStatistics.height = 0;
                    binding.secondaryMenu.menuContent.layoutStatistics.setLayoutParams(layoutParamsStatistics);
                    binding.secondaryMenu.menuContent.arrowStatistics.setRotation(0);


                    binding.secondaryMenu.menuContent.sendCalendarSection.layoutSendCalendar.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsSendCalendar =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.sendCalendarSection.layoutSendCalendar.getLayoutParams();
                    layoutParamsSendCalendar.height = 0;
                    binding.secondaryMenu.menuContent.sendCalendarSection.layoutSendCalendar.setLayoutParams(layoutParamsSendCalendar);
                    binding.secondaryMenu.menuContent.arrowSendCalendar.setRotation(0);


                    binding.secondaryMenu.menuContent.alarmsSection.layoutAlarms.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsAlarms =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.alarmsSection.layoutAlarms.getLayoutParams();
                    layoutParamsAlarms.height = 0;
                    binding.secondaryMenu.menuContent.alarmsSection.layoutAlarms.setLayoutParams(layoutParamsAlarms);
                    binding.secondaryMenu.menuContent.arrowAlarms.setRotation(0);



                    binding.secondaryMenu.menuContent.searchSection.layoutSearch.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsSearch =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.searchSection.layoutSearch.getLayoutParams();
                    layoutParamsSearch.height = 0;
                    binding.secondaryMenu.menuContent.searchSection.layoutSearch.setLayoutParams(layoutParamsSearch);
                    binding.secondaryMenu.menuContent.arrowSearch.setRotation(0);

                    binding.secondaryMenu.menuContent.layoutEventsList.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsEventsList =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.layoutEventsList.getLayoutParams();
                    layoutParamsEventsList.height = 0;
                    binding.secondaryMenu.menuContent.layoutEventsList.setLayoutParams(layoutParamsEventsList);
                    binding.secondaryMenu.menuContent.arrowEventsList.setRotation(0);

                    binding.secondaryMenu.menuContent.layoutFollowers.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsFollowers =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.layoutFollowers.getLayoutParams();
                    layoutParamsFollowers.height = 0;
                    binding.secondaryMenu.menuContent.layoutFollowers.setLayoutParams(layoutParamsFollowers);
                    binding.secondaryMenu.menuContent.arrowFollowers.setRotation(0);

                    binding.secondaryMenu.menuContent.layoutHolidays.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParamsHolidays =
                            (LinearLayout.LayoutParams) binding.secondaryMenu.menuContent.layoutHolidays.getLayoutParams();
                    layoutParamsHolidays.height = 0;
                    binding.secondaryMenu.menuContent.layoutHolidays.setLayoutParams(layoutParamsHolidays);
                    binding.secondaryMenu.menuContent.arrowHolidays.setRotation(0);
                }

                monthDisplayAnimations[0] = AppPrefs.getDefaultPrefs()
                        .getBoolean("PREFERENCES_ANIMATIONS_MONTH_ANIMATIONS", true);
                // With animations off, any leftover parallax offset is cleared so both panes sit
                // at their natural position.
                if (!monthDisplayAnimations[0]) {
                    if (leftMenu != null) {
                        leftMenu.setTranslationX(0);
                    }
                    if (rightMenu != null) {
                        rightMenu.setTranslationX(0);
                    }
                }
            }
            @Override
            public void onSlide(float percent) {

                // The panes are cached on the first slide callback. The state callback checks them
                // for null because it can run before any slide has happened.
                if (leftMenu == null) {
                    leftMenu = binding.slideMenu.getPrimaryMenu();
                    rightMenu = binding.slideMenu.getSecondaryMenu();
                }

                // A positive `percent` means the primary pane is opening and a negative one the
                // secondary pane. The overlay alpha follows the absolute value, so 0.4 and -0.4
                // both give alpha 0.4.
                if (percent > 0) {
                    binding.mainContent.shadowOverlay.setAlpha(percent);
                    binding.mainContent.shadowOverlay.setVisibility(View.VISIBLE);
                } else if (percent < 0) {
                    binding.mainContent.shadowOverlay.setAlpha(-percent);
                    binding.mainContent.shadowOverlay.setVisibility(View.VISIBLE);
                } else if (binding.mainContent.shadowOverlay.getVisibility() == View.VISIBLE) {
                    // At rest the overlay is hidden, except while the detail view is showing,
                    // since that view keeps the overlay visible.
                    if (!isDetailViewVisible()) {
                        binding.mainContent.shadowOverlay.setAlpha(1);
                        binding.mainContent.shadowOverlay.setVisibility(View.INVISIBLE);
                    }
                }

                if (monthDisplayAnimations[0]) {
                    if (percent > 0) {
                        // Parallax offset: at 0.5 the primary pane sits at -300 + 150 = -150 px
                        // and reaches 0 when fully open. For the secondary pane, -0.5 gives 300 -
                        // 150 = 150 px.
                        leftMenu.setTranslationX((-300 + (percent * 300)));
                    } else {
                        rightMenu.setTranslationX((300 + (percent * 300)));
                    }
                }
            }
        });

        // Both date buttons open the same statistics date picker with both text fields. The tag
        // "DATE_PICKER_FROM" or "DATE_PICKER_TO" tells the picker which end it sets.
        binding.secondaryMenu.menuContent.alarmsSection.buttonDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showStatisticsDatePicker(mainActivity, binding.secondaryMenu.menuContent.alarmsSection.textDateFrom,
                        binding.secondaryMenu.menuContent.alarmsSection.textDateTo, "DATE_PICKER_FROM");
            }
        });
        binding.secondaryMenu.menuContent.alarmsSection.buttonDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showStatisticsDatePicker(mainActivity, binding.secondaryMenu.menuContent.alarmsSection.textDateFrom,
                        binding.secondaryMenu.menuContent.alarmsSection.textDateTo, "DATE_PICKER_TO");
            }
        });

        // Forwards drags on the alarms list to the outer menu scroll view, so vertical swipes over
        // the list still scroll the menu. Returning true consumes every event.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the start point; nothing scrolls on the down event itself.
                        mx = event.getRawX();
                        my = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float diffX = event.getRawX();
                        float diffY = event.getRawY();
                        // Scroll distance is last point minus current point. A finger moving 40 px
                        // left and 10 px down scrolls by (+40, -10).
                        binding.secondaryMenu.menuContent.scrollViewMenu.smoothScrollBy((int) (mx - diffX), (int) (my - diffY));

                        //HORIZONTAL RECYCLERS
                        if (binding.secondaryMenu.menuContent.alarmsSection.recyclerViewAlarms.getVisibility() == View.VISIBLE) {
                            // The horizontal alarms list gets twice the horizontal delta: a 40 px
                            // finger movement scrolls it 80 px.
                            binding.secondaryMenu.menuContent.alarmsSection.recyclerViewAlarms.smoothScrollBy((int) (mx - diffX) * 2, (int) (my - diffY));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        diffX = event.getRawX();
                        diffY = event.getRawY();
                        binding.secondaryMenu.menuContent.scrollViewMenu.smoothScrollBy((int) (mx - diffX), (int) (my - diffY));

                        //HORIZONTAL RECYCLERS
                        if (binding.secondaryMenu.menuContent.alarmsSection.recyclerViewAlarms.getVisibility() == View.VISIBLE) {
                            binding.secondaryMenu.menuContent.alarmsSection.recyclerViewAlarms.smoothScrollBy((int) (mx - diffX) * 2, (int) (my - diffY));
                        }
                        // Updating the reference point after each move makes each scroll
                        // incremental rather than cumulative from the down position.
                        mx = event.getRawX();
                        my = event.getRawY();
                        break;
                }
                return true;
            }
        };
        binding.secondaryMenu.menuContent.alarmsSection.recyclerViewAlarms.setOnTouchListener(touchListener);

        binding.primaryMenu.buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFirebaseLogin();
            }
        });

        // Posted so it runs after the first layout pass. Both panes are then sized to the screen
        // width minus 65 dp: on a 1080 px screen at density 3.0, 65 dp is 195 px, giving 885 px.
        // The slide menu is then closed with the flag `false`.
        binding.mainContent.mainLayout.post(new Runnable() {
            @Override
            public void run() {

                int px65 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        65, getResources().getDisplayMetrics());

                ViewGroup.LayoutParams layoutParamsPrimary = binding.slideMenu.getPrimaryMenu().getLayoutParams();
                layoutParamsPrimary.width = widthScreenPixels - px65;

                ViewGroup.LayoutParams layoutParamsSecondary = binding.slideMenu.getSecondaryMenu().getLayoutParams();
                layoutParamsSecondary.width = widthScreenPixels - px65;
                binding.slideMenu.close(false);
            }
        });

        loadOptions();
        // Applies the saved language before any tab titles are loaded with `getString` below.
        LocaleHelper.wrapContextWithSavedLanguage(this);


        // The primary pager gets two titled pages; the tab strip uses uneven tab widths and a
        // fixed indicator colour.
        CharSequence titlesPrimary[] = new CharSequence[]{getString(ResourceIdsPrimary.primaryMenuTabLeft), getString(ResourceIdsPrimary.primaryMenuTabRight)};
        TwoFragmentPagerAdapter twoFragmentPagerAdapter = new TwoFragmentPagerAdapter(getSupportFragmentManager(), titlesPrimary);
        binding.primaryMenu.viewPager.setAdapter(twoFragmentPagerAdapter);


        tabsPrimaryMenu = findViewById(ResourceIds.primaryMenuTabs);
        tabsPrimaryMenu.setDistributeEvenly(false);
        tabsPrimaryMenu.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mainActivity, ColorIds.tabIndicator);
            }
        });
        tabsPrimaryMenu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 is the contacts page. On its first selection the adapter, layout manager
                // and drag helper are built; on later selections the existing adapter is only told
                // to redraw.
                if (position == 2) {
                    if (mainActivity.recyclerViewContacts.getAdapter() == null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity);
                        mainActivity.adapterUsersContacts = new ContactsAdapter(mainActivity, mainActivity.listContacts,  mainActivity);
                        mainActivity.recyclerViewContacts.setLayoutManager(layoutManager);
                        mainActivity.recyclerViewContacts.setAdapter(mainActivity.adapterUsersContacts);

                        ItemTouchHelper.Callback callback = new ContactTouchCallback(mainActivity.adapterUsersContacts);
                        mainActivity.contactsItemTouchHelper = new ItemTouchHelper(callback);
                        mainActivity.contactsItemTouchHelper.attachToRecyclerView(mainActivity.recyclerViewContacts);
                    }
                    else {
                        mainActivity.recyclerViewContacts.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bound after the page listener is set, so the tab strip forwards page changes to that
        // listener.
        tabsPrimaryMenu.setViewPager(binding.primaryMenu.viewPager);


        CharSequence[] titles = new CharSequence[]{getString(ResourceIdsPrimary.secondaryMenuTabLeft), getString(ResourceIdsPrimary.secondaryMenuTabRight)};
        // The secondary pager is built with the two titles and a count of 2.
        CountedFragmentPagerAdapter countedFragmentPagerAdapter = new CountedFragmentPagerAdapter(getSupportFragmentManager(), titles, 2);
        pagerSecondaryMenu = findViewById(ResourceIds.pagerSecondaryMenu);
        pagerSecondaryMenu.setAdapter(countedFragmentPagerAdapter);

        SlidingTabLayout tabs = findViewById(ResourceIds.secondaryMenuTabs);
        tabs.setDistributeEvenly(false);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mainActivity, ColorIds.tabIndicator);
            }
        });
        tabs.setViewPager(pagerSecondaryMenu);
        pagerSecondaryMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 switches to edit mode 3 and hides the multiple-selection options; any
                // other page uses edit mode 2.
                if (position == 0) {
                    setEditMode(3);
                    mainActivity.secondaryMenuMultipleSelectionFragment.binding.layoutOptions.setVisibility(View.GONE);
                }
                else {
                    setEditMode(2);
                }
                // Passes true only when a selection bound is non-zero, so an empty selection is
                // cleared without flagging a change. The UI is then refreshed.
                calendarFragmentView.clearRangeSelection(calendarFragmentView.selectionStart != 0 ||
                        calendarFragmentView.selectionEnd != 0);
                calendarFragmentView.updateSelectionUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        fabEditOptionsConfig();

        binding.primaryMenu.buttonInviteContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showInviteContactsDialog(mainActivity);
            }
        });

        binding.mainContent.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLeftSlidingMenu();
            }
        });



        binding.primaryMenu.buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent options = new Intent(mainActivity, Options.class);
                // Opens Options with request code 0. The current orientation request is saved in
                // `requestedOrientation` so it can be read when the activity returns.
                startActivityForResult(options, 0);
                requestedOrientation = getRequestedOrientation();
            }
        });

        binding.primaryMenu.buttonPurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchasesActivity();
            }
        });

        binding.primaryMenu.buttonUserDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showAvatarDialog(mainActivity, AppPrefs.getCurrentUser(), true);
            }
        });


        binding.secondaryMenu.menuContent.buttonCalendarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the result of `AppPrefs.copyCalendarSettings` for the picked
                // calendar, not the picked calendar object itself.
                CalendarData calendar = AppPrefs.copyCalendarSettings(AppPrefs.pickedCalendar);
                AppPrefs.appConfig.showCalendarInfoDialog(mainActivity, calendar, false);
            }
        });

        binding.secondaryMenu.menuContent.buttonPublicCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only available while `AppPrefs.reloadRequired` is true. A calendar with privacy
                // above 0 offers joining; privacy 0 or below offers making it public.
                if (AppPrefs.reloadRequired) {
                    if (AppPrefs.pickedCalendar != null) {
                        if (AppPrefs.pickedCalendar.getPrivacy() > 0) {
                            AppPrefs.appConfig.showJoinCalendarDialog(mainActivity, AppPrefs.pickedCalendar);
                        } else {
                            AppPrefs.appConfig.showMakePublicDialog(mainActivity);

                        }
                    } else {
                        mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.noCalendarSelected));
                    }
                } else {
                    mainActivity.showAlertToast(mainActivity.getString(ResourceIdsPrimary.actionNotAvailable));
                }
            }
        });

        binding.secondaryMenu.menuContent.buttonNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the picked calendar's admin may create a list. The dialog gets position -1
                // in its arguments, unlike the index it would get for an existing list.
                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    CalendarListDialog calendarListDialog;
                    calendarListDialog = new CalendarListDialog();
                    calendarListDialog.setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIdsSecondary.dialogTheme);

                    Bundle args = new Bundle();
                    args.putInt("POSITION", -1);
                    calendarListDialog.setArguments(args);

                    calendarListDialog.show(MainActivity.this.getSupportFragmentManager(), "");

                } else {
                    showToast(getString(ResourceIdsPrimary.onlyAdminCanCreate));
                }
            }
        });

        binding.secondaryMenu.editModeOptions.buttonExitEditMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitEditMode();
            }
        });




        // Created only once. It uses a horizontal `CenterLayoutManager` and the paint-mode event
        // list.
        if (adapterEventsPaintMode == null) {
            LinearLayoutManager layoutManager = new CenterLayoutManager(mainActivity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);

            adapterEventsPaintMode = new DayEventAdapter2 (mainActivity, listEventsToShowOnPaintModeList,  binding.mainContent.recyclerViewPaintModeEvents);
            binding.mainContent.recyclerViewPaintModeEvents.setLayoutManager(layoutManager);
            binding.mainContent.recyclerViewPaintModeEvents.setAdapter(adapterEventsPaintMode);
        }

        binding.secondaryMenu.menuContent.alarmsSection.radioGroupPrimary.setOnCheckedChangeListener(radioListener1);
        binding.secondaryMenu.menuContent.alarmsSection.radioGroupSecondary.setOnCheckedChangeListener(radioListener2);

        binding.secondaryMenu.menuContent.alarmsSection.buttonShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The statistics share needs write storage permission. The header
                                // title is built from the three content checkboxes and the month
                                // and year the calendar shows.
                                if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                                    String title = ClusterUtils.buildHeaderTitle(mainActivity,
                                            binding.secondaryMenu.menuContent.alarmsSection.checkBoxShowEvents.isChecked(),
                                            binding.secondaryMenu.menuContent.alarmsSection.checkBoxShowNotes.isChecked(),
                                            binding.secondaryMenu.menuContent.alarmsSection.checkBoxShowHolidays.isChecked(), calendarFragmentView.visibleMonth, calendarFragmentView.visibleYear);
                                    AppPrefs.appConfig.showShareStatisticsDialog(MainActivity.this, binding.secondaryMenu.menuContent.alarmsSection.contentView, title);
                                }
                            }
                        });

        // The year view is made visible but moved one full screen width to the left, so it stays
        // off-screen until shown.
        binding.mainContent.yearView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = displayMetrics.widthPixels;

        binding.mainContent.yearView.setTranslationX(-px); //Offscreen

        binding.mainContent.buttonYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!animatingYearView) {
                    // A translation of 0 or more means the year view is on screen, so the tap
                    // hides it; otherwise the tap shows it.
                    if (binding.mainContent.yearView.getTranslationX() >= 0) {
                        hideYearView();
                    } else {
                        showYearView();
                    }
                }

            }
        });

        binding.mainContent.buttonIcons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Icons require a paid account and then admin rights on the picked calendar. A
                    // non-admin or a missing calendar gets a permission toast.
                    if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                        if (AppPrefs.pickedCalendar == null || !AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.adminPermissionRequired),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            AppPrefs.appConfig.showIconsDialog(mainActivity, AppPrefs.currentFilter, AppPrefs.pickedCalendar);
                        }
                    } else {
                        String title = mainActivity.getString(ResourceIdsPrimary.premiumFeatureTitle);
                        String message = mainActivity.getString(ResourceIdsPrimary.premiumFeatureMessage);
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                    }
                }
            });

        binding.mainContent.buttonHolidays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                        // Admins open the holiday editor for the current filter's date code. Other
                        // users only see a toast with the holiday text for
                        // `AppPrefs.refreshCount`; with no picked calendar nothing happens.
                        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            AppPrefs.appConfig.showHolidayDialog(mainActivity, AppPrefs.pickedCalendar,
                                    AppPrefs.currentFilter.getDateCode(), false);
                        } else {
                            if (AppPrefs.pickedCalendar != null) {
                                String holidaysString = null;
                                // The holiday map is looked up first by the full string of
                                // `refreshCount`, then by that string minus its first four
                                // characters. For 12345678 the keys tried are "12345678" and then
                                // "5678".
                                if (AppPrefs.pickedCalendar.getHolidaysMap() != null &&
                                        AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount)) != null) {
                                    holidaysString = ClusterUtils.formatDateCode(AppPrefs.refreshCount, mainActivity) +
                                            "\n\n" + AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount));
                                } else if (AppPrefs.pickedCalendar.getHolidaysMap() != null &&
                                        AppPrefs.pickedCalendar.getHolidaysMap()
                                                .get(String.valueOf(AppPrefs.refreshCount).substring(4)) != null) {
                                    holidaysString = ClusterUtils.formatDateCode(AppPrefs.refreshCount, mainActivity) +
                                            "\n\n" +
                                            AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount).substring(4));

                                }

                                if (holidaysString != null) {
                                    Toast.makeText(mainActivity, holidaysString, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.adminPermissionRequired), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        String title = mainActivity.getString(ResourceIdsPrimary.premiumFeatureTitle);
                        String message = mainActivity.getString(ResourceIdsPrimary.premiumFeatureMessage);
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                    }
                }
            });

        // The three search modes act as radio buttons that always keep exactly one checked. Icon
        // mode is the default when none is checked; this runs before the listeners are attached,
        // so it fires no callback.
        if (!binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.isChecked() && !binding.secondaryMenu.menuContent.searchSection.checkBoxByName.isChecked() &&
                    !binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.isChecked()) {
                binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.setChecked(true);
            }
            prepareRecyclerViewSearchContent();
            binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking one mode unchecks the other two. Their listeners then fire with
                    // false, find one box still checked and do nothing more.
                    if (b) {
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByName.setChecked(false);
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.setChecked(false);
                    } else  if (!binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.isChecked() && !binding.secondaryMenu.menuContent.searchSection.checkBoxByName.isChecked() &&
                            !binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.isChecked()) {
                        // If the user unchecks the active mode, leaving all three off, it is
                        // re-checked at once. That re-check runs this listener again with true.
                        // The search content is rebuilt on every call, so one tap may rebuild it
                        // several times.
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.setChecked(true);
                    }
                    prepareRecyclerViewSearchContent();
                }
            });
            binding.secondaryMenu.menuContent.searchSection.checkBoxByName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.setChecked(false);
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.setChecked(false);
                    } else  if (!binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.isChecked() && !binding.secondaryMenu.menuContent.searchSection.checkBoxByName.isChecked() &&
                            !binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.isChecked()) {
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByName.setChecked(true);
                    }
                    prepareRecyclerViewSearchContent();
                }
            });
            binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.setChecked(false);
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByName.setChecked(false);
                    } else  if (!binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.isChecked() && !binding.secondaryMenu.menuContent.searchSection.checkBoxByName.isChecked() &&
                            !binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.isChecked()) {
                        binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.setChecked(true);
                    }
                    prepareRecyclerViewSearchContent();
                }
            });

        binding.secondaryMenu.menuContent.searchSection.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Enter on a hardware keyboard or the IME Done action both run the search button.
                // Returning false lets the default editor handling continue.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)|| (i == EditorInfo.IME_ACTION_DONE)) {
                    binding.secondaryMenu.menuContent.searchSection.buttonSearch.performClick();
                }
                return false;
            }
        });

            binding.secondaryMenu.menuContent.searchSection.buttonSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(binding.secondaryMenu.menuContent.searchSection.buttonSearch);
                    // The last argument of `setEventLocation` selects the mode: 0 for icon, 1 for
                    // name text and 2 for a selected event id.
                    if (binding.secondaryMenu.menuContent.searchSection.checkBoxByIcon.isChecked()) { //BY ICON
                        if (adapterIconsListSearch.getSelectedName() != null) {
                            progressDialog.show();
                            String name = adapterIconsListSearch.getSelectedName();

                            // The birthday icon is searched locally in `birthdayList` instead of
                            // through the presenter.
                            if (name.equals("birthday")) {

                                if (!binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim().isEmpty()) {
                                    // Filter text is appended to the icon name after "#/FILTER/#",
                                    // so icon "x" with text "ab" becomes "x#/FILTER/#ab".
                                    String iconName = name + "#/FILTER/#" + binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim();
                                    List<String> tmpList = new ArrayList<>();
                                    for (String birthday : birthdayList) {
                                        // The comparable part of an entry is its text with the
                                        // birthdate marker removed and everything from the contact
                                        // marker onward cut off. Matching is a case-insensitive
                                        // substring test: "abc/#CONTACT#/def" matches "B" but not
                                        // "d".
                                        String tmpBirthday = birthday.replace("/#BIRTHDATE#/", "");
                                        if (tmpBirthday.contains("/#CONTACT#/")) {
                                            tmpBirthday = tmpBirthday.substring(0, tmpBirthday.indexOf("/#CONTACT#/"));
                                        }
                                        if (tmpBirthday.toLowerCase().contains(binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim().toLowerCase())) {
                                            tmpList.add(birthday);
                                        }
                                    }
                                    AppPrefs.appConfig.showFilteredListDialog(mainActivity, iconName, tmpList);
                                }
                                else {
                                    // With an empty filter the whole birthday list is shown.
                                    String iconName = name;
                                    AppPrefs.appConfig.showFilteredListDialog(mainActivity, iconName, birthdayList);
                                }

                            }

                            else {
                                String iconName = name;
                                if (!binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim().isEmpty()) {
                                    iconName = name + "#/FILTER/#" + binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim();
                                }
                                loginPresenter.setEventLocation(AppPrefs.pickedCalendar, AppPrefs.getCurrentUser().getUserId(), iconName, 0);
                            }
                        } else {
                            showToast(getString(ResourceIdsPrimary.selectIconToSearch));
                        }
                    }
                    else if (binding.secondaryMenu.menuContent.searchSection.checkBoxByName.isChecked()) { //BY NAME
                        // Name search needs non-blank text. The untrimmed text is what gets sent
                        // to the presenter.
                        if (binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText() != null && !binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString().trim().isEmpty()) {
                            progressDialog.show();
                            loginPresenter.setEventLocation(AppPrefs.pickedCalendar, AppPrefs.getCurrentUser().getUserId(),
                                    binding.secondaryMenu.menuContent.searchSection.editTextSearch.getText().toString(), 1);
                        } else {
                            showToast(getString(ResourceIdsPrimary.enterTextToSearch));
                        }
                    }

                    else if (binding.secondaryMenu.menuContent.searchSection.checkBoxByEvent.isChecked()) { //EVENTS
                        if (adapterEventsSearch.getSelectedEventId() != null) {
                            progressDialog.show();
                            loginPresenter.setEventLocation(AppPrefs.pickedCalendar, AppPrefs.getCurrentUser().getUserId(),
                                    adapterEventsSearch.getSelectedEventId(),
                                    2);
                        } else {
                            showToast(getString(ResourceIdsPrimary.selectEventToSearch));
                        }
                    }
                }
            });

            binding.secondaryMenu.menuContent.buttonGoogleSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                        // Both this handler and the recurring-icon handler require a paid account
                        // first, then admin rights on the picked calendar.
                        if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            AppPrefs.appConfig.showGoogleSyncDialog(mainActivity);

                        } else {
                            Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.adminPermissionRequired),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String title = mainActivity.getString(ResourceIdsPrimary.premiumFeatureTitle);
                        String message = mainActivity.getString(ResourceIdsPrimary.premiumFeatureMessage);
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                    }
                }
            });

            binding.secondaryMenu.menuContent.buttonAddRecursiveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                        if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            AppPrefs.appConfig.showRecursiveIconDialog(mainActivity, new RecurrenceRule(), null);
                        } else {
                            Toast.makeText(mainActivity, getString(ResourceIdsPrimary.adminPermissionRequired),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String title = mainActivity.getString(ResourceIdsPrimary.premiumFeatureTitle);
                        String message = mainActivity.getString(ResourceIdsPrimary.premiumFeatureMessage);
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                    }
                }
            });

            binding.mainContent.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLeftSlidingMenu();
                }
            });

            binding.mainContent.buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareCurrentCalendar();
                }
            });

            binding.mainContent.buttonCalendarPreferences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRightMenuCalendarPreferences();
                }
            });

            binding.secondaryMenu.menuContent.headerSubscribers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideSubscribers();
                }
            });

            binding.secondaryMenu.menuContent.headerPendingRequests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHidePendingRequests();
                }
            });

            binding.secondaryMenu.menuContent.headerAlarmsSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideCalendarAlarmsSettings();
                }
            });

            binding.secondaryMenu.menuContent.headerCalendarList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideCalendarList();
                }
            });

            binding.secondaryMenu.menuContent.headerStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideStatistics();
                }
            });

            binding.secondaryMenu.menuContent.headerHolidays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideHolidays();
                }
            });

            binding.secondaryMenu.menuContent.headerRecursiveIcons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideRecursiveIcons();
                }
            });

            binding.secondaryMenu.menuContent.buttonOpenStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStatisticsOnNewActivity();
                }
            });

            binding.secondaryMenu.menuContent.headerSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideSearch();
                }
            });

            binding.mainContent.buttonExitDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDetailViewAndSaveChanges();
                }
            });

            binding.mainContent.buttonPreviousDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewsDetailViewDay();
                }
            });

            binding.mainContent.buttonNextDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextDetailViewDay();
                }
            });

            binding.secondaryMenu.menuContent.buttonRecycler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPrefs.appConfig.showRecyclerDialog(mainActivity);
                }
            });


            binding.secondaryMenu.menuContent.buttonCompareCalendars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Comparing needs more than one subscribed calendar. The month and year the
                    // calendar shows are passed as the "month" and "year" extras.
                    if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null) {
                        if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null &&
                                AppPrefs.getCurrentUser().getSubscribedCalendars().size() > 1) {
                            Intent intentCompareCalendars = new Intent(mainActivity, CompareCalendarsActivity.class)
                                    .putExtra("month", mainActivity.calendarFragmentView.visibleMonth)
                                    .putExtra("year", mainActivity.calendarFragmentView.visibleYear);
                            startActivity(intentCompareCalendars);

                        } else {
                            mainActivity.showInfoToast(getString(ResourceIdsPrimary.needMoreCalendarsToCompare));

                        }
                    }
                }
            });


            binding.secondaryMenu.menuContent.buttonSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only runs when no summary dialog is already held. With several calendars the
                    // user picks them first; with one, the summary request is sent directly.
                    if (mainActivity.summaryDialog == null && AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null) {
                        if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null &&
                                AppPrefs.getCurrentUser().getSubscribedCalendars().size() > 1) {
                            AppPrefs.appConfig.showCalendarPickerDialog(mainActivity);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            // The date range runs from today to the same day one month later, each
                            // converted with `ClusterUtils.toDateCode`.
                            int from = ClusterUtils.toDateCode(calendar);
                            calendar.add(Calendar.MONTH, 1);
                            int to = ClusterUtils.toDateCode(calendar);

                            mainActivity.progressDialog.setMessage(getString(ResourceIdsPrimary.loadingMessage));
                            mainActivity.progressDialog.show();

                            loginPresenter.reorderItems(AppPrefs.getCurrentUser().getSubscribedCalendars(), AppPrefs.getCurrentUser().getUserId(),
                                    from, to);
                        }
                    }
                }
            });

            binding.secondaryMenu.menuContent.buttonBirthdays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPrefs.appConfig.showBirthdayListDialog(mainActivity);
                }
            });

            binding.secondaryMenu.menuContent.buttonGoogleCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires `AppPrefs.reloadRequired` and a gold or platinum account; otherwise
                    // the premium-plus message is shown. After that, admin rights and the accounts
                    // permission are checked in turn.
                    if (AppPrefs.reloadRequired && ClusterUtils.isGoldOrPlatinum(AppPrefs.getCurrentUser())) {
                        if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {

                            if (mainActivity.isAccountsPermissionGranted()) {
                                if (mainActivity.googleCalendar == null) {
                                    mainActivity.googleCalendar = new GoogleCalendarManager(mainActivity);
                                }
                                // With an account already chosen, the sync options open unless a
                                // sync is already running. Without one, account selection starts
                                // instead.
                                if (mainActivity.googleCalendar.credential != null && mainActivity.googleCalendar.credential.getSelectedAccountName() != null) {
                                    if (!GoogleCalendarManager.syncInProgress) {
                                        GoogleCalendarManager.showSyncOptionsDialog(mainActivity, false, 0, 0);
                                    } else {
                                        mainActivity.showToast(mainActivity.getString(ResourceIdsPrimary.syncInProgressMessage));
                                    }
                                } else {
                                    mainActivity.googleCalendar.chooseAccount(false);
                                }
                            }
                        } else {
                            Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.adminPermissionRequired),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String title = mainActivity.getString(ResourceIdsPrimary.premiumFeatureTitle);
                        String message = mainActivity.getString(ResourceIdsPrimary.premiumPlusFeatureMessage);
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                    }
                }
            });

            binding.secondaryMenu.menuContent.buttonContactSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app version name is appended to the email subject. If the package lookup
                    // fails, the subject just ends with a space.
                    String appVersion = "";
                    try {
                        appVersion = mainActivity.getPackageManager()
                                .getPackageInfo(mainActivity.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.emailSubject) + " " + appVersion);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
                    // The "message/rfc822" type limits the chooser to email-capable apps.
                    emailIntent.setType("message/rfc822");
                    mainActivity.startActivity(Intent.createChooser(emailIntent, mainActivity.getString(ResourceIdsPrimary.sendEmailChooserTitle)));
                }
            });

            binding.secondaryMenu.menuContent.buttonFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each social button opens its page with a plain view intent, leaving the
                    // choice of browser or app to the system.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.example/app.page"));
                    mainActivity.startActivity(intent);
                }
            });

            binding.secondaryMenu.menuContent.buttonInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.instagram.example/app.page/"));
                    mainActivity.startActivity(intent);
                }
            });

            binding.secondaryMenu.menuContent.buttonYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.example/channel/CHANNEL_ID"));
                    mainActivity.startActivity(intent);
                }
            });

            // From API level 33, notifications need a runtime permission. It is requested once
            // here with request code 116, and the outcome arrives through the activity's
            // permission-result callback.
            if (Build.VERSION.SDK_INT >= 33) {
                if (mainActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("DIALOGS", "Post notifications permission GRANTED");
                } else {
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 116);

                }
            }
    }


    /**
     * Stays -1 until Options is opened; it then holds the orientation requested at that moment.
     */
    int requestedOrientation = -1;


    /**
     * Cached slide panes used for the parallax offsets. They stay null until the first `onSlide`
     * callback.
     */
    View leftMenu = null;
    View rightMenu = null;
    /**
     * While non-null, the summary button does nothing, which prevents a second summary request.
     */
    public AlertDialog summaryDialog = null;

}
