/*
 * Builds a shared list of five preset EventData entries once, when the class is first loaded, and
 * exposes it through defaultEventsList. Titles and most short titles come from
 * ApplicationClass.getInstance().getString with ResourceIdsPrimary ids. Loading the class
 * therefore needs that application instance to be ready, and the strings are those of the
 * resources in effect at that moment. The first three presets carry an earnings component and a
 * timed first period. The fourth and fifth carry a description component and description text
 * instead of a period.
 */
package app.model;

import android.graphics.Color;

import app.resources2.ResourceIdsPrimary;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultEvents {
    
    /**
     * Public, static and mutable, so any caller that adds or removes entries changes the presets
     * for the whole process. The order of the adds at the end of the initializer fixes indices 0
     * to 4.
     */
    public static List<EventData> defaultEventsList = new ArrayList<>();
    
    static {

        // One list object is passed to all three setComponents calls for the first three presets,
        // so they are given the same instance rather than separate lists.
        List<String> componentsList = new ArrayList<>();
        componentsList.add("earnings");

        EventData defaultEvent1 = new EventData();
        defaultEvent1.setShortTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdM1));
        defaultEvent1.setBackgroundColor(Color.parseColor("#6ECFF6"));
        defaultEvent1.setTextColor(Color.BLACK);
        defaultEvent1.setTextSize(20);
        defaultEvent1.setComponents(componentsList);
        defaultEvent1.setTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdN1));
        defaultEvent1.setPeriod1(true);
        defaultEvent1.setStartTimePeriod1("08:00");
        defaultEvent1.setEndTimePeriod1("14:00");
        EventData defaultEvent2 = new EventData();
        defaultEvent2.setShortTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdF1));
        defaultEvent2.setBackgroundColor(Color.parseColor("#FFF79A"));
        defaultEvent2.setTextColor(Color.BLACK);
        defaultEvent2.setTextSize(20);
        defaultEvent2.setComponents(componentsList);
        defaultEvent2.setTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdG1));
        defaultEvent2.setPeriod1(true);
        defaultEvent2.setStartTimePeriod1("14:00");
        defaultEvent2.setEndTimePeriod1("21:00");
        EventData defaultEvent3 = new EventData();
        defaultEvent3.setShortTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdO1));
        defaultEvent3.setBackgroundColor(Color.parseColor("#C4DF9B"));
        defaultEvent3.setTextColor(Color.BLACK);
        defaultEvent3.setTextSize(20);
        defaultEvent3.setComponents(componentsList);
        defaultEvent3.setTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdP1));
        defaultEvent3.setPeriod1(true);
        // The end time here is earlier than the start, so this period wraps past midnight. With it
        // the three preset periods chain 08:00 to 14:00, 14:00 to 21:00 and 21:00 to 06:00.
        defaultEvent3.setStartTimePeriod1("21:00");
        defaultEvent3.setEndTimePeriod1("06:00");
        List<String> componentsList3 = new ArrayList<>();
        componentsList3.add("description");
        EventData defaultEvent4 = new EventData();
        // The short title is one character built from a Unicode code point instead of a string
        // resource.
        defaultEvent4.setShortTitle(ClusterUtils.codePointToString(0x26A0));
        defaultEvent4.setBackgroundColor(Color.parseColor("#F7977A"));
        defaultEvent4.setTextColor(Color.BLACK);
        defaultEvent4.setTextSize(20);
        defaultEvent4.setComponents(componentsList3);
        defaultEvent4.setTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdL1));
        defaultEvent4.setDescription(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdK1));
        List<String> componentsList4 = new ArrayList<>();
        componentsList4.add("description");
        EventData defaultEvent5 = new EventData();
        defaultEvent5.setShortTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdI1));
        defaultEvent5.setTitle(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdJ1));
        defaultEvent5.setBackgroundColor(Color.parseColor("#7EA7D8"));
        defaultEvent5.setTextColor(Color.BLACK);
        defaultEvent5.setComponents(componentsList4);
        defaultEvent5.setDescription(ApplicationClass.getInstance().getString(ResourceIdsPrimary.resIdH1));
        // The fifth preset is flagged hidden, and unlike the others it sets no text size and no
        // period.
        defaultEvent5.setHidden(true);
        defaultEventsList.add(defaultEvent1);
        defaultEventsList.add(defaultEvent2);
        defaultEventsList.add(defaultEvent3);
        defaultEventsList.add(defaultEvent4);
        defaultEventsList.add(defaultEvent5);
    }
   
}
