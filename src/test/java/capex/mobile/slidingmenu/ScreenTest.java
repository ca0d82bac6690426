/*
 * Shared setup and helpers for Robolectric tests of MainActivity's screens. Before each test
 * MobileServ is started and AsyncTasks run their background work on the calling thread; after each
 * test the DOWN flag is cleared. Server state is switched and read through system properties keyed
 * by MobileServ's constants, so serverDown(), serverBackUp() and lastRequest() are plain property
 * writes and reads. Tests open a screen with open(), act on it, then call idle() to deliver posted
 * results, or use heldTasks() and runHeld() to deliver them late.
 */
package capex.mobile.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobileserv.MobileServ;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screens' tests: the server stand-in is up, and each AsyncTask's background work runs
 * inside execute(), so that idle() then delivers its result to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected static final String SERVER = "http://server.example/mobileServ/";

	@Before
	public void upServerAndRunTasksInPlace() {
		MobileServ.start();
		// Every test begins with background work running inside execute(); heldTasks() replaces
		// this executor only until the next test's setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void serverBackUp() {
		// Tests also call this mid-test to restore the server. Clearing the property keeps a
		// failing server from leaking into later tests.
		System.clearProperty(MobileServ.DOWN);
	}

	/** From now on the server answers every request with 503, as when it is down. */
	protected static void serverDown() {
		System.setProperty(MobileServ.DOWN, "true");
	}

	/** How the app last asked the endpoint: "POST https", or with " ?query" when the URL carried one. */
	protected static String lastRequest(String endpoint) {
		return System.getProperty(MobileServ.REQUEST + endpoint);
	}

	/** AsyncTasks started from now on wait in the returned list, as on a slow network, until run. */
	protected static List<Runnable> heldTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// The executor only records runnables, so nothing runs until runHeld() or the test itself
		// runs them.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks, and those they start, then delivers their results. */
	protected static void runHeld(List<Runnable> held) {
		// A while loop is used because a task run here may start another, which the still-held
		// executor appends to the same list. idle() after each task lets its result, and any task
		// that result starts, arrive first.
		while (!held.isEmpty()) {
			held.remove(0).run();
			idle();
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is posted to the main thread, such as AsyncTask results. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens MainActivity on the drawer's entry at position, through a click on it. */
	protected static MainActivity open(int position) {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView drawer = MainActivity.mDrawerList;
		// The first child is passed as the clicked view whatever the position. Executing pending
		// transactions puts the new fragment's view in place, and idle() delivers results of tasks
		// it started.
		drawer.performItemClick(drawer.getChildAt(0), position, position);
		activity.getFragmentManager().executePendingTransactions();
		idle();
		return activity;
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Saves a session as a successful login does. */
	protected static void loggedInAs(String uid, String username, String fname) {
		prefs().edit().putString("uid", uid).putString("username", username).putString("fname", fname).commit();
	}

	/** Signs a fresh user up through the server and saves its session; returns its uid. */
	protected static String loggedInNewUser() throws Exception {
		// nanoTime() makes the username different on each call, so each call signs up a separate
		// account.
		String username = "user" + System.nanoTime() + "@example.com";
		call(SERVER + "signup.php", "fname", "maria", "mname", "SANTOS", "lname", "reyes", "address", "5 Mabini St",
				"contact", "0917-000", "username", username, "password", "pass123");
		String uid = call(SERVER + "login.php", "username", username, "password", "pass123").getString("uid");
		loggedInAs(uid, username, "maria");
		return uid;
	}

	/** Calls the server the way the app does, through its own JSONParser. */
	protected static JSONObject call(String url, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments are read as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		return new JSONParser().makeHttpRequest(url, "GET", params);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown since the last reset.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Leaves the screen shown for Branches, which asks the server for nothing. */
	protected static void leave(Activity activity) {
		MainActivity.mDrawerList.performItemClick(null, 6, 6);
		activity.getFragmentManager().executePendingTransactions();
	}

	/** Whether a progress dialog is still on screen. */
	protected static boolean progressShown() {
		// Shown dialogs include ones later dismissed, hence the isShowing() check.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
