/*
 * Lists the current user's subscribed calendars so they can be reordered by dragging and tapped to
 * switch to another calendar. The row of AppPrefs.pickedCalendar is shown in bold on a selected
 * background. For dragging, ACTION_DOWN on a row's handle calls the DragStartListener; moveItem
 * swaps two entries and rebuilds the id order, and saveOrder stores that order on the current user
 * and sends it through the presenter. Holders implement DragStateListener to crossfade the row
 * background while a drag is active. A tap closes the sliding menu and switches calendars after a
 * short delay.
 */
package app.adapters;

import app.state.AppPrefs;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.DragStateListener;
import app.model.CalendarData;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;

public class SubscribedCalendarsAdapter extends RecyclerView.Adapter<SubscribedCalendarsAdapter.SubscribedViewHolder> {
    private final List<CalendarData> calendars;
    /**
     * Stays null until the first moveItem, so a saveOrder before any move does nothing.
     */
    private List<String> order;
    private final DragStartListener dragListener;
    private final MainActivity activity;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter, which must therefore have one.
     */
    private final Handler handler;

    public SubscribedCalendarsAdapter(MainActivity activity, List<CalendarData> calendars, DragStartListener dragListener) {
        this.activity = activity;
        this.calendars = calendars;
        this.dragListener = dragListener;
        this.handler = new Handler();
    }

    @NonNull
    @Override
    public SubscribedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemSubscribed, parent, false);
        SubscribedViewHolder holder = new SubscribedViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubscribedViewHolder holder, int position) {
        bindCalendar(holder, position);
    }

    @Override
    public int getItemCount() {
        if (calendars != null) {
            return calendars.size();
        } else return 0;
    }

    /**
     * Collections.swap exchanges exactly the two entries, so it matches notifyItemMoved only for
     * neighbouring positions; from 1 to 2 turns [A,B,C] into [A,C,B].
     */
    void moveItem(int from, int to) {
        Collections.swap(calendars, from, to);
        // The order is rebuilt from the whole list after each swap, so it always mirrors the
        // list's current order.
        order = new ArrayList<>();
        for (CalendarData c : calendars) {
            order.add(c.getCalendarId());
        }
        Log.w("sCAL ADAPTER", "REORDERED LIST = " + order.toString());
        notifyItemMoved(from, to);
    }

    /**
     * Updates the in-memory user first, then sends the same list with the dotted user id to the
     * presenter.
     */
    void saveOrder() {
        if (order != null) {
            AppPrefs.getCurrentUser().setSubscribedCalendars(order);
            MainActivity.loginPresenter.saveSubscribedCalendars(order, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
            Log.w("sCAL ADAPTER", "POSICION FINAL = " + order.toString());
        }
    }

    public interface DragStartListener {
        void onSubscribedCalendarsDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    public void bindCalendar(SubscribedViewHolder holder, int pos) {

        CalendarData calendar = calendars.get(pos);
        // The click listener reads this tag to know which calendar was tapped.
        holder.itemView.setTag(calendar);

        // Cambiar el estilo de los calendarios seleccionados, tanto en color de fondo como en negrita.
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getCalendarId() != null && calendar.getCalendarId() != null && calendar.getCalendarId().equals(AppPrefs.pickedCalendar.getCalendarId())) { // Preguntar El calendario esta seleccionado
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.itemView.setBackgroundResource(DrawableIds.selectedRowBackground);
        } else { // El calendario NO esta seleccionado
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.itemView.setBackgroundResource(DrawableIds.rowBackground);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The calendar is read at the holder's current adapter position, so it matches the
                // row even after drags.
                AppPrefs.appConfig.showCalendarOptionsDialog(activity, calendars.get(holder.getAdapterPosition()));
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is taken at tap time, and the runnable checks again after the delay that
                // the view still carries a tag.
                final CalendarData tag = (CalendarData) v.getTag();
                Runnable switchTo = new Runnable() {
                    @Override
                    public void run() {
                        // The switch is skipped for the calendar already picked. When no calendar
                        // is picked yet, the switch always happens.
                        if (tag != null && v.getTag() != null && (AppPrefs.pickedCalendar == null || !tag.getCalendarId().equals(AppPrefs.pickedCalendar.getCalendarId()))) {
                            activity.exitEditMode();
                            activity.changeToCalendar(tag);
                        }
                    }
                };
                // The switch runs 300 ms later on the handler, while closeSlidingMenu runs at
                // once.
                handler.postDelayed(switchTo, 300);
                activity.closeSlidingMenu();
            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag. Returning true for every event consumes all
                // touches on the handle, so it never passes a click on to the row.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onSubscribedCalendarsDragStarted(holder);
                }
                return true;
            }
        });

        holder.title.setText(calendar.getName());

        // The count and icon show only above one subscriber; a calendar with 1 subscriber hides
        // both.
        if (calendar.getNumberOfSubscribers() > 1) {
            holder.memberCount.setText(String.valueOf(calendar.getNumberOfSubscribers()));
            holder.memberCount.setVisibility(View.VISIBLE);
            holder.memberIcon.setVisibility(View.VISIBLE);
        } else {
            holder.memberCount.setVisibility(View.GONE);
            holder.memberIcon.setVisibility(View.GONE);
        }

        holder.color.setCircleBackgroundColor(calendar.getColor());
        ClusterUtils.setRoleIcon(calendar, holder.color);

        // Binding the picked calendar's row also tells the activity whether the current user is an
        // admin of it, each time that row is bound.
        if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getCalendarId() != null) {
            if (AppPrefs.pickedCalendar.getCalendarId().equals(calendar.getCalendarId())) {
                activity.setViewsToUserIsAdmin(AppPrefs.pickedCalendar.isCurrentUserAdmin());
            }
        }

        // The badge shows when the requests list is non-null and not empty.
        if (calendar.getRequests() != null && calendar.getRequests().size() > 0) {
            holder.requestsBadge.setVisibility(View.VISIBLE);
        } else {
            holder.requestsBadge.setVisibility(View.GONE);
        }
    }

    static class SubscribedViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        RelativeLayout container;
        TextView title;
        TextView memberCount;
        CircleImageView color;
        ImageView memberIcon;
        ImageView requestsBadge;
        ImageView lockIcon;
        ImageView dragHandle;
        /**
         * Saved by onItemSelected and used as the target of onItemClear, so the two must be called
         * in that order.
         */
        Drawable originalBackground;

        SubscribedViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(ResourceIds.itemName);
            memberCount = itemView.findViewById(ResourceIds.subscribersCount);
            color = itemView.findViewById(ResourceIds.itemColor);
            memberIcon = itemView.findViewById(ResourceIds.subscribersIcon);
            requestsBadge = itemView.findViewById(ResourceIds.requestsIcon);
            lockIcon = itemView.findViewById(ResourceIds.subscribedIcon);
            dragHandle = itemView.findViewById(ResourceIds.dragHandle);
            container = itemView.findViewById(ResourceIds.itemContainer);
        }

        @Override
        public void onItemSelected() {
            // The current background is saved before it is replaced, so onItemClear can fade back
            // to it.
            originalBackground = itemView.getBackground();
            Resources r = ApplicationClass.getInstance().getResources();
            Drawable[] layers = new Drawable[2];
            layers[0] = itemView.getBackground();
            layers[1] = ResourcesCompat.getDrawable(r, DrawableIds.transitionBackground, ApplicationClass.getInstance().getTheme());
            TransitionDrawable crossfader = new TransitionDrawable(layers);
            // With crossfade enabled, the first layer fades out as the second fades in over 200
            // ms, instead of the second simply being drawn over the first.
            crossfader.setCrossFadeEnabled(true);
            itemView.setBackground(crossfader);
            crossfader.startTransition(200);
        }

        @Override
        public void onItemClear() {
            Log.w("adapterSubsCalendars", "ON ITEM CLEAR()");
            Drawable[] layers = new Drawable[2];
            // The current background is the crossfader set by onItemSelected; this transition
            // fades from it back to the saved original.
            layers[0] = itemView.getBackground();
            layers[1] = originalBackground;
            TransitionDrawable crossfader = new TransitionDrawable(layers);
            crossfader.setCrossFadeEnabled(true);
            itemView.setBackground(crossfader);
            crossfader.startTransition(200);
        }

    }

}
