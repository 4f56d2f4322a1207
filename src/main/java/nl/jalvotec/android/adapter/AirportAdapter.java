/*
 * Binds a list of airports to rows of list_item_airport, showing each one's name, description and
 * an image loaded by Picasso from its URL. Rows are recycled through convertView, and every bound
 * value is either set or cleared on each call.
 */
package nl.jalvotec.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jalvotec.android.R;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.Airport;

public class AirportAdapter extends BaseAdapter {

	private static final String LOG_TAG = "AirportAdapter";

	private Context mContext;
	private List<Airport> mAirportItems;

	private Typeface fontRobotoMedium;
	private Typeface fontRobotoLight;

	/**
	 * Loads both Roboto fonts once here so every getView call reuses them instead of loading them
	 * again.
	 */
	public AirportAdapter(Context context, List<Airport> airportItems) {
		Log.d(LOG_TAG, "ParkingProviderAdapter constuctor");
		this.mContext = context;
		this.mAirportItems = airportItems;

		fontRobotoMedium = TypefaceHelper.getTypeface(mContext, "fonts/Roboto-Medium.ttf");
		fontRobotoLight = TypefaceHelper.getTypeface(mContext,"fonts/Roboto-Light.ttf");
	}

	@Override
	public int getCount() {
		return mAirportItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mAirportItems.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is kept as is; only a missing convertView is inflated, without a parent,
		// so the row layout's root layout parameters are not applied by the inflater.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_airport, null);
		}

		TextView airportTitle = (TextView) convertView
				.findViewById(R.id.airport_title);

		TextView airportContent = (TextView) convertView
				.findViewById(R.id.airport_content);

		ImageView airportImage = (ImageView) convertView
				.findViewById(R.id.airport_image);

		airportTitle.setTypeface(fontRobotoMedium);
		airportContent.setTypeface(fontRobotoLight);

        // Name, description and image URL must not be null. An empty value clears the view, so a
        // recycled row does not keep what it showed before.
        if (!mAirportItems.get(position).getAirportName().equals("")) {
			airportTitle.setText(mAirportItems.get(position).getAirportName());
		} else {
			airportTitle.setText("");
		}

		if (!mAirportItems.get(position).getAirportDescription().equals("")) {
			airportContent.setText(mAirportItems.get(position).getAirportDescription());
		} else {
			airportContent.setText("");
		}

		if(!mAirportItems.get(position).getImageUrl().equals("")) {
			Picasso.with(mContext)
                    .load(mAirportItems.get(position).getImageUrl())
                    .into(airportImage);
		} else {
			// Cancelling matters for recycled rows: a load started for the row's earlier airport
			// would otherwise still finish into this image view after it was cleared.
			Picasso.with(mContext).cancelRequest(airportImage);
			airportImage.setImageDrawable(null);
		}
		return convertView;
	}
}
