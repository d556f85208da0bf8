/*
 * Starts a subscription by reading the calendar. A missing calendar sends event 0 with a not-found
 * message. An existing one either continues to AddSubscriptionListener or sends event 37 with a
 * calendar-limit caption and message. The subscription goes ahead only when
 * ClusterUtils.isCalendarLimitReached(user) returns true.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.CalendarData;
import app.model.User;
import app.resources2.ResourceIdsPrimary;

class SubscribeCalendarListener implements ValueEventListener {
   final CalendarRepository repository;
   final User user;
   /**
    * Key of the user data node whose subscribed list AddSubscriptionListener rewrites.
    */
   final String targetKey;
   /**
    * Id checked against the calendar's subscribers and passed to addSubscriber.
    */
   final String subscriberId;
   final String calendarId;


   SubscribeCalendarListener(CalendarRepository repository,User user,String targetKey,String originalUserId,String calendarId) {
      this.repository=repository;
      this.user=user;
      this.targetKey=targetKey;
      this.subscriberId=originalUserId;
      this.calendarId=calendarId;
   }

   @Override
   public void onDataChange(DataSnapshot dataSnapshot) {
      Log.e("Repository", "INTENTA LEER EL CALENDARIO AL QUE SE LE VA A SUSCRIBIR");
      if (dataSnapshot.exists()) {
         final CalendarData calendar = dataSnapshot.getValue(CalendarData.class);
         if (calendar != null) {
            if (ClusterUtils.isCalendarLimitReached(user)) {
                     CalendarRepository.database.getSubscribedCalendarsReference(targetKey).addListenerForSingleValueEvent(new AddSubscriptionListener(this,calendar));
            } else {
               String caption = ApplicationClass.a().getString(ResourceIdsPrimary.calendarLimitTitle);
               String planName = ApplicationClass.a().getString(ResourceIdsPrimary.freePlanName);
               // The defaults are the free plan name with the count 2, used unless a branch below
               // picks the silver plan.
               String value = ApplicationClass.a().getString(ResourceIdsPrimary.calendarLimitMessage,planName,String.valueOf(2));
               // For the current user the message is calendarLimitMessage. For anyone else it is
               // userCalendarLimitMessage, with that user's id as an extra argument.
               if (user.getUserId().equals(AppPrefs.getCurrentUser().getUserId())) {
                  // The plan is silver only when purchases holds "SILVER" under "account". A null
                  // map or a missing key keeps the free values.
                  if (user.getPurchases() != null && user.getPurchases().get("account") != null && user.getPurchases().get("account").equals("SILVER")){
                     if (user.getPurchases() != null && user.getPurchases().get("account") != null && user.getPurchases().get("account").equals("SILVER")) {
                        planName = ApplicationClass.a().getString(ResourceIdsPrimary.silverPlanName);
                        value = ApplicationClass.a().getString(ResourceIdsPrimary.calendarLimitMessage,planName,String.valueOf(5));
                     }
                  } else
                     value = ApplicationClass.a().getString(ResourceIdsPrimary.calendarLimitMessage,planName,String.valueOf(2));
               } else {
                  // Example: another user whose purchases map "account" to "SILVER" gets
                  // userCalendarLimitMessage with the silver plan name, "5" and their id.
                  if (user.getPurchases() != null && user.getPurchases().get("account") != null && user.getPurchases().get("account").equals("SILVER")) {
                     if (user.getPurchases().get("account").equals("SILVER")) {
                        planName = ApplicationClass.a().getString(ResourceIdsPrimary.silverPlanName);
                        value = ApplicationClass.a().getString(ResourceIdsPrimary.userCalendarLimitMessage, planName, String.valueOf(5), user.getUserId());
                     }
                  } else {
                     value = ApplicationClass.a().getString(ResourceIdsPrimary.userCalendarLimitMessage, planName, String.valueOf(2), user.getUserId());
                  }
               }
               // Event 37 carries the caption and the message as two values.
               repository.sendEventWithTwoValues(37,caption,value);
            }
         }
      } else {
         // The calendar does not exist
         repository.sendEventWithValue(0, ApplicationClass.a().getString(ResourceIdsPrimary.calendarNotFoundMessage));
      }
   }

   @Override
   public void onCancelled(DatabaseError databaseError) {

   }
}
