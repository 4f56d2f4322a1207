/*
 * Defines the SQLite schema of the app's database and hands it to SQLiteOpenHelper.
 * SQLiteOpenHelper runs onCreate the first time the database is opened, which creates the
 * reservations and reviews tables. The millisecond and price columns are stored as text, so
 * readers convert them themselves.
 */
package nl.jalvotec.android.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import nl.jalvotec.android.JalvoTec;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG =  "DataBaseHelper";

    /**
     * These column names match the keys ContentProviderHelper uses in its projection maps.
     */
    public static final String DATABASE_CREATE_TABLE_RESERVATIONS =
            "create table reservations(" +
                    " _id integer primary key autoincrement," +
                    " reservationTitle text," +
                    " reservationImageUrl text," +
                    " reservationToMillis text," +
                    " reservationFromMillis text," +
                    " reservationPrice text," +
                    " reservationLocation text" +
                    ");";

    public static final String DATABASE_CREATE_TABLE_REVIEWS =
            "create table reviews(" +
                    " _id integer primary key autoincrement," +
                    " reviewTitle text," +
                    " reviewContent text," +
                    " reviewMillis text," +
                    " reviewRating text," +
                    " reviewWriter text" +
                    ");";

    public DataBaseHelper() {
        // Database "JalvoTecDB" at version 1. Raising the version runs onUpgrade, which only logs
        // and leaves the tables as they are.
        super(JalvoTec.getAppContext(), JalvoTec.DATABASE_NAME, null, 1);
    }

    /**
     * Runs once, when no database file exists yet; both tables are created in this one call, and
     * later schema changes are not applied by this method.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_TABLE_RESERVATIONS);
        db.execSQL(DATABASE_CREATE_TABLE_REVIEWS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Database upgrade wordt uitgevoerd");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "Database downgrade wordt uitgevoerd");
    }
}
