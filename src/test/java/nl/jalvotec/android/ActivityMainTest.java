/*
 * Runs the start screen under Robolectric. It checks that the app opens on the compare screen,
 * that the reservations row counts a stored reservation, and that each drawer row shows its own
 * screen. A second test starts the screen with the requestFragment extra. Both tests go through
 * AppDriver, and its begin resets shared state before each test.
 */
package nl.jalvotec.android;

import static nl.jalvotec.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.jalvotec.android.model.NavDrawerItem;
import nl.jalvotec.android.model.Reservation;

/** The start screen and its navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Before
    public void setUp() throws Exception {
        begin();
    }

    @Test
    public void startShowsCompareScreenAndDrawerOpensEachScreen() {
        // The reservation is inserted before the activity starts, because onCreate reads the count
        // only once while it builds the drawer.
        Reservation.insertReservationIntoDatabase(new Reservation("P1", "", 2000L, 1000L, "10.0", "Weg 1 Schiphol"));
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        assertTrue(screen(main) instanceof FragmentHome);

        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        assertEquals("1", ((NavDrawerItem) drawer.getAdapter().getItem(ActivityMain.NAV_RESERVATIONS)).getCount());
        // The counter shows also on a row handed back from one without it.
        View reused = drawer.getAdapter().getView(ActivityMain.NAV_RESERVATIONS, drawer.getAdapter().getView(0, null, drawer), drawer);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.counter).getVisibility());
        Class<?>[] screens = {FragmentReservations.class, FragmentMyAccount.class, FragmentInfo.class};
        // Positions 1 to 3 map to screens[0] to screens[2]; position 0, the compare screen, is
        // already showing.
        for (int position = 1; position <= 3; position++) {
            openScreen(main, position);
            assertEquals(screens[position - 1], screen(main).getClass());
        }
    }

    @Test
    public void requestFragmentReservationsOpensMyReservations() {
        Intent intent = new Intent().putExtra("requestFragment", "reservations");
        // buildActivity is used here so the intent carries the extra, since onCreate reads it from
        // getIntent. setupActivity would start the activity with no extras.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertTrue(screen(main) instanceof FragmentReservations);
    }

    /**
     * Returns the fragment now in frame_container, which is the screen displayView committed last.
     */
    private static Fragment screen(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
