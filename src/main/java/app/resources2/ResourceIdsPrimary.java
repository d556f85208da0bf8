/*
 * Collects Android resource ids as public static int fields of an abstract class, so other code
 * reads them by class name and never needs an instance. The first part lists numeric literals
 * whose names spell their values in hexadecimal, in ascending order with gaps. The second part
 * copies ids from the generated R class, mostly string ids plus two layout ids. Each field is set
 * once, in the order written, when the class is first initialized, and nothing in this class
 * changes it afterwards. Because no field is final, none is a compile-time constant, and any code
 * can reassign one.
 */
package app.resources2;

import com.synotec.clustercal.R;

// Resource ids, each named after its hexadecimal value.
public abstract class ResourceIdsPrimary
{
	/**
	 * Unlike its neighbours, this field takes its value from R.string when the class initializes.
	 * It therefore follows whatever id the build gives blockUserMessage, while the literal fields
	 * below keep their written numbers whatever R holds.
	 */
	public static int blockUserMessage = R.string.blockUserMessage;
	/**
	 * The name spells the value in hexadecimal. 0x7f12001b is 0x7f12 times 65536, which is
	 * 2131886080, plus 0x1b, which is 27, giving 2131886107. Every literal field in this part
	 * starts with 7f12, so each value lies from 2131886080 to 2131886080 plus 65535. Only the last
	 * hex digits differ from one field to the next.
	 */
	public static int res7f12001b = 2131886107;

	/**
	 * Consecutive names step by one in their last hex digit, and so do the values: 0x1c is 28, and
	 * 2131886080 plus 28 is 2131886108. When adding or editing a field, change the name and the
	 * number together so they still agree. The compiler does not compare a field name with its
	 * value.
	 */
	public static int res7f12001c = 2131886108;

	public static int res7f12001d = 2131886109;

	public static int res7f12001e = 2131886110;

	public static int res7f12001f = 2131886111;

	public static int res7f120020 = 2131886112;

	/**
	 * The list jumps here from 0x20 to 0x32 and skips the seventeen ids 0x21 through 0x31. 0x32 is
	 * 50, so the value is 2131886080 plus 50, which is 2131886130. The list holds only the ids it
	 * names, not a full range, so code must not assume that an id falling between two fields
	 * appears here.
	 */
	public static int res7f120032 = 2131886130;

	/**
	 * From here to the end of this part, names and values keep rising together. A new literal
	 * field belongs at the spot where its hex name sorts, so that reading down the list still
	 * gives increasing numbers.
	 */
	public static int res7f120036 = 2131886134;

	public static int res7f120037 = 2131886135;

	public static int res7f120038 = 2131886136;

	public static int res7f120039 = 2131886137;

	public static int res7f12003a = 2131886138;

	public static int res7f12003b = 2131886139;

	public static int res7f12003c = 2131886140;

	public static int res7f12003d = 2131886141;

	/**
	 * Like every field in the class, this one is static but not final, so it is not a constant
	 * expression. It can't be used as a case label in a switch statement, and an assignment
	 * anywhere in the program changes the value that all later readers see.
	 */
	public static int res7f12003e = 2131886142;

	public static int res7f12003f = 2131886143;

	public static int res7f120040 = 2131886144;

	public static int res7f120041 = 2131886145;

	public static int res7f120042 = 2131886146;

	/**
	 * Hex digits run 0 to 9 and then a to f, so after 0x43 comes 0x44 here, and further down 0x49
	 * is followed by 0x4a rather than 0x50. The value still rises by one each time: 0x49 is 73 and
	 * 0x4a is 74.
	 */
	public static int res7f120043 = 2131886147;

	public static int res7f120044 = 2131886148;

	public static int res7f120045 = 2131886149;

	public static int res7f120046 = 2131886150;

	public static int res7f120047 = 2131886151;

	public static int res7f120048 = 2131886152;



	public static int res7f120049 = 2131886153;

	public static int res7f12004a = 2131886154;

	public static int res7f12004b = 2131886155;

	public static int res7f12004c = 2131886156;

	public static int res7f12004d = 2131886157;

	public static int res7f12004e = 2131886158;

	public static int res7f12004f = 2131886159;

	/**
	 * After 0x4f the next name is 0x50, because hexadecimal carries from f into the next digit.
	 * The values therefore step from 2131886159 to 2131886160 with no gap, even though the names
	 * change in two digits.
	 */
	public static int res7f120050 = 2131886160;

	public static int res7f120051 = 2131886161;

	public static int res7f120052 = 2131886162;

	/**
	 * From 0x52 the list jumps to 0x5b and leaves out the eight ids 0x53 to 0x5a. 0x5b is 91, and
	 * 2131886080 plus 91 gives 2131886171, which is ten more than the previous field's value.
	 */
	public static int res7f12005b = 2131886171;

	/**
	 * Ten ids, 0x5c through 0x65, are absent before this one. 0x66 is 102, so the value is
	 * 2131886182, and the next three fields rise by one each up to 0x69, which is 2131886185.
	 */
	public static int res7f120066 = 2131886182;

	public static int res7f120067 = 2131886183;

	public static int res7f120068 = 2131886184;

	public static int res7f120069 = 2131886185;

	/**
	 * The single missing 0x6a shows up as a jump of two in the value: 0x69 gives 2131886185, and
	 * 0x6b, which is 107, gives 2131886187.
	 */
	public static int res7f12006b = 2131886187;

	public static int res7f12006c = 2131886188;

	public static int res7f12006d = 2131886189;

	public static int res7f12006e = 2131886190;

	public static int res7f12006f = 2131886191;

	public static int res7f120070 = 2131886192;

	public static int res7f120071 = 2131886193;

	public static int res7f120072 = 2131886194;

	public static int res7f120074 = 2131886196;

	public static int res7f120075 = 2131886197;

	public static int res7f120076 = 2131886198;



	public static int res7f120077 = 2131886199;

	public static int res7f120078 = 2131886200;

	public static int res7f120079 = 2131886201;

	public static int res7f12007a = 2131886202;

	/**
	 * Three ids, 0x7b to 0x7d, are skipped. 0x7e is 126, so the value is 2131886206, and 0x7f
	 * directly after it is 2131886207.
	 */
	public static int res7f12007e = 2131886206;

	public static int res7f12007f = 2131886207;

	public static int res7f120081 = 2131886209;

	public static int res7f120083 = 2131886211;

	public static int res7f120087 = 2131886215;

	public static int res7f120088 = 2131886216;

	public static int res7f120089 = 2131886217;

	public static int res7f12008a = 2131886218;

	public static int res7f12008b = 2131886219;

	public static int res7f12008d = 2131886221;

	public static int res7f120091 = 2131886225;

	public static int res7f120092 = 2131886226;

	public static int res7f120094 = 2131886228;

	public static int res7f120096 = 2131886230;

	public static int res7f120099 = 2131886233;

	public static int res7f12009a = 2131886234;

	public static int res7f12009b = 2131886235;

	public static int res7f12009c = 2131886236;

	public static int res7f12009d = 2131886237;

	/**
	 * Hex a0 is 160, so this value is 2131886240. Names with two letter digits, such as a0 or ff,
	 * still hold plain decimal values in the code, and only the name carries the hex form.
	 */
	public static int res7f1200a0 = 2131886240;

	public static int res7f1200a1 = 2131886241;

	public static int res7f1200a2 = 2131886242;



	public static int res7f1200a3 = 2131886243;

	public static int res7f1200a4 = 2131886244;

	/**
	 * From here the list keeps only every second id for a stretch, 0xa6, 0xa8, 0xaa and 0xac, so
	 * the values rise by two: 2131886246, 2131886248, 2131886250 and 2131886252.
	 */
	public static int res7f1200a6 = 2131886246;

	public static int res7f1200a8 = 2131886248;

	public static int res7f1200aa = 2131886250;

	public static int res7f1200ac = 2131886252;

	public static int res7f1200ad = 2131886253;

	public static int res7f1200ae = 2131886254;

	public static int res7f1200af = 2131886255;

	public static int res7f1200b0 = 2131886256;

	public static int res7f1200b1 = 2131886257;

	public static int res7f1200b2 = 2131886258;

	public static int res7f1200b3 = 2131886259;

	public static int res7f1200b4 = 2131886260;

	public static int res7f1200b5 = 2131886261;

	public static int res7f1200b8 = 2131886264;

	public static int res7f1200b9 = 2131886265;

	public static int res7f1200ba = 2131886266;

	public static int res7f1200bb = 2131886267;

	public static int res7f1200be = 2131886270;

	public static int res7f1200bf = 2131886271;

	public static int res7f1200c1 = 2131886273;

	public static int res7f1200c3 = 2131886275;

	public static int res7f1200c4 = 2131886276;

	/**
	 * Six ids, 0xc5 through 0xca, are left out. 0xcb is 203, which gives 2131886283, and 0xcc
	 * after it gives 2131886284.
	 */
	public static int res7f1200cb = 2131886283;

	public static int res7f1200cc = 2131886284;



	public static int res7f1200ce = 2131886286;

	public static int res7f1200d0 = 2131886288;

	public static int res7f1200d1 = 2131886289;

	public static int res7f1200d2 = 2131886290;

	public static int res7f1200d8 = 2131886296;

	public static int res7f1200d9 = 2131886297;

	public static int res7f1200db = 2131886299;

	public static int res7f1200dc = 2131886300;

	public static int res7f1200dd = 2131886301;

	public static int res7f1200df = 2131886303;

	public static int res7f1200e0 = 2131886304;

	public static int res7f1200e1 = 2131886305;

	public static int res7f1200e3 = 2131886307;

	public static int res7f1200e5 = 2131886309;

	public static int res7f1200e7 = 2131886311;

	public static int res7f1200e8 = 2131886312;

	public static int res7f1200e9 = 2131886313;

	public static int res7f1200ea = 2131886314;

	public static int res7f1200eb = 2131886315;

	public static int res7f1200ec = 2131886316;

	public static int res7f1200ee = 2131886318;

	public static int res7f1200ef = 2131886319;

	public static int res7f1200f0 = 2131886320;

	public static int res7f1200f3 = 2131886323;

	public static int res7f1200fb = 2131886331;

	/**
	 * 0xfc is 252, giving 2131886332. It is the last field below 0x100, and the next field jumps
	 * well past it.
	 */
	public static int res7f1200fc = 2131886332;



	/**
	 * The ids 0xfd to 0x113, twenty-three in all, are not listed. 0x114 is 276, so the value is
	 * 2131886356, which is twenty-four more than 2131886332 on the field above.
	 */
	public static int res7f120114 = 2131886356;

	public static int res7f120115 = 2131886357;

	public static int res7f120117 = 2131886359;

	public static int res7f120118 = 2131886360;

	/**
	 * Past 0xff the low part needs three hex digits, but the name keeps eight digits in all after
	 * res, 7f12 then 011b. 0x11b is 283, so the value is 2131886363.
	 */
	public static int res7f12011b = 2131886363;

	public static int res7f12011e = 2131886366;

	public static int res7f12011f = 2131886367;

	public static int res7f120120 = 2131886368;

	public static int res7f120121 = 2131886369;

	public static int res7f120122 = 2131886370;

	public static int res7f120123 = 2131886371;

	public static int res7f120124 = 2131886372;

	public static int res7f120125 = 2131886373;

	public static int res7f120126 = 2131886374;

	public static int res7f120127 = 2131886375;

	public static int res7f120128 = 2131886376;

	public static int res7f12012b = 2131886379;

	public static int res7f12012c = 2131886380;

	public static int res7f12012f = 2131886383;

	public static int res7f120133 = 2131886387;

	public static int res7f120134 = 2131886388;

	public static int res7f120135 = 2131886389;

	public static int res7f120136 = 2131886390;

	public static int res7f120137 = 2131886391;

	public static int res7f120138 = 2131886392;

	public static int res7f12013a = 2131886394;


	public static int res7f12013b = 2131886395;

	public static int res7f12013c = 2131886396;

	public static int res7f12013d = 2131886397;

	public static int res7f12013e = 2131886398;

	public static int res7f12013f = 2131886399;

	public static int res7f120140 = 2131886400;

	public static int res7f120142 = 2131886402;

	public static int res7f120143 = 2131886403;

	public static int res7f120144 = 2131886404;

	public static int res7f120145 = 2131886405;

	public static int res7f120146 = 2131886406;

	public static int res7f120147 = 2131886407;

	public static int res7f120148 = 2131886408;

	public static int res7f120149 = 2131886409;

	public static int res7f12014a = 2131886410;

	public static int res7f12014b = 2131886411;

	public static int res7f12014c = 2131886412;

	/**
	 * Two ids, 0x14d and 0x14e, are absent. 0x14f is 335, giving 2131886415, and 0x150 on the next
	 * field gives 2131886416.
	 */
	public static int res7f12014f = 2131886415;

	public static int res7f120150 = 2131886416;

	public static int res7f120152 = 2131886418;

	public static int res7f120153 = 2131886419;

	public static int res7f120154 = 2131886420;

	public static int res7f120155 = 2131886421;

	public static int res7f120156 = 2131886422;

	public static int res7f120158 = 2131886424;

	public static int res7f120159 = 2131886425;


	public static int res7f12015a = 2131886426;

	public static int res7f12015b = 2131886427;

	public static int res7f12015d = 2131886429;

	public static int res7f12015e = 2131886430;

	public static int res7f12015f = 2131886431;

	public static int res7f120160 = 2131886432;

	public static int res7f120161 = 2131886433;

	public static int res7f120162 = 2131886434;

	public static int res7f120163 = 2131886435;

	public static int res7f120164 = 2131886436;

	public static int res7f120166 = 2131886438;

	public static int res7f120169 = 2131886441;

	public static int res7f12016b = 2131886443;

	public static int res7f12016c = 2131886444;

	public static int res7f12016d = 2131886445;

	public static int res7f12016e = 2131886446;

	public static int res7f12016f = 2131886447;

	public static int res7f120170 = 2131886448;

	public static int res7f120171 = 2131886449;

	public static int res7f120172 = 2131886450;

	public static int res7f120173 = 2131886451;

	public static int res7f120174 = 2131886452;

	public static int res7f120175 = 2131886453;

	public static int res7f120176 = 2131886454;

	public static int res7f120179 = 2131886457;

	public static int res7f12017a = 2131886458;


	/**
	 * 0x17e is 382, so the value is 2131886462. The three ids 0x17b to 0x17d between this field
	 * and the one above are not listed.
	 */
	public static int res7f12017e = 2131886462;

	public static int res7f12017f = 2131886463;

	public static int res7f120181 = 2131886465;

	public static int res7f120185 = 2131886469;

	public static int res7f12018b = 2131886475;

	public static int res7f12018c = 2131886476;

	public static int res7f12018d = 2131886477;

	public static int res7f12018e = 2131886478;

	public static int res7f12018f = 2131886479;

	public static int res7f120190 = 2131886480;

	public static int res7f120191 = 2131886481;

	public static int res7f120194 = 2131886484;

	public static int res7f120195 = 2131886485;

	public static int res7f120197 = 2131886487;

	public static int res7f120198 = 2131886488;

	public static int res7f120199 = 2131886489;

	public static int res7f12019c = 2131886492;

	public static int res7f12019d = 2131886493;

	public static int res7f12019f = 2131886495;

	public static int res7f1201a3 = 2131886499;

	public static int res7f1201a5 = 2131886501;

	public static int res7f1201a6 = 2131886502;

	/**
	 * This is the widest gap in the list so far. The 110 ids 0x1a7 through 0x214 are all missing,
	 * so the value jumps from 2131886502 to 2131886613. 0x215 is 533, and 2131886080 plus 533
	 * gives 2131886613.
	 */
	public static int res7f120215 = 2131886613;

	public static int res7f120219 = 2131886617;

	public static int res7f12021a = 2131886618;

	public static int res7f12021b = 2131886619;


	public static int res7f12021c = 2131886620;

	public static int res7f12021d = 2131886621;

	public static int res7f12021e = 2131886622;

	public static int res7f12021f = 2131886623;

	public static int res7f120220 = 2131886624;

	public static int res7f120222 = 2131886626;

	public static int res7f120223 = 2131886627;

	public static int res7f120224 = 2131886628;

	public static int res7f120226 = 2131886630;

	public static int res7f120227 = 2131886631;

	public static int res7f120228 = 2131886632;

	public static int res7f12022a = 2131886634;

	public static int res7f12022c = 2131886636;

	public static int res7f12022d = 2131886637;

	public static int res7f12022e = 2131886638;

	public static int res7f12022f = 2131886639;

	public static int res7f120230 = 2131886640;

	public static int res7f120231 = 2131886641;

	public static int res7f120235 = 2131886645;

	public static int res7f120236 = 2131886646;

	public static int res7f120238 = 2131886648;

	public static int res7f12023a = 2131886650;

	public static int res7f12023d = 2131886653;

	public static int res7f12023e = 2131886654;

	public static int res7f12023f = 2131886655;

	public static int res7f120241 = 2131886657;


	public static int res7f120242 = 2131886658;

	public static int res7f120243 = 2131886659;

	public static int res7f120247 = 2131886663;

	public static int res7f120248 = 2131886664;

	public static int res7f120249 = 2131886665;

	public static int res7f12024a = 2131886666;

	public static int res7f12024b = 2131886667;

	public static int res7f12024c = 2131886668;

	public static int res7f12024d = 2131886669;

	public static int res7f12024e = 2131886670;

	public static int res7f12024f = 2131886671;

	public static int res7f120250 = 2131886672;

	public static int res7f120252 = 2131886674;

	public static int res7f120258 = 2131886680;

	/**
	 * Thirteen ids, 0x259 to 0x265, are absent. 0x266 is 614, so the value is 2131886694, and the
	 * next six fields rise by one each.
	 */
	public static int res7f120266 = 2131886694;

	public static int res7f120267 = 2131886695;

	public static int res7f120268 = 2131886696;

	public static int res7f120269 = 2131886697;

	public static int res7f12026a = 2131886698;

	public static int res7f12026b = 2131886699;

	public static int res7f12026c = 2131886700;

	public static int res7f12026e = 2131886702;

	public static int res7f12026f = 2131886703;

	public static int res7f120270 = 2131886704;

	public static int res7f120271 = 2131886705;

	public static int res7f120272 = 2131886706;


	public static int res7f120273 = 2131886707;

	public static int res7f120274 = 2131886708;

	public static int res7f120275 = 2131886709;

	public static int res7f120276 = 2131886710;

	public static int res7f120277 = 2131886711;

	public static int res7f120278 = 2131886712;

	public static int res7f120279 = 2131886713;

	public static int res7f12027a = 2131886714;

	public static int res7f12027b = 2131886715;

	public static int res7f12027c = 2131886716;

	public static int res7f12027d = 2131886717;

	public static int res7f12027e = 2131886718;

	public static int res7f120280 = 2131886720;

	public static int res7f120281 = 2131886721;

	public static int res7f120282 = 2131886722;

	public static int res7f120283 = 2131886723;

	public static int res7f120284 = 2131886724;

	public static int res7f120285 = 2131886725;

	public static int res7f120286 = 2131886726;

	public static int res7f120287 = 2131886727;

	public static int res7f120288 = 2131886728;

	public static int res7f120289 = 2131886729;

	public static int res7f12028a = 2131886730;

	public static int res7f12028c = 2131886732;

	public static int res7f12028d = 2131886733;

	public static int res7f120297 = 2131886743;


	public static int res7f12029a = 2131886746;

	public static int res7f12029b = 2131886747;

	public static int res7f12029c = 2131886748;

	public static int res7f12029d = 2131886749;

	public static int res7f12029e = 2131886750;

	public static int res7f12029f = 2131886751;

	public static int res7f1202a0 = 2131886752;

	public static int res7f1202a1 = 2131886753;

	/**
	 * 0x2b3 is 691, giving 2131886771. The seventeen ids 0x2a2 to 0x2b2 before it are not listed.
	 */
	public static int res7f1202b3 = 2131886771;

	public static int res7f1202b4 = 2131886772;

	/**
	 * The forty-nine ids 0x2b5 through 0x2e5 are missing. 0x2e6 is 742, so the value is
	 * 2131886822. The next four fields take only even ids, 0x2e8 through 0x2ee.
	 */
	public static int res7f1202e6 = 2131886822;

	public static int res7f1202e8 = 2131886824;

	public static int res7f1202ea = 2131886826;

	public static int res7f1202ec = 2131886828;

	public static int res7f1202ee = 2131886830;

	public static int res7f1202f2 = 2131886834;

	public static int res7f1202f3 = 2131886835;

	public static int res7f1202f4 = 2131886836;

	public static int res7f1202f5 = 2131886837;

	public static int res7f1202fa = 2131886842;

	public static int res7f1202fb = 2131886843;

	public static int res7f1202fc = 2131886844;

	public static int res7f1202ff = 2131886847;

	public static int res7f120302 = 2131886850;

	/**
	 * 0x309 is 777, giving 2131886857. Six ids, 0x303 to 0x308, are skipped after 0x302.
	 */
	public static int res7f120309 = 2131886857;

	public static int res7f12030f = 2131886863;


	public static int res7f120310 = 2131886864;

	public static int res7f120311 = 2131886865;

	public static int res7f120315 = 2131886869;

	public static int res7f12031a = 2131886874;

	public static int res7f12031b = 2131886875;

	public static int res7f12031c = 2131886876;

	public static int res7f12031d = 2131886877;

	public static int res7f12031e = 2131886878;

	public static int res7f12031f = 2131886879;

	public static int res7f120320 = 2131886880;

	public static int res7f120321 = 2131886881;

	public static int res7f120322 = 2131886882;

	public static int res7f120323 = 2131886883;

	public static int res7f120326 = 2131886886;

	public static int res7f12032a = 2131886890;

	public static int res7f12032c = 2131886892;

	public static int res7f12032d = 2131886893;

	public static int res7f12032e = 2131886894;

	public static int res7f12032f = 2131886895;

	public static int res7f120331 = 2131886897;

	public static int res7f120332 = 2131886898;

	public static int res7f120333 = 2131886899;

	public static int res7f120334 = 2131886900;

	public static int res7f120335 = 2131886901;

	public static int res7f120339 = 2131886905;

	/**
	 * 0x342 is 834, so the value is 2131886914. The eight ids 0x33a to 0x341 are not listed.
	 */
	public static int res7f120342 = 2131886914;


	public static int res7f120343 = 2131886915;

	public static int res7f120344 = 2131886916;

	public static int res7f120345 = 2131886917;

	public static int res7f120347 = 2131886919;

	public static int res7f120349 = 2131886921;

	public static int res7f12034a = 2131886922;

	public static int res7f12034b = 2131886923;

	public static int res7f12034c = 2131886924;

	public static int res7f12034d = 2131886925;

	/**
	 * The largest gap after 0x214: the seventy-three ids 0x34e through 0x396 are absent. 0x397 is
	 * 919, so the value is 2131886999.
	 */
	public static int res7f120397 = 2131886999;

	/**
	 * 0x3b0 is 944, giving 2131887024. From 0x397 the list jumps by twenty-five.
	 */
	public static int res7f1203b0 = 2131887024;

	public static int res7f1203b1 = 2131887025;

	public static int res7f1203b5 = 2131887029;

	public static int res7f1203b6 = 2131887030;

	public static int res7f1203c3 = 2131887043;

	public static int res7f1203c4 = 2131887044;

	public static int res7f1203c5 = 2131887045;

	public static int res7f1203c6 = 2131887046;

	public static int res7f1203c7 = 2131887047;

	public static int res7f1203d6 = 2131887062;

	public static int res7f1203d7 = 2131887063;

	public static int res7f1203d8 = 2131887064;

	public static int res7f1203db = 2131887067;

	public static int res7f1203dc = 2131887068;

	public static int res7f1203de = 2131887070;

	public static int res7f1203df = 2131887071;


	/**
	 * 0x3f0 is 1008, so the value is 2131887088. The sixteen ids 0x3e0 to 0x3ef are skipped.
	 */
	public static int res7f1203f0 = 2131887088;

	public static int res7f1203f5 = 2131887093;

	public static int res7f1203f6 = 2131887094;

	public static int res7f1203f7 = 2131887095;

	public static int res7f1203fb = 2131887099;

	public static int res7f120400 = 2131887104;

	public static int res7f120402 = 2131887106;

	public static int res7f120403 = 2131887107;

	public static int res7f120405 = 2131887109;

	/**
	 * This is the highest literal in the class. 0x406 is 1030, giving 2131887110, which is far
	 * below the 0x7f12ffff ceiling of the 7f12 range.
	 */
	public static int res7f120406 = 2131887110;

	// Named fields: their values come from R.
	public static int acceptLabel = R.string.acceptLabel;
	/**
	 * The named fields appear in alphabetical order by name, not by id, and the order has no
	 * effect on lookups. Each one copies its R.string entry when the class initializes. If an
	 * entry in R is renamed, the right-hand side here must be changed to match, or this class no
	 * longer compiles.
	 */
	public static int accountSelectionCanceled = R.string.accountSelectionCanceled;
	public static int accountTypeDefault = R.string.accountTypeDefault;
	public static int accountTypeSilver = R.string.accountTypeSilver;
	public static int actionNotAvailable = R.string.actionNotAvailable;
	public static int adminOnlyMessage = R.string.adminOnlyMessage;
	public static int adminPermissionRequired = R.string.adminPermissionRequired;
	public static int alarmEnabled = R.string.alarmEnabled;
	public static int alarmMuted = R.string.alarmMuted;
	public static int alarmSilenced = R.string.alarmSilenced;
	public static int alarmUnmuted = R.string.alarmUnmuted;
	public static int alreadyInContacts = R.string.alreadyInContacts;
	public static int alreadyInvitedMessage = R.string.alreadyInvitedMessage;
	public static int alreadySubscribedMessage = R.string.alreadySubscribedMessage;
	public static int appName = R.string.appName;
	public static int attachmentTypeAudio = R.string.attachmentTypeAudio;
	public static int attachmentTypeFile = R.string.attachmentTypeFile;
	public static int audioFileLoadError = R.string.audioFileLoadError;
	public static int avatarEditNotAllowed = R.string.avatarEditNotAllowed;
	/**
	 * This field and select_end_date further down read two different R.string entries. They hold
	 * separate ids unless R gives both the same number, and the same applies to
	 * b_select_start_date and select_start_date.
	 */
	public static int b_select_end_date = R.string.b_select_end_date;
	public static int b_select_start_date = R.string.b_select_start_date;
	public static int backgroundUpdateText = R.string.backgroundUpdateText;
	public static int backgroundUpdateTitle = R.string.backgroundUpdateTitle;
	public static int birthday_not_set = R.string.birthday_not_set;
	public static int breakTimeHours = R.string.breakTimeHours;
	public static int breakTimeMinutes = R.string.breakTimeMinutes;
	public static int breakTimeNote = R.string.breakTimeNote;
	public static int calendarDeletedMessage = R.string.calendarDeletedMessage;
	public static int calendarLimitMessage = R.string.calendarLimitMessage;
	public static int calendarLimitOther = R.string.calendarLimitOther;
	public static int calendarLimitOwn = R.string.calendarLimitOwn;
	public static int calendarLimitTitle = R.string.calendarLimitTitle;
	public static int calendarNotFoundMessage = R.string.calendarNotFoundMessage;
	public static int calendarNotShareable = R.string.calendarNotShareable;
	public static int calendarOwner = R.string.calendarOwner;
	public static int cancelLabel = R.string.cancelLabel;
	public static int cannotRemoveAdminMessage = R.string.cannotRemoveAdminMessage;
	public static int changeAddedMessage = R.string.changeAddedMessage;
	public static int changeDateTitle = R.string.changeDateTitle;
	public static int changeModifiedMessage = R.string.changeModifiedMessage;
	public static int changeRemovedMessage = R.string.changeRemovedMessage;
	public static int changesOnBackgroundTitle = R.string.changesOnBackgroundTitle;
	public static int clipboardEmpty = R.string.clipboardEmpty;
	public static int closeSessionConfirmation = R.string.closeSessionConfirmation;
	public static int compareShareText = R.string.compareShareText;
	public static int confirm_invite_calendar = R.string.confirm_invite_calendar;
	public static int confirm_request_calendar = R.string.confirm_request_calendar;
	public static int confirmChangeMessage = R.string.confirmChangeMessage;
	public static int confirmDeleteSharedCalendar = R.string.confirmDeleteSharedCalendar;
	public static int confirmLeaveCalendar = R.string.confirmLeaveCalendar;
	public static int confirmRemoveUser = R.string.confirmRemoveUser;
	public static int contactAdded = R.string.contactAdded;
	public static int contactNotFound = R.string.contactNotFound;
	public static int contextual_enum = R.string.contextual_enum;
	public static int continue_editing = R.string.continue_editing;
	public static int creatingEvents = R.string.creatingEvents;
	public static int creatingNotes = R.string.creatingNotes;
	public static int crossingWarning = R.string.crossingWarning;
	public static int dailyRepetitionLabel = R.string.dailyRepetitionLabel;
	/**
	 * Three fields, dateSettingType0 to dateSettingType2, are numbered in the name. Code that
	 * picks one by index has to map the index to the field itself, because this class keeps no
	 * array of them.
	 */
	public static int dateSettingType0 = R.string.dateSettingType0;
	public static int dateSettingType1 = R.string.dateSettingType1;
	public static int dateSettingType2 = R.string.dateSettingType2;
	public static int dayBefore = R.string.dayBefore;
	public static int dayBeforeNotice = R.string.dayBeforeNotice;
	/**
	 * Despite its constant-style name, this field is not final and can be reassigned like every
	 * other field here.
	 */
	public static int DEFAULT_USER_NAME = R.string.DEFAULT_USER_NAME;
	public static int defaultCalendarName = R.string.defaultCalendarName;
	public static int defaultShortTitle = R.string.defaultShortTitle;
	public static int defaultSoundRestored = R.string.defaultSoundRestored;
	public static int delete_item_question = R.string.delete_item_question;
	public static int deleteAttachmentQuestion = R.string.deleteAttachmentQuestion;
	public static int detailViewOpenAlert = R.string.detailViewOpenAlert;
	public static int discard = R.string.discard;
	public static int discard_changes_question = R.string.discard_changes_question;
	public static int doNotDisturbText = R.string.doNotDisturbText;
	public static int doNotDisturbTitle = R.string.doNotDisturbTitle;
	public static int doNotShowAgainLabel = R.string.doNotShowAgainLabel;
	public static int durationFormat = R.string.durationFormat;
	public static int earlyExitDiscountDescription = R.string.earlyExitDiscountDescription;
	public static int earlyExitDiscountFromSalary = R.string.earlyExitDiscountFromSalary;
	public static int earlyExitNotDiscountDescription = R.string.earlyExitNotDiscountDescription;
	public static int earlyExitNotDiscountFromSalary = R.string.earlyExitNotDiscountFromSalary;
	public static int earlyExitTitle = R.string.earlyExitTitle;
	public static int editModeHint = R.string.editModeHint;
	public static int emailSubject = R.string.emailSubject;
	public static int emailVerificationExplanation = R.string.emailVerificationExplanation;
	public static int empty_item_not_saved = R.string.empty_item_not_saved;
	public static int emptyIconsMarker = R.string.emptyIconsMarker;
	public static int emptyNoteText = R.string.emptyNoteText;
	public static int end_date_must_be_after_start = R.string.end_date_must_be_after_start;
	public static int endDateLabel = R.string.endDateLabel;
	public static int endDateTitle = R.string.endDateTitle;
	public static int endPeriod1 = R.string.endPeriod1;
	public static int endPeriod2 = R.string.endPeriod2;
	public static int enterTextToSearch = R.string.enterTextToSearch;
	public static int erasingEvents = R.string.erasingEvents;
	public static int errorOccurred = R.string.errorOccurred;
	public static int eventConfigurationOpenAlert = R.string.eventConfigurationOpenAlert;
	public static int eventsCopied = R.string.eventsCopied;
	public static int eventsCopiedWithDuplicates = R.string.eventsCopiedWithDuplicates;
	public static int eventsCreated = R.string.eventsCreated;
	public static int extraTimeAddToSalary = R.string.extraTimeAddToSalary;
	public static int extraTimeAddToSalaryDescription = R.string.extraTimeAddToSalaryDescription;
	public static int extraTimeNotAddToSalary = R.string.extraTimeNotAddToSalary;
	public static int extraTimeNotAddToSalaryDescription = R.string.extraTimeNotAddToSalaryDescription;
	public static int extraTimeTitle = R.string.extraTimeTitle;
	public static int fill_in_required_fields = R.string.fill_in_required_fields;
	public static int filteredEventsTitle = R.string.filteredEventsTitle;
	/**
	 * The four repetition option fields, first, second, third and fourth, are spread across the
	 * list by alphabetical order. Each reads its own R.string entry.
	 */
	public static int first_repetition_option = R.string.first_repetition_option;
	public static int firstRangeConfirmation = R.string.firstRangeConfirmation;
	public static int fourth_repetition_option = R.string.fourth_repetition_option;
	public static int freeAccount = R.string.freeAccount;
	public static int freePlanName = R.string.freePlanName;
	public static int freeUpgradeAccount = R.string.freeUpgradeAccount;
	public static int goldAccount = R.string.goldAccount;
	public static int goldOrPlatinumRequired = R.string.goldOrPlatinumRequired;
	public static int hiddenUserLabel = R.string.hiddenUserLabel;
	public static int holidays = R.string.holidays;
	public static int hoursLabel = R.string.hoursLabel;
	/**
	 * Thirty-two icon label fields, icon1Label to icon32Label, appear here, one per number.
	 * Alphabetical order puts icon10Label before icon1Label, so code that maps an icon number to a
	 * label must go by the number in the name, not by position in this list.
	 */
	public static int icon10Label = R.string.icon10Label;
	public static int icon11Label = R.string.icon11Label;
	public static int icon12Label = R.string.icon12Label;
	public static int icon13Label = R.string.icon13Label;
	public static int icon14Label = R.string.icon14Label;
	public static int icon15Label = R.string.icon15Label;
	public static int icon16Label = R.string.icon16Label;
	public static int icon17Label = R.string.icon17Label;
	public static int icon18Label = R.string.icon18Label;
	public static int icon19Label = R.string.icon19Label;
	public static int icon1Label = R.string.icon1Label;
	public static int icon20Label = R.string.icon20Label;
	public static int icon21Label = R.string.icon21Label;
	public static int icon22Label = R.string.icon22Label;
	public static int icon23Label = R.string.icon23Label;
	public static int icon24Label = R.string.icon24Label;
	public static int icon25Label = R.string.icon25Label;
	public static int icon26Label = R.string.icon26Label;
	public static int icon27Label = R.string.icon27Label;
	public static int icon28Label = R.string.icon28Label;
	public static int icon29Label = R.string.icon29Label;
	public static int icon2Label = R.string.icon2Label;
	public static int icon30Label = R.string.icon30Label;
	public static int icon31Label = R.string.icon31Label;
	public static int icon32Label = R.string.icon32Label;
	public static int icon3Label = R.string.icon3Label;
	public static int icon4Label = R.string.icon4Label;
	public static int icon5Label = R.string.icon5Label;
	public static int icon6Label = R.string.icon6Label;
	public static int icon7Label = R.string.icon7Label;
	public static int icon8Label = R.string.icon8Label;
	public static int icon9Label = R.string.icon9Label;
	public static int imageNotFound = R.string.imageNotFound;
	public static int inContactsText = R.string.inContactsText;
	public static int infoMessage = R.string.infoMessage;
	public static int invitationSentMessage = R.string.invitationSentMessage;
	public static int inviteCalendarMessage = R.string.inviteCalendarMessage;
	public static int inviteeNotFoundMessage = R.string.inviteeNotFoundMessage;
	public static int inviterNotSubscribedMessage = R.string.inviterNotSubscribedMessage;
	public static int inviteSubject = R.string.inviteSubject;
	public static int inviteUserMessage = R.string.inviteUserMessage;
	public static int joinCalendarQuestion = R.string.joinCalendarQuestion;
	public static int labelFormat = R.string.labelFormat;
	public static int limitReachedMessage = R.string.limitReachedMessage;
	public static int limitReachedTitle = R.string.limitReachedTitle;
	public static int loadingMessage = R.string.loadingMessage;
	public static int loginButton = R.string.loginButton;
	public static int loginRequiredMessage = R.string.loginRequiredMessage;
	public static int loginRequiredTitle = R.string.loginRequiredTitle;
	public static int m_select_multiple = R.string.m_select_multiple;
	public static int makePublicQuestion = R.string.makePublicQuestion;
	public static int maxAlarmsMessage = R.string.maxAlarmsMessage;
	public static int minutesLabel = R.string.minutesLabel;
	public static int monthViewTitle = R.string.monthViewTitle;
	public static int needMoreCalendarsToCompare = R.string.needMoreCalendarsToCompare;
	public static int networkUnavailable = R.string.networkUnavailable;
	public static int no_date_selected = R.string.no_date_selected;
	public static int no_name = R.string.no_name;
	public static int noBackupsFound = R.string.noBackupsFound;
	public static int noCalendarSelected = R.string.noCalendarSelected;
	public static int noDescription = R.string.noDescription;
	public static int noEvents = R.string.noEvents;
	public static int noHolidaysRemoved = R.string.noHolidaysRemoved;
	public static int noInternetConnection = R.string.noInternetConnection;
	public static int nonAdminAlreadyInvitedMessage = R.string.nonAdminAlreadyInvitedMessage;
	public static int nonAdminAlreadySubscribedMessage = R.string.nonAdminAlreadySubscribedMessage;
	public static int nonAdminInvitationSentMessage = R.string.nonAdminInvitationSentMessage;
	public static int noNameText = R.string.noNameText;
	public static int none_events_in_date = R.string.none_events_in_date;
	public static int noNetworkConnection = R.string.noNetworkConnection;
	public static int noRepetitionLabel = R.string.noRepetitionLabel;
	public static int noResults = R.string.noResults;
	public static int notAllowed = R.string.notAllowed;
	public static int noteEditorOpenAlert = R.string.noteEditorOpenAlert;
	public static int notesOptionDefault = R.string.notesOptionDefault;
	public static int notesOptionExtra = R.string.notesOptionExtra;
	public static int notesOptionHidden = R.string.notesOptionHidden;
	public static int notesOptionSecond = R.string.notesOptionSecond;
	public static int notesPreviewAlternate = R.string.notesPreviewAlternate;
	public static int notesPreviewImportant = R.string.notesPreviewImportant;
	public static int noticeTitle = R.string.noticeTitle;
	public static int numberOfDays = R.string.numberOfDays;
	public static int onlyAdminCanCreate = R.string.onlyAdminCanCreate;
	public static int onlyAdmins = R.string.onlyAdmins;
	public static int operationInProgressAlert = R.string.operationInProgressAlert;
	public static int overlapWarning = R.string.overlapWarning;
	/**
	 * paid_feature_message and paidFeatureMessage, and likewise the two title fields, read
	 * different R.string entries, so each pair holds two distinct ids unless R assigns them the
	 * same value.
	 */
	public static int paid_feature_message = R.string.paid_feature_message;
	public static int paid_feature_title = R.string.paid_feature_title;
	public static int paidAccountRequired = R.string.paidAccountRequired;
	public static int paidFeatureMessage = R.string.paidFeatureMessage;
	public static int paidFeatureTitle = R.string.paidFeatureTitle;
	public static int periodEndLabel = R.string.periodEndLabel;
	public static int periodOrderError = R.string.periodOrderError;
	public static int periodStartLabel = R.string.periodStartLabel;
	public static int permissionDeniedAccounts = R.string.permissionDeniedAccounts;
	public static int permissionDeniedCamera = R.string.permissionDeniedCamera;
	public static int permissionDeniedRecordAudio = R.string.permissionDeniedRecordAudio;
	public static int permissionDeniedStorage = R.string.permissionDeniedStorage;
	public static int platinumAccount = R.string.platinumAccount;
	public static int platinumButton = R.string.platinumButton;
	public static int platinumMessage = R.string.platinumMessage;
	public static int platinumTitle = R.string.platinumTitle;
	public static int playServicesUnavailable = R.string.playServicesUnavailable;
	public static int pleaseWait = R.string.pleaseWait;
	public static int premiumFeatureAccept = R.string.premiumFeatureAccept;
	public static int premiumFeatureMessage = R.string.premiumFeatureMessage;
	public static int premiumFeatureTitle = R.string.premiumFeatureTitle;
	public static int premiumPlusFeatureMessage = R.string.premiumPlusFeatureMessage;
	public static int premiumRequiredMessage = R.string.premiumRequiredMessage;
	public static int premiumTitle = R.string.premiumTitle;
	public static int previousDayNotice = R.string.previousDayNotice;
	public static int primaryMenuTabLeft = R.string.primaryMenuTabLeft;
	public static int primaryMenuTabRight = R.string.primaryMenuTabRight;
	public static int private_visibility_not_allowed = R.string.private_visibility_not_allowed;
	public static int processingImageMessage = R.string.processingImageMessage;
	public static int promoText = R.string.promoText;
	public static int purchaseButtonText = R.string.purchaseButtonText;
	public static int purchasesNotAvailable = R.string.purchasesNotAvailable;
	public static int rateApp = R.string.rateApp;
	public static int removedHolidaysHeader = R.string.removedHolidaysHeader;
	public static int removeEventsTitle = R.string.removeEventsTitle;
	public static int removeGoogleHolidaysQuestion = R.string.removeGoogleHolidaysQuestion;
	public static int removeHolidayQuestion = R.string.removeHolidayQuestion;
	/**
	 * Four repetition pattern labels, numbered 0 to 3, come from R.string. As with the other
	 * numbered fields, there is no array, and each is read by name.
	 */
	public static int repetitionPattern0Label = R.string.repetitionPattern0Label;
	public static int repetitionPattern1Label = R.string.repetitionPattern1Label;
	public static int repetitionPattern2Label = R.string.repetitionPattern2Label;
	public static int repetitionPattern3Label = R.string.repetitionPattern3Label;
	public static int requestCancelled = R.string.requestCancelled;
	public static int requiresAccount = R.string.requiresAccount;
	/**
	 * These names do not spell their values the way the literal fields above do. The values come
	 * from R.string at class initialization like the rest of this part.
	 */
	public static int resIdA3 = R.string.resIdA3;
	public static int resIdC0 = R.string.resIdC0;
	public static int resIdD0 = R.string.resIdD0;
	public static int resIdE0 = R.string.resIdE0;
	public static int resIdF1 = R.string.resIdF1;
	public static int resIdG1 = R.string.resIdG1;
	public static int resIdH1 = R.string.resIdH1;
	public static int resIdI1 = R.string.resIdI1;
	public static int resIdJ1 = R.string.resIdJ1;
	public static int resIdK1 = R.string.resIdK1;
	public static int resIdL1 = R.string.resIdL1;
	public static int resIdLowerC = R.string.resIdLowerC;
	public static int resIdLowerD6 = R.string.resIdLowerD6;
	public static int resIdLowerE0 = R.string.resIdLowerE0;
	public static int resIdLowerF0 = R.string.resIdLowerF0;
	public static int resIdLowerH = R.string.resIdLowerH;
	public static int resIdLowerL1 = R.string.resIdLowerL1;
	public static int resIdLowerN = R.string.resIdLowerN;
	public static int resIdLowerS = R.string.resIdLowerS;
	public static int resIdLowerS0 = R.string.resIdLowerS0;
	public static int resIdLowerS1 = R.string.resIdLowerS1;
	public static int resIdLowerX0 = R.string.resIdLowerX0;
	public static int resIdLowerX3 = R.string.resIdLowerX3;
	public static int resIdLowerY0 = R.string.resIdLowerY0;
	public static int resIdLowerY3 = R.string.resIdLowerY3;
	public static int resIdLowerZ = R.string.resIdLowerZ;
	public static int resIdLowerZ0 = R.string.resIdLowerZ0;
	public static int resIdLowerZ3 = R.string.resIdLowerZ3;
	public static int resIdM1 = R.string.resIdM1;
	public static int resIdN0 = R.string.resIdN0;
	public static int resIdN1 = R.string.resIdN1;
	public static int resIdO0 = R.string.resIdO0;
	public static int resIdO1 = R.string.resIdO1;
	public static int resIdP1 = R.string.resIdP1;
	public static int resIdP3 = R.string.resIdP3;
	public static int resIdQ5 = R.string.resIdQ5;
	public static int restoreBackupMessage = R.string.restoreBackupMessage;
	public static int search_min_characters = R.string.search_min_characters;
	public static int second_repetition_option = R.string.second_repetition_option;
	public static int secondaryMenuTabLeft = R.string.secondaryMenuTabLeft;
	public static int secondaryMenuTabRight = R.string.secondaryMenuTabRight;
	public static int secondRangeConfirmation = R.string.secondRangeConfirmation;
	public static int select_end_date = R.string.select_end_date;
	public static int select_start_date = R.string.select_start_date;
	public static int selectCountry = R.string.selectCountry;
	public static int selectEventToSearch = R.string.selectEventToSearch;
	public static int selectIconToSearch = R.string.selectIconToSearch;
	public static int selfLabel = R.string.selfLabel;
	public static int sendEmailChooserTitle = R.string.sendEmailChooserTitle;
	public static int shareCalendarText = R.string.shareCalendarText;
	public static int shareChooserTitle = R.string.shareChooserTitle;
	public static int shareFooter = R.string.shareFooter;
	public static int shareInfo = R.string.shareInfo;
	public static int shareProfileMessage = R.string.shareProfileMessage;
	public static int shareSubject = R.string.shareSubject;
	public static int shareWith = R.string.shareWith;
	/**
	 * showLess and showLessLabel read separate R.string entries, as do showMore and showMoreLabel,
	 * so changing which one a caller uses can change the text shown.
	 */
	public static int showLess = R.string.showLess;
	public static int showLessLabel = R.string.showLessLabel;
	public static int showMore = R.string.showMore;
	public static int showMoreLabel = R.string.showMoreLabel;
	public static int signedInAs = R.string.signedInAs;
	public static int signIn = R.string.signIn;
	public static int signInErrorFormat = R.string.signInErrorFormat;
	public static int silverAccount = R.string.silverAccount;
	public static int silverPlanName = R.string.silverPlanName;
	public static int silverUpgradeAccount = R.string.silverUpgradeAccount;
	public static int startDateLabel = R.string.startDateLabel;
	public static int startDateTitle = R.string.startDateTitle;
	public static int startPeriod1 = R.string.startPeriod1;
	public static int startPeriod2 = R.string.startPeriod2;
	public static int storagePermissionDenied = R.string.storagePermissionDenied;
	public static int subscribed_calendars = R.string.subscribed_calendars;
	public static int subscriberCount = R.string.subscriberCount;
	public static int subscribersButton = R.string.subscribersButton;
	public static int syncInProgress = R.string.syncInProgress;
	public static int syncInProgressMessage = R.string.syncInProgressMessage;
	/**
	 * The text size label fields are numbered 8 to 16 in their names. Alphabetical order lists
	 * textSize8Label last, after textSize16Label.
	 */
	public static int textSize10Label = R.string.textSize10Label;
	public static int textSize12Label = R.string.textSize12Label;
	public static int textSize14Label = R.string.textSize14Label;
	public static int textSize16Label = R.string.textSize16Label;
	public static int textSize8Label = R.string.textSize8Label;
	public static int third_repetition_option = R.string.third_repetition_option;
	public static int timePickerAccept = R.string.timePickerAccept;
	public static int timePickerRemove = R.string.timePickerRemove;
	public static int today = R.string.today;
	public static int tomorrow = R.string.tomorrow;
	public static int unavailableMessage = R.string.unavailableMessage;
	public static int unknownError = R.string.unknownError;
	public static int unnamedCalendar = R.string.unnamedCalendar;
	public static int unsubscribeButton = R.string.unsubscribeButton;
	public static int updatingOnBackground = R.string.updatingOnBackground;
	public static int uploadInProgress = R.string.uploadInProgress;
	public static int userActionAdminMessage = R.string.userActionAdminMessage;
	public static int userActionMessage = R.string.userActionMessage;
	public static int userCalendarLimitMessage = R.string.userCalendarLimitMessage;
	public static int userNotSignedIn = R.string.userNotSignedIn;
	public static int userRoleInCalendar = R.string.userRoleInCalendar;
	public static int variablePeriod1Error = R.string.variablePeriod1Error;
	public static int visibility_change_not_allowed = R.string.visibility_change_not_allowed;
	public static int waiting = R.string.waiting;
	public static int weeklyRepetitionLabel = R.string.weeklyRepetitionLabel;
	/**
	 * This field and the one after it come from R.layout, not R.string, so they identify layouts
	 * rather than strings. They are the only layout ids among the named fields.
	 */
	public static int widget_week = R.layout.widget_week;
	public static int widget_week_cell_layout = R.layout.widget_week_cell_layout;
	public static int widgetExtrasAlert = R.string.widgetExtrasAlert;
	/**
	 * This is the last field. Class initialization runs the initializers from the top down to
	 * here, and after that every field holds its id until some code assigns it.
	 */
	public static int yearlyRepetitionLabel = R.string.yearlyRepetitionLabel;
}
