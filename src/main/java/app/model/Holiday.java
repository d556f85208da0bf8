/*
 * Pairs a display text with a holiday id, both fixed by the constructor, with no setters.
 */
package app.model;

public class Holiday {

	private String text;
	private String holidayId;

	public Holiday (String text, String holidayId) {
		this.text = text;
		this.holidayId = holidayId;
	}

	public String getHolidayId () {
		return holidayId;
	}

	public String getText () {
		return text;
	}

}
