/*
 * Looks up the two custom alarm icons under the root by id and keeps them with the root, which
 * also serves as expandableLayout. The first icon not found stops bind and throws
 * NullPointerException naming that id. The root must be a LinearLayout, or the cast in bind fails.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.synotec.clustercal.R;

/**
 * Binds the alarm settings section included by ContentBinding: its collapsible LinearLayout root
 * and the two custom alarm icons.
 */
public final class FooterBinding {
    private final LinearLayout rootView;

    public final LinearLayout expandableLayout;
    public final ImageView eventCustomAlarmsIcon;
    public final ImageView noteCustomAlarmsIcon;

    private FooterBinding(LinearLayout rootView, ImageView eventCustomAlarmsIcon,
            ImageView noteCustomAlarmsIcon) {
        this.rootView = rootView;
        this.eventCustomAlarmsIcon = eventCustomAlarmsIcon;
        this.noteCustomAlarmsIcon = noteCustomAlarmsIcon;
        // expandableLayout and getRoot return the same view.
        this.expandableLayout = this.rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first required view that is missing.
     */
    public static FooterBinding bind(View rootView) {
        // Keeps the id of the last lookup, so the throw names the icon that was not found.
        int id;
        missingId: {
            id = R.id.eventCustomAlarmsIcon;
            ImageView eventCustomAlarmsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (eventCustomAlarmsIcon == null) {
                break missingId;
            }
            id = R.id.noteCustomAlarmsIcon;
            ImageView noteCustomAlarmsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (noteCustomAlarmsIcon == null) {
                break missingId;
            }
            return new FooterBinding((LinearLayout) rootView, eventCustomAlarmsIcon, noteCustomAlarmsIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
