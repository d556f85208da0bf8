// Stand-in for Firebase Realtime Database's ServerValue: the TIMESTAMP placeholder, which the
// local database (LocalStore) replaces with the current time when the value is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
