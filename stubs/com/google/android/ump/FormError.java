// Stand-in for the User Messaging Platform's FormError (consent is part of the ad service, which
// is not rebuilt): no form is ever shown, so none is ever made.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
