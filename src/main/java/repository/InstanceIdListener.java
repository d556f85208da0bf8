/*
 * Handles completion of a first task and, only when it succeeds, requests the Firebase Cloud
 * Messaging token. It passes itself to TokenListener so the repository and subtitle reach that
 * step. A failed task is only logged.
 */
package repository;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

class InstanceIdListener implements OnCompleteListener {
    final CalendarRepository repository;
    /**
     * Carried unchanged to TokenListener, which hands it to setSubtitle together with the token.
     */
    final String subtitle;

    InstanceIdListener(CalendarRepository repository, String subtitle) {
        this.repository = repository;
        this.subtitle = subtitle;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.w("Repository", "getInstanceId failed", task.getException());
        } else {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenListener(this));
        }
    }
}
