/*
 * Builds the shipment booking screen: it prefills the form from the device's line number and
 * account emails, shows a random reference code, and lets the user pick origin and destination
 * from a fixed city list. Pressing book checks required fields, login (a stored fname preference)
 * and network, then starts booktesting, which posts the form to the testing endpoint. Only when
 * that reply's success is not "0" does it read the form again and start insertdata, which posts
 * the real booking; on success "1" it stores a local history row and starts rewards for the stored
 * uid. All three tasks share the pDialog field, and each onPreExecute replaces it.
 */
package capex.mobile.slidingmenu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFragment extends Fragment {
	/**
	 * The inflated layout; every later findViewById, including those in the task callbacks,
	 * searches this view, so onCreateView must have set it before any button or task runs.
	 */
	View rootView;
	/**
	 * Shared by the open-time notice, the login notice and all three tasks; assigning a new dialog
	 * drops the reference to the old one, which is why each task's onPostExecute first copies it
	 * into a local.
	 */
	private ProgressDialog pDialog;
	DatePicker dp;
	TimePicker tp;
	Date pickdate;
	/**
	 * Pick-up text built on each book press as M/D/YYYY h:mm:00 AM or PM;
	 * booktesting.onPostExecute rebuilds it from the same pickers before the real booking.
	 */
	String pick;
	EditText company, shiname, shicontact, shiadd, shiemail, shicontactperson, conname, concontact, conadd, conemail,
	concontactperson;
	Button book, ori, desti;
	TextView lblrefno;
	int refno, refpos;
	/**
	 * Device id read in onCreateView and read again before insertdata starts; it is sent as the
	 * imei parameter and stored in the history row.
	 */
	String imei;
	/**
	 * One parser instance shared by the background requests of all three tasks.
	 */
	JSONParser jsonParser = new JSONParser();
	/**
	 * Endpoint for the real booking, posted by insertdata after booktesting has passed.
	 */
	private static String url_book = "https://app.courier.example/mobileServ/book.php";
	/**
	 * Choices for both the origin and destination dialogs; the index a dialog reports maps
	 * straight into this array.
	 */
	String[] place = { "BACOLOD", "BUTUAN", "CAGAYAN", "CEBU", "MANILA", "COTABATO", "DAVAO", "DUMAGUETE", "DIPOLOG",
			"GENSAN", "ILO-ILO", "KALIBO", "PALAWAN", "ROXAS", "TAGBILARAN", "TACLOBAN", "ZAMBOANGA", "SURIGAO",
			"ILIGAN", "TAGUM", "OZAMIS", "PAGADIAN", "ORMOC", };
	protected Context context;

	// testings
	private static String url_book_testing = "https://app.courier.example/mobileServ/book_testing.php";
	/**
	 * Queried with GET by rewards after a booking reply with success "1".
	 */
	private static String url_rewards = "http://app.courier.example/mobileServ/rewards.php";
	
	/**
	 * Provides isNetworkAvailable, which is checked both when the screen opens and again when book
	 * is pressed.
	 */
	Assets assets = new Assets();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_book, container, false);
		
		// Only a warning: the form is still built and usable, and the book press checks the
		// network again before sending anything.
		if (!assets.isNetworkAvailable(getActivity())){
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Internet connection required on Booking!");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(true);
		pDialog.show();
		}

		String valueweb = "<html><a href=\"http://www.courier.example\">www.courier.example</a> </html>";
		TextView textweb = (TextView) rootView.findViewById(R.id.website);
		// Html.fromHtml turns the anchor into a link span; the movement method set next is what
		// lets a tap on it open the link.
		textweb.setText(Html.fromHtml("Visit our website @ " + valueweb));
		textweb.setMovementMethod(LinkMovementMethod.getInstance());

		// Display randomly generated reference number
		lblrefno = (TextView) rootView.findViewById(R.id.lblrefno);
		// Reference code: a random UUID's hash is made non-negative, passed through md5, and the
		// first seven hex digits are upper-cased. For Integer.MIN_VALUE the negation overflows and
		// stays negative, but its digit string still hashes to a seven-character code.
		int refno = UUID.randomUUID().hashCode();
		if (refno < 0) {
			int refpos = refno * -1;
			String newref = String.valueOf(md5(String.valueOf(refpos)));

			String newrefs = newref.substring(0, 7);
			// md5 yields lowercase hex, so a prefix such as 3fa9c01 is shown as 3FA9C01; this
			// label is later sent as lblrefno.
			lblrefno.setText(String.valueOf(newrefs).toUpperCase());

		} else {
			String newref = String.valueOf(md5(String.valueOf(refno)));
			String newrefs = newref.substring(0, 7);
			lblrefno.setText(String.valueOf(newrefs).toUpperCase());
		}

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		TextView view = (TextView) rootView.findViewById(R.id.txte);
		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopy);
		// The year comes from the device clock each time the view is created.
		copyright.setText("Copyright \u00A9 " + String.valueOf(year));

		desti = (Button) rootView.findViewById(R.id.btndestination);
		ori = (Button) rootView.findViewById(R.id.btnorigin);
		// A fresh list dialog is built on every press, so the choice list always comes from place.
		desti.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				/**
				 * Handle button click
				 */

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				// Setting Dialog Title
				alertDialog.setTitle("Select Destination");

				alertDialog.setItems(place, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// The chosen city becomes the button label; the book press compares that
						// label with -Select- and sends it as desti.
						desti.setText(place[item].toString());

					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		});

		ori.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				/**
				 * Handle button click
				 */

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				// Setting Dialog Title
				alertDialog.setTitle("Select Origin");

				alertDialog.setItems(place, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Same as the destination picker; the origin label is sent as ori.
						ori.setText(place[item].toString());

					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		});

		// Bootstrapping the Android phone
		TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; the value is kept in the field so the
		// click handler can pass it on.
		imei = mngr.getDeviceId();
		
		// Bind the form views
		book = (Button) rootView.findViewById(R.id.btnbook);
		// desti and ori are found again here and return the same views bound above.
		desti = (Button) rootView.findViewById(R.id.btndestination);
		ori = (Button) rootView.findViewById(R.id.btnorigin);
		company = (EditText) rootView.findViewById(R.id.txtcompany);
		shiname = (EditText) rootView.findViewById(R.id.txtshippername);
		shicontact = (EditText) rootView.findViewById(R.id.txtshippercontact);
		shiadd = (EditText) rootView.findViewById(R.id.txtshipperadd);
		shiemail = (EditText) rootView.findViewById(R.id.txtshipperemail);
		shicontactperson = (EditText) rootView.findViewById(R.id.txtshippercontactperson);
		conname = (EditText) rootView.findViewById(R.id.txtconsigneename);
		concontact = (EditText) rootView.findViewById(R.id.txtconsigneecontact);
		conadd = (EditText) rootView.findViewById(R.id.txtconsigneeaddress);
		conemail = (EditText) rootView.findViewById(R.id.txtconsigneeemail);
		concontactperson = (EditText) rootView.findViewById(R.id.txtconsigneecontactperson);

		//Get all emails saved in the android phone
		Account[] accountss = AccountManager.get(getActivity()).getAccounts();
		// Only prints each account's name and type to standard output; nothing from this loop is
		// kept.
		for (Account ac : accountss) {
			String acname = ac.name;
			String actype = ac.type;
			System.out.println("Accounts : " + acname + ", " + actype);
		}
		
		
		//Retrieve & display cell number
		String number = ((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// getLine1Number may return null or empty depending on the SIM; the user can still type
		// the number.
		shicontact.setText(number);

		// Automate displaying of main email
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		// Every account name that matches the email pattern overwrites the field, so the last
		// match in the returned order wins.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;

				shiemail.setText(possibleEmail);
			}
		}

		// Reads the pickers, builds pick, then checks fields, login and network in that order
		// before starting booktesting.
		book.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dp = (DatePicker) rootView.findViewById(R.id.datePickernew);
				tp = (TimePicker) rootView.findViewById(R.id.timePickernew);
				// getting day
				int month = dp.getMonth() + 1;
				String formatted_month = null;
				if (month < 10) {
					formatted_month = "0" + month;
				} else {
					formatted_month = String.valueOf(month);
				}
				int day = dp.getDayOfMonth();
				String formatted_day = null;
				if (day < 10) {
					formatted_day = "0" + day;
				} else {
					formatted_day = String.valueOf(day);
				}
				int hours = 0;
				String timeSet = "";
				hours = tp.getCurrentHour();
				// Converts the picker's 24-hour value to 12-hour form: 0 becomes 12 AM, 12 stays
				// 12 PM, 13 to 23 lose 12 and are PM; for example 15 and 7 minutes give 3:07:00
				// PM.
				if (hours > 12) {
					hours -= 12;
					timeSet = "PM";
				} else if (hours == 0) {
					hours += 12;
					timeSet = "AM";
				} else if (hours == 12) {
					timeSet = "PM";
				} else {
					timeSet = "AM";
				}
				int mins = tp.getCurrentMinute();
				String minutes = "";
				// Minutes are padded to two digits, so 7 becomes 07, while the hour is not padded.
				if (mins < 10) {
					minutes = "0" + mins;
				} else {
					minutes = String.valueOf(mins);
				}

				String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(":00 ").append(timeSet)
						.toString();
				// Month and day are not padded here; month index 2 and day 5 give 3/5/ followed by
				// the year.
				String monthday = (dp.getMonth() + 1) + "/" + dp.getDayOfMonth() + "/" + dp.getYear();
				pick = monthday + " " + aTime;
				Log.d("Pick-up Date", pick);

				// fname and uid are expected to be stored at login; an empty fname is treated
				// below as not logged in.
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String fname = preference.getString("fname", "");
				String uid = preference.getString("uid", "");

				String company1 = company.getText().toString();
				String shiname1 = shiname.getText().toString();
				String shicontact1 = shicontact.getText().toString();
				String shiadd1 = shiadd.getText().toString();
				String shiemail1 = shiemail.getText().toString();
				String shicontactperson1 = shicontactperson.getText().toString();
				String conname1 = conname.getText().toString();
				String concontact1 = concontact.getText().toString();
				String conadd1 = conadd.getText().toString();
				String conemail1 = conemail.getText().toString();
				String concontactperson1 = concontactperson.getText().toString();
				String desti1 = desti.getText().toString();
				String ori1 = ori.getText().toString();
				String imei1 = imei;
				String lblrefno1 = lblrefno.getText().toString();
				// pickup is the last of 16 values; the info array keeps this order because both
				// booking tasks read val[0] to val[15] by position.
				String pickup = pick;
				
				//Value checker
				String[] info = { company1, shiname1, shicontact1, shiadd1, shiemail1, shicontactperson1, conname1, concontact1,
						conadd1, conemail1, concontactperson1, desti1, ori1, imei1, lblrefno1, pickup };

				// Shipper name, contact, address, contact person, both cities and the pick-up text
				// must be filled; company, emails and consignee fields may be empty. pick is never
				// empty here since it was just built.
				if (shiname.getText().toString().equals("") || shicontact.getText().toString().equals("")
						|| shiadd.getText().toString().equals("") || shicontactperson.getText().toString().equals("")
						|| ori.getText().toString().equals("-Select-") || desti.getText().toString().equals("-Select-")
						|| pick.equals("")) {

					Toast.makeText(getActivity(), "Please complete the needed fields!", Toast.LENGTH_LONG).show();

				}

				else {
					// No stored fname means no login, so a cancelable notice with an OK button is
					// shown instead of sending.
					if (fname.equals("")) {

						pDialog = new ProgressDialog(getActivity());
						pDialog.setMessage("Please login first!");
						pDialog.setTitle("Couldn't book..");
						pDialog.setIndeterminate(true);
						pDialog.setCancelable(true);

						pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						pDialog.show();
					}

					else {
						// check if you are connected to the inernet
						if (assets.isNetworkAvailable(getActivity()))
						{
							// Builds and logs a JSON copy of the form; any exception in this block
							// is caught and printed, so the booking still goes on to the request
							// below.
							try {
								File root = new File(Environment.getExternalStorageDirectory(), "Notes");
								if (!root.exists()) {
									root.mkdirs();
								}
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
								String currentDateandTime = sdf.format(new Date());
								String fileName = currentDateandTime + shiname.getText().toString();

								JSONObject student = new JSONObject();
								try {
									student.put("company", company.getText().toString());
									student.put("shiname", shiname.getText().toString());
									student.put("shiadd", shiadd.getText().toString());
									student.put("shircontact", shicontact.getText().toString());
									student.put("shiemail", shiemail.getText().toString());
									student.put("shiconper", shicontactperson.getText().toString());
									student.put("conname", conname.getText().toString());
									student.put("conadd", conadd.getText().toString());
									student.put("concontact", concontact.getText().toString());
									student.put("conemail", conemail.getText().toString());
									student.put("conconper", concontactperson.getText().toString());
									student.put("desti", desti.getText().toString());
									student.put("ori", ori.getText().toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								LinkedList<Object> aList = new LinkedList<Object>();
								aList.add("foo");
								aList.add(new Integer(100));
								aList.add(new Double(1000.21));
								aList.add(new Boolean(true));
								aList.add(null);

								System.out.println(student);

								student.put("samplelist", aList);

								String objtostr = student.toString();

								Log.d("Saved", objtostr);

							} catch (Exception e) {
								e.printStackTrace();
							}

							// Passes the 16 form values; the task runs off the UI thread, so the
							// toast below shows at once, before the server answers.
							new booktesting().execute(info);

							Toast.makeText(getActivity(), "Pick-up Date: " + pick, Toast.LENGTH_LONG).show();


						} else {
							Toast.makeText(getActivity(), "Internet connection required on Booking!", Toast.LENGTH_LONG).show();
						}
						
					}

				} // end if-else

			}

		});
		
		return rootView;

	}

	/**
	 * First request: sends the form to the testing endpoint and decides from its success value
	 * whether to go on to insertdata.
	 */
	public class booktesting extends AsyncTask<String, JSONObject, JSONObject> {


		@Override
		protected JSONObject doInBackground(String... val) {
			// val holds the form values in the order built by the click handler; the reference
			// code at index 14 is not among this request's parameters.
			String company1 = val[0];
			String shiname1 = val[1];
			String shicontact1 = val[2];
			String shiadd1 = val[3];
			String shiemail1 = val[4];
			String shicontactperson1 = val[5];
			String conname1 = val[6];
			String concontact1 = val[7];
			String conadd1 = val[8];
			String conemail1 = val[9];
			String concontactperson1 = val[10];
			String desti1 = val[11];
			String ori1 = val[12];
			String imei1 = val[13];
			String lblrefno1 = val[14];
			String pickup = val[15];
			
			Log.d("Book testing ", String.valueOf(imei1));

			// Parameter names are the server's field names and differ from the JSON keys used in
			// the click handler.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("company", company1));
			params.add(new BasicNameValuePair("shippername", shiname1));
			params.add(new BasicNameValuePair("shippercontact", shicontact1));
			params.add(new BasicNameValuePair("shipperaddress", shiadd1));
			params.add(new BasicNameValuePair("shipperemail", shiemail1));
			params.add(new BasicNameValuePair("shippercontactperson", shicontactperson1));

			params.add(new BasicNameValuePair("conname", conname1));
			params.add(new BasicNameValuePair("concontact", concontact1));
			params.add(new BasicNameValuePair("conadd", conadd1));
			params.add(new BasicNameValuePair("conemail", conemail1));
			params.add(new BasicNameValuePair("concontactperson", concontactperson1));
			params.add(new BasicNameValuePair("desti", desti1));
			params.add(new BasicNameValuePair("ori", ori1));
			params.add(new BasicNameValuePair("imei", imei1));
			params.add(new BasicNameValuePair("pickup", pickup));
			
			Log.w("array para", params.toString());
			JSONObject json = null;
			try {
				// Any failure of the request leaves json null, which onPostExecute handles by just
				// closing the dialog.
				json = jsonParser.makeHttpRequest(url_book_testing, "POST", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Checking. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * Runs on the UI thread with the testing endpoint's reply.
		 */
		protected void onPostExecute(JSONObject result) {
			// This task's dialog: insertdata, started below, shows its own in pDialog
			ProgressDialog dialog = pDialog;
			// The request failed, or the screen was left; there is nothing to show
			if (result == null || getActivity() == null) {
				pDialog.dismiss();
				return;
			}
			String counts = null;
			try {

				// getString throws JSONException when success is missing, which skips to the log
				// line and the dismiss at the end.
				counts = result.getString("success");

				// Any value other than the string "0" counts as allowed and leads to the real
				// booking; "0" means the server refused, reported as the daily limit message.
				if (!counts.equals("0")) {
					pDialog.dismiss();

					// Bootstrapping the Android phone
					TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					imei = mngr.getDeviceId();

					// Values are read again from the views rather than reused from the first
					// request, so edits made while the check ran are what gets booked.
					desti = (Button) rootView.findViewById(R.id.btndestination);
					ori = (Button) rootView.findViewById(R.id.btnorigin);
					company = (EditText) rootView.findViewById(R.id.txtcompany);
					shiname = (EditText) rootView.findViewById(R.id.txtshippername);
					shicontact = (EditText) rootView.findViewById(R.id.txtshippercontact);
					shiadd = (EditText) rootView.findViewById(R.id.txtshipperadd);
					shiemail = (EditText) rootView.findViewById(R.id.txtshipperemail);
					shicontactperson = (EditText) rootView.findViewById(R.id.txtshippercontactperson);
					conname = (EditText) rootView.findViewById(R.id.txtconsigneename);
					concontact = (EditText) rootView.findViewById(R.id.txtconsigneecontact);
					conadd = (EditText) rootView.findViewById(R.id.txtconsigneeaddress);
					conemail = (EditText) rootView.findViewById(R.id.txtconsigneeemail);
					concontactperson = (EditText) rootView.findViewById(R.id.txtconsigneecontactperson);
					lblrefno = (TextView) rootView.findViewById(R.id.lblrefno);

					// Repeats the click handler's picker formatting so pick is rebuilt the same
					// way, e.g. hour 0 gives 12 AM.
					dp = (DatePicker) rootView.findViewById(R.id.datePickernew);
					tp = (TimePicker) rootView.findViewById(R.id.timePickernew);
					// getting day
					int month = dp.getMonth() + 1;
					String formatted_month = null;
					if (month < 10) {
						formatted_month = "0" + month;
					} else {
						formatted_month = String.valueOf(month);
					}
					int day = dp.getDayOfMonth();
					String formatted_day = null;
					if (day < 10) {
						formatted_day = "0" + day;
					} else {
						formatted_day = String.valueOf(day);
					}
					int hours = 0;
					String timeSet = "";
					hours = tp.getCurrentHour();
					if (hours > 12) {
						hours -= 12;
						timeSet = "PM";
					} else if (hours == 0) {
						hours += 12;
						timeSet = "AM";
					} else if (hours == 12) {
						timeSet = "PM";
					} else {
						timeSet = "AM";
					}
					int mins = tp.getCurrentMinute();
					String minutes = "";
					if (mins < 10) {
						minutes = "0" + mins;
					} else {
						minutes = String.valueOf(mins);
					}

					String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(":00 ").append(timeSet)
							.toString();
					String monthday = (dp.getMonth() + 1) + "/" + dp.getDayOfMonth() + "/" + dp.getYear();
					pick = monthday + " " + aTime;
					Log.d("Pick-up Date", pick);

					String company1 = company.getText().toString();
					String shiname1 = shiname.getText().toString();
					String shicontact1 = shicontact.getText().toString();
					String shiadd1 = shiadd.getText().toString();
					String shiemail1 = shiemail.getText().toString();
					String shicontactperson1 = shicontactperson.getText().toString();
					String conname1 = conname.getText().toString();
					String concontact1 = concontact.getText().toString();
					String conadd1 = conadd.getText().toString();
					String conemail1 = conemail.getText().toString();
					String concontactperson1 = concontactperson.getText().toString();
					String desti1 = desti.getText().toString();
					String ori1 = ori.getText().toString();
					String imei1 = imei;
					String lblrefno1 = lblrefno.getText().toString();
					String pickup = pick;
					String[] info = { company1, shiname1, shicontact1, shiadd1, shiemail1, shicontactperson1, conname1,
							concontact1, conadd1, conemail1, concontactperson1, desti1, ori1, imei1, lblrefno1, pickup };

					// insertdata.onPreExecute dismisses pDialog, which at that moment is this
					// task's own dialog, before showing its own.
					new insertdata().execute(info);
				}

				else {
					// Refused by the server: the dialog is closed and no booking request is made.
					pDialog.dismiss();
					Toast.makeText(getActivity(), "You can only book 3 times per day! Booked Unsuccess!", Toast.LENGTH_LONG)
					.show();
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			Log.e("Success?", String.valueOf(counts));
			dialog.dismiss();

			dialog.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * Second request: posts the booking with reference code and user id, records it in local
	 * history only on success, then on the UI thread starts rewards and shows a new reference
	 * code.
	 */
	public class insertdata extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... val) {
			String company1 = val[0];
			String shiname1 = val[1];
			String shicontact1 = val[2];
			String shiadd1 = val[3];
			String shiemail1 = val[4];
			String shicontactperson1 = val[5];
			String conname1 = val[6];
			String concontact1 = val[7];
			String conadd1 = val[8];
			String conemail1 = val[9];
			String concontactperson1 = val[10];
			String desti1 = val[11];
			String ori1 = val[12];
			String imei1 = val[13];
			String lblrefno1 = val[14];
			String pickup = val[15];
			
			// The history database is opened with the activity as context; the history read below
			// is only written to the log.
			DatabaseHandler db = new DatabaseHandler(getActivity());

			Calendar cT = Calendar.getInstance();
			System.out.println("Current time => " + cT.getTime());

			// The history row's date is the moment of sending in 24-hour MM/dd/yyyy HH:mm:ss form,
			// unlike the 12-hour pickup text.
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String formattedDate = df.format(cT.getTime());

			/**
			 * CRUD Operations
			 * */
			// Inserting Contacts: below, once the server has taken the booking
			Log.d("Insert: ", "Inserting ..");

			// Reading all contacts
			Log.d("Reading: ", "Reading all history..");
			List<HistoryModel> contacts = db.getAllContacts();

			for (HistoryModel cn : contacts) {
				String log = "IMEI: " + cn.getID() + " ,SHIPPER: " + cn.getName() + " ,SHIPPER CONTACT NO: "
						+ cn.getPhoneNumber();
				// Writing history to log
				Log.d("Name: ", log);
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("company", company1));
			params.add(new BasicNameValuePair("shippername", shiname1));
			params.add(new BasicNameValuePair("shippercontact", shicontact1));
			params.add(new BasicNameValuePair("shipperaddress", shiadd1));
			params.add(new BasicNameValuePair("shipperemail", shiemail1));
			params.add(new BasicNameValuePair("shippercontactperson", shicontactperson1));

			params.add(new BasicNameValuePair("conname", conname1));
			params.add(new BasicNameValuePair("concontact", concontact1));
			params.add(new BasicNameValuePair("conadd", conadd1));
			params.add(new BasicNameValuePair("conemail", conemail1));
			params.add(new BasicNameValuePair("concontactperson", concontactperson1));
			params.add(new BasicNameValuePair("desti", desti1));
			params.add(new BasicNameValuePair("ori", ori1));
			params.add(new BasicNameValuePair("imei", imei1));
			// Unlike booktesting, this request includes lblrefno and, below, shipperid from the
			// stored uid.
			params.add(new BasicNameValuePair("lblrefno", lblrefno1));
			params.add(new BasicNameValuePair("pickup", pickup));

			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String fname = preference.getString("fname", "");
			String id = preference.getString("uid", "");
			// shipperid is the uid saved at login, or an empty string if none was stored.
			params.add(new BasicNameValuePair("shipperid", id));
			Log.w("array para", params.toString());
			
			JSONObject json = null;
			try {
				json = jsonParser.makeHttpRequest(url_book, "POST", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A history row is added only when success is exactly "1"; optString gives an empty
			// string for a missing key, so such a reply adds nothing.
			if (json != null && json.optString("success").equals("1"))
				db.addContact(new HistoryModel(imei1, lblrefno1, formattedDate, company1, ori1, desti1, shiname1, shicontact1,
						shiadd1, shiemail1, shicontactperson1, conname1, concontact1, conadd1, conemail1, concontactperson1));
			return json;

		}

		@Override
		protected void onPreExecute()
		{
			// Closes the dialog left by booktesting before replacing pDialog, so that dialog is
			// not left on screen without a reference.
			pDialog.dismiss();
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		protected void onPostExecute(JSONObject result) {
			// This task's dialog: rewards, started below, shows its own in pDialog
			ProgressDialog dialog = pDialog;
			// The request failed, or the screen was left; there is nothing to show
			if (result == null || getActivity() == null) {
				pDialog.dismiss();
				return;
			}
			String products = null;
			try {
				products = result.getString("success");
				// Only "1" counts as booked here, matching the check that decided whether a
				// history row was written in doInBackground.
				if (products.equals("1")) {
					Toast.makeText(getActivity(), "You can only book 3 times per day! Booked Success!", Toast.LENGTH_LONG)
					.show();
					SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String uid = preference.getString("uid", "");

					// Add reward points
					String[] reward = { uid };
					// rewards.onPreExecute replaces pDialog at once, which is why this method
					// dismisses its own dialog through the local copy taken above.
					new rewards().execute(reward);
					// A new reference code is generated the same way as in onCreateView, so the
					// next booking carries a fresh code; the form fields keep their contents.
					lblrefno = (TextView) rootView.findViewById(R.id.lblrefno);
					int refno = UUID.randomUUID().hashCode();
					if (refno < 0) {
						int refpos = refno * -1;

						String newref = String.valueOf(md5(String.valueOf(refpos)));

						String newrefs = newref.substring(0, 7);
						lblrefno.setText(String.valueOf(newrefs).toUpperCase());

					} else {
						String newref = String.valueOf(md5(String.valueOf(refno)));
						String newrefs = newref.substring(0, 7);
						lblrefno.setText(String.valueOf(newrefs).toUpperCase());
					}

				} else {
					Toast.makeText(getActivity(), "Booked Unsuccess!", Toast.LENGTH_LONG)
					.show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e("Success?", String.valueOf(products));
			dialog.dismiss();

			dialog.dismiss();
			super.onPostExecute(result);
		}

		private View getCurrentFocus() {
			return null;
		}

		/**
		 * Empties every text field of the form, finding each view again first; the city buttons
		 * and the pickers keep their values.
		 */
		public void cleartextfield() {
			company = (EditText) rootView.findViewById(R.id.txtcompany);
			company.setText("");
			shiname = (EditText) rootView.findViewById(R.id.txtshippername);
			shiname.setText("");
			shicontact = (EditText) rootView.findViewById(R.id.txtshippercontact);
			shicontact.setText("");
			shiadd = (EditText) rootView.findViewById(R.id.txtshipperadd);
			shiadd.setText("");
			shiemail = (EditText) rootView.findViewById(R.id.txtshipperemail);
			shiemail.setText("");
			shicontactperson = (EditText) rootView.findViewById(R.id.txtshippercontactperson);
			shicontactperson.setText("");
			conname = (EditText) rootView.findViewById(R.id.txtconsigneename);
			conname.setText("");
			concontact = (EditText) rootView.findViewById(R.id.txtconsigneecontact);
			concontact.setText("");
			conadd = (EditText) rootView.findViewById(R.id.txtconsigneeaddress);
			conadd.setText("");
			conemail = (EditText) rootView.findViewById(R.id.txtconsigneeemail);
			conemail.setText("");
			concontactperson = (EditText) rootView.findViewById(R.id.txtconsigneecontactperson);
			concontactperson.setText("");
		}

	}

	/**
	 * Asks the rewards endpoint to credit the shipper id passed as the only argument, and shows a
	 * toast when success is "1".
	 */
	public class rewards extends AsyncTask<String, JSONObject, JSONObject> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		protected void onPostExecute(JSONObject result) {
			// The request failed, or the screen was left; there is nothing to show
			if (result == null || getActivity() == null) {
				// The dialog shown in onPreExecute is still referenced by pDialog here unless
				// another task has replaced it since.
				pDialog.dismiss();
				return;
			}
			String products = null;
			try {
				products = result.getString("success");
				Log.e("Success?", products.toString());
				if (products.equals("1"))
					Toast.makeText(getActivity(), "5 rewards points added on your account!", Toast.LENGTH_LONG)
					.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e("Success?", String.valueOf(products));
			pDialog.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... val) {
			String id = val[0];

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("shipperid", id));

			JSONObject json = null;
			try {
				// The parameters go out as a GET query; any exception leaves json as it was and is
				// printed.
				json = jsonParser.makeHttpRequest(url_rewards, "GET", params);

				Log.d("Params", params.toString());
				Log.d("Insert json", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;

		}

	}

	/**
	 * Same line-number lookup used to prefill the shipper contact field.
	 */
	private String getMyPhoneNumber() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	private String getMy10DigitPhoneNumber() {
		String s = getMyPhoneNumber();
		// Drops the first two characters, so a 12-character number yields its last 10.
		return s.substring(2);
	}

	/**
	 * Reads the device id and binds the form views
	 * */
	public void Contact() {
		// Bootstrapping the Android phone
		TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		// Repeats the binding done in onCreateView; rootView must already be inflated, or every
		// lookup here fails.
		imei = mngr.getDeviceId();
		
		book = (Button) rootView.findViewById(R.id.btnbook);
		desti = (Button) rootView.findViewById(R.id.btndestination);
		ori = (Button) rootView.findViewById(R.id.btnorigin);
		company = (EditText) rootView.findViewById(R.id.txtcompany);
		shiname = (EditText) rootView.findViewById(R.id.txtshippername);
		shicontact = (EditText) rootView.findViewById(R.id.txtshippercontact);
		shiadd = (EditText) rootView.findViewById(R.id.txtshipperadd);
		shiemail = (EditText) rootView.findViewById(R.id.txtshipperemail);
		shicontactperson = (EditText) rootView.findViewById(R.id.txtshippercontactperson);
		conname = (EditText) rootView.findViewById(R.id.txtconsigneename);
		concontact = (EditText) rootView.findViewById(R.id.txtconsigneecontact);
		conadd = (EditText) rootView.findViewById(R.id.txtconsigneeaddress);
		conemail = (EditText) rootView.findViewById(R.id.txtconsigneeemail);
		concontactperson = (EditText) rootView.findViewById(R.id.txtconsigneecontactperson);
	}

	/**
	 * Returns the lowercase hex MD5 digest of the given string
	 * */
	public static final String md5(final String s) {
		// Hashes the string's bytes in the platform default charset; for the digit strings passed
		// in here the bytes are the same in any common charset.
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF keeps negative bytes in 0 to 255, and padding makes each byte
				// two hex digits, e.g. byte 0x0A gives 0a, so the result is 32 lowercase
				// characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return "";
	}
	
	/**
	 * Google Analytics
	 */
	@Override
	public void onStart()
	{
		// Each time the fragment starts, the tracker's screen name is set to Booking and one
		// screen view is sent.
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "Booking");
		easyTracker.send(MapBuilder.createAppView().build());
	}
}
