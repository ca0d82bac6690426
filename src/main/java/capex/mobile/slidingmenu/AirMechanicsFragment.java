/*
 * Loads the mechanics and branch cut-off schedule for a promo id and routes the user to sea or air
 * booking entry. onCreate prefills the id from the "id_promo" preference and, when a network is
 * available, starts getMechanics and then getPromoDetails with it. getMechanics shows the progress
 * dialog, assigns both table fields, and fills the mechanics table and cargo type field.
 * getPromoDetails fills the details table and dismisses that same dialog, so it depends on
 * getMechanics having been started first. Continue requires a stored "fname", saves the promo id
 * back, and opens data entry for cargo type 1 or 0 with request code 3.
 */
package capex.mobile.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirMechanicsFragment extends Activity {
	
	/**
	 * Static, so this field holds the view of the most recently created instance of this screen.
	 */
	public static EditText p_id;

	String imei;
	TextView consname,ref,desti,origin,datehis,shipname;
	TableLayout tblAwbs,tbldetails;
    Cursor cursor;
    DatabaseHandler db;
	/**
	 * Filled by getMechanics from the reply's "cargotype"; Continue reads it as the route number.
	 */
	public static EditText cargo;
	String log;
	Button pack,btncontinue;
	TableLayout table_layout;

	
	Assets assets = new Assets();
	ArrayList<HashMap<String, String>> productsList;
	JSONParser jsonParser = new JSONParser();
	private static String url_get_mechanics = "http://booking-server.example/mobileServ/getmechanics.php";
	private ProgressDialog pDialog;
	private static String url_get_details = "http://booking-server.example/mobileServ/getpromodetails.php";
	
	TableRow row;
	
	Context context;
			
	ProgressDialog PD;
	
	AlertDialog.Builder builder,alertDialog;
	
	Context ourcontext;
	
	DatabaseHandler sqlcon;
	
	String[] packages = {"BOX", "CRATE", "PALLET", "SACK", "OTHERS"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_airgetmechanics);
		
		context = getApplicationContext();
		
		p_id=(EditText) findViewById(R.id.txtpromoid);
		cargo=(EditText) findViewById(R.id.txtcargotype);
		
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AirMechanicsFragment.this);
	    String id = preferences.getString("id_promo", "");
		
	    // An empty stored id leaves the field blank, and an empty id is then sent to both tasks.
	    if(id.equalsIgnoreCase("") == false)
	    {
	    	p_id.setText(id);
	    	Log.e("p_id = ",id);
	    }
	    
	    btncontinue = (Button)findViewById(R.id.mec_btnProceed);
	    btncontinue.setOnClickListener(new View.OnClickListener(){
    	     public void onClick(View v)
    	        {	
    	    	
    	    	// no cargo type until the mechanics have loaded, nor from one that is not a number
    	    	int type = -1;
    	    	try {
    	    		// Only 1 (sea) and 0 (air) lead anywhere. For example, "0" opens the air entry
    	    		// screen, while "abc", "2" or an empty field keep -1 or another value and
    	    		// nothing happens.
    	    		type = Integer.valueOf(cargo.getText().toString());
    	    	} catch (NumberFormatException e) {
    	    	}
    	    	
    	    	SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(AirMechanicsFragment.this);
    	    	String fname = loginPreferences.getString("fname", "");
    	    	 
    	    	// An absent or empty "fname" blocks both routes. The ProgressDialog serves only as
    	    	// a message box, closed by its OK button.
    	    	if(fname.equals(""))
    	    	{
    	    		pDialog = new ProgressDialog(AirMechanicsFragment.this);
    	    		pDialog.setMessage("Please login first!");
    	    		pDialog.setTitle("Couldn't proceed");
    	    		pDialog.setIndeterminate(true);
    	    		pDialog.setCancelable(true);
    	    		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();							
    					}
    				});
    	    		pDialog.show();
    	    	}
    	    	else
    	    	{
    	    		/*type = SEA*/
		    		if(type == 1)
			    	{
		    			Log.d("Type", "Sea");
	
						Intent i = new Intent(AirMechanicsFragment.this,BookingDataEntryFragment.class);
				 		
				        SharedPreferences preferences = PreferenceManager .getDefaultSharedPreferences(AirMechanicsFragment.this);
				        SharedPreferences.Editor editor = preferences.edit();
			    		// Stores the possibly edited id under the key onCreate reads, so returning
			    		// here shows it again.
			    		editor.putString("id_promo",p_id.getText().toString());
			    		editor.commit();
			    		
	                    startActivityForResult(i,3);
			    	}
		    		
		    		/*type = AIR*/
		    		if(type == 0)
			    	{
		    			Log.d("Type", "Air");
	
						Intent i = new Intent(AirMechanicsFragment.this,AirBookingDataEntryFragment.class);
				 		
				        SharedPreferences preferences = PreferenceManager .getDefaultSharedPreferences(AirMechanicsFragment.this);
				        SharedPreferences.Editor editor = preferences.edit();
			    		editor.putString("id_promo",p_id.getText().toString());
			    		editor.commit();
			    		
	                    startActivityForResult(i,3);
			    	}
    	    	}
    	    
        	 }
    	}); 
	    
	    
	    // Without a network neither task runs, the tables stay empty, and the cargo field stays
	    // blank, so Continue does nothing.
	    if(assets.isNetworkAvailable(getApplicationContext()) == true)
		 {
			String val = p_id.getText().toString();
			new getMechanics().execute(val);			
			new getPromoDetails().execute(val);
		 }
	}
	
	// closes this screen when it was started with the EXIT extra
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Intent i = getIntent();
      	boolean pass = i.getBooleanExtra("EXIT", false);
      	if (pass)
      	{
      		this.finish();
      	}
	}
	
	protected void onResume() {
		super.onResume();
		// closes this screen when it was started with the EXIT extra
		Intent i = getIntent();
		boolean pass = i.getBooleanExtra("EXIT", false);
		if (pass) {
			finish();
		}
	}
	
	 //Get mechanics	
	public class getMechanics extends AsyncTask<String, JSONObject, JSONObject>{
	 	@Override
	 	protected void onPreExecute() {
	 	   	super.onPreExecute();
	 	   	// Assigned synchronously during execute(), before getPromoDetails is started, which is
	 	   	// why that task can dismiss it.
	 	   	pDialog = new ProgressDialog(AirMechanicsFragment.this);
	 	   	pDialog.setMessage("Connecting to Server. Please wait...");
	 	   	pDialog.setCancelable(true);
	 	   	pDialog.show();
	 	}

	    @Override
	    protected JSONObject doInBackground(String... values)
	    {
	    	String id = values[0];
	    	Log.e("val - ", id);
	    	
	    	// Both table fields are assigned here, in the background step, and both tasks'
	    	// onPostExecute methods read them later.
	    	tblAwbs = (TableLayout)findViewById(R.id.tblMechanics);
	    	tbldetails = (TableLayout)findViewById(R.id.tblpromodetails);
	    	 JSONObject json;
	
	    	try{
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));                
                
                // Replaces the shared parser; getPromoDetails uses whatever instance the field
                // holds when its own background step runs.
                jsonParser = new JSONParser();                                
                json = jsonParser.makeHttpRequest(url_get_mechanics,"GET", params);

                // A null reply throws here, and the catch turns it into a null result.
                Log.d("Create Response", json.toString());
       
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		json = null;
	    	}
	    	return json;		 
	
	    }
	    
	    @Override
	    protected void onPostExecute(JSONObject data) {
	    	
	    	// The table is cleared before the reply is checked, so a failed load leaves it empty.
	    	tblAwbs.removeAllViews();
	    	
	    		try {
	 	 			if(data != null)
		 	 		{
		    			// "details" is read before "success", so a reply without the array throws
		    			// and adds nothing, even when "success" is "0".
		    			JSONArray productObj = data.getJSONArray("details"); // JSON Array 			    		
		    			String success = data.getString("success");
		    			
		    			if(success.equals("0") == true)
				 	 	{
				 	 		Toast.makeText(context, "Invalid input!", Toast.LENGTH_LONG).show();
				 	 	}
		    			
		    			else
		    			{
		    					for(int i = 0; i < productObj.length(); i++)
				    			{
				    				JSONObject c = productObj.getJSONObject(i); //Parse JSON Object
				    			
				    			// Either key missing from an entry throws and stops the loop,
				    			// keeping the rows already added.
				    			String mechanics = c.getString("mechanics");
				    			String cargotype = c.getString("cargotype");
				    			cargo =(EditText) findViewById(R.id.txtcargotype);
				    			// Set on every pass, so the last entry wins. For example, entries
				    			// with cargotype "1" then "0" leave "0", and Continue opens air
				    			// entry.
				    			cargo.setText(cargotype);
				    			
				    			 TableRow tr = new TableRow(context);
				    			 tr.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    		     tr.setPadding(2, 0, 2, 0);
				    			 							
				    		     TextView lblTrace = new TextView(context);
				    			 lblTrace.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    		     lblTrace.setTextSize(17);
				    			 lblTrace.setText(mechanics);
				    			 lblTrace.setTextColor(Color.parseColor("#333333"));
				    			 
				    			 tr.addView(lblTrace);
				    			 tblAwbs.addView(tr);
				    			}
		    			}
		 	 		}
					
	 	 		} catch (JSONException e) {
	 	 			e.printStackTrace();
	 	 		}
	    }
	}
    
	public class getPromoDetails extends AsyncTask<String, JSONObject, JSONObject>{
	 	@Override
	 	protected void onPreExecute() {
	 	   	super.onPreExecute();
	 	}

	    @Override
	    protected JSONObject doInBackground(String... values)
	    {
	    	String id = values[0];
	    		    	
	    	 JSONObject json;
	
	    	try{
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));                
                
                json = jsonParser.makeHttpRequest(url_get_details,"GET", params);

                Log.d("Create Response", json.toString());
       
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		json = null;
	    	}
	    	return json;		 
	
	    }
	    
	    @Override
	    protected void onPostExecute(JSONObject data) {
	    	
	    	// Uses the field getMechanics assigned in its background step, so that step must have
	    	// run before this one finishes.
	    	tbldetails.removeAllViews();
	    	
	    	if(data != null)
 	 		{
	    		try {
		    			JSONArray productObj = data.getJSONArray("details"); // JSON Array 			    		
		    			// A reply without "success" throws here, and no rows are added.
		    			String success = data.getString("success");
		    			
		    				TableRow htr = new TableRow(context);
			    			    		     
			    			htr.setPadding(2, 0, 2, 0);
			    			 							
			    		    TextView headTrace = new TextView(context);
			    			headTrace.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    		    headTrace.setTextSize(13);
			    		    headTrace.setText("PLACE");
			    			headTrace.setTextColor(Color.parseColor("#3366FF"));
			    			 
			    			TextView headStatus = new TextView(context);
			    			headStatus.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    		    headStatus.setTextSize(13);
			    			 headStatus.setText("CUT-OFF");
			    			headStatus.setTextColor(Color.parseColor("#3366FF"));
			    			 
			    			htr.addView(headTrace);
			    			htr.addView(headStatus);
	    		
		    			// Each entry adds a row with the branch name and a fixed label, then a row
		    			// whose second column holds the cut-off text.
		    			for(int i = 0; i < productObj.length(); i++)
		    			{
		    				JSONObject c = productObj.getJSONObject(i); //Parse JSON Object
		    				
				    			String branch = c.getString("branchname");
				    			String cutoff = c.getString("cutoff");
				    			
				    			TableRow tr = new TableRow(context);
			    			    tr.setDividerPadding(5);
			    			    tr.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    			    
			    			    TextView lblbranch = new TextView(context);
			    			    lblbranch.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			    			    lblbranch.setTextSize(17);
			    			    lblbranch.setText(branch);
			    			    lblbranch.setGravity(Gravity.CENTER);
			    			    lblbranch.setTextColor(Color.parseColor("#333333"));
			    			    
			    			    TextView lblcutoff = new TextView(context);
			    			    lblcutoff.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    			    lblcutoff.setTextSize(16);
			    			    lblcutoff.setText("WEEKLY CUT-OFF (DEADLINE)");
			    			    lblcutoff.setTextColor(Color.parseColor("#333333"));
			    			    
			    			    tr.addView(lblbranch);
			    			    tr.addView(lblcutoff);
			    			    tbldetails.addView(tr);
			    			            
			    			 TableRow tr2 = new TableRow(context);
		    			     tr2.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    			            
		    			     TextView lblbranch2 = new TextView(context);
		    			     lblbranch2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    			     lblbranch2.setTextSize(13);
		    		    	 // An empty, invisible cell in the first column pushes the cut-off
		    		    	 // into the second column, under the label.
		    		    	 lblbranch2.setVisibility(View.INVISIBLE);
		    			     lblbranch2.setTextColor(Color.parseColor("#333333"));
		    			            
		    			     TextView lbletd = new TextView(context);
		    			     lbletd.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		    			     lbletd.setTextSize(16);
		    			     lbletd.setText(cutoff);
		    			     lbletd.setTextColor(Color.parseColor("#333333"));
		    			            
		    			     tr2.addView(lblbranch2);
		    			     tr2.addView(lbletd);
		    			     tbldetails.addView(tr2);
		    			            
		    			     TableRow tr3 = new TableRow(context);
				    		 tr3.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    			        
				    		 TextView lblbranch3 = new TextView(context);
				    		 lblbranch3.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    		 lblbranch3.setVisibility(View.INVISIBLE);
				    		 lblbranch3.setText(branch);
				    		 lblbranch3.setTextColor(Color.parseColor("#333333"));
				    		
				    		 tr3.addView(lblbranch3);
				    		 
				    		 // The banding alternates by entry index: entries 0 and 2 get the
				    		 // lighter translucent colour, and entry 1 gets the grey one.
				    		 if(i % 2 == 0)
				    		 {
				    			 tr.setBackgroundColor(Color.parseColor("#99FFFFFF"));
			    		    	 tr2.setBackgroundColor(Color.parseColor("#99FFFFFF"));
			    		    	 tr3.setBackgroundColor(Color.parseColor("#99FFFFFF"));
				    		 }
				    	     else
				    		 {
				    	    	tr.setBackgroundColor(Color.parseColor("#99DDDDDD"));
		    		    		tr2.setBackgroundColor(Color.parseColor("#99DDDDDD"));
		    		    		tr3.setBackgroundColor(Color.parseColor("#99DDDDDD"));
				    		 }
		    			}
					
	 	 		} catch (JSONException e) {
	 	 			e.printStackTrace();
	 	 		}
 	 		}
	    	
	    	// Closes the dialog getMechanics opened; this runs even when the reply was null or
	    	// could not be parsed.
	    	pDialog.dismiss();
	    }
	}
}
