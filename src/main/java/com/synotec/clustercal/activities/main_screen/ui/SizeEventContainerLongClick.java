package com.synotec.clustercal.activities.main_screen.ui;

import app.state.AppPrefs;

import android.view.View;

import com.synotec.clustercal.global.DialogHelper;

/**
 * Long-press handler for an event container: when a calendar is picked, the current user is its
 * admin, a filter is set and the gesture was not a swipe, it opens the event dialog for this event
 * and slot index.
 */
class SizeEventContainerLongClick implements View.OnLongClickListener {
    final SizeEventContainerRunnable outer;
    final boolean[] swiped;
    final boolean[] tracking;

    SizeEventContainerLongClick(SizeEventContainerRunnable outer, boolean[] swiped, boolean[] tracking) {
        this.outer = outer;
        this.swiped = swiped;
        this.tracking = tracking;
    }

    @Override
    public boolean onLongClick(View view) {
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin() && !this.swiped[0] && AppPrefs.currentFilter != null) {
            DialogHelper dialogHelper = AppPrefs.appConfig;
            MainActivity activity = this.outer.owner.mainActivity;
            SizeEventContainerRunnable setup = this.outer;
            dialogHelper.showEventDialog(activity, setup.eventData, setup.containerIndex);
            // Clearing the shared tracking flag makes SizeEventContainerSwipeTouch ignore the
            // finger-up of this same gesture, so the dialog is not followed by a tap toggle.
            this.tracking[0] = false;
        }

        // Returning false reports the long press as not consumed.
        return false;
    }
}
