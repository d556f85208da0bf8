package app.resources2;

/**
 * Holds five distinct int ids, and being abstract it is never instantiated.
 */
public abstract class RawIds
{
    public static int raw_a = 2131820544;
    public static int raw_b = 2131820545;
    public static int raw_c = 2131820546;
    /**
     * The ids skip here, from raw_c at 2131820546 to raw_d at 2131820550, so code must not derive
     * one raw id from another.
     */
    public static int raw_d = 2131820550;
    public static int raw_e = 2131820551;
}
