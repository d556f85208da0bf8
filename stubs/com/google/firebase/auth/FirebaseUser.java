// Stand-in for Firebase Auth's FirebaseUser: the signed-in account, made by FirebaseAuth from the
// clustercal.auth.* settings.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String email, displayName, photoUrl;

    FirebaseUser(String email, String displayName, String photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null || photoUrl.isEmpty() ? null : Uri.parse(photoUrl);
    }
}
