/*
 * Holds string resource ids in two groups. The first is fourteen fields named after the number
 * each is set to, from 2131886081 to 2131886097; the second is fields named after their R.string
 * entries. All are non-final static ints, so they are assigned when StringIds is first
 * initialized, and any code can change them later.
 */
package app.resources;

import com.synotec.clustercal.R;

public abstract class StringIds {


    public static int STRING_2131886081 = 2131886081;

    public static int STRING_2131886084 = 2131886084;

    public static int STRING_2131886086 = 2131886086;

    public static int STRING_2131886087 = 2131886087;

    public static int STRING_2131886088 = 2131886088;

    public static int STRING_2131886089 = 2131886089;

    public static int STRING_2131886090 = 2131886090;

    public static int STRING_2131886091 = 2131886091;

    public static int STRING_2131886092 = 2131886092;

    public static int STRING_2131886093 = 2131886093;

    public static int STRING_2131886094 = 2131886094;

    public static int STRING_2131886095 = 2131886095;

    public static int STRING_2131886096 = 2131886096;

    public static int STRING_2131886097 = 2131886097;

    // Named fields: their values come from R.
    public static int privacyHidden = R.string.privacyHidden;
    /**
     * Like privacyHidden above, each named field keeps whatever R.string held when StringIds was
     * initialized. A later assignment to this field does not alter R.
     */
    public static int privacyPrivate = R.string.privacyPrivate;
    public static int privacyProtected = R.string.privacyProtected;
    public static int privacyPublic = R.string.privacyPublic;
    public static int progressMessage = R.string.progressMessage;
    public static int textSizeExtraLarge = R.string.textSizeExtraLarge;
    public static int textSizeExtraSmall = R.string.textSizeExtraSmall;
    public static int textSizeLarge = R.string.textSizeLarge;
    public static int textSizeMedium = R.string.textSizeMedium;
    public static int textSizeSmall = R.string.textSizeSmall;
}
