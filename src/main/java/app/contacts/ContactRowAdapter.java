/*
 * Shows users as rows with a display name, an avatar and an owner or admin badge taken from the
 * picked calendar. The current user's row gets a bold, capitalized self label. Any other row shows
 * its non-blank name, or else its id when the visibility rules allow it, or else a hidden-user
 * label. Taps on the row open the profile dialog and taps on the avatar open the avatar dialog.
 * Both read the item at the holder's position at click time.
 */
package app.contacts;

import app.state.AppPrefs;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.model.User;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;

public class ContactRowAdapter extends RecyclerView.Adapter {

    private List contacts;

    private MainActivity activity;

    public ContactRowAdapter(MainActivity activity, List contacts) {

        this.contacts = contacts;
        this.activity = activity;
    }

    static class ContactRowViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView roleIcon;

        CircleImageView avatarView;

        ContactRowViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.contactName);
            roleIcon = itemView.findViewById(ResourceIds.roleIcon);
            avatarView = (CircleImageView) itemView.findViewById(ResourceIds.contactAvatar);
        }
    }

    public void bindRow(ContactRowViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showUserProfileDialog(activity, (User) ContactRowAdapter.this.contacts.get(holder.getAdapterPosition()));
            }
        });

        // Both ids have commas turned into dots before comparing, and a null row id never matches.
        if (((User) contacts.get(position)).getUserId() != null && AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            // Upper-cases only the first letter of the self label, which must hold at least one
            // character.
            String meText = activity.getString(ResourceIdsPrimary.selfLabel).substring(0, 1).toUpperCase() + activity.getString(ResourceIdsPrimary.selfLabel).substring(1);
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.nameView.setText(meText);
        } else {
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            // trim() makes a name made only of spaces count as missing.
            if (((User) contacts.get(position)).getName() != null && !((User) contacts.get(position)).getName().trim().isEmpty()) {
                holder.nameView.setText(((User) contacts.get(position)).getName());
            } else {
                // The id is shown when showEmailTo is 0, or when it is 1 and the row user's
                // contacts include the viewer, or when the viewer's contacts include the row user,
                // or when both ids match. For example, a user with showEmailTo 1 who has no link
                // to the viewer in either direction gets the hidden label.
                if (((User) contacts.get(position)).getShowEmailTo() == 0 ||
                        (((User) contacts.get(position)).getShowEmailTo() == 1 &&
                                ((User) contacts.get(position)).getContacts() != null &&
                                ((User) contacts.get(position)).getContacts().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) ||
                                (AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()))) ||
                        (AppPrefs.getCurrentUser().getUserId() != null && AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()))
                        )) {
                    holder.nameView.setText(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()));
                } else {
                    // This setText overload takes a string resource id, so the label is resolved
                    // from the app's resources.
                    holder.nameView.setText(ResourceIdsPrimary.hiddenUserLabel);
                }
            }
        }

        // With no picked calendar or no admins list, the badge is hidden and the code does not
        // fail.
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getAdmins() != null &&
                AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()))) {
            holder.roleIcon.setVisibility(View.VISIBLE);
            // getOwner() is dereferenced for every listed admin, so a calendar with admins needs a
            // non-null owner.
            if (AppPrefs.pickedCalendar.getOwner().equals(AppPrefs.replaceCommaWithDot(((User) contacts.get(position)).getUserId()))) {
                holder.roleIcon.setImageResource(DrawableIds.ownerIcon);
            } else {
                holder.roleIcon.setImageResource(DrawableIds.adminIcon);
            }
        } else {
            // INVISIBLE keeps the badge's space and clears badges left on recycled holders.
            holder.roleIcon.setVisibility(View.INVISIBLE);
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
    public ContactRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.contactItem, parent, false);
        return new ContactRowViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((ContactRowViewHolder) holder, position);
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
