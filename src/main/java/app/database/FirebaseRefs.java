/*
 * Builds Firebase Realtime Database references to the app's top-level trees from one shared
 * instance, and also holds the auth and storage handles. Many lookups choose between a tree such
 * as "users", "calendars", "dates" or "events" and its "unauthenticated" counterpart. They make
 * that choice by reading the static AppPrefs.reloadRequired flag on each call, so the same method
 * yields different paths before and after the flag changes. User codes and file keys pass through
 * AppPrefs.sanitizeKey before becoming path segments. Calendar, date and event codes are used as
 * given.
 */
package app.database;

import app.state.AppPrefs;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FirebaseRefs {

    /**
     * The database root. Paths below are built from rootRef.getRoot(), which for this reference is
     * that same root.
     */
    private DatabaseReference rootRef;
    private FirebaseAuth auth;
    private StorageReference storage;
    private DatabaseReference connectedRef;


    public FirebaseRefs(){
        rootRef = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance().getReference();
        // .info/connected is the Realtime Database location that reports whether this client is
        // connected to the server. It is exposed through getConnectedRef.
        connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    }

    /**
     * Returns the instance created when SingletonHolder is first initialized. JVM class
     * initialization does this once and thread-safely on the first call.
     */
    public static FirebaseRefs getInstance(){
        return FirebaseRefs.SingletonHolder.INSTANCE;
    }

    // The names the repository listeners and the widget screens use for the refs below.
    public DatabaseReference getUserReference(String userCode){ return userRecordRef(userCode); }
    /**
     * The profile and user-data aliases go through userNodeRef and so follow reloadRequired, while
     * getUserReference always targets "users". In the same way, getDaysReference and
     * getDatesReference switch trees, but datesRef always uses "dates".
     */
    public DatabaseReference getUserDataReference(String userCode){ return userNodeRef(userCode); }
    public DatabaseReference getProfileReference(String userCode){ return userNodeRef(userCode); }
    public DatabaseReference getSubscribedCalendarsReference(String userCode){ return userSubscriptionsRef(userCode); }
    public DatabaseReference getUnauthenticatedUserReference(String userCode){ return unauthenticatedUserRef(userCode); }
    public DatabaseReference getCalendarReference(String calendarCode){ return calendarRef(calendarCode); }
    public DatabaseReference getCalendarDataReference(String calendarCode){ return calendarNodeRef(calendarCode); }
    public DatabaseReference getRequestsReference(String calendarCode){ return calendarRequestsRef(calendarCode); }
    public DatabaseReference getDaysReference(String calendarCode){ return dateNodeRef(calendarCode); }
    public DatabaseReference getDatesReference(String calendarCode){ return dateNodeRef(calendarCode); }
    public DatabaseReference getEventsReference(String calendarCode){ return eventNodeRef(calendarCode); }
    public DatabaseReference datesRef(String calendarCode){ return dateRef(calendarCode); }

    public DatabaseReference unauthenticatedEventRef(String eventCode){
        return rootRef.getRoot().child("unauthenticatedEvents").child(eventCode);
    }

    /**
     * Always under "unauthenticatedUsers", whatever reloadRequired holds. A null code returns
     * null, so callers must check the result before using it.
     */
    public DatabaseReference unauthenticatedUserRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            return rootRef.getRoot().child("unauthenticatedUsers").child(userCode);
        }else{
            return null;
        }
    }

    public DatabaseReference unauthenticatedUserSubscriptionsRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            return rootRef.getRoot().child("unauthenticatedUsers").child(userCode).child("subscribedCalendars");
        }else{
            return null;
        }
    }

    /**
     * When reloadRequired is true the path is users/<code>/invitations, otherwise
     * unauthenticatedUsers/<code>/invitations. The flag is read on each call, so a reference
     * obtained earlier keeps the path chosen then.
     */
    public DatabaseReference userInvitationsRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            if (AppPrefs.reloadRequired) {
                return rootRef.getRoot().child("users").child(userCode).child("invitations");
            } else {
                return rootRef.getRoot().child("unauthenticatedUsers").child(userCode).child("invitations");
            }
        }else{
            return null;
        }
    }

    public DatabaseReference userNodeRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            if (AppPrefs.reloadRequired) {
                return rootRef.getRoot().child("users").child(userCode);
            } else {
                return rootRef.getRoot().child("unauthenticatedUsers").child(userCode);
            }
        }else{
            return null;
        }
    }

    public DatabaseReference userSubscriptionsRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            if (AppPrefs.reloadRequired) {
                return rootRef.getRoot().child("users").child(userCode).child("subscribedCalendars");
            } else {
                return rootRef.getRoot().child("unauthenticatedUsers").child(userCode).child("subscribedCalendars");
            }
        }else{
            return null;
        }
    }

    /**
     * Root of whichever user tree reloadRequired currently selects. Unlike the per-user methods,
     * it takes no code and never returns null.
     */
    public DatabaseReference usersRootRef(){
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("users");
        }else{
            return rootRef.getRoot().child("unauthenticatedUsers");
        }
    }

    /**
     * Fixed to "calendars" whatever reloadRequired holds, unlike calendarNodeRef.
     * calendarSubscribersRef and calendarSubscribersNodeRef differ in the same way.
     */
    public DatabaseReference calendarRef(String calendarCode){
        return rootRef.getRoot().child("calendars").child(calendarCode);

    }

    public DatabaseReference calendarSubscribersRef(String calendarCode){
        return rootRef.getRoot().child("calendars").child(calendarCode).child("subscribers");

    }

    public DatabaseReference dateRef(String dateCode){
        return rootRef.getRoot().child("dates").child(dateCode);

    }

    public DatabaseReference eventRef(String eventCode){
        return rootRef.getRoot().child("events").child(eventCode);

    }

    /**
     * Fixed to users/<sanitized code>, the counterpart of unauthenticatedUserRef. A null code
     * returns null.
     */
    public DatabaseReference userRecordRef(String _userCode){
        if(_userCode != null) {
            String userCode = AppPrefs.sanitizeKey(_userCode);
            return rootRef.getRoot().child("users").child(userCode);

        }
        return null;
    }

    public DatabaseReference calendarAdminsRef(String calendarCode){
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("calendars").child(calendarCode).child("admins");
        }else{
            return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode).child("admins");
        }
    }

    public DatabaseReference calendarNodeRef(String calendarCode) {
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("calendars").child(calendarCode);
        }else{
            return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode);
        }
    }

    public DatabaseReference calendarRequestsRef(String calendarCode) {
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("calendars").child(calendarCode).child("requests");
        }else{
            return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode).child("requests");
        }
    }

    public DatabaseReference calendarSubscribersNodeRef(String calendarCode) {
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("calendars").child(calendarCode).child("subscribers");
        }else{
            return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode).child("subscribers");
        }
    }

    /**
     * calendarTrigger/<code> has no unauthenticated counterpart here, so the same path is used
     * whatever reloadRequired holds.
     */
    public DatabaseReference calendarTriggerRef(String calendarCode) {
        return rootRef.getRoot().child("calendarTrigger").child(calendarCode);
    }

    public DatabaseReference calendarsRootRef(){
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("calendars");
        }else{
            return rootRef.getRoot().child("unauthenticatedCalendars");
        }
    }

    public DatabaseReference getConnectedRef() {
        return connectedRef;
    }

    public DatabaseReference getRootRef() {
        return rootRef;
    }

    /**
     * Example: with reloadRequired false, dateNodeRef(code) resolves to
     * unauthenticatedDates/<code>; with it true, to dates/<code>.
     */
    public DatabaseReference dateNodeRef(String dateCode) {
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("dates").child(dateCode);
        }else{
            return rootRef.getRoot().child("unauthenticatedDates").child(dateCode);
        }
    }

    public DatabaseReference eventNodeRef(String eventCode) {
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("events").child(eventCode);
        }else{
            return rootRef.getRoot().child("unauthenticatedEvents").child(eventCode);
        }
    }

    public DatabaseReference eventsRootRef(){
        if(AppPrefs.reloadRequired) {
            return rootRef.getRoot().child("events");
        }else{
            return rootRef.getRoot().child("unauthenticatedEvents");
        }
    }

    /**
     * The child name is sanitizeKey's result, not fileKey itself. filesRootRef returns the parent
     * of all such children.
     */
    public DatabaseReference fileRef(String fileKey) {
        String _fileKey = AppPrefs.sanitizeKey(fileKey);
        return rootRef.getRoot().child("files").child(_fileKey);
    }

    public DatabaseReference filesRootRef(){
        return rootRef.getRoot().child("files");
    }

    public FirebaseAuth getAuth() {
        return auth;
    }

    public DatabaseReference purchaseRequestsRef(){
        return rootRef.getRoot().child("purchaseRequests");
    }

    public DatabaseReference searchesRef(){
        return rootRef.getRoot().child("searches");
    }

    public StorageReference getStorageRef() {
        return storage;
    }

    //UNAUTHENTICATED DB REFERENCES
    public DatabaseReference unauthenticatedCalendarRef(String calendarCode){
        return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode);

    }

    /**
     * Like the other methods in this group, always addresses an unauthenticated tree, whatever
     * reloadRequired holds.
     */
    public DatabaseReference unauthenticatedCalendarSubscribersRef(String calendarCode){
        return rootRef.getRoot().child("unauthenticatedCalendars").child(calendarCode).child("subscribers");

    }

    public DatabaseReference unauthenticatedDateRef(String dateCode){
        return rootRef.getRoot().child("unauthenticatedDates").child(dateCode);

    }

    /**
     * Holder class whose static field is created only when getInstance first touches it, which
     * makes creation of the shared FirebaseRefs lazy.
     */
    public static abstract class SingletonHolder {
        private static final FirebaseRefs INSTANCE = new FirebaseRefs();
    }
}
