/*
 * Shows a rating form with a star bar and e-mail, subject and feedback fields, and fills the
 * e-mail field from a device account. Tapping the rate button reads all four values, checks that
 * none is empty or zero and that a network is available, then starts an insertrate task with them
 * as a string array in a fixed order. The task posts them to the rate endpoint on a background
 * thread and, back on the UI thread, turns the reply's "success" value into a toast. The progress
 * dialog lives in a fragment field that the task's pre and post steps share.
 */
package capex.mobile.slidingmenu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RateFragment extends Fragment {
	/**
	 * Endpoint that receives the four form values as POST parameters.
	 */
	private static String url_rate = "https://courier.example/mobileServ/rateus.php";
	Assets networkHelper = new Assets();
	JSONParser jsonParser = new JSONParser();
	EditText email, mail, subj, feed;
	Button rateus;
	String rateemail, ratesubj, ratefeed;
	float rating;
	/**
	 * Kept as a field so the click listener can still find the form views after onCreateView has
	 * returned.
	 */
	View rootView;

	ProgressDialog pDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_rate, container, false);

		Log.d("Rate us", "Rate us Fragment");

		Calendar c = Calendar.getInstance();
		// The year is read from the device clock each time the view is inflated.
		int year = c.get(Calendar.YEAR);

		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopy);
		copyright.setText("Copyright " + "\u00A9" + " " + String.valueOf(year));

		String valueweb = "<html><a href=\"http://www.courier.example\">courier.example</a> </html>";
		TextView textweb = (TextView) rootView.findViewById(R.id.website);
		textweb.setText(Html.fromHtml("Visit our website @ " + valueweb));
		// Without LinkMovementMethod the anchor is drawn as a link but does not respond to taps.
		textweb.setMovementMethod(LinkMovementMethod.getInstance());

		// prefill the e-mail field from the device accounts
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager accountManager = AccountManager.get(getActivity());
		Account[] accounts = accountManager.getAccounts();
		// Each matching account overwrites the field, so the last account whose name is an e-mail
		// address wins; if none match, the field keeps its layout text.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				mail = (EditText) rootView.findViewById(R.id.txtrateemail);
				mail.setText(possibleEmail);

			}

		}

		RatingBar ratingBar = (RatingBar) rootView
				.findViewById(R.id.ratingBar);
		LayerDrawable stars = (LayerDrawable) ratingBar
				.getProgressDrawable();
		// Layer 2 of a RatingBar's progress drawable draws the filled stars; SRC_ATOP tints them
		// yellow and keeps their shape.
		stars.getDrawable(2).setColorFilter(Color.YELLOW,
				PorterDuff.Mode.SRC_ATOP);

		rateus = (Button) rootView.findViewById(R.id.btnrate);
		rateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final RatingBar rate = (RatingBar) rootView
						.findViewById(R.id.ratingBar);
				email = (EditText) rootView.findViewById(R.id.txtrateemail);
				subj = (EditText) rootView.findViewById(R.id.txtratesubj);
				feed = (EditText) rootView.findViewById(R.id.txtratefeed);
				// getRating is 0 when no star is selected, which the check below treats as a
				// missing field; a bar allowing half stars can give values such as 3.5.
				rating = rate.getRating();
				rateemail = email.getText().toString();
				ratesubj = subj.getText().toString();
				ratefeed = feed.getText().toString();
				Log.d("Rating", String.valueOf(rating));

				if (rating != 0 && !rateemail.equals("")
						&& !ratesubj.equals("") && !ratefeed.equals("")) {
					if (networkHelper.isNetworkAvailable(getActivity())) {

						// The order matters: doInBackground reads email, subject, feedback and
						// rating from indexes 0 to 3.
						String[] rateinfo = { rateemail, ratesubj, ratefeed,
								String.valueOf(rating) };
						Log.d("Rating", rateinfo.toString());

						// A new task object is created on every tap because an AsyncTask instance
						// can be executed only once.
						new insertrate().execute(rateinfo);

					} else {
						Toast.makeText(getActivity(),
								"Internet connection required on Rating!",
								Toast.LENGTH_LONG).show();

					}
				} else {
					Toast.makeText(getActivity(),
							"Please complete the needed fields!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());

		// screen name
		easyTracker.set("&cd", "Rate Us");
		easyTracker.send(MapBuilder.createAppView().build());

	}

	/** sends the rating to the server */
	public class insertrate extends AsyncTask<String, JSONObject, JSONObject> {

		/**
		 * Before starting background thread. Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the fragment field so onPostExecute can dismiss it; because it is
			// cancelable, the user can close it while the request is still running.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * sending the rating to the url
		 * */
		@Override
		protected JSONObject doInBackground(String... val) {

			String email = val[0];
			Log.d("email", email);
			String subject = val[1];
			Log.d("subject", subject);
			String feedback = val[2];
			Log.d("feedback", feedback);
			String rating = val[3];
			Log.d("rating", rating);

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("subject", subject));
			params.add(new BasicNameValuePair("feedback", feedback));
			params.add(new BasicNameValuePair("rating", rating));

			JSONObject json = null;

			// If the parser returns null, the logging line throws; the catch absorbs that, so null
			// is returned and onPostExecute reports a failed send.
			try {
				// send the rating by HTTP POST request
				json = jsonParser.makeHttpRequest(url_rate, "POST", params);
				Log.d("Params", params.toString());

				Log.d("Insert json", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(JSONObject result) {
			String productObj = null;
			// getActivity is null once the fragment is detached, so the toasts are skipped then; a
			// reply without a "success" key throws JSONException and shows no toast.
			if (result != null && getActivity() != null) {
				try {
					productObj = result.getString("success");
					Log.e("Success?", productObj.toString());
					// Only the string "1" counts as success; "0" or any other value shows the
					// retry message.
					if (productObj.equals("1"))
						Toast.makeText(getActivity(), "Thanks for rating us!",
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getActivity(), "Sorry try again!",
								Toast.LENGTH_LONG).show();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (getActivity() != null) {
				// no response from the server
				Toast.makeText(getActivity(), "Sorry try again!", Toast.LENGTH_LONG).show();
			}

			Log.e("Success?", String.valueOf(productObj));
			// Reached on every path, including a null result or a detached fragment, so the dialog
			// never outlives the task.
			pDialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
