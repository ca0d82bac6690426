package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragmentOld extends Fragment {
	
	JSONParser jsonParser = new JSONParser();
	Assets assets = new Assets();
	
	 TextView shifname, mname, lname,
     email, address, contact, date;
public View rootView;
	
	TableLayout tblrewards;
	
	TableRow row;
	
	 TextView consname, shipname, origin, 
     desti, ref, datehis, rewardpoint;
			 
			 
	ProgressDialog PD;
	DatabaseHandler db;
	DatabaseHandler sqlcon;
	Cursor cursor;
	TableLayout table_layout;
	Context ourcontext;

	String imei;
	
	private static String url_getprofile = "https://shipping.example/mobileServ/getprofile.php";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
	View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		
	// The year comes from the device clock when the view is created.
	Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	
	TextView websit = (TextView) rootView.findViewById(R.id.websit);
	TextView weby = (TextView) rootView.findViewById(R.id.websit);
	weby.setText("Copyright \u00a9 " + String.valueOf(year));
	
		String cty = "<html><a href=\"http://www.shipping.example\">shipping.example</a> </html>";
		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes that link
		// respond to taps.
		copyright.setText(Html.fromHtml("Visit our website @ " + cty));
		copyright.setMovementMethod(LinkMovementMethod.getInstance());
	
	email = (TextView) rootView.findViewById(R.id.lblemailshi);
	shifname = (TextView) rootView.findViewById(R.id.lblfname);
    mname = (TextView) rootView.findViewById(R.id.lblmname);
    lname = (TextView) rootView.findViewById(R.id.lbllname);
    contact = (TextView) rootView.findViewById(R.id.lblcontact);
    address = (TextView) rootView.findViewById(R.id.lbladdress);
    date = (TextView) rootView.findViewById(R.id.lbldatesigned);
		
	SharedPreferences preferences = PreferenceManager
    .getDefaultSharedPreferences(getActivity());
    String uidshi = preferences.getString("uid", "");
	
	String infoshi[]={uidshi};
	
	Log.d("uid", uidshi);
		
		// An empty uid means no login, so no request is made and the labels keep their layout
		// text.
		if (uidshi.equals("")){
			
			Toast.makeText(getActivity(),
					"Please login first!",
					Toast.LENGTH_LONG).show();
		}else if (assets.isNetworkAvailable(getActivity()) == true){
			
			new getprofile().execute(infoshi);
			
			}else{
				
				Toast.makeText(getActivity(), "Internet connection required!", Toast.LENGTH_LONG).show();
			}
	
    
		return rootView;
		
	}
	
	private class getprofile extends AsyncTask<String, JSONObject, JSONObject> {
	    
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        super.onPreExecute();
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			PD = new ProgressDialog(getActivity());
			PD.setTitle("Please Wait..");
			PD.setMessage("Loading..");
			PD.setCancelable(false);
			PD.show();
	            
	            Log.d("pre","pre"); 
	            }


	   
	    @Override
	    protected JSONObject doInBackground(String... params) {
	         
	    	String uid = params[0];
	    	
	    	Log.d("uid", uid);
	              
	        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
	        paramss.add(new BasicNameValuePair("userid", uid));
	         
	        JSONObject json = jsonParser.makeHttpRequest(
	        	    url_getprofile, "GET", paramss);
	         
	        // String.valueOf logs "null" instead of throwing when the request returns null; that
	        // null result is then handled in onPostExecute.
	        Log.d("Create Response", String.valueOf(json));
	        
	        return json;
	    }

	 
	    @Override
	    protected void onPostExecute(JSONObject result) {
	        super.onPostExecute(result);
	        Log.d("post","post");
	      
	        // nothing to show without a reply, or once the screen is left
	        if (result != null && getActivity() != null) {
	          
	            try {

					// Both keys must exist; a missing one throws JSONException, and its handler
					// still dismisses the dialog.
					JSONArray productObj = result.getJSONArray("details");
	                String productError = result.getString("success");
	                // Dismissed once the status is read, before either outcome is shown.
	                PD.dismiss();
	               
	               
	                if (productError.equals("0")) {
	                	
	                	 Toast.makeText(getActivity(), "Create an account first!", Toast.LENGTH_LONG).show();
	                	 
	                	 // Replaces the dismissed loading dialog with a cancelable message dialog,
	                	 // so the user can close it.
	                	 PD = new ProgressDialog(getActivity());
	 					PD.setMessage("Create an account first!");
	 					PD.setIndeterminate(true);
	 					PD.setCancelable(true);
	 					
	 					PD.show();
						
	                }
	    else{
	       
	    	// Profile fields are read from the top level of the reply, not from the "details"
	    	// array; a missing one throws before any label is set, so none of the labels change.
	    	String username = result.getString("username");
			String f_name = result.getString("fname");

	    	String m_name = result.getString("mname");

	    	String l_name = result.getString("lname");

	    	String cont = result.getString("contact");

	    	String addy = result.getString("address");
			
	    	String dates = result.getString("date");
	    	
	    	// Capitalize the first letter of each name part, if any
	    	StringBuilder fnameSb = new StringBuilder(f_name.toLowerCase());
			// For example, "aNNA" is lowered to "anna" and becomes "Anna".
			if (fnameSb.length() > 0) fnameSb.setCharAt(0, Character.toUpperCase(fnameSb.charAt(0)));
			String FName = fnameSb.toString();
			
			StringBuilder mnameSb = new StringBuilder(m_name.toLowerCase());
			if (mnameSb.length() > 0) mnameSb.setCharAt(0, Character.toUpperCase(mnameSb.charAt(0)));
			String MName = mnameSb.toString();
			
			StringBuilder lnameSb = new StringBuilder(l_name.toLowerCase());
			if (lnameSb.length() > 0) lnameSb.setCharAt(0, Character.toUpperCase(lnameSb.charAt(0)));
			String LName = lnameSb.toString();
			
			
			
			email.setText("Username: " + result.getString("username"));
			
			shifname.setText("Firstname: "+FName);

		    mname.setText("Middlename: "+MName);

		    lname.setText("Lastname: "+LName);

		    contact.setText("Contact No.: " + result.getString("contact"));


	    	address.setText("Address: " + result.getString("address"));

	    	// The date goes on its own line below the caption.
	    	date.setText("Member since: " + "\n" + result.getString("date"));
	    	 
    }
	                
			            
}
	            catch (JSONException e) {
					e.printStackTrace();
					PD.dismiss();
					}
} else
	        	PD.dismiss();
	        
	}
	}
}
