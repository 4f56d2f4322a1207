/*
 * Shows the parking providers for one airport and stay, lets the user sort and filter them from a
 * drawer, and opens a details screen for the tapped row. onCreate reads the airport, nights and
 * period from the launching intent and starts ShowParkingProvidersList. That task fetches the list
 * off the main thread and puts featured providers first. On success it makes the list both
 * mParkingProviderList and mMasterParkingProviderList and binds a ParkingProviderAdapter. Drawer
 * rows sort on a worker thread after the drawer closes, then swap adapters and arrows on the UI
 * thread, while local "facilitiesClicked" broadcasts reapply a facility text filter to the master
 * list.
 */
package nl.jalvotec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.jalvotec.android.adapter.NavDrawerListAdapter;
import nl.jalvotec.android.adapter.ParkingProviderAdapter;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.model.NavDrawerItem;
import nl.jalvotec.android.model.ParkingProvider;

/**
 * Acts as the click listener of the provider list itself, but it is attached only after a
 * successful load, so rows cannot be opened before then.
 */
public class ActivitySelectParkingProvider extends SherlockListActivity implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "ActivitySelectParkingProvider";
    /**
     * Id of the action bar item that opens or closes the filter drawer, matched again in
     * onOptionsItemSelected.
     */
    private static final int MENU_SORT_TOGGLE = 10;
    private RelativeLayout mProgressLoader;
    private ListView mParkingProvidersListView;
    /**
     * Filled by the background task. After a successful load the master field refers to this same
     * list object, so sorting it also reorders the master list.
     */
    private List<ParkingProvider> mParkingProviderList;
    /**
     * Stays null until a load succeeds; the broadcast receiver and sortListView both check for
     * that.
     */
    public List<ParkingProvider> mMasterParkingProviderList;
    private ParkingProviderAdapter parkingProviderAdapter;
    private ListView mDrawerFilterList;
    private long selectedAirportId;
    private long selectedFromMillis;
    private long selectedToMillis;
    private long selectedNightsAmount;
    /**
     * -1 means no sort row has been chosen yet, so the first tap on any row never counts as a
     * repeated tap.
     */
    private int mCurrentSelectedFilterItem = -1;
    /**
     * True while the current sort runs opposite to its default direction; read by the comparators
     * and by the arrow icons.
     */
    private boolean mFilterReversedSorting = false;
    /**
     * Facility keyword reapplied as the adapter filter after every sort and every checkbox
     * broadcast; it is empty when no facility is checked.
     */
    private String mFilterFacility = "";
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] navMenuTitles;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter navDrawerAdapter;
    private TextView tvNoResult;
    // handler for received Intents for the "facilitiesClicked" event
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            int viewId = intent.getIntExtra("viewId", 0);
            String viewTitle = intent.getStringExtra("viewTitle");
            boolean viewChecked = intent.getBooleanExtra("viewChecked", false);

            Log.d("receiver", "Got viewId: " + viewId);
            Log.d("receiver", "Got viewTitle: " + viewTitle);
            Log.d("receiver", "Got viewChecked: " + viewChecked);

            // Alle checkboxes behalve de huidig gecheckte uitvinken
            if(viewChecked) {
                recursiveLoopChildren(mDrawerLayout, viewId);
                // Als het gecheckte item een checkbox is
                mFilterFacility = "";
                // The first keyword found in the lower-cased title wins, so a title containing
                // both "valet" and "shuttle" filters on "valet"; a title matching none of the four
                // leaves the filter empty.
                if (viewTitle.toLowerCase().contains("valet")) {
                    mFilterFacility = "valet";
                } else if (viewTitle.toLowerCase().contains("shuttle")) {
                    mFilterFacility = "shuttle";
                } else if (viewTitle.toLowerCase().contains("overdekt")) {
                    mFilterFacility = "overdekt";
                } else if (viewTitle.toLowerCase().contains("sleutels")) {
                    mFilterFacility = "sleutels";
                } else {
                    mFilterFacility = "";
                }
            } else {
                mFilterFacility = "";
            }

            // Closing the drawer before filtering lets the user see the filtered list straight
            // away.
            mDrawerLayout.closeDrawer(mDrawerFilterList);
            Log.e(LOG_TAG, "FILTERING 2");
            // Reset the adapter to the master list first, so a new facility filter is not applied
            // on top of the previous filtered result. Until a list has loaded there is none.
            if (parkingProviderAdapter != null) {
                parkingProviderAdapter.setmParkingProviderItems(mMasterParkingProviderList);
                parkingProviderAdapter.getFilter().filter(mFilterFacility);
            }
            Log.e(LOG_TAG, "FILTERED 2");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(LOG_TAG, "onCreate");
        setContentView(R.layout.activity_select_parkingprovider);

        // ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Controls
        mProgressLoader = (RelativeLayout) findViewById(R.id.parking_providers_loader);
        // ListActivity subclasses must hold a ListView with the id android.R.id.list.
        mParkingProvidersListView = (ListView) findViewById(android.R.id.list);
        tvNoResult = (TextView) findViewById(R.id.no_parking_providers);

        // Setup the navigation drawer
        setupNavigationDrawer();

        // Haal gegevens uit intent
        selectedAirportId = getIntent().getLongExtra(JalvoTec.EXTRA_AIRPORT_ID, -1);
        // Any extra missing from the intent is read as -1.
        selectedNightsAmount = getIntent().getLongExtra(JalvoTec.EXTRA_NIGHTS, -1);
        selectedFromMillis = getIntent().getLongExtra(JalvoTec.EXTRA_FROM_MILLIS, -1);
        // Aantal nachten met één verhogen
        if (selectedNightsAmount >= 0) {
            // A stay of 3 nights becomes 4 here, and that value is used both for the API request
            // and for the details screen. A missing value (-1) is left as is.
            selectedNightsAmount += 1;
        }
        selectedToMillis = getIntent().getLongExtra(JalvoTec.EXTRA_TO_MILLIS, -1);

        // Only an airport id of 0 or higher starts loading. Otherwise a generic error is shown,
        // the drawer stays disabled and the list never gets an adapter.
        if (selectedAirportId > -1) {
            // De aanbiederslijst laden
            new ShowParkingProvidersList(selectedAirportId, selectedNightsAmount, selectedFromMillis, selectedToMillis).execute();
        } else {
            Log.w(LOG_TAG, "Geen luchthavenId meegegeven");
            tvNoResult.setText(R.string.error_validation_generic);
            tvNoResult.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set analytics
        AnalyticsHelper.trackActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Set analytics
        AnalyticsHelper.trackActivityStop(this);
    }

    @Override
    public void onResume() {
        // The facilities receiver is registered here and removed in onPause, so checkbox
        // broadcasts are only handled while the activity is in the foreground.
        super.onResume();

        // Receiver registreren
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("facilitiesClicked"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Receiver deregistreren
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is always shown in the action bar and carries the MENU_SORT_TOGGLE id.
        menu.add(0, MENU_SORT_TOGGLE, 0, R.string.action_sort_toggle)
                .setIcon(R.drawable.ic_menu_sort_by_size)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and the sort item toggles the drawer. Every item, including an
        // unknown id, is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case MENU_SORT_TOGGLE:
                // Drawer tevoorschijn laten komen
                if (mDrawerLayout.isDrawerOpen(mDrawerFilterList)) {
                    mDrawerLayout.closeDrawer(mDrawerFilterList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerFilterList);
                }
                break;
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Start the selected parking provider activity (details page)
        Intent sendIntent = new Intent(this, ActivityParkingProvider.class);
        sendIntent.putExtra(JalvoTec.EXTRA_AIRPORT_ID, selectedAirportId); // Luchthaven ID
        sendIntent.putExtra(JalvoTec.EXTRA_NIGHTS, Long.valueOf(selectedNightsAmount));
        sendIntent.putExtra(JalvoTec.EXTRA_FROM_MILLIS, selectedFromMillis);
        sendIntent.putExtra(JalvoTec.EXTRA_TO_MILLIS, selectedToMillis);
        // After a sort or a facility filter the rows show the adapter's own list, so the tapped row's
        // item is taken rather than the same position in mParkingProviderList.
        ParkingProvider selectedParkingProvider = (ParkingProvider) parent.getItemAtPosition(position);
        // The tapped provider is passed as a Gson JSON string, together with the same airport id,
        // incremented nights and period that this screen received.
        sendIntent.putExtra(JalvoTec.EXTRA_PARKINGPROVIDER, new Gson().toJson(selectedParkingProvider));
        startActivityForResult(sendIntent, 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Drawer item select
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Every drawer row routes here, including the facility header and checkbox rows at
            // positions 3 to 7. For those positions no sort case matches, but the adapter is still
            // rebuilt and the facility filter is reapplied.
            selectDrawerItem(position);
        }
    }

    private void selectDrawerItem(final int position) {
        // Close the drawer, then sort the list
        mDrawerLayout.closeDrawer(mDrawerFilterList);

        // Als bron een vertraging toevoegen zodat de navigation drawer eerst kan sluiten
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the Runnable runs there after 300 ms, once
        // the drawer has had time to close.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Sort list
                sortListView(position);
            }
        }, 300);
    }

    private void sortListView(final int position) {
        // Until a list has loaded there is nothing to sort
        if (mMasterParkingProviderList == null) {
            // The master list is also still null after a failed load, so sorting then does
            // nothing.
            return;
        }
        // Sort parkingprovider list
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Als dezelfde is geklikt
                if (position == mCurrentSelectedFilterItem) {
                    // Klik op is gegeven meerdere keren achter elkaar. Toggle.
                    if (mFilterReversedSorting) {
                        // Is al omgekeerd, herstel sortering
                        mFilterReversedSorting = (position == mCurrentSelectedFilterItem) ? false : true;
                    } else {
                        // Niet omgekeerd
                        mFilterReversedSorting = (position == mCurrentSelectedFilterItem) ? true : false;
                    }

                } else {
                    // Normale sorteervolgorde
                    mFilterReversedSorting = false;
                }

                // mFilterReversedSorting only flips when the same row is tapped again. Tapping
                // price three times in a row gives ascending, then descending, then ascending,
                // while tapping name after price starts again at ascending.
                switch (position) {
                    case 0:
                        // Sorteer op prijs laag naar hoog
                        Collections.sort(mParkingProviderList, new java.util.Comparator<ParkingProvider>() {

                            // The comma is turned into a point before parsing, so "12,50" becomes
                            // 12.5. Fees are compared as numbers, which puts 9.0 before 12.5,
                            // where comparing the text would not.
                            public int compare(ParkingProvider parkingProvider1, ParkingProvider parkingProvider2) {
                                // Ascending (standaard). The fees are texts with a decimal comma, so
                                // their amounts are compared: 9,00 comes before 12,50.
                                float fee1 = Float.parseFloat(parkingProvider1.getFee().replace(",", "."));
                                float fee2 = Float.parseFloat(parkingProvider2.getFee().replace(",", "."));
                                return (!mFilterReversedSorting) ?
                                        Float.compare(fee1, fee2) :
                                        Float.compare(fee2, fee1);
                            }
                        });
                        break;
                    case 1:
                        // Sorteer op naam
                        Collections.sort(mParkingProviderList, new java.util.Comparator<ParkingProvider>() {
                            // The names are compared ignoring case, so "alpha" comes before
                            // "Beta".
                            public int compare(ParkingProvider parkingProvider1, ParkingProvider parkingProvider2) {
                                // Ascending (standaard)
                                return (!mFilterReversedSorting) ?
                                        parkingProvider1.getCompanyName().compareToIgnoreCase(parkingProvider2.getCompanyName()) :
                                        parkingProvider2.getCompanyName().compareToIgnoreCase(parkingProvider1.getCompanyName());
                            }
                        });
                        break;
                    case 2:
                        // Sorteer op waardering
                        Collections.sort(mParkingProviderList, new java.util.Comparator<ParkingProvider>() {
                            // By default the highest rating comes first, so 4.5 sorts before 3.0.
                            // Equal ratings fall back to ascending company name in both
                            // directions.
                            public int compare(ParkingProvider parkingProvider1, ParkingProvider parkingProvider2) {
                                // Descending (standaard)
                                if (!mFilterReversedSorting) {
                                    if (parkingProvider1.getAverageRating() > parkingProvider2.getAverageRating()) {
                                        return -1;
                                    } else if (parkingProvider1.getAverageRating() < parkingProvider2.getAverageRating()) {
                                        return 1;
                                    }
                                } else {
                                    if (parkingProvider1.getAverageRating() > parkingProvider2.getAverageRating()){
                                        return 1;
                                    } else if(parkingProvider1.getAverageRating() < parkingProvider2.getAverageRating()) {
                                        return -1;
                                    }
                                }

                                // Als beide evenveel sterren hebben, sorteren op alfabet van bedrijfsnaam (oplopend)
                                return parkingProvider1.getCompanyName().compareToIgnoreCase(parkingProvider2.getCompanyName());
                            }
                        });
                        break;
                }

                // Adapter zetten voor de parkingproviderlijst
                parkingProviderAdapter = new ParkingProviderAdapter(ActivitySelectParkingProvider.this, mMasterParkingProviderList);

                // Lijsten bijwerken op de UI-thread
                runOnUiThread(new Runnable()
                {
                    // Runs on the UI thread because it changes adapters and drawer items that
                    // belong to views.
                    public void run()
                    {
                        // Alleen pijltje bij eerste drie menu-items weergeven
                        if (position <= 2) {
                            // Eerst alle pijltjes verbergen
                            for (NavDrawerItem navDrawerItem : navDrawerItems) {
                                // Only one sort row shows an arrow at a time.
                                navDrawerItem.setSubIconVisible(false);
                            }

                            // Pijltje tonen bij gekozen filter
                            NavDrawerItem currentDrawerItem = navDrawerItems.get(position);
                            // The arrow shows the actual direction. Price and name point up when
                            // ascending, while rating points down by default because it sorts
                            // highest first; reversing the sort flips each arrow.
                            if (!mFilterReversedSorting) {
                                // Pijltje tonen
                                if (position == 2) {
                                    // Bij sterren (waardering) standaard aflopend
                                    currentDrawerItem.setSubicon(R.drawable.ic_menu_down);
                                } else {
                                    currentDrawerItem.setSubicon(R.drawable.ic_menu_up);
                                }
                            } else {
                                // Omgekeerd weergeven
                                if (position == 2) {
                                    // Bij sterren (waardering) pijltje omdraaien
                                    currentDrawerItem.setSubicon(R.drawable.ic_menu_up);
                                } else {
                                    currentDrawerItem.setSubicon(R.drawable.ic_menu_down);
                                }
                            }
                            currentDrawerItem.setSubIconVisible(true);

                            // The same object is written back at the same index, keeping the list
                            // positions aligned with the sort cases.
                            navDrawerItems.set(position, currentDrawerItem);
                        }
                        // A fresh adapter is set so that the drawer redraws the changed arrows.
                        navDrawerAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                        mDrawerFilterList.setAdapter(navDrawerAdapter);
                        // The tap is recorded only here, after sorting, and the next tap compares
                        // against it to decide whether to toggle.
                        mCurrentSelectedFilterItem = position;

                        Log.e(LOG_TAG, "START FILTER 1");
                        // The new adapter wraps the master list, which is now sorted. Reapplying
                        // the facility filter keeps a chosen facility in effect after the sort.
                        mParkingProvidersListView.setAdapter(parkingProviderAdapter);
                        parkingProviderAdapter.getFilter().filter(mFilterFacility);
                        Log.e(LOG_TAG, "FILTERED 1");
                    }
                });

            }
        };

        thread.start();
    }

    /**
     * Recursively loop through all views, but uncheck all EXCEPT the view that matches the given id
     * @param parent
     * @param viewId
     */
    public void recursiveLoopChildren(ViewGroup parent, int viewId){
        // Walks the children from last to first and descends into nested groups. Only leaf
        // CheckBoxes whose id differs from viewId are unchecked. A ListView's children are only
        // its on-screen rows, so only checkboxes that are currently laid out are reached.
        for (int index = parent.getChildCount() - 1; index >= 0; index--) {
            final View child = parent.getChildAt(index);
            if(child instanceof ViewGroup){
                recursiveLoopChildren((ViewGroup) child, viewId);
            }else if(child != null){
                if(child instanceof CheckBox && child.getId() != viewId) {
                    ((CheckBox) child).setChecked(false);
                }
            }
        }
    }

    /**
     * Navigation drawer initialiseren + adapter gereedmaken
     */
    private void setupNavigationDrawer() {
        // Both titles start as the activity title, so opening or closing the drawer sets the same
        // text.
        mTitle = mDrawerTitle = getTitle();
        navMenuTitles = getResources().getStringArray(R.array.filter_drawer_items);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerFilterList = (ListView) findViewById(R.id.list_filter_slidermenu);

        // Navigatielade uitschakelen tot de lijst geladen is
        mDrawerFilterList.setEnabled(false);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);
        // adding nav drawer items to array
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // Rows 0 to 2 are the sort rows, and their positions match the switch cases and the arrow
        // lookup in sortListView. Row 3 is the facilities header and rows 4 to 7 are facility
        // checkboxes, so filter_drawer_items needs at least eight entries.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], R.drawable.ic_menu_euro, false, "0"));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], R.drawable.ic_menu_a, false, "0"));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], R.drawable.ic_menu_star, false, "0"));
        // Facilities
        navDrawerItems.add(new NavDrawerItem(true, navMenuTitles[3]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], true, false));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], true, false));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], true, false));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], true, false));

        navDrawerAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerFilterList.setAdapter(navDrawerAdapter);

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerFilterList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle listens to the drawer opening and closing, swapping the action bar title and
        // rebuilding the options menu each time.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                // Opties-menu opnieuw opbouwen
                supportInvalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                // Opties-menu opnieuw opbouwen
                supportInvalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * AsyncTask voor ophalen lijst van parkeeraanbieders
     */
    private class ShowParkingProvidersList extends AsyncTask<Void, Void, String> {
        /**
         * The values are held by the task itself, so the request uses exactly what onCreate passed
         * in.
         */
        private long airportId, nightsAmount;
        private long vanMillis, totMillis;

        public ShowParkingProvidersList(long selectedAirportId, long selectedNightsAmount, long selectedFromMillis, long selectedToMillis) {
            airportId = selectedAirportId;
            nightsAmount = selectedNightsAmount;
            vanMillis = selectedFromMillis;
            totMillis = selectedToMillis;
        }

        @Override
        protected void onPreExecute(){
            // Any earlier message is hidden while loading.
            tvNoResult.setVisibility(View.GONE);
            mProgressLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String error = "";
            try {
                // Runs off the main thread and assigns the activity field directly; the UI reads
                // it only in onPostExecute.
                mParkingProviderList = ParkingProvider.getAllParkingProvidersFromApi(airportId, nightsAmount, vanMillis, totMillis);

                // Uitgelichte aanbieders bovenaan plaatsen
                Collections.sort(mParkingProviderList, new java.util.Comparator<ParkingProvider>() {
                    // Featured providers move to the top. Collections.sort is stable, so the rest
                    // keep the API order, e.g. [A, B*, C, D*] becomes [B*, D*, A, C].
                    public int compare(ParkingProvider parkingProvider1, ParkingProvider parkingProvider2) {
                        if(parkingProvider1.getMetaData().isFeatured() && !parkingProvider2.getMetaData().isFeatured()) {
                            return -1;
                        } else if (!parkingProvider1.getMetaData().isFeatured() && parkingProvider2.getMetaData().isFeatured()) {
                            return 1;
                        }
                        return 0;
                    }
                });

            } catch (DataProblemException e) {
                // Each exception is turned into a user message. An empty string means success, and
                // any other text is shown in place of the list.
                return getString(R.string.error_data_problem);
            } catch (NoConnectionException e) {
                return getString(R.string.error_no_connection);
            }

            // A null or empty result also counts as an error, shown as the no-result message.
            if(mParkingProviderList == null || mParkingProviderList.size() == 0) {
                error = getString(R.string.parking_provider_no_result);
            }

            return error;
        }

        @Override
        protected void onPostExecute(String error){
            mProgressLoader.setVisibility(View.GONE);

            // Navigatielade inschakelen
            mDrawerFilterList.setEnabled(true);

            // Only success sets the master list, the adapter and the row click listener. The
            // drawer is enabled either way, and after an error sorting returns early because the
            // master list is null.
            if (error.equals("")) {
                mMasterParkingProviderList = mParkingProviderList;
                // Adapter zetten voor de parkingproviderlijst
                parkingProviderAdapter = new ParkingProviderAdapter(ActivitySelectParkingProvider.this, mParkingProviderList);
                mParkingProvidersListView.setAdapter(parkingProviderAdapter);
                mParkingProvidersListView.setOnItemClickListener(ActivitySelectParkingProvider.this);
            } else {
                // Toon fout
                tvNoResult.setText(error);
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }
    }
}
