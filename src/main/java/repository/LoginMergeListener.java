/*
 * Decides how an anonymous user's data joins a signed-in account, after reading the logged-in
 * user's record. When that record exists with a non-empty subscribed-calendar list, it refreshes
 * the connection timestamp, fills a missing name or avatar and writes the record back. It then
 * either sends event 37 with a limit message or calls observeCalendar. In every other case it
 * reads the unauthenticated user's record and hands off to UserCopyListener, which copies that
 * record into the logged account.
 */
package repository;

import android.net.Uri;
import android.util.Log;

import app.model.User;
import app.resources2.ResourceIdsPrimary;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

class LoginMergeListener implements ValueEventListener {
    final CalendarRepository repository;
    final String unauthenticatedUserId;
    final String loggedUserId;
    final String displayName;
    final Uri avatarUri;

    LoginMergeListener(CalendarRepository repository, String unauthenticatedUserId, String loggedUserId, String displayName, Uri avatarUri) {
        this.repository = repository;
        this.unauthenticatedUserId = unauthenticatedUserId;
        this.loggedUserId = loggedUserId;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    @Override
    public void onDataChange(DataSnapshot loggedSnapshot) {
        // A missing snapshot yields null, which sends control to the copy branch at the end.
        User existingUser = loggedSnapshot.exists() ? loggedSnapshot.getValue(User.class) : null;
        if (existingUser != null && existingUser.getSubscribedCalendars() != null && !existingUser.getSubscribedCalendars().isEmpty()) {
            Log.w("Repository", "Logged user exists, import unauthenticated user´s subscribed calendars to logged user: " + loggedUserId);
            // The edits below act on this second deserialization, not on existingUser.
            User loggedUser = loggedSnapshot.getValue(User.class);
            if (loggedUser != null) {
                loggedUser.updateLastConnectionTimeStamp();
                if (loggedUser.getName() == null || loggedUser.getName().isEmpty()) {
                    loggedUser.setName(displayName);
                }
                if (loggedUser.getAvatarURL() == null || loggedUser.getAvatarURL().isEmpty()) {
                    if (avatarUri != null) {
                        loggedUser.setAvatarURL(avatarUri.toString());
                    }
                }
                // The record is written before the limit checks, so the timestamp and filled-in
                // fields are saved even when a limit stops the merge.
                CalendarRepository.database.getUserReference(loggedUserId).setValue(loggedUser);
                Log.w("Repository", "logged user id = : " + loggedUser.getUserId());
                // A non-paid account with two or more calendars, or a paid account whose purchases
                // entry for account is SILVER with five or more, gets event 37 with a title and a
                // message naming the tier and its number. For example, a free user with 2
                // calendars stops here, while one with 1 goes on to observeCalendar; an empty list
                // never reaches this point.
                if (!ClusterUtils.isPaidAccount(loggedUser)
                        && loggedUser.getSubscribedCalendars() != null
                        && loggedUser.getSubscribedCalendars().size() >= 2) {
                    String subject = ApplicationClass.getAppContext().getString(ResourceIdsPrimary.limitReachedTitle);
                    String body = ApplicationClass.getAppContext().getString(ResourceIdsPrimary.limitReachedMessage,
                            ApplicationClass.getAppContext().getString(ResourceIdsPrimary.freeAccount), "2");
                    repository.sendEventWithTwoValues(37, subject, body);
                } else if (ClusterUtils.isPaidAccount(loggedUser) && "SILVER".equals(loggedUser.getPurchases().get("account")) && loggedUser.getSubscribedCalendars() != null && loggedUser.getSubscribedCalendars().size() >= 5) {
                    String subject = ApplicationClass.getAppContext().getString(ResourceIdsPrimary.limitReachedTitle);
                    String body = ApplicationClass.getAppContext().getString(ResourceIdsPrimary.limitReachedMessage,
                            ApplicationClass.getAppContext().getString(ResourceIdsPrimary.silverAccount), "5");
                    repository.sendEventWithTwoValues(37, subject, body);
                } else {
                    // Only accounts under their limit reach this call, with both ids.
                    repository.observeCalendar(unauthenticatedUserId, loggedUserId);
                }
            }
        } else {
            // The logged user is missing or has no subscribed calendars, so the unauthenticated
            // record is copied instead.
            CalendarRepository.database.getUnauthenticatedUserReference(unauthenticatedUserId).addListenerForSingleValueEvent(new UserCopyListener(this));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e("Repository", "Reading logged user failed: " + loggedUserId, databaseError.toException());
    }
}
