/*
 * Tests the waybill tracking, delivery and search screens against MobileServ, reading results back
 * from the track_tableResult table. lookUp() types a waybill and code, presses the screen's button
 * and idles, so the reply has already been drawn. shown() flattens the table into text with '|'
 * after each cell, which the tests compare or search. Other tests cut the network to force the SMS
 * path, hold the reply until the screen is left, or reach the search activity through the system's
 * intent resolution.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class TrackingTest extends ScreenTest {

	/** Types the waybill and code on the screen open in activity and presses its button. */
	private static View lookUp(MainActivity activity, int waybillId, int buttonId, String awb, String code) {
		// Both screens share the track_txtCode field; only the waybill field and the button
		// differ.
		View root = activity.findViewById(R.id.frame_container);
		((EditText) root.findViewById(waybillId)).setText(awb);
		((EditText) root.findViewById(R.id.track_txtCode)).setText(code);
		root.findViewById(buttonId).performClick();
		idle();
		return root;
	}

	/** Every text the view shows, cells joined by '|'. */
	private static String shown(View view) {
		// TextView is tested first, so EditTexts and Buttons also contribute their text. Other
		// leaf views add nothing, and children are visited in order, depth first.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(shown(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	private static View track(String awb, String code) {
		// Drawer position 1 opens tracking.
		return lookUp(open(1), R.id.track_txtWaybill, R.id.trab_btnSubmit, awb, code);
	}

	private static View delivery(String awb, String code) {
		// Drawer position 10 opens delivery.
		return lookUp(open(10), R.id.track_txtWaybilldel, R.id.trab_btnSubmitdel, awb, code);
	}

	@Test
	public void trackShowsTheWaybillAndItsTraceWithOrWithoutCode() {
		String table = shown(track("100001", "TR55").findViewById(R.id.track_tableResult));
		assertEquals("Shipper :|Acme Trading|Consignee :|Maria Lopez|Quantity :|2|Origin :|MANILA|"
				+ "Destination:|CEBU|Next Status :|Out for delivery|Status|Descrip|Date/Time|"
				+ "Picked-up|Picked up from the shipper|2014-03-10 14:00:00|"
				+ "In transit|Left the MANILA hub for CEBU|2014-03-11 06:30:00|", table);

		// Without a code the trace still shows, but the Next Status row is absent.
		table = shown(track("100002", "").findViewById(R.id.track_tableResult));
		assertTrue(table, table.contains("Consignee :|Jose Garcia|") && table.contains("Delivered to the consignee"));
		assertFalse(table.contains("Next Status"));
	}

	@Test
	public void trackRejectsAWrongCodeAnUnknownWaybillAndAnEmptyOne() {
		for (String[] input : new String[][] { { "100001", "XX99" }, { "999999", "" } }) {
			// Toasts are cleared on each pass so that toast() reports this input's message.
			ShadowToast.reset();
			track(input[0], input[1]);
			assertTrue(toast(), toast().startsWith("Invalid input!"));
		}

		View root = track("100001", "TR55");
		((EditText) root.findViewById(R.id.track_txtWaybill)).setText("");
		// After a good lookup, an empty waybill brings up the Invalid Input dialog. Dismissing it
		// with the negative button must leave the earlier result table emptied.
		root.findViewById(R.id.trab_btnSubmit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid Input", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, ((ViewGroup) root.findViewById(R.id.track_tableResult)).getChildCount());
	}

	@Test
	public void withoutNetworkTrackAndDeliveryAskBySms() {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both screens send the request by SMS as request{waybill,code},
		// with nothing between the comma and brace when the code is empty, and draw no table.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		for (int screen : new int[] { 1, 10 }) {
			View root = screen == 1 ? track("100001", "TR55") : delivery("100002", "");
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals(screen == 1 ? "request{100001,TR55}" : "request{100002,}", sms.getText());
			assertEquals("No Internet Connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(0, ((ViewGroup) root.findViewById(R.id.track_tableResult)).getChildCount());
		}
	}

	@Test
	public void deliveryShowsTheRecipientAndBothImages() {
		View root = delivery("100002", "DL77");

		String table = shown(root.findViewById(R.id.track_tableResult));
		assertTrue(table, table.contains("Recipient :|Ana Garcia|") && table.contains("Amount :|1250.00|")
				&& table.contains("Delivered by :|Pedro Reyes|") && table.contains("Destination:|DAVAO|"));
		ViewGroup shipperRow = (ViewGroup) ((ViewGroup) root.findViewById(R.id.track_tableResult)).getChildAt(0);
		// A positive width on the shipper value cell shows the table was laid out, not just
		// filled.
		assertTrue(shipperRow.getChildAt(1).getWidth() > 0);
		// Both image views must be visible and hold decoded bitmaps; the cast fails if a drawable
		// is not a BitmapDrawable.
		for (int id : new int[] { R.id.img, R.id.capimg }) {
			ImageView image = root.findViewById(id);
			assertEquals(View.VISIBLE, image.getVisibility());
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		}
		assertEquals(View.VISIBLE, root.findViewById(R.id.searchbar_lblrecipient).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.lblcapimg).getVisibility());
	}

	@Test
	public void deliveryOfAWaybillNotYetDeliveredShowsItsTraceButNoImages() {
		View root = delivery("100001", "");

		String table = shown(root.findViewById(R.id.track_tableResult));
		assertTrue(table, table.contains("Next Status :|Out for delivery|") && table.contains("Left the MANILA hub"));
		assertFalse(table.contains("Recipient"));
		// The table background must be an opaque ColorDrawable with luminance under 0.3.
		int background = ((ColorDrawable) root.findViewById(R.id.track_tableResult).getBackground()).getColor();
		assertTrue(Color.alpha(background) == 255 && Color.luminance(background) < 0.3f);
		// Neither image loads for an undelivered waybill, and the failure is reported by a toast.
		assertNull(((ImageView) root.findViewById(R.id.img)).getDrawable());
		assertNull(((ImageView) root.findViewById(R.id.capimg)).getDrawable());
		assertEquals("Image Does Not exist or Network Error", toast());
	}

	@Test
	public void deliveryOfAWaybillWithoutADeliveryPhotoShowsOnlyTheSignature() {
		View root = delivery("100003", "NP33");

		// The delivery query goes out as a POST to an https URL with no query string.
		assertEquals("POST https", lastRequest("getdelivery"));
		assertNotNull(((ImageView) root.findViewById(R.id.img)).getDrawable());
		ImageView photo = root.findViewById(R.id.capimg);
		// The missing photo leaves capimg empty and INVISIBLE, while the signature image img still
		// loads.
		assertNull(photo.getDrawable());
		assertEquals(View.INVISIBLE, photo.getVisibility());
		assertEquals("Image Does Not exist or Network Error", toast());
	}

	@Test
	public void trackAndDeliveryLeftBeforeTheReplyDrawNothing() {
		for (int screen : new int[] { 1, 10 }) {
			// A fresh held list per pass, made before open(), catches the tasks from opening and
			// from the lookup, so lookUp()'s idle() delivers nothing yet.
			List<Runnable> held = heldTasks();
			MainActivity activity = open(screen);
			View root = screen == 1 ? lookUp(activity, R.id.track_txtWaybill, R.id.trab_btnSubmit, "100001", "TR55")
					: lookUp(activity, R.id.track_txtWaybilldel, R.id.trab_btnSubmitdel, "100002", "DL77");
			// The table reference is taken before leaving, so the check reads the very view the
			// late reply would have filled.
			ViewGroup table = root.findViewById(R.id.track_tableResult);
			leave(activity);

			runHeld(held);

			assertEquals(0, table.getChildCount());
		}
	}

	@Test
	public void searchOfAnEmptyQueryOrWithTheServerDownShowsNoResult() {
		// An empty query makes the activity show the Invalid Input dialog during setup, and after
		// dismissal its table stays empty.
		Intent search = new Intent(context(), SearchResultWaybill.class).setAction(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "");
		SearchResultWaybill activity = Robolectric.buildActivity(SearchResultWaybill.class, search).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid Input", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.track_tableResult)).getChildCount());

		// The server fails for the second launch; idle() delivers the failed reply, which draws no
		// rows, and whichever alert dialog is latest must not be showing.
		serverDown();
		activity = Robolectric.buildActivity(SearchResultWaybill.class, search.putExtra(SearchManager.QUERY, "100001"))
				.setup().get();
		idle();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.track_tableResult)).getChildCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theSystemSearchReachesTheSearchableActivityAndShowsTheWaybill() throws Exception {
		PackageManager pm = context().getPackageManager();
		// The app's metadata names .SearchResultWaybill as default searchable. Resolving
		// ACTION_SEARCH within the package must find an activity whose metadata points to
		// R.xml.searchable.
		assertEquals(".SearchResultWaybill", pm.getApplicationInfo(context().getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(context().getPackageName())
				.putExtra(SearchManager.QUERY, "100001");
		ActivityInfo searchable = pm.queryIntentActivities(search, PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(R.xml.searchable, searchable.metaData.getInt("android.app.searchable"));

		// The activity is launched under the resolved class name, as the system would deliver the
		// search.
		search.setClassName(context(), searchable.name);
		SearchResultWaybill activity = Robolectric.buildActivity(SearchResultWaybill.class, search).setup().get();
		idle();

		assertEquals("Track Result", activity.getActionBar().getTitle().toString());
		assertEquals("Waybill No : 100001", text(activity.getWindow().getDecorView(), R.id.searchbar_lblWaybillNo));
		String table = shown(activity.findViewById(R.id.track_tableResult));
		assertTrue(table, table.contains("Shipper :|Acme Trading|") && table.contains("In transit|Left the MANILA hub"));

		// Reusing the intent with an unknown waybill must end in the Invalid input toast.
		Robolectric.buildActivity(SearchResultWaybill.class, search.putExtra(SearchManager.QUERY, "999999")).setup();
		idle();
		assertTrue(toast(), toast().startsWith("Invalid input!"));
	}
}
