package app.binding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds the send calendar section included by ContentBinding; its collapsible LinearLayout root
 * is all the callers read.
 */
public final class ToolbarBinding {
    private final LinearLayout rootView;

    public final LinearLayout layoutSendCalendar;

    private ToolbarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.layoutSendCalendar = this.rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ToolbarBinding bind(View rootView) {
        return new ToolbarBinding((LinearLayout) rootView);
    }
}
