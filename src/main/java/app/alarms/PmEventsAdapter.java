/*
 * Lists events as cells in which the user marks which events are silenced for the event being
 * configured in the activity's configuration dialog fragment. Each bind checks whether the cell's
 * event id is in that event's silenced list and, if so, fades a silenced icon in over the cell
 * background. Tapping a title toggles the id in that list, rebinds the cell and closes the sliding
 * menu if it is open. The configured event is read afresh on every bind and tap, and while it is
 * null no cell shows as silenced and taps change nothing.
 */
package app.alarms;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import drawables.DrawableLoader;

import java.util.List;

public class PmEventsAdapter extends RecyclerView.Adapter<PmEventsAdapter.PmViewHolder> {

    private final String TAG = "AdapterEventsPM";
    private final MainActivity activity;
    private final List events;
    private final int padding = ClusterUtils.dpToPx(1);

    public PmEventsAdapter(MainActivity act, List eList) {
        this.activity = act;
        this.events = eList;
    }

    static class PmViewHolder extends RecyclerView.ViewHolder {
        DayCell dayCell;
        LinearLayout reorderHandle;

        PmViewHolder(View itemView) {
            super(itemView);
            dayCell = itemView.findViewById(ViewIds.eventDayCell);
            reorderHandle = itemView.findViewById(ViewIds.reorderHandle);
        }

    }

    public void bindEvent(final PmViewHolder holder, final int position) {

        final EventData event = (EventData) events.get(position);
        holder.itemView.setTag(event);

        // Read on each bind, so cells follow whichever event the configuration dialog currently
        // holds.
        EventData currentEvent = activity.dialogFragmentEventConfiguration.event;

        // A cell counts as silenced only if there is a configured event, its silenced list exists,
        // this event has an id and the list contains it.
        if ((currentEvent != null) && (currentEvent.getSilencedEventsAlarmsComponent() != null)
                && (event.getEventId() != null) && currentEvent.getSilencedEventsAlarmsComponent().contains(event.getEventId())) {

            Drawable thumbDrawable = DrawableLoader.loadDrawable(ApplicationClass.getAppContext(), DrawableIds.silencedIcon);
            // The icon is layered over whatever background the recycled view currently has and
            // cross-faded in over 200 ms, so the mark appears as a fade rather than a jump.
            Drawable[] layers = {
                    holder.itemView.getBackground(),
                    thumbDrawable
            };
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            holder.itemView.setBackground(transitionDrawable);
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(200);
        } else {
            // Cells that are not silenced are reset to the placeholder, removing any icon left by
            // an earlier bind of this view.
            holder.itemView.setBackgroundResource(DrawableIds.placeholderDrawable);
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.dayCell.getLayoutParams();
        lParams.width = AppPrefs.startIndex;
        lParams.height = AppPrefs.endIndex;
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.dayCell.mode = 3;

        // The typeface is reset on each bind, so a bold or italic style on a recycled view does
        // not carry over.
        holder.dayCell.binding.titleText.setTypeface(null, Typeface.NORMAL);
        holder.dayCell.binding.titleText.setTextColor(event.getTextColor());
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

        // Position 0 gets no number and numbering continues from the position itself, so positions
        // 0, 1 and 2 show "", "1" and "2".
        if (position != 0) {
            holder.dayCell.binding.numberText.setText(String.valueOf(position));
            holder.dayCell.binding.numberText.setPadding(0, padding * 2, padding * 2, 0);
        } else {
            holder.dayCell.binding.numberText.setText("");

        }


        holder.dayCell.binding.titleText.setVisibility(View.VISIBLE);
        holder.dayCell.binding.titleText.setText(((EventData) events.get(position)).getShortTitle());
        holder.dayCell.binding.titleText.setTextSize(((EventData) events.get(position)).getTextSize());

        // The reorder handle is always hidden; this list has no drag reordering.
        holder.reorderHandle.setVisibility(View.INVISIBLE);
        // setOnClickListener on the next line makes the view clickable again, so taps still reach
        // toggleSilenced.
        holder.dayCell.binding.titleText.setClickable(false);
        holder.dayCell.binding.titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleSilenced(holder);
                // The sliding menu is closed only after the toggle, so the change is already made
                // when the menu goes away.
                if (activity.binding.slidingMenu.isOpen()) {
                    activity.closeSlidingMenu();
                }
            }
        });

    }

    /**
     * Toggles the tapped event's id in the configured event's silenced list; the list is changed
     * in place and then set back, and when there is no configured event or no list nothing changes
     * but the cell is still rebound.
     */
    public void toggleSilenced(RecyclerView.ViewHolder sender) {

        Log.w("AdapterEventsPM", "ON DAY CELL CLICK");
        EventData currentEvent = activity.dialogFragmentEventConfiguration.event;
        EventData eventData = (EventData) events.get(sender.getAdapterPosition());

        List<String> newSilencedEvents;

        if ((currentEvent != null) && (currentEvent.getSilencedEventsAlarmsComponent() != null)) {
            newSilencedEvents = currentEvent.getSilencedEventsAlarmsComponent();
            if (newSilencedEvents.contains(eventData.getEventId())) {
                // remove(Object) drops the first occurrence of the id, and add runs only when the
                // id is absent, so repeated taps alternate between silenced and not.
                newSilencedEvents.remove(eventData.getEventId());
            } else {
                newSilencedEvents.add(eventData.getEventId());
            }
            activity.dialogFragmentEventConfiguration.event.setSilencedEventsAlarmsComponent(newSilencedEvents);

        }


        // Rebinding runs bindEvent again, which re-reads the silenced list and shows or clears the
        // icon.
        notifyItemChanged(sender.getAdapterPosition());

    }

    @Override
    public PmEventsAdapter.PmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layoutEventCell, parent, false);
        return new PmEventsAdapter.PmViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (events != null) {
            return events.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final PmViewHolder holder, final int position) {
        bindEvent(holder, position);
    }

}
