/*
 * Runs the main calendar screen: it opens a per-day detail panel with an animation that grows from
 * the tapped day cell, expands and collapses sections of the side menus, shows toasts and
 * snackbars, opens the event configuration dialog, and starts sign-in and sign-out through
 * FirebaseUI. Most shared state lives in static AppPrefs fields (picked calendar, current filter,
 * counters, caches), which these methods read when they run, so callers must set them first.
 * Animations are chained through listeners, and the onDetailViewAnimation flag blocks a second
 * detail panel until the first has settled. Header views are made unclickable for the length of
 * each expand or collapse.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.adapters.CalendarListAdapter;
import adapters.CalendarPickerAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.contacts.ContactsAdapter;
import app.notes.adapter.NotesAdapter;
import app.state.AppPrefs;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.User;
import app.binding.SlideMenuBinding;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIdsSecondary;
import resources.StringIds;
import toast.ToastViews;
import repository.CalendarPresenter;
import appearance.EventConfigDialogFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the activity as the drag, reorder and detail-view listener for several adapters, so
 * those adapters call back into this one screen.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener,
        ContactsAdapter.ContactDragListener, NotesAdapter.ReorderListener, ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener, CalendarPickerAdapter.DetailViewListener {

    /**
     * Tag used for every Log call in this class.
     */
    static String TAG = "MAIN ACTIVITY";

    /**
     * Passed as the activity argument to AppPrefs.appConfig, ClusterUtils and the presenter, and
     * used in callbacks where this would refer to an anonymous listener.
     */
    MainActivity mainActivity;

    public CalendarFragmentView calendarFragmentView;
    /**
     * Static, so every MainActivity instance shares one presenter. Here it binds the statistics
     * radio group, sets event flags before sharing, handles account removal and binds the
     * invitations adapter.
     */
    public static CalendarPresenter loginPresenter;
    public SlideMenuBinding binding;
    RecyclerView recyclerViewInvitations;
    /**
     * Backed by listGenericCalendars. showSearchResults changes that list in place rather than
     * replacing it, so the adapter keeps pointing at the same instance.
     */
    public CalendarListAdapter adapterCalendarsGeneric;

    public List<CalendarData> listGenericCalendars = new ArrayList<>();

    /**
     * When true, showDetailView records the opened day's date content in
     * CCDateContentOpenedFromYearView.
     */
    public boolean showingYearView = false;

    public DayCell lastDetailViewOpenedDayCell;

    /**
     * Re-entry guard: showDetailView sets it and returns early while it is true. Each branch of
     * the grow animation's end listener clears it, one of them after a 200 ms delay.
     */
    public boolean onDetailViewAnimation;

    public DateData CCDateContentOpenedFromYearView = null;

    public RecyclerView recyclerViewSearch;

    /**
     * Resets AppPrefs.retryCount, shows the preferences header and hides the options row.
     * INVISIBLE keeps the row's layout space, so swapping the two does not shift surrounding
     * views.
     */
    void showCalendarPreferences() {
        AppPrefs.retryCount = 0;
        binding.footerBinding.headerLayout.getRoot().setVisibility(View.VISIBLE);
        binding.footerBinding.iconOne.optionsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does the reverse of showCalendarPreferences without touching retryCount.
     */
    public void showEditionOptions() {
        binding.footerBinding.iconOne.optionsLayout.setVisibility(View.VISIBLE);
        binding.footerBinding.headerLayout.getRoot().setVisibility(View.INVISIBLE);
    }

    public void showSearchResults(final List<CalendarData> auxListGenericCalendars) {

        // Saves the current scroll offset before the list is cleared, then applies it again as a
        // relative scrollBy once the adapter has been notified.
        int actualScroll = recyclerViewSearch.computeVerticalScrollOffset();
        listGenericCalendars.clear();
        // Null or empty input leaves the list cleared, so the search results show no rows.
        if (auxListGenericCalendars != null && !auxListGenericCalendars.isEmpty()) {
            listGenericCalendars.addAll(auxListGenericCalendars);
        }
        adapterCalendarsGeneric.notifyDataSetChanged();
        recyclerViewSearch.scrollBy(0, actualScroll);

    }

    public void showChangesOnBackground() {
        AppPrefs.appConfig.showChangesOnBackground(mainActivity);
    }

    /**
     * Long toast whose view comes from ToastViews.createView. Only the first argument differs from
     * showInfoToast.
     */
    public void showAlertToast(String title) {
        Toast toast = Toast.makeText(this, title, Toast.LENGTH_LONG);
        toast.setView(ToastViews.createView(1, title));
        toast.show();
    }

    public void showInfoToast(String title) {
        Toast toast = Toast.makeText(this, title, Toast.LENGTH_LONG);
        toast.setView(ToastViews.createView(0, title));
        toast.show();
    }

    /**
     * Opens the detail panel for one day cell. It first fills the panel's content, then plays a
     * 100 ms fade in which zero-length scale and translate animations pin the toolbar over the
     * cell's inner rectangle. When the fade ends, a 400 ms accelerating scale and translate grows
     * the toolbar to its laid-out size and position. Surrounding panels fade in at the same time.
     */
    public void showDetailView(DayCell dayCell) {

        // Ignores the tap when no calendar is picked or an earlier open is still animating.
        // Otherwise it claims the guard before any other work.
        if (AppPrefs.pickedCalendar == null || onDetailViewAnimation) {
            return;
        } else {
            onDetailViewAnimation = true;
        }

        // Both side menus are deactivated so neither can open while the panel animates.
        deactivateLeftMenu();
        deactivateRightMenu();

        if (showingYearView) {
            CCDateContentOpenedFromYearView = dayCell.getCCDateContent();
        }

        // Orientation is locked only when AppPrefs.counter is zero.
        if (AppPrefs.counter == 0) {
            lockOrientation();
        }

        // Forces the content area to the detailContentHeight dimension. getDimension returns a
        // float, so the (int) cast truncates. For example, 240.6 px becomes 240.
        if (binding.headerBinding.emptyStateLayout.getHeight() != getResources().getDimension(IdIds.detailContentHeight)) {
            binding.headerBinding.emptyStateLayout.getLayoutParams().height = (int) getResources().getDimension(IdIds.detailContentHeight);
        }

        // Stores the toolbar's current pixel height in AppPrefs.lastMonth.
        AppPrefs.lastMonth = binding.headerBinding.toolbarBinding.getHeight();

        CalendarData currentCalendar = AppPrefs.pickedCalendar;

        // Non-admins have the menu button hidden before the animation starts. Admins get it shown
        // in the grow animation's end listener.
        if (currentCalendar != null && !currentCalendar.isCurrentUserAdmin()) {
            binding.headerBinding.menuView.hideMenuButton(false);
        }

        // Chained assignment: the day's date code goes into both AppPrefs.refreshCount and the
        // local, and is then formatted into the header text.
        int dateCodeCurrent = AppPrefs.refreshCount = dayCell.getCCDateContent().getDateCode();
        binding.headerBinding.iconSeven.setText(ClusterUtils.formatDateCode(dateCodeCurrent, mainActivity));

        // Content is drawn and the neighbouring day cells are resolved before the geometry is
        // measured, so the panel is populated when it appears.
        drawDetailView(dayCell.getCCDateContent());

        lastDetailViewOpenedDayCell = dayCell;
        getNextAndPreviewsDayCell(dayCell);
        // Window coordinates of the cell and the toolbar are both needed, because the start offset
        // is the difference between them.
        int[] location = new int[2];
        dayCell.getLocationInWindow(location);

        int[] detailFabLocation = new int[2];
        binding.headerBinding.toolbarBinding.getLocationInWindow(detailFabLocation);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.headerBinding.toolbarBinding.getLayoutParams();

        // The detail view starts at the size and position of the tapped cell and grows to its own layout
        float scaleX = (float) (dayCell.getWidth() - dayCell.binding.container.getPaddingRight() - dayCell.binding.container.getPaddingLeft()) / binding.headerBinding.toolbarBinding.getWidth();
        // The start scale is the cell's inner size divided by the toolbar's size. For example, a
        // 120 px wide cell with 10 px padding on each side over a 500 px wide toolbar gives scaleX
        // = 100 / 500 = 0.2.
        float scaleY = (float) (dayCell.getHeight() - dayCell.binding.container.getPaddingBottom() - dayCell.binding.container.getPaddingTop()) / binding.headerBinding.toolbarBinding.getHeight();
        // Horizontal start offset is the cell's window x plus its left padding minus the toolbar's
        // left margin. For example, 300 + 10 - 16 = 294 px.
        final float translateX = location[0] + dayCell.binding.container.getPaddingLeft() - params.leftMargin;
        // Vertical start offset is measured from the toolbar's own window y, so it is 0 when the
        // cell's padded top lines up with the toolbar.
        final float translateY = location[1] + dayCell.binding.container.getPaddingTop() - detailFabLocation[1];

        // First stage: fade in over 100 ms while the 0 ms scale and translate hold the toolbar at
        // the cell's rectangle. With fillAfter unset, the view springs back at the end unless the
        // second stage starts at once.
        AnimationSet animSetXY = new AnimationSet(true);
        animSetXY.setInterpolator(new LinearInterpolator());
        Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(100);
        animSetXY.addAnimation(fadeAnimation);

        // Pivot at the parent-relative origin (0, 0), so scaling shrinks toward the top-left and
        // the translate alone sets the position.
        Animation scaleAnimation0 = new ScaleAnimation(scaleX, scaleX, scaleY, scaleY, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);

        scaleAnimation0.setDuration(0);
        animSetXY.addAnimation(scaleAnimation0);

        Animation translateAnimation0 = new TranslateAnimation(Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, translateY, Animation.ABSOLUTE, translateY);
        translateAnimation0.setDuration(0);
        animSetXY.addAnimation(translateAnimation0);

        // Second stage: AccelerateInterpolator(3) makes the growth start slowly and finish fast
        // over 400 ms. The RELATIVE_TO_PARENT 0 end values mean no offset and scale 1, which is
        // the toolbar's laid-out state.
        AnimationSet animSetScaleAndTranslate = new AnimationSet(true);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(3);
        animSetScaleAndTranslate.setInterpolator(accelerateInterpolator);

        Animation scaleAnimation = new ScaleAnimation(scaleX, 1f, scaleY, 1f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        long time = 400;
        scaleAnimation.setDuration(time);
        animSetScaleAndTranslate.addAnimation(scaleAnimation);

        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, translateX, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, translateY, Animation.RELATIVE_TO_PARENT, 0);

        translateAnimation.setDuration(time);
        animSetScaleAndTranslate.addAnimation(translateAnimation);

        binding.headerBinding.toolbarBinding.startAnimation(animSetXY);

        // The second stage is started from the fade's end callback. Adding both sets at once would
        // run them in parallel instead of in sequence.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.headerBinding.toolbarBinding.startAnimation(animSetScaleAndTranslate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animSetScaleAndTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation2) {

            }

            @Override
            public void onAnimationEnd(Animation animation2) {
                // Logged at error level purely as a trace of the guard's value.
                Log.e(TAG, "animSetScaleAndTranslate - onAnimationEnd - onDetailViewAnimation = " + onDetailViewAnimation);
                binding.headerBinding.toolbarBinding.setVisibility(View.VISIBLE);
                binding.headerBinding.iconFive.setVisibility(View.VISIBLE);
                CalendarData currentCalendar = AppPrefs.pickedCalendar;

                if (currentCalendar != null && currentCalendar.isCurrentUserAdmin()) {
                    binding.headerBinding.menuView.showMenuButton(false);
                }

                // If the filter holds more than 3 events, or a refresh is running, the guard is
                // cleared and the loading layout plays its animation. With 4 events this branch
                // runs; with 3 events it falls through.
                if ((AppPrefs.currentFilter != null && AppPrefs.currentFilter.getEvents() != null && AppPrefs.currentFilter.getEvents().size() > 3)
                        || AppPrefs.isRefreshing) {
                    onDetailViewAnimation = false;
                    showEventContentIsLargerThanContentAnimation(binding.headerBinding.loadingLayout);
                } else if (AppPrefs.currentFilter != null && AppPrefs.currentFilter.getEvents() != null && AppPrefs.currentFilter.getEvents().size() == 0
                        && AppPrefs.pickedCalendar != null && !AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    // Empty day for a non-admin user: click iconEight after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDetailViewAnimation = false;
                            binding.headerBinding.iconEight.performClick();
                        }
                    }, 200);
                } else {
                    // All other cases, including a null filter or events list, just release the
                    // guard.
                    onDetailViewAnimation = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation2) {

            }

        });

        // One 400 ms fade is shared by every panel that is not yet visible. Only panels that were
        // hidden get it, so a panel already on screen does not flash.
        Animation fabFadeInAnimation = new AlphaAnimation(0, 1);
        fabFadeInAnimation.setDuration(time);
        if (binding.headerBinding.rowElevenLayout.getVisibility() != View.VISIBLE) {
            binding.headerBinding.rowElevenLayout.setVisibility(View.VISIBLE);
            // setAnimation schedules the fade for the view's next draw, whereas the other panels
            // use startAnimation.
            binding.headerBinding.rowElevenLayout.setAnimation(fabFadeInAnimation);
        }

        if (binding.headerBinding.fifthLayout.getVisibility() != View.VISIBLE) {
            binding.headerBinding.fifthLayout.setVisibility(View.VISIBLE);
            binding.headerBinding.fifthLayout.startAnimation(fabFadeInAnimation);
        }

        if (binding.headerBinding.scrollContainer.getVisibility() != View.VISIBLE) {
            // The toolbar swap runs only when the scroll container is not already showing.
            showDetailViewToolbar();
        }

        if (binding.headerBinding.iconFive.getVisibility() != View.VISIBLE) {
            binding.headerBinding.iconFive.setVisibility(View.VISIBLE);
            binding.headerBinding.iconFive.startAnimation(fabFadeInAnimation);
        }

        if (binding.headerBinding.emptyStateLayout.getVisibility() != View.VISIBLE) {
            binding.headerBinding.emptyStateLayout.setVisibility(View.VISIBLE);
            binding.headerBinding.emptyStateLayout.startAnimation(fabFadeInAnimation);
        }

    }

    /**
     * Swaps two views with 250 ms slides. The scroll container moves up from its own height below
     * into place, while fourthRecycler moves up by the same height. Visibility is switched only
     * when the recycler's slide ends, so both stay drawn during the motion. Both translations keep
     * a constant horizontal offset equal to the container's left edge.
     */
    public void showDetailViewToolbar() {

        int l = binding.headerBinding.scrollContainer.getLeft();
        int h = binding.headerBinding.scrollContainer.getHeight();
        Animation animDown = new TranslateAnimation(Animation.ABSOLUTE, l, Animation.ABSOLUTE, l, Animation.ABSOLUTE, h, Animation.ABSOLUTE, 0);
        animDown.setDuration(250);
        binding.headerBinding.scrollContainer.startAnimation(animDown);
        Animation animUp = new TranslateAnimation(Animation.ABSOLUTE, l, Animation.ABSOLUTE, l, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -h);
        animUp.setDuration(250);
        binding.headerBinding.fourthRecycler.startAnimation(animUp);

        animUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.headerBinding.scrollContainer.setVisibility(View.VISIBLE);
                binding.headerBinding.fourthRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Opens the sliding menu with first argument false; showRightSlidingMenu uses true.
     */
    public void showLeftSlidingMenu() {
        binding.menuView.setMenuVisible(false, true);
    }

    /**
     * Toggles the alarms settings section over 500 ms. Its header is unclickable for that same 500
     * ms, so a second tap cannot start an overlapping toggle. The same pattern is repeated by the
     * other showHide methods below.
     */
    public void showHideCalendarAlarmsSettings() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.footerBinding.expandableLayout, 500, binding.footerBinding.headerLayout.iconTwo, binding.footerBinding.headerLayout.toolbarBinding);
        binding.footerBinding.headerLayout.toolbarBinding.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.toolbarBinding.setClickable(true);
            }
        }, 500);
    }

    public void showHideCalendarCustomAlarmsSettings() {

        // Without a picked calendar that has a non-empty id, no preference keys can be built, so
        // nothing changes.
        if (AppPrefs.pickedCalendar == null || AppPrefs.pickedCalendar.getCalendarId() == null || AppPrefs.pickedCalendar.getCalendarId().isEmpty())
            return;

        // Each flag is read from a key derived from the calendar id, and a missing key counts as
        // false. The event icon is shown when at least one of the four is true.
        boolean hasVolumeFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean hasSoundFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean hasVibrationFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean hasDurationFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

        if (!hasVolumeFlag && !hasSoundFlag && !hasVibrationFlag && !hasDurationFlag) {
            binding.footerBinding.headerLayout.footerBinding.eventCustomAlarmsIcon.setVisibility(View.GONE);
        } else {
            binding.footerBinding.headerLayout.footerBinding.eventCustomAlarmsIcon.setVisibility(View.VISIBLE);
        }

        // The same four checks repeated with the note keys control the note icon independently of
        // the event icon.
        boolean noteHasVolumeFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean noteHasSoundFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean noteHasVibrationFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
        boolean noteHasDurationFlag = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

        if (!noteHasVolumeFlag && !noteHasSoundFlag && !noteHasVibrationFlag && !noteHasDurationFlag) {
            binding.footerBinding.headerLayout.footerBinding.noteCustomAlarmsIcon.setVisibility(View.GONE);
        } else {
            binding.footerBinding.headerLayout.footerBinding.noteCustomAlarmsIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pending-requests section, using the same 500 ms toggle and header lock.
     */
    public void showHidePendingRequests() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.thirdLayout, 500, binding.footerBinding.headerLayout.iconFive, binding.footerBinding.headerLayout.footerLayout);
        binding.footerBinding.headerLayout.footerLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.footerLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Calendar list section, using the same 500 ms toggle and header lock.
     */
    public void showHideCalendarList() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.emptyStateLayout, 500, binding.footerBinding.headerLayout.iconOne, binding.footerBinding.headerLayout.settingsLayout);
        binding.footerBinding.headerLayout.settingsLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.settingsLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Subscribers section, using the same 500 ms toggle and header lock.
     */
    public void showHideSubscribers() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.promoLayout, 500, binding.footerBinding.headerLayout.iconEight, binding.footerBinding.headerLayout.statusLayout);
        binding.footerBinding.headerLayout.statusLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.statusLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Search section, using the same 500 ms toggle and header lock.
     */
    public void showHideSearch() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.searchBinding.expandableLayout, 500, binding.footerBinding.headerLayout.iconSix, binding.footerBinding.headerLayout.seventhLayout);
        binding.footerBinding.headerLayout.seventhLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.seventhLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Recursive-icons section, using the same 500 ms toggle and header lock.
     */
    public void showHideRecursiveIcons() {
        ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.recursiveIconsLayout, 500, binding.footerBinding.headerLayout.iconFour, binding.footerBinding.headerLayout.buttonLayout);
        binding.footerBinding.headerLayout.buttonLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.buttonLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * When the statistics container is hidden, nothing is expanded here. If neither radio group
     * has a checked button (id -1), thirdRadio is checked; otherwise the presenter binds the
     * groups with the current selection. When the container is visible, it is toggled over 500 ms
     * with the header locked for that time.
     */
    public void showHideStatistics() {
        if (binding.footerBinding.headerLayout.drawerBinding.firstContainer.getVisibility() != View.VISIBLE) {
            if (binding.footerBinding.headerLayout.drawerBinding.firstRadioGroup.getCheckedRadioButtonId() == -1 && binding.footerBinding.headerLayout.drawerBinding.secondRadioGroup.getCheckedRadioButtonId() == -1) {
                binding.footerBinding.headerLayout.drawerBinding.thirdRadio.setChecked(true);
            } else {
                loginPresenter.bindRadioGroup(mainActivity, binding.footerBinding.headerLayout.drawerBinding.thirdRadio, binding.footerBinding.headerLayout.drawerBinding.fourthRadio, binding.footerBinding.headerLayout.drawerBinding.firstRadio, binding.footerBinding.headerLayout.drawerBinding.secondRadio, binding.footerBinding.headerLayout.drawerBinding.secondContainer, binding.footerBinding.headerLayout.drawerBinding.firstLabel, binding.footerBinding.headerLayout.drawerBinding.secondLabel, false);
            }
            binding.footerBinding.headerLayout.ninthLayout.setClickable(false);
        } else {
            ClusterUtils.toggleExpand(binding.footerBinding.headerLayout.drawerBinding.firstContainer, 500, binding.footerBinding.headerLayout.iconSeven, binding.footerBinding.headerLayout.ninthLayout);
            binding.footerBinding.headerLayout.ninthLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.footerBinding.headerLayout.ninthLayout.setClickable(true);
                }
            }, 500);
        }
    }

    public void showHideHolidays() {
        // Unlike the other sections, this one expands to a fixed target of half the scroll
        // container's height. For example, an 800 px container gives 400 px.
        ClusterUtils.animateExpandCollapse(binding.footerBinding.headerLayout.fifthLayout, 500, binding.footerBinding.headerLayout.iconThree, binding.footerBinding.headerLayout.scrollContainer.getHeight() / 2, binding.footerBinding.headerLayout.actionLayout);
        binding.footerBinding.headerLayout.actionLayout.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.footerBinding.headerLayout.actionLayout.setClickable(true);
            }
        }, 500);
    }

    /**
     * Delayed variant of showRightSlidingMenu: after d milliseconds it leaves pick mode and opens
     * the menu, exactly as the immediate version does.
     */
    public void showRightSlidingMenuWithDelay(int d) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deactivateOnPickMode();
                binding.menuView.setMenuVisible(true, true);
            }
        }, d);
    }

    /**
     * Edit mode is exited before the menu opens.
     */
    public void showRightMenuCalendarPreferences() {
        exitEditMode();
        showRightSlidingMenu();
    }

    public void showRightSlidingMenu() {
        // Pick mode is deactivated before the menu becomes visible.
        deactivateOnPickMode();
        binding.menuView.setMenuVisible(true, true);
    }

    /**
     * Event flags for the current user, picked calendar and the fragment's listeningYear are set
     * before sharing starts. getCurrentUser is dereferenced, so a user must be signed in.
     */
    public void shareCurrentCalendar() {
        loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar,
                calendarFragmentView.listeningYear, false, false);
        AppPrefs.appConfig.showExportDialog(mainActivity);
    }

    /**
     * Order matters. Alarm files are deleted, and the current user is kept in
     * AppPrefs.pendingSettings before the presenter is told the account is removed. Only then is
     * the FirebaseUI sign-out started. onComplete fires on success or failure, so the snackbar
     * appears in either case.
     */
    public void signOut() {
        Log.e(TAG, "SignOut()");
        ClusterUtils.deleteAlarmFiles();
        AppPrefs.pendingSettings = AppPrefs.getCurrentUser();
        loginPresenter.onAccountRemoved(AppPrefs.getCurrentUser());
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        Log.e(TAG, "SignOut() - OnCompleteListener - onComplete");
                        Snackbar.make(mainActivity.binding.listBinding.rootLayout, mainActivity.getString(StringIds.signOutMessage), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    public void showOrHideInvitationsRecyclerView(final User user) {

        // An empty list counts the same as null here: both hide the indicators. The backgrounds
        // are cast to AnimationDrawable, so they must be animation-list drawables.
        if (user.getInvitations() != null && !user.getInvitations().isEmpty()) {

            binding.listBinding.invitationsIndicator.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) binding.listBinding.invitationsIndicator.getBackground();
            animationDrawable.start();

            binding.headerBinding.thirdRecycler.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable2 = (AnimationDrawable) binding.headerBinding.thirdRecycler.getBackground();
            animationDrawable2.start();

        } else {

            binding.listBinding.invitationsIndicator.setVisibility(View.GONE);
            binding.headerBinding.thirdRecycler.setVisibility(View.GONE);
        }

        // The invitations list is shown whenever invitations is non-null, even when it is empty.
        // It is bound under the current user's id after replaceCommaWithDot.
        if (recyclerViewInvitations != null) {
            if (user.getInvitations() != null) {
                recyclerViewInvitations.setVisibility(View.VISIBLE);
                loginPresenter.bindAdapter(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), user.getInvitations(), recyclerViewInvitations);
                Log.w(TAG, "user.getInvitations() != null         - (" + user.getInvitations() + ")");

            } else {
                recyclerViewInvitations.setVisibility(View.GONE);
                Log.w(TAG, "user.getInvitations() == null");
            }
        }
    }

    /**
     * A new dialog opens only when dialogFragmentEventConfiguration is null. The event is put in
     * the AppPrefs user cache before the dialog is shown, and the dialog is shown with an empty
     * tag.
     */
    public void showEventFragment(EventData eventContent) {
        if (mainActivity.dialogFragmentEventConfiguration == null) {
            AppPrefs.setUserCache(eventContent);
            DialogFragment newFragment = new EventConfigDialogFragment();
            newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIdsSecondary.eventDialogStyle);
            newFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * The blank event is cached here and cached again inside showEventFragment. Both calls store
     * the same object.
     */
    public void showNewEventFragment() {
        EventData eventContent = new EventData();
        AppPrefs.setUserCache(eventContent);
        showEventFragment(eventContent);
    }

    public void showSummary() {
        // Delegates to AppPrefs.appConfig with this activity.
        AppPrefs.appConfig.showSummaryDialog(mainActivity);
    }

    public void startFirebaseLogin() {

        // The flag is set before the sign-in screen returns, so it is already true while sign-in
        // is still in progress.
        AppPrefs.isLoggedIn = true;

        // Start sign in/sign up activity.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                Arrays.asList(
                                        new AuthUI.IdpConfig.EmailBuilder().build(),
                                        new AuthUI.IdpConfig.GoogleBuilder().build()))
                        .setLogo(DrawableIds.loginLogo)
                        .setTheme(ResourceIdsSecondary.loginTheme)
                        .build(),
                2);
    }

    /**
     * Plain long toast with the default view, unlike the styled alert and info toasts.
     */
    public void showToast(String title) {
        Toast.makeText(this, title, Toast.LENGTH_LONG).show();
    }

}
