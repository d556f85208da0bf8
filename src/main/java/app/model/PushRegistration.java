/*
 * Groups a User, a time in milliseconds and a list of push token strings into one Serializable
 * record.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushRegistration implements Serializable {

	private User user = new User();
	private long timeInMillis = 0;
	/**
	 * setPushTokens stores the given list itself, so later changes to that list show up here.
	 */
	private List<String> pushTokens = new ArrayList<>();

	// Getters & setters

	public List<String> getPushTokens () {
		return pushTokens;
	}

	public long getTimeInMillis () {
		return timeInMillis;
	}

	public User getUser () {
		return user;
	}

	public void setPushTokens (List<String> pushTokens) {
		this.pushTokens = pushTokens;
	}

	public void setTimeInMillis (long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public void setUser (User user) {
		this.user = user;
	}

	// ************** End of getters & setters **************

}
