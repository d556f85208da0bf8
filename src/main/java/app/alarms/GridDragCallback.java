/*
 * Drags EventsGridAdapter items in any of four directions through ItemTouchHelper, passing each
 * step to moveEvent. When the drag ends, the new order is saved once. onMove sets the moved flag,
 * and clearView saves only when it is set and then clears it, so a drag released without moving
 * writes nothing. Drags begin only from explicit startDrag calls, and holders must implement
 * DragStateListener.
 */
package app.alarms;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class GridDragCallback extends ItemTouchHelper.Callback {

    private EventsGridAdapter adapter;
    private boolean moved = false;

    public GridDragCallback(EventsGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap; false leaves the dragged item in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        moved = true;
        // Each step marks the gesture as moved so clearView knows to save.
        adapter.moveEvent(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The order is saved once per gesture instead of once per step, and the flag is cleared
        // for the next drag.
        if (moved) {
            adapter.saveEventOrder();
            moved = false;
        }
        ((DragStateListener) viewHolder).onEndDrag();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed so items can move across grid rows and columns.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only through an explicit startDrag call.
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
        // The idle state arrives with a null holder, so the check avoids casting null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener dragStateListener = (DragStateListener) viewHolder;
            dragStateListener.onStartDrag();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
