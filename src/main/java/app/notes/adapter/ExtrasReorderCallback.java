/*
 * Links ItemTouchHelper to ExtrasAdapter for drag reordering along the left–right axis: each move
 * step swaps the source and target positions in the adapter's list, and drag start and end are
 * passed to the holder as DragStateListener. Long-press drag and swipe are turned off, so drags
 * begin only from the adapter's handle through its DragListener.
 */
package app.notes.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class ExtrasReorderCallback extends ItemTouchHelper.Callback {

    private boolean moved;
    private ExtrasAdapter adapter;

    public ExtrasReorderCallback(ExtrasAdapter adapter) {
        this.moved          = false;
        this.adapter        = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags LEFT|RIGHT and swipe flags 0, so items move only sideways and cannot be
        // swiped away.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // consider this type of object has a single type of views.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        moved = true;
        // Positions are read at move time; returning true tells ItemTouchHelper the swap happened,
        // so the drag continues from the new position.
        adapter.swapItems(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state notifies the holder; the cast requires every holder in this list to
        // implement DragStateListener, which ExtrasViewHolder does.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            ((DragStateListener) viewHolder).onDragStarted();

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) { }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // super restores the item view's default drag appearance before the holder is told the
        // drag ended.
        super.clearView(recyclerView, viewHolder);

        if (moved) {
            moved = false;
        }

        ((DragStateListener) viewHolder).onDragFinished();
    }
}
