/*
 * Holds the state of a reservation in progress and shows its step fragments in one frame
 * container. onCreate copies the airport, night count and date range from the launching intent and
 * rebuilds the parking provider from a JSON extra. It then sizes the extra-options array to match
 * that provider and opens the extra-options step. The public getters and setters expose this
 * state, the buttons and the current fragment to other code. The up button in the action bar
 * either returns to the extra-options step or closes the activity.
 */
package nl.jalvotec.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;

import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.model.ParkingProvider;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * The ActivityReservation hosts the fragments that let the user go through the steps needed to make a reservation.
 * 
 */
public class ActivityReservation extends SherlockFragmentActivity {

	private static final String LOG_TAG = "ActivityReservation";
	
	private Button previousButton;
	private Button nextButton;
	private FrameLayout fragmentFrameLayout;
	
	/**
	 * Null when deserializing the intent extra yields nothing; onCreate then shows no step at all.
	 */
	private ParkingProvider selectedParkingProvider;
	private long selectedAirportId;
	private long selectedNightsAmount;
	private long selectedFromMillis;
	private long selectedToMillis;
	
	private String personShuttleAmount;
	private String selectedFlightId;
	/**
	 * One slot per extra option of the provider, each null until filled in; an empty array when
	 * there is no provider or it has no extra options.
	 */
	private BasicNameValuePair[] selectedExtraOptions;
	
	/**
	 * Only changed through setCurrentFragment and starts null, so until that is called the up
	 * button finishes the activity.
	 */
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "onCreate");
		setContentView(R.layout.activity_reserve);
				
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Set the passed variables on global variables of this activity
		selectedFlightId = "";
		// Each missing long extra falls back to -1, so -1 marks a value the caller did not pass.
		selectedAirportId = getIntent().getLongExtra(JalvoTec.EXTRA_AIRPORT_ID, -1);
		selectedNightsAmount = getIntent().getLongExtra(JalvoTec.EXTRA_NIGHTS, -1);
		selectedFromMillis = getIntent().getLongExtra(JalvoTec.EXTRA_FROM_MILLIS, -1);
		selectedToMillis = getIntent().getLongExtra(JalvoTec.EXTRA_TO_MILLIS, -1);
		selectedParkingProvider = new Gson().fromJson(getIntent().getStringExtra(JalvoTec.EXTRA_PARKINGPROVIDER), ParkingProvider.class);

		// Find the layout views 
		setPreviousButton((Button)findViewById(R.id.reserve_previous_step));
		nextButton = (Button) findViewById(R.id.reserve_next_step);

		
		// Set extra options so that this is known by the fragments, which includes the EnterExtraOptions fragment. 
		// One empty slot is reserved for each extra option of the parking provider
		if(selectedParkingProvider != null && selectedParkingProvider.getExtraOptions() != null){
			// For example, a provider with three extra options gets an array of three null
			// entries.
			setSelectedExtraOptions(new BasicNameValuePair[selectedParkingProvider.getExtraOptions().length]);
		} else{
			setSelectedExtraOptions(new BasicNameValuePair[0]);
		}

		//Show the EnterExtraOptions fragment.
		if(selectedParkingProvider != null){
			FragmentExtraOptions fragmentExtraOptions = new FragmentExtraOptions();
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace swaps out whatever is in the frame container, and the transaction is not
			// added to the back stack.
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentExtraOptions).commit();
		} else{
			// Without a provider no step is shown and the frame container stays empty.
			Log.e(LOG_TAG, "Geen parkeeraanbieder doorgekomen");
		}
	}

	//Getters and Setters
	public Button getPreviousButton() {
		return previousButton;
	}

	public void setPreviousButton(Button previousButton) {
		this.previousButton = previousButton;
	}

	public Button getNextButton() {
		return nextButton;
	}

	public void setNextButton(Button nextButton) {
		this.nextButton = nextButton;
	}

	public FrameLayout getFragmentFrameLayout() {
		return fragmentFrameLayout;
	}

	public void setFragmentFrameLayout(FrameLayout fragmentFrameLayout) {
		this.fragmentFrameLayout = fragmentFrameLayout;
	}

	public long getSelectedAirportId() {
		return selectedAirportId;
	}

	public void setSelectedAirportId(long selectedAirportId) {
		this.selectedAirportId = selectedAirportId;
	}

	public long getSelectedNightsAmount() {
		return selectedNightsAmount;
	}

	public void setSelectedNightsAmount(long selectedNightsAmount) {
		this.selectedNightsAmount = selectedNightsAmount;
	}

	public long getSelectedFromMillis() {
		return selectedFromMillis;
	}

	public void setSelectedFromMillis(long selectedFromMillis) {
		this.selectedFromMillis = selectedFromMillis;
	}

	public long getSelectedToMillis() {
		return selectedToMillis;
	}

	public void setSelectedToMillis(long selectedToMillis) {
		this.selectedToMillis = selectedToMillis;
	}

	public ParkingProvider getSelectedParkingProvider() {
		return selectedParkingProvider;
	}

	public void setSelectedParkingProvider(
			ParkingProvider selectedParkingProvider) {
		this.selectedParkingProvider = selectedParkingProvider;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(Fragment mCurrentFragment) {
		this.currentFragment = mCurrentFragment;
	}

	public BasicNameValuePair[] getSelectedExtraOptions() {
		return selectedExtraOptions;
	}

	public void setSelectedExtraOptions(
			BasicNameValuePair[] selectedExtraOptions) {
		this.selectedExtraOptions = selectedExtraOptions;
	}

	public String getSelectedFlightId() {
		return selectedFlightId;
	}

	public void setSelectedFlightId(String selectedFlightId) {
		this.selectedFlightId = selectedFlightId;
	}

	public String getPersonShuttleAmount() {
		return personShuttleAmount;
	}

	public void setPersonShuttleAmount(String personShuttleAmount) {
		this.personShuttleAmount = personShuttleAmount;
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with the stop call in onStop so analytics sees each start and stop of this
		// activity.
		AnalyticsHelper.trackActivityStart(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		AnalyticsHelper.trackActivityStop(this);
	}

	/**
	 * Handles the click on the home or back button in the actionbar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true below, so items other than home are reported as handled without
		// any action.
		switch (item.getItemId()) {

		//Back button
		case android.R.id.home:
			//Handle back press in fragments
			if(currentFragment instanceof FragmentMyAccount){
				// Going back from the account step builds a fresh extra-options step rather than
				// reusing an earlier instance, sliding it in with custom animations.
				FragmentExtraOptions fragmentExtraOptions = new FragmentExtraOptions();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				transaction.replace(R.id.frame_container, fragmentExtraOptions);
				transaction.commit();
			} else if(currentFragment instanceof FragmentConfirm){
				// Same return to the extra-options step as the account branch.
				FragmentExtraOptions fragmentExtraOptions = new FragmentExtraOptions();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				transaction.replace(R.id.frame_container, fragmentExtraOptions);
				transaction.commit();
			} else{
				// Any other fragment, including null, ends the reservation flow.
				finish();
			}
			break;  
		}
		return true;
	}

}
