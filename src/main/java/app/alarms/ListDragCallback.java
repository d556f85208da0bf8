/*
 * Reorders ReorderEventAdapter items by vertical drag through ItemTouchHelper. Each step goes to
 * adapter.moveEvent, but only between holders of the same view type. Swipe and long-press dragging
 * are off, so a drag begins only from an explicit startDrag call. Holders must implement
 * DragStateListener, which is told when a drag starts and ends.
 */
package app.alarms;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class ListDragCallback extends ItemTouchHelper.Callback {

    private ReorderEventAdapter adapter;
    private boolean moved = false;

    public ListDragCallback(ReorderEventAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Different view types never swap; false leaves the dragged row in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        moved = true;
        // Each step sends fresh positions, so a long drag arrives as a chain of small moves.
        adapter.moveEvent(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Super resets the row's drag offset before the holder, cast to DragStateListener, hears
        // the drag end.
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            moved = false;
        }
        ((DragStateListener) viewHolder).onEndDrag();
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
        // Long-press dragging is off, so drags start only through startDrag.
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
        // The idle state is delivered with a null holder, so only active states notify it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener dragStateListener = (DragStateListener) viewHolder;
            dragStateListener.onStartDrag();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
