/*
 * Holds style resource ids: ten fields named after the number each is set to, from 2131951620 to
 * 2131952548, plus dialogStyle, copied from R.style when the class is first initialized. None are
 * final, so all can be reassigned and none can be switch case labels.
 */
package app.resources;

import com.synotec.clustercal.R;

public abstract class StyleIds {


    public static int STYLE_2131951620 = 2131951620;

    public static int STYLE_2131951836 = 2131951836;

    public static int STYLE_2131952160 = 2131952160;

    public static int STYLE_2131952165 = 2131952165;

    public static int STYLE_2131952186 = 2131952186;

    public static int STYLE_2131952188 = 2131952188;

    public static int STYLE_2131952312 = 2131952312;

    public static int STYLE_2131952324 = 2131952324;

    public static int STYLE_2131952325 = 2131952325;

    public static int STYLE_2131952548 = 2131952548;

    // Named fields: their values come from R.
    public static int dialogStyle = R.style.dialogStyle;
}
