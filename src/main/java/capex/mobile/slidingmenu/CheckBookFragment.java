/*
 * Looks up a booking by reference number and shows the reply as coloured table rows. onCreateView
 * inflates the screen, loads stored history into an adapter and wires the check button. An empty
 * field opens a prompt, no network opens a notice, and otherwise a getStatus task runs. That task
 * shows a connecting dialog, sends the reference as a GET parameter on a worker thread, and then,
 * back on the main thread, rebuilds the result and remarks tables from the JSON fields. The click
 * handler and the task share the fields pDialog, tbl and tblremarks, so each new dialog overwrites
 * the one the field held before.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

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
 * Keeps views, the database handle and dialogs in fields so the click listener and the inner
 * getStatus task can still reach them after onCreateView returns.
 */
public class CheckBookFragment extends Fragment {

	static final int DATE_DIALOG_ID = 0;

	DatabaseHandler db;

	// JSON Response node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * Reply key that picks the status row's colour and decides whether a pickup row is added.
	 */
	private static final String TAG_STATUS = "status";
	private static final String TAG_id = "typeid";
	private static final String TAG_SHI = "shipper";
	private static final String TAG_CON = "consignee";
	private static final String TAG_AWB = "awb";
	private static final String TAG_TIME = "time";

	/**
	 * Shared by the empty-input prompt, the offline notice and the connecting dialog; each path
	 * assigns a fresh ProgressDialog, so a later dismiss call closes whichever was assigned last.
	 */
	private ProgressDialog pDialog;
	/** The invalid-reference message, kept apart so that closing the connecting dialog leaves it. */
	private ProgressDialog pdilog;

	// url to check a booking
	private static String url_check_book = "http://api.cargo-company.example/mobileServ/checkbook.php";

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> productsList;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	List<TextView> refno;

	/**
	 * Supplies the connectivity check that chooses between starting a lookup and showing the
	 * offline notice.
	 */
	Assets assets = new Assets();
	AlertDialog.Builder builder;

	ArrayAdapter<HistoryModel> adapter;
	List<HistoryModel> contacts;
	Context context;
	ListView list;

	private int mDay;
	private int mMonth;
	private int mYear;

	EditText txtrefno;

	public View rootView;
	String log;

	/**
	 * Only passes the change to the superclass; no views or tables are rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);

	}

	/**
	 * onCreateView points tbl at the track result table, and each lookup re-points it at the
	 * checkbook table before rows are built.
	 */
	TableLayout tbl;
	TableLayout tblremarks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_checkbook, container,
				false);

		txtrefno = (EditText) rootView.findViewById(R.id.txtrefno);

		// The year comes from the device calendar when the view is created, so the notice changes
		// only when the view is rebuilt.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		TextView txtwebs_year = (TextView) rootView.findViewById(R.id.txte);

		TextView text2 = (TextView) rootView.findViewById(R.id.websit);
		text2.setText("Copyright \u00A9 " + String.valueOf(year));
		String valueTitle = "<html><a href=\"http://www.cargo-company.example\">cargo-company.example</a> </html>";
		TextView textTitle = (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span; the movement method set next is what
		// makes that span respond to taps.
		textTitle.setText(Html.fromHtml("Visit our website @ " + valueTitle));
		textTitle.setMovementMethod(LinkMovementMethod.getInstance());
		Button btnCheck = (Button) rootView.findViewById(R.id.btncheck);

		tbl = (TableLayout) rootView.findViewById(R.id.track_tableResult);

		tblremarks = (TableLayout) rootView.findViewById(R.id.remarks_table);

		refno = new ArrayList<TextView>();

		db = new DatabaseHandler(getActivity());

		// Reading all contacts
		Log.d("Reading: ", "Reading all history..");
		// Reads the stored history from the local database on the main thread each time the view
		// is created.
		contacts = db.getAllContacts();

		// simple_list_item_1 shows each HistoryModel through its toString text.
		adapter = new ArrayAdapter<HistoryModel>(
				getActivity(), android.R.layout.simple_list_item_1, contacts);

		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Perform action on click
				String[] info = { txtrefno.getText().toString() };

				// Only an exactly empty string is rejected; a field holding only spaces passes and
				// is sent as typed.
				if (txtrefno.getText().toString().equals("")) {

					// Stored in the shared field so the OK handler's pDialog.dismiss reaches this
					// dialog.
					pDialog = new ProgressDialog(getActivity());
					pDialog.setTitle("Invalid Input");
					pDialog.setMessage("Please input Reference No.");

					pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									pDialog.dismiss();
								}
							});

					pDialog.show();
					// Making the field focusable does not by itself move focus or the cursor into
					// it.
					txtrefno.setFocusable(true);
				} else {

					// The keyboard is hidden before the network check, so it is down whether the
					// lookup starts or the offline notice appears.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							txtrefno.getWindowToken(), 0);

					if (assets.isNetworkAvailable(getActivity())) {

						// A new task for each click, since an AsyncTask instance can run only
						// once; repeated clicks start separate lookups that all write to the same
						// tables.
						new getStatus().execute(info);
					} else {
						pDialog = new ProgressDialog(getActivity());
						pDialog.setTitle("Sorry..");
						pDialog.setMessage("Internet connection required on checking!");
						pDialog.setIndeterminate(false);

						pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										pDialog.dismiss();
									}
								});

						pDialog.show();
					}

				}

			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so each return to this screen is reported as another view.
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// set the screen name
		easyTracker.set("&cd", "Check Book Status");
		// send a screen view
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@SuppressLint("ResourceAsColor")
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {

		public void getQuantity(String code) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Assigned to the shared field so onPostExecute can dismiss it; because it is
			// cancelable, the user can close it while the request keeps running.
			pDialog = new ProgressDialog(getActivity());
			// Set progressdialog message
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			// Show progressdialog
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... val) {

			String refno = val[0];
			JSONObject json = null;
			// Re-points both table fields before the request, so onPostExecute clears and fills
			// the checkbook table rather than the table chosen in onCreateView.
			tbl = (TableLayout) rootView.findViewById(R.id.checkbook_table);
			tblremarks = (TableLayout) rootView.findViewById(R.id.remarks_table);

			// A failing request, or a null reply whose toString call throws, is caught and
			// printed, and onPostExecute then receives null.
			try {
				// Building Parameters

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sent as the only query parameter, named refno, of the GET request.
				params.add(new BasicNameValuePair("refno", refno));
				// getting JSON Object
				json = jsonParser.makeHttpRequest(url_check_book, "GET",
						params);

				// check your log for JSON response
				Log.d("Create Response", json.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Both tables are cleared first so a repeated lookup replaces the previous result
			// instead of appending to it. On a null result, or once the screen is left, they stay
			// empty.
			tbl.removeAllViews();

			tblremarks.removeAllViews();

			// getActivity() is checked because the task can finish after the fragment is detached,
			// and every row built below needs a context.
			if (result != null && getActivity() != null) {
				// Any missing key throws JSONException and stops the remaining rows; rows already
				// added stay in the tables.
				try {
					// getting Array object from response
					JSONArray productObj = result.getJSONArray("details");

					// getting success message from the response
					String productError = result.getString(TAG_SUCCESS);
					pDialog.dismiss();

					// A success value of "0" shows a toast and a separate message dialog, and the
					// code then goes on to build rows from the other reply fields.
					if (productError.equals("0")) {
						Toast.makeText(
								getActivity(),
								"Invalid input! \nPlease check your Reference No.",
								Toast.LENGTH_LONG).show();
						pdilog = new ProgressDialog(getActivity());

						pdilog.setMessage("Invalid Reference No.!");

						pdilog.setIndeterminate(true);
						pdilog.setCancelable(true);
						pdilog.show();
					}

					String stat = result.getString(TAG_STATUS);

					TableRow statustr = new TableRow(getActivity());

					statustr.setPadding(10, 10, 10, 10);
					// Exact, case-sensitive match: only "Canceled" gets the first colour; every
					// other status gets the second.
					if (stat.equals("Canceled")) {

						statustr.setBackgroundColor(Color.parseColor("#FF4444"));
					} else {

						statustr.setBackgroundColor(Color.parseColor("#99CC00"));
					}

					TextView statusName = new TextView(getActivity());
					// The label wraps its text while the value fills the rest of the row.
					statusName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					statusName.setTextSize(16);
					statusName.setText("Status :");
					statusName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView statusNameValue = new TextView(getActivity());
					statusNameValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					statusNameValue.setTextSize(16);

					statusNameValue.setText(result.getString("status"));
					// Row-level params: full width with a 5-pixel bottom margin separating this
					// row from the next.
					TableLayout.LayoutParams paramssss = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramssss.setMargins(0, 0, 0, 5);
					statustr.setLayoutParams(paramssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					statustr.addView(statusName);

					statustr.addView(statusNameValue);

					tbl.addView(statustr);

					// The driver, truck and booked-date rows repeat the status row's layout with a
					// fixed background, each taking its value from a top-level reply key.
					TableRow drivertr = new TableRow(getActivity());

					drivertr.setPadding(10, 10, 10, 10);
					drivertr.setBackgroundColor(Color.parseColor("#33B5E5"));

					TextView driverName = new TextView(getActivity());
					driverName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					driverName.setTextSize(16);
					driverName.setText("Driver :");
					driverName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView driverNameValue = new TextView(getActivity());
					driverNameValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					driverNameValue.setTextSize(16);

					driverNameValue.setText(result.getString("driver"));
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);

					params.setMargins(0, 0, 0, 5);
					drivertr.setLayoutParams(params);
					driverNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					drivertr.addView(driverName);

					drivertr.addView(driverNameValue);

					tbl.addView(drivertr);

					TableRow trucktr = new TableRow(getActivity());

					trucktr.setPadding(10, 10, 10, 10);
					trucktr.setBackgroundColor(Color.parseColor("#33B5E5"));

					TextView truckName = new TextView(getActivity());
					truckName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					truckName.setTextSize(16);
					truckName.setText("Truck :");
					truckName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView truckNameValue = new TextView(getActivity());
					truckNameValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					truckNameValue.setTextSize(16);

					truckNameValue.setText(result.getString("truck"));
					TableLayout.LayoutParams param = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);

					param.setMargins(0, 0, 0, 5);
					trucktr.setLayoutParams(param);
					truckNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					trucktr.addView(truckName);

					trucktr.addView(truckNameValue);

					tbl.addView(trucktr);

					TableRow date = new TableRow(getActivity());
					date.setPadding(10, 10, 10, 10);
					date.setBackgroundColor(Color.parseColor("#33B5E5"));

					TextView dateName = new TextView(getActivity());
					dateName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					dateName.setTextSize(16);
					dateName.setText("Booked Date :");
					dateName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView dateNameValue = new TextView(getActivity());
					dateNameValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					dateNameValue.setTextSize(16);

					dateNameValue.setText(result.getString("datein"));
					TableLayout.LayoutParams paramss = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramss.setMargins(0, 0, 0, 5);
					date.setLayoutParams(paramss);
					dateNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					date.addView(dateName);
					date.addView(dateNameValue);

					tbl.addView(date);

					// The same status key is read again; only the exact value "Picked-up" adds a
					// row, so the top-level pickup key is needed only in that case.
					String statuspickup = result.getString(TAG_STATUS);
					if (statuspickup.equals("Picked-up")) {

						TableRow pickup = new TableRow(getActivity());
						pickup.setPadding(10, 10, 10, 10);
						pickup.setBackgroundColor(Color.parseColor("#33B5E5"));

						TextView pickupName = new TextView(getActivity());
						pickupName
								.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						pickupName.setTextSize(16);
						pickupName.setText("Picked-up Date :");
						pickupName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView pickupNameValue = new TextView(getActivity());
						pickupNameValue
								.setLayoutParams(new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT));
						pickupNameValue.setTextSize(16);

						pickupNameValue.setText(result.getString("pickup"));
						TableLayout.LayoutParams paramsss = new TableLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);

						paramsss.setMargins(0, 0, 0, 5);
						pickup.setLayoutParams(paramsss);
						pickupNameValue.setTextColor(Color.parseColor("#FFFFFF"));

						pickup.addView(pickupName);
						pickup.addView(pickupNameValue);

						tbl.addView(pickup);

					}

					// Remarks go to the separate remarks table, with a 5-pixel margin above as
					// well as below.
					TableRow remarkstr = new TableRow(getActivity());
					remarkstr.setPadding(10, 10, 10, 10);
					remarkstr.setBackgroundColor(Color.parseColor("#669900"));

					TextView remarkstrName = new TextView(getActivity());
					remarkstrName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					remarkstrName.setTextSize(16);
					// Label and value share one view here, unlike the two-column rows above.
					remarkstrName.setText("Remarks: " + result.getString("remarks"));
					remarkstrName.setTextColor(Color.parseColor("#FFFFFF"));

					TableLayout.LayoutParams paramsssss = new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramsssss.setMargins(0, 5, 0, 5);
					remarkstr.setLayoutParams(paramsssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					remarkstr.addView(remarkstrName);

					tblremarks.addView(remarkstr);

					// Each details entry becomes one unlabelled row under the summary rows; every
					// entry must carry driver, truck, datein and pickup keys, or getString throws
					// and ends the loop.
					for (int i = 0; i < productObj.length(); i++) {

						JSONObject c = productObj.getJSONObject(i);

						// Storing each json item in variable

						String driver = c.getString("driver");
						String trace = c.getString("truck");
						// Variable names differ from the keys: status holds the datein value and
						// time holds the pickup value.
						String status = c.getString("datein");
						String time = c.getString("pickup");

						TableRow tr = new TableRow(getActivity());
						tr.setLayoutParams(new TableLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						tr.setPadding(10, 10, 10, 10);

						TextView lblTrace = new TextView(getActivity());

						lblTrace.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						lblTrace.setWidth(5);

						lblTrace.setText(trace);

						lblTrace.setWidth(8);
						lblTrace.setPadding(2, 0, 2, 0);

						TextView lblTime = new TextView(getActivity());
						lblTime.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						lblTime.setText(time);
						lblTime.setPadding(2, 0, 2, 0);
						lblTrace.setWidth(2);

						TextView lblStatus = new TextView(getActivity());
						lblStatus.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						lblStatus.setText(status);
						lblStatus.setWidth(6);
						lblStatus.setPadding(2, 2, 0, 2);

						// Columns appear as truck, booked date, pickup, which is not the order the
						// views were created in.
						tr.addView(lblTrace);

						tr.addView(lblStatus);

						tr.addView(lblTime);

						// colour every second row
						if (i % 2 != 0) {

							tr.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}

						// adds the row to the table
						tbl.addView(tr);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reached on every path, including a null result or a detached fragment, so the
			// connecting dialog closes even when no rows were drawn.
			pDialog.dismiss();

		}

	}
}
