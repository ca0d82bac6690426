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
import android.view.ViewGroup.LayoutParams;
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

public class AirRateCalculatorFragment extends Fragment {


	/**
	 * Set in onCreateView; the task's doInBackground looks up its tables in this view, so the task
	 * must only run after the view has been created.
	 */
	public View rootView;

	public AirRateCalculatorFragment() {
		
	}


	/**
	 * Second dialog, shown only when the server answers success "0"; nothing in this class
	 * dismisses it.
	 */
	private ProgressDialog pdilog;

	/**
	 * Performs the HTTP request for the task; onPostExecute treats a null reply from it as nothing
	 * to draw.
	 */
	JSONParser jsonParser = new JSONParser();
	EditText txtrefno;
	List<TextView> refno;
	/**
	 * Both tables are assigned in doInBackground and used in onPostExecute, which relies on that
	 * order within one task run.
	 */
	TableLayout tblAwbs;
	TableLayout tblremarks;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole request; a
	 * second task started before the first finishes overwrites this reference.
	 */
	private ProgressDialog pDialog;

	List<HistoryModel> contacts;
	ListView list;
	ArrayAdapter<HistoryModel> adapter;
	Context context;
	DatabaseHandler db;
	ArrayList<HashMap<String, String>> productsList;

	// url to check a booking
	private static String url_check_book = "http://service.example/mobileServ/checkbook.php";

	// JSON Node names

	private static final String TAG_SUCCESS = "success";

	/**
	 * Read twice from the reply: once to pick the status row color and once as the row's displayed
	 * text.
	 */
	private static final String TAG_STATUS = "status";
	private static final String TAG_SHI = "shipper";
	private static final String TAG_CON = "consignee";
	private static final String TAG_id = "typeid";
	private static final String TAG_TIME = "time";
	private static final String TAG_AWB = "awb";

	Assets assets = new Assets();

	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);

	}

	final static int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;

	AlertDialog.Builder builder;
	String log;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 // Inflated without attaching to the container, as Fragment.onCreateView expects; the
		 // framework attaches the returned view.
		 rootView = inflater.inflate(R.layout.fragment_airratecalculator, container, false);

		
		 int year = Calendar.getInstance().get(Calendar.YEAR); 

		TextView view = (TextView) rootView.findViewById(R.id.txte);

		TextView copyright = (TextView) rootView.findViewById(R.id.websit);
		
		
		copyright.setText("Copyright \u00a9 " + String.valueOf(year));
		
		
		String value = "<html><a href=\"http://www.company.example\">company.example</a> </html>";

		TextView text =  (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span, so only the link text is shown, not the
		// tags.
		text.setText(Html.fromHtml("Visit our website @ " + value));


		// Without LinkMovementMethod the link would render styled, but taps on it would do
		// nothing.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		
				
		

		// The dialog lists the two movement choices from arrayAdapter as single-choice rows; its
		// item listener maps the tapped position back to the label.
		final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
builderSingle.setIcon(R.drawable.ic_launcher);
builderSingle.setTitle("Select Movement:");
final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
arrayAdapter.add("Air");
arrayAdapter.add("Sea");


// Cancel only closes the dialog; no choice is recorded.
builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
});

builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in arrayAdapter, so 0 gives Air and 1 gives Sea, in the
        // order they were added.
        String strName = arrayAdapter.getItem(which);
        AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
        builderInner.setMessage(strName);
        builderInner.setTitle("Your Selected Item is");
        builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            } 
        });
    }
});
		
		
		
		
		return rootView;
	}
	
	/**
	 * Inner, non-static task, so it can reach the fragment's fields and getActivity(); it is run
	 * with the reference number as its first argument.
	 */
	@SuppressLint("ResourceAsColor")
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {

		public void getQuantity(String type) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread before the request starts; it is cancelable, so the user can
			// close it while the request is pending, but that does not stop the task.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... val) {

			// Only the first argument is used; executing with no arguments would throw
			// ArrayIndexOutOfBoundsException here.
			String refno = val[0];

			tblAwbs = (TableLayout) rootView
					.findViewById(R.id.checkbook_table);

			tblremarks = (TableLayout) rootView
					.findViewById(R.id.remarks_table);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The reference number is sent as the single refno query parameter of the GET.
			params.add(new BasicNameValuePair("refno", refno));

			// getting JSON Object
			JSONObject json = jsonParser.makeHttpRequest(url_check_book,
					"GET", params);

			// check log cat for response
			Log.d("Create Response", String.valueOf(json));

			// Handed unchanged to onPostExecute on the UI thread, where a null value skips all
			// drawing.
			return json;

		}
		
		@Override
		protected void onPostExecute(JSONObject data) {

			// Cleared before the null check, so a failed or empty reply leaves both tables empty
			// instead of still showing the previous booking.
			tblAwbs.removeAllViews();
			tblremarks.removeAllViews();

			// nothing is drawn once the screen is left
			if (data != null && getActivity() != null) {
				try {
					// details is read first: if it is missing, getJSONArray throws JSONException,
					// the catch below takes over and no rows are drawn.
					JSONArray productObj = data
							.getJSONArray("details");

					String productError = data.getString("success");

					// Dismissed here once the reply parses; the call at the end of the method
					// dismisses it again for the null and exception paths.
					pDialog.dismiss();

					// Compared as a string; getString also turns a numeric 0 into "0". After the
					// warning the method carries on and draws whatever fields the reply has.
					if (productError.equals("0")) {
						Toast.makeText(getActivity(),
							"Invalid input! \nPlease check your Reference No.",	Toast.LENGTH_LONG).show();
						// Kept apart from pDialog, so the dismiss at the end of this method leaves
						// this message shown.
						pdilog = new ProgressDialog(getActivity());
						pdilog.setMessage("Invalid Reference No.!");
						pdilog.setIndeterminate(true);
						pdilog.setCancelable(true);
						pdilog.show();
					}
					
					

					String stat = data.getString(TAG_STATUS);
					
					//for Status 
					TableRow statustr = new TableRow(getActivity());
					statustr.setPadding(10, 10, 10, 10);
					
							
					// Exact, case-sensitive match: only Canceled gets the first color, and any
					// other status, including an empty one, gets the second.
					if(stat.equals("Canceled")){
						statustr.setBackgroundColor(Color.parseColor("#FF4444"));
					} else {
						statustr.setBackgroundColor(Color.parseColor("#99CC00"));
					}

					

					TextView statusName = new TextView(getActivity());
					statusName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					statusName.setTextSize(16);
					statusName
							.setText("Status :");
					statusName.setTextColor(Color.parseColor("#FFFFFF"));


					TextView statusNameValue = new TextView(getActivity());
					statusNameValue.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					statusNameValue.setTextSize(16);
					statusNameValue.setText(data.getString(TAG_STATUS));

					TableLayout.LayoutParams paramssss = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					// A bottom margin of 5 separates this row from the next; the driver, truck,
					// date and pickup rows below repeat the same layout.
					paramssss.setMargins(0,0, 0, 5);
					statustr.setLayoutParams(paramssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					statustr.addView(statusName);
					statustr.addView(statusNameValue);
					tblAwbs.addView(statustr);

					
					//for drivername 
					TableRow drivertr = new TableRow(getActivity());
					drivertr.setPadding(10, 10, 10, 10);
					drivertr.setBackgroundColor(Color.parseColor("#33B5E5"));

					

					TextView driverName = new TextView(getActivity());
					driverName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					driverName.setTextSize(16);
					driverName
							.setText("Driver :");
					driverName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView driverNameValue = new TextView(getActivity());
					driverNameValue.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					driverNameValue.setTextSize(16);
					// getString throws when a key is absent, so a reply without driver keeps the
					// status row and skips everything after it.
					driverNameValue.setText(data.getString("driver"));

					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					params.setMargins(0,0, 0, 5);
					drivertr.setLayoutParams(params);
					driverNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					drivertr.addView(driverName);
					drivertr.addView(driverNameValue);
					tblAwbs.addView(drivertr);

					
					
					//for trucknumber 
					
					TableRow trucktr = new TableRow(getActivity());
					trucktr.setPadding(10, 10, 10, 10);
					trucktr.setBackgroundColor(Color.parseColor("#33B5E5"));
					

					

					TextView truckName = new TextView(getActivity());
					truckName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					truckName.setTextSize(16);
					truckName
							.setText("Truck :");
					truckName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView truckNameValue = new TextView(getActivity());
					truckNameValue.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					truckNameValue.setTextSize(16);
					truckNameValue.setText(data.getString("truck"));

					TableLayout.LayoutParams param = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					param.setMargins(0, 0, 0, 5);
					trucktr.setLayoutParams(param);
					truckNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					trucktr.addView(truckName);
					trucktr.addView(truckNameValue);
					tblAwbs.addView(trucktr);
					
					//for booked date 
					TableRow date = new TableRow(getActivity());
					date.setPadding(10, 10, 10, 10);
					date.setBackgroundColor(Color.parseColor("#33B5E5"));


					TextView dateName = new TextView(getActivity());
					dateName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					dateName.setTextSize(16);
					dateName
							.setText("Booked Date :");
					dateName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView dateNameValue = new TextView(getActivity());
					dateNameValue.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					dateNameValue.setTextSize(16);
					dateNameValue.setText(data.getString("datein"));

					TableLayout.LayoutParams paramss = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramss.setMargins(0,0, 0, 5);
					date.setLayoutParams(paramss);
					dateNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					date.addView(dateName);
					date.addView(dateNameValue);
					tblAwbs.addView(date);
					
					// Only the exact value Picked-up adds the pickup date row; for any other
					// status, such as Canceled, the table holds four rows before the details.
					String statuspickup = data.getString("status");
					
					if (statuspickup.equals("Picked-up")) {

					//for pickup date 
					TableRow pickup = new TableRow(getActivity());
					pickup.setPadding(10, 10, 10, 10);
					pickup.setBackgroundColor(Color.parseColor("#33B5E5"));


					TextView pickupName = new TextView(getActivity());
					pickupName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					pickupName.setTextSize(16);
					pickupName
							.setText("Picked-up Date :");
					pickupName.setTextColor(Color.parseColor("#FFFFFF"));

					TextView pickupNameValue = new TextView(getActivity());
					pickupNameValue.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					pickupNameValue.setTextSize(16);
					pickupNameValue.setText(data.getString("pickup"));

					TableLayout.LayoutParams paramsss = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramsss.setMargins(0,0, 0, 5);
					pickup.setLayoutParams(paramsss);
					pickupNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					pickup.addView(pickupName);
					pickup.addView(pickupNameValue);
					tblAwbs.addView(pickup);
					}
					
				//for remarks	
					TableRow remarkstr = new TableRow(getActivity());
					remarkstr.setPadding(10, 10, 10, 10);
					remarkstr.setBackgroundColor(Color.parseColor("#669900"));
					
							

					TextView remarkstrName = new TextView(getActivity());
					remarkstrName.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					remarkstrName.setTextSize(16);
					remarkstrName
							.setText("Remarks: " + data.getString("remarks"));
					remarkstrName.setTextColor(Color.parseColor("#FFFFFF"));

				

					TableLayout.LayoutParams paramsssss = new TableLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					paramsssss.setMargins(0, 5, 0, 5);
					remarkstr.setLayoutParams(paramsssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));

					remarkstr.addView(remarkstrName);
					tblremarks.addView(remarkstr);
					
					// Each entry of details adds one row whose columns are, in order, truck,
					// booked date and pickup, following the addView order below.
					for (int i = 0; i < productObj.length(); i++) {
						// Every entry must hold driver, truck, datein and pickup; a missing key
						// throws, ending the loop while keeping the rows already added.
						JSONObject c = productObj.getJSONObject(i);

						// Storing each json item in variable

						c.getString("driver");

						String trace = c.getString("truck");

						String status = c.getString("datein");
						
						String time = c.getString("pickup");

						TableRow tr = new TableRow(getActivity());
						tr.setLayoutParams(new TableLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						tr.setPadding(10, 10, 10, 10);

						TextView lblTrace = new TextView(getActivity());
						lblTrace.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						// Each setWidth replaces the previous width of lblTrace, so only the last
						// call made on it takes effect.
						lblTrace.setWidth(5);
						lblTrace.setText(trace);
						lblTrace.setWidth(8);
						lblTrace.setPadding(2, 0, 2, 0);

						TextView lblTime = new TextView(getActivity());
						lblTime.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						lblTime.setText(time);
						lblTime.setPadding(2, 0, 2, 0);
						lblTrace.setWidth(2);

						TextView lblStatus = new TextView(getActivity());
						lblStatus.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						lblStatus.setText(status);
						lblStatus.setWidth(6);
						lblStatus.setPadding(2, 2, 0, 2);

						tr.addView(lblTrace);

						
						tr.addView(lblStatus);
						
						tr.addView(lblTime);

						// Odd positions (1, 3, 5...) get a white background and even ones keep the
						// default, giving alternating rows.
						if (i % 2 != 0)
							tr.setBackgroundColor(Color.parseColor("#FFFFFF"));

						tblAwbs.addView(tr);
					}
					

				} catch (JSONException e) {

					// A malformed reply is only logged; rows added before the failing key stay on
					// screen.
					e.printStackTrace();

				}
			}

			// Reached on the null, detached and JSONException paths too, so the progress dialog
			// from onPreExecute is closed in each of them.
			pDialog.dismiss();
		}
	}

}
