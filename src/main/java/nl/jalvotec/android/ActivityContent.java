/*
 * Shows one informational page chosen by an integer extra in the launching intent. For the
 * terms-and-conditions id, it shows a local string resource at once. For other known ids, it
 * appends a suffix to the API base URL and starts a background task. That task downloads the text,
 * strips its surrounding quotes, unescapes it and renders it as HTML. Analytics are tracked in
 * onStart and onStop, and the home button closes the screen.
 */
package nl.jalvotec.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.helper.DataConnectionHelper;

import org.apache.commons.lang.StringEscapeUtils;

public class ActivityContent extends SherlockFragmentActivity {
	private static final String LOG_TAG = "ActivityContent";
	TextView tvNoResult;
	TextView tvResultContent;
	RelativeLayout mProgressLoaderLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		tvResultContent 		= (TextView)findViewById(R.id.html_content);
		tvNoResult 				= (TextView)findViewById(R.id.html_no_data);
		mProgressLoaderLayout 	= (RelativeLayout)findViewById(R.id.html_loader);
		
		// A missing extra yields -1, which matches no case below, so the URL keeps its base value
		// and nothing is loaded.
		int contentId = getIntent().getIntExtra(JalvoTec.EXTRA_CONTENT_ID, -1);
		Log.v(LOG_TAG, "contentId: "+Integer.toString(contentId));
		
		String contentUrl = JalvoTec.API_BASE_URL;
		
		if (contentId == JalvoTec.EXTRA_ID_TERMS_CONDITIONS) {
			mProgressLoaderLayout.setVisibility(ProgressBar.GONE);
			tvResultContent.setText(Html.fromHtml(getString(R.string.content_change_reservation_updated)));
			tvResultContent.setVisibility(TextView.VISIBLE);
		} else {
			switch (contentId){
				// 0 = Disclaimer
				case JalvoTec.EXTRA_ID_DISCLAIMER :
					contentUrl += JalvoTec.API_SUFFIX_DISCLAIMER;
					break;
					
				// 1 = Privacy
				case JalvoTec.EXTRA_ID_PRIVACYPOLICY :
					contentUrl += JalvoTec.API_SUFFIX_PRIVACYPOLICY;
					break;
	
				// 2 = Algemene voorwaarden
				case JalvoTec.EXTRA_ID_TERMS_CONDITIONS :
					contentUrl += JalvoTec.API_SUFFIX_TERMS_CONDITIONS;
					break;
			}
			
			// An unchanged URL means no suffix was appended, so the id was not recognised.
			if (!contentUrl.equals(JalvoTec.API_BASE_URL)) {
				new ShowInformationContent(contentUrl).execute();
			} else {
				Log.e(LOG_TAG,"Geen contentId gevonden - kan geen content inladen");
			}
		}
	}
	
	/**
	 * Loads on a worker thread and returns an error message, where an empty string means success.
	 * The downloaded text reaches onPostExecute through mResultContent rather than through the
	 * return value.
	 */
	private class ShowInformationContent extends AsyncTask<Void, Void, String> {
		private String mResultContent;
		private String mContentUrl;
		
		public ShowInformationContent(String contentUrl) {
			this.mContentUrl = contentUrl;
		}
		
		@Override
		protected void onPreExecute() {
			tvNoResult.setVisibility(TextView.GONE);
			mProgressLoaderLayout.setVisibility(ProgressBar.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... arg) {
			String errorMessage = "";
			mResultContent = "";
			
			try {
				DataConnectionHelper dataConnectionHelper = new DataConnectionHelper();
				mResultContent = dataConnectionHelper.getData(DataConnectionHelper.prepareGet(mContentUrl));
				
				// An empty response is reported as an error instead of being shown as a blank
				// page.
				if (mResultContent.equals("")) {
					errorMessage = "Geen inhoud gevonden";
				} else {
					// Contentinhoud heeft '"' aan het begin en het einde staan; deze worden verwijderd
					mResultContent = mResultContent.substring(1);
					// Example: a response of "<p>Hi\nthere</p>" loses its two quotes across these
					// substrings, and unescapeJava then turns the two characters \n into a real
					// newline.
					mResultContent = mResultContent.substring(0, mResultContent.length() - 1);
					mResultContent = StringEscapeUtils.unescapeJava(mResultContent);
					mResultContent = mResultContent.trim();
				}
			} catch (NoConnectionException e) {
				e.printStackTrace();
				Log.e(LOG_TAG,"NoConnectionException: " + e.toString());
				// A connection failure leaves mResultContent empty and ends the task with this
				// message, so only the no-result view appears.
				errorMessage = "Geen data";
			}
			
			return errorMessage;		
		}
		
		@Override
		protected void onPostExecute(String errorMessage) {
			// The loader is hidden on both outcomes before one of the two views is made visible.
			mProgressLoaderLayout.setVisibility(ProgressBar.GONE);
			
			if (errorMessage.equals("")) {
				tvResultContent.setText(Html.fromHtml(mResultContent));    // Toon de informatie van de pagina
			  	tvResultContent.setVisibility(TextView.VISIBLE);
			} else {
				tvNoResult.setText(errorMessage);
				tvNoResult.setVisibility(TextView.VISIBLE);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsHelper.trackActivityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AnalyticsHelper.trackActivityStop(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	            finish();
	            break;
	    }
	    // Returns true for every item, so any selection counts as handled, though only home acts
	    // on it.
	    return true;
	}
	
}
