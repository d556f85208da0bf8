package app.contacts;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragStateListener;

/**
 * Drag-only touch callback for the reorderable contact list; swipes are turned off.
 */
public class ContactTouchCallback extends ItemTouchHelper.Callback {

    private ContactsAdapter adapter;

    private boolean dragged = false;

    public ContactTouchCallback(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public boolean q() {
        return false;
    }
    /**
     * Drag is allowed only up and down; no swipe directions are given.
     */
    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.t(dragFlags, 0);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                      RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Set so that the drop saves the order; a press and release with no move saves nothing.
        dragged = true;
        adapter.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int direction) {
        // Not used
    }

    /**
     * Order is saved once per drag at the drop, not on every swap, and the flag is reset for the
     * next drag.
     */
    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);
        if (dragged) {
            adapter.persistOrder();
            dragged = false;
        }
        ((DragStateListener) viewHolder).onItemClear();
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped because clearing is handled in c.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
        super.A(viewHolder, actionState);
    }
}
