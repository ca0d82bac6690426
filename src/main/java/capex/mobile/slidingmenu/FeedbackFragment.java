/*
 * Shows a feedback form, saves a local note file and posts the feedback to a server. On creation
 * it fills the e-mail box with a device account name that matches the e-mail pattern. The submit
 * button checks that both fields are filled and that the network is up. It then writes a
 * timestamped file to external storage and starts insertfeedback. That task shows a progress
 * dialog and sends the e-mail, the message, and the contact number and name that DirectoryFragment
 * stored in the default preferences. A toast then reports the server's success flag.
 */
package capex.mobile.slidingmenu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
	View rootView;
	EditText email;
	EditText subj;
	EditText feed;
	EditText mail;
	Assets assets = new Assets();
	JSONParser jsonParser = new JSONParser();
	/**
	 * Target of the POST made in insertfeedback.doInBackground.
	 */
	private static String url_rate = "https://service.shipping.example/mobileServ/feedback.php";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; this field is how the two share it.
	 */
	ProgressDialog pDialog;
	String ratefeed;
	String feedsubj;
	String feedemail;
	Button rateus;
	float rating;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		Log.d("Feedback", "Feedback Fragment");
		
		// The footer year and website link are built the same way as on the directory screen.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopy);   
	    copyright.setText("Copyright \u00a9 "+String.valueOf(year));
	    // Link
	    String valueweb = "<html><a href=\"http://www.shipping.example\">shipping.example</a> </html>";
	    TextView textweb = (TextView) rootView.findViewById(R.id.website);
	    textweb.setText(Html.fromHtml("Visit our website @ "+valueweb));
	    textweb.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    
	    // GET ACCOUNT E-MAIL FOR FEEDBACK
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    // Every account is checked and each match overwrites the text, so with several matching
	    // accounts the last one listed wins; with none, the field keeps its layout value.
	    Account[] accounts = AccountManager.get(getActivity()).getAccounts();
	    for (Account account : accounts) {
	        if (emailPattern.matcher(account.name).matches()) {
	            String possibleEmail = account.name;
	            mail = (EditText) rootView.findViewById(R.id.txtfeede);
	            mail.setText(possibleEmail);
	        }
	    }

	    
	    
	    
	    rateus = (Button) rootView.findViewById(R.id.btnfeedsub);
	    rateus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields are read at click time, so edits made after the view was created are
				// used.
				email = (EditText) rootView.findViewById(R.id.txtfeede);
	    		subj = (EditText) rootView.findViewById(R.id.txtcustfeedback);
	    		
	    		feedemail = email.getText().toString();
	    		feedsubj = subj.getText().toString();
	    		Log.d("Rating", String.valueOf(rating));
	    		// Both fields must be non-empty; text made only of spaces still passes this check.
	    		if (feedemail.equals("") || feedsubj.equals("") ) {
					Toast.makeText(getActivity(), "Please complete the required fields!", Toast.LENGTH_LONG).show();
				} else {
					
					if(assets.isNetworkAvailable(getActivity())) {
						
						String[] feedinfo = new String[] {
								feedemail,
								feedsubj
								};  
						Log.d("Feedbcak", feedinfo.toString());
						// feedbacks file
						generateNoteOnSD(feedemail, feedsubj);
						// The local file is written first, on the UI thread. Any failure is caught
						// inside generateNoteOnSD, so the upload starts either way. feedinfo
						// supplies val[0] as the e-mail and val[1] as the message.
						new insertfeedback().execute(feedinfo);
					} else {
						Toast.makeText(getActivity(), "Internet connection required on Rating!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	    
		
		return rootView;
	}
	
	
	/**
	 * Writes a file in a Notes folder on external storage, named by a 14-digit yyyyMMddHHmmss
	 * stamp followed by sFileName; the caller passes the e-mail, so each submit makes a new file
	 * unless two land in the same second.
	 */
	public void generateNoteOnSD(String sFileName, String sBody){

		
	    try
	    {
	    	// Write on SD
	        File root = new File(Environment.getExternalStorageDirectory(), "Notes");
	        if (!root.exists()) {
	            // The mkdirs result is not checked; if the folder cannot be made, FileWriter
	            // throws and the outer catch absorbs it.
	            root.mkdirs();
	        }
	        
	        // ADD TIMESTAMP ON FILE
	        //get current date time with Date()
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        String currentDateandTime = sdf.format(new Date());
	        String filename = currentDateandTime + sFileName;
	        
	        // Build the JSON content of the file
			JSONObject object=new JSONObject();
			// The file body is this fixed JSON object; neither argument goes into it, and sBody is
			// only logged.
			try {
				object.put("name", "Jack Hack");
				object.put("score", new Integer(200));
				object.put("current", new Double(152.32));
				object.put("nickname", "Hacker");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println(object);
	    	
			String objtostr =  object.toString(); 
	        File gpxfile = new File(root, filename);
	        String rootPath = root.getCanonicalPath() + File.separator;
	        // If the e-mail contains segments such as ../ that resolve outside Notes, the name is
	        // rejected with IOException. The outer catch absorbs it, so nothing is written and no
	        // toast appears.
	        if (!gpxfile.getCanonicalPath().startsWith(rootPath)) {
	            throw new IOException("Invalid file name: " + sFileName);
	        }
	        FileWriter writer = new FileWriter(gpxfile);
	        writer.append(objtostr);
	        writer.flush();
	        writer.close();
	        // Shown only after the write finishes; any exception above skips it.
	        Toast.makeText(getActivity(), "Saved on CP Storage : " + root, Toast.LENGTH_SHORT).show();
	        Log.d("Saved", sBody);
	        
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
	    easyTracker.set("&cd", "Feedback");
	    easyTracker.send(MapBuilder.createAppView().build());
	 }
	
	public class insertfeedback extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground; cancelable lets back dismiss the
			// dialog, but the task keeps running.
			pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Connecting to Server. Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String productObj = null;
			// A null result covers both a request that failed and one that threw in
			// doInBackground; toasts are skipped once the fragment has left its activity.
			if (result == null && getActivity() != null) {
				// no response from the server
				Toast.makeText(getActivity(), "Sorry try again!", Toast.LENGTH_LONG).show();
			} else if (getActivity() != null) {
			try {
				 // success must be the string 1 to thank the user. Any other value gives the retry
				 // toast, and a missing key throws JSONException, which is logged with no toast.
				 productObj = result.getString("success");
				 Log.e("Success?", productObj.toString());
				 if (productObj.equals("1")) {
					 Toast.makeText(getActivity(), "Thank you for your comment!", Toast.LENGTH_LONG).show();
					
				 } else {
					 Toast.makeText(getActivity(), "Sorry try again!", Toast.LENGTH_LONG).show();
				 }
				 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The dialog is dismissed on every path, including null results and JSON errors.
			Log.e("Success?", String.valueOf(productObj));
			// dismiss the dialog
			pDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... val) {
			
			
			// val[0] is the e-mail and val[1] the message, in the order the click handler built
			// feedinfo.
			String email = val[0];
			Log.d("email", email);
			String subject = val[1];
			Log.d("subject", subject);
			// Contact chosen in the directory
		    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		    // Empty strings are sent when no contact was chosen in the directory or the keys were
		    // cleared.
		    String emp_name = preference.getString("emp_name", "");
		    String emp_number = preference.getString("emp_number", "");
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("subject",subject));
			params.add(new BasicNameValuePair("number",emp_number));
			params.add(new BasicNameValuePair("name",emp_name));
			
			JSONObject json = null;
			// If makeHttpRequest throws, or returns null so that json.toString throws, the catch
			// leaves json null; onPostExecute then shows the retry toast.
			try {
				json = jsonParser.makeHttpRequest(url_rate, "POST", params);
				Log.d("Params", params.toString());
				Log.d("Insert json", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// return JSON response
			return json;
		}

	}
}
