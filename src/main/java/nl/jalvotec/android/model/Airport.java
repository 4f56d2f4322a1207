/*
 * Fetches the list of airports from the remote API and turns each JSON element into an Airport
 * holding an id, a name, a description and an image URL. getAllAirportsFromApi builds the URL from
 * the JalvoTec constants, lets DataConnectionHelper run the GET and parse the body, then maps the
 * array one element at a time. Connection failures come back as NoConnectionException and any
 * parsing failure as DataProblemException, so callers handle only those two types.
 */
package nl.jalvotec.android.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.DataConnectionHelper;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport {

	private long id;
	private String airportName;
	private String airportDescription;
	private String imageUrl;
	
	private static final String LOG_TAG = "ParkingProvider";
	
	/**
	 * The no-argument constructor leaves id at 0 and the strings null until the setters fill them.
	 */
	public Airport() {
		
	}
	
	public Airport(long id, String airportName, String airportDescription, String imageUrl) {
		this.id = id;
		this.airportName = airportName;
		this.airportDescription = airportDescription;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Returns an empty list when the response body is empty, and otherwise one Airport per array
	 * element, in response order. The conversion is all or nothing: a single element missing
	 * term_id, name, description or image_url aborts the whole call with DataProblemException
	 * instead of skipping that element.
	 */
	public static List<Airport> getAllAirportsFromApi() throws DataProblemException, NoConnectionException {
		List <Airport> airportsList = new ArrayList<Airport>();
		
		try {
			String airportsURL = JalvoTec.API_BASE_URL + JalvoTec.API_SUFFIX_AIRPORTS;
			HttpGet httpGet = DataConnectionHelper.prepareGet(airportsURL);
			DataConnectionHelper dataConnectionHelper = new DataConnectionHelper();
			String resultData = dataConnectionHelper.getData(httpGet);
			if (!resultData.equals("")) {
				JSONArray resultAirports = DataConnectionHelper.resultToJSONArray(resultData);
				// Loop through JSON data 
				for (int i = 0; i < resultAirports.length(); i++) {
					// getJSONObject throws JSONException when an element is not an object, and
					// that is caught by the outer handler rather than the per-element one.
					JSONObject resultAirport = resultAirports.getJSONObject(i);
					try {
						long resultId = resultAirport.getLong("term_id");
						String resultAirportName = resultAirport.getString("name");
						String resultAirportDescription = resultAirport.getString("description");
						String resultImageUrl = resultAirport.getString("image_url");
						Airport airport = new Airport(resultId, resultAirportName, resultAirportDescription, resultImageUrl);
						airportsList.add(airport); 	
					} catch (Exception e) {
						Log.e(LOG_TAG, "Exception: " + e.toString());
						throw new DataProblemException("Probleem met omzetten van verbindingsdata naar Airport object");
					}
				}
			}
			
			return airportsList;
			
		} catch (NoConnectionException e) {
			Log.e(LOG_TAG, "NoConnectionException: " + e.toString());
			throw new NoConnectionException(e.toString());
		} catch (JSONException e) {
			Log.e(LOG_TAG, "JSONException: " + e.toString());
			throw new DataProblemException("Probleem met omzetten van verbindingsdata naar JSONArray");
		}
	}
	
	// Getters & Setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAirportName() {
		return airportName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public String getAirportDescription() {
		return airportDescription;
	}

	public void setAirportDescription(String airportDescription) {
		this.airportDescription = airportDescription;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
}
