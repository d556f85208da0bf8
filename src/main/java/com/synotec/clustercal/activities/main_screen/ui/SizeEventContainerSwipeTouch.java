/*
 * Touch handler for an event container that reads one gesture from finger-down to finger-up in raw
 * screen coordinates. Finger-down resets the shared tracking and swiped flags, and moves mark the
 * gesture as swiped once it passes the threshold. Finger-up chooses between changing day, leaving
 * the detail view, and toggling the event like the expand button. It returns false for every
 * event, so the view's own handling, including long-press detection, still runs.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;

class SizeEventContainerSwipeTouch implements View.OnTouchListener {
    final SizeEventContainerRunnable outer;
    final float[] downX;
    final float[] downY;
    final boolean[] tracking;
    final boolean[] swiped;
    final float swipeThreshold;
    final int contentHeight;
    final int slotHeight;

    SizeEventContainerSwipeTouch(SizeEventContainerRunnable outer, float[] downX, float[] downY, boolean[] tracking, boolean[] swiped, float swipeThreshold, int contentHeight, int slotHeight) {
        this.outer = outer;
        this.downX = downX;
        this.downY = downY;
        this.tracking = tracking;
        this.swiped = swiped;
        this.swipeThreshold = swipeThreshold;
        this.contentHeight = contentHeight;
        this.slotHeight = slotHeight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float deltaX;
        // Action 0 is MotionEvent.ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
        if (event.getAction() == 0) {
            this.downX[0] = event.getRawX();
            this.downY[0] = event.getRawY();
            this.tracking[0] = true;
            this.swiped[0] = false;
            MainActivity.hideKeyboard(view);
        } else if (event.getAction() == 2) {
            // downX and the move position are both raw screen coordinates, so the view's offset on
            // screen does not count as movement.
            if (Math.abs(this.downX[0] - event.getRawX()) > this.swipeThreshold / 4.0F) {
                // A quarter of the threshold is enough to stop the parent from intercepting, so a
                // scrolling parent does not take over a horizontal swipe before it counts.
                this.outer.container.getParent().requestDisallowInterceptTouchEvent(true);
            }

            // Passing the full threshold marks the gesture as swiped, which stops
            // SizeEventContainerLongClick from opening the event dialog.
            if (this.tracking[0] && Math.abs(this.downX[0] - event.getRawX()) > this.swipeThreshold) {
                this.swiped[0] = true;
            }
        } else if (event.getAction() == 1 && this.tracking[0]) {
            // Only reached while tracking, so a gesture the long-click handler already handled
            // ends here.
            deltaX = this.downX[0] - event.getRawX();
            float deltaY = this.downY[0] - event.getRawY();
            if (deltaX < 0.0F) {
                deltaX *= -1.0F;
            }

            if (deltaY < 0.0F) {
                deltaY *= -1.0F;
            }

            // Horizontal swipe changes the day, downward swipe leaves the detail view, anything else acts as a tap
            if (deltaX > this.swipeThreshold && deltaX > deltaY) {
                // A finger moved right means the previous day; e.g. threshold 100, down at x 300,
                // up at x 150 with 20 px vertical drift: deltaX 150 beats both, downX is larger,
                // so the next day is shown.
                if (this.downX[0] < event.getRawX()) {
                    this.outer.owner.previewsDetailViewDay();
                } else {
                    this.outer.owner.nextDetailViewDay();
                }

                this.tracking[0] = false;
                this.swiped[0] = true;
            } else if (deltaY > this.swipeThreshold && deltaY > deltaX) {
                // Only a downward swipe leaves the detail view; an upward one just ends the
                // gesture.
                if (this.downY[0] < event.getRawY()) {
                    this.outer.owner.exitDetailViewAndSaveChanges();
                }

                this.tracking[0] = false;
                this.swiped[0] = true;
            } else {
                // Same toggle and bottom-panel collapse as SizeEventContainerExpandClick, so
                // tapping the container acts like its expand button.
                if (this.outer.dateData.getEvents().size() != 1 || this.outer.dateData.getEvents().size() == 1 && this.contentHeight < this.slotHeight) {
                    SizeEventContainerRunnable setup = this.outer;
                    MainActivity.expandCollapseEvent(setup.container, setup.controlsLayout, this.contentHeight, this.slotHeight, setup.expandButton);
                    HashMap expandedStates = this.outer.owner.detailViewIsEventExpanded;
                    SizeEventContainerRunnable current = this.outer;
                    expandedStates.put(current.eventKey, current.expandButton.getText().equals(this.outer.owner.getString(ResourceIdsPrimary.showMore)) ^ true);
                }

                if (this.outer.owner.binding.contentMain.detailBottomPanel.getHeight() > (int)this.outer.owner.getResources().getDimension(IdIds.detailBottomPanelCollapsedHeight)) {
                    this.outer.owner.binding.contentMain.btnDetailBottomPanel.performClick();
                }

                // Every finger-up branch ends tracking and marks the gesture as swiped until the
                // next finger-down resets both.
                this.tracking[0] = false;
                this.swiped[0] = true;
            }
        }

        return false;
    }
}
