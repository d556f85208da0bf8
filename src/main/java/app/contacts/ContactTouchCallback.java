/*
 * Drives drag-to-reorder for a ContactsAdapter, allowing only vertical drags, with no long-press
 * start and no swipe. A drag therefore begins only through an explicit startDrag on the
 * ItemTouchHelper. Each accepted move is forwarded to the adapter and marks the gesture as
 * dragged. On release, the order is persisted once and the flag is cleared. Held rows must
 * implement DragStateListener to receive the highlight callbacks.
 */
package app.contacts;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class ContactTouchCallback extends ItemTouchHelper.Callback {

    private ContactsAdapter adapter;

    private boolean dragged = false;

    public ContactTouchCallback(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                      RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped; returning false leaves both in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        dragged = true;
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Not used
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Saving is limited to gestures that actually moved a row, so a press and release without
        // movement writes nothing.
        if (dragged) {
            adapter.persistOrder();
            dragged = false;
        }
        ((DragStateListener) viewHolder).onItemClear();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped because clearing is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
