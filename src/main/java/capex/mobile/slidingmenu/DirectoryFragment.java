package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

public class DirectoryFragment extends Fragment {
	View rootView;
	EditText email;
	EditText subj;
	EditText feed;
	EditText mail;
	Assets assets = new Assets();
	JSONParser jsonParser = new JSONParser();
	private static String url_rate = "http://service.shipping.example/mobileServ/rateus.php";
	ProgressDialog pDialog;
	/**
	 * prefs and preferences both refer to the same default preferences file, and editor writes to
	 * it; the click handlers below use their own local copies.
	 */
	SharedPreferences prefs;
	String ratesubj;
	String rateemail;
	String ratefeed;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Button rateus;
	Button callmay;
	Button feedmay;
	Button callriz;
	Button feedriz;
	Button callrhea;
	Button feedrhea;
	Button callhaz;
	Button feedhaz;
	float rating;
	WebView wvFb;
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_directory, container, false);
		Log.d("Rate us", "Directory Fragment");
		
		// The year comes from the device clock each time the view is built, so the footer always
		// shows the current year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopy);   
	    copyright.setText("Copyright \u00a9 "+String.valueOf(year));
	    // Link
	    String valueweb = "<html><a href=\"http://www.shipping.example\">shipping.example</a> </html>";
	    TextView textweb = (TextView) rootView.findViewById(R.id.website);
	    // Html.fromHtml turns the anchor into a link span; the movement method on the next line is
	    // what makes that span respond to taps.
	    textweb.setText(Html.fromHtml("Visit our website @ "+valueweb));
	    textweb.setMovementMethod(LinkMovementMethod.getInstance());

	    // This is the same default preferences file that FeedbackFragment reads the chosen contact
	    // from.
	    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    // Shared preferences holding the contact chosen for feedback
	    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		
	    
	    callmay = (Button) rootView.findViewById(R.id.btncallmay);
	    feedmay = (Button) rootView.findViewById(R.id.btnfeedmay);
	    // The href uses the tel: scheme, so tapping the link opens it as a phone number through
	    // the link span; no click listener on the button is involved.
	    String callvalue = "<html><a href=\"tel:0900-555-0101\">Call</a> </html>";
	    callmay = (Button) rootView.findViewById(R.id.btncallmay);
	    callmay.setText(Html.fromHtml(callvalue));
	    callmay.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    // CONTACT
		feedmay = (Button) rootView.findViewById(R.id.btnfeedmay);
		// Feedback for the first contact; the three handlers below repeat this sequence with other
		// values.
		feedmay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("help", "Assistacne");
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				// The old contact keys are cleared and committed before the network check. After
				// an offline tap no contact is stored, and a later submit from FeedbackFragment
				// sends the empty defaults.
				editor.remove("emp_number");
				editor.remove("emp_name");
				editor.commit();
				// The network check only decides whether to navigate; the feedback itself is
				// posted later from FeedbackFragment.
				if(assets.isNetworkAvailable(getActivity())) {
					
					FeedbackFragment fragment1 = new FeedbackFragment();
					FragmentManager fragmentManager1 = getFragmentManager();
					// replace takes this fragment out of frame_container; commit schedules the
					// swap instead of running it at once.
					fragmentManager1.beginTransaction().replace(R.id.frame_container, fragment1).commit();
                    // pno 3 records the drawer position and matches the drawer index and title
                    // index used on the next lines.
                    editor.putInt("pno", 3);
                    editor.commit();
                    MainActivity.mDrawerList.setItemChecked(3, true);
                    MainActivity.mDrawerList.setSelection(3);
                    getActivity().setTitle(MainActivity.navMenuTitles[3]);
                    // The contact is written after the transaction is scheduled. FeedbackFragment
                    // reads it only when its submit button is pressed, so it is stored by then.
                    String emp_number = "0900-555-0101";
            	    String emp_name = "Ms. Alice Example";
            	    editor.putString("emp_number", emp_number);
            	    editor.putString("emp_name", emp_name);
            	    editor.commit();
					
				} else {
					// Shown when there is no connection; the contact keys have already been
					// cleared at this point.
					Toast.makeText(getActivity(), "Internet connection required on Rating!", Toast.LENGTH_LONG).show();
				}

			}

		}); 
	    
	    
	    callriz = (Button) rootView.findViewById(R.id.btncallriz);
		feedriz = (Button) rootView.findViewById(R.id.btnfeedriz);
	    
		// Second contact: same clear, check, navigate and store steps as the first handler, with
		// its own number and name.
		feedriz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("help", "Assistacne");
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("emp_number");
				editor.remove("emp_name");
				editor.commit();
				if(assets.isNetworkAvailable(getActivity())) {
					
					FeedbackFragment fragment1 = new FeedbackFragment();
					FragmentManager fragmentManager1 = getFragmentManager();
					fragmentManager1.beginTransaction().replace(R.id.frame_container, fragment1).commit();
                    editor.putInt("pno", 3);
                    editor.commit();
                    MainActivity.mDrawerList.setItemChecked(3, true);
                    MainActivity.mDrawerList.setSelection(3);
                    getActivity().setTitle(MainActivity.navMenuTitles[3]);
                    String emp_number = "0900-555-0102";
            	    String emp_name = "Ms. Beth Example";
            	    editor.putString("emp_number", emp_number);
            	    editor.putString("emp_name", emp_name);
            	    editor.commit();
					
				} else {
					Toast.makeText(getActivity(), "Internet connection required on Rating!", Toast.LENGTH_LONG).show();
				}

			}

		}); 
		// This call link is attached after the feedback listener; the two touch different buttons,
		// so their order does not matter.
		String callvalueriz = "<html><a href=\"tel:0900-555-0102\">Call</a> </html>";
	    callriz = (Button) rootView.findViewById(R.id.btncallriz);
	    callriz.setText(Html.fromHtml(callvalueriz));
	    callriz.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    
	    
	    callrhea = (Button) rootView.findViewById(R.id.btncallrhea);
		feedrhea = (Button) rootView.findViewById(R.id.btnfeedrhea);
		
		// Third contact: same sequence as the first handler, with its own number and name.
		feedrhea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("help", "Assistacne");
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("emp_number");
				editor.remove("emp_name");
				editor.commit();
				if(assets.isNetworkAvailable(getActivity())) {
					
					FeedbackFragment fragment1 = new FeedbackFragment();
					FragmentManager fragmentManager1 = getFragmentManager();
					fragmentManager1.beginTransaction().replace(R.id.frame_container, fragment1).commit();
                    editor.putInt("pno", 3);
                    editor.commit();
                    MainActivity.mDrawerList.setItemChecked(3, true);
                    MainActivity.mDrawerList.setSelection(3);
                    getActivity().setTitle(MainActivity.navMenuTitles[3]);
                    String emp_number = "0900-555-0103";
            	    String emp_name = "Ms. Carol Example";
            	    editor.putString("emp_number", emp_number);
            	    editor.putString("emp_name", emp_name);
            	    editor.commit();
					
				} else {
					Toast.makeText(getActivity(), "Internet connection required on Rating!", Toast.LENGTH_LONG).show();
				}

			}

		}); 
		// Third call link, built the same way as the first.
		String callvaluerhea = "<html><a href=\"tel:0900-555-0103\">Call</a> </html>";
	    callrhea = (Button) rootView.findViewById(R.id.btncallrhea);
	    callrhea.setText(Html.fromHtml(callvaluerhea));
	    callrhea.setMovementMethod(LinkMovementMethod.getInstance());
	    
	    
	    
	    
	    callhaz = (Button) rootView.findViewById(R.id.btncallhaz);
		feedhaz = (Button) rootView.findViewById(R.id.btnfeedhaz);
	    
		// Fourth contact: same sequence as the first handler, with its own number and name.
		feedhaz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("help", "Assistacne");
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("emp_number");
				editor.remove("emp_name");
				editor.commit();
				if(assets.isNetworkAvailable(getActivity())) {
					
					FeedbackFragment fragment1 = new FeedbackFragment();
					FragmentManager fragmentManager1 = getFragmentManager();
					fragmentManager1.beginTransaction().replace(R.id.frame_container, fragment1).commit();
                    editor.putInt("pno", 3);
                    editor.commit();
                    MainActivity.mDrawerList.setItemChecked(3, true);
                    MainActivity.mDrawerList.setSelection(3);
                    getActivity().setTitle(MainActivity.navMenuTitles[3]);
                    String emp_number = "0900-555-0104";
            	    String emp_name = "Ms. Dana Example";
            	    editor.putString("emp_number", emp_number);
            	    editor.putString("emp_name", emp_name);
            	    editor.commit();
					
				} else {
					Toast.makeText(getActivity(), "Internet connection required on Rating!", Toast.LENGTH_LONG).show();
				}

			}

		}); 
		// Fourth call link, built the same way as the first.
		String callvaluehaz = "<html><a href=\"tel:0900-555-0104\">Call</a> </html>";
	    callhaz = (Button) rootView.findViewById(R.id.btncallhaz);
	    callhaz.setText(Html.fromHtml(callvaluehaz));
	    callhaz.setMovementMethod(LinkMovementMethod.getInstance());
	    
		// Returns the view with all links and listeners attached; the fragment framework adds it
		// to container.
		return rootView;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // set stores the screen name on the tracker, so it applies to the app-view hit sent next
	    // and to later hits until it is changed.
	    EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
	    easyTracker.set("&cd", "Assistance");
	    easyTracker.send(MapBuilder.createAppView().build());
	 }
}
