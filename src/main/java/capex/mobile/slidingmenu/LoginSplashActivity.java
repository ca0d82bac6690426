/*
 * Shows the login screen and signs the user in against a remote endpoint. The login button checks
 * that both fields are non-empty and that a network is available, then runs loginUser, which posts
 * the username and password through JSONParser off the UI thread. On a response whose success is
 * not "0" and whose username is non-empty, it stores username, fname and uid in the default
 * SharedPreferences, starts MainActivity and finishes this activity. The create link opens
 * SignupFragment over the content area.
 */
package capex.mobile.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSplashActivity extends Activity {
	Context context;
	private ProgressDialog pDialog;
	EditText user, pass;
	View focusView = null;
	Assets assets = new Assets();
	private static String url_loginUser = "https://app-server.example/mobileServ/login.php";

	Button login;
	JSONParser jsonParser = new JSONParser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_airsplash);

		TextView create = (TextView) findViewById(R.id.txtcreate);
		// The spans cover the whole existing text, so the link shows underlined, bold and italic
		// while keeping the wording from the layout.
		SpannableString spanString = new SpannableString(create.getText()
				.toString());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
		create.setText(spanString);

		// One typeface object is loaded from assets and shared by both labels.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		TextView tv = (TextView) findViewById(R.id.lblusername);
		TextView tvx = (TextView) findViewById(R.id.lblrewards);

		tv.setTypeface(tf);
		tvx.setTypeface(tf);

		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignupFragment mainFragment = new SignupFragment();
				// add places the fragment over the activity's own layout inside
				// android.R.id.content instead of replacing that layout.
				getFragmentManager().beginTransaction()
						.add(android.R.id.content, mainFragment).commit();
			}
		});

		context = getApplicationContext();

		login = (Button) findViewById(R.id.btnlogin);

		user = (EditText) findViewById(R.id.txtusername);
		pass = (EditText) findViewById(R.id.txtpassword);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String username = user.getText().toString();
				String password = pass.getText().toString();

				// Only exact emptiness is checked, so input made of spaces passes. If either field
				// is empty, only the username field shows the error.
				if (!username.equals("") && !password.equals("")) {
					if (assets
							.isNetworkAvailable(getApplicationContext())) {
						// The username is at index 0 and the password at index 1, the order
						// doInBackground reads them in.
						String data[] = {username, password};
						new loginUser().execute(data);
					} else
						Toast.makeText(getApplicationContext(),
								"Internet connection required!",
								Toast.LENGTH_SHORT).show();
				} else {
					// error sa username
					user.setError("Invalid Username!");
					focusView = user;
					focusView.requestFocus();

				}

			}
		});

	}

	public class loginUser extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginSplashActivity.this);
			pDialog.setMessage("Connecting to Server. Please wait...");
			// Cancelable, so the back key can close the dialog, but the request keeps running and
			// onPostExecute still fires.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... val) {
			String method = "POST";
			String username = val[0];
			String password = val[1];
			Log.e("user - ", username);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));

			jsonParser = new JSONParser();

			// The result goes to onPostExecute unchanged, including null.
			JSONObject json = jsonParser.makeHttpRequest(url_loginUser,
					method, params);

			Log.d("Create Response", String.valueOf(json));

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			// The request failed; there is no response to read
			if (data == null) {
				pDialog.dismiss();
				return;
			}
			try {
				// success is compared as a string; the value "0" dismisses the dialog and flags
				// the username here, and the toast below adds the message.
				if (data.getString("success").equals("0")) {
					pDialog.dismiss();
					user.setError("Invalid Username!");
					focusView = user;
					focusView.requestFocus();
				}
				// getJSONArray throws JSONException when details is missing or is not an array.
				// That jumps to the catch, so nothing below runs unless the response has details,
				// on success or failure alike.
				data.getJSONArray("details");

				if (data.getString("success").equals("0")) {
					Toast.makeText(context, "Invalid input! \nPlease check your Username/Password",Toast.LENGTH_LONG).show();
					}
				else {
					String username = data.getString("username");
					Log.d("username", username);
					String fname = data.getString("fname");
					Log.d("fname", fname);
					String uid = data.getString("uid");
					Log.d("uid", uid);

					// An empty username from the server counts as a failed login even when success
					// is not "0".
					if (username.equals("")) {
						Toast.makeText(context,"Invalid input! \nPlease check your Username/Password",Toast.LENGTH_LONG).show();
						pDialog.dismiss();
					} else {
						Intent in = new Intent(LoginSplashActivity.this, MainActivity.class);
						// If MainActivity is already in the task, the activities above it are
						// cleared and that instance receives the intent.
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("username", username);
						editor.putString("fname", fname);
						editor.putString("uid", uid);
						// commit writes the three keys synchronously, so they are saved before
						// startActivity runs.
						editor.commit();
						startActivity(in);
						finish();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
