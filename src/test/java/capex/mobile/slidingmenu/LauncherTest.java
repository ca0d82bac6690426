/*
 * Starts the launcher activity under Robolectric and checks that its login form shows the username
 * and password hints, the Login button text, and a create-account link with some text.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsLoginForm() {
		LoginSplashActivity activity = Robolectric.setupActivity(LoginSplashActivity.class);

		assertEquals("Username", ((EditText) activity.findViewById(R.id.txtusername)).getHint().toString());
		assertEquals("Password", ((EditText) activity.findViewById(R.id.txtpassword)).getHint().toString());
		assertEquals("Login", ((Button) activity.findViewById(R.id.btnlogin)).getText().toString());
		// Only a non-empty link text is required, so its wording can change freely.
		assertTrue(((TextView) activity.findViewById(R.id.txtcreate)).getText().length() > 0);
	}
}
