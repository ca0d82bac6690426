/*
 * Robolectric tests of login, signup, profile, rewards and logout against the app's server. Each
 * test types into fields and clicks, then idles so background work and the UI it posts can finish.
 * It then checks the saved preferences, field errors, toasts, dialogs, the next started activity
 * and the request log. A static counter combined with nanoTime gives each signup a fresh username,
 * so repeat runs do not collide with names already taken.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTest {

	/**
	 * Set once when the class loads. Labels are matched with startsWith because a time follows the
	 * date.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private static int users;

	private static String fresh() {
		return "account" + (++users) + "-" + System.nanoTime() + "@example.com";
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Null when the field carries no error, so assertNull can show that a check did not fire.
	 */
	private static String error(View root, int id) {
		CharSequence error = ((EditText) root.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/**
	 * Row and column are zero-based; every child of the table must be a TableRow of TextViews, or
	 * the casts throw.
	 */
	private static String cell(ViewGroup table, int row, int column) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	/**
	 * Each call builds a new LoginSplashActivity; idle lets the login request and its reply reach
	 * the UI before the caller asserts anything.
	 */
	private static LoginSplashActivity logIn(String username, String password) {
		LoginSplashActivity login = Robolectric.setupActivity(LoginSplashActivity.class);
		type(login.getWindow().getDecorView(), R.id.txtusername, username);
		type(login.getWindow().getDecorView(), R.id.txtpassword, password);
		login.findViewById(R.id.btnlogin).performClick();
		idle();
		return login;
	}

	/**
	 * Must follow a click that opens a list dialog, since the item is picked from the latest alert
	 * dialog.
	 */
	private static void choose(View root, int button, int item) {
		root.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void loginSavesTheSessionAndOpensMain() {
		LoginSplashActivity login = logIn("juan@example.com", "secret1");

		// The request log is expected to read as method and scheme, so this shows that login was a
		// POST over https.
		assertEquals("POST https", lastRequest("login"));
		assertEquals("juan@example.com", prefs().getString("username", null));
		assertEquals("Juan", prefs().getString("fname", null));
		assertEquals("1", prefs().getString("uid", null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRejectsAnEmptyFieldAndAWrongPassword() {
		// An empty password marks the username field and no alert dialog appears.
		LoginSplashActivity empty = logIn("juan@example.com", "");
		assertEquals("Invalid Username!", error(empty.getWindow().getDecorView(), R.id.txtusername));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A wrong password gives a toast and the same field error, starts nothing, and saves no
		// uid.
		LoginSplashActivity wrong = logIn("juan@example.com", "wrong");
		assertEquals("Invalid input! \nPlease check your Username/Password", toast());
		assertEquals("Invalid Username!", error(wrong.getWindow().getDecorView(), R.id.txtusername));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertFalse(wrong.isFinishing());
		assertFalse(prefs().contains("uid"));
	}

	private static View openSignup() {
		LoginSplashActivity login = Robolectric.setupActivity(LoginSplashActivity.class);
		login.findViewById(R.id.txtcreate).performClick();
		// The create link adds SignupFragment in a pending transaction; executing it now attaches
		// the view before it is looked up.
		login.getFragmentManager().executePendingTransactions();
		View root = ((SignupFragment) login.getFragmentManager().findFragmentById(android.R.id.content)).getView();
		// Everything except the username and passwords is filled here; signUp sets those three.
		int[] ids = { R.id.txtsufname, R.id.txtsumname, R.id.txtsulname, R.id.txtsuadd, R.id.txtsucp };
		String[] values = { "ana", "cruz", "lim", "7 Luna St", "0917-111" };
		for (int i = 0; i < ids.length; i++)
			type(root, ids[i], values[i]);
		return root;
	}

	private static void signUp(View root, String username, String password, String confirm) {
		type(root, R.id.txtsuuser, username);
		type(root, R.id.txtsupass, password);
		type(root, R.id.txtsuconfirm, confirm);
		root.findViewById(R.id.btnsignup).performClick();
		idle();
	}

	@Test
	public void signupStoresTheUserWhoThenLogsIn() {
		View root = openSignup();
		// The signup view sits over the login layout, so its root takes the clicks and its
		// background is fully opaque (alpha 255).
		assertTrue(root.isClickable());
		assertEquals(0xFF, ((ColorDrawable) root.getBackground()).getAlpha());
		String username = fresh();
		signUp(root, username, "abc123", "abc123");

		assertEquals("Thank you for signing in! You may now Login!", toast());
		Intent back = shadowOf((Activity) root.getContext()).getNextStartedActivity();
		assertEquals(LoginSplashActivity.class.getName(), back.getComponent().getClassName());

		logIn(username, "abc123");
		// The first name is stored as it was typed, in lower case.
		assertEquals("ana", prefs().getString("fname", null));
		assertEquals(username, prefs().getString("username", null));
	}

	@Test
	public void signupClosesItsCheckDialogWhileSigningUp() {
		View root = openSignup();
		// Taken before the click, so the background tasks the click queues are held. The first one
		// is then run by hand to watch the checking dialog give way to the signing dialog.
		List<Runnable> held = heldTasks();
		signUp(root, fresh(), "abc123", "abc123");
		Dialog checking = ShadowDialog.getLatestDialog();

		held.remove(0).run();
		idle();
		Dialog signing = ShadowDialog.getLatestDialog();
		assertNotSame(checking, signing);
		assertFalse(checking.isShowing());
		assertTrue(signing.isShowing());

		// The remaining held tasks finish the signup, close the signing dialog, and post to
		// signup.
		runHeld(held);
		assertFalse(signing.isShowing());
		assertEquals("POST https", lastRequest("signup"));
	}

	@Test
	public void signupRefusesATakenNameAndBadFieldsWithoutSending() {
		View root = openSignup();
		// An existing username stops at the check and starts no screen.
		signUp(root, "juan@example.com", "abc123", "abc123");
		assertEquals("Username already exists!", error(root, R.id.txtsuuser));
		assertNull(shadowOf((Activity) root.getContext()).getNextStartedActivity());

		root = openSignup();
		// Clearing the latest dialog lets the final assertNull cover only the attempts that
		// follow.
		ShadowAlertDialog.reset();
		String username = fresh();
		// The checks fire in this order: a password of 3 characters is under the minimum of 6,
		// then a mismatched confirmation, then an emptied first name, which gets a toast instead
		// of a field error.
		signUp(root, username, "abc", "abc");
		assertEquals("Password must have at least 6 characters!", error(root, R.id.txtsupass));
		signUp(root, username, "abc123", "abc124");
		assertEquals("Password didn't matched!", error(root, R.id.txtsuconfirm));
		type(root, R.id.txtsufname, "");
		signUp(root, username, "abc123", "abc123");
		assertEquals("Complete the fields needed!", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The username is queried on the server directly after the refused attempts.
		assertEquals("1", call(SERVER + "test_username.php", "username", username).optString("success"));
	}

	@Test
	public void profileShowsTheUserAndPanelsAndPromoStanding() throws Exception {
		String uid = loggedInNewUser();
		// The quote asks for 2.5 CBM to CEBU; cbook confirms it, and the rewards call adds points,
		// so the profile has history, standing and points to show.
		JSONObject quote = call(SERVER + "promobook.php", "bid", "1", "bsuid", uid, "bsdesti", "CEBU", "bscbm", "2.5",
				"bskg", "2600", "bsratetype", "PIER TO DOOR");
		call(SERVER + "promobook.php", "cbook", quote.getString("bookid"));
		call(SERVER + "rewards.php", "shipperid", uid);

		// Position 7 opens ProfileFragment.
		View root = open(7).getFragmentManager().findFragmentById(R.id.frame_container).getView();
		assertFalse(progressShown());
		assertTrue(lastRequest("getprofile").startsWith("GET https"));
		assertEquals("Maria Santos Reyes", text(root, R.id.nametop));
		assertEquals("Contact No.: 0917-000", text(root, R.id.lblcontact));
		assertEquals("Address: 5 Mabini St", text(root, R.id.lbladdress));
		assertTrue(text(root, R.id.lbldatesigned).startsWith("Member since: \n" + TODAY));
		assertEquals("5", text(root, R.id.lblpoints));
		assertTrue(text(root, R.id.lbldatelast).startsWith("Date of previous booking: \n" + TODAY));

		// Each tab shows its own panel, hides the others, and is the only tab with a background.
		root.findViewById(R.id.btnrewards).performClick();
		assertTrue(root.findViewById(R.id.lblpoints).isShown());
		assertFalse(root.findViewById(R.id.lblfname).isShown());
		assertNotNull(root.findViewById(R.id.btnrewards).getBackground());
		assertNull(root.findViewById(R.id.btnprofile).getBackground());
		root.findViewById(R.id.btnpromohistory).performClick();
		assertTrue(root.findViewById(R.id.btnpc).isShown());
		assertFalse(root.findViewById(R.id.lblpoints).isShown());
		assertNotNull(root.findViewById(R.id.btnpromohistory).getBackground());

		// The first promo code and the first destination narrow the search that fills the three
		// tables.
		choose(root, R.id.btnpc, 0);
		choose(root, R.id.btndeshis, 0);
		assertEquals("SEA10", text(root, R.id.btnpc));
		assertEquals("CEBU", text(root, R.id.btndeshis));
		root.findViewById(R.id.btnsearchpc).performClick();
		idle();
		assertFalse(progressShown());

		TableLayout phistory = root.findViewById(R.id.tblphistory), sum = root.findViewById(R.id.tblsum),
				standing = root.findViewById(R.id.tblstanding);
		assertEquals("SEA10", cell(phistory, 0, 1));
		assertEquals("Ref.No: " + quote.getString("bookid"), cell(phistory, 1, 2));
		assertEquals("Confirmed", cell(phistory, 3, 1));
		assertEquals("CEBU", cell(sum, 0, 0));
		assertEquals("Every Friday, 5:00 PM", cell(sum, 0, 1));
		assertEquals("DAVAO", cell(sum, 1, 0));
		assertEquals("CEBU", cell(standing, 1, 0));
		// The confirmed 2.5 CBM shows as 2 against a requirement of 3, so 3 - 2 leaves "Needed:
		// 1".
		assertEquals("2", cell(standing, 1, 1));
		assertEquals("3", cell(standing, 1, 2));
		assertEquals("Needed: 1", cell(standing, 2, 2));
		assertEquals(View.GONE, root.findViewById(R.id.lblnoresultsfound).getVisibility());
	}

	@Test
	public void profileOfAUserWithoutAMiddleNameShowsTheOtherNames() throws Exception {
		String username = fresh();
		call(SERVER + "signup.php", "fname", "lea", "mname", "", "lname", "tan", "address", "1 Luna St", "contact",
				"0917-222", "username", username, "password", "pass123");
		loggedInAs(call(SERVER + "login.php", "username", username, "password", "pass123").getString("uid"), username,
				"lea");

		View root = open(7).getFragmentManager().findFragmentById(R.id.frame_container).getView();
		// With an empty middle name the parts still join with single spaces, so "lea" and "tan"
		// give two spaces between "Lea" and "Tan".
		assertEquals("Lea  Tan", text(root, R.id.nametop));
		assertEquals("Middlename: ", text(root, R.id.lblmname));
	}

	@Test
	public void accountScreensOutliveAServerThatIsDown() throws Exception {
		loggedInNewUser();
		// Everything after this meets a server that does not answer; no screen may start, crash,
		// or leave a progress dialog showing.
		serverDown();

		assertNull(shadowOf(logIn("juan@example.com", "secret1")).getNextStartedActivity());
		open(8);
		assertFalse(progressShown());
		View root = open(7).getFragmentManager().findFragmentById(R.id.frame_container).getView();
		root.findViewById(R.id.btnsearchpc).performClick();
		idle();
		assertFalse(progressShown());
		assertEquals("", text(root, R.id.nametop));
	}

	@Test
	public void rewardsShowPointsAndDateOfPreviousBooking() throws Exception {
		String uid = loggedInNewUser();
		// Gives the new user the 5 points that the label is expected to report.
		call(SERVER + "rewards.php", "shipperid", uid);

		View root = open(8).getFragmentManager().findFragmentById(R.id.frame_container).getView();
		assertEquals("You now have 5 Reward Points. Book now to gain more points!", text(root, R.id.lblrewards));
		assertTrue(text(root, R.id.lbldate).startsWith("Date of previous booking: " + TODAY));
	}

	@Test
	public void rewardsWithoutPointsSaySo() throws Exception {
		loggedInNewUser();
		open(8);
		assertEquals("You dont have reward points yet. Book now to gain points!", toast());
	}

	@Test
	public void profileAndRewardsAskToLoginFirst() {
		open(7);
		assertEquals("Please login first!", toast());
		// Clears the first toast, so the next assertion can only match a toast shown by the
		// rewards screen.
		ShadowToast.reset();
		open(8);
		assertEquals("Please login first!", toast());
	}

	@Test
	public void logoutForgetsTheUserAndShowsHome() {
		loggedInAs("1", "juan@example.com", "Juan");
		MainActivity main = open(7);
		main.getFragmentManager().findFragmentById(R.id.frame_container).getView()
				.findViewById(R.id.btnlogout).performClick();
		// Logout swaps in the home fragment through a transaction, which is executed before the
		// checks.
		main.getFragmentManager().executePendingTransactions();
		idle();

		assertFalse(prefs().contains("fname"));
		assertFalse(prefs().contains("uid"));
		assertEquals(SocialFragment.class,
				main.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
		// Home is drawer position 0, so the drawer's checked entry follows the logout.
		assertEquals(0, MainActivity.mDrawerList.getCheckedItemPosition());
	}
}
