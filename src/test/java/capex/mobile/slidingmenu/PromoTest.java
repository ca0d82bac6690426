/*
 * Tests the promo flow. The home list (drawer 0) shows the promos, and a tap saves the "id_promo"
 * preference and opens that promo's mechanics. The mechanics screen proceeds to a data-entry form,
 * compute shows a quote, and booking the quote adds reward points and returns home. The screen
 * helper builds an activity and idles; next reopens whatever the previous activity started, using
 * the same intent; click and choose idle after acting. Further tests cover a server that is down,
 * no network, an unknown promo, incomplete forms and a missing login.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PromoTest extends ScreenTest {


	@Test
	public void homeListsPromoBannersAndATapOpensThatPromosMechanics() throws Exception {
		MainActivity main = open(0);
		ListView list = (ListView) main.findViewById(R.id.home_promolist);
		assertEquals(2, list.getAdapter().getCount());
		View sea = list.getChildAt(0), air = list.getChildAt(1);
		// The second row belongs to promo "2".
		assertEquals("2", text(air, R.id.promo_id));
		ImageView banner = (ImageView) sea.findViewById(R.id.image);
		// Banners are fetched off the main thread, so the test waits 100 ms at a time and idles to
		// run posted work, for at most 50 tries, or 5 seconds.
		for (int wait = 0; wait < 50 && banner.getDrawable() == null; wait++) {
			Thread.sleep(100);
			idle();
		}
		assertNotNull(banner.getDrawable());

		list.performItemClick(air, 1, 1);
		idle();
		assertEquals(AirMechanicsFragment.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(sea, 0, 0);
		idle();
		Intent mechanics = shadowOf(main).getNextStartedActivity();
		assertEquals(MechanicsFragment.class.getName(), mechanics.getComponent().getClassName());
		// Tapping the sea row saves its promo id, which the mechanics screen later reads.
		assertEquals("1", prefs().getString("id_promo", ""));
	}

	@Test
	public void homeLeavesNoDialogAndWithTheServerDownLoadsNoPromosAndOpensNoneOnATap() {
		MainActivity main = open(0);
		assertFalse(progressShown());
		ListView list = (ListView) main.findViewById(R.id.home_promolist);
		serverDown();
		// The server goes down after the list has loaded, so the tap can start nothing, and
		// reopening home leaves the list without an adapter.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		assertNull(((ListView) open(0).findViewById(R.id.home_promolist)).getAdapter());
		assertFalse(progressShown());
	}

	@Test
	public void homeWithoutNetworkLoadsNoPromos() {
		// No active network, so home must not load the list at all.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ListView list = (ListView) open(0).findViewById(R.id.home_promolist);
		assertNull(list.getAdapter());
	}

	@Test
	public void mechanicsShowTheRulesAndEachBranchsCutOffAndEta() {
		prefs().edit().putString("id_promo", "1").commit();
		Activity sea = screen(MechanicsFragment.class);
		assertTrue(texts(sea.findViewById(R.id.tblMechanics)).contains("Ship at least 3 CBM by sea"));
		String branches = texts(sea.findViewById(R.id.tblpromodetails));
		// The empty segment between the deadline label and its time comes from a view with no text
		// among the row's children.
		assertTrue(branches, branches.contains("DAVAO|WEEKLY CUT-OFF (DEADLINE)||Every Thursday, 5:00 PM"));
		assertTrue(branches, branches.contains("ETA = 2014-03-25"));
		// The last branch has no date, so its row ends at "ETA = ".
		assertTrue(branches, branches.endsWith("To be announced|ILO-ILO|ETA = "));

		prefs().edit().putString("id_promo", "2").commit();
		Activity air = screen(AirMechanicsFragment.class);
		assertTrue(texts(air.findViewById(R.id.tblMechanics)).contains("Send at least 10 kg by air"));
		assertTrue(texts(air.findViewById(R.id.tblpromodetails)).contains("ILO-ILO|WEEKLY CUT-OFF (DEADLINE)||Daily, 2:00 PM"));
	}

	@Test
	public void seaPromoIsQuotedThenBookedForRewardPoints() throws Exception {
		String uid = loggedInNewUser();
		prefs().edit().putString("id_promo", "1").commit();
		Activity form = next(click(screen(MechanicsFragment.class), R.id.mec_btnProceed));
		assertEquals(BookingDataEntryFragment.class, form.getClass());
		fill(form, "2", "100");
		// Item 1 of each list gives DAVAO and DOOR TO DOOR.
		choose(form, R.id.bd_txtDes, 1);
		choose(form, R.id.btnratetype, 1);
		assertEquals("DAVAO DOOR TO DOOR", text(form, R.id.bd_txtDes) + " " + text(form, R.id.btnratetype));
		click(form, R.id.bd_addRow);
		// The row added by bd_addRow holds three fields, filled as 100 x 100 x 50.
		ViewGroup row = (ViewGroup) ((ViewGroup) form.findViewById(R.id.tb_layout)).getChildAt(0);
		for (int i = 0; i < 3; i++)
			((EditText) row.getChildAt(i)).setText(i == 2 ? "50" : "100");

		Activity result = next(click(form, R.id.bd_compute));
		assertEquals("POST https", lastRequest("promobook"));
		assertEquals(BookingResultFragment.class, result.getClass());
		// The quote's reference is saved in preferences and shown as the first label.
		String bookid = prefs().getString("bookid", "");
		// 1 + 0.5 CBM at 1800
		assertEquals("Promo Code " + bookid + " ₱2700.00 0% ₱2430.00 10 % ₱270.00", shown(result));
		bookAndReturnHome(result, uid);
	}

	@Test
	public void airPromoIsQuotedAtItsMinimumSizeThenBooked() throws Exception {
		String uid = loggedInNewUser();
		prefs().edit().putString("id_promo", "2").commit();
		Activity form = next(click(screen(AirMechanicsFragment.class), R.id.mec_btnProceed));
		assertEquals(AirBookingDataEntryFragment.class, form.getClass());
		assertEquals("10", text(form, R.id.txtminsize));
		fill(form, "4", "20");
		choose(form, R.id.bd_txtDes, 0);

		Activity result = next(click(form, R.id.bd_compute));
		assertEquals("POST https", lastRequest("airpromobook"));
		assertEquals(AirBookingResultFragment.class, result.getClass());
		// 15% of 850.00 is 127.50, which leaves 722.50.
		assertTrue(shown(result).matches("Promo Code AIR15-\\d+ 850.00 0% 722.50 15 % 127.50"));
		bookAndReturnHome(result, uid);
	}

	@Test
	public void confirmedPromoBookingShowsInProfileHistoryAndStanding() throws Exception {
		String uid = loggedInNewUser();
		// 3 CBM meets the requirement of 3, so the standing reads "Needed: 0" and the volume toast
		// shows.
		String bookid = call(SERVER + "promobook.php", "bid", "1", "bsuid", uid, "bsdesti", "CEBU", "bscbm", "3",
				"bskg", "3", "bsratetype", "PIER TO DOOR").getString("bookid");
		call(SERVER + "promobook.php", "cbook", bookid);
		MainActivity main = open(7);
		click(main, R.id.btnpromohistory);
		assertEquals(View.VISIBLE, main.findViewById(R.id.promohistorylayout).getVisibility());
		choose(main, R.id.btnpc, 0);
		choose(main, R.id.btndeshis, 0);
		click(main, R.id.btnsearchpc);

		String history = texts(main.findViewById(R.id.tblphistory));
		assertTrue(history, history.contains("SEA10||CEBU|Ref.No: " + bookid + "|CEBU|Vol: 3|Status: |Confirmed"));
		assertEquals("Status|Current CBM|Required CBM|CEBU|3|3|Status|Needed: |Needed: 0",
				texts(main.findViewById(R.id.tblstanding)));
		assertEquals("You have reached the required volume! You can now avail SEA10", toast());
	}

	@Test
	public void proceedWithoutLoginAsksToLogInFirst() {
		for (String promo : new String[] { "1", "2" }) {
			prefs().edit().putString("id_promo", promo).commit();
			Activity mechanics = screen(promo.equals("1") ? MechanicsFragment.class : AirMechanicsFragment.class);
			click(mechanics, R.id.mec_btnProceed);
			assertEquals("Please login first!", dialogMessage());
			assertNull(shadowOf(mechanics).getNextStartedActivity());
		}
	}

	@Test
	public void proceedBeforeTheMechanicsLoadOrWithACargoTypeNotANumberOpensNoForm() {
		loggedInAs("1", "juan@example.com", "Juan");
		serverDown();
		for (String promo : new String[] { "1", "2" }) {
			prefs().edit().putString("id_promo", promo).commit();
			Activity mechanics = click(screen(promo.equals("1") ? MechanicsFragment.class : AirMechanicsFragment.class),
					R.id.mec_btnProceed);
			assertNull(shadowOf(mechanics).getNextStartedActivity());
			((EditText) mechanics.findViewById(R.id.txtcargotype)).setText("Sea");
			click(mechanics, R.id.mec_btnProceed);
			assertNull(shadowOf(mechanics).getNextStartedActivity());
		}
	}

	@Test
	public void bookingFormsOutliveFailedRequests() {
		loggedInAs("1", "juan@example.com", "Juan");
		for (String promo : new String[] { "1", "2" }) {
			prefs().edit().putString("id_promo", promo).commit();
			Class<? extends Activity> type = promo.equals("1") ? BookingDataEntryFragment.class
					: AirBookingDataEntryFragment.class;
			// Opening the form with the server down must leave no progress dialog showing.
			serverDown();
			screen(type);
			assertFalse(progressShown());

			serverBackUp();
			Activity form = screen(type);
			fill(form, "5", "100");
			choose(form, R.id.bd_txtDes, 0);
			if (promo.equals("1"))
				choose(form, R.id.btnratetype, 0);
			// The server goes down only after the form is complete, so compute itself fails,
			// starts nothing and leaves no dialog.
			serverDown();
			click(form, R.id.bd_compute);
			assertNull(shadowOf(form).getNextStartedActivity());
			assertFalse(progressShown());
			serverBackUp();
		}
	}

	@Test
	public void mechanicsOfAnUnknownPromoSayInvalidInput() {
		prefs().edit().putString("id_promo", "99").commit();
		screen(MechanicsFragment.class);
		assertEquals("Invalid input! \nPlease check your Reference No.", toast());
		screen(AirMechanicsFragment.class);
		// The sea and air mechanics word this toast differently.
		assertEquals("Invalid input!", toast());
	}

	@Test
	public void computeWithAnIncompleteFormAsksForTheMissingFields() {
		loggedInAs("1", "juan@example.com", "Juan");
		for (String promo : new String[] { "1", "2" }) {
			prefs().edit().putString("id_promo", promo).commit();
			Activity form = screen(promo.equals("1") ? BookingDataEntryFragment.class : AirBookingDataEntryFragment.class);
			fill(form, "5", "100");
			// The form is filled but no destination is chosen, so compute asks for the missing
			// fields.
			click(form, R.id.bd_compute);
			assertEquals("Please complete the fields needed!", toast());
			assertNull(shadowOf(form).getNextStartedActivity());
		}
	}

	/** Books the quote shown, checks the points and the success dialog, whose Ok goes home. */
	private static void bookAndReturnHome(Activity result, String uid) throws Exception {
		click(result, R.id.cb_btnBook);
		assertEquals("5 rewards points added on your account!", toast());
		assertEquals("5", call(SERVER + "getrewards.php", "shipperid", uid).getString("rewards"));
		// Kept before the OK click, because the positive button comes from this dialog.
		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogMessage().endsWith("will contact you after this booking transaction to confirm booking."));
		success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	/** The shipper's fields, a weight, and a first dimension row of side x side x side. */
	private static void fill(Activity form, String kg, String side) {
		// ids and values pair by index, so the lists must stay in the same order.
		int[] ids = { R.id.bd_shipperName, R.id.bd_shipperAddrs, R.id.bd_shipperPerson, R.id.bd_shipperNumber,
				R.id.bd_txtWeightKg, R.id.bd_decValue, R.id.bd_lenght, R.id.bd_width, R.id.bd_height };
		String[] values = { "Acme Trading", "12 Rizal St", "Juan", "0917-555-0100", kg, "1000", side, side, side };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
	}

	private static Activity screen(Class<? extends Activity> type) {
		return screen(type, new Intent(context(), type));
	}

	private static Activity screen(Class<? extends Activity> type, Intent intent) {
		// setup runs the activity through create, start and resume and makes it visible; idle then
		// lets its loads finish.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The screen that from started, opened as the app would open it. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The same intent is passed on, so its extras reach the new screen; if nothing was
		// started, intent is null and this throws.
		return screen((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	private static Activity click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		return activity;
	}

	/** Opens a choice list through its button and picks the item at position. */
	private static void choose(Activity activity, int button, int position) {
		click(activity, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String shown(Activity result) {
		int[] ids = { R.id.cf_lblreffID, R.id.cf_lblOriAmount, R.id.cf_lblOriDiscount, R.id.cf_lblDisAmount,
				R.id.cf_lblPromoDiscount, R.id.cf_lblsave };
		StringBuilder shown = new StringBuilder();
		// The six quote labels joined by single spaces: reference, original amount, original
		// discount, discounted amount, promo discount and savings.
		for (int id : ids)
			shown.append(shown.length() > 0 ? " " : "").append(text(result, id));
		return shown.toString();
	}

	/** The texts of the TextViews under view, in order, joined by '|'. */
	private static String texts(View view) {
		// Buttons and EditTexts are TextViews too, so their texts are included.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder texts = new StringBuilder();
		// Children are read depth-first; a child that is neither a TextView nor a group adds an
		// empty segment, so a row of "A", an image and "B" gives "A||B".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.append(i > 0 ? "|" : "").append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
