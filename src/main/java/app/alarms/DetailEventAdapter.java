/*
 * Shows events in a dialog as day cells; a tap places the tapped event at a fixed position through
 * loginPresenter.setEventAtPosition, then closes the dialog. The position and a mode value come
 * from the constructor and are shared by every row. The mode field can change: the first tap made
 * while AppPrefs.isBusy is set clears it to 0, for that tap and all later ones. bindDetailCell
 * styles each row and attaches tap and long-press listeners, and a long press opens the event
 * screen only for calendar admins.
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

public class DetailEventAdapter extends RecyclerView.Adapter {
    private final MainActivity activity;
    private final AlertDialog dialog;
    private final List events;
    /**
     * Not final because the tap handler may overwrite it; the new value stays for the rest of the
     * adapter's lifetime.
     */
    private int mode;
    /**
     * Target position passed to setEventAtPosition for every row; it is not the index of the
     * tapped row.
     */
    private final int position;

    static class EventViewHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout rowLayout;

        EventViewHolder(View view) {
            super(view);
            this.cell = (DayCell) view.findViewById(ResourceIds.dayCell);
            this.rowLayout = (LinearLayout) view.findViewById(ResourceIds.dragHandle);
        }
    }

    public DetailEventAdapter(MainActivity mainActivity, List events, AlertDialog dialog, int mode, int position) {
        this.activity = mainActivity;
        this.events = events;
        this.dialog = dialog;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.detailEventItem, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List list = this.events;
        // A null list counts as empty, so bindDetailCell, which reads the list with no null check,
        // is never called for it.
        return list != null ? list.size() : 0;
    }

    private final int padding;

    {
        // Runs before the constructor body despite its place in the file; cells use twice this
        // value for frame and number padding.
        this.padding = ClusterUtils.dpToPx(1);
    }



    public void bindDetailCell(final EventViewHolder viewHolder, int i) {
        final EventData ccEvent = (EventData) this.events.get(i);
        // The tap handler reads the event back from this tag rather than from the list.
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
        viewHolder.cell.binding.cellFrame.setBackgroundResource(DrawableIds.cellBorder);
        ((GradientDrawable) viewHolder.cell.binding.cellFrame.getBackground()).setColor(-16777216);
        viewHolder.cell.binding.cellBackground.setBackgroundColor(this.activity.getResources().getColor(17170445));
        // Displays a one-based index, e.g. row 2 shows "3".
        viewHolder.cell.binding.dayNumber.setText(String.valueOf(i + 1));
        viewHolder.cell.binding.dayNumber.setPadding(0, this.padding * 2, this.padding * 2, 0);
        viewHolder.cell.binding.eventTitle.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.eventTitle.setText(((EventData) this.events.get(i)).getShortTitle());
        viewHolder.cell.binding.eventTitle.setTextSize(((EventData) this.events.get(i)).getTextSize());
        viewHolder.rowLayout.setVisibility(View.GONE);
        // setOnClickListener below makes the view clickable again, as View.setOnClickListener does
        // for a non-clickable view, so taps still reach the handler.
        viewHolder.cell.binding.eventTitle.setClickable(false);
        viewHolder.cell.binding.eventTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once isBusy is seen, mode stays 0 even after the flag clears, because the field
                // is overwritten here and never restored.
                if (AppPrefs.isBusy) {
                    DetailEventAdapter.this.mode = 0;
                }
                Log.w("ADAPTER EVENTS", "DETAIL VIEW ON ADD EVENT CELL CLICK");
                // Sends the tagged event for this row, the constructor's position and the current
                // mode; the user id passes through replaceCommaWithDot.
                MainActivity.loginPresenter.setEventAtPosition(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, (EventData) viewHolder.itemView.getTag(), DetailEventAdapter.this.position, DetailEventAdapter.this.mode);
                DetailEventAdapter.this.dialog.dismiss();
            }
        });
        viewHolder.cell.binding.eventTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    DetailEventAdapter.this.activity.showEventFragment(ccEvent);
                }
                // Returning true consumes the long press whether or not the fragment opened, so no
                // tap fires after it.
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates EventViewHolder instances.
        bindDetailCell((EventViewHolder) holder, i);
    }
}
