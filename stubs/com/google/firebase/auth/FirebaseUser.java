// Stand-in for Firebase Auth's FirebaseUser: the signed-in account, made by FirebaseAuth from the
// clustercal.auth.* settings. Its e-mail is verified as clustercal.auth.emailVerified (default true)
// says, read when the user is made and again on reload(); sendEmailVerification sends nothing.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String email, displayName, photoUrl;
    private boolean emailVerified = emailVerifiedSetting();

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

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    public Task<Void> reload() {
        emailVerified = emailVerifiedSetting();
        return Tasks.forResult(null);
    }

    private static boolean emailVerifiedSetting() {
        return Boolean.parseBoolean(System.getProperty("clustercal.auth.emailVerified", "true"));
    }
}
