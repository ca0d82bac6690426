/*
 * Shows a shipment tracking screen where the user enters a waybill number and a code. On tap, it
 * either queries a web service or, with no network, sends an SMS request. The click handler built
 * in onCreateView picks the path. The inner AsyncTask getStatus shows a progress dialog, fetches
 * JSON off the UI thread, then rebuilds the result table from the response. The static pDialog is
 * shared by the click handler and the task, so a dismiss call acts on whichever dialog was
 * assigned last. onStart reports a screen view to Google Analytics each time the fragment starts.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class TrackFragment extends Fragment 
{	
	private static final int ZBAR_QR_SCANNER_REQUEST = 0;
	private static final int ZBAR_SCANNER_REQUEST = 1;
	public View rootView;
	/**
	 * Static, so these hold the fields of the most recently created view, and every instance of
	 * the fragment sees the same two fields.
	 */
	public static EditText txtAwb, txtCode;
	/**
	 * tblAwbs is cleared and refilled by each completed lookup; stats and timer collect the status
	 * and time labels of every row drawn.
	 */
	TableLayout tblAwbs; List<TextView> waybill, stats, timer; 
	/**
	 * Shared by the empty-input dialog, the SMS dialog and the request progress dialog; getStatus
	 * dismisses it in onPostExecute whatever it currently points to.
	 */
	public static ProgressDialog pDialog;
	public static final String SCAN_MODES = "SCAN_MODES";
 	Assets assets = new Assets();
 	AlertDialog.Builder builder;
    public ProgressDialog pdilog;
	JSONParser jsonParser = new JSONParser();
	private static String url_all_products = "https://shipping-tracker.example/mobileServ/index.php";
	ArrayList<HashMap<String, String>> productsList;
	/**
	 * Keys read from the server's JSON reply; TAG_AWB is also the name of the waybill request
	 * parameter.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_id = "typeid";
	private static final String TAG_TIME = "time";
	private static final String TAG_AWB ="awb";
	private static final String TAG_STATUS ="status";
	private static final String TAG_SHI ="shipper";
	private static final String TAG_CON ="consignee";
   
	@Override
	public void onConfigurationChanged(Configuration myConfig) 
	{
		// Only delegates to the superclass, so the fragment applies no handling of its own to
		// configuration changes.
		super.onConfigurationChanged(myConfig);
		
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_track, container, false);

			int year = Calendar.getInstance().get(Calendar.YEAR);
			TextView view = (TextView) rootView.findViewById(R.id.txtcopyri);
			TextView copyright = (TextView) rootView
					.findViewById(R.id.websit);
			// The year is read when the view is created, so the text shows the current year at
			// that moment.
			copyright.setText("Copyright \u00A9 " + String.valueOf(year));
			String value = "<html><a href=\"http://www.courier.example\">courier.example</a> </html>";
			TextView text = (TextView) rootView.findViewById(R.id.txtcopyri);
			// Html.fromHtml turns the anchor into a link span, and the LinkMovementMethod set next
			// is what makes that span respond to taps.
			text.setText(Html.fromHtml("Visit our website @ " + value));
			text.setMovementMethod(LinkMovementMethod.getInstance());
			
	        Button btnTrack = (Button) rootView.findViewById(R.id.trab_btnSubmit);
	        Button button = (Button) rootView.findViewById(R.id.track_btnScan);

	    	txtAwb = (EditText) rootView.findViewById(R.id.track_txtWaybill);
	    	txtCode = (EditText) rootView.findViewById(R.id.track_txtCode);
	    	tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);
	    	
	    	// Fields are emptied and the label lists recreated each time the view is built, so a
	    	// new view starts with no collected labels.
	    	txtAwb.setText("");
	    	txtCode.setText("");
	    	waybill = new ArrayList<TextView>();
	    	stats = new ArrayList<TextView>();
	    	timer= new ArrayList<TextView>();
	    	
	    	btnTrack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					// Order matters: getStatus reads index 0 as the waybill and index 1 as the
					// code.
					String[] info = {txtAwb.getText().toString(),txtCode.getText().toString()};

					String way = txtAwb.getText().toString();
					String code = txtCode.getText().toString();
					
					// Only the waybill is checked; an empty code passes and is sent as an empty
					// value on either path.
					if(way.equals(""))
					{
						pDialog = new ProgressDialog (getActivity());
				    	pDialog.setTitle("Invalid Input");
				    	// The OK button closes the dialog and also clears any table left from an
				    	// earlier lookup.
				    	pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pDialog.dismiss();
								tblAwbs.removeAllViews();
							}
						});
				    	pDialog.show();
				    	txtAwb.setFocusable(true);
					}
					else
					{
					// Hides the keyboard from both input windows before the request, so it does
					// not cover the results or the dialog.
					InputMethodManager imm = (InputMethodManager)(getActivity()).getSystemService(
						    Context.INPUT_METHOD_SERVICE);
					
					imm.hideSoftInputFromWindow(txtAwb.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);
					
					// The network check chooses the path: HTTP lookup through getStatus when
					// available, otherwise an SMS request.
					if(assets.isNetworkAvailable(getActivity()))
			       	{
				    	// A new task is created per tap, since an AsyncTask can run only once;
				    	// this catch covers only errors raised while starting it, and failures of
				    	// the request itself are handled inside doInBackground.
				    	try
				    	{ new getStatus().execute(info); }
				    	catch(Exception e)
				    	{ e.printStackTrace();
				    	Toast.makeText(getActivity(), "Cannot connect to server! Please try again..", Toast.LENGTH_LONG).show(); }
			        }
					else
					{
						// No connection: request the tracking details by SMS instead
						Log.i("SEND SMS","PASOK");
			    		String senderNum = "+15555550100" ;
			    		
			    		// The message wraps both fields in braces, e.g. waybill "123" and code
			    		// "ab" give "request{123,ab}".
			    		String message = "request{"+txtAwb.getText().toString()+","+txtCode.getText().toString()+"}";
			    		// The notice dialog appears only when prepareandsendSMS reports true;
			    		// otherwise the tap shows nothing further.
			    		if(assets.prepareandsendSMS(senderNum, message))
			    		{
				    	pDialog = new ProgressDialog (getActivity());
				    	pDialog.setTitle("No Internet Connection!");
				    	pDialog.setMessage("If you have no internet connection you can receive an SMS information");
				    	pDialog.setIndeterminate(false);
				    	pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pDialog.dismiss();
								tblAwbs.removeAllViews();
							}
						});
				    	pDialog.show();
			    		}
				  
					}
				
		        }
					
				}
			});
	        
	        
	    
		
		return rootView;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// "&cd" sets the screen name for the hits that follow, so the app-view hit sent next is
		// recorded under "Track".
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "Track");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	
	/**
	 * Takes the waybill and code as two strings and yields the parsed JSON reply, or null on any
	 * failure. Its three steps run in AsyncTask order: dialog on the UI thread, request in the
	 * background, table building back on the UI thread.
	 */
	@SuppressLint("ResourceAsColor")
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject>
	{    		
		 private static final int RESULT_CANCELED = 0;
		private static final int RESULT_OK = 0;
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() 
		{
		    super.onPreExecute();
		    // Showing progress dialog before making http request
		    pDialog = new ProgressDialog(getActivity());
		    // Cancelable, so the user can close the wait dialog with back while the request keeps
		    // running.
		    pDialog.setMessage("Connecting to Server. Please wait...");
		    pDialog.setIndeterminate(true);
		    pDialog.setCancelable(true);
		    pDialog.show();
		}	
	    	    
		 @SuppressWarnings("deprecation")
		@Override
		 protected JSONObject doInBackground(String... val) 
		 {
			 String awb = val[0].toString();
			 String code = val[1].toString();
			 
			 tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 // Sent as a GET with two parameters, "awb" and "code", carrying the two input
			 // strings.
			 params.add(new BasicNameValuePair(TAG_AWB, awb));
			 params.add(new BasicNameValuePair("code", code));
			 
				JSONObject json = null;
				// If makeHttpRequest returns null, the json.toString() call in the log line
				// throws, so that case also lands in the catch, returns null and shows the toast.
				try {
					// Getting JSON from URL
					json = jsonParser.makeHttpRequest(url_all_products,"GET", params);
		
					// Check your log cat for JSON reponse
					Log.d("Create Response", json.toString());
				} catch (Exception e) {
					e.printStackTrace();
					json = null;
					// Toasts must be shown on the UI thread
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									"Cannot connect to server! Please try again..",
									Toast.LENGTH_LONG).show();
						}
					});
				}

				return json;
				}
	       	 
			 @SuppressLint({ "ResourceAsColor", "DefaultLocale" })
			@Override
			protected void onPostExecute(JSONObject data)
	        {
	        	
	        	// The table is cleared before the reply is checked, so a failed lookup leaves it
	        	// empty rather than showing old results.
	        	tblAwbs.removeAllViews();
				// A null reply or a detached fragment draws nothing; the final dismiss below still
				// closes the progress dialog.
				if (data!=null && getActivity() != null) 
				{
					TableRow shiphtr,conhtr,orihtr,deshtr,nhtr,htr;

					JSONArray productObj;
					try 
					{
						// "details" is read before "success", so a reply without a "details" array
						// goes straight to the catch: no warning and no rows.
						productObj = data.getJSONArray("details");
						String productError = data.getString(TAG_SUCCESS);
						// The progress dialog is closed before any rows are built, so the early
						// return for success "0" still leaves it dismissed.
						pDialog.dismiss();
						// success "0" shows a warning, kept apart from pDialog, and draws no rows
						if(productError.equals("0"))
						{
							Toast.makeText(getActivity(), "Invalid input! \nPlease check your Waybill Number and confirmation code...", Toast.LENGTH_LONG).show();
							pdilog = new ProgressDialog(getActivity());
							pdilog.setMessage("Invalid Waybill Number or Confirmation Code!");
							pdilog.setIndeterminate(true);
							pdilog.setCancelable(true);
							// Indeterminate and cancelable, this dialog stays until the user backs
							// out of it.
							pdilog.show();
							return;
						}
						
						// Each summary row follows one pattern: a white label wrapped to its text,
						// then a white value set to fill the row.
						shiphtr = new TableRow(getActivity());
						shiphtr.setPadding(10,10,10,10);
						shiphtr.setBackgroundColor(Color.parseColor("#1560BD"));
						TextView shipperName = new TextView (getActivity());
						shipperName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						shipperName.setTextSize(15);
						shipperName.setText("Shipper :");
						shipperName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView shipperNameValue = new TextView (getActivity());
						shipperNameValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						shipperNameValue.setTextSize(15);
						shipperNameValue.setText(data.getString("ship"));
						// The value's params are read back and cast so the span can be set; span 2
						// lets label plus value cover the three columns of the status header row
						// below.
						TableRow.LayoutParams params = (TableRow.LayoutParams) shipperNameValue.getLayoutParams();
	                    params.span = 2;
	                    shipperNameValue.setLayoutParams(params);
						shipperNameValue.setTextColor(Color.parseColor("#FFFFFF"));
						
						

						shiphtr.addView(shipperName);
						shiphtr.addView(shipperNameValue);


						tblAwbs.addView(shiphtr);
						
						conhtr = new TableRow(getActivity());
						conhtr.setPadding(10,10,10,10);
						conhtr.setBackgroundColor(Color.parseColor("#03C03C"));
						TextView conName = new TextView (getActivity());
						conName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						conName.setTextSize(15);
						conName.setText("Consignee :");
						conName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView conValue = new TextView (getActivity());
						conValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						conValue.setTextSize(15);
						conValue.setText(data.getString("consi"));
						TableRow.LayoutParams param = (TableRow.LayoutParams) conValue.getLayoutParams();
	                    param.span = 2;
	                    conValue.setLayoutParams(param);
						conValue.setTextColor(Color.parseColor("#FFFFFF"));
						
						

						conhtr.addView(conName);
						conhtr.addView(conValue);


						tblAwbs.addView(conhtr);
						
						TableRow quan;
						quan = new TableRow(getActivity());
						quan.setPadding(10,10,10,10);
						quan.setBackgroundColor(Color.parseColor("#D80000"));
						TextView quanName = new TextView (getActivity());
						quanName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						quanName.setTextSize(15);
						quanName.setText("Quantity :");
	                    quanName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView quanValue = new TextView (getActivity());
						quanValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						quanValue.setTextSize(15);
						// The quantity shown is the reply's "typeid" value.
						quanValue.setText(data.getString(TAG_id));
						TableRow.LayoutParams paramss = (TableRow.LayoutParams) quanValue.getLayoutParams();
	                    paramss.span = 2;
	                    quanValue.setLayoutParams(paramss);
						quanValue.setTextColor(Color.parseColor("#FFFFFF"));
						quan.addView(quanName);
						quan.addView(quanValue);


						tblAwbs.addView(quan);
						
						orihtr = new TableRow(getActivity());
						orihtr.setPadding(10,10,10,10);
						orihtr.setBackgroundColor(Color.parseColor("#1560BD"));
						TextView oriName = new TextView (getActivity());
						oriName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						oriName.setTextSize(15);
						oriName.setText("Origin :");
						oriName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView oriValue = new TextView (getActivity());
						oriValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						oriValue.setTextSize(15);
						oriValue.setText(data.getString("origin"));
						TableRow.LayoutParams parame = (TableRow.LayoutParams) oriValue.getLayoutParams();
	                    parame.span = 2;
	                    oriValue.setLayoutParams(parame);
						oriValue.setTextColor(Color.parseColor("#FFFFFF"));

						orihtr.addView(oriName);
						orihtr.addView(oriValue);


						tblAwbs.addView(orihtr);

						deshtr = new TableRow(getActivity());
						deshtr.setPadding(10,10,10,10);
						deshtr.setBackgroundColor(Color.parseColor("#03C03C"));
						TextView desName = new TextView (getActivity());
						desName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						desName.setTextSize(15);
						desName.setText("Destination:");
						desName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView desValue = new TextView (getActivity());
						desValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						desValue.setTextSize(15);
						desValue.setText(data.getString("destination"));
						TableRow.LayoutParams paramet = (TableRow.LayoutParams) desValue.getLayoutParams();
	                    paramet.span = 2;
	                    desValue.setLayoutParams(paramet);
						desValue.setTextColor(Color.parseColor("#FFFFFF"));

						deshtr.addView(desName);
						deshtr.addView(desValue);


						tblAwbs.addView(deshtr);

						
						// The row is always created, but it is added to the table only when "next"
						// is non-empty. An empty string skips it, and a missing key throws into
						// the catch.
						nhtr = new TableRow(getActivity());
						nhtr.setPadding(10,10,10,10);
						nhtr.setBackgroundColor(Color.parseColor("#C0C0C0"));
						
						if(!data.getString("next").equals(""))
						{
							TextView headNex = new TextView(getActivity());
							headNex.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							headNex.setTextSize(16);
							headNex.setText("Next Status :");
							headNex.setTextColor(Color.parseColor("#FFFFFF"));
							TextView headNexVal = new TextView(getActivity());
							headNexVal.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							headNexVal.setTextSize(16);
							headNexVal.setText(data.getString("next"));
							headNexVal.setTextColor(Color.parseColor("#FFFFFF"));
							
							nhtr.addView(headNex);
							nhtr.addView(headNexVal);

							tblAwbs.addView(nhtr);
						}
						
						htr = new TableRow(getActivity());
						
						htr.setPadding(10,10,10,10);
						TextView headTrace = new TextView(getActivity());
						headTrace.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headTrace.setTextSize(15);
						headTrace.setText("Status");
						headTrace.setTextColor(Color.parseColor("#FFFFFF"));
						TextView headStatus = new TextView(getActivity());
						headStatus.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headStatus.setTextSize(15);
						headStatus.setText("Descrip");
						headStatus.setTextColor(Color.parseColor("#FFFFFF"));
						TextView headtime = new TextView(getActivity());
						headtime.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headtime.setTextSize(15);
						headtime.setText("Date/Time");
						headtime.setTextColor(Color.parseColor("#FFFFFF"));

						// The header takes its background from a color resource, while every other
						// row parses a hex string.
						htr.setBackgroundColor(getResources().getColor(R.color.header_table_bg));

						htr.addView(headTrace);
						htr.addView(headStatus);
						htr.addView(headtime);


						tblAwbs.addView(htr);
						
						
						
						// Each element of "details" becomes one three-cell row. The cells are
						// trace, status and time, in the same order as the header's Status,
						// Descrip and Date/Time. A missing key in any element throws into the
						// catch, leaving the rows drawn so far in place.
						for (int i = 0; i < productObj.length(); i++) 
						{
							JSONObject c = productObj.getJSONObject(i);

							//fetch JSon Object
							String awb = c.getString(TAG_AWB);
							String trace = c.getString("trace");
							String status = c.getString(TAG_STATUS);
							String time = c.getString(TAG_TIME);	

							
							TableRow tr = new TableRow(getActivity());
							// Rows take TableLayout.LayoutParams because their parent is the
							// table, while cells take TableRow.LayoutParams.
							tr.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							tr.setPadding(10,10,10,10);
							
							//Label Trace
							
							TextView lblTrace = new TextView(getActivity());
							lblTrace.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblTrace.setWidth(5);
							lblTrace.setText(trace );
							lblTrace.setWidth(8);
							lblTrace.setPadding(2, 0, 2, 0);
							
							TextView lblTime = new TextView(getActivity());
							lblTime.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblTime.setText(time );
							lblTime.setPadding(2, 0, 2, 0);

							lblTrace.setWidth(2);
							
							
							
							//Label status
							
							TextView lblStatus = new TextView(getActivity());
							lblStatus.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblStatus.setText(status );
							lblStatus.setWidth(6);
							lblStatus.setPadding(2, 2, 0, 2);
							
							
							
							// These lists are never cleared, so they grow by one label each per
							// row across every lookup made with this view.
							stats.add(lblStatus);
							timer.add(lblTime);
									
							tr.addView(lblTrace);		
							tr.addView(lblStatus);
							tr.addView(lblTime);							
							
							// Rows alternate background by index: 0, 2, 4 take the second color
							// and 1, 3, 5 the first.
							if (i % 2 != 0)
								tr.setBackgroundColor(Color.parseColor("#75FFFFFF"));
							else
								tr.setBackgroundColor(Color.parseColor("#75738678"));
							
							tblAwbs.addView(tr);
							
							
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
					
				// dismiss the dialog after getting all products
				pDialog.dismiss();
	        }

	}
}
