/*
 * Abstract base node for modes, built from a scale key, in which each subclass reports its own
 * level.
 */
package app.mode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import v1.ScaleType;
import v1.ScaleKey;
import v1.BaseNode;

public abstract class ModeBase extends BaseNode {

    /**
     * Raw set holding the four mode scale types.
     */
    public static final Set supportedTypes =
            new HashSet<>(
                    Arrays.asList(ScaleType.MODE_ONE, ScaleType.MODE_THREE, ScaleType.MODE_FOUR, ScaleType.MODE_ZERO));

    protected ModeBase(ScaleKey scale) {
           super(scale);
    }

    public abstract int getLevel();

}
