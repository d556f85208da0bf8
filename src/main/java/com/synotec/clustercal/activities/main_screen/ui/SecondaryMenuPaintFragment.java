/*
 * Builds the side menu that holds the grid of event items and hands its views to MainActivity as
 * recyclerViewEvents, checkBoxReorderEvents, adapterEvents and eventsItemTouchHelper. The grid's
 * column count comes from the secondary menu's width. The reorder checkbox shows or hides drag
 * handles on the grid items currently laid out. The show-hidden checkbox saves its preference and
 * rebuilds the list through activity.updateEvents, and every resume turns reorder mode off.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import app.alarms.EventsGridAdapter;
import app.alarms.GridDragCallback;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;

import app.resources2.IdIds;
import app.resources2.ViewIds;
import resources.Ids;
import resources.Layouts;

public class SecondaryMenuPaintFragment extends Fragment {

    MainActivity activity;
    CheckBox reorderCheckBox;
    CheckBox showHiddenEventsCheckBox;
    TextView titleText;
    LinearLayout newEventLayout;

    /**
     * Acts only when more than one item view is attached; with 0 or 1 items, neither the handles
     * nor the checkbox change. getChildCount covers only views currently laid out, not every
     * adapter item. setChecked(true) matches the state that led here, so the listener does not
     * fire again.
     */
    private void showReorderHandles() {
        if (activity.recyclerViewEvents.getChildCount() > 1) {
            for (int i = 0; i < activity.recyclerViewEvents.getChildCount(); i++) {
                View itemView = activity.recyclerViewEvents.getChildAt(i);
                View dragHandle = itemView.findViewById(ViewIds.reorderHandle);
                dragHandle.setVisibility(View.VISIBLE);
            }
            reorderCheckBox.setChecked(true);
        }
    }

    /**
     * INVISIBLE keeps each handle's space in the item layout, so items do not shift when reorder
     * mode ends.
     */
    private void hideReorderHandles() {
        if (activity.recyclerViewEvents.getChildCount() > 1) {
            for (int i = 0; i < activity.recyclerViewEvents.getChildCount(); i++) {
                View itemView = activity.recyclerViewEvents.getChildAt(i);
                View dragHandle = itemView.findViewById(ViewIds.reorderHandle);
                dragHandle.setVisibility(View.INVISIBLE);
            }
            reorderCheckBox.setChecked(false);
        }
    }

    /**
     * Follows the checkbox state. With one item or none, nothing happens, so the box can stay
     * checked without any handles shown.
     */
    public void toggleReorderHandles() {
        if (activity.recyclerViewEvents.getChildCount() > 1) {
            if  (reorderCheckBox.isChecked()) {
                showReorderHandles();
            } else {
                hideReorderHandles();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        LocaleHelper.wrapContextWithSavedLanguage(getContext());

        activity = (MainActivity) getActivity();
        View rootView = inflater.inflate(Layouts.fragmentSecondaryMenuPaint, container, false);
        GridLayoutManager layoutManager;

        activity.secondaryMenuPaintFragment = this;

        newEventLayout = rootView.findViewById(Ids.newEventLayout);
        titleText = rootView.findViewById(Ids.titleText);
        reorderCheckBox = rootView.findViewById(Ids.reorderCheckBox);
        showHiddenEventsCheckBox = rootView.findViewById(Ids.showHiddenEventsCheckBox);

        activity.checkBoxReorderEvents = reorderCheckBox;
        activity.recyclerViewEvents = rootView.findViewById(Ids.recyclerViewEvents);
        // The secondary menu's width minus twice activity.scale, rounded to the nearest pixel by
        // adding 0.5 before the cast. Example: width 600 and scale 2 give 596; with startIndex 100
        // and a margin of 10, each cell takes 120, giving 4 spans.
        int totalWidth = (int) (activity.binding.slidingMenu.getSecondaryMenu().getWidth() - activity.scale * 2 + 0.5f);
        int numberOfSpans = totalWidth / (int) (AppPrefs.startIndex + getResources().getDimension(IdIds.eventItemMargin) * 2.0f);
        // Before the menu has been laid out its width is 0, giving 0 spans, so 5 is used instead.
        if (numberOfSpans == 0) numberOfSpans = 5;
        layoutManager = new GridLayoutManager(activity, (int) numberOfSpans);
        Log.e("SecondaryMenuPaintFrag", "listEventsToShowOnEventsList: " + activity.listEventsToShowOnEventsList);
        activity.adapterEvents = new EventsGridAdapter(activity, activity.listEventsToShowOnEventsList, activity);
        activity.recyclerViewEvents.setLayoutManager(layoutManager);
        activity.recyclerViewEvents.setAdapter(activity.adapterEvents);
    
        // Attaching the touch helper with GridDragCallback lets drags in the grid act through
        // adapterEvents.
        GridDragCallback callback = new GridDragCallback(activity.adapterEvents);
        activity.eventsItemTouchHelper = new ItemTouchHelper(callback);
        activity.eventsItemTouchHelper.attachToRecyclerView(activity.recyclerViewEvents);

        // Defaults to true when the preference has never been saved.
        showHiddenEventsCheckBox.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS", true));
        showHiddenEventsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS", true).apply();
                } else {
                    AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS", false).apply();
                }
                // A shallow copy of listCCEvents is handed to updateEvents, so it receives a new
                // list object rather than the activity's own.
                ArrayList newEventList = new ArrayList<>(activity.listCCEvents);
                activity.updateEvents(newEventList);
            }
        });

        reorderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleReorderHandles();
            }
        });

        newEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showNewEventFragment();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume unchecks reorder; if it was checked, the listener fires and hides the
        // handles.
        reorderCheckBox.setChecked(false);
    }
}
