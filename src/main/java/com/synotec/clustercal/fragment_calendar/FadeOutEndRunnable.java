/*
 * Runs once the month fade-out's duration has passed: hides the grid, requests the new month
 * through requestMonthListening with the values FadeOutStartRunnable kept, and then clears
 * onOutAnimation.
 */
package com.synotec.clustercal.fragment_calendar;

import android.util.Log;
import android.view.View;

class FadeOutEndRunnable implements Runnable {

    final FadeOutStartRunnable startRunnable;
    
    FadeOutEndRunnable(FadeOutStartRunnable startRunnable) {
        this.startRunnable = startRunnable;
    }
    @Override
    public void run() {
        Log.e("CalendarFragmentView", "Out animation ENDED at " + System.currentTimeMillis());

        if (startRunnable.fragment.binding.calendarView != null) {
            startRunnable.fragment.binding.calendarView.clearAnimation();
            startRunnable.fragment.binding.calendarView.setVisibility(View.INVISIBLE);
        }

        Log.e("CalendarFragmentView", "DRAW CALENDAR!!!!!!!!!! - fadeOutAnimationAndRequestMonthListening A - " + System.currentTimeMillis());

        // requestMonthListening only posts its work, so onOutAnimation is already false when that
        // work runs.
        startRunnable.fragment.requestMonthListening(startRunnable.data, startRunnable.force);

        startRunnable.fragment.onOutAnimation = false;
    }

}
