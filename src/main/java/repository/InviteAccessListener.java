/*
 * Final step of an invitation. With the invited user and the calendar already read, it reads the
 * calendar owner's record (called inviter here) and decides whether an invitation may be written.
 * Privacy 3 requires the inviter to be a subscriber. Privacy 1 or 2 lets any inviter through but
 * picks non-admin messages when the inviter is not an admin. Every outcome is reported with
 * sendEventWithValue(0, message), a successful invitation rewrites the invitee's whole invitations
 * map, and other privacy values or a null calendar end without any event.
 */
package repository;

import app.state.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

import java.util.HashMap;

import app.model.CalendarData;
import app.model.User;
import app.resources2.ResourceIdsPrimary;

class InviteAccessListener implements ValueEventListener {
   final InviteCalendarListener inviteCalendarListener;
   /**
    * This is the value read by InviteCalendarListener, and it is null when that read could not be
    * converted.
    */
   final CalendarData calendar;

   InviteAccessListener(InviteCalendarListener inviteCalendarListener, CalendarData calendarData_) {
      this.inviteCalendarListener=inviteCalendarListener;
      this.calendar=calendarData_;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         User inviter = dataSnapshot.getValue(User.class);
         if (inviter != null) {
            // Uses the snapshot key as the inviter's id for the membership checks below.
            inviter.setUserId(dataSnapshot.getKey());
            if (calendar != null) {
               // Checks run in a fixed order: inviter membership, then whether the invitee is
               // already subscribed, then whether an invitation already exists for this calendar
               // id. The first check that matches ends the method with its message.
               if (calendar.getPrivacy() == 3) {
                  // Ids go through AppPrefs.replaceCommaWithDot before each list lookup and before
                  // being stored, so stored and compared ids share one form.
                  if (!calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(inviter.getUserId()))) {
                     inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.inviterNotSubscribedMessage));
                     return;
                  } else {
                     if (calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(inviteCalendarListener.user.getUserId()))) {
                        inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.alreadySubscribedMessage));
                        return;
                     } else {
                        // Invitations are keyed by calendar id, so the invitee keeps only one
                        // pending invitation per calendar, whoever sent it.
                        if (inviteCalendarListener.user.getInvitations() != null && inviteCalendarListener.user.getInvitations().containsKey(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId())) {
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.alreadyInvitedMessage));
                           return;
                        } else {
                           // The invitee's existing map is extended and the whole map is written
                           // back. Example: {c1: u9} plus calendar c2 from u3 becomes {c1: u9, c2:
                           // u3}.
                           HashMap<String, String> inviteesMap = inviteCalendarListener.user.getInvitations();
                           if (inviteesMap == null) {
                              inviteesMap = new HashMap<>();
                           }
                           // The key comes from the calendar given to InviteUserRunnable. The
                           // freshly read calendar only supplies privacy, subscribers and admins.
                           inviteesMap.put(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(inviter.getUserId()));
                           // The write targets the invitee's user data node, addressed by
                           // inviteeId from the runnable rather than by the user object.
                           CalendarRepository.database.getUserDataReference(inviteCalendarListener.inviteUserListener.inviteUserRunnable.inviteeId).child("invitations").setValue(inviteesMap);
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.invitationSentMessage));
                           return;
                        }
                     }
                  }
               }
               // Privacy 0 fails both this test and the one above, so no message is sent for it.
               if (calendar.getPrivacy() < 3 && calendar.getPrivacy() > 0) {
                  // A non-admin inviter may still invite. Only the wording of the messages differs
                  // from the admin branch below.
                  if (!calendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(inviter.getUserId()))) {
                     if (calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(inviteCalendarListener.user.getUserId()))) {
                        inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.nonAdminAlreadySubscribedMessage));
                        return;
                     } else {
                        if (inviteCalendarListener.user.getInvitations() != null && inviteCalendarListener.user.getInvitations().containsKey(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId())) {
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.nonAdminAlreadyInvitedMessage));
                           return;
                        } else {
                           HashMap<String, String> inviteesMap = inviteCalendarListener.user.getInvitations();
                           if (inviteesMap == null) {
                              inviteesMap = new HashMap<>();
                           }
                           inviteesMap.put(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(inviter.getUserId()));
                           CalendarRepository.database.getUserDataReference(inviteCalendarListener.inviteUserListener.inviteUserRunnable.inviteeId).child("invitations").setValue(inviteesMap);
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.nonAdminInvitationSentMessage));
                           return;
                        }
                     }
                  } else {
                     // Admin inviter: the same checks and write as the non-admin branch, but with
                     // the standard messages.
                     if (calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(inviteCalendarListener.user.getUserId()))) {
                        inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.alreadySubscribedMessage));
                        return;
                     } else {
                        if (inviteCalendarListener.user.getInvitations() != null && inviteCalendarListener.user.getInvitations().containsKey(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId())) {
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.alreadyInvitedMessage));
                           return;
                        } else {
                           HashMap<String, String> inviteesMap = inviteCalendarListener.user.getInvitations();
                           if (inviteesMap == null) {
                              inviteesMap = new HashMap<>();
                           }
                           inviteesMap.put(inviteCalendarListener.inviteUserListener.inviteUserRunnable.calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(inviter.getUserId()));
                           CalendarRepository.database.getUserDataReference(inviteCalendarListener.inviteUserListener.inviteUserRunnable.inviteeId).child("invitations").setValue(inviteesMap);
                           inviteCalendarListener.inviteUserListener.inviteUserRunnable.repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.invitationSentMessage));
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
