/*
 * Lists the stored reservations: each time the view is created it reads every reservation from the
 * database, hands the list to a ReservationAdapter and reveals a no-reservations message when
 * there are none.
 */
package nl.jalvotec.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import nl.jalvotec.android.adapter.ReservationAdapter;
import nl.jalvotec.android.model.Reservation;

public class FragmentReservations extends SherlockListFragment {

    private static final String LOG_TAG = "FragmentReservations";

    private List<Reservation> mReservationsList;
    private ReservationAdapter reservationsAdapter;
    private ListView mReservationsListView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_reservations, container, false);

        // The list view must use android.R.id.list, the id a list fragment expects in a custom
        // layout.
        mReservationsListView = (ListView) rootView.findViewById(android.R.id.list);

        mReservationsList = Reservation.getAllReservationsFromDatabase();

        // Covers both a null and an empty result; the message view stays hidden otherwise.
        if (mReservationsList == null || mReservationsList.size() == 0) {
            TextView noReservations = (TextView) rootView.findViewById(R.id.no_reservations);
            noReservations.setVisibility(View.VISIBLE);
        }

        reservationsAdapter = new ReservationAdapter(getActivity().getApplicationContext(), mReservationsList);
        mReservationsListView.setAdapter(reservationsAdapter);

        return rootView;
    }

}
