/*
 * Shows the logged-in shipper's reward points and the date of the last booking. onCreateView reads
 * the shipper id saved under "uid" in the default shared preferences. When that id is set and a
 * network is available, it starts a getrewards task with it. The task fetches the rewards JSON by
 * GET on a background thread, then fills the two labels or reports that there are no points yet.
 * The PD field carries the progress dialog from the task's pre step to its post step.
 */
package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsFragment extends Fragment {

	JSONParser jsonParser = new JSONParser();
	Assets networkHelper = new Assets();
	/**
	 * Queried with the shipper id sent as the "shipperid" parameter.
	 */
	private static String url_getrewards = "http://courier.example/mobileServ/getrewards.php";

	TableLayout tblrewards, table_layout;
	TableRow row;
	TextView rewardpoint, shipname, desti, origin, consname, ref, date, datehis;

	Cursor cursor;

	DatabaseHandler db;
	
	Context ourcontext;
	ProgressDialog PD;
	DatabaseHandler sqlcon;
	String imei;
	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rewards, container,
				false);

		rewardpoint = (TextView) rootView.findViewById(R.id.lblrewards);
		date = (TextView) rootView.findViewById(R.id.lbldate);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// shipper id of the logged-in user, empty if not logged in
		String uidshi = settings.getString("uid", "");
		String[] infoshi = { uidshi };
		Log.d("uid", uidshi);
		// An empty id means nobody has logged in, so no request is sent.
		if (uidshi.equals(""))
			Toast.makeText(getActivity(), "Please login first!",
					Toast.LENGTH_LONG).show();
		else if (networkHelper.isNetworkAvailable(getActivity())) {
			new getrewards().execute(infoshi);
		} else
			Toast.makeText(getActivity(), "Internet connection required!",
					Toast.LENGTH_LONG).show();
		return rootView;
	}
	
	private class getrewards extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = params[0];
			Log.d("uid", uid);
			
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("shipperid", uid));

			// The reply is passed on unchanged; onPostExecute treats null as a failed request and
			// only dismisses the dialog.
			JSONObject json = jsonParser.makeHttpRequest(url_getrewards, "GET",
					paramss);

			Log.d("Create Response", String.valueOf(json));

			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			super.onPreExecute();
			PD = new ProgressDialog(getActivity());
			PD.setTitle("Please Wait..");
			PD.setMessage("Computing Rewards..");
			// Not cancelable, so the dialog stays on screen until one of onPostExecute's paths
			// dismisses it.
			PD.setCancelable(false);
			PD.show();
			Log.d("pre", "pre");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// dismiss the dialog once got all details
			super.onPostExecute(result);
			Log.d("post", "post");
			if (result != null && getActivity() != null) {
				try {
					// The return value is unused: the call only makes a reply without a "details"
					// array throw JSONException, which skips the labels and dismisses the dialog.
					result.getJSONArray("details");
					String productError = result.getString("success");

					PD.dismiss();
					// "0" means no points yet; any other value fills the labels from the "rewards"
					// and "date" keys.
					if (productError.equals("0")) {
						Toast.makeText(
								getActivity(),
								"You dont have reward points yet. Book now to gain points!",
								Toast.LENGTH_LONG).show();
						// A second, cancelable dialog replaces the dismissed one, so the message
						// stays on screen until the user closes it.
						PD = new ProgressDialog(getActivity());
						PD.setMessage("You dont have reward points yet. Book now to gain points!");
						PD.setIndeterminate(true);
						PD.setCancelable(true);
						PD.show();

					} else {
						rewardpoint.setText("You now have "
								+ result.getString("rewards")
								+ " Reward Points. Book now to gain more points!");
						date.setText("Date of previous booking: "
								+ result.getString("date"));
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					// Needed because the exception can come before the dismiss above, which would
					// leave the non-cancelable dialog on screen.
					PD.dismiss();
				}
			} else
				PD.dismiss();
		}
	}
}
