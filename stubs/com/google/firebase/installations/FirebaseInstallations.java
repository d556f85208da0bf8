// Stand-in for Firebase Installations: the installation id is made here, once per run, or taken
// from the setting clustercal.installations.id.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations instance = new FirebaseInstallations();

    private final String id = System.getProperty("clustercal.installations.id",
            UUID.randomUUID().toString().replace("-", "").substring(0, 22));

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
