// Stand-in for FirebaseUI's IdpResponse: the result of the sign-in screen (KickoffActivity), carried
// in its result Intent: the provider ("password" or "google.com"), the account, or an error.
package com.firebase.ui.auth;

import android.content.Intent;
import android.net.Uri;

public class IdpResponse {

    /** The signed-in account as the provider gave it. */
    public static class User {
        private final String name;
        private final Uri photoUri;

        User(String name, Uri photoUri) {
            this.name = name;
            this.photoUri = photoUri;
        }

        public String getName() {
            return name;
        }

        public Uri getPhotoUri() {
            return photoUri;
        }
    }

    private final String providerType, email;
    private final User user;
    private final FirebaseUiException error;

    IdpResponse(String providerType, String email, String name, Uri photoUri, FirebaseUiException error) {
        this.providerType = providerType;
        this.email = email;
        this.user = new User(name, photoUri);
        this.error = error;
    }

    /**
     * Unlike FirebaseUI, which keeps the whole response as one Parcelable extra, this stub reads
     * the separate idp.* extras that its toIntent writes, and gives null when neither a provider
     * nor an error extra is present.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !(resultIntent.hasExtra("idp.provider") || resultIntent.hasExtra("idp.error"))) return null;
        String photo = resultIntent.getStringExtra("idp.photo");
        FirebaseUiException error = resultIntent.hasExtra("idp.error")
                ? new FirebaseUiException(resultIntent.getIntExtra("idp.error", ErrorCodes.UNKNOWN_ERROR), "Sign-in failed") : null;
        return new IdpResponse(resultIntent.getStringExtra("idp.provider"), resultIntent.getStringExtra("idp.email"),
                resultIntent.getStringExtra("idp.name"), photo == null ? null : Uri.parse(photo), error);
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        if (error != null) return intent.putExtra("idp.error", error.getErrorCode());
        intent.putExtra("idp.provider", providerType).putExtra("idp.email", email).putExtra("idp.name", user.getName());
        if (user.getPhotoUri() != null) intent.putExtra("idp.photo", user.getPhotoUri().toString());
        return intent;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }

    public User getUser() {
        return user;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
