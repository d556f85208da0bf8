/*
 * Maps icon names to drawables, drawable resource ids and labels, and binds a grid of named icons
 * whose taps toggle selection. The static helpers are shared with the other adapters:
 * populateIconNames fills a caller's empty list with a fixed set of 34 names and appends their
 * labels to the static iconDrawables list. Each of the three lookups switches on the name and has
 * a fallback for names outside that set. An instance reads its items list, a selectedIcons map
 * used as a set and an extra map passed to ClusterUtils, and it highlights a cell when the icon is
 * selected or has an enabled alarm. A tap on any icon except birthday mutates selectedIcons and
 * asks AppPrefs.appConfig to rebuild both lists; the birthday cell opens a birthday dialog
 * instead.
 */
package app.icons;

import app.state.AppPrefs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.resources2.ResourceIdsPrimary;

public class IconAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private List items;
    /**
     * Used as a set: each key maps to the same icon name, and presence alone marks a cell as
     * selected.
     */
    private HashMap selectedIcons;
    /**
     * Passed unchanged to the ClusterUtils alarm check and to setupRecyclerViews.
     */
    private HashMap extraMap;
    /**
     * Handed to setupRecyclerViews together with secondaryList on every toggle so that both lists
     * are rebuilt with the updated selection.
     */
    private RecyclerView primaryList;
    private RecyclerView secondaryList;

    public IconAdapter(MainActivity activity, List list_items, HashMap selectedIcons, HashMap extraMap, RecyclerView primaryList, RecyclerView secondaryList) {
        this.activity = activity;
        this.items = list_items;
        this.selectedIcons = selectedIcons;
        this.extraMap = extraMap;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    /**
     * Nombres de los iconos y sus etiquetas.
     */
    public static List iconNames = new ArrayList<>();
    /**
     * Holds label strings from getIconLabel, not Drawables. Each time populateIconNames is given
     * an empty list, 34 labels are appended here, so after calls with several fresh lists it holds
     * more entries than iconNames.
     */
    public static List iconDrawables = new ArrayList<>();

    /**
     * Rellena la lista dada con los nombres de icono si está vacía y añade sus etiquetas a iconDrawables.
     */
    public static void populateIconNames(Context context, List iconNames) {
        // A list that already has any entry is left unchanged and nothing is added to
        // iconDrawables, so repeat calls with the same list do no work.
        if (iconNames.isEmpty()) {
            // Insertion order sets grid order: birthday first, then icon1 to icon32, then
            // variableTime, 34 entries in all.
            iconNames.add("birthday");
            iconNames.add("icon1");
            iconNames.add("icon2");
            iconNames.add("icon3");
            iconNames.add("icon4");
            iconNames.add("icon5");
            iconNames.add("icon6");
            iconNames.add("icon7");
            iconNames.add("icon8");
            iconNames.add("icon9");
            iconNames.add("icon10");
            iconNames.add("icon11");
            iconNames.add("icon12");
            iconNames.add("icon13");
            iconNames.add("icon14");
            iconNames.add("icon15");
            iconNames.add("icon16");
            iconNames.add("icon17");
            iconNames.add("icon18");
            iconNames.add("icon19");
            iconNames.add("icon20");
            iconNames.add("icon21");
            iconNames.add("icon22");
            iconNames.add("icon23");
            iconNames.add("icon24");
            iconNames.add("icon25");
            iconNames.add("icon26");
            iconNames.add("icon27");
            iconNames.add("icon28");
            iconNames.add("icon29");
            iconNames.add("icon30");
            iconNames.add("icon31");
            iconNames.add("icon32");
            iconNames.add("variableTime");
            
            // Labels are appended in the same order as the names, so after the first fill index k
            // of iconDrawables holds the label of name k; birthday and variableTime get an empty
            // label.
            for (int i = 0; i < iconNames.size(); i++) {
                iconDrawables.add(getIconLabel(context, (String) iconNames.get(i)));
            }
        }
    }

    /**
     * Devuelve el Drawable correspondiente al nombre del icono en tiempo de ejecución.
     */
    public static Drawable getIconDrawable(Context context, String name) {
        // A switch on a String calls hashCode on it, so a null name throws NullPointerException
        // instead of reaching the default branch.
        switch (name) {
            case "icon1": return context.getResources().getDrawable(DrawableIds.icon1);
            case "icon2": return context.getResources().getDrawable(DrawableIds.icon2);
            case "icon3": return context.getResources().getDrawable(DrawableIds.icon3);
            case "icon4": return context.getResources().getDrawable(DrawableIds.icon4);
            case "icon5": return context.getResources().getDrawable(DrawableIds.icon5);
            case "icon6": return context.getResources().getDrawable(DrawableIds.icon6);
            case "icon7": return context.getResources().getDrawable(DrawableIds.icon7);
            case "icon8": return context.getResources().getDrawable(DrawableIds.icon8);
            case "icon9": return context.getResources().getDrawable(DrawableIds.icon9);
            case "icon10": return context.getResources().getDrawable(DrawableIds.icon10);
            case "icon11": return context.getResources().getDrawable(DrawableIds.icon11);
            case "icon12": return context.getResources().getDrawable(DrawableIds.icon12);
            case "icon13": return context.getResources().getDrawable(DrawableIds.icon13);
            case "icon14": return context.getResources().getDrawable(DrawableIds.icon14);
            case "icon15": return context.getResources().getDrawable(DrawableIds.icon15);
            case "icon16": return context.getResources().getDrawable(DrawableIds.icon16);
            case "icon17": return context.getResources().getDrawable(DrawableIds.icon17);
            case "icon18": return context.getResources().getDrawable(DrawableIds.icon18);
            case "icon19": return context.getResources().getDrawable(DrawableIds.icon19);
            case "icon20": return context.getResources().getDrawable(DrawableIds.icon20);
            case "icon21": return context.getResources().getDrawable(DrawableIds.icon21);
            case "icon22": return context.getResources().getDrawable(DrawableIds.icon22);
            case "icon23": return context.getResources().getDrawable(DrawableIds.icon23);
            case "icon24": return context.getResources().getDrawable(DrawableIds.icon24);
            case "icon25": return context.getResources().getDrawable(DrawableIds.icon25);
            case "icon26": return context.getResources().getDrawable(DrawableIds.icon26);
            case "icon27": return context.getResources().getDrawable(DrawableIds.icon27);
            case "icon28": return context.getResources().getDrawable(DrawableIds.icon28);
            case "icon29": return context.getResources().getDrawable(DrawableIds.icon29);
            case "icon30": return context.getResources().getDrawable(DrawableIds.icon30);
            case "icon31": return context.getResources().getDrawable(DrawableIds.icon31);
            case "icon32": return context.getResources().getDrawable(DrawableIds.icon32);
            case "variableTime": return context.getResources().getDrawable(DrawableIds.iconVariableTime);
            case "birthday": return context.getResources().getDrawable(DrawableIds.iconBirthday);
            // Any name outside the 34 known ones resolves to fallbackIcon, so an unknown or
            // mistyped name still yields an image.
            default: return context.getResources().getDrawable(DrawableIds.fallbackIcon);
        }
    }

    /**
     * Devuelve el id del recurso drawable del icono.
     */
    public static int getIconResource(String name) {
        // Follows the same name-to-drawable cases as getIconDrawable but returns the raw id for
        // setImageResource; unknown names give defaultIcon, a different constant from the
        // fallbackIcon used by getIconDrawable.
        switch (name) {
            case "icon1": return DrawableIds.icon1;
            case "icon2": return DrawableIds.icon2;
            case "icon3": return DrawableIds.icon3;
            case "icon4": return DrawableIds.icon4;
            case "icon5": return DrawableIds.icon5;
            case "icon6": return DrawableIds.icon6;
            case "icon7": return DrawableIds.icon7;
            case "icon8": return DrawableIds.icon8;
            case "icon9": return DrawableIds.icon9;
            case "icon10": return DrawableIds.icon10;
            case "icon11": return DrawableIds.icon11;
            case "icon12": return DrawableIds.icon12;
            case "icon13": return DrawableIds.icon13;
            case "icon14": return DrawableIds.icon14;
            case "icon15": return DrawableIds.icon15;
            case "icon16": return DrawableIds.icon16;
            case "icon17": return DrawableIds.icon17;
            case "icon18": return DrawableIds.icon18;
            case "icon19": return DrawableIds.icon19;
            case "icon20": return DrawableIds.icon20;
            case "icon21": return DrawableIds.icon21;
            case "icon22": return DrawableIds.icon22;
            case "icon23": return DrawableIds.icon23;
            case "icon24": return DrawableIds.icon24;
            case "icon25": return DrawableIds.icon25;
            case "icon26": return DrawableIds.icon26;
            case "icon27": return DrawableIds.icon27;
            case "icon28": return DrawableIds.icon28;
            case "icon29": return DrawableIds.icon29;
            case "icon30": return DrawableIds.icon30;
            case "icon31": return DrawableIds.icon31;
            case "icon32": return DrawableIds.icon32;
            case "variableTime": return DrawableIds.iconVariableTime;
            case "birthday": return DrawableIds.iconBirthday;
            default: return DrawableIds.defaultIcon;
        }
    }

    /**
     * Devuelve la etiqueta del icono.
     */
    public static String getIconLabel(Context context, String name) {
        // Only icon1 to icon32 have a string resource; birthday and variableTime return the same
        // empty string as unknown names, so callers cannot tell those apart by label.
        switch (name) {
            case "icon1": return context.getResources().getString(ResourceIdsPrimary.icon1Label);
            case "icon2": return context.getResources().getString(ResourceIdsPrimary.icon2Label);
            case "icon3": return context.getResources().getString(ResourceIdsPrimary.icon3Label);
            case "icon4": return context.getResources().getString(ResourceIdsPrimary.icon4Label);
            case "icon5": return context.getResources().getString(ResourceIdsPrimary.icon5Label);
            case "icon6": return context.getResources().getString(ResourceIdsPrimary.icon6Label);
            case "icon7": return context.getResources().getString(ResourceIdsPrimary.icon7Label);
            case "icon8": return context.getResources().getString(ResourceIdsPrimary.icon8Label);
            case "icon9": return context.getResources().getString(ResourceIdsPrimary.icon9Label);
            case "icon10": return context.getResources().getString(ResourceIdsPrimary.icon10Label);
            case "icon11": return context.getResources().getString(ResourceIdsPrimary.icon11Label);
            case "icon12": return context.getResources().getString(ResourceIdsPrimary.icon12Label);
            case "icon13": return context.getResources().getString(ResourceIdsPrimary.icon13Label);
            case "icon14": return context.getResources().getString(ResourceIdsPrimary.icon14Label);
            case "icon15": return context.getResources().getString(ResourceIdsPrimary.icon15Label);
            case "icon16": return context.getResources().getString(ResourceIdsPrimary.icon16Label);
            case "icon17": return context.getResources().getString(ResourceIdsPrimary.icon17Label);
            case "icon18": return context.getResources().getString(ResourceIdsPrimary.icon18Label);
            case "icon19": return context.getResources().getString(ResourceIdsPrimary.icon19Label);
            case "icon20": return context.getResources().getString(ResourceIdsPrimary.icon20Label);
            case "icon21": return context.getResources().getString(ResourceIdsPrimary.icon21Label);
            case "icon22": return context.getResources().getString(ResourceIdsPrimary.icon22Label);
            case "icon23": return context.getResources().getString(ResourceIdsPrimary.icon23Label);
            case "icon24": return context.getResources().getString(ResourceIdsPrimary.icon24Label);
            case "icon25": return context.getResources().getString(ResourceIdsPrimary.icon25Label);
            case "icon26": return context.getResources().getString(ResourceIdsPrimary.icon26Label);
            case "icon27": return context.getResources().getString(ResourceIdsPrimary.icon27Label);
            case "icon28": return context.getResources().getString(ResourceIdsPrimary.icon28Label);
            case "icon29": return context.getResources().getString(ResourceIdsPrimary.icon29Label);
            case "icon30": return context.getResources().getString(ResourceIdsPrimary.icon30Label);
            case "icon31": return context.getResources().getString(ResourceIdsPrimary.icon31Label);
            case "icon32": return context.getResources().getString(ResourceIdsPrimary.icon32Label);
            case "variableTime": return "";
            case "birthday": return "";
            default: return "";
        }
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows, so the grid is empty instead of failing.
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public void bindIcon(IconViewHolder viewHolder, final int i) {
        // The name comes from the bind position i directly, unlike EventListAdapter, which goes
        // through getAdapterPosition.
        final String iconName = (String) this.items.get(i);
        // The drawable is loaded through the application context rather than the activity field.
        viewHolder.icon.setImageDrawable(getIconDrawable(ApplicationClass.getAppContext(), iconName));

        // --- Resaltado seleccionado ---
        if (iconName.equals("birthday")) {
            // The birthday cell starts unselected and becomes selected when the first matching
            // entry of MainActivity.birthdayList is found.
            viewHolder.container.setBackgroundResource(DrawableIds.backgroundUnselected);
            for (String rec : MainActivity.birthdayList) {
                // Both substring calls need at least four characters: if the string form of
                // refreshCount is shorter, or a list entry is shorter,
                // StringIndexOutOfBoundsException is thrown. For example, "1234567" gives "567",
                // and an entry "abcd-567-x" trimmed to "-567-x" contains it, so it matches.
                String refreshRec = String.valueOf(AppPrefs.refreshCount).substring(4);
                if (rec.substring(4).contains(refreshRec)) {
                    viewHolder.container.setBackgroundResource(DrawableIds.backgroundSelected);
                    // Stops at the first match; later entries cannot change the background back.
                    break;
                }
            }
        } else {
            // Either condition alone highlights the cell, so an icon with an enabled alarm in
            // extraMap for refreshCount stays highlighted even when it is not in selectedIcons.
            if (selectedIcons.containsKey(iconName) || ClusterUtils.hasEnabledAlarmWithIcon(AppPrefs.refreshCount, extraMap, iconName)) {
                viewHolder.container.setBackgroundResource(DrawableIds.backgroundSelected);
            } else {
                viewHolder.container.setBackgroundResource(DrawableIds.backgroundUnselected);
            }
        }
        // --- Listener ---
        if (iconName.equals("birthday")) {
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The birthday tap never touches selectedIcons; it opens the dialog with
                    // refreshCount followed by "/#BIRTHDATE#/" and null as the last argument.
                    AppPrefs.appConfig.showBirthdayDialog2(activity, AppPrefs.refreshCount + "/#BIRTHDATE#/", null);
                }
            });
        } else {
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the name in or out of selectedIcons; both branches then rebuild both
                    // lists through setupRecyclerViews instead of calling a notify method on this
                    // adapter.
                    if (selectedIcons.containsKey(iconName)) {
                        selectedIcons.remove(iconName);
                        AppPrefs.appConfig.setupRecyclerViews(activity, primaryList, secondaryList, selectedIcons, extraMap);
                    } else {
                        selectedIcons.put(iconName, iconName);
                        AppPrefs.appConfig.setupRecyclerViews(activity, primaryList, secondaryList, selectedIcons, extraMap);
                    }
                }
            });
        }
    }

    @Override
    public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three icon adapters inflate the same item layout, StringIds.iconItem, which is why
        // their holders look up the same view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.iconItem, parent, false);
        return new IconAdapter.IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindIcon((IconAdapter.IconViewHolder) viewHolder, position);
    }

    /**
     * The container carries the selected or unselected background, and the image carries the icon
     * and its tap listener.
     */
    static class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        RelativeLayout container;

        IconViewHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.iconImage);
            container = view.findViewById(ResourceIds.iconContainer);
        }
    }
}
