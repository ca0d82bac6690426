package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

import org.json.JSONObject;

public class AboutUsFragment extends Fragment {
	AbsoluteLayout absoluteLayout; 
	ProgressDialog pDialog;
	TextView year;
	private float initialXPoint;
	private ViewFlipper myViewFlipper;
	WebView webView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_aboutus, container,
				false);
		String html = "<html>";
		html += "<a href=\"http://www.company.example\">www.company.example</a> ";
		html += "</html>";
		
		TextView txtwebsite = (TextView) rootView.findViewById(R.id.txtwebsite);
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod on the next line
		// makes it respond to taps.
		txtwebsite.setText(Html.fromHtml("Visit our website @ " + html));
		txtwebsite.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		Calendar c = Calendar.getInstance();
		// The year comes from the device clock each time the view is created.
		int thisYear = c.get(Calendar.YEAR);
		TextView txte= (TextView) rootView.findViewById(R.id.txte);
		TextView txtcopyright1 = (TextView) rootView.findViewById(R.id.txtcopyright1); // get the reference of TextView
		txtcopyright1.setText("Copyright " + "\u00A9 "  + String.valueOf(thisYear));	
		
		webView = (WebView)rootView.findViewById(R.id.txtcompanyinfo);
		// Transparent so the layout background shows behind the HTML.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebViewClient() { 

		    public void onPageFinished(WebView view, String url) {
		        pDialog.dismiss();
		       super.onPageFinished(view, url);
		    }
		});	
		
		// The empty-string argument is ignored, since doInBackground reads no arguments.
		new getStatus().execute("");
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Report this screen view to Analytics
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		
		// &cd is the screen-name field, so the app-view hit sent next is recorded as About Us.
		easyTracker.set("&cd", "About Us");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	
	/**
	 * doInBackground does nothing and returns null; onPostExecute loads the page, on the UI thread
	 * that the WebView needs.
	 */
	public class getStatus extends AsyncTask<String, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject args) {
			super.onPostExecute(args);
			// When this HTML finishes rendering, the client set in onCreateView dismisses the
			// dialog created in onPreExecute.
			webView.loadData(getString(R.string.aboutinfo), "text/html", "utf-8");
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading page...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.show();
		}
	}
}
