/*
 * Shows a list of PostData rows, each with the item's title, optional text and colours. A tap on a
 * row opens CalendarListDialog with the row's current adapter position as its "POSITION" argument.
 * A touch down on the handle passes the holder to DetailViewListener, which starts the drag. While
 * the drag runs, moveItem swaps rows in the same list the adapter was given, so the caller's list
 * holds the new order. ItemViewHolder dims itself while it is dragged and returns to full opacity
 * when the drag ends.
 */
package app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.util.Collections;
import java.util.List;

import app.model.PostData;
import app.resources.StyleIds;
import calendarlist.CalendarListDialog;
import drag.DragStateListener;

/**
 * The picked calendar's list items (PostData) in the side menu. A tap opens the item in
 * CalendarListDialog; pressing the handle starts a drag through the listener, and
 * CalendarReorderCallback moves the rows and saves the order.
 */
public class CalendarListAdapter extends RecyclerView.Adapter<CalendarListAdapter.ItemViewHolder> {

    /**
     * Starts the drag of a row on the activity's touch helper.
     */
    public interface DetailViewListener {
        void onCalendarListReorderNotesDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Supplies the fragment manager that the row dialog is shown on.
     */
    private final MainActivity activity;
    /**
     * Shared with the caller, not copied: moveItem reorders it in place, and getItemCount treats
     * null as an empty list.
     */
    private final List<PostData> items;
    private final DetailViewListener dragListener;

    public CalendarListAdapter(MainActivity activity, List<PostData> items, DetailViewListener dragListener) {
        this.activity = activity;
        this.items = items;
        this.dragListener = dragListener;
    }

    /** One step of a drag: the two rows swap places in the list the activity saves. */
    public void moveItem(int fromPosition, int toPosition) {
        // A swap exchanges only the two given positions, so it matches a one-row step: swap(2, 3)
        // moves row 2 down by one, while swap(0, 3) would leave rows 1 and 2 where they were.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        PostData item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getText());
        // Null or empty text hides the second line, so the row shrinks to just the title.
        holder.text.setVisibility(item.getText() == null || item.getText().isEmpty() ? View.GONE : View.VISIBLE);
        holder.title.setTextColor(item.getTextColor());
        holder.text.setTextColor(item.getTextColor());
        holder.itemView.setBackgroundColor(item.getBackgroundColor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarListDialog dialog = new CalendarListDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.dialogStyle);
                Bundle args = new Bundle();
                // The position is read when the row is clicked, not taken from the bind argument,
                // so the dialog gets the row's index after any moves made since binding.
                args.putInt("POSITION", holder.getAdapterPosition());
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "");
            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag, but every event returns true, so the handle
                // consumes the whole touch and it does not reach the row's click listener.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                    dragListener.onCalendarListReorderNotesDragStarted(holder);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        TextView title;
        TextView text;
        ImageView dragHandle;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.calendar_list_title);
            text = itemView.findViewById(R.id.calendar_list_text);
            dragHandle = itemView.findViewById(R.id.calendar_list_drag_handle);
        }

        @Override
        public void onDragStarted() {
            // The row is dimmed to 0.6 while dragged; onDragFinished sets it back to 1 so a
            // recycled holder does not stay faded.
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onDragFinished() {
            itemView.setAlpha(1f);
        }
    }
}
