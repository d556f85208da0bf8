// Stand-in for play-services-auth's GoogleAuthUtil (Google sign-in is a service that is not
// rebuilt), as google-api-client-android's GoogleAccountCredential calls it: the OAuth token for an
// account is the setting clustercal.google.token, by default "local-token-" + the account name;
// the local Google Calendar server (com.google.api.services.calendar.server.CalendarServer) takes
// any token.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("No account selected");
        return System.getProperty("clustercal.google.token", "local-token-" + accountName);
    }

    public static void clearToken(Context context, String token) {
    }
}
