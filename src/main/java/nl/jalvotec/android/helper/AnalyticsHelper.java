/*
 * Starts and stops Google Analytics activity tracking through EasyTracker, and does nothing when
 * the tracking ID in JalvoTec is empty. Each start or stop first fetches the shared tracker and
 * sets that ID on it.
 */
package nl.jalvotec.android.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import nl.jalvotec.android.JalvoTec;

public class AnalyticsHelper {

    private static final String LOG_TAG = "AnalyticsHelper";
    
    /**
     * Sets the "&tid" field on every call, so the tracker reports to the ID that JalvoTec holds at
     * that moment.
     */
    public static EasyTracker initTracker(Context context) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.set("&tid", JalvoTec.ANALYTICS_TRACKING_ID);
        Log.v(LOG_TAG, "Analytics geinitialiseerd met tracking ID: " + JalvoTec.ANALYTICS_TRACKING_ID);
    	return easyTracker;
    }

    public static void trackActivityStart(Activity activity) {
        if (JalvoTec.ANALYTICS_TRACKING_ID.length() > 0) {
            EasyTracker easyTracker = initTracker(activity);
            easyTracker.activityStart(activity);
        }
    }

    public static void trackActivityStop(Activity activity) {
        if (JalvoTec.ANALYTICS_TRACKING_ID.length() > 0) {
            EasyTracker easyTracker = initTracker(activity);
            easyTracker.activityStop(activity);
        }
    }
}
