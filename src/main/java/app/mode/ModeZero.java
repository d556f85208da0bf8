/*
 * Mode for ScaleType.MODE_ZERO with level 0, which always reports itself inactive.
 */
package app.mode;

import v1.ScaleType;

public class ModeZero extends ModeBase {

    public ModeZero() {
        super(ScaleType.MODE_ZERO);
    }

    @Override
    protected boolean isActive() {
        return false;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
