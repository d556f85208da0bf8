/*
 * A month grid of 42 day cells that also turns drags into calendar actions on the hosting
 * MainActivity. While a finger moves, the listener rotates, fades and shrinks the activity's
 * calendar container in proportion to the horizontal distance. On release, the dominant axis and a
 * 200-pixel threshold choose between next or previous month, a swipe-down or swipe-up button
 * press, or an animated snap-back. The activity holds the four snap-back animators, which
 * ACTION_DOWN cancels, and the cancelCellLongClick flag, which drags set and release clears.
 */
package com.synotec.clustercal.custom_views;

import app.state.AppPrefs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.CalendarGridBinding;
import app.model.CalendarData;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CalendarView extends ConstraintLayout {
    /**
     * Set only when the context is a MainActivity; the touch handler and every swipe method
     * dereference it, so the view needs that host.
     */
    MainActivity activity;
    public CalendarGridBinding binding;
    /**
     * Raw screen coordinates from ACTION_DOWN; every drag distance in MOVE and UP is measured from
     * these.
     */
    float touchStartX;
    float touchStartY;
    /**
     * Raw coordinates of the ACTION_UP event, compared with the start point to classify the swipe.
     */
    float lastTouchX;
    float lastTouchY;
    public int[] weekPositions = new int[6];
    /**
     * Six rows of seven slots. applyCellPadding treats indices 0 to 6 as the first row and
     * multiples of 7 as the first column, so an index is a grid position, not the number in the
     * binding field name.
     */
    public DayCell[] dayCells = new DayCell[42];
    final int swipeDuration = 500;
    /**
     * Refreshed from preferences on each ACTION_DOWN; when false, drags move nothing on screen,
     * but swipes still act on release.
     */
    boolean animationsEnabled = true;

    public CalendarView(Context context) {
        super(context);
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        if (getContext() instanceof MainActivity) {
            activity = (MainActivity) getContext();
        }

        binding = CalendarGridBinding.inflate(
                LayoutInflater.from(getContext()),
                this,
                true
        );

        setOnTouchListener(touchListener);

        // Binding fields are assigned out of numeric order, for example slot 1 gets dayCell12 and
        // slot 4 gets dayCell38, so this table must stay in step with the layout when cells are
        // added or moved.
        dayCells[0] = binding.dayCell1;
        dayCells[1] = binding.dayCell12;
        dayCells[2] = binding.dayCell23;
        dayCells[3] = binding.dayCell34;
        dayCells[4] = binding.dayCell38;
        dayCells[5] = binding.dayCell39;
        dayCells[6] = binding.dayCell40;
        dayCells[7] = binding.dayCell41;
        dayCells[8] = binding.dayCell42;
        dayCells[9] = binding.dayCell2;
        dayCells[10] = binding.dayCell3;
        dayCells[11] = binding.dayCell4;
        dayCells[12] = binding.dayCell5;
        dayCells[13] = binding.dayCell6;
        dayCells[14] = binding.dayCell7;
        dayCells[15] = binding.dayCell8;
        dayCells[16] = binding.dayCell9;
        dayCells[17] = binding.dayCell10;
        dayCells[18] = binding.dayCell11;
        dayCells[19] = binding.dayCell13;
        dayCells[20] = binding.dayCell14;
        dayCells[21] = binding.dayCell15;
        dayCells[22] = binding.dayCell16;
        dayCells[23] = binding.dayCell17;
        dayCells[24] = binding.dayCell18;
        dayCells[25] = binding.dayCell19;
        dayCells[26] = binding.dayCell20;
        dayCells[27] = binding.dayCell21;
        dayCells[28] = binding.dayCell22;
        dayCells[29] = binding.dayCell24;
        dayCells[30] = binding.dayCell25;
        dayCells[31] = binding.dayCell26;
        dayCells[32] = binding.dayCell27;
        dayCells[33] = binding.dayCell28;
        dayCells[34] = binding.dayCell29;
        dayCells[35] = binding.dayCell30;
        dayCells[36] = binding.dayCell31;
        dayCells[37] = binding.dayCell32;
        dayCells[38] = binding.dayCell33;
        dayCells[39] = binding.dayCell35;
        dayCells[40] = binding.dayCell36;
        dayCells[41] = binding.dayCell37;

        applyCellPadding();

        // Width and height read 0 until layout has run, so the read is posted to the cell's
        // message queue instead of being done here.
        binding.dayCell1.post(new Runnable() {
            @Override
            public void run() {
                // Store the cell size once the cell has been laid out
                AppPrefs.startIndex = binding.dayCell1.getWidth();
                AppPrefs.endIndex = binding.dayCell1.getHeight();
            }
        });
    }

    /**
     * Sets 1dp padding only on the top-left corner, the rest of the top row and the rest of the
     * left column; every other slot keeps the padding its layout gives it.
     */
    private void applyCellPadding() {
        int paddingPx = ClusterUtils.dpToPx(1);

        // First cell
        dayCells[0].binding.container.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // Rest of the first row: no left padding
        dayCells[1].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);
        dayCells[2].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);
        dayCells[3].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);
        dayCells[4].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);
        dayCells[5].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);
        dayCells[6].binding.container.setPadding(0, paddingPx, paddingPx, paddingPx);

        // Rest of the first column: no top padding
        dayCells[7].binding.container.setPadding(paddingPx, 0, paddingPx, paddingPx);
        dayCells[14].binding.container.setPadding(paddingPx, 0, paddingPx, paddingPx);
        dayCells[21].binding.container.setPadding(paddingPx, 0, paddingPx, paddingPx);
        dayCells[28].binding.container.setPadding(paddingPx, 0, paddingPx, paddingPx);
        dayCells[35].binding.container.setPadding(paddingPx, 0, paddingPx, paddingPx);
    }

    /**
     * Handles one gesture at a time: DOWN stores the start point, MOVE previews a horizontal swipe
     * on the calendar container, and UP decides the action. Vertical movement matters only at
     * release.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Read per gesture, so a preference change applies on the next touch without
                    // rebuilding the view.
                    animationsEnabled = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_ANIMATIONS_MONTH_ANIMATIONS", true);

                    // Stops any snap-back still running from an earlier release, so the new drag
                    // starts from the container's current transform instead of competing with an
                    // animator.
                    if (activity.objectAnimator != null) {
                        activity.objectAnimator.cancel();
                    }
                    if (activity.objectAnimator2 != null) {
                        activity.objectAnimator2.cancel();
                    }
                    if (activity.objectAnimator3 != null) {
                        activity.objectAnimator3.cancel();
                    }
                    if (activity.objectAnimator4 != null) {
                        activity.objectAnimator4.cancel();
                    }
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    // Returning true keeps the MOVE and UP events of this gesture coming to this
                    // listener.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Current raw X of the moving finger; the stored start stays fixed for the
                    // whole drag.
                    final float startTouchX = event.getRawX();

                    // The two clauses together mean a horizontal distance of at least 40 pixels in
                    // either direction; once set, the flag stays true until the release timer
                    // clears it.
                    if ((startTouchX < touchStartX && touchStartX - startTouchX >= 40) || (touchStartX < startTouchX && startTouchX - touchStartX >= 40)) {
                        activity.cancelCellLongClick = true;
                    }

                    if (animationsEnabled) {
                        // Leftward drags turn toward +30 degrees and rightward drags toward -30,
                        // with the same distance bands: under 40 pixels no change, 40 to 100
                        // shrink only, over 100 up to 200 shrink, turn and fade, and 200 or more a
                        // fixed end pose.
                        if (startTouchX < touchStartX) { //swiping left on month
                            // The (int) cast truncates before the 200 test, so a distance of 199.5
                            // still counts as under 200.
                            if ((int) (touchStartX - startTouchX) < 200 && touchStartX - startTouchX >= 40 && touchStartX - startTouchX <= 100) {
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(0);
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(1.0f);
                                // With d as the leftward distance this reduces to 1 - (d - 40) *
                                // 0.4 / 160; for example, d = 100 gives 1 - 60 * 0.4 / 160 = 0.85.
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f - (float) ((startTouchX - touchStartX + 40) * -1 * 0.4 / (160)));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f - (float) ((startTouchX - touchStartX + 40) * -1 * 0.4 / (160)));
                            } else if ((int) (touchStartX - startTouchX) < 200 && touchStartX - startTouchX > 100) {
                                //RIGHT SIDE : ROTATING FROM 0 to 30 degree
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(((100.0f - ((touchStartX - startTouchX - 100) * 75 / (100))) / 100));
                                // For d = 150 the alpha is (100 - 50 * 75 / 100) / 100 = 0.625,
                                // the rotation 50 * 30 / 100 = 15 degrees and the scale 1 - 110 *
                                // 0.4 / 160 = 0.725.
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY((float) ((touchStartX - startTouchX - 100) * 30 / (100)));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f - (float) ((startTouchX - touchStartX + 40) * -1 * 0.4 / (160)));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f - (float) ((startTouchX - touchStartX + 40) * -1 * 0.4 / (160)));
                            } else if ((int) (touchStartX - startTouchX) >= 200) {
                                //RIGHT SIDE : ROTATED TO 30
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(30);
                                // At d = 200 the formulas above reach exactly 30 degrees, alpha
                                // 0.25 and scale 0.6, so this fixed pose continues them without a
                                // jump.
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(0.25f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(0.6f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(0.6f);
                            } else {
                                // Under 40 pixels, including a drag that turns back toward the
                                // start, the container returns to its untransformed state.
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(0);
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(1.0f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f);
                            }
                        } else { //swiping right on month
                            // Mirrors the leftward case with d = startTouchX - touchStartX; the
                            // scale expression again reduces to 1 - (d - 40) * 0.4 / 160.
                            if ((int) (startTouchX - touchStartX) < 200 && startTouchX - touchStartX >= 40 && startTouchX - touchStartX <= 100) {
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(0);
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(1.0f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f - (float) ((touchStartX - startTouchX + 40) * -1 * 0.4 / (160)));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f - (float) ((touchStartX - startTouchX + 40) * -1 * 0.4 / (160)));
                            } else if ((int) (startTouchX - touchStartX) < 200 && startTouchX - touchStartX > 100) {
                                //LEFT SIDE : ROTATING FROM 0 to -30 degree
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(((100.0f - ((startTouchX - touchStartX - 100) * 75 / (100))) / 100));
                                // The rotation has the same size as the leftward one but is
                                // negated, so d = 150 gives -15 degrees.
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY((float) (-((startTouchX - touchStartX - 100) * 30 / (100))));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f - (float) ((touchStartX - startTouchX + 40) * -1 * 0.4 / (160)));
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f - (float) ((touchStartX - startTouchX + 40) * -1 * 0.4 / (160)));
                            } else if ((int) (startTouchX - touchStartX) >= 200) {
                                //LEFT SIDE : ROTATED TO -30
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(-30);
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(0.25f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(0.6f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(0.6f);
                            } else {
                                // Also reached when the finger is exactly back at the start,
                                // because equal positions take this rightward branch with distance
                                // 0.
                                activity.calendarFragmentView.binding.calendarContainer.setRotationY(0);
                                activity.calendarFragmentView.binding.calendarContainer.setAlpha(1.0f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleY(1.0f);
                                activity.calendarFragmentView.binding.calendarContainer.setScaleX(1.0f);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Reports the touch as a click, which the platform expects from listeners that
                    // handle ACTION_UP themselves.
                    v.performClick();

                    // The TimerTask runs on the timer's background thread, so the flag is cleared
                    // through runOnUiThread. Until then, for 100 ms after release,
                    // cancelCellLongClick keeps whatever value the drag gave it.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timer.cancel();
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    activity.cancelCellLongClick = false;
                                }
                            });
                        }
                    }, 100);

                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();

                    // Positive deltaX means the finger moved left, and positive deltaY means it
                    // moved up. For example, start (500, 300) and end (250, 320) give deltaX 250
                    // and deltaY -20: a horizontal swipe past 200 that shows the next month.
                    float deltaX = touchStartX - lastTouchX;
                    float deltaY = touchStartY - lastTouchY;

                    // If horizontal movement is greater than vertical, treat as horizontal swipe
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // Equal magnitudes go to the vertical branch. Only the dominant axis is
                        // tested against 200, so a diagonal drag with both deltas over 200
                        // triggers one action.
                        if (Math.abs(deltaX) > 200) {
                            if (deltaX < 0) {
                                showPreviousMonth();
                                return true;
                            } else if (deltaX > 0) {
                                // Unlike the vertical swipes, the month paths do not call
                                // resetCellAnimation.
                                showNextMonth();
                                return true;
                            }
                        }
                    } else {
                        // Vertical movement is greater: treat as vertical swipe
                        if (Math.abs(deltaY) > 200) {
                            if (deltaY < 0) {
                                onSwipeDown();
                                return true;
                            } else if (deltaY > 0) {
                                onSwipeUp();
                                return true;
                            }
                        }
                    }
                    // Short drags snap the month back into place
                    if (Math.abs(deltaX) <= 200 && Math.abs(deltaY) <= 200) {
                        // This condition holds exactly when no swipe fired, because the smaller
                        // delta can never exceed the dominant one.
                        resetCellAnimation();
                    }
                    break;
                default:
            }
            return false;
        }
    };

    /**
     * Animates the calendar container from its current pose back to rotation 0, alpha 1 and scale
     * 1, since single-value ofFloat animators start from the property's present value. The
     * animators are stored on the activity so the next ACTION_DOWN can cancel them.
     */
    public void resetCellAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        activity.objectAnimator = ObjectAnimator.ofFloat(activity.calendarFragmentView.binding.calendarContainer, "rotationY", 0.0f);
        // Rotation and alpha settle in 250 ms while the scale takes swipeDuration (500 ms), so the
        // grid faces forward and turns opaque before it finishes growing.
        activity.objectAnimator.setDuration(250);

        activity.objectAnimator2 = ObjectAnimator.ofFloat(activity.calendarFragmentView.binding.calendarContainer, "scaleY", 1.0f);
        activity.objectAnimator2.setDuration(swipeDuration);

        activity.objectAnimator3 = ObjectAnimator.ofFloat(activity.calendarFragmentView.binding.calendarContainer, "scaleX", 1.0f);
        activity.objectAnimator3.setDuration(swipeDuration);

        activity.objectAnimator4 = ObjectAnimator.ofFloat(activity.calendarFragmentView.binding.calendarContainer, "alpha", 1.0f);
        activity.objectAnimator4.setDuration(250);

        animatorSet.play(activity.objectAnimator)
                .with(activity.objectAnimator2)
                .with(activity.objectAnimator3)
                .with(activity.objectAnimator4);

        animatorSet.start();
        // Cleared as soon as the animation starts rather than when it ends, undoing the flag the
        // month methods set.
        activity.calendarFragmentView.redrawPending = false;
    }

    /**
     * Always snaps the grid back, but presses the swipe-down button only for a picked calendar
     * whose current user is admin while AppPrefs.retryCount is 0.
     */
    public void onSwipeDown() {
        resetCellAnimation();
        CalendarData pickedCalendar = AppPrefs.pickedCalendar;
        if (pickedCalendar != null && pickedCalendar.isCurrentUserAdmin() && AppPrefs.retryCount == 0) {
            activity.binding.content.swipeDownButton.performClick();
        }
    }

    public void showPreviousMonth() {
        activity.calendarFragmentView.redrawPending = true;

        // Calendar.MONTH is zero-based, so in January this passes -1; how such out-of-range values
        // are handled is up to navigateToMonth.
        activity.calendarFragmentView.navigateToMonth(CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH) - 1);
    }

    public void showNextMonth() {
        activity.calendarFragmentView.redrawPending = true;

        // In December this passes 12, one past the last zero-based month.
        activity.calendarFragmentView.navigateToMonth(CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH) + 1);
    }

    public void onSwipeUp() {
        resetCellAnimation();
        CalendarData pickedCalendar = AppPrefs.pickedCalendar;
        // Uses the same checks as onSwipeDown except that retryCount must be 1, so the two
        // gestures never fire their buttons for the same retryCount value.
        if (pickedCalendar != null && pickedCalendar.isCurrentUserAdmin() && AppPrefs.retryCount == 1) {
            activity.binding.content.swipeUpButton.performClick();
        }
    }
}
