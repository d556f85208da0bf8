/*
 * Holds two numeric attribute ids as static fields, fixed in source.
 */
package app.resources2;

public abstract class AttrIds
{
    public static int attr_a = 2130772017;
    public static int attr_b = 2130772018;
}
