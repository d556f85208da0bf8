/*
 * Passes new messaging tokens to a login presenter for the signed-in user. When a token changes,
 * it asks the messaging library for the current token and, once that succeeds, forwards the token
 * together with the user's id. The token is dropped without notice when no user is set or no
 * presenter exists.
 */
package com.synotec.clustercal.firebase;

import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    String logTag = "FirebaseIdService";


    /**
     * Only forwards the token when AppPrefs holds a current user with a non-null id and
     * MainActivity's static loginPresenter is set. Otherwise nothing is sent or kept.
     */
    private void sendTokenToServer(String refreshedToken) {

        if ( AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getUserId() != null) {

            if ( MainActivity.loginPresenter != null) {
                MainActivity.loginPresenter.setTitleText(AppPrefs.getCurrentUser().getUserId(), refreshedToken);
            }
        }
    }


    @Override
    public void onNewToken(@NonNull String s) {
        // The passed token is not used here. The current token is fetched again asynchronously,
        // and onComplete runs later with the result.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // If the fetch fails, the error is logged and nothing is forwarded.
                        if (!task.isSuccessful()) {
                            Log.e(logTag, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new messaging token
                        String token = task.getResult();

                        Log.w(logTag, "Firebase cloud messaging token = " + token);
                        sendTokenToServer(token);
                    }
                });
    }

}
