package capex.mobile.slidingmenu;

import android.app.Fragment;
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

public class ContactFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching because the fragment machinery adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_contact, container,
				false);

		String value = "<html><a href=\"http://www.facebook.com/ExampleCargoCompany\">Facebook</a> </html>";

		TextView text = (TextView) rootView.findViewById(R.id.txtLink);

		// The year comes from the device calendar when the view is created and stays fixed until
		// the view is rebuilt.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		TextView txtwebs_year = (TextView) rootView.findViewById(R.id.txte);

		TextView copyright = (TextView) rootView.findViewById(R.id.txtcopyr);

		copyright.setText("Copyright \u00A9 " + String.valueOf(year));

		// Html.fromHtml renders the anchor as a link span, but taps do nothing until the movement
		// method on the next line is set.
		text.setText(Html.fromHtml(value));

		text.setMovementMethod(LinkMovementMethod.getInstance());

		String value1 = "<html><a href=\"https://twitter.com/ExampleCargoCo\">Twitter</a> </html>";

		TextView text1 = (TextView) rootView.findViewById(R.id.txttwitter);

		String valueweb = "<html><a href=\"http://www.cargo-company.example\">www.cargo-company.example</a> </html>";

		TextView textweb = (TextView) rootView.findViewById(R.id.webtxt);

		// Each link view needs both steps, the HTML text and the movement method; the order
		// between the two views here does not matter.
		textweb.setText(Html.fromHtml(valueweb));

		textweb.setMovementMethod(LinkMovementMethod.getInstance());

		text1.setText(Html.fromHtml(value1));

		text1.setMovementMethod(LinkMovementMethod.getInstance());

		String value2 = "<html><a href=\"https://plus.google.com/100000000000000000000\">Google+</a> </html>";

		TextView text2 = (TextView) rootView.findViewById(R.id.txtgoogleplus);

		text2.setText(Html.fromHtml(value2));

		text2.setMovementMethod(LinkMovementMethod.getInstance());

		// A tel: link opens the dialler, and the number dialled comes from the href rather than
		// the visible text, so both must be edited together.
		String callvalue1 = "<html><a href=\"tel:0900-555-0101\">(+632) 555-0101</a> </html>";

		TextView calltxt1 = (TextView) rootView.findViewById(R.id.txtcall1);

		calltxt1.setText(Html.fromHtml(callvalue1));

		calltxt1.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue2 = "<html><a href=\"tel:0900-555-0102\">(+632) 555-0102</a> </html>";

		TextView calltxt2 = (TextView) rootView.findViewById(R.id.txtcall22);

		calltxt2.setText(Html.fromHtml(callvalue2));

		calltxt2.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue3 = "<html><a href=\"tel:0900-555-0103\">(+632) 555-0103</a> </html>";

		TextView calltxt3 = (TextView) rootView.findViewById(R.id.txtcall33);

		calltxt3.setText(Html.fromHtml(callvalue3));

		calltxt3.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue41 = "<html><a href=\"tel:0900-555-0104\">(+632) 555-0104</a> </html>";

		TextView calltxt41 = (TextView) rootView.findViewById(R.id.txtcall41);

		calltxt41.setText(Html.fromHtml(callvalue41));

		calltxt41.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue5 = "<html><a href=\"tel:0900-555-0105\">(+632) 555-0105</a> </html>";

		TextView calltxt5 = (TextView) rootView.findViewById(R.id.txtcall5);

		calltxt5.setText(Html.fromHtml(callvalue5));

		calltxt5.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue6 = "<html><a href=\"tel:0900-555-0106\">(+632) 555-0106</a> </html>";

		TextView calltxt6 = (TextView) rootView.findViewById(R.id.txtcall6);

		calltxt6.setText(Html.fromHtml(callvalue6));

		calltxt6.setMovementMethod(LinkMovementMethod.getInstance());

		String callvalue7 = "<html><a href=\"tel:0900-555-0107\">(+632) 555-0107</a> </html>";

		TextView calltxt7 = (TextView) rootView.findViewById(R.id.txtcall7);

		calltxt7.setText(Html.fromHtml(callvalue7));

		calltxt7.setMovementMethod(LinkMovementMethod.getInstance());

		// A mailto link hands the address in its href to a mail app when tapped; the visible text
		// is only the label.
		String mailvalue = "<html><a href=\"mailto: info@cargo-company.example\"> info@cargo-company.example</a> </html>";

		TextView mailtxt = (TextView) rootView.findViewById(R.id.txtemail);

		mailtxt.setText(Html.fromHtml(mailvalue));

		mailtxt.setMovementMethod(LinkMovementMethod.getInstance());

		return rootView;
	}

	/**
	 * Sets the screen name on the tracker before sending, so this view is recorded under that
	 * name.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// set the screen name
		easyTracker.set("&cd", "Contact Us");
		// send a screen view

		easyTracker.send(MapBuilder.createAppView().build());
	}
}
