/*
 * Runs a booking form screen: on open it loads the destination list for the saved promo id, then
 * on the compute tap it sums the volume of every dimension row and posts the booking. Two
 * AsyncTask classes do the network work: getBranch fills the destination picker and
 * submitComputation sends the form and stores the returned quote. Both share the pd progress
 * dialog, which each onPreExecute creates and its onPostExecute dismisses. The parallel lists
 * llen, lwid and lhei link the dimension rows built at runtime to the compute handler. After a
 * successful submit the quote values go to default SharedPreferences, BookingResultFragment is
 * started and this screen finishes.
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

public class BookingDataEntryFragment extends Activity{
    JSONParser jsonParser = new JSONParser();
	ArrayList<String> bid,bname,amounta,amountb;
	String ids[],bnames[],imei;
	CharSequence branches[];
	DatabaseHandler db;
	Button compute,ratetype,pack,addRow,des;
	public static EditText b_shipName;
	EditText shipName;
	TextView shipname,consname,origin,desti,datehis,ref;
	EditText shipAddrs,shipKg,shipPerson,shipContac,shipDecVal,len,wid,hei;
	String packages[]={"BOX","CRATE","PALLET","SACK","OTHERS"};
	String rtype[]={"PIER TO DOOR","DOOR TO DOOR"};
	ProgressDialog pd;
	AlertDialog.Builder alertDialog;
	Context ourcontext;
	Cursor cursor;
	TableLayout table_layout;
	DatabaseHandler sqlcon;
	/**
	 * Parallel lists indexed by row: entry i of each list holds the length, width and height
	 * fields of row i. Entry 0 is the row from the layout, and each addRow tap appends one field
	 * to each list. The compute handler pairs them by index and loops over llen.size(), so the
	 * three lists must always grow together.
	 */
	List<EditText> llen,lwid,lhei;
	TableRow row;
	/**
	 * Running totals rebuilt from scratch on every compute tap: cbm is the summed volume and vol
	 * is the text list of each row's dimensions.
	 */
	float cbm = 0;
	String aamo=null,bamo=null;
	String urlPromo = "http://booking.example/mobileServ/loadbranch.php";
	String submitUrl="https://booking.example/mobileServ/promobook.php";
	String vol="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bookingentry);
		// Keeps the soft keyboard closed when the form first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bid = new ArrayList<String>();
		bname= new ArrayList<String>();
		compute =(Button) findViewById(R.id.bd_compute);
		des =(Button) findViewById(R.id.bd_txtDes);
		addRow = (Button) findViewById(R.id.bd_addRow);
		shipName= (EditText) findViewById(R.id.bd_shipperName);
		shipAddrs =(EditText) findViewById(R.id.bd_shipperAddrs);
		shipPerson =(EditText) findViewById(R.id.bd_shipperPerson);
		shipContac =(EditText) findViewById(R.id.bd_shipperNumber);
		shipKg =(EditText) findViewById(R.id.bd_txtWeightKg);
		shipDecVal =(EditText) findViewById(R.id.bd_decValue);
		len=(EditText) findViewById(R.id.bd_lenght);
		wid=(EditText) findViewById(R.id.bd_width);
		hei=(EditText) findViewById(R.id.bd_height);
		len.setTextColor(Color.BLACK);
		wid.setTextColor(Color.BLACK);
		hei.setTextColor(Color.BLACK);
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(BookingDataEntryFragment.this);
		String id = sp.getString("id_promo", "");
		// The promo id saved in preferences is the task's single argument; getBranch reads it as
		// arg0[0]. A missing key sends an empty id.
		String[] bid = {id};
		new getBranch().execute(bid);
		llen	= new ArrayList<EditText>(); 
		lwid	= new ArrayList<EditText>();
		lhei	= new ArrayList<EditText>();
		llen.add(len);
		lwid.add(wid);
		lhei.add(hei);
		addRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rows are added to the tb_layout table, below the first dimension row.
				TableLayout table_layout = (TableLayout) findViewById(R.id.tb_layout);
		        Log.e("count child", String.valueOf(table_layout.getChildCount()));
		        TableRow row = new TableRow(BookingDataEntryFragment.this);
		        row.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
		        row.setPadding(10, 10, 10, 10);
		        EditText l = new EditText(BookingDataEntryFragment.this);
		        EditText w = new EditText(BookingDataEntryFragment.this);
		        EditText h = new EditText(BookingDataEntryFragment.this);
		        // invisible spacer cell, not part of the dimensions
		        EditText invi = new EditText(BookingDataEntryFragment.this);
		        int pixel = 25;
		        float scale = getApplication().getResources().getDisplayMetrics().density;
		        // Converts 25 density-independent pixels to screen pixels. At density 2.0 this
		        // gives 50 px of padding on each side of the length field.
		        int padding = (int) (pixel * scale);
		        l.setPadding(padding, padding, padding, padding);
		        l.setMaxWidth(20);
		        l.setBackgroundResource(R.layout.style_txt_radius);
		        l.setInputType(InputType.TYPE_CLASS_NUMBER);
		        l.setTextColor(Color.BLACK);
		        w.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
		        w.setBackgroundResource(R.layout.style_txt_radius);
		        w.setInputType(InputType.TYPE_CLASS_NUMBER);
		        w.setTextColor(Color.BLACK);
		        h.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
		        h.setBackgroundResource(R.layout.style_txt_radius);
		        h.setLeft(10);
		        h.setInputType(InputType.TYPE_CLASS_NUMBER);
		        h.setTextColor(Color.BLACK);
		        invi.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
		        invi.setBackgroundResource(R.layout.style_txt_radius);
		        invi.setLeft(10);
		        invi.setVisibility(View.INVISIBLE);
		        invi.setInputType(InputType.TYPE_CLASS_NUMBER);
		        // Appending the three new fields together keeps them at the same index in all
		        // three lists, so compute reads this row as one length, width and height triple.
		        llen.add(l);
		        lwid.add(w);
		        lhei.add(h);
		        row.addView(l);
		        row.addView(w);
		        row.addView(h);
		        // The hidden fourth cell still takes up space in the row, so the new row's columns
		        // stay aligned with the row above.
		        row.addView(invi);
		        table_layout.addView(row);
			}
		});
		ratetype=(Button)findViewById(R.id.btnratetype);
		ratetype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d ("Clicked: ", "Rate type OK");
				AlertDialog.Builder alertDialog= new AlertDialog.Builder(BookingDataEntryFragment.this);
				alertDialog.setTitle("Select Rate Type");
				alertDialog.setItems(rtype,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
					    // The button's own label holds the chosen rate type; compute reads it back
					    // and sends it as bsratetype.
					    ratetype.setText(rtype[item].toString());	
					}
				});
				alertDialog.show();
			}
		});
		compute.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				// Resetting here means tapping compute again does not add the previous totals on
				// top.
				cbm=0;
				vol="";
				for(int i=0;i<llen.size();i++)
				{
					String a,b,c;
					// A blank field counts as "0", so a row with any blank dimension adds 0 to cbm
					// but is still listed in vol.
					if(llen.get(i).getText().toString().equals(""))
					{
						a="0";
					}
					else
					{
						a  	= String.valueOf(llen.get(i).getText());
					}
					if(lwid.get(i).getText().toString().equals(""))
					{
						b="0";
					}
					else
					{
						b	= String.valueOf(lwid.get(i).getText());
					}
					if(lhei.get(i).getText().toString().equals(""))
					{
						c="0";
					}
					else
					{
						c   = String.valueOf(lhei.get(i).getText());
					}
					// Builds a list such as "50x40x30, 0x0x0, " with a trailing separator after
					// every row.
					vol	+= a+"x"+b+"x"+c+", ";
					if(!a.equals("") && !b.equals("") && !c.equals(""))
					{
						// The product is taken in integers and then divided by 1,000,000 as a
						// float: 50, 40 and 30 give 60000 / 1000000 = 0.06, which is added to cbm.
						float dime = Integer.valueOf(a)*Integer.valueOf(b)*Integer.valueOf(c)/1000000f;
						Log.e("dime : ",String.valueOf(dime));
						cbm	   += dime;
					}
					else
					{
						Toast.makeText(BookingDataEntryFragment.this, "Please enter Dimension!", Toast.LENGTH_LONG).show();
					}
				}
				TelephonyManager mngr = (TelephonyManager)BookingDataEntryFragment.this.getSystemService(Context.TELEPHONY_SERVICE);
                // The device id from TelephonyManager is sent along with the booking as bsimei.
                String imei = mngr.getDeviceId();
				SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(BookingDataEntryFragment.this);
				String id = sp.getString("id_promo", "");
				String uid = sp.getString("uid", "");
                // The order of this array must match the indexes submitComputation reads: 0 promo
                // id, 1 to 4 shipper name, address, person and number, 5 destination, 6 vol, 7
                // cbm, 8 weight, 9 declared value, 10 device id, 11 rate type, 12 uid.
                String[] param = new String[]{id,shipName.getText().toString(),shipAddrs.getText().toString(),shipPerson.getText().toString(),shipContac.getText().toString(),des.getText().toString(),vol,String.valueOf(cbm),shipKg.getText().toString(),shipDecVal.getText().toString(),imei,ratetype.getText().toString(),uid};
                Log.e("param: ", id+" , "+shipName.getText().toString()+" , "+shipAddrs.getText().toString()+" , "+shipPerson.getText().toString()+" , "+shipContac.getText().toString()+" , "+des.getText().toString()+" , "+vol+" , "+String.valueOf(cbm)+" , "+shipKg.getText().toString()+" , "+shipDecVal.getText().toString()+" , "+imei+" , "+ratetype.getText().toString()+" , "+uid);
                // Only these text fields are required. The dimensions, promo id and uid are not
                // checked, so a booking can go out with a cbm of 0.
                if(!shipName.getText().toString().equals("") && !shipAddrs.getText().toString().equals("") && !shipPerson.getText().toString().equals("") && !shipContac.getText().toString().equals("") && !des.getText().toString().equals("") && !shipKg.getText().toString().equals("") && !shipDecVal.getText().toString().equals("") && !ratetype.getText().toString().equals("")){
                	new submitComputation().execute(param);
                }
                else{
                	Toast.makeText(BookingDataEntryFragment.this, "Please complete the fields needed!", Toast.LENGTH_LONG).show();
                }
			}
		});
		
		String valueweb = "<html><a href=\"http://www.cargo-portal.example\">www.cargo-portal.example</a> </html>";
		TextView textweb = (TextView) findViewById(R.id.website);
		textweb.setText(Html.fromHtml("Visit our website @ "+valueweb));
		// LinkMovementMethod makes the anchor from Html.fromHtml respond to taps instead of
		// showing as plain text.
		textweb.setMovementMethod(LinkMovementMethod.getInstance()); 
		
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		TextView view = (TextView)findViewById(R.id.txte);
		TextView copyright = (TextView)findViewById(R.id.txtcopy);
		// The year comes from the device clock each time the screen is created.
		copyright.setText("Copyright \u00a9 "+String.valueOf(year));
		
	}
	
	/**
	 * Fetches the destination list with a GET request on a background thread and then fills the
	 * destination picker on the UI thread.
	 */
	public class getBranch extends AsyncTask<String, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String promo = arg0[0];
	        JSONObject json = null;
	        try {
	            // Building Parameters
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("bid",promo));
	            // getting JSON Object
	            json = jsonParser.makeHttpRequest(urlPromo,"GET", params);
	            // If the request gives back null, this call throws, the catch swallows it and null
	            // is returned, which onPostExecute treats as a failed load.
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
				    	// The response must hold a "details" array of objects, each with "des" and
				    	// "name" strings. A missing key raises a JSONException and the picker is
				    	// not set up.
				    	JSONArray productObj = data.getJSONArray("details");
				    	Log.e("banner : ", productObj.toString());
				    	pd.dismiss();
						pd.cancel();
						int totalPromo 	= productObj.length();
						for(int a =0;a<totalPromo;a++)
						{
			    			JSONObject c = productObj.getJSONObject(a);
			    			// The field list bid collects each entry's "des" value, while bname
			    			// collects the labels that are shown.
			    			bid.add(c.getString("des"));
			    			bname.add(c.getString("name"));
			    		}
						bnames = new String[bname.size()];
						// The picker dialog needs an array, so the names are copied into one sized
						// to the list.
						bnames = bname.toArray(bnames);
						// The destination button only gets its picker after a successful load;
						// until then, tapping it does nothing and its text stays as it was.
						des.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								AlertDialog.Builder alertDialog= new AlertDialog.Builder(BookingDataEntryFragment.this);
								alertDialog.setTitle("Select Destination");
								alertDialog.setItems(bnames,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
									    des.setText(bnames[item].toString());	
									}
								});
								alertDialog.show();
							}
						});
			    } catch (JSONException e) {
			        e.printStackTrace();
			    }
		}
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pd = new ProgressDialog(BookingDataEntryFragment.this);
			pd.setTitle("Loading Form");
			pd.setMessage("Please Wait");
			// The user can close the loading dialog without waiting for the list.
			pd.setCancelable(true);
			pd.show();
	        }
	}
	
	/**
	 * Posts the thirteen form values as named parameters and, when the reply can be read, stores
	 * the quote and opens the result screen.
	 */
	public class submitComputation extends AsyncTask<String, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... promo) {
		JSONObject json = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bid",promo[0]));
            params.add(new BasicNameValuePair("bsname",promo[1]));
            params.add(new BasicNameValuePair("bsaddrs",promo[2]));
            params.add(new BasicNameValuePair("bsperson",promo[3]));
            params.add(new BasicNameValuePair("bsnumber",promo[4]));
            params.add(new BasicNameValuePair("bsdesti",promo[5]));
            params.add(new BasicNameValuePair("bsvol",promo[6]));
            params.add(new BasicNameValuePair("bscbm",promo[7]));
            params.add(new BasicNameValuePair("bskg",promo[8]));
            params.add(new BasicNameValuePair("bsdecval",promo[9]));
            params.add(new BasicNameValuePair("bsimei",promo[10]));
            params.add(new BasicNameValuePair("bsratetype",promo[11]));
            params.add(new BasicNameValuePair("bsuid",promo[12]));
            // As in getBranch, a null reply makes toString throw inside the try, so doInBackground
            // returns null.
            json = jsonParser.makeHttpRequest(submitUrl,"POST", params);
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
			    	// The reply must hold an "amount" array of objects with "a" and "b" strings,
			    	// plus "disc" and "bookid" strings. Any missing key lands in the catch below.
			    	JSONArray productObj = data.getJSONArray("amount");
					int totalPromo 	= productObj.length();
					// Each pass overwrites aamo and bamo, so with several entries only the last
					// pair is stored.
					for(int a =0;a<totalPromo;a++)
					{
		    			JSONObject c = productObj.getJSONObject(a);
		    			aamo=c.getString("a");
		    			bamo=c.getString("b");
		    		}
					String disc = data.getString("disc");
					String bookid = data.getString("bookid");
					SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("amounta",aamo);
					editor.putString("amountb",bamo);
					editor.putString("disc",disc);
					editor.putString("bookid",bookid);
					// commit writes the values synchronously, so they are already saved when the
					// result screen starts just below.
					editor.commit();
			    } catch (JSONException e) {
			        e.printStackTrace();
			        // no quote to show
			        pd.dismiss();
			        return;
			    }
			    pd.dismiss();
			    Intent i = new Intent(BookingDataEntryFragment.this,BookingResultFragment.class);
			    startActivityForResult(i,3);
			    // Finishing removes the form from the back stack, so Back from the result screen
			    // does not return to it.
			    finish();
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        pd = new ProgressDialog(BookingDataEntryFragment.this);
			pd.setTitle("Connecting Server");
			pd.setMessage("Please Wait...");
			// Unlike the loading dialog, this one cannot be cancelled, so the form stays blocked
			// until the reply arrives.
			pd.setCancelable(false);
			pd.show();
	    }
	}
	@Override
	 protected void onDestroy() {
	  super.onDestroy();
	  // close when started with the EXIT flag
	  if (getIntent().getBooleanExtra("EXIT", false)) {
	   finish();
	  }
	 }
	 @Override
	 protected void onResume() {
	  // This runs on every resume, so an activity started with EXIT set closes as soon as it comes
	  // to the front.
	  super.onResume();
	  // close when started with the EXIT flag
	  if (getIntent().getBooleanExtra("EXIT", false)) {
	   finish();
	  }
	 } 
}
