package app.icons;

import app.state.AppPrefs;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

import app.model.RecurrenceRule;

/**
 * Icon grid shown inside a dialog. Tapping an icon sets it on the event being edited, refreshes
 * the preview views that were passed in, and closes the dialog.
 */
public class IconChooserAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    /**
     * This is a fresh list per adapter, so the constructor always fills it with the full 34 names.
     */
    private List items = new ArrayList();
    private RecurrenceRule event;
    private androidx.appcompat.app.b_2 dialog;
    private ImageView icon;
    private TextView text;
    private EditText eventTitle;
    private Spinner repetition;

    public IconChooserAdapter(MainActivity activity, RecurrenceRule event, androidx.appcompat.app.b_2 dialog, ImageView icon, TextView text, EditText eventTitle, Spinner repetition) {
        this.activity = activity;
        this.event = event;
        this.dialog = dialog;
        this.icon = icon;
        this.text = text;
        this.eventTitle = eventTitle;
        this.repetition = repetition;
        IconAdapter.populateIconNames(activity, items);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public void bindIcon(IconChooserAdapter.ChooserIconViewHolder holder, final int i) {

        // The holder's current adapter position is used rather than i.
        Drawable drawable = IconAdapter.getIconDrawable(activity, (String) items.get(holder.getAdapterPosition()));

        holder.icon.setImageDrawable(drawable);

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time so the tap maps to the item
                    // currently bound, not to the position captured when the listener was set.
                    event.setIcon((String) items.get(holder.getAdapterPosition()));

                    AppPrefs.appConfig.bindRecursiveIconView(activity, event, icon, text, eventTitle, repetition);

                    // The dialog is dismissed only after the event and preview are updated, so the
                    // preview already shows the choice when the dialog closes.
                    dialog.dismiss();
                }
            });
    }

    @Override
    public IconChooserAdapter.ChooserIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.iconItem, parent, false);
        return new IconChooserAdapter.ChooserIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindIcon((IconChooserAdapter.ChooserIconViewHolder) viewHolder, position);
    }

    static class ChooserIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        RelativeLayout container;

        ChooserIconViewHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.iconImage);
            container = view.findViewById(ResourceIds.iconContainer);
        }
    }
}
