/*
 * Shows EventData items as uniformly styled regular day cells and tracks one selected event by id.
 * Tapping a title stores its id and calls notifyDataSetChanged, which rebinds every row. The row
 * whose event id equals the stored id cross-fades to the template drawable over 200 ms, and every
 * other row gets the plain background. Callers read the choice through getSelectedEventId, where
 * null means nothing is selected.
 */
package app.alarms;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.state.AppPrefs;

import java.util.List;

public class SelectableEventAdapter extends RecyclerView.Adapter {

    private final MainActivity activity;
    private final List events;
    /**
     * Null until a tap or setSelectedEventId sets it; rows are matched with equals, so the id is
     * compared by value.
     */
    private String selectedEventId;
    private final int spacing = ClusterUtils.dpToPx(1);

    public SelectableEventAdapter(MainActivity activity, List events) {
        this.activity = activity;
        this.events = events;
    }

    public String getSelectedEventId() {
        return selectedEventId;
    }

    @Override
    public SelectableCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.day_cell, parent, false);
        return new SelectableCellHolder(view);
    }

    public void bindCell(final SelectableCellHolder holder, int position) {
        final EventData event = (EventData) events.get(position);

        holder.itemView.setTag(event);

        // A new two-layer array per bind fades from the row's current background to the template.
        // Rows that do not match get the plain background.
        if (getSelectedEventId() != null && getSelectedEventId().equals(event.getEventId())) {

            Drawable[] drawables = new Drawable[2];
            drawables[0] = holder.itemView.getBackground();
            drawables[1] = ResourcesCompat.getDrawable(activity.getResources(), DrawableIds.day_cell_template, activity.getTheme());

            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            holder.itemView.setBackground(transitionDrawable);
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(200);

        } else {
            holder.itemView.setBackgroundResource(DrawableIds.reorder_cell_background);
        }

        // Cell width comes from AppPrefs.startIndex and height from AppPrefs.endIndex, centred in
        // the parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cell.getLayoutParams();
        params.width = AppPrefs.startIndex;
        params.height = AppPrefs.endIndex;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // regular event cell
        holder.cell.mode = 1;
        // Every row is drawn as a regular event cell with mode 1, whatever its id.
        holder.cell.binding.titleView.setTextColor(event.getTextColor());
        holder.cell.binding.titleView.setBackgroundResource(DrawableIds.reorder_event_title);
        GradientDrawable labelBackground = (GradientDrawable) holder.cell.binding.titleView.getBackground();
        labelBackground.setColor(event.getBackgroundColor());

        // Both branches set the icon, so a recycled row never keeps another event's eye.
        if (event.isHidden()) {
            // eye symbol marks hidden events
            holder.cell.binding.hiddenIcon.setText(ClusterUtils.codePointToString(0x1F441));
            holder.cell.binding.hiddenIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cell.binding.hiddenIcon.setVisibility(View.GONE);
        }

        holder.cell.setMainActivity(activity);
        holder.cell.setLayoutParams(params);
        // Padding is twice the ClusterUtils.dpToPx(1) unit on every side around the circle.
        holder.cell.binding.cellBackground.setPadding(spacing * 2, spacing * 2, spacing * 2, spacing * 2);

        holder.cell.binding.cellBackground.setBackgroundResource(DrawableIds.day_cell_circle_background);
        GradientDrawable circleBackground = (GradientDrawable) holder.cell.binding.cellBackground.getBackground();
        circleBackground.setColor(Color.BLACK);
        holder.cell.binding.selectionOverlay.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

        // Numbering starts at 1: position 0 shows "1" and position 4 shows "5".
        holder.cell.binding.numberText.setText(String.valueOf(position + 1));
        holder.cell.binding.numberText.setPadding(0, spacing * 2, spacing * 2, 0);

        holder.cell.binding.titleView.setVisibility(View.VISIBLE);
        holder.cell.binding.titleView.setText(((EventData) events.get(position)).getShortTitle());
        holder.cell.binding.titleView.setTextSize(((EventData) events.get(position)).getTextSize());
        // The container is sized like the cell; being INVISIBLE, it still takes up that space.
        holder.container.getLayoutParams().height = AppPrefs.endIndex;
        holder.container.getLayoutParams().width = AppPrefs.startIndex;
        holder.container.setVisibility(View.INVISIBLE);
        holder.cell.binding.titleView.setClickable(false);

        holder.cell.binding.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding every row drops the old highlight and fades in the new one, since
                // bindCell compares each row with the stored id.
                setSelectedEventId(event.getEventId());
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedEventId(String eventId) {
        selectedEventId = eventId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (events != null) {
            return events.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((SelectableCellHolder) holder, position);
    }

    /**
     * Caches the cell and container lookups once per inflated view.
     */
    static class SelectableCellHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout container;

        SelectableCellHolder(View itemView) {
            super(itemView);
            cell = (DayCell) itemView.findViewById(ResourceIds.cell);
            container = (LinearLayout) itemView.findViewById(ResourceIds.cell_container);
        }
    }
}
