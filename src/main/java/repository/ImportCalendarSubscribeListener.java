/*
 * Handles the reply for one calendar id during the import. If the calendar has date data, the
 * repository moves it, transfers ownership and reassigns notes, and the logged user's subscribed
 * list gains an entry. Otherwise the repository's listeners are detached from that calendar. All
 * lookups started by one ImportMembersListener share its answered counter, the changed flag, and
 * one subscribedCalendars list and User object, so every reply adds to one result.
 */
package repository;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import app.model.User;

class ImportCalendarSubscribeListener implements ValueEventListener {
   final ImportMembersListener importMembersListener;
   /**
    * indexHolder[0] is fixed per instance and picks this lookup's id from calendarIds.
    */
   final int[] indexHolder;
   final List subscribedCalendars;
   final User loggedUser;
   final boolean[] changed;

   ImportCalendarSubscribeListener(ImportMembersListener importMembersListener, int[] indexHolder,List subscribedCalendars,User loggedUser_,boolean[] changed) {
      this.importMembersListener=importMembersListener;
      this.indexHolder=indexHolder;
      this.subscribedCalendars=subscribedCalendars;
      this.loggedUser=loggedUser_;
      this.changed=changed;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      Log.w("Repository", "Searching for dates data on unauthenticated user calendar: " + importMembersListener.calendarIds.get(indexHolder[0]));
      if (dataSnapshot.exists()) {
         Log.w("Repository", "Found dates data on unauthenticated user calendar: " + importMembersListener.calendarIds.get(indexHolder[0]));
         // The three repository calls each take this calendar id and run in this order before the
         // subscription entry is added.
         importMembersListener.importCalendarListener.repository.moveCalendarToUser((String) importMembersListener.calendarIds.get(indexHolder[0]),importMembersListener.importCalendarListener.loggedUserName);
         importMembersListener.importCalendarListener.repository.transferOwnership((String) importMembersListener.calendarIds.get(indexHolder[0]),importMembersListener.importCalendarListener.unauthUserId,importMembersListener.importCalendarListener.unauthUserName);
         importMembersListener.importCalendarListener.repository.reassignUnauthenticatedNotes((String) importMembersListener.calendarIds.get(indexHolder[0]),importMembersListener.importCalendarListener.unauthUserId,importMembersListener.importCalendarListener.loggedUserName);
         // Entries take the form loggedUserId + " - " + calendarId, so user u1 and calendar c7
         // give "u1 - c7". The check stops a repeated entry.
         if (!subscribedCalendars.contains(importMembersListener.importCalendarListener.loggedUserId + " - " + importMembersListener.calendarIds.get(indexHolder[0]))) {
            subscribedCalendars.add(importMembersListener.importCalendarListener.loggedUserId + " - " + importMembersListener.calendarIds.get(indexHolder[0]));
         }
         loggedUser.setSubscribedCalendars(subscribedCalendars);
         // Set by any reply that found data, so the final write happens if at least one calendar
         // moved.
         changed[0]=true;
      } else {
         CalendarRepository.database.getEventsReference((String) importMembersListener.calendarIds.get(indexHolder[0])).removeEventListener(importMembersListener.importCalendarListener.repository.eventsListener);
         CalendarRepository.database.getCalendarDataReference((String) importMembersListener.calendarIds.get(indexHolder[0])).removeEventListener(importMembersListener.importCalendarListener.repository.calendarListener);
      }
      // Finishing runs on the last reply to arrive, whatever order the lookups answer in.
      if (++importMembersListener.answered[0] == importMembersListener.calendarIds.size()) {
         // Example: with ids [c1, c2, c3], the third reply to arrive sees answered 3 and writes
         // the user once, whichever reply set the flag.
         if (changed[0]) {
            CalendarRepository.database.getUserReference(importMembersListener.importCalendarListener.loggedUserId).setValue(loggedUser);
         }
         importMembersListener.importCalendarListener.repository.deleteUnauthenticatedUser(importMembersListener.importCalendarListener.unauthUserId);
      }
      // These are sent after each reply, finished or not, so with three ids each event is posted
      // three times.
      importMembersListener.importCalendarListener.repository.sendEventWithValue(0,null);
      importMembersListener.importCalendarListener.repository.postLoginEventWithUserInfo(10,loggedUser);
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
