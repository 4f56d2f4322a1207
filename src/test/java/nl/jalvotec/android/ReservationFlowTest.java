/*
 * Walks a reservation for the provider in row 0 of the first list through its three fragments:
 * extra options, account and confirm. It then checks what reaches the API, the next activity and
 * the app's database. Every test starts with reserveBudgetParking, which goes from the list
 * through the provider screen to ActivityReservation, and then fills step 1 with extraOptions.
 * With a saved account the confirm fragment follows step 1 directly; without one the account
 * fragment comes in between. The ParkingApiStub from begin() lists the reservations it accepted,
 * so refused attempts can be checked to leave nothing behind.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import nl.jalvotec.android.model.Reservation;
import nl.jalvotec.stub.ParkingApiStub;

/** The three reservation steps. */
@RunWith(RobolectricTestRunner.class)
public class ReservationFlowTest {

    /**
     * Read after a reservation to see the JSON that the app posted.
     */
    private ParkingApiStub api;

    @Before
    public void setUp() throws Exception {
        api = begin();
    }

    /** Step 1 for Budget Parking Schiphol (shuttle, a bagageservice of 5.00, 4,50 a day). */
    private static ActivityReservation reserveBudgetParking() {
        ActivitySelectParkingProvider list = compare(0);
        clickRow(list.getListView(), 0);
        ActivityParkingProvider provider = follow(list, ActivityParkingProvider.class);
        click(provider, R.id.provider_reserve_submit);
        return follow(provider, ActivityReservation.class);
    }

    private static View root(ActivityReservation reserve) {
        return reserve.getWindow().getDecorView();
    }

    /** Step 1: flight, two persons in the shuttle, the extra option; next. */
    private static void extraOptions(ActivityReservation reserve, String flight) {
        // The person field must be visible before typing, which holds for this shuttle provider.
        assertEquals(View.VISIBLE, reserve.findViewById(R.id.reserve_one_person_amount).getVisibility());
        type(root(reserve), R.id.reserve_one_flightid, flight);
        type(root(reserve), R.id.reserve_one_person_amount, "2");
        ViewGroup options = (ViewGroup) reserve.findViewById(R.id.reserve_one_extra_options_container);
        // The first extra option's check box is the first child of the container's first row.
        CheckBox option = (CheckBox) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
        // The label carries the price with a euro sign and a decimal comma, and only its start is
        // matched.
        assertTrue(option.getText().toString().startsWith("Bagageservice: \u20ac 5,00"));
        option.performClick();
        click(reserve, R.id.reserve_next_step);
    }

    /**
     * Ticks the terms box directly and submits from the confirm fragment; callers use it only
     * after step 1 has led to confirm.
     */
    private static void reserve(ActivityReservation reserve) {
        ((CheckBox) reserve.findViewById(R.id.reserve_terms_conditions)).setChecked(true);
        click(reserve, R.id.reserve_next_step);
    }

    @Test
    public void reservationWithoutAccountGoesThroughAllThreeSteps() {
        ActivityReservation reserve = reserveBudgetParking();
        extraOptions(reserve, "KL1234");

        // No account is saved in this test, so step 1 leads to the account form.
        assertTrue(reserve.getCurrentFragment() instanceof FragmentMyAccount);
        type(root(reserve), R.id.personal_name, "Jan de Vries");
        type(root(reserve), R.id.personal_phone, "0612345678");
        type(root(reserve), R.id.personal_emailaddress, "jan@example.nl");
        type(root(reserve), R.id.car_type, "Volvo V70");
        type(root(reserve), R.id.car_color, "Blauw");
        type(root(reserve), R.id.car_numberplate, "12-ABC-3");
        // Saved before going on, which lets the confirm fragment show the name typed here.
        click(reserve, R.id.save_account);
        click(reserve, R.id.reserve_next_step);

        assertTrue(reserve.getCurrentFragment() instanceof FragmentConfirm);
        assertEquals("Budget Parking Schiphol", text(reserve, R.id.reserve_parkingprovider));
        assertEquals("KL1234", text(reserve, R.id.reserve_flight_id));
        // Two persons in the shuttle show as the prefix string followed by the count.
        assertEquals(string(R.string.reserve_shuttle_prefix) + "2", text(reserve, R.id.reserve_shuttle_amount));
        assertEquals("Jan de Vries", text(reserve, R.id.reserve_account_name));
        // 4,50 for the day and 5,00 for the bagageservice; without 21 % VAT 7,85.
        assertTrue(text(reserve, R.id.reserve_total_amount).contains(" 9,50"));
        // The shuttle for two does not change the sum, and the bagageservice counts once, not per
        // person.
        assertTrue(text(reserve, R.id.reserve_total_amount_ex).contains(" 7,85"));

        // Submitting before the terms are ticked gives the terms toast, so reserve() is needed to
        // go on.
        click(reserve, R.id.reserve_next_step);
        assertEquals(string(R.string.toast_account_accept_terms), toast());
        reserve(reserve);
        // Awaited, because the post to the API finishes after the click has returned.
        await(() -> string(R.string.toast_reservation_success).equals(toast()));

        // The posted body uses the API's Dutch field names; the total keeps the euro sign and
        // comma shown on screen, and the option is sent by name.
        JsonObject posted = api.reservations().get(0);
        assertEquals("KL1234", posted.get("vluchtnummer").getAsString());
        assertTrue(posted.get("totaleKosten").getAsString().startsWith("\u20ac 9,50"));
        assertEquals("Bagageservice", posted.getAsJsonArray("extraOpties").get(0).getAsJsonObject().get("extra_optie_naam").getAsString());
        // After success the app opens ActivityMain and asks it for its reservations fragment.
        Intent next = shadowOf(reserve).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertEquals("reservations", next.getStringExtra("requestFragment"));
        // The stored reservation keeps, to the millisecond, the period chosen in
        // ActivityReservation.
        List<Reservation> stored = Reservation.getAllReservationsFromDatabase();
        assertEquals(reserve.getSelectedFromMillis(), stored.get(0).getReservationFromMillis());
        assertEquals(reserve.getSelectedToMillis(), stored.get(0).getReservationToMillis());
    }

    @Test
    public void withSavedAccountStepOneLeadsToConfirmWhichLinksBack() {
        // A saved account makes step 1 lead straight to confirm.
        saveAccount("Jan de Vries", "0612345678", "jan@example.nl");
        ActivityReservation reserve = reserveBudgetParking();
        extraOptions(reserve, "KL1234");
        assertTrue(reserve.getCurrentFragment() instanceof FragmentConfirm);

        // Change account opens the account form, and previous from there returns to the extra
        // options step, not to confirm.
        click(reserve, R.id.reserve_change_account);
        assertTrue(reserve.getCurrentFragment() instanceof FragmentMyAccount);
        click(reserve, R.id.reserve_previous_step);
        assertTrue(reserve.getCurrentFragment() instanceof FragmentExtraOptions);
        // Next leads back to confirm with the saved account, and change time then leaves for
        // ActivityMain.
        click(reserve, R.id.reserve_next_step);
        click(reserve, R.id.reserve_change_time);
        assertEquals(ActivityMain.class.getName(), shadowOf(reserve).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountStepAsksForTheFirstEmptyField() {
        ActivityReservation reserve = reserveBudgetParking();
        extraOptions(reserve, "KL1234");
        // The fields are checked in order and only the first empty one is reported: with all
        // fields empty the name toast shows; once a name is typed the phone toast shows, and the
        // account fragment stays.
        click(reserve, R.id.reserve_next_step);
        assertEquals(string(R.string.toast_enter_name), toast());
        type(root(reserve), R.id.personal_name, "Jan");
        click(reserve, R.id.reserve_next_step);
        assertEquals(string(R.string.toast_enter_phone), toast());
        assertTrue(reserve.getCurrentFragment() instanceof FragmentMyAccount);
    }

    @Test
    public void reservationErrorsGiveTheirToasts() {
        // The saved email "jan@" still lets step 1 lead to confirm, and it is reported as invalid
        // only when reserve() submits.
        saveAccount("Jan de Vries", "0612345678", "jan@");
        ActivityReservation reserve = reserveBudgetParking();
        // Step 1 lets an empty flight number through, and the API alone refuses it below.
        extraOptions(reserve, "");
        reserve(reserve);
        assertEquals(string(R.string.toast_invalid_email), toast());

        // Without a flight number the API refuses.
        saveAccount("Jan de Vries", "0612345678", "jan@example.nl");
        // The same confirm fragment submits again after the account is saved anew, and this time
        // it gets past the email check.
        reserve(reserve);
        await(() -> string(R.string.error_result_problem).equals(toast()));
        // A refusal leaves nothing behind, either in the API's list or in the database.
        assertEquals(0, api.reservations().size());
        assertEquals(0, Reservation.getAllReservationsFromDatabase().size());

        // Without a network connection the same submit gives the no-connection toast instead.
        noNetwork();
        reserve(reserve);
        await(() -> string(R.string.error_no_connection).equals(toast()));
    }
}
