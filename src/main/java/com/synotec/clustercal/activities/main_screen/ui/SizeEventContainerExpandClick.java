package com.synotec.clustercal.activities.main_screen.ui;

import android.view.View;

import java.util.HashMap;

import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;

/**
 * Click handler for an event's expand button, built by SizeEventContainerRunnable with the content
 * and slot heights it measured. It toggles the container between slot and full height and records
 * the new state by event key in the activity's detailViewIsEventExpanded map, which
 * SizeEventContainerRunnable reads on the next layout. It then collapses the bottom panel if it is
 * open.
 */
class SizeEventContainerExpandClick implements View.OnClickListener {
    final SizeEventContainerRunnable outer;
    final int contentHeight;
    final int slotHeight;

    SizeEventContainerExpandClick(SizeEventContainerRunnable outer, int contentHeight, int slotHeight) {
        this.outer = outer;
        this.contentHeight = contentHeight;
        this.slotHeight = slotHeight;
    }

    @Override
    public void onClick(View view) {
        // Toggling applies when the day has several events, or a single event shorter than its
        // slot; a single event taller than its slot keeps its size.
        if (this.outer.dateData.getEvents().size() != 1 || this.outer.dateData.getEvents().size() == 1 && this.contentHeight < this.slotHeight) {
            SizeEventContainerRunnable setup = this.outer;
            MainActivity.expandCollapseEvent(setup.container, setup.controlsLayout, this.contentHeight, this.slotHeight, setup.expandButton);
            HashMap expandedStates = this.outer.owner.detailViewIsEventExpanded;
            SizeEventContainerRunnable current = this.outer;
            // The stored flag is the negation of "button text equals the show-more string", read
            // after expandCollapseEvent has run.
            expandedStates.put(current.eventKey, current.expandButton.getText().equals(this.outer.owner.getString(ResourceIdsPrimary.showMore)) ^ true);
        }

        if (this.outer.owner.binding.contentMain.detailBottomPanel.getHeight() > (int)this.outer.owner.getResources().getDimension(IdIds.detailBottomPanelCollapsedHeight)) {
            this.outer.owner.binding.contentMain.btnDetailBottomPanel.performClick();
        }

    }
}
