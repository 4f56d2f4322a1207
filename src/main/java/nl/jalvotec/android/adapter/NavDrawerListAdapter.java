/*
 * Binds drawer items to rows of list_item_drawer, showing a title, optional icon, sub-icon,
 * counter and, for checkbox items, a labelled checkbox. Header items get the Oswald font. Toggling
 * a checkbox sends a local broadcast with the action facilitiesClicked carrying the checkbox's
 * generated id, its label and the new checked state; the shared checkBoxId counter supplies those
 * ids.
 */
package nl.jalvotec.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.jalvotec.android.R;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.NavDrawerItem;

public class NavDrawerListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NavDrawerItem> mNavDrawerItems;

    /**
     * Next id to give a checkbox row. It grows by one on every bind of such a row and is never
     * reset, so a row gets a new id each time it is drawn. A row whose checkbox has such an id is
     * not reused, as R.id.checkbox no longer finds it.
     */
    public int checkBoxId = 5190283;

    public NavDrawerListAdapter(Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.mContext = context;
		this.mNavDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return mNavDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mNavDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Besides a missing convertView, a row whose checkbox was renumbered is inflated fresh, so
		// each checkbox row starts from the layout's own padding and carries no listener from an
		// earlier bind.
		if (convertView == null || convertView.findViewById(R.id.checkbox) == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_drawer, null);
		}

		ImageView imageIcon = (ImageView) convertView
                .findViewById(R.id.icon);
        ImageView imageSubIcon = (ImageView) convertView
                .findViewById(R.id.subicon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtCount = (TextView) convertView
				.findViewById(R.id.counter);
        CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkbox);

		txtTitle.setText(mNavDrawerItems.get(position).getTitle());

		// Icon values are resource ids; any value not above zero means no icon and hides the view.
		if (mNavDrawerItems.get(position).getIcon() > 0) {
            imageIcon.setImageResource(mNavDrawerItems.get(position).getIcon());
            imageIcon.setVisibility(View.VISIBLE);
		} else {
			imageIcon.setVisibility(View.GONE);
		}

        // This block only decides whether to load a sub-icon image; the visibility it sets is
        // always overwritten by the isSubIconVisible check that follows.
        if (mNavDrawerItems.get(position).getSubicon() > 0) {
            imageSubIcon.setImageResource(mNavDrawerItems.get(position).getSubicon());
        } else {
            imageSubIcon.setVisibility(View.GONE);
        }

        if (mNavDrawerItems.get(position).isSubIconVisible()) {
            imageSubIcon.setVisibility(View.VISIBLE);
        } else {
            imageSubIcon.setVisibility(View.GONE);
        }

		if (mNavDrawerItems.get(position).isHeader()) {
			Typeface oswaldRegular = TypefaceHelper.getTypeface(mContext, "fonts/Oswald-Regular.ttf");
			txtTitle.setTypeface(oswaldRegular);
		} else {
			txtTitle.setTypeface(Typeface.DEFAULT);
		}

        if (mNavDrawerItems.get(position).isCheckBox()) {
            checkBox.setVisibility(View.VISIBLE);
            // setChecked runs before the listener below is attached, so restoring the stored state
            // on a freshly inflated row sends no broadcast.
            checkBox.setChecked(mNavDrawerItems.get(position).isChecked());
            // The title moves into the checkbox label and the separate title view is emptied, so
            // the text shows only once.
            checkBox.setText(txtTitle.getText());
            txtTitle.setText("");
            final int newId = checkBoxId;
            checkBoxId += 1;
            // Converts 10 dp to pixels, rounding half up: at density 2.0 that is 10*2.0+0.5 =
            // 20.5, cast to 20 px, which is added to the left padding.
            float scale = mContext.getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (10*scale + 0.5f);
            checkBox.setPadding(checkBox.getPaddingLeft() + dpAsPixels, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
            checkBox.setId(newId);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Receivers registered with LocalBroadcastManager for this action get the
                    // extras viewId, viewTitle and viewChecked; viewTitle is read from the
                    // checkbox, which holds the item title.
                    Intent intent = new Intent("facilitiesClicked");
                    intent.putExtra("viewId", newId);
                    intent.putExtra("viewTitle", buttonView.getText());
                    intent.putExtra("viewChecked", isChecked);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            });
        }

		if (mNavDrawerItems.get(position).getCounterVisibility()) {
			txtCount.setText(mNavDrawerItems.get(position).getCount());
			txtCount.setVisibility(View.VISIBLE);
		} else {
			txtCount.setVisibility(View.GONE);
		}

		return convertView;
	}

}
