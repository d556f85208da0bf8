/*
 * Carries out an approved unsubscription. It takes the calendar's subscriber and admin lists from
 * UnsubscribeListener and the target user's data just read. It then updates or deletes the
 * calendar, drops the calendar from the user's subscribed list, and detaches the calendar listener
 * when the current user is the one leaving. The lists are modified in place before being written.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.User;

class RemoveSubscriberListener implements ValueEventListener {
   final UnsubscribeListener unsubscribeListener;
   final List subscribers;
   final List admins;

   RemoveSubscriberListener(UnsubscribeListener unsubscribeListener, List subscribers, List admins) {
      this.unsubscribeListener=unsubscribeListener;
      this.subscribers=subscribers;
      this.admins=admins;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      if (dataSnapshot.exists()) {
         User user = dataSnapshot.getValue(User.class);
         if (user != null) {
            List subscribedCalendars = user.getSubscribedCalendars();
            // List.remove returns true only when originalUserId was present. An already empty list
            // also passes, which deletes the calendar. An absent id with other subscribers present
            // changes nothing.
            if (subscribers.remove(unsubscribeListener.originalUserId) || subscribers.size() == 0) {
               // Unsubscription is possible, remove subscriber from the calendar
               if (subscribers.size() > 0) {
                  Log.w("Repository", "Subscriber (" + unsubscribeListener.originalUserId + ") removed from calendar: " + unsubscribeListener.calendarId);
                  HashMap<String, Object> mUpdateUserMap = new HashMap<>();
                  mUpdateUserMap.put("/" + "subscribers" + "/", subscribers);
                  // Admins are written only if the leaving user was one, and when the last admin
                  // leaves the first remaining subscriber becomes admin. Example: subscribers [a,
                  // b, c] and admins [a], removing a, give subscribers [b, c] and admins [b].
                  if (admins.remove(unsubscribeListener.originalUserId)) {
                     if (admins.size() == 0)
                        admins.add(subscribers.get(0));
                     mUpdateUserMap.put("/" + "admins" + "/", admins);
                  }
                  // updateChildren writes both lists to the calendar node in one call.
                  CalendarRepository.database.getCalendarReference(unsubscribeListener.calendarId).updateChildren(mUpdateUserMap);
               } else {
                  // The unsubscription removes all the subscribers from the calendar, so all the calendar´s data must be removed
                  Log.w("Repository", "Calendar " + unsubscribeListener.calendarId + " has no subscribers, remove it from database");
                  // AppPrefs.reloadRequired chooses between deleteCalendarData and
                  // deleteCalendarFiles.
                  if (AppPrefs.reloadRequired)
                     unsubscribeListener.repository.deleteCalendarData(unsubscribeListener.calendarId);
                  else
                     unsubscribeListener.repository.deleteCalendarFiles(unsubscribeListener.calendarId);
               }
               // Removal from the user's list happens in either case above.
               if (subscribedCalendars != null  && subscribedCalendars.remove(unsubscribeListener.calendarId)) {
                  if (subscribedCalendars.size() > 0) {
                     CalendarRepository.database.getSubscribedCalendarsReference(unsubscribeListener.userKey).setValue(subscribedCalendars);
                  } else {
                     // An empty list is stored as null, and findCalendarForAccount is then called
                     // with a new CalendarData and true.
                     CalendarRepository.database.getSubscribedCalendarsReference(unsubscribeListener.userKey).setValue(null);
                     unsubscribeListener.repository.findCalendarForAccount(user, new CalendarData(), true);
                  }
               }
               // The current user's id is compared in replaceCommaWithDot form. So
               // calendarListener is detached only when users remove themselves; removing someone
               // else keeps it.
               if (unsubscribeListener.originalUserId.equals(AppPrefs.replaceCommaWithDot(
                       AppPrefs.getCurrentUser().getUserId()))) { // Removes the calendar listener
                  Log.w("Repository", "Value ccEvent listener for " + unsubscribeListener.calendarId + " REMOVED");
                  CalendarRepository.database.getCalendarReference(unsubscribeListener.calendarId).removeEventListener(unsubscribeListener.repository.calendarListener);
               }
            }
         }
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
