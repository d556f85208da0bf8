/*
 * Stores font metrics normalised to a 1000-unit em. setUnitsPerEm sets scale to 1000 / unitsPerEm,
 * and most protected setters multiply their argument by scale and cast to int, which truncates
 * toward zero. scale starts at 1.0, so setUnitsPerEm must run first or later values are stored
 * unscaled. The threshold, tracking, padding, lineCount, baseline2, corner radius and int
 * setMatrix setters store their argument as given.
 */
package font.core;

import java.io.Serializable;

public class FontMetrics implements Serializable {

    private int lineCount;
    /**
     * For example, unitsPerEm 2048 gives scale 0.48828125, so setAscent(1638) stores (int)
     * 799.8046875, which is 799.
     */
    protected float scale = 1.0F;

    private int unitsPerEm = 1000;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int maxSize = 800;
    private int minSize = -200;
    private int defaultSize = 700;
    private int stepIndex = 0;
    private float tracking = 0.0F;
    private int baseline;
    private int ascent;
    private int underline;
    private int outlineWidth;
    private int spacing;
    private int leading;
    private int italicSkew;
    private int shadowX;
    private int shadowY;
    /**
     * Both setMatrix overloads overwrite this array in place, and getMatrix hands out the same
     * array.
     */
    private int[] matrix = new int[]{-50, -200, 1000, 900};

    private int padding = 0;
    private int cornerRadius = 80;

    private int kerning = -100;
    private int threshold = 50;

    /**
     * Kept by reference, so later changes to the caller's array show through here.
     */
    private int[] charWidths;

    private boolean hinted;

    protected void setBaseline(int baseline) {
        this.marginTop = (int) (scale * baseline);
    }

    protected void setAscent(int ascent) {
        this.ascent = (int) (scale * ascent);
    }

    protected void setBaseline2(int baseline) {
        this.baseline = baseline;
    }

    protected void setMaxSize(int maxSize) {
        this.maxSize = (int) (scale * maxSize);
    }

    protected void setMinSize(int minSize) {
        this.minSize = (int) (scale * minSize);
    }

    protected void setKerning(int kerning) {
        this.kerning = (int) (scale * kerning);
    }

    protected void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    protected void setUnitsPerEm(int unitsPerEm) {
        // Values stored before this call are not rescaled. A zero argument makes scale Infinity
        // through float division, so later scaled values clamp to Integer.MAX_VALUE or MIN_VALUE,
        // and a zero input becomes NaN and then 0.
        this.unitsPerEm = unitsPerEm;
        this.scale = 1000.0F / unitsPerEm;
    }

    protected void setShadowX(int shadowX) {
        this.shadowX = (int) (scale * shadowX);
    }

    protected void setShadowY(int shadowY) {
        this.shadowY = (int) (scale * shadowY);
    }

    protected void setStepIndex(int stepIndex) {
        this.stepIndex = (int) (scale * stepIndex);
    }

    /**
     * Each coordinate is scaled and truncated separately; with scale 0.5, x1 = -99 becomes -49.
     */
    protected void setMatrix(float x1, float y1, float x2, float y2) {
        matrix[0] = (int) (scale * x1);
        matrix[1] = (int) (scale * y1);
        matrix[2] = (int) (scale * x2);
        matrix[3] = (int) (scale * y2);
    }

    public int[] getMatrix() {
        return matrix;
    }

    public int getDefaultSize() {
        return this.defaultSize;
    }

    public float getTracking() {
        return this.tracking;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public int getPadding() {
        return padding;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public int getMinSize() {
        return this.minSize;
    }

    public int getUnitsPerEm() {
        return this.unitsPerEm;
    }

    public int getStepIndex() {
        return this.stepIndex;
    }

    public boolean isHinted() {
        return this.hinted;
    }

    protected void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = (int) (scale * outlineWidth);
    }

    protected void setSpacing(int spacing) {
        this.spacing = (int) (scale * spacing);
    }

    /**
     * Stores its arguments unscaled. A call with four int arguments picks this overload, so
     * scaling needs float arguments.
     */
    public void setMatrix(int scaleX, int rotX, int rotY, int scaleY) {
        this.matrix[0] = scaleX;
        this.matrix[1] = rotX;
        this.matrix[2] = rotY;
        this.matrix[3] = scaleY;
    }

    protected void setDefaultSize(int defaultSize) {
        this.defaultSize = (int) (scale * defaultSize);
    }

    protected void setLeading(int leading) {
        this.leading = (int) (scale * leading);
    }

    protected void setCharWidths(int[] charWidths) {
        this.charWidths = charWidths;
    }

    protected void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    protected void setTracking(float tracking) {
        this.tracking = tracking;
    }

    protected void setUnderline(int underline) {
        this.underline = (int) (scale * underline);
    }

    protected void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    protected void setPadding(int padding) {
        this.padding = padding;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    protected void setItalicSkew(int italicSkew) {
        this.italicSkew = (int) (scale * italicSkew);
    }

    protected void setMarginLeft(int marginLeft) {
        this.marginLeft = (int) (scale * marginLeft);
    }

    protected void setMarginRight(int marginRight) {
        this.marginRight = (int) (scale * marginRight);
    }
}
