/*
 * Checks whether currentUserId may remove originalUserId from a calendar. If allowed, it passes
 * the calendar's subscriber and admin lists to a RemoveSubscriberListener that reads the user data
 * at userKey. A refusal to remove an admin sends event 1 with a message; any other refusal ends
 * with no event.
 */
package repository;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

import java.util.List;

import app.model.CalendarData;
import app.resources2.ResourceIdsPrimary;

class UnsubscribeListener implements ValueEventListener {
   final CalendarRepository repository;
   final String currentUserId;
   final String originalUserId;
   final String userKey;
   final String calendarId;


   UnsubscribeListener(CalendarRepository repository, String currentUserOriginalId, String originalUserId, String userKey, String calendarId) {
      this.repository=repository;
      this.currentUserId=currentUserOriginalId;
      this.originalUserId=originalUserId;
      this.userKey=userKey;
      this.calendarId=calendarId;
   }
   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         CalendarData calendarData = dataSnapshot.getValue(CalendarData.class);
         if (calendarData != null) {
            List<String> subscribers = calendarData.getSubscribers();
            List admins = calendarData.getAdmins();
            // Nothing happens unless the acting user is an admin or is removing themselves.
            if (admins.contains(currentUserId) || originalUserId.equals(currentUserId)) {
               // The enrolled user is an existing admin or the subscriber that wants to unsubscribe himself
               if ((admins.contains(originalUserId) && originalUserId.equals(currentUserId))
                       || (admins.contains(originalUserId) && calendarData.getOwner().equals(currentUserId))
                       || originalUserId.equals(currentUserId)
                       || !admins.contains(originalUserId)) {
                  // The lists are handed on as read, and RemoveSubscriberListener edits them
                  // before writing.
                  CalendarRepository.database.getUserDataReference(userKey).addListenerForSingleValueEvent(new RemoveSubscriberListener(this,subscribers,admins));
               } else {
                  // An admin can only be removed by himself or by the calendar's owner
                  Log.w("Repository", "admins = " + admins);
                  // Example: admin A removing admin B on a calendar owned by C fails every test
                  // above and lands here, while A removing non-admin D passes the last test.
                  Log.w("Repository", "originalUserId = " + originalUserId + " - currentUserOriginalId = " + currentUserId);
                  repository.sendEventWithValue(1, ApplicationClass.a().getString(ResourceIdsPrimary.cannotRemoveAdminMessage));
               }
            }
         }
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
