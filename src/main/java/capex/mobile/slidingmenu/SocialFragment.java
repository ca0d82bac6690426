/*
 * Shows a promotions list and an embedded social page. When a network is present, onCreateView
 * starts two tasks side by side. loadFB sets up the WebView, and getPromo fetches promo rows into
 * five parallel lists that feed a LazyAdapter. Tapping a row saves its promo id in default
 * SharedPreferences and runs getMechanics, which opens a screen chosen by each result's cargotype.
 * getPromo and getMechanics share the fragment's pDialog field, while loadFB keeps its own.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import animate.LazyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SocialFragment extends Fragment {
	private static String url_get_mechanics = "http://server.example/mobileServ/getmechanics.php";
	
	// Progress Dialog
	ProgressDialog pDialog;

	/**
	 * Has no background work: doInBackground returns at once, so it only shows a dialog and then
	 * configures the WebView on the UI thread.
	 */
	private class loadFB extends AsyncTask<String, String, String> {
		// this task's own dialog: getPromo, started beside it, shows its own in the fragment's
		ProgressDialog pDialog;

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// the WebView is used on the UI thread only
			wvFb.setWebViewClient(new Callback());
			// Because Callback returns false, links tapped in this page load inside the WebView
			// and are not handed to another app.
			wvFb.loadUrl("http://m.facebook.com/ExamplePage?ref=bookmarks");
			wvFb.getSettings().setJavaScriptEnabled(true);
			// Dismisses this task's own field, so getPromo replacing the fragment's pDialog does
			// not affect it.
			pDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setView(wvFb);
			pDialog.setTitle("Loading Page");
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}
	}

	ListView list;
	LazyAdapter adapter;
	public ViewPager mViewPager;
	public String urlPromo = "http://server.example/mobileServ/getpromoheader.php";
	JSONParser jsonParser = new JSONParser();
	Assets assets = new Assets();
	AlertDialog.Builder builder1;
	public List<String> banner;
	public List<String> header;
	public List<String> desc;
	public List<String> ids;
	public List<String> codes;
	EditText promoID, promoCode;
	Button login;
	Button menuTrack, menuBranch, menuRewards, menuBook, menuProfile;
	WebView wvFb;
	TextView welcome;
	SharedPreferences prefs;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Starts at -1, so the first getView call, at position 0, counts as moving down and picks the
	 * up_from_bottom animation.
	 */
	private int lastPosition = -1;

    /**
     * Posting waits until the list has been laid out; with an empty adapter the target position is
     * -1.
     */
    private void scrollMyListViewToBottom() {
    	list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                list.smoothScrollToPosition(adapter.getCount() - 1);
            }
        });
    }
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_social, container, false);
		list = (ListView) rootView.findViewById(R.id.home_promolist);
		wvFb = (WebView) rootView.findViewById(R.id.hom_webViewFb);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The default preferences file is opened twice, so prefs and preferences point to the same
		// file.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();

		// Both tasks get "1", which getPromo sends as its getPromo parameter; with no network,
		// only the WebView is hidden and the list stays empty.
		if (assets.isNetworkAvailable(getActivity())) {
			String[] param = { "1" };
			new loadFB().execute(param);
			new getPromo().execute(param);
			Log.e("connecting image", "success");
		} else {
			wvFb.setVisibility(View.INVISIBLE);
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adp, View v, int position,
					long arg3) {
				SocialFragment.this.registerForContextMenu(list);

				Log.e("clicketietm", String.valueOf(position));
				list.showContextMenu(); 
				// The promo id is read from the EditText inside the tapped row, not from the ids
				// list by position.
				EditText id = (EditText) v.findViewById(R.id.promo_id);
				String id_selected = id.getText().toString();
				String[] infos = {id.getText().toString()};
				new getMechanics().execute(infos);
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				// commit() writes at once, so the saved id is already in place when getMechanics
				// returns and opens its screen.
				editor.putString("id_promo", id_selected);
				editor.commit();
			}

		});

		// Button for login
		login = (Button) rootView.findViewById(R.id.btnlogin);
		return rootView;

	}

	/**
	 * Fetches the promo rows and fills the list. The fragment field pDialog is replaced here and
	 * dismissed on every path of onPostExecute.
	 */
	public class getPromo extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setView(list);
			pDialog.setTitle("Loading Page");
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject json = null;
			String promo = arg0[0];

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("getPromo", promo));
			// Runs on the worker thread; the null it yields on failure goes on to onPostExecute,
			// which checks for it.
			json = jsonParser.makeHttpRequest(urlPromo, "GET", params);

			Log.d("Create Response", String.valueOf(json));
			String.valueOf(json).replaceAll("\\/", "/");

			return json;

		}

		@Override
		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			// The request failed, or the screen was left; there is nothing to show
			if (data == null || getActivity() == null) {
				pDialog.dismiss();
				return;
			}
			try {
				JSONArray productObj;
				// Every entry must hold banner, header, subheader, id and code; one missing key
				// throws, and the adapter set so far stays unchanged.
				productObj = data.getJSONArray("details");
				data.toString().replaceAll("\\/", "/");
				Log.e("banner : ", productObj.toString());

				// The five lists are rebuilt side by side, so index i in each refers to the same
				// promo; for 3 entries each list ends with 3 items.
				int totalPromo = productObj.length();
				banner = new ArrayList<String>();
				header = new ArrayList<String>();
				desc = new ArrayList<String>();
				ids = new ArrayList<String>();
				codes = new ArrayList<String>();
				for (int i = 0; i < totalPromo; i++) {
					JSONObject c = productObj.getJSONObject(i);
					// Turns each escaped "\/" into "/", so a value such as a\/b.png becomes
					// a/b.png.
					banner.add(c.getString("banner").replace("\\/", "/"));
					header.add(c.getString("header").replace("\\/", "/"));
					desc.add(c.getString("subheader").replace("\\/", "/"));
					ids.add(c.getString("id").replace("\\/", "/"));
					codes.add(c.getString("code").replace("\\/", "/"));
				}

				adapter = new LazyAdapter(getActivity(), banner, desc, desc, ids, codes);
				list.setAdapter(adapter);
				long totalScrollTime = 8000;
				Log.e("totalScrollTime", String.valueOf(totalScrollTime));

				list.post(new Runnable() {
					@Override
					public void run() {
						CountDownTimer countDownTimer = new CountDownTimer(totalScrollTime, 20) {
							@Override
							public void onTick(long millisUntilFinished) {
							}
							@Override
							public void onFinish() {
							}
						};
						countDownTimer.start();
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			pDialog.dismiss();
		}
	}
	/**
	 * Chooses the animation by scroll direction: after position 4, a call for 5 uses
	 * up_from_bottom and a call for 3 uses down_from_up. It animates the whole list and returns
	 * the list itself.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Animation animation = null;
		      animation = AnimationUtils.loadAnimation(getActivity(),
		            (position > lastPosition) ? R.anim.up_from_bottom
		                  : R.anim.down_from_up);
		      
		      list.startAnimation(animation);
		      lastPosition = position;
		      return list;
	}

	private class Callback extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	private void displayView(int position) {
	}

	/**
	 * Slide menu item click listener
	 * */
	private class BookListMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	/**
	 * Looks up the mechanics for the tapped promo id and opens a screen for each result row.
	 */
	public class getMechanics extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This replaces the shared fragment field, so it is also the dialog that getPromo
			// would dismiss if it were still running.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			try {		
				if (data != null && getActivity() != null) {
					JSONArray productObj;
					// "details" is read before "success" is checked, so a reply without that array
					// throws and shows no "Invalid input!" toast.
					productObj = data.getJSONArray("details");
					String suc = data.getString("success");
					if (suc.equals("0")) {
						Toast.makeText(getActivity(),
								"Invalid input!", Toast.LENGTH_LONG)
								.show();
					} else {

						// Each row can start its own activity, so a reply with two rows opens two
						// screens, one after the other.
						for (int i = 0; i < productObj.length(); i++) {

							JSONObject c = productObj.getJSONObject(i);
							String status = c.getString("mechanics");
							String cargotype = c.getString("cargotype");
							
							// Only cargotype 0 (AirMechanicsFragment) and 1 (MechanicsFragment)
							// open anything; other numbers do nothing.
							int type = Integer.valueOf(cargotype);
							
							if(type == 0){
								Intent myIntent = new Intent(getActivity(),
										AirMechanicsFragment.class);
								getActivity().startActivity(myIntent);
							}
							if(type == 1){
								Intent myIntent = new Intent(getActivity(),
										MechanicsFragment.class);
								getActivity().startActivity(myIntent);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the try as well, so the dialog closes on null data, on a JSON error and
			// when the screen has been left.
			pDialog.dismiss();

		}

		@Override
		protected JSONObject doInBackground(String... val) {

			String id = val[0];
			Log.e("val - ", id);
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", id));

			// getting the promo mechanics by making a GET request
			jsonParser = new JSONParser();
			JSONObject json = jsonParser.makeHttpRequest(url_get_mechanics, "GET",
					params);

			// check your log for json response
			Log.d("Create Response", String.valueOf(json));

			return json;

		}
	}
}
