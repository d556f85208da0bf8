// Stand-in for Firebase Realtime Database's FirebaseDatabase: the entry to the local in-memory
// database (LocalStore). goOffline/goOnline set what ".info/connected" reports; writes keep working.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(LocalStore.join("", path));
    }

    public void goOnline() {
        LocalStore.get().setOnline(true);
    }

    public void goOffline() {
        LocalStore.get().setOnline(false);
    }
}
