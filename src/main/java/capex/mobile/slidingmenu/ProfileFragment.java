/*
 * Builds the account screen from JSON fetched over HTTP. On creation it reads the saved uid, and
 * if it is set and the network is up it starts four AsyncTasks that load the profile, reward
 * points, promo codes and destination areas into views found in onCreateView. getPromoCode and
 * getArea attach pick lists to two buttons. The search button then sends the picked labels and the
 * uid to getPromoDetails, getCutoff and getStanding, which clear and rebuild the promo history,
 * cut-off and standing tables row by row. Each task fetches in doInBackground through the shared
 * jsonParser and touches views only in onPostExecute. Some progress dialogs live in fragment
 * fields shared by several tasks, so the order in which tasks start matters.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreateView and kept in fields. The inner AsyncTask classes are
 * non-static, so they can write straight into those views when their responses arrive.
 */
public class ProfileFragment extends Fragment {
	/**
	 * Each endpoint is requested with GET through jsonParser.makeHttpRequest. The handlers read a
	 * success value and a details array from the reply, plus extra top-level keys for profile and
	 * rewards.
	 */
	private static String url_getprofile = "https://api.cargo.example/mobileServ/getprofile.php";
	private static String url_getrewards = "http://api.cargo.example/mobileServ/getrewards.php";
	private static String url_getpromocode = "http://api.cargo.example/mobileServ/searchpromocode.php";
	/**
	 * Shared by getPromoDetails, which sends uid, pid and des, and gethistory, which sends only
	 * refno.
	 */
	private static String url_getphistory = "http://api.cargo.example/mobileServ/getpromohistorynew.php";
	private static String url_getcutoff = "http://api.cargo.example/mobileServ/getcutoff.php";
	private static String url_getstanding = "http://api.cargo.example/mobileServ/getstanding.php";
	private static String url_getarea = "http://api.cargo.example/mobileServ/loadarea.php";
	/**
	 * PD belongs to getprofile, PDi to getrewards, and PDid holds the extra dialog getrewards
	 * opens when the account has no points.
	 */
	ProgressDialog PD, PDi, PDid;
	Button btnsearch, profile, rewards, logout,promohistory, btndeshi, btnpcd;;
	TextView contact, address, dates, lastdate, rewardpoint, date, email, shifname, mname, lname, noresult, besure, shipname, origin, desti, ref, consname;
	/**
	 * Shared by getCutoff, getStanding and gethistory. getPromoDetails declares its own field of
	 * the same name, which hides this one inside that task.
	 */
	ProgressDialog pDialog;
	/**
	 * Used by getPromoCode; getArea declares its own pd, so the two dialogs started together stay
	 * separate.
	 */
	ProgressDialog pd;
	/**
	 * One parser shared by all tasks. getCutoff and getStanding swap in a fresh instance before
	 * making their request.
	 */
	JSONParser jsonParser = new JSONParser();
	String imei;
	DatabaseHandler sqlcon;
	Cursor cursor;
	/**
	 * Checked before any task is started; with no network, a toast is shown and nothing is
	 * fetched.
	 */
	Assets networkChecker = new Assets();
	Context ourcontext;
	DatabaseHandler db;
	TableLayout tblph,tblrewards,tblsum,tblstanding,table_layout;
	TableRow row;
	View rootView;
	/**
	 * Arrays rebuilt from bname and baname after each successful fetch, because
	 * AlertDialog.Builder.setItems needs an array rather than a list.
	 */
	String[] bnames;
	String[] barea;
	String[] packages = {  "BOX", "CRATE","PALLET", "SACK", "OTHERS"};
	TextView datehis;
	/**
	 * bid and bname are parallel lists filled by getPromoCode, so index i of one pairs with index
	 * i of the other. baid and baname are filled the same way by getArea. Nothing here clears
	 * them, so each run appends to what is already there.
	 */
	ArrayList<String> bid = new ArrayList<String>();
	ArrayList<String> bname = new ArrayList<String>();
	ArrayList<String> baid = new ArrayList<String>();
	ArrayList<String> baname = new ArrayList<String>();
	ArrayList<String> amounta;
	ArrayList<String> amountb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The whole screen comes from fragment_profile. Every later lookup goes through rootView,
		// so it must be set before any listener or task runs.
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		noresult = (TextView) rootView.findViewById(R.id.lblnoresultsfound);
		besure = (TextView) rootView.findViewById(R.id.lblbesure);
		TextView cutof = (TextView) rootView.findViewById(R.id.lblcutoff);
		TextView phis = (TextView) rootView.findViewById(R.id.lblphistory);
		TextView standing = (TextView) rootView.findViewById(R.id.lblstanding);
		View vlast = rootView.findViewById(R.id.vlast);
		View vfirst = rootView.findViewById(R.id.vfirst);
		View vmid = rootView.findViewById(R.id.vmid);
		// The search result sections stay hidden until a search returns;
		// getPromoDetails.onPostExecute makes them visible again.
		vmid.setVisibility(View.GONE);
		noresult.setVisibility(View.GONE);
		besure.setVisibility(View.GONE);
		phis.setVisibility(View.GONE);
		standing.setVisibility(View.GONE);
		cutof.setVisibility(View.GONE);
		vlast.setVisibility(View.GONE);
		vfirst.setVisibility(View.GONE);
		tblph = (TableLayout) rootView.findViewById(R.id.tblphistory);
		tblsum = (TableLayout) rootView.findViewById(R.id.tblsum);
		tblstanding = (TableLayout) rootView.findViewById(R.id.tblstanding);
		
		TextView nores = (TextView)rootView.findViewById(R.id.lblnoresultsfound);
        // Re-sets the no-results text with one italic span covering all of it, from 0 to its
        // length.
        SpannableString spanString = new SpannableString(nores.getText().toString());
        spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), 0);
        nores.setText(spanString);
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		TextView view = (TextView) rootView.findViewById(R.id.websit);
		TextView copyright = (TextView) rootView.findViewById(R.id.websit);
		copyright.setText("Copyright \u00A9 " + String.valueOf(year));
		String value = "<html><a href=\"http://www.cargo.example\">cargo.example</a> </html>";

		TextView text = (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span. It is only clickable because
		// LinkMovementMethod is set just below.
		text.setText(Html.fromHtml("Visit our website @ " + value));
		text.setLinkTextColor(Color.GREEN);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		email = (TextView) rootView.findViewById(R.id.lblemailshi);
		shifname = (TextView) rootView.findViewById(R.id.lblfname);
		mname = (TextView) rootView.findViewById(R.id.lblmname);
		lname = (TextView) rootView.findViewById(R.id.lbllname);
		contact = (TextView) rootView.findViewById(R.id.lblcontact);
		address = (TextView) rootView.findViewById(R.id.lbladdress);
		dates = (TextView) rootView.findViewById(R.id.lbldatesigned);
		lastdate = (TextView) rootView.findViewById(R.id.lbldatelast);
		rewardpoint = (TextView) rootView.findViewById(R.id.lblpoints);
		date = (TextView) rootView.findViewById(R.id.lbldate);
				// The font is loaded from the app's assets and applied to the three tab buttons
				// and the reward labels; a missing file makes createFromAsset throw here.
				Typeface ttf = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),"fonts/Roboto-Regular.ttf");
				Button btntraces = (Button) rootView.findViewById(R.id.btnrewards);
				btntraces.setTypeface(ttf);
				Button btnverifyins = (Button) rootView.findViewById(R.id.btnprofile);
				btnverifyins.setTypeface(ttf);
				Button btnverifyinss = (Button) rootView.findViewById(R.id.btnpromohistory);
				btnverifyinss.setTypeface(ttf);
				TextView totalbal = (TextView) rootView.findViewById(R.id.lblrewardpoints);
				totalbal.setTypeface(ttf);
				TextView totaltime = (TextView) rootView.findViewById(R.id.lbldate);
				totaltime.setTypeface(ttf);
				TextView totalkg = (TextView) rootView.findViewById(R.id.lblpoints);
				totalkg.setTypeface(ttf);

		// Search sends the current picks to three tasks at once, each filling its own table.
		btnsearch = (Button) rootView.findViewById(R.id.btnsearchpc);
		btnsearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The uid is read again on every click, so a logout made since the screen opened
				// is seen here.
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String uid = preference.getString("uid", "");
				// These button labels are whatever the user last chose in the lists that
				// getPromoCode and getArea attach. Before a choice, they hold the layout's own
				// text.
				btnpcd = (Button) rootView.findViewById(R.id.btnpc);
				btndeshi = (Button) rootView.findViewById(R.id.btndeshis);
				String pcode = btnpcd.getText().toString();
				String des = btndeshi.getText().toString();
				// The order uid, promo code, destination matches the val[0..2] reads in
				// getPromoDetails and getStanding. getCutoff takes only the promo code.
				String[] info = new String[] { uid, pcode, des };
				String[] info2 = new String[] { pcode};
				if (networkChecker.isNetworkAvailable(getActivity())) {

					// execute calls onPreExecute at once on the UI thread. getCutoff's
					// onPreExecute therefore assigns the fragment's pDialog before getStanding
					// starts, and getStanding dismisses that field without ever creating one.
					new getPromoDetails().execute(info);
					new getCutoff().execute(info2);
					new getStanding().execute(info);
				} else {
					Toast.makeText(getActivity(),"Internet connection needed!",Toast.LENGTH_LONG).show();
				}
			}
		});
		// The three tab buttons each show one layout, hide the other two, and move the textline
		// background to themselves. This listener refers to rewards and promohistory, which are
		// assigned further down; that works because clicks only arrive after onCreateView returns.
		profile = (Button) rootView.findViewById(R.id.btnprofile);
		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout prof = (LinearLayout) rootView.findViewById(R.id.profilelayout);
				LinearLayout rew = (LinearLayout) rootView.findViewById(R.id.rewardslayout);
				LinearLayout ph = (LinearLayout) rootView.findViewById(R.id.promohistorylayout);
				rew.setVisibility(View.GONE);
				ph.setVisibility(View.GONE);
				prof.setVisibility(View.VISIBLE);
				rewards.setBackgroundDrawable(null);
				promohistory.setBackgroundDrawable(null);
				profile.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.textline));
			}

		});
		rewards = (Button) rootView.findViewById(R.id.btnrewards);
		rewards.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout prof = (LinearLayout) rootView.findViewById(R.id.profilelayout);
				LinearLayout rew = (LinearLayout) rootView.findViewById(R.id.rewardslayout);
				LinearLayout ph = (LinearLayout) rootView.findViewById(R.id.promohistorylayout);
				ph.setVisibility(View.GONE);
				prof.setVisibility(View.GONE);
				rew.setVisibility(View.VISIBLE);
				profile.setBackgroundDrawable(null);
				promohistory.setBackgroundDrawable(null);
				rewards.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.textline));
			}

		});
		promohistory = (Button) rootView.findViewById(R.id.btnpromohistory);
		promohistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout prof = (LinearLayout) rootView.findViewById(R.id.profilelayout);
				LinearLayout rew = (LinearLayout) rootView.findViewById(R.id.rewardslayout);
				LinearLayout ph = (LinearLayout) rootView.findViewById(R.id.promohistorylayout);
				ph.setVisibility(View.VISIBLE);
				prof.setVisibility(View.GONE);
				rew.setVisibility(View.GONE);
				profile.setBackgroundDrawable(null);
				rewards.setBackgroundDrawable(null);
				promohistory.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.textline));
			}

		});
		// Logout does nothing unless both fname and uid are stored.
		logout = (Button) rootView.findViewById(R.id.btnlogout);
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferenced = PreferenceManager.getDefaultSharedPreferences(getActivity());
				if (preferenced.contains("fname") && preferenced.contains("uid") ){
				SharedPreferences.Editor editor = preferenced.edit();
				editor.remove("fname");
				editor.remove("uid");
				// The first commit saves the removals before the fragment swap. The same editor is
				// then reused to write pno as 0, which needs the second commit.
				editor.commit();
				SocialFragment fragment2 = new SocialFragment();
	            FragmentManager fragmentManager2 = getFragmentManager();
	            fragmentManager2.beginTransaction().replace(R.id.frame_container, fragment2).commit();
				editor.putInt("pno", 0);
				editor.commit();
				
				// Marks entry 0 of MainActivity's static drawer list as checked and selected after
				// SocialFragment replaces this screen.
				MainActivity.mDrawerList.setItemChecked(0, true);
				MainActivity.mDrawerList.setSelection(0);
				}
				
			}

		});
					
								
		// Initial load. An empty uid starts no task, so the labels keep their layout text.
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String uidshi = preference.getString("uid", "");
		String[] infoshi = new String[] { uidshi};
		Log.d("uid", uidshi);
		if (uidshi.equals("")) {
			Toast.makeText(getActivity(), "Please login first!", Toast.LENGTH_LONG).show();
		}else{
			if (networkChecker.isNetworkAvailable(getActivity())) {

				// The four tasks run independently, each with its own progress dialog: PD, PDi,
				// the fragment's pd, and getArea's own pd.
				new getprofile().execute(infoshi);
				new getrewards().execute(infoshi);
				new getPromoCode().execute(infoshi);
				new getArea().execute(infoshi);
				
			} else {
				Toast.makeText(getActivity(), "Internet connection required!",Toast.LENGTH_LONG).show();
			}
		}
	
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 // Sends a screen-view hit named Profile to Google Analytics each time the fragment
		 // starts.
		 EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		    
		         easyTracker.set(Fields.SCREEN_NAME, "Profile");
		    

		        easyTracker.send(MapBuilder.createAppView().build());
		}
	/**
	 * Loads the destination areas and attaches a pick list of their names to the destination
	 * button.
	 */
	public class getArea extends AsyncTask<String, JSONObject, JSONObject> {
		// this task's own dialog: getPromoCode, started beside it, shows its own in the fragment's
		ProgressDialog pd;

		@Override
		protected JSONObject doInBackground(String... arg0) {
			// The only argument is the uid, sent as the uid parameter.
			String promo = arg0[0];
			JSONObject json = null;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", promo));
				// If makeHttpRequest returns null, json.toString() throws, the catch swallows it,
				// and null is returned. onPostExecute treats that null as a failed request.
				json = jsonParser.makeHttpRequest(url_getarea, "GET", params);
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// The request failed; there is no response to read
			if (data == null)
				return;
			try {
			// A reply without a details array throws JSONException, which the outer catch
			// swallows, so the destination button gets no listener from this task.
			JSONArray productObj = data.getJSONArray("details");
			Log.e("banner : ", productObj.toString());
			int totalPromo = productObj.length();
			// An entry missing name or id stops the loop with break. Entries read before it are
			// kept, in order, so baname and baid stay aligned.
			for (int i = 0; i < totalPromo; i++) {
				try {
					JSONObject c = productObj.getJSONObject(i);
													
							String name = c.getString("name");
							String id = c.getString("id");

							Log.d("PC", name);
							Log.d("ID", id);
							
							baname.add(name.toString());
							baid.add(id.toString());
							
						}
					 catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}

			// toArray fills the array sized to the list. For example, three names give barea of
			// length 3, indexed 0 to 2 like the dialog items.
			barea = new String[baname.size()];
			barea = baname.toArray(barea);
			
			btndeshi = (Button) rootView.findViewById(R.id.btndeshis);

			// Set only after a successful parse. Each click builds a new dialog from barea as it
			// is at that moment.
			btndeshi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("Select Destination");
					alertDialog.setItems(barea, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The chosen name becomes the button text, which the search click
							// sends as des.
							btndeshi.setText(barea[item].toString());
						}
					});

					alertDialog.show();

				}
			});
			pd.dismiss();
				}catch (JSONException e) {
			        e.printStackTrace();
			    }
			
		}

		/**
		 * Runs on the UI thread before doInBackground. The dialog is cancelable, so the user can
		 * close it before the reply arrives.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setTitle("Loading Form");
			pd.setMessage("Please Wait");
			pd.setCancelable(true);
			pd.show();
		}
	}
	/**
	 * Loads the user's promo codes and attaches a pick list of them to the promo-code button.
	 */
	public class getPromoCode extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			String promo = arg0[0];
			JSONObject json = null;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", promo));
				// As in getArea, a null reply makes toString() throw inside the try, and null
				// reaches onPostExecute.
				json = jsonParser.makeHttpRequest(url_getpromocode, "GET", params);
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// The request failed; there is no response to read
			if (data == null)
				return;
			try {
			// A missing details array lands in the JSONException catch, leaving btnpc without a
			// listener from this task.
			JSONArray productObj = data.getJSONArray("details");
			Log.e("banner : ", productObj.toString());
			int totalPromo = productObj.length();
			// An entry without promocode or id stops the loop. bname and bid keep the entries read
			// before it, in matching order.
			for (int i = 0; i < totalPromo; i++) {
				try {
					JSONObject c = productObj.getJSONObject(i);
													
							String pc = c.getString("promocode");
							String id = c.getString("id");

							Log.d("PC", pc);
							Log.d("ID", id);
							
							bname.add(pc.toString());
							bid.add(id.toString());
							
						}
					 catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
			}

			bnames = new String[bname.size()];
			bnames = bname.toArray(bnames);
			
			btnpcd = (Button) rootView.findViewById(R.id.btnpc);

			btnpcd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("Select Promo Code");
					alertDialog.setItems(bnames, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The chosen code becomes the button label. The search click sends it
							// as pid, and getStanding quotes it in its toast.
							btnpcd.setText(bnames[item].toString());
						}
					});

					alertDialog.show();

				}
			});
			pd.dismiss();
				}catch (JSONException e) {
			        e.printStackTrace();
			    }
			
		}

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setTitle("Loading Form");
			pd.setMessage("Please Wait");
			pd.setCancelable(true);
			pd.show();
		}
	}

	/**
	 * Fetches the user's promo bookings for the chosen code and destination, and renders five
	 * table rows per booking into tblph.
	 */
	public class getPromoDetails extends AsyncTask<String, JSONObject, JSONObject> {
		// this task's own dialog: getCutoff, started beside it, shows its own in the fragment's
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Expects exactly uid, promo code and destination, in that order, as built by the search
		 * click.
		 */
		protected JSONObject doInBackground(String... val) {
			String uid = val[0];
			String pid = val[1];
			String des = val[2];
			JSONObject json = null;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("pid", pid));
				params.add(new BasicNameValuePair("des", des));
				json = jsonParser.makeHttpRequest(url_getphistory, "GET", params);
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			// Both tables are emptied first, so a repeated search replaces the earlier rows
			// instead of adding to them.
			tblph.removeAllViews();
			tblsum.removeAllViews();
		TextView cutof = (TextView) rootView.findViewById(R.id.lblcutoff);
		TextView phis = (TextView) rootView.findViewById(R.id.lblphistory);
		TextView standing = (TextView) rootView.findViewById(R.id.lblstanding);
		besure.setVisibility(View.GONE);
		View vlast = rootView.findViewById(R.id.vlast);
		View vfirst = rootView.findViewById(R.id.vfirst);
		cutof.setVisibility(View.VISIBLE);
		phis.setVisibility(View.VISIBLE);
		vlast.setVisibility(View.VISIBLE);
		vfirst.setVisibility(View.VISIBLE);
		besure.setVisibility(View.VISIBLE);
		standing.setVisibility(View.VISIBLE);
		
		View vmid = rootView.findViewById(R.id.vmid);
		vmid.setVisibility(View.VISIBLE);
		String productError;

		// The dialog is dismissed before the null check, so it also closes when the request failed
		// or the fragment was detached.
		pDialog.dismiss();
		// The request failed, or the screen was left; there is nothing to show
		if (data == null || getActivity() == null)
			return;
		
		try {
			// success is read as a string. Only "1" builds rows; any other value shows the
			// no-results label. A missing key jumps to the JSONException catch at the end.
			productError = data.getString("success");
			if (productError.equals("1")) {
				try {
					noresult.setVisibility(View.GONE);
					JSONArray	productObj = data.getJSONArray("details");
					String stat = data.getString("success");
					
					TableRow htr = new TableRow(getActivity());
					htr.setPadding(2, 0, 2, 0);
					TextView headTrace = new TextView(getActivity());
					headTrace.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					headTrace.setTextSize(13);
					headTrace.setText("DES");
					headTrace.setTextColor(Color.parseColor("#3366FF"));

					
					
					TextView headStatus = new TextView(getActivity());
					headStatus.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					headStatus.setTextSize(13);
					headStatus.setText("CUT-OFF");
					headStatus.setTextColor(Color.parseColor("#3366FF"));

					TextView headtime = new TextView(getActivity());
					headtime.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					headtime.setTextSize(13);
					headtime.setText("ETD");
					headtime.setTextColor(Color.parseColor("#3366FF"));

					TextView headtime1 = new TextView(getActivity());
					headtime1.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					headtime1.setTextSize(13);
					headtime1.setText("ETA");
					headtime1.setTextColor(Color.parseColor("#3366FF"));
					
					
					
					htr.addView(headTrace);
					htr.addView(headStatus);
					// Each details entry adds, in order, rows for date and code, destination and
					// reference, volume, status, and pick-up.
					for (int i = 0; i < productObj.length(); i++) {
						JSONObject c = productObj.getJSONObject(i);

						String date = c.getString("date");
						String promocode = c.getString("promocode");
						String bookid = c.getString("bookid");
						String destination = c.getString("destination");
						String cbm = c.getString("cbm");
						String weight = c.getString("weight");
						// These values are discarded, but getString throws when a key is absent.
						// Each entry must therefore carry c and w, or rendering stops at that
						// entry.
						c.getString("c");
						c.getString("w");
						String status = c.getString("status");
						String pick = c.getString("pick");
						String accw = "";

						TableRow tr = new TableRow(getActivity());
						tr.setDividerPadding(2);
						tr.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						/* LabelTV */
						TextView lblbranch = new TextView(getActivity());
						lblbranch.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						lblbranch.setTextSize(17);
						lblbranch.setText(date);
						
						lblbranch.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
						lblbranch.setTextColor(Color.parseColor("#333333"));
						
						
						TextView lblcutoff = new TextView(getActivity());
						lblcutoff.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblcutoff.setTextSize(16);
						lblcutoff.setText(promocode);
						lblcutoff.setTextColor(Color.parseColor("#333333"));
						
						
						tr.addView(lblbranch);
						tr.addView(lblcutoff);
						tblph.addView(tr);

						
						// The invisible first cell still takes up layout space, unlike GONE. That
						// pushes destination and reference into the second and third columns,
						// under the promo code.
						TableRow tr2 = new TableRow(getActivity());
						tr.setDividerPadding(2);
						tr2.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						
						TextView lblbranch2 = new TextView(getActivity());
						lblbranch2.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblbranch2.setTextSize(13);
						lblbranch2.setVisibility(View.INVISIBLE);
						lblbranch2.setTextColor(Color.parseColor("#333333"));
						
						TextView lbletd2 = new TextView(getActivity());
						lbletd2.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lbletd2.setTextSize(16);
						lbletd2.setText(destination);
						lbletd2.setTextColor(Color.parseColor("#333333"));
						
						
						TextView lbletd = new TextView(getActivity());
						lbletd.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lbletd.setTextSize(16);
						lbletd.setText("Ref.No: " + bookid);
						lbletd.setTextColor(Color.parseColor("#333333"));
						tr2.addView(lblbranch2);
						tr2.addView(lbletd2);
						tr2.addView(lbletd);
						tblph.addView(tr2);
						
						TableRow tr3 = new TableRow(getActivity());
						tr.setDividerPadding(2);
						tr3.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						
						TextView lblbranch3 = new TextView(getActivity());
						lblbranch3.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblbranch3.setVisibility(View.INVISIBLE);
						lblbranch3.setText(destination);
						lblbranch3.setTextColor(Color.parseColor("#333333"));
						
						// Volume shown: both strings are rounded. If the rounded cbm is at least
						// the rounded weight, cbm is shown as given; otherwise weight is divided
						// by 1000 in integer math. For example, cbm "2.4" and weight "3500" give 2
						// and 3500, so "3" is shown; cbm "5.2" and weight "4" show "5.2". Text
						// that is not a number throws NumberFormatException.
						int tc = (int) Math
								.round(Double.valueOf(cbm));
						int tw = (int) Math
								.round(Double.valueOf(weight));
						if (tc >= tw) {
							accw = cbm;
						}
						if (tw > tc) {
							accw = String.valueOf(tw / 1000);
						}
						
						TextView lbleta = new TextView(getActivity());
						lbleta.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lbleta.setTextSize(16);
						lbleta.setText("Vol: " + accw);
						lbleta.setTextColor(Color.parseColor("#333333"));
						
						TextView lbleta3 = new TextView(getActivity());
						lbleta3.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lbleta3.setTextSize(16);
						lbleta3.setText(weight);
						lbleta3.setTextColor(Color.parseColor("#333333"));
						
						tr3.addView(lblbranch3);
						tr3.addView(lbleta);
						tblph.addView(tr3);
						
						
						TableRow tr5 = new TableRow(getActivity());
						tr.setDividerPadding(2);
						tr5.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						/* LabelTV */
						TextView lblbranch5 = new TextView(getActivity());
						lblbranch5.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						lblbranch5.setTextSize(16);
						lblbranch5.setText("Status: ");
						
						lblbranch5.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
						lblbranch5.setTextColor(Color.parseColor("#333333"));
						
						
						TextView lblcutoff5 = new TextView(getActivity());
						lblcutoff5.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblcutoff5.setTextSize(16);
						lblcutoff5.setText(status);
						lblcutoff5.setTextColor(Color.parseColor("#333333"));
						
						
						tr5.addView(lblbranch5);
						tr5.addView(lblcutoff5);
						tblph.addView(tr5);
						
						
						TableRow tr6 = new TableRow(getActivity());
						tr.setDividerPadding(2);
						tr6.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						/* LabelTV */
						TextView lblbranch6 = new TextView(getActivity());
						lblbranch6.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						lblbranch6.setTextSize(16);
						lblbranch6.setText("Picked-up: ");
						lblbranch6.setVisibility(View.INVISIBLE);
						
						lblbranch6.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
						lblbranch6.setTextColor(Color.parseColor("#333333"));
						
						
						TextView lblcutoff6 = new TextView(getActivity());
						lblcutoff6.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblcutoff6.setTextSize(16);
						lblcutoff6.setText(pick);
						lblcutoff6.setTextColor(Color.parseColor("#333333"));
						
						
						tr6.addView(lblbranch6);
						tr6.addView(lblcutoff6);
						tblph.addView(tr6);

						// Shading goes by entry, so all five rows of one booking share a colour
						// and neighbouring bookings alternate.
						if (i % 2 == 0){
							tr.setBackgroundColor(Color.parseColor("#99FFFFFF"));
							tr2.setBackgroundColor(Color.parseColor("#99FFFFFF"));
							tr3.setBackgroundColor(Color.parseColor("#99FFFFFF"));
							tr5.setBackgroundColor(Color.parseColor("#99FFFFFF"));
							tr6.setBackgroundColor(Color.parseColor("#99FFFFFF"));
						}else{
							tr.setBackgroundColor(Color.parseColor("#99DDDDDD"));
							tr2.setBackgroundColor(Color.parseColor("#99DDDDDD"));
							tr3.setBackgroundColor(Color.parseColor("#99DDDDDD"));
							tr5.setBackgroundColor(Color.parseColor("#99DDDDDD"));
							tr6.setBackgroundColor(Color.parseColor("#99DDDDDD"));
						}

					}
					pDialog.dismiss();
				} catch (JSONException e) {
			        e.printStackTrace();
			    }

			} else {
				
				noresult.setVisibility(View.VISIBLE);
			}
			pDialog.dismiss();
		
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		} 
		catch (JSONException e) {
	        e.printStackTrace();
	    }
		
		pDialog.dismiss();
		}
	}
	
	/**
	 * Fetches cut-off times for the chosen promo code and lists one destination/cut-off row per
	 * entry in tblsum.
	 */
	public class getCutoff extends AsyncTask<String, JSONObject, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... val) {
			// The single argument is the promo code, sent under the name pid.
			String id = val[0];
			Log.e("val - ", id);
			tblsum = (TableLayout) rootView.findViewById(R.id.tblsum);
			pDialog.dismiss();
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pid", id));
				// A new JSONParser replaces the shared field before this request.
				jsonParser = new JSONParser();
				json = jsonParser.makeHttpRequest(url_getcutoff, "GET", params);
				Log.d("Create Response", json.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			pDialog.dismiss();
			tblsum.removeAllViews();
			try {
				// With a null reply or a detached fragment, tblsum stays empty because it was
				// already cleared above.
				if (data != null && getActivity() != null) {
					// details is read before success, so a reply without it aborts rendering even
					// when success is "0".
					JSONArray productObj = data.getJSONArray("details");
					String productError = data.getString("success");
					// Only "0" counts as failure here; any other value renders the rows.
					if (productError.equals("0")) {
						Toast.makeText(getActivity(), "Please try again!",
								Toast.LENGTH_LONG).show();
					} else {
						for (int i = 0; i < productObj.length(); i++) {
							JSONObject c = productObj.getJSONObject(i);
							String cut = c.getString("cutoff");
							String des = c.getString("des");
							TableRow tr6 = new TableRow(getActivity());
							tr6.setDividerPadding(2);
							tr6.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							/* LabelTV */
							TextView lblbranch6 = new TextView(getActivity());
							lblbranch6.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.FILL_PARENT,
									TableRow.LayoutParams.FILL_PARENT));
							lblbranch6.setTextSize(16);
							lblbranch6.setText(des);
							
							lblbranch6.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
							lblbranch6.setTextColor(Color.parseColor("#333333"));
							
							
							TextView lblcutoff6 = new TextView(getActivity());
							lblcutoff6.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblcutoff6.setTextSize(16);
							lblcutoff6.setText(cut);
							lblcutoff6.setTextColor(Color.parseColor("#333333"));
							
							tr6.addView(lblbranch6);
							tr6.addView(lblcutoff6);
							tblsum.addView(tr6);

							// Even-indexed entries get the light shade and odd ones the grey
							// shade.
							if (i % 2 == 0){
								tr6.setBackgroundColor(Color.parseColor("#99FFFFFF"));
							}else{
								tr6.setBackgroundColor(Color.parseColor("#99DDDDDD"));
							}

						}
						pDialog.dismiss();

					}
				}
			} catch (JSONException e) {
		        e.printStackTrace();
		    }
	
		}
	
	}
	
	/**
	 * Fetches the user's accumulated volume per destination for the chosen promo, and shows how
	 * much more is needed. It has no dialog of its own and dismisses the fragment's pDialog, which
	 * getCutoff assigned just before it.
	 */
	public class getStanding extends AsyncTask<String, JSONObject, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Takes the same three arguments as getPromoDetails: uid, promo code, destination.
		 */
		protected JSONObject doInBackground(String... val1) {
			String uid = val1[0];
			String pid = val1[1];
			String des = val1[2];
			Log.e("val0 - ", uid);
			Log.e("val1 - ", pid);
			Log.e("val2 - ", des);
			tblsum = (TableLayout) rootView.findViewById(R.id.tblsum);
			pDialog.dismiss();
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("pid", pid));
				params.add(new BasicNameValuePair("des", des));
				jsonParser = new JSONParser();
				json = jsonParser.makeHttpRequest(url_getstanding, "GET", params);
				Log.d("Create Response", json.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			pDialog.dismiss();
			// Cleared first, so each search replaces the previous standing rows.
			tblstanding.removeAllViews();
			try {
				if (data != null && getActivity() != null) {
					JSONArray productObj = data.getJSONArray("details");
					String productError = data.getString("success");
					if (productError.equals("0")) {
						Toast.makeText(getActivity(), "Please try again!",
								Toast.LENGTH_LONG).show();
					} else {
						
						// The label shows the device's current day, for example in the form "Mon,
						// Jan 5, yyyy", set before any rows.
						DateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy"); 
						String date = df.format(Calendar.getInstance().getTime());
						TextView today = (TextView) rootView.findViewById(R.id.lbldatetoday);
						today.setText("Today is " + date);
						
						// The first header cell is invisible but keeps its space, so "Current CBM"
						// and "Required CBM" sit over the second and third columns of the data
						// rows.
						TableRow htr = new TableRow(getActivity());
						htr.setPadding(10, 10, 10, 10);
						TextView headTrace = new TextView(getActivity());
						headTrace.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headTrace.setTextSize(16);
						headTrace.setText("Status");
						headTrace.setVisibility(View.INVISIBLE);
						headTrace.setTextColor(Color.parseColor("#FFFFFF"));
						
						TextView headStatus = new TextView(getActivity()); 
						headStatus.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headStatus.setTextSize(16);
						headStatus.setText("Current CBM");
						headStatus.setTextColor(Color.parseColor("#FFFFFF"));

						TextView headtime = new TextView(getActivity());
						headtime.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						headtime.setTextSize(16);
						headtime.setText("Required CBM");
						headtime.setTextColor(Color.parseColor("#FFFFFF"));
						
						
						htr.addView(headTrace);
						htr.addView(headStatus);
						htr.addView(headtime);
						
						tblstanding.addView(htr);
						
						for (int i = 0; i < productObj.length(); i++) {
							JSONObject c = productObj.getJSONObject(i);
							String cbm = c.getString("totalcbm");
							String weight = c.getString("totalweight");
							String need = c.getString("need");
							String des = c.getString("des");
							
							// Same volume rule as the promo history: the rounded cbm against the
							// rounded weight picks either cbm as given or weight divided by 1000
							// in integer math.
							int tc = (int) Math
									.round(Double.valueOf(cbm));
							int tw = (int) Math
									.round(Double.valueOf(weight));
							
							String accw = "";
							if (tc >= tw) {
								accw = cbm;
							}
							if (tw > tc) {
								accw = String.valueOf(tw / 1000);
							}
							
							
							
							
							TableRow tr6 = new TableRow(getActivity());
							tr6.setDividerPadding(2);
							tr6.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							/* LabelTV */
							TextView lblbranch6 = new TextView(getActivity());
							lblbranch6.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.FILL_PARENT,
									TableRow.LayoutParams.FILL_PARENT));
							lblbranch6.setTextSize(16);
							lblbranch6.setText(des);
							
							lblbranch6.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
							lblbranch6.setTextColor(Color.parseColor("#333333"));
							
							TextView lblcutoff6 = new TextView(getActivity());
							lblcutoff6.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblcutoff6.setTextSize(16);
							lblcutoff6.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
							lblcutoff6.setText(accw);
							lblcutoff6.setTextColor(Color.parseColor("#333333"));
							
							TextView lblcutoff7 = new TextView(getActivity());
							lblcutoff7.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							lblcutoff7.setTextSize(16);
							lblcutoff7.setText(need);
							lblcutoff7.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
							lblcutoff7.setTextColor(Color.parseColor("#333333"));
							
							tr6.addView(lblbranch6);
							tr6.addView(lblcutoff6);
							tr6.addView(lblcutoff7);
							tblstanding.addView(tr6);

							
							TableRow htr2 = new TableRow(getActivity());
							htr2.setPadding(10, 10, 10, 10);
							TextView headTrace1 = new TextView(getActivity());
							headTrace.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							headTrace1.setTextSize(16);
							headTrace1.setText("Status");
							headTrace1.setVisibility(View.INVISIBLE);
							headTrace1.setTextColor(Color.parseColor("#FFFFFF"));
							
							TextView headStatus1 = new TextView(getActivity()); 
							headStatus1.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							headStatus1.setVisibility(View.INVISIBLE);
							headStatus1.setTextSize(16);
							headStatus1.setText("Needed: ");
							headStatus1.setTextColor(Color.parseColor("#FFFFFF"));

							// Needed volume is need minus the shown volume, each rounded. For
							// example, need "10" and accw "3" give 7, so "Needed: 7". With accw
							// "5.2", ac is 5 and the result is 5.
							int nd = (int) Math
									.round(Double.valueOf(need));
							int ac = (int) Math
									.round(Double.valueOf(accw));
							String stn = "";
							int tot = nd - ac;
							// Zero or below is shown as "0", and a toast quoting the current
							// promo-code label appears once for each such entry.
							if(tot <= 0){
								stn = "0";
								btnpcd = (Button) rootView.findViewById(R.id.btnpc);
								String pcode = btnpcd.getText().toString();
								Toast.makeText(getActivity(), "You have reached the required volume! You can now avail " + pcode, Toast.LENGTH_LONG).show();
							}
							if(tot > 0){
								stn = String.valueOf(tot);
							}
							TextView headtime1 = new TextView(getActivity());
							headtime.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							headtime1.setTextSize(16);
							headtime1.setText("Needed: " + stn);
							headtime1.setTextColor(Color.parseColor("#FFFFFF"));
							
							htr2.addView(headTrace1);
							htr2.addView(headStatus1);
							htr2.addView(headtime1);
							
							tblstanding.addView(htr2);
							
							

							// Only the data row alternates shade; the "Needed" row below it gets
							// no background here.
							if (i % 2 == 0){
								tr6.setBackgroundColor(Color.parseColor("#99FFFFFF")); 
							}else{
								tr6.setBackgroundColor(Color.parseColor("#99DDDDDD")); 
							}

						}
						pDialog.dismiss();

					}
				}
			} catch (JSONException e) {
		        e.printStackTrace();
		    }
	
		}

	}

	/**
	 * Fetches one booking by reference number. It shows status, driver, truck and booked-date rows
	 * from top-level keys, then one row per details entry.
	 */
	@SuppressLint("ResourceAsColor")
	public class gethistory extends AsyncTask<String, JSONObject, JSONObject> {

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected JSONObject doInBackground(String... val) {
			// The reference number is the only parameter sent.
			String refno = val[0];
			tblph = (TableLayout) rootView.findViewById(R.id.tblphistory);
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("refno", refno));
				json = jsonParser.makeHttpRequest(url_getphistory, "GET", params);
				Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		protected void onPostExecute(JSONObject data) {
			tblph.removeAllViews();
			if (data != null && getActivity() != null) {
				try {
					JSONArray productObj = data.getJSONArray("details");
					String productError = data.getString("success");
					pDialog.dismiss();
					// On "0" a toast and a new indeterminate dialog appear, but the code still
					// goes on to read the status and other keys below.
					if (productError.equals("0")) {
						Toast.makeText(getActivity(), "No Transactions!",
								Toast.LENGTH_LONG).show();
						pDialog = new ProgressDialog(getActivity());
						pDialog.setMessage("Avail one of our promos to gain points!");
						pDialog.setIndeterminate(true);
						pDialog.setCancelable(true);
						pDialog.show();
					}

					String stat = data.getString("status");
					TableRow statustr = new TableRow(getActivity());
					statustr.setPadding(10, 10, 10, 10);
					// The status row turns red only for the exact text "Canceled"; every other
					// status is green.
					if (stat.equals("Canceled")) {
						statustr.setBackgroundColor(Color.parseColor("#FF4444"));
					} else {
						statustr.setBackgroundColor(Color.parseColor("#99CC00"));
					}
					TextView statusName = new TextView(getActivity());
					statusName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					statusName.setTextSize(16);
					statusName.setText("Status :");
					statusName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView statusNameValue = new TextView(getActivity());
					statusNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.FILL_PARENT));
					statusNameValue.setTextSize(16);
					statusNameValue.setText(data.getString("status"));
					TableLayout.LayoutParams paramssss = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					paramssss.setMargins(0, 0, 0, 5);
					statustr.setLayoutParams(paramssss);
					statusNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					statustr.addView(statusName);
					statustr.addView(statusNameValue);
					tblph.addView(statustr);

					TableRow drivertr = new TableRow(getActivity());
					drivertr.setPadding(10, 10, 10, 10);
					drivertr.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView driverName = new TextView(getActivity());
					driverName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					driverName.setTextSize(16);
					driverName.setText("Driver :");
					driverName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView driverNameValue = new TextView(getActivity());
					driverNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.FILL_PARENT));
					driverNameValue.setTextSize(16);
					driverNameValue.setText(data.getString("driver"));
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 5);
					drivertr.setLayoutParams(params);
					driverNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					drivertr.addView(driverName);
					drivertr.addView(driverNameValue);
					tblph.addView(drivertr);

					TableRow trucktr = new TableRow(getActivity());
					trucktr.setPadding(10, 10, 10, 10);
					trucktr.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView truckName = new TextView(getActivity());
					truckName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					truckName.setTextSize(16);
					truckName.setText("Truck :");
					truckName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView truckNameValue = new TextView(getActivity());
					truckNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.FILL_PARENT));
					truckNameValue.setTextSize(16);
					truckNameValue.setText(data.getString("truck"));
					TableLayout.LayoutParams param = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					param.setMargins(0, 0, 0, 5);
					trucktr.setLayoutParams(param);
					truckNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					trucktr.addView(truckName);
					trucktr.addView(truckNameValue);
					tblph.addView(trucktr);

					TableRow date = new TableRow(getActivity());
					date.setPadding(10, 10, 10, 10);
					date.setBackgroundColor(Color.parseColor("#33B5E5"));
					TextView dateName = new TextView(getActivity());
					dateName.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT));
					dateName.setTextSize(16);
					dateName.setText("Booked Date :");
					dateName.setTextColor(Color.parseColor("#FFFFFF"));
					TextView dateNameValue = new TextView(getActivity());
					dateNameValue.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.FILL_PARENT));
					dateNameValue.setTextSize(16);
					dateNameValue.setText(data.getString("datein"));
					TableLayout.LayoutParams paramss = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT);
					paramss.setMargins(0, 0, 0, 5);
					date.setLayoutParams(paramss);
					dateNameValue.setTextColor(Color.parseColor("#FFFFFF"));
					date.addView(dateName);
					date.addView(dateNameValue);
					tblph.addView(date);

					String statuspickup = data.getString("status");
					// The picked-up date row is added only when the status is exactly "Picked-up".
					if (statuspickup.equals("Picked-up")) {
						TableRow pickup = new TableRow(getActivity());
						pickup.setPadding(10, 10, 10, 10);
						pickup.setBackgroundColor(Color.parseColor("#33B5E5"));
						TextView pickupName = new TextView(getActivity());
						pickupName.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						pickupName.setTextSize(16);
						pickupName.setText("Picked-up Date :");
						pickupName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView pickupNameValue = new TextView(getActivity());
						pickupNameValue.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.FILL_PARENT,
								TableRow.LayoutParams.FILL_PARENT));
						pickupNameValue.setTextSize(16);
						pickupNameValue.setText(data.getString("pickup"));
						TableLayout.LayoutParams paramsss = new TableLayout.LayoutParams(
								TableLayout.LayoutParams.FILL_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT);
						paramsss.setMargins(0, 0, 0, 5);
						date.setLayoutParams(paramsss);
						pickupNameValue.setTextColor(Color.parseColor("#FFFFFF"));
						pickup.addView(pickupName);
						pickup.addView(pickupNameValue);
						tblph.addView(pickup);
					}

					// Each details entry adds one row of truck, booked date and pick-up time.
					// Odd-indexed rows get a white background.
					for (int i = 0; i < productObj.length(); i++) {
						JSONObject c = productObj.getJSONObject(i);
						c.getString("driver");
						String trace = c.getString("truck");
						String status = c.getString("datein");
						String time = c.getString("pickup");

						TableRow tr = new TableRow(getActivity());
						tr.setLayoutParams(new TableLayout.LayoutParams(
								TableLayout.LayoutParams.WRAP_CONTENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
						tr.setPadding(10, 10, 10, 10);

						TextView lblTrace = new TextView(getActivity());
						lblTrace.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblTrace.setWidth(5);
						lblTrace.setText(trace);
						lblTrace.setWidth(8);
						lblTrace.setPadding(2, 0, 2, 0);

						TextView lblTime = new TextView(getActivity());
						lblTime.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblTime.setText(time);
						lblTime.setPadding(2, 0, 2, 0);
						lblTrace.setWidth(2);

						TextView lblStatus = new TextView(getActivity());
						lblStatus.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT));
						lblStatus.setText(status);
						lblStatus.setWidth(6);
						lblStatus.setPadding(2, 2, 0, 2);

						tr.addView(lblTrace);
						tr.addView(lblStatus);
						tr.addView(lblTime);

						if (i % 2 != 0) {
							tr.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						tblph.addView(tr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			pDialog.dismiss();
		}
	}
	
	/*Get Information*/
	
	private class getprofile extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			String uid = params[0];
			Log.d("uid", uid);
			JSONObject json = null;
			try{
	        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
	        // The profile endpoint takes the uid under the name userid.
	        paramss.add(new BasicNameValuePair("userid",uid ));
	        json = jsonParser.makeHttpRequest(url_getprofile, "GET", paramss);
			// check log cat fro response

			Log.d("Create Response", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// Toasts can only be shown from the UI thread
				final Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "Can't connect to server! Please try again..",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
				return json;
			}
			
			protected void onPreExecute(){
				super.onPreExecute();
				super.onPreExecute();
				PD = new ProgressDialog(getActivity());
				PD.setTitle("Please Wait..");
				PD.setMessage("Loading..");
				PD.setCancelable(true);
				PD.show();
				Log.d("pre", "pre");
				
			}
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if (PD.isShowing()) {
					PD.dismiss();
				}
				Log.d("post", "post");
				try {
					// With a null reply or a detached fragment, the labels keep their current
					// text.
					if (result != null && getActivity() != null) {
						JSONArray productObj = result
								.getJSONArray("details");
						String productError = result.getString("success");
						// Checking for SUCCESS TAG
						
					
						PD.dismiss();
						// On "0" the first dialog is already closed and a new indeterminate PD is
						// opened with the account message. It stays until the user cancels it.
						if (productError.equals("0")) {
							Toast.makeText(getActivity(),
									"Create an account first!",
									Toast.LENGTH_LONG).show();
							PD = new ProgressDialog(getActivity());
							PD.setMessage("Create an account first!");
							PD.setIndeterminate(true);
							PD.setCancelable(true);
							PD.show();

						} else {

							PD.dismiss();

							result.getString("username");
							String f = result.getString("fname");
							String m = result.getString("mname");
							String l = result.getString("lname");
							result.getString("contact");
							result.getString("address");
							result.getString("date");
							
							
							
							
							
							// The first name only gets its first letter raised. Middle and last
							// names are lowercased first, so "aBC" becomes "ABC" as a first name
							// but "Abc" as a middle or last name. Empty strings skip the change
							// through the length check.
							StringBuilder fnameSb = new StringBuilder(f);
							if (fnameSb.length() > 0) fnameSb.setCharAt(0,
									Character.toUpperCase(fnameSb.charAt(0)));
							f = fnameSb.toString();
							
							StringBuilder mnameSb = new StringBuilder(m.toLowerCase());
							if (mnameSb.length() > 0) mnameSb.setCharAt(0,
									Character.toUpperCase(mnameSb.charAt(0)));
							m = mnameSb.toString();
							
							StringBuilder lnameSb = new StringBuilder(l.toLowerCase());
							if (lnameSb.length() > 0) lnameSb.setCharAt(0,
									Character.toUpperCase(lnameSb.charAt(0)));
							l = lnameSb.toString();
							
							
							
							email.setText("Username: "
									+ result.getString("username"));
							shifname.setText("Firstname: "
									+ f);
							mname.setText("Middlename: "
									+ m);
							lname.setText("Lastname: "
									+ l);
							TextView nametop = (TextView) rootView.findViewById(R.id.nametop);
							nametop.setText(f + " " + m + " " + l);
							Typeface ttf = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),"fonts/Roboto-Regular.ttf");
							nametop.setTypeface(ttf);
							contact.setText("Contact No.: "
									+ result.getString("contact"));
							 
							 address.setText("Address: " +
							 result.getString("address"));
							 
							 // The date value is split on whitespace. The first token is kept as
							 // is, and the second is parsed as hh:mm:ss and re-formatted as
							 // h:mm:ss a. For example, "09:05:00" becomes "9:05:00 AM" in an
							 // English locale. A value with only one token throws
							 // NoSuchElementException, which is caught, leaving the label
							 // unchanged.
							 try{
							 String prodate = result.getString("date");
							 
								StringTokenizer tokendates = new StringTokenizer(prodate);
								 Log.d("prodate", prodate);
								 String pdate = tokendates.nextToken();
								 Log.d("pdate", pdate);
								 String ptime = tokendates.nextToken();
								 Log.d("ptime", ptime);
								 
								 DateFormat f1 = new SimpleDateFormat("hh:mm:ss"); 
								 Date pda = f1.parse(ptime);
								 DateFormat f2 = new SimpleDateFormat("h:mm:ss a"); 
								 String mdatenew = f2.format(pda);
								 Log.d("mdatenew", mdatenew);
							
							 dates.setText("Member since: \n" +
							 pdate + " " +
							 mdatenew);
							 }catch (Exception e) {
							        e.printStackTrace();
							    }

							
						}
					}
				} catch (JSONException e) {
			        e.printStackTrace();
			    }
				
		}
	
	}

/*Get Rewards*/

private class getrewards extends AsyncTask<String, JSONObject, JSONObject> {

	@Override
	protected JSONObject doInBackground(String... params) {

		String uid = params[0];
		Log.d("uid", uid);
		JSONObject json = null; 
		try{
        List<NameValuePair> paramss = new ArrayList<NameValuePair>();
        // The rewards endpoint takes the same uid under the name shipperid.
        paramss.add(new BasicNameValuePair("shipperid",uid ));
        json = jsonParser.makeHttpRequest(url_getrewards, "GET", paramss);
		// check log cat fro response

		Log.d("Create Response", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Toasts can only be shown from the UI thread
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "Can't connect to server! Please try again..",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		return json;
		}
		
		protected void onPreExecute(){
			super.onPreExecute();
			super.onPreExecute();
			PDi = new ProgressDialog(getActivity());
			PDi.setTitle("Please Wait..");
			PDi.setMessage("Computing Rewards..");
			PDi.setCancelable(true);
			PDi.show();
			Log.d("pre", "pre");
			
		}
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (PDi.isShowing()) {
				PDi.dismiss();
			}
			Log.d("post", "post");
			if (result != null && getActivity() != null) {
				try {
					JSONArray productObj = result
							.getJSONArray("details");
					String productError = result.getString("success");
					// Checking for SUCCESS TAG
				
				
					PDi.dismiss();
					// On "0" a toast and a separate indeterminate dialog in PDid appear, and the
					// points label keeps its layout text.
					if (productError.equals("0")) {
						Toast.makeText(getActivity(),
								"You dont have reward points yet. Book now to gain points!",
								Toast.LENGTH_LONG).show();
						PDid = new ProgressDialog(getActivity());
						PDid.setMessage("You dont have reward points yet. Book now to gain points!");
						PDid.setIndeterminate(true);
						PDid.setCancelable(true);
						PDid.show();

					} else{
						Calendar c = Calendar.getInstance();
						System.out.println("Current time => " + c.getTime());

						// The current device time is formatted with an AM/PM marker for the "as
						// of" label. The split tokens are only logged.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
						String formattedDate = df.format(c.getTime());
						Log.d("fdate", formattedDate);
						StringTokenizer token = new StringTokenizer(formattedDate);
						String date1 = token.nextToken();
						Log.d("date", date1);
						String time1 = token.nextToken();
						Log.d("time", time1);
						
						try{
						
							date.setText("as of " + formattedDate);
							rewardpoint.setText(result.getString("rewards"));
							
							// The last booking date is reformatted the same way as the profile's
							// date. If it fails, the points and "as of" labels set just above
							// remain.
							String ldate = result.getString("date");
							StringTokenizer tokendate = new StringTokenizer(ldate);
							 Log.d("ldate", ldate);
							 String date2 = tokendate.nextToken();
							 Log.d("date2", date2);
							 
							 String time2 = tokendate.nextToken();
							 Log.d("time2", time2);
							 
							 DateFormat f1 = new SimpleDateFormat("hh:mm:ss"); 
							 Date d7 = f1.parse(time2);
							 DateFormat f2 = new SimpleDateFormat("h:mm:ss a"); 
							 String ldatenew = f2.format(d7);

							 
							 Log.d("ldatenew", ldatenew);
						
							lastdate.setText("Date of previous booking: \n" + date2 + " " + ldatenew);
						}catch (Exception e) {
						        e.printStackTrace();
						    }
						
					}
				} catch (JSONException e) {
			        e.printStackTrace();
			    }
			}else{
				// Reached for a failed request and also for a detached fragment. It stamps the
				// current time and shows 0 points.
				Calendar c = Calendar.getInstance();
				System.out.println("Current time => " + c.getTime());

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
				String formattedDate = df.format(c.getTime());
				Log.d("fdate", formattedDate);
				StringTokenizer token = new StringTokenizer(formattedDate);
				String date1 = token.nextToken();
				Log.d("date", date1);
				String time1 = token.nextToken();
				Log.d("time", time1);
				
				try{
					date.setText("as of " + formattedDate);
					rewardpoint.setText("0");
				}catch (Exception e) {
				        e.printStackTrace();
				    }
			}
				
	}

}
}
