/*
 * Second step of an invitation. It reads the calendar and hands it to an InviteAccessListener,
 * which reads the calendar owner's record. It keeps the invited user read by InviteUserListener so
 * the last step can check that user's subscriptions and invitations.
 */
package repository;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.CalendarData;
import app.model.User;

class InviteCalendarListener implements ValueEventListener {
   final InviteUserListener inviteUserListener;
   final User user;

   InviteCalendarListener(InviteUserListener inviteUserListener, User invitedUser) {
      this.inviteUserListener=inviteUserListener;
      this.user=invitedUser;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         CalendarData calendarData = dataSnapshot.getValue(CalendarData.class);
         // The owner id comes from the runnable, not from the calendar just read. Without a
         // calendar node nothing is read or sent.
         CalendarRepository.database.getUserReference(inviteUserListener.inviteUserRunnable.calendarOwnerId).addListenerForSingleValueEvent(new InviteAccessListener(this,calendarData));
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
