/*
 * User profile bean stored in the Firebase Realtime Database; the public no-argument constructor
 * and paired getters and setters let the database map it to and from fields. All timestamps live
 * in one map: the update methods put the server timestamp placeholder there, and the @Exclude
 * getters read stored values back as numbers.
 */
package app.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class User implements Serializable {

    public static final String GOLD = "GOLD";
    public static final String PLATINUM = "PLATINUM";
    public static final String SILVER = "SILVER";

    /**
     * Values for showEmailTo; a new user defaults to SHOW_EMAIL_TO_EVERYONE (0).
     */
    public static final int SHOW_EMAIL_TO_EVERYONE=0;
    public static final int SHOW_EMAIL_TO_CONTACTS=1;
    public static final int SHOW_EMAIL_TO_NO_ONE=2;

    public static final String OFFLINE = "OFFLINE";
    public static final String ONLINE = "ONLINE";
    public static final String ACCOUNT = "account";
    /**
     * Stays null until setUserId assigns it.
     */
    private String userId = null;
    private String name;
    private String avatarURL;
    private String birthdayDateCode;
    private String language;
    private String status;
    private int showEmailTo=SHOW_EMAIL_TO_EVERYONE;
    /**
     * contacts, subscribedCalendars and the other maps start null until set, so their getters can
     * return null.
     */
    private List<String> contacts;
    private List<String> subscribedCalendars;
    private int versionCode;
    private HashMap<String,String> notificationTokens;
    private HashMap<String, String> invitations;
    private HashMap<String, Object> purchases;
    /**
     * Created eagerly, so the update methods and time getters can use it before any data is loaded
     * into it.
     */
    private HashMap<String,Object> timeStamps = new HashMap<>();

    /**
     * Empty constructor the database uses to create an instance before filling its properties.
     */
    public User() {

    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getBirthdayDateCode() {
        return birthdayDateCode;
    }

    public List<String> getContacts() {
        return contacts;
    }

    /**
     * Excluded so this derived value is not written as a field of its own. It returns 0 when the
     * key is absent, otherwise it reads the stored number (Long or Double) as a double.
     */
    @Exclude // ignored for serialization
    public double getCreationTimeInMillis() {
        if(timeStamps.get("creationTimeStamp")!=null)
            return ((Number) timeStamps.get("creationTimeStamp")).doubleValue();
        else return 0;
    }

    public HashMap<String, String> getInvitations() {
        return invitations;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Excluded like the creation time; reads the lastConnectionTimeStamp key the same way,
     * returning 0 when it is absent.
     */
    @Exclude
    public double getLastConnectionTimeInMillis() {
        if(timeStamps.get("lastConnectionTimeStamp")!=null)
            return ((Number) timeStamps.get("lastConnectionTimeStamp")).doubleValue();
        else return 0;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, String> getNotificationTokens() {
        return notificationTokens;
    }

    public HashMap<String, Object> getPurchases() {
        return purchases;
    }

    public int getShowEmailTo() {
        return showEmailTo;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getSubscribedCalendars() {
        return subscribedCalendars;
    }

    /**
     * Returns the live map, so changes made through it alter what the time getters read.
     */
    public HashMap<String, Object> getTimeStamps() {
        return timeStamps;
    }

    public String getUserId() {
        return userId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setBirthdayDateCode(String birthdayDateCode) {
        this.birthdayDateCode = birthdayDateCode;
    }

    public void setContacts(List<String> contacts) {
        this.contacts = contacts;
    }

    public void setInvitations(HashMap<String, String> invitations) {
        this.invitations = invitations;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationTokens(HashMap<String, String> notificationTokens) {
        this.notificationTokens = notificationTokens;
    }

    public void setPurchases(HashMap<String, Object> purchases) {
        this.purchases = purchases;
    }

    public void setShowEmailTo(int showEmailTo) {
        this.showEmailTo = showEmailTo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscribedCalendars(List<String> subscribedCalendars) {
        this.subscribedCalendars = subscribedCalendars;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersionCode(int versionCode) { this.versionCode = versionCode;
    }

    // set the user creation time to the server time
    public void updateCreationTimeStamp() {
        // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its own
        // time in milliseconds when the user is written, so the value comes from the server clock,
        // not the device.
        timeStamps.put("creationTimeStamp", ServerValue.TIMESTAMP);
    }

    // set the user last connection time to the server time
    public void updateLastConnectionTimeStamp() {
        // Puts the same placeholder under lastConnectionTimeStamp; call it before saving the user
        // so the write records the connection time.
        timeStamps.put("lastConnectionTimeStamp", ServerValue.TIMESTAMP);
    }

}
