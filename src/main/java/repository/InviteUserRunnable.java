/*
 * Holds the parameters of one invitation and starts the listener chain when run.
 * InviteUserListener, InviteCalendarListener and InviteAccessListener read these fields through
 * it.
 */
package repository;

import app.model.CalendarData;

class InviteUserRunnable implements Runnable {
   final CalendarRepository repository;
   final String inviteeId;
   final CalendarData calendar;
   /**
    * Used by InviteCalendarListener to read the record treated as the inviter.
    */
   final String calendarOwnerId;
   final String inviteeName;

   InviteUserRunnable(CalendarRepository repository,String inviteeId,CalendarData calendarData,String calendarOwnerId,String inviteeName) {
      this.repository=repository;
      this.inviteeId=inviteeId;
      this.calendar=calendarData;
      this.calendarOwnerId=calendarOwnerId;
      this.inviteeName=inviteeName;
   }
   @Override
   public void run() {
      // Add the calendar invitation
      CalendarRepository.database.getUserReference(inviteeId).addListenerForSingleValueEvent(new InviteUserListener(this));
   }
}
