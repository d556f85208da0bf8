// Stand-in for Firebase Realtime Database's MutableData: the value of a location as a transaction
// handler reads and sets it (plain values, as DataSnapshot.getValue() hands them out).
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
