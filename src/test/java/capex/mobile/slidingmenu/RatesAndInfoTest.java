/*
 * Drives the calculator, Branches, About Us, Contact, Assistance, Feedback and Rate Us screens of
 * MainActivity by opening each at its drawer position and using its widgets as a user would. Small
 * helpers pick from list dialogs, type into fields, submit, and read back the latest alert message
 * or a link's target. Because ScreenTest runs background work inside execute(), a click followed
 * by idle() already holds the reply. Tests that need a late reply switch to heldTasks(), leave the
 * screen, and then run what was held.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RatesAndInfoTest extends ScreenTest {

	/**
	 * Returns the view of whatever fragment fills frame_container at call time, so after a
	 * fragment swap it must be looked up again.
	 */
	private static View root(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
	}

	/** Clicks the button and, when its list opens, the item at that position. */
	private static void pick(View root, int button, int item) {
		root.findViewById(button).performClick();
		// Reads whichever alert dialog is latest, so the clicked button must open its list at
		// once, during the click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * Submits, then runs queued main-thread work so the result dialog is up, and returns its
	 * message, or null if no alert dialog was ever shown.
	 */
	private static String compute(View root) {
		root.findViewById(R.id.calc_btnSubmit).performClick();
		idle();
		return dialogMessage();
	}

	/**
	 * Builds the exact text of the result dialog: both amounts, a blank line, then that shipment
	 * kind's note. The uneven spacing inside the labels must match the screen.
	 */
	private static String estimate(String amount, String vamount, int note) {
		return "Amount w/out VAT: " + amount + "\nAmount   w/  VAT: " + vamount + "\n\n"
				+ context().getString(note);
	}

	/** The tappable link a view shows: its target. */
	private static String link(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Fails unless the view's links are clickable; only the first URLSpan is read, so a view
		// with several links reports its first.
		assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
		return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void calculatorEstimatesEachKindOfShipment() {
		// Drawer position 5 is the calculator. The movement type is picked first because the
		// shipment and service mode buttons refuse to open without it.
		View root = root(open(5));
		pick(root, R.id.calc_btnMovementType, 0); // Air
		pick(root, R.id.calc_lblOrigin, 4); // MANILA
		pick(root, R.id.calc_lblDestination, 3); // CEBU
		type(root, R.id.calc_cargotxtDecvalue, "1000");

		pick(root, R.id.calc_btnShipment, 0); // Air Cargo
		assertEquals(View.VISIBLE, root.findViewById(R.id.calc_layoutAirCargo).getVisibility());
		pick(root, R.id.calc_btnServiceMode, 0); // Door To Door, 60/kg
		type(root, R.id.calc_txtAirCargoWkgs, "10");
		type(root, R.id.calc_txtairLen, "100");
		type(root, R.id.calc_txtairWid, "50");
		type(root, R.id.calc_txtairHei, "40");
		root.findViewById(R.id.calc_txtAirAddDimen).performClick();
		TableLayout rows = (TableLayout) root.findViewById(R.id.calc_tblAirCargo);
		ViewGroup added = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		// The three cells of the appended row set the second parcel's size. The expected amounts
		// follow 98.4848 kg × 60 = 5909.09, plus 10 = 5919.09, and 5919.09 × 1.12 = 6629.38; every
		// case in this test adds the same 10 and the same 12%.
		for (int i = 0; i < 3; i++)
			((TextView) added.getChildAt(i)).setText("50");
		// volume weight (200000 + 125000) / 3300 = 98.48 kg > 10 kg
		assertEquals(estimate("5919.09", "6629.38", R.string.aircargonote), compute(root));

		// Switching shipment kind keeps the movement type, route and declared value. Here 2
		// pouches × 150 = 300, plus 10 gives 310.00, and × 1.12 gives 347.20.
		pick(root, R.id.calc_btnShipment, 1); // Air Pouch
		type(root, R.id.calc_airPouchePcs, "2");
		pick(root, R.id.calc_airPouchSize, 0); // Small Air Pouch, 150
		assertEquals(estimate("310.00", "347.20", R.string.airpouchnote), compute(root));

		pick(root, R.id.calc_btnMovementType, 1); // Sea
		pick(root, R.id.calc_btnShipment, 0); // Loose Cargo
		pick(root, R.id.calc_btnServiceMode, 3); // Pier To Pier, 1500/CBM
		type(root, R.id.calc_seaCargoWkg, "500");
		type(root, R.id.calc_seaCargoLen, "100");
		type(root, R.id.calc_seaCargoWid, "100");
		type(root, R.id.calc_seaCargoHei, "100");
		// 100 × 100 × 100 cm is 1 CBM, so 1500 + 10 = 1510.00, and × 1.12 = 1691.20; the 500 kg
		// weight leaves the amount as it is.
		assertEquals(estimate("1510.00", "1691.20", R.string.seacargonote), compute(root));

		// 2 containers × 40000 + 10 = 80010.00, and × 1.12 = 89611.20.
		pick(root, R.id.calc_btnShipment, 1); // Full Container
		type(root, R.id.calc_seaCQty, "2");
		pick(root, R.id.calc_seaCSize, 1); // 20 Footer, 40000
		assertEquals(estimate("80010.00", "89611.20", R.string.fclnote20), compute(root));
	}

	@Test
	public void calculatorRefusesMissingChoicesAndUnknownRoutes() {
		View root = root(open(5));
		root.findViewById(R.id.calc_btnShipment).performClick();
		assertEquals("Please Select a Movement Type First...", dialogMessage());
		// Clearing recorded dialogs makes the next check read the service mode button's own
		// warning, not the one left by the shipment button.
		ShadowAlertDialog.reset();
		root.findViewById(R.id.calc_btnServiceMode).performClick();
		assertEquals("Please Select a Movement Type First...", dialogMessage());

		pick(root, R.id.calc_btnMovementType, 0); // Air
		pick(root, R.id.calc_lblOrigin, 4); // MANILA
		pick(root, R.id.calc_btnShipment, 0); // Air Cargo
		pick(root, R.id.calc_btnServiceMode, 0);
		type(root, R.id.calc_txtAirCargoWkgs, "10");
		assertEquals("Please Insert Completly...", compute(root)); // no destination
		// MANILA to list item 22 is a route with no rate, which the screen reports instead of an
		// estimate.
		pick(root, R.id.calc_lblDestination, 22); // ORMOC
		assertEquals("Rate Not Found!", compute(root));

		// Quantity and declared value are filled but the container size is left unpicked, so the
		// first submit is incomplete; size 0 then has no rate.
		pick(root, R.id.calc_btnMovementType, 1); // Sea
		pick(root, R.id.calc_btnShipment, 1); // Full Container
		pick(root, R.id.calc_btnServiceMode, 3);
		type(root, R.id.calc_seaCQty, "1");
		type(root, R.id.calc_cargotxtDecvalue, "1000");
		assertEquals("Please Insert Completly...", compute(root)); // no container size
		pick(root, R.id.calc_seaCSize, 0);
		assertEquals("Rate Not Found!", compute(root));
	}

	@Test
	public void calculatorShowsNoEstimateWhenTheServerIsDownOrTheScreenIsLeft() {
		MainActivity activity = open(5);
		View root = root(activity);
		pick(root, R.id.calc_btnMovementType, 0); // Air
		pick(root, R.id.calc_lblOrigin, 4);
		pick(root, R.id.calc_lblDestination, 3);
		type(root, R.id.calc_cargotxtDecvalue, "1000");
		pick(root, R.id.calc_btnShipment, 0); // Air Cargo
		pick(root, R.id.calc_btnServiceMode, 0);
		type(root, R.id.calc_txtAirCargoWkgs, "10");
		// From here every request fails. Each compute() still runs its task to the end, and no
		// progress dialog may stay open after the four failures.
		serverDown();
		compute(root);
		assertFalse(progressShown());
		pick(root, R.id.calc_btnShipment, 1); // Air Pouch
		type(root, R.id.calc_airPouchePcs, "2");
		pick(root, R.id.calc_airPouchSize, 0);
		compute(root);
		pick(root, R.id.calc_btnMovementType, 1); // Sea
		pick(root, R.id.calc_btnShipment, 0); // Loose Cargo
		pick(root, R.id.calc_btnServiceMode, 3);
		for (int id : new int[] { R.id.calc_seaCargoWkg, R.id.calc_seaCargoLen, R.id.calc_seaCargoWid, R.id.calc_seaCargoHei })
			type(root, id, "100");
		compute(root);
		pick(root, R.id.calc_btnShipment, 1); // Full Container
		type(root, R.id.calc_seaCQty, "1");
		pick(root, R.id.calc_seaCSize, 1);
		compute(root);
		assertFalse(progressShown());

		// With the server up again, the next calculation's task is held until the screen has been
		// left for Branches. Only then is the reply delivered, and no progress dialog may remain.
		serverBackUp();
		List<Runnable> held = heldTasks();
		root.findViewById(R.id.calc_btnSubmit).performClick();
		leave(activity);
		runHeld(held);
		assertFalse(progressShown());
	}

	@Test
	public void branchesShowTheirLinks() {
		View root = root(open(6));
		assertEquals("tel:+63900-000-0101", link(root, R.id.txtcnewdavao));
		assertEquals("tel:+63900-000-0151", link(root, R.id.txtc31));
		assertEquals("http://www.company.example", link(root, R.id.websi));
		assertTrue(text(root, R.id.txtcopyrig).endsWith(year()));
	}

	@Test
	public void aboutUsShowsTheCompanyTextAndItsLink() {
		// Position 12 is About Us; its text is given to a WebView as data, so the check reads the
		// data last loaded rather than a URL.
		View root = root(open(12));
		WebView info = (WebView) root.findViewById(R.id.txtcompanyinfo);
		assertEquals(context().getString(R.string.aboutinfo), shadowOf(info).getLastLoadData().data);
		assertEquals("http://www.company.example", link(root, R.id.txtwebsite));
		assertEquals("Copyright \u00a9 " + year(), text(root, R.id.txtcopyright1));
	}

	@Test
	public void homeAndAboutUsLoadTheirPagesOnTheUiThreadNotInTheBackground() {
		// The list is held before opening, so any AsyncTask started by Home or About Us waits
		// instead of running inside execute().
		List<Runnable> held = heldTasks();
		MainActivity activity = open(0);
		WebView facebook = (WebView) activity.findViewById(R.id.hom_webViewFb);
		MainActivity.mDrawerList.performItemClick(null, 12, 12);
		activity.getFragmentManager().executePendingTransactions();
		WebView about = (WebView) activity.findViewById(R.id.txtcompanyinfo);

		// Running only the held background parts must load nothing. Both pages are set by work
		// posted to the main thread, which idle() below runs.
		for (Runnable background : held)
			background.run();
		assertNull(shadowOf(facebook).getLastLoadedUrl());
		assertNull(shadowOf(about).getLastLoadData());

		idle();
		assertEquals("http://m.facebook.com/ExamplePage?ref=bookmarks", shadowOf(facebook).getLastLoadedUrl());
		assertEquals(context().getString(R.string.aboutinfo), shadowOf(about).getLastLoadData().data);
	}

	@Test
	public void contactShowsItsLinks() {
		View root = root(open(13));
		assertEquals("http://www.cargo-company.example", link(root, R.id.webtxt));
		assertEquals("http://www.facebook.com/ExampleCargoCompany", link(root, R.id.txtLink));
		assertEquals("https://twitter.com/ExampleCargoCo", link(root, R.id.txttwitter));
		assertEquals("tel:0900-555-0107", link(root, R.id.txtcall7));
		assertEquals("mailto: info@cargo-company.example", link(root, R.id.txtemail));
	}

	@Test
	public void assistanceCallsAndOpensFeedbackForThatMember() {
		MainActivity activity = open(3);
		View root = root(activity);
		assertEquals("tel:0900-555-0103", link(root, R.id.btncallrhea));

		// Feedback for a member replaces the fragment in frame_container, keeps the Assistance
		// title, and stores that member's name and number in the default SharedPreferences.
		root.findViewById(R.id.btnfeedrhea).performClick();
		activity.getFragmentManager().executePendingTransactions();

		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FeedbackFragment);
		assertEquals(MainActivity.navMenuTitles[3], activity.getTitle().toString());
		assertEquals("Ms. Carol Example",
				PreferenceManager.getDefaultSharedPreferences(activity).getString("emp_name", ""));
		assertEquals("0900-555-0103",
				PreferenceManager.getDefaultSharedPreferences(activity).getString("emp_number", ""));
	}

	@Test
	public void feedbackGoesToTheServer() {
		MainActivity activity = open(3);
		root(activity).findViewById(R.id.btnfeedmay).performClick();
		activity.getFragmentManager().executePendingTransactions();
		View root = root(activity);

		root.findViewById(R.id.btnfeedsub).performClick();
		assertEquals("Please complete the required fields!", toast());

		// System.nanoTime() gives each submission a different address.
		type(root, R.id.txtfeede, "fb-" + System.nanoTime() + "@example.com");
		type(root, R.id.txtcustfeedback, "Quick pickup, thanks.");
		root.findViewById(R.id.btnfeedsub).performClick();
		idle();
		assertEquals("Thank you for your comment!", toast());
		// The server recorded the call as a POST to an https URL with no query string.
		assertEquals("POST https", lastRequest("feedback"));
	}

	@Test
	public void rateUsGoesToTheServer() {
		// Position 11 is Rate Us; the text fields are filled but the rating bar is still at zero.
		View root = root(open(11));
		type(root, R.id.txtrateemail, "rate-" + System.nanoTime() + "@example.com");
		type(root, R.id.txtratesubj, "Service");
		type(root, R.id.txtratefeed, "Fast delivery.");
		root.findViewById(R.id.btnrate).performClick();
		assertEquals("Please complete the needed fields!", toast()); // no stars

		((RatingBar) root.findViewById(R.id.ratingBar)).setRating(4);
		root.findViewById(R.id.btnrate).performClick();
		idle();
		assertEquals("Thanks for rating us!", toast());
		assertEquals("POST https", lastRequest("rateus"));
	}

	@Test
	public void rateUsSaysSoWhenTheServerIsDownAndNothingOnceLeft() {
		MainActivity activity = open(11);
		View root = root(activity);
		type(root, R.id.txtrateemail, "rate@example.com");
		type(root, R.id.txtratesubj, "Service");
		type(root, R.id.txtratefeed, "Fast delivery.");
		((RatingBar) root.findViewById(R.id.ratingBar)).setRating(4);
		serverDown();
		root.findViewById(R.id.btnrate).performClick();
		idle();
		assertEquals("Sorry try again!", toast());

		serverBackUp();
		// Toasts are cleared so that the final null check sees only what the held reply produces
		// after the screen is left.
		ShadowToast.reset();
		List<Runnable> held = heldTasks();
		root.findViewById(R.id.btnrate).performClick();
		leave(activity);
		runHeld(held);
		assertEquals(null, toast());
	}

	private static String year() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}
}
