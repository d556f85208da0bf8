/*
 * Links ItemTouchHelper to NotesAdapter for up–down drag reordering: each move step passes the
 * source and target positions to moveItem, and drag start and end are forwarded to the holder as
 * DragStateListener. Long-press drag and swipe are off, so a drag must be started by other code.
 * When a drag ends, the order from adapter.getPositions() is sent through the login presenter's
 * saveOrder, with the current user's id, the picked calendar and the refresh count from AppPrefs.
 */
package app.notes.adapter;

import app.state.AppPrefs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import drag.DragStateListener;

public class NotesReorderCallback extends ItemTouchHelper.Callback {

    private boolean moved;
    private NotesAdapter adapter;

    public NotesReorderCallback(NotesAdapter adapter) {
        this.moved          = false;
        this.adapter        = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP|DOWN and swipe flags 0, so items move only vertically and are not
        // swipeable.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // A move between holders of different view types is refused, so the item stays in place.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        moved = true;
        // Positions are read at move time; returning true lets the drag continue from the target
        // position.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state notifies the holder, so every holder in this list must implement
        // DragStateListener or the cast throws.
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
        // Saves on every clearView, even when nothing moved, so loginPresenter and a current user
        // must be set whenever a drag ends; the user id passes through replaceCommaWithDot first.
        MainActivity.loginPresenter.saveOrder(AppPrefs.replaceCommaWithDot((AppPrefs.getCurrentUser()).getUserId()), AppPrefs.pickedCalendar, AppPrefs.refreshCount, adapter.getPositions());
    }
}
