package app.resources2;

/**
 * Holds nine int ids, each distinct. Being abstract, the class is never instantiated.
 */
public abstract class ColorIds
{
    /**
     * The values rise with the letters. They are not contiguous, so code must not step from one id
     * to the next by adding one.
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
}
