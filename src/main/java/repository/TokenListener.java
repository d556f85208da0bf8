/*
 * Receives the result of the messaging token request. On success it stores the token as the
 * repository's modifierId and passes it, with the saved subtitle, to setSubtitle; otherwise it
 * logs the failure.
 */
package repository;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TokenListener implements OnCompleteListener {
    final InstanceIdListener parent;

    TokenListener(InstanceIdListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            // modifierId is assigned before setSubtitle, so the repository field already holds the
            // token during that call.
            parent.repository.modifierId = (String) task.getResult();
            Log.w("Repository", "Firebase cloud messaging token = " + parent.repository.modifierId);
            parent.repository.setSubtitle(parent.subtitle, parent.repository.modifierId);
        } else {
            Log.e("Repository", "getInstanceId failed", task.getException());
        }
    }
}
