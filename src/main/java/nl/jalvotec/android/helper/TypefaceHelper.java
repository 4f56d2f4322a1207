/*
 * getTypeface checks and fills a static map while holding the map's own lock. Concurrent first
 * calls for one path therefore create the Typeface once, and every later call returns that same
 * object.
 */
package nl.jalvotec.android.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads a font from the assets once and keeps it, so screens and list rows share one Typeface per
 * asset path.
 */
public class TypefaceHelper {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
            }
            return cache.get(assetPath);
        }
    }
}
