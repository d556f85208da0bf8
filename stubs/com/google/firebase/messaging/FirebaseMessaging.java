// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is made here,
// once per run, or taken from the setting clustercal.messaging.token. No messages come from a
// server; see FirebaseMessagingService for how one is delivered.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final String token = System.getProperty("clustercal.messaging.token",
            "local-" + UUID.randomUUID().toString().replace("-", ""));

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
