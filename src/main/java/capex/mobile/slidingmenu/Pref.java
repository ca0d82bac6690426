/*
 * Reads the login first name and user name from preferences, with empty strings when they are
 * absent.
 */
package capex.mobile.slidingmenu;

import android.content.SharedPreferences;

class Pref {

	/**
	 * Fixed when the object is built; later preference changes do not reach an existing instance.
	 */
	final String firstName, userName;

	Pref(SharedPreferences prefs) {
		this.firstName = prefs.getString("fname", "");
		this.userName = prefs.getString("username", "");
	}
}
