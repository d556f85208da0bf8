/*
 * Moves the content child sideways by a pixel offset to uncover one of the two menus, by dragging
 * or by animation. setOffset applies every offset change: it moves the content, shows only the
 * menu on the uncovered side and reports the slide fraction. settle turns the final offset into a
 * state and reports it. The touch methods claim horizontal drags, follow the finger, then snap
 * open or closed through slideTo. onLayout rebuilds the offset from the settled state whenever no
 * animation is running.
 */
package com.synotec.clustercal.lib.slidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A container with a primary menu on the left, a secondary menu on the right and the content on
 * top of both. Its children are, in this order: the primary menu, the secondary menu and the
 * content. Sliding the content to the right uncovers the primary menu, sliding it to the left the
 * secondary one; a tap on the uncovered content closes the open menu.
 */
public class SlideMenu extends ViewGroup {

    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN_LEFT = 2;
    public static final int STATE_OPEN_RIGHT = 4;

    /** Slide direction bit that lets the content move left, uncovering the secondary menu. */
    public static final int FLAG_DIRECTION_LEFT = 1;
    /** Slide direction bit that lets the content move right, uncovering the primary menu. */
    public static final int FLAG_DIRECTION_RIGHT = 2;

    /**
     * Length of the open and close animations, in milliseconds.
     */
    private static final int DURATION = 250;

    public interface OnSlideStateChangeListener {
        void onSlideStateChanged(int state);

        /**
         * percent is offset divided by the uncovered menu's width, e.g. offset 120 with a 240 px
         * primary menu gives 0.5; the secondary side gives negative values, and a zero-width menu
         * gives 0.
         */
        void onSlide(float percent);
    }

    private OnSlideStateChangeListener listener;
    private int slideDirection = FLAG_DIRECTION_LEFT | FLAG_DIRECTION_RIGHT;
    /**
     * Changed only in settle, so during a drag or an animation it still holds the last settled
     * state.
     */
    private int currentState = STATE_CLOSE;
    /** Horizontal offset of the content: positive shows the primary menu, negative the secondary. */
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;
    private final float edgeWidth;
    /**
     * downX and downY mark where the gesture began; lastX is the x already applied to offset, so
     * each move adds only its own delta.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Makes the first layout call setOffset even when the offset is already 0, so the menus get
     * their visibility set.
     */
    private boolean laidOut;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24 dp in pixels, e.g. 48 px at density 2; only drags that start this close to an edge
        // can open a closed menu.
        edgeWidth = 24 * context.getResources().getDisplayMetrics().density;
    }

    public View getPrimaryMenu() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public View getSecondaryMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public View getContent() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public int getSlideDirection() {
        return slideDirection;
    }

    public void setSlideDirection(int slideDirection) {
        this.slideDirection = slideDirection;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isOpen() {
        return currentState != STATE_CLOSE;
    }

    /** Opens the secondary (right) menu when right is true, else the primary (left) one. */
    public void setMenuVisible(boolean right, boolean animate) {
        View menu = right ? getSecondaryMenu() : getPrimaryMenu();
        if (menu == null) {
            return;
        }
        // Before measuring, the measured width is 0 and the current width is used; if both are 0
        // the target is 0, which closes instead.
        int width = menu.getMeasuredWidth() > 0 ? menu.getMeasuredWidth() : menu.getWidth();
        slideTo(right ? -width : width, animate);
    }

    public void open(boolean right, boolean animate) {
        setMenuVisible(right, animate);
    }

    public void close(boolean animate) {
        slideTo(0, animate);
    }

    private void slideTo(int target, boolean animate) {
        if (animator != null) {
            // Cancelling also fires the old animator's onAnimationEnd, which its cancelled flag
            // keeps from settling with a stale offset.
            animator.cancel();
        }
        // Even when nothing moves, settle runs, so the listener still hears the state.
        if (!animate || offset == target) {
            setOffset(target);
            settle();
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle();
                }
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        View primary = getPrimaryMenu();
        View secondary = getSecondaryMenu();
        if (primary != null) {
            // Only the menu on the uncovered side is visible; the other stays hidden behind the
            // translated content.
            primary.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (secondary != null) {
            secondary.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
        View content = getContent();
        if (content != null) {
            content.setTranslationX(offset);
        }
        if (listener != null) {
            View menu = offset > 0 ? primary : secondary;
            int width = menu == null ? 0 : menu.getWidth();
            listener.onSlide(width == 0 ? 0 : (float) offset / width);
        }
    }

    private void settle() {
        int state = offset > 0 ? STATE_OPEN_LEFT : offset < 0 ? STATE_OPEN_RIGHT : STATE_CLOSE;
        currentState = state;
        if (listener != null) {
            listener.onSlideStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only the two menus may be narrower: a positive layout width capped at the parent's,
            // e.g. 300 in a 1080 px parent stays 300, in a 250 px parent becomes 250. Everything
            // else, and all heights, take the full size.
            int childWidth = i < 2 && lp.width > 0 ? Math.min(lp.width, width) : width;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View primary = getPrimaryMenu();
        View secondary = getSecondaryMenu();
        View content = getContent();
        if (primary != null) {
            primary.layout(0, 0, primary.getMeasuredWidth(), height);
        }
        if (secondary != null) {
            // The secondary menu is pinned to the right edge, so a negative offset uncovers it.
            secondary.layout(width - secondary.getMeasuredWidth(), 0, width, height);
        }
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        // Skipped while animating so the content doesn't jump; otherwise an open menu whose width
        // changed is opened to its new width.
        if (animator == null || !animator.isRunning()) {
            int target = currentState == STATE_OPEN_LEFT && primary != null ? primary.getMeasuredWidth()
                    : currentState == STATE_OPEN_RIGHT && secondary != null ? -secondary.getMeasuredWidth() : 0;
            if (!laidOut || target != offset) {
                laidOut = true;
                setOffset(target);
            }
        }
    }

    private boolean onContent(float x) {
        View content = getContent();
        // Translation does not move getLeft or getRight, so the content's bounds are shifted by
        // offset by hand.
        return content != null && x >= content.getLeft() + offset && x <= content.getRight() + offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                // A tap on the uncovered content of an open menu is taken to close it.
                return offset != 0 && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // The drag is taken only once horizontal travel passes the touch slop, exceeds the
                // vertical travel and canSlide agrees.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canSlide(dx)) {
                    dragging = true;
                    lastX = event.getX();
                    // Keeps ancestors, such as a scrolling parent, from taking the gesture once
                    // the drag has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * An open menu can always be dragged back. A closed one opens only from a drag that starts at
     * its edge, so horizontal swipes on the content keep reaching it. Dragging right needs the
     * primary menu allowed, dragging left the secondary one.
     */
    private boolean canSlide(float dx) {
        if (offset > 0 || offset < 0) {
            return true;
        }
        if (dx > 0) {
            // With a 48 px edge, a right drag starting at x 30 opens the primary menu; one
            // starting at x 100 does not.
            return (slideDirection & FLAG_DIRECTION_RIGHT) != 0 && downX <= edgeWidth;
        }
        return (slideDirection & FLAG_DIRECTION_LEFT) != 0 && downX >= getWidth() - edgeWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View primary = getPrimaryMenu();
        View secondary = getSecondaryMenu();
        // How far the content may go right: the primary width if that menu is open or allowed,
        // else 0; maxLeft does the same for the left side.
        int maxRight = primary != null && (offset > 0 || (slideDirection & FLAG_DIRECTION_RIGHT) != 0) ? primary.getWidth() : 0;
        int maxLeft = secondary != null && (offset < 0 || (slideDirection & FLAG_DIRECTION_LEFT) != 0) ? secondary.getWidth() : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Accepting the down keeps the rest of the gesture coming here when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag can also begin here when events come straight to this view; unlike
                // interception, vertical travel is not compared.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop && canSlide(event.getX() - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // Adds the move since lastX, e.g. offset 100, lastX 50, x 80 gives 130, then
                    // clamps it between -maxLeft and maxRight.
                    int next = (int) (offset + event.getX() - lastX);
                    setOffset(Math.max(-maxLeft, Math.min(maxRight, next)));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // A tap without a drag on an open menu, the one intercepted on down, closes
                    // it.
                    if (offset != 0) {
                        close(true);
                    }
                } else if (offset > 0) {
                    // Snaps past the halfway point: with a 240 px menu, 130 opens fully and 100
                    // closes.
                    slideTo(offset > maxRight / 2 ? maxRight : 0, true);
                } else if (offset < 0) {
                    slideTo(-offset > maxLeft / 2 ? -maxLeft : 0, true);
                } else {
                    // A drag that ends at offset 0 still needs settle to report the closed state.
                    settle();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
