/*
 * Runs as a plain program: main() hands this class to JUnitCore, so its one test runs under
 * Robolectric, then prints each failure's trace and exits with 0 on success or 1 otherwise. The
 * test starts MobileServ, sets up LoginSplashActivity, prints its title and walks the window's
 * view tree, printing fields, buttons and non-empty texts.
 */
package capex.mobile.slidingmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mobileserv.MobileServ;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: brings up the server stand-in, opens the launcher, LoginSplashActivity, under
 * Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void showLauncher() {
		MobileServ.start();
		LoginSplashActivity activity = Robolectric.setupActivity(LoginSplashActivity.class);
		System.out.println("== " + activity.getTitle() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Invisible or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText and Button are TextView subclasses, so they are tested before the plain
		// TextView case; empty TextViews print nothing.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof EditText) {
			EditText field = (EditText) view;
			System.out.println("[field] " + field.getHint() + ": " + field.getText());
		} else if (view instanceof Button) {
			System.out.println("[button] " + ((Button) view).getText());
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
	}
}
