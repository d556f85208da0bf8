/*
 * First step of removing an event from a calendar. It reads a list of event ids, and if the
 * event's id was in it, lowers the badge count of each attached file. In one updateChildren call
 * it then writes the shortened list to position and deletes the event's own node. Whenever the
 * snapshot exists, it starts RemoveEventCleanupListener on the calendar's days with an empty map,
 * so day lists are cleaned even when the id was absent from this list.
 */
package repository;

import app.model.CalendarData;
import app.model.EventData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RemoveEventListener implements ValueEventListener {
    final CalendarRepository repository;
    final EventData event;
    final CalendarData calendarData;

    RemoveEventListener(CalendarRepository repository, EventData event, CalendarData calendarData) {
        this.repository = repository;
        this.event = event;
        this.calendarData = calendarData;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            List events = (List) dataSnapshot.getValue();
            if (events != null && events.remove(event.getEventId())) {
                ArrayList links = new ArrayList();
                // The audio link counts only when non-empty; all image links are added.
                if (event.getAudio() != null && !event.getAudio().isEmpty()) {
                    links.add(event.getAudio());
                }
                links.addAll(event.getImage());
                for (Object fileURL : links) {
                    // Each link is cast to String, so the image list must hold strings.
                    repository.setBadgeCount((String) fileURL, -1);
                }
                HashMap updates = new HashMap();
                updates.put("/position/", events);
                // In updateChildren, a null value deletes the path, here the event's own node.
                updates.put("/" + event.getEventId() + "/", null);
                CalendarRepository.database.getEventsReference(calendarData.getCalendarId()).updateChildren(updates);
            }
            HashMap updates2 = new HashMap();
            CalendarRepository.database.getDaysReference(calendarData.getCalendarId())
                    .addListenerForSingleValueEvent(new RemoveEventCleanupListener(this, updates2));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
