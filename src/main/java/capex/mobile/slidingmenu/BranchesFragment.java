package capex.mobile.slidingmenu;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;

/**
 * Extends the framework android.app.Fragment rather than the support-library one, so getActivity()
 * and the lifecycle callbacks below come from the platform class.
 */
public class BranchesFragment extends Fragment {
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	
	private static String url_all_branches = "http://branches-server.example/mobileServ/branches.php";
	
	TextView tv;

	
	   /**
	    * Adds nothing to the framework's handling. Whether the views are rebuilt on rotation
	    * depends on how the host activity declares configuration changes, not on this override.
	    */
	   @Override
	    public void onConfigurationChanged(Configuration myConfig) {
	        super.onConfigurationChanged(myConfig);
	    }

				 

	
	/**
	 * Returns a fully wired view hierarchy. Every TextView it touches must exist in
	 * R.layout.fragment_branches before the method returns, because all the link setup happens
	 * here and nowhere else.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself. Passing true would return the container instead, and adding it again would throw
		// an IllegalStateException because the child already has a parent.
		View rootView = inflater.inflate(
				R.layout.fragment_branches, container, false);
		// The year is read from the device clock in the default time zone each time the view is
		// created. A fragment recreated after a year boundary therefore shows the new year without
		// other changes.
		Calendar c = Calendar.getInstance(); 
		int year = c.get(Calendar.YEAR);
		TextView view=(TextView)rootView.findViewById(R.id.txte); 
		TextView copyright=(TextView)rootView.findViewById(R.id.txtcopyrig); 
		copyright.setText("Copyright © "+String.valueOf(year));
		
		// Clickable phone numbers for each branch
		String callvalue111 = "<html><a href=\"tel:+63900-000-0101\">+63900-000-0101</a> </html>"; 
		// findViewById returns null if the layout lacks this id, and the following setText would
		// then throw NullPointerException. Every block below has the same dependency on the layout
		// file.
		TextView calltxt111 = (TextView) rootView.findViewById(R.id.txtcnewdavao);
		// Html.fromHtml turns the anchor into a Spanned holding a URLSpan whose URL is the href,
		// while the visible text is the anchor body. The two are kept in step by hand, so editing
		// only one would show one number and dial another.
		calltxt111.setText(Html.fromHtml(callvalue111));
		// Without a LinkMovementMethod the span is drawn but taps are never routed to it. With it,
		// a tap calls URLSpan.onClick, which starts an ACTION_VIEW intent for the tel: URI,
		// opening the dialer with the number filled in rather than placing the call directly.
		calltxt111.setMovementMethod(LinkMovementMethod.getInstance());
		// URLSpan hands the href unchanged to Uri.parse, so the parentheses, spaces and dashes
		// reach the dialer as written, and the dialer is left to normalise them.
		String callvalue1 = "<html><a href=\"tel:(+632) 555-0102\">(+632) 555-0102</a> </html>"; 
		TextView calltxt1 = (TextView) rootView.findViewById(R.id.txtc1);
		calltxt1.setText(Html.fromHtml(callvalue1));
		calltxt1.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue2 = "<html><a href=\"tel:(+632) 555-0103\">(+632) 555-0103</a> </html>"; 
		TextView calltxt2 = (TextView) rootView.findViewById(R.id.txtc2);
		calltxt2.setText(Html.fromHtml(callvalue2));
		calltxt2.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue3 = "<html><a href=\"tel:(+632) 555-0104\">(+632) 555-0104</a> </html>"; 
		TextView calltxt3 = (TextView) rootView.findViewById(R.id.txtc3);
		calltxt3.setText(Html.fromHtml(callvalue3));
		calltxt3.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue4 = "<html><a href=\"tel:(+632) 555-0105\">(+632) 555-0105</a> </html>"; 
		TextView calltxt4 = (TextView) rootView.findViewById(R.id.txtc4);
		calltxt4.setText(Html.fromHtml(callvalue4));
		calltxt4.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue5 = "<html><a href=\"tel:(+63)900-0000106\">(+63)900-0000106</a> </html>"; 
		TextView calltxt5 = (TextView) rootView.findViewById(R.id.txtc5);
		calltxt5.setText(Html.fromHtml(callvalue5));
		calltxt5.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue7 = "<html><a href=\"tel:+63900-0000-107\">+63900-0000-107</a> </html>"; 
		TextView calltxt7 = (TextView) rootView.findViewById(R.id.txtc7);
		calltxt7.setText(Html.fromHtml(callvalue7));
		calltxt7.setMovementMethod(LinkMovementMethod.getInstance());
		String callvaluedum1 = "<html><a href=\"tel:(+63) 900-0000-108\">(+63) 900-0000-108</a> </html>"; 
		TextView calltxtdum1 = (TextView) rootView.findViewById(R.id.txtcdum1);
		calltxtdum1.setText(Html.fromHtml(callvaluedum1));
		calltxtdum1.setMovementMethod(LinkMovementMethod.getInstance());
		String callvaluedum12 = "<html><a href=\"tel:(+63)900-0000-109\">(+63)900-0000-109</a> </html>"; 
		TextView calltxtdum12 = (TextView) rootView.findViewById(R.id.txtcdum12);
		calltxtdum12.setText(Html.fromHtml(callvaluedum12));
		calltxtdum12.setMovementMethod(LinkMovementMethod.getInstance());
		String callvaluedum12dum = "<html><a href=\"tel:(+63)900-0000-108\">(+63)900-0000-108</a> </html>"; 
		TextView calltxtdum12dum = (TextView) rootView.findViewById(R.id.txtcdum12dum);
		calltxtdum12dum.setText(Html.fromHtml(callvaluedum12dum));
		calltxtdum12dum.setMovementMethod(LinkMovementMethod.getInstance());
		String callvaluedum2 = "<html><a href=\"tel:(+63) 900 - 0000 - 110\">(+63) 900 - 0000 - 110</a> </html>"; 
		TextView calltxtdum2 = (TextView) rootView.findViewById(R.id.txtcdum2);
		calltxtdum2.setText(Html.fromHtml(callvaluedum2));
		calltxtdum2.setMovementMethod(LinkMovementMethod.getInstance());
		String callb = "<html><a href=\"tel:(02)555-0111\">(02)555-0111</a> </html>"; 
		TextView calb = (TextView) rootView.findViewById(R.id.txtcallb);
		calb.setText(Html.fromHtml(callb));
		calb.setMovementMethod(LinkMovementMethod.getInstance());
		String callbs = "<html><a href=\"tel:(02)555-0112\">(02)555-0112</a> </html>"; 
		TextView calbs = (TextView) rootView.findViewById(R.id.txtcallbs);
		calbs.setText(Html.fromHtml(callbs));
		calbs.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The blocks from here on repeat the same three steps: build an anchor string, look up the
		// TextView by its layout id, then set the parsed text and enable link movement.
		String callvalue8 = "<html><a href=\"tel:+63900-000-0113\">+63900-000-0113</a> </html>"; 
		TextView calltxt8 = (TextView) rootView.findViewById(R.id.txtc8);
		calltxt8.setText(Html.fromHtml(callvalue8));
		calltxt8.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue9 = "<html><a href=\"tel:(034) 555-0114\">(034) 555-0114</a> </html>"; 
		TextView calltxt9 = (TextView) rootView.findViewById(R.id.txtc9);
		calltxt9.setText(Html.fromHtml(callvalue9));
		calltxt9.setMovementMethod(LinkMovementMethod.getInstance());
		
		String callban = "<html><a href=\"tel:+63900-0000-115\">+63900-0000-115</a> </html>"; 
		TextView calltxtban = (TextView) rootView.findViewById(R.id.txtcallbanue);
		calltxtban.setText(Html.fromHtml(callban));
		calltxtban.setMovementMethod(LinkMovementMethod.getInstance());
		String callban3 = "<html><a href=\"tel:(+632)555-0116\">(+632)555-0116</a> </html>"; 
		TextView calltxtban3 = (TextView) rootView.findViewById(R.id.txtcallbanue3);
		calltxtban3.setText(Html.fromHtml(callban3));
		calltxtban3.setMovementMethod(LinkMovementMethod.getInstance());
		String callban1 = "<html><a href=\"tel:(+63)900-000-0117\">(+63)900-000-0117</a> </html>"; 
		TextView calltxtban1 = (TextView) rootView.findViewById(R.id.txtcallbanue1);
		calltxtban1.setText(Html.fromHtml(callban1));
		calltxtban1.setMovementMethod(LinkMovementMethod.getInstance());
		String callban2 = "<html><a href=\"tel:(+632)555-0118\">(+632)555-0118</a> </html>"; 
		TextView calltxtban2 = (TextView) rootView.findViewById(R.id.txtcallbanue2);
		calltxtban2.setText(Html.fromHtml(callban2));
		calltxtban2.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// LinkMovementMethod.getInstance() returns a shared singleton, so every view in this
		// method reuses one movement object instead of allocating one per link.
		String callvalue10 = "<html><a href=\"tel:+63900-000-0119\">+63900-000-0119</a> </html>"; 
		TextView calltxt10 = (TextView) rootView.findViewById(R.id.txtc10);
		calltxt10.setText(Html.fromHtml(callvalue10));
		calltxt10.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue11bac = "<html><a href=\"tel:(+63)900-0000-119\">(+63)900-0000-119</a> </html>"; 
		TextView calltxt11bac = (TextView) rootView.findViewById(R.id.txtc11bac);
		calltxt11bac.setText(Html.fromHtml(callvalue11bac));
		calltxt11bac.setMovementMethod(LinkMovementMethod.getInstance());
		
		String callvalue12 = "<html><a href=\"tel:+63900-000-0120\">+63900-000-0120</a> </html>"; 
		TextView calltxt12 = (TextView) rootView.findViewById(R.id.txtc12);
		calltxt12.setText(Html.fromHtml(callvalue12));
		calltxt12.setMovementMethod(LinkMovementMethod.getInstance());
		
		// This href carries no country or area prefix, so the dialer receives only the local
		// digits exactly as written.
		String callvalue13 = "<html><a href=\"tel:555-0121\">555-0121</a> </html>"; 
		TextView calltxt13 = (TextView) rootView.findViewById(R.id.txtc13);
		calltxt13.setText(Html.fromHtml(callvalue13));
		calltxt13.setMovementMethod(LinkMovementMethod.getInstance());
		
		String callvalue14 = "<html><a href=\"tel:(+63)900-000-0122\">(+63)900-000-0122</a> </html>"; 
		TextView calltxt14 = (TextView) rootView.findViewById(R.id.txtc14);
		calltxt14.setText(Html.fromHtml(callvalue14));
		calltxt14.setMovementMethod(LinkMovementMethod.getInstance());
		String callvalue142 = "<html><a href=\"tel:(+63)900-0000-123\">(+63)900-0000-123</a> </html>"; 
		TextView calltxt142 = (TextView) rootView.findViewById(R.id.txtc142);
		calltxt142.setText(Html.fromHtml(callvalue142));
		calltxt142.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		String callvaluecgy = "<html><a href=\"tel:(+63)900-000-0124\">(+63)900-000-0124</a> </html>"; 
		TextView calltxtcgy = (TextView) rootView.findViewById(R.id.txtccgy);
		calltxtcgy.setText(Html.fromHtml(callvaluecgy));
		calltxtcgy.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		String callvalue15 = "<html><a href=\"tel:(032) 555-0125 \">(032) 555-0125 </a> </html>"; 
		TextView calltxt15 = (TextView) rootView.findViewById(R.id.txtc15);
		calltxt15.setText(Html.fromHtml(callvalue15));
		calltxt15.setMovementMethod(LinkMovementMethod.getInstance());
		
				String callvalue16 = "<html><a href=\"tel:+63900-000-0126\">+63900-000-0126</a> </html>"; 
				TextView calltxt16 = (TextView) rootView.findViewById(R.id.txtc16);
				calltxt16.setText(Html.fromHtml(callvalue16));
				calltxt16.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue17 = "<html><a href=\"tel:+63900-000-0127\">+63900-000-0127</a> </html>"; 
				TextView calltxt17 = (TextView) rootView.findViewById(R.id.txtc17);
				calltxt17.setText(Html.fromHtml(callvalue17));
				calltxt17.setMovementMethod(LinkMovementMethod.getInstance());
				
				
				String callvalue18 = "<html><a href=\"tel:(082) 555-0128\">(082) 555-0128</a> </html>"; 
				TextView calltxt18 = (TextView) rootView.findViewById(R.id.txtc18);
				calltxt18.setText(Html.fromHtml(callvalue18));
				calltxt18.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue19 = "<html><a href=\"tel:+63900-000-0129\">+63900-000-0129</a> </html>"; 
				TextView calltxt19 = (TextView) rootView.findViewById(R.id.txtc19);
				calltxt19.setText(Html.fromHtml(callvalue19));
				calltxt19.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue20 = "<html><a href=\"tel:+63900-000-0130\">+63900-000-0130</a> </html>"; 
				TextView calltxt20 = (TextView) rootView.findViewById(R.id.txtc20);
				calltxt20.setText(Html.fromHtml(callvalue20));
				calltxt20.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue21 = "<html><a href=\"tel:+63900-000-0131\">+63900-000-0131</a> </html>"; 
				TextView calltxt21 = (TextView) rootView.findViewById(R.id.txtc21);
				calltxt21.setText(Html.fromHtml(callvalue21));
				calltxt21.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue212 = "<html><a href=\"tel:+63900-000-0132\">+63900-000-0132</a> </html>"; 
				// Here the local variable name does not match the layout id. The binding that
				// matters is R.id.txtcdipnew, so renaming that view in the XML requires changing
				// this lookup, not the variable.
				TextView calltxt212 = (TextView) rootView.findViewById(R.id.txtcdipnew);
				calltxt212.setText(Html.fromHtml(callvalue212));
				calltxt212.setMovementMethod(LinkMovementMethod.getInstance());
				String callvalue22 = "<html><a href=\"tel:+63900-000-0133\">+63900-000-0133</a> </html>"; 
				TextView calltxt22 = (TextView) rootView.findViewById(R.id.txtc22);
				calltxt22.setText(Html.fromHtml(callvalue22));
				calltxt22.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue222 = "<html><a href=\"tel:+63900-000-0124\">+63900-000-0124</a> </html>"; 
				TextView calltxt222 = (TextView) rootView.findViewById(R.id.txtcozpa);
				calltxt222.setText(Html.fromHtml(callvalue222));
				calltxt222.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue2223 = "<html><a href=\"tel:(+63) 900-0000-134\">(+63) 900-0000-134</a> </html>"; 
				TextView calltxt2223 = (TextView) rootView.findViewById(R.id.txtcopa);
				calltxt2223.setText(Html.fromHtml(callvalue2223));
				calltxt2223.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue2224 = "<html><a href=\"tel:(+63) 900-0000-135\">(+63) 900-0000-135</a> </html>"; 
				TextView calltxt2224 = (TextView) rootView.findViewById(R.id.txtcopag);
				calltxt2224.setText(Html.fromHtml(callvalue2224));
				calltxt2224.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue22242 = "<html><a href=\"tel:(+63) 900-0000-136\">(+63) 900-0000-136</a> </html>"; 
				TextView calltxt22242 = (TextView) rootView.findViewById(R.id.txtcopag2);
				calltxt22242.setText(Html.fromHtml(callvalue22242));
				calltxt22242.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue22242new = "<html><a href=\"tel:(+63) 900-000-0137\">(+63) 900-000-0137</a> </html>"; 
				TextView calltxt22242new = (TextView) rootView.findViewById(R.id.txtcopag22new);
				calltxt22242new.setText(Html.fromHtml(callvalue22242new));
				calltxt22242new.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue2225 = "<html><a href=\"tel:(+63) 900-0000-138\">(+63) 900-0000-138</a> </html>"; 
				TextView calltxt2225 = (TextView) rootView.findViewById(R.id.txtcopaga);
				calltxt2225.setText(Html.fromHtml(callvalue2225));
				calltxt2225.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvaluecpgnew = "<html><a href=\"tel:(+63) 900-0000-139\">(+63) 900-0000-139</a> </html>"; 
				TextView calltxtcpgnew = (TextView) rootView.findViewById(R.id.txtcpgnew);
				calltxtcpgnew.setText(Html.fromHtml(callvaluecpgnew));
				calltxtcpgnew.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue23 = "<html><a href=\"tel:+63900-000-0140\">+63900-000-0140</a> </html>"; 
				TextView calltxt23 = (TextView) rootView.findViewById(R.id.txtc23);
				calltxt23.setText(Html.fromHtml(callvalue23));
				calltxt23.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue24 = "<html><a href=\"tel:(+63)900-0000-141\">(+63)900-0000-141</a> </html>"; 
				TextView calltxt24 = (TextView) rootView.findViewById(R.id.txtc24);
				calltxt24.setText(Html.fromHtml(callvalue24));
				calltxt24.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue25 = "<html><a href=\"tel:(+63)900 - 000 - 0142\">(+63)900 - 000 - 0142</a> </html>"; 
				TextView calltxt25 = (TextView) rootView.findViewById(R.id.txtc25);
				calltxt25.setText(Html.fromHtml(callvalue25));
				calltxt25.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue255 = "<html><a href=\"tel:(+63)900-0000-143\">(+63)900-0000-143</a> </html>"; 
				TextView calltxt255 = (TextView) rootView.findViewById(R.id.txtcpal);
				calltxt255.setText(Html.fromHtml(callvalue255));
				calltxt255.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue2552 = "<html><a href=\"tel:(+63)900-0000-144\">(+63)900-0000-144</a> </html>"; 
				TextView calltxt2552 = (TextView) rootView.findViewById(R.id.txtcpal2);
				calltxt2552.setText(Html.fromHtml(callvalue2552));
				calltxt2552.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue25522 = "<html><a href=\"tel:(+63)900-0000-145\">(+63)900-0000-145</a> </html>"; 
				TextView calltxt25522 = (TextView) rootView.findViewById(R.id.txtcpal22);
				calltxt25522.setText(Html.fromHtml(callvalue25522));
				calltxt25522.setMovementMethod(LinkMovementMethod.getInstance());
				
				
				String callvalue26 = "<html><a href=\"tel:+63900-000-0146\">+63900-000-0146</a> </html>"; 
				TextView calltxt26 = (TextView) rootView.findViewById(R.id.txtc26);
				calltxt26.setText(Html.fromHtml(callvalue26));
				calltxt26.setMovementMethod(LinkMovementMethod.getInstance());
				
				
				String callvalue27 = "<html><a href=\"tel:+63900-000-0147\">+63900-000-0147</a> </html>"; 
				TextView calltxt27 = (TextView) rootView.findViewById(R.id.txtc27);
				calltxt27.setText(Html.fromHtml(callvalue27));
				calltxt27.setMovementMethod(LinkMovementMethod.getInstance());
				
				
				String callvalue28 = "<html><a href=\"tel:+63900-000-0148\">+63900-000-0148</a> </html>"; 
				TextView calltxt28 = (TextView) rootView.findViewById(R.id.txtc28);
				calltxt28.setText(Html.fromHtml(callvalue28));
				calltxt28.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue29 = "<html><a href=\"tel:(+63)900-000-0149\">(+63)900-000-0149</a> </html>"; 
				TextView calltxt29 = (TextView) rootView.findViewById(R.id.txtc29);
				calltxt29.setText(Html.fromHtml(callvalue29));
				calltxt29.setMovementMethod(LinkMovementMethod.getInstance());
				
				
				String callvalue30 = "<html><a href=\"tel:(062) 555-0150\">(062) 555-0150</a> </html>"; 
				TextView calltxt30 = (TextView) rootView.findViewById(R.id.txtc30);
				calltxt30.setText(Html.fromHtml(callvalue30));
				calltxt30.setMovementMethod(LinkMovementMethod.getInstance());
				
				String callvalue31 = "<html><a href=\"tel:+63900-000-0151\">+63900-000-0151</a> </html>"; 
				TextView calltxt31 = (TextView) rootView.findViewById(R.id.txtc31);
				calltxt31.setText(Html.fromHtml(callvalue31));
				calltxt31.setMovementMethod(LinkMovementMethod.getInstance());
		
				
		//end call
		
		//Web
		String valueweb = "<html><a href=\"http://www.company.example\">www.company.example</a> </html>"; 
		// Unlike the phone blocks, this text is built by concatenating a plain prefix with the
		// anchor before parsing. Only the anchor part becomes a link; the "Visit our website @ "
		// prefix stays unclickable.
		TextView textweb = (TextView) rootView.findViewById(R.id.websi);
		// Because the href uses the http scheme, URLSpan's ACTION_VIEW intent resolves to a
		// browser instead of the dialer, even though the tap handling is the same
		// LinkMovementMethod path as the numbers above.
		textweb.setText(Html.fromHtml("Visit our website @ "+valueweb));
		textweb.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The framework attaches this view to container after the method returns. Its TextViews
		// keep the link spans until the fragment's view is destroyed, and a later onCreateView
		// builds them again from scratch.
		return rootView;
	}

 
	
	/**
	 * Runs each time the fragment becomes visible, not only on first creation. Returning to this
	 * screen from another activity or fragment therefore sends another app-view hit.
	 */
	@Override
	public void onStart() {
	  // Must be called first. The framework Fragment checks that subclasses call through and
	  // throws SuperNotCalledException if they do not.
	  super.onStart();
	  // getActivity() is non-null here because onStart is only called while the fragment is
	  // attached. EasyTracker uses it as the Context for its shared tracker instance.
	  EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
	  
	  // The value is stored on the tracker itself, not on this hit alone, so it stays in force for
	  // later hits through the same tracker until another screen sets "&cd" again.
	  easyTracker.set("&cd", "Branches"); // screen name for the app view hit
	  // createAppView builds a screen-view hit, and its screen name is taken from the "&cd" value
	  // set just above. The set must therefore run before the send; otherwise the hit would carry
	  // whatever screen name was last stored on the tracker.
	  easyTracker.send(MapBuilder
	      .createAppView()
	      .build()
	  );

	}
	

}
