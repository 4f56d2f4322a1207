/*
 * Shows a list of airports loaded from the API and hands the one the user taps back to the caller
 * as an activity result. onCreate starts the ShowAirportList task, which shows a loader, fetches
 * the list off the main thread and then either fills the list view or shows an error text. The
 * item click listener is set only after a successful load, so clicks always index a loaded,
 * non-empty list. A tap puts the airport's id, name, description and image URL into the result
 * with RESULT_OK and finishes.
 */
package nl.jalvotec.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import nl.jalvotec.android.adapter.AirportAdapter;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.model.Airport;

public class ActivitySelectAirport extends SherlockListActivity implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "ActivitySelectAirport";
	private ListView mAirportsListView;
	private AirportAdapter mAdapter;
	private RelativeLayout mProgressLoader;
	/**
	 * Written by the background task and read on the main thread in onPostExecute and onItemClick.
	 */
	private List<Airport> mAirportList;
	private TextView tvNoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "onCreate");
		setContentView(R.layout.activity_select_airport);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mProgressLoader = (RelativeLayout) findViewById(R.id.airport_loader);
		mAirportsListView = (ListView) findViewById(android.R.id.list);
		tvNoResult = (TextView) findViewById(R.id.no_airports);
		ShowAirportList showAirportListTask = new ShowAirportList();
		showAirportListTask.execute();
	}

	@Override
	public void onStart(){
		super.onStart();
		AnalyticsHelper.trackActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsHelper.trackActivityStop(this);
	}

	/**
	 * Closes the activity on any click in the actionbar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No result is set here, so the caller receives RESULT_CANCELED.
		finish();

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position lines up with this list because the adapter is given this same list.
		Airport selectedAirport = mAirportList.get(position);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(JalvoTec.EXTRA_AIRPORT_ID, selectedAirport.getId());
		resultIntent.putExtra(JalvoTec.EXTRA_AIRPORT_NAME, selectedAirport.getAirportName());
		resultIntent.putExtra(JalvoTec.EXTRA_AIRPORT_DESCRIPTION,
				selectedAirport.getAirportDescription());
		resultIntent.putExtra(JalvoTec.EXTRA_AIRPORT_IMAGE_URL, selectedAirport.getImageUrl());
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * The result string is empty on success, otherwise the error text to show.
	 */
	private class ShowAirportList extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			tvNoResult.setVisibility(View.GONE);
			mProgressLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				mAirportList = Airport.getAllAirportsFromApi();
			} catch (DataProblemException e) {
				return getString(R.string.error_data_problem);
			} catch (NoConnectionException e) {
				return getString(R.string.error_no_connection);
			}

			// A null or empty list counts as no result, so no adapter is built for it.
			if (mAirportList == null || mAirportList.size() == 0) {
				return getString(R.string.error_no_result);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String message) {
			mProgressLoader.setVisibility(View.GONE);
			// Compares with the empty string that doInBackground returns only on success.
			if (message.equals("")) {
				mAdapter = new AirportAdapter(getApplicationContext(),
						mAirportList);
				mAirportsListView.setAdapter(mAdapter);
				mAirportsListView.setOnItemClickListener(ActivitySelectAirport.this);
			} else {
				tvNoResult.setText(message);
				tvNoResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
