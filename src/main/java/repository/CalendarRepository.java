/*
 * Does the calendar screen's work against the Realtime Database and Storage. It reads once through
 * Once subclasses or keeps following through follow(), and publishes each result as a
 * CalendarEvent: a numeric type plus up to four values. Changes to days are multi-path updates on
 * a calendar's days node. Every changed day is stamped with a server time and this device's token,
 * and a write to the calendar trigger follows. Storage files keep a user count through
 * setBadgeCount and are deleted when the count reaches zero. Dates are integer codes built as
 * year*10000 + zero-based month*100 + day. The static maps and counter hold alarm state that
 * AlarmLoaderTask.execute resets and that setEventAlarms and setNoteReminderAlarms turn into
 * AlarmManager broadcasts.
 */
package repository;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;
import com.synotec.clustercal.global.ClusterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.bus.DefaultEventBus;
import app.database.FirebaseRefs;
import app.holder.CalendarEvent;
import app.holder.LoginEvent;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventAlarm;
import app.model.EventData;
import app.model.Note;
import app.model.NoteReminder;
import app.model.PurchaseRecord;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;
import app.state.CalendarDatabaseHelper;

/**
 * The data layer behind CalendarView2. It reads and writes the Realtime Database (paths in
 * FirebaseRefs) and Storage, starts the *Listener chains of this package and posts its results on
 * the bus as CalendarEvent and LoginEvent, which CalendarPresenter2 receives. The statics hold the
 * state of the alarm loader (AlarmLoaderTask and its listeners) and hand its result to AlarmManager
 * through the alarm map files that ClusterUtils reads.
 */
public class CalendarRepository implements CalendarView2 {
    private static final String TAG = "Repository";
    /**
     * Static, so the static alarm code and the static AlarmLoaderTask can reach the same
     * references as the instance methods.
     */
    static FirebaseRefs database = FirebaseRefs.getInstance();

    // Alarm loader state: note reminders found (cache) and those already scheduled (eventColors),
    // event alarms found (alarmRequests) and those already scheduled (alarmCodes), events with a
    // silencer component by date code, and the last request code given out.
    static HashMap<String, NoteReminder> cache = new HashMap<>();
    static HashMap<String, NoteReminder> eventColors = new HashMap<>();
    static HashMap<String, EventAlarm> alarmRequests = new HashMap<>();
    static HashMap<String, EventAlarm> alarmCodes = new HashMap<>();
    /**
     * Emptied by AlarmLoaderTask.execute and by clearCache, like the other loader maps.
     */
    public static HashMap<String, List<EventData>> alarmsByDateCode = new HashMap<>();
    /**
     * Last request code given out. scheduleAlarm moves it on to the next value; after 5000 it goes
     * back to 1000.
     */
    static int currentIndex = 1000;

    /**
     * One shared instance for every calendar followed in mode 0 of updateRecyclerList. Because it
     * is one object, it can be taken off a reference before being added again. Every change to a
     * calendar posts event 20.
     */
    ValueEventListener calendarListener;
    /**
     * Shared the same way for contacts followed in mode 2 of updateAdapterList; every change posts
     * event 23.
     */
    ValueEventListener contactListener;
    /**
     * Replaced with a new listener in setEventPinned each time the calendar's events are followed
     * again.
     */
    ValueEventListener eventsListener;
    /**
     * This device's messaging token. setSubtitle sets it, and stamp and triggerMultiUserUpdate
     * write it; until then they write null.
     */
    String modifierId;

    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Every query/listener pair added by follow, so clearCache can take them all off even after
     * the handles below have been replaced.
     */
    private final List<Object[]> attached = new ArrayList<>();
    /**
     * The single follows for the user record, the shown month, the shown calendar's events and the
     * year view. Each one is unfollowed before it is replaced.
     */
    private Object[] userFollow, monthFollow, eventsFollow, yearFollow;

    /**
     * Builds the two shared listeners once. Both ignore a missing record, so a deleted calendar or
     * contact posts nothing.
     */
    public CalendarRepository() {
        calendarListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                CalendarData calendarData = snapshot.exists() ? snapshot.getValue(CalendarData.class) : null;
                if (calendarData != null) {
                    calendarData.setCalendarId(snapshot.getKey());
                    sendEventWithValue(20, calendarData);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "calendar listener: " + error.getMessage());
            }
        };
        contactListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User contact = snapshot.exists() ? snapshot.getValue(User.class) : null;
                if (contact != null) {
                    contact.setUserId(snapshot.getKey());
                    sendEventWithValue(23, contact);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "contact listener: " + error.getMessage());
            }
        };
    }

    // ---------------------------------------------------------------- bus

    void sendEvent(int type) {
        // Each sendEvent variant ends in sendEventWithFourValues; the slots a variant doesn't take
        // are left null.
        sendEventWithFourValues(type, null, null, null, null);
    }

    void sendEventWithValue(int type, Object first) {
        sendEventWithFourValues(type, first, null, null, null);
    }

    void sendEventWithTwoValues(int type, Object first, Object second) {
        sendEventWithFourValues(type, first, second, null, null);
    }

    void sendEventWithThreeValues(int type, Object first, Object second, Object third) {
        sendEventWithFourValues(type, first, second, third, null);
    }

    private void sendEventWithFourValues(int type, Object first, Object second, Object third, Object fourth) {
        CalendarEvent event = new CalendarEvent();
        // The event type goes into the count field; receivers tell the events apart by this
        // number.
        event.setCount(type);
        event.setFirst(first);
        event.setSecond(second);
        event.setThird(third);
        event.setFourth(fourth);
        DefaultEventBus.getInstance().publish(event);
    }

    /**
     * A LoginEvent whose payload is a user record, as posted by followUser with kind 10.
     */
    void postLoginEventWithUserInfo(int type, User user) {
        LoginEvent event = new LoginEvent();
        event.setKind(type);
        event.setProfile(user);
        DefaultEventBus.getInstance().publish(event);
    }

    /**
     * A LoginEvent with an e-mail label and a dialog the screen can update or close; the account
     * methods pass null for anything they don't have.
     */
    private void postLoginEvent(int type, String email, AlertDialog dialog) {
        LoginEvent event = new LoginEvent();
        event.setKind(type);
        event.setLabel(email);
        event.setDialogRef(dialog);
        DefaultEventBus.getInstance().publish(event);
    }

    // ---------------------------------------------------------------- helpers

    /** A single read whose failure is only logged. */
    abstract static class Once implements ValueEventListener {
        /**
         * A failed one-shot read is only logged, so the operation that started it posts no result
         * for it.
         */
        @Override
        public void onCancelled(DatabaseError error) {
            Log.w(TAG, "read cancelled: " + error.getMessage());
        }
    }

    /**
     * The callback for readDays: date key to DateData.
     */
    interface DaysReceiver {
        void onDays(HashMap<String, DateData> days);
    }

    /**
     * The callback for readEvents, with events in their stored order.
     */
    interface EventsReceiver {
        void onEvents(LinkedHashMap<String, EventData> events);
    }

    /** Adds a value listener and remembers it, so clearCache can take it off again. */
    private Object[] follow(Query query, ValueEventListener listener) {
        // The same listener object is stored with its query, because removeEventListener needs
        // that exact instance.
        Object[] pair = {query, listener};
        query.addValueEventListener(listener);
        attached.add(pair);
        return pair;
    }

    /**
     * Takes null, so callers can unfollow a handle that was never set. The list removal matches
     * the array by identity.
     */
    private void unfollow(Object[] pair) {
        if (pair != null) {
            ((Query) pair[0]).removeEventListener((ValueEventListener) pair[1]);
            attached.remove(pair);
        }
    }

    private static GregorianCalendar toCalendar(int dateCode) {
        // The month part goes straight into GregorianCalendar's zero-based month field. Example:
        // 20240015 → year 2024, month 0 (January), day 15.
        return new GregorianCalendar(dateCode / 10000, dateCode / 100 % 100, dateCode % 100);
    }

    private static int dateCodeOf(Calendar calendar) {
        // The inverse of toCalendar: a January 15 gives 2024*10000 + 0*100 + 15 = 20240015.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Goes through the calendar, so months and years roll over correctly. Example: 20240031
     * (January 31) → February 1 → 20240101.
     */
    private static int nextDay(int dateCode) {
        GregorianCalendar calendar = toCalendar(dateCode);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return dateCodeOf(calendar);
    }

    /**
     * Each child's key must be a numeric date code, because it is parsed as an int. Children with
     * null values are skipped. The map stays keyed by the key string.
     */
    private static HashMap<String, DateData> toDays(DataSnapshot snapshot) {
        HashMap<String, DateData> days = new HashMap<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            DateData dateData = child.getValue(DateData.class);
            if (dateData != null) {
                dateData.setDateCode(Integer.parseInt(child.getKey()));
                days.put(child.getKey(), dateData);
            }
        }
        return days;
    }

    /** Dates of a calendar from start to end (both date codes); a negative start reads them all. */
    private Query daysQuery(String calendarId, int start, int end) {
        // Keys are compared as strings. Eight-digit date codes sort the same way as their numbers,
        // so the range is inclusive on both ends. With a negative start, the end is ignored and
        // the whole node is read.
        DatabaseReference days = database.getDaysReference(calendarId);
        return start < 0 ? days : days.orderByKey().startAt(String.valueOf(start)).endAt(String.valueOf(end));
    }

    private void readDays(String calendarId, int start, int end, final DaysReceiver receiver) {
        daysQuery(calendarId, start, end).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                receiver.onDays(toDays(snapshot));
            }
        });
    }

    /** The events of a calendar in their stored order (the "position" list first). */
    private static LinkedHashMap<String, EventData> toEvents(DataSnapshot snapshot) {
        // The order is the "position" list first, then every other child in snapshot order.
        // Example: position [e2, e1] with children e1, e2, e3 gives e2, e1, e3. A listed id with
        // no child of its own is dropped, and the "position" child itself never becomes an event.
        LinkedHashMap<String, EventData> events = new LinkedHashMap<>();
        List<String> order = new ArrayList<>();
        Object position = snapshot.child("position").getValue();
        if (position instanceof List) order.addAll(AppPrefs.removeNullItems((List) position));
        for (DataSnapshot child : snapshot.getChildren()) {
            if (!"position".equals(child.getKey()) && !order.contains(child.getKey())) order.add(child.getKey());
        }
        for (String eventId : order) {
            EventData eventData = snapshot.hasChild(eventId) ? snapshot.child(eventId).getValue(EventData.class) : null;
            if (eventData != null) {
                eventData.setEventId(eventId);
                events.put(eventId, eventData);
            }
        }
        return events;
    }

    private void readEvents(String calendarId, final EventsReceiver receiver) {
        // Reads the whole events node once, with no query.
        database.getEventsReference(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                receiver.onEvents(toEvents(snapshot));
            }
        });
    }

    /** Marks a day as changed by this device, for the other devices' change listeners. */
    private void stamp(Map<String, Object> updates, int dateCode) {
        // Paths are relative to the calendar's days node, so they can go into the same update map
        // as the day's other changes. The server fills in the timestamp placeholder.
        updates.put("/" + dateCode + "/dateCode", dateCode);
        updates.put("/" + dateCode + "/timeStamps/" + DateData.SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
        updates.put("/" + dateCode + "/timeStamps/" + DateData.LAST_MODIFIED_BY_TOKEN, modifierId);
    }

    private void writeDays(CalendarData calendarData, Map<String, Object> updates) {
        // One updateChildren call sends all the paths together. The trigger write is a separate
        // second write.
        database.getDaysReference(calendarData.getCalendarId()).updateChildren(updates);
        triggerMultiUserUpdate(calendarData.getCalendarId());
    }

    private static boolean isNoteVisible(Note note, CalendarData calendarData) {
        // When no user is signed in to AppPrefs, null is passed as the user id.
        return note.isNoteVisibleForUser(AppPrefs.getCurrentUser() == null ? null : AppPrefs.getCurrentUser().getUserId(), calendarData);
    }

    private static Note toNote(Object value) {
        // A Gson round trip turns a raw database value, usually a map, into a Note.
        return ClusterUtils.gson.fromJson(ClusterUtils.gson.toJson(value), Note.class);
    }

    private static List<String> notePositions(DateData dateData) {
        // The day's note order lives in its notes map under "position". Null items are removed,
        // and a missing or non-list value gives an empty list.
        Object position = dateData.getNotes().get("position");
        List<String> positions = new ArrayList<>();
        if (position instanceof List) positions.addAll(AppPrefs.removeNullItems((List) position));
        return positions;
    }

    /** Tells the other members' devices that the calendar changed. */
    void triggerMultiUserUpdate(String calendarId) {
        // Replaces the whole trigger node with a server time and this device's token, modifierId.
        HashMap<String, Object> trigger = new HashMap<>();
        trigger.put(DateData.SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
        trigger.put(DateData.LAST_MODIFIED_BY_TOKEN, modifierId);
        database.calendarTriggerRef(calendarId).setValue(trigger);
    }

    private static String fileNameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? url : name.substring(name.lastIndexOf('/') + 1);
    }

    /** Uploads a file under folder and hands its download address to done; failures end the progress. */
    private void upload(String folder, Uri file, final OnUploaded done) {
        // The extension comes from the last path segment: "photo.jpg" → ".jpg", and a name with no
        // dot → "". The stored name is a new random UUID plus that extension.
        String name = file.getLastPathSegment();
        String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        final StorageReference reference = database.getStorageRef().child(folder).child(UUID.randomUUID() + extension);
        reference.putFile(file)
                .addOnSuccessListener(taskSnapshot -> reference.getDownloadUrl()
                        .addOnSuccessListener(uri -> {
                            // The new file's count starts at 1 before done runs, so later
                            // setBadgeCount(url, -1) calls balance it.
                            setBadgeCount(uri.toString(), 1);
                            done.onUploaded(uri.toString());
                        })
                        .addOnFailureListener(e -> sendEvent(38)))
                .addOnFailureListener(e -> {
                    Log.w(TAG, "upload failed", e);
                    sendEvent(38);
                });
    }

    interface OnUploaded {
        void onUploaded(String url);
    }

    /** Downloads a Storage file (by its address) into a local file. */
    private void download(String url, File file, Runnable done, Runnable failed) {
        File folder = file.getParentFile();
        // The parent folder is created first, so the download has a place to write.
        if (folder != null) folder.mkdirs();
        FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(file)
                .addOnSuccessListener(taskSnapshot -> done.run())
                .addOnFailureListener(e -> {
                    Log.w(TAG, "download failed: " + url, e);
                    if (failed != null) failed.run();
                });
    }

    // ---------------------------------------------------------------- account

    /** (Re)starts following the signed-in account: LoginEvent 5, 6 or 11, then 10 with its data. */
    @Override
    public void refreshAll() {
        // Only one auth listener is active at a time; a repeated call replaces the earlier one.
        if (authListener != null) auth.removeAuthStateListener(authListener);
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                onSignedInUser(firebaseAuth.getCurrentUser());
            }
        };
        // Added once the caller's own start has finished, as the account's answers always come later.
        final FirebaseAuth.AuthStateListener listener = authListener;
        // The check runs when the posted task runs. If refreshAll or clearCache has replaced
        // authListener by then, this listener is never added.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == authListener) auth.addAuthStateListener(listener);
        });
    }

    private void onSignedInUser(FirebaseUser firebaseUser) {
        // Each auth change drops the follow of the previous account's record before anything else.
        unfollow(userFollow);
        userFollow = null;
        if (firebaseUser == null) {
            // reloadRequired is false when signed out and true for any signed-in account, verified
            // or not. onAccountAdded reads it to decide whether to remove this device's token.
            AppPrefs.reloadRequired = false;
            postLoginEvent(6, null, null);
            return;
        }
        AppPrefs.reloadRequired = true;
        String email = firebaseUser.getEmail();
        // An unverified account gets LoginEvent 11 and is not followed; showInfoDialog comes back
        // here once it is verified.
        if (!firebaseUser.isEmailVerified()) {
            postLoginEvent(11, email, null);
            return;
        }
        postLoginEvent(5, email, null);
        // Posts LoginEvent 5, then starts the installation id request and the follow of the
        // account record side by side.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new InstanceIdListener(this, email));
        followUser(database.getUserReference(email), true);
    }

    /** Posts LoginEvent 10 with the user record at ref on every change. */
    private void followUser(DatabaseReference ref, final boolean signedIn) {
        unfollow(userFollow);
        // Replaces any earlier user follow. Every later change to the record posts LoginEvent 10
        // again.
        userFollow = follow(ref, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User user = snapshot.exists() ? snapshot.getValue(User.class) : null;
                if (user != null) {
                    user.setUserId(snapshot.getKey());
                    postLoginEventWithUserInfo(10, user);
                } else if (signedIn && AppPrefs.getUnauthenticatedUuid() == null && auth.getCurrentUser() != null) {
                    // A new account with nothing to merge gets its record and a first calendar.
                    User newUser = new User();
                    newUser.setUserId(AppPrefs.sanitizeKey(auth.getCurrentUser().getEmail()));
                    newUser.setName(auth.getCurrentUser().getDisplayName());
                    newUser.updateCreationTimeStamp();
                    database.getUserReference(newUser.getUserId()).setValue(newUser);
                    findCalendarForAccount(newUser, new CalendarData(), true);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "user listener: " + error.getMessage());
            }
        });
    }

    /** First start without an account: an unauthenticated user with its first calendar. */
    @Override
    public void resetView() {
        // A new random id becomes the unauthenticated user's key and is kept in AppPrefs.
        String uuid = UUID.randomUUID().toString();
        AppPrefs.setUnauthenticatedUuid(uuid);
        // A record of its own: the screen's current user gets the calendar list when it is read back.
        User user = new User();
        user.setUserId(uuid);
        user.updateCreationTimeStamp();
        database.getUnauthenticatedUserReference(uuid).setValue(user);
        // Creates and subscribes the first calendar, then follows the new record through
        // clearSearch, so LoginEvent 10 brings the record back with its calendar list.
        findCalendarForAccount(user, new CalendarData(), true);
        clearSearch(uuid);
    }

    /** Follows the unauthenticated user with this id. */
    @Override
    public void clearSearch(String unauthenticatedId) {
        followUser(database.getUnauthenticatedUserReference(unauthenticatedId), false);
    }

    /** Sign-out: this device's token leaves the account and the screen is told (LoginEvent 7). */
    @Override
    public void onAccountAdded(User account) {
        // The token is removed only while reloadRequired is set, which onSignedInUser does for
        // signed-in accounts.
        if (account != null && account.getUserId() != null && AppPrefs.reloadRequired) {
            database.getUserReference(account.getUserId()).child("notificationTokens").child(AppPrefs.sanitizeKey(AppPrefs.deviceName())).removeValue();
        }
        // Stops the user, month, events and year follows. The shared calendar and contact follows
        // stay in attached until clearCache.
        unfollow(userFollow);
        userFollow = null;
        unfollow(monthFollow);
        unfollow(eventsFollow);
        unfollow(yearFollow);
        postLoginEvent(7, null, null);
    }

    /** Saves a user record. */
    @Override
    public void onAccountDeleted(User account) {
        if (account != null && account.getUserId() != null) {
            database.getUserDataReference(account.getUserId()).setValue(account);
        }
    }

    /** Reloads the user's alarms and note reminders. */
    @Override
    public void onAccountUpdated(User account) {
        // A null account does nothing; otherwise the alarm state is rebuilt from scratch for this
        // user.
        if (account != null) new AlarmLoaderTask(account).execute();
    }

    /** Stores this device's messaging token under the user. */
    @Override
    public void setSubtitle(String userId, String token) {
        if (userId != null && token != null) {
            // The token is also kept as modifierId, so later stamps and triggers name this device.
            modifierId = token;
            database.getUserDataReference(userId).child("notificationTokens").child(AppPrefs.sanitizeKey(AppPrefs.deviceName())).setValue(token);
        }
    }

    /** Resends the verification e-mail of the signed-in account. */
    @Override
    public void showConfirmDialog(Boolean resend, final AlertDialog dialog) {
        final FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null && Boolean.TRUE.equals(resend)) {
            // Posts event 0 with the explanation text when sending succeeds. On failure it posts
            // the exception's message, or null when there is none.
            firebaseUser.sendEmailVerification().addOnCompleteListener(task -> sendEventWithValue(0, task.isSuccessful()
                    ? ApplicationClass.getAppContext().getString(ResourceIdsPrimary.emailVerificationExplanation, firebaseUser.getEmail())
                    : task.getException() != null ? task.getException().getMessage() : null));
        }
    }

    /** Checks the e-mail verification again; once verified the dialog closes and the account is followed. */
    @Override
    public void showInfoDialog(final AlertDialog dialog) {
        final FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null) return;
        // After reload, the current user is read again, because the verification flag is read from
        // it. A user who has signed out by then gets no event.
        firebaseUser.reload().addOnCompleteListener(task -> {
            FirebaseUser reloaded = auth.getCurrentUser();
            if (reloaded != null && reloaded.isEmailVerified()) {
                if (dialog != null) dialog.dismiss();
                onSignedInUser(reloaded);
            } else if (reloaded != null) {
                postLoginEvent(11, reloaded.getEmail(), dialog);
            }
        });
    }

    /** Sign-in merge of the unauthenticated user into the signed-in account. */
    @Override
    public void shareCalendarImage(String unauthenticatedId, String email, String displayName, Uri avatar) {
        // LoginMergeListener receives the signed-in account's record and the unauthenticated id,
        // so it can decide how to merge.
        database.getUserReference(email).addListenerForSingleValueEvent(new LoginMergeListener(this, unauthenticatedId, email, displayName, avatar));
    }

    /** Imports the unauthenticated user's calendars into an account that already has some. */
    void observeCalendar(String unauthenticatedId, String loggedUserId) {
        // The sanitized account id is passed for all three of ImportCalendarListener's account
        // parameters.
        String loggedKey = AppPrefs.sanitizeKey(loggedUserId);
        database.getUnauthenticatedUserReference(unauthenticatedId).addListenerForSingleValueEvent(
                new ImportCalendarListener(this, unauthenticatedId, loggedKey, loggedKey, loggedKey));
    }

    private static String movedCalendarId(String calendarId, String loggedUserId) {
        // Builds "<sanitized account id> - <old calendar id>". moveCalendarToUser,
        // transferOwnership and reassignUnauthenticatedNotes all use it, so they address the same
        // new calendar.
        return AppPrefs.sanitizeKey(loggedUserId) + " - " + calendarId;
    }

    /** Copies an unauthenticated calendar, its dates and events to the signed-in account. */
    void moveCalendarToUser(final String calendarId, String loggedUserId) {
        final String newId = movedCalendarId(calendarId, loggedUserId);
        // The calendar, its dates and its events are read and copied by three separate reads, so
        // they can finish in any order.
        database.unauthenticatedCalendarRef(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                CalendarData calendarData = snapshot.getValue(CalendarData.class);
                if (calendarData != null) {
                    calendarData.setCalendarId(newId);
                    database.getCalendarReference(newId).setValue(calendarData);
                }
            }
        });
        database.unauthenticatedDateRef(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) database.dateRef(newId).setValue(snapshot.getValue());
            }
        });
        database.unauthenticatedEventRef(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) database.eventRef(newId).setValue(snapshot.getValue());
            }
        });
    }

    /** The moved calendar's owner, admins and subscribers name the signed-in account. */
    void transferOwnership(String calendarId, final String oldUserId, final String loggedUserId) {
        final String newId = movedCalendarId(calendarId, loggedUserId);
        database.unauthenticatedCalendarRef(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                CalendarData calendarData = snapshot.getValue(CalendarData.class);
                if (calendarData == null) return;
                // Ids are compared and written in their dot form, the form used in the member
                // lists.
                String oldId = AppPrefs.replaceCommaWithDot(oldUserId);
                String newUser = AppPrefs.replaceCommaWithDot(loggedUserId);
                HashMap<String, Object> updates = new HashMap<>();
                updates.put("owner", newUser);
                updates.put("admins", replaceItem(calendarData.getAdmins(), oldId, newUser));
                updates.put("subscribers", replaceItem(calendarData.getSubscribers(), oldId, newUser));
                database.getCalendarReference(newId).updateChildren(updates);
            }
        });
    }

    /**
     * Swaps every oldItem for newItem and makes sure newItem is in the list. Example: [u1, old] →
     * [u1, new]; [u1] → [u1, new]; null → [new]. Since oldItem.equals is called, oldItem must not
     * be null.
     */
    private static List<String> replaceItem(List<String> list, String oldItem, String newItem) {
        List<String> result = new ArrayList<>();
        if (list != null) for (String item : list) result.add(oldItem.equals(item) ? newItem : item);
        if (!result.contains(newItem)) result.add(newItem);
        return result;
    }

    /** Notes visible only to the unauthenticated user become visible to the signed-in account. */
    void reassignUnauthenticatedNotes(String calendarId, final String oldUserId, final String loggedUserId) {
        final String newId = movedCalendarId(calendarId, loggedUserId);
        database.unauthenticatedDateRef(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                HashMap<String, Object> updates = new HashMap<>();
                for (Map.Entry<String, DateData> day : toDays(snapshot).entrySet()) {
                    for (Map.Entry<String, Object> entry : day.getValue().getNotes().entrySet()) {
                        // Only notes whose visibility is exactly the old user id, in dot form, are
                        // rewritten; the "position" entry is skipped.
                        if (!"position".equals(entry.getKey()) && AppPrefs.replaceCommaWithDot(oldUserId).equals(toNote(entry.getValue()).getVisibility())) {
                            updates.put("/" + day.getKey() + "/notes/" + entry.getKey() + "/visibility", AppPrefs.replaceCommaWithDot(loggedUserId));
                        }
                    }
                }
                // All the visibility changes go to the new calendar's dates in one update, and
                // only when there is at least one.
                if (!updates.isEmpty()) database.dateRef(newId).updateChildren(updates);
            }
        });
    }

    void deleteUnauthenticatedUser(String unauthenticatedId) {
        database.getUnauthenticatedUserReference(unauthenticatedId).removeValue();
        // Clears the stored unauthenticated id as well, so the next followUser with signedIn can
        // create an account record.
        AppPrefs.getDefaultPrefs().edit().remove("PREFERENCES_UNAUTHENTICATED_UUID").apply();
    }

    /** Saves the user's tier (purchases/account). */
    @Override
    public void setHeaderText(String userId, String account) {
        database.getUserReference(userId).child("purchases").child("account").setValue(account);
    }

    /** Saves a bought component (purchases/<component>). */
    @Override
    public void setDisplayName(String userId, String component) {
        database.getUserReference(userId).child("purchases").child(component).setValue(true);
    }

    /** Records a purchase attempt. */
    @Override
    public void onSyncFinished(PurchaseRecord plan) {
        // Each attempt gets its own push key and a server timestamp, so attempts never overwrite
        // each other.
        plan.setTimeStamp(ServerValue.TIMESTAMP);
        database.purchaseRequestsRef().push().setValue(plan);
    }

    /** Uploads the user's avatar and stores its address. */
    @Override
    public void setAvatarUri(final String userId, Uri avatar) {
        // Event 38 is posted only after the address is stored; an upload failure posts it from
        // upload instead.
        upload("avatars", avatar, url -> {
            database.getUserDataReference(userId).child("avatarURL").setValue(url);
            sendEvent(38);
        });
    }

    // ---------------------------------------------------------------- users and contacts

    private void readUser(String userId, final int type) {
        // A missing profile posts event 0 with null instead of the requested type.
        database.getProfileReference(AppPrefs.sanitizeKey(userId)).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                User user = snapshot.exists() ? snapshot.getValue(User.class) : null;
                if (user != null) {
                    user.setUserId(snapshot.getKey());
                    sendEventWithValue(type, user);
                } else {
                    sendEventWithValue(0, null);
                }
            }
        });
    }

    /** Opens a user's profile (deep link). */
    @Override
    public void dismissPrompt(String userId) {
        readUser(userId, 34);
    }

    /** Opens a calendar member's profile. */
    @Override
    public void removeCalendar(String userId, CalendarData calendarData) {
        readUser(userId, 34);
    }

    /** Loads users by id for a list (event 16); contacts (mode 2) are followed (event 23). */
    @Override
    public void updateAdapterList(final List userIds, final RecyclerView recyclerView, final int mode, List shown) {
        // Null ids are removed from a copy of the list. users keeps each answer at its id's index,
        // so the list keeps the input order whatever order the reads finish in. An empty input
        // posts event 16 right away.
        final List ids = userIds == null ? new ArrayList() : new ArrayList(AppPrefs.removeNullItems(new ArrayList(userIds)));
        final User[] users = new User[ids.size()];
        final int[] answered = {0};
        if (ids.isEmpty()) sendEventWithThreeValues(16, new ArrayList<User>(), recyclerView, mode);
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            DatabaseReference ref = database.getProfileReference(AppPrefs.sanitizeKey((String) ids.get(i)));
            // In mode 2 the shared contactListener is taken off the reference and added again, so
            // that reference keeps a single copy of it.
            if (mode == 2) {
                ref.removeEventListener(contactListener);
                follow(ref, contactListener);
            }
            ref.addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    User user = snapshot.exists() ? snapshot.getValue(User.class) : null;
                    if (user != null) user.setUserId(snapshot.getKey());
                    users[index] = user;
                    // The last answer posts the list; profiles that don't exist are left out.
                    // Example: ids [a, b, c] with b missing → [a, c].
                    if (++answered[0] == ids.size()) {
                        List<User> list = new ArrayList<>();
                        for (User u : users) if (u != null) list.add(u);
                        sendEventWithThreeValues(16, list, recyclerView, mode);
                    }
                }
            });
        }
    }

    /** Adds or removes a contact of the owner. */
    @Override
    public void setPairEnabled(String contactId, String ownerId, boolean remove) {
        database.getProfileReference(AppPrefs.sanitizeKey(contactId)).addListenerForSingleValueEvent(new ContactAddListener(this, ownerId, contactId, remove));
    }

    /** Saves the order of the contacts. */
    @Override
    public void showItemsList(List contactIds, String ownerId) {
        // Overwrites the whole contacts list with the given order.
        database.getProfileReference(AppPrefs.sanitizeKey(ownerId)).child("contacts").setValue(contactIds);
    }

    /** Saves the order of the subscribed calendars. */
    @Override
    public void setListTitle(List calendarIds, String userId) {
        database.getSubscribedCalendarsReference(userId).setValue(calendarIds);
    }

    /** Moves one subscribed calendar from one place of the list to another. */
    @Override
    public void setGridValues(List calendarIds, String userId, int from, int to) {
        // Both indexes must fall inside the list. Example: [A, B, C, D] from 0 to 2: removing
        // gives [B, C, D], and inserting at 2 gives [B, C, A, D].
        if (calendarIds == null || from < 0 || to < 0 || from >= calendarIds.size() || to >= calendarIds.size()) return;
        List order = new ArrayList(calendarIds);
        order.add(to, order.remove(from));
        database.getSubscribedCalendarsReference(userId).setValue(order);
    }

    // ---------------------------------------------------------------- calendars

    /** Saves a calendar; a new one (no id) is created for the user and added to the user's list, as needsUpdate adds it. */
    @Override
    public CalendarData findCalendarForAccount(User user, CalendarData calendar, boolean needsUpdate) {
        // The dot form of the user id goes into owner, admins and subscribers.
        String userId = AppPrefs.replaceCommaWithDot(user.getUserId());
        boolean isNew = calendar.getCalendarId() == null || calendar.getCalendarId().isEmpty();
        if (isNew) {
            // The push key is made on the device, so the id exists before the write reaches the
            // server.
            calendar.setCalendarId(database.calendarsRootRef().push().getKey());
            calendar.setOwner(userId);
            calendar.setAdmins(new ArrayList<>(java.util.Collections.singletonList(userId)));
            calendar.setSubscribers(new ArrayList<>(java.util.Collections.singletonList(userId)));
        }
        database.getCalendarDataReference(calendar.getCalendarId()).setValue(calendar);
        // A new calendar always goes into the user's subscribed list, added once at the end. An
        // edit of an existing calendar without needsUpdate only triggers the other devices.
        if (needsUpdate || isNew) {
            List<String> subscribed = user.getSubscribedCalendars() == null ? new ArrayList<>() : new ArrayList<>(user.getSubscribedCalendars());
            if (!subscribed.contains(calendar.getCalendarId())) subscribed.add(calendar.getCalendarId());
            database.getSubscribedCalendarsReference(user.getUserId()).setValue(subscribed);
        } else {
            triggerMultiUserUpdate(calendar.getCalendarId());
        }
        return calendar;
    }

    /** Saves the calendar's content (not its members): name, look, holidays, birthdays, icons, list. */
    @Override
    public void openCalendar(String userId, CalendarData calendar) {
        // Only these fields are written. Owner, admins, subscribers and requests are left as
        // stored.
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("name", calendar.getName());
        updates.put("description", calendar.getDescription());
        updates.put("color", calendar.getColor());
        updates.put("background", calendar.getBackground());
        updates.put("alpha", calendar.getAlpha());
        updates.put("privacy", calendar.getPrivacy());
        updates.put("emptyDaysColor", calendar.getEmptyDaysColor());
        updates.put("emptyDaysTextColor", calendar.getEmptyDaysTextColor());
        updates.put("emptyDaysTextSize", calendar.getEmptyDaysTextSize());
        updates.put("emptyDaysText", calendar.getEmptyDaysText());
        updates.put("holidaysMap", calendar.getHolidaysMap());
        updates.put("birthdaysList", calendar.getBirthdaysList());
        updates.put("recursiveIconsMap", calendar.getRecursiveIconsMap());
        updates.put("list", calendar.getList());
        database.getCalendarDataReference(calendar.getCalendarId()).updateChildren(updates);
        triggerMultiUserUpdate(calendar.getCalendarId());
    }

    /** Saves the order of the calendar's list entries. */
    @Override
    public void setEventMembers(String userId, CalendarData calendar, List list) {
        database.getCalendarDataReference(calendar.getCalendarId()).child("list").setValue(list);
        triggerMultiUserUpdate(calendar.getCalendarId());
    }

    /** Reads a calendar and hands it to type with the second value. */
    private void readCalendar(String calendarId, final int type, final Object second) {
        database.getCalendarDataReference(calendarId).addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                CalendarData calendarData = snapshot.exists() ? snapshot.getValue(CalendarData.class) : null;
                if (calendarData == null) {
                    sendEventWithValue(0, ApplicationClass.getAppContext().getString(ResourceIdsPrimary.calendarNotFoundMessage));
                    return;
                }
                calendarData.setCalendarId(snapshot.getKey());
                // Event 2 takes the second value first and the calendar second; every other type
                // takes the calendar first. A missing calendar posts event 0 with the not-found
                // text instead.
                if (type == 2) sendEventWithTwoValues(2, second, calendarData);
                else sendEventWithTwoValues(type, calendarData, second);
            }
        });
    }

    /** Opens a calendar by id (event 19 with the option: 0 subscribe, 1 widget, 2 link). */
    @Override
    public void setTabPosition(String calendarId, int option) {
        readCalendar(calendarId, 19, option);
    }

    /** Reloads a calendar and opens its options with its members (event 2). */
    @Override
    public void deleteEvent(String userId, CalendarData calendar) {
        readCalendar(calendar.getCalendarId(), 2, userId);
    }

    /** Loads calendars by id for a list (event 15); the main list (mode 0) is followed (event 20). */
    @Override
    public void updateRecyclerList(List calendarIds, final RecyclerView recyclerView, final int mode, String userId) {
        // Works like updateAdapterList: order kept by index, missing calendars dropped, an empty
        // input answered at once with event 15. Mode 0 also follows each calendar with the shared
        // calendarListener.
        final List ids = calendarIds == null ? new ArrayList() : new ArrayList(AppPrefs.removeNullItems(new ArrayList(calendarIds)));
        final CalendarData[] calendars = new CalendarData[ids.size()];
        final int[] answered = {0};
        if (ids.isEmpty()) sendEventWithThreeValues(15, new ArrayList<CalendarData>(), recyclerView, mode);
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            DatabaseReference ref = database.getCalendarDataReference((String) ids.get(i));
            if (mode == 0) {
                ref.removeEventListener(calendarListener);
                follow(ref, calendarListener);
            }
            ref.addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    CalendarData calendarData = snapshot.exists() ? snapshot.getValue(CalendarData.class) : null;
                    if (calendarData != null) calendarData.setCalendarId(snapshot.getKey());
                    calendars[index] = calendarData;
                    if (++answered[0] == ids.size()) {
                        List<CalendarData> list = new ArrayList<>();
                        for (CalendarData c : calendars) if (c != null) list.add(c);
                        sendEventWithThreeValues(15, list, recyclerView, mode);
                    }
                }
            });
        }
    }

    /** Searches the shared calendars by name (event 9). */
    @Override
    public void dismissDialog(final String query) {
        // Reads the whole calendars node and filters on the device. Only calendars with privacy
        // above 0 and a name containing the query, ignoring case, are posted.
        database.calendarsRootRef().addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<CalendarData> found = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    CalendarData calendarData = child.getValue(CalendarData.class);
                    if (calendarData != null && calendarData.getPrivacy() > 0 && calendarData.getName() != null
                            && calendarData.getName().toLowerCase().contains(query.toLowerCase())) {
                        calendarData.setCalendarId(child.getKey());
                        found.add(calendarData);
                    }
                }
                sendEventWithValue(9, found);
            }
        });
    }

    /** Invites a user (by e-mail or id) to the calendar on behalf of inviterId. */
    @Override
    public void setCalendarTag(String invitee, CalendarData calendar, String inviterId) {
        // The invitee goes in twice: sanitized, for use as a key, and as given.
        new InviteUserRunnable(this, AppPrefs.sanitizeKey(invitee), calendar, inviterId, invitee).run();
    }

    /** Loads the invitations' calendars and inviters (event 18). */
    @Override
    public void bindFilterList(String userId, HashMap invitations, RecyclerView recyclerView) {
        // The counters are one-element arrays, so every LoadInvitationsListener shares them.
        // expected starts at the number of invitations. An empty or null map posts nothing.
        if (invitations == null || invitations.isEmpty()) return;
        int[] loaded = {0};
        int[] expected = {invitations.size()};
        HashMap inviterByCalendar = new HashMap();
        for (Object calendarId : invitations.keySet()) {
            database.getCalendarReference((String) calendarId).addListenerForSingleValueEvent(
                    new LoadInvitationsListener(this, invitations, (String) calendarId, loaded, inviterByCalendar, expected, recyclerView));
        }
    }

    /** Asks to join or subscribes, by the calendar's privacy. */
    @Override
    public void selectAccount(String calendarId, User user) {
        // PrivacyListener reads the calendar and picks join request or subscription from its
        // privacy.
        database.getCalendarReference(calendarId).addListenerForSingleValueEvent(new PrivacyListener(this, calendarId, user.getUserId(), user));
    }

    /** Subscribes user to the calendar (plan limits checked by the chain). */
    void addCalendarSubscriptionToUser(User user, String calendarId) {
        // The id goes in both as a sanitized key and in dot form for the calendar's lists.
        database.getCalendarReference(calendarId).addListenerForSingleValueEvent(new SubscribeCalendarListener(this, user,
                AppPrefs.sanitizeKey(user.getUserId()), AppPrefs.replaceCommaWithDot(user.getUserId()), calendarId));
    }

    /** Lists the subscriber on the calendar, drops their request and invitation. */
    void addSubscriber(CalendarData calendar, String subscriberId) {
        // Writes copies, so the calendar object stays as read. The subscriber is added only once,
        // their request is removed, and their invitation is deleted. Event 0 with null follows.
        List<String> subscribers = calendar.getSubscribers() == null ? new ArrayList<>() : new ArrayList<>(calendar.getSubscribers());
        if (!subscribers.contains(subscriberId)) subscribers.add(subscriberId);
        List<String> requests = calendar.getRequests() == null ? new ArrayList<>() : new ArrayList<>(calendar.getRequests());
        requests.remove(subscriberId);
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("subscribers", subscribers);
        updates.put("requests", requests);
        database.getCalendarReference(calendar.getCalendarId()).updateChildren(updates);
        database.getUserDataReference(AppPrefs.sanitizeKey(subscriberId)).child("invitations").child(calendar.getCalendarId()).removeValue();
        sendEventWithValue(0, null);
    }

    /** Subscribes a user to a calendar (shared by a member, or an accepted invitation); admin adds them to the admins. */
    @Override
    public void setAccountVisible(final String calendarId, User user, boolean admin) {
        // The admin entry is added by its own read and write, separate from the subscription
        // chain.
        addCalendarSubscriptionToUser(user, calendarId);
        if (admin) {
            final String adminId = AppPrefs.replaceCommaWithDot(user.getUserId());
            editList(database.getCalendarReference(calendarId).child("admins"), adminId, true);
        }
    }

    /** Adds or removes one item of a stored list. */
    private void editList(final DatabaseReference ref, final String item, final boolean add) {
        ref.addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A stored value that isn't a list starts a new list; nulls are dropped. add skips
                // an item already present. remove takes out its first occurrence.
                List list = snapshot.getValue() instanceof List ? AppPrefs.removeNullItems((List) snapshot.getValue()) : new ArrayList();
                if (add && !list.contains(item)) list.add(item);
                else if (!add) list.remove(item);
                // Writes the whole list back; any change to it between the read and this write is
                // replaced.
                ref.setValue(list);
            }
        });
    }

    /** Subscribes (true) a user to a calendar, or takes them off its subscribers and drops the invitation (false). */
    @Override
    public void setFlagEnabled(final String calendarId, String userId, boolean subscribe) {
        if (subscribe) {
            // Subscribing needs the full user record, so it is read first. A missing record
            // subscribes nobody.
            database.getUserDataReference(AppPrefs.sanitizeKey(userId)).addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    User user = snapshot.exists() ? snapshot.getValue(User.class) : null;
                    if (user != null) {
                        user.setUserId(snapshot.getKey());
                        addCalendarSubscriptionToUser(user, calendarId);
                    }
                }
            });
        } else {
            editList(database.getCalendarReference(calendarId).child("subscribers"), AppPrefs.replaceCommaWithDot(userId), false);
            database.getUserDataReference(AppPrefs.sanitizeKey(userId)).child("invitations").child(calendarId).removeValue();
        }
    }

    /** Takes a user off a calendar (or the user leaves it). */
    @Override
    public void setCalendarRule(String userId, String calendarId, String currentUserId) {
        // currentUserId and userId go to UnsubscribeListener in dot form, and userId also as a
        // sanitized key.
        database.getCalendarReference(calendarId).addListenerForSingleValueEvent(new UnsubscribeListener(this,
                AppPrefs.replaceCommaWithDot(currentUserId), AppPrefs.replaceCommaWithDot(userId), AppPrefs.sanitizeKey(userId), calendarId));
    }

    /** The user leaves the calendar. */
    @Override
    public void setCalendarHidden(CalendarData calendar, String userId, boolean updateUser) {
        setCalendarRule(userId, calendar.getCalendarId(), userId);
    }

    /** Makes a member an admin. */
    @Override
    public void updateCalendarTag(String userId, String calendarId, String currentUserId) {
        editList(database.getCalendarReference(calendarId).child("admins"), userId, true);
        triggerMultiUserUpdate(calendarId);
    }

    /** Takes a member off the admins. */
    @Override
    public void setCalendarLabel(String userId, String calendarId, String currentUserId) {
        editList(database.getCalendarReference(calendarId).child("admins"), userId, false);
        triggerMultiUserUpdate(calendarId);
    }

    /** Hands the calendar's ownership to another member, who becomes an admin. */
    @Override
    public void setCalendarTitle(CalendarData calendar, String userId, String userEmail) {
        // The previous owner's entries stay as they are; only owner is replaced and the new owner
        // added to admins once.
        String newOwner = AppPrefs.replaceCommaWithDot(userId);
        List<String> admins = calendar.getAdmins() == null ? new ArrayList<>() : new ArrayList<>(calendar.getAdmins());
        if (!admins.contains(newOwner)) admins.add(newOwner);
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("owner", newOwner);
        updates.put("admins", admins);
        database.getCalendarReference(calendar.getCalendarId()).updateChildren(updates);
        triggerMultiUserUpdate(calendar.getCalendarId());
    }

    /** Removes a calendar with its dates and events. */
    void deleteCalendarData(String calendarId) {
        // The Storage counts are released first, from a read of the events. The data nodes are
        // then removed without waiting for that read.
        deleteCalendarFiles(calendarId);
        database.getCalendarDataReference(calendarId).removeValue();
        database.getDaysReference(calendarId).removeValue();
        database.getEventsReference(calendarId).removeValue();
    }

    /** Releases the Storage files (images, audio) of a calendar's events. */
    void deleteCalendarFiles(String calendarId) {
        readEvents(calendarId, events -> {
            for (EventData eventData : events.values()) {
                // Each file's count goes down by one; a count that reaches zero deletes the file
                // in setBadgeCount.
                if (eventData.getAudio() != null && !eventData.getAudio().isEmpty()) setBadgeCount(eventData.getAudio(), -1);
                if (eventData.getImage() != null) for (String image : eventData.getImage()) setBadgeCount(image, -1);
            }
        });
    }

    /** Counts the users of a Storage file; at zero the file is deleted. */
    @Override
    public void setBadgeCount(final String key, final int value) {
        // Null, empty and the add-image placeholder are not files, so they have no count.
        if (key == null || key.isEmpty() || "ADD_NEW_IMAGE".equals(key)) return;
        final DatabaseReference ref = database.fileRef(key);
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData current) {
                // A missing or non-number count counts as 0. Example: stored 1, value -1 → 0 →
                // null, which deletes the count node; stored 2, value 1 → 3.
                long count = (current.getValue() instanceof Number ? ((Number) current.getValue()).longValue() : 0) + value;
                current.setValue(count > 0 ? count : null);
                return Transaction.success(current);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                if (error != null) {
                    Log.w(TAG, "file count: " + error.getMessage());
                } else if (committed && (snapshot == null || !snapshot.exists())) {
                    if (key.startsWith("http") || key.startsWith("gs://") || key.startsWith("file:")) {
                        FirebaseStorage.getInstance().getReferenceFromUrl(key).delete();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- following the shown calendar

    /** Follows the month shown (event 5); a changed calendar has its events followed first (event 6), so its days are drawn with them. */
    @Override
    public void setEventPinned(String userId, final CalendarData calendar, int firstDateCode, int lastDateCode, boolean calendarChanged) {
        // The events are followed again only for a new calendar or the first call. Month changes
        // within the same calendar keep the existing events follow.
        if (calendarChanged || eventsFollow == null) {
            unfollow(eventsFollow);
            eventsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    sendEventWithValue(6, new ArrayList<>(toEvents(snapshot).values()));
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(TAG, "events listener: " + error.getMessage());
                }
            };
            // Registered before the month follow, so its first answer, event 6, is usually in hand
            // when the days arrive as event 5.
            eventsFollow = follow(database.getEventsReference(calendar.getCalendarId()), eventsListener);
        }
        unfollow(monthFollow);
        // The month follow is always replaced, so only the latest range stays followed.
        monthFollow = follow(daysQuery(calendar.getCalendarId(), firstDateCode, lastDateCode), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                sendEventWithValue(5, toDays(snapshot));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "month listener: " + error.getMessage());
            }
        });
    }

    /** Loads a year for the year view (event 43) or for sharing (event 48); listen keeps the year view up to date. */
    @Override
    public void setCalendarFlags(String userId, CalendarData calendar, final int year, boolean listen, final boolean showYear) {
        // The range is year*10000 to year*10000 + 1131, which is January 1 to December 31 with
        // zero-based months.
        Query query = daysQuery(calendar.getCalendarId(), year * 10000, year * 10000 + 1131);
        // Only a listened-to year view is followed. Other loads read once and post 43 or 48.
        if (listen && showYear) {
            unfollow(yearFollow);
            yearFollow = follow(query, new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    sendEventWithTwoValues(43, toDays(snapshot), year);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w(TAG, "year listener: " + error.getMessage());
                }
            });
        } else {
            query.addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    sendEventWithTwoValues(showYear ? 43 : 48, toDays(snapshot), year);
                }
            });
        }
    }

    /** Stops following the year and ends any progress shown. */
    @Override
    public void hideAll() {
        // Event 38 is posted even when no year was followed.
        unfollow(yearFollow);
        yearFollow = null;
        sendEvent(38);
    }

    /** Takes off every listener of this repository and empties the alarm loader's state. */
    @Override
    public void clearCache() {
        // Setting authListener to null also stops an add that refreshAll has posted but not yet
        // run.
        if (authListener != null) auth.removeAuthStateListener(authListener);
        authListener = null;
        // Walks a copy, because unfollow removes pairs from attached while the loop runs.
        for (Object[] pair : new ArrayList<>(attached)) unfollow(pair);
        userFollow = monthFollow = eventsFollow = yearFollow = null;
        cache.clear();
        eventColors.clear();
        alarmRequests.clear();
        alarmCodes.clear();
        alarmsByDateCode.clear();
    }

    // ---------------------------------------------------------------- events

    /** Saves an event; a new one gets an id and goes to the end of the calendar's events. */
    @Override
    public void updateEventNote(CalendarData calendar, String userId, EventData event) {
        final DatabaseReference events = database.getEventsReference(calendar.getCalendarId());
        // A new event gets a push key and is appended to the "position" list by a separate read
        // and write.
        if (event.getEventId() == null || event.getEventId().isEmpty()) {
            event.setEventId(events.push().getKey());
            event.updateCreationTimeStamp();
            editList(events.child("position"), event.getEventId(), true);
        }
        // The add-image placeholder exists only on screen and is removed before saving.
        event.getImage().remove("ADD_NEW_IMAGE");
        event.updateModificationTimeStamp();
        events.child(event.getEventId()).setValue(event);
        triggerMultiUserUpdate(calendar.getCalendarId());
    }

    /** Shows or hides an event. */
    @Override
    public void applyEventChange(CalendarData calendar, EventData event, User user, boolean hidden) {
        database.getEventsReference(calendar.getCalendarId()).child(event.getEventId()).child("hidden").setValue(hidden);
        triggerMultiUserUpdate(calendar.getCalendarId());
    }

    /** A copy of the event, as a new event of the same calendar. */
    @Override
    public void updateEventLink(String userId, CalendarData calendar, EventData event) {
        // A Gson round trip makes a deep copy, so changes to the copy don't touch the original.
        EventData copy = ClusterUtils.gson.fromJson(ClusterUtils.gson.toJson(event), EventData.class);
        copy.setEventId(null);
        // The copy shares the original's files, so each count goes up by one. Deleting either
        // event then keeps the files for the other.
        if (copy.getAudio() != null && !copy.getAudio().isEmpty()) setBadgeCount(copy.getAudio(), 1);
        for (String image : copy.getImage()) setBadgeCount(image, 1);
        updateEventNote(calendar, userId, copy);
        sendEvent(38);
    }

    /** Adds the event, with its id, to the user's other calendars where they are an admin. */
    @Override
    public void updateEventOwner(String userId, final CalendarData calendar, final EventData event) {
        // The admin check uses the AppPrefs current user, not the userId argument.
        User user = AppPrefs.getCurrentUser();
        if (user == null || user.getSubscribedCalendars() == null) return;
        final String adminId = AppPrefs.replaceCommaWithDot(user.getUserId());
        for (String calendarId : user.getSubscribedCalendars()) {
            if (calendarId == null || calendarId.equals(calendar.getCalendarId())) continue;
            database.getCalendarDataReference(calendarId).addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    CalendarData other = snapshot.getValue(CalendarData.class);
                    // Calendars where the user is not an admin are skipped. In the others, the
                    // event is stored under the same id, appended to "position" and counted for
                    // its files.
                    if (other == null || other.getAdmins() == null || !other.getAdmins().contains(adminId)) return;
                    DatabaseReference events = database.getEventsReference(snapshot.getKey());
                    events.child(event.getEventId()).setValue(event);
                    editList(events.child("position"), event.getEventId(), true);
                    if (event.getAudio() != null && !event.getAudio().isEmpty()) setBadgeCount(event.getAudio(), 1);
                    for (String image : event.getImage()) setBadgeCount(image, 1);
                    triggerMultiUserUpdate(snapshot.getKey());
                }
            });
        }
        // Posted right away, before any of the calendar reads have answered.
        sendEvent(38);
    }

    /** Saves the order of the calendar's events. */
    @Override
    public void setTagList(String userId, List eventIds, String calendarId) {
        database.getEventsReference(calendarId).child("position").setValue(eventIds);
        triggerMultiUserUpdate(calendarId);
    }

    /** Uploads an image of an event (event 28). */
    @Override
    public void attachFile(String userId, CalendarData calendar, final EventData event, final int position, final Uri file) {
        upload("images/" + calendar.getCalendarId(), file, url -> {
            List<String> images = event.getImage();
            // A position inside the list that isn't the placeholder is replaced. Otherwise the
            // address is inserted there, clamped to the list. Example: [a, ADD_NEW_IMAGE] at
            // position 1 → [a, url, ADD_NEW_IMAGE].
            if (position >= 0 && position < images.size() && !"ADD_NEW_IMAGE".equals(images.get(position))) images.set(position, url);
            else images.add(Math.max(0, Math.min(position, images.size())), url);
            sendEventWithThreeValues(28, event, url, url);
        });
    }

    /** Uploads the audio recorded for an event (event 29). */
    @Override
    public void exportEventFile(String userId, CalendarData calendar, final EventData event, final File file) {
        upload("audio/" + calendar.getCalendarId(), Uri.fromFile(file), url -> {
            event.setAudio(url);
            sendEventWithThreeValues(29, event, url, file.getName());
        });
    }

    /** Event ids of a day, with one event put in, taken out or toggled. */
    private interface DayEdit {
        List<String> edit(List<String> events);
    }

    private void editDays(final CalendarData calendar, int start, int end, final DayEdit edit) {
        // An end before start is treated as a single day.
        final int last = end < start ? start : end;
        readDays(calendar.getCalendarId(), start, last, days -> {
            HashMap<String, Object> updates = new HashMap<>();
            // Every date code in the range is visited, not only the stored ones. A day that
            // doesn't exist starts with an empty list.
            for (int dateCode = start; dateCode <= last; dateCode = nextDay(dateCode)) {
                DateData day = days.get(String.valueOf(dateCode));
                List<String> before = day == null ? new ArrayList<>() : new ArrayList<>(day.getEvents());
                List<String> after = edit.edit(new ArrayList<>(before));
                // Only days whose list changed are written and stamped, so a no-op edit writes
                // nothing.
                if (!after.equals(before)) {
                    updates.put("/" + dateCode + "/events", after);
                    stamp(updates, dateCode);
                }
            }
            if (!updates.isEmpty()) writeDays(calendar, updates);
            // Posted after every read, even when nothing changed.
            sendEvent(24);
        });
    }

    /** Puts the event on every day of the range (first when busy). */
    @Override
    public void updateEventFlags(String userId, CalendarData calendar, final EventData event, int start, int end, final boolean busy) {
        editDays(calendar, start, end, events -> {
            // A busy event goes to the front of the day, any other to the end; a day that has it
            // already keeps it where it is.
            if (!events.contains(event.getEventId())) events.add(busy ? 0 : events.size(), event.getEventId());
            return events;
        });
    }

    /** Puts the event on a day at a place of its list (-1: at the end). */
    @Override
    public void scheduleAlarm(String userId, CalendarData calendar, final EventData event, int dateCode, final int index) {
        editDays(calendar, dateCode, dateCode, events -> {
            events.remove(event.getEventId());
            // Removing first lets the event move. Example: [A, B, C] moving C to 0 → [A, B] → [C,
            // A, B]. An index below 0 or past the end means the end.
            events.add(index < 0 || index > events.size() ? events.size() : index, event.getEventId());
            return events;
        });
    }

    /** Takes the event off every day of the range. */
    @Override
    public void changeEvent(String userId, CalendarData calendar, final EventData event, int start, int end, boolean notify) {
        editDays(calendar, start, end, events -> {
            events.remove(event.getEventId());
            return events;
        });
    }

    /** Paints the event on a day, or takes it off when it is there; the eraser empties the day. */
    @Override
    public void paintEvent(String userId, CalendarData calendar, final EventData event, int dateCode) {
        if (event == null) return;
        editDays(calendar, dateCode, dateCode, events -> {
            // remove returns false when the event wasn't there; only then is it added, which makes
            // this a toggle.
            if ("CELL_ERASER_MODE".equals(event.getEventId())) events.clear();
            else if (!events.remove(event.getEventId())) events.add(event.getEventId());
            return events;
        });
    }

    /** Saves the order of a day's events. */
    @Override
    public void addEventMembers(String userId, CalendarData calendar, int dateCode, List eventIds) {
        HashMap<String, Object> updates = new HashMap<>();
        // Writes the given order as it is, without reading the day.
        updates.put("/" + dateCode + "/events", eventIds);
        stamp(updates, dateCode);
        writeDays(calendar, updates);
    }

    /** Saves the day's icons and the calendar's recurring icons. */
    @Override
    public void applyFilterMap(String userId, CalendarData calendar, DateData dateData, HashMap recursiveIcons) {
        HashMap<String, Object> updates = new HashMap<>();
        // The icons and the recurring map are two separate writes; only the day write is stamped
        // and triggers the other devices.
        updates.put("/" + dateData.getDateCode() + "/icons", dateData.getIcons());
        stamp(updates, dateData.getDateCode());
        writeDays(calendar, updates);
        database.getCalendarDataReference(calendar.getCalendarId()).child("recursiveIconsMap").setValue(recursiveIcons);
    }

    private void saveExtraData(CalendarData calendar, int dateCode, String eventId, SalaryTimeSettings settings) {
        HashMap<String, Object> updates = new HashMap<>();
        // Overwrites that event's whole settings object for the day.
        updates.put("/" + dateCode + "/eventExtraData/" + eventId, settings);
        stamp(updates, dateCode);
        writeDays(calendar, updates);
    }

    /** Saves the extra data (salary time, variable periods) of an event on a day. */
    @Override
    public void handleResult(String userId, int dateCode, CalendarData calendar, String eventId, SalaryTimeSettings settings) {
        saveExtraData(calendar, dateCode, eventId, settings);
    }

    /** Saves the variable periods of an event on a day. */
    @Override
    public void mergeAccountCalendar(CalendarData calendar, User user, DateData dateData, EventData event, SalaryTimeSettings settings) {
        saveExtraData(calendar, dateData.getDateCode(), event.getEventId(), settings);
    }

    /** Saves (or, with no text, clears) the variable text of an event on a day. */
    @Override
    public void applyAccountChange(String text, int textSize, DateData dateData, EventData event, User user, CalendarData calendar) {
        // Starts from the day's stored settings so the other fields are kept. Empty or null text
        // clears both the text and its size.
        SalaryTimeSettings settings = dateData.getEventExtraData() != null ? dateData.getEventExtraData().get(event.getEventId()) : null;
        if (settings == null) settings = new SalaryTimeSettings();
        settings.setVariableText(text == null || text.isEmpty() ? null : text);
        settings.setVariableTextSize(text == null || text.isEmpty() ? 0 : textSize);
        saveExtraData(calendar, dateData.getDateCode(), event.getEventId(), settings);
    }

    // ---------------------------------------------------------------- notes

    /** Saves a note of a day at a place of the day's notes (a new note gets an id). */
    @Override
    public void exportEvents(final CalendarData calendar, final int dateCode, final Note note, final int listPosition, String userId) {
        final DatabaseReference notes = database.getDaysReference(calendar.getCalendarId()).child(String.valueOf(dateCode)).child("notes");
        // Null or NEW_NOTE_ID marks a new note: it gets a push key and a writer. Existing notes
        // get lastModifiedBy instead.
        if (note.getNoteId() == null || Note.NEW_NOTE_ID.equals(note.getNoteId())) {
            note.setNoteId(notes.push().getKey());
            note.setWriter(userId);
            note.updateCreationTimeStamp();
        } else note.setLastModifiedBy(userId);
        note.updateLastModifiedTimeStamp();
        // The note and its new place in "position" are written in one update after "position" is
        // read.
        notes.child("position").addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List positions = snapshot.getValue() instanceof List ? AppPrefs.removeNullItems((List) snapshot.getValue()) : new ArrayList();
                positions.remove(note.getNoteId());
                // The id is removed first, so saving an existing note moves it. A listPosition
                // below 0 or past the end appends.
                positions.add(listPosition < 0 || listPosition > positions.size() ? positions.size() : listPosition, note.getNoteId());
                HashMap<String, Object> updates = new HashMap<>();
                updates.put("/" + dateCode + "/notes/" + note.getNoteId(), note);
                updates.put("/" + dateCode + "/notes/position", positions);
                stamp(updates, dateCode);
                writeDays(calendar, updates);
            }
        });
    }

    /** Deletes a note of a day, with its files. */
    @Override
    public void setEventNote(String userId, final CalendarData calendar, final int dateCode, final String noteId, boolean sync) {
        database.getDaysReference(calendar.getCalendarId()).child(String.valueOf(dateCode)).child("notes").addListenerForSingleValueEvent(new Once() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The note's files are released only if it still exists; position cleanup and
                // deletion run either way.
                if (snapshot.hasChild(noteId)) {
                    Note note = toNote(snapshot.child(noteId).getValue());
                    if (note.getExtras() != null) for (String file : note.getExtras()) setBadgeCount(file, -1);
                }
                List positions = snapshot.child("position").getValue() instanceof List ? AppPrefs.removeNullItems((List) snapshot.child("position").getValue()) : new ArrayList();
                positions.remove(noteId);
                HashMap<String, Object> updates = new HashMap<>();
                // A null value in the update map deletes that path.
                updates.put("/" + dateCode + "/notes/" + noteId, null);
                updates.put("/" + dateCode + "/notes/position", positions);
                stamp(updates, dateCode);
                writeDays(calendar, updates);
            }
        });
    }

    /** Saves the order of a day's notes. */
    @Override
    public void setAttendeeList(String userId, CalendarData calendar, int dateCode, List noteIds) {
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("/" + dateCode + "/notes/position", noteIds);
        stamp(updates, dateCode);
        writeDays(calendar, updates);
    }

    /** Uploads an image of a note (event 30). */
    @Override
    public void importCalendarImage(String userId, CalendarData calendar, int dateCode, final Note note, int position, final Uri file) {
        upload("notes/" + calendar.getCalendarId(), file, url -> {
            note.getExtras().add(url);
            sendEventWithThreeValues(30, note, url, url);
        });
    }

    /** Uploads the audio recorded for a note (event 30). */
    @Override
    public void exportCalendarFile(String userId, CalendarData calendar, int dateCode, final Note note, final File file) {
        upload("notes/" + calendar.getCalendarId(), Uri.fromFile(file), url -> {
            note.getExtras().add(url);
            sendEventWithThreeValues(30, note, url, url);
        });
    }

    // ---------------------------------------------------------------- ranges: copy, paste, repeat, clear

    /** The days of a range as read (event 21 with request 0 paste, 1 multiple selection). */
    @Override
    public void setMonthRange(String userId, CalendarData calendar, int start, int end, final int request) {
        // Only stored days are posted, in map order.
        readDays(calendar.getCalendarId(), start, end, days -> sendEventWithTwoValues(21, new ArrayList<>(days.values()), request));
    }

    /**
     * Copies (or cuts, when copy is false) the events and/or notes of a range to AppPrefs.pendingList,
     * one DateData a day; noteKey limits the notes to that note.
     */
    @Override
    public void createRecurringEvent(String userId, final CalendarData calendar, final int start, final int end, final boolean copy,
                                     final boolean withEvents, final boolean withNotes, final String noteKey) {
        readDays(calendar.getCalendarId(), start, end, days -> {
            List<DateData> copied = new ArrayList<>();
            HashMap<String, Object> updates = new HashMap<>();
            // Every day of the range becomes one piece, even an empty one, so pasting keeps the
            // same gaps between days.
            for (int dateCode = start; dateCode <= end; dateCode = nextDay(dateCode)) {
                DateData day = days.get(String.valueOf(dateCode));
                DateData piece = new DateData();
                piece.setDateCode(dateCode);
                if (day != null && withEvents) {
                    piece.setEvents(new ArrayList<>(day.getEvents()));
                    piece.getEventExtraData().putAll(day.getEventExtraData());
                    // A cut clears the day's events; a day with no events writes nothing.
                    if (!copy && !day.getEvents().isEmpty()) updates.put("/" + dateCode + "/events", null);
                }
                if (day != null && withNotes) {
                    List<String> positions = notePositions(day);
                    List<String> kept = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : day.getNotes().entrySet()) {
                        // With a noteKey, only that note is taken. Notes the user can't see are
                        // never copied or cut.
                        if ("position".equals(entry.getKey()) || noteKey != null && !noteKey.equals(entry.getKey())) continue;
                        if (!isNoteVisible(toNote(entry.getValue()), calendar)) continue;
                        piece.getNotes().put(entry.getKey(), entry.getValue());
                        kept.add(entry.getKey());
                        if (!copy) updates.put("/" + dateCode + "/notes/" + entry.getKey(), null);
                    }
                    List<String> order = new ArrayList<>(positions);
                    // The piece's order keeps the stored order, limited to the notes taken.
                    order.retainAll(kept);
                    piece.getNotes().put("position", order);
                    if (!copy && !kept.isEmpty()) {
                        positions.removeAll(kept);
                        updates.put("/" + dateCode + "/notes/position", positions);
                    }
                }
                // A day is stamped only when a cut changed its events or its note order.
                if (updates.containsKey("/" + dateCode + "/events") || updates.containsKey("/" + dateCode + "/notes/position")) stamp(updates, dateCode);
                copied.add(piece);
            }
            // The pending list is replaced, not extended, so only the last copy can be pasted.
            AppPrefs.pendingList.clear();
            AppPrefs.pendingList.addAll(copied);
            if (!updates.isEmpty()) writeDays(calendar, updates);
            sendEvent(24);
        });
    }

    /**
     * Pastes AppPrefs.pendingList (or days) over a range, cycling through the copied days. Mode 0
     * adds the copied events after the day's own, 1 before them, 2 puts the copied ones in their
     * place; notes are added (mode 2: in place of the day's visible notes).
     */
    @Override
    public void scheduleEvents(String userId, final CalendarData calendar, final int start, final int end, List pieces,
                               final int mode, final boolean withEvents, final boolean withNotes) {
        // Only DateData items count; with none, nothing is read and no event is posted.
        final List<DateData> copied = new ArrayList<>();
        if (pieces != null) for (Object piece : pieces) if (piece instanceof DateData) copied.add((DateData) piece);
        if (copied.isEmpty()) return;
        final int last = end < start ? start : end;
        readDays(calendar.getCalendarId(), start, last, days -> {
            HashMap<String, Object> updates = new HashMap<>();
            int duplicates = 0;
            int index = 0;
            DatabaseReference dates = database.getDaysReference(calendar.getCalendarId());
            for (int dateCode = start; dateCode <= last; dateCode = nextDay(dateCode), index++) {
                // Copied days repeat in a cycle. Example: 2 copied days pasted over 5 days use
                // pieces 0, 1, 0, 1, 0.
                DateData source = copied.get(index % copied.size());
                DateData day = days.get(String.valueOf(dateCode));
                if (day == null) day = new DateData();
                boolean changed = false;
                if (withEvents) {
                    List<String> result = new ArrayList<>();
                    // Mode 0 is the day's events, then the copied; mode 1 is the copied, then the
                    // day's; mode 2 is the copied only. An id already in the result counts as a
                    // duplicate. Example, mode 0: day [A, B] and copy [B, C] → [A, B, C], one
                    // duplicate.
                    List<String> first = mode == 1 ? source.getEvents() : mode == 2 ? new ArrayList<>() : day.getEvents();
                    List<String> second = mode == 1 ? day.getEvents() : source.getEvents();
                    result.addAll(first);
                    for (String eventId : second) {
                        if (!result.contains(eventId)) result.add(eventId);
                        else duplicates++;
                    }
                    updates.put("/" + dateCode + "/events", result);
                    // The copied extra data is written per event and replaces the day's own for
                    // those events.
                    for (Map.Entry<String, SalaryTimeSettings> extra : source.getEventExtraData().entrySet()) {
                        updates.put("/" + dateCode + "/eventExtraData/" + extra.getKey(), extra.getValue());
                    }
                    changed = true;
                }
                if (withNotes) {
                    List<String> positions = notePositions(day);
                    // Mode 2 first deletes the day's notes the user can see; notes the user can't
                    // see stay.
                    if (mode == 2) {
                        for (Map.Entry<String, Object> entry : day.getNotes().entrySet()) {
                            if (!"position".equals(entry.getKey()) && isNoteVisible(toNote(entry.getValue()), calendar)) {
                                updates.put("/" + dateCode + "/notes/" + entry.getKey(), null);
                                positions.remove(entry.getKey());
                            }
                        }
                    }
                    // The copied order comes first, then any copied notes missing from it.
                    List<String> order = notePositions(source);
                    for (Map.Entry<String, Object> entry : source.getNotes().entrySet()) {
                        if (!"position".equals(entry.getKey()) && !order.contains(entry.getKey())) order.add(entry.getKey());
                    }
                    for (String noteId : order) {
                        Object value = source.getNotes().get(noteId);
                        if (value == null) continue;
                        Note note = toNote(value);
                        // Every pasted note gets a fresh push key, so pasting the same piece again
                        // makes new notes.
                        note.setNoteId(dates.push().getKey());
                        updates.put("/" + dateCode + "/notes/" + note.getNoteId(), note);
                        positions.add(note.getNoteId());
                        // Each pasted note shares its files, so their counts go up.
                        if (note.getExtras() != null) for (String file : note.getExtras()) setBadgeCount(file, 1);
                    }
                    updates.put("/" + dateCode + "/notes/position", positions);
                    changed = true;
                }
                if (changed) stamp(updates, dateCode);
            }
            if (!updates.isEmpty()) writeDays(calendar, updates);
            // Event 0 carries the result text, naming the duplicate count when there is one, and
            // event 24 follows.
            sendEventWithValue(0, duplicates == 0 ? ApplicationClass.getAppContext().getString(ResourceIdsPrimary.eventsCopied)
                    : ApplicationClass.getAppContext().getString(ResourceIdsPrimary.eventsCopiedWithDuplicates, String.valueOf(duplicates)));
            sendEvent(24);
        });
    }

    /** Repeats the selected days' events over the days from `from` to `to` (mode as in the merge listeners). */
    @Override
    public void setWeekRange(String userId, CalendarData calendar, int start, int end, int from, int to, int mode) {
        // All the listeners share queryDate, cursor, duplicates and the update map, and each is
        // told the range end.
        GregorianCalendar queryDate = toCalendar(start);
        GregorianCalendar cursor = toCalendar(from);
        int[] duplicates = {0};
        HashMap updates = new HashMap();
        for (int dateCode = from; dateCode <= to; dateCode = nextDay(dateCode)) {
            database.getDaysReference(calendar.getCalendarId()).child(String.valueOf(dateCode)).child("events").addListenerForSingleValueEvent(
                    new RangeEventsListener(this, calendar, queryDate, mode, duplicates, cursor, start, end, updates, to));
        }
    }

    /** Repeats the selected days' events `times` times after the selection (mode as in the merge listeners). */
    @Override
    public void setDayRange(String userId, CalendarData calendar, int start, int end, int times, int mode) {
        GregorianCalendar queryDate = toCalendar(start);
        // The repeats start on the day after the selection.
        GregorianCalendar cursor = toCalendar(nextDay(end));
        int batchSize = 0;
        // The number of days selected. Example: a 3-day selection with times 2 reads 6 days,
        // starting the day after end.
        for (int dateCode = start; dateCode <= end; dateCode = nextDay(dateCode)) batchSize++;
        int[] duplicates = {0};
        HashMap updates = new HashMap();
        int dateCode = nextDay(end);
        for (int iteration = 0; iteration < batchSize * times; iteration++, dateCode = nextDay(dateCode)) {
            database.getDaysReference(calendar.getCalendarId()).child(String.valueOf(dateCode)).child("events").addListenerForSingleValueEvent(
                    new BatchRangeListener(this, calendar, queryDate, mode, duplicates, cursor, start, end, updates, times, iteration, batchSize));
        }
    }

    /** Takes every event off the days of a range. */
    @Override
    public void setEventRange(String userId, CalendarData calendar, int start, int end) {
        // Every day gets an empty list; days that already have none are not written.
        editDays(calendar, start, end, events -> new ArrayList<>());
    }

    /** Deletes the notes the user can see on the days of a range. */
    @Override
    public void setEventStart(String userId, final CalendarData calendar, final int start, final int end) {
        readDays(calendar.getCalendarId(), start, end, days -> {
            HashMap<String, Object> updates = new HashMap<>();
            // Only stored days are visited, since a day that doesn't exist has no notes.
            for (DateData day : days.values()) {
                List<String> positions = notePositions(day);
                boolean changed = false;
                for (Map.Entry<String, Object> entry : day.getNotes().entrySet()) {
                    if ("position".equals(entry.getKey()) || !isNoteVisible(toNote(entry.getValue()), calendar)) continue;
                    updates.put("/" + day.getDateCode() + "/notes/" + entry.getKey(), null);
                    positions.remove(entry.getKey());
                    changed = true;
                }
                if (changed) {
                    updates.put("/" + day.getDateCode() + "/notes/position", positions);
                    stamp(updates, day.getDateCode());
                }
            }
            if (!updates.isEmpty()) writeDays(calendar, updates);
            sendEvent(24);
        });
    }

    // ---------------------------------------------------------------- reading for screens

    /** All dates of the calendar, for a search of icons, note texts or events (event 46). */
    @Override
    public void updateCalendarField(CalendarData calendar, String userId, final String query, final int category) {
        // Reads every date of the calendar, since a negative start means all.
        readDays(calendar.getCalendarId(), -1, -1, days -> sendEventWithThreeValues(46, days, query, category));
    }

    /** Dates of a range (-1: all) for the statistics (event 35). */
    @Override
    public void showEventPicker(final Context context, String userId, CalendarData calendar, int start, int end) {
        readDays(calendar.getCalendarId(), start, end, days -> sendEventWithTwoValues(35, context, days));
    }

    /** Dates and events of a range (all dates when a bound is 0) for the Google Calendar upload (event 47). */
    @Override
    public void setSizeValues(final String calendarId, String userId, int start, int end) {
        // A zero start or end reads all dates. The events are read once the dates are in, and both
        // go out together as event 47.
        readDays(calendarId, start == 0 || end == 0 ? -1 : start, end, days -> readEvents(calendarId, events -> sendEventWithTwoValues(47, days, new HashMap<>(events))));
    }

    /** Calendars, dates and events of several calendars (dates keyed date code + calendar id). */
    private interface ManyReceiver {
        void onData(HashMap<String, DateData> days, HashMap<String, CalendarData> calendars, HashMap<String, EventData> events);
    }

    /**
     * Days from several calendars go into one map, keyed date code followed by calendar id.
     * Example: "20240015" + "abc" → "20240015abc". eventKeyWithCalendar prefixes event ids with
     * "<calendarId>_".
     */
    private void readCalendars(final List calendarIds, final int start, final int end, final boolean eventKeyWithCalendar, final ManyReceiver receiver) {
        final HashMap<String, DateData> days = new HashMap<>();
        final HashMap<String, CalendarData> calendars = new HashMap<>();
        final HashMap<String, EventData> events = new HashMap<>();
        final List ids = calendarIds == null ? new ArrayList() : AppPrefs.removeNullItems(new ArrayList(calendarIds));
        final int[] answered = {0};
        // An empty list answers at once with empty maps.
        if (ids.isEmpty()) receiver.onData(days, calendars, events);
        for (Object id : ids) {
            final String calendarId = (String) id;
            database.getCalendarDataReference(calendarId).addListenerForSingleValueEvent(new Once() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    CalendarData calendarData = snapshot.getValue(CalendarData.class);
                    if (calendarData != null) {
                        calendarData.setCalendarId(calendarId);
                        calendars.put(calendarId, calendarData);
                    }
                    // Dates and then events are read for every calendar, even a missing one, so
                    // the counter can still reach the total.
                    readDays(calendarId, start, end, calendarDays -> readEvents(calendarId, calendarEvents -> {
                        for (Map.Entry<String, DateData> day : calendarDays.entrySet()) days.put(day.getKey() + calendarId, day.getValue());
                        for (Map.Entry<String, EventData> event : calendarEvents.entrySet()) {
                            events.put(eventKeyWithCalendar ? calendarId + "_" + event.getKey() : event.getKey(), event.getValue());
                        }
                        // The receiver runs once, when the last calendar's events are in.
                        if (++answered[0] == ids.size()) receiver.onData(days, calendars, events);
                    }));
                }
            });
        }
    }

    /** The summary of several calendars over a range (event 32). */
    @Override
    public void requestCalendarsData(List calendarIds, String userId, int start, int end) {
        readCalendars(calendarIds, start, end, true, (days, calendars, events) -> sendEventWithThreeValues(32, days, calendars, events));
    }

    /** The month compared across calendars (event 44). */
    @Override
    public void openCompareScreen(List calendarIds, String userId, final CompareCalendarsActivity activity, int year, int month) {
        // first + 30 is day 31 of the same month code, so the whole month is read.
        int first = year * 10000 + month * 100 + 1;
        readCalendars(calendarIds, first, first + 30, false, (days, calendars, events) -> sendEventWithFourValues(44, days, calendars, events, activity));
    }

    /** The days changed while the app was away, from the map date code -> calendar id (event 41). */
    @Override
    public void setOptions(HashMap changes) {
        final HashMap<String, DateData> days = new HashMap<>();
        final HashMap<String, CalendarData> calendars = new HashMap<>();
        final HashMap<String, EventData> events = new HashMap<>();
        final List<String> calendarIds = new ArrayList<>();
        // Each calendar is read once, however many changed days it has.
        for (Object calendarId : changes.values()) if (calendarId != null && !calendarIds.contains(calendarId)) calendarIds.add((String) calendarId);
        if (calendarIds.isEmpty()) {
            sendEventWithThreeValues(41, days, calendars, events);
            return;
        }
        readCalendars(calendarIds, -1, -1, false, (allDays, allCalendars, allEvents) -> {
            for (Object dateCode : changes.keySet()) {
                // Builds the same date code + calendar id key as readCalendars, so only the
                // changed days are kept.
                String key = dateCode + "" + changes.get(dateCode);
                if (allDays.containsKey(key)) days.put(key, allDays.get(key));
            }
            sendEventWithThreeValues(41, days, allCalendars, allEvents);
        });
    }

    // ---------------------------------------------------------------- files

    /** Downloads an image and shows it in one or two views (event 25). */
    @Override
    public void loadDualImage(String url, final File file, final ImageView view, final int placeholder, final ImageView secondView) {
        if (url == null) return;
        // Event 25 carries the file path, both views and the placeholder; a failed download posts
        // nothing.
        download(url, file, () -> sendEventWithFourValues(25, file.getAbsolutePath(), view, placeholder, secondView), null);
    }

    /** Downloads an event's audio and enables its controls again (event 26). */
    @Override
    public void loadBanner(String url, final File file, final ImageView speaker, final View progress) {
        if (url == null) return;
        download(url, file, () -> sendEventWithThreeValues(26, file.getAbsolutePath(), speaker, progress), null);
    }

    /** Downloads a background image and puts it behind a view (the placeholder until then or on failure). */
    @Override
    public void showAttachment(String url, final File file, final View view, final int placeholder) {
        if (url == null || view == null) return;
        // The placeholder shows while the file downloads. If the download fails it stays.
        view.setBackgroundResource(placeholder);
        download(url, file, () -> view.setBackground(Drawable.createFromPath(file.getAbsolutePath())), null);
    }

    // ---------------------------------------------------------------- backup

    /**
     * Restores a backup database (tables nombreCalendario and dias) as a new calendar of the user:
     * the calendar takes the backup's name, and each day's stored values become a note of that day.
     */
    @Override
    public void restoreAccountData(User user, File backup, MainActivity activity) {
        // Opens the backup file by name through the app's database helper.
        CalendarDatabaseHelper helper = new CalendarDatabaseHelper(activity, backup.getName(), null, CalendarDatabaseHelper.DATABASE_VERSION);
        SQLiteDatabase db = null;
        Cursor names = null;
        Cursor rows = null;
        CalendarData calendar = new CalendarData();
        HashMap<String, Object> updates = new HashMap<>();
        try {
            db = helper.getReadableDatabase();
            names = db.rawQuery("SELECT nombre FROM nombreCalendario", null);
            // The backup's name is used only when it isn't empty; otherwise the calendar keeps its
            // default.
            if (names.moveToFirst() && names.getString(0) != null && !names.getString(0).isEmpty()) calendar.setName(names.getString(0));
            names.close();
            // The calendar is created and subscribed before the rows are read, so it exists even
            // when the backup has no days.
            calendar = findCalendarForAccount(user, calendar, true);
            rows = db.rawQuery("SELECT * FROM dias", null);
            int dateColumn = rows.getColumnIndex("fecha");
            DatabaseReference dates = database.getDaysReference(calendar.getCalendarId());
            // Without a date column, no rows are read.
            while (dateColumn >= 0 && rows.moveToNext()) {
                int dateCode = rows.getInt(dateColumn);
                StringBuilder text = new StringBuilder();
                for (int column = 0; column < rows.getColumnCount(); column++) {
                    // The date column, nulls and blobs are skipped; the other values are joined,
                    // one per line.
                    if (column == dateColumn || rows.getType(column) == Cursor.FIELD_TYPE_NULL || rows.getType(column) == Cursor.FIELD_TYPE_BLOB) continue;
                    String value = rows.getString(column);
                    if (value != null && !value.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(value);
                }
                // A row with no text gives no note.
                if (text.length() == 0) continue;
                Note note = new Note();
                note.setNoteId(dates.push().getKey());
                note.setNoteText(text.toString());
                note.updateCreationTimeStamp();
                List<String> positions = new ArrayList<>();
                positions.add(note.getNoteId());
                updates.put("/" + dateCode + "/notes/" + note.getNoteId(), note);
                updates.put("/" + dateCode + "/notes/position", positions);
                stamp(updates, dateCode);
            }
        } finally {
            // Cursors and the database are closed whether or not a query failed.
            if (rows != null) rows.close();
            if (names != null) names.close();
            if (db != null) db.close();
            helper.close();
        }
        // The days go in one update; event 3 then posts the new calendar.
        if (!updates.isEmpty()) writeDays(calendar, updates);
        sendEventWithValue(3, calendar);
    }

    // ---------------------------------------------------------------- alarms

    /** Collects one alarm of an event on a day, at the slot's time (periods or "HH:MM[#/DAY_BEFORE/#]"). */
    static void scheduleAlarm(CalendarData calendarData, String alarmId, EventData eventData, int dateCode, DateData dateData, String slot) {
        // A day's settings can replace an event's period times.
        SalaryTimeSettings extra = dateData.getEventExtraData() != null ? dateData.getEventExtraData().get(eventData.getEventId()) : null;
        String time;
        // A period slot takes the day's variable time when that period is marked variable, and the
        // event's time otherwise. Any other slot is itself the time text.
        if (slot.equals("startTimePeriod1")) time = extra != null && extra.isVariablePeriod1() ? extra.getStartTimeVariablePeriod1() : eventData.getStartTimePeriod1();
        else if (slot.equals("endTimePeriod1")) time = extra != null && extra.isVariablePeriod1() ? extra.getEndTimeVariablePeriod1() : eventData.getEndTimePeriod1();
        else if (slot.equals("startTimePeriod2")) time = extra != null && extra.isVariablePeriod2() ? extra.getStartTimeVariablePeriod2() : eventData.getStartTimePeriod2();
        else if (slot.equals("endTimePeriod2")) time = extra != null && extra.isVariablePeriod2() ? extra.getEndTimeVariablePeriod2() : eventData.getEndTimePeriod2();
        else time = slot;
        // Needs at least "HH:MM"; hours come from chars 0–1 and minutes from chars 3–4.
        if (time == null || time.length() < 5) return;
        GregorianCalendar when = toCalendar(dateCode);
        when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        when.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        // The marker moves the alarm to the same time on the day before. Example:
        // "08:30#/DAY_BEFORE/#" on 20240115 (February 15) → February 14 at 08:30.
        if (slot.contains("#/DAY_BEFORE/#")) when.add(Calendar.DAY_OF_MONTH, -1);
        // Times that are now or in the past are not collected.
        if (when.getTimeInMillis() <= System.currentTimeMillis()) return;
        // An alarm scheduled before keeps its request code, so arming it again replaces the same
        // PendingIntent.
        EventAlarm old = alarmCodes.get(alarmId);
        int requestCode;
        if (old != null) {
            requestCode = old.getRequestCode();
        } else {
            // New codes run from 1001 to 5000, then start again at 1000.
            currentIndex = currentIndex < 5000 ? currentIndex + 1 : 1000;
            requestCode = currentIndex;
        }
        EventAlarm alarm = new EventAlarm();
        // The stored alarm id is the slot text, while the map is keyed by alarmId.
        alarm.setAlarmId(slot);
        alarm.setRequestCode(requestCode);
        alarm.setDateCode(dateCode);
        alarm.setClusterCalendar(calendarData);
        alarm.setCCEvent(eventData);
        alarm.setCCDateContent(dateData);
        alarm.setReminderTimeInMillis(when.getTimeInMillis());
        // Only collected here; setEventAlarms is what hands it to AlarmManager.
        alarmRequests.put(alarmId, alarm);
    }

    private static boolean isAction(String alarmId) {
        // Period slots are schedule actions; any other slot is a plain alarm.
        return alarmId.endsWith("TimePeriod1") || alarmId.endsWith("TimePeriod2");
    }

    /**
     * A broadcast to AlarmBroadcastReceiver: one hour before, the "ONE_HOUR_BEFORE" action (which
     * re-arms the alarm clock); within the hour, the alarm itself.
     */
    private static void arm(String key, int requestCode, long millis, String action, String earlyAction, boolean cancelOnly) {
        Context context = ApplicationClass.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Android 12 (S) a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE
        // is added there.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        Intent now = new Intent(context, AlarmBroadcastReceiver.class).setAction(action).putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", key);
        Intent early = new Intent(context, AlarmBroadcastReceiver.class).setAction(earlyAction).putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", key);
        // Both use the same request code, but their intents differ in action, so they are two
        // separate PendingIntents.
        PendingIntent nowIntent = PendingIntent.getBroadcast(context, requestCode, now, flags);
        PendingIntent earlyIntent = PendingIntent.getBroadcast(context, requestCode, early, flags);
        // Both are canceled first, so a new time replaces the old one instead of adding to it.
        alarmManager.cancel(nowIntent);
        alarmManager.cancel(earlyIntent);
        if (cancelOnly) return;
        // Without exact-alarm permission the alarm is only logged and not set.
        if (!ClusterUtils.canScheduleExactAlarms()) {
            Log.e(TAG, "exact alarms are not allowed: " + key);
        } else if (millis - AppPrefs.oneMinuteMillis * 60L > System.currentTimeMillis()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis - AppPrefs.oneMinuteMillis * 60L, earlyIntent);
        } else {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis, nowIntent), nowIntent);
        }
    }

    /** Replaces the scheduled event alarms (scheduled) with the ones found (found), and saves them for the receiver. */
    static void setEventAlarms(HashMap<String, EventAlarm> found, HashMap<String, EventAlarm> scheduled) {
        // Alarms scheduled before but not found now are canceled by their saved request code.
        for (Map.Entry<String, EventAlarm> old : scheduled.entrySet()) {
            if (!found.containsKey(old.getKey())) {
                arm(old.getKey(), old.getValue().getRequestCode(), 0, isAction(old.getKey()) ? "ALARM_EVENT_SCHEDULE" : "ALARM_EVENT_ALARM",
                        isAction(old.getKey()) ? "ALARM_ACTIVATE_EVENT_SCHEDULE_ACTION_ONE_HOUR_BEFORE_IT_RINGS" : "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", true);
            }
        }
        // The map is saved before arming, so the receiver can look up any key it is woken for.
        ClusterUtils.saveObjectToFile(new HashMap<>(found), new File(ApplicationClass.getAppContext().getFilesDir(), "eventsAlarms.map"));
        // Each alarm found is armed again, replacing any earlier broadcast for its code.
        for (Map.Entry<String, EventAlarm> alarm : found.entrySet()) {
            arm(alarm.getKey(), alarm.getValue().getRequestCode(), alarm.getValue().getReminderTimeInMillis(),
                    isAction(alarm.getKey()) ? "ALARM_EVENT_SCHEDULE" : "ALARM_EVENT_ALARM",
                    isAction(alarm.getKey()) ? "ALARM_ACTIVATE_EVENT_SCHEDULE_ACTION_ONE_HOUR_BEFORE_IT_RINGS" : "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", false);
        }
    }

    /** Replaces the scheduled note reminders (scheduled) with the ones found (found), and saves them for the receiver. */
    static void setNoteReminderAlarms(HashMap<String, NoteReminder> found, HashMap<String, NoteReminder> scheduled) {
        // Like setEventAlarms, with the note actions.
        for (Map.Entry<String, NoteReminder> old : scheduled.entrySet()) {
            if (!found.containsKey(old.getKey())) {
                arm(old.getKey(), old.getValue().getRequestCode(), 0, "ALARM_NOTE_REMINDER", "ALARM_ACTIVATE_NOTE_REMINDER_ONE_HOUR_BEFORE_IT_RINGS", true);
            }
        }
        ClusterUtils.saveObjectToFile(new HashMap<>(found), new File(ApplicationClass.getAppContext().getFilesDir(), "notesAlarms.map"));
        for (Map.Entry<String, NoteReminder> reminder : found.entrySet()) {
            arm(reminder.getKey(), reminder.getValue().getRequestCode(), reminder.getValue().getReminderTimeInMillis(),
                    "ALARM_NOTE_REMINDER", "ALARM_ACTIVATE_NOTE_REMINDER_ONE_HOUR_BEFORE_IT_RINGS", false);
        }
    }

    /**
     * Loads the alarms and note reminders of yesterday, today and tomorrow in every calendar of the
     * user (DayDataListener, NoteDataListener, EventDataListener) and schedules them.
     */
    public static class AlarmLoaderTask {
        /**
         * Its subscribed calendars are the ones loaded.
         */
        final User user;

        public AlarmLoaderTask(User user) {
            this.user = user;
        }

        public void execute() {
            // All the found maps are emptied. The scheduled maps are reloaded from the saved
            // files, so scheduleAlarm can reuse old request codes and the set methods can cancel
            // alarms that are gone.
            cache.clear();
            alarmRequests.clear();
            alarmsByDateCode.clear();
            eventColors.clear();
            eventColors.putAll(ClusterUtils.readNotesAlarms());
            alarmCodes.clear();
            alarmCodes.putAll(ClusterUtils.readEventsAlarms());
            // A user with no calendar list keeps the maps just reset.
            if (user.getSubscribedCalendars() == null) return;
            // One-element arrays shared by every DayDataListener, so the chains can count the
            // reads they start and finish.
            int[] noteStarted = {0};
            int[] noteCompleted = {0};
            int[] eventStarted = {0};
            int[] eventCompleted = {0};
            for (String calendarId : user.getSubscribedCalendars()) {
                if (calendarId == null) continue;
                database.getCalendarDataReference(calendarId).addListenerForSingleValueEvent(
                        new DayDataListener(this, noteStarted, calendarId, noteCompleted, eventStarted, eventCompleted));
            }
        }
    }
}
