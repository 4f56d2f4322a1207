/*
 * Fills the rows of a list with reservations. Each row shows the title, the price as euro
 * currency, an image loaded with Picasso, the start and end time, and a button that opens a map
 * search for the location. The constructor stores the context and the list and loads two typefaces
 * once. getCount, getItem and getView then read that same list by position. The list view reuses
 * row views, so getView sets or clears every field on each call and nothing from an earlier
 * reservation stays visible.
 */
package nl.jalvotec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.R;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.Reservation;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReservationAdapter extends BaseAdapter {

    private static final String LOG_TAG = "ReservationAdapter";

    private Context           mContext;
    /**
     * Held by reference, so changes to this list reach the rows the next time the list view asks
     * the adapter for them.
     */
    private List<Reservation> mReservationItems;
    private Typeface          fontRobotoMedium, fontRobotoLight;

    public ReservationAdapter(Context context,
                              List<Reservation> reservations) {
        Log.d(LOG_TAG, "ReservationAdapter constuctor");
        this.mContext = context;
        this.mReservationItems = reservations;
        // Loaded once here and reused for every row, instead of once per getView call.
        fontRobotoMedium = TypefaceHelper.getTypeface(mContext, "fonts/Roboto-Medium.ttf");
        fontRobotoLight = TypefaceHelper.getTypeface(mContext, "fonts/Roboto-Light.ttf");
    }

    public int getCount() {
        return mReservationItems.size();
    }

    public Object getItem(int position) {
        return mReservationItems.get(position);
    }

    /**
     * The id is the position itself, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row is free for reuse, so a new one is inflated; otherwise
        // the old row is filled again.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_reservation, null);
        }

        TextView reservationTitle = (TextView) convertView.findViewById(R.id.reservation_title);
        TextView reservationCosts = (TextView) convertView.findViewById(R.id.reservation_costs);
        ImageView reservationParkingProviderImage = (ImageView) convertView.findViewById(R.id.reservation_image);
        TextView reservationStartDate = (TextView) convertView.findViewById(R.id.reservation_startdate);
        TextView reservationEndDate = (TextView) convertView.findViewById(R.id.reservation_enddate);
        Button reservationNavigateButton = (Button) convertView.findViewById(R.id.reservation_navigate_button);

        reservationTitle.setTypeface(fontRobotoMedium);
        reservationStartDate.setTypeface(fontRobotoLight);
        reservationEndDate.setTypeface(fontRobotoLight);
        reservationNavigateButton.setTypeface(fontRobotoMedium);

        // Each getter used below must return a non-null value, because equals is called on its
        // result; the else branch clears text left by a reused row.
        if (!mReservationItems.get(position).getReservationTitle().equals("")) {
            reservationTitle.setText(mReservationItems.get(position).getReservationTitle());
        } else {
            reservationTitle.setText("");
        }

        if (!mReservationItems.get(position).getReservationPrice().equals("")) {
            double reservationPriceDouble = 0.0;
            try {
                // Double.valueOf needs a dot as decimal separator, so a comma is turned into one
                // first; other text throws and the row shows zero.
                reservationPriceDouble = Double.valueOf(mReservationItems.get(position).getReservationPrice().replace(",", "."));
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
            }
            // The German locale gives euro format with a comma as decimal mark: the stored "12,5"
            // becomes 12.5 and is shown as "12,50 €".
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.GERMANY);
            String moneyString = formatter.format(reservationPriceDouble);
            reservationCosts.setText(moneyString);
        } else {
            reservationCosts.setText("");
        }

        if (!mReservationItems.get(position).getReservationImageUrl().equals("")) {
            Picasso.with(mContext)
                    .load(mReservationItems.get(position).getReservationImageUrl())
                    .into(reservationParkingProviderImage);
        } else {
            // With no image URL, any pending load for this reused ImageView is cancelled so a late
            // result for an earlier reservation cannot appear, and the old picture is removed.
            Picasso.with(mContext).cancelRequest(reservationParkingProviderImage);
            reservationParkingProviderImage.setImageDrawable(null);
        }

        // Both times are epoch milliseconds printed with the app's standard date-and-time pattern,
        // after the localized "from" or "to" label and a colon.
        DateTimeFormatter dtf = DateTimeFormat.forPattern(JalvoTec.DATETIME_FORMAT_STANDARD_WITH_TIME);
        if (!Long.toString(mReservationItems.get(position).getReservationFromMillis()).equals("")) {
            reservationStartDate.setText(mContext.getString(R.string.reservation_from) + ": " + dtf.print(mReservationItems.get(position).getReservationFromMillis()));
        }
        if (!Long.toString(mReservationItems.get(position).getReservationToMillis()).equals("")) {
            reservationEndDate.setText(mContext.getString(R.string.reservation_to) + ": " + dtf.print(mReservationItems.get(position).getReservationToMillis()));
        }

        if (!mReservationItems.get(position).getReservationLocation().equals("")) {

            // Copied into a final local so the click listener below can capture it.
            final String finalLocationString = mReservationItems.get(position).getReservationLocation();

            // A recycled row may have had its button disabled
            reservationNavigateButton.setEnabled(true);
            // A new listener replaces the one set for any earlier reservation shown in this reused
            // row.
            reservationNavigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // geo:0,0 with a q parameter asks a map app to search for the text; Uri.encode
                    // escapes spaces and commas, so "Main Street 1, Town" is sent as
                    // "Main%20Street%201%2C%20Town".
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(finalLocationString));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Needed because the stored context may not be an Activity, and starting an
                    // activity from another context without this flag fails.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mapIntent);
                }
            });
        } else {
            reservationNavigateButton.setEnabled(false);
        }

        return convertView;
    }
}
