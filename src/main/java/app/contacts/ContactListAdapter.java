/*
 * Lists users, and a mode fixed at construction chooses both the row layout and the tap action.
 * Mode 1 inflates the details row and opens the user dialog on tap. Mode 3 inflates the permission
 * row and opens the user action dialog with the picked calendar and the current user. Any other
 * mode uses the plain contact row, and taps do nothing. Each row shows the name, or the id with
 * commas turned into dots when the name is null or empty, and an avatar whose tap opens the avatar
 * dialog.
 */
package app.contacts;

import app.state.AppPrefs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.model.User;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class ContactListAdapter extends RecyclerView.Adapter {

    private List contacts;

    private MainActivity activity;

    /**
     * Applies to every row: view types are not used, so all rows share one layout and one tap
     * action.
     */
    private int mode = 0;

    public ContactListAdapter(MainActivity activity, List contacts, int mode) {

        this.contacts = contacts;
        this.activity = activity;
        this.mode = mode;
    }

    static class ContactListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CircleImageView avatarView;

        ContactListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.contactName);
            avatarView = (CircleImageView) itemView.findViewById(ResourceIds.contactAvatar);
        }
    }

    public void bindRow(ContactListViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row action depends on the mode; other modes do nothing
                switch (mode) {
                    case 1:
                        // The position is read at click time, so the dialog receives the item
                        // currently at this row rather than the one bound earlier.
                        AppPrefs.appConfig.showUserDialog(activity, (User) ContactListAdapter.this.contacts.get(holder.getAdapterPosition()));
                        break;
                    case 3:
                        AppPrefs.appConfig.showUserActionDialog(activity, (User) ContactListAdapter.this.contacts.get(holder.getAdapterPosition()), AppPrefs.pickedCalendar, AppPrefs.getCurrentUser());
                        break;
                    default:
                        break;
                }
            }
        });
        if (((User) contacts.get(position)).getName() != null && !((User) contacts.get(position)).getName().isEmpty()) {
            holder.nameView.setText(((User) contacts.get(position)).getName());
        } else {
            holder.nameView.setText(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()));
        }

        ClusterUtils.loadAvatar(activity, (User) contacts.get(position), holder.avatarView);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, (User) contacts.get(holder.getAdapterPosition()), true);
            }
        });

    }

    @Override
    public ContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.contactItem, parent, false);
        // The plain row is inflated first and replaced only for modes 1 and 3, so any other mode
        // still gets a view. Whichever layout is used is searched for the contactName and
        // contactAvatar ids.
        switch (mode) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(StringIds.contactDetailsItem, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                    .inflate(StringIds.contactPermissionItem, parent, false);
                break;
            default:
                break;
        }
        return new ContactListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((ContactListViewHolder) holder, position);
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
