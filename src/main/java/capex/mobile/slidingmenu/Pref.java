package capex.mobile.slidingmenu;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class Pref {

	final String firstName, userName;

	Pref(PreferenceManager prefs) {
		this.firstName = ((SharedPreferences) prefs).getString("fname", "");
		this.userName = ((SharedPreferences) prefs).getString("username", "");
	}
}
