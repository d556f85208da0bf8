/*
 * Looks up the invitee by id. A missing record sends event 42 with a not-found message plus the
 * invitee and calendar names; otherwise the chain continues by reading the calendar.
 */
package repository;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

import app.model.User;
import app.resources2.ResourceIdsPrimary;

class InviteUserListener implements ValueEventListener {
   final InviteUserRunnable inviteUserRunnable;

   InviteUserListener(InviteUserRunnable inviteUserRunnable) {
      this.inviteUserRunnable=inviteUserRunnable;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         User invitedUser = dataSnapshot.getValue(User.class);
         if (invitedUser != null) {
            // The snapshot key becomes the invitee's id, which InviteAccessListener compares with
            // the calendar's subscriber list.
            invitedUser.setUserId(dataSnapshot.getKey());
            CalendarRepository.database.getCalendarReference(inviteUserRunnable.calendar.getCalendarId()).addListenerForSingleValueEvent(new InviteCalendarListener(this,invitedUser));
         }
      } else {
         // Event 42 carries the formatted message, the raw invitee name and the calendar name as
         // three separate values.
         inviteUserRunnable.repository.sendEventWithThreeValues(42, ApplicationClass.a().getString(ResourceIdsPrimary.inviteeNotFoundMessage,inviteUserRunnable.inviteeName),inviteUserRunnable.inviteeName,inviteUserRunnable.calendar.getName());
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
