/*
 * Lets the user drag calendar rows up or down to reorder them. Swiping and long-press dragging are
 * off, so a drag begins only when ItemTouchHelper.startDrag is called for a row. Each accepted
 * step goes to CalendarListAdapter.moveItem, and the row's holder is told when dragging starts and
 * ends. When the drag ends, the activity's calendar list is sent through
 * MainActivity.loginPresenter with the current user's id, passed through replaceCommaWithDot, and
 * AppPrefs.pickedCalendar.
 */
package app.adapters;

import app.state.AppPrefs;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import drag.DragStateListener;

public class CalendarReorderCallback extends ItemTouchHelper.Callback {

    private CalendarListAdapter listener;

    private boolean moved = false;

    private MainActivity activity;


    public CalendarReorderCallback(MainActivity activity, CalendarListAdapter listener) {

        this.listener = listener;

        this.activity = activity;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the selection returns to idle the holder argument can be null, so the drag-start
        // notice goes out only for an active drag. Every holder must implement DragStateListener
        // or the cast throws.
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
        // Rows of different view types never swap; returning false leaves both where they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }


        moved = true;


        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (moved) {
            moved = false;
        }

        // clearView runs at the end of every drag, whether or not a move happened, so the order is
        // sent even when it did not change. The holder gets onDragFinished before that.
        DragStateListener itemViewHolder = (DragStateListener) viewHolder;
        itemViewHolder.onDragFinished();

        // persist the new calendar order once the drag has ended
        MainActivity.loginPresenter.updateCalendarOrder(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, activity.calendarList);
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
