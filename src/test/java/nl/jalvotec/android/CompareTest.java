/*
 * Drives the compare flow end to end against ParkingApiStub. It covers choosing an airport and
 * picking arrival and departure in the dialogs. It also covers the checks that refuse missing,
 * past or out-of-order choices, and the airport and provider lists with their error texts. Each
 * test gets a fresh ParkingApiStub from begin. Some tests change its data through api.data()
 * before opening the screen that fetches it, so that screen loads the changed data.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.jalvotec.android.model.ParkingProvider;
import nl.jalvotec.stub.ParkingApiStub;

/** Select an airport, arrival and departure, compare. */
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
        // This is the button's text before any choice; it shows later that a cancelled pick leaves
        // the button unchanged.
        String placeholder = text(main, R.id.select_arrival);
        // BUTTON_NEGATIVE cancels the time dialog, so no arrival is set.
        pickTime(main, R.id.select_arrival, day, 14, 3, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(placeholder, text(main, R.id.select_arrival));
        pickTime(main, R.id.select_arrival, day, 14, 3);
        // Minute index 3 yields 14:30, printed as the day, the full month name, the year and then
        // 14:30.
        String expected = DateTimeFormat.forPattern("d MMMM YYYY HH:mm").print(day.withTime(14, 30, 0, 0));
        assertEquals(expected, text(main, R.id.select_arrival));
    }

    @Test
    public void compareListsTheProvidersFeaturedFirst() {
        ActivitySelectParkingProvider list = compare(0);
        ListView rows = list.getListView();
        // The list must hold four providers, with the featured ones placed ahead of the rest.
        assertEquals(4, rows.getAdapter().getCount());
        ParkingProvider first = (ParkingProvider) rows.getAdapter().getItem(0);
        ParkingProvider second = (ParkingProvider) rows.getAdapter().getItem(1);
        assertTrue(first.getMetaData().isFeatured() && second.getMetaData().isFeatured());
        assertEquals("Budget Parking Schiphol", first.getCompanyName());
        // One day from 10:00 to 18:00 is sent as one night, so the fee is the day price.
        assertEquals("4,50", first.getFee());
    }

    @Test
    public void airportListShowsItsErrors() {
        // Each airportError call starts a new airport screen, so the screen loads the data that
        // was replaced just before.
        api.data().add("luchthavens", new JsonArray());
        assertEquals(string(R.string.error_no_result), airportError());

        JsonArray bad = new JsonArray();
        // An entry with none of its fields must give the data-problem text, not the no-result
        // text.
        bad.add(new JsonObject());
        api.data().add("luchthavens", bad);
        assertEquals(string(R.string.error_data_problem), airportError());

        // This case is checked last, because the network stays off for the rest of this test.
        noNetwork();
        assertEquals(string(R.string.error_no_connection), airportError());
    }

    private String airportError() {
        ActivitySelectAirport select = Robolectric.setupActivity(ActivitySelectAirport.class);
        loaded(select, R.id.airport_loader);
        return text(select, R.id.no_airports);
    }

    @Test
    public void compareAsksForEachMissingChoiceInTurn() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        // A touch that a parent takes over leaves the button unpressed.
        TextView compare = (TextView) main.findViewById(R.id.submit_compare);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // button_orange_text is the unpressed colour, so any pressed colour left behind after the
        // cancelled touch would fail here.
        assertEquals(main.getResources().getColor(R.color.button_orange_text), compare.getCurrentTextColor());
        click(main, R.id.submit_compare);
        assertEquals(string(R.string.toast_select_airport), toast());
        chooseAirport(main, 0);
        click(main, R.id.submit_compare);
        assertEquals(string(R.string.toast_select_arrival), toast());
        pickTime(main, R.id.select_arrival, DateTime.now().plusDays(1), 10, 0);
        click(main, R.id.submit_compare);
        assertEquals(string(R.string.toast_select_departure), toast());
        // None of the refused submits may start the provider list, so no activity is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickersRefusePastTimesAndTheWrongOrder() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        String placeholder = text(main, R.id.select_arrival);
        // A day in the past is refused. Midnight today is refused too, because it is already over
        // when the test runs.
        pickTime(main, R.id.select_arrival, DateTime.now().minusDays(1), 10, 0);
        assertEquals(string(R.string.toast_before_now), toast());
        pickTime(main, R.id.select_arrival, DateTime.now(), 0, 0);
        assertEquals(string(R.string.toast_before_now), toast());
        // Neither refused pick changes the arrival button's placeholder.
        assertEquals(placeholder, text(main, R.id.select_arrival));

        DateTime tomorrow = DateTime.now().plusDays(1);
        // Departure is set first, at 10:00. An arrival at 18:00 on the same day then falls after
        // it and must be refused.
        pickTime(main, R.id.select_departure, tomorrow, 10, 0);
        pickTime(main, R.id.select_arrival, tomorrow, 18, 0);
        assertEquals(string(R.string.toast_arrival_after_departure), toast());
        // An arrival at 08:00 is accepted, and a departure at 07:00 then falls before it.
        pickTime(main, R.id.select_arrival, tomorrow, 8, 0);
        pickTime(main, R.id.select_departure, tomorrow, 7, 0);
        assertEquals(string(R.string.toast_departure_before_arrival), toast());
    }

    @Test
    public void providerListShowsItsErrors() throws Exception {
        // Opened without the compare screen's intent, the list has no airport and shows the
        // generic validation text.
        ActivitySelectParkingProvider noAirport = Robolectric.setupActivity(ActivitySelectParkingProvider.class);
        assertEquals(string(R.string.error_validation_generic), text(noAirport, R.id.no_parking_providers));

        // The airport at row 2 is expected to have no providers in the data served.
        ActivitySelectParkingProvider none = compare(2);
        assertEquals(string(R.string.parking_provider_no_result), text(none, R.id.no_parking_providers));
        // Without a list, a sort or a facility in the drawer changes nothing.
        tapActionItem(none, 10);
        awaitDrawer(none, R.id.list_filter_slidermenu, true);
        ListView drawer = (ListView) none.findViewById(R.id.list_filter_slidermenu);
        clickRow(drawer, 0);
        Thread.sleep(300);
        ((CheckBox) ((LinearLayout) drawer.getChildAt(4)).getChildAt(1)).performClick();
        idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_parking_providers).getVisibility());

        // When the first provider is missing its address, a fresh compare must show the
        // data-problem text.
        api.data().getAsJsonArray("parkeeraanbieders").get(0).getAsJsonObject().remove("adres");
        assertEquals(string(R.string.error_data_problem), text(compare(0), R.id.no_parking_providers));
    }
}
