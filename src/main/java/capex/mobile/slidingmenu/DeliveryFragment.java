/*
 * Looks up delivery details for a waybill number and confirmation code and draws them as table
 * rows. The track button checks the input, hides the keyboard, and then either starts the
 * getStatus task when the network is up or sends an SMS request when it is not. getStatus posts
 * both values with JSONParser and clears the shared result table. It then rebuilds the table as
 * either a package-information block (tstatus "h") or a destination, next-status and trace block
 * read from the "details" array. After any non-failing response it starts LoadImage and
 * LoadImageCapImg, which download two images named after the waybill. Each of them shows or hides
 * its own ImageView and label. The progress dialogs are static fields, so a new task or dialog
 * replaces the reference the previous one stored.
 */
package capex.mobile.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryFragment extends Fragment {
	
	/**
	 * Shared by the empty-input dialog, the offline dialog and getStatus. Because it is static and
	 * reassigned each time, the final dismiss in getStatus.onPostExecute acts on whichever dialog
	 * was assigned last.
	 */
	public static ProgressDialog pDialog;
	/**
	 * Owned by LoadImage: created in its onPreExecute and dismissed on both branches of its
	 * onPostExecute.
	 */
	public static ProgressDialog pdi;
	/**
	 * Owned by LoadImageCapImg, with the same create-then-dismiss lifecycle as pdi.
	 */
	public static ProgressDialog pdia;

	private static final int ZBAR_SCANNER_REQUEST = 1;
	private static final int ZBAR_QR_SCANNER_REQUEST = 0;
	public final static String SCAN_MODES = "SCAN_MODES"; 
	/**
	 * Read on the click, and read again in getStatus.onPostExecute to build the image URLs. The
	 * images therefore follow the text in the field when the response arrives, not the value that
	 * was posted.
	 */
	public static EditText txtAwb;
	public static EditText txtCode;
	/**
	 * The three lists are recreated in every onCreateView. The trace loop appends each entry's
	 * Description and Date/Time labels to stats and timer.
	 */
	List<TextView> waybill;
	List<TextView> stats;
	List<TextView> timer;
	/**
	 * Kept apart from pDialog so the invalid-input message stays on screen after the connecting
	 * dialog is dismissed.
	 */
	public ProgressDialog pdilog;

	/**
	 * Held as a field because getStatus looks the result table up again through it.
	 */
	public View rootView;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	// Assets Subroutines
	Assets assets = new Assets();

	ArrayList<HashMap<String, String>> productsList;

	/**
	 * Receives POST fields "awb" and "code". The reply is read for "success" and "details", and,
	 * when success is not "0", also for "tstatus" and the per-layout keys.
	 */
	private static String url_all_products = "https://tracking.example/mobileServ/getdelivery.php";

	/**
	 * Both table fields are bound to the same view id, so they are one table. Clearing either
	 * clears both, and trace rows added to tblAwbs1 follow the header rows added to tblAwbs.
	 */
	TableLayout tblAwbs;
	TableLayout tblAwbs1;

	TextView reci;
	ImageView img;
	ImageView capimg;
	TextView lblcapimg;
	Bitmap bitmap;

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * Of these keys only TAG_AWB, TAG_STATUS, TAG_TIME and TAG_id are read. TAG_id ("typeid")
	 * supplies the value shown in the Quantity row.
	 */
	private static final String TAG_SHI = "shipper";
	private static final String TAG_CON = "consignee";
	private static final String TAG_AWB = "awb";
	private static final String TAG_TIME = "time";
	private static final String TAG_STATUS = "status";
	private static final String TAG_id = "typeid";

	AlertDialog.Builder builder;

	/**
	 * Only delegates to the superclass, so a configuration change leaves the view and any drawn
	 * rows unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);

	}

	/**
	 * Builds the view fresh each time: footer year and link, the view lookups, empty input fields,
	 * new label lists, and the track button listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_delivery, container,
				false);
		
		// Current year
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);

		// Get Copyright year
		TextView txtcopy = (TextView) rootView.findViewById(R.id.txtcopyri);
		TextView txtcop = (TextView) rootView.findViewById(R.id.txtcopyri);
		txtcop.setText("Copyright \u00a9 " + String.valueOf(year));

		// Assign website link
		String link = "<html>" + "<a href=\"http://www.courier.example\">"
				+ "courier.example" + "</a> " + "</html>";

		TextView website = (TextView) rootView.findViewById(R.id.websit);
		website.setText(Html.fromHtml("Visit our website @ " + link));
		// Without LinkMovementMethod the anchor from Html.fromHtml is drawn as link text, but
		// tapping it does nothing.
		website.setMovementMethod(LinkMovementMethod.getInstance());

		Button btnTrack = (Button) rootView
				.findViewById(R.id.trab_btnSubmitdel);
		Button btnScan = (Button) rootView.findViewById(R.id.track_btnScan);

		txtAwb = (EditText) rootView.findViewById(R.id.track_txtWaybilldel);
		txtCode = (EditText) rootView.findViewById(R.id.track_txtCode);

		img = (ImageView) rootView.findViewById(R.id.img);
		capimg = (ImageView) rootView.findViewById(R.id.capimg);

		tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);
		tblAwbs1 = (TableLayout) rootView.findViewById(R.id.track_tableResult);

		reci = (TextView) rootView.findViewById(R.id.searchbar_lblrecipient);

		lblcapimg = (TextView) rootView.findViewById(R.id.lblcapimg);

		// Every new view starts with empty waybill and code fields, whatever was typed before.
		txtAwb.setText("");
		txtCode.setText("");

		waybill = new ArrayList<TextView>();
		stats = new ArrayList<TextView>();
		timer = new ArrayList<TextView>();

		// Only the waybill is required. For example, waybill "" opens the invalid-input dialog,
		// while waybill "123" with code "" is still sent.
		btnTrack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The array order (waybill, then code) must match val[0] and val[1] in
				// getStatus.doInBackground.
				String[] info = { txtAwb.getText().toString(),
						txtCode.getText().toString() };

				String way = txtAwb.getText().toString();
				String code = txtCode.getText().toString();

				// Clears the fragment-level bitmap. The loaders decode into their own local
				// bitmap, so this field does not affect what they show.
				bitmap = null;
				if (way.equals("")) {
					// A ProgressDialog with only an OK button serves as an alert here. OK
					// dismisses it and empties the result table.
					pDialog = new ProgressDialog(getActivity());
					pDialog.setTitle("Invalid Input");
					pDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
								                    int which) {
									pDialog.dismiss();
									tblAwbs.removeAllViews();
								}
							});
					pDialog.show();

					// Set Focus to WaybillNo Textbox
					txtAwb.setFocusable(true);
				}

				else {
					// Hides the keyboard from both fields so the result table is not covered.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtAwb.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);

					// Chooses the path: a network request when the network is available, otherwise
					// an SMS.
					if (assets.isNetworkAvailable(getActivity())) {
						try {
							// execute returns at once, so the image resets below run while the
							// request is still pending and clear the previous search's images.
							new getStatus().execute(info);
							reci.setVisibility(View.GONE);
							lblcapimg.setVisibility(View.GONE);

							bitmap = null;
							img.setImageResource(0);
							img.setImageDrawable(null);
							img.setImageBitmap(null);
							capimg.setImageResource(0);
							capimg.setImageDrawable(null);
							capimg.setImageBitmap(null);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The SMS body is built from the raw field text, so waybill 123 with code
						// 45 sends "request{123,45}". The dialog appears only when
						// prepareandsendSMS returns true; on false the click shows nothing.
						Log.i("SEND SMS", "PASOK");
						boolean ifSent =  assets.prepareandsendSMS(
								"+15550100100",
								"request{"+txtAwb.getText().toString()+","+txtCode.getText().toString()+"}");
						if(ifSent)
						{
							pDialog = new ProgressDialog(getActivity());
							pDialog.setTitle("No Internet Connection!");
							pDialog.setMessage("If you have no internet connection you can receive an SMS information");
							pDialog.setIndeterminate(false);
							pDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
										                    int which) {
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


	/**
	 * Sends an app-view hit with screen name "Track" on every start, not just the first.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Report this screen to Analytics
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set(Fields.SCREEN_NAME, "Track");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * Downloads the image at args[0] into img and shows it with the reci label, or hides both and
	 * shows a toast when no bitmap comes back.
	 */
	private class LoadImage extends AsyncTask<String, String, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the static pdi, so a second LoadImage running at the same time would leave
			// only the newer dialog reachable for dismiss.
			pdi = new ProgressDialog(getActivity());
			pdi.setMessage("Loading Image ....");
			pdi.show();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// this load's own image: a failed load returns null, not another loader's image
			Bitmap bitmap = null;
			// Any exception (bad URL, I/O error, missing file) is caught and turned into a null
			// result. decodeStream also yields null for data it cannot decode.
			try {

				// URL.getContent is cast to InputStream, so content that is not a stream throws a
				// ClassCastException, which the catch turns into a null result.
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(
						args[0]).getContent());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			// Resets the view before showing, so no earlier drawable lingers under the new bitmap.
			if (image != null) {

				img.setImageResource(0);
				img.setImageDrawable(null);
				img.setImageBitmap(null);
				reci.setVisibility(View.VISIBLE);
				img.setVisibility(View.VISIBLE);

				img.requestLayout();
				reci.requestLayout();

				img.setImageBitmap(image);
				pdi.dismiss();

			} else {

				// INVISIBLE keeps the views' space in the layout, whereas getStatus had set them
				// GONE before the load. A failed load therefore leaves a blank gap.
				img.setImageBitmap(null);
				img.setImageResource(0);
				img.setImageDrawable(null);
				reci.setVisibility(View.INVISIBLE);
				img.setVisibility(View.INVISIBLE);

				img.requestLayout();
				reci.requestLayout();

				pdi.dismiss();
				Toast.makeText(getActivity(),
						"Image Does Not exist or Network Error",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Mirrors LoadImage for capimg and lblcapimg, with its own dialog pdia. A failure of one image
	 * does not affect the other.
	 */
	private class LoadImageCapImg extends AsyncTask<String, String, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the static pdia, so only the latest load's dialog can be dismissed through
			// it.
			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("Loading Image ....");
			pdia.show();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// this load's own image: a failed load returns null, not another loader's image
			Bitmap bitmap = null;
			// All errors collapse to null, as in LoadImage, and lead to the hide-and-toast branch.
			try {

				bitmap = BitmapFactory.decodeStream((InputStream) new URL(
						args[0]).getContent());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			// Success path: clears any old drawable, makes the label and image visible, then sets
			// the new bitmap.
			if (image != null) {

				capimg.setImageResource(0);
				capimg.setImageDrawable(null);
				capimg.setImageBitmap(null);
				lblcapimg.setVisibility(View.VISIBLE);
				capimg.setVisibility(View.VISIBLE);

				capimg.requestLayout();
				lblcapimg.requestLayout();

				capimg.setImageBitmap(image);
				pdia.dismiss();

			} else {

				// Failure path: hides the views with INVISIBLE, dismisses pdia and shows a toast.
				capimg.setImageBitmap(null);
				capimg.setImageResource(0);
				capimg.setImageDrawable(null);
				lblcapimg.setVisibility(View.INVISIBLE);
				capimg.setVisibility(View.INVISIBLE);

				capimg.requestLayout();
				lblcapimg.requestLayout();

				pdia.dismiss();
				Toast.makeText(getActivity(),
						"Image Does Not exist or Network Error",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Posts the waybill and code, and on the UI thread turns the JSON reply into table rows and
	 * starts both image loads. A null result means the request or its logging threw.
	 */
	@SuppressLint("ResourceAsColor")
	public class getStatus extends  AsyncTask<String, JSONObject, JSONObject>{

		private static final int RESULT_CANCELED = 0;
		private static final int RESULT_OK = 0;
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be dismissed with back, but no cancel listener is set, so the request
			// keeps running and onPostExecute still draws the results.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Connecting to Server. Please wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		@Override
		protected JSONObject doInBackground(String... val) {
			String awb =  val[0];
			String code = val[1];			

			// Re-reads the same table id into both fields. They keep pointing at the one result
			// table.
			tblAwbs = (TableLayout) rootView.findViewById(R.id.track_tableResult);
			tblAwbs1 = (TableLayout) rootView
					.findViewById(R.id.track_tableResult);

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("awb", awb));
			params.add(new BasicNameValuePair("code", code));

			// getting JSON Object
			JSONObject json = null;
			
				try {
				// If makeHttpRequest returns null, json.toString throws and the catch sets json to
				// null. Any failure therefore reaches onPostExecute as null.
				json = jsonParser.makeHttpRequest(url_all_products, "POST", params);

				// check log cat fro response
				Log.d("Create Response", json.toString());
			} catch (Exception e1) {

				e1.printStackTrace();
				json = null;
			}

			return json;
		}
		
	    /**
	     * The table is cleared before any checks, so a failed or rejected request leaves it empty.
	     */
	    @Override
	    protected void onPostExecute(JSONObject post) {
	    	
			JSONArray products;
			tblAwbs.removeAllViews();
			tblAwbs1.removeAllViews();
			
	    	// Skips all drawing when the fragment is detached, since every view and toast needs
	    	// getActivity. The final dismiss still runs.
	    	if (post != null && getActivity() != null){
				try {

					// "details" is read before the success check. A reply without it throws
					// JSONException even when success is "0", jumping to the catch and the final
					// dismiss.
					products = post.getJSONArray("details");
					String success = post.getString("success");

					pDialog.dismiss();

					// getString turns a numeric 0 into "0", so either form selects this branch.
					// The return skips the table and image loads; pDialog was already dismissed
					// just above.
					if (success.equals("0")) {
						Toast.makeText(
								getActivity(),
								"Invalid input! \nPlease check your Waybill Number and confirmation code...",
								Toast.LENGTH_LONG).show();

						// Dialog Box, kept apart from pDialog; no result is drawn
						pdilog = new ProgressDialog(getActivity());
						pdilog.setMessage("Invalid Waybill Number or Confirmation Code!");
						pdilog.setIndeterminate(true);
						pdilog.setCancelable(true);
						pdilog.show();
						return;
					}

					// Only "h" selects the package-information layout. Any other value draws
					// destination, next status and the trace rows, and the "details" array is used
					// only in that case.
					String typeid = post.getString("tstatus");
					if (typeid.equals("h")) {

						// ==== TABLE LAYOUT FOR PACKAGE INFORMATION =====
						TableRow shiphtr = new TableRow(getActivity());
						// Every information row follows the same pattern: padding 10, a shaded
						// background, a white caption that wraps its content, and a value spanning
						// two columns.
						shiphtr.setPadding(10, 10, 10, 10);
						shiphtr.setBackgroundColor(Color.parseColor("#75696969"));

						TextView shipperName = new TextView(getActivity());
						shipperName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						shipperName.setTextSize(15);
						shipperName.setText("Shipper :");
						shipperName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView shipperNameValue = new TextView(getActivity());
						shipperNameValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						shipperNameValue.setTextSize(15);
						shipperNameValue.setText(post.getString("ship"));
						// The cast works because the LayoutParams set just above are
						// TableRow.LayoutParams. span 2 lets the value fill both columns after the
						// caption.
						LayoutParams params = (LayoutParams) shipperNameValue
								.getLayoutParams();
						params.span = 2;
						shipperNameValue.setLayoutParams(params);
						shipperNameValue.setTextColor(Color.parseColor("#FFFFFF"));

						shiphtr.addView(shipperName);
						shiphtr.addView(shipperNameValue);

						tblAwbs.addView(shiphtr);

						// CONSIGNEE
						TableRow conhtr = new TableRow(getActivity());
						conhtr.setPadding(10, 10, 10, 10);
						conhtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView conName = new TextView(getActivity());
						conName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						conName.setTextSize(15);
						conName.setText("Consignee :");
						conName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView conValue = new TextView(getActivity());
						conValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						conValue.setTextSize(15);
						conValue.setText(post.getString("consi"));

						LayoutParams param = (LayoutParams) conValue
								.getLayoutParams();
						param.span = 2;
						conValue.setLayoutParams(param);
						conValue.setTextColor(Color.parseColor("#FFFFFF"));

						conhtr.addView(conName);
						conhtr.addView(conValue);

						tblAwbs.addView(conhtr);

						// ORIGIN
						TableRow orihtr = new TableRow(getActivity());
						orihtr.setPadding(10, 10, 10, 10);
						orihtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView oriName = new TextView(getActivity());
						oriName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						oriName.setTextSize(15);
						oriName.setText("Origin :");
						oriName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView oriValue = new TextView(getActivity());
						oriValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						oriValue.setTextSize(15);
						oriValue.setText(post.getString("origin"));
						LayoutParams parame = (LayoutParams) oriValue
								.getLayoutParams();
						parame.span = 2;
						oriValue.setLayoutParams(parame);
						oriValue.setTextColor(Color.parseColor("#FFFFFF"));

						orihtr.addView(oriName);
						orihtr.addView(oriValue);

						tblAwbs.addView(orihtr);

						// DESTINATION
						TableRow deshtr = new TableRow(getActivity());
						deshtr.setPadding(10, 10, 10, 10);
						deshtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView desName = new TextView(getActivity());
						desName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						desName.setTextSize(15);
						desName.setText("Destination:");
						desName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView desValue = new TextView(getActivity());
						desValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						desValue.setTextSize(15);
						desValue.setText(post.getString("destination"));
						LayoutParams paramet = (LayoutParams) desValue
								.getLayoutParams();
						paramet.span = 2;
						desValue.setLayoutParams(paramet);

						desValue.setTextColor(Color.parseColor("#FFFFFF"));

						deshtr.addView(desName);
						deshtr.addView(desValue);

						tblAwbs.addView(deshtr);

						// RECIPIENT
						TableRow rechtr = new TableRow(getActivity());
						rechtr.setPadding(10, 10, 10, 10);
						rechtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView recName = new TextView(getActivity());
						recName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						recName.setTextSize(15);
						recName.setText("Recipient :");
						recName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView recValue = new TextView(getActivity());
						recValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						recValue.setTextSize(15);
						recValue.setText(post.getString("recipient"));

						LayoutParams paramx = (LayoutParams) recValue
								.getLayoutParams();
						paramx.span = 2;
						recValue.setLayoutParams(paramx);
						recValue.setTextColor(Color.parseColor("#FFFFFF"));

						rechtr.addView(recName);
						rechtr.addView(recValue);

						tblAwbs.addView(rechtr);

						// QUANTITY
						TableRow quan = new TableRow(getActivity());
						quan.setPadding(10, 10, 10, 10);
						quan.setBackgroundColor(Color.parseColor("#75696969"));
						TextView quanName = new TextView(getActivity());
						quanName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						quanName.setTextSize(15);
						quanName.setText("Quantity :");
						quanName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView quanValue = new TextView(getActivity());
						quanValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						quanValue.setTextSize(15);
						// The Quantity value comes from the "typeid" key through TAG_id, not from
						// a key named after quantity.
						quanValue.setText(post.getString(TAG_id));
						LayoutParams paramss = (LayoutParams) quanValue
								.getLayoutParams();
						paramss.span = 2;
						quanValue.setLayoutParams(paramss);

						quanValue.setTextColor(Color.parseColor("#FFFFFF"));

						quan.addView(quanName);
						quan.addView(quanValue);

						tblAwbs.addView(quan);

						// AMOUNT
						TableRow amohtr = new TableRow(getActivity());
						amohtr.setPadding(10, 10, 10, 10);
						amohtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView amoName = new TextView(getActivity());
						amoName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						amoName.setTextSize(15);
						amoName.setText("Amount :");
						amoName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView amoValue = new TextView(getActivity());
						amoValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						amoValue.setTextSize(15);
						amoValue.setText(post.getString("amount"));

						LayoutParams paramxx = (LayoutParams) amoValue
								.getLayoutParams();
						paramxx.span = 2;
						amoValue.setLayoutParams(paramxx);

						amoValue.setTextColor(Color.parseColor("#FFFFFF"));
						amohtr.addView(amoName);
						amohtr.addView(amoValue);

						tblAwbs.addView(amohtr);

						// DELIVERED BY
						TableRow delhtr = new TableRow(getActivity());
						delhtr.setPadding(10, 10, 10, 10);
						delhtr.setBackgroundColor(Color.parseColor("#75696969"));
						TextView delName = new TextView(getActivity());
						delName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						delName.setTextSize(15);
						delName.setText("Delivered by :");
						delName.setTextColor(Color.parseColor("#FFFFFF"));
						TextView delValue = new TextView(getActivity());
						delValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						delValue.setTextSize(15);
						delValue.setText(post.getString("deliveredby"));

						LayoutParams paramxxx = (LayoutParams) delValue
								.getLayoutParams();
						paramxxx.span = 2;

						delValue.setLayoutParams(paramxx);
						delValue.setTextColor(Color.parseColor("#FFFFFF"));

						delhtr.addView(delName);
						delhtr.addView(delValue);

						tblAwbs.addView(delhtr);
						// ===============END===============

					} else {

						// The destination row in this branch uses a different background from the
						// rows of the "h" layout.
						TableRow deshtr = new TableRow(getActivity());
						deshtr.setPadding(10, 10, 10, 10);							
						deshtr.setBackgroundColor(Color.parseColor("#75A9A9A9"));
						TextView desName = new TextView(getActivity());
						desName.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						desName.setTextSize(15);
						desName.setText("Destination:");
						desName.setTextColor(Color.parseColor("#FFFFFF"));

						TextView desValue = new TextView(getActivity());
						desValue.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						desValue.setTextSize(15);
						desValue.setText(post.getString("destination"));
						LayoutParams paramet = (LayoutParams) desValue
								.getLayoutParams();
						paramet.span = 2;
						desValue.setLayoutParams(paramet);
						desValue.setTextColor(Color.parseColor("#FFFFFF"));

						deshtr.addView(desName);
						deshtr.addView(desValue);
						tblAwbs.addView(deshtr);

						// ===============NEXT STATUS===============
						TableRow nhtr = new TableRow(getActivity());
						nhtr.setPadding(10, 10, 10, 10);
						nhtr.setBackgroundColor(Color.parseColor("#75696969"));

						// The next-status row is created either way but added only when "next" is
						// non-empty. A missing "next" key throws JSONException and ends drawing
						// there.
						if (!post.getString("next").equals("")) {
							TextView headNex = new TextView(
									getActivity());
							headNex.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							headNex.setTextSize(15);
							headNex.setText("Next Status :");
							headNex.setTextColor(Color.parseColor("#FFFFFF"));

							TextView headNexVal = new TextView(
									getActivity());
							headNexVal
									.setLayoutParams(new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT));
							headNexVal.setTextSize(15);
							headNexVal.setText(post.getString("next"));
							LayoutParams paramxxxx = (LayoutParams) headNexVal
									.getLayoutParams();
							paramxxxx.span = 2;
							headNexVal.setLayoutParams(paramxxxx);
							headNexVal
									.setTextColor(Color.parseColor("#FFFFFF"));

							nhtr.addView(headNex);
							nhtr.addView(headNexVal);

							tblAwbs.addView(nhtr);
						}

						// loop JSONArray products

						for (int i = 0; i < products.length(); i++) {

							// BELOW ARE THE STATUS

							JSONObject c = products.getJSONObject(i);

							// Storage JSON node value into string variables
							String AWBs = c.getString(TAG_AWB);
							// Any missing key in an entry throws JSONException, leaving earlier
							// entries drawn, skipping the rest and the image loads, and going to
							// the final dismiss.
							String trace = c.getString("trace");
							String status = c.getString(TAG_STATUS);
							String time = c.getString(TAG_TIME);

							// Each entry becomes three rows: Status (trace), Description (status)
							// and Date/Time. Two entries therefore add six rows after the
							// destination and next-status rows.
							TableRow tr = new TableRow(getActivity());
							tr.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							tr.setPadding(10, 10, 10, 10);

							TableRow tr2 = new TableRow(getActivity());
							tr2.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							tr2.setPadding(10, 10, 10, 10);

							TableRow tr3 = new TableRow(getActivity());
							tr3.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.WRAP_CONTENT,
									TableLayout.LayoutParams.WRAP_CONTENT));
							tr3.setPadding(10, 10, 10, 10);

							TextView headTrace = new TextView(getActivity());
							headTrace.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							headTrace.setTextSize(15);
							headTrace.setText("Status");
							headTrace.setTextColor(Color.parseColor("#FFFFFF"));

							TextView lblTrace = new TextView(getActivity());
							lblTrace.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							lblTrace.setText(trace);
							LayoutParams paramxxxxa = (LayoutParams) lblTrace
									.getLayoutParams();
							paramxxxxa.span = 2;
							lblTrace.setLayoutParams(paramxxxxa);
							lblTrace.setTextColor(Color.parseColor("#FFFFFF"));

							TextView headtime = new TextView(getActivity());
							headtime.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							headtime.setTextSize(15);
							headtime.setText("Date/Time");
							headtime.setTextColor(Color.parseColor("#FFFFFF"));

							TextView lblTime = new TextView(getActivity());
							lblTime.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							lblTime.setText(time);
							LayoutParams paramxxxxaa = (LayoutParams) lblTime
									.getLayoutParams();
							paramxxxxaa.span = 2;
							lblTime.setLayoutParams(paramxxxxaa);
							lblTime.setTextColor(Color.parseColor("#FFFFFF"));

							TextView headStatus = new TextView(getActivity());
							headStatus.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							headStatus.setTextSize(15);
							headStatus.setText("Description");
							headStatus.setTextColor(Color.parseColor("#FFFFFF"));

							TextView lblStatus = new TextView(getActivity());
							lblStatus.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							lblStatus.setText(status);
							LayoutParams paramxxxxaaa = (LayoutParams) lblStatus
									.getLayoutParams();
							paramxxxxaaa.span = 2;
							lblStatus.setLayoutParams(paramxxxxaaa);
							lblStatus
									.setTextColor(Color.parseColor("#FFFFFF"));

							// Only the description and time labels are collected. The trace label
							// is not.
							stats.add(lblStatus);
							timer.add(lblTime);

							tr.addView(headTrace);
							tr.addView(lblTrace);

							tr2.addView(headStatus);
							tr2.addView(lblStatus);

							tr3.addView(headtime);
							tr3.addView(lblTime);

							// tblAwbs1 is the same table as tblAwbs, so these rows follow the
							// header rows in the order shown.
							tblAwbs1.addView(tr);
							tblAwbs1.addView(tr2);
							tblAwbs1.addView(tr3);

							// END status
						}
					}
					// GET IMAGE
					img.setImageResource(0);
					// Hides the image and its label before the load. LoadImage makes them visible
					// only if a bitmap arrives.
					img.setImageDrawable(null);
					img.setImageBitmap(null);
					reci.setVisibility(View.GONE);
					img.setVisibility(View.GONE);

					img.requestLayout();
					reci.requestLayout();

					// The URL ends in "signature/data/" plus the field text plus ".png", so
					// waybill 123 requests "123.png". The text is not encoded, so characters that
					// are not valid in a URL pass through unchanged.
					String wayb = txtAwb.getText().toString();

					// Starts the first loader, which shows its own dialog pdi. The second loader
					// is started right after with pdia.
					new LoadImage()
							.execute("http://tracking.example/signature/data/"
									+ wayb + ".png");

					// Resets the second image the same way, so a photo from an earlier search is
					// not shown while this one loads.
					capimg.setImageResource(0);
					capimg.setImageDrawable(null);
					capimg.setImageBitmap(null);
					lblcapimg.setVisibility(View.GONE);
					capimg.setVisibility(View.GONE);

					capimg.requestLayout();
					lblcapimg.requestLayout();

					String waybi = txtAwb.getText().toString();

					// Same naming scheme under "signature/pic/" with ".jpg", e.g. waybill 123
					// requests "123.jpg".
					new LoadImageCapImg()
							.execute("http://tracking.example/signature/pic/"
									+ waybi + ".jpg");

				} catch (JSONException e) {
					// A malformed or incomplete reply stops drawing at the first missing key,
					// leaving the rows drawn so far, and falls through to the dismiss below.
					e.printStackTrace();
				}
			} else if (getActivity() != null) {
				// The request failed; report it on the UI thread
				Toast.makeText(getActivity(),
						"Cannot connect to server! Please try again..", Toast.LENGTH_LONG).show();
			}
			// Runs on every path except the success "0" return, which dismissed pDialog earlier.
			// It closes the connecting dialog after both failure and success.
			pDialog.dismiss();
	    }
	}
}
