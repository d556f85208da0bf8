/*
 * Builds and animates the main screen's calendar views: a scrolling year grid laid out as seven
 * columns, a statistics list inside the drawer, and the slide animations for the detail view, the
 * edit bar and the background-changes message. The year grid and
 * getItemPositionOnYearViewForDateCode must use the same position scheme: each month gets a
 * full-width header row and a spacer, followed by its days. getNextAndPreviewsDayCell uses that
 * scheme to find the neighbours of an open day cell. State is shared through flags such as
 * showingYearView and animatingYearView, through AppPrefs.selectionCount and through static maps.
 * binding, calendarFragmentView, progressDialog and mainActivity must be set before any of these
 * methods run.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.contacts.ContactsAdapter;
import app.binding.SlideMenuBinding;
import app.model.DateData;
import app.model.SalaryTotals;
import app.notes.adapter.NotesAdapter;
import repository.CalendarPresenter;
import app.resources2.ColorIds;
import app.resources2.IdIds;
import app.resources2.MenuIds;
import resources.ViewIds;
import app.state.AppPrefs;
import statistics.StatisticsAdapter;
import app.calendar.adapter.YearAdapter;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Receives the drag and reorder callbacks of the calendar, event, contact and note adapters, and
 * the detail-view callback of CalendarListAdapter.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener,
        ContactsAdapter.ContactDragListener, NotesAdapter.ReorderListener,
        ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener,
       CalendarListAdapter.DetailViewListener{

    /**
     * Static, so every caller shares one presenter; the year navigation buttons send their year
     * changes through it.
     */
    public static CalendarPresenter loginPresenter;
    /**
     * Static and shared; drawStatistics refreshes it and hands it to the StatisticsAdapter, and
     * its size decides whether the empty state or the list is shown.
     */
    public static HashMap<String, SalaryTotals> eventStatisticsHashMap = new HashMap<>();
    /**
     * Starts as null, so it must be assigned before hideChangesOnBackgroundMessage calls clear()
     * on it.
     */
    public static HashMap<String, String> changesOnBackgroundDateCodeFromFileMap = null;
    /**
     * Kept between calls so drawYearView can refresh the same year in place instead of rebuilding
     * the grid.
     */
    public YearAdapter adapterYearView;
    private StatisticsAdapter adapterStatistics;
    public SlideMenuBinding binding;
    public CalendarFragmentView calendarFragmentView;
    public ProgressDialog progressDialog;

    /**
     * The day cell whose detail view was opened last; drawYearView saves its cell number before
     * refreshing the grid.
     */
    public DayCell lastDetailViewOpenedDayCell;
    /**
     * Neighbours of the opened cell, filled by getNextAndPreviewsDayCell; either one stays null
     * when there is no neighbouring cell.
     */
    DayCell nextDetailViewOpenedDayCell, previousDetailViewOpenedDayCell;
    public int lastDetailViewOpenedDayCellNumber;
    public boolean onDetailViewAnimation;
    /**
     * mapYear backs the YearAdapter, while mapWithDataToShareCalendarAsImage is refilled in place
     * by fillCalendarYearDates.
     */
    public HashMap<String, Object> mapYear = new HashMap<>(), mapWithDataToShareCalendarAsImage = new HashMap<>();
    /**
     * Set by exitEditMode while the menu is still in edit mode, so the edit mode is ended later
     * instead of at once.
     */
    boolean forceHideEditModeOnSlideMenuClose = false;

    /**
     * keepEventsScreen works for one call only: hideEditMode reads it and then clears it. The two
     * year-view flags are cleared or set when the year-view animations finish.
     */
    public boolean  keepEventsScreen = false, showingYearView = false, animatingYearView = false;
    /**
     * Used as the Context for the layout managers and adapters, so it must be assigned before
     * drawing.
     */
    MainActivity mainActivity;
    /**
     * Duration in milliseconds of the slide that brings the year view in.
     */
    int showHideYearViewTime = 400;

    /**
     * The anonymous Thread is started with run(), not start(), so the whole body runs on the
     * calling thread, and that is what lets it touch views directly.
     */
    public void drawStatistics(HashMap<String, DateData> dateDataHashMap) {
        new Thread() {
            @Override public void run() {
                updateEventStatisticsHashMap(dateDataHashMap);
                // With no entries the empty-state view replaces the list; with at least one entry
                // the list is shown.
                if (eventStatisticsHashMap.size() > 0) {
                    binding.footerBinding.contentBinding.drawerBinding.emptyStateView.setVisibility(View.GONE);
                    binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.setVisibility(View.VISIBLE);
                } else {
                    binding.footerBinding.contentBinding.drawerBinding.emptyStateView.setVisibility(View.VISIBLE);
                    binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.setVisibility(View.GONE);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
                binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.setLayoutManager(layoutManager);
                adapterStatistics = new StatisticsAdapter(mainActivity, eventStatisticsHashMap);
                binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.setAdapter(adapterStatistics);
                // MeasureSpec.getSize(0) is 0, and a spec of 0 means UNSPECIFIED mode, so the list
                // measures to its full content height, which is then copied onto the header.
                int measure = View.MeasureSpec.getSize(0);
                binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.measure(measure, measure);
                binding.footerBinding.contentBinding.drawerBinding.statisticsHeader.getLayoutParams().height = binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler.getMeasuredHeight();
                // Expands the container only when it is collapsed. The row is not clickable for
                // the 500 ms that the expansion takes, so a tap cannot toggle it again while it is
                // moving.
                if (binding.footerBinding.contentBinding.drawerBinding.statisticsContainer.getVisibility() != View.VISIBLE) {
                    ClusterUtils.toggleExpand(binding.footerBinding.contentBinding.drawerBinding.statisticsContainer, 500, binding.footerBinding.contentBinding.iconSeven, binding.footerBinding.contentBinding.ninthLayout);
                    binding.footerBinding.contentBinding.ninthLayout.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            binding.footerBinding.contentBinding.ninthLayout.setClickable(true);
                        }
                    }, 500);
                }
            }
        }.run();
    }

    /**
     * Shows the year grid for the given year, either by refreshing the year already on screen or
     * by rebuilding the grid and its navigation listeners. Then it dismisses the progress dialog
     * and, the first time, slides the year view in.
     */
    public void drawYearView(int year) {
        GregorianCalendar calendar = new GregorianCalendar();
        int leapYearAddValue;
        // The grid positions of every month after February move by one in a leap year, so this
        // value offsets all the thresholds below.
        final boolean isLeapYear = calendar.isLeapYear(year);
        leapYearAddValue = isLeapYear ? 1 : 0;
        // Same year and an adapter already exists: the cell number of the open detail view is
        // saved and the grid is only refreshed.
        if (adapterYearView != null && year == AppPrefs.selectionCount) {
            if (lastDetailViewOpenedDayCell != null)
                lastDetailViewOpenedDayCellNumber = lastDetailViewOpenedDayCell.getCellNumber();
            adapterYearView.notifyDataSetChanged();
        } else {
            // Records which year the grid shows, so the next call for this year takes the cheaper
            // refresh path.
            AppPrefs.selectionCount = year;
            // Each listener captures this call's year, so next and previous always ask for year +
            // 1 and year - 1 relative to the year drawn here.
            binding.headerBinding.nextYearButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, year + 1, false, true);
                }
            });
            binding.headerBinding.previousYearButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, year - 1, false, true);
                }
            });
            binding.headerBinding.yearLabel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A tap on the year label asks for calendarFragmentView.currentYear, but only
                    // when the grid shows some other year.
                    if (year != calendarFragmentView.currentYear)
                        loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, calendarFragmentView.currentYear, false, true);
                }
            });
            binding.headerBinding.yearLabel.setText(String.valueOf(year));
            drawDayNamesOnYearView();
            final GridLayoutManager layoutManager = new GridLayoutManager(mainActivity, 7);
            // Header rows span all seven columns; the spacer before each month's first day
            // is as wide as that day's weekday offset.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    // These are the header positions of January through December. Each follows the
                    // last day of the previous month. For example, February's header is at 33:
                    // header 0, spacer 1, then 31 January days at 2 to 32.
                    if (position == 0 || position == 33
                            || position == 63 + leapYearAddValue || position == 96 + leapYearAddValue
                            || position == 128 + leapYearAddValue || position == 161 + leapYearAddValue
                            || position == 193 + leapYearAddValue || position == 226 + leapYearAddValue
                            || position == 259 + leapYearAddValue || position == 291 + leapYearAddValue
                            || position == 324 + leapYearAddValue || position == 356 + leapYearAddValue
                            || position == 389 + leapYearAddValue)
                        return 7;
                    // January's spacer. Its width is DAY_OF_WEEK minus firstDayOfWeek, moved up by
                    // 7 when that is zero or less, so it always spans 1 to 7 columns. For example,
                    // a month starting on weekday 4 with firstDayOfWeek 2 gets a spacer of 2. A
                    // month starting on the first day of the week gets 0 + 7, which is a full
                    // blank row.
                    if (position == 1) {
                        // The calendar instance created above is shared by every call of the
                        // lookup, so each branch must set the date fully before it reads
                        // DAY_OF_WEEK.
                        calendar.set(year, 0, 1);
                        int holder1 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder1 <= 0) return holder1 + 7;
                        else return holder1;
                    }
                    if (position == 34) {
                        calendar.set(year, 1, 1);
                        int holder2 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder2 <= 0) return holder2 + 7;
                        else return holder2;
                    }
                    // March's spacer. From here on each spacer sits one after its month's header,
                    // with the leap-year offset added.
                    if (position == 64 + leapYearAddValue) {
                        calendar.set(year, 2, 1);
                        int holder3 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder3 <= 0) return holder3 + 7;
                        else return holder3;
                    }
                    if (position == 97 + leapYearAddValue) {
                        calendar.set(year, 3, 1);
                        int holder4 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder4 <= 0) return holder4 + 7;
                        else return holder4;
                    }
                    if (position == 129 + leapYearAddValue) {
                        calendar.set(year, 4, 1);
                        int holder5 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder5 <= 0) return holder5 + 7;
                        else return holder5;
                    }
                    if (position == 162 + leapYearAddValue) {
                        calendar.set(year, 5, 1);
                        int holder6 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder6 <= 0) return holder6 + 7;
                        else return holder6;
                    }
                    if (position == 194 + leapYearAddValue) {
                        calendar.set(year, 6, 1);
                        int holder7 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder7 <= 0) return holder7 + 7;
                        else return holder7;
                    }
                    if (position == 227 + leapYearAddValue) {
                        calendar.set(year, 7, 1);
                        int holder8 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder8 <= 0) return holder8 + 7;
                        else return holder8;
                    }
                    if (position == 260 + leapYearAddValue) {
                        calendar.set(year, 8, 1);
                        int holder9 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder9 <= 0) return holder9 + 7;
                        else return holder9;
                    }
                    if (position == 292 + leapYearAddValue) {
                        calendar.set(year, 9, 1);
                        int holder10 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder10 <= 0) return holder10 + 7;
                        else return holder10;
                    }
                    if (position == 325 + leapYearAddValue) {
                        calendar.set(year, 10, 1);
                        int holder11 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder11 <= 0) return holder11 + 7;
                        else return holder11;
                    }
                    if (position == 357 + leapYearAddValue) {
                        calendar.set(year, 11, 1);
                        int holder12 = calendar.get(Calendar.DAY_OF_WEEK) - calendarFragmentView.firstDayOfWeek;
                        if (holder12 <= 0) return holder12 + 7;
                        else return holder12;
                    }
                    // All other positions are single day cells, one column each.
                    return 1;
                }
            });
            adapterYearView = new YearAdapter(mainActivity, mapYear, year);
            binding.headerBinding.yearRecycler.setLayoutManager(layoutManager);
            binding.headerBinding.yearRecycler.setAdapter(adapterYearView);
        }
        // Records the year now shown, whichever path was taken above.
        calendarFragmentView.listeningYear = year;
        if (!showingYearView) {
            // Posted to the recycler so it runs after layout, when the panel widths used as
            // animation distances are known. The month panel slides in from its own width to the
            // left while the calendar panel slides out to the right.
            binding.headerBinding.yearRecycler.post(new Runnable() {
                @Override public void run() {
                    progressDialog.dismiss();
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator monthPanelAnimator = ObjectAnimator.ofFloat(binding.headerBinding.monthPanel, "translationX", -binding.headerBinding.monthPanel.getWidth(), 0);
                    ObjectAnimator calendarPanelAnimator = ObjectAnimator.ofFloat(calendarFragmentView.binding.calendarPanel, "translationX", 0, calendarFragmentView.binding.calendarPanel.getWidth());
                    monthPanelAnimator.setDuration(showHideYearViewTime);
                    calendarPanelAnimator.setDuration(showHideYearViewTime);
                    set.setStartDelay(150);
                    set.play(monthPanelAnimator).with(calendarPanelAnimator);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {
                        }

                        // The year view counts as shown only once the slide has ended; it also
                        // resets the panel's translation and clears the animating flag.
                        @Override public void onAnimationEnd(Animator animation) {
                            binding.headerBinding.monthPanel.setTranslationX(0);
                            showingYearView = true;
                            animatingYearView = false;
                        }

                        @Override public void onAnimationCancel(Animator animation) {
                        }

                        @Override public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.start();
                }
            });
        } else {
            // The year view is already on screen, so only the dialog is dismissed and the
            // animating flag cleared, again after layout.
            binding.headerBinding.yearRecycler.post(new Runnable() {
                @Override public void run() {
                    progressDialog.dismiss();
                    animatingYearView = false;
                }
            });
        }
    }

    /**
     * Closes the sliding menu and swaps the toolbar for the login hint. The message dialog is
     * shown only when no dialog was passed in, so a caller that passes one gets no second dialog.
     */
    public void emailIsNotVerified(String messageText, androidx.appcompat.app.b_2 dialog) {
        closeSlidingMenu();
        binding.headerBinding.loginHint.setVisibility(View.VISIBLE);
        binding.headerBinding.toolbar.setVisibility(View.GONE);
        if (dialog == null) AppPrefs.appConfig.showEmailVerificationDialog(mainActivity, messageText);
    }

    public void exitDetailViewAndSaveChanges() {
        // Ignored while a detail-view animation is running, so a second hide cannot start
        // mid-animation.
        if (!onDetailViewAnimation) hideDetailView();
    }

    public void exitEditMode() {
        // If the menu is still in edit mode, the forced-hide flag is set before the menu is told
        // about it; otherwise the edit mode is hidden right away.
        if (binding.menuView.isInEditMode()) {
            forceHideEditModeOnSlideMenuClose = true;
            binding.menuView.setInEditMode(true);
        } else hideEditMode();
    }

    /**
     * Replaces the contents of the share map instead of the reference, so any holder of that map
     * sees the new year data. The month is stored on the calendar fragment.
     */
    public void fillCalendarYearDates(HashMap<String, Object> calendarYearHashMap, int month) {
        calendarFragmentView.savedMonth = month;
        mapWithDataToShareCalendarAsImage.clear();
        mapWithDataToShareCalendarAsImage.putAll(calendarYearHashMap);
    }

    /**
     * Turns a date code into its adapter position in the year grid, using the same header and
     * spacer layout as drawYearView.
     */
    public int getItemPositionOnYearViewForDateCode(final int dateCode) {
        int yearOfDateCode = ClusterUtils.getYearOfDateCode(dateCode);
        GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        final int leapYearAddValue = mGregorianCalendar.isLeapYear(yearOfDateCode) ? 1 : 0;
        int monthOfDateCode = ClusterUtils.getMonthOfDateCode(dateCode);
        int dayOfDateCode = ClusterUtils.getDayOfDateCode(dateCode);
        // The month from ClusterUtils is passed to GregorianCalendar unchanged, so both must use
        // the same month numbering.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(yearOfDateCode, monthOfDateCode, dayOfDateCode);
        int dayNum = gregorianCalendar.get(Calendar.DAY_OF_YEAR);
        // Skips the header row and spacer that come before each month's days.
        int position = dayNum + 2;
        // The first jump is 4 and not 2 because January's own header and spacer are only counted
        // once the date is past January.
        if (position > 33) position = dayNum + 4;
        if (position > 63 + leapYearAddValue) position += 2;
        if (position > 96 + leapYearAddValue) position += 2;
        if (position > 128 + leapYearAddValue) position += 2;
        if (position > 161 + leapYearAddValue) position += 2;
        if (position > 193 + leapYearAddValue) position += 2;
        if (position > 226 + leapYearAddValue) position += 2;
        if (position > 259 + leapYearAddValue) position += 2;
        if (position > 291 + leapYearAddValue) position += 2;
        if (position > 324 + leapYearAddValue) position += 2;
        if (position > 356 + leapYearAddValue) position += 2;
        position -= 1;
        return position;
    }

    /**
     * Finds the day cells on each side of the given cell, so the detail view can step to the
     * previous or next day. Both results start as null.
     */
    @SuppressLint("CutPasteId")
    public void getNextAndPreviewsDayCell(DayCell dayCell) {
        previousDetailViewOpenedDayCell = null;
        nextDetailViewOpenedDayCell = null;
        if (showingYearView) {
            int dateCode = dayCell.getCCDateContent().getDateCode();
            GregorianCalendar gregorianCalendar = ClusterUtils.toGregorianCalendar(dateCode);
            // In the year view only the current year's grid is loaded, so a neighbour in another
            // year, such as the one before 1 January, is left null.
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, -1);
            int dateCodeMinusOneDay = ClusterUtils.toDateCode(gregorianCalendar);
            int yearOfDateCode = ClusterUtils.getYearOfDateCode(dateCode);
            int yearOfDateCodeMinusOneDay = ClusterUtils.getYearOfDateCode(dateCodeMinusOneDay);
            if (yearOfDateCode == yearOfDateCodeMinusOneDay) {
                int itemPosition = getItemPositionOnYearViewForDateCode(dateCodeMinusOneDay);
                GridLayoutManager gridLayoutManager = (GridLayoutManager) binding.headerBinding.yearRecycler.getLayoutManager();
                int currentFirstItem = 0;
                if (gridLayoutManager != null) {
                    currentFirstItem = gridLayoutManager.findFirstVisibleItemPosition();
                }
                // getChildAt works on attached children, so the position is made relative to the
                // first visible item. A neighbour that is scrolled off screen returns null and
                // stays unset.
                RelativeLayout relativeLayout = (RelativeLayout) binding.headerBinding.yearRecycler.getChildAt(itemPosition - currentFirstItem);
                if (relativeLayout != null) {
                    previousDetailViewOpenedDayCell = relativeLayout.findViewById(ViewIds.dayCell);
                }
            }
            // The calendar was moved back one day above, so adding 2 reaches the day after the
            // original date.
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, 2);
            int dateCodePlusOneDay = ClusterUtils.toDateCode(gregorianCalendar);
            int yearOfDateCodeOfPlusDay = ClusterUtils.getYearOfDateCode(dateCodePlusOneDay);
            yearOfDateCode = ClusterUtils.getYearOfDateCode(dateCode);
            if (yearOfDateCode == yearOfDateCodeOfPlusDay) {
                int itemPosition = getItemPositionOnYearViewForDateCode(dateCodePlusOneDay);
                GridLayoutManager gridLayoutManager = (GridLayoutManager) binding.headerBinding.yearRecycler.getLayoutManager();
                int currentFirstItem = 0;
                if (gridLayoutManager != null) {
                    currentFirstItem = gridLayoutManager.findFirstVisibleItemPosition();
                }
                RelativeLayout relativeLayout = (RelativeLayout) binding.headerBinding.yearRecycler.getChildAt(itemPosition - currentFirstItem);
                if (relativeLayout != null) nextDetailViewOpenedDayCell = relativeLayout.findViewById(ViewIds.dayCell);
            }
        } else {
            // The month grid has 42 cells, numbered 0 to 41 (six rows of seven), so the neighbours
            // are the cells next to it by index. Cell 0 has no previous cell and cell 41 has no
            // next cell.
            if (dayCell.getCellNumber() > 0)
                previousDetailViewOpenedDayCell = calendarFragmentView.binding.monthGrid.dayCells[dayCell.getCellNumber() - 1];
            else
                previousDetailViewOpenedDayCell = null;
            if (dayCell.getCellNumber() < 41)
                nextDetailViewOpenedDayCell = calendarFragmentView.binding.monthGrid.dayCells[dayCell.getCellNumber() + 1];
            else
                nextDetailViewOpenedDayCell = null;
        }
    }

    /**
     * Clears the recorded background changes, redraws the month calendar, and slides the message
     * off to the left over 600 ms, starting three slide offsets left of its position.
     */
    public void hideChangesOnBackgroundMessage() {
        binding.headerBinding.changesMessage.setVisibility(View.VISIBLE);
        binding.headerBinding.changesMessage.animateIn();
        changesOnBackgroundDateCodeFromFileMap.clear();
        calendarFragmentView.drawCalendar();
        AnimatorSet slideOutAnimator = new AnimatorSet();
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(binding.headerBinding.changesMessage, "translationX", -getResources().getDimension(IdIds.slideOffsetDimen) * 3, -binding.headerBinding.changesMessage.getWidth());
        moveOut.setDuration(600);
        slideOutAnimator.play(moveOut);
        slideOutAnimator.setInterpolator(new OvershootInterpolator(1));
        slideOutAnimator.start();
    }

    public void hideDetailView() {
        hideDetailView(false, null);
    }

    /**
     * Slides the detail toolbar down by its own height while the content panel drops in from one
     * panel height above. Both animations run for 250 ms, and only the content animation's end
     * switches the final visibilities.
     */
    public void hideDetailViewToolbar() {
        int toolBarXLoc = binding.headerBinding.detailToolbar.getLeft();
        int toolBarYLoc = binding.headerBinding.detailToolbar.getHeight();
        TranslateAnimation toolBarAnimation = new TranslateAnimation(Animation.ABSOLUTE, toolBarXLoc, Animation.ABSOLUTE, toolBarXLoc, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toolBarYLoc);
        toolBarAnimation.setDuration(250);
        binding.headerBinding.detailToolbar.startAnimation(toolBarAnimation);
        int contentPanelXLoc = binding.headerBinding.detailContent.getLeft();
        int contentPanelYLoc = binding.headerBinding.detailContent.getHeight();
        TranslateAnimation contentPanelAnimation = new TranslateAnimation(Animation.ABSOLUTE, contentPanelXLoc, Animation.ABSOLUTE, contentPanelXLoc, Animation.ABSOLUTE, -contentPanelYLoc, Animation.ABSOLUTE, 0);
        contentPanelAnimation.setDuration(250);
        binding.headerBinding.detailContent.startAnimation(contentPanelAnimation);
        contentPanelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                binding.headerBinding.detailToolbar.setVisibility(View.INVISIBLE);
                binding.headerBinding.detailContent.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hideEditMode() {
        // Fixed starting colour for the floating buttons. Each button whose colour differs from
        // the primary colour animates from this colour to the primary colour over 500 ms, even if
        // its current colour was something else.
        final Integer colorAccent = 0xffff0000;
        binding.headerBinding.editBar.setVisibility(View.INVISIBLE);
        // The calendar preferences come back unless the events screen was asked to stay. The
        // request is then cleared, so it applies to this one call only.
        if (!keepEventsScreen) showCalendarPreferences();
        keepEventsScreen = false;
        // Only a header that still has a height is animated, so an already collapsed header is
        // left alone.
        if (binding.headerBinding.editHeader.getHeight() > 0)
            ClusterUtils.animateHeight(binding.headerBinding.editHeader, 200, 0, binding.headerBinding.editHeader.getHeight());
        // The buttons are moved back only when they are currently shifted and the picked calendar
        // exists and the current user is its admin.
        if (binding.headerBinding.fabGroup.getTranslationY() != 0 && AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin())
            moveFabsY(ClusterUtils.dpToPx(70), 0);
        if (binding.headerBinding.fabPrimary.getColorNormal() != getResources().getColor(ColorIds.primaryColor)) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccent, getResources().getColor(ColorIds.primaryColor));
            colorAnimation.setDuration(500);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animator) {
                    binding.headerBinding.fabPrimary.setColorNormal((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        }
        if (binding.headerBinding.fabSecondary.getColorNormal() != getResources().getColor(ColorIds.primaryColor)) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorAccent, getResources().getColor(ColorIds.primaryColor));
            colorAnimation.setDuration(500);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animator) {
                    binding.headerBinding.fabSecondary.setColorNormal((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        }
        // Passes whether a range was actually selected, that is, whether either end is non-zero,
        // before the selection UI is refreshed.
        calendarFragmentView.clearRangeSelection(calendarFragmentView.selectionStart != 0 || calendarFragmentView.selectionEnd != 0);
        calendarFragmentView.updateSelectionUi();
        AppPrefs.retryCount = 0;
    }

    public void hideOrShowToolbarAccordingToScreenOrientation() {
        boolean showToolbarOnLandscape = getResources().getBoolean(MenuIds.showToolbarOnLandscape);
        // The toolbar is hidden only in landscape when the resource flag is false; in every other
        // case it is shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !showToolbarOnLandscape)
            binding.headerBinding.toolbar.setVisibility(View.GONE);
        else binding.headerBinding.toolbar.setVisibility(View.VISIBLE);
    }

}
