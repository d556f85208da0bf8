/*
 * Starts the grid's fade-out and schedules a FadeOutEndRunnable after the animation's duration;
 * that runnable then requests the new month with the calendar and flag kept here. onOutAnimation
 * stays true in between.
 */
package com.synotec.clustercal.fragment_calendar;

import android.os.Handler;
import android.util.Log;

import app.model.CalendarData;

class FadeOutStartRunnable implements Runnable {

    final CalendarFragmentView fragment;
    final CalendarData data;
    /**
     * force is the monthlyBannerHasChanged value, passed on to requestMonthListening.
     */
    final boolean force;

    FadeOutStartRunnable(CalendarFragmentView fragment, CalendarData data, boolean force) {
        this.fragment = fragment;
        this.data = data;
        this.force = force;
    }

    @Override
    public void run() {
        fragment.binding.calendarView.startAnimation(fragment.fadeOutAnimation);
        Log.e("CalendarFragmentView", "Out animation STARTED at " + System.currentTimeMillis());

        Log.w("CalendarFragmentView", "CALENDAR CUSTOM VIEW IS VISIBLE, start fadeOutAnimation" + System.currentTimeMillis());

        Handler h = new Handler();
        h.postDelayed(new FadeOutEndRunnable(this), fragment.fadeOutAnimation.getDuration());

        fragment.onOutAnimation = true;
    }
}
