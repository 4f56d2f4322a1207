/*
 * Posts reviews from the details screen of the third row of the first list, then checks that
 * screen, the app's database and what the API serves afterwards. Posting needs a saved account. A
 * blank message, zero stars, an API refusal and a lost connection each give their own toast.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nl.jalvotec.android.model.ParkingProvider;
import nl.jalvotec.android.model.Review;
import nl.jalvotec.stub.ParkingApiStub;

/** Post a review from a provider's screen. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private ParkingApiStub api;

    @Before
    public void setUp() throws Exception {
        api = begin();
    }

    /** The screen of Valet Parking Schiphol (id 11), the third row of Schiphol's list. */
    private static ActivityParkingProvider valetParking() {
        ActivitySelectParkingProvider list = compare(0);
        clickRow(list.getListView(), 2);
        return follow(list, ActivityParkingProvider.class);
    }

    /**
     * Sets the stars directly on the rating bar, types the message and taps submit.
     */
    private static void submit(ActivityParkingProvider screen, int stars, String message) {
        ((RatingBar) screen.findViewById(R.id.provider_place_review_rating)).setRating(stars);
        type(screen.getWindow().getDecorView(), R.id.provider_place_review_message, message);
        click(screen, R.id.provider_place_review_submit);
    }

    @Test
    public void postedReviewIsStoredAndShownOnTop() throws Exception {
        saveAccount("Jan de Vries", "0612345678", "jan@example.nl");
        ActivityParkingProvider screen = valetParking();
        submit(screen, 4, "Prima geregeld");
        await(() -> string(R.string.toast_review_success).equals(toast()));

        LinearLayout reviews = (LinearLayout) screen.findViewById(R.id.provider_reviews_container);
        // The two served reviews and the new one make three rows; the new one is child 0, with its
        // text in quotes.
        assertEquals(3, reviews.getChildCount());
        assertEquals("\"Prima geregeld\"", text(reviews.getChildAt(0), R.id.review_content));
        // After a post, the no-account text view shows the thank-you text.
        assertEquals(string(R.string.place_review_thankyou), text(screen, R.id.provider_place_review_no_account));
        List<Review> stored = Review.getAllReviewsFromDatabase();
        assertEquals("Jan de Vries", stored.get(0).getReviewWriter());
        assertEquals(4, stored.get(0).getReviewRating());

        // The API lists it with the provider from then on.
        ParkingProvider again = ParkingProvider.getAllParkingProvidersFromApi(1, 1, 0, 0).get(0);
        assertEquals(11, again.getId());
        assertEquals("Prima geregeld", again.getReviews().get(2).getReviewContent());
    }

    @Test
    public void withoutSavedAccountTheNoAccountTextShows() {
        ActivityParkingProvider screen = valetParking();
        assertEquals(View.GONE, screen.findViewById(R.id.provider_place_review_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.provider_place_review_no_account).getVisibility());
    }

    @Test
    public void reviewErrorsGiveTheirToasts() {
        saveAccount("Jan de Vries", "0612345678", "jan@example.nl");
        ActivityParkingProvider screen = valetParking();
        // A message of only spaces counts as empty; the message is checked with a valid rating,
        // then the rating with a valid message.
        submit(screen, 4, "   ");
        assertEquals(string(R.string.toast_review_enter_message), toast());
        submit(screen, 0, "Goed");
        assertEquals(string(R.string.toast_review_enter_stars), toast());

        // The API no longer knows the provider, and refuses.
        api.data().getAsJsonArray("parkeeraanbieders").remove(0);
        submit(screen, 3, "Goed");
        await(() -> string(R.string.error_result_problem).equals(toast()));

        noNetwork();
        submit(screen, 3, "Goed");
        await(() -> string(R.string.error_no_connection).equals(toast()));
        // None of the four failed submits left a review in the database.
        assertEquals(0, Review.getAllReviewsFromDatabase().size());
    }
}
