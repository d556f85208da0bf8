/*
 * Holds eleven dimension resource ids as non-final public static int fields named after their
 * values, from 2131165193 to 2131166259. Because they are not final, they are read at runtime and
 * cannot serve as switch case labels.
 */
package app.resources;

public abstract class DimenIds {


    public static int DIMEN_2131165193 = 2131165193;

    public static int DIMEN_2131165194 = 2131165194;

    public static int DIMEN_2131165206 = 2131165206;

    public static int DIMEN_2131165207 = 2131165207;

    public static int DIMEN_2131165243 = 2131165243;

    public static int DIMEN_2131165244 = 2131165244;

    public static int DIMEN_2131165245 = 2131165245;

    public static int DIMEN_2131166255 = 2131166255;

    public static int DIMEN_2131166256 = 2131166256;

    public static int DIMEN_2131166258 = 2131166258;

    public static int DIMEN_2131166259 = 2131166259;
}
