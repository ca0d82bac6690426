/*
 * Shows a movement picker screen and fetches booking details for a reference number. On view
 * creation it inflates the layout, fills a footer with the current year and a tappable link, then
 * opens a dialog offering Air or Sea. Picking one replaces the content of frame_container with the
 * matching fragment. The inner AsyncTask sends a reference number to the check-book endpoint in
 * the background. On the UI thread it rebuilds two tables from the JSON reply, using rootView and
 * pDialog as fields shared between its phases.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry state across callbacks: rootView is set in onCreateView and later used by getStatus
 * to find its tables, and pDialog is created in onPreExecute and dismissed in onPostExecute.
 */
public class RateCalculatorFragment extends Fragment {

	static final int DATE_DIALOG_ID = 0;
	public View rootView;
	SharedPreferences prefs;
	Assets assets = new Assets();
	DatabaseHandler db;
	String log;
	Context context;
	List<TextView> refno;
	/**
	 * Separate from pDialog; it is only created to show the invalid reference message, so
	 * dismissing pDialog never closes it.
	 */
	private ProgressDialog pdilog;
	TableLayout tblAwbs, tblremarks;
	private ProgressDialog pDialog;
	WebView wvFb;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Queried with a single GET parameter, refno, by getStatus.
	 */
	private static String url_check_book = "http://server.example/mobileServ/checkbook.php";
	private int mYear;
	private int mMonth;
	private int mDay;

	// JSON Node Names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_TIME = "time";
	private static final String TAG_STATUS = "status";
	private static final String TAG_id = "typeid";
	private static final String TAG_AWB = "awb";
	private static final String TAG_CON = "consignee";
	private static final String TAG_SHI = "shipper";
	ArrayList<HashMap<String, String>> productsList;
	ListView list;
	List<HistoryModel> contacts;
	ArrayAdapter<HistoryModel> adapter;
	AlertDialog.Builder builder;
	SharedPreferences preferences;
	EditText txtrefno;

	SharedPreferences.Editor editor;

	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);

	}

	/**
	 * Builds the view, then shows the Air/Sea picker before returning, so the picker appears every
	 * time this method runs, including when the fragment's view is recreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ratecalculator, container,
				false);
		// prefs and preferences both hold the app's default shared preferences; editor is opened
		// from the second one.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);

		TextView txte = (TextView) rootView.findViewById(R.id.txte);
		TextView websit = (TextView) rootView.findViewById(R.id.websit);
		websit.setText("Copyright © " + String.valueOf(year));
		String htmlText = "<html><a href=\"http://www.company.example\">company.example</a> </html>";
		TextView txt = (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what makes
		// that span react to taps; without it the text shows but clicking does nothing.
		txt.setText(Html.fromHtml("Visit our website @ " + htmlText));
		txt.setMovementMethod(LinkMovementMethod.getInstance());

		/*
		 * 
		 * For Separate Dialog for AIR and SEA
		 * 
		 */
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setIcon(R.drawable.ic_launcher);
		final AlertDialog dialog = builderSingle.create();
		dialog.setCanceledOnTouchOutside(false);
		// With the builder not cancelable, the shown dialog ignores the back key, so the user has
		// to pick Air or Sea to leave it.
		builderSingle.setCancelable(false);
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		builderSingle.setTitle("Select Movement:");

		// The rows are plain strings, and onClick decides by their text, so renaming "Air" here
		// would send every choice to the Sea branch.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.select_dialog_singlechoice);

		arrayAdapter.add("Air");
		arrayAdapter.add("Sea");

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						
						// which is the tapped row position; only an item equal to "Air" goes to
						// the air screen, and any other item, here only "Sea", falls to the else
						// branch.
						if (arrayAdapter.getItem(which).equals("Air")) {
							

							Log.d("Air",
									"AirRateCalculatorFragment");

							 AirRateCalculatorFragment fragment = new AirRateCalculatorFragment();
							 // replace removes whatever sits in frame_container, this fragment
							 // included, and commit applies the swap asynchronously after the
							 // click returns.
							 FragmentManager fragmentManager = getFragmentManager();
								fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
						} else {
							Log.d("Sea", "SeaRateCalculatorFragment");

							SeaRateCalculatorFragment fragment = new SeaRateCalculatorFragment();
							FragmentManager fragmentManager = getFragmentManager();
							fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
						}
					}
				});
		// show() creates a fresh dialog from the builder's current settings, including title,
		// adapter and non-cancelable flag, and displays it.
		builderSingle.show();
		return rootView;
	}

	@SuppressLint("ResourceAsColor")
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Only the first argument is read; extra ones are ignored, and calling execute with no
			// arguments throws here.
			String refno = args[0];

			// Looked up and stored in fields so onPostExecute can clear and fill the same tables.
			tblAwbs = (TableLayout) rootView
					.findViewById(R.id.checkbook_table);

			tblremarks = (TableLayout) rootView
					.findViewById(R.id.remarks_table);
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("refno", refno));

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(url_check_book, "GET",
					params);

			// Check your log cat for JSON response
			Log.d("Create Response", String.valueOf(json));

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Both tables are cleared first so a repeated lookup replaces the old rows instead of
			// adding to them. Once the screen is left they stay empty.
			tblAwbs.removeAllViews();
			tblremarks.removeAllViews();
			// getActivity() is null once the fragment is detached; since every row view needs it
			// as a Context, rendering is skipped then.
			if (result != null && getActivity() != null) {

				try {

					// Getting JSON Array
					JSONArray productObj = result.getJSONArray("details");

					// success
					String success = result.getString("success");
					// The connecting dialog closes as soon as the reply has a details array and a
					// success value, before any rows are built.
					pDialog.dismiss();
					// A "0" result only adds a toast and a message dialog, kept apart from
					// pDialog; the rows below are still built from the same reply. Any of status,
					// driver, truck, datein or remarks missing stops the rendering at that point.
					if (success.equals("0")) {
						Toast.makeText(getActivity(),
								"Invalid input! \nPlease check your Reference No.",
								Toast.LENGTH_LONG).show();
						pdilog = new ProgressDialog(getActivity());
						pdilog.setMessage("Invalid Reference No.!");
						pdilog.setIndeterminate(true);
						pdilog.setCancelable(true);
						pdilog.show();
					}

					String stat = result.getString("status");
					TableRow statustr = new TableRow(getActivity());
					statustr.setPadding(10, 10, 10, 10);
					// Only the exact string "Canceled" gives a red status row; any other value,
					// for example "Booked", gives green.
					if (stat.equals("Canceled"))
						statustr.setBackgroundColor(Color.parseColor("#FF4444"));
					else
						statustr.setBackgroundColor(Color.parseColor("#99CC00"));
					TextView statusName = new TextView(getActivity());
					statusName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					statusName.setTextSize(16);
					statusName.setText("Status :");
					statusName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView statusNameValue = new TextView(getActivity());
					statusNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
					statusNameValue.setTextSize(16);
					statusNameValue.setText(result.getString("status"));
					// Each header row gets its own LayoutParams with a 5 pixel bottom margin,
					// which spaces the coloured rows apart.
					TableLayout.LayoutParams paramssss = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					paramssss.setMargins(0, 0, 0, 5);
					statustr.setLayoutParams(paramssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					statustr.addView(statusName); // Add TextView to row
													// instance
					statustr.addView(statusNameValue); // Add TextView to row
														// instance
					tblAwbs.addView(statustr); // Add row to TableLayout.

					// Driver
					TableRow drivertr = new TableRow(getActivity());
					drivertr.setPadding(10, 10, 10, 10);
					drivertr.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView driverName = new TextView(getActivity());
					driverName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					driverName.setTextSize(16);
					driverName.setText("Driver :");
					driverName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView driverNameValue = new TextView(getActivity());
					driverNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
					driverNameValue.setTextSize(16);
					driverNameValue.setText(result.getString("driver"));
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					params.setMargins(0, 0, 0, 5);
					drivertr.setLayoutParams(params);
					driverNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					drivertr.addView(driverName); // Add TextView to row
													// instance
					drivertr.addView(driverNameValue); // Add TextView to row
														// instance
					tblAwbs.addView(drivertr); // Add row to TableLayout.

					// Truck
					TableRow trucktr = new TableRow(getActivity());
					trucktr.setPadding(10, 10, 10, 10);
					trucktr.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView truckName = new TextView(getActivity());
					truckName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					truckName.setTextSize(16);
					truckName.setText("Truck :");
					truckName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView truckNameValue = new TextView(getActivity());
					truckNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
					truckNameValue.setTextSize(16);
					truckNameValue.setText(result.getString("truck"));
					TableLayout.LayoutParams param = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					param.setMargins(0, 0, 0, 5);
					trucktr.setLayoutParams(param);
					truckNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					trucktr.addView(truckName); // Add TextView to row instance
					trucktr.addView(truckNameValue); // Add TextView to row
														// instance
					tblAwbs.addView(trucktr); // Add row to TableLayout.

					// Datein
					TableRow date = new TableRow(getActivity());
					date.setPadding(10, 10, 10, 10);
					date.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView dateName = new TextView(getActivity());
					dateName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					dateName.setTextSize(16);
					dateName.setText("Booked Date :");
					dateName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView dateNameValue = new TextView(getActivity());
					dateNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
					dateNameValue.setTextSize(16);
					dateNameValue.setText(result.getString("datein"));
					TableLayout.LayoutParams paramss = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					paramss.setMargins(0, 0, 0, 5);
					date.setLayoutParams(paramss);
					dateNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					date.addView(dateName); // Add TextView to row instance
					date.addView(dateNameValue); // Add TextView to row instance
					tblAwbs.addView(date); // Add row to TableLayout.

					// Pickup
					String statuspickup = result.getString("status");
					// The pickup row, and so the "pickup" key, is needed only when status is
					// exactly "Picked-up"; other statuses end the header rows after the booked
					// date.
					if (statuspickup.equals("Picked-up")) {
						TableRow pickup = new TableRow(getActivity());
						pickup.setPadding(10, 10, 10, 10);
						pickup.setBackgroundColor(Color.parseColor("#33B5E5"));
						TextView pickupName = new TextView(getActivity());
						pickupName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						pickupName.setTextSize(16);
						pickupName.setText("Picked-up Date :");
						pickupName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView pickupNameValue = new TextView(getActivity());
						pickupNameValue
								.setLayoutParams(new TableRow.LayoutParams(
										TableRow.LayoutParams.FILL_PARENT,
										TableRow.LayoutParams.FILL_PARENT));
						pickupNameValue.setTextSize(16);
						pickupNameValue.setText(result.getString("pickup"));
						TableLayout.LayoutParams paramsss = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.FILL_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);

						paramsss.setMargins(0, 0, 0, 5);
						pickup.setLayoutParams(paramsss);
						pickupNameValue
								.setTextColor(Color.parseColor("#FFFFFF"));
						pickup.addView(pickupName); // Add TextView to row
													// instance
						pickup.addView(pickupNameValue); // Add TextView to row
															// instance
						tblAwbs.addView(pickup); // Add row to TableLayout.
					}

					// Remarks
					TableRow remarkstr = new TableRow(getActivity());
					remarkstr.setPadding(10, 10, 10, 10);
					remarkstr.setBackgroundColor(Color.parseColor("#669900"));
					TextView remarkstrName = new TextView(getActivity());
					remarkstrName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					remarkstrName.setTextSize(16);
					remarkstrName.setText("Remarks: "
							+ result.getString("remarks"));
					remarkstrName.setTextColor(Color.parseColor("#FFFFFF"));
					TableLayout.LayoutParams paramsssss = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					// Unlike the header rows, this row has 5 pixels above and below.
					paramsssss.setMargins(0, 5, 0, 5);
					remarkstr.setLayoutParams(paramsssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					remarkstr.addView(remarkstrName); // Add TextView to row
														// instance

					tblremarks.addView(remarkstr); // Add row to TableLayout.

					// Appends one row per details entry to tblAwbs, after the header rows; an
					// empty array adds none.
					for (int i = 0; i < productObj.length(); i++) {

						JSONObject c = productObj.getJSONObject(i);

						// Storing each json item in variable
						c.getString("driver");
						// The local names don't match the keys: trace holds truck, status holds
						// datein and time holds pickup.
						String trace = c.getString("truck");
						String status = c.getString("datein");
						String time = c.getString("pickup");

						TableRow tr = new TableRow(getActivity());
						tr.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						tr.setPadding(10, 10, 10, 10);
						TextView lblTrace = new TextView(getActivity());
						lblTrace.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						// lblTrace gets setWidth three times (5, 8, then 2 below); each call sets
						// an exact pixel width, so only the last, 2, stays in force.
						lblTrace.setWidth(5);
						lblTrace.setText(trace);
						lblTrace.setWidth(8);
						lblTrace.setPadding(2, 0, 2, 0);
						TextView lblTime = new TextView(getActivity());
						lblTime.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblTime.setText(time);
						lblTime.setPadding(2, 0, 2, 0);
						lblTrace.setWidth(2);
						TextView lblStatus = new TextView(getActivity());
						lblStatus.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblStatus.setText(status);
						lblStatus.setWidth(6);
						lblStatus.setPadding(2, 2, 0, 2);

						// Column order is truck, booked date, pickup, following the order the
						// views are added, not the order they were read.
						tr.addView(lblTrace); // Add TextView to row instance
						tr.addView(lblStatus); // Add TextView to row instance
						tr.addView(lblTime);

						// Odd indices get a white background and even ones keep the default, e.g.
						// i = 0, 2 plain and i = 1, 3 white.
						if (i % 2 != 0) {

							tr.setBackgroundColor(Color.parseColor("#FFFFFF")); // Set
																				// alternate
																				// background
																				// color
						}
						tblAwbs.addView(tr); // Add row to TableLayout.
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// This runs on every path, including a null reply and a JSONException, so the
			// connecting dialog is always closed here.
			pDialog.dismiss();

		}

		public void getQuantity(String type) {

		}
	}
}
