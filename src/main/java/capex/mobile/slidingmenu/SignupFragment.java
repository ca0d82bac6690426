/*
 * Runs a sign-up form for a new account. When the view is built, the username box is filled from a
 * device account name that looks like an email address. A button click checks the network and the
 * fields, then starts a username check task (test). If the username is free, that task starts the
 * registration task (signup). Both tasks use the shared pDialog field and the parser, and they run
 * in that order on the UI-thread callbacks of AsyncTask.
 */
package capex.mobile.slidingmenu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupFragment extends Fragment {
	/**
	 * Registration is sent here as a POST by signup, while test sends a GET to the address below
	 * with only the username.
	 */
	private static String url_signup = "https://server.example/mobileServ/signup.php";
	private static String url_test_user = "http://server.example/mobileServ/test_username.php";
	JSONParser jsonParser;
	View rootView;
	ProgressDialog pDialog;
	Assets assets = new Assets();
	EditText fname, mname, lname, address, cp, username, password, conpass;
	Button btnsignup;
	float rating;
	String ratefeed, ratesubj, rateemail;
	/**
	 * Holds the last field that failed validation, so focus can be moved to it and its error
	 * shown.
	 */
	View focusView = null;

	public SignupFragment(){
		jsonParser = new JSONParser();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the form, fills in the footer texts and the username suggestion, then sets the
		// button that starts the two-step sign-up.
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_signup, container, false);
		Log.d("Rate us", "Rate us Fragment");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopyri);
		copyright.setText("Copyright © " + String.valueOf(year));

		String valueweb = "<html>"
				+ "<a href=\"http://www.company.example\">company.example</a> "
				+ "</html>";
		TextView textweb = (TextView) rootView.findViewById(R.id.websit);
		textweb.setText(Html.fromHtml("Visit our website @ " + valueweb));
		textweb.setMovementMethod(LinkMovementMethod.getInstance());

		// Get fields
		fname = (EditText) rootView.findViewById(R.id.txtsufname);
		mname = (EditText) rootView.findViewById(R.id.txtsumname);
		lname = (EditText) rootView.findViewById(R.id.txtsulname);
		address = (EditText) rootView.findViewById(R.id.txtsuadd);
		cp = (EditText) rootView.findViewById(R.id.txtsucp);
		username = (EditText) rootView.findViewById(R.id.txtsuuser);
		password = (EditText) rootView.findViewById(R.id.txtsupass);
		conpass = (EditText) rootView.findViewById(R.id.txtsuconfirm);

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		// Every account name is checked, and each match overwrites the text, so the last matching
		// account wins; when nothing matches, the box is left as the layout set it.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				username.setText(possibleEmail);
			}
		}
		
		
		btnsignup = (Button) rootView.findViewById(R.id.btnsignup);
		btnsignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes first, so a field left blank while offline only shows
				// the connection toast.
				if(assets.isNetworkAvailable(getActivity())){
					// The fields are compared to "" exactly, so a field holding only spaces counts
					// as filled.
					if(!fname.getText().toString().equals("") && !mname.getText().toString().equals("") && !lname.getText().toString().equals("")
							&& !address.getText().toString().equals("") && !cp.getText().toString().equals("") && !username.getText().toString().equals("")
							&& !password.getText().toString().equals("") && !conpass.getText().toString().equals("")){
						
						if(password.getText().toString().equals(conpass.getText().toString())){
							// Runs only after both password entries match; the length is in
							// characters, so 5 is rejected and 6 goes through.
							if(password.getText().length()<6){
								password.setError("Password must have at least 6 characters!");
								focusView = password;
								focusView.requestFocus();
							} else {
								String[] sign = {fname.getText().toString(),
										         mname.getText().toString(),
										         lname.getText().toString(),
										         address.getText().toString(),
										         cp.getText().toString(),
										         username.getText().toString(),
										         password.getText().toString()};
								// The same seven values go to test in the order signup unpacks
								// them: first, middle, last name, address, contact, username,
								// password.
								new test().execute(sign);
							}
						} else {
							conpass.setError("Password didn't matched!");
							focusView = conpass;
							focusView.requestFocus();
						}
					} else {
						Toast.makeText(getActivity(), "Complete the fields needed!",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), "Internet connection required on Booking!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		return rootView;
	}

	/**
	 * Sends the POST that creates the account. It is started only from test's onPostExecute, after
	 * the server has reported the username free.
	 */
	public class signup extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread inside execute(), so this replaces pDialog at
			// once, before the calling test task reaches its own dismiss.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String productObj = null;
			// No response when the request failed
			if (result != null) {
				try {
					// A response without "success" throws JSONException, which is printed; the
					// dialog below is still dismissed.
					productObj = result.getString("success");
					Log.e("Success?", productObj.toString());

					// Only "1" counts as success; the fragment then opens the login screen, and
					// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of
					// it.
					if (productObj.equals("1")) {
						Toast.makeText(getActivity(), "Thank you for signing in! You may now Login!",
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(getActivity()
								.getApplicationContext(), LoginSplashActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} else {
						Toast.makeText(getActivity(), "Sorry try again!",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("Success?", String.valueOf(productObj));
			pDialog.dismiss();
			super.onPostExecute(result);

		}

		/**
		 * Unpacks the fixed order of seven strings from the click handler into form parameters, so
		 * val must hold at least seven entries.
		 */
		@Override
		protected JSONObject doInBackground(String... val) {

			String fname = val[0];
			String mname = val[1];
			String lname = val[2];
			String address = val[3];
			String contact = val[4];
			String username = val[5];
			String password = val[6];

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fname", fname));
			params.add(new BasicNameValuePair("mname", mname));
			params.add(new BasicNameValuePair("lname", lname));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("contact", contact));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			
			JSONObject json = null;
			try {
				// When the request yields null, the json.toString() log below throws inside this
				// try and the catch takes it, so null is still returned and onPostExecute skips
				// parsing.
				json = jsonParser.makeHttpRequest(url_signup, "POST",
						params);

				// Log everything except the trailing password
				Log.d("Params", params.subList(0, params.size() - 1).toString());
				Log.d("Insert json", json.toString());

			} catch (Exception e) {
				e.printStackTrace();

			}
			return json;

		}
	}

	/**
	 * Checks whether the username is free before anything is registered, and hands the form on to
	 * signup when it is.
	 */
	public class test extends AsyncTask<String, JSONObject, JSONObject> {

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
		protected void onPostExecute(JSONObject result) {
			// This task's dialog: signup, started below, shows its own in pDialog
			ProgressDialog dialog = pDialog;
			String productObj = null;
			// No response when the request failed
			if (result != null) {
				try {
					productObj = result.getString("success");
					Log.e("Success?", productObj.toString());
					// "0" means the username is taken; any other value, including a missing key,
					// is treated as available, except that a missing key throws and is caught
					// below.
					if(productObj.equals("0")){
						username.setError("Username already exists!");
						focusView = username;
						focusView.requestFocus();
					} else {
						// The values are read again from the form fields, so signup sends what the
						// fields hold now, not the array given to this task.
						String[] sign = {fname.getText().toString(),
								         mname.getText().toString(),
								         lname.getText().toString(),
								         address.getText().toString(),
								         cp.getText().toString(),
								         username.getText().toString(),
								         password.getText().toString()};
						new signup().execute(sign);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("Success?", String.valueOf(productObj));
			// Dismisses the dialog captured above, leaving the one signup just put in pDialog on
			// screen.
			dialog.dismiss();
			super.onPostExecute(result);

		}

		@Override
		protected JSONObject doInBackground(String... val) {

			String fname = val[0];
			String mname = val[1];
			String lname = val[2];
			String address = val[3];
			String contact = val[4];
			String username = val[5];
			String password = val[6];

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only the username is sent; the other unpacked values are kept so that both tasks
			// accept the same argument array.
			params.add(new BasicNameValuePair("username", username));
			
			JSONObject json = null;
			try {
				// As in signup, a null result makes json.toString() throw inside the try, so the
				// caller gets null and neither an error nor signup follows.
				json = jsonParser.makeHttpRequest(url_test_user, "GET",
						params);

				Log.d("Params", params.toString());
				Log.d("Insert json", json.toString());

			} catch (Exception e) {
				e.printStackTrace();

			}
			return json;

		}
	}
}
