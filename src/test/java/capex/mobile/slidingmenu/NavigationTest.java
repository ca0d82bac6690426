/*
 * Drives MainActivity's drawer through every position and checks the fragment it shows, the title,
 * and the checked entry. A second test saves "pno" before start and expects that screen to open
 * first.
 */
package capex.mobile.slidingmenu;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends ScreenTest {

	/**
	 * Index i must hold the fragment that MainActivity's switch shows for position i, with the
	 * default SocialFragment at 0. A new drawer entry needs a class added here in the same place.
	 */
	private static final Class<?>[] SCREENS = { SocialFragment.class, TrackFragment.class,
			BookFragment.class, DirectoryFragment.class, CheckBookFragment.class,
			CalculatorFragment.class, BranchesFragment.class, ProfileFragment.class,
			RewardsFragment.class, HistoryFragment.class, DeliveryFragment.class,
			RateFragment.class, AboutUsFragment.class, ContactFragment.class };

	@Test
	public void eachDrawerEntryShowsItsScreenUnderItsTitle() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		for (int position = 0; position < SCREENS.length; position++) {
			// The listener only reads the position, so a null view is enough to drive it.
			MainActivity.mDrawerList.performItemClick(null, position, position);
			// The fragment swap is committed asynchronously, so it is run before the frame is
			// read.
			activity.getFragmentManager().executePendingTransactions();
			idle();

			Fragment shown = activity.getFragmentManager().findFragmentById(R.id.frame_container);
			assertEquals(SCREENS[position], shown.getClass());
			assertEquals(MainActivity.navMenuTitles[position], activity.getTitle().toString());
			assertEquals(position, MainActivity.mDrawerList.getCheckedItemPosition());
		}
	}

	@Test
	public void startShowsTheSavedPosition() {
		// Saved before the activity starts, so onCreate restores 6, which is BranchesFragment
		// under the title "Branches".
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("pno", 6).commit();

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(BranchesFragment.class,
				activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
		assertEquals("Branches", activity.getTitle().toString());
	}
}
