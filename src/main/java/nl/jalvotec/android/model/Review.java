package nl.jalvotec.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.DataBaseHelper;
import nl.jalvotec.android.helper.DataConnectionHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Review, which is the model Class for a review
 */
public class Review  {
	//CONSTANTS
	/** The Constant LOG_TAG for Logging */
	private static final String LOG_TAG	= "Review";
	
	//VARIABLES
	/** The id of this review. */
	private long id;
	
	/** The title of this review. */
	private String reviewTitle;
	
	/** The reviewContent of this review. */
	private String reviewContent;
	
	/** The reviewMillis milliseconds of this review. */
	private long reviewMillis;
	
	/** The reviewRating of this review. */
	private int reviewRating;
	
	/** The reviewWriter which is the logged in user that wrote this review */
	private String reviewWriter;
	
	public Review(long iId, String iReviewTitle, String iReviewContent, long iReviewMillis, int iReviewRating, String iReviewWriter) {
		this.id				= iId;
		this.reviewTitle	= iReviewTitle;
		this.reviewContent	= iReviewContent;
		this.reviewMillis	= iReviewMillis;
		this.reviewRating	= iReviewRating;
		this.reviewWriter	= iReviewWriter;
	}
	
	/**
	 * Converts a JSONObject into a Review
	 * 
	 * @param reviewObject the review object
	 * 
	 * @return the Review if all goes well, null if it does not
	 */
	public static Review jsonObjectToReview(JSONObject reviewObject) {
		// Stays null if any key is missing or any value fails to parse, so callers must check for
		// null before using the result.
		Review result = null;
		
		try {
			// Json key's
			final long resultId					= reviewObject.getLong("id");
			final String resultReviewTitle		= reviewObject.getString("title");
			final String resultReviewContent	= reviewObject.getString("content");
			
			final String resultReviewRawMillis	= reviewObject.getString("created");
			// Expects a date, a space, then the time with seconds. The formatter has no zone set,
			// so the text is read in the device's default time zone.
			final String pattern				= "YYYY-MM-dd HH:mm:ss";
			final long resultReviewMillis		= DateTime.parse(resultReviewRawMillis, DateTimeFormat.forPattern(pattern)).getMillis();
			
			// The rating arrives as a string. A NumberFormatException from parseInt is an
			// IllegalArgumentException, so the catch below turns it into a null result.
			final int resultReviewRating		= Integer.parseInt(reviewObject.getString("aantal_sterren"));
			final String resultReviewWriter		= reviewObject.getString("review_gever");
			
			result								= new Review(resultId, resultReviewTitle, resultReviewContent, resultReviewMillis, resultReviewRating, resultReviewWriter);
		} catch(IllegalArgumentException e) {
			Log.e(LOG_TAG, "IllegalArgumentException: " + e.toString());
		} catch (JSONException e) {
			Log.e(LOG_TAG, "JSONException: " + e.toString());
		}
		
		return result;
	}
	
	/**
	 * Review to json object.
	 * Converts a given review into a json object 
	 * 
	 * @param reviewForJSON the review to parse into json 
	 * @param parkingProviderId the parking provider id where this review belongs to
	 * 
	 * @return the json object
	 * @throws JSONException 
	 */
	public static JSONObject ReviewToJSONObject(Review reviewForJSON, long parkingProviderId) throws JSONException {
		JSONObject result = new JSONObject();
		
		try {
			// Outgoing keys differ from the ones read in jsonObjectToReview ("review", "gebruiker"
			// and "rating" here). The id and millis are not sent, and rating and provider id go
			// out as strings.
			result.put("title",			reviewForJSON.getReviewTitle());
			result.put("review",		reviewForJSON.getReviewContent());
			result.put("gebruiker",		reviewForJSON.getReviewWriter());
			result.put("rating",		Integer.toString(reviewForJSON.getReviewRating()));
			result.put("aanbiederId",	Long.toString(parkingProviderId));
		} catch (JSONException e) {
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Post review to api.
	 * Posts a review to the api with param parkingProviderId
	 * 
	 * @param reviewToPost the review to post
	 * @param parkingProviderId the parking provider id where this review belongs to
	 * 
	 * @return true, if successful, else false
	 * @throws DataProblemException the data problem exception, when something went wrong with the JSON
	 * @throws NoConnectionException when something goes wrong with the connection
	 */
	public static boolean postReviewToApi(Review reviewToPost, long parkingProviderId) throws DataProblemException, NoConnectionException {
		boolean result = false;
		
		try {
			final JSONObject jsonReview	= ReviewToJSONObject(reviewToPost, parkingProviderId);
			
			final String addReviewUrl	= JalvoTec.API_BASE_URL + JalvoTec.API_SUFFIX_REVIEWS;
			final String jsonPostString	= jsonReview.toString();
			
			final String resultData		= DataConnectionHelper.postJSONData(addReviewUrl, jsonPostString);
			
			// An empty response leaves the result false without parsing anything.
			if(!resultData.equals("")) {
				final JSONObject jsonResult	= DataConnectionHelper.resultToJSONObject(resultData);
				
				// A response without a "success" boolean throws JSONException here and reaches the
				// caller as a DataProblemException.
				result						= jsonResult.getBoolean("success");
			}
		} catch (NoConnectionException e) {
			Log.e(LOG_TAG, "NoConnectionException: " + e.toString());
			// Rethrown with only the message of the original exception.
			throw new NoConnectionException(e.toString());
		} catch (JSONException e) {
			Log.e(LOG_TAG, "JSONException: " + e.toString());
			throw new DataProblemException("Probleem met omzetten van Review object naar JSONObject voor de post");
		}
		
		return result;
	}
	
	/**
	 * Insert review into database.
	 * Inserts a single review.
	 * 
	 * @param reviewToInsert the review to insert into the database
	 * 
	 * @return true, if is inserted correctly
	 */
	public static boolean insertReviewIntoDatabase(Review reviewToInsert) {
		ContentValues values		= new ContentValues();
		
		values.put(Reviews.REVIEW_TITLE, reviewToInsert.getReviewTitle());
		values.put(Reviews.REVIEW_CONTENT, reviewToInsert.getReviewContent());
		// Millis and rating are stored as text and read back with parseLong and parseInt in
		// getAllReviewsFromDatabase. They must stay numeric text. The id is not put, so the
		// database assigns the row id.
		values.put(Reviews.REVIEW_MILLIS, Long.toString(reviewToInsert.getReviewMillis()));
		values.put(Reviews.REVIEW_RATING, Integer.toString(reviewToInsert.getReviewRating()));
		values.put(Reviews.REVIEW_WRITER, reviewToInsert.getReviewWriter());
		
		DataBaseHelper mDbHelper	= new DataBaseHelper();
		// Each call opens and closes its own connection.
		SQLiteDatabase db			= mDbHelper.getWritableDatabase();
		
		final long rowId			= db.insert(JalvoTec.TABLE_NAME_REVIEWS, null, values);
		
		db.close();
		
		Log.e(LOG_TAG, "Review insert naar database rowId: " + Long.toString(rowId));
		
		// SQLiteDatabase.insert returns -1 on failure, so any real row id counts as success.
		return (rowId > -1);
	}
	
	/**
	 * Gets all reviews from database.
	 * Gets all reviews from the database and returns then in a list
	 *  
	 * @return all reviews from database
	 */
	public static List<Review> getAllReviewsFromDatabase() {
		List<Review> reviewsList 	= new ArrayList<Review>();
		final String[] projection	= {
				Reviews.REVIEW_ID,
				Reviews.REVIEW_TITLE,
				Reviews.REVIEW_CONTENT,
				Reviews.REVIEW_MILLIS,
				Reviews.REVIEW_RATING,
				Reviews.REVIEW_WRITER
		};
		
		DataBaseHelper mDbHelper	= new DataBaseHelper();
		SQLiteDatabase db			= mDbHelper.getWritableDatabase();
		// Oldest rows come first, ordered by ascending row id.
		final Cursor queryCursor	= db.query(JalvoTec.TABLE_NAME_REVIEWS, projection, null, null, null, null, BaseColumns._ID + " ASC");
		
		// An empty table skips the loop and returns an empty list.
		if(queryCursor.moveToFirst()) {
			while(queryCursor.isAfterLast() == false) {
				// Column indexes follow the projection order above, so reorder both together.
				final long dataID				= queryCursor.getLong(0);
				final String dataReviewTitle	= queryCursor.getString(1);
				final String dataContent 		= queryCursor.getString(2);
				final String dataMillis			= queryCursor.getString(3);
				final String dataRating			= queryCursor.getString(4);
				final String dataWriter			= queryCursor.getString(5);
				
				// A stored millis or rating that is not numeric throws NumberFormatException here,
				// which this method does not catch.
				final Review review				= new Review(dataID, dataReviewTitle, dataContent, Long.parseLong(dataMillis), Integer.parseInt(dataRating), dataWriter);
				
				reviewsList.add(review);
				
				queryCursor.moveToNext();
			}
		}
		
		queryCursor.close();
		
		db.close();
		
		return reviewsList;
	}

	/**
	 * Gets the reviews amount for user.
	 * 
	 * @return the reviews amount for user
	 */
	public static int getReviewsAmountForUser() {
		// Counts every row in the reviews table with no filter on writer, and loads each row fully
		// to do so.
		return getAllReviewsFromDatabase().size();
	}
	
	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Gets the review title.
	 * 
	 * @return the reviewTitle
	 */
	public String getReviewTitle() {
		return reviewTitle;
	}

	/**
	 * Sets the review title.
	 * 
	 * @param reviewTitle the reviewTitle to set
	 */
	public void setReviewTitle(String reviewTitle) {
		this.reviewTitle = reviewTitle;
	}

	/**
	 * Gets the review content.
	 * 
	 * @return the reviewContent
	 */
	public String getReviewContent() {
		return reviewContent;
	}

	/**
	 * Sets the review content.
	 * 
	 * @param reviewContent the reviewContent to set
	 */
	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}

	/**
	 * Gets the review millis.
	 * 
	 * @return the reviewMillis
	 */
	public long getReviewMillis() {
		return reviewMillis;
	}

	/**
	 * Sets the review millis.
	 * 
	 * @param reviewMillis the reviewMillis to set
	 */
	public void setReviewMillis(long reviewMillis) {
		this.reviewMillis = reviewMillis;
	}

	/**
	 * Gets the review rating.
	 * 
	 * @return the reviewRating
	 */
	public int getReviewRating() {
		return reviewRating;
	}

	/**
	 * Sets the review rating.
	 * 
	 * @param reviewRating the reviewRating to set
	 */
	public void setReviewRating(int reviewRating) {
		this.reviewRating = reviewRating;
	}

	/**
	 * Gets the review writer.
	 * 
	 * @return the reviewWriter
	 */
	public String getReviewWriter() {
		return reviewWriter;
	}

	/**
	 * Sets the review writer.
	 * 
	 * @param reviewWriter the reviewWriter to set
	 */
	public void setReviewWriter(String reviewWriter) {
		this.reviewWriter = reviewWriter;
	}

	@Override
	public String toString() {
		return "Review [id=" + id + ", reviewTitle=" + reviewTitle + ", reviewContent=" + reviewContent + ", reviewMillis=" + reviewMillis + ", reviewRating=" + reviewRating + ", reviewWriter=" + reviewWriter + "]";
	}

	/**
	 * The Class Reviews, which defines the database
	 * column names for the reviews for easier table usage
	 */
	public static final class Reviews implements BaseColumns {
		
		/**
		 * Instantiates a new reviews.
		 */
		private Reviews() {
			
		}
		
		/** The CONTENT_URI for the reviews */
		public static final Uri CONTENT_URI = Uri.parse("content://nl.jalvotec.android.ContentProviderHelper/reviews");
		
		/** The MIME TYPE for the reviews */
		public static final String CONTENT_TYPE = "nl.jalvotec.android/reviews";
		
		/** Column with the reviews id in the database */
		public static final String REVIEW_ID		= BaseColumns._ID;
		
		/** Column with the reviews title in the database */
		public static final String REVIEW_TITLE		= "reviewTitle";
		
		/** Column with the reviews review in the database */
		public static final String REVIEW_CONTENT	= "reviewContent";
		
		/** Column with the review its default millis which could be converted to a date */
		public static final String REVIEW_MILLIS	= "reviewMillis";
		
		/** Column with the review its stars rating */
		public static final String REVIEW_RATING	= "reviewRating";
		
		/** Column with the review its default writer which is the logged in user*/
		public static final String REVIEW_WRITER	= "reviewWriter";
	}
	
}
