/*
 * Builds the subscribed-calendars tab: inflates its layout with the app locale applied, stores its
 * lists and add button on the hosting MainActivity, and sets up the subscribed-calendars list with
 * an adapter over the activity's listSubscribedClusterCalendars. The add button opens the options
 * dialog through AppPrefs.appConfig, and the invitations list is shown or hidden for the current
 * user.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.LocaleHelper;
import app.state.AppPrefs;
import app.adapters.ListReorderCallback;
import app.adapters.SubscribedCalendarsAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class SubscribedCalendarsFragment extends Fragment {
    public SubscribedCalendarsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity activity = (MainActivity)this.getActivity();
        LocaleHelper.applyLocale(this.getContext());
        View rootView = inflater.inflate(StringIds.fragmentSubscribedCalendars, container, false);
        Log.w("PRIMARY MENU", "SUBSCRIBED CALENDARS TAB");

        // Each new view replaces these activity fields, so activity code that uses them works with
        // the latest inflated views.
        activity.recyclerViewSubscribedCalendars = (RecyclerView)rootView.findViewById(ResourceIds.recyclerViewSubscribedCalendars);
        activity.btnAddCalendar = (LinearLayout)rootView.findViewById(ResourceIds.btnAddCalendar);
        activity.recyclerViewInvitations = (RecyclerView)rootView.findViewById(ResourceIds.recyclerViewInvitations);
        activity.btnAddCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showOptionsDialog(activity);
            }
        });
        activity.showOrHideInvitationsRecyclerView(AppPrefs.getCurrentUser());
        LinearLayoutManager layoutManagerSubscribedCalendars = new LinearLayoutManager(activity);
        // The adapter is created anew each time and kept on the activity, then set on the list
        // before the ItemTouchHelper is attached.
        activity.adapterCalendarsSubscribedCalendars = new SubscribedCalendarsAdapter(activity, activity.listSubscribedClusterCalendars, activity);
        activity.recyclerViewSubscribedCalendars.setLayoutManager(layoutManagerSubscribedCalendars);
        activity.recyclerViewSubscribedCalendars.setAdapter(activity.adapterCalendarsSubscribedCalendars);
        // ListReorderCallback receives the same adapter, and the ItemTouchHelper it drives is
        // stored on the activity and attached to the subscribed-calendars list, so touch gestures
        // on items go through the callback.
        ListReorderCallback reorderCallbackSubscribedCalendars = new ListReorderCallback(activity.adapterCalendarsSubscribedCalendars);
        activity.subscribedCalendarsItemTouchHelper = new ItemTouchHelper(reorderCallbackSubscribedCalendars);
        activity.subscribedCalendarsItemTouchHelper.attachToRecyclerView(activity.recyclerViewSubscribedCalendars);
        return rootView;
    }
}
