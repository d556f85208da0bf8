/*
 * Fills a dialog's list with one day cell per event, showing a row number, the event's short title
 * and its colours. onCreateViewHolder inflates each row, onBindViewHolder passes it to
 * bindDayCell, and bindDayCell styles the cell and attaches its listeners. A tap sends the row's
 * event to loginPresenter.addEvent along with the selection range read from the activity's
 * calendar view, then closes the dialog. A long press opens the event screen, but only for
 * calendar admins.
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

public class DayEventAdapter extends RecyclerView.Adapter {
    private final MainActivity activity;
    /**
     * Closed by the tap handler right after the event is handed to addEvent, so this adapter
     * dismisses the dialog that shows it.
     */
    private final AlertDialog dialog;
    /**
     * Read by index in bindDayCell; may be null, in which case getItemCount reports no rows and no
     * binding takes place.
     */
    private final List events;

    /**
     * Finds the day cell and row layout once per inflated view, so binding a reused view does not
     * search its tree again.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout rowLayout;

        EventViewHolder(View view) {
            super(view);
            this.cell = (DayCell) view.findViewById(ResourceIds.dayCell);
            this.rowLayout = (LinearLayout) view.findViewById(ResourceIds.dragHandle);
        }
    }

    public DayEventAdapter(MainActivity mainActivity, List events, AlertDialog dialog) {
        this.activity = mainActivity;
        this.events = events;
        this.dialog = dialog;
    }

    private final int padding;

    {
        // Instance initializers run before the constructor body, so padding is set before any
        // bind; cells use twice this value, e.g. a return of 3 gives 6 on each side.
        this.padding = ClusterUtils.dpToPx(1);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(StringIds.detailEventItem, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List list = this.events;
        return list != null ? list.size() : 0;
    }



    public void bindDayCell(final EventViewHolder viewHolder, final int position) {
        final EventData ccEvent = (EventData) this.events.get(position);
        // The event is stored as the row's tag so the tap handler reads the row's current event
        // back from the view.
        viewHolder.itemView.setTag(ccEvent);
        Log.w("EventAdapter", "detailed view! ccEvent id = " + ccEvent.getEventId() + ", position = " + position);
        viewHolder.itemView.setBackgroundResource(DrawableIds.itemBackground);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cell.getLayoutParams();
        // Cell size comes from the shared AppPrefs values and reaches the cell through
        // setLayoutParams further down.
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
        viewHolder.cell.binding.cellBackground.setBackgroundColor(this.activity.getResources().getColor(android.R.color.transparent));
        viewHolder.cell.binding.cellFrame.setBackgroundResource(DrawableIds.cellBorder);

        ((GradientDrawable) viewHolder.cell.binding.cellFrame.getBackground()).setColor(-16777216);
        // Rows are numbered from one: position 0 shows "1".
        viewHolder.cell.binding.dayNumber.setText(String.valueOf(position + 1));
        viewHolder.cell.binding.dayNumber.setPadding(0, this.padding * 2, this.padding * 2, 0);
        viewHolder.cell.binding.eventTitle.setVisibility(View.VISIBLE);
        viewHolder.cell.binding.eventTitle.setText(((EventData) this.events.get(position)).getShortTitle());
        viewHolder.cell.binding.eventTitle.setTextSize(((EventData) this.events.get(position)).getTextSize());
        viewHolder.rowLayout.setVisibility(View.GONE);

        viewHolder.cell.binding.eventTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("ADAPTER EVENTS", "DETAIL VIEW ON ADD EVENT CELL CLICK");
                // selectionStart and selectionEnd are read when the tap happens, not at bind time,
                // so the selection current at that moment is used; the user id passes through
                // replaceCommaWithDot first.
                MainActivity.loginPresenter.addEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, (EventData) viewHolder.itemView.getTag(), DayEventAdapter.this.activity.calendarFragmentView.selectionStart, DayEventAdapter.this.activity.calendarFragmentView.selectionEnd, AppPrefs.isBusy);
                DayEventAdapter.this.dialog.dismiss();
            }
        });

        viewHolder.cell.binding.eventTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // For non-admins nothing happens, but returning true below still consumes the long
                // press, so no tap follows it.
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    DayEventAdapter.this.activity.showEventFragment(ccEvent);
                }
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates EventViewHolder instances.
        bindDayCell((EventViewHolder) holder, i);
    }
}
