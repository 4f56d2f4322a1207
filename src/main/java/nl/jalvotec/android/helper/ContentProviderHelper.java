/*
 * Exposes the reservations and reviews tables of the app's SQLite database through a
 * ContentProvider. A static UriMatcher maps the two collection URIs to codes. getType, insert,
 * query, update and delete switch on that code to pick the table, and throw
 * IllegalArgumentException for any other URI. The database helper is created in onCreate, and the
 * four data operations open the database through it. Successful inserts and every update and
 * delete call notifyChange, and query registers its cursor on the requested URI, so observers of
 * these URIs learn of changes.
 */
package nl.jalvotec.android.helper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.model.Reservation;
import nl.jalvotec.android.model.Review;

public class ContentProviderHelper extends ContentProvider {

    // General fields of ContentProvider
    public static final String AUTHORITY =                    "nl.jalvotec.android.ContentProviderHelper";
    /**
     * Match codes returned by sUriMatcher; the operations below switch on them.
     */
    public static final int RESERVATIONS =                    1;
    public static final int REVIEWS =                         2;
    public static final Uri                 CONTENT_URI_RESERVATIONS = Uri.parse("content://" + AUTHORITY + "/reservations");
    public static final Uri                 CONTENT_URI_REVIEWS = Uri.parse("content://" + AUTHORITY + "/reviews");

    // UriMatcher
    private static final UriMatcher sUriMatcher;
    private static HashMap<String, String> reservationsProjectionMap;
    private static HashMap<String, String> reviewsProjectionMap;

    private final String            LOG_TAG =                 "ContentProviderHelper";
    private DataBaseHelper          databaseHelper;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact paths are registered, so a URI with a row id appended, such as
        // .../reservations/3, matches nothing and every operation rejects it.
        sUriMatcher.addURI(AUTHORITY, "reservations", RESERVATIONS);
        sUriMatcher.addURI(AUTHORITY, "reviews", REVIEWS);

        // A projection map lists the column names a query may ask for and maps each key to the
        // real column; SQLiteQueryBuilder rejects a requested column that is not a key here.
        reservationsProjectionMap = new HashMap<String, String>();
        reservationsProjectionMap.put("_id", "_id");
        reservationsProjectionMap.put("reservationTitle", "reservationTitle");
        reservationsProjectionMap.put("reservationImageUrl", "reservationImageUrl");
        reservationsProjectionMap.put("reservationFromMillis", "reservationFromMillis");
        reservationsProjectionMap.put("reservationToMillis", "reservationToMillis");
        reservationsProjectionMap.put("reservationPrice", "reservationPrice");

        reviewsProjectionMap = new HashMap<String, String>();
        reviewsProjectionMap.put("_id", "_id");
        reviewsProjectionMap.put("reviewTitle", "reviewTitle");
        reviewsProjectionMap.put("reviewContent", "reviewContent");
        reviewsProjectionMap.put("reviewMillis", "reviewMillis");
        reviewsProjectionMap.put("reviewWriter", "reviewWriter");
        reviewsProjectionMap.put("reviewRating", "reviewRating");
    }

    @Override
    public boolean onCreate() {
        Log.v(LOG_TAG, "Creating ContentProvider");
        // Building the helper does not open the database; SQLiteOpenHelper creates or opens it on
        // the first getReadableDatabase or getWritableDatabase call.
        databaseHelper = new DataBaseHelper();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case RESERVATIONS:
                return "nl.jalvotec.android/reservations";
            case REVIEWS:
                return "nl.jalvotec.android/reviews";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        // Checked before any database work, so an unknown URI never opens a writable database.
        if (sUriMatcher.match(uri) != RESERVATIONS && sUriMatcher.match(uri) != REVIEWS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A null argument becomes an empty set; with the "_id" null-column hack passed to insert,
        // an empty set still inserts a new row whose other columns are null.
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId;
        switch (sUriMatcher.match(uri)) {
            case RESERVATIONS:
                rowId = db.insert(JalvoTec.TABLE_NAME_RESERVATIONS, "_id", values);
                // SQLiteDatabase.insert returns -1 on failure, so only a real row id reaches this
                // branch; id 7, for example, yields the content URI with /7 appended, which is
                // announced and returned.
                if (rowId > 0) {
                    Uri ReservationUri = ContentUris.withAppendedId(Reservation.Reservations.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(ReservationUri, null);
                    return ReservationUri;
                }
                break;
            case REVIEWS:
                rowId = db.insert(JalvoTec.TABLE_NAME_REVIEWS, "_id", values);
                if (rowId > 0) {
                    Uri ReviewUri = ContentUris.withAppendedId(Review.Reviews.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(ReviewUri, null);
                    return ReviewUri;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reached only when the insert returned no row id; the break statements above lead here.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case RESERVATIONS:
                qb.setTables(JalvoTec.TABLE_NAME_RESERVATIONS);
                qb.setProjectionMap(reservationsProjectionMap);
                break;
            case REVIEWS:
                qb.setTables(JalvoTec.TABLE_NAME_REVIEWS);
                qb.setProjectionMap(reviewsProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // No grouping or having clause is used; the caller's selection, arguments and sort order
        // pass through unchanged.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for changes on the queried URI, so a later notifyChange from update
        // or delete on the same URI lets the cursor's owner reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case RESERVATIONS:
                // A null where clause updates every row of the table.
                count = db.update(JalvoTec.TABLE_NAME_RESERVATIONS, values, where, whereArgs);
                break;
            case REVIEWS:
                count = db.update(JalvoTec.TABLE_NAME_REVIEWS, values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case RESERVATIONS:
                // A null where clause deletes every row.
                count = db.delete(JalvoTec.TABLE_NAME_RESERVATIONS, where, whereArgs);
                break;
            case REVIEWS:
                count = db.delete(JalvoTec.TABLE_NAME_REVIEWS, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
