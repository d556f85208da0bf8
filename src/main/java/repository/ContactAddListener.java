/*
 * Checks that a contact's record exists before the owner's contact list is edited. When the
 * snapshot exists, it reads the owner's contacts node through ContactsUpdateListener, passing
 * removeContact along. Otherwise it sends event 42 with a not-found message and the contact key.
 */
package repository;

import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;

class ContactAddListener implements ValueEventListener {
    final CalendarRepository repository;
    final String ownerKey;
    final String contactKey;
    final boolean removeContact;

    ContactAddListener(CalendarRepository repository, String ownerKey, String contactKey, boolean removeContact) {
        this.repository = repository;
        this.ownerKey = ownerKey;
        this.contactKey = contactKey;
        this.removeContact = removeContact;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            // The owner key goes through AppPrefs.replaceCommaWithDot before it becomes a profile
            // path; ContactsUpdateListener builds the same path for its write.
            CalendarRepository.database.getProfileReference(AppPrefs.replaceCommaWithDot(ownerKey)).child("contacts").addListenerForSingleValueEvent(new ContactsUpdateListener(this));
        } else {
            repository.sendEventWithTwoValues(42, ApplicationClass.getAppContext().getString(ResourceIdsPrimary.contactNotFound, contactKey), contactKey);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
