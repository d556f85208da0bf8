package app.resources2;

/**
 * Holds many distinct int ids, named by a letter plus an optional digit. Being abstract, the class
 * is never instantiated. None of the fields are final, so switch case labels cannot use them.
 */
public abstract class StringIds
{
    /**
     * The values of the upper-case names with no digit are contiguous. string_A is 2131492939 and
     * string_Z is 2131492964, which gives 26 values for 26 letters.
     */
    public static int string_A = 2131492939;
    /**
     * Most names ending in 0 are contiguous, but there are gaps. string_M0 is 2131493003 while
     * string_N0 is 2131493005, and string_Q0 is 2131493008 while string_R0 is 2131493038.
     */
    public static int string_A0 = 2131492991;
    public static int string_A1 = 2131493073;
    public static int string_B = 2131492940;
    public static int string_B0 = 2131492992;
    public static int string_B1 = 2131493074;
    public static int string_C = 2131492941;
    public static int string_C0 = 2131492993;
    public static int string_C1 = 2131493075;
    public static int string_D = 2131492942;
    public static int string_D0 = 2131492994;
    public static int string_D1 = 2131493076;
    public static int string_E = 2131492943;
    public static int string_E0 = 2131492995;
    public static int string_E1 = 2131493077;
    public static int string_F = 2131492944;
    public static int string_F0 = 2131492996;
    public static int string_F1 = 2131493078;
    public static int string_G = 2131492945;
    public static int string_G0 = 2131492997;
    public static int string_G1 = 2131493079;
    public static int string_H = 2131492946;
    public static int string_H0 = 2131492998;
    public static int string_H1 = 2131493080;
    public static int string_I = 2131492947;
    public static int string_I0 = 2131492999;
    public static int string_I1 = 2131493081;
    public static int string_J = 2131492948;
    public static int string_J0 = 2131493000;
    public static int string_J1 = 2131493082;
    public static int string_K = 2131492949;
    public static int string_K0 = 2131493001;
    public static int string_K1 = 2131493083;
    public static int string_L = 2131492950;
    public static int string_L0 = 2131493002;
    public static int string_L1 = 2131493084;
    public static int string_M = 2131492951;
    public static int string_M0 = 2131493003;
    public static int string_M1 = 2131493085;
    public static int string_N = 2131492952;
    public static int string_N0 = 2131493005;
    public static int string_N1 = 2131493086;
    public static int string_O = 2131492953;
    public static int string_O0 = 2131493006;
    public static int string_O1 = 2131493088;
    public static int string_P = 2131492954;
    public static int string_P0 = 2131493007;
    public static int string_P1 = 2131493089;
    public static int string_Q = 2131492955;
    public static int string_Q0 = 2131493008;
    public static int string_Q1 = 2131493091;
    public static int string_R = 2131492956;
    public static int string_R0 = 2131493038;
    public static int string_R1 = 2131493095;
    public static int string_S = 2131492957;
    public static int string_S0 = 2131493039;
    public static int string_S1 = 2131493096;
    public static int string_T = 2131492958;
    public static int string_T0 = 2131493040;
    /**
     * There is a jump here, from string_S1 at 2131493096 to string_T1 at 2131493192.
     */
    public static int string_T1 = 2131493192;
    public static int string_U = 2131492959;
    public static int string_U0 = 2131493041;
    public static int string_U1 = 2131493197;
    public static int string_V = 2131492960;
    public static int string_V0 = 2131493042;
    public static int string_V1 = 2131493198;
    public static int string_W = 2131492961;
    public static int string_W0 = 2131493043;
    public static int string_W1 = 2131493199;
    public static int string_X = 2131492962;
    public static int string_X0 = 2131493044;
    public static int string_X1 = 2131493200;
    public static int string_Y = 2131492963;
    public static int string_Y0 = 2131493045;
    public static int string_Y1 = 2131493201;
    public static int string_Z = 2131492964;
    public static int string_Z0 = 2131493046;
    public static int string_Z1 = 2131493202;
    /**
     * The lower-case names with no digit hold the lowest values, starting at string_a with
     * 2131492892. The run breaks twice, after string_i (2131492900) and after string_s
     * (2131492913).
     */
    public static int string_a = 2131492892;
    /**
     * The lower-case names ending in 0 are contiguous, from string_a0 (2131492965) to string_z0
     * (2131492990). They continue directly into string_A0 at 2131492991.
     */
    public static int string_a0 = 2131492965;
    public static int string_a1 = 2131493047;
    /**
     * Only string_a2 through string_g2 have a variant ending in 2, and string_b2 skips one value
     * past string_a2. Code must not assume that other letters have one.
     */
    public static int string_a2 = 2131493203;
    public static int string_b = 2131492893;
    public static int string_b0 = 2131492966;
    public static int string_b1 = 2131493048;
    public static int string_b2 = 2131493205;
    public static int string_c = 2131492894;
    public static int string_c0 = 2131492967;
    public static int string_c1 = 2131493049;
    public static int string_c2 = 2131493206;
    public static int string_d = 2131492895;
    public static int string_d0 = 2131492968;
    public static int string_d1 = 2131493050;
    public static int string_d2 = 2131493207;
    public static int string_e = 2131492896;
    public static int string_e0 = 2131492969;
    public static int string_e1 = 2131493051;
    public static int string_e2 = 2131493208;
    public static int string_f = 2131492897;
    public static int string_f0 = 2131492970;
    public static int string_f1 = 2131493052;
    public static int string_f2 = 2131493209;
    public static int string_g = 2131492898;
    public static int string_g0 = 2131492971;
    public static int string_g1 = 2131493053;
    public static int string_g2 = 2131493210;
    public static int string_h = 2131492899;
    public static int string_h0 = 2131492972;
    public static int string_h1 = 2131493054;
    public static int string_i = 2131492900;
    public static int string_i0 = 2131492973;
    public static int string_i1 = 2131493055;
    public static int string_j = 2131492904;
    public static int string_j0 = 2131492974;
    public static int string_j1 = 2131493056;
    public static int string_k = 2131492905;
    public static int string_k0 = 2131492975;
    public static int string_k1 = 2131493057;
    public static int string_l = 2131492906;
    public static int string_l0 = 2131492976;
    public static int string_l1 = 2131493058;
    public static int string_m = 2131492907;
    public static int string_m0 = 2131492977;
    public static int string_m1 = 2131493059;
    public static int string_n = 2131492908;
    public static int string_n0 = 2131492978;
    public static int string_n1 = 2131493060;
    public static int string_o = 2131492909;
    public static int string_o0 = 2131492979;
    public static int string_o1 = 2131493061;
    public static int string_p = 2131492910;
    public static int string_p0 = 2131492980;
    public static int string_p1 = 2131493062;
    public static int string_q = 2131492911;
    public static int string_q0 = 2131492981;
    public static int string_q1 = 2131493063;
    public static int string_r = 2131492912;
    public static int string_r0 = 2131492982;
    public static int string_r1 = 2131493064;
    public static int string_s = 2131492913;
    public static int string_s0 = 2131492983;
    public static int string_s1 = 2131493065;
    public static int string_t = 2131492932;
    public static int string_t0 = 2131492984;
    public static int string_t1 = 2131493066;
    public static int string_u = 2131492933;
    public static int string_u0 = 2131492985;
    public static int string_u1 = 2131493067;
    public static int string_v = 2131492934;
    public static int string_v0 = 2131492986;
    public static int string_v1 = 2131493068;
    public static int string_w = 2131492935;
    public static int string_w0 = 2131492987;
    public static int string_w1 = 2131493069;
    public static int string_x = 2131492936;
    public static int string_x0 = 2131492988;
    public static int string_x1 = 2131493070;
    public static int string_y = 2131492937;
    public static int string_y0 = 2131492989;
    public static int string_y1 = 2131493071;
    public static int string_z = 2131492938;
    public static int string_z0 = 2131492990;
    public static int string_z1 = 2131493072;
}
