// Stand-in for Firebase Auth (a sign-in service: not rebuilt). The account comes from settings:
// clustercal.auth.signedIn (signed in at start, default false), clustercal.auth.email
// (user@example.com), clustercal.auth.name (Local User), clustercal.auth.photoUrl (none). FirebaseUI's
// sign-in screen (com.firebase.ui.auth.KickoffActivity) signs that account in; signOut clears it.
// An auth-state listener is called at once, inside addAuthStateListener, and on every change.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            if (Boolean.parseBoolean(System.getProperty("clustercal.auth.signedIn", "false"))) {
                instance.currentUser = configuredUser();
            }
        }
        return instance;
    }

    private static FirebaseUser configuredUser() {
        return new FirebaseUser(System.getProperty("clustercal.auth.email", "user@example.com"),
                System.getProperty("clustercal.auth.name", "Local User"), System.getProperty("clustercal.auth.photoUrl"));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        listener.onAuthStateChanged(this);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        setUser(null);
    }

    /** What the sign-in screen does when it completes: the configured account is signed in. */
    public FirebaseUser signInConfiguredAccount() {
        FirebaseUser user = configuredUser();
        setUser(user);
        return user;
    }

    private void setUser(FirebaseUser user) {
        List<AuthStateListener> toCall;
        synchronized (this) {
            currentUser = user;
            toCall = new ArrayList<>(listeners);
        }
        for (AuthStateListener l : toCall) l.onAuthStateChanged(this);
    }
}
