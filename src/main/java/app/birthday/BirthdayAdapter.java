/*
 * Shows a list of birthday entry strings in a RecyclerView and parses each string at bind time
 * into a date label, a name and an optional contact photo. The constructor has MainActivity add
 * contact birthdays, then sorts the list it was given. Admin status from AppPrefs.pickedCalendar
 * and the showActions flag decide whether a row's icon and layout open dialogs through
 * AppPrefs.appConfig. Those dialogs receive the raw entry string and the RecyclerView.
 */
package app.birthday;

import app.state.AppPrefs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

import resources.R;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {

    String logTag = "AdapterBirthday";
    private MainActivity activity;
    /**
     * Raw list of entry strings. The constructor sorts it in place, so the caller's list is
     * reordered too. bindBirthday casts each element to String.
     */
    private List birthdays;
    private RecyclerView recyclerView;
    private boolean showActions;

    /**
     * addContactsBirthDay runs before the sort. Sorting uses natural String order, so leading date
     * codes compare character by character: an entry starting "10/" comes before one starting
     * "9/".
     */
    public BirthdayAdapter(MainActivity activity, List birthdays, boolean showActions, RecyclerView recyclerView) {
        this.activity = activity;
        this.birthdays = birthdays;
        this.showActions = showActions;
        this.recyclerView = recyclerView;
        activity.addContactsBirthDay();
        Collections.sort(birthdays);
    }

    @Override
    public void onBindViewHolder(BirthdayViewHolder holder, int position) {
        bindBirthday(holder, position);
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_item, parent, false);
        BirthdayViewHolder holder = new BirthdayViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return birthdays.size();
    }

    // Entries have the form <dateCode>/#BIRTHDATE#/<name>, optionally followed by /#CONTACT#/<photoUrl>
    public void bindBirthday(final BirthdayViewHolder holder, int p) {
        // Reads the entry at the holder's current adapter position rather than at p.
        String x = (String) birthdays.get(holder.getAdapterPosition());
        Log.e(logTag, "birthCodeAndName: " + x);
        // Example: "123/#BIRTHDATE#/Kim" gives strDate "123" for ClusterUtils.formatDateCode and
        // strName "Kim"; 13 is the marker's length. Without the marker, indexOf gives -1 and
        // substring throws. A non-numeric date part makes Integer.valueOf throw.
        String strDate = x.substring(0,x.indexOf("/#BIRTHDATE#/"));
        holder.dateText.setText(ClusterUtils.formatDateCode(Integer.valueOf(strDate), activity));
        String strName = x.substring(x.indexOf("/#BIRTHDATE#/") + 13);
        Log.e(logTag, "strName: " + strName);
        // Cancels any Picasso load still pending from the row this recycled holder showed before,
        // so a late image cannot replace the avatar set below.
        Picasso.get().cancelRequest(holder.avatar);
        // Every branch that attaches no listeners clears them, so a recycled holder does not keep
        // the previous row's click handlers.
        if(!strName.contains("/#CONTACT#/")) {
            holder.nameText.setText(strName);
            holder.avatar.setImageResource(R.drawable.default_avatar);
            if(AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                holder.adminIcon.setImageResource(R.drawable.ic_delete_whiteshadow24dp);
                holder.adminIcon.setVisibility(View.VISIBLE);
                if(showActions) {
                    holder.adminIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-reads the position at click time because rows may have moved
                            // since binding. NO_POSITION means the item was removed or is not laid
                            // out, so the click is ignored.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            AppPrefs.appConfig.showBirthdayDialog(activity, (String) birthdays.get(pos), recyclerView);
                        }
                    });
                    holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            AppPrefs.appConfig.showBirthdayDialog2(activity, (String) birthdays.get(pos), recyclerView);
                        }
                    });
                }else{
                    holder.adminIcon.setOnClickListener(null);
                    holder.actionLayout.setOnClickListener(null);
                    holder.adminIcon.setVisibility(View.INVISIBLE);
                }

            }else{
                holder.adminIcon.setVisibility(View.INVISIBLE);
                holder.adminIcon.setOnClickListener(null);
                holder.actionLayout.setOnClickListener(null);
            }
        }else{
            // Text before /#CONTACT#/ is the name and anything after it is the photo URL; 11 is
            // the marker's length.
            String strContactName = strName.substring(0, strName.indexOf("/#CONTACT#/"));
            holder.nameText.setText(strContactName);
            holder.adminIcon.setImageResource(R.drawable.ic_contact);
            holder.adminIcon.setOnClickListener(null);
            // load the contact photo when a URL follows the contact marker
            if(strName.length() > strName.indexOf("/#CONTACT#/") + 11) {
                String url = strName.substring(strName.indexOf("/#CONTACT#/") + 11);
                Picasso.get().load(url).placeholder(R.drawable.default_avatar).into(holder.avatar);
            }else{
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }
            holder.actionLayout.setOnClickListener(null);
        }
        // Runs for every entry and sets the icon's final visibility from admin status alone. The
        // INVISIBLE set above for non-admins becomes GONE. Admins with showActions false see the
        // icon, but it has no click listener.
        if(AppPrefs.pickedCalendar.isCurrentUserAdmin()){
            holder.adminIcon.setVisibility(View.VISIBLE);
        }else{
            holder.adminIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the five child views of R.layout.birthday_item, looked up once per inflated row for
     * bindBirthday to reuse.
     */
    static class BirthdayViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        ImageView adminIcon;
        TextView nameText;
        TextView dateText;
        RelativeLayout actionLayout;

        BirthdayViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.birthAvatar);
            adminIcon = (ImageView) itemView.findViewById(R.id.birthItemAdmin);
            nameText = (TextView) itemView.findViewById(R.id.birthName);
            dateText = (TextView) itemView.findViewById(R.id.birthDate);
            actionLayout = (RelativeLayout) itemView.findViewById(R.id.actionLayout);
        }


    }

}
