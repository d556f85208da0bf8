/*
 * Scrolls a list smoothly so that the target item ends up centred, not just brought into view.
 * smoothScrollToPosition builds a scroller from the nested abstract class, slows its speed, and
 * starts it only when the adapter holds that position.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context){
        super(context);


    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // An anonymous subclass is needed because CenterSmoothScroller is abstract; the vector
        // override only defers to the parent.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext()) {
            //This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, which is 100 ms per inch of screen; at 400 dpi
                // each pixel takes 0.25 ms.
                return 100f/displayMetrics.densityDpi;
            }
        };

        // With no adapter or a position outside 0 to count-1, the call silently does nothing.
        if(recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>position && position>=0){
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private static abstract class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {super(context);}

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Gives the shift that puts the view's midpoint on the box's midpoint, ignoring
            // snapPreference; box 0 to 1000 (mid 500) and view 800 to 900 (mid 850) give -350.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
