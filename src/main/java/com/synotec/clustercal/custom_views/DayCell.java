/*
 * A day cell in a month grid that shows up to three event labels and a day number, and passes
 * taps, long presses and swipes on those labels to the host MainActivity. Taps go through
 * cellClickListener to handleCellClick, which uses the cell mode and AppPrefs.retryCount to choose
 * between painting an event, opening the detail view, picking start or end dates, or jumping to a
 * month. The touch listener records where a drag starts. While the finger moves, it transforms the
 * calendar view to preview a month change. When the finger lifts, it changes month, switches
 * between paint and detail mode, or resets that preview. mainActivity.cancelCellLongClick is
 * shared by all listeners: drags of 40 px or more set it, and it is cleared 100 ms after the
 * finger lifts. setMainActivity must be called first, because each listener returns early while
 * mainActivity is null.
 */
package com.synotec.clustercal.custom_views;

import app.state.AppPrefs;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Calendar;

import app.resources2.ColorIds;
import app.resources2.ResourceIdsPrimary;

import app.binding.DayCellBinding;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;

/**
 * Extends RelativeLayout so the inflated day cell layout becomes its children. Both constructors
 * inflate and wire listeners the same way.
 */
public class DayCell extends RelativeLayout {

    String logTag = "DayCell";

    /**
     * Only stored and returned by the accessors. bindCell reads its own parameter of the same
     * name, not this field.
     */
    CalendarData clusterCalendar;

    /**
     * Host activity, null until setMainActivity is called. While it is null, the click, long click
     * and touch listeners all decline the event.
     */
    MainActivity mainActivity;
    /**
     * Only stored and returned here. Nothing else in this class reads it.
     */
    CompareCalendarsActivity compareCalendarsActivity;

    /**
     * Created in setupListeners, which both constructors call, so it is set once construction
     * returns.
     */
    public DayCellBinding binding;

    // Cell mode: 0 and 5 handle taps according to the current global mode (5 also offers the
    // multiple selection dialog), 6 opens the month of dateCodeToGoTo. Swipes are only handled in mode 0.
    public int mode = 0;
    /**
     * Used only in mode 6, where zero means there is no target and a tap does nothing.
     */
    public int dateCodeToGoTo = 0;

    /**
     * Starts as an empty DateData so the getters have an object before setCCDateContent is called.
     * bindCell writes the date code into whichever object is held at that moment.
     */
    DateData ccDateContent = new DateData();

    /**
     * Cleared by bindCell. This class does not read it anywhere.
     */
    public boolean needsRefresh = false;

    int cellNumber;
    /**
     * Shared by all three event labels. The tapped label's tag supplies the EventData, unless a
     * pending user is set for paint mode.
     */
    public View.OnClickListener cellClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view){

            // The cast holds because setupListeners attaches this listener only to the TextViews
            // txtEvent1, txtEvent2 and txtEvent3.
            TextView txtDayCellEvent = (TextView) view;

            // The flag is true after a drag of 40 px or more and stays true until 100 ms after the
            // finger lifts, so a swipe is not also handled as a tap.
            if (mainActivity == null || mainActivity.cancelCellLongClick) return;

            // With a pending user, that user is painted onto this date no matter which label was
            // tapped, and the label's tag is ignored.
            if (AppPrefs.pendingUser != null) {
                Log.e(logTag, "Global.currentCCEventForPaintMode = " + AppPrefs.pendingUser);
                handleCellClick(AppPrefs.pendingUser);
                return;
            }

            // The tag can be null, for example after bindCell clears it on txtEvent1, and
            // handleCellClick then receives null.
            handleCellClick((EventData) txtDayCellEvent.getTag());

            if (txtDayCellEvent.getTag() != null) {
                Log.e(logTag, "Global.currentCCEventForPaintMode = " + AppPrefs.pendingUser + "    -    clicked txtDayCellEvent - ccEvent = " + ((EventData) txtDayCellEvent.getTag()).getShortTitle());
            }
            else {
                Log.e(logTag, "Global.currentCCEventForPaintMode = " + AppPrefs.pendingUser + "    -    clicked txtDayCellEvent - ccEvent =  null");
            }
        }
    };

    /**
     * Set by handleAddEvent and used only in its log line.
     */
    long lastTapTime;
    /**
     * Reloaded from preferences on every ACTION_DOWN and defaults to true. When it is false, a
     * drag still measures distance but shows no preview.
     */
    boolean animationsEnabled = true;
    /**
     * Raw screen coordinates are used, so scaling and rotating the calendar view during the drag
     * does not change the measured distance.
     */
    float downX, downY, upX, upY;
    /**
     * The horizontal distance at the last ACTION_MOVE. It is reset to 0 on ACTION_DOWN, so a tap
     * with no move reaches ACTION_UP with 0.
     */
    float swipeDistance;
    /**
     * Acts only in cell mode 0. It returns false except when a month change or vertical swipe is
     * taken, so click and long click handling can still run after it.
     */
    public OnTouchListener touchListener = new OnTouchListener(){

        @Override
        public boolean onTouch(View view, MotionEvent event){

            if (mainActivity == null) return false;
            if (mode != 0) return false;

            switch (event.getAction()){
                // Cancelling the four animators stops them from changing the view while this drag
                // sets its own transform.
                case MotionEvent.ACTION_DOWN: {
                    swipeDistance = 0;
                    animationsEnabled = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_ANIMATIONS_MONTH_ANIMATIONS", true);
                    if (mainActivity.objectAnimator != null) mainActivity.objectAnimator.cancel();
                    if (mainActivity.objectAnimator2 != null) mainActivity.objectAnimator2.cancel();
                    if (mainActivity.objectAnimator3 != null) mainActivity.objectAnimator3.cancel();
                    if (mainActivity.objectAnimator4 != null) mainActivity.objectAnimator4.cancel();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currX = event.getRawX();
                    float currY = event.getRawY();

                    // Each axis is checked separately. For example, a down at x=300 and a move to
                    // x=255 gives 45, which sets the flag and blocks the long click and the tap
                    // for this gesture.
                    if (currX < downX && (downX - currX) >= 40) {
                        mainActivity.cancelCellLongClick = true;
                    }
                    else if (downX < currX && (currX - downX) >= 40){
                        mainActivity.cancelCellLongClick = true;
                    }

                    if (currY < downY && (downY - currY) >= 40){
                        mainActivity.cancelCellLongClick = true;
                    }
                    else if (downY < currY && (currY - downY) >= 40) {
                        mainActivity.cancelCellLongClick = true;
                    }

                    // The horizontal drag previews the month change on the calendar view. Below 40 px
                    // nothing changes. From 40 to 100 px the grid only shrinks, with scale = 1 -
                    // (d - 40) * 0.40 / 160, so d = 100 gives 0.85. From 100 to 200 px it also
                    // fades and turns, with alpha = (100 - 0.75 * (d - 100)) / 100 and rotation =
                    // 30 * (d - 100) / 100, so d = 150 gives alpha 0.625 and 15 degrees. At 200 px
                    // and beyond the values are fixed at scale 0.6, alpha 0.25 and 30 degrees,
                    // which is where the formulas end.
                    swipeDistance = Math.abs(currX - downX);
                    if (animationsEnabled) {

                        // A drag to the left turns the view by a positive rotation; a drag to the
                        // right, handled below, uses the same values with negative rotation.
                        if (currX < downX) {
                            swipeDistance = downX - currX;
                            if ((int) swipeDistance < 200 && swipeDistance >= 40 && swipeDistance <= 100) {
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(0);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(1.0f);
                                // Because currX is below downX here, the expression equals d - 40.
                                // For d = 70, the scale is 1 - 30 * 0.4 / 160 = 0.925.
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1 - (float) ((((currX - downX) + 40) * -1) * 0.40 / 160));
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1 - (float) ((((currX - downX) + 40) * -1) * 0.40 / 160));
                            } else if ((int) swipeDistance < 200 && swipeDistance > 100) {
                                float longitudInitialRestante = ((downX - currX) - 100);
                                // For d = 180, the remainder is 80, so the alpha is (100 - 60) /
                                // 100 = 0.4, the rotation is 24 degrees, and the scale is 1 - 140
                                // * 0.4 / 160 = 0.65.
                                float alphaValue =  ((100 - (75 * (longitudInitialRestante)) / 100)) / 100;
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(alphaValue);
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(30 * (downX - currX - 100) / 100);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1 - (float) ((((currX - downX) + 40) * -1) * 0.40 / 160));
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1 - (float) ((((currX - downX) + 40) * -1) * 0.40 / 160));
                            } else if ((int) swipeDistance >= 200){
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(30);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(0.25f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(0.6f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(0.6f);
                            }else {
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(0);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(1f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1);
                            }
                        }
                        else{
                            swipeDistance = currX - downX;
                            if ((int) swipeDistance < 200 && swipeDistance >= 40 && swipeDistance <= 100) {
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(0);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(1.0f);
                                // Here the expression equals currX - downX - 40, which is the same
                                // d - 40 as on the left side.
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1 - (float) ((((downX - currX) + 40) * -1) * 0.40 / 160));
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1 - (float) ((((downX - currX) + 40) * -1) * 0.40 / 160));
                            } else if ((int) swipeDistance < 200 && swipeDistance > 100) {
                                float longitudInitialRestante = ((currX - downX) - 100);
                                float alphaValue =  ((100 - (75 * (longitudInitialRestante)) / 100)) / 100;
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(alphaValue);
                                // A negative angle turns the view the opposite way to a left drag.
                                // For d = 150, this gives -15 degrees.
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(-30 * (currX - downX - 100) / 100);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1 - (float) ((((downX - currX) + 40) * -1) * 0.40 / 160));
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1 - (float) ((((downX - currX) + 40) * -1) * 0.40 / 160));
                            } else if ((int) swipeDistance >= 200){
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(-30);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(0.25f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(0.6f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(0.6f);
                            }else {
                                mainActivity.calendarFragmentView.binding.calendarView.setRotationY(0);
                                mainActivity.calendarFragmentView.binding.calendarView.setAlpha(1f);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleY(1);
                                mainActivity.calendarFragmentView.binding.calendarView.setScaleX(1);
                            }
                        }
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {

                    // The flag is cleared 100 ms later instead of at once, so the click handling
                    // that follows this same up event still sees it. The timer cancels itself
                    // after its single run, which ends its thread.
                    final java.util.Timer timer = new java.util.Timer();
                    timer.schedule(new java.util.TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            mainActivity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    mainActivity.cancelCellLongClick = false;
                                }
                            });
                        }
                    }, 100);

                    // In date selection mode (retryCount 2), with selectedPosition 0 or 1, a touch
                    // that did not drag 200 px picks a start date (0) or an end date (1). The date
                    // comes from the cell at touchDownCell, not from this cell. Returning false
                    // lets the click listener run as well.
                    if (AppPrefs.retryCount == 2 && (AppPrefs.selectedPosition == 0 || AppPrefs.selectedPosition == 1) && swipeDistance < 200){
                        mainActivity.calendarFragmentView.binding.calendarView.resetCellAnimation();
                        if (AppPrefs.selectedPosition == 0){
                            mainActivity.calendarFragmentView.selectStartDate(mainActivity.calendarFragmentView.binding.calendarView.dayCells[mainActivity.calendarFragmentView.touchDownCell].getCCDateContent().getDateCode(), true);
                            return false;
                        }
                        mainActivity.calendarFragmentView.selectEndDate(mainActivity.calendarFragmentView.binding.calendarView.dayCells[mainActivity.calendarFragmentView.touchDownCell].getCCDateContent().getDateCode(), true);
                        return false;
                    }

                    upX = event.getRawX();
                    upY = event.getRawY();

                    // Both deltas are positive when the finger ended left of or above where it
                    // started.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // The larger axis decides the gesture. For example, a down at (500, 400) and
                    // an up at (250, 420) gives deltaX 250 against deltaY -20, so the gesture is
                    // horizontal; 250 is above 200 and positive, so the next month opens.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // Exactly 200 px does not count as a swipe.
                        if (Math.abs(deltaX) > 200) {
                            // A negative deltaX means the finger moved right, which goes back one
                            // month.
                            if (deltaX < 0) {
                                goToPreviousMonth();
                                return true;
                            }
                            if (deltaX > 0) {
                                goToNextMonth();
                                return true;
                            }
                        }
                        else {
                            // A short drag only undoes the preview and returns false, so it can
                            // still count as a tap if the flag was not set.
                            mainActivity.calendarFragmentView.binding.calendarView.resetCellAnimation();
                            return false;
                        }
                    }
                    else {
                        if (Math.abs(deltaY) > 200) {
                            // deltaY below zero means the finger ended lower than it started. In
                            // that case onSwipeDown is called.
                            if (deltaY < 0) {
                                onSwipeDown();
                                return true;
                            }
                            if (deltaY > 0) {
                                // A positive deltaY means the finger moved up.
                                onSwipeUp();
                                return true;
                            }
                        }
                        else {
                            mainActivity.calendarFragmentView.binding.calendarView.resetCellAnimation();
                            return false;
                        }
                    }
                    return false;
                }
            }
            // Other actions, ACTION_CANCEL included, are not handled and return false.
            return false;
        }
    };

    /**
     * Used when the cell is inflated from XML.
     */
    public DayCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public DayCell(Context par1Context) {
        super(par1Context);
        setupListeners();
    }

    /**
     * Inflates with attachToParent set to true, so the layout's views become children of this
     * cell. Only the three event labels get listeners.
     */
    private void setupListeners() {
        binding = DayCellBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // showDetail and bindCell reach the cell through this field.
        thisCell = this;

        // All three labels share one touch listener, so a drag that starts on any of them moves
        // the same preview.
        binding.txtEvent1.setOnTouchListener(touchListener);
        binding.txtEvent2.setOnTouchListener(touchListener);
        binding.txtEvent3.setOnTouchListener(touchListener);

        // A long click that follows a move of the finger is consumed without any action
        binding.txtEvent1.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mainActivity == null) return false;

                if (mainActivity.cancelCellLongClick) {return true;}

                return handleLongPress();
            }
        });


        // Same handling as txtEvent1: the press is consumed without action after a drag, and
        // handleLongPress runs otherwise.
        binding.txtEvent2.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mainActivity == null) return false;

                if (mainActivity.cancelCellLongClick) {
                    return true;
                }

                return handleLongPress();
            }
        });


        // Same handling as txtEvent1 and txtEvent2.
        binding.txtEvent3.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mainActivity == null) return false;

                if (mainActivity.cancelCellLongClick) {
                    return true;
                }

                return handleLongPress();
            }
        });


        // Clicks are set after the touch listeners. The touch listener returns false for plain
        // taps, so these still fire.
        binding.txtEvent1.setOnClickListener(this.cellClickListener);
        binding.txtEvent2.setOnClickListener(this.cellClickListener);
        binding.txtEvent3.setOnClickListener(this.cellClickListener);
    }

    /**
     * Always returns true, so the long press is consumed even when nothing is shown. In mode 5 it
     * is ignored while the month or detail view is animating or updating. Admins always get the
     * date options. Other users get them only when the date has events or a note visible to them,
     * or copied days wait to be pasted, and otherwise see a toast.
     */
    public boolean handleLongPress() {

        // Other modes, such as 6, do nothing, but the press is still consumed by the final return.
        if (mode == 0 || mode == 5) {

            CalendarFragmentView cfv = mainActivity.calendarFragmentView;
            if (mode == 5 && (cfv.onInAnimation || cfv.onOutAnimation || cfv.monthUpdating || mainActivity.onDetailViewAnimation)){
                return true;
            }

            // A null pickedCalendar is treated the same as a non-admin user.
            if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                AppPrefs.appConfig.showDayOptionsDialog(mainActivity, ccDateContent);
            }
            else {
                if (AppPrefs.pendingList.size() > 0 || ccDateContent.getEvents().size() > 0 || ClusterUtils.hasNoteVisibleToUser(ccDateContent)) {
                    AppPrefs.appConfig.showDayOptionsDialog(mainActivity, ccDateContent);
                }
                else {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.none_events_in_date), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }

    /**
     * Holds this cell once setupListeners has run, and is passed to showDetailView as the cell to
     * show.
     */
    DayCell thisCell;

    /**
     * retryCount acts as the global mode here: 1 paints an event, 0 opens the detail view, and 2
     * shows the date selection dialog, but only in cell mode 5. In cell mode 0, retryCount 2 does
     * nothing here, because the touch listener's up handling selects the date instead. Other
     * retryCount values do nothing.
     */
    public void handleCellClick(EventData ccEvent) {

        if (mode == 0 || mode == 5) {

            if (AppPrefs.retryCount == 1) {
                handleAddEvent(ccEvent);
            }
            else if (AppPrefs.retryCount == 0) {
                showDetail();
            }
            else if (AppPrefs.retryCount == 2) {
                if (mode == 5){

                    // The item order must match the switch cases below: index 0 is the start date,
                    // 1 is the end date and 2 is multiple selection.
                    CharSequence items[] = new CharSequence[] {
                            mainActivity.getString(ResourceIdsPrimary.b_select_start_date),
                            mainActivity.getString(ResourceIdsPrimary.b_select_end_date),
                            mainActivity.getString(ResourceIdsPrimary.m_select_multiple),
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(ResourceIdsPrimary.contextual_enum));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item){

                            switch (item) {
                                case 0: {
                                    // Uses this cell's own date code, unlike the touch path, which
                                    // reads the cell at touchDownCell.
                                    mainActivity.calendarFragmentView.selectStartDate(getCCDateContent().getDateCode(), true);
                                    break;
                                }
                                case 1:{
                                    mainActivity.calendarFragmentView.selectEndDate(getCCDateContent().getDateCode(), true);
                                    break;
                                }
                                case 2: {
                                    mainActivity.secondaryMenuMultipleSelectionFragment.selectMultiple();
                                    break;
                                }
                            }
                        }
                    });
                    builder.show();
                }
            }
        }
        else if (mode == 6){
            if (dateCodeToGoTo == 0) return;

            Log.e(logTag, "dateCodeToGoTo = " + dateCodeToGoTo);

            // Month and year are taken from dateCodeToGoTo through ClusterUtils, and the year view
            // is hidden once navigation is requested.
            mainActivity.calendarFragmentView.navigateToYearMonth(AppPrefs.pickedCalendar, ClusterUtils.getMonthOfDateCode(dateCodeToGoTo), ClusterUtils.getYearOfDateCode(dateCodeToGoTo));
            mainActivity.hideYearView();
        }
    }

    /**
     * The layout transition is attached only when the cell holds fewer than 3 events, and it is
     * removed after 500 ms, so only layout changes within that window animate. It is attached
     * before the animation guard, so a tap that is then ignored still enables it briefly.
     */
    private void handleAddEvent(EventData ccEvent) {

        if (getCCDateContent() != null && getCCDateContent().getEvents().size() < 3){
            binding.eventsContainer.setLayoutTransition(new LayoutTransition());
        }
        lastTapTime = System.currentTimeMillis();
        new Handler().postDelayed(new Runnable() {
            public void run () {
                binding.eventsContainer.setLayoutTransition(null);
                Log.w(logTag, "Tiempo ultima pulsacion: " + lastTapTime + " - tiempo actual: " + System.currentTimeMillis());
            }
        }, 500);

        CalendarFragmentView cfv = mainActivity.calendarFragmentView;
        // A tap during the month animations, during a month update, or with no login presenter is
        // dropped without painting.
        if (cfv.onInAnimation || cfv.onOutAnimation || cfv.monthUpdating || MainActivity.loginPresenter == null){
            return;
        }
        else {

            // When called from cellClickListener with a pending user, ccEvent is already that
            // user, so both branches paint the same event.
            if (AppPrefs.pendingUser != null){
                MainActivity.loginPresenter.paintEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, AppPrefs.pendingUser, ccDateContent.getDateCode());
            }
            else {
                MainActivity.loginPresenter.paintEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, ccEvent, ccDateContent.getDateCode());
            }

            // The feedback animation plays only after the paint request has been sent.
            binding.feedbackView.likeAnimation();
        }
    }

    /**
     * Dropped during any month or detail animation, during a month update, or without a login
     * presenter. A date code of 0 means the cell holds no date.
     */
    private void showDetail() {

        CalendarFragmentView cfv = mainActivity.calendarFragmentView;
        if (cfv.onInAnimation || cfv.onOutAnimation || cfv.monthUpdating || mainActivity.onDetailViewAnimation || MainActivity.loginPresenter == null){
            return;
        }
        else if (ccDateContent.getDateCode() == 0) return;
        mainActivity.showDetailView(thisCell);
        Log.e(logTag, "Show detail view: Date Code = " + ccDateContent.getDateCode());
    }


    /**
     * Calendar.MONTH counts from 0 and is not wrapped here, so January gives -1 and December with
     * goToNextMonth gives 12. redrawPending is set before navigateToMonth is called.
     */
    public void goToPreviousMonth() {

        mainActivity.calendarFragmentView.redrawPending = true;

        int previousMonth = CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH) - 1;
        mainActivity.calendarFragmentView.navigateToMonth(previousMonth);
    }

    public void goToNextMonth() {

        mainActivity.calendarFragmentView.redrawPending = true;

        int nextMonth = CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH) + 1;
        mainActivity.calendarFragmentView.navigateToMonth(nextMonth);
    }

    /**
     * For admins, a downward swipe in detail mode (retryCount 0) clicks the paint mode button, and
     * an upward swipe in paint mode (retryCount 1) clicks the detail mode button, so vertical
     * swipes switch between the two modes.
     */
    public void onSwipeDown() {

        mainActivity.calendarFragmentView.binding.calendarView.resetCellAnimation();
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin() && AppPrefs.retryCount == 0){
            mainActivity.binding.menuBar.btnPaintMode.performClick();
        }
    }

    public void onSwipeUp() {

        mainActivity.calendarFragmentView.binding.calendarView.resetCellAnimation();
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin() && AppPrefs.retryCount == 1){
            mainActivity.binding.menuBar.btnDetailMode.performClick();
        }
    }

    public DateData getCCDateContent() {
        return ccDateContent;
    }

    public int getCellNumber() {
        return cellNumber;
    }

    public CalendarData getClusterCalendar() {
        return clusterCalendar;
    }

    public CompareCalendarsActivity getCompareCalendarsActivity() {
        return compareCalendarsActivity;
    }

    /**
     * The leading "0" lets an empty label parse as 0; "15" becomes "015" and parses as 15. Text
     * that is not digits throws NumberFormatException.
     */
    public int getDayNumber() {
        int dayCellInt = Integer.parseInt("0" + binding.txtDayNumber.getText());
        return dayCellInt;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Resets the cell to its empty look for a date. Only txtEvent1 stays visible, showing the
     * calendar's empty day text. Blank cells get a white background.
     */
    public void bindCell(int dateCode, CalendarData clusterCalendar, boolean isBlankCell) {

        needsRefresh = false;

        CalendarData calendar;

        // The day number colour is reset only for dates other than today, so today's colour is
        // left as it was set elsewhere.
        if (dateCode != ClusterUtils.toDateCode(Calendar.getInstance())){
            binding.txtDayNumber.setTextColor(getResources().getColor(ColorIds.day_number_text));
        }

        // Only the date code changes. Events and notes already in the held DateData stay as they
        // are.
        this.ccDateContent.setDateCode(dateCode);

        binding.txtEvent3.setVisibility(View.GONE);
        binding.txtEvent2.setVisibility(View.GONE);
        binding.moreIndicator.setVisibility(View.GONE);

        // With the tag cleared, a tap on the empty label passes a null event to handleCellClick.
        thisCell.binding.txtEvent1.setTag(null);

        if (clusterCalendar != null) {
            calendar = clusterCalendar;
            binding.txtEvent1.setText(calendar.getEmptyDaysText());
            binding.txtEvent1.setTextColor(calendar.getEmptyDaysTextColor());

            if (!isBlankCell) {
                binding.txtEvent1.setBackgroundColor(calendar.getEmptyDaysColor());
            }
            else {
                binding.txtEvent1.setBackgroundColor(Color.WHITE);
            }

            binding.txtEvent1.setTextSize(calendar.getEmptyDaysTextSize());
        }
        else {
            binding.txtEvent1.setText("");
            binding.txtEvent1.setBackgroundColor(Color.WHITE);
        }

        // The notes indicator is only ever hidden here, never shown. It is hidden only when no
        // notes are visible.
        if (ClusterUtils.countVisibleNotes(ccDateContent.getNotes()) == 0){
            binding.notesIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the reference itself, so a later bindCell changes the date code of the object passed
     * in.
     */
    public void setCCDateContent(DateData ccDateContent) {
        this.ccDateContent = ccDateContent;
    }

    public void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public void setClusterCalendar(CalendarData clusterCalendar) {
        this.clusterCalendar = clusterCalendar;
    }

    public void setCompareCalendarsActivity(CompareCalendarsActivity compareCalendarsActivity) {
        this.compareCalendarsActivity = compareCalendarsActivity;
    }

    /**
     * getDayNumber reads this text back.
     */
    public void setDayNumber(int dayNumber) {
        binding.txtDayNumber.setText(String.valueOf(dayNumber));
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
