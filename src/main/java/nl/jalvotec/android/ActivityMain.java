/*
 * Builds the start screen's navigation drawer from the nav_drawer_items titles and puts one screen
 * fragment into frame_container for each drawer row. onCreate fills the drawer, ties the
 * ActionBarDrawerToggle to the DrawerLayout and picks the first screen. Every later switch,
 * whether from a row click or the intent extra, goes through displayView, which also marks the row
 * and sets the title. onPostCreate and onConfigurationChanged keep the toggle's indicator in step
 * with the drawer, and the home button opens or closes it. onStart and onStop report the visible
 * span to AnalyticsHelper.
 */
package nl.jalvotec.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import nl.jalvotec.android.adapter.NavDrawerListAdapter;
import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.model.NavDrawerItem;
import nl.jalvotec.android.model.Reservation;

/**
 * Start screen: hosts the compare, reservations, account and information screens in
 * frame_container and switches between them through the left navigation drawer.
 */
public class ActivityMain extends SherlockFragmentActivity {

	private static final String LOG_TAG = "ActivityMain";

	// Drawer positions, in the order of nav_drawer_items
	public static final int NAV_COMPARE = 0;
	public static final int NAV_RESERVATIONS = 1;
	public static final int NAV_MY_ACCOUNT = 2;
	public static final int NAV_INFO = 3;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "onCreate");
		setContentView(R.layout.activity_main);

		// The titles array must hold at least four entries, because the NAV_ constants index it
		// here and displayView indexes it by row position.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[NAV_COMPARE], 0, false, "0"));
		// Only this row shows a counter. Its value is the stored reservation count, read once
		// here, and NavDrawerItem has no setter to change it later.
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[NAV_RESERVATIONS], 0, true,
				Integer.toString(Reservation.getReservationsAmountForUser())));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[NAV_MY_ACCOUNT], 0, false, "0"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[NAV_INFO], 0, false, "0"));
		mDrawerList.setAdapter(new NavDrawerListAdapter(getApplicationContext(), navDrawerItems));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// This runs only on a fresh start. After recreation the fragment manager restores the
		// shown fragment itself, and another replace here would throw that restored screen away.
		if (savedInstanceState == null) {
			// FragmentConfirm reopens this screen on my reservations after a reservation.
			if ("reservations".equals(getIntent().getStringExtra("requestFragment"))) {
				displayView(NAV_RESERVATIONS);
			} else {
				displayView(NAV_COMPARE);
			}
		}
	}

	/**
	 * Shows the screen of the given drawer position and closes the drawer.
	 */
	private void displayView(int position) {
		Fragment fragment;
		// Any position other than 1 to 3 shows the compare screen, and that includes NAV_COMPARE
		// (0).
		switch (position) {
			case NAV_RESERVATIONS:
				fragment = new FragmentReservations();
				break;
			case NAV_MY_ACCOUNT:
				fragment = new FragmentMyAccount();
				break;
			case NAV_INFO:
				fragment = new FragmentInfo();
				break;
			default:
				fragment = new FragmentHome();
				break;
		}
		// replace drops whatever screen was in frame_container. Nothing is added to the back
		// stack, so Back does not step to the previous screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		setTitle(navMenuTitles[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Calling syncState after the saved state is restored sets the drawer indicator to match
		// whether the drawer came back open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passing the change on lets the toggle sync its indicator again for the new
		// configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button opens and closes the drawer.
		if (item.getItemId() == android.R.id.home) {
			// Returning true marks the tap as handled, so super never receives the home id.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This call is paired with the stop call in onStop, so each visible period has a start and
		// an end.
		AnalyticsHelper.trackActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsHelper.trackActivityStop(this);
	}
}
