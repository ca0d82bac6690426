/*
 * Collects shipper details, a destination, weight, declared value and one or more box dimensions
 * for an air booking, computes a volumetric total, and posts everything to the booking server. On
 * creation it starts two background requests keyed by the stored promo id. One loads the
 * destination list and only then wires the destination picker; the other writes the minimum size
 * into a text view. The compute button sums each dimension row's volume, clears any stored quote
 * and runs the submit task. That task saves the returned amounts, discount and booking id in
 * default shared preferences and hands over to the result activity.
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
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Data entry form for an air booking.
 */
public class AirBookingDataEntryFragment extends Activity {
	static public EditText b_shipName;
	TextView ref, consname, shipname, datehis, origin, desti;
    Button des, addRow, compute;
	/**
	 * One parser instance is shared by all three background tasks, and each uses it from its own
	 * doInBackground.
	 */
	JSONParser jsonParser = new JSONParser();
	String[] packages = { "BOX", "CRATE", "PALLET", "SACK", "OTHERS" };
	DatabaseHandler db;
	Context ourcontext;
	/**
	 * Created in onPreExecute of getBranch and submitComputation and dismissed in their
	 * onPostExecute; getminsize never touches it, so the dialog shown belongs to whichever of the
	 * other two tasks started last.
	 */
	ProgressDialog pd;
	TableLayout table_layout;
	TableRow row;
	Cursor cursor;
	DatabaseHandler sqlcon;
	EditText len, wid, hei, shipName, shipAddrs, shipPerson, shipContac,
			shipDecVal, shipKg;
	String imei;
	/**
	 * Parallel lists: index i in each list is the length, width and height field of the same table
	 * row, and index 0 is the row defined in the layout.
	 */
	List<EditText> lhei, llen, lwid;
	Button pack, ratetype;
	AlertDialog.Builder alertDialog;
	/**
	 * Running sum of every row's volumetric value; compute resets it to 0 before each pass so
	 * repeated taps do not accumulate.
	 */
	float cbm = 0;
	/**
	 * Set by submitComputation from the server's amount array; when the array has several
	 * elements, the last one's values remain.
	 */
	String aamo = null, bamo = null;
	String urlPromo = "http://booking-server.example/mobileServ/loadbranch.php";
	String submitUrl = "https://booking-server.example/mobileServ/airpromobook.php";
	String urlgetminsize = "http://booking-server.example/mobileServ/getminsize.php";
	/**
	 * Text form of all rows, one "LxWxH, " group per row, sent to the server as bsvol.
	 */
	String vol = "";
	/**
	 * Filled by getBranch: bid receives each entry's "des" value and bname its "name", in the same
	 * order.
	 */
	ArrayList<String> bid;
	ArrayList<String> bname;
	String[] bnames;
	CharSequence[] branches;
	String[] ids;
	ArrayList<String> amounta, amountb;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the layout
		setContentView(R.layout.fragment_airbookingentry);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		bid = new ArrayList<String>();
		bname = new ArrayList<String>();
		compute = (Button) findViewById(R.id.bd_compute);
		des = (Button) findViewById(R.id.bd_txtDes);
		addRow=(Button)findViewById(R.id.bd_addRow);
		shipName = (EditText) findViewById(R.id.bd_shipperName);
		shipAddrs = (EditText) findViewById(R.id.bd_shipperAddrs);
		shipPerson = (EditText) findViewById(R.id.bd_shipperPerson);
		shipContac = (EditText) findViewById(R.id.bd_shipperNumber);
		shipKg = (EditText) findViewById(R.id.bd_txtWeightKg);
		shipDecVal = (EditText) findViewById(R.id.bd_decValue);
		len = (EditText) findViewById(R.id.bd_lenght);
		wid = (EditText) findViewById(R.id.bd_width);
		hei = (EditText) findViewById(R.id.bd_height);
		len.setTextColor(Color.BLACK);
		wid.setTextColor(Color.BLACK);
		hei.setTextColor(Color.BLACK);
	
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored promo id, with an empty default, is the single argument to both startup tasks
		// and the first submit parameter.
		String id = preferences.getString("id_promo", "");

		// This local array hides the field of the same name only inside onCreate; the field list
		// created above is the one getBranch fills.
		String[] bid = { id };
		new getBranch().execute(bid);
		new getminsize().execute(bid);	
		llen = new ArrayList<EditText>();
		lwid = new ArrayList<EditText>();
		lhei = new ArrayList<EditText>();

		// Seeding the lists with the layout's own fields means compute always has at least one row
		// to read.
		llen.add(len);
		lwid.add(wid);
		lhei.add(hei);
		
		
		addRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableLayout table=(TableLayout)findViewById(R.id.tb_layout);
				Log.e("count child", String.valueOf(table.getChildCount()));
		             TableRow tr = new TableRow(AirBookingDataEntryFragment.this);
		             tr.setLayoutParams( new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT));
		             tr.setPadding(10, 10, 10, 10);		        
		        EditText l = new EditText( AirBookingDataEntryFragment.this );
		        EditText w = new EditText( AirBookingDataEntryFragment.this );
		        EditText h = new EditText( AirBookingDataEntryFragment.this );
		        EditText invi = new EditText( AirBookingDataEntryFragment.this );
		     
				// Converts 25 density-independent units to pixels: on a screen with density 2.0
				// the padding is 50 pixels.
				float p = 25;
				final float scale = getApplication().getResources().getDisplayMetrics().density;
				int paddingPixel = (int) (p * scale);
		       
		        l.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
		        l.setMaxWidth(20);
		        l.setBackgroundResource(R.layout.style_txt_radius);
		        l.setInputType(InputType.TYPE_CLASS_NUMBER);
		        l.setTextColor(Color.BLACK);
		        
		        w.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		        w.setBackgroundResource(R.layout.style_txt_radius);
		        w.setInputType(InputType.TYPE_CLASS_NUMBER);
		        w.setTextColor(Color.BLACK);
		        
		        h.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		        h.setBackgroundResource(R.layout.style_txt_radius);
		       h.setLeft(10);
		        h.setInputType(InputType.TYPE_CLASS_NUMBER);
		        h.setTextColor(Color.BLACK);
		        
		        invi.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
		        invi.setBackgroundResource(R.layout.style_txt_radius);
		        invi.setLeft(10);
		        // INVISIBLE hides the field but still reserves its space in the row; nothing reads
		        // its text.
		        invi.setVisibility(tr.INVISIBLE);
		        invi.setInputType(InputType.TYPE_CLASS_NUMBER);
		        
		        // the hidden field stays out of the dimension lists so they keep one entry per row
		        llen.add(l);
		        lwid.add(w);
		        lhei.add(h);	
		        // The order of addView sets the columns to length, width, height, then the hidden
		        // cell.
		        tr.addView(l);
		        tr.addView(w);
		        tr.addView(h);
		        tr.addView(invi);
		        table.addView(tr);
			}
		
		
	
		});
		
		compute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sha = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			    // The previous quote's keys are removed only when both amount keys exist; disc and
			    // bookid alone are left in place.
			    if(sha.contains("amounta") && sha.contains("amountb")) { 

					SharedPreferences.Editor edita=sha.edit();
					 
					edita.remove("amounta").commit();
					edita.remove("amountb").commit();
					edita.remove("disc").commit();
					edita.remove("bookid").commit();
					Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR");
			    }
			    
				vol="";
				cbm = 0;
				// Walks every row, including rows added by addRow, using the same index in all
				// three lists.
				for(int i=0; i< llen.size();i++ ){
				
					// empty dimensions count as 0
					String len=(llen.get(i).getText().toString().equals("")?"0":String.valueOf(llen.get(i).getText()));
					Log.e("len : ",String.valueOf(len) );	
					String wid=(lwid.get(i).getText().toString().equals("")?"0":String.valueOf(lwid.get(i).getText()));
					Log.e("wid : ",String.valueOf(wid) );	
		           String hei= (lhei.get(i).getText().toString().equals("")?"0":String.valueOf(lhei.get(i).getText()));		
		           Log.e("hei : ",String.valueOf(hei) );
		           // For rows 30/20/11 and 10/10/33, vol becomes "30x20x11, 10x10x33, ".
		           vol=vol+len+"x"+wid+"x" +hei+", ";
				        
					Log.e("vol : ",String.valueOf(vol) );				
						if( len.equals("") || wid.equals("") || hei.equals("")){
							Toast.makeText(AirBookingDataEntryFragment.this,
									"Please enter Dimension!", Toast.LENGTH_LONG)
									.show();
									
						}
						else{
							
						
						// The product is computed in int, then divided by 3300 as a float:
						// 30x20x11 = 6600, giving 2.0, and 10x10x33 = 3300, giving 1.0, so cbm
						// ends at 3.0.
						float dime = (Integer.valueOf(len) * Integer.valueOf(wid) * Integer
								.valueOf(hei)) / 3300f;
						Log.e("dime : ",String.valueOf(dime) );	    
						cbm = cbm + dime;
						Log.e("cbm : ",String.valueOf(cbm) );	    
						}	
				}
				// getDeviceId requires the READ_PHONE_STATE permission; the value becomes submit
				// parameter 10.
				TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = mngr.getDeviceId();   

				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(AirBookingDataEntryFragment.this);
				String id = preferences.getString("id_promo", "");
				String uid = preferences.getString("uid", "");
				Log.e("cbm : ",String.valueOf(cbm) );			
				// The order of this array fixes its meaning: submitComputation reads indices 0 to
				// 11 positionally and maps each to a request field.
				String[] param = { id, shipName.getText().toString(),
						shipAddrs.getText().toString(),
						shipPerson.getText().toString(),
						shipContac.getText().toString(),
						des.getText().toString(), vol, String.valueOf(cbm),
						shipKg.getText().toString(),
						shipDecVal.getText().toString(), imei, uid };
				Log.e("param: ",id +" , "+shipName.getText().toString()+" , "+shipAddrs.getText().toString()+" , "+
						shipPerson.getText().toString()+
						" , "+shipContac.getText().toString()+" , "+des.getText().toString()+" , "+vol+" , "+String.valueOf(cbm)+
						" , "+shipKg.getText().toString()+" , "+ shipDecVal.getText().toString()+" , "+imei+" , " +uid);	
				
			// Every text field and the destination must be non-empty; dimension fields are not
			// checked here because blanks were already read as 0.
			if(shipName.getText().toString().equals("") || shipAddrs.getText().toString().equals("")||shipPerson.getText().toString().equals("")
					||shipContac.getText().toString().equals("")|| des.getText().toString().equals("")||
					shipKg.getText().toString().equals("")|| shipDecVal.getText().toString().equals("")){
			
			Toast.makeText(AirBookingDataEntryFragment.this,"Please complete the fields needed!", Toast.LENGTH_LONG).show();
				}
				else {
					
					
				TextView mins=(TextView)findViewById(R.id.txtminsize);
				// Parses the minimum size that getminsize wrote into the view, so this depends on
				// that task's result or the view's layout text.
				float minValue = Float.valueOf(mins.getText().toString()).floatValue();
					
					
					// Example: weight "5" against cbm 3.0 takes this branch and sets minValue to
					// 5; weight "2" takes the else branch. Both branches clear the same keys when
					// present and submit the same param array, and minValue is not part of it.
					if (Float.valueOf(shipKg.getText().toString()) > cbm) {	
					Log.e("cbm validation ", "cbm < weigth");
					minValue = Float.valueOf(shipKg.getText()
							.toString()).floatValue();


					SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				    // Unlike the first clearing above, this editor batches all four removals into
				    // one commit.
				    if(sh.contains("amounta") && sh.contains("amountb")) { 

						SharedPreferences.Editor edit=sh.edit();
						edit.remove("amounta");
						edit.remove("amountb");
						edit.remove("disc");
						edit.remove("bookid");
						
						edit.commit();
						
						Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR sss");
						new submitComputation().execute(param);
				    }
					else{
			
						new submitComputation().execute(param);
					}
					
				}
					else {
				    	Log.e("cbm validation ", "cbm > weigth");
				    	SharedPreferences shar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						
					    if(shar.contains("amounta") && shar.contains("amountb")) { 
					    
						SharedPreferences.Editor ed=shar.edit();
						ed.remove("amounta");
						ed.remove("amountb");
						ed.remove("disc");
						ed.remove("bookid");
						
						ed.commit();
						Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR ssss");
						new submitComputation().execute(param);
					    }
						else{
							new submitComputation().execute(param);
						}
					}	
				}			
			}

		});

		
		/**
		 * Website link
		 */

		String valueweb = "<html><a href=\"http://www.courier-site.example\">www.courier-site.example</a> </html>";
		TextView textweb = (TextView) findViewById(R.id.website);
		textweb.setText(Html.fromHtml("Visit our website @ " + valueweb));
		textweb.setMovementMethod(LinkMovementMethod.getInstance());
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);

		TextView copyin = (TextView) findViewById(R.id.txte);

		TextView copyright = (TextView) findViewById(R.id.txtcopy);
		copyright.setText("Copyright \u00a9 " + String.valueOf(year));
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity closes itself whenever it was started with a true EXIT extra.
		if (getIntent().getBooleanExtra("EXIT", false))
		{
			finish();
		}
	}
	protected void onResume() {
		super.onResume();
		// Checking in onResume as well makes an activity launched with EXIT true close as soon as
		// it comes to the foreground.
		if (getIntent().getBooleanExtra("EXIT", false))
		{
			finish();
		}
	}
	
	/**
	 * Loads the destination list for the promo id, shows a cancelable progress dialog meanwhile,
	 * and after parsing sets up the destination picker from the loaded names.
	 */
	public class getBranch extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			String promo = args[0];
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("bid", promo));

				// Any exception, including one from logging a null response, is caught, and the
				// task returns whatever json holds, possibly null.
				json = jsonParser.makeHttpRequest(urlPromo, "GET", params);
				Log.d("Create Response", json.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			// The request failed; there is no response to read
			if (data == null) {
				pd.dismiss();
				return;
			}
			try {
				// Expects a "details" array whose objects each carry "des" and "name"; a missing
				// key throws JSONException and stops the loop.
				JSONArray productObj = data.getJSONArray("details");
				Log.e("banner : ", productObj.toString());
				int totalPromo = productObj.length();
				for (int i = 0; i < totalPromo; i++) {
					JSONObject c = productObj.getJSONObject(i);
					bid.add(c.getString("des"));
					bname.add(c.getString("name"));

				}

				// Copies the names into an array because AlertDialog.setItems takes an array, not
				// a list.
				bnames = new String[bname.size()];
				bnames = bname.toArray(bnames);
				// The picker is attached only after the list has loaded, so before this point this
				// code gives the destination button no click action.
				des.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								AirBookingDataEntryFragment.this);
						alertDialog.setTitle("Select Destination");
						alertDialog.setItems(bnames,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										// The chosen name becomes the button text, which compute
										// later reads as the destination and sends as bsdesti.
										des.setText(bnames[item].toString());
									}
								});
						alertDialog.show();
					}
				});
				pd.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AirBookingDataEntryFragment.this);
			pd.setTitle("Loading Form");
			pd.setMessage("Please Wait");
			pd.setCancelable(true);
			pd.show();
		}
	}

	/**
	 * Fetches the minimum size for the promo id and writes it into the txtminsize view without
	 * showing any dialog.
	 */
	public class getminsize extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			String promo = args[0];
			Log.d("ID MINSIZE", promo);
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// This endpoint takes the promo id under the name "promoid", while the branch
				// request sends it as "bid".
				params.add(new BasicNameValuePair("promoid", promo));

				json = jsonParser
						.makeHttpRequest(urlgetminsize, "GET", params);
				Log.d("Create Response", json.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			super.onPostExecute(data);
			// Handle json result
			
			if (data != null) {
				
				try {
					// The "details" array must be present even though only "minsize" is used;
					// without it JSONException is thrown and the view keeps its previous text.
					JSONArray productObj = data.getJSONArray("details");
					Log.e("banner : ", productObj.toString());

					String minsize = data.getString("minsize");
					Log.d("MINSIZE", minsize);
					
					TextView min = (TextView)findViewById(R.id.txtminsize);
					min.setText(minsize);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	

	/**
	 * Posts the twelve booking values, stores the returned quote in shared preferences and opens
	 * the result activity; a null response or a parse failure dismisses the dialog and leaves the
	 * user on this form.
	 */
	public class submitComputation extends AsyncTask<String, JSONObject, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... promo) {
			JSONObject json = null;
			try {
				    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				

				    shared.edit();
				
				    
				    // Clears any stored quote again on the background thread just before the
				    // request, so no earlier quote remains if this one fails.
				    if(shared.contains("amounta") && shared.contains("amountb")) { 
				    	SharedPreferences.Editor editor=shared.edit();

				    	editor.remove("amounta");
				    	editor.remove("amountb");
				    	editor.remove("disc");
				    	editor.remove("bookid");
				    			    			
				    	editor.commit();
				    Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR");

				    }
				    
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each request field is taken from a fixed index of the array built in compute, so
				// the two orders must stay in step.
				params.add(new BasicNameValuePair("bid", promo[0]));
				params.add(new BasicNameValuePair("bsname", promo[1]));
				params.add(new BasicNameValuePair("bsaddrs", promo[2]));
				params.add(new BasicNameValuePair("bsperson", promo[3]));
				params.add(new BasicNameValuePair("bsnumber", promo[4]));
				params.add(new BasicNameValuePair("bsdesti", promo[5]));
				params.add(new BasicNameValuePair("bsvol", promo[6]));
				params.add(new BasicNameValuePair("bscbm", promo[7]));
				params.add(new BasicNameValuePair("bskg", promo[8]));
				params.add(new BasicNameValuePair("bsdecval", promo[9]));
				params.add(new BasicNameValuePair("bsimei", promo[10]));
				params.add(new BasicNameValuePair("bsuid", promo[11]));

				// Sent as POST to the HTTPS submit endpoint; the other two requests use GET.
				json = jsonParser.makeHttpRequest(submitUrl, "POST", params);
				Log.d("Create Submit", json.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject data) {

			super.onPostExecute(data);
			// The request failed; there is no response to read
			if (data == null) {
				pd.dismiss();
				return;
			}
			try {
				JSONArray productObj = data.getJSONArray("amount");
				
				int totalPromo = productObj.length();
				// Every element overwrites aamo and bamo, so only the last element's "a" and "b"
				// are kept.
				for (int i = 0; i < totalPromo; i++) {
					JSONObject c = productObj.getJSONObject(i);
					aamo = c.getString("a");
					bamo = c.getString("b");
					
				}
				// Both "disc" and "bookid" must be present at the top level of the response; a
				// missing one throws and no quote is stored.
				String disc = data.getString("disc");
				String bookid = data.getString("bookid");
				SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			
				 SharedPreferences.Editor editor = shared.edit();
			
				String savedAmounta = shared.getString("amounta", "");
				
				 // Both branches end with the same four keys holding the new values; the first
				 // clears the old ones through separate editors before writing.
				 if(shared.contains("amounta") && shared.contains("amountb")) { 
					 SharedPreferences.Editor editor2 = shared.edit();

					
					    	shared.edit().remove("amounta").commit();
					    	shared.edit().remove("amountb").commit();
					    	shared.edit().remove("disc").commit();
					    	shared.edit().remove("bookid").commit();
					    	
							editor2.putString("amounta", aamo);
							editor2.putString("amountb", bamo);
					 		editor2.putString("disc", disc);		
					 		editor2.putString("bookid", bookid);		
									    	
					 		editor2.commit();
					
					 }
					else{
						
						editor.putString("amounta", aamo);
						editor.putString("amountb", bamo);
						editor.putString("disc", disc);		
				 		editor.putString("bookid", bookid);
						editor.commit();
					}
				 	
				 	
				
			} catch (JSONException e) {
				e.printStackTrace();
				// no quote to show
				pd.dismiss();
				return;
			}

					pd.dismiss();

					Intent i = new Intent(
							AirBookingDataEntryFragment.this,
							AirBookingResultFragment.class);

					// Opens the result activity with request code 3, then finish closes this form
					// so back navigation does not return to it.
					startActivityForResult(i, 3);
					finish();

				}

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AirBookingDataEntryFragment.this);
			pd.setTitle("Connecting Server");
			pd.setMessage("Please Wait...");
			// Not cancelable, so the user waits until the submit task has finished.
			pd.setCancelable(false);
			pd.show();
		}
	}

}
