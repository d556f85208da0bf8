/*
 * Mutable holder for a dialog, an int kind, a string and a User; each getter returns the field its
 * setter wrote, though the names differ.
 */
package app.holder;

import androidx.appcompat.app.AlertDialog;

import app.model.User;

public class LoginEvent {
    private AlertDialog dialogRef;
    private int kind;
    private String label;
    private User profile;

    /**
     * Returns dialogRef, just as getEmail returns label.
     */
    public AlertDialog getPayload() {
        return dialogRef;
    }

    public int getType() {
        return kind;
    }

    public String getEmail() {
        return label;
    }

    public User getUser() {
        return profile;
    }

    public void setDialogRef(AlertDialog dialogRef) {
        this.dialogRef = dialogRef;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProfile(User profile) {
        this.profile = profile;
    }
}
