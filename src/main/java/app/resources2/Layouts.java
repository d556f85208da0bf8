/*
 * Keeps four layout ids from the app's generated R under short names; the fields are static but
 * not final.
 */
package app.resources2;

import com.synotec.clustercal.R;

/**
 * Layout resource ids, by name.
 */
public abstract class Layouts {

    public static int dialogCalendarInfo = R.layout.dialog_invitation_details;
    public static int dialogChangesOnBackground = R.layout.dialog_changes_on_background;
    public static int dialogPremium = R.layout.dialog_premium;
    public static int dialogUserProfile = R.layout.dialog_user;
}
