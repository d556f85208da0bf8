package app.resources2;

/**
 * Holds one int id as a static field, and being abstract it is never instantiated.
 */
public abstract class StyleIds
{
    public static int style_a = 2131689472;
}
