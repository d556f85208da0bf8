/*
 * Shows events as a draggable list and keeps their order in step with drag moves. bindReorderCell
 * shows each event's title and colours and starts a drag through ReorderListener when the row's
 * handle is touched. ReorderViewHolder fades its background to a highlight while selected and back
 * again when cleared. moveEvent swaps two entries in the events list, tells RecyclerView about the
 * move and rebuilds eventIds in the new order.
 */
package app.alarms;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import drag.DragStateListener;
import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReorderEventAdapter extends RecyclerView.Adapter {
    private final List events;
    private final ReorderListener listener;
    /**
     * Null until the first moveEvent call; after each move it holds the event ids in the list's
     * current order.
     */
    public List eventIds;

    public interface ReorderListener {
        void onDetailViewReorderEventsDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    static class ReorderViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        RelativeLayout container;
        LinearLayout dragHandle;
        /**
         * The background in place before selection, restored by onItemCleared; onItemSelected has
         * to run first to fill it.
         */
        Drawable savedBackground;
        TextView title;

        ReorderViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(ResourceIds.eventTitle);
            this.dragHandle = (LinearLayout) view.findViewById(ResourceIds.dragHandle);
            this.container = (RelativeLayout) view.findViewById(ResourceIds.eventContainer);
        }

        @Override
        public void onItemSelected() {
            // Saved before the highlight replaces it, because the background is then swapped for a
            // TransitionDrawable.
            this.savedBackground = this.itemView.getBackground();
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.itemView.getBackground(), ResourcesCompat.getDrawable(ApplicationClass.getContext().getResources(), DrawableIds.dragHighlight, ApplicationClass.getContext().getTheme())});
            this.itemView.setBackground(transitionDrawable);
            // Fades from the old background to the highlight over 100 ms.
            transitionDrawable.startTransition(100);
        }

        @Override
        public void onItemCleared() {
            // Fades from the current background, normally the highlight transition, back to the
            // saved one over 100 ms.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.itemView.getBackground(), this.savedBackground});
            this.itemView.setBackground(transitionDrawable);
            transitionDrawable.startTransition(100);
        }
    }

    public ReorderEventAdapter(List list, ReorderListener reorderListener) {
        this.listener = reorderListener;
        this.events = list;
    }

    @Override
    public ReorderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ReorderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.reorderEventItem, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List list = this.events;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        bindReorderCell((ReorderViewHolder) holder, i);
    }

    public void bindReorderCell(final ReorderViewHolder viewHolder, int i) {
        EventData ccEvent = (EventData) this.events.get(i);
        viewHolder.itemView.setTag(ccEvent);
        // Falls back to the short title when the full title is null or empty.
        if (ccEvent.getTitle() == null || ccEvent.getTitle().isEmpty()) {
            viewHolder.title.setText(ccEvent.getShortTitle());
        } else {
            viewHolder.title.setText(ccEvent.getTitle());
        }
        viewHolder.title.setTextColor(ccEvent.getTextColor());
        // Tints the container's background with the event's background colour.
        ClusterUtils.setDrawableColor(viewHolder.container.getBackground(), ccEvent.getBackgroundColor());
        // Dragging starts as soon as the handle is pressed down
        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Other actions are consumed with no effect; returning true in every case marks
                // this handle's touch events as handled.
                if (motionEvent.getActionMasked() != 0) {
                    return true;
                }
                ReorderEventAdapter.this.listener.onDetailViewReorderEventsDragStarted(viewHolder);
                return true;
            }
        });
    }

    public void moveEvent(int from, int to) {
        // Exchanges just these two entries, and entries between them stay in place. Example: [A,
        // B, C] with moveEvent(0, 1) becomes [B, A, C], and eventIds then holds the ids of B, A
        // and C.
        Collections.swap(this.events, from, to);
        notifyItemMoved(from, to);
        // A new list is built on each call, so a reference taken earlier keeps the old order.
        this.eventIds = new ArrayList();
        for (EventData event : (List<EventData>) this.events) {
            eventIds.add(event.getEventId());
        }
    }
}
