/*
 * Shows a list of images full screen, one per page, in a Dialog. The builder's setters only store
 * values in its fields, and show() reads them once to build the view tree: a FrameLayout root
 * holding a ViewPager, with an optional header pinned to the top and an optional footer pinned to
 * the bottom over the pages. The adapter creates each page as the pager asks for it and hands that
 * ImageView and its list item to the loader. After the user pages, the position listener gets the
 * selected index.
 */
package imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.image.ImageLoadListener;
import listeners.PositionListener;

/**
 * Full-screen image viewer: a dialog that pages through a list of images, each loaded into its
 * page by the given loader, with optional header and footer views laid over the pages.
 * It has no pinch zoom, no download button and no opening animation from the tapped view.
 */
public class ImageViewer {

    /**
     * Collects the viewer's settings; T is the item type, which the builder hands to the loader as
     * it is and never reads itself.
     */
    public static class ImageViewerBuilder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoadListener loader;
        private int backgroundColor = Color.BLACK;
        private int startPosition = 0;
        private int imagesMarginRes = 0;
        private boolean statusBarHidden = true;
        private View headerView;
        private View footerView;
        private PositionListener positionListener;

        /**
         * The adapter calls size() and get() on the caller's own list each time it needs them, so
         * the list must not change while the dialog is open.
         */
        public ImageViewerBuilder(Context context, List<T> images, ImageLoadListener loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        /** Kept for callers; the viewer has no zoom to turn off. */
        public ImageViewerBuilder<T> setZoomEnabled(boolean zoomEnabled) {
            return this;
        }

        /** Kept for callers; the viewer has no download button. */
        public ImageViewerBuilder<T> setDownloadable(boolean downloadable) {
            return this;
        }

        /** The view the images were opened from; the viewer opens without an animation from it. */
        public ImageViewerBuilder<T> setTransitionView(ImageView view) {
            return this;
        }

        /**
         * Another name for setTransitionView, so it has the same effect.
         */
        public ImageViewerBuilder<T> setTargetView(ImageView view) {
            return setTransitionView(view);
        }

        public ImageViewerBuilder<T> setStatusBarHidden(boolean hidden) {
            statusBarHidden = hidden;
            return this;
        }

        public ImageViewerBuilder<T> setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Space between pages, as a dimension resource. */
        public ImageViewerBuilder<T> setImagesMargin(int dimenRes) {
            imagesMarginRes = dimenRes;
            return this;
        }

        public ImageViewerBuilder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public ImageViewerBuilder<T> setHeaderView(View view) {
            headerView = view;
            return this;
        }

        public ImageViewerBuilder<T> setFooterView(View view) {
            footerView = view;
            return this;
        }

        /**
         * Fills the footer slot, so it replaces a footer set before it, and a later setFooterView
         * replaces it.
         */
        public ImageViewerBuilder<T> setOverlayView(View view) {
            return setFooterView(view);
        }

        public ImageViewerBuilder<T> setPositionListener(PositionListener listener) {
            positionListener = listener;
            return this;
        }

        public ImageViewerBuilder<T> setImageChangeListener(PositionListener listener) {
            return setPositionListener(listener);
        }

        public void show() {
            // Picks one of two system themes, full screen or with the status bar shown; both have
            // no title bar.
            final Dialog dialog = new Dialog(context, statusBarHidden
                    ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    : android.R.style.Theme_Black_NoTitleBar);
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(backgroundColor);

            ViewPager pager = new ViewPager(context);
            // A zero resource id means no page margin; any other id is turned into pixels for the
            // current screen.
            if (imagesMarginRes != 0)
                pager.setPageMargin(context.getResources().getDimensionPixelSize(imagesMarginRes));
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page's key object is its ImageView, so a page matches only its own
                    // view.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // A new view is made and loaded for every page the pager creates. destroyItem
                    // removes pages that go off screen, so coming back to one loads its image
                    // again.
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    loader.load(imageView, images.get(position));
                    return imageView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            // Runs after the adapter is set and before the listener is added, so the start page
            // opens without a scroll animation and is never reported to the position listener.
            pager.setCurrentItem(startPosition, false);
            if (positionListener != null) {
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        positionListener.onPositionChanged(position);
                    }
                });
            }
            // The order of the addView calls sets the drawing order: the pager goes first, so the
            // header and footer are drawn on top of the pages.
            root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (headerView != null)
                root.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            if (footerView != null)
                root.addView(footerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            dialog.setContentView(root);
            dialog.show();
        }
    }
}
