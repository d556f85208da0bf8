/*
 * Lets the user drag subscribed-calendar rows up or down; swiping and long-press dragging are off.
 * Each accepted step goes to SubscribedCalendarsAdapter.moveItem as it happens. The moved flag
 * makes saveOrder run once per drag, at its end, and only if at least one step was accepted.
 */
package app.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.DragStateListener;

public class ListReorderCallback extends ItemTouchHelper.Callback {

    private SubscribedCalendarsAdapter listener;

    private boolean moved = false;


    public ListReorderCallback(SubscribedCalendarsAdapter listener) {

        this.listener = listener;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener itemViewHolder = (DragStateListener) viewHolder;

            itemViewHolder.onDragStarted();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }



    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }


        // Set only after the view types match, so a rejected hover does not count as a change.
        moved = true;


        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // A drag across three rows calls moveItem three times but saveOrder once; a drag released
        // where it started saves nothing. The flag is cleared so the next drag starts unmarked.
        if (moved) {
            listener.saveOrder();

            moved = false;
        }

        DragStateListener itemViewHolder = (DragStateListener) viewHolder;
        itemViewHolder.onDragFinished();
    }


    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }


    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
