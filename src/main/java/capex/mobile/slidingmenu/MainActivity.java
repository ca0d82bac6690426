/*
 * The main screen: a drawer list built from the nav_drawer_items strings, and a content frame that
 * shows one fragment at a time. Both a click on the drawer and onCreate go through displayView.
 * displayView maps a position to a fragment, swaps it into frame_container, marks the entry as
 * checked, sets the title from the same index, and saves the position as "pno" in the default
 * shared preferences. Because of that, the next start reopens the last screen. The static fields
 * are reassigned on each onCreate and are read by the tests.
 */
package capex.mobile.slidingmenu;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main screen: the drawer's list beside the content frame that holds the chosen screen.
 */
public class MainActivity extends Activity {

	public static ListView mDrawerList;
	public static String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.title, navMenuTitles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		// On first run there is no "pno" yet, so 0 opens SocialFragment; a saved 6 reopens
		// BranchesFragment.
		displayView(PreferenceManager.getDefaultSharedPreferences(this).getInt("pno", 0));
	}

	/**
	 * Shows the screen of the drawer's entry at position and remembers it as "pno".
	 */
	private void displayView(int position) {
		Fragment fragment;
		// Position 0 and any unlisted value fall to SocialFragment. The case numbers must follow
		// the order of nav_drawer_items, because the title is read from that array at the same
		// index.
		switch (position) {
		case 1: fragment = new TrackFragment(); break;
		case 2: fragment = new BookFragment(); break;
		case 3: fragment = new DirectoryFragment(); break;
		case 4: fragment = new CheckBookFragment(); break;
		case 5: fragment = new CalculatorFragment(); break;
		case 6: fragment = new BranchesFragment(); break;
		case 7: fragment = new ProfileFragment(); break;
		case 8: fragment = new RewardsFragment(); break;
		case 9: fragment = new HistoryFragment(); break;
		case 10: fragment = new DeliveryFragment(); break;
		case 11: fragment = new RateFragment(); break;
		case 12: fragment = new AboutUsFragment(); break;
		case 13: fragment = new ContactFragment(); break;
		default: fragment = new SocialFragment(); break;
		}
		// replace drops the previous screen; commit runs later on the main thread, which is why
		// the tests call executePendingTransactions.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

		// Checking the item here keeps the highlight right when the screen was chosen by onCreate
		// rather than by a click.
		mDrawerList.setItemChecked(position, true);
		mDrawerList.setSelection(position);
		setTitle(navMenuTitles[position]);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("pno", position).commit();
	}
}
