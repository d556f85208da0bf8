/*
 * Tree node with a base size taken from Metrics and optional scale factors stored as Float
 * parameters: key 29 for height and key 76 for width. setSize and fitInside write the factors, and
 * the scaled getters multiply the base size by them. When nothing is queued, a TreeRoot built from
 * this node becomes the flatten root.
 */
package app.tree;

import elements.Element;

import metrics.Metrics;
import metrics.MetricsImpl;

import nodes.TreeNode;
import nodes.TreeRoot;

import style.StyleSheet;
import style.Styled;

import types.ScaleType;

public class ScalableNode extends AbstractTreeNode implements Flattenable, Styled {

    protected ScaleType scaleType;
    protected StyleSheet style;
    protected Metrics metrics;

    @Override
    protected TreeNode createRoot() {
        return new TreeRoot(this);
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    public float getBaseHeight() {
        return metrics.getHeight();
    }

    public float getBaseWidth() {
        return metrics.getWidth();
    }

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public StyleSheet getStyle() {
        if (style == null) {
            style = new StyleSheet();
        }
        return style;
    }

    public float getScaledHeight() {
        // When the height factor is unset, the base height is returned. A stored value must be a
        // Float, or the cast fails.
        if (getValue(29) == null) {
            return metrics.getHeight();
        }
        return metrics.getHeight() * ((Float) getValue(29)).floatValue();
    }

    public float getScaledWidth() {
        if (getValue(76) == null) {
            return metrics.getWidth();
        }
        return metrics.getWidth() * ((Float) getValue(76)).floatValue();
    }

    public ScalableNode(MetricsImpl metrics) {
        this.scaleType = ScaleType.DEFAULT;
        this.metrics = metrics;
    }

    /**
     * Applies one uniform factor so the base fits a box of height f and width f2. For a base 100
     * high and 200 wide, fitInside(50, 50) takes min(0.5, 0.25) = 0.25, giving 25 by 50.
     */
    public ScalableNode fitInside(float f, float f2) {
        float min = Math.min(f / metrics.getHeight(), f2 / metrics.getWidth());
        return setSize(min, min);
    }

    public ScalableNode setSize(float f, float f2) {
        put(29, Float.valueOf(f));
        put(76, Float.valueOf(f2));
        return this;
    }

    public ScalableNode(Element globalState) {
        this(new MetricsImpl(unwrap(globalState)));
        put(19, Boolean.TRUE);
    }

    private static Element unwrap(Element element) {
        return element;
    }

    public ScalableNode zoomAt(float f, float f2) {
        setPosition(f, f2, getFrame());
        return this;
    }
}
