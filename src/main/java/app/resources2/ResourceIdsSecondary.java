/*
 * Collects resource ids as public static, non-final int fields of an abstract class: four
 * hex-named literals, then style ids that are copied from R.style when the class initializes.
 */
package app.resources2;

import com.synotec.clustercal.R;

public abstract class ResourceIdsSecondary
{
	/**
	 * 0x7f13012e is 0x7f13 times 65536, which is 2131951616, plus 302, giving 2131951918.
	 */
	public static int res7f13012e = 2131951918;

	public static int res7f13012f = 2131951919;

	public static int res7f130164 = 2131951972;

	public static int res7f130182 = 2131952002;

	// Named fields: their values come from R.
	public static int dialog_animation = R.style.dialog_animation;
	public static int dialogAnimation = R.style.dialogAnimation;
	public static int dialogTheme = R.style.dialogTheme;
	public static int summaryDialogTheme = R.style.summaryDialogTheme;
	public static int eventDialogStyle = R.style.eventDialogStyle;
	public static int FullScreenDialog = R.style.FullScreenDialog;
	public static int loginTheme = R.style.loginTheme;
	public static int noteDialogStyle = R.style.noteDialogStyle;
	public static int noteDialogTheme = R.style.noteDialogTheme;
	public static int progressDialogTheme = R.style.progressDialogTheme;
	public static int resIdLowerA = R.style.resIdLowerA;
}
