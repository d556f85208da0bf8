/*
 * Lists users and lets the viewer pick one as the new user of the currently picked calendar.
 * Tapping a row dismisses the hosting dialog and opens a confirmation dialog. Confirming calls
 * loginPresenter.changeCalendarUser with AppPrefs.pickedCalendar, the tapped user's id and the
 * current user's id. Each row shows a bold, capitalized self label for the current user and
 * otherwise the name or id, plus an owner or admin icon taken from the picked calendar. The
 * current user and pickedCalendar are read from the static AppPrefs, so both must be set before
 * rows bind.
 */
package app.contacts;

import app.state.AppPrefs;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.model.User;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

public class AdminContactsAdapter extends RecyclerView.Adapter {

    private List contacts;

    /**
     * Dialog that hosts this list; it is dismissed before the confirmation dialog opens, so the
     * two do not stack.
     */
    AlertDialog dialog;

    private MainActivity activity;

    public AdminContactsAdapter(MainActivity activity, AlertDialog dialog2, List contacts) {

        this.contacts = contacts;
        dialog = dialog2;
        this.activity = activity;
    }

    static class AdminContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView roleIcon;

        CircleImageView avatarView;

        AdminContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.contactName);
            roleIcon = itemView.findViewById(ResourceIds.roleIcon);
            avatarView = (CircleImageView) itemView.findViewById(ResourceIds.contactAvatar);
        }
    }

    /**
     * The third argument, though named userEmail, receives the current user's id with commas
     * turned into dots at the call in bindAdminRow.
     */
    private void showConfirmDialog(MainActivity activity, final String userId, final String userEmail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, StringIds.confirmDialog, null);

        Button changeButton = view.findViewById(ResourceIds.confirmButton);

        Button cancelButton = view.findViewById(ResourceIds.cancelButton);

        TextView text = view.findViewById(ResourceIds.dialogMessage);

        text.setText(activity.getString(ResourceIdsPrimary.confirmChangeMessage, userId));

        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();

        if (window != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame; both settings are skipped when the dialog has no window.
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                MainActivity.loginPresenter.changeCalendarUser(AppPrefs.pickedCalendar, userId, userEmail);
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, whether from either button, a back press or an outside
                // tap.
                activity.unlockOrientation();
            }
        });

        alertDialog.show();
    }

    public void bindAdminRow(AdminContactViewHolder holder, int position) {

        // The listener reads getAdapterPosition() at click time instead of capturing position, so
        // it uses the item now at this row even after the list shifts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showConfirmDialog(activity,
                        AppPrefs.replaceCommaWithDot(((User) AdminContactsAdapter.this.contacts.get(holder.getAdapterPosition())).getUserId()),
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));

            }
        });

        // A null contact id falls through to the name branch. The contact id is compared as stored
        // against the current user's id with commas turned into dots.
        if (((User) contacts.get(holder.getAdapterPosition())).getUserId() != null && ((User) contacts.get(holder.getAdapterPosition())).getUserId().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            // Upper-cases only the first character, so "me" becomes "Me"; the label needs at least
            // one character for substring(0, 1).
            String meText = activity.getString(ResourceIdsPrimary.selfLabel).substring(0, 1).toUpperCase() + activity.getString(ResourceIdsPrimary.selfLabel).substring(1);
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.nameView.setText(meText);
        } else {
            // The typeface is reset on every bind because a recycled holder may still carry bold
            // text from the self row.
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            if (((User) contacts.get(holder.getAdapterPosition())).getName() != null && !((User) contacts.get(holder.getAdapterPosition())).getName().isEmpty()) {

              holder.nameView.setText(((User) contacts.get(holder.getAdapterPosition())).getName());
            } else {
              holder.nameView.setText(AppPrefs.replaceCommaWithDot(((User) contacts.get(holder.getAdapterPosition())).getUserId()));
            }
        }

        // pickedCalendar is dereferenced without a null check, so a calendar must be picked before
        // rows bind.
        if (AppPrefs.pickedCalendar.getAdmins() != null &&
                AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(((User) contacts.get(holder.getAdapterPosition())).getUserId()))) {
            holder.roleIcon.setVisibility(View.VISIBLE);
            // The owner icon appears only for an admin whose id equals the owner, so an owner
            // absent from the admins list gets no icon.
            if (AppPrefs.pickedCalendar.getOwner().equals(AppPrefs.replaceCommaWithDot(((User) contacts.get(holder.getAdapterPosition())).getUserId()))) {
                holder.roleIcon.setImageResource(DrawableIds.ownerIcon);
            } else {
                holder.roleIcon.setImageResource(DrawableIds.adminIcon);
            }
        } else {
            // INVISIBLE keeps the icon's space so names stay aligned, and it clears icons left
            // visible on recycled holders.
            holder.roleIcon.setVisibility(View.INVISIBLE);
        }

        ClusterUtils.loadAvatar(activity, (User) contacts.get(holder.getAdapterPosition()), holder.avatarView);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, (User) contacts.get(holder.getAdapterPosition()), true);
            }
        });

    }

    @Override
    public AdminContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.contactItem, parent, false);
        return new AdminContactViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdminRow((AdminContactViewHolder) holder, position);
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
