/*
 * Holds twenty layout resource ids as non-final public static int fields named after their
 * starting values, in ascending order from 2131492864 to 2131493196.
 */
package app.resources;

public abstract class LayoutIds {


    /**
     * Not final, so an assignment anywhere changes what callers read here, and the field cannot be
     * a switch case label.
     */
    public static int LAYOUT_2131492864 = 2131492864;

    public static int LAYOUT_2131492866 = 2131492866;

    public static int LAYOUT_2131492867 = 2131492867;

    public static int LAYOUT_2131492869 = 2131492869;

    public static int LAYOUT_2131492870 = 2131492870;

    public static int LAYOUT_2131492871 = 2131492871;

    public static int LAYOUT_2131492875 = 2131492875;

    public static int LAYOUT_2131492876 = 2131492876;

    public static int LAYOUT_2131492877 = 2131492877;

    public static int LAYOUT_2131492878 = 2131492878;

    public static int LAYOUT_2131492879 = 2131492879;

    public static int LAYOUT_2131492880 = 2131492880;

    public static int LAYOUT_2131492881 = 2131492881;

    public static int LAYOUT_2131492882 = 2131492882;

    public static int LAYOUT_2131492883 = 2131492883;

    public static int LAYOUT_2131492885 = 2131492885;

    public static int LAYOUT_2131492886 = 2131492886;

    public static int LAYOUT_2131492887 = 2131492887;

    /**
     * Ids run nearly consecutively up to this one; the final field then jumps to 2131493196.
     */
    public static int LAYOUT_2131492891 = 2131492891;

    public static int LAYOUT_2131493196 = 2131493196;
}
