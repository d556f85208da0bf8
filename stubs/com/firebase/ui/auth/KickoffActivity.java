// Stand-in for FirebaseUI's sign-in screen (sign-in is a service that is not rebuilt): started by
// the Intent from AuthUI's sign-in builder, it signs in the account of the clustercal.auth.*
// settings (see FirebaseAuth) with the first offered provider, or clustercal.auth.provider when
// set, and finishes at once with RESULT_OK and the IdpResponse the caller reads.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] providers = getIntent().getStringArrayExtra("providers");
        String provider = System.getProperty("clustercal.auth.provider",
                providers != null && providers.length > 0 ? providers[0] : "password");
        FirebaseUser user = FirebaseAuth.getInstance().signInConfiguredAccount();
        setResult(RESULT_OK, new IdpResponse(provider, user.getEmail(), user.getDisplayName(), user.getPhotoUrl(), null).toIntent());
        finish();
    }
}
