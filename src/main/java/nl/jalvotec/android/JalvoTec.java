/*
 * Application subclass holding constants shared across the app: API base and path segments,
 * preference keys, intent extra names, request codes, date patterns and SQLite names. When the
 * process starts, onCreate stores static references to the application and its context, so code
 * without a Context can get one through getAppContext.
 */
package nl.jalvotec.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class JalvoTec extends Application {

    public static final String ANALYTICS_TRACKING_ID = "";
    public static final String API_BASE_URL = "https://parking-api.example/wp-json.php/vpapi/v1/";

    /**
     * The about, terms and change-reservation suffixes below hold the same value, so they name the
     * same resource.
     */
    public static final String API_SUFFIX_REVIEWS = "reviews";
    public static final String API_SUFFIX_RESERVATIONS = "reserveringen";
    public static final String API_SUFFIX_AIRPORTS = "luchthavens";
    public static final String API_SUFFIX_PARKEERAANBIEDERS = "parkeeraanbieders";
    public static final String API_SUFFIX_ABOUT = "algemene-voorwaarden";
    public static final String API_SUFFIX_TERMS_CONDITIONS = "algemene-voorwaarden";
    public static final String API_SUFFIX_CHANGE_RESERVATION = "algemene-voorwaarden";
    public static final String API_SUFFIX_PRIVACYPOLICY = "privacybeleid";
    public static final String API_SUFFIX_DISCLAIMER = "disclaimer";

    /**
     * Keys for the stored personal and car details.
     */
    public static final String KEY_PERSONAL_NAME = "personalName";
    public static final String KEY_PERSONAL_PHONE = "personalPhone";
    public static final String KEY_PERSONAL_EMAIL = "personalEmail";
    public static final String KEY_CAR_TYPE = "carType";
    public static final String KEY_CAR_COLOR = "carColor";
    public static final String KEY_CAR_NUMBERPLATE = "carNumberplate";

    /**
     * Intent extra keys shared between screens. ActivitySelectParkingProvider reads the airport,
     * nights and period extras and writes parkingProvider as a JSON string.
     */
    public static final String EXTRA_AIRPORT_ID = "airportId";
    public static final String EXTRA_AIRPORT_NAME = "airportName";
    public static final String EXTRA_AIRPORT_DESCRIPTION = "airportDescription";
    public static final String EXTRA_AIRPORT_IMAGE_URL = "airportImageUrl";
    public static final String EXTRA_CONTENT_ID = "contentId";
    public static final String EXTRA_FROM_MILLIS = "fromMillis";
    public static final String EXTRA_TO_MILLIS = "toMillis";
    public static final String EXTRA_NIGHTS = "aantalNachten";
    public static final String EXTRA_PARKINGPROVIDER = "parkingProvider";

    // Request method constants
    public static final int REQUEST_SELECT_AIRPORT = 101;
    /**
     * Each request code is a distinct value, so returning results can be told apart.
     */
    public static final int REQUEST_SELECT_PARKING_PROVIDER = 102;
    public static final int REQUEST_RESERVATIONS = 103;

    public static final int EXTRA_ID_DISCLAIMER = 0;
    public static final int EXTRA_ID_PRIVACYPOLICY = 1;
    public static final int EXTRA_ID_TERMS_CONDITIONS = 2;

    // Date/time formats
    // Standaard datum (korte vorm): 28-01-2014
    public static final String DATETIME_FORMAT_STANDARD = "dd-MM-YYYY";
    // Standaard datum met tijd (korte vorm): 28-01-2014 12:30
    public static final String DATETIME_FORMAT_STANDARD_WITH_TIME = "dd-MM-YYYY HH:mm";
    // Volledig datum (lange vorm): Woensdag 29 januari 2014 13:09
    public static final String DATETIME_FORMAT_FULL = "EEEE dd MMMM YYYY HH:mm";
    // Datum vanuit JSON: 2014-01-28 12:30
    public static final String DATETIME_FORMAT_JSON = "YYYY-MM-dd HH:mm";

    // SQLite database
    public static final String DATABASE_NAME = "JalvoTecDB";

    // SQLite tables
    public static final String TABLE_NAME_RESERVATIONS = "reservations";
    public static final String TABLE_NAME_REVIEWS = "reviews";

    // CONSTANTS
    private static final String LOG_TAG = "JalvoTec";
    /**
     * Both fields are null until onCreate runs and are then set once for the life of the process.
     */
    private static JalvoTec instance;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is set before anything else in the app can ask for it through getAppContext.
        instance = this;
        mContext = getApplicationContext();

        Log.d(LOG_TAG, "JalvoTec Application gemaakt: " + instance.toString());
    }

    /**
     * Returns null if called before Application.onCreate has run.
     */
    public static Context getAppContext() {
        return mContext;
    }
}
