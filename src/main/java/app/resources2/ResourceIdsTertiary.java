package app.resources2;

import com.synotec.clustercal.R;

public abstract class ResourceIdsTertiary
{
	/**
	 * Same naming rule: 0x7f150008 is 2132082696, the only id with upper part 0x7f15.
	 */
	public static int res7f150008 = 2132082696;

	// Named fields: their values come from R.
	public static int preferences = R.xml.preferences;
}
