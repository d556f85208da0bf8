package app.resources2;

/**
 * Holds fourteen distinct int ids, and being abstract it is never instantiated.
 */
public abstract class IdIds
{
    /**
     * The values rise with the letters but skip in places. For example, id_b is 2131165271 and
     * id_c is 2131165276. Code must not compute one id from another.
     */
    public static int id_a = 2131165270;
    public static int id_b = 2131165271;
    public static int id_c = 2131165276;
    public static int id_d = 2131165277;
    public static int id_e = 2131165287;
    public static int id_f = 2131165339;
    public static int id_g = 2131165347;
    public static int id_h = 2131165348;
    /**
     * There is a large jump here, from id_h at 2131165348 to id_i at 2131166237.
     */
    public static int id_i = 2131166237;
    public static int id_j = 2131166245;
    public static int id_k = 2131166250;
    public static int id_l = 2131166260;
    public static int id_m = 2131166261;
    public static int id_n = 2131166262;
}
