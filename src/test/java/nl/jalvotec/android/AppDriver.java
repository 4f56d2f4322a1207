/*
 * Static helpers that the Robolectric tests share to drive the app through its real views. They
 * tap views, fill fields, pick dates and times in the real dialogs, follow started activities, and
 * run the main looper until background work shows up. begin must run first in each test: it clears
 * static state left by earlier tests and starts ParkingApiStub. Every wait goes through await,
 * which polls a condition while advancing the main looper. The higher steps (openScreen,
 * chooseAirport, compare) are built from the lower ones in a fixed order.
 */
package nl.jalvotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.jalvotec.stub.ParkingApiStub;

/**
 * Drives the app as a user does, with the parking API stand-in serving.
 */
final class AppDriver {

    private AppDriver() {
    }

    /**
     * Starts (or resets) the API stand-in and forgets the compare screen's chosen times and the
     * local broadcast manager, whose receivers from the last test's screens would still answer.
     */
    static ParkingApiStub begin() throws Exception {
        // Both fields are private to FragmentHome, so reflection sets them. They must be static,
        // since set(null, ...) names no instance.
        for (String name : new String[] {"selectedArrivalDateTime", "selectedDepartureDateTime"}) {
            Field field = FragmentHome.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With mInstance cleared, the next LocalBroadcastManager.getInstance builds a fresh
        // manager that has no receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        return ParkingApiStub.start();
    }

    /** Runs the main looper, while background work goes on, until done. */
    static void await(BooleanSupplier done) {
        // The ten-second limit is measured in wall-clock time, not looper time, so it bounds how
        // long real background threads may take.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass advances the looper by 50 ms and runs whatever falls due. It then sleeps 5
            // ms of real time, so background threads can post their results before the condition
            // is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        // 400 ms of looper time lets delayed work that a click has posted run before the caller
        // looks at the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work finish before the caller checks the result.
        idle();
    }

    /**
     * Only the text is set. No key or click events are sent.
     */
    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static void noNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, any check for an active network sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void saveAccount(String name, String phone, String email) {
        // commit writes synchronously, so a screen opened right afterwards reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(JalvoTec.KEY_PERSONAL_NAME, name).putString(JalvoTec.KEY_PERSONAL_PHONE, phone)
                .putString(JalvoTec.KEY_PERSONAL_EMAIL, email).putString(JalvoTec.KEY_CAR_TYPE, "Volvo V70")
                .putString(JalvoTec.KEY_CAR_COLOR, "Blauw").putString(JalvoTec.KEY_CAR_NUMBERPLATE, "12-ABC-3")
                .commit();
    }

    static void clickRow(ListView list, int row) {
        // A fresh row view is built for the click, and the row index also serves as the item id;
        // the list's listener receives both.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** Taps the action-bar item with the given id, as the framework hands it to the screen. */
    static void tapActionItem(Activity activity, int id) {
        // The activity fills the RoboMenu first, so an item it declares is found with its real
        // properties.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // An id the menu does not declare, such as android.R.id.home, is wrapped in a bare
        // RoboMenuItem so that onOptionsItemSelected still receives it.
        MenuItem item = menu.findItem(id) != null ? menu.findItem(id) : new RoboMenuItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** Lets the drawer slide until it is open, or closed. */
    static void awaitDrawer(Activity activity, int drawerId, boolean open) {
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(drawerId);
        await(() -> {
            // Each poll calls computeScroll to advance the drawer's slide.
            layout.computeScroll();
            return layout.isDrawerOpen(drawer) == open;
        });
    }

    /** Opens the screen at the given position of the start screen's navigation drawer. */
    static void openScreen(ActivityMain main, int position) {
        // The home tap opens the drawer, and displayView closes it again after the row click. Both
        // waits are needed before the next step can act on a settled screen.
        tapActionItem(main, android.R.id.home);
        awaitDrawer(main, R.id.list_slidermenu, true);
        clickRow((ListView) main.findViewById(R.id.list_slidermenu), position);
        awaitDrawer(main, R.id.list_slidermenu, false);
    }

    /** Builds the activity that the given one started last, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent from the queue, so each started activity
        // can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen's loader is gone. */
    static void loaded(Activity activity, int loaderId) {
        await(() -> activity.findViewById(loaderId).getVisibility() == View.GONE);
    }

    /** Compare screen: picks the airport at the given row through ActivitySelectAirport. */
    static void chooseAirport(ActivityMain main, int row) {
        main.findViewById(R.id.select_airport).performClick();
        // peek leaves the intent queued for follow. The same request is used later to deliver the
        // result back to main.
        Intent request = shadowOf(main).peekNextStartedActivity();
        ActivitySelectAirport select = follow(main, ActivitySelectAirport.class);
        loaded(select, R.id.airport_loader);
        clickRow(select.getListView(), row);
        // receiveResult matches this request and hands main the picker's result code and intent,
        // as though ActivitySelectAirport had finished.
        shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    /** Compare screen: the date, then the time in the ten-minute picker (minuteIndex 3 is :30). */
    static void pickTime(Activity main, int buttonId, DateTime day, int hour, int minuteIndex) {
        pickTime(main, buttonId, day, hour, minuteIndex, DialogInterface.BUTTON_POSITIVE);
    }

    /** As above, closing the time picker with the given button. */
    static void pickTime(Activity main, int buttonId, DateTime day, int hour, int minuteIndex, int button) {
        main.findViewById(buttonId).performClick();
        // The date dialog may appear only after posted work has run, so the method waits instead
        // of reading the dialog at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run from 1 to 12, while DatePickerDialog takes 0 to 11, so 1 is subtracted.
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        date.dismiss();
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // If the date step opened no time dialog, the method returns after the date.
        if (latest instanceof TimePickerDialog && latest.isShowing()) {
            TimePickerDialog time = (TimePickerDialog) latest;
            // The spinner's minutes come in steps of ten: 00, 10, ... 50.
            NumberPicker minutes = (NumberPicker) time.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            // This check fails the test unless the spinner uses ten-minute steps, because
            // updateTime below passes minuteIndex as a spinner index, not as minutes.
            assertEquals("50", minutes.getDisplayedValues()[minutes.getMaxValue()]);
            time.updateTime(hour, minuteIndex);
            time.getButton(button).performClick();
            time.dismiss();
            idle();
        }
    }

    /** From the start: the airport at the row, tomorrow from 10:00 to 18:00, compare. */
    static ActivitySelectParkingProvider compare(int airportRow) {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        chooseAirport(main, airportRow);
        // Using tomorrow keeps both times in the future whenever the test runs, so the pickers
        // accept them.
        DateTime tomorrow = DateTime.now().plusDays(1);
        pickTime(main, R.id.select_arrival, tomorrow, 10, 0);
        pickTime(main, R.id.select_departure, tomorrow, 18, 0);
        click(main, R.id.submit_compare);
        ActivitySelectParkingProvider list = follow(main, ActivitySelectParkingProvider.class);
        // Waiting for the loader means the returned list screen already holds its providers.
        loaded(list, R.id.parking_providers_loader);
        return list;
    }
}
