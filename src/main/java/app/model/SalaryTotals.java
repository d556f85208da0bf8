/*
 * Holds totals for a salary calculation: repetitions, regular minutes and salary, extra paid
 * minutes and extra salary, and extra time accumulated. It also holds early exit minutes with two
 * discount counts (from salary and from accumulated minutes), extraordinary incomes and a
 * variable-time flag. It only stores values: callers set each total and read it back.
 */
package app.model;

/**
 * Unlike SalaryTimeSettings, it does not implement Serializable, so it cannot be written with Java
 * serialization.
 */
public class SalaryTotals {

	private int repetitions = 0;
	private int regularMinutes = 0;
	/**
	 * The money totals are boxed Float values starting at 0f. A null passed to one of their
	 * setters comes back from the getter as null and throws NullPointerException if unboxed.
	 */
	private Float regularSalary = 0f;
	private int extraPaidMinutes = 0;
	private Float extraSalary = 0f;
    private boolean hasVariableTime = false;

    private int extraTimeAccumulatedMinutes = 0;
	private int earlyExitMinutes = 0;

	private int earlyExitDiscountFromSalaryMinutes = 0;
	private int earlyExitDiscountFromAccumulatedMinutes = 0;
    private Float extraordinaryIncomes = 0f;
	
	// Getters

	public int getEarlyExitDiscountFromAccumulatedMinutes () {
		return earlyExitDiscountFromAccumulatedMinutes;
	}

	public int getEarlyExitDiscountFromSalaryMinutes () {
		return earlyExitDiscountFromSalaryMinutes;
	}

	public int getEarlyExitMinutes () {
		return earlyExitMinutes;
	}

	public int getExtraPaidMinutes () {
		return extraPaidMinutes;
	}

	public Float getExtraSalary () {
		return extraSalary;
	}

	public int getExtraTimeAccumulatedMinutes () {
	    return extraTimeAccumulatedMinutes;
    }

    public Float getExtraordinaryIncomes () {
		return extraordinaryIncomes;
	}

	public int getRegularMinutes () {
		return regularMinutes;
	}

	public Float getRegularSalary () {
		return regularSalary;
	}

	public int getRepetitions () {
		return repetitions;
	}

	public boolean hasVariableTime () {
		return hasVariableTime;
	}

	// Setters

	public void setEarlyExitDiscountFromAccumulatedMinutes (int earlyExitDiscountFromAccumulatedMinutes) {
		this.earlyExitDiscountFromAccumulatedMinutes = earlyExitDiscountFromAccumulatedMinutes;
	}

	public void setEarlyExitDiscountFromSalaryMinutes (int earlyExitDiscountFromSalaryMinutes) {
		this.earlyExitDiscountFromSalaryMinutes = earlyExitDiscountFromSalaryMinutes;
	}

	public void setEarlyExitMinutes (int earlyExitMinutes) {
		this.earlyExitMinutes = earlyExitMinutes;
	}

	public void setExtraPaidMinutes (int extraPaidMinutes) {
		this.extraPaidMinutes = extraPaidMinutes;
	}

	public void setExtraSalary (Float extraSalary) {
		this.extraSalary = extraSalary;
	}

    public void setExtraTimeAccumulatedMinutes (int extraTimeAccumulatedMinutes) {
        this.extraTimeAccumulatedMinutes = extraTimeAccumulatedMinutes;
    }

	public void setExtraordinaryIncomes (Float extraordinaryIncomes) {
		this.extraordinaryIncomes = extraordinaryIncomes;
	}

	public void setHasVariableTime (boolean hasVariableTime) {
		this.hasVariableTime = hasVariableTime;
	}

	public void setRegularMinutes (int regularMinutes) {
		this.regularMinutes = regularMinutes;
	}

	public void setRegularSalary (Float regularSalary) {
		this.regularSalary = regularSalary;
	}

	public void setRepetitions (int repetitions) {
		this.repetitions = repetitions;
	}
}
