/*
 * Wraps a Dictionary of style properties keyed by ScaleType constants and offers typed reads and
 * chained writes over it. Every accessor casts BaseNode's getObject() to Dictionary and reads or
 * writes one fixed key, so that object must be a Dictionary. Writes go through setProperty and
 * return this, which allows calls such as setScale(2f).setAlpha(0.5f).
 */
package app.style;

import model.Attribute;
import model.ScaleType;
import model.BaseNode;
import model.Dictionary;
import model.FloatValue;
import model.Value;

public class StyleBuilder extends BaseNode {

  /**
   * Public static fields, each set from the ScaleType constant with the same suffix when the class
   * loads.
   */
  public static ScaleType sizeKeyF = ScaleType.SIZE_KEY_F, sizeKeyJ = ScaleType.SIZE_KEY_J, sizeKeyC = ScaleType.SIZE_KEY_C, sizeKeyG = ScaleType.SIZE_KEY_G,
  	sizeKeyB = ScaleType.SIZE_KEY_B, sizeKeyI = ScaleType.SIZE_KEY_I, sizeKeyS = ScaleType.SIZE_KEY_S, sizeKeyE = ScaleType.SIZE_KEY_E,
  	sizeKeyD = ScaleType.SIZE_KEY_D, sizeKeyT = ScaleType.SIZE_KEY_T, sizeKeyM = ScaleType.SIZE_KEY_M, sizeKeyO = ScaleType.SIZE_KEY_O,
  	sizeKeyU = ScaleType.SIZE_KEY_U, sizeKeyQ = ScaleType.SIZE_KEY_Q, sizeKeyP = ScaleType.SIZE_KEY_P, sizeKeyR = ScaleType.SIZE_KEY_R;

  /**
   * Starts from an empty Dictionary, so every getter reads an absent key until a setter writes it.
   */
  public StyleBuilder() {
    this(new Dictionary());
  }

  public StyleBuilder(Dictionary dataSnapshot) {
    super(dataSnapshot);
  }

  /**
   * Reports true to BaseNode unconditionally; no property in the dictionary affects it.
   */
  @Override
  protected boolean isClipEnabled() {
    return true;
  }

  public Value getBackgroundColor() {
    return ((Dictionary) getObject()).getValue(ScaleType.BACKGROUND_COLOR);
  }

  public Value getForegroundColor() {
    return ((Dictionary) getObject()).getValue(ScaleType.FOREGROUND_COLOR);
  }

  public Value getTopBorder() {
    return ((Dictionary) getObject()).getValue(ScaleType.TOP_BORDER);
  }

  public Value getBottomBorder() {
    return ((Dictionary) getObject()).getValue(ScaleType.BOTTOM_BORDER);
  }

  public Value getLeftBorder() {
    return ((Dictionary) getObject()).getValue(ScaleType.LEFT_BORDER);
  }

  public Value getMarginStart() {
    return ((Dictionary) getObject()).getValue(ScaleType.MARGIN_START);
  }

  public Value getMarginEnd() {
    return ((Dictionary) getObject()).getValue(ScaleType.MARGIN_END);
  }

  public Value getPaddingStart() {
    return ((Dictionary) getObject()).getValue(ScaleType.PADDING_START);
  }

  public Value getPaddingEnd() {
    return ((Dictionary) getObject()).getValue(ScaleType.PADDING_END);
  }

  public Value getBorder() {
    return ((Dictionary) getObject()).getValue(ScaleType.BORDER);
  }

  /**
   * Each typed getter delegates to the Dictionary's matching getInteger, getFloat, getBoolean,
   * getAttribute or getValue. A missing or differently typed entry yields whatever that method
   * returns.
   */
  public Integer getZIndex() {
    return ((Dictionary) getObject()).getInteger(ScaleType.Z_INDEX);
  }

  public Float getAlpha() {
    return ((Dictionary) getObject()).getFloat(ScaleType.ALPHA);
  }

  public Float getElevation() {
    return ((Dictionary) getObject()).getFloat(ScaleType.ELEVATION);
  }

  public Attribute getShadowImage() {
    return ((Dictionary) getObject()).getAttribute(ScaleType.SHADOW_IMAGE);
  }

  public Attribute getBackgroundImage() {
    return ((Dictionary) getObject()).getAttribute(ScaleType.BACKGROUND_IMAGE);
  }

  public Float getMinWidth() {
    return ((Dictionary) getObject()).getFloat(ScaleType.MIN_WIDTH);
  }

  public Float getMaxWidth() {
    return ((Dictionary) getObject()).getFloat(ScaleType.MAX_WIDTH);
  }

  public Integer getOrder() {
    return ((Dictionary) getObject()).getInteger(ScaleType.ORDER);
  }

  public Float getRotation() {
    return ((Dictionary) getObject()).getFloat(ScaleType.ROTATION);
  }

  public Boolean isHidden() {
    return ((Dictionary) getObject()).getBoolean(ScaleType.HIDDEN);
  }

  public Boolean isShadowed() {
    return ((Dictionary) getObject()).getBoolean(ScaleType.SHADOWED);
  }

  public Boolean isVisible() {
    return ((Dictionary) getObject()).getBoolean(ScaleType.VISIBLE);
  }

  public Boolean isEnabled() {
    return ((Dictionary) getObject()).getBoolean(ScaleType.ENABLED);
  }

  public Boolean isRounded() {
    return ((Dictionary) getObject()).getBoolean(ScaleType.ROUNDED);
  }

  /**
   * Stores value under property in the wrapped Dictionary and returns this for chaining. setScale
   * and setAlpha wrap their float in a FloatValue and pass through here.
   */
  public StyleBuilder setProperty(ScaleType property, Value value) {
    ((Dictionary) getObject()).setValue(property, value);
    return this;
  }

  public Float getScale() {
    return ((Dictionary) getObject()).getFloat(ScaleType.SCALE);
  }

  public StyleBuilder setScale(float value) {
    return setProperty(ScaleType.SCALE, new FloatValue(value));
  }

  public StyleBuilder setAlpha(float value) {
    return setProperty(ScaleType.ALPHA, new FloatValue(value));
  }

  public Integer getColumnCount() {
    return ((Dictionary) getObject()).getInteger(ScaleType.COLUMN_COUNT);
  }

  /**
   * Uses getScaleType, so the display mode comes back as a ScaleType rather than a Value.
   */
  public ScaleType getDisplayMode() {
    return ((Dictionary) getObject()).getScaleType(ScaleType.DISPLAY_MODE);
  }
}
