/*
 * Holds attribute resource ids as public static int fields, each named after the number it is set
 * to, so code can refer to an id by field instead of a bare literal. The fields are not final, so
 * they are not compile-time constants. They cannot be case labels in a switch, reads are not
 * inlined, and any code can reassign them.
 */
package app.resources;

/**
 * Abstract with no constructor or instance members, so it is used only through its static fields.
 * Instantiating it directly is a compile error, though subclassing it is not.
 */
public abstract class AttrIds {


    /**
     * The smallest value in the class. Values rise field by field to 2130970129 at the end, and
     * all of them fit below Integer.MAX_VALUE of 2147483647.
     */
    public static int ATTR_2130968580 = 2130968580;

    public static int ATTR_2130968581 = 2130968581;

    public static int ATTR_2130968583 = 2130968583;

    public static int ATTR_2130968584 = 2130968584;

    public static int ATTR_2130968585 = 2130968585;

    public static int ATTR_2130968586 = 2130968586;

    public static int ATTR_2130968587 = 2130968587;

    public static int ATTR_2130968588 = 2130968588;

    public static int ATTR_2130968590 = 2130968590;

    public static int ATTR_2130968602 = 2130968602;

    public static int ATTR_2130968606 = 2130968606;

    public static int ATTR_2130968609 = 2130968609;

    public static int ATTR_2130968610 = 2130968610;

    public static int ATTR_2130968624 = 2130968624;

    public static int ATTR_2130968625 = 2130968625;

    public static int ATTR_2130968626 = 2130968626;

    public static int ATTR_2130968649 = 2130968649;

    public static int ATTR_2130968651 = 2130968651;

    public static int ATTR_2130968652 = 2130968652;

    public static int ATTR_2130968654 = 2130968654;

    public static int ATTR_2130968655 = 2130968655;

    public static int ATTR_2130968667 = 2130968667;

    public static int ATTR_2130968668 = 2130968668;

    /**
     * The sequence skips numbers, here from 2130968668 to 2130968741. No field exists for the
     * skipped values, so only the ids listed here can be reached through this class.
     */
    public static int ATTR_2130968741 = 2130968741;

    public static int ATTR_2130968743 = 2130968743;

    public static int ATTR_2130968744 = 2130968744;

    public static int ATTR_2130968769 = 2130968769;

    public static int ATTR_2130968770 = 2130968770;

    public static int ATTR_2130968771 = 2130968771;

    public static int ATTR_2130968782 = 2130968782;

    public static int ATTR_2130968832 = 2130968832;

    public static int ATTR_2130968833 = 2130968833;

    public static int ATTR_2130968848 = 2130968848;

    public static int ATTR_2130968850 = 2130968850;

    public static int ATTR_2130968854 = 2130968854;

    public static int ATTR_2130968855 = 2130968855;

    public static int ATTR_2130968856 = 2130968856;

    public static int ATTR_2130968857 = 2130968857;

    public static int ATTR_2130968883 = 2130968883;

    public static int ATTR_2130968907 = 2130968907;

    public static int ATTR_2130968940 = 2130968940;

    public static int ATTR_2130968941 = 2130968941;

    public static int ATTR_2130968942 = 2130968942;

    public static int ATTR_2130968943 = 2130968943;

    public static int ATTR_2130968944 = 2130968944;

    public static int ATTR_2130968945 = 2130968945;

    public static int ATTR_2130969052 = 2130969052;

    public static int ATTR_2130969056 = 2130969056;

    public static int ATTR_2130969061 = 2130969061;

    public static int ATTR_2130969078 = 2130969078;

    public static int ATTR_2130969079 = 2130969079;

    public static int ATTR_2130969081 = 2130969081;

    public static int ATTR_2130969085 = 2130969085;

    public static int ATTR_2130969095 = 2130969095;

    /**
     * Each field's name matches its starting value, but only until something assigns it. Code that
     * reads ATTR_2130969311 after a reassignment gets the new value, not the one in the name.
     */
    public static int ATTR_2130969311 = 2130969311;

    public static int ATTR_2130969316 = 2130969316;

    public static int ATTR_2130969336 = 2130969336;

    public static int ATTR_2130969475 = 2130969475;

    public static int ATTR_2130969476 = 2130969476;

    public static int ATTR_2130969485 = 2130969485;

    public static int ATTR_2130969487 = 2130969487;

    public static int ATTR_2130969561 = 2130969561;

    public static int ATTR_2130969562 = 2130969562;

    public static int ATTR_2130969670 = 2130969670;

    public static int ATTR_2130969671 = 2130969671;

    public static int ATTR_2130969705 = 2130969705;

    public static int ATTR_2130969728 = 2130969728;

    public static int ATTR_2130969729 = 2130969729;

    public static int ATTR_2130969756 = 2130969756;

    public static int ATTR_2130969758 = 2130969758;

    public static int ATTR_2130969760 = 2130969760;

    public static int ATTR_2130969795 = 2130969795;

    public static int ATTR_2130969837 = 2130969837;

    public static int ATTR_2130969842 = 2130969842;

    public static int ATTR_2130969866 = 2130969866;

    public static int ATTR_2130969871 = 2130969871;

    public static int ATTR_2130969911 = 2130969911;

    public static int ATTR_2130969925 = 2130969925;

    public static int ATTR_2130969926 = 2130969926;

    public static int ATTR_2130969929 = 2130969929;

    public static int ATTR_2130970047 = 2130970047;

    public static int ATTR_2130970059 = 2130970059;

    public static int ATTR_2130970060 = 2130970060;

    public static int ATTR_2130970061 = 2130970061;

    public static int ATTR_2130970074 = 2130970074;

    public static int ATTR_2130970075 = 2130970075;

    public static int ATTR_2130970077 = 2130970077;

    public static int ATTR_2130970082 = 2130970082;

    public static int ATTR_2130970083 = 2130970083;

    public static int ATTR_2130970084 = 2130970084;

    public static int ATTR_2130970085 = 2130970085;

    public static int ATTR_2130970095 = 2130970095;

    public static int ATTR_2130970096 = 2130970096;

    public static int ATTR_2130970106 = 2130970106;

    public static int ATTR_2130970128 = 2130970128;

    public static int ATTR_2130970129 = 2130970129;

}
