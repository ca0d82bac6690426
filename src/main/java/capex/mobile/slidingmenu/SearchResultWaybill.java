/*
 * Shows the tracking details for a waybill number that arrives through a search intent. onCreate
 * fills the footer and finds the result table, then handleIntent (also reached through
 * onNewIntent) reads the query, appends it to the label and passes it to doSearch. doSearch shows
 * an error dialog for an empty query, starts the getStatus task when assets reports a network, and
 * otherwise asks assets to send an SMS request. getStatus fetches JSON off the UI thread and, back
 * on the UI thread, rebuilds tblAwbs with fixed summary rows followed by one row per tracking
 * entry. Every path stores its dialog in the shared static pDialog, so each one replaces whatever
 * dialog the previous path left there.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

public class SearchResultWaybill extends Activity {
	AlertDialog.Builder builder;
	JSONParser jsonParser = new JSONParser();
	Assets assets = new Assets();
	/**
	 * Only txtAwb is read here, in doSearch, and only behind a null check, because nothing in this
	 * class assigns either field.
	 */
	public static EditText txtAwb,txtCode;
	// Progress Dialog
	public static ProgressDialog pDialog;
	/**
	 * Target of the GET request that getStatus sends with the awb and code parameters.
	 */
	private static String url_all_products = "http://tracking.example/mobileServ/index.php";

	TableLayout tblAwbs;
	ArrayList<HashMap<String, String>> productsList;
	/**
	 * stats and timer receive every status and time TextView that onPostExecute creates. They are
	 * built once in onCreate and never cleared, so repeated searches keep appending to them.
	 */
	List<TextView> waybill,stats,timer;
	/**
	 * Its text grows with each handled search, because handleIntent appends to the current text: a
	 * label reading "X" becomes "X : 123" after a search for 123.
	 */
	TextView waybillLabel;
	ActionBar actbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_waybill);
		
		/******************
		 * SETUP ACTIONBAR
		 ******************/
		actbar = getActionBar();
		// actbar is kept in a field because handleIntent later sets the title through it, so it
		// must be assigned before the call at the end of onCreate.
		actbar.setDisplayHomeAsUpEnabled(true);
		
		/******************
		 * SETTING FOOTER
		 ******************/
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		final TextView view = (TextView) findViewById(R.id.txte);

		TextView copyright = (TextView) findViewById(R.id.websit);
		copyright.setText("Copyright © " + String.valueOf(year));

		String value = "<html><a href=\"http://www.courier.example\">courier.example</a> </html>";
		TextView text = (TextView) findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span, and the movement method on the next
		// line is what makes it respond to taps; without it the link is drawn but cannot be
		// clicked.
		text.setText(Html.fromHtml("Visit our website @ " + value));
		text.setMovementMethod(LinkMovementMethod.getInstance());

		/******************
		 * TEXT LIST
		 ******************/
		waybill = new ArrayList<TextView>();
		stats = new ArrayList<TextView>();
		timer = new ArrayList<TextView>();
		/******************
		 * CALLING TEXTVIEWS
		 ******************/
		waybillLabel = (TextView) findViewById(R.id.searchbar_lblWaybillNo);
		tblAwbs = (TableLayout) findViewById(R.id.track_tableResult);

		// This call comes last because handleIntent and doSearch use actbar, waybillLabel and
		// tblAwbs, which are all assigned above.
		handleIntent(getIntent());
	}

	private void doSearch(String way) {
		// The second element becomes the code parameter in getStatus, so searches from here always
		// send an empty confirmation code.
		String[] info = { way, "" };

		// An empty query never reaches the network. The user gets an "Invalid Input" dialog whose
		// OK button dismisses it and clears any rows left from an earlier search.
		if (way.equals("")) {
			pDialog = new ProgressDialog(SearchResultWaybill.this);
			pDialog.setTitle("Invalid Input");
			pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
 					pDialog.dismiss();
					tblAwbs.removeAllViews();
				}
			});
			pDialog.show();
			if (txtAwb != null)
				txtAwb.setFocusable(true);

		} else {
			// With a network, the lookup runs in getStatus. Without one, the request goes out as
			// an SMS instead.
			if (assets.isNetworkAvailable(SearchResultWaybill.this)) {
				new getStatus().execute(info);
			} else {
					// no connection: request the status by SMS instead
					Log.i("SEND SMS", "PASOK");
					// The SMS body wraps the query, so a search for 123 sends "request{123,}". The
					// dialog appears only when prepareandsendSMS returns true, and its OK button
					// closes the whole activity.
					if(assets.prepareandsendSMS("+639000000001", "request{"+way+",}")){
						pDialog = new ProgressDialog(SearchResultWaybill.this);
						pDialog.setTitle("No Internet Connection!");
						pDialog.setMessage("If you have no internet connection you can receive an SMS information");
						pDialog.setIndeterminate(false);
						pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pDialog.dismiss();
								finish();
							}
						});
						pDialog.show();
					}

			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this new intent rather than the one that
		// first started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent i) {
		// Only ACTION_SEARCH intents trigger a lookup. Any other intent leaves the title, the
		// label and the table unchanged.
		if (Intent.ACTION_SEARCH.equals(i.getAction())) {
			String query = i.getStringExtra(SearchManager.QUERY);
			actbar.setTitle("Track Result");
			waybillLabel.setText(waybillLabel.getText() + " : "+query);
			doSearch(query);
		}
	}

	/**
	 * Takes {awb, code} as its String arguments and produces the server's JSON reply, which
	 * onPostExecute turns into table rows.
	 */
	@SuppressLint("ResourceAsColor")
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the request. It replaces pDialog with a
			// cancelable spinner, which onPostExecute dismisses when the reply arrives.
			pDialog = new ProgressDialog(SearchResultWaybill.this);
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		private static final int RESULT_OK = 0;
		private static final int RESULT_CANCELED = 0;

		/**
		 * Runs on a worker thread. It sends val[0] as "awb" and val[1] as "code" by GET through
		 * jsonParser and returns the parsed object unchanged; onPostExecute treats a null result
		 * as nothing to show.
		 */
		protected JSONObject doInBackground(String... val) {
			// Building Parameters
			String awb = val[0];
			String code = val[1];
			tblAwbs = (TableLayout) findViewById(R.id.track_tableResult);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("awb", awb));
			params.add(new BasicNameValuePair("code", code));

			// getting JSON string from URL
			JSONObject json = jsonParser.makeHttpRequest(url_all_products,
					"GET", params);

			// Check your log cat for JSON reponse
			Log.d("Create Response", String.valueOf(json));
			return json;

		}

		@Override
		protected void onPostExecute(JSONObject data) {
			// The table is cleared before anything is drawn, so rows from a previous result never
			// mix with this one. When data is null, the table stays empty and only the spinner is
			// dismissed at the end.
			tblAwbs.removeAllViews();
			if (data != null) {

				// Any missing key or wrongly typed value throws JSONException and stops drawing.
				// Rows already added stay on screen, and control falls through to the dismiss at
				// the end. Because "details" and "success" are read first, a reply lacking either
				// key draws no rows at all.
				try {
					// Getting Array of Products
					JSONArray productObj = data.getJSONArray("details");
					// this data is use to identify if database have a data
					String productError = data.getString("success");

					// loading of product is done dismiss the dialog
					pDialog.dismiss();

					// error identification if error is zero that means the
					// waybill is invalid
					// product_error is zero (0) on database
					if (productError.equals("0")) {
						// A "success" value of "0" means the server found no match. The user sees
						// a toast plus a separate dialog, and the early return skips the final
						// dismiss, which is safe because pDialog was already dismissed just above.
						Toast.makeText(SearchResultWaybill.this,
								"Invalid input! \nPlease check your Waybill Number and confirmation code...",
								Toast.LENGTH_LONG).show();
						// kept apart from pDialog; no result is drawn
						ProgressDialog invalid = new ProgressDialog(SearchResultWaybill.this);
						invalid.setMessage("Invalid Waybill Number or Confirmation Code!");
						invalid.setIndeterminate(true);
						invalid.setCancelable(true);
						invalid.show();
						return;
					}

					// displaye heading
					
					//shipper
					TableRow shiphtr = new TableRow(SearchResultWaybill.this);
					shiphtr.setPadding(10, 10, 10, 10);
					shiphtr.setBackgroundColor(Color.parseColor("#1560BD"));
					
					TextView shipperName = new TextView(SearchResultWaybill.this);
					shipperName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					shipperName.setTextSize(15);
					shipperName.setText("Shipper :");
					shipperName.setTextColor(Color.parseColor("#FFFFFF"));
					
					TextView shipperNameValue = new TextView(SearchResultWaybill.this);
					shipperNameValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					shipperNameValue.setTextSize(15);
					shipperNameValue.setText(data.getString("ship"));
					// getLayoutParams returns the TableRow.LayoutParams set two statements
					// earlier, which is why this cast holds. Setting span to 2 then lets the value
					// cover the second and third columns. The same pattern repeats for each
					// summary row.
					TableRow.LayoutParams params = (TableRow.LayoutParams) shipperNameValue.getLayoutParams();
					params.span = 2;
					shipperNameValue.setLayoutParams(params);
					shipperNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					
					shiphtr.addView(shipperName);
					shiphtr.addView(shipperNameValue);
					tblAwbs.addView(shiphtr);
					
					//consinee
					TableRow conhtr = new TableRow(SearchResultWaybill.this);
					conhtr.setPadding(10, 10, 10, 10);
					conhtr.setBackgroundColor(Color.parseColor("#03C03C"));
					
					TextView conName = new TextView(SearchResultWaybill.this);
					conName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					conName.setTextSize(15);
					conName.setText("Consignee :");
					conName.setTextColor(Color.parseColor("#FFFFFF"));
					
					TextView conValue = new TextView(SearchResultWaybill.this);
					conValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					conValue.setTextSize(15);
					conValue.setText(data.getString("consi"));
					TableRow.LayoutParams param = (TableRow.LayoutParams) conValue.getLayoutParams();
					param.span = 2;
					conValue.setLayoutParams(param);
					conValue.setTextColor(Color.parseColor("#FFFFFF"));
					
					conhtr.addView(conName);
					conhtr.addView(conValue);
					tblAwbs.addView(conhtr);
					
					//quantity
					TableRow quan = new TableRow(SearchResultWaybill.this);
					quan.setPadding(10, 10, 10, 10);
					quan.setBackgroundColor(Color.parseColor("#D80000"));
					
					TextView quanName = new TextView(SearchResultWaybill.this);
					quanName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					quanName.setTextSize(15);
					quanName.setText("Quantity :");
					quanName.setTextColor(Color.parseColor("#FFFFFF"));
					
					TextView quanValue = new TextView(SearchResultWaybill.this);
					quanValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					quanValue.setTextSize(15);
					quanValue.setText(data.getString("typeid"));
					TableRow.LayoutParams paramss = (TableRow.LayoutParams) quanValue.getLayoutParams();
					paramss.span = 2;
					quanValue.setLayoutParams(paramss);
					quanValue.setTextColor(Color.parseColor("#FFFFFF"));
					
					quan.addView(quanName);
					quan.addView(quanValue);
					tblAwbs.addView(quan);
					
					//origin
					TableRow orihtr = new TableRow(SearchResultWaybill.this);
					orihtr.setPadding(10, 10, 10, 10);
					orihtr.setBackgroundColor(Color.parseColor("#1560BD"));
					
					TextView oriName = new TextView(SearchResultWaybill.this);
					oriName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					oriName.setTextSize(15);
					oriName.setText("Origin :");
					oriName.setTextColor(Color.parseColor("#FFFFFF"));
					
					TextView oriValue = new TextView(SearchResultWaybill.this);
					oriValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					oriValue.setTextSize(15);
					oriValue.setText(data.getString("origin"));
					TableRow.LayoutParams parame = (TableRow.LayoutParams) oriValue.getLayoutParams();
					parame.span = 2;
					oriValue.setLayoutParams(parame);
					oriValue.setTextColor(Color.parseColor("#FFFFFF"));
					
					orihtr.addView(oriName);
					orihtr.addView(oriValue);
					tblAwbs.addView(orihtr);
					
					//destination
					TableRow deshtr = new TableRow(SearchResultWaybill.this);
					deshtr.setPadding(10, 10, 10, 10);
					deshtr.setBackgroundColor(Color.parseColor("#03C03C"));
					
					TextView desName = new TextView(SearchResultWaybill.this);
					desName.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					desName.setTextSize(15);
					desName.setText("Destination:");
					desName.setTextColor(Color.parseColor("#FFFFFF"));
					
					TextView desValue = new TextView(SearchResultWaybill.this);
					desValue.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					desValue.setTextSize(15);
					desValue.setText(data.getString("destination"));
					TableRow.LayoutParams paramet = (TableRow.LayoutParams) desValue.getLayoutParams();
					paramet.span = 2;
					desValue.setLayoutParams(paramet);
					desValue.setTextColor(Color.parseColor("#FFFFFF"));
					
					deshtr.addView(desName);
					deshtr.addView(desValue);
					tblAwbs.addView(deshtr);
					
					//next status
					TableRow nhtr = new TableRow(SearchResultWaybill.this);
					nhtr.setPadding(10, 10, 10, 10);
					nhtr.setBackgroundColor(Color.parseColor("#C0C0C0"));
					
					// The Next Status row is attached only when "next" is non-empty. nhtr is
					// created either way, but it joins the table only inside this branch.
					if(!data.getString("next").equals("")){
					
						TextView headNex = new TextView(SearchResultWaybill.this);
						headNex.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						headNex.setTextSize(16);
						headNex.setText("Next Status :");
						headNex.setTextColor(Color.parseColor("#FFFFFF"));
						
						TextView headNexVal = new TextView(SearchResultWaybill.this);
						headNexVal.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						headNexVal.setTextSize(16);
						headNexVal.setText(data.getString("next"));
						headNexVal.setTextColor(Color.parseColor("#FFFFFF"));
						
						nhtr.addView(headNex);
						nhtr.addView(headNexVal);
						tblAwbs.addView(nhtr);						
					}
					//start of status
					TableRow htr = new TableRow(SearchResultWaybill.this);
					htr.setPadding(10, 10, 10, 10);

					TextView headTrace = new TextView(SearchResultWaybill.this);
					headTrace.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					headTrace.setTextSize(15);
					headTrace.setText("Status");
					headTrace.setTextColor(Color.parseColor("#FFFFFF"));

					TextView headStatus = new TextView(SearchResultWaybill.this);
					headStatus.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					headStatus.setTextSize(15);
					headStatus.setText("Descrip");
					headStatus.setTextColor(Color.parseColor("#FFFFFF"));

					TextView headtime = new TextView(SearchResultWaybill.this);
					headtime.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					headtime.setTextSize(15);
					headtime.setText("Date/Time");
					headtime.setTextColor(Color.parseColor("#FFFFFF"));

					// The header's background comes from a color resource, while every other row
					// uses a parsed color string.
					htr.setBackgroundColor(getResources().getColor(R.color.header_table_bg));
					htr.addView(headTrace);
					htr.addView(headStatus);
					htr.addView(headtime);
					// addding the tableheader
					tblAwbs.addView(htr);


					// Each element of "details" must carry the string keys awb, trace, status and
					// time. getString throws when one is missing, which ends the loop and keeps
					// the rows already added.
					for (int i = 0; i < productObj.length(); i++) {
						JSONObject c = productObj.getJSONObject(i);
						// Storing each json item in variable
						c.getString("awb");
						String trace = c.getString("trace");
						String status = c.getString("status");
						String time = c.getString("time");

						// creation of new row in table
						TableRow tr = new TableRow(SearchResultWaybill.this);
						tr.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						tr.setPadding(10, 10, 10, 10);

						// this will display the trace code of the product
						TextView lblTrace = new TextView(SearchResultWaybill.this);
						lblTrace.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						lblTrace.setWidth(5);
						lblTrace.setText(trace);
						lblTrace.setWidth(8);
						lblTrace.setPadding(2, 0, 2, 0);

						TextView lblTime = new TextView(SearchResultWaybill.this);
						lblTime.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						lblTime.setText(time);
						lblTime.setPadding(2, 0, 2, 0);
						lblTrace.setWidth(2);

						TextView lblStatus = new TextView(SearchResultWaybill.this);
						lblStatus.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						lblStatus.setText(status);
						lblStatus.setWidth(6);
						lblStatus.setPadding(2, 2, 0, 2);

						stats.add(lblStatus);
						timer.add(lblTime);

						tr.addView(lblTrace);
						tr.addView(lblStatus);
						tr.addView(lblTime);

						//evenly display color of rows
						if (i % 2 != 0) {
							tr.setBackgroundColor(Color.parseColor("#75FFFFFF"));
						} else {
							tr.setBackgroundColor(Color.parseColor("#75738678"));
						}

						tblAwbs.addView(tr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// This dismiss is reached on a null reply, after a full table, and after a
			// JSONException, so the spinner never stays up in any of those cases.
			pDialog.dismiss();
		}

	}
}
