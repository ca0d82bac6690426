/*
 * Tests the pickup booking flow through three drawer screens: Book at position 2, history at 9,
 * and reference check at 4. bookForm fills the Book form; book clicks it and returns the reference
 * that was shown before the click. check looks a reference up on screen, and rows flattens a table
 * into text for comparison. status asks checkbook.php directly whether a reference is stored. The
 * 3-per-day limit, the rewards and the local history are checked against both the server and
 * DatabaseHandler.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a pickup, its history on the device, and checking its status, through the app's screens. */
public class PickupBookingTest extends ScreenTest {

	private static final String URL = "http://app.courier.example/mobileServ/";
	/**
	 * The four shipper fields; incompleteFormIsNotBooked leaves each one out in turn.
	 */
	private static final int[] SHIPPER = { R.id.txtshippername, R.id.txtshippercontactperson,
			R.id.txtshippercontact, R.id.txtshipperadd };

	/** A fresh device each test, since the server counts each device's bookings of the day. */
	@Before
	public void freshDevice() {
		TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(UUID.randomUUID().toString());
	}

	/**
	 * Opens Book and fills the form as a user does, MANILA to CEBU on 6 May 2030 at 2:05 PM, but for
	 * the field or list whose id is left out.
	 */
	private static Activity bookForm(int leftOut) {
		Activity activity = open(2);
		for (int field : SHIPPER)
			if (field != leftOut)
				((EditText) activity.findViewById(field)).setText("Acme " + field);
		((EditText) activity.findViewById(R.id.txtconsigneename)).setText("Lito Ramos");
		if (leftOut != R.id.btnorigin)
			pick(activity, R.id.btnorigin, 4);
		if (leftOut != R.id.btndestination)
			pick(activity, R.id.btndestination, 3);
		((DatePicker) activity.findViewById(R.id.datePickernew)).updateDate(2030, 4, 6);
		TimePicker time = (TimePicker) activity.findViewById(R.id.timePickernew);
		time.setCurrentHour(14);
		time.setCurrentMinute(5);
		return activity;
	}

	private static void pick(Activity activity, int button, int item) {
		activity.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String ref(Activity activity) {
		return ((TextView) activity.findViewById(R.id.lblrefno)).getText().toString();
	}

	/** Clicks Book; returns the reference it was made under. */
	private static String book(Activity activity) {
		// Read before the click, because a successful booking puts a new reference in the label.
		String ref = ref(activity);
		activity.findViewById(R.id.btnbook).performClick();
		idle();
		return ref;
	}

	/**
	 * Position 4 opens the reference check screen.
	 */
	private static Activity check(String refno) {
		Activity activity = open(4);
		((EditText) activity.findViewById(R.id.txtrefno)).setText(refno);
		activity.findViewById(R.id.btncheck).performClick();
		idle();
		return activity;
	}

	/** Each row of the table as its cells' texts joined by "|". */
	private static List<String> rows(Activity activity, int table) {
		List<String> rows = new ArrayList<String>();
		TableLayout t = (TableLayout) activity.findViewById(table);
		for (int i = 0; i < t.getChildCount(); i++) {
			TableRow row = (TableRow) t.getChildAt(i);
			StringBuilder cells = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++)
				cells.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
			rows.add(cells.toString());
		}
		return rows;
	}

	private static String status(String ref) throws Exception {
		// The tests expect "1" for a stored reference and "0" for one that was never stored.
		return call(URL + "checkbook.php", "refno", ref).getString("success");
	}

	@Test
	public void bookingIsStoredOnTheServerAndRewarded() throws Exception {
		String uid = loggedInNewUser();
		// No view id is 0, so passing 0 leaves nothing out.
		Activity activity = bookForm(0);
		assertTrue(ref(activity).matches("[0-9A-F]{7}"));

		String ref = book(activity);

		assertEquals("POST https", lastRequest("book_testing"));
		assertEquals("POST https", lastRequest("book"));
		// showedToast matches any toast of the test, while toast() reads the latest one, which
		// here is the rewards toast.
		assertTrue(ShadowToast.showedToast("Pick-up Date: 5/6/2030 2:05:00 PM"));
		assertTrue(ShadowToast.showedToast("You can only book 3 times per day! Booked Success!"));
		assertEquals("5 rewards points added on your account!", toast());
		assertEquals("5", call(URL + "getrewards.php", "shipperid", uid).getString("rewards"));
		assertEquals("5/6/2030 2:05:00 PM", call(URL + "checkbook.php", "refno", ref).getString("pickup"));
		assertNotEquals(ref, ref(activity));
		assertTrue(ref(activity).matches("[0-9A-F]{7}"));
	}

	@Test
	public void historyListsEachBookingOfThisDevice() throws Exception {
		loggedInNewUser();
		Activity activity = bookForm(0);
		String first = book(activity), second = book(activity);

		List<String> history = rows(open(9), R.id.tableLayout1);

		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		assertEquals("Ref. No|Trans. Date|Origin|Desti.", history.get(0));
		// The header row plus the two bookings.
		assertEquals(3, history.size());
		assertTrue(history.get(1), history.get(1).matches(first + "\\|" + today + " [0-9:]{8}\\|MANILA\\|CEBU"));
		assertTrue(history.get(2), history.get(2).startsWith(second + "|"));
	}

	@Test
	public void bookingFromADeviceWithoutAnIdIsMade() throws Exception {
		loggedInNewUser();
		// A device with no id must still book, and its history holds the header plus one row.
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);

		assertEquals("1", status(book(bookForm(0))));
		assertEquals(2, rows(open(9), R.id.tableLayout1).size());
	}

	@Test
	public void historyOfOneDeviceIsReadByItsIdAndTheStoreCloses() throws Exception {
		loggedInNewUser();
		TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// The first device id is kept before it is changed, so the second booking is stored under
		// a different id.
		String device = phone.getDeviceId(), first = book(bookForm(0));
		shadowOf(phone).setDeviceId("other-" + device);
		book(bookForm(0));

		DatabaseHandler db = new DatabaseHandler(context());
		Cursor rows = db.getHistory(device);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(first, rows.getString(0));
		rows.close();
		db.close();
	}

	@Test
	public void bookingMadeHereIsCheckedThere() throws Exception {
		loggedInNewUser();
		String ref = book(bookForm(0));

		Activity checked = check(ref);

		List<String> rows = rows(checked, R.id.checkbook_table);
		assertEquals("Status :|Pending", rows.get(0));
		assertEquals("Driver :|", rows.get(1));
		assertTrue(rows.get(3), rows.get(3).startsWith("Booked Date :|20"));
		// Booked Date starts with the year's "20".
		assertEquals(5, rows.size()); // no Picked-up Date row while Pending, then the details row
		assertTrue(rows.get(4), rows.get(4).matches("\\|20[-0-9: ]+\\|5/6/2030 2:05:00 PM"));
		assertEquals("[Remarks: ]", rows(checked, R.id.remarks_table).toString());
	}

	@Test
	public void dispatchedBookingShowsItsDriverTruckAndPickup() {
		Activity checked = check("A1B2C3D");

		assertEquals("[Status :|Picked-up, Driver :|Pedro Reyes, Truck :|TRK-1234, "
				+ "Booked Date :|2014-03-10 08:15:00, Picked-up Date :|3/10/2014 2:00:00 PM, "
				+ "TRK-1234|2014-03-10 08:15:00|3/10/2014 2:00:00 PM]", rows(checked, R.id.checkbook_table).toString());
		assertEquals("[Remarks: Picked up on schedule]", rows(checked, R.id.remarks_table).toString());
	}

	@Test
	public void fourthBookingOfTheDayFromTheDeviceIsRefused() throws Exception {
		loggedInNewUser();
		Activity activity = bookForm(0);
		// The first three bookings of the day are stored; the fourth is refused, keeps its
		// reference, and adds no history row, so history holds the header plus three.
		for (int i = 0; i < 3; i++)
			assertEquals("1", status(book(activity)));

		String refused = book(activity);

		assertEquals("You can only book 3 times per day! Booked Unsuccess!", toast());
		assertEquals("0", status(refused));
		assertEquals(refused, ref(activity));
		assertEquals(4, rows(open(9), R.id.tableLayout1).size());
	}

	@Test
	public void incompleteFormIsNotBooked() throws Exception {
		loggedInNewUser();
		for (int leftOut : new int[] { SHIPPER[0], SHIPPER[1], SHIPPER[2], SHIPPER[3], R.id.btnorigin,
				R.id.btndestination }) {
			Activity activity = bookForm(leftOut);
			// Clears the previous iteration's toast, so toast() can only match this attempt.
			ShadowToast.reset();

			String ref = book(activity);

			assertEquals("Please complete the needed fields!", toast());
			assertEquals("0", status(ref));
		}
	}

	@Test
	public void bookingWithoutLoginIsRefused() throws Exception {
		Activity activity = bookForm(0);

		String ref = book(activity);

		// Without a session a dialog refuses the booking, and the reference is not stored.
		assertEquals("Please login first!", dialogMessage());
		assertEquals("0", status(ref));
	}

	@Test
	public void checkLeftBeforeTheReplyDrawsNothing() {
		// Taken before the check so its request is held; the activity is left first, and only then
		// is the reply run.
		List<Runnable> held = heldTasks();
		Activity checked = check("A1B2C3D");
		TableLayout table = (TableLayout) checked.findViewById(R.id.checkbook_table);
		leave(checked);

		runHeld(held);

		assertEquals(0, table.getChildCount());
	}

	@Test
	public void checkRefusesUnknownAndEmptyReferences() {
		Activity checked = check("ZZZZ999");
		assertEquals("Invalid input! \nPlease check your Reference No.", toast());
		assertEquals("Invalid Reference No.!", dialogMessage());
		assertEquals("Status :|", rows(checked, R.id.checkbook_table).get(0));

		ShadowToast.reset();
		// An empty reference is refused by a dialog alone, with no toast and no table rows.
		checked = check("");
		assertEquals("Please input Reference No.", dialogMessage());
		assertEquals(null, toast());
		assertFalse(rows(checked, R.id.checkbook_table).size() > 0);
	}
}
