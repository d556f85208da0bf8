/*
 * Adds a calendar id to a target user's subscribed list when the calendar's privacy allows it,
 * then registers the subscriber through the repository. It runs once, on a single read of the
 * target's subscribed list, and reads calendarId, subscriberId, targetKey and repository from the
 * SubscribeCalendarListener that created it.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import app.model.CalendarData;

class AddSubscriptionListener implements ValueEventListener {
   final SubscribeCalendarListener subscribeCalendarListener;
   final CalendarData calendar;

   AddSubscriptionListener(SubscribeCalendarListener subscribeCalendarListener, CalendarData calendar) {
      this.subscribeCalendarListener=subscribeCalendarListener;
      this.calendar=calendar;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) { //DataSnapshot returns a list of the subscribed calendars' ids
      // A missing node gives null, so the list starts empty.
      List<String> subscribedCalendars = AppPrefs.removeNullItems((List<String>) dataSnapshot.getValue());
      if (subscribedCalendars == null) {
         subscribedCalendars = new ArrayList<>();
      }
      // Privacy above 0 always passes. At privacy 0 the subscriber passes only if the calendar has
      // no subscribers or already lists subscriberId. Example: privacy 0, subscribers [u1] and
      // subscriberId u2 leave everything unchanged.
      if (calendar.getPrivacy() > 0
              || (calendar.getPrivacy() == 0 && (calendar.getSubscribers() == null || calendar.getSubscribers().size() == 0))
              || (calendar.getPrivacy() == 0 && calendar.getSubscribers().contains(subscribeCalendarListener.subscriberId))) {
         Log.w("Repository", "Added calendar´s privacy = " + calendar.getPrivacy());
         // The contains check keeps the id from being written twice.
         if (!subscribedCalendars.contains(subscribeCalendarListener.calendarId))
            subscribedCalendars.add(subscribeCalendarListener.calendarId);
         CalendarRepository.database.getUserDataReference(subscribeCalendarListener.targetKey).child("subscribedCalendars").setValue(subscribedCalendars);
         subscribeCalendarListener.repository.addSubscriber(calendar,subscribeCalendarListener.subscriberId);
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
