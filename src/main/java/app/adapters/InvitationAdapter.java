/*
 * Shows pending invitations from a map of calendar to inviting user, one row per map entry. Row
 * order comes from copying the key set on every bind, so positions follow the map's iteration
 * order at that moment. Binding also has side effects: in some cases it asks the login presenter
 * to remove the current user from the calendar's subscribers. The title, message and tap action
 * depend on the calendar's privacy value and on whether the inviter is one of its admins.
 * Invitation rows open subscriber details, and a privacy 2 calendar with an inviter who is not an
 * admin shows a request-access text that opens the join dialog.
 */
package app.adapters;

import app.state.AppPrefs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.CalendarData;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

import app.model.User;

public class InvitationAdapter extends RecyclerView.Adapter<InvitationAdapter.InvitationViewHolder> {
    private HashMap<CalendarData, User> invitations;
    private MainActivity activity;
    /**
     * Overwritten by every bind, so it holds only the most recently bound calendar; click
     * listeners read the calendar from the view tags instead.
     */
    private CalendarData calendar;

    public InvitationAdapter(MainActivity activity, HashMap<CalendarData, User> invitations) {
        this.activity = activity;
        this.invitations = invitations;
    }

    @NonNull
    @Override
    public InvitationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemInvitation, parent, false);
        InvitationViewHolder holder = new InvitationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull InvitationViewHolder holder, int position) {
        bindInvitation(holder, position);
    }

    public void bindInvitation(InvitationViewHolder holder, int pos) {
        // The key set is copied on every bind, which costs one pass over the map per row; the
        // position indexes that copy.
        ArrayList<CalendarData> calendars = new ArrayList<>(invitations.keySet());
        calendar = calendars.get(pos);
        // The inviter is looked up with the same key. A key mapped to null fails at the getUserId
        // call just below.
        User inviter = invitations.get(calendar);

        // Two keyed tags let the click listeners get both calendar and inviter from the tapped
        // view without using the adapter's fields.
        holder.itemView.setTag(ResourceIds.tagCalendar, calendar);
        holder.itemView.setTag(ResourceIds.tagInviter, inviter);


        Log.w("InvAdapter", "inviter id = " + inviter.getUserId() + ", position = " + pos);
        Log.w("InvAdapter", "calendar id = " + calendar.getCalendarId() + ", position = " + pos);
        String nameToShow;
        // The shown name defaults to the inviter id after replaceCommaWithDot, and becomes the
        // inviter's name when that name is non-empty.
        String inviterName = AppPrefs.replaceCommaWithDot(inviter.getUserId());

        if (inviter.getName() != null && !inviter.getName().isEmpty()) {
            inviterName = inviter.getName();
        }

        String calendarId = calendar.getCalendarId();

        Log.w("InvAdapter", "calendar id = " + calendarId + ", position = " + pos);

        // The presenter is asked to remove the user whenever they appear among the subscribers.
        // This runs on each bind, including rebinds while scrolling.
        if (calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            MainActivity.loginPresenter.updateSubscriber(calendarId, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false); // Borrar de la lista de suscriptores.
        }

        holder.color.setCircleBackgroundColor(calendar.getColor());
        ClusterUtils.setPrivacyIcon(calendar, holder.color);

        // Text and listener are cleared up front, so a row that matches no branch below, such as
        // privacy 0 or privacy 1 with an inviter who is not an admin, shows blank and does nothing
        // on tap.
        holder.name.setText("");
        holder.message.setText("");
        holder.itemView.setOnClickListener(null);

        // For privacy 0 the user is always removed, and no branch below handles 0, so the row
        // stays blank.
        if (calendar.getPrivacy() == 0) { // En todos los casos borrar al usuario de la lista de suscriptores
            MainActivity.loginPresenter.updateSubscriber(calendarId, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false); // Borrar de la lista de suscriptores.
        }

        // Privacy 3 shows the invitation text whether or not the inviter is an admin.
        if (calendar.getPrivacy() == 3) { // Incluyen el mensaje topico
            nameToShow = calendar.getName();
            holder.name.setText(activity.getString(StringIds.invitationTitle, nameToShow));
            // The inviter name is passed as it is, as in the other branches.
            String completeMessage = activity.getString(StringIds.invitationMessage, inviterName);
            holder.message.setText(completeMessage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag(ResourceIds.tagCalendar) != null && v.getTag(ResourceIds.tagInviter) != null) {
                        CalendarData calendar = (CalendarData) v.getTag(ResourceIds.tagCalendar);
                        User inviter = (User) v.getTag(ResourceIds.tagInviter);
                        AppPrefs.appConfig.showSubscriberDetails(activity, calendar, inviter);
                    }
                }
            });
        } else if (calendar.getPrivacy() == 2) {
            // The inviter id goes through replaceCommaWithDot before the admin lookup, so the
            // admins list must hold ids in that form.
            if (calendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(inviter.getUserId()))) {
                nameToShow = calendar.getName();
                holder.name.setText(activity.getString(StringIds.invitationTitle, nameToShow));
                String completeMessage = activity.getString(StringIds.invitationMessage, inviterName);
                holder.message.setText(completeMessage);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(ResourceIds.tagCalendar) != null && v.getTag(ResourceIds.tagInviter) != null) {
                            CalendarData calendar = (CalendarData) v.getTag(ResourceIds.tagCalendar);
                            User inviter = (User) v.getTag(ResourceIds.tagInviter);
                            AppPrefs.appConfig.showSubscriberDetails(activity, calendar, inviter);
                        }
                    }
                });
            } else {
                nameToShow = calendar.getName();
                // A non-admin inviter on a privacy 2 calendar gets request-access strings, filled
                // with the calendar name and the inviter name.
                holder.name.setText(activity.getString(StringIds.requestAccessTitle, nameToShow));
                holder.message.setText(activity.getString(StringIds.requestAccessMessage, inviterName));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(ResourceIds.tagCalendar) != null && v.getTag(ResourceIds.tagInviter) != null) {
                            // Both tags must be present, but only the calendar is passed to the
                            // join dialog.
                            AppPrefs.appConfig.showJoinCalendarDialog(activity, (CalendarData) v.getTag(ResourceIds.tagCalendar));
                        }
                    }
                });
            }
        } else if (calendar.getPrivacy() == 1) {
            Log.e("InvAdapter", "calendar.getAdmins() = " + calendar.getAdmins());
            if (calendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(inviter.getUserId()))) {
                nameToShow = calendar.getName();
                holder.name.setText(activity.getString(StringIds.invitationTitle, nameToShow));
                String completeMessage = activity.getString(StringIds.invitationMessage, inviterName);
                holder.message.setText(completeMessage);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag(ResourceIds.tagCalendar) != null && v.getTag(ResourceIds.tagInviter) != null) {
                            CalendarData calendar = (CalendarData) v.getTag(ResourceIds.tagCalendar);
                            User inviter = (User) v.getTag(ResourceIds.tagInviter);
                            AppPrefs.appConfig.showSubscriberDetails(activity, calendar, inviter);
                        }
                    }
                });
            } else {
                // For privacy 1 with a non-admin inviter, the user is removed from the subscribers
                // and the row stays empty, with no listener.
                MainActivity.loginPresenter.updateSubscriber(calendarId, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false); // Borrar de la lista de suscriptores.
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null map counts as zero rows.
        if (invitations != null) {
            return invitations.size();
        } else return 0;
    }

    /**
     * Looks up the row views once per inflated row.
     */
    static class InvitationViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView message;
        CircleImageView color;
        ImageView icon;

        InvitationViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(ResourceIds.itemName);
            this.message = itemView.findViewById(ResourceIds.itemDescription);
            this.color = itemView.findViewById(ResourceIds.itemColor);
            this.icon = itemView.findViewById(ResourceIds.requestsIcon);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
