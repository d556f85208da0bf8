/*
 * Holds view id resource values as non-final public static int fields, each named after the number
 * it starts with, in ascending order from 2131296318 to 2131297581. Because they are not final,
 * they are evaluated at runtime and cannot be switch case labels. Any code can reassign them,
 * after which the name no longer matches the value.
 */
package app.resources;

/**
 * Abstract and has only static members, so it is never instantiated directly.
 */
public abstract class IdIds {


    public static int ID_2131296318 = 2131296318;

    public static int ID_2131296319 = 2131296319;

    public static int ID_2131296320 = 2131296320;

    public static int ID_2131296323 = 2131296323;

    public static int ID_2131296324 = 2131296324;

    public static int ID_2131296326 = 2131296326;

    public static int ID_2131296330 = 2131296330;

    public static int ID_2131296332 = 2131296332;

    public static int ID_2131296333 = 2131296333;

    public static int ID_2131296336 = 2131296336;

    public static int ID_2131296351 = 2131296351;

    public static int ID_2131296587 = 2131296587;

    /**
     * Values jump here from 2131296587 to 2131296761; the numbers in between have no field.
     */
    public static int ID_2131296761 = 2131296761;

    public static int ID_2131296762 = 2131296762;

    public static int ID_2131296777 = 2131296777;

    public static int ID_2131296779 = 2131296779;

    public static int ID_2131296801 = 2131296801;

    public static int ID_2131296802 = 2131296802;

    public static int ID_2131296899 = 2131296899;

    public static int ID_2131296938 = 2131296938;

    public static int ID_2131296967 = 2131296967;

    public static int ID_2131296977 = 2131296977;

    public static int ID_2131297094 = 2131297094;

    public static int ID_2131297137 = 2131297137;

    public static int ID_2131297237 = 2131297237;

    public static int ID_2131297393 = 2131297393;

    public static int ID_2131297394 = 2131297394;

    public static int ID_2131297395 = 2131297395;

    public static int ID_2131297442 = 2131297442;

    public static int ID_2131297462 = 2131297462;

    public static int ID_2131297482 = 2131297482;

    public static int ID_2131297511 = 2131297511;

    public static int ID_2131297542 = 2131297542;

    public static int ID_2131297543 = 2131297543;

    public static int ID_2131297560 = 2131297560;

    public static int ID_2131297563 = 2131297563;

    public static int ID_2131297564 = 2131297564;

    /**
     * The last and largest id; reads return 2131297581 only while nothing has reassigned it.
     */
    public static int ID_2131297581 = 2131297581;
}
