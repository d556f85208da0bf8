// Stand-in for Firebase Storage's StorageReference: a place in the local storage folder (see
// FirebaseStorage).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    final File file;

    StorageReference(File file) {
        this.file = file;
    }
}
