/*
 * Groups three concrete modes whose constructors pass their own ScaleType and whose getLevel
 * returns a fixed 1, 3 or 4.
 */
package app.mode;

import v1.ScaleType;

public abstract class ModeGroup extends ModeBase {

    protected ModeGroup(ScaleType type) {
        super(type);
    }

    public static class ModeOne extends ModeGroup {
        public ModeOne() {
            super(ScaleType.MODE_ONE);
        }

        @Override
        public int getLevel() {
            return 1;
        }
    }

    public static class ModeThree extends ModeGroup {
        public ModeThree() {
            super(ScaleType.MODE_THREE);
        }

        @Override
        public int getLevel() {
            return 3;
        }
    }

    public static class ModeFour extends ModeGroup {
        public ModeFour() {
            super(ScaleType.MODE_FOUR);
        }

        @Override
        public int getLevel() {
            return 4;
        }
    }

    /**
     * Defined here, so ModeOne, ModeThree and ModeFour all inherit an isActive that returns false.
     */
    @Override
    protected boolean isActive() {
        return false;
    }
}
