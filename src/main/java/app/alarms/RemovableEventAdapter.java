/*
 * Lists events in a dialog as day cells and removes the tapped one over a date range fixed at
 * construction. bindRemovableCell styles each row and attaches a tap listener. The listener sends
 * the row's event, the current user, the picked calendar and the startDate and endDate fields to
 * loginPresenter.removeEvent. It then removes the event from the list held here, which is the same
 * object the caller passed in, and closes the dialog.
 */
package app.alarms;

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

import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.state.AppPrefs;

import java.util.List;

public class RemovableEventAdapter extends RecyclerView.Adapter {
    private final MainActivity activity;
    private final AlertDialog dialog;
    private final List events;
    /**
     * Range bounds given to removeEvent for every row, whichever row is tapped.
     */
    private final int startDate;
    private final int endDate;

    static class EventViewHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout rowLayout;

        EventViewHolder(View view) {
            super(view);
            this.cell = (DayCell) view.findViewById(ResourceIds.dayCell);
            this.rowLayout = (LinearLayout) view.findViewById(ResourceIds.dragHandle);
        }
    }

    public RemovableEventAdapter(MainActivity mainActivity, List events, AlertDialog dialog, int startDate, int endDate) {
        this.activity = mainActivity;
        // The reference is stored as given, so removals in the tap handler change the caller's
        // list too.
        this.events = events;
        this.dialog = dialog;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    private final int padding;

    {
        // Set before the constructor body runs; frame and number padding use twice this value.
        this.padding = ClusterUtils.dpToPx(1);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.detailEventItem, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List list = this.events;
        // A null list gives zero rows, so bindRemovableCell never reads a null list.
        return list != null ? list.size() : 0;
    }



    public void bindRemovableCell(final EventViewHolder viewHolder, int i) {
        EventData ccEvent = (EventData) this.events.get(i);
        // The tap handler sends this tagged event and removes it from the list.
        viewHolder.itemView.setTag(ccEvent);
        Log.w("EventAdapter", "detailed view! ccEvent id = " + ccEvent.getEventId() + ", position = " + i);
        viewHolder.itemView.setBackgroundResource(DrawableIds.itemBackground);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cell.getLayoutParams();
        layoutParams.width = AppPrefs.startIndex;
        layoutParams.height = AppPrefs.endIndex;
        layoutParams.addRule(13);
        viewHolder.cell.mode = 4;
        viewHolder.cell.binding.eventTitle.setTextColor(ccEvent.getTextColor());
        viewHolder.cell.binding.eventTitle.setBackgroundResource(DrawableIds.eventBackground);
        ((GradientDrawable) viewHolder.cell.binding.eventTitle.getBackground()).setColor(ccEvent.getBackgroundColor());
        viewHolder.cell.setMainActivity(this.activity);
        viewHolder.cell.setLayoutParams(layoutParams);
        viewHolder.cell.binding.cellFrame.setPadding(this.padding * 2, this.padding * 2, this.padding * 2, this.padding * 2);
        viewHolder.cell.binding.cellBackground.setBackgroundColor(this.activity.getResources().getColor(17170445));
        viewHolder.cell.binding.cellFrame.setBackgroundResource(DrawableIds.cellBorder);
        ((GradientDrawable) viewHolder.cell.binding.cellFrame.getBackground()).setColor(-16777216);
        // One-based row number, e.g. position 4 shows "5".
        viewHolder.cell.binding.dayNumber.setText(String.valueOf(i + 1));
        viewHolder.cell.binding.dayNumber.setPadding(0, this.padding * 2, this.padding * 2, 0);
        viewHolder.cell.binding.eventTitle.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.eventTitle.setText(((EventData) this.events.get(i)).getShortTitle());
        viewHolder.cell.binding.eventTitle.setTextSize(((EventData) this.events.get(i)).getTextSize());
        viewHolder.rowLayout.setVisibility(View.GONE);
        // The listener set below makes the view clickable again, so taps still arrive.
        viewHolder.cell.binding.eventTitle.setClickable(false);
        viewHolder.cell.binding.eventTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("ADAPTER EVENTS", "DETAIL VIEW ON ADD EVENT CELL CLICK");
                // The tagged event is sent, so the event bound to this row when it is tapped is
                // the one removed.
                MainActivity.loginPresenter.removeEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, (EventData) viewHolder.itemView.getTag(), RemovableEventAdapter.this.startDate, RemovableEventAdapter.this.endDate);
                // remove(Object) drops the first element equal to the event, shrinking the list by
                // one when it is present.
                RemovableEventAdapter.this.events.remove(viewHolder.itemView.getTag());
                RemovableEventAdapter.this.dialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates EventViewHolder instances.
        bindRemovableCell((EventViewHolder) holder, i);
    }
}
