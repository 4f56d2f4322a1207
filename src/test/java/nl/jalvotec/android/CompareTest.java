package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.jalvotec.android.model.ParkingProvider;
import nl.jalvotec.stub.ParkingApiStub;

/** Jobs 2 to 4: select an airport, arrival and departure, compare. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    private ParkingApiStub api;

    @Before
    public void setUp() throws Exception {
        api = begin();
    }

    @Test
    public void selectedAirportNameShowsOnTheButton() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        chooseAirport(main, 1);
        assertEquals("Eindhoven Airport", text(main, R.id.select_airport));
    }

    @Test
    public void chosenDateAndTenMinuteTimeShowOnTheButton() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        DateTime day = DateTime.now().plusDays(2);
        pickTime(main, R.id.select_arrival, day, 14, 3);
        String expected = DateTimeFormat.forPattern("d MMMM YYYY HH:mm").print(day.withTime(14, 30, 0, 0));
        assertEquals(expected, text(main, R.id.select_arrival));
    }

    @Test
    public void compareListsTheProvidersFeaturedFirst() {
        ActivitySelectParkingProvider list = compare(0);
        ListView rows = list.getListView();
        assertEquals(4, rows.getAdapter().getCount());
        ParkingProvider first = (ParkingProvider) rows.getAdapter().getItem(0);
        ParkingProvider second = (ParkingProvider) rows.getAdapter().getItem(1);
        assertTrue(first.getMetaData().isFeatured() && second.getMetaData().isFeatured());
        assertEquals("Budget Parking Schiphol", first.getCompanyName());
        // One day from 10:00 to 18:00 is sent as one night, so the fee is the day price.
        assertEquals("4,50", first.getFee());
    }
}
