/*
 * Opens the account, reservations and information screens from the start screen's drawer. The
 * tests check saving account details, listing stored reservations and opening content pages. open
 * builds a new ActivityMain and goes through the drawer, so main always refers to the current
 * test's activity. Reservations and ParkingApiStub data are prepared before open, so the screen
 * reads them when it loads.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.jalvotec.android.model.Reservation;
import nl.jalvotec.stub.ParkingApiStub;

/** My account, my reservations and information, from the start screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private ParkingApiStub api;
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        api = begin();
    }

    private void open(int position) {
        main = Robolectric.setupActivity(ActivityMain.class);
        openScreen(main, position);
    }

    private void fillAccount(String phone, String email) {
        // The fields are looked up from the decor view, because they live in the fragment inside
        // the activity's window.
        View root = main.getWindow().getDecorView();
        type(root, R.id.personal_name, "Jan de Vries");
        type(root, R.id.personal_phone, phone);
        type(root, R.id.personal_emailaddress, email);
        type(root, R.id.car_type, "Volvo V70");
        type(root, R.id.car_color, "Blauw");
        type(root, R.id.car_numberplate, "12-ABC-3");
        // The save is clicked last, so each fillAccount call submits the whole form once.
        click(main, R.id.save_account);
    }

    @Test
    public void myAccountSavesPersonalAndCarDetails() {
        open(ActivityMain.NAV_MY_ACCOUNT);
        fillAccount("0612345678", "jan@example.nl");
        assertEquals(string(R.string.toast_account_saved), toast());
        assertEquals("12-ABC-3", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(JalvoTec.KEY_CAR_NUMBERPLATE, ""));
    }

    @Test
    public void myAccountRefusesEmptyFieldsAndInvalidPhoneOrEmail() {
        open(ActivityMain.NAV_MY_ACCOUNT);
        // With every field empty, the save is refused first for the name.
        click(main, R.id.save_account);
        assertEquals(string(R.string.toast_empty_name), toast());
        fillAccount("telefoon", "jan@example.nl");
        assertEquals(string(R.string.toast_invalid_phone), toast());
        fillAccount("0612345678", "jan@");
        assertEquals(string(R.string.toast_invalid_email), toast());
        // None of the refused saves may write anything to the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().isEmpty());
    }

    @Test
    public void myReservationsListsNewestFirstAndNavigates() {
        // This reservation has no title and no price; it is used below to test a recycled row.
        Reservation.insertReservationIntoDatabase(new Reservation("", "", 2000000L, 1000000L, "", ""));
        Reservation.insertReservationIntoDatabase(new Reservation("Budget Parking Schiphol", "", 2000000L, 1000000L, "9.5", "Loevesteinse Randweg 3 1118 ZE Schiphol-Oost"));
        Reservation.insertReservationIntoDatabase(new Reservation("Airport Garage Oost", "", 4000000L, 3000000L, "9.0", "Stationsplein 10 1117 CJ Schiphol"));
        open(ActivityMain.NAV_RESERVATIONS);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Newest first: the reservation with the latest start (3000000 ms) comes ahead of the
        // others.
        assertEquals("Airport Garage Oost", text(row, R.id.reservation_title));
        // The start shown is the constructor's fourth argument, formatted as day-month-year
        // hours:minutes.
        assertEquals(string(R.string.reservation_from) + ": " + DateTimeFormat.forPattern("dd-MM-YYYY HH:mm").print(3000000L),
                text(row, R.id.reservation_startdate));

        row.findViewById(R.id.reservation_navigate_button).performClick();
        Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The address goes URL-encoded into the query of a geo URI, with spaces becoming %20.
        assertEquals("geo:0,0?q=Stationsplein%2010%201117%20CJ%20Schiphol", maps.getData().toString());

        // A row handed back for a reservation without title or price shows neither.
        View reused = list.getAdapter().getView(2, row, list);
        assertEquals("", text(reused, R.id.reservation_title));
        assertEquals("", text(reused, R.id.reservation_costs));
    }

    @Test
    public void myReservationsWithoutAnyShowsTheNoReservationsText() {
        open(ActivityMain.NAV_RESERVATIONS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_reservations).getVisibility());
    }

    @Test
    public void informationOpensTheFetchedDisclaimerAndTheBundledTerms() {
        open(ActivityMain.NAV_INFO);
        assertTrue(text(main, R.id.text_info).startsWith("Over JalvoTec"));
        click(main, R.id.btn_disclaimer);
        ActivityContent disclaimer = follow(main, ActivityContent.class);
        // Only the disclaimer is fetched and needs this wait for its loader; the terms below show
        // at once.
        loaded(disclaimer, R.id.html_loader);
        assertTrue(text(disclaimer, R.id.html_content).startsWith("Disclaimer"));

        click(main, R.id.btn_terms);
        ActivityContent terms = follow(main, ActivityContent.class);
        assertTrue(text(terms, R.id.html_content).startsWith("Algemene voorwaarden"));
    }

    @Test
    public void contentShowsEmptyPageAndNoNetworkTexts() {
        // The privacy page is removed from the served data before the screen opens, so that page
        // comes back empty.
        api.data().getAsJsonObject("pagina").remove("privacybeleid");
        open(ActivityMain.NAV_INFO);
        click(main, R.id.btn_privacy);
        ActivityContent privacy = follow(main, ActivityContent.class);
        loaded(privacy, R.id.html_loader);
        assertEquals("Geen inhoud gevonden", text(privacy, R.id.html_no_data));

        // With no network, the disclaimer shows a text that differs from the empty-page one.
        noNetwork();
        click(main, R.id.btn_disclaimer);
        ActivityContent disclaimer = follow(main, ActivityContent.class);
        loaded(disclaimer, R.id.html_loader);
        assertEquals("Geen data", text(disclaimer, R.id.html_no_data));
    }
}
