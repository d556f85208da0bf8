/*
 * Shows the current user's contacts as draggable rows with a name, an id subtitle and an avatar,
 * and saves the order the user drags them into. A down touch on a row's drag handle calls the
 * ContactDragListener. Each move reported by ContactTouchCallback swaps two items in the shared
 * list and rebuilds orderedIds. On release, persistOrder stores that order on the current user and
 * through loginPresenter.
 */
package app.contacts;

import app.state.AppPrefs;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.DragStateListener;

import app.model.User;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class ContactsAdapter extends RecyclerView.Adapter {

    private List contacts;

    /**
     * Ids with commas turned into dots, in display order; this stays null until the first move, so
     * persistOrder does nothing before any drag.
     */
    private List orderedIds;

    private MainActivity activity;

    private final ContactDragListener dragListener;

    public interface ContactDragListener {
        void onContactsDragStarted(RecyclerView.ViewHolder viewHolder);
    }
    public ContactsAdapter(MainActivity activity, List contacts, ContactDragListener dragListener) {

        this.contacts = contacts;
        this.activity = activity;
        this.dragListener = dragListener;
    }

    void persistOrder() {
        if (orderedIds != null) {

            AppPrefs.getCurrentUser().setContacts(orderedIds);

            MainActivity.loginPresenter.saveContactsOrder(orderedIds, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));

            Log.w("sCAL ADAPTER", "POSICION FINAL = " + orderedIds.toString());
        }
    }

    void onItemMoved(int fromPosition, int toPosition) {

        // Swaps in place in the list passed to the constructor, so the caller sees the new order
        // too. When a drag passes rows one at a time, the swaps add up to a move: dragging A down
        // in [A, B, C] gives (0,1) to [B, A, C], then (1,2) to [B, C, A].
        Collections.swap(contacts, fromPosition, toPosition);

        // The id list is rebuilt from the whole list on every move, so it always matches the
        // current order.
        orderedIds = new ArrayList();

        for (User u : (List<User>) contacts) {
            orderedIds.add(AppPrefs.replaceCommaWithDot(u.getUserId()));
        }

        Log.w("sCAL ADAPTER", "REORDERED LIST = " + orderedIds.toString());

        notifyItemMoved(fromPosition, toPosition);
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        TextView nameView;
        TextView subtitleView;
        CircleImageView avatarView;
        ImageView dragHandle;
        /**
         * Background held before pickup; it becomes the end layer of the fade on release.
         */
        Drawable savedBackground;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.contactName);
            subtitleView = itemView.findViewById(ResourceIds.contactUserId);
            avatarView = (CircleImageView) itemView.findViewById(ResourceIds.contactAvatar);
            dragHandle = itemView.findViewById(ResourceIds.dragHandle);
        }

        @Override
        public void onItemClear() {
            // Cross-fades from the current background, which is the highlight transition, back to
            // the saved one over 200 milliseconds.
            Drawable[] layers = { itemView.getBackground(), savedBackground };
            TransitionDrawable fadeOut = new TransitionDrawable(layers);
            fadeOut.setCrossFadeEnabled(true);
            itemView.setBackground(fadeOut);
            fadeOut.startTransition(200);
        }

        @Override
        public void onItemSelected() {
            // Saved before the background is replaced, so onItemClear can return to it.
            savedBackground = itemView.getBackground();
            Drawable[] layers = {
                    itemView.getBackground(),
                    ApplicationClass.getContext().getResources().getDrawable(DrawableIds.dragHighlight)
            };
            TransitionDrawable fadeIn = new TransitionDrawable(layers);
            fadeIn.setCrossFadeEnabled(true);
            itemView.setBackground(fadeIn);
            fadeIn.startTransition(200);
        }

    }

    public void bindContact(ContactViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showContactDialog(activity, (User) ContactsAdapter.this.contacts.get(holder.getAdapterPosition()));
            }
        });
        holder.nameView.setText(((User) contacts.get(position)).getName());
        holder.subtitleView.setText(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()));
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial down event reports a drag start; later events of the same touch
                // are consumed without action.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onContactsDragStarted(holder);
                }
                // Returning true consumes every touch on the handle, so it never reaches the row's
                // click listener.
                return true;
            }
        });

        ClusterUtils.loadAvatar(activity, (User) contacts.get(position), holder.avatarView);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, (User) contacts.get(holder.getAdapterPosition()), true);
            }
        });

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.contactDragItem, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }


}
