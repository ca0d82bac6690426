/*
 * Shows a promo booking summary read from the default shared preferences (original amount, promo
 * amount, their difference, discount percent and promo code) and lets the user confirm it. Tapping
 * book disables the button and runs submitBook in the background with the stored booking id. A
 * reply whose "success" is "1" starts the rewards task for the stored uid and shows the success
 * dialog. Any other reply, or no reply, enables the button again. The back button opens
 * MechanicsFragment, and the hardware back key is ignored.
 */
package capex.mobile.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingResultFragment extends Activity {

	
	/**
	 * Filled from preferences in onCreate; amounta, amountb and disc must hold float text, since
	 * their empty defaults make the parse calls throw.
	 */
	String amounta, amountb, reffid, disc;

	Button btnBook, btnback;

	ProgressDialog pd;

	SharedPreferences preferences;

	TextView reffidlbl, saving;
	TextView amounori, amountpro, disori, dispro;

	private ProgressDialog pDialog;

	// JSON parser class
	JSONParser jsonParser = new JSONParser();
	String submitUrl = "http://shipping.example/mobileServ/promobook.php";
	private static String url_rewards = "http://shipping.example/mobileServ/rewards.php";

	AlertDialog.Builder builder1;
	TableLayout resultTbl;
	TextView resultTtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_confirm_booking_sea);

		btnBook = (Button) findViewById(R.id.cb_btnBook);

		disori = (TextView) findViewById(R.id.cf_lblOriDiscount);
		dispro = (TextView) findViewById(R.id.cf_lblPromoDiscount);

		amounori = (TextView) findViewById(R.id.cf_lblOriAmount);
		amountpro = (TextView) findViewById(R.id.cf_lblDisAmount);
		reffidlbl = (TextView) findViewById(R.id.cf_lblreffID);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		amounta = preferences.getString("amounta", "");
		amountb = preferences.getString("amountb", "");
		disc = preferences.getString("disc", "");
		reffid = preferences.getString("bookid", "");

		disori.setText("0%");
		// disc is a fraction: "0.15" gives Math.round(15.0) = 15, shown as "15 %".
		dispro.setText(String.valueOf(Math.round(Float.parseFloat(disc) * 100.0))
				+ " %");
		reffidlbl.setText("Promo Code " + reffid);

		float ori = Float.valueOf(amounta);
		Log.d("amounta", String.valueOf(ori));

		float dis = Float.valueOf(amountb);
		Log.d("amountb", String.valueOf(dis));

		// Savings are taken on the floats before rounding; for example 1500.5 minus 1200.25 gives
		// 300.25, shown as "₱300.25".
		float save = ori - dis;
		BigDecimal result = round(save, 2);
		BigDecimal resulta = round(ori, 2);
		BigDecimal resultb = round(dis, 2);

		amounori.setText("₱" + resulta.toString());
		amountpro.setText("₱" + resultb.toString());

		saving = (TextView) findViewById(R.id.cf_lblsave);
		saving.setText("₱" + result);

		// booking id
		reffidlbl.setText("Promo Code " + reffid);

		// alertbox for booking success
		builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Booking Entry Success!");
		builder1.setMessage("Note : Acme Sales Personnel will contact you after this booking transaction to confirm booking.");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				// CLEAR_TOP removes activities above an existing MainActivity in the task, and
				// this screen finishes so it is not kept.
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
				finish();
			}
		});

		// end alertbox

		btnBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String reffId = reffid;
				Log.e("reffid", reffId);

				// one booking per quote: tapped again only if this one fails
				btnBook.setEnabled(false);
				new submitBook().execute(reffId);
			}

		});

		btnback = (Button) findViewById(R.id.cb_btnback);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(BookingResultFragment.this,
						MechanicsFragment.class);
				// Uses request code 3; onActivityResult reacts only to result code 4.
				startActivityForResult(i, 3);
				finish();

			}

		});

	}

	/**
	 * Goes through Float.toString so the BigDecimal holds the float's short decimal form, not its
	 * exact binary value: 2.675f becomes "2.675" and rounds half up to 2.68, while new
	 * BigDecimal(2.675f) is slightly below 2.675 and would give 2.67.
	 */
	public static BigDecimal round(float d, int decimal) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		return bd;
	}

	/**
	 * submitBook sends the promo booking to the server
	 *
	 */

	public class submitBook extends
			AsyncTask<String, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			// args[0] is the promo booking id, sent as the "cbook" parameter of a GET request.
			String promo = args[0];
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cbook", promo));

				// Any exception is caught below; if the request yields null, the toString call
				// throws and null is returned, which onPostExecute treats as no reply.
				json = jsonParser.makeHttpRequest(submitUrl, "GET", params);
				Log.d("Create Response", json.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject data) {

			super.onPostExecute(data);

			// no response from the server
			if (data == null) {
				btnBook.setEnabled(true);
				return;
			}

			try {
				String productError;
				// Throws JSONException when the reply has no "success" key.
				productError = data.getString("success");

				if (productError.equals("1")) {
					Log.e("print success", "error = " + productError);

					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String uid = pref.getString("uid", "");
					// The stored uid is the single argument for rewards, which sends it as
					// "shipperid".
					String[] reward = { uid };

					new rewards().execute(reward);

					// display alert box here
					AlertDialog alert11 = builder1.create();
					// Shown right after rewards starts, without waiting for that request to
					// finish.
					alert11.show();

				} else
					btnBook.setEnabled(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * adds rewards points for the shipper
	 *
	 */

	 public class rewards extends
	 AsyncTask<String, JSONObject, JSONObject> {

	 @Override
	 protected void onPreExecute() {
	 super.onPreExecute();
	 }

	@Override
	 protected void onPostExecute(JSONObject result) {

		String productObj = null;
		// no response from the server
		if (result != null) {
			try {

				productObj = result.getString("success");
				Log.e("Success?", productObj.toString());
				if (productObj.equals("1"))
					Toast.makeText(getApplicationContext(),
							"5 rewards points added on your account!",
							Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.e("Success?", String.valueOf(productObj));
		super.onPostExecute(result);

	}

	@Override
	 protected JSONObject doInBackground(String... val) {

		String uid = val[0];

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("shipperid", uid));
		JSONObject json = null;
		try {
			// Runs off the main thread, so the request may block; the toast is raised in
			// onPostExecute on the main thread.
			json = jsonParser.makeHttpRequest(url_rewards, "GET", params);

			Log.d("Params", params.toString());
			Log.d("Insert json", json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	 }
	 }

	// called when the started activity exits
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the started screen ends with result code 4, this activity passes result 3 to its
		// own caller and closes.
		if (resultCode == 4) {

			setResult(3);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Leaving this screen only happens through the dialog's Ok or the back button, since the
		// back key is swallowed.
		return;
	}

}
