// Stand-in for FirebaseUI's AuthUI (sign-in is a service that is not rebuilt): the sign-in Intent
// opens KickoffActivity, which completes at once with the configured account; signOut signs the
// FirebaseAuth stand-in out.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider offered on the sign-in screen. */
    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public static class SignInIntentBuilder {
        private String[] providers = new String[0];

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            providers = new String[configs.size()];
            for (int i = 0; i < providers.length; i++) providers[i] = configs.get(i).providerId;
            return this;
        }

        /** The screen shows nothing, so its logo and theme are not kept. */
        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), KickoffActivity.class).putExtra("providers", providers);
        }
    }
}
