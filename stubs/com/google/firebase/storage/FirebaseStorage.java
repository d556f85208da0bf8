// Stand-in for Firebase Storage: files are kept under a local folder, the setting
// clustercal.storage.dir (default <java.io.tmpdir>/clustercal-storage). The app only takes the
// root reference.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("clustercal.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "clustercal-storage").getPath())));
    }
}
