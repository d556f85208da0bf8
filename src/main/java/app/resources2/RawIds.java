/*
 * Holds raw resource ids for sounds: five fixed literals, then named fields copied from R.raw when
 * this class is initialized.
 */
package app.resources2;

import com.synotec.clustercal.R;

public abstract class RawIds
{
    /**
     * Fixed literals that keep their values whatever R holds.
     */
    public static int raw_a = 2131820544;
    public static int raw_b = 2131820545;
    public static int raw_c = 2131820546;
    public static int raw_d = 2131820550;
    public static int raw_e = 2131820551;

    // Named fields: their values come from R.
    public static int alarmSoundRawId = R.raw.alarm_sound_raw_id;
    public static int defaultSound = R.raw.default_sound;
    public static int shutter_sound = R.raw.shutter_sound;
    public static int soundFour = R.raw.sound_four;
    public static int soundThree = R.raw.sound_three;
    public static int soundTwo = R.raw.sound_two;
}
