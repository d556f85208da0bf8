/*
 * Binds EventData items into day_cell rows and styles each row as an eraser cell (mode 2), a
 * create-event cell (mode 7) or a regular event (mode 1), chosen by event id. Tapping a title runs
 * selectCell. The eraser clears AppPrefs.pendingUser, a regular event sets it, and the
 * create-event cell opens the new-event screen. selectCell then resets the visible rows'
 * backgrounds, scrolls to the tapped row and cross-fades its background to the template drawable.
 * Rebinding repeats that fade for the row matching pendingUser, or for the eraser row when nothing
 * is pending, so the highlight survives recycling.
 */
package app.alarms;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.EventData;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.state.AppPrefs;
import drawables.DrawableLoader;

import java.util.List;

public class DayEventAdapter2 extends RecyclerView.Adapter {

    private final MainActivity activity;
    private final List events;
    private final RecyclerView recyclerView;
    /**
     * Shared layers for every cross-fade: slot 1 holds the template loaded once in the
     * constructor, and slot 0 is overwritten with the row's current background just before each
     * TransitionDrawable is built.
     */
    private final Drawable[] crossFadeDrawables = new Drawable[2];
    /**
     * Pixel unit from ClusterUtils.dpToPx(1), used for padding and for the create-event cell's
     * width margin.
     */
    private final int spacing = ClusterUtils.dpToPx(1);
    /**
     * Row chosen by the last tap; its background is reset when another row is tapped.
     */
    private EventCellHolder selectedHolder = null;

    public DayEventAdapter2(MainActivity activity, List events, RecyclerView recyclerView) {
        this.activity = activity;
        this.events = events;
        this.recyclerView = recyclerView;
        crossFadeDrawables[1] = DrawableLoader.loadDrawable(ApplicationClass.getAppContext(), DrawableIds.day_cell_template);
    }

    @Override
    public EventCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.day_cell, parent, false);
        return new EventCellHolder(view);
    }

    public void bindCell(final EventCellHolder holder, int position) {
        // The tag lets selectCell read the event back from the view without needing its position.
        EventData event = (EventData) events.get(position);

        holder.itemView.setTag(event);
        // Holders are recycled, so the plain background is restored on every bind; otherwise a
        // reused row would keep an earlier highlight.
        holder.itemView.setBackgroundResource(DrawableIds.reorder_cell_background);

        // A pending event fades in the template over 200 ms. With nothing pending, the eraser row
        // is highlighted instead, matching the state that tapping the eraser produces in
        // selectCell.
        if (AppPrefs.pendingUser != null && AppPrefs.pendingUser.getEventId().equals(event.getEventId())) {
            crossFadeDrawables[0] = holder.itemView.getBackground();
            TransitionDrawable transitionDrawable = new TransitionDrawable(crossFadeDrawables);
            holder.itemView.setBackground(transitionDrawable);
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(200);

        } else if (AppPrefs.pendingUser == null) {
            if (event.getEventId() != null) {
                if (event.getEventId().equals("CELL_ERASER_MODE")) {
                    crossFadeDrawables[0] = holder.itemView.getBackground();
                    TransitionDrawable transitionDrawable = new TransitionDrawable(crossFadeDrawables);
                    holder.itemView.setBackground(transitionDrawable);
                    transitionDrawable.setCrossFadeEnabled(true);
                    transitionDrawable.startTransition(200);
                }
            }
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cell.getLayoutParams();

        // The create-event cell spans the list width minus ten units: for example, with 3 px per
        // unit on a 1080 px list, 1080 − 30 = 1050 px. Other cells take AppPrefs.startIndex, and
        // every cell is AppPrefs.endIndex tall.
        if (event.getEventId() != null && event.getEventId().equals("CELL_CREATE_EVENT")) {
            params.width = recyclerView.getWidth() - (spacing * 10);

        } else {
            params.width = AppPrefs.startIndex;
        }
        params.height = AppPrefs.endIndex;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.cell.binding.titleView.setVisibility(View.VISIBLE);
        holder.cell.binding.titleView.setText(((EventData) events.get(position)).getShortTitle());
        holder.cell.binding.titleView.setTextSize(((EventData) events.get(position)).getTextSize());

        // The mode stored here is what selectCell reads to decide what a tap does.
        if (event.getEventId() != null && event.getEventId().equals("CELL_ERASER_MODE")) {
            // eraser cell
            holder.cell.mode = 2;
            holder.cell.binding.titleView.setTextColor(Color.BLACK);
            holder.cell.binding.titleView.setBackgroundResource(DrawableIds.day_cell_eraser_template);
            holder.cell.binding.titleView.setTypeface(null, Typeface.BOLD);
            holder.cell.binding.cellBackground.setBackgroundResource(DrawableIds.day_cell_circle_background);
            // The cast requires the circle resource to be a GradientDrawable, whose fill is then
            // set to black.
            GradientDrawable circleBackground = (GradientDrawable) holder.cell.binding.cellBackground.getBackground();
            circleBackground.setColor(Color.BLACK);

            holder.cell.binding.hiddenIcon.setVisibility(View.GONE);

        } else if (event.getEventId() != null && event.getEventId().equals("CELL_CREATE_EVENT")) {
            // "create event" cell
            holder.cell.mode = 7;
            holder.cell.binding.titleView.setTextColor(Color.BLACK);
            holder.cell.binding.titleView.setBackgroundResource(DrawableIds.day_cell_create_event_template);
            // The overlay and circle are made transparent so only the create-event title template
            // shows.
            holder.cell.binding.selectionOverlay.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            holder.cell.binding.cellBackground.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            holder.cell.binding.titleView.setTypeface(null, Typeface.BOLD);

            holder.cell.binding.hiddenIcon.setVisibility(View.GONE);

        } else {
            // regular event cell
            holder.cell.mode = 1;
            // Typeface is reset to normal because a recycled holder may have been bold as a
            // special cell.
            holder.cell.binding.titleView.setTypeface(null, Typeface.NORMAL);
            holder.cell.binding.cellBackground.setBackgroundResource(DrawableIds.day_cell_circle_background);
            GradientDrawable circleBackground = (GradientDrawable) holder.cell.binding.cellBackground.getBackground();
            circleBackground.setColor(Color.BLACK);
            holder.cell.binding.titleView.setTextColor(event.getTextColor());
            holder.cell.binding.selectionOverlay.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            holder.cell.binding.titleView.setBackgroundResource(DrawableIds.reorder_event_title);
            GradientDrawable labelBackground = (GradientDrawable) holder.cell.binding.titleView.getBackground();
            // The title label takes the event's own background colour.
            labelBackground.setColor(event.getBackgroundColor());

            // The hidden icon is set in both branches so a recycled row never keeps the eye from
            // another event.
            if (event.isHidden()) {
                // eye symbol marks hidden events
                holder.cell.binding.hiddenIcon.setText(ClusterUtils.codePointToString(0x1F441));
                holder.cell.binding.hiddenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.cell.binding.hiddenIcon.setVisibility(View.GONE);
            }
        }

        holder.cell.setMainActivity(activity);
        holder.cell.setLayoutParams(params);
        holder.cell.binding.cellBackground.setPadding(spacing, spacing, spacing, spacing);

        // Row 0 gets no number, and row n shows n; for example position 3 shows "3". Row 0 is also
        // excluded from the long-press options below.
        if (position != 0) {
            holder.cell.binding.numberText.setText(String.valueOf(position));
            holder.cell.binding.numberText.setTextColor(Color.WHITE);
            holder.cell.binding.numberText.setPadding(0, spacing * 2, spacing * 2, 0);
        } else {
            holder.cell.binding.numberText.setText("");
        }

        // INVISIBLE hides the container but keeps its space in the layout.
        holder.container.setVisibility(View.INVISIBLE);
        holder.cell.binding.titleView.setClickable(false);

        holder.cell.binding.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects the row and then closes the sliding menu if it is open.
                selectCell(holder);

                if (activity.binding.slidingMenu.isOpen()) {
                    activity.closeSlidingMenu();
                }
            }
        });

        holder.cell.binding.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The options dialog opens only for admins of the picked calendar and never for
                // row 0. Returning true consumes the press either way.
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    if (holder.getAdapterPosition() != 0) {
                        AppPrefs.appConfig.showEventOptionsDialog(activity, event);
                    }
                }
                return true;
            }
        });
    }

    public void selectCell(RecyclerView.ViewHolder holder) {
        // The mode comes from the row's DayCell, and the event from the tag set in bindCell.
        DayCell selectedCell = (DayCell) holder.itemView.findViewById(ResourceIds.cell);
        EventData eventData = (EventData) holder.itemView.getTag();

        // Clears the previous selection's highlight before the new holder replaces it.
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundResource(DrawableIds.reorder_cell_background);
        }

        selectedHolder = (EventCellHolder) holder;

        // The eraser clears the pending event and a regular cell sets it. The create-event cell
        // opens the new-event screen and leaves pendingUser unchanged.
        if (selectedCell.mode == 2) {
            AppPrefs.pendingUser = null;
        } else if (selectedCell.mode == 7) {
            activity.showNewEventFragment();
        } else {
            AppPrefs.pendingUser = eventData;
        }

        // Every row attached to this list is set to the plain background, so after the fade below
        // only the tapped row is highlighted.
        if (activity.binding.contentBinding.eventsList.getChildCount() > 0) {

            int count = recyclerView.getChildCount();

            for (int i = 0; i < count; i++) {
                EventCellHolder eventCellHolder = (EventCellHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                eventCellHolder.itemView.setBackgroundResource(DrawableIds.reorder_cell_background);
            }
        }

        // Scrolls the tapped row into view.
        recyclerView.smoothScrollToPosition(holder.getAdapterPosition());

        // The create-event cell gets no highlight because tapping it opens a screen instead.
        if (selectedCell.mode != 7) {
            crossFadeDrawables[0] = holder.itemView.getBackground();
            TransitionDrawable transitionDrawable = new TransitionDrawable(crossFadeDrawables);
            holder.itemView.setBackground(transitionDrawable);
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(200);
        }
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
        // Every holder comes from onCreateViewHolder, so this cast holds.
        bindCell((EventCellHolder) holder, position);
    }

    /**
     * Looks up the cell and its container once per inflated view, so binds avoid repeated
     * findViewById calls.
     */
    static class EventCellHolder extends RecyclerView.ViewHolder {
        DayCell cell;
        LinearLayout container;

        EventCellHolder(View itemView) {
            super(itemView);
            cell = (DayCell) itemView.findViewById(ResourceIds.cell);
            container = (LinearLayout) itemView.findViewById(ResourceIds.cell_container);
        }
    }
}
