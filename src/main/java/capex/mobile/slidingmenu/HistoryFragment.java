/*
 * Shows the stored history records as a table inside a fragment. onCreateView inflates the layout,
 * reads the device ID, logs each record from getAllContacts, then starts MyAsync. MyAsync shows a
 * progress dialog the user cannot dismiss, opens the database off the UI thread, and on completion
 * calls BuildTable on the UI thread. BuildTable reads a cursor from readEntry, writes a fixed
 * header row and then one row per record into table_layout, and closes the cursor. The fields db,
 * table_layout and PD are shared by these steps, so db and table_layout must be set before MyAsync
 * runs.
 */
package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

public class HistoryFragment extends Fragment{
	/**
	 * Android recreates fragments through a public no-argument constructor, so all setup is done
	 * in onCreateView instead.
	 */
	public HistoryFragment() {
	
	}
	
	Context ourcontext;
	TableRow row;
	ProgressDialog PD; 
	
	TableLayout table_layout;
	// Gloabl Variables..
	
	DatabaseHandler db;
	Cursor cursor;
	DatabaseHandler sqlcon;
	
	String imei;
	TextView ref,datehis,shipname,consname,origin,desti;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history, container,
				false);
		
		table_layout = (TableLayout) rootView.findViewById(R.id.tableLayout1);
		db = new DatabaseHandler(getActivity());
		TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        imei=mngr.getDeviceId();
        Log.d("IMEI: ", String.valueOf(imei));
        Log.d("Reading: ", "Reading all history..");
        // Each record here only goes to the log; the visible table is built later from readEntry,
        // not from this list.
        List<HistoryModel> contacts = db.getAllContacts();
        for (HistoryModel cn : contacts) {
            String log = "IMEI: "+cn.getID() + " ,SHIPPER: " + cn.getName() + " ,SHIPPER CONTACT NO: " + cn.getPhoneNumber();
                Log.d("Name: ", log);
                ref = (TextView) rootView.findViewById(R.id.txtrefhis);
              
		}
	
		
		// Started last so that table_layout and db are already assigned when onPreExecute clears
		// the table and doInBackground opens the database.
		new MyAsync().execute();
		
        
		 return rootView;
		
	}
	
		@SuppressWarnings("unused")
		private TableRow createMatchRow() {
		return null;
		
		}

		private class MyAsync extends AsyncTask<Void, Void, Void> { 
			/**
			 * Runs on the UI thread before the background step. Clearing the table first stops
			 * rows from an earlier run staying visible, and the non-cancelable dialog stays up
			 * until onPostExecute dismisses it.
			 */
			protected void onPreExecute() { 
				super.onPreExecute();
				table_layout.removeAllViews();
				PD = new ProgressDialog(getActivity());
				PD.setTitle("Please Wait..");
				PD.setMessage("Loading HistoryFragment...");
				PD.setCancelable(false);
				PD.show();
			 } 


			 @Override
			protected Void doInBackground(Void... params) {
				// Only the open runs off the UI thread; the rows are read later, in BuildTable, on
				// the UI thread.
				db.open();
				return null;
			}

			 protected void onPostExecute(Void result) {
			 super.onPostExecute(result);
			 // BuildTable creates and adds views, so it must run here on the UI thread; the dialog
			 // is dismissed only after the table is filled.
			 BuildTable();
			 PD.dismiss();
			 } 
			}
		
		/**
		 * Fills the table from the readEntry cursor: a header with four fixed labels, then one
		 * TableRow per cursor row with one TextView per column in column order. Any exception,
		 * including a null cursor, is printed and leaves the table as far as it got, and the
		 * finally block closes the cursor in every case.
		 */
		private void BuildTable() {
	        Cursor c = null;
	        try{
	            c = db.readEntry() ;
	            Log.d("REad entry", String.valueOf(c));
	                    int rows = c.getCount();
	            Log.d("REad entry", String.valueOf(rows));
	                    int cols = c.getColumnCount();
	            Log.d("REad entry", String.valueOf(cols));
	            TableRow rowHeaders= new TableRow(getActivity());
	            rowHeaders.setBackgroundColor(Color.parseColor("#b9d7f7"));
	           rowHeaders.removeAllViews();

	            /**** Creating Textview dynamically and adding to the row ****/
	            TextView ref= new TextView(getActivity());
	            ref.setText("Ref. No");
	            ref.setTypeface(Typeface.DEFAULT_BOLD); 
	            ref.setGravity(Gravity.CENTER_HORIZONTAL);
	            ref.setTextColor(Color.parseColor("#0099ff"));
	            ref.setTextSize(14);
	            rowHeaders.addView(ref);
	            TextView trans= new TextView(getActivity());
	            trans.setText("Trans. Date");
	            trans.setTypeface(Typeface.DEFAULT_BOLD); 
	            trans.setGravity(Gravity.CENTER_HORIZONTAL);
	            trans.setTextColor(Color.parseColor("#0099ff"));
	            trans.setTextSize(14);
	            rowHeaders.addView(trans);
	            TextView origin= new TextView(getActivity());
	            origin.setText("Origin");
	            origin.setTextSize(14);
	            origin.setTypeface(Typeface.DEFAULT_BOLD); 
	            origin.setGravity(Gravity.CENTER_HORIZONTAL);
	            origin.setTextColor(Color.parseColor("#0099ff"));
	            rowHeaders.addView(origin);
	            TextView desti= new TextView(getActivity());
	            desti.setText("Desti.");
	            desti.setTextSize(14);
	            desti.setTypeface(Typeface.DEFAULT_BOLD); 
	            desti.setGravity(Gravity.CENTER_HORIZONTAL);
	            desti.setTextColor(Color.parseColor("#0099ff"));
	            rowHeaders.addView(desti);
	            /**** Adding the created row to the table ****/
	            table_layout.removeAllViews();
	            table_layout.addView(rowHeaders);
	            /**** Iterating through Database and Collecting Values to the table ****/
	            c.moveToFirst();
	            for(int i=0;i<rows;i++) { // c has all values from database table //
	                TableRow row= new TableRow(getActivity());
	               
	                for(int j=0;j<cols;j++) {
	                	
	                TextView tv= new TextView(getActivity());
	                // Shading alternates by row index: rows 0 and 2 get grey cells and row 1 gets
	                // white, so three rows read grey, white, grey.
	                if(i%2==0)
	                    tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
	                else
	                    tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
	                tv.setTextColor(Color.parseColor("#3D3D3D"));
	                tv.setGravity(Gravity.CENTER);
	                tv.setTextSize(13);
	                tv.setPadding(0,5,5, 0);
	              
	                // getString(j) reads column j at the current cursor position, so the cells
	                // follow the query's column order under the four headers.
	                tv.setText(c.getString(j));
	                row.addView(tv);
	               
	                Log.d("TAble", tv.toString());
	                
	        }
	                 table_layout.addView(row);     
	                 c.moveToNext();
	        }
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	        finally {
	            if (c != null) c.close();
	        }
	    }
}
