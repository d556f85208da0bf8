// Stand-in for the User Messaging Platform's ConsentForm (not rebuilt): only its dismiss callback.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
