// Stand-in for Firebase Dynamic Links (a link service: not rebuilt): the links the app builds
// (ClusterUtils.buildDynamicLink) are their own deep links, so an Intent whose data is an http(s)
// link gives that link as the PendingDynamicLinkData, and any other Intent gives null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        boolean web = link != null && ("https".equals(link.getScheme()) || "http".equals(link.getScheme()));
        return Tasks.forResult(web ? new PendingDynamicLinkData(link) : null);
    }
}
