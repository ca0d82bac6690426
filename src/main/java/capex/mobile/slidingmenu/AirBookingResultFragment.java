/*
 * Shows the outcome of a promo air booking and submits it. onCreate reads the original amount,
 * discounted amount, discount fraction and booking id that an earlier screen left in the default
 * shared preferences. It shows them rounded to two places along with the saving, then removes
 * those keys so they are used only once. Tapping Book runs submitBook in the background with the
 * booking id. When the reply's "success" is "1", it starts rewards for the stored "uid" and shows
 * the confirmation dialog built in onCreate. That dialog's OK returns to MainActivity with the
 * EXIT extra set.
 */
package capex.mobile.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AirBookingResultFragment extends Activity {
	
	private static String url_rewards = "http://booking-server.example/mobileServ/rewards.php";
	
	Button btnBook,btnback;
	TextView amounori,amountpro,disori,dispro,reffidlbl,resultTtitle,saving;
	TableLayout resultTbl;
	SharedPreferences preferences;
	String amounta,amountb,disc,reffid;
	ProgressDialog pd;
	
	JSONParser jsonParser = new JSONParser();
		
	String submitUrl = "http://booking-server.example/mobileServ/airpromobook.php";
	
	private ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_confirm_booking_air);	
		
		btnBook = (Button) findViewById(R.id.cb_btnBook);
		disori = (TextView) findViewById(R.id.cf_lblOriDiscount);
		dispro = (TextView) findViewById(R.id.cf_lblPromoDiscount);
		amounori = (TextView) findViewById(R.id.cf_lblOriAmount);
		amountpro = (TextView) findViewById(R.id.cf_lblDisAmount);
		reffidlbl = (TextView) findViewById(R.id.cf_lblreffID);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(AirBookingResultFragment.this);
		amounta = preferences.getString("amounta", "");
		amountb = preferences.getString("amountb", "");
		disc = preferences.getString("disc", "");
		reffid = preferences.getString("bookid", "");
		
		disori.setText( "0%");
		// The discount is stored as a fraction and shown as a whole percent, so "0.15" becomes
		// 15.0, which rounds to 15 and shows as "15 %". An absent key gives "" here, which
		// parseFloat rejects, so all of these preferences must be set before this screen starts.
		dispro.setText( String.valueOf(Math.round(Float.parseFloat(disc) * 100.0))+ " %");
		
		float ori = Float.valueOf(amounta);
		float dis = Float.valueOf(amountb);
		// The saving is taken from the unrounded floats and rounded only afterwards, for example
		// 1250.5 - 1000.25 = 250.25, shown as "250.25".
		float save = ori - dis;
		
		BigDecimal result = round(save,2);
		BigDecimal resulta = round(ori,2);
		BigDecimal resultb = round(dis,2);
	
		  					
		amounori.setText(resulta.toString());
		amountpro.setText(resultb.toString());
		
		saving = (TextView) findViewById(R.id.cf_lblsave);
		saving.setText(String.valueOf(result));
		
		reffidlbl.setText("Promo Code " + reffid);
			
	    SharedPreferences preferencess = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
	    
	    SharedPreferences.Editor editor = preferencess.edit();
		// The values were already copied into fields above, so they can be removed now; disc and
		// bookid are removed only when both amount keys are present.
		if (preferencess.contains("amounta") && preferencess.contains("amountb")) {
			    		
			SharedPreferences.Editor editors = preferencess.edit();
			editors.remove("amounta"); 
			editors.remove("amountb"); 
			editors.remove("disc"); 
			editors.remove("bookid"); 
		    editors.commit();
		    Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR");
		 }

	    
	    // Built here but shown only from submitBook.onPostExecute after a successful booking, so
	    // it is ready before the first tap.
	    builder1 = new AlertDialog.Builder(AirBookingResultFragment.this);
		builder1.setTitle("Booking Entry Success!");
	    builder1.setMessage("Note : Example Cargo Sales Personnel will contact you after this booking transaction to confirm booking.");
	    builder1.setCancelable(true);
	    builder1.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						
						// Same removal as in onCreate; it does anything only if both amount keys
						// have been written again since then.
						SharedPreferences preferencess = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
					    
					    
					    SharedPreferences.Editor editor = preferencess.edit();
						if (preferencess.contains("amounta") && preferencess.contains("amountb")) {
							    	
							SharedPreferences.Editor editors = preferencess.edit();
							editors.remove("amounta"); 
							editors.remove("amountb"); 
							editors.remove("disc"); 
							editors.remove("bookid"); 
						    editors.commit();
						    Log.d("TEST AMOUNT PASSED", "IF PASSED! CLEAR");
						}

						// CLEAR_TOP brings back an existing MainActivity in this task and drops
						// the screens above it. EXIT is set for the receiving activity to read.
						Intent i = new Intent(getApplicationContext(),MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("EXIT", true);
						startActivity(i);
						AirBookingResultFragment.this.finish();			
				}
			});
	    
	    btnBook.setOnClickListener(new View.OnClickListener(){
	    	
	    	@Override
	    	public void onClick(View arg0) {
	    		// This is the "bookid" value loaded in onCreate; the server receives it as
	    		// "cbook".
	    		String reffid = AirBookingResultFragment.this.reffid;
         	  	Log.e("reffid",reffid);
         	  		        	  	
	    		// one booking per quote: tapped again only if this one fails
	    		btnBook.setEnabled(false);
	    		new submitBook().execute(reffid);
			}      
	      });
	    
	    btnback=(Button) findViewById(R.id.cb_btnback);
	    
	    //back...
		btnback.setOnClickListener(new View.OnClickListener(){
	  		public void onClick(View v){
	  			// Opens the mechanics screen with request code 3 and closes this one straight
	  			// away.
	  			Intent i = new Intent(AirBookingResultFragment.this,AirMechanicsFragment.class);
      			startActivityForResult(i,3);
      			finish();
	  		}
		});
		
				
	}
	
	/**
	 * Float.toString gives the shortest decimal text for the float, so the BigDecimal starts from
	 * "12.345" rather than the float's longer binary expansion. HALF_UP then turns it into 12.35.
	 */
	public static BigDecimal round(float d, int decimalPlace) {
	    return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * The empty body ignores the hardware back key, leaving only the dialog's OK and the on-screen
	 * back button as ways out.
	 */
	@Override
	public void onBackPressed() {
		  		  
	}
	
	/**
	 * A child that returns result code 4 makes this screen pass 3 on to its own caller and close.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
                 if (resultCode == 4) {
                	 setResult(3);
                	 AirBookingResultFragment.this.finish(); 
                 }
   }
	
	AlertDialog.Builder builder1;
	
	/**
	 * Sends the booking id as a GET request and hands the parsed reply to the UI thread; every
	 * failure is reported as a null result.
	 */
	public class submitBook extends AsyncTask<String, JSONObject, JSONObject>{
        
	 	 	protected void onPreExecute() {
		        super.onPreExecute();
		    }

	 	 	protected JSONObject doInBackground(String... args) {

	 	 		String promo = args[0];
	 	 		JSONObject json;
		 	 		 	 	   
	 	 		try{
		              List<NameValuePair> params = new ArrayList<NameValuePair>();
		              params.add(new BasicNameValuePair("cbook", promo));
		                           
		              // If the parser returns null, json.toString() below throws, and the catch
		              // turns that into a null result too.
		              json = jsonParser.makeHttpRequest(submitUrl,"GET", params);
	
		              Log.d("Create Response", json.toString());
	          
	 	 		}
	 	 		catch (Exception e)
	 	 		{
	 	 			e.printStackTrace();
	 	 			json = null;
	 	 		}
	        	return json;
	    	}
	 	 	
	 	 	@Override
		    protected void onPostExecute(JSONObject data) {
	 	 		
	 	 		super.onPostExecute(data);

	 	 		// no response when the request failed
	 	 		if (data == null) {
	 	 			btnBook.setEnabled(true);
	 	 			return;
	 	 		}

	 	 		try {
	 	 			
	 	 			// A reply without "success" throws JSONException, which the catch below
	 	 			// handles without re-enabling the button.
	 	 			String productError = data.getString("success");
	 	 			
	 	 			if(productError.equals("1"))
	 	 			{
	 	 				Log.e("print success","error = " + productError);
	 	 				
	 	 				SharedPreferences preferencess = PreferenceManager.getDefaultSharedPreferences(AirBookingResultFragment.this);
	 	 				String uid = preferencess.getString("uid", "");
	 	 				
	 	 				// Rewards runs independently; the dialog is shown at once without waiting
	 	 				// for it.
	 	 				new rewards().execute(uid);
	 	 				
	 	 				AlertDialog alert11 = builder1.create();
		                alert11.show();
	 	 			} else
	 	 				btnBook.setEnabled(true);
		    		
	 	 		} catch (JSONException e) {
	 	 			e.printStackTrace();
	 	 		}
	 	 	}
	}    
	
	/**
	 * Asks the server to credit the user given as "shipperid" and shows a toast only when the
	 * reply's "success" is "1".
	 */
	public class rewards extends AsyncTask<String, JSONObject, JSONObject>{
	 	
	 	  protected void onPreExecute() 
	 	        {
	 	            super.onPreExecute();
	 	   	    }
	 	  
	 	  protected void onPostExecute(JSONObject result) {
	 		  String per=null;
	 		  // A null result skips parsing, so per stays null.
	 		  if (result != null) {
	 		  try {
					per = result.getString("success");
					Log.e("Success?", per.toString());
					
					
					if (per.equals("1"))
						Toast.makeText(getApplicationContext(), "5 rewards points added on your account!", Toast.LENGTH_LONG).show();
					
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	 		  }
	        		// This logs "null" when there was no reply or "success" could not be read.
	        		Log.e("Success?", String.valueOf(per));
	        	super.onPostExecute(result);
	        	
	        }
	 
	 	
	        protected JSONObject doInBackground(String... values) {
	        	
	        	String uid = values[0];
	        	
	        	
	        	List<NameValuePair> params = new ArrayList<NameValuePair>();
	        		           
	        	params.add(new BasicNameValuePair("shipperid", uid));
	        	
	        	JSONObject json = null;
	        	
	        	try
	                {
	                	// A null reply makes json.toString() throw; the catch leaves json null,
	                	// and that is returned.
	                	json = jsonParser.makeHttpRequest(url_rewards, "GET", params);
	                	 Log.d("Params", params.toString());
	                	Log.d("Insert json", json.toString());
	                	
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	return json;
	        }

	}
	
}
