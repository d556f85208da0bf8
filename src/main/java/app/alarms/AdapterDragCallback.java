/*
 * Moves items in an EventComponentsAdapter list by vertical drag through ItemTouchHelper. Each
 * drag step goes to adapter.moveItem, but only when the dragged and target holders share a view
 * type. Swipe and long-press dragging are both off, so a drag starts only when
 * ItemTouchHelper.startDrag is called. Every holder must implement DragStateListener, which is
 * told when a drag starts and ends.
 */
package app.alarms;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class AdapterDragCallback extends ItemTouchHelper.Callback {

    private EventComponentsAdapter adapter;
    private boolean moved = false;

    public AdapterDragCallback(EventComponentsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false leaves the dragged row where it
        // is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        moved = true;
        // Positions are read at each step, so one long drag reaches the adapter as a chain of
        // small moves.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Super resets the row's drag offset first; the cast then throws if a holder does not
        // implement DragStateListener.
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            moved = false;
        }
        ((DragStateListener) viewHolder).onEndDrag();
        Log.w("AdapterEventComponents", "CLEAR VIEW");
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only, with no swipe directions.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press off, a drag begins only when startDrag is called explicitly.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper reports the idle state with a null holder, so the check also keeps the
        // cast off null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener dragStateListener = (DragStateListener) viewHolder;
            dragStateListener.onStartDrag();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
