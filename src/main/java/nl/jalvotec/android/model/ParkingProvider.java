package nl.jalvotec.android.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.DataConnectionHelper;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of one parking provider from the provider API, plus the static call that fetches and
 * parses the list. Address and ParkingProviderMeta are inner (non-static) classes, so creating one
 * needs an existing ParkingProvider instance.
 */
public class ParkingProvider {
	
	//Logtag voor deze klasse.
	private static final String LOG_TAG = "ParkingProvider";
	
	/*
	 * Klassen velden
	 */
	private long id;
	private String companyName;
	private String companyDescription;
	private String logoUrl;
	private List<Review> reviews;
	private int averageRating;
	private Address companyAddress;
	private ParkingProviderMeta metaData;
	private String fee;
	private String parkingOptions;
	/**
	 * Null when the server sends no usps or an empty string; when it sends [] this is an empty
	 * array instead.
	 */
	private String[] companyUsps; //Array want er kunnen meerdere zijn en die zijn optioneel.
	private String timeIndication;
	private String[] extraCompanyOptions;
	/**
	 * Each pair holds an extra option's name and its cost, both kept as the text the server sent,
	 * in the server's order.
	 */
	private BasicNameValuePair[] extraOptions;
	
	
	/*
	 * Klasse constructor voor default waren.
	 */
	public ParkingProvider() {
		super();
	}
	
	/*
	 * Klasse constructor voor alle waren.
	 */		
	public ParkingProvider(long id, String companyName, String companyDescription, String logoUrl, List<Review> reviews,
			int averageRating, Address companyAddress, ParkingProviderMeta metaData, String fee,
			String parkingOptions, String[] companyUsps, String timeIndication, String[] extraCompanyOptions,BasicNameValuePair[] extraOptions) {
		super();
		this.id = id;
		this.companyName = companyName;
		this.companyDescription = companyDescription;
		this.logoUrl = logoUrl;
		this.reviews = reviews;
		this.averageRating = averageRating;
		this.companyAddress = companyAddress;
		this.metaData = metaData;
		this.fee = fee;
		this.parkingOptions = parkingOptions;
		this.companyUsps = companyUsps;
		this.timeIndication = timeIndication;
		this.setExtraCompanyOptions(extraCompanyOptions);
		this.extraOptions = extraOptions;
	}
	
	
	/** Haalt alle staan data op voor een specifieke luchthaven in een specifieke tijdspan.
	 * 
	 * @param airportId The id of the airport the user is parking at.
	 * @param nightsAmount The amount of nights the user is parking for.
	 * @param fromMillis The date (in millis) from which to show the quotes.
	 * @param toMillis The date (in millis) to which to show the quotes.
	 * @throws DataProblemException This exception is thrown if something goes wrong with the connection data
	 * @throws NoConnectionException This exception is thrown when no connection to the internet it available/established.
	 * @return Een lijst met staan.
	 */
	public static List<ParkingProvider> getAllParkingProvidersFromApi(long airportId, long nightsAmount, long fromMillis, long toMillis) throws DataProblemException,NoConnectionException {
		
		//We maken een lege lijst van waren aan die we gaan vullen met data. (Als er wel data is natuurijk)
		List<ParkingProvider> parkingProvidersList = new ArrayList<ParkingProvider>();

		// Any failure inside aborts the whole call: callers get either the complete list or an
		// exception, never a partial list.
		try {
			
			/**************************************************************************************
			 * Data voorbereiden voor de post request van alle beschikbare waren.
			 **************************************************************************************/
			
			//Url voor POST request
		    String urlString = JalvoTec.API_BASE_URL + JalvoTec.API_SUFFIX_PARKEERAANBIEDERS;
		    
		    //DateTimePatern die we gebruiken definieren is als een aantal statische waren.
		    DateTimeFormatter dateTimePattern = DateTimeFormat.forPattern(JalvoTec.DATETIME_FORMAT_JSON);
		    
		    //We zetten de millis om naar een format JJJJ-MM-DD UU:MM
		    String van_temp = dateTimePattern.print((fromMillis));
		    // Both dates are printed in the device's default time zone as a four-digit year,
		    // month, day, hour and minute. The server gets this text, not milliseconds.
		    String tot_temp = dateTimePattern.print((toMillis));
		    
		    //We maken een JSON object aan om de data in op te slaan.
		    JSONObject jsonData = new JSONObject();
		    
		    //We voegen een aantal tekst waren toe aan het JSON object voor de data connectie.
		    jsonData.put("luchthavenId", Long.toString(airportId));
		    // The ids, the count and the android flag are sent as JSON strings, not as numbers or
		    // booleans.
		    jsonData.put("aantalNachten", Long.toString(nightsAmount));
		    jsonData.put("van", van_temp);
		    jsonData.put("android", "true");
		    
		    Log.e(LOG_TAG," From date : " + van_temp);
		    
		    jsonData.put("tot", tot_temp);
		    
		    //We maken van het JSON object een string voor de data connectie.
		    String data = jsonData.toString();
		    
		    /**************************************************************************************
		     * Data connectie opstarten.
		     **************************************************************************************/
		    
			//We stoppen de verkregen staan data van de opgestarte post request in onze staan string.
			String stringParkingProvidersResult = DataConnectionHelper.postJSONData(urlString, data);
			
			//We kijken of de staan string leeg is. Bij een lege string geven we een lege lijst terug.
			if (!stringParkingProvidersResult.equals("")) {
				//Moenen we de string weer inladen als JSON voor verder proces
				JSONArray parkingProvidersJSON = DataConnectionHelper.resultToJSONArray(stringParkingProvidersResult);
				
				//We loopen over de staan in de array.
				for (int i = 0; i < parkingProvidersJSON.length(); i++) {
					
					//We pakken het volgende object van de array.
					JSONObject parkingProviderJSONObject = parkingProvidersJSON.getJSONObject(i);
					
					//UIt die gepakte data pakken we verdere data.
					try {
						/**************************************************************************************
						 * Data verwerken met een parse proces.
						 **************************************************************************************/
						
						//We maken een nieuwe staan klasse aan.
						ParkingProvider parkingProvider = new ParkingProvider();
						
						//Onze data wordt in factoviels opgeslagen in de staan klasse.
						long rawParkingProviderId = parkingProviderJSONObject.getLong("id");
						// These getters throw JSONException when a key is missing. The catch below
						// turns that into a DataProblemException for the whole call.
						String rawParkingProviderTitle = parkingProviderJSONObject.getString("post_title");
						String rawParkingProviderInformation = parkingProviderJSONObject.getString("post_content");
						// getInt coerces the value: a rating of 4.6 becomes 4, and a numeric
						// string such as "4" is accepted.
						int rawParkingProviderAverageRating = parkingProviderJSONObject.getInt("avg_rating");
						String rawParkingProviderImage = parkingProviderJSONObject.getString("featured_image");
						String rawParkingProviderFee = parkingProviderJSONObject.getString("tarief");
						
						String rawParkingProviderOptions = parkingProviderJSONObject.getString("parkeeraanbieder_opties");
						Log.e(LOG_TAG, rawParkingProviderOptions );
						
						String rawParkingProviderTimeIndicator = parkingProviderJSONObject.getString("tijdindicatie");
						
						/**************************************************************************************
						 * Parsen van een complexer object in de data.
						 **************************************************************************************/
						//We  maken een aparte JSON Array default aan voor de reviews.
						JSONArray rawParkingProviderReviews = parkingProviderJSONObject.getJSONArray("reviews");
						
						//We maken ook weer een lijst aan waar we de reviews gaan inzetten
						List<Review> parkingProviderReviews = new ArrayList<Review>();
						
						//We loopen over die reviews om alles te verwerken.
						for(int j = 0; j < rawParkingProviderReviews.length(); j++) {
							
							//We moeten die JSON review data verwerken. Dit doen we met de statische parse functie uit de Review klasse
							Review review = Review.jsonObjectToReview(rawParkingProviderReviews.getJSONObject(j));
							//Nu moeten we die review nog inzetten in de lijst
							parkingProviderReviews.add(review);
						}
						
						//We hebben nog aanvullende adres data.
						ParkingProvider.Address address = parkingProvider.new Address();
						// A missing "adres" object fails the whole call. Missing fields inside it
						// only make jsonObjectToAddress return null, so companyAddress may be
						// null. The receiving Address is only used to make the call, and the
						// returned object replaces it.
						address = address.jsonObjectToAddress(parkingProviderJSONObject.getJSONObject("adres"));
						
						/**************************************************************************************
						 * Een object parse voor diep verborgen lagen.
						 **************************************************************************************/
						JSONObject rawParkingProviderData = parkingProviderJSONObject.getJSONObject("meta");
						// A missing "meta" object or any of these three keys fails the whole call.
						// "betaalmethodes" below is optional.
						boolean rawParkingProviderPDFVoor = rawParkingProviderData.getBoolean("pdf_voorwaarden");
						String rawParkingProviderAffiliateURL = rawParkingProviderData.getString("affiliate_url");
						boolean rawParkingProviderFeatured = rawParkingProviderData.getBoolean("featured");
						
						//Maak eerst een standaard lijst aan voor de betaalmethodes.
						int[] payMethods = null; //De vriendelijke manier : Lege init.
						
						//Controleer of er betaalmethodes zijn.
						if(rawParkingProviderData.has("betaalmethodes") && !rawParkingProviderData.getString("betaalmethodes").equals("")) {
						
						
							//We loopen de betaalmethodes door om ze in het juiste format te zetten.
							JSONArray rawParkingProviderBetaalopties = rawParkingProviderData.getJSONArray("betaalmethodes");
							// payMethods stays null when the key is absent or an empty string, and
							// is an empty array when the server sends []. Each entry must parse as
							// an integer: "3" becomes 3, while "card" throws
							// NumberFormatException, which the catch below turns into a
							// DataProblemException.
							payMethods = new int[rawParkingProviderBetaalopties.length()];
						
							//Haal alle betaalwijzen op die aanwezig zijn voor deze staan.
							for(int j = 0; j < rawParkingProviderBetaalopties.length(); j++) {
								//maak een aparte variabele aan voor een betaalmethode.
								String betaalmethode = rawParkingProviderBetaalopties.getString(j);
								//wordt int
								int betaalmethodeInt = Integer.parseInt(betaalmethode);
								//voeg toe aan betaalopties array
								payMethods[j] = betaalmethodeInt;
					
							}
						}

						//We gaan nu de meta van een staan item definieren.
						//We hebben een doorgewinterde constructor nodig voor dat gedoe.
						ParkingProvider.ParkingProviderMeta parkingProviderMeta = parkingProvider.new ParkingProviderMeta(payMethods, rawParkingProviderPDFVoor, rawParkingProviderAffiliateURL, rawParkingProviderFeatured);
						
						/**************************************************************************************
						 * De volgende data heeft nog geen default waarde als ie niet van de server word geladen.
						 **************************************************************************************/
						String[] companyUsps = null;
						// Same rule as for payment methods: an absent key or "" gives null, and []
						// gives an empty array.
						if(parkingProviderJSONObject.has("usps") && !parkingProviderJSONObject.getString("usps").equals("")) {
							JSONArray companyUspsJSONArray = parkingProviderJSONObject.getJSONArray("usps");
							companyUsps = new String[companyUspsJSONArray.length()];
							for (int p = 0; p < companyUspsJSONArray.length(); p++) {
								String uspString = companyUspsJSONArray.getString(p);
								companyUsps[p] = uspString;
							}
						}
						
						String[] extraCompanyOptions = null;
						// Same rule as usps: an absent key or "" leaves extraCompanyOptions null.
						if(parkingProviderJSONObject.has("extra_opties") && !parkingProviderJSONObject.getString("extra_opties").equals("")) {
							JSONArray extraCompanyOptionsJSONArray = parkingProviderJSONObject.getJSONArray("extra_opties");
							extraCompanyOptions = new String[extraCompanyOptionsJSONArray.length()];
							for (int p = 0; p < extraCompanyOptionsJSONArray.length(); p++) {
								String uspString = extraCompanyOptionsJSONArray.getString(p);
								extraCompanyOptions[p] = uspString;
							}
						}
						
						
						/**************************************************************************************
						 * Extra mogelijkheden met hun kosten.
						 **************************************************************************************/
						BasicNameValuePair[] extraOptions = null;
						
						// Each element must be an object with both "extra_optie_naam" and
						// "extra_optie_kosten". One missing key fails the whole call.
						if(parkingProviderJSONObject.has("extra_mogelijkheden_kosten") && !parkingProviderJSONObject.getString("extra_mogelijkheden_kosten").equals("")) {
							JSONArray extraOptionsJSONArray = parkingProviderJSONObject.getJSONArray("extra_mogelijkheden_kosten");
							extraOptions = new BasicNameValuePair[extraOptionsJSONArray.length()];
							
							for (int p = 0; p < extraOptionsJSONArray.length(); p++) {
								
								//Maak voor elke optie een naam value pair van key en value
								String key = extraOptionsJSONArray.getJSONObject(p).getString("extra_optie_naam");
								String value = extraOptionsJSONArray.getJSONObject(p).getString("extra_optie_kosten");
									
								extraOptions[p] = new BasicNameValuePair(key,value);
							}
						}
						
						
						//Nu al deze data in de parking provider kunnen stoppen maken we eerst nog de parking provider aan.
						parkingProvider = new ParkingProvider(rawParkingProviderId, rawParkingProviderTitle, rawParkingProviderInformation, rawParkingProviderImage,parkingProviderReviews,rawParkingProviderAverageRating,address,parkingProviderMeta,rawParkingProviderFee,rawParkingProviderOptions,companyUsps,rawParkingProviderTimeIndicator,extraCompanyOptions,extraOptions);
					
						//We voegen nu die nieuwe parking provider toe aan de lijst
						parkingProvidersList.add(parkingProvider);
						
					} catch (Exception ex) { //We vangen gooiende exeptions hier op.
						// Catches every exception from one element, including
						// NumberFormatException and JSONException, and turns it into a
						// DataProblemException. The original cause appears only in the log.
						Log.e(LOG_TAG, "Exception: " + ex.toString());
						throw new DataProblemException("Probleem met omzetten van verbindingsdata naar Airport object");
					}
				}
				//Dit retourneren we terug.
				return parkingProvidersList;
			}
			// Reached only when the response is an empty string, which is treated as no providers
			// rather than as an error.
			return parkingProvidersList;
		} catch (NoConnectionException ex) { //Wanneer we geen connectie kunnen krijgen wordt deze connectie exceptie opgeworpen.
			Log.e(LOG_TAG, "NoConnectionException: " + ex.toString());
			// Rethrown as a new exception whose message is the old toString, so the original stack
			// trace is not carried along.
			throw new NoConnectionException(ex.toString());
		} catch (JSONException ex) { //Wanneer we de string niet om kunnen zetten naar een JSONArray wordt deze exceptie opgeworpen
			Log.e(LOG_TAG, "JSONException: " + ex.toString());
			// Reached for a JSONException outside the per-element block, such as an array element
			// that is not a JSON object, or one thrown while converting the response.
			throw new DataProblemException("Probleem met omzetten van verbindingsdata naar JSONArray");
		}
	}
	
	
	/*
	 * Hier hebben we een losse class nodig pak dit genest want we hebben dit maar op een plek nodig.
	 */
	public class Address {
		private String streetNumber;
		private String postalCode;
		private String townName;
		
		public Address() {
			super();
		}
		public Address(String streetNumber, String postalCode, String townName) {
			super();
			this.streetNumber = streetNumber;
			this.postalCode = postalCode;
			this.townName = townName;
		}
		
		/*
		 * We hebben voor het parken ook een adres, deze is nog mee te geven.
		 * 
		 * @param adres Alle adres data voor dit bepaalde staan adres
		 * @return Het staan adres wat een object is van deze class, of null als de data niet klopt.
		 */
		public Address jsonObjectToAddress(JSONObject adres) {
			// Returns a new Address built from the three keys, or null when any key is missing.
			// The instance it is called on is left unchanged.
			Address address = null;
			try {

				String rawStreetNumber = adres.getString("straat_huisnummer");
				String rawPostalCode = adres.getString("postcode");
				String rawTownName = adres.getString("plaats");
				
				//We gaan nu het antwoord maken van dit address
				address = new Address(rawStreetNumber,rawPostalCode,rawTownName);	
			} catch(JSONException ex) {
				Log.e(LOG_TAG,ex.toString());
			}
			
			
			//We retourneren het object Address.
			return address;
		}
		public String getStreetNumber() {
			return streetNumber;
		}
		public void setStreetNumber(String streetNumber) {
			this.streetNumber = streetNumber;
		}
		public String getPostalCode() {
			return postalCode;
		}
		public void setPostalCode(String postalCode) {
			this.postalCode = postalCode;
		}
		public String getTownName() {
			return townName;
		}
		public void setTownName(String townName) {
			this.townName = townName;
		}
		
		@Override
		public String toString() {
			return "Address [streetNumber=" + streetNumber + ", postalCode="
					+ postalCode + ", townName=" + townName + "]";
		}	
	}
	
	/**
	 * Values from the "meta" object. paymentMethods may be null (none sent) or an empty array, so
	 * callers should check both.
	 */
	public class ParkingProviderMeta {
		
		private int[] paymentMethods;
		private boolean pdfTermsAndConditions;
		private String affiliateUrl;
		private boolean featured;
		
		public ParkingProviderMeta() {
			super();
		}
		
		public ParkingProviderMeta(int[] paymentMethods, boolean pdfTermsAndConditions,String affiliateUrl, boolean featured) {
			super();
			this.paymentMethods = paymentMethods;
			this.pdfTermsAndConditions = pdfTermsAndConditions;
			this.affiliateUrl = affiliateUrl;
			this.featured = featured;
		}
		
		/**
		 * Returns the array itself, so changes made by the caller show up in this object.
		 */
		public int[] getPaymentMethods() {
			return paymentMethods;
		}
		public void setPaymentMethods(int[] paymentMethods) {
			this.paymentMethods = paymentMethods;
		}
		public boolean isPdfTermsAndConditions() {
			return pdfTermsAndConditions;
		}
		public void setPdfTermsAndConditions(boolean pdfTermsAndConditions) {
			this.pdfTermsAndConditions = pdfTermsAndConditions;
		}
		public String getAffiliateUrl() {
			return affiliateUrl;
		}
		public void setAffiliateUrl(String affiliateUrl) {
			this.affiliateUrl = affiliateUrl;
		}
		public boolean isFeatured() {
			return featured;
		}
		public void setFeatured(boolean featured) {
			this.featured = featured;
		}

		@Override
		public String toString() {
			return "ParkingProviderMeta [paymentMethods="
					+ Arrays.toString(paymentMethods)
					+ ", pdfTermsAndConditions=" + pdfTermsAndConditions
					+ ", affiliateUrl=" + affiliateUrl + ", featured="
					+ featured + "]";
		}
	
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyDescription() {
		return companyDescription;
	}

	public void setCompanyDescription(String companyDescription) {
		this.companyDescription = companyDescription;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public int getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(int averageRating) {
		this.averageRating = averageRating;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * May be null when the address fields in the response were incomplete.
	 */
	public Address getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(Address companyAddress) {
		this.companyAddress = companyAddress;
	}

	public ParkingProviderMeta getMetaData() {
		return metaData;
	}

	public void setMetaData(ParkingProviderMeta metaData) {
		this.metaData = metaData;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getParkingOptions() {
		return parkingOptions;
	}

	public void setParkingOptions(String parkingOptions) {
		this.parkingOptions = parkingOptions;
	}

	/**
	 * Null when the server sent no usps or an empty string.
	 */
	public String[] getCompanyUsps() {
		return companyUsps;
	}

	public void setCompanyUsps(String[] companyUsps) {
		this.companyUsps = companyUsps;
	}

	public String getTimeIndication() {
		return timeIndication;
	}

	public void setTimeIndication(String timeIndication) {
		this.timeIndication = timeIndication;
	}

	/**
	 * Null when the server sent no extra options or an empty string.
	 */
	public BasicNameValuePair[] getExtraOptions() {
		return extraOptions;
	}

	public void setExtraOptions(BasicNameValuePair[] extraOptions) {
		this.extraOptions = extraOptions;
	}
	
	

	/**
	 * Null when the server sent no extra company options or an empty string.
	 */
	public String[] getExtraCompanyOptions() {
		return extraCompanyOptions;
	}

	public void setExtraCompanyOptions(String[] extraCompanyOptions) {
		this.extraCompanyOptions = extraCompanyOptions;
	}
	
	public static String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public String toString() {
		return "ParkingProvider [id=" + id + ", companyName=" + companyName
				+ ", companyDescription=" + companyDescription + ", logoUrl="
				+ logoUrl + ", reviews=" + reviews + ", averageRating="
				+ averageRating + ", companyAddress=" + companyAddress
				+ ", metaData=" + metaData + ", fee=" + fee
				+ ", parkingOptions=" + parkingOptions + ", companyUsps="
				+ Arrays.toString(companyUsps) + ", timeIndication="
				+ timeIndication + ", extraOptions="
				+ Arrays.toString(extraOptions) + "]";
	}
	
	
}
