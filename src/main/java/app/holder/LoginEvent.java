package app.holder;

import androidx.appcompat.app.b_2;

import app.model.User;

/**
 * Carries a dialog reference, an int kind, a label and a user profile together. Fields stay null
 * or 0 until their setters are called.
 */
public class LoginEvent {
    private b_2 dialogRef;
    private int kind;
    private String label;
    private User profile;

    public b_2 getDialogRef() {
        return dialogRef;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public User getProfile() {
        return profile;
    }

    public void setDialogRef(b_2 dialogRef) {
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
