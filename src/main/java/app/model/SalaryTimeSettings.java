/*
 * Holds salary adjustments: extra time and early exit as separate hour and minute counts, each
 * with a flag, plus an extraordinary income amount. It also holds a variable text with its size,
 * and two variable periods, each with a start string, an end string and a flag. The class only
 * stores these values. No setter checks ranges, signs or time formats, so an extraMinutes of 90,
 * for example, stays 90 and is not carried into extraHours.
 */
package app.model;

import java.io.Serializable;

/**
 * It is Serializable with no serialVersionUID, so the JVM derives one from the class shape, and
 * adding or removing fields changes it.
 */
public class SalaryTimeSettings implements Serializable {
	
    // Fields
    private int extraHours = 0;
    private int extraMinutes = 0;
    /**
     * Both salary flags default to true, while all the counts and the income start at 0.
     */
    private boolean extraTimeAddToSalary = true;
    private int earlyExitHours = 0;
    private int earlyExitMinutes = 0;
    private boolean earlyExitDiscountFromSalary = true;
    private float extraordinaryIncome = 0f;
    /**
     * The text is null and its size is 0 until their setters run.
     */
    private String variableText = null;
    private int variableTextSize = 0;
	/**
	 * The four period times have no initializer, so they are null until set, while both period
	 * flags start false. A flag and its two times are set separately, so nothing keeps them
	 * consistent.
	 */
	private String startTimeVariablePeriod1;
	private String endTimeVariablePeriod1;
	private String startTimeVariablePeriod2;
	private String endTimeVariablePeriod2;
	private boolean variablePeriod1 = false;
	private boolean variablePeriod2 = false;

	public int getEarlyExitHours () {
		return earlyExitHours;
	}

	public int getEarlyExitMinutes () {
		return earlyExitMinutes;
	}

	public String getEndTimeVariablePeriod1 () {
		return endTimeVariablePeriod1;
	}

	public String getEndTimeVariablePeriod2 () {
		return endTimeVariablePeriod2;
	}

	public int getExtraHours () {
		return extraHours;
	}

	public int getExtraMinutes () {
		return extraMinutes;
	}

	public float getExtraordinaryIncome () {
		return extraordinaryIncome;
	}

	public String getStartTimeVariablePeriod1 () {
		return startTimeVariablePeriod1;
	}

	public String getStartTimeVariablePeriod2 () {
		return startTimeVariablePeriod2;
	}

	public String getVariableText() {
	  return variableText;
    }

    public int getVariableTextSize() {
        return variableTextSize;
    }

	public boolean isEarlyExitDiscountFromSalary () {
		return earlyExitDiscountFromSalary;
	}

	public boolean isExtraTimeAddToSalary () {
	    return extraTimeAddToSalary;
    }

	public boolean isVariablePeriod1 () {
		return variablePeriod1;
	}

	public boolean isVariablePeriod2 () {
		return variablePeriod2;
	}

	// Setters
	
	public void setEarlyExitDiscountFromSalary (boolean earlyExitDiscountFromSalary) {
		this.earlyExitDiscountFromSalary = earlyExitDiscountFromSalary;
	}

	public void setEarlyExitHours (int earlyExitHours) {
		this.earlyExitHours = earlyExitHours;
	}

	public void setEarlyExitMinutes (int earlyExitMinutes) {
		this.earlyExitMinutes = earlyExitMinutes;
	}

	public void setEndTimeVariablePeriod1 (String endTimeVariablePeriod1) {
		this.endTimeVariablePeriod1 = endTimeVariablePeriod1;
	}

	public void setEndTimeVariablePeriod2 (String endTimeVariablePeriod2) {
		this.endTimeVariablePeriod2 = endTimeVariablePeriod2;
	}

	public void setExtraHours (int extraHours) {
		this.extraHours = extraHours;
	}

	public void setExtraMinutes (int extraMinutes) {
		this.extraMinutes = extraMinutes;
	}

	public void setExtraTimeAddToSalary (boolean extraTimeAddToSalary) {
	    this.extraTimeAddToSalary = extraTimeAddToSalary;
    }

	public void setExtraordinaryIncome (float extraordinaryIncome) {
		this.extraordinaryIncome = extraordinaryIncome;
	}

	public void setStartTimeVariablePeriod1 (String startTimeVariablePeriod1) {
		this.startTimeVariablePeriod1 = startTimeVariablePeriod1;
	}

	public void setStartTimeVariablePeriod2 (String startTimeVariablePeriod2) {
		this.startTimeVariablePeriod2 = startTimeVariablePeriod2;
	}

	public void setVariablePeriod1 (boolean variablePeriod1) {
		this.variablePeriod1 = variablePeriod1;
	}

    public void setVariablePeriod2 (boolean variablePeriod2) {
        this.variablePeriod2 = variablePeriod2;
    }

    public void setVariableText(String variableText) {
        this.variableText = variableText;
    }

    public void setVariableTextSize(int variableTextSize) {
        this.variableTextSize = variableTextSize;
    }

}
