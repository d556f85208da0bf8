// Stand-in for play-services-auth's GoogleAuthException, which google-api-client-android's
// GoogleAccountCredential catches.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
