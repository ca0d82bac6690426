/*
 * Builds a freight-rate calculator screen where the user picks a movement (Air or Sea), origin,
 * destination, shipment kind and service mode from list dialogs, fills in the cargo panel that
 * matches the shipment, and presses compute. Movement has to be chosen first: the shipment and
 * service-mode lists depend on its text, and choosing it hides every cargo panel and resets the
 * shipment label. The compute handler checks connectivity, turns the inputs into a positional
 * String array and, once the required fields are filled, starts one of four AsyncTask subclasses.
 * Each task sends the array as named pairs to the rate address through jsonParser on a background
 * thread. Back on the UI thread it shows either a not-found dialog or the amounts with and without
 * VAT, which it also saves to the default SharedPreferences. The dialog builders and the progress
 * dialog are fields shared by every handler and task.
 */
package capex.mobile.slidingmenu;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form's views plus per-row lists of dimension fields. All of it is assigned in
 * onCreateView, so this state lives only as long as the current view.
 */
public class CalculatorFragment extends Fragment {
	/**
	 * Public no-argument constructor, which the platform uses when it recreates the fragment, so
	 * it has to stay public and empty.
	 */
	public CalculatorFragment() {
	}

	/**
	 * Inflated layout. Every findViewById call in onCreateView searches inside it.
	 */
	public View rootView; 
	Button btnMovement, btnOrigin, btnDesti, cargoSelection,btnServiceMode,btnCompute;
	EditText decval;
	EditText decVal;
	String[] param;
	/**
	 * Reused by every picker handler: each click stores a fresh builder here before showing it, so
	 * the field refers only to the dialog built last.
	 */
	AlertDialog.Builder alertDialog;
	/**
	 * Builder for the message dialogs (invalid input, no connection, results). It is reassigned on
	 * each use, including from the tasks' onPostExecute.
	 */
	AlertDialog.Builder builder1;
	/**
	 * One progress dialog field shared by all four tasks. Each onPreExecute creates and shows a
	 * new dialog here, and each onPostExecute dismisses whatever the field holds at that moment.
	 */
	ProgressDialog pDialog;
	/**
	 * Called from doInBackground of every task, so its request runs off the UI thread.
	 */
	JSONParser jsonParser = new JSONParser();
	Assets as = new Assets();
	/**
	 * Dimension summary sent to the server. The air-cargo and loose-sea-cargo branches reset it to
	 * "" and rebuild it on every compute.
	 */
	String vol;
	/**
	 * Running volume total in cubic metres. It is reset to 0.0 at the start of each air-cargo or
	 * loose-cargo compute and grows by each row's volume.
	 */
	Double cbm;
	
	/**
	 * All four tasks send to this one address; they differ only in the parameters they add.
	 */
	String submitUrl = "http://rates.example/mobileServ/calculator.php";

	/**
	 * These two labels are also compared literally ("Air", "Sea") in the shipment, service-mode
	 * and compute handlers and in the tasks. Renaming one means changing those comparisons too.
	 */
	String[] movement = { "Air", "Sea" };
	/**
	 * Backs both the origin and destination pickers; the chosen text is sent unchanged as ori or
	 * des.
	 */
	String[] place = { "BACOLOD", "BUTUAN", "CAGAYAN","CEBU","MANILA","COTABATO","DAVAO","DUMAGUETE","DIPOLOG","GENSAN","ILO-ILO","KALIBO","PALAWAN","ROXAS","TAGBILARAN",
						"TACLOBAN","ZAMBOANGA","SURIGAO", "ILIGAN","TAGUM","OZAMIS","PAGADIAN","ORMOC" };
	/**
	 * Order matters: the shipment handler shows a panel by index 0 or 1, and the compute handler
	 * and tasks compare these labels literally.
	 */
	String[] airCargo = { "Air Cargo", "Air Pouch" };
	/**
	 * Index 0 opens the loose-cargo panel and index 1 the full-container panel, the same index
	 * rule as airCargo.
	 */
	String[] seaCargo = { "Loose Cargo", "Full Container" };
	
	/**
	 * The chosen label is sent unchanged as the service parameter.
	 */
	String[] airServiceCargo = {"Door To Door","Door To Airport","Airport To Door", "Airport To Airport"};
	String[] seaServiceCargo = {"Door To Door","Pier To Door","Door To Pier", "Pier To Pier"};
	
	
	/**
	 * The chosen text becomes the button label and is sent as psize.
	 */
	String[] airPuchesLbl = {"Small Air Pouch","Medium Air Pouch", "Large Air Pouch", "Non-document Small Air Pouch","Non-document Medium Air Pouch", "Non-document Large Air Pouch"};
	/**
	 * These exact strings are compared again in submitComputeSeaContainer to choose the fee note
	 * shown with the result.
	 */
	String[] seaContainer = {"10 Footer","20 Footer", "40 Footer"};
	
	/**
	 * The shipment handler makes at most one of these panels visible at a time; the movement
	 * handler hides all four.
	 */
	LinearLayout layoutAirCargo,layoutAirPouch,layoutSeaCargo,layoutSeaFContainer;
	EditText txtACKgs,acLen,acWid,acHei,airPouchQyt,
			 seaCQty, // sea full container
			scKg , scLen, scWid, scHei //seaCargo
			;
	Button addRow , airPoucheSize, seaCSize,addRowSea;
	
	TableLayout tableAirCargo;
	TableLayout tableSeaCargo;
	TableLayout tblAirCargo;
	TableLayout tblSeaCargo;
	
	/**
	 * Parallel lists: index i holds the length, width and height fields of row i of the air table,
	 * and index 0 is the row from the layout. They grow together in addRow and are never shrunk.
	 * The compute loop relies on all three having the same size.
	 */
	List<EditText>acl, acw, ach;	
	/**
	 * Same scheme for the sea table, with sckg holding each row's weight field. The compute loop
	 * iterates over sckg's size and indexes the other three with the same i.
	 */
	List<EditText>scl, scw, sch,sckg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
		
		
	
		btnMovement =  (Button) rootView.findViewById(R.id.calc_btnMovementType);
		btnOrigin = (Button) rootView.findViewById(R.id.calc_lblOrigin);
		btnDesti = (Button) rootView.findViewById(R.id.calc_lblDestination);
		cargoSelection = (Button) rootView.findViewById(R.id.calc_btnShipment);
		btnServiceMode = (Button) rootView.findViewById(R.id.calc_btnServiceMode);
		decval = (EditText) rootView.findViewById(R.id.calc_cargotxtDecvalue);
		btnCompute = (Button) rootView.findViewById(R.id.calc_btnSubmit);
		
		layoutAirCargo = (LinearLayout) rootView.findViewById(R.id.calc_layoutAirCargo);
		layoutAirPouch = (LinearLayout) rootView.findViewById(R.id.calc_layoutAirpouch);
		layoutSeaCargo = (LinearLayout) rootView.findViewById(R.id.calc_layoutSeaCargo);
		layoutSeaFContainer = (LinearLayout) rootView.findViewById(R.id.calc_layoutSeaFcontainer);
		
		
//		Air Cargo
		
		txtACKgs = (EditText) rootView.findViewById(R.id.calc_txtAirCargoWkgs);;
		acLen = (EditText) rootView.findViewById(R.id.calc_txtairLen);
		acWid = (EditText) rootView.findViewById(R.id.calc_txtairWid);;
		acHei = (EditText) rootView.findViewById(R.id.calc_txtairHei);
		addRow = (Button) rootView.findViewById(R.id.calc_txtAirAddDimen);
		
		// The lists are recreated on every onCreateView, so rows added to a previous view do not
		// carry over, and the layout's own fields always become row 0.
		acl = new ArrayList<EditText>();
		acw = new ArrayList<EditText>();
		ach = new ArrayList<EditText>();
		acl.add(acLen);
		acw.add(acWid);
		ach.add(acHei);
		
		tableAirCargo = (TableLayout) rootView.findViewById(R.id.calc_tblAirCargo);
		tableAirCargo.setGravity(Gravity.CENTER_HORIZONTAL);      
		
		// Each click appends one dimension row to the air table and registers its fields in the
		// lists. The compute loop then picks the row up with no further wiring.
		addRow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//add the rows to table
				Log.e("count child",String.valueOf(tableAirCargo.getChildCount()));
// 		create the table row
				TableRow tr = new TableRow(getActivity());
				// The row takes TableLayout.LayoutParams because its parent is the TableLayout,
				// while the cells inside it take TableRow.LayoutParams.
				tr.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				tr.setPadding(10, 10, 10, 10);
				tr.setGravity(Gravity.CENTER_HORIZONTAL);
				EditText l = new EditText(getActivity());
				EditText w = new EditText(getActivity());				
				EditText h = new EditText(getActivity());
				
				EditText invi = new EditText(getActivity());
				
				
				//set the property of the EditText Boxes
				
				l.setMaxWidth(20);
				l.setBackgroundResource(R.layout.style_txt_radius);
				// A plain number input type takes digits only, so fields in added rows cannot hold
				// a decimal point or a sign.
				l.setInputType(InputType.TYPE_CLASS_NUMBER);
				l.setTextColor(Color.BLACK);
				
				w.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				w.setBackgroundResource(R.layout.style_txt_radius);
				w.setInputType(InputType.TYPE_CLASS_NUMBER);
				w.setTextColor(Color.BLACK);
				
				h.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				h.setBackgroundResource(R.layout.style_txt_radius);
				h.setLeft(10);
				h.setInputType(InputType.TYPE_CLASS_NUMBER);
				h.setTextColor(Color.BLACK);
				
				invi.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				invi.setBackgroundResource(R.layout.style_txt_radius);
				invi.setLeft(10);
				// INVISIBLE rather than GONE, so the field still takes its space and the added row
				// gets a fourth cell. It is not put in any list, so its text never reaches the
				// request.
				invi.setVisibility(View.INVISIBLE);
				invi.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				
				// add the editext to the list
				acl.add(l);
				acw.add(w);
				ach.add(h);
				//add the editext to the table row
				tr.addView(l);
				tr.addView(w);
				tr.addView(h);
				tr.addView(invi);
				
				
				
				//add the table row to the table layout
				tableAirCargo.addView(tr);
		
			}
		});

		
		airPouchQyt = (EditText) rootView.findViewById(R.id.calc_airPouchePcs);
		airPoucheSize = (Button) rootView.findViewById(R.id.calc_airPouchSize);		
		// The chosen label replaces the button text, and compute reads that text back as the pouch
		// size and rejects "- Select -".
		airPoucheSize.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {				
				alertDialog = new AlertDialog.Builder( getActivity());					
				alertDialog.setTitle("Select Pouch");					
				alertDialog.setItems(airPuchesLbl, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
				airPoucheSize.setText(airPuchesLbl[item] .toString());
				}
				});						
				alertDialog.show();						
			}
		});
		
		
		// Picking a movement hides all four cargo panels and resets the shipment label, because
		// the shipment list of the old movement no longer applies. The user must then choose a
		// shipment again to make a panel visible.
		btnMovement.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				alertDialog = new AlertDialog.Builder( getActivity());		
				alertDialog.setTitle("Select Movement");		
				alertDialog.setItems(movement, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					btnMovement.setText(movement[item] .toString());
					// Every panel is hidden here; only the shipment dialog makes one visible
					// again.
					layoutAirCargo.setVisibility(View.GONE);
					layoutAirPouch.setVisibility(View.GONE);
					layoutSeaCargo.setVisibility(View.GONE);
					layoutSeaFContainer.setVisibility(View.GONE);
					cargoSelection.setText(R.string.calc_lvlMovement);
				}
				});			
				alertDialog.show();			
			}
		});
		
				
//		Sea Cargo			
		scKg = (EditText) rootView.findViewById(R.id.calc_seaCargoWkg);
		scLen = (EditText) rootView.findViewById(R.id.calc_seaCargoLen);
		scWid = (EditText) rootView.findViewById(R.id.calc_seaCargoWid);		
		scHei = (EditText) rootView.findViewById(R.id.calc_seaCargoHei);
		
		addRowSea = (Button) rootView.findViewById(R.id.calc_btnSeaAddRow);
		
		// Four parallel lists for the sea table, seeded with the layout's own fields as row 0.
		sckg = new ArrayList<EditText>();
		scl = new ArrayList<EditText>();
		scw = new ArrayList<EditText>();
		sch = new ArrayList<EditText>();
		sckg.add(scKg);
		scl.add(scLen);
		scw.add(scWid);
		sch.add(scHei);

		
		tableSeaCargo = (TableLayout) rootView.findViewById(R.id.calc_tblSeaCargo);
		tableSeaCargo.setGravity(Gravity.CENTER_HORIZONTAL); 
		
		
		// Works like the air handler, but each row starts with a weight cell and has no hidden
		// cell, so the row has four visible fields.
		addRowSea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				            Log.e("count child",String.valueOf(tableSeaCargo.getChildCount()));
							TableRow tr = new TableRow(getActivity());
							tr.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
							tr.setPadding(10, 10, 10, 10);
							tr.setGravity(Gravity.CENTER_HORIZONTAL);
				        
							EditText kg = new EditText(getActivity());
							EditText l = new EditText(getActivity());
							EditText w = new EditText(getActivity());	
							EditText h = new EditText(getActivity());
				         
							kg.setMaxWidth(20);
							kg.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
							kg.setBackgroundResource(R.layout.style_txt_radius);
							kg.setInputType(InputType.TYPE_CLASS_NUMBER);
							kg.setTextColor(Color.BLACK);						
						
							l.setMaxWidth(20);
							l.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
							l.setBackgroundResource(R.layout.style_txt_radius);
							l.setInputType(InputType.TYPE_CLASS_NUMBER);
							l.setTextColor(Color.BLACK);						
						
							w.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
							w.setBackgroundResource(R.layout.style_txt_radius);
							w.setInputType(InputType.TYPE_CLASS_NUMBER);
							w.setTextColor(Color.BLACK);
						
							h.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
							h.setBackgroundResource(R.layout.style_txt_radius);
							h.setLeft(10);
							h.setInputType(InputType.TYPE_CLASS_NUMBER);
							h.setTextColor(Color.BLACK);
								
							// add the editext to the list
							sckg.add(kg);
							scl.add(l);
							scw.add(w);
							sch.add(h);
							
							//add the editext to the table row
							tr.addView(kg);
							tr.addView(l);
							tr.addView(w);
							tr.addView(h);
							
							//add the table row to the table layout
							tableSeaCargo.addView(tr);
				}
				
			
		});
		
		seaCQty = (EditText) rootView.findViewById(R.id.calc_seaCQty);
		seaCSize = (Button) rootView.findViewById(R.id.calc_seaCSize);			
		// The chosen size becomes the button text. It is sent as csize and later read again to
		// pick the fee note.
		seaCSize.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {					
				alertDialog = new AlertDialog.Builder(getActivity());								
				alertDialog.setTitle("Select Container Size");								
				alertDialog.setItems(seaContainer, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						seaCSize.setText(seaContainer[item] .toString());
					}
				});								
				alertDialog.show();									
			}
		});
			
		
			
		// The chosen place becomes the button text. Compute sends that text as ori and refuses to
		// send while it still reads "- Select -".
		btnOrigin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog = new AlertDialog.Builder( getActivity());
				alertDialog.setTitle("Select Destination");
				alertDialog.setItems(place, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
				btnOrigin.setText(place[item] .toString());
				}
				});
				alertDialog.show();
			}
			});
		
		
		// Uses the same place list as origin; the chosen text is sent as des.
		btnDesti.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				alertDialog = new AlertDialog.Builder( getActivity());		
				alertDialog.setTitle("Select Destination");		
				alertDialog.setItems(place, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					btnDesti.setText(place[item] .toString());
				}
				});			
				alertDialog.show();		
			}
		});
		
		
		
		
		// Offers the air or the sea shipment kinds depending on the movement button's text. When
		// that text is neither "Air" nor "Sea", only an error dialog appears, which forces the
		// movement to be picked first.
		cargoSelection.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {
			alertDialog = new AlertDialog.Builder( getActivity());		
			alertDialog.setTitle("Select Shipment");		
			if(btnMovement.getText().equals("Air"))
			{
				alertDialog.setItems(airCargo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						cargoSelection.setText(airCargo[item] .toString());
						
						// Index 0 is Air Cargo and index 1 is Air Pouch, matching the order of
						// airCargo; reordering that array would swap the panels.
						if(item == 0){
							layoutAirCargo.setVisibility(View.VISIBLE);
							layoutAirPouch.setVisibility(View.GONE);
							layoutSeaCargo.setVisibility(View.GONE);
							layoutSeaFContainer.setVisibility(View.GONE);
						}
						if(item == 1){
							layoutAirCargo.setVisibility(View.GONE);
							layoutAirPouch.setVisibility(View.VISIBLE);
							layoutSeaCargo.setVisibility(View.GONE);
							layoutSeaFContainer.setVisibility(View.GONE);
						}
					}
					});
				alertDialog.show();
			}
			else if(btnMovement.getText().equals("Sea")){
				alertDialog.setItems(seaCargo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
				cargoSelection.setText(seaCargo[item] .toString());
				
				// Index 0 is Loose Cargo and index 1 is Full Container, matching seaCargo.
				if(item == 0){
					layoutAirCargo.setVisibility(View.GONE);
					layoutAirPouch.setVisibility(View.GONE);
					layoutSeaCargo.setVisibility(View.VISIBLE);
					layoutSeaFContainer.setVisibility(View.GONE);
				}
				if(item == 1){
					layoutAirCargo.setVisibility(View.GONE);
					layoutAirPouch.setVisibility(View.GONE);
					layoutSeaCargo.setVisibility(View.GONE);
					layoutSeaFContainer.setVisibility(View.VISIBLE);
				}
				}
				});
				alertDialog.show();
			}
			else
			{
				//build popup
				builder1 = new AlertDialog.Builder( getActivity());
				builder1.setTitle("Invalid input");
				builder1.setMessage("Please Select a Movement Type First...");
				builder1.setCancelable(true);
				builder1.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
				});
				AlertDialog alert11 = builder1.create();
				alert11.show();
		}
		
		}
		});
		
		
		// Applies the same movement gate as the shipment picker; the list offered follows the
		// current movement text.
		btnServiceMode.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				alertDialog = new AlertDialog.Builder( getActivity());		
				alertDialog.setTitle("Select Service Mode");		
				if(btnMovement.getText().equals("Air"))
				{
					alertDialog.setItems(airServiceCargo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
			 		btnServiceMode.setText(airServiceCargo[item] .toString());
					}
					});
					
					alertDialog.show();
				}
				else if(btnMovement.getText().equals("Sea")){
					alertDialog.setItems(seaServiceCargo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						btnServiceMode.setText(seaServiceCargo[item] .toString());
					}
					});
				 	alertDialog.show();
				}
				else
				{

					//build popup
					builder1 = new AlertDialog.Builder( getActivity());
					builder1.setTitle("Invalid input");
					builder1.setMessage("Please Select a Movement Type First...");
					builder1.setCancelable(true);
					builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
					});
					AlertDialog alert11 = builder1.create();
					alert11.show();
			}

			}
		});
					
		
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// footer
		TextView copyright = (TextView) rootView.findViewById(R.id.websit);
		copyright.setText("Copyright © " + String.valueOf(year));
		
		String value = "<html><a href=\"http://www.freight.example\">freight.example</a> </html>";
		TextView text = (TextView) rootView.findViewById(R.id.txtcopyri);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what makes
		// taps on it open the link.
		text.setText(Html.fromHtml("Visit our website @ " + value));
		text.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// The four branches below test movement and shipment pairs that exclude each other, so a
		// click starts at most one request. If the shipment label holds none of the four kinds,
		// nothing is sent and no message appears.
		btnCompute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// When isNetworkAvailable returns false, only a dialog is shown and nothing is
				// built or sent.
				if (!as.isNetworkAvailable(getActivity())){  
					//build popup
					builder1 = new AlertDialog.Builder( getActivity());
					builder1.setTitle("No Internet Connection");
					builder1.setMessage("Internet connection required...");
					builder1.setCancelable(true);
					builder1.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
					}
					});
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}else{
				// Create Submit
					String[] param;
					//Air Cargo	
					if(btnMovement.getText().equals("Air") && cargoSelection.getText().equals("Air Cargo")){	
						
						String a,b,c;
						cbm = 0.0;
						vol = "";
						// Walks every air row, including rows left blank; each blank field counts
						// as "0". Example: a row 50/40/30 plus a blank row gives vol "50x40x30,
						// 0x0x0, " and adds 0.06 plus 0 to cbm.
						for(int i=0; i < acl.size(); i++){
							
							if(acl.get(i).getText().toString().equals("")){
								a = "0";
							}else{
								a = String.valueOf(acl.get(i).getText()) ;
							}
							if(acw.get(i).getText().toString().equals("")){
								b = "0";
							}else{ 
								b = String.valueOf(acw.get(i).getText()); 
							}
							if(ach.get(i).getText().toString().equals("")){
								c = "0";
							} else{ 
								c = String.valueOf(ach.get(i).getText()); 
							}
							
							// Each row adds "LxWxH, " with a trailing comma and space, so the sent
							// string always ends in ", ".
							vol = vol+a+"x"+b+"x"+c+", ";		
							
							if(a.equals("") || b.equals("") || c.equals("")){
								Toast.makeText(getActivity(), "Please enter Dimension!", Toast.LENGTH_LONG).show();
							}else{ 
								// Multiplies the three values and divides by 1,000,000: 50 × 40 ×
								// 30 = 60000 gives 0.06. Double.valueOf throws
								// NumberFormatException on text it cannot parse, and nothing in
								// this handler catches it.
								Double dime = Double.valueOf(a) * Double.valueOf(b) * Double.valueOf(c);
								Double cubicMeters = dime/1000000;
								Log.e("dime : ",String.valueOf(cubicMeters));
								
								cbm = cbm + cubicMeters;
							}			
							
					}
												
							// Positions 0–8 are the "1" flag, movement, origin, destination,
							// shipment, service, weight, vol and declared value.
							// submitComputeAirCargo reads them by exactly these indexes.
							param = new String[]{"1", btnMovement.getText().toString(),btnOrigin.getText().toString(),btnDesti.getText().toString(),cargoSelection.getText().toString(), btnServiceMode.getText().toString(), txtACKgs.getText().toString(), vol , decval.getText().toString()};
							
							
							//build popup
							if(btnMovement.getText().equals("- Select -") || btnOrigin.getText().equals("- Select -") || btnDesti.getText().equals("- Select -") || cargoSelection.getText().equals("- Select -") || btnServiceMode.getText().equals("- Select -") || txtACKgs.getText().toString().equals("")){
								builder1 = new AlertDialog.Builder( getActivity());
								builder1.setTitle("Invalid input");
								builder1.setMessage("Please Insert Completly...");
								builder1.setCancelable(true);
								builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
								});
								AlertDialog alert11 = builder1.create();
								alert11.show();
						
							}else{
								// A new task instance each time, since an AsyncTask can be
								// executed only once.
								new submitComputeAirCargo().execute(param);
								}
						
						}
					
					
					
					
					
					//Air Pouch
					if(btnMovement.getText().equals("Air") && cargoSelection.getText().equals("Air Pouch")){
							
							// Indexes 6 and 7 carry the pouch quantity and size instead of weight
							// and dimensions; index 8 is still the declared value.
							param = new String[]{"1", btnMovement.getText().toString(),btnOrigin.getText().toString(),btnDesti.getText().toString(),cargoSelection.getText().toString(), btnServiceMode.getText().toString(), airPouchQyt.getText().toString(), airPoucheSize.getText().toString(), decval.getText().toString()};
							
							//build popup
							if(btnMovement.getText().equals("- Select -") || btnOrigin.getText().equals("- Select -") || btnDesti.getText().equals("- Select -") || cargoSelection.getText().equals("- Select -") || btnServiceMode.getText().equals("- Select -") || airPouchQyt.getText().toString().equals("") || airPoucheSize.getText().equals("- Select -")){
								builder1 = new AlertDialog.Builder( getActivity());
								builder1.setTitle("Invalid input");
								builder1.setMessage("Please Insert Completly...");
								builder1.setCancelable(true);
								builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
								});
								AlertDialog alert11 = builder1.create();
								alert11.show();
						
							}else{
								new submitComputeAirPouch().execute(param);
								}
					}
							
					
					// Sea Cargo
					if(btnMovement.getText().equals("Sea") && cargoSelection.getText().equals("Loose Cargo")){	
						
						// x holds the row weight and a, b and c the length, width and height;
						// blank fields become "0" as in the air loop.
						String x,a,b,c;
						cbm = 0.0;
						vol = "";
						
						Log.e("td coung", String.valueOf(sckg.size()));
						
						// Bounded by the weight list's size while the other three lists are
						// indexed with the same i, which depends on all four having grown
						// together.
						for(int i=0; i < sckg.size(); i++){
							if(sckg.get(i).getText().toString().equals("")){
								x = "0";
							}else{
								x = String.valueOf(sckg.get(i).getText()) ;
							}
							
							if(scl.get(i).getText().toString().equals("")){
								a = "0";
							}else{
								a = String.valueOf(scl.get(i).getText()) ;
							}
							if(scw.get(i).getText().toString().equals("")){
								b = "0";
							}else{ 
								b = String.valueOf(scw.get(i).getText()); 
							}
							if(sch.get(i).getText().toString().equals("")){
								c = "0";
							} else{ 
								c = String.valueOf(sch.get(i).getText()); 
							}
							
							// Weight comes first in each entry and entries end in "," with no
							// space. Example: weight 100 and sides 100/100/100 give
							// "100x100x100x100,".
							vol = vol+x+"x"+a+"x"+b+"x"+c+",";		
							
							if(a.equals("") || b.equals("") || c.equals("") || x.equals("")){
								Toast.makeText(getActivity(), "Please enter Dimension!", Toast.LENGTH_LONG).show();
							}else{ 
								// Only length, width and height enter the volume; weight does not.
								// With sides 100/100/100 the product is 1,000,000, so the row adds
								// 1.0.
								Double dime = Double.valueOf(a) * Double.valueOf(b) * Double.valueOf(c);
								Double cubicMeters = dime/1000000;
								Log.e("dime : ",String.valueOf(cubicMeters));
								
								cbm = cbm + cubicMeters;
							}			
							
					}
												
							// Eight entries with no separate weight slot, so vol sits at 6 and the
							// declared value at 7, which is why submitComputeSeaCargo reads
							// data[7].
							param = new String[]{"1", btnMovement.getText().toString(),btnOrigin.getText().toString(),
												 btnDesti.getText().toString(),cargoSelection.getText().toString(), 
												 btnServiceMode.getText().toString(), vol  , decval.getText().toString()};
							
							
							//build popup
							if(btnMovement.getText().equals("- Select -") || btnOrigin.getText().equals("- Select -") || btnDesti.getText().equals("- Select -") || cargoSelection.getText().equals("- Select -") || btnServiceMode.getText().equals("- Select -") || decval.getText().toString().equals("")){
								builder1 = new AlertDialog.Builder( getActivity());
								builder1.setTitle("Invalid input");
								builder1.setMessage("Please Insert Completly...");
								builder1.setCancelable(true);
								builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
								});
								AlertDialog alert11 = builder1.create();
								alert11.show();
						
							}else{
								new submitComputeSeaCargo().execute(param);
								}
						
						}
					
					
					// Sea Cargo FCL
					if(btnMovement.getText().equals("Sea") && cargoSelection.getText().equals("Full Container")){
						
						// Nine entries: container quantity at 6, size label at 7 and declared
						// value at 8.
						param = new String[]{"1", btnMovement.getText().toString(),btnOrigin.getText().toString(),btnDesti.getText().toString(),cargoSelection.getText().toString(), btnServiceMode.getText().toString(), seaCQty.getText().toString(), seaCSize.getText().toString() , decval.getText().toString()};
						
						//build popup
						if(btnMovement.getText().equals("- Select -") || btnOrigin.getText().equals("- Select -") || btnDesti.getText().equals("- Select -") || cargoSelection.getText().equals("- Select -") || btnServiceMode.getText().equals("- Select -") || seaCQty.getText().toString().equals("") || seaCSize.getText().equals("- Select -") || decval.getText().toString().equals("")){
							builder1 = new AlertDialog.Builder( getActivity());
							builder1.setTitle("Invalid input");
							builder1.setMessage("Please Insert Completly...");
							builder1.setCancelable(true);
							builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
							});
							AlertDialog alert11 = builder1.create();
							alert11.show();
					
						}else{
							new submitComputeSeaContainer().execute(param);
							}
				}
			}
			}
		});
		
		return rootView;
	}
	
	/**
	 * Sends the air-cargo request. onPreExecute shows the shared progress dialog on the UI thread,
	 * and doInBackground turns the nine-entry array into named pairs and calls jsonParser off the
	 * UI thread. onPostExecute then shows the outcome on the UI thread.
	 */
	public class submitComputeAirCargo extends AsyncTask<String, JSONObject, JSONObject> {
		
		
	    @Override
		protected JSONObject doInBackground(String... data) {
	    	JSONObject json = null;
	    	try {
	    		
	    		// Building Parameters
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		// cargoType is 1 for "Air" and 2 otherwise, and cargoClass is 1 for "Air Cargo"
	    		// and 2 otherwise. The compute handler starts this task only for that pair, so
	    		// both come out as 1.
	    		int cargoType = 0;
	    		int cargoClass = 0;
	    		if ("Air".equals(data[1])){
	    			cargoType = 1;
	    		}else {
	    			cargoType = 2;
	    		}
	    		
	    		if("Air Cargo".equals(data[4])){
	    			cargoClass = 1;
	    		}else{
	    			cargoClass = 2;
	    		}

	    		// Declared value comes from index 8 of the array that the compute handler builds
	    		// for air cargo.
	    		String fdecval = data[8];
	    		
	    		Log.d("Submited DATA", Arrays.toString(data));
	    		
                // data[0] is the "1" that the compute handler always puts first; the pair names
                // are the query names the server receives.
                params.add(new BasicNameValuePair("calc", data[0]));
                params.add(new BasicNameValuePair("cargoType", String.valueOf(cargoType)));
                params.add(new BasicNameValuePair("ori", data[2]));
                params.add(new BasicNameValuePair("des", data[3]));
                params.add(new BasicNameValuePair("cargo_class", String.valueOf(cargoClass)));
                params.add(new BasicNameValuePair("service", data[5]));
                params.add(new BasicNameValuePair("wkg", data[6]));
                params.add(new BasicNameValuePair("dimen", data[7]));
                params.add(new BasicNameValuePair("decvalue", fdecval));
                // The name=>value text is built only for the verbose log and is not sent.
                StringBuilder sb = new StringBuilder();
                
                for(NameValuePair f : params){
                	sb.append(f.getName()+"=>"+f.getValue()+",");
                }
                Log.v("sb",sb.toString());

                // Get Response JSON Parser
                json = jsonParser.makeHttpRequest(
                		submitUrl, "GET", params);
                Log.d("Create Submit", json.toString());
                return json;
	    	}
	    	  catch (Exception e)
	    	     {
	    	         e.printStackTrace();
	    	     }
	    	 return json;
	    }

	    @Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setTitle("Connecting To System");
	        pDialog.setMessage("Please wait...");
	        pDialog.show();
	    }
	    
	    @Override
		protected void onPostExecute(JSONObject data) {
	        super.onPostExecute(data);
	        // The request failed or the screen was left: nothing to show
	        if (data == null || getActivity() == null) {
	        	pDialog.dismiss();
	        	return;
	        }
	        try {
	        	// getString throws JSONException when the key is missing. The catch below then
	        	// skips the result dialog, and the dismiss after the try still runs.
	        	String rate = data.getString("rateError");
	        	// A rateError of "1" makes the task show "Rate Not Found!" and return early; any
	        	// other value is read as a priced result.
	        	if (rate.equals("1")){
	        		builder1 = new AlertDialog.Builder( getActivity());
	            	builder1.setTitle("Problem");
	            	builder1.setMessage("Rate Not Found!");
	            	builder1.setCancelable(true);
	            	builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                 }
	            	});
	            	AlertDialog alert11 = builder1.create();
	            	alert11.show();
	            	
	            	pDialog.dismiss();
	            	return;
	        	}else{
	        		// for vat
	        		
	    			String vamount = data.getString("vamount"); 
	    			 // no vat
	    			String amount = data.getString("amount"); 
	    			Log.e("amount",  String.valueOf(vamount)+ " = " + amount);
	    			//save data to preferences
	    			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    			Editor edit = pref.edit();  
	    			edit.putString("vamount", vamount);
	    			edit.putString("amount", amount);
	    			edit.commit();
	    			
	    			builder1 = new AlertDialog.Builder( getActivity());
	    			builder1.setTitle("Estimated Air Freight Charges");
	    			// The air-cargo note string resource is appended after the two amounts.
	    			builder1.setMessage("Amount w/out VAT: "+amount+"\n"+
	    								"Amount   w/  VAT: "+ vamount +"\n\n"+
	    								getResources().getString(R.string.aircargonote));
	    			
	    			builder1.setCancelable(true);
	    			builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    			}
	    			});
	    			AlertDialog alert11 = builder1.create();
	    			alert11.show();
	    			
	    			
	        	}
	          
	      
			} catch (JSONException e) {
				e.printStackTrace();
			}
	       // Reached after a shown result or a caught JSONException, so the progress dialog closes
	       // in those cases too; the not-found branch dismisses it before returning.
	       pDialog.dismiss();
	    }
	}
	
	
	/**
	 * Follows the same flow as submitComputeAirCargo but sends the pouch quantity and size as qty
	 * and psize. cargoClass comes out 2 because the shipment text here is "Air Pouch".
	 */
	public class submitComputeAirPouch extends AsyncTask<String, JSONObject, JSONObject> {
		
		
	    @Override
		protected JSONObject doInBackground(String... data) {
	    	JSONObject json = null;
	    	try {
	    		
	    		// Building Parameters
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		int cargoType = 0;
	    		int cargoClass = 0;
	    		if ("Air".equals(data[1])){
	    			cargoType = 1;
	    		}else {
	    			cargoType = 2;
	    		}
	    		
	    		if("Air Cargo".equals(data[4])){
	    			cargoClass = 1;
	    		}else{
	    			cargoClass = 2;
	    		}
	    		
	    		
	    		
	    		// The declared value is at index 8, the same as for air cargo.
	    		String fdecval = data[8];
	    		
	    		Log.d("Submited DATA", Arrays.toString(data));
	    		
                params.add(new BasicNameValuePair("calc", data[0]));
                params.add(new BasicNameValuePair("cargoType", String.valueOf(cargoType)));
                params.add(new BasicNameValuePair("ori", data[2]));
                params.add(new BasicNameValuePair("des", data[3]));
                params.add(new BasicNameValuePair("cargo_class", String.valueOf(cargoClass)));
                params.add(new BasicNameValuePair("service", data[5]));
                params.add(new BasicNameValuePair("qty", data[6]));
                params.add(new BasicNameValuePair("psize", data[7]));
                params.add(new BasicNameValuePair("decvalue", fdecval));
                StringBuilder sb = new StringBuilder();
                
                for(NameValuePair f : params){
                	sb.append(f.getName()+"=>"+f.getValue()+",");
                }
                Log.v("sb",sb.toString());

                // Get Response JSON Parser
                json = jsonParser.makeHttpRequest(
                		submitUrl, "GET", params);
                Log.d("Create Submit", json.toString());
                return json;
	    	}
	    	  catch (Exception e)
	    	     {
	    	         e.printStackTrace();
	    	     }
	    	 return json;
	    }

	    @Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setTitle("Connecting To System");
	        pDialog.setMessage("Please wait...");
	        pDialog.show();
	    }
	    
	    @Override
		protected void onPostExecute(JSONObject data) {
	        super.onPostExecute(data);
	        // Dismissed before any check, so the dialog closes even on null data or a JSON error.
	        // The later dismiss in the not-found branch acts on the same field again.
	        pDialog.dismiss();
	        // The request failed or the screen was left: nothing to show
	        if (data == null || getActivity() == null)
	        	return;
	        try {
	        	// A missing key throws JSONException, which the catch prints; no result dialog
	        	// appears then.
	        	String rate = data.getString("rateError");
	        	if (rate.equals("1")){
	        		builder1 = new AlertDialog.Builder( getActivity());
	            	builder1.setTitle("Problem");
	            	builder1.setMessage("Rate Not Found!");
	            	builder1.setCancelable(true);
	            	builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                 }
	            	});
	            	AlertDialog alert11 = builder1.create();
	            	alert11.show();
	            	
	            	pDialog.dismiss();
	        	}else{
	        		// for vat
	        		
	    			String vamount = data.getString("vamount"); 
	    			 // no vat
	    			String amount = data.getString("amount"); 
	    			Log.e("amount",  String.valueOf(vamount)+ " = " + amount);
	    			//save data to preferences
	    			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    			Editor edit = pref.edit();  
	    			edit.putString("vamount", vamount);
	    			edit.putString("amount", amount);
	    			// commit writes the two amounts synchronously before the result dialog is
	    			// built.
	    			edit.commit();
	    			
	    			builder1 = new AlertDialog.Builder( getActivity());
	    			builder1.setTitle("Estimated Air Freight Charges");
	    			builder1.setMessage("Amount w/out VAT: "+amount+"\n"+
	    								"Amount   w/  VAT: "+ vamount +"\n\n"+getResources().getString(R.string.airpouchnote));
	    			builder1.setCancelable(true);
	    			builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    			}
	    			});
	    			AlertDialog alert11 = builder1.create();
	    			alert11.show();
	    			
	    			
	        	}
	          
	      
			} catch (JSONException e) {
				e.printStackTrace();
			}
	       
	    }
	}
	
	/**
	 * Handles the eight-entry loose-cargo array, where data[6] is the dimension summary and
	 * data[7] the declared value. cargoType is 2 because the movement is "Sea", and cargoClass is
	 * 1 because "Loose Cargo" matches.
	 */
	public class submitComputeSeaCargo extends AsyncTask<String, JSONObject, JSONObject> {
		
		
	    @Override
		protected JSONObject doInBackground(String... data) {
	    	JSONObject json = null;
	    	try {
	    		
	    		// Building Parameters
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		int cargoType = 0;
	    		int cargoClass = 0;
	    		if ("Air".equals(data[1])){
	    			cargoType = 1;
	    		}else {
	    			cargoType = 2;
	    		}
	    		
	    		// The class test here compares against "Loose Cargo", unlike the air tasks, which
	    		// compare against "Air Cargo".
	    		if("Loose Cargo".equals(data[4])){
	    			cargoClass = 1;
	    		}else{
	    			cargoClass = 2;
	    		}

	    		// Index 7, not 8, because the loose-cargo array has no weight slot.
	    		String fdecval = data[7];
	    		
	    		Log.d("Submited DATA", Arrays.toString(data));
	    		
                params.add(new BasicNameValuePair("calc", data[0]));
                params.add(new BasicNameValuePair("cargoType", String.valueOf(cargoType)));
                params.add(new BasicNameValuePair("ori", data[2]));
                params.add(new BasicNameValuePair("des", data[3]));
                params.add(new BasicNameValuePair("cargo_class", String.valueOf(cargoClass)));
                params.add(new BasicNameValuePair("service", data[5]));
                // The whole row summary travels in a single dimen parameter, with rows separated
                // by commas.
                params.add(new BasicNameValuePair("dimen", data[6]));
                params.add(new BasicNameValuePair("decvalue", fdecval));
                StringBuilder sb = new StringBuilder();
                
                for(NameValuePair f : params){
                	sb.append(f.getName()+"=>"+f.getValue()+",");
                }
                Log.v("sb",sb.toString());

                // Get Response JSON Parser
                json = jsonParser.makeHttpRequest(
                		submitUrl, "GET", params);
                Log.d("Create Submit", json.toString());
                return json;
	    	}
	    	  catch (Exception e)
	    	     {
	    	         e.printStackTrace();
	    	     }
	    	 return json;
	    }

	    @Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setTitle("Connecting To System");
	        pDialog.setMessage("Please wait...");
	        pDialog.show();
	    }
	    
	    @Override
		protected void onPostExecute(JSONObject data) {
	        super.onPostExecute(data);
	        // Dismissed first, so null data, a screen that is gone, or a JSON error never leaves
	        // the dialog showing.
	        pDialog.dismiss();
	        // The request failed or the screen was left: nothing to show
	        if (data == null || getActivity() == null)
	        	return;
	        try {
	        	// A "1" here means no rate; any other value leads to reading amount and vamount,
	        	// and a missing key there ends in the catch.
	        	String rate = data.getString("rateError");
	        	if (rate.equals("1")){
	        		builder1 = new AlertDialog.Builder( getActivity());
	            	builder1.setTitle("Problem");
	            	builder1.setMessage("Rate Not Found!");
	            	builder1.setCancelable(true);
	            	builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                 }
	            	});
	            	AlertDialog alert11 = builder1.create();
	            	alert11.show();
	            	
	            	pDialog.dismiss();
	        	}else{
	        		// for vat
	        		
	    			String vamount = data.getString("vamount"); 
	    			 // no vat
	    			String amount = data.getString("amount"); 
	    			Log.e("amount",  String.valueOf(vamount)+ " = " + amount);
	    			//save data to preferences
	    			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    			Editor edit = pref.edit();  
	    			edit.putString("vamount", vamount);
	    			edit.putString("amount", amount);
	    			// Saved the same way as in the air tasks, under the same two keys, so the sea
	    			// result replaces an earlier air result.
	    			edit.commit();
	    			
	    			builder1 = new AlertDialog.Builder( getActivity());
	    			builder1.setTitle("Estimated Sea Freight Charges");
	    			builder1.setMessage("Amount w/out VAT: "+amount+"\n"+
	    								"Amount   w/  VAT: "+ vamount +"\n\n"+getResources().getString(R.string.seacargonote));
	    			builder1.setCancelable(true);
	    			builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    			}
	    			});
	    			AlertDialog alert11 = builder1.create();
	    			alert11.show();
	    			
	    			
	        	}
	          
	      
			} catch (JSONException e) {
				e.printStackTrace();
			}
	       
	    }
	}
	
	/**
	 * Handles the nine-entry full-container array, sending quantity and size as cqty and csize.
	 * cargoClass comes out 2 because the shipment is "Full Container", not "Loose Cargo".
	 */
	public class submitComputeSeaContainer extends AsyncTask<String, JSONObject, JSONObject> {
		
		
	    @Override
		protected JSONObject doInBackground(String... data) {
	    	JSONObject json = null;
	    	try {
	    		
	    		// Building Parameters
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		int cargoType = 0;
	    		int cargoClass = 0;
	    		if ("Air".equals(data[1])){
	    			cargoType = 1;
	    		}else {
	    			cargoType = 2;
	    		}
	    		
	    		if("Loose Cargo".equals(data[4])){
	    			cargoClass = 1;
	    		}else{
	    			cargoClass = 2;
	    		}
	    		
	    		// The declared value is back at index 8 because this array has nine entries.
	    		String fdecval = data[8];
	    		
	    		Log.d("Submited DATA", Arrays.toString(data));
	    		
                params.add(new BasicNameValuePair("calc", data[0]));
                params.add(new BasicNameValuePair("cargoType", String.valueOf(cargoType)));
                params.add(new BasicNameValuePair("ori", data[2]));
                params.add(new BasicNameValuePair("des", data[3]));
                params.add(new BasicNameValuePair("cargo_class", String.valueOf(cargoClass)));
                params.add(new BasicNameValuePair("service", data[5]));
                params.add(new BasicNameValuePair("cqty", data[6]));
                params.add(new BasicNameValuePair("csize", data[7]));
                params.add(new BasicNameValuePair("decvalue", fdecval));
                StringBuilder sb = new StringBuilder();
                
                for(NameValuePair f : params){
                	sb.append(f.getName()+"=>"+f.getValue()+",");
                }
                Log.v("sb",sb.toString());

                // Get Response JSON Parser
                json = jsonParser.makeHttpRequest(
                		submitUrl, "GET", params);
                Log.d("Create Submit", json.toString());
                return json;
	    	}
	    	  catch (Exception e)
	    	     {
	    	         e.printStackTrace();
	    	     }
	    	 return json;
	    }

	    @Override
		protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(getActivity());
	        pDialog.setTitle("Connecting To System");
	        pDialog.setMessage("Please wait...");
	        pDialog.show();
	    }
	    
	    @Override
		protected void onPostExecute(JSONObject data) {
	        super.onPostExecute(data);
	        // Dismissed before checking the result, as in the other sea task.
	        pDialog.dismiss();
	        // The request failed or the screen was left: nothing to show
	        if (data == null || getActivity() == null)
	        	return;
	        try {
	        	// A missing rateError key throws JSONException, so neither dialog appears and the
	        	// catch prints the trace.
	        	String rate = data.getString("rateError");
	        	
	        	if (rate.equals("1")){
	        		builder1 = new AlertDialog.Builder( getActivity());
	            	builder1.setTitle("Problem");
	            	builder1.setMessage("Rate Not Found!");
	            	builder1.setCancelable(true);
	            	builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                 }
	            	});
	            	AlertDialog alert11 = builder1.create();
	            	alert11.show();
	            	
	            	pDialog.dismiss();
	        	}else{
	        		// for vat
	        		
	    			String vamount = data.getString("vamount"); 
	    			 // no vat
	    			String amount = data.getString("amount"); 
	    			Log.e("amount",  String.valueOf(vamount)+ " = " + amount);
	    			//save data to preferences
	    			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    			Editor edit = pref.edit();  
	    			edit.putString("vamount", vamount);
	    			edit.putString("amount", amount);
	    			edit.commit();
	    			
	    			// The note is chosen from the size button as it reads when the response
	    			// arrives, not from the submitted data[7]. If none of the three labels
	    			// matches, NoteFCL stays empty and the message ends after the VAT line.
	    			String size = seaCSize.getText().toString();
	    			String NoteFCL ="";
	    			
	    			// Separate ifs rather than else-if; the three labels differ, so at most one
	    			// assignment runs.
	    			if(size.equals("10 Footer")){
	    				NoteFCL = getResources().getString(R.string.fclnote10); 
	    			}if(size.equals("20 Footer")){
	    				NoteFCL = getResources().getString(R.string.fclnote20);
	    			}if(size.equals("40 Footer")){
	    				NoteFCL = getResources().getString(R.string.fclnote40);
	    			}
	    			
	    			builder1 = new AlertDialog.Builder( getActivity());
	    			builder1.setTitle("Estimated Full Container Charges");
	    			// The FCL note chosen above replaces the fixed note resource that the other
	    			// tasks append.
	    			builder1.setMessage("Amount w/out VAT: "+amount+"\n"+
	    								"Amount   w/  VAT: "+ vamount +"\n\n"+NoteFCL);
	    			builder1.setCancelable(true);
	    			builder1.setPositiveButton("Done",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    			}
	    			});
	    			AlertDialog alert11 = builder1.create();
	    			alert11.show();
	    			
	    			
	        	}
	          
	      
			} catch (JSONException e) {
				e.printStackTrace();
			}
	       
	    }
	}
	

}
