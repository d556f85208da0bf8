// Stand-in for Firebase Realtime Database's ValueEventListener (called by the local database).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
