// Stand-in for Firebase Storage: files are kept under a local folder, the setting
// clustercal.storage.dir (default <java.io.tmpdir>/clustercal-storage). A download URL is the
// file's file: URI; getReferenceFromUrl maps it back, and maps gs://bucket/path (or a Storage
// https address, by its path after /o/) to that path under the folder.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    private static File root() {
        return new File(System.getProperty("clustercal.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "clustercal-storage").getPath()));
    }

    public StorageReference getReference() {
        return new StorageReference(root());
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if ("file".equals(uri.getScheme())) return new StorageReference(new File(path));
        int objects = path.indexOf("/o/");
        return new StorageReference(new File(root(), objects >= 0 ? path.substring(objects + 3) : path));
    }
}
