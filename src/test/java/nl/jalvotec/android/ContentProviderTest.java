/*
 * Exercises the app's content provider through the application's ContentResolver, on both the
 * reservations URI and the reviews URI, and checks that a row URI under the authority is refused.
 * check runs its steps in an order where each depends on the one before. It inserts first so row 1
 * exists, then updates and queries that row, then deletes everything and expects an empty table.
 */
package nl.jalvotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.jalvotec.android.helper.ContentProviderHelper;

/** The content provider on both of its URIs. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryInsertUpdateDeleteAndTypeOnReservationsAndReviews() {
        check(ContentProviderHelper.CONTENT_URI_RESERVATIONS, "reservationTitle", "nl.jalvotec.android/reservations");
        check(ContentProviderHelper.CONTENT_URI_REVIEWS, "reviewTitle", "nl.jalvotec.android/reviews");
    }

    private void check(Uri uri, String column, String type) {
        ContentValues values = new ContentValues();
        values.put(column, "Eerste");
        Uri row = resolver.insert(uri, values);
        // The first insert is expected to get id 1, which comes back appended to the table URI.
        assertEquals(uri + "/1", row.toString());

        values.put(column, "Gewijzigd");
        assertEquals(1, resolver.update(uri, values, "_id = ?", new String[] {"1"}));
        try (Cursor cursor = resolver.query(uri, new String[] {"_id", column}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Gewijzigd", cursor.getString(1));
        }
        assertEquals(type, resolver.getType(uri));
        // A null selection deletes every row, here only the one inserted row, so the count is 1.
        assertEquals(1, resolver.delete(uri, null, null));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void unknownUriIsRefused() {
        // Only the two table URIs are matched. The same path with a row id appended is refused by
        // getType, insert and query alike.
        Uri unknown = Uri.parse("content://" + ContentProviderHelper.AUTHORITY + "/reservations/1");
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
    }
}
