/*
 * Counts one reply per invitation and records the calendar-to-inviter pair when both reads
 * produced a value. When the shared loaded count equals the expected count, the map is sent with
 * event 18 together with the RecyclerView, but only if it holds at least one pair.
 */
package repository;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.model.CalendarData;
import app.model.User;

class LoadInviterListener implements ValueEventListener {
   final LoadInvitationsListener loadInvitationsListener;
   final CalendarData calendar;

   LoadInviterListener(LoadInvitationsListener loadInvitationsListener, CalendarData cal) {
      this.loadInvitationsListener=loadInvitationsListener;
      this.calendar=cal;
   }

   @Override
   public void onDataChange(DataSnapshot inviterSnapshot) {
      // Incremented first, on every reply including failed ones, so a missing calendar or inviter
      // still counts toward completion.
      loadInvitationsListener.loadedCount[0]++;
      User inviter = null;
      if (inviterSnapshot.exists()) {
         inviter = inviterSnapshot.getValue(User.class);
         if (inviter != null) {
            inviter.setUserId(inviterSnapshot.getKey());
         }
      }
      if (calendar != null && inviter != null) {
         Log.w("Repository", "Recuperando usuario que ha enviado la invitación: " + inviter.getUserId());
         // Keys are CalendarData objects, so each reply adds its own entry.
         loadInvitationsListener.inviterByCalendar.put(calendar,inviter);
      }
      // Example: expected 3 with one calendar missing. The third reply sees loaded 3 and a map of
      // 2 entries, so event 18 fires. If no pair was found, no event is sent.
      if (loadInvitationsListener.expectedCount[0] == loadInvitationsListener.loadedCount[0] && loadInvitationsListener.inviterByCalendar.size() > 0) {
         loadInvitationsListener.repository.sendEventWithTwoValues(18,loadInvitationsListener.inviterByCalendar,loadInvitationsListener.recyclerView);
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {
      loadInvitationsListener.loadedCount[0]++;
      if (loadInvitationsListener.expectedCount[0] == loadInvitationsListener.loadedCount[0] && loadInvitationsListener.inviterByCalendar.size() > 0) {
         loadInvitationsListener.repository.sendEventWithTwoValues(18,loadInvitationsListener.inviterByCalendar,loadInvitationsListener.recyclerView);
      }

   }
}
