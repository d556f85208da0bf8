/*
 * Feeds a RecyclerView grid of event cells, each a DayCell showing the event's short title and
 * colours, a 1-based number and, for hidden events, a marker glyph. Tapping a title opens the
 * event through the tag set at bind time, and a long press offers event options to calendar
 * admins. Touching the reorder handle, which is visible only while the activity's reorder checkbox
 * is checked, starts a drag through EventDragListener. Each moveEvent call reorders the events
 * list and rebuilds orderedIds from it; saveEventOrder then sends those ids to the login presenter
 * and does nothing until at least one move has happened.
 */
package app.alarms;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.state.AppPrefs;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;
import drag.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class EventsGridAdapter extends RecyclerView.Adapter<EventsGridAdapter.EventViewHolder> {

    private final MainActivity activity;
    /**
     * Holds the caller's list itself; moveEvent reorders it in place, so the caller sees the new
     * order.
     */
    private final List events;
    private final EventDragListener dragListener;
    /**
     * Null until the first moveEvent; afterwards the ids of the events in their current order,
     * which saveEventOrder sends.
     */
    private List orderedIds;
    /**
     * One dp of padding in pixels, computed once per adapter and reused for the cell border and
     * the number text.
     */
    private final int padding = ClusterUtils.dpToPx(1);

    public EventsGridAdapter(MainActivity act, List eList, EventDragListener dragListener) {
        this.activity = act;
        this.dragListener = dragListener;
        this.events = eList;
    }

    void saveEventOrder() {
        if (orderedIds != null) {
            // Works on a copy, so ids appended below do not leak into orderedIds for later moves.
            List newOrderedIds = new ArrayList(orderedIds);
            // Defaults to showing hidden events. When they are not shown, every id in
            // activity.listCCEvents missing from the order is appended after it: order [B, A] with
            // events A, B, H saves [B, A, H].
            boolean showHidden = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS", true);
            if (!showHidden) {
                for (EventData eventData : activity.listCCEvents) {
                    if (!newOrderedIds.contains(eventData.getEventId())) {
                        newOrderedIds.add(eventData.getEventId());
                    }
                }
            }
            // The user id passes through AppPrefs.replaceCommaWithDot before it is sent along with
            // the picked calendar's id.
            activity.loginPresenter.saveEventsOrder(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), newOrderedIds, AppPrefs.pickedCalendar.getCalendarId());
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        DayCell dayCell;
        LinearLayout reorderHandle;
        Drawable previousBackground;

        EventViewHolder(View itemView) {
            super(itemView);
            dayCell = itemView.findViewById(ViewIds.eventDayCell);
            reorderHandle = itemView.findViewById(ViewIds.reorderHandle);
        }

        @Override
        public void onDragStarted() {
            // Remembers the current background so onDragEnded can fade back to it.
            previousBackground = itemView.getBackground();
            Drawable[] layers = {
                    itemView.getBackground(),
                    ResourcesCompat.getDrawable(ApplicationClass.getAppContext().getResources(), DrawableIds.defaultTransitionBackground, ApplicationClass.getAppContext().getTheme()),};
            // A two-layer TransitionDrawable fades from the old background to the drag background
            // over 100 ms.
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            this.itemView.setBackground(transitionDrawable);
            transitionDrawable.startTransition(100);
        }

        @Override
        public void onDragEnded() {
            // Fades from the drag-time background back to the one saved in onDragStarted, so it
            // relies on that call having run first; cross-fade makes the first layer fade out
            // while the saved one fades in.
            Drawable[] layers = {
                    itemView.getBackground(),
                    previousBackground
            };
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            transitionDrawable.setCrossFadeEnabled(true);
            this.itemView.setBackground(transitionDrawable);
            transitionDrawable.startTransition(100);
        }
    }

    public void bindEvent(final EventViewHolder holder, final int position) {

        // The event is stored as the view's tag so openEvent can find it from the holder alone.
        final EventData event = (EventData) events.get(position);
        holder.itemView.setTag(event);
        // Resetting the background on every bind clears any transition a drag left on a recycled
        // view.
        holder.itemView.setBackgroundResource(DrawableIds.placeholderDrawable);

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.dayCell.getLayoutParams();
        // The cell takes its width from AppPrefs.startIndex and its height from AppPrefs.endIndex;
        // the reorder handle below gets the same size.
        lParams.width = AppPrefs.startIndex;
        lParams.height = AppPrefs.endIndex;
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        holder.dayCell.mode = 1;

        holder.dayCell.binding.titleText.setTextColor(event.getTextColor());
        // The cellHighlight background is cast to GradientDrawable to tint it with the event's
        // colour, so that resource must be a shape drawable or the cast throws; the border below
        // follows the same rule.
        holder.dayCell.binding.titleText.setBackgroundResource(DrawableIds.cellHighlight);
        ((GradientDrawable) holder.dayCell.binding.titleText.getBackground()).setColor(event.getBackgroundColor());

        if (event.isHidden()) {
            holder.dayCell.binding.hiddenIcon.setText(ClusterUtils.codePointToString(0x1F441));
            holder.dayCell.binding.hiddenIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dayCell.binding.hiddenIcon.setVisibility(View.GONE);
        }

        holder.dayCell.setMainActivity(activity);
        holder.dayCell.setLayoutParams(lParams);

        holder.dayCell.binding.cellBorder.setPadding(padding, padding, padding, padding);
        holder.dayCell.binding.cellContainer.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        holder.dayCell.binding.cellBorder.setBackgroundResource(DrawableIds.cellBorder);

        ((GradientDrawable) holder.dayCell.binding.cellBorder.getBackground()).setColor(Color.BLACK);
        // Numbers are 1-based, so the cell at position 0 shows 1.
        holder.dayCell.binding.numberText.setText(String.valueOf(position + 1));
        holder.dayCell.binding.numberText.setPadding(0, padding * 2, padding * 2, 0);

        holder.dayCell.binding.titleText.setVisibility(View.VISIBLE);

        holder.dayCell.binding.titleText.setText(((EventData) events.get(position)).getShortTitle());
        holder.dayCell.binding.titleText.setTextSize(((EventData) events.get(position)).getTextSize());

        holder.reorderHandle.getLayoutParams().height = AppPrefs.endIndex;
        holder.reorderHandle.getLayoutParams().width = AppPrefs.startIndex;

        // The handle shows only when the checkbox exists and is checked; because visibility is set
        // only here, toggling the checkbox takes effect after a rebind.
        if (activity.checkBoxReorderEvents != null && activity.checkBoxReorderEvents.isChecked()) {
            holder.reorderHandle.setVisibility(View.VISIBLE);
        } else {
            holder.reorderHandle.setVisibility(View.INVISIBLE);
        }

        // setOnClickListener on the next line makes the view clickable again, so taps still reach
        // openEvent.
        holder.dayCell.binding.titleText.setClickable(false);
        holder.dayCell.binding.titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openEvent(holder);
            }
        });

        holder.dayCell.binding.titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only calendar admins get the options dialog, but the long press is consumed for
                // everyone, so it never also counts as a click.
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    AppPrefs.appConfig.showEventOptionsDialog(activity, event);
                }
                return true;
            }
        });
        holder.reorderHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A drag begins on the first touch of the handle; returning true keeps the rest of
                // the gesture on it.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onEventsDragStarted(holder);
                }
                return true;
            }
        });

    }

    public void openEvent(RecyclerView.ViewHolder sender) {

        // Relies on the tag set in bindEvent; a holder that was never bound passes null.
        activity.showEventFragment((EventData) sender.itemView.getTag());
    }

    @Override
    public EventsGridAdapter.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layoutEventCell, parent, false);
        return new EventsGridAdapter.EventViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (events != null) {
            return events.size();
        }
        return 0;
    }

    /**
     * The order is rebuilt from events as they stand, then the dragged id moves from from to to.
     * The events list is reordered the same way, so orderedIds always reflects every move so far.
     */
    void moveEvent(int from, int to) {

        orderedIds = new ArrayList();
        notifyItemMoved(from, to);
        for (EventData event : (List<EventData>) events) {
            orderedIds.add(event.getEventId());
        }

        // Move the dragged event's id from its current position to the target position
        String fromEventId = (String) orderedIds.get(from);
        orderedIds.remove(from);
        orderedIds.add(to, fromEventId);
        // remove(from) runs first and returns the dragged event, which is then inserted at to, so
        // to indexes the list after removal, just as with the ids.
        events.add(to, events.remove(from));
    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, final int position) {
        bindEvent(holder, position);
    }

    public interface EventDragListener {
        void onEventsDragStarted(RecyclerView.ViewHolder viewHolder);
    }

}
