package app.resources2;

/**
 * Holds many distinct int ids, named by a letter plus an optional digit. Being abstract, the class
 * is never instantiated.
 */
public abstract class DrawableIds
{
    /**
     * The order of the names does not follow the order of the values. Upper-case names come before
     * lower-case ones here, yet drawable_a (2131230855) is smaller than drawable_A (2131230961).
     * Code must look an id up by its field and never by its position.
     */
    public static int drawable_A = 2131230961;
    public static int drawable_A0 = 2131231124;
    /**
     * The names ending in 1 run from 2131231192 (drawable_a1) to 2131231362 (drawable_W1).
     */
    public static int drawable_A1 = 2131231321;
    public static int drawable_B = 2131230980;
    public static int drawable_B0 = 2131231125;
    public static int drawable_B1 = 2131231322;
    public static int drawable_C = 2131230989;
    public static int drawable_C0 = 2131231126;
    public static int drawable_C1 = 2131231323;
    public static int drawable_D = 2131230990;
    public static int drawable_D0 = 2131231127;
    public static int drawable_D1 = 2131231324;
    public static int drawable_E = 2131230991;
    public static int drawable_E0 = 2131231128;
    public static int drawable_E1 = 2131231325;
    public static int drawable_F = 2131230992;
    public static int drawable_F0 = 2131231129;
    public static int drawable_F1 = 2131231326;
    public static int drawable_G = 2131231017;
    public static int drawable_G0 = 2131231135;
    public static int drawable_G1 = 2131231327;
    public static int drawable_H = 2131231018;
    public static int drawable_H0 = 2131231140;
    public static int drawable_H1 = 2131231328;
    public static int drawable_I = 2131231019;
    public static int drawable_I0 = 2131231146;
    public static int drawable_I1 = 2131231329;
    public static int drawable_J = 2131231020;
    public static int drawable_J0 = 2131231153;
    public static int drawable_J1 = 2131231330;
    public static int drawable_K = 2131231021;
    public static int drawable_K0 = 2131231155;
    public static int drawable_K1 = 2131231331;
    public static int drawable_L = 2131231022;
    public static int drawable_L0 = 2131231157;
    public static int drawable_L1 = 2131231332;
    public static int drawable_M = 2131231023;
    public static int drawable_M0 = 2131231158;
    public static int drawable_M1 = 2131231333;
    public static int drawable_N = 2131231024;
    public static int drawable_N0 = 2131231159;
    public static int drawable_N1 = 2131231334;
    public static int drawable_O = 2131231025;
    public static int drawable_O0 = 2131231162;
    public static int drawable_O1 = 2131231335;
    public static int drawable_P = 2131231026;
    public static int drawable_P0 = 2131231163;
    public static int drawable_P1 = 2131231336;
    public static int drawable_Q = 2131231027;
    public static int drawable_Q0 = 2131231164;
    public static int drawable_Q1 = 2131231349;
    public static int drawable_R = 2131231029;
    public static int drawable_R0 = 2131231165;
    public static int drawable_R1 = 2131231350;
    public static int drawable_S = 2131231042;
    public static int drawable_S0 = 2131231167;
    public static int drawable_S1 = 2131231355;
    public static int drawable_T = 2131231045;
    public static int drawable_T0 = 2131231168;
    public static int drawable_T1 = 2131231358;
    public static int drawable_U = 2131231046;
    public static int drawable_U0 = 2131231169;
    public static int drawable_U1 = 2131231360;
    public static int drawable_V = 2131231047;
    public static int drawable_V0 = 2131231170;
    public static int drawable_V1 = 2131231361;
    public static int drawable_W = 2131231049;
    public static int drawable_W0 = 2131231171;
    public static int drawable_W1 = 2131231362;
    /**
     * drawable_X and drawable_Y have no variant ending in 1, unlike the names before them, so code
     * that builds names by pattern would not find one.
     */
    public static int drawable_X = 2131231050;
    public static int drawable_X0 = 2131231182;
    public static int drawable_Y = 2131231052;
    public static int drawable_Y0 = 2131231186;
    public static int drawable_Z = 2131231054;
    public static int drawable_Z0 = 2131231191;
    /**
     * Lower-case names start the lowest values in the class. drawable_a at 2131230855 is the
     * minimum.
     */
    public static int drawable_a = 2131230855;
    public static int drawable_a0 = 2131231055;
    public static int drawable_a1 = 2131231192;
    public static int drawable_b = 2131230866;
    public static int drawable_b0 = 2131231060;
    public static int drawable_b1 = 2131231198;
    public static int drawable_c = 2131230870;
    public static int drawable_c0 = 2131231061;
    public static int drawable_c1 = 2131231199;
    public static int drawable_d = 2131230872;
    public static int drawable_d0 = 2131231063;
    public static int drawable_d1 = 2131231202;
    public static int drawable_e = 2131230877;
    public static int drawable_e0 = 2131231064;
    public static int drawable_e1 = 2131231203;
    public static int drawable_f = 2131230880;
    public static int drawable_f0 = 2131231065;
    public static int drawable_f1 = 2131231208;
    public static int drawable_g = 2131230883;
    public static int drawable_g0 = 2131231066;
    public static int drawable_g1 = 2131231209;
    public static int drawable_h = 2131230885;
    public static int drawable_h0 = 2131231067;
    public static int drawable_h1 = 2131231210;
    public static int drawable_i = 2131230886;
    public static int drawable_i0 = 2131231079;
    public static int drawable_i1 = 2131231211;
    public static int drawable_j = 2131230887;
    public static int drawable_j0 = 2131231080;
    public static int drawable_j1 = 2131231212;
    public static int drawable_k = 2131230888;
    public static int drawable_k0 = 2131231081;
    public static int drawable_k1 = 2131231213;
    public static int drawable_l = 2131230889;
    public static int drawable_l0 = 2131231083;
    public static int drawable_l1 = 2131231214;
    public static int drawable_m = 2131230893;
    public static int drawable_m0 = 2131231086;
    public static int drawable_m1 = 2131231215;
    public static int drawable_n = 2131230894;
    public static int drawable_n0 = 2131231088;
    public static int drawable_n1 = 2131231217;
    public static int drawable_o = 2131230902;
    public static int drawable_o0 = 2131231097;
    public static int drawable_o1 = 2131231218;
    public static int drawable_p = 2131230904;
    public static int drawable_p0 = 2131231101;
    public static int drawable_p1 = 2131231219;
    public static int drawable_q = 2131230911;
    public static int drawable_q0 = 2131231103;
    /**
     * The gap here is large. drawable_p1 is 2131231219, while drawable_q1 is 2131231307.
     */
    public static int drawable_q1 = 2131231307;
    public static int drawable_r = 2131230913;
    public static int drawable_r0 = 2131231104;
    public static int drawable_r1 = 2131231310;
    public static int drawable_s = 2131230916;
    public static int drawable_s0 = 2131231108;
    public static int drawable_s1 = 2131231311;
    public static int drawable_t = 2131230917;
    public static int drawable_t0 = 2131231114;
    public static int drawable_t1 = 2131231312;
    public static int drawable_u = 2131230918;
    public static int drawable_u0 = 2131231115;
    public static int drawable_u1 = 2131231313;
    public static int drawable_v = 2131230919;
    public static int drawable_v0 = 2131231116;
    public static int drawable_v1 = 2131231316;
    public static int drawable_w = 2131230920;
    public static int drawable_w0 = 2131231117;
    public static int drawable_w1 = 2131231317;
    public static int drawable_x = 2131230922;
    public static int drawable_x0 = 2131231118;
    public static int drawable_x1 = 2131231318;
    public static int drawable_y = 2131230923;
    public static int drawable_y0 = 2131231121;
    public static int drawable_y1 = 2131231319;
    public static int drawable_z = 2131230929;
    public static int drawable_z0 = 2131231123;
    public static int drawable_z1 = 2131231320;
}
