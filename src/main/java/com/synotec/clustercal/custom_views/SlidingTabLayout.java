/*
 * Keeps a horizontal row of tab titles in step with a ViewPager. setViewPager builds one TextView
 * per adapter page inside the inner TabStrip and registers InternalPageChangeListener on the
 * pager. Each scroll or selection callback then moves the strip's indicator and scrolls the row so
 * the current tab's left edge sits at the view's left. The same callback is then passed on to any
 * listener set with setOnPageChangeListener. TabStrip.onDraw paints the indicator from the last
 * position and offset it was given.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles bound to a ViewPager: one title per page, a tap selects its page, and a bar
 * under the selected title follows the pager's scrolling in the colour the colorizer gives.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Gives the indicator colour of a tab; callers override one of the two names. */
    public interface TabColorizer {
        /**
         * The strip calls only getIndicatorColor, so an implementation that overrides getColor
         * instead is reached through this default.
         */
        default int getIndicatorColor(int position) {
            return getColor(position);
        }

        default int getColor(int position) {
            return getIndicatorColor(position);
        }
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * One listener instance for the layout's whole life, so setViewPager can remove it from the
     * previous pager before adding it to the new one.
     */
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();
    private TabColorizer tabColorizer;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the scroll view's width, which evenly
        // distributed tabs need so they have a width to share out.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip is the scroll view's only child; HorizontalScrollView accepts just one.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The colorizer is read at draw time, so a redraw of the strip is enough to apply it.
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while setViewPager builds the tabs, so it has to be set before that call to
        // take effect.
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Gets every pager callback after the strip and scroll position have been updated; the
        // pager itself only knows the internal listener.
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so passing null leaves an empty strip with no listener
        // registered on any pager.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(internalPageChangeListener);
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // A pager without an adapter gets no tabs, but still gets the listener and an indicator
        // position.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            // With distributeEvenly each tab has zero width and weight 1, so the tabs split the
            // strip's width equally; otherwise each tab is as wide as its padded text.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Copied into a final local for the click listener, so tapping tab i selects page i.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
        }
        // Puts the indicator under the pager's current page with no offset, without scrolling the
        // row.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // offset is the fraction of the way to the next page, so at 0.5 the row scrolls to
            // this tab's left edge plus half its width.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the leftmost visible page and the fraction scrolled toward the
            // next one, which is exactly what the strip interpolates with.
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps the indicator and the row onto the selected page with zero offset.
            tabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The tab titles and the indicator under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would never be
            // painted.
            setWillNotDraw(false);
            // 3 dp converted to pixels for the current screen density.
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before any tabs exist, or for a position past the last tab, nothing is drawn.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Interpolates toward the next tab: with offset 0.25, a tab spanning 0 to 100 and
                // the next spanning 100 to 300, left becomes 25 and right 150.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            // Without a colorizer a fixed colour is used.
            indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : 0xFF33B5E5);
            // The bar runs along the strip's bottom edge and is indicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
