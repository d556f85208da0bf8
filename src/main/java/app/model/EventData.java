/*
 * Describes one event: its look, optional feature components, alarms, two time periods with device
 * actions, and earnings settings, as a Firebase-mappable serializable bean. The constructor takes
 * the currency from the current locale and copies its code into currencyCode, and reads the
 * default short title from app resources. It leaves eventId, description, title, audio, the period
 * times and the action values null. Features are turned on by adding the component name constants
 * to components, and the isVariable checks test that list. Text getters trim on read, so stored
 * values keep any surrounding whitespace while callers see trimmed strings.
 */
package app.model;

import android.graphics.Color;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.synotec.clustercal.ApplicationClass;

import app.resources2.ResourceIdsPrimary;
import app.state.LocaleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class EventData implements Serializable {
    /**
     * Names placed in components to turn on each optional part of an event; this class checks only
     * the two variable ones.
     */
    public static final String VARIABLE_TIME_COMPONENT = "variableTime";
    public static final String VARIABLE_TEXT_COMPONENT = "variableText";
    public static final String ALARM_SILENCER_COMPONENT = "alarmSilencer";
    public static final String AUDIO_COMPONENT = "audio";
    public static final String IMAGE_COMPONENT = "image";
    public static final String DESCRIPTION_COMPONENT = "description";
    public static final String EARNINGS_AND_TIME_CONTROL_COMPONENT = "earnings";

    /**
     * Final and fixed at construction from the locale then in effect, so it follows neither a
     * later locale change nor a stored currencyCode.
     */
    private final Currency currency;
    private static final String SERVER_SIDE_CREATION_TIMESTAMP = "creationTimeStamp";
    private static final String SERVER_SIDE_MODIFICATION_TIMESTAMP = "modificationTimeStamp";

    /**
     * Final and without a setter; it holds server-timestamp placeholders under the creation and
     * modification keys.
     */
    private final HashMap<String, Object> timeStamps;
    private String eventId;
    private String shortTitle;
    private int backgroundColor;
    private int textColor;
    private int textSize;
    private boolean hidden;
    private List<String> components;
    private List<String> silencedEventsAlarmsComponent;
    private List<String> image;
    private String description;

    private String audio;

    /**
     * Period boundaries are kept as plain strings, and this class checks no format.
     */
    private String startTimePeriod1;
    private String endTimePeriod1;
    private String startTimePeriod2;
    private String endTimePeriod2;

    /**
     * Boxed so that an action nobody has set stays null instead of reading as 0.
     */
    private Long actionStartSound;
    private Long actionEndSound;
    private Long actionStartWifi;
    private Long actionEndWifi;
    private Long actionStartBluetooth;
    private Long actionEndBluetooth;

    /**
     * An ISO 4217 code that defaults to the code of the locale's currency; it can later be changed
     * apart from the currency field.
     */
    private String currencyCode;
    private float regularIncome;
    private float extraIncome;

    private boolean period1;
    private boolean period2;

    /**
     * breakTimeMinutes keeps its value even when breakTime is false.
     */
    private boolean breakTime;
    private int breakTimeMinutes;

    private String title;

    private List<String> alarms;

    /**
     * Needs the application context and a locale that has a country. Currency.getInstance throws
     * IllegalArgumentException for a locale with no currency, so construction fails in that case.
     */
    public EventData() {
        this.currency = getCurrency();
        timeStamps = new HashMap<>();
        eventId = null;
        shortTitle = ApplicationClass.getContext().getString(ResourceIdsPrimary.defaultShortTitle);
        backgroundColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = 10;
        hidden = false;
        components = new ArrayList<>();
        silencedEventsAlarmsComponent = new ArrayList<>();
        image = new ArrayList<>();
        description = null;
        // Taken from the currency computed just above, so the two agree for a new event; a later
        // call to setCurrencyCode changes only the code.
        currencyCode = currency.getCurrencyCode();
        regularIncome = 0.0f;
        extraIncome = 0.0f;
        period1 = false;
        period2 = false;
        breakTime = false;
        breakTimeMinutes = 0;
        alarms = new ArrayList<>();
    }

    public Long getActionEndBluetooth() {
        return actionEndBluetooth;
    }

    public void setActionEndBluetooth(Long actionEndBluetooth) {
        this.actionEndBluetooth = actionEndBluetooth;
    }

    public Long getActionEndSound() {
        return actionEndSound;
    }

    public void setActionEndSound(Long actionEndSound) {
        this.actionEndSound = actionEndSound;
    }

    public Long getActionEndWifi() {
        return 0L;
    }

    public void setActionEndWifi(Long actionEndWifi) {
        this.actionEndWifi = 0L;
    }

    public Long getActionStartBluetooth() {
        return actionStartBluetooth;
    }

    public void setActionStartBluetooth(Long actionStartBluetooth) {
        this.actionStartBluetooth = actionStartBluetooth;
    }

    public Long getActionStartSound() {
        return actionStartSound;
    }

    public void setActionStartSound(Long actionStartSound) {
        this.actionStartSound = actionStartSound;
    }

    public Long getActionStartWifi() {
        return 0L;
    }

    public void setActionStartWifi(Long actionStartWifi) {
        this.actionStartWifi = 0L;
    }

    public List<String> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<String> alarms) {
        this.alarms = alarms;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBreakTimeMinutes() {
        return breakTimeMinutes;
    }

    public void setBreakTimeMinutes(int breakTimeMinutes) {
        this.breakTimeMinutes = breakTimeMinutes;
    }

    public List<String> getComponents() {
        return components;
    }

    public void setComponents(List<String> components) {
        this.components = components;
    }

    /**
     * Excluded, so Firebase neither writes nor expects a "currency" key. Each call builds a new
     * Currency from LocaleHelper instead of returning the stored field.
     */
    @Exclude
    public Currency getCurrency() {
        return Currency.getInstance(LocaleHelper.getLocale());
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDescription() {
        // Trims on read: null stays null, and text made only of whitespace comes back as an empty
        // string.
        return description != null ? description.trim() : null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTimePeriod1() {
        return endTimePeriod1;
    }

    public void setEndTimePeriod1(String endTimePeriod1) {
        this.endTimePeriod1 = endTimePeriod1;
    }

    public String getEndTimePeriod2() {
        return endTimePeriod2;
    }

    public void setEndTimePeriod2(String endTimePeriod2) {
        this.endTimePeriod2 = endTimePeriod2;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public float getExtraIncome() {
        return extraIncome;
    }

    /**
     * Takes a boxed Float that is unboxed into the primitive field, so passing null throws
     * NullPointerException; setRegularIncome behaves the same way.
     */
    public void setExtraIncome(Float extraIncome) {
        this.extraIncome = extraIncome;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public float getRegularIncome() {
        return regularIncome;
    }

    public void setRegularIncome(Float regularIncome) {
        this.regularIncome = regularIncome;
    }

    public String getShortTitle() {
        return shortTitle != null ? shortTitle.trim() : null;
    }

    public void setShortTitle(String name) {
        this.shortTitle = name;
    }

    public List<String> getSilencedEventsAlarmsComponent() {
        return silencedEventsAlarmsComponent;
    }

    public void setSilencedEventsAlarmsComponent(List<String> silencedEventsAlarmsComponent) {
        this.silencedEventsAlarmsComponent = silencedEventsAlarmsComponent;
    }

    public String getStartTimePeriod1() {
        return startTimePeriod1;
    }

    public void setStartTimePeriod1(String startTimePeriod1) {
        this.startTimePeriod1 = startTimePeriod1;
    }

    public String getStartTimePeriod2() {
        return startTimePeriod2;
    }

    public void setStartTimePeriod2(String startTimePeriod2) {
        this.startTimePeriod2 = startTimePeriod2;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public HashMap<String, Object> getTimeStamps() {
        return timeStamps;
    }

    public String getTitle() {
        return title != null ? title.trim() : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each update overwrites any earlier value under its key with the placeholder, so calling
     * updateCreationTimeStamp on a later save moves the creation time to that save.
     */
    public void updateCreationTimeStamp() {
        timeStamps.put(SERVER_SIDE_CREATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }

    public void updateModificationTimeStamp() {
        timeStamps.put(SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }

    public boolean isBreakTime() {
        return breakTime;
    }

    public void setBreakTime(boolean breakTime) {
        this.breakTime = breakTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Excluded because it is derived from components; it is true only when "variableTime" is among
     * the component names.
     */
    @Exclude
    public boolean isVariableTime() {
        return components.contains(VARIABLE_TIME_COMPONENT);
    }

    @Exclude
    public boolean isVariableText() {
        return components.contains(VARIABLE_TEXT_COMPONENT);
    }

    public boolean isPeriod1() {
        return period1;
    }

    public void setPeriod1(boolean period1) {
        this.period1 = period1;
    }

    public boolean isPeriod2() {
        return period2;
    }

    public void setPeriod2(boolean period2) {
        this.period2 = period2;
    }
}
