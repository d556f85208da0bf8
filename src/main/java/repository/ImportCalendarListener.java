/*
 * First step of moving an unauthenticated user's calendars to a logged-in user. It reads the
 * unauthenticated user record and, if the record exists, reads the logged user's record with an
 * ImportMembersListener that carries the unauthenticated user's calendar ids. The five fields are
 * used by the later listeners in the chain, which reach them through this object.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import app.model.User;

class ImportCalendarListener implements ValueEventListener {
   final CalendarRepository repository;
   final String unauthUserId;
   final String loggedUserName;
   final String loggedUserId;
   final String unauthUserName;

   ImportCalendarListener(CalendarRepository repository,String unauthUserId,String loggedUserName,String loggedUserId,String unauthUserName) {
      this.repository=repository;
      this.unauthUserId=unauthUserId;
      this.loggedUserName=loggedUserName;
      this.loggedUserId=loggedUserId;
      this.unauthUserName=unauthUserName;
   }
   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         User unauthUser = dataSnapshot.getValue(User.class);
         if (unauthUser != null) {
            Log.w("Repository", "Import unauthenticated user (" + unauthUserId + ") calendars to logged user: " + loggedUserName);
            // A null list is passed on as it is, and ImportMembersListener turns it into an empty
            // one.
            List subscribedCalendars = AppPrefs.removeNullItems(unauthUser.getSubscribedCalendars());
            CalendarRepository.database.getUserReference(loggedUserId).addListenerForSingleValueEvent(new ImportMembersListener(this,subscribedCalendars));
         }
      }
   }
   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
