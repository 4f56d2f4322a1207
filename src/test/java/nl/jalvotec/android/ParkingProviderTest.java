/*
 * Checks the provider list that compare(0) opens: sorting and filtering it through its drawer, and
 * the details screen that a tapped row opens. Each test gets a ParkingApiStub from begin() in
 * setUp and checks the screens against the data it serves, which a test may edit before any screen
 * loads. The private helpers read rows through the list's adapter, so the checks see every row the
 * adapter holds, not only the rows on screen.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.NavDrawerItem;
import nl.jalvotec.android.model.ParkingProvider;
import nl.jalvotec.stub.ParkingApiStub;

/** Sort and filter the providers, a provider's details. */
@RunWith(RobolectricTestRunner.class)
public class ParkingProviderTest {

    /**
     * Kept so a test can change the served JSON before opening a screen, as the details test does
     * with a review date.
     */
    private ParkingApiStub api;

    @Before
    public void setUp() throws Exception {
        api = begin();
    }

    @Test
    public void sortsReverseAndFacilityFilterOpensTheTappedProvider() {
        ActivitySelectParkingProvider screen = compare(0);
        ListView drawer = (ListView) screen.findViewById(R.id.list_filter_slidermenu);
        tapActionItem(screen, 10);
        awaitDrawer(screen, R.id.list_filter_slidermenu, true);

        // Tapping the price row twice flips the order: the first tap gives ascending fees with the
        // up icon on that row, the second gives descending fees with the down icon.
        sort(screen, drawer, 0);
        assertEquals("[4,50, 9,00, 11,00, 12,50]", fees(screen).toString());
        assertEquals(R.drawable.ic_menu_up, ((NavDrawerItem) drawer.getAdapter().getItem(0)).getSubicon());
        sort(screen, drawer, 0);
        assertEquals("[12,50, 11,00, 9,00, 4,50]", fees(screen).toString());
        assertEquals(R.drawable.ic_menu_down, ((NavDrawerItem) drawer.getAdapter().getItem(0)).getSubicon());
        // Row 1 sorts by name and row 2 by rating; only the first list row of each result is
        // checked.
        sort(screen, drawer, 1);
        assertEquals("Airport Garage Oost", provider(screen, 0).getCompanyName());
        sort(screen, drawer, 2);
        assertEquals(5, provider(screen, 0).getAverageRating());

        // The drawer row's check box; the adapter gives it a new id each time it is drawn.
        ((CheckBox) ((LinearLayout) drawer.getChildAt(4 - drawer.getFirstVisiblePosition())).getChildAt(1)).performClick();
        // The facility at drawer position 4 leaves two providers, and the drawer is then expected
        // to be closed.
        await(() -> screen.getListView().getAdapter().getCount() == 2);
        awaitDrawer(screen, R.id.list_filter_slidermenu, false);
        // Read before the tap, so the details title can be matched to the row that was tapped.
        ParkingProvider tapped = provider(screen, 1);
        assertTrue(tapped.getExtraCompanyOptions()[0].contains("Valet") || tapped.getExtraCompanyOptions()[1].contains("Valet"));
        clickRow(screen.getListView(), 1);
        ActivityParkingProvider details = follow(screen, ActivityParkingProvider.class);
        assertEquals(tapped.getCompanyName(), text(details, R.id.provider_title));
    }

    @Test
    @Config(qualifiers = "land")
    public void filterDrawerScrollsInLandscapeAndAFacilityReachedAfterScrollingFilters() {
        ActivitySelectParkingProvider screen = compare(0);
        ListView drawer = (ListView) screen.findViewById(R.id.list_filter_slidermenu);
        tapActionItem(screen, 10);
        awaitDrawer(screen, R.id.list_filter_slidermenu, true);
        // In landscape the eight drawer rows, positions 0 to 7, do not all fit, so the last one is
        // reachable only by scrolling.
        assertTrue(drawer.getLastVisiblePosition() < 7);

        // Scrolling hands former rows back to the adapter as convertView.
        drawer.scrollListBy(400);
        idle();
        assertEquals(7, drawer.getLastVisiblePosition());
        // Scrolling back makes the first rows draw again from recycled views, so the title and the
        // hidden check box of row 0 show whether reuse restores a sort row's look.
        drawer.scrollListBy(-400);
        idle();
        assertEquals(0, drawer.getFirstVisiblePosition());
        assertEquals("Prijs", text(drawer.getChildAt(0), R.id.title));
        assertEquals(View.GONE, drawer.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        // A sort row drawn in the facilities header's view does not keep the header's font.
        View sortRow = drawer.getAdapter().getView(0, drawer.getAdapter().getView(3, null, drawer), drawer);
        // assertNotSame compares object identity, so this holds only while the row's typeface is a
        // different object from the one TypefaceHelper returns for the header font.
        assertNotSame(TypefaceHelper.getTypeface(screen, "fonts/Oswald-Regular.ttf"), ((TextView) sortRow.findViewById(R.id.title)).getTypeface());
        drawer.scrollListBy(400);
        idle();

        // Only visible rows are ListView children, so subtracting the first visible position turns
        // adapter position 7 into a child index; with positions 3 to 7 on screen, position 7 is
        // child 4.
        CheckBox keys = (CheckBox) ((LinearLayout) drawer.getChildAt(7 - drawer.getFirstVisiblePosition())).getChildAt(1);
        assertEquals("Sleutels zelf houden", keys.getText().toString());
        keys.performClick();
        await(() -> screen.getListView().getAdapter().getCount() == 2);
        // The options are joined so the match holds whichever slot holds the keys facility.
        for (int row = 0; row < 2; row++) {
            assertTrue(String.join(",", provider(screen, row).getExtraCompanyOptions()).contains("Sleutels"));
        }
    }

    /**
     * Waits until the list has a different adapter object, so each sort is expected to set a new
     * adapter; a sort that reordered the old adapter in place would leave this condition unmet.
     */
    private static void sort(ActivitySelectParkingProvider screen, ListView drawer, int position) {
        ListAdapter before = screen.getListView().getAdapter();
        clickRow(drawer, position);
        await(() -> screen.getListView().getAdapter() != before);
        idle();
    }

    private static ParkingProvider provider(ActivitySelectParkingProvider screen, int row) {
        return (ParkingProvider) screen.getListView().getAdapter().getItem(row);
    }

    /**
     * The fees are the comma-decimal strings from the provider objects, so the expected lists
     * compare text, not numbers.
     */
    private static List<String> fees(ActivitySelectParkingProvider screen) {
        List<String> fees = new ArrayList<String>();
        for (int row = 0; row < screen.getListView().getAdapter().getCount(); row++) {
            fees.add(provider(screen, row).getFee());
        }
        return fees;
    }

    @Test
    public void detailsShowNameAddressReviewsUspsAndPaymentLogos() {
        // A review written in the hour after midnight
        api.data().getAsJsonArray("parkeeraanbieders").get(0).getAsJsonObject().getAsJsonArray("reviews")
                .get(0).getAsJsonObject().addProperty("created", "2026-10-02 00:30:00");
        ActivitySelectParkingProvider screen = compare(0);
        // Row 2 is the provider at index 0 of the served data, so the review edited above is one
        // of the two shown.
        clickRow(screen.getListView(), 2);
        ActivityParkingProvider details = follow(screen, ActivityParkingProvider.class);
        assertEquals("Valet Parking Schiphol", text(details, R.id.provider_title));
        assertEquals("Evert van de Beekstraat 202", text(details, R.id.provider_address_1));
        assertEquals("1118 CP Schiphol", text(details, R.id.provider_address_2));
        // The rating and the review count come from the served reviews; the edited date still
        // leaves two review rows in the container.
        assertEquals("4", text(details, R.id.provider_rating_data_current));
        assertEquals("/ 2 reviews", text(details, R.id.provider_rating_data_amount));
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.provider_reviews_container)).getChildCount());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.provider_usps)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.provider_payment_method_visa).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.provider_payment_method_mastercard).getVisibility());
        // Each payment method's logo is shown or hidden on its own: two visible, the eurocoin one
        // gone.
        assertEquals(View.GONE, details.findViewById(R.id.provider_payment_method_eurocoin).getVisibility());
    }
}
