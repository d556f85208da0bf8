/*
 * Lays out one event container in the day detail view once its views have been measured. It works
 * out the height one slot may take and shrinks the three icon frames when the first one would not
 * fit. It stores the measured and slot heights on the activity for container indexes 0 to 2 and
 * sizes the container from its expanded state. It then attaches long-click, expand-click and swipe
 * listeners that share tracking state, and makes the container visible only after its size is set.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.AppPrefs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.DateData;
import app.model.EventData;
import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;

class SizeEventContainerRunnable implements Runnable {
    final MainActivity owner;
    final int columns;
    final DateData dateData;
    final LinearLayout container;
    final FrameLayout frame1;
    final FrameLayout frame2;
    final FrameLayout frame3;
    /**
     * Slot position of this container; 0, 1 and 2 select which activity height fields are written,
     * and it is passed on to the event dialog.
     */
    final int containerIndex;
    final String eventKey;
    final TextView expandButton;
    final EventData eventData;
    final LinearLayout controlsLayout;

    SizeEventContainerRunnable(MainActivity owner, int columns, DateData dateData, LinearLayout container, FrameLayout frame1, FrameLayout frame2, FrameLayout frame3, int containerIndex, String eventKey, TextView expandButton, EventData eventData, LinearLayout controlsLayout) {
        this.owner = owner;
        this.columns = columns;
        this.dateData = dateData;
        this.container = container;
        this.frame1 = frame1;
        this.frame2 = frame2;
        this.frame3 = frame3;
        this.containerIndex = containerIndex;
        this.eventKey = eventKey;
        this.expandButton = expandButton;
        this.eventData = eventData;
        this.controlsLayout = controlsLayout;
    }

    @Override
    public void run() {
        // Height available to one event slot, at most three slots share the screen
        int slotHeight;
        // Available height is AppPrefs.lastMonth minus the events layout's top padding minus one
        // scale gap between each pair of events, split over the column count capped at 3; e.g.
        // 1200 − 20 − (3 − 1) × 10 = 1160, and with 4 columns 1160 / 3 gives 386.
        if (this.columns <= 3) {
            slotHeight = (AppPrefs.lastMonth - this.owner.binding.contentMain.detailEventsLayout.getPaddingTop() - (this.dateData.getEvents().size() - 1) * this.owner.scale) / this.columns;
        } else {
            slotHeight = (AppPrefs.lastMonth - this.owner.binding.contentMain.detailEventsLayout.getPaddingTop() - (this.dateData.getEvents().size() - 1) * this.owner.scale) / 3;
        }

        int contentHeight = this.container.getHeight();
        // When the first frame with its padding is taller than a slot, all three frames become
        // squares of the slot height minus four icon margins, and the measured content height
        // loses four container margins.
        if (this.frame1.getHeight() + this.frame1.getPaddingBottom() + this.frame1.getPaddingTop() > slotHeight) {
            this.frame1.getLayoutParams().height = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            this.frame1.getLayoutParams().width = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            this.frame2.getLayoutParams().height = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            this.frame2.getLayoutParams().width = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            this.frame3.getLayoutParams().height = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            this.frame3.getLayoutParams().width = slotHeight - (int)this.owner.getResources().getDimension(IdIds.eventIconMargin) * 4;
            if (this.columns <= 3) {
                slotHeight = (AppPrefs.lastMonth - this.owner.binding.contentMain.detailEventsLayout.getPaddingTop() - (this.dateData.getEvents().size() - 1) * this.owner.scale) / this.columns;
            } else {
                slotHeight = (AppPrefs.lastMonth - this.owner.binding.contentMain.detailEventsLayout.getPaddingTop() - (this.dateData.getEvents().size() - 1) * this.owner.scale) / 3;
            }

            contentHeight -= (int)this.owner.getResources().getDimension(IdIds.eventContainerMargin) * 4;
        }

        int index = this.containerIndex;
        MainActivity activity;
        // Only indexes 0, 1 and 2 are recorded; any other index leaves the activity fields
        // untouched.
        if (index == 0) {
            activity = this.owner;
            activity.realHeightEventContainer1 = contentHeight;
            activity.heightEventContainer1 = slotHeight;
        } else if (index == 1) {
            activity = this.owner;
            activity.realHeightEventContainer2 = contentHeight;
            activity.heightEventContainer2 = slotHeight;
        } else if (index == 2) {
            activity = this.owner;
            activity.realHeightEventContainer3 = contentHeight;
            activity.heightEventContainer3 = slotHeight;
        }

        LinearLayout.LayoutParams params;
        // With several events, a stored true for this key gives the full content height plus room
        // for the expand button and sets the button to "show less"; a missing key or false keeps
        // the container at slot height.
        if (this.dateData.getEvents().size() != 1) {
            if (this.owner.detailViewIsEventExpanded.get(this.eventKey) != null && (this.owner.detailViewIsEventExpanded.get(this.eventKey) == null || (Boolean)this.owner.detailViewIsEventExpanded.get(this.eventKey))) {
                params = new LinearLayout.LayoutParams(-1, contentHeight + (int)this.owner.getResources().getDimension(IdIds.expandButtonHeight));
                this.container.setLayoutParams(params);
                this.expandButton.setText(this.owner.getString(ResourceIdsPrimary.showLess));
            } else {
                params = new LinearLayout.LayoutParams(-1, slotHeight);
                this.container.setLayoutParams(params);
            }
        } else if (this.dateData.getEvents().size() == 1 && contentHeight < slotHeight) {
            params = new LinearLayout.LayoutParams(-1, this.owner.binding.contentMain.detailEventsArea.getHeight());
            this.container.setLayoutParams(params);
        }

        // Single-element arrays give the listeners shared mutable state: the touch listener sets
        // swiped and tracking, and the long-click listener reads swiped and clears tracking.
        float[] downX = new float[]{0.0F};
        float[] downY = new float[]{0.0F};
        float swipeThreshold = this.owner.getResources().getDimension(IdIds.swipeThreshold);
        boolean[] tracking = new boolean[]{false};
        boolean[] swiped = new boolean[]{false};
        this.container.setOnLongClickListener(new SizeEventContainerLongClick(this, swiped, tracking));
        this.expandButton.setOnClickListener(new SizeEventContainerExpandClick(this, contentHeight, slotHeight));
        this.container.setOnTouchListener(new SizeEventContainerSwipeTouch(this, downX, downY, tracking, swiped, swipeThreshold, contentHeight, slotHeight));
        // The expand button is shown only when several events share the day and the content
        // overflows its slot; the controls then move from vertical centre to the top of the parent
        // (rule 15 is CENTER_VERTICAL, removed with 0; rule 10 is ALIGN_PARENT_TOP, set with -1,
        // RelativeLayout.TRUE).
        if (contentHeight > slotHeight && this.dateData.getEvents().size() != 1) {
            this.expandButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams controlsParams = (RelativeLayout.LayoutParams)this.controlsLayout.getLayoutParams();
            controlsParams.addRule(15, 0);
            controlsParams.addRule(10, -1);
        } else {
            AppPrefs.isRefreshing = true;
        }

        this.container.setVisibility(View.VISIBLE);
    }
}
