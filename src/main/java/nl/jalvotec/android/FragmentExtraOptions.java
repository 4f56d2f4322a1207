/*
 * Builds the first reservation step for the parking provider chosen in the hosting
 * ActivityReservation. It shows a passenger-count field when the provider's options mention a
 * shuttle, and one checkbox for each extra option whose price parses. Each checkbox id is the
 * option's position in the provider's extra-option array, so ticking or unticking a box writes the
 * same position in the activity's selected-options array, and the boxes are restored from that
 * array when the view is rebuilt. The activity's shared next button is rewired to store the flight
 * id and passenger count, then go to the account fragment or the confirmation fragment depending
 * on whether a saved name and email exist.
 */
package nl.jalvotec.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class FragmentExtraOptions extends SherlockFragment {
	/**
	 * Hosting activity, cast from getActivity(); it holds the selected provider, the
	 * selected-options array and the navigation buttons that this fragment drives.
	 */
	private ActivityReservation activityReserve;
	private String accountName;
	private String accountEmail;
	private EditText mShuttlePersonAmountTextView;
	private TextView mFlightIdTextView;
	private static final String LOG_TAG = "FragmentExtraOptions";
	private LinearLayout mExtraOptionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout. fragment_extra_options, container, false);
        // The cast assumes this fragment is only attached to an ActivityReservation; any other
        // host throws ClassCastException here.
        activityReserve = (ActivityReservation) getActivity();
        activityReserve.setTitle(getString(R.string.label_reserve) + ": " + getString(R.string.label_reserve_step_one));
        activityReserve.setCurrentFragment(this);
        mFlightIdTextView = (TextView)rootView.findViewById(R.id.reserve_one_flightid);
        mShuttlePersonAmountTextView = (EditText)rootView.findViewById(R.id.reserve_one_person_amount);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(JalvoTec.getAppContext());
        // Name and email are read once per view creation, so an account saved afterwards is only
        // seen once the view is rebuilt.
        accountName = sharedPref.getString(JalvoTec.KEY_PERSONAL_NAME, "");
        accountEmail = sharedPref.getString(JalvoTec.KEY_PERSONAL_EMAIL, "");
        if (activityReserve.getSelectedParkingProvider() != null) {
            // Als er sprake is van shuttle, moet het telveld getoond worden met aantal personen.
            if (activityReserve.getSelectedParkingProvider().getParkingOptions() != null && activityReserve.getSelectedParkingProvider().getParkingOptions().toLowerCase().contains("shuttle") ) {
                // The shuttle test is a case-insensitive substring match, so option text
                // containing "shuttle" anywhere, for example "Shuttle service", shows the field.
                TextView contentShuttle = (TextView)rootView.findViewById(R.id.reserve_one_content_two);
                mShuttlePersonAmountTextView = (EditText)rootView.findViewById(R.id.reserve_one_person_amount);
                contentShuttle.setVisibility(TextView.VISIBLE);
                // Only visibility changes here; the field reference is already bound above, so the
                // next button can read it even while it stays hidden.
                mShuttlePersonAmountTextView.setVisibility(EditText.VISIBLE);
            }
            // Als de aanbieder extra opties geregistreerd heeft, moeten de checkboxes getoond worden.
            if (activityReserve.getSelectedParkingProvider().getExtraOptions() != null && activityReserve.getSelectedParkingProvider().getExtraOptions().length > 0) {
                // Plaats de extra opties in het LinearLayout "mExtraOptionLayout"
                mExtraOptionLayout = (LinearLayout)rootView.findViewById(R.id.reserve_one_extra_options_container);

            	// Bijhouden welk nummer we in de foreach zitten, niet erg elegant maar is nodig...
            	int extraOptionCounter = 0;
	            // Each provider option is a name/price pair; the separate counter, not the loop
	            // variable, links an option to its slot in the selected-options array.
	            for(BasicNameValuePair extraOption:activityReserve.getSelectedParkingProvider().getExtraOptions()) {
		            // The label lets an unparsable price leave the block without adding a row,
		            // while the counter increment after the block still runs so later options keep
		            // their positions.
		            format:
	                {
	                    String currencyString = "";
	            		try {
	            			// The German currency format uses a comma as the decimal separator and
	            			// a dot for grouping, with two decimals. The currency symbol is
	            			// blanked so the euro sign can be put before the amount instead; a
	            			// price of "1234.5" prints with digits like 1.234,50.
	            			DecimalFormat formatter = (DecimalFormat)NumberFormat.getCurrencyInstance(Locale.GERMANY);
	                        DecimalFormatSymbols decimalFormatSymbols = formatter.getDecimalFormatSymbols();
	                        decimalFormatSymbols.setCurrencySymbol("");
	                        formatter.setDecimalFormatSymbols(decimalFormatSymbols);
	                        // Float parsing throws NumberFormatException on non-numeric price
	                        // text, which is logged and skips this option.
	                        currencyString = formatter.format(Float.parseFloat(extraOption.getValue()));
		            	} catch (NumberFormatException e) {
		            		Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
		            		break format;
		            	}

                        if (!currencyString.equals("")) {
                            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated against the container but not attached, so layout params
                            // come from the container while the explicit addView below does the
                            // attaching.
                            RelativeLayout extraOptionLayout = (RelativeLayout)layoutInflater.inflate(R.layout.checkbox_extra_option, mExtraOptionLayout, false);
                            CheckBox extraOptionText = (CheckBox)extraOptionLayout.findViewById(R.id.extra_option_checkbox);
                            String extraOptionTextContent = extraOption.getName() + ": \u20ac " + currencyString;
                            extraOptionText.setText(extraOptionTextContent);
                            // The id is the option's index; the listener reads it back to know
                            // which slot of the selection array to fill or clear.
                            extraOptionText.setId(extraOptionCounter);

                            // Default is de checkbox uit, maar als hij al aan is gevinkt (bv na terugknop)
                            // moet hij uiteraard wel aanstaan.
                            if (activityReserve.getSelectedExtraOptions()[extraOptionCounter] != null) {
                                // A non-null slot means the option was chosen before, for example
                                // when the user came back with the back button. The selection
                                // array must be at least as long as the provider's option array.
                                extraOptionText.setChecked(true);
                            } else {
                                extraOptionText.setChecked(false);
                            }

                            // The listener is attached after the initial state is set, so
                            // restoring a tick does not fire it.
                            extraOptionText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                                    if (isChecked) {
                                        // Checking copies the provider's pair at the same index
                                        // into the selection, and unchecking nulls it, so the
                                        // selection array mirrors the ticked boxes by position.
                                        activityReserve.getSelectedExtraOptions()[checkbox.getId()] = activityReserve.getSelectedParkingProvider().getExtraOptions()[checkbox.getId()];
                                    } else {
                                        activityReserve.getSelectedExtraOptions()[checkbox.getId()] = null;
                                    }
                                }
                            });

                            mExtraOptionLayout.addView(extraOptionLayout);
                        }
	                }

	            	// Na elke optie moet het ID omhoog, ook als er geen checkbox getoond is
	            	extraOptionCounter++;
	            }
            } else {
				// Als er geen extra opties zijn, melden we dat aan de gebruiker
				mExtraOptionLayout = (LinearLayout)rootView.findViewById(R.id.reserve_one_extra_options_container);
				// With no options, a plain text line telling the user so is added to the same
				// container.
				TextView tvNoOptions = new TextView(getActivity());
				tvNoOptions.setText(getActivity().getString(R.string.reserve_no_extra_options));
				mExtraOptionLayout.addView(tvNoOptions);
			}

            // The activity's buttons are shared across steps. This first step hides previous with
            // INVISIBLE, so its space is kept, and replaces any earlier click listener on next.
            activityReserve.getPreviousButton().setVisibility(View.INVISIBLE);
            activityReserve.getNextButton().setText(getString(R.string.reserve_button_next));
            activityReserve.getNextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flight id and passenger count are copied as raw text at click time, even
                    // when the passenger field is hidden.
                    activityReserve.setSelectedFlightId(mFlightIdTextView.getText().toString());
                    activityReserve.setPersonShuttleAmount(mShuttlePersonAmountTextView.getText().toString());

                    // Als er nog geen accountgegevens zijn, dan moet de gebruiker deze eerst ingeven
                    if (accountName.equals("") || accountEmail.equals("")) {
                        // An empty saved name or email routes to the account screen first, and
                        // otherwise straight to confirmation; both paths replace the frame
                        // container with the same slide animation.
                        FragmentMyAccount fragmentMyAccount = FragmentMyAccount.newInstance(activityReserve);
                        FragmentTransaction transaction = activityReserve.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        transaction.replace(R.id.frame_container, fragmentMyAccount);
                        transaction.commit();
                    } else {
                        FragmentConfirm fragmentConfirm = new FragmentConfirm();
                        FragmentTransaction transaction = activityReserve.getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        transaction.replace(R.id.frame_container, fragmentConfirm);
                        transaction.commit();
                    }
                }
            });
        } else {
        	// Without a selected provider only this log line runs, so the navigation buttons keep
        	// whatever state the previous step left them in.
        	Log.e(LOG_TAG, "Geen parkeeraanbieder doorgekomen");
        }

        return rootView;
    }
}
