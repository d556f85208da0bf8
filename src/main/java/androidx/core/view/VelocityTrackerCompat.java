/*
 * Lets a platform VelocityTracker report velocities for axes beyond X and Y on releases below API
 * 34. Events go in through a, which feeds the tracker itself and, on older releases, also feeds
 * one event source into a per-tracker VelocityTrackerFallback kept in the shared map. b or c then
 * compute velocities on both, and d reads an axis, using the platform's own getAxisVelocity on API
 * 34 and above. Callers must keep that order: add events, compute, then read.
 */
package androidx.core.view;

import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class VelocityTrackerCompat {
    /**
     * Keys are the trackers. Weak keys let an entry vanish once its tracker is otherwise
     * unreachable, and the synchronized wrapper guards each single get or put.
     */
    private static Map a = Collections.synchronizedMap(new WeakHashMap());

    public static void a(VelocityTracker velocityTracker, MotionEvent ev) {
        velocityTracker.addMovement(ev);
        // Rotary encoder events are tracked separately below API 34
        if (Build.VERSION.SDK_INT < 34 && ev.getSource() == 4194304) {
            if (!a.containsKey(velocityTracker)) {
                a.put(velocityTracker, new VelocityTrackerFallback());
            }
            ((VelocityTrackerFallback) a.get(velocityTracker)).addMovement(ev);
        }
    }

    public static void b(VelocityTracker velocityTracker, int units) {
        // Float.MAX_VALUE leaves the computed velocity effectively uncapped.
        c(velocityTracker, units, Float.MAX_VALUE);
    }

    /**
     * Both the tracker and its fallback get the same units and cap, so every axis read afterwards
     * uses one scale.
     */
    public static void c(VelocityTracker velocityTracker, int units, float maxVelocity) {
        velocityTracker.computeCurrentVelocity(units, maxVelocity);
        VelocityTrackerFallback extras = e(velocityTracker);
        if (extras != null) {
            extras.computeCurrentVelocity(units, maxVelocity);
        }
    }

    public static float d(VelocityTracker velocityTracker, @VelocityTrackableMotionEventAxis int axis) {
        if (Build.VERSION.SDK_INT >= 34) {
            return Api34Impl.getAxisVelocity(velocityTracker, axis);
        }
        if (axis == 0) {
            return velocityTracker.getXVelocity();
        }
        if (axis == 1) {
            return velocityTracker.getYVelocity();
        }
        // Below API 34, axes other than 0 and 1 come only from the fallback. A tracker that never
        // received events of the tracked source has no fallback and reads 0.
        VelocityTrackerFallback extras = e(velocityTracker);
        if (extras != null) {
            return extras.getAxisVelocity(axis);
        }
        return 0.0f;
    }

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public @interface VelocityTrackableMotionEventAxis {
    }

    private static VelocityTrackerFallback e(VelocityTracker velocityTracker) {
        return (VelocityTrackerFallback) a.get(velocityTracker);
    }

    @RequiresApi(34)
    private static class Api34Impl {
        @DoNotInline
        static float getAxisVelocity(VelocityTracker velocityTracker, @VelocityTrackableMotionEventAxis int axis, int pointerId) {
            return velocityTracker.getAxisVelocity(axis, pointerId);
        }

        @DoNotInline
        static boolean isAxisSupported(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.isAxisSupported(axis);
        }

        @DoNotInline
        static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.getAxisVelocity(axis);
        }
    }
}
