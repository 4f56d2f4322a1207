/*
 * Extends Reservation with the customer, car, flight and pricing details of a booking and sends
 * the booking to the reservations endpoint of the API. fullReservationToJSONObject maps the fields
 * onto the JSON keys the server expects, formats the total cost as a euro amount and flattens the
 * extra options into an array. postFullReservationToApiAndSendEmail serialises through that
 * method, posts with DataConnectionHelper and reads the success flag from the reply. All fields
 * are mutable and are read at call time, so they must be set before posting.
 */
package nl.jalvotec.android.model;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.DataConnectionHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullReservation extends Reservation {
	
	private long parkingProviderId;
	private String parkingProviderName;
	private String userName;
	private String phone;
	private String email;
	private String carColor;
	private String carType;
	private String numberPlate;
	private String flightNumber;
	private String shuttleAmount;
	private boolean actions;
	private String totalCost;
	private String van;
	private String tot;
	/**
	 * Extra options as name/value pairs. The name is sent as extra_optie_naam and the value as
	 * extra_optie_kosten, and entries that are null or have a null name or value are left out.
	 */
	private BasicNameValuePair[] extraOpties;
	
	private static final String LOG_TAG = "FullReservation";

	/**
	 * With this constructor every field keeps its default, so extraOpties stays null until
	 * setExtraOpties is called.
	 */
	public FullReservation() {
		super();
	}
	
	public FullReservation(String reservationTitle,	String reservationImageUrl,	long reservationToMillis, long reservationFromMillis, String reservationPrice, String reservationLocation,
						   long parkingProviderId, String parkingProviderName, String userName, String phone, String email, String carColor, String 
						   carType, String numberPlate, String flightNumber, String shuttleAmount, boolean actions, String totalCost, String van,
						   String tot, BasicNameValuePair[] extraOpties)
	{
		// The first six arguments go to the Reservation constructor in the order received, and the
		// rest are stored here.
		super(reservationTitle, reservationImageUrl, reservationToMillis, reservationFromMillis, reservationPrice, reservationLocation);
		this.parkingProviderId = parkingProviderId;
		this.parkingProviderName = parkingProviderName;
		this.userName = userName;
		this.phone = phone;
		this.email = email;
		this.carColor = carColor;
		this.carType = carType;
		this.numberPlate = numberPlate;
		this.flightNumber = flightNumber;
		this.setShuttleAmount(shuttleAmount);
		this.setActions(actions);
		this.totalCost = totalCost;
		this.van = van;
		this.tot = tot;
		this.extraOpties = extraOpties;
	}
	
	/**
	 * Builds a new JSONObject on each call and does not modify the reservation. The shuttle
	 * amount, van and tot strings pass through unchanged, the id goes out as a number and the
	 * actions flag as the string 1 or 0.
	 */
	public static JSONObject fullReservationToJSONObject(FullReservation fullReservationForJSON) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		
		// Totale kosten opmaken
		String totalCostsFormatted;
		try {
			// The German currency format with its symbol blanked gives dot grouping, a decimal
			// comma and two decimals, so a total cost of 1234.5 becomes 1.234,50.
			final DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.GERMANY);
			final DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
			decimalFormatSymbols.setCurrencySymbol("");
			df.setDecimalFormatSymbols(decimalFormatSymbols);
			totalCostsFormatted = df.format(Float.parseFloat(fullReservationForJSON.getTotalCost()));

		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
			totalCostsFormatted = fullReservationForJSON.getTotalCost();
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "IllegalArgumentException: " + e.toString());
			totalCostsFormatted = fullReservationForJSON.getTotalCost();
		} 
		
		// The euro sign and a space are always prepended, whether or not formatting succeeded.
		totalCostsFormatted = "\u20ac " + totalCostsFormatted;
		
		// Extra opties in jsonObject stoppen
		JSONArray jsonExtraOptionsArray = new JSONArray();
		// An empty array yields an empty extraOpties list in the JSON, not a missing key.
		if (fullReservationForJSON.getExtraOpties().length > 0) {
		   for(BasicNameValuePair extraOption : fullReservationForJSON.getExtraOpties()) {
			   if ((extraOption != null) && (extraOption.getName() != null) && (extraOption.getValue() != null)) {
				   JSONObject jsonOptieObject = new JSONObject();
				   jsonOptieObject.put("extra_optie_naam", extraOption.getName());
				   jsonOptieObject.put("extra_optie_kosten", extraOption.getValue());
				   jsonExtraOptionsArray.put(jsonOptieObject);
				   Log.e(LOG_TAG, jsonExtraOptionsArray.toString());
			   }
		    }
		}
		
		try {
			jsonObject.put("aanbiederId", fullReservationForJSON.getParkingProviderId());
			jsonObject.put("aanbieder", fullReservationForJSON.getParkingProviderName());
			jsonObject.put("gebruikersnaam", fullReservationForJSON.getUsername());
			jsonObject.put("email", fullReservationForJSON.getEmail());
			jsonObject.put("telefoonnummer", fullReservationForJSON.getPhone());
			jsonObject.put("auto", fullReservationForJSON.getCarType());
			jsonObject.put("autoKleur", fullReservationForJSON.getCarColor());
			jsonObject.put("kenteken", fullReservationForJSON.getNumberPlate());
			jsonObject.put("vluchtnummer", fullReservationForJSON.getFlightNumber());
			jsonObject.put("shuttleServiceAantalPersonen", fullReservationForJSON.getShuttleAmount());
			jsonObject.put("acties", fullReservationForJSON.isActions() ? "1" : "0");
			jsonObject.put("totaleKosten", totalCostsFormatted);
			jsonObject.put("van", fullReservationForJSON.getVan());
			jsonObject.put("tot", fullReservationForJSON.getTot());
			jsonObject.put("extraOpties", jsonExtraOptionsArray);
		
		} catch (JSONException e) {
			// Rethrown unchanged, and postFullReservationToApiAndSendEmail turns it into
			// DataProblemException.
			throw e;
		}

		return jsonObject;
	}
	
	/**
	 * Returns true only when the server reply is non-empty and its success field is true, and an
	 * empty reply yields false. A reply without a boolean success field raises JSONException,
	 * which is reported as DataProblemException, as is any failure building the request JSON.
	 */
	public static boolean postFullReservationToApiAndSendEmail(FullReservation fullReservationToPost) throws DataProblemException, NoConnectionException {
		
		// toString prints every field declared here, including email and phone, to the error log.
		Log.e(LOG_TAG, fullReservationToPost.toString());
		
		try {
			JSONObject jsonReservation = fullReservationToJSONObject(fullReservationToPost);
			
			// The URL joins the API base URL and the reservations suffix from JalvoTec, and the
			// body is the JSON text of the reservation.
			String addFullReservationUrl = JalvoTec.API_BASE_URL + JalvoTec.API_SUFFIX_RESERVATIONS;
			String jsonPostString = jsonReservation.toString();
			Log.e(LOG_TAG, "jsonPostString: " + jsonPostString);
			String resultData = DataConnectionHelper.postJSONData(addFullReservationUrl, jsonPostString);
			Log.e(LOG_TAG, "resultData: " + resultData);
			boolean reservationSucceeded = false;
			if (!resultData.equals("")) {
				JSONObject jsonPostResult = DataConnectionHelper.resultToJSONObject(resultData);
				reservationSucceeded = jsonPostResult.getBoolean("success");
			}
			
			return reservationSucceeded;
		} catch (NoConnectionException e) {
			Log.e(LOG_TAG, "NoConnectionException: " + e.toString());
			// The new NoConnectionException carries the original exception's text as its message.
			throw new NoConnectionException(e.toString());
		} catch (JSONException e) {
			Log.e(LOG_TAG, "JSONException: " + e.toString());
			throw new DataProblemException("Probleem met omzetten van Review object naar JSONObject voor de post");
		} 
	}
	
	// Getters & Setters
	public long getParkingProviderId() {
		return parkingProviderId;
	}

	public void setParkingProviderId(long parkingProviderId) {
		this.parkingProviderId = parkingProviderId;
	}

	public String getParkingProviderName() {
		return parkingProviderName;
	}

	public void setParkingProviderName(String parkingProviderName) {
		this.parkingProviderName = parkingProviderName;
	}

	public String getUsername() {
		return userName;
	}

	public void setUsername(String username) {
		this.userName = username;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getNumberPlate() {
		return numberPlate;
	}

	public void setNumberPlate(String numberPlate) {
		this.numberPlate = numberPlate;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String parkingProviderTotalCost) {
		this.totalCost = parkingProviderTotalCost;
	}

	public boolean isActions() {
		return actions;
	}

	public void setActions(boolean parkingProviderActions) {
		this.actions = parkingProviderActions;
	}
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShuttleAmount() {
		return shuttleAmount;
	}

	public void setShuttleAmount(String shuttleAmount) {
		this.shuttleAmount = shuttleAmount;
	}

	public String getVan() {
		return van;
	}

	public void setVan(String van) {
		this.van = van;
	}

	public String getTot() {
		return tot;
	}

	public void setTot(String tot) {
		this.tot = tot;
	}

	public BasicNameValuePair[] getExtraOpties() {
		return extraOpties;
	}

	public void setExtraOpties(BasicNameValuePair[] extraOpties) {
		this.extraOpties = extraOpties;
	}

	/**
	 * Lists only the fields declared in this class, not the Reservation fields, with extraOpties
	 * expanded through Arrays.toString.
	 */
	@Override
	public String toString() {
		return "FullReservation [parkingProviderId=" + parkingProviderId
				+ ", parkingProviderName=" + parkingProviderName
				+ ", userName=" + userName
				+ ", phone=" + phone
				+ ", email=" + email
				+ ", carColor=" + carColor
				+ ", carType=" + carType
				+ ", numberPlate=" + numberPlate
				+ ", flightNumber=" + flightNumber
				+ ", shuttleAmount=" + shuttleAmount
				+ ", actions=" + actions
				+ ", totalCost=" + totalCost 
				+ ", van=" + van
				+ ", tot=" + tot
				+ ", extraOpties=" + Arrays.toString(extraOpties)
				+ "]";
	}
	
}
