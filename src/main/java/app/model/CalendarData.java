/*
 * Holds one calendar's settings, membership lists, posts and per-calendar maps as a serializable
 * bean that Firebase Realtime Database can map through its no-arg constructor and getter/setter
 * pairs. The constructor gives every field except background and alpha a non-null default, so a
 * fresh calendar can be read without null checks on its lists and maps. Getters marked @Exclude
 * compute derived values on read, and Firebase does not write them as keys. Admin checks normalise
 * both the id being checked and each stored admin entry through AppPrefs before comparing, so ids
 * and stored keys in different forms can still match.
 */
package app.model;

import android.graphics.Color;

import com.google.firebase.database.Exclude;
import com.synotec.clustercal.ApplicationClass;

import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarData implements Serializable {
    /**
     * Privacy levels kept in the privacy field, from most closed (0) to most open (3); setPrivacy
     * does not check that a value lies in this range.
     */
    public static final int PRIVATE = 0;
    public static final int SEMI_PRIVATE = 1;
    public static final int SEMI_PUBLIC = 2;
    public static final int PUBLIC = 3;

    private String background;

    private String calendarId;

    private String name;

    private String owner;

    private String description;

    private int color;

    /**
     * Admin entries may be stored in key-sanitised form; adminListContains normalises each one
     * before comparing.
     */
    private List<String> admins;

    private List<String> subscribers;
    private List<String> requests;

    /**
     * Posts belonging to this calendar, stored under the key "list" because Firebase maps it
     * through getList/setList.
     */
    private List<PostData> list;

    private HashMap<String, String> holidaysMap;

    private List<String> birthdaysList;

    private HashMap<String, RecurrenceRule> recursiveIconsMap;

    /**
     * Styling for days with no content, made up of background colour, text colour, text size and
     * text; the defaults are white, black, 10 and an empty string.
     */
    private int emptyDaysColor;

    private int emptyDaysTextColor;

    private int emptyDaysTextSize;

    private String emptyDaysText;

    private String alpha;
    /**
     * Expected to hold one of PRIVATE, SEMI_PRIVATE, SEMI_PUBLIC or PUBLIC; it starts as PRIVATE.
     */
    private int privacy;

    /**
     * The default name is read from app resources through the application context, so that context
     * must exist before any instance is built, including the instances Firebase creates when it
     * deserialises a calendar.
     */
    public CalendarData() {
        calendarId = "";
        name = ApplicationClass.getContext().getString(ResourceIdsPrimary.defaultCalendarName);
        owner = "";
        description = "";
        color = Color.parseColor("#F7977A");
        admins = new ArrayList<>();
        subscribers = new ArrayList<>();
        requests = new ArrayList<>();
        list = new ArrayList<>();
        holidaysMap = new HashMap<>();
        birthdaysList = new ArrayList<>();
        recursiveIconsMap = new HashMap<> ();
        emptyDaysColor = Color.WHITE;
        emptyDaysTextColor = Color.BLACK;
        emptyDaysTextSize = 10;
        emptyDaysText = "";
        privacy = PRIVATE;
    }

    public List<String> getAdmins() {
        return admins;
    }

    /**
     * Stores the given reference as is and accepts null; adminListContains treats a null list as
     * having no admins.
     */
    public void setAdmins(List<String> admins) {
        this.admins = admins;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<String> getBirthdaysList() {
        return birthdaysList;
    }

    public void setBirthdaysList(List<String> birthdaysList) {
        this.birthdaysList = birthdaysList;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEmptyDaysColor() {
        return emptyDaysColor;
    }

    public void setEmptyDaysColor(int emptyDaysColor) {
        this.emptyDaysColor = emptyDaysColor;
    }

    public String getEmptyDaysText() {
        return emptyDaysText;
    }

    public void setEmptyDaysText(String emptyDaysText) {
        this.emptyDaysText = emptyDaysText;
    }

    public int getEmptyDaysTextColor() {
        return emptyDaysTextColor;
    }

    public void setEmptyDaysTextColor(int emptyDaysTextColor) {
        this.emptyDaysTextColor = emptyDaysTextColor;
    }

    public int getEmptyDaysTextSize() {
        return emptyDaysTextSize;
    }

    public void setEmptyDaysTextSize(int emptyDaysTextSize) {
        this.emptyDaysTextSize = emptyDaysTextSize;
    }

    public HashMap<String, String> getHolidaysMap() {
        return holidaysMap;
    }

    public void setHolidaysMap(HashMap<String, String> holidaysMap) {
        this.holidaysMap = holidaysMap;
    }

    public List<PostData> getList() {
        return list;
    }

    public void setList(List<PostData> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Derived from the subscribers list and excluded, so it is never stored as a separate field;
     * it throws NullPointerException if setSubscribers was given null.
     */
    @Exclude
    public int getNumberOfSubscribers() {
        return subscribers.size();
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public HashMap<String, RecurrenceRule> getRecursiveIconsMap() {
        return recursiveIconsMap;
    }

    public void setRecursiveIconsMap(HashMap<String, RecurrenceRule> recursiveIconsMap) {
        this.recursiveIconsMap = recursiveIconsMap;
    }

    public List<String> getRequests() {
        return requests;
    }

    public void setRequests(List<String> requests) {
        this.requests = requests;
    }

    public List<String> getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(List<String> subscribers) {
        this.subscribers = subscribers;
    }

    /**
     * Reads the signed-in user's id from AppPrefs and runs the same normalised comparison that
     * isUserAdmin uses.
     */
    @Exclude
    public boolean isCurrentUserAdmin() {
        return adminListContains(AppPrefs.getCurrentUser().getUserId());
    }

    /**
     * The argument goes through the same normalisation as a user id and matches only if it equals
     * a normalised admin entry.
     */
    @Exclude
    public boolean isUserAdmin(String email) {
        return adminListContains(email);
    }

    /**
     * Returns false for a null list, a null id, or an id that normalises to null. Otherwise it
     * scans the list in order, skips null entries, and returns true at the first entry whose
     * normalised form equals the normalised id.
     */
    private boolean adminListContains(String userId) {
        if (admins == null || userId == null) {
            return false;
        }
        // The id is normalised once, outside the loop; only the comma replacement is applied to
        // it, not sanitizeKey.
        String target = AppPrefs.replaceCommaWithDot(userId);
        if (target == null) {
            return false;
        }
        for (String admin : admins) {
            // Each stored entry is passed through sanitizeKey first and then through the comma
            // replacement, so entries saved in database-key form compare on the same terms as the
            // plain id.
            if (admin != null && target.equals(AppPrefs.replaceCommaWithDot(AppPrefs.sanitizeKey(admin)))) {
                return true;
            }
        }
        return false;
    }
}
