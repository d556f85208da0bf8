// Stand-in for Firebase Auth's FirebaseUser: the signed-in account, made by FirebaseAuth from the
// clustercal.auth.* settings.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid, email, displayName, photoUrl;
    private final boolean emailVerified;

    FirebaseUser(String uid, String email, String displayName, String photoUrl, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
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

    public boolean isEmailVerified() {
        return emailVerified;
    }
}
