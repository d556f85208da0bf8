/*
 * Gathers color ids as static int fields: nine fixed numeric literals, then named fields that copy
 * their values from the generated R class when this class is initialized. No field is final, so
 * any code may reassign one, and every later reader sees the new value.
 */
package app.resources2;

import com.synotec.clustercal.R;

public abstract class ColorIds
{
    /**
     * These literals are written into the source, so they keep their values whatever R holds and
     * do not follow changes to R.
     */
    public static int color_a = 2131099677;
    public static int color_b = 2131099681;
    public static int color_c = 2131099709;
    public static int color_d = 2131099724;
    public static int color_e = 2131099725;
    public static int color_f = 2131100612;
    public static int color_g = 2131100639;
    public static int color_h = 2131100641;
    public static int color_i = 2131100643;

    // Named fields: their values come from R.
    public static int base_background = R.color.base_background;
    public static int colorAccent = R.color.colorAccent;
    public static int day_number_text = R.color.day_number_text;
    public static int defaultPostBackground = R.color.defaultPostBackground;
    public static int element_background = R.color.element_background;
    public static int element_told = R.color.element_told;
    public static int fabColor = R.color.fabColor;
    public static int freeAccountBackground = R.color.freeAccountBackground;
    public static int noteBarColor = R.color.noteBarColor;
    public static int primaryColor = R.color.primaryColor;
    public static int rangeSelection = R.color.rangeSelection;
    public static int selectedRange = R.color.selectedRange;
    /**
     * Unlike its neighbours, this field takes a drawable id from R.drawable, not a color id.
     */
    public static int signedOutImage = R.drawable.signed_out_image;
    public static int tabIndicator = R.color.tabIndicator;
    public static int tabIndicatorColor = R.color.tabIndicatorColor;
}
