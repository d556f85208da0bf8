package app.resources2;

public abstract class ResourceIdsSecondary
{
	/**
	 * The same naming rule holds here. 0x7f13012e is 2131951918, and these ids share the upper
	 * part 0x7f13.
	 */
	public static int res7f13012e = 2131951918;

	public static int res7f13012f = 2131951919;

	public static int res7f130164 = 2131951972;

	public static int res7f130182 = 2131952002;

}
