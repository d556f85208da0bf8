/*
 * Shows the current time as four digit images plus an AM/PM icon and label, refreshed about once a
 * second. initialize inflates the layout, reads the stored format preference, draws once and
 * starts a Handler loop that re-posts itself and calls updateTime. Attaching restarts that loop
 * and detaching stops it. updateTime chooses 12h or 24h, splits hours and minutes into digits and
 * swaps an image only when a digit differs from the cached shown value; setTimeFormat clears the
 * hour cache to force a redraw.
 */
package com.synotec.clustercal.custom_views;

import app.state.AppPrefs;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.Calendar;

import app.resources2.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

public class ClusterClock extends LinearLayout {

    /**
     * These values match the stored preference values 0, 1 and 2 that initialize maps.
     */
    public static int FORMAT_AUTO=0;
    public static int FORMAT_24H=1;
    public static int FORMAT_12H=2;

    ImageView hourTensView, hourOnesView, minuteTensView, minuteOnesView, amPmIconView, amPmLabelView;

    private int timeFormat=FORMAT_AUTO;
    /**
     * -1 matches no digit, so the next updateTime redraws every digit that still holds it.
     */
    int shownHourTens=-1, shownHourOnes=-1, shownMinuteTens=-1, shownMinuteOnes=-1, shownAmPm=-1;

    Handler handler;
    Runnable tickRunnable;
    Calendar calendar;
    public ClusterClock(Context context, @Nullable AttributeSet attributeSet){
        super(context, attributeSet);
        // The no-argument Handler binds to the looper of the thread creating the view, so ticks
        // run on that thread.
        this.handler=new Handler();
        this.calendar=Calendar.getInstance();
        initialize();
    }

    private void updateTime(){
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        int hourTens, hourOnes, amPm;

        // Any format other than 24h (or auto on a 24h system) shows the 12h clock with AM/PM
        if(timeFormat!=FORMAT_24H && (timeFormat!=FORMAT_AUTO || !DateFormat.is24HourFormat(getContext()))) {
            amPmIconView.setVisibility(VISIBLE);
            amPmLabelView.setVisibility(VISIBLE);
            // HOUR runs 0 to 11, so 0 is shown as 12 for noon and midnight.
            int hour=calendar.get(Calendar.HOUR)==0?12:calendar.get(Calendar.HOUR);
            // 21:07 gives HOUR 9, so digits 0 and 9; 12:05 gives HOUR 0, shown as 12, so digits 1
            // and 2.
            hourTens=hour/10;
            hourOnes=hour%10;
            amPm=calendar.get(Calendar.AM_PM);
        }else{
            amPmIconView.setVisibility(GONE);
            amPmLabelView.setVisibility(GONE);
            // 21:07 gives digits 2 and 1; amPm -1 matches neither AM nor PM below.
            hourTens=calendar.get(Calendar.HOUR_OF_DAY)/10;
            hourOnes=calendar.get(Calendar.HOUR_OF_DAY)%10;
            amPm=-1;
        }
        int minuteTens=calendar.get(Calendar.MINUTE)/10;
        int minuteOnes=calendar.get(Calendar.MINUTE)%10;

        // Only changed digits get a new image, so most ticks change only the minute-ones digit or
        // nothing at all.
        if(hourTens!=shownHourTens) {
            hourTensView.setImageResource(digitResource(hourTens));
            this.shownHourTens=hourTens;
        }
        if(hourOnes!=shownHourOnes) {
            hourOnesView.setImageResource(digitResource(hourOnes));
            this.shownHourOnes=hourOnes;
        }
        if(minuteTens!=shownMinuteTens) {
            minuteTensView.setImageResource(digitResource(minuteTens));
            this.shownMinuteTens=minuteTens;
        }
        if(minuteOnes!=shownMinuteOnes) {
            minuteOnesView.setImageResource(digitResource(minuteOnes));
            this.shownMinuteOnes=minuteOnes;
        }

        // With amPm -1 in 24h mode neither branch runs and the hidden icon keeps its last image.
        if(amPm==Calendar.AM && this.shownAmPm!=Calendar.AM){
            amPmIconView.setImageResource(DrawableIds.clock_am);
        }else if(amPm==Calendar.PM && this.shownAmPm!=Calendar.PM){
            amPmIconView.setImageResource(DrawableIds.clock_pm);
        }
    }

    /**
     * Maps 0 to 9 to digit drawables; 0 and any other value fall through to the zero image.
     */
    private int digitResource(int digitNumber) {
        switch (digitNumber){
            case 1:
                return DrawableIds.clock_digit_1;
            case 2:
                return DrawableIds.clock_digit_2;
            case 3:
                return DrawableIds.clock_digit_3;
            case 4:
                return DrawableIds.clock_digit_4;
            case 5:
                return DrawableIds.clock_digit_5;
            case 6:
                return DrawableIds.clock_digit_6;
            case 7:
                return DrawableIds.clock_digit_7;
            case 8:
                return DrawableIds.clock_digit_8;
            case 9:
                return DrawableIds.clock_digit_9;
            default:
                return DrawableIds.clock_digit_0;
        }
    }

    private void initialize(){
        LayoutInflater layoutInflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.cluster_clock, this, true);

        this.shownHourTens=-1;
        this.shownHourOnes=-1;
        this.shownMinuteTens=-1;
        this.shownMinuteOnes=-1;
        this.hourTensView=findViewById(ViewIds.clock_hour_tens);
        this.hourOnesView=findViewById(ViewIds.clock_hour_ones);
        this.minuteTensView=findViewById(ViewIds.clock_minute_tens);
        this.minuteOnesView=findViewById(ViewIds.clock_minute_ones);
        this.amPmIconView=findViewById(ViewIds.clock_am_pm_icon);
        this.amPmLabelView=findViewById(ViewIds.clock_am_pm_label);

        // The "0" prefix lets an empty stored string parse as 0 (auto), and "1" becomes "01",
        // which is 1. Non-numeric text throws NumberFormatException, and numbers other than 0 to 2
        // leave the format at FORMAT_AUTO.
        int pref= Integer.parseInt("0"+AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM","0"));
        if(pref==0){
            this.setTimeFormat(FORMAT_AUTO);
        }else if(pref==1){
            this.setTimeFormat(FORMAT_24H);
        }else if(pref==2){
            this.setTimeFormat(FORMAT_12H);
        }

        // Draws at once so the view is not blank for the first second.
        this.updateTime();
        tickRunnable=new Runnable() {
            @Override
            public void run() {
                // Each run schedules the next one, so ticks follow run times rather than minute
                // boundaries and a new minute can show up to about a second late.
                handler.postDelayed(this, 1000);
                updateTime();
            }
        };
        handler.postDelayed(tickRunnable, 1000);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first leaves a single pending tick, since initialize has already posted one and
        // attach can happen more than once.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no updates run while the view is off the window.
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    public int getTimeFormat(){
        return this.timeFormat;
    }

    public void setTimeFormat(int format){
        // Only the hour digits differ between 12h and 24h, so only their caches are cleared;
        // visibility and digits change on the next tick.
        this.shownHourTens=-1;
        this.shownHourOnes=-1;
        this.timeFormat=format;
    }
}
