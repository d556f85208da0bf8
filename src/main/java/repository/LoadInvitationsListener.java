/*
 * Handles one entry of an invitations map keyed by calendar id. It reads the calendar, then reads
 * the inviter named in the map through a LoadInviterListener. All instances for one load share
 * loadedCount, expectedCount and inviterByCalendar, and the inviter step counts replies and sends
 * the collected result once every entry has answered.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import app.model.CalendarData;

class LoadInvitationsListener implements ValueEventListener {
   final CalendarRepository repository;
   /**
    * Maps calendar id to inviter id; calendarKey picks this instance's entry.
    */
   final HashMap invitations;
   final String calendarKey;
   final int[] loadedCount;
   final HashMap inviterByCalendar;
   /**
    * The number of entries to wait for. LoadInviterListener reads it, and this class never changes
    * it.
    */
   final int[] expectedCount;
   final RecyclerView recyclerView;

   LoadInvitationsListener(CalendarRepository repository, HashMap invitations, String calendarId, int[] count_, HashMap inviterByCalendar, int[] expected, RecyclerView recyclerView) {
      this.repository=repository;
      this.invitations=invitations;
      this.calendarKey=calendarId;
      this.loadedCount=count_;
      this.inviterByCalendar=inviterByCalendar;
      this.expectedCount=expected;
      this.recyclerView=recyclerView;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      // Get the invited calendar
      CalendarData cal=null;
      if (dataSnapshot.exists()) {
         cal = dataSnapshot.getValue(CalendarData.class);
         if (cal != null) {
            Log.w("Repository", "Recuperando calendario del que se ha recibido invitación: " + cal.getName());
         }
      }
      // Stays null for a missing or unconvertible calendar. The inviter is still read so that the
      // count advances.
      final CalendarData calendar=cal;
      String inviterId=(String) invitations.get(calendarKey);
      // The stored inviter id passes through AppPrefs.sanitizeKey before it is used as a database
      // key.
      String inviterKey= AppPrefs.sanitizeKey(inviterId);
      // Now find the user that sent the invitation
      CalendarRepository.database.getUserDataReference(inviterKey).addListenerForSingleValueEvent(new LoadInviterListener(this,calendar));
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {
      // Treat it like a missing calendar so the loaded count still advances.
      String inviterKey= AppPrefs.sanitizeKey((String) invitations.get(calendarKey));
      CalendarRepository.database.getUserDataReference(inviterKey).addListenerForSingleValueEvent(new LoadInviterListener(this,null));
   }
}
