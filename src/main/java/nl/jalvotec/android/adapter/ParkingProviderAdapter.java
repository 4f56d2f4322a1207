/*
 * Binds parking providers to rows of list_item_parkingprovider, showing name, rating, logo, a
 * featured marker and the time, option and fee texts, with an icon chosen from the text by
 * setLeftDrawableImage. It also offers a Filter that keeps only providers with an extra company
 * option containing the typed text. The filter replaces the adapter's list in place, and
 * setmParkingProviderItems can put a full list back; getView and getCount always read whatever
 * list is current.
 */
package nl.jalvotec.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jalvotec.android.R;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.ParkingProvider;

public class ParkingProviderAdapter extends BaseAdapter implements Filterable {

    private static final String LOG_TAG = "ParkingProviderAdapter";

    /**
     * Used both as the context for Picasso and the fonts and to get the layout inflater.
     */
    private Activity mActivity;
    private List<ParkingProvider> mParkingProviderItems;

    private Typeface fontRobotoMedium;
    private Typeface fontRobotoLight;

    public ParkingProviderAdapter(Activity activity,
            List<ParkingProvider> mParkingProviderList) {
        Log.d(LOG_TAG, "ParkingProviderAdapter constuctor");
        this.mActivity = activity;
        this.mParkingProviderItems = mParkingProviderList;

        fontRobotoMedium = TypefaceHelper.getTypeface(mActivity, "fonts/Roboto-Medium.ttf");
        fontRobotoLight = TypefaceHelper.getTypeface(mActivity,
                "fonts/Roboto-Light.ttf");
    }

    @Override
    public int getCount() {
        return mParkingProviderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mParkingProviderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mActivity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_parkingprovider,
                    null);
        }

        TextView providerTitle = (TextView) convertView
                .findViewById(R.id.parking_provider_title);
        ImageView providerFeatured = (ImageView) convertView
                .findViewById(R.id.parking_provider_featured);
        RatingBar providerRating = (RatingBar) convertView
                .findViewById(R.id.parking_provider_rating);
        ImageView providerLogo = (ImageView) convertView
                .findViewById(R.id.parking_provider_logo);
        TextView providerTimeIndication = (TextView) convertView
                .findViewById(R.id.parking_provider_time_indication);
        TextView providerOption = (TextView) convertView
                .findViewById(R.id.parking_provider_option);
        TextView providerFee = (TextView) convertView
                .findViewById(R.id.parking_provider_fee);

        providerTitle.setTypeface(fontRobotoMedium);
        providerTimeIndication.setTypeface(fontRobotoLight);
        providerOption.setTypeface(fontRobotoLight);
        providerFee.setTypeface(fontRobotoMedium);

        // The rating is set on every bind, whatever the other fields hold.
        providerRating
                .setRating(mParkingProviderItems.get(position).getAverageRating());

        // Each getter must return a non-null string, since equals is called on it. An empty value
        // leaves the view's earlier content as it is rather than clearing it.
        if (!mParkingProviderItems.get(position).getCompanyName().equals("")) {
            providerTitle.setText(mParkingProviderItems.get(position).getCompanyName());
        }

        if (!mParkingProviderItems.get(position).getTimeIndication().equals("")) {
            providerTimeIndication.setText(mParkingProviderItems.get(position)
                    .getTimeIndication());
            // The icon is chosen from the same text that is shown, for the time line here and the
            // option line below.
            setLeftDrawableImage(providerTimeIndication, mParkingProviderItems.get(position).getTimeIndication());
        }

        if (!mParkingProviderItems.get(position).getParkingOptions().equals("")) {
            providerOption.setText(mParkingProviderItems.get(position).getParkingOptions());
            setLeftDrawableImage(providerOption, mParkingProviderItems.get(position).getParkingOptions());
        }

        if (!mParkingProviderItems.get(position).getFee().equals("")) {
            providerFee
                    .setText(mParkingProviderItems.get(position).getFee());
        }

        if(!mParkingProviderItems.get(position).getLogoUrl().equals("")) {
            Picasso.with(mActivity)
                    .load(mParkingProviderItems.get(position).getLogoUrl())
                    .into(providerLogo);
        }

        // getMetaData must not return null; the marker is shown or hidden on every bind.
        if (mParkingProviderItems.get(position).getMetaData().isFeatured()) {
            providerFeatured.setVisibility(View.VISIBLE);
        } else {
            providerFeatured.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Chooses the left icon by which view is passed and what its text contains. For the time view,
     * text containing "meter" in any case gets the walking icon and anything else the clock icon;
     * for example "500 Meter" gives ic_meta_walking. For the option view, "valet" is tested before
     * "shuttle", so "Valet and shuttle" gets the key icon, and text with neither gets the driving
     * icon. Any other view leaves metaIconId at 0 and no drawable is set.
     */
    private void setLeftDrawableImage(TextView textView, String content) {
        int metaIconId = 0;
        if (textView.getId() == R.id.parking_provider_time_indication) {
            if (content.toLowerCase(Locale.getDefault()).contains("meter".toLowerCase())) {
                metaIconId = R.drawable.ic_meta_walking;
            } else {
                metaIconId = R.drawable.ic_meta_time;
            }
        } else if (textView.getId() == R.id.parking_provider_option) {
            if (content.toLowerCase(Locale.getDefault()).contains("valet".toLowerCase())) {
                metaIconId = R.drawable.ic_meta_key;
            } else if (content.toLowerCase(Locale.getDefault()).contains("shuttle".toLowerCase())) {
                metaIconId = R.drawable.ic_meta_bus;
            } else {
                metaIconId = R.drawable.ic_meta_driving;
            }
        }
        if (metaIconId > 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(metaIconId, 0, 0, 0);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it holds no state of its own and reads and writes
        // the adapter's list.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint,
                    Filter.FilterResults results) {
                // Runs on the UI thread after filtering, swapping in the filtered list and
                // redrawing, so every later getView, getCount and filter pass works on this
                // narrower list.
                mParkingProviderItems = (List<ParkingProvider>) results.values;
                notifyDataSetChanged();
            }

            // Runs on a worker thread, as Filter does for performFiltering. The constraint must
            // not be null, since toString is called on it right away.
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                ArrayList<ParkingProvider> filteredParkingProviders = new ArrayList<ParkingProvider>();

                constraint = constraint.toString().toLowerCase();

                Log.e(LOG_TAG, "constraint: " + constraint);

                for (int i = 0; i < mParkingProviderItems.size(); i++) {
                    ParkingProvider dataProvider = mParkingProviderItems.get(i);
                    // found makes sure a provider is added at most once even if several of its
                    // options match; for example options ["Valet", "Valet XL"] with constraint
                    // "val" add the provider once. A provider with no extra options is never kept.
                    boolean found = false;
                    for(int ii = 0; ii < dataProvider.getExtraCompanyOptions().length; ii++) {
                        Log.e(LOG_TAG, dataProvider.getExtraCompanyOptions()[ii]);
                        if (dataProvider.getExtraCompanyOptions()[ii].toLowerCase().contains(
                                constraint.toString())) {
                            if (!found) {
                                filteredParkingProviders.add(dataProvider);
                                found = true;
                            }
                        }
                    }
                }

                results.count = filteredParkingProviders.size();
                results.values = filteredParkingProviders;

                return results;
            }
        };
        return filter;
    }

    public List<ParkingProvider> getmParkingProviderItems() {
        return mParkingProviderItems;
    }

    public void setmParkingProviderItems(
            List<ParkingProvider> mParkingProviderItems) {
        this.mParkingProviderItems = mParkingProviderItems;
    }
}
