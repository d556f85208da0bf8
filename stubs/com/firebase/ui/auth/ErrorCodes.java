// Stand-in for FirebaseUI's ErrorCodes: the codes of the sign-in errors the app tells apart.
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}
