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

public class SeaRateCalculatorFragment extends Fragment {
	
	/**
	 * One parser per fragment, used by the task's background step to send the request and parse
	 * the reply into a JSONObject.
	 */
	JSONParser jsonParser = new JSONParser();
	EditText txtrefno;
	public View rootView;
	ListView list;
	Assets assets = new Assets();
	List<TextView> refno;
	/**
	 * tblAwbs gets the summary rows and one row per detail entry, and tblremarks gets only the
	 * remarks row. Both are assigned in doInBackground and read in onPostExecute.
	 */
	TableLayout tblAwbs,tblremarks;
	/**
	 * Kept as a field because onPreExecute creates it and onPostExecute, a separate callback, has
	 * to reach the same instance to dismiss it.
	 */
	private ProgressDialog pDialog;
	
	@Override
	public void onConfigurationChanged(Configuration myConfig) {
	  super.onConfigurationChanged(myConfig);
	 
	}
	
	static final int DATE_DIALOG_ID = 0;
    
    private int mYear;
    private int mMonth;
    private int mDay;
    DatabaseHandler db;
    ArrayAdapter<HistoryModel> adapter;
    List<HistoryModel> contacts;
    /**
     * Second dialog, used only when the server reports success "0", so the invalid-reference
     * notice does not replace the loading spinner.
     */
    private ProgressDialog pdilog;
    AlertDialog.Builder builder;
    Context context;
    String log;
    ArrayList<HashMap<String, String>> productsList;
	/**
	 * Endpoint the task queries. The reference number is appended as the refno parameter of a GET
	 * request.
	 */
	private static String url_check_book = "http://tracking.example/mobileServ/checkbook.php";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_AWB = "awb";
	private static final String TAG_CON = "consignee";
	private static final String TAG_SHI = "shipper";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TIME = "time";
	private static final String TAG_id = "typeid";  


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Getting a reference to the root view */
		
		
		rootView = inflater.inflate(R.layout.fragment_searatecalculator, container, false);
			
			// The year is read from the device clock each time the view is created, so the label
			// follows the current year without a fixed value.
			final Calendar c = Calendar.getInstance(); 
	        int year = c.get(Calendar.YEAR); 
	        
	       TextView txte = (TextView)rootView.findViewById(R.id.txte);
	       
	       TextView copyright = (TextView) rootView.findViewById(R.id.websit);      
	       copyright.setText("Copyright © " + String.valueOf(year));
	        // Html.fromHtml turns the anchor into a clickable span. setMovementMethod below is
	        // what lets a tap on it open the link; without it the text is only styled.
	        String htmlLink = "<html><a href=\"http://www.company.example\">company.example</a> </html>";                
	        TextView websiteText = (TextView) rootView.findViewById(R.id.txtcopyri);
	        websiteText.setText(Html.fromHtml("Visit our website @ " + htmlLink));
	        websiteText.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        
	        // Single-choice list with exactly two entries. Picking one opens a second dialog that
	        // repeats the chosen name.
	        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
	        builderSingle.setIcon(R.drawable.ic_launcher);
	        builderSingle.setTitle("Select Movement:");
	     
	        // The singlechoice row layout draws each entry with a radio-style marker.
	        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
	        arrayAdapter.add("Air");
	        arrayAdapter.add("Sea");
	     
	        // Cancel only closes the list, so no choice is made and no follow-up dialog is built.
	        builderSingle.setNegativeButton( "Cancel",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                });
	     
		        // which is the tapped position in the adapter. Position 0 maps to "Air" and 1 maps
		        // to "Sea", and getItem turns it back into the label shown in the inner dialog.
		        builderSingle.setAdapter(arrayAdapter,
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        String strName = arrayAdapter.getItem(which);
		                        AlertDialog.Builder builderInner = new AlertDialog.Builder(
		                                getActivity());
		                        builderInner.setMessage(strName);
		                        builderInner.setTitle("Your Selected Item is");
		                        builderInner.setPositiveButton(
		                                "Ok",
		                                new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(
		                                            DialogInterface dialog, int which) {
		                                        dialog.dismiss();
		                                    }
		                        });
		                   
		                    }
		                });
			
		return rootView;
	}
	
    
    
	/**
	 * Fetches booking details for one reference number off the UI thread and renders them as table
	 * rows. The String parameter is the reference number, and the JSONObject result is null when
	 * the request gives no usable reply.
	 */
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
        
       /**
        * Only values[0] is read. Extra arguments are ignored, and calling with none throws
        * ArrayIndexOutOfBoundsException before any request is made.
        */
       protected JSONObject doInBackground(String... values) {
          String refno = values[0];
                               
          // The tables are looked up through rootView here so that onPostExecute can use the
          // fields directly.
          tblAwbs = (TableLayout) rootView.findViewById(R.id.checkbook_table);
          tblremarks = (TableLayout) rootView.findViewById(R.id.remarks_table);
   
          // The request carries a single parameter, refno, with the caller's value.
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          params.add(new BasicNameValuePair("refno", refno));
          JSONObject json = jsonParser.makeHttpRequest
          (url_check_book, "GET", params);
          // String.valueOf turns a null response into the text "null", so logging never throws.
          Log.d("Create Response", String.valueOf(json));
        
			// A null return reaches onPostExecute, which then skips all parsing and only closes
			// the spinner.
			return json;
       }
        
        /**
         * Runs on the UI thread with the parsed reply and turns its fields into coloured
         * TableRows. A missing key aborts the remaining rows but keeps the ones already added.
         */
        @Override
        protected void onPostExecute(
        JSONObject result)
        {
     
        // Both tables are cleared before any null check. A repeated lookup never stacks rows, and
        // a null response, or a reply after the screen is left, leaves both tables empty.
        tblAwbs.removeAllViews();
        tblremarks.removeAllViews();
        // getActivity() is null once the fragment is detached, and every new view below needs it
        // as its Context.
        if (result != null && getActivity() != null)
            {
                try {
	                // "details" is read first, so a reply without it throws at once and no rows
	                // are added to either table.
	                JSONArray productObj = result.getJSONArray("details");
	                
	                // getString coerces non-string values, so a numeric 0 from the server is
	                // compared as the text "0".
	                String productError = result.getString("success");
	                
	                pDialog.dismiss();
	                
	                // A "0" result shows a toast and a second dialog, but execution continues.
	                // Rows are still built if the remaining keys are present.
	                if (productError.equals("0")) {
	                	Toast.makeText(getActivity(), "Invalid input! \nPlease check your Reference No.", Toast.LENGTH_LONG).show();        	    
	            
	                	// kept apart from pDialog, which is closed at the end
	                	pdilog = new ProgressDialog(getActivity());
	                	pdilog.setMessage("Invalid Reference No.!");
	                	pdilog.setIndeterminate(true);
	                	pdilog.setCancelable(true);
	                	pdilog.show();
	                }
	                	
	                
	                // Exact, case-sensitive match: only "Canceled" gives a red row, and any other
	                // value, including "canceled", gives green.
	                String stat = result.getString("status");
	                
	                TableRow statustr = new TableRow(getActivity());
	                statustr.setPadding(10, 10, 10, 10);
	                if (stat.equals("Canceled")) {
	                	statustr.setBackgroundColor(Color.parseColor("#FF4444"));
	                } else {
	                	statustr.setBackgroundColor(Color.parseColor("#99CC00"));
	                }
	                
	                TextView statusName = new TextView(getActivity());
	                statusName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                statusName.setTextSize(16);
	                statusName.setText("Status :");
	                statusName.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                TextView statusNameValue = new TextView(getActivity());
	                statusNameValue.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	                statusNameValue.setTextSize(16);
	                statusNameValue.setText(result.getString("status"));
	                
	                // The 5-pixel bottom margin separates this row from the next. The driver,
	                // truck and date rows use the same margin.
	                TableLayout.LayoutParams paramssss = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	                paramssss.setMargins(0,0,0,5);
	                statustr.setLayoutParams(paramssss);
	                statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                statustr.addView(statusName);
	                statustr.addView(statusNameValue);
	                tblAwbs.addView(statustr);
	                
	                // Driver, truck and booked-date rows follow the status row in this fixed
	                // order, each with a label cell and a value cell on a blue background.
	                TableRow drivertr = new TableRow(getActivity());
	                drivertr.setPadding(10, 10, 10, 10);
	                drivertr.setBackgroundColor(Color.parseColor("#33B5E5"));
	                
	                TextView driverName = new TextView(getActivity());
	                driverName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                driverName.setTextSize(16);
	                driverName.setText("Driver :");
	                driverName.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                TextView driverNameValue = new TextView(getActivity());
	                driverNameValue.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	                driverNameValue.setTextSize(16);
	                // getString throws if "driver" is absent. The catch below then leaves only the
	                // status row in the table.
	                driverNameValue.setText(result.getString("driver"));
	                
	                TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	                params.setMargins(0,0,0,5);
	                drivertr.setLayoutParams(params);
	                driverNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                drivertr.addView(driverName);
	                drivertr.addView(driverNameValue);
	                tblAwbs.addView(drivertr);
	                
	                TableRow trucktr = new TableRow(getActivity());
	                trucktr.setPadding(10, 10, 10, 10);
	                trucktr.setBackgroundColor(Color.parseColor("#33B5E5"));
	                
	                TextView truckName = new TextView(getActivity());
	                truckName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                truckName.setTextSize(16);
	                truckName.setText("Truck :");
	                truckName.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                TextView truckNameValue = new TextView(getActivity());
	                truckNameValue.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	                truckNameValue.setTextSize(16);
	                truckNameValue.setText(result.getString("truck"));
	                
	                TableLayout.LayoutParams param = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	                param.setMargins(0,0,0,5);
	                trucktr.setLayoutParams(param);
	                truckNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                trucktr.addView(truckName);
	                trucktr.addView(truckNameValue);
	                tblAwbs.addView(trucktr);
	                
	                // Fourth summary row. Its value comes from the "datein" key although the label
	                // reads Booked Date.
	                TableRow date = new TableRow(getActivity());
	                date.setPadding(10, 10, 10, 10);
	                date.setBackgroundColor(Color.parseColor("#33B5E5"));
	                
	                TextView dateName = new TextView(getActivity());
	                dateName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                dateName.setTextSize(16);
	                dateName.setText("Booked Date :");
	                dateName.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                TextView dateNameValue = new TextView(getActivity());
	                dateNameValue.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	                dateNameValue.setTextSize(16);
	                dateNameValue.setText(result.getString("datein"));
	                
	                TableLayout.LayoutParams paramss = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	                paramss.setMargins(0,0,0,5);
	                date.setLayoutParams(paramss);
	                dateNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                date.addView(dateName);
	                date.addView(dateNameValue);
	                tblAwbs.addView(date);
	                
	                String statuspickup = result.getString("status");
	                // The picked-up row is added only when status is exactly "Picked-up". The
	                // summary therefore has four rows, or five when this matches.
	                if (statuspickup.equals("Picked-up")) {
		                TableRow pickup = new TableRow(getActivity());
		                pickup.setPadding(10, 10, 10, 10);
		                pickup.setBackgroundColor(Color.parseColor("#33B5E5"));
		                
		                TextView pickupName = new TextView(getActivity());
		                pickupName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		                pickupName.setTextSize(16);
		                pickupName.setText("Picked-up Date :");
		                pickupName.setTextColor(Color.parseColor("#FFFFFF"));
		                
		                TextView pickupNameValue = new TextView(getActivity());
		                pickupNameValue.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		                pickupNameValue.setTextSize(16);
		                pickupNameValue.setText(result.getString("pickup"));
		                
		                TableLayout.LayoutParams paramsss = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		                paramsss.setMargins(0,0,0,5);
		                pickup.setLayoutParams(paramsss);
		                pickupNameValue.setTextColor(Color.parseColor("#FFFFFF"));
		                
		                pickup.addView(pickupName);
		                pickup.addView(pickupNameValue);
		                tblAwbs.addView(pickup);
	                }
	                
	                
	                
	                // Remarks go in their own table as a single cell, with the label and value
	                // joined, for example "Remarks: " + "fragile" gives "Remarks: fragile".
	                TableRow remarkstr = new TableRow(getActivity());
	                remarkstr.setPadding(10, 10, 10, 10);
	                remarkstr.setBackgroundColor(Color.parseColor("#669900"));
	                TextView remarkstrName = new TextView(getActivity());
	                remarkstrName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                remarkstrName.setTextSize(16);
	                remarkstrName.setText("Remarks: " + result.getString("remarks"));
	                remarkstrName.setTextColor(Color.parseColor("#FFFFFF"));
	                
	                TableLayout.LayoutParams paramssssss = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	                // Unlike the summary rows, this one also has a 5-pixel top margin, which
	                // separates it from the table above.
	                paramssssss.setMargins(0,5,0,5);
	                remarkstr.setLayoutParams(paramssssss);
	                statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));
	                remarkstr.addView(remarkstrName);
	                tblremarks.addView(remarkstr);
	                
	                // Each element of "details" adds one row under the summary rows. A missing key
	                // in any element throws and stops the loop at that element.
	                for(int i = 0; i < productObj.length(); i++){
	                    // Reuses the name c for a detail element. This c is a JSONObject and is
	                    // separate from the Calendar in onCreateView.
	                    JSONObject c = productObj.getJSONObject(i);
	
	                    String idno = c.getString("driver");
	                    String trace = c.getString("truck");
	                    // The local names do not match the keys: status holds "datein" and time
	                    // holds "pickup".
	                    String status = c.getString("datein");
	                    String time = c.getString("pickup");
	                    
	                    TableRow tr = new TableRow(getActivity());
	                    tr.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                    tr.setPadding(10, 10, 10, 10);

	                    TextView lblTrace = new TextView(getActivity());
	                    lblTrace.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                    lblTrace.setWidth(5);
	                    lblTrace.setText(trace);
	                    lblTrace.setWidth(8);
	                    lblTrace.setPadding(2,0,2,0);
	                    
	                    TextView lblTime = new TextView(getActivity());
	                    lblTime.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                    lblTime.setText(time);
	                    lblTime.setPadding(2,0,2,0);
	                    lblTrace.setWidth(2);
	                    TextView lblStatus = new TextView(getActivity());
	                    lblStatus.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                    lblStatus.setText(status);
	                    lblStatus.setWidth(6);
	                    lblStatus.setPadding(2, 2, 0, 2);
	                                        	                    
	                    // Column order is truck, then datein, then pickup. The driver value read
	                    // above is not placed in any cell.
	                    tr.addView(lblTrace);
	                    tr.addView(lblStatus);
	                    tr.addView(lblTime);
	                    // Odd indices get a white background and even ones keep the default.
	                    // Entries 0, 1, 2, 3 therefore come out default, white, default, white,
	                    // which gives striped rows.
	                    if (i % 2 != 0) {
	                    	tr.setBackgroundColor(Color.parseColor("#FFFFFF"));
	                    	
	                    }
	                    tblAwbs.addView(tr);
	                }
                } catch (JSONException e) {
                	// JSON errors are only printed. Rows added before the failing key stay on
                	// screen.
                	e.printStackTrace();
                }
       }
       // This sits outside the null/activity check, so the spinner also closes when the reply is
       // null or the fragment has been detached.
       pDialog.dismiss();
       }
       
       public void getQuantity(String bla) {
    	  
       }
       
    }

}
