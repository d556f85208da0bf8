/*
 * Second step of the import. It reads the logged user's record and starts one single-value read
 * per unauthenticated calendar id, each handled by an ImportCalendarSubscribeListener. It owns the
 * answered counter and creates the changed flag and the list those listeners share, so the import
 * completes once every read has replied.
 */
package repository;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.model.User;

class ImportMembersListener implements ValueEventListener {
   final ImportCalendarListener importCalendarListener;
   final List calendarIds;
   /**
    * Counts replies from all lookups. It is a one-element array so that separate listener
    * instances increment the same value.
    */
   final int[] answered = {0};

   ImportMembersListener(ImportCalendarListener importCalendarListener, List subscribedCalendars) {
      this.importCalendarListener=importCalendarListener;
      // Null from the unauthenticated user becomes an empty list, which takes the early-finish
      // path below.
      this.calendarIds=subscribedCalendars != null ? subscribedCalendars : new ArrayList();
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         User loggedUser = dataSnapshot.getValue(User.class);
         if (loggedUser != null) {
            List subscribedCalendars = loggedUser.getSubscribedCalendars();
            if (subscribedCalendars == null) {
               subscribedCalendars = new ArrayList();
            }
            final List subscribedCalendars_=subscribedCalendars;
            final User loggedUser_=loggedUser;
            // Shared by every lookup, and set to true if any calendar had date data.
            final boolean[] changed={false};
            // An empty id list starts no lookups, so the import finishes here as after the last
            // lookup.
            if (calendarIds.isEmpty()) {
               importCalendarListener.repository.deleteUnauthenticatedUser(importCalendarListener.unauthUserId);
               importCalendarListener.repository.sendEventWithValue(0,null);
               importCalendarListener.repository.postLoginEventWithUserInfo(10,loggedUser);
            }
            for (int i = 0; i < calendarIds.size(); i++) {
               Log.w("Repository", "CALENDAR ID TO MOVE TO LOGGED USER: " + calendarIds.get(i));
               // Each lookup gets its own one-element array holding i, so every listener keeps the
               // index it was started with.
               final int[] j = {i};
               CalendarRepository.database.unauthenticatedDateRef((String) calendarIds.get(i)).addListenerForSingleValueEvent(new ImportCalendarSubscribeListener(this,j,subscribedCalendars_,loggedUser_,changed));
            }
         }
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
