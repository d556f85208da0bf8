/*
 * Reads the owner's contact list and writes it back with the contact added, or with it removed
 * when removeContact is set and the key is already there. Removal also detaches the repository's
 * contactListener from that contact's profile. A missing list becomes a one-element list. An
 * existing list that already holds the key is not written unless removal was asked for.
 */
package repository;

import app.state.AppPrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ContactsUpdateListener implements ValueEventListener {
    final ContactAddListener parent;

    ContactsUpdateListener(ContactAddListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List contacts = new ArrayList();
        if (dataSnapshot.exists()) {
            contacts = (List) dataSnapshot.getValue();
            if (contacts != null) {
                // A missing key is always added, even when removeContact is true, so a removal
                // request for an absent contact adds it.
                if (!contacts.contains(parent.contactKey)) {
                    contacts.add(parent.contactKey);

                    CalendarRepository.database.getProfileReference(AppPrefs.replaceCommaWithDot(parent.ownerKey)).child("contacts").setValue(contacts);
                } else {
                    if (parent.removeContact) {
                        contacts.remove(parent.contactKey);
                        // The contact's profile path goes through sanitizeKey, while the owner's
                        // path goes through replaceCommaWithDot.
                        CalendarRepository.database.getProfileReference(AppPrefs.sanitizeKey(parent.contactKey)).removeEventListener(parent.repository.contactListener);
                        CalendarRepository.database.getProfileReference(AppPrefs.replaceCommaWithDot(parent.ownerKey)).child("contacts").setValue(contacts);
                    }
                }
            }
        } else {
            // Here the snapshot is absent, so contacts is still the fresh empty list created
            // above.
            contacts.add(parent.contactKey);
            CalendarRepository.database.getProfileReference(AppPrefs.replaceCommaWithDot(parent.ownerKey)).child("contacts").setValue(contacts);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
