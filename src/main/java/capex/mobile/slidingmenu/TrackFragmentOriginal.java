/*
 * Lets a user enter a waybill number and confirmation code, then fetches and shows that shipment's
 * tracking history as a table. The track button's listener checks the waybill field and hides the
 * keyboard. It then either runs the getStatus task when a network is available, or falls back to
 * sending the request by SMS through Assets. getStatus shows a progress dialog, posts the two
 * values in the background, and on the UI thread clears the table and rebuilds it: shipper,
 * consignee and quantity rows, an optional next-status row, a header, and one row per trace entry.
 * The static pDialog field always holds the most recently created dialog, so each OK button and
 * the task's final dismiss act on that instance.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackFragmentOriginal extends Fragment {
	AlertDialog.Builder builder;
	public static final String SCAN_MODES = "SCAN_MODES";
	private static final int ZBAR_SCANNER_REQUEST = 1;
	private static final int ZBAR_QR_SCANNER_REQUEST = 0;
	/**
	 * Supplies the network check that picks HTTP or SMS, and the SMS sending used when offline.
	 */
	Assets assets = new Assets();
    /**
     * Used only by getStatus.doInBackground to post the waybill and code.
     */
    JSONParser jsonParser = new JSONParser();	    
	ArrayList<HashMap<String, String>> productsList;
	public View rootView;	
	
	// url of the tracking service
	private static String url_all_products = "https://courier.example/mobileServ/index.php";
	/**
	 * Reassigned by every dialog path: the invalid-input alert, the SMS notice and the task's
	 * progress dialog. Listeners and onPostExecute dismiss whatever instance it holds when they
	 * run.
	 */
	public static ProgressDialog pDialog;
	/**
	 * Kept apart from pDialog so the progress dialog can be dismissed while the invalid-input
	 * message stays shown.
	 */
	public ProgressDialog pdilog;

	// JSON Node names	
	private static final String TAG_SUCCESS = "success";
	/**
	 * Key whose value onPostExecute shows in the Quantity row.
	 */
	private static final String TAG_id = "typeid";
	private static final String TAG_SHI = "shipper";
	private static final String TAG_CON = "consignee";
	/**
	 * Used both as the POST parameter name for the waybill and as a key that every details entry
	 * must contain.
	 */
	private static final String TAG_AWB = "awb";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TIME = "time";

	
	/**
	 * Result table; it is emptied at the start of each onPostExecute and when either OK button is
	 * pressed.
	 */
	TableLayout tblAwbs;
	/**
	 * stats and timer gain one label per rendered trace row and are not emptied between responses,
	 * only replaced when onCreateView runs again.
	 */
	List<TextView> stats;
	List<TextView> timer;
	List<TextView> waybill;
	/**
	 * Static, so each onCreateView rebinds them to the newly inflated view.
	 */
	public static EditText txtAwb;
	public static EditText txtCode;
	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);
	}
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

		  // attachToRoot is false because the fragment returns the view and the framework attaches
		  // it.
		  rootView = inflater.inflate(R.layout.fragment_track, container, false);
		  int year = Calendar.getInstance().get(Calendar.YEAR);
		  TextView txtCopy = (TextView) rootView.findViewById(R.id.txte);
		  TextView txtyr = (TextView) rootView.findViewById(R.id.websit);
		  txtyr.setText("Copyright \u00a9 " + String.valueOf(year));
		  String text = "<html><a href=\"http://www.courier.example\">courier.example</a> </html>";
		  TextView website = (TextView) rootView.findViewById(R.id.txtcopyri);
		  // Html.fromHtml turns the anchor into a link span; the LinkMovementMethod set next makes
		  // that span respond to taps.
		  website.setText(Html.fromHtml("Visit our website @ " + text));
		  website.setMovementMethod(LinkMovementMethod.getInstance());
		  Button btnTrack = (Button) rootView.findViewById(R.id.trab_btnSubmit);
		  Button btnScan = (Button) rootView.findViewById(R.id.track_btnScan);
		  txtAwb = (EditText) rootView.findViewById(R.id.track_txtWaybill);
		  txtCode = (EditText) rootView.findViewById(R.id.track_txtCode);
		  tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);		  
		  // Both fields start empty each time the view is created.
		  txtAwb.setText("");
		  txtCode.setText("");
		  waybill = new ArrayList<TextView>();
		  stats = new ArrayList<TextView>();
		  timer = new ArrayList<TextView>();
		  
		  btnTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Values are captured at click time and passed as varargs, so doInBackground
				// receives the waybill at index 0 and the code at index 1.
				String[] info = {txtAwb.getText().toString(), txtCode.getText().toString()};
				String way = txtAwb.getText().toString();
				txtCode.getText().toString();
				// Only the waybill is checked; an empty confirmation code still goes on to the
				// request.
				if(way.equals("")) {					
					// A ProgressDialog used as a titled alert; its OK button dismisses it and also
					// clears any previous results.
					pDialog = new ProgressDialog(getActivity());
			        pDialog.setTitle("Invalid Input");
			        pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pDialog.dismiss();
								tblAwbs.removeAllViews();
							}
						});
					pDialog.show();	
					txtAwb.setFocusable(true);
				} else{
					// Hiding the keyboard from both fields keeps the result table visible once
					// rows appear.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtAwb.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);				
						// The network check alone decides between the HTTP request and the SMS
						// fallback.
						if(assets.isNetworkAvailable(getActivity())){							
							new getStatus().execute(info);
						} else{
			        		Log.i("SEND SMS","PASOK");	
			        		// without a connection the request is sent by SMS instead
			        		if(assets.prepareandsendSMS("+15555550123","request{" + txtAwb.getText().toString() +"," + txtCode.getText().toString()+ "}")){
			        			pDialog = new ProgressDialog(getActivity());
						        pDialog.setTitle("No Internet Connection!"); 
						        pDialog.setMessage("If you have no internet connection you can receive an SMS information"); 
						        pDialog.setIndeterminate(false); 
						         pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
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

	 @SuppressLint("ResourceAsColor")
	 public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Runs on the UI thread before doInBackground. Being cancelable, it can be
	            // dismissed by the user while the request continues.
	            pDialog = new ProgressDialog(getActivity());
	            pDialog.setMessage("Connecting to Server. Please wait...");
	            pDialog.setIndeterminate(true);
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }

	        @SuppressWarnings("unused")
			private static final int RESULT_OK = 0;
	        private static final int RESULT_CANCELED = 0;
			@Override
	        protected JSONObject doInBackground(String... values) {            
				// Expects exactly the two-element array built in the click listener.
				String awb = values[0];
		        String code = values[1];
		        tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);
		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair(TAG_AWB, awb));
		        params.add(new BasicNameValuePair("code", code));
		        // The response object is logged and returned. onPostExecute allows it to be null
		        // and then only clears the table and dismisses the dialog.
		        JSONObject json = jsonParser.makeHttpRequest(url_all_products,"POST", params);
		        Log.d("Create Response", String.valueOf(json));
		        return json;
	        }


			@Override
	        protected void onPostExecute(JSONObject data) {
	        	// Clearing first means old results disappear even when the response is null or
	        	// fails to parse.
	        	tblAwbs.removeAllViews();
	           if(data!=null){
	        	try {
	                // Both keys are read before dismissing. If either is missing, a JSONException
	                // jumps to the catch block, and the dismiss at the end still closes the
	                // progress dialog.
	                JSONArray productObj = data.getJSONArray("details"); 
	                String productError = data.getString(TAG_SUCCESS);
	                pDialog.dismiss();
	                // A success value of "0" is treated as rejected input. The return skips the
	                // final dismiss, which is why pDialog is dismissed just above.
	                if (productError.equals("0")){
	                	Toast.makeText(getActivity(), "Invalid input! \nPlease check your Waybill Number and confirmation code...", Toast.LENGTH_LONG).show();
	                	pdilog = new ProgressDialog(getActivity());
				        pdilog.setMessage("Invalid Waybill Number or Confirmation Code!");
				        pdilog.setIndeterminate(true);
				        pdilog.setCancelable(true);
				        pdilog.show();
				        return;
	                }
	                	// Each of the three summary rows is a label plus a value spanning two
	                	// columns, so the value covers the Description and Date/Time columns of
	                	// the three-column table below.
	                	TableRow shiphtr = new TableRow(getActivity());
	    				shiphtr.setPadding(10,10,10,10);
	    				shiphtr.setBackgroundColor(Color.parseColor("#3399FF"));
	    				TextView shipperName = new TextView(getActivity());
	    				shipperName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				shipperName.setTextSize(16);
	    				shipperName.setText("Shipper :");
	    				shipperName.setTextColor(Color.parseColor("#FFFFFF"));
	    				TextView shipperNameValue = new TextView(getActivity());
	    				shipperNameValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
	    				shipperNameValue.setTextSize(16);
	    				shipperNameValue.setText(data.getString("ship"));
	    				//set span of  shipper name value
	    				TableRow.LayoutParams params = (TableRow.LayoutParams) shipperNameValue.getLayoutParams();
	    					params.span = 2;
	    					shipperNameValue.setLayoutParams(params);
	    				shipperNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	    				shiphtr.addView(shipperName);
	    				shiphtr.addView(shipperNameValue);
	    				tblAwbs.addView(shiphtr);
	    				
	    				TableRow conhtr = new TableRow(getActivity());
	    				conhtr.setPadding(10,10,10,10);
	    				conhtr.setBackgroundColor(Color.parseColor("#00CC33"));
	    				TextView conName = new TextView(getActivity());
	    				conName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				conName.setTextSize(16);
	    				conName.setText("Consignee :");
	    				conName.setTextColor(Color.parseColor("#FFFFFF"));
	    				TextView conValue = new TextView(getActivity());
	    				conValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
	    				conValue.setTextSize(16);
	    				conValue.setText(data.getString("consi"));
	    				//set span of consignee name value
	    				TableRow.LayoutParams param = (TableRow.LayoutParams) conValue.getLayoutParams();
	    					param.span = 2;
	    					conValue.setLayoutParams(param);
	    				conValue.setTextColor(Color.parseColor("#FFFFFF"));
	    				conhtr.addView(conName);
	    				conhtr.addView(conValue);
	    				tblAwbs.addView(conhtr);
	    				
	    				TableRow quan = new TableRow(getActivity());
	    				quan.setPadding(10,10,10,10);
	    				quan.setBackgroundColor(Color.parseColor("#D80000"));
	    				TextView quanName = new TextView(getActivity());
	    				quanName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				quanName.setTextSize(16);
	    				quanName.setText("Quantity :");
	    				quanName.setTextColor(Color.parseColor("#FFFFFF"));
	    				TextView quanValue = new TextView(getActivity());
	    				quanValue.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
	    				quanValue.setTextSize(16);
	    				quanValue.setText(data.getString(TAG_id));
	    				//set span of quantity value
	    				TableRow.LayoutParams paramss = (TableRow.LayoutParams) quanValue.getLayoutParams();
	    					paramss.span = 2;
	    					quanValue.setLayoutParams(paramss);
	    				quanValue.setTextColor(Color.parseColor("#FFFFFF"));
	    				quan.addView(quanName);
	    				quan.addView(quanValue);
	    				tblAwbs.addView(quan);
	    				
	    				TableRow nhtr = new TableRow(getActivity());
	    				nhtr.setPadding(10,10,10,10);
	    				nhtr.setBackgroundColor(Color.parseColor("#C0C0C0"));
	    				// "next" is a required key, and the row is added only when its value is
	    				// non-empty; otherwise nhtr is built but never attached.
	    				if(!data.getString("next").equals("")){
		    				//=========================================header for next status========================================//
		    				TextView headNex = new TextView(getActivity());
		    				headNex.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    				headNex.setTextSize(16);
		    				headNex.setText("Next Status :");
		    				headNex.setTextColor(Color.parseColor("#FFFFFF"));
		    				TextView headNexVal = new TextView(getActivity());
		    				headNexVal.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		    				headNexVal.setTextSize(16);
		    				headNexVal.setText(data.getString("next"));
		    				headNexVal.setTextColor(Color.parseColor("#FFFFFF"));
		    				nhtr.addView(headNex);
		    				nhtr.addView(headNexVal);
		    				tblAwbs.addView(nhtr);
	    				}
	    				//=========================================header for table for Status======================================//
	    				TableRow htr = new TableRow(getActivity());
	    				htr.setPadding(10,10,10,10);
	    				TextView headTrace = new TextView(getActivity());
	    				headTrace.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				headTrace.setTextSize(17);
	    				headTrace.setText("Status");
	    				headTrace.setTextColor(Color.parseColor("#FFFFFF"));
	    				TextView headStatus = new TextView(getActivity());
	    				headStatus.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				headStatus.setTextSize(17);
	    				headStatus.setText("Description");
	    				headStatus.setTextColor(Color.parseColor("#FFFFFF"));
	    				TextView headtime = new TextView(getActivity());
	    				headtime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
	    				headtime.setTextSize(17);
	    				headtime.setText("Date/Time");
	    				headtime.setTextColor(Color.parseColor("#FFFFFF"));
	    				
	    				htr.setBackgroundColor(getResources().getColor(R.color.header_table_bg));
	    				htr.addView(headTrace);
	    				htr.addView(headStatus);
	    				htr.addView(headtime);
	    				tblAwbs.addView(htr);
	                // Every details entry must contain awb, trace, status and time. A missing key
	                // throws, which stops the loop, while rows already added stay in the table.
	                for (int i = 0; i < productObj.length(); i++) {
	                    JSONObject c = productObj.getJSONObject(i);
	                    // The value is discarded, but the call still throws if the entry lacks the
	                    // key.
	                    c.getString(TAG_AWB);
	                    String trace = c.getString("trace");
                    	String status = c.getString(TAG_STATUS);
                    	String time = c.getString(TAG_TIME);
                    
                    	TableRow tr = new TableRow(getActivity());
                    	tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    	tr.setPadding(10,10,10,10);
                    	TextView lblTrace = new TextView(getActivity());
                    	lblTrace.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    	// setWidth fixes the width in pixels, and each later call replaces the
                    	// earlier one, so the value in effect for lblTrace is the last one set, 2.
                    	lblTrace.setWidth(5);
                    	lblTrace.setText(trace);
                    	lblTrace.setWidth(8);
                    	lblTrace.setPadding(2, 0, 2, 0);
                    	TextView lblTime = new TextView(getActivity());
                    	lblTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    	lblTime.setText(time);
                    	lblTime.setPadding(2, 0, 2, 0);
                    	lblTrace.setWidth(2);
                    	TextView lblStatus = new TextView(getActivity());
                    	lblStatus.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    	lblStatus.setText(status);
                    	lblStatus.setWidth(6);
                    	lblStatus.setPadding(2, 2, 0, 2);
                    	 stats.add(lblStatus);
                    	 timer.add(lblTime);
                     	tr.addView(lblTrace);
                     	tr.addView(lblStatus);
                     	tr.addView(lblTime);                    	
   
                     	// Odd indices get a white background, so rows alternate: entry 0 keeps the
                     	// table's default, entry 1 is white, entry 2 default, and so on.
                     	if (i % 2 != 0) { 
                     		tr.setBackgroundColor(Color.parseColor("#FFFFFF"));
                     	}

                     	tblAwbs.addView(tr);  
	                } 
	            } catch (JSONException e){
	            	e.printStackTrace();
	            }	
	           }	           
	            // Reached after a null response, a JSON error or a full render; the rejected-input
	            // path returns before this point.
	            pDialog.dismiss();			
	        }
	    }	  	  

}
