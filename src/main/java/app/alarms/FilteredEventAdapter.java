/*
 * Lists only the events that belong to one date group; a tap either opens the event or removes it
 * from that date. filterEvents builds the private items list by matching the group's event ids
 * against a given event list. The constructor runs it once, and getItemCount, binding and tap
 * handling then work on items alone. bindFilteredCell styles each row as a day cell. With
 * detailMode set, a tap opens the event screen; otherwise it calls loginPresenter.removeEvent for
 * the group's date code, drops the event from items and closes the dialog.
 */
package app.alarms;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.DateData;
import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.state.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilteredEventAdapter extends RecyclerView.Adapter {
    private final MainActivity activity;
    /**
     * Supplies the event ids used for filtering and the date code used when removing.
     */
    private final DateData eventGroup;
    private final AlertDialog dialog;
    /**
     * Filled only by filterEvents; the list passed to the constructor is read but not kept.
     */
    private final List items = new ArrayList();
    /**
     * Chooses between opening and removing on tap; fixed at construction.
     */
    private final boolean detailMode;

    static class EventViewHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout rowLayout;

        EventViewHolder(View view) {
            super(view);
            this.cell = (DayCell) view.findViewById(ResourceIds.dayCell);
            this.rowLayout = (LinearLayout) view.findViewById(ResourceIds.dragHandle);
        }
    }

    private final int padding;

    {
        this.padding = ClusterUtils.dpToPx(1);
    }



    public FilteredEventAdapter(MainActivity mainActivity, DateData eventGroup, List list, AlertDialog dialog, boolean detailMode) {
        this.activity = mainActivity;
        this.dialog = dialog;
        this.eventGroup = eventGroup;
        this.detailMode = detailMode;
        // Must come after eventGroup is assigned, because filterEvents reads it.
        filterEvents(list);
    }

    // Keeps the events of the group, in the group's order
    public void filterEvents(List list) {
        // Clearing first means a repeat call replaces the contents instead of appending to them.
        this.items.clear();
        // Scans the list once per group id. Example: ids [b, a] against events [a, b, c] give [b,
        // a]. An id with no match adds nothing, and an id listed twice adds its event twice.
        for (String eventId : this.eventGroup.getEvents()) {
            Iterator it2 = list.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                EventData event = (EventData) it2.next();
                // Only the first event with a matching id is taken, since the break ends the scan
                // there; an event whose id is null would throw here.
                if (event.getEventId().equals(eventId)) {
                    this.items.add(event);
                    break;
                }
            }
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.detailEventItem, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Counts matched events only, never the full list given to the constructor.
        return this.items.size();
    }



    public void bindFilteredCell(final EventViewHolder viewHolder, int i) {
        final EventData event = (EventData) this.items.get(i);
        // The remove branch of the tap handler reads the event back from this tag.
        viewHolder.itemView.setTag(event);
        Log.w("EventAdapter", "detailed view! ccEvent id = " + event.getEventId() + ", position = " + i);
        viewHolder.itemView.setBackgroundResource(DrawableIds.itemBackground);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cell.getLayoutParams();
        layoutParams.width = AppPrefs.startIndex;
        layoutParams.height = AppPrefs.endIndex;
        layoutParams.addRule(13);

        viewHolder.cell.mode = 4;

        viewHolder.cell.binding.eventTitle.setTextColor(event.getTextColor());
        viewHolder.cell.binding.eventTitle.setBackgroundResource(DrawableIds.eventBackground);

        ((GradientDrawable) viewHolder.cell.binding.eventTitle.getBackground()).setColor(event.getBackgroundColor());

        viewHolder.cell.setMainActivity(this.activity);
        viewHolder.cell.setLayoutParams(layoutParams);

        viewHolder.cell.binding.cellFrame.setPadding(this.padding * 2, this.padding * 2, this.padding * 2, this.padding * 2);
        viewHolder.cell.binding.cellFrame.setBackgroundResource(DrawableIds.cellBorder);

        ((GradientDrawable) viewHolder.cell.binding.cellFrame.getBackground()).setColor(Color.BLACK);
        viewHolder.cell.binding.cellBackground.setBackgroundColor(this.activity.getResources().getColor(android.R.color.transparent));
        // One-based row number: position 0 shows "1".
        viewHolder.cell.binding.dayNumber.setText(String.valueOf(i + 1));
        viewHolder.cell.binding.dayNumber.setPadding(0, this.padding * 2, this.padding * 2, 0);
        viewHolder.cell.binding.eventTitle.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.eventTitle.setText(((EventData) this.items.get(i)).getShortTitle());
        viewHolder.cell.binding.eventTitle.setTextSize(((EventData) this.items.get(i)).getTextSize());
        viewHolder.rowLayout.setVisibility(View.GONE);
        viewHolder.cell.binding.eventTitle.setClickable(false);

        viewHolder.cell.binding.eventTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In detail mode the handler returns early, so items and the stored events stay
                // unchanged.
                if (FilteredEventAdapter.this.detailMode) {
                    FilteredEventAdapter.this.activity.showEventFragment(event);
                    FilteredEventAdapter.this.dialog.dismiss();
                    return;
                }
                Log.w("ADAPTER EVENTS", "DETAIL VIEW ON ADD EVENT CELL CLICK");
                // The group's date code is passed as both start and end, so the removal covers
                // that one date.
                MainActivity.loginPresenter.removeEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, (EventData) viewHolder.itemView.getTag(), FilteredEventAdapter.this.eventGroup.getDateCode(), FilteredEventAdapter.this.eventGroup.getDateCode());
                // remove(Object) drops the first element equal to the tagged event; if the group
                // listed the id twice, one copy remains.
                FilteredEventAdapter.this.items.remove(viewHolder.itemView.getTag());
                FilteredEventAdapter.this.dialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFilteredCell((EventViewHolder) holder, i);
    }
}
