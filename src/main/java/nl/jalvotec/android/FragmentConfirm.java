/*
 * Shows the last reservation step: it reads the chosen parking provider, dates, flight, shuttle
 * and extra options from the hosting ActivityReservation, and the stored personal and car details
 * from the default SharedPreferences. It fills the summary views and works out a total price with
 * and without VAT. It also rewires the host's shared previous and next buttons. Previous goes back
 * to FragmentExtraOptions. Next checks the stored details and the terms checkbox, then runs
 * SubmitReservation. That task posts the reservation off the UI thread and stores a local copy
 * only on success. Its result either shows an error toast or opens ActivityMain on the
 * reservations screen.
 */
package nl.jalvotec.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.helper.ValidationHelper;
import nl.jalvotec.android.model.FullReservation;
import nl.jalvotec.android.model.Reservation;

import org.apache.http.message.BasicNameValuePair;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds view references and the computed total as fields, because the button listeners and the
 * background task read them after onCreateView has returned.
 */
public class FragmentConfirm extends SherlockFragment {
	
	private static final String LOG_TAG = "FragmentConfirm";
	
	/**
	 * Set by casting getActivity() in onCreateView. It supplies every reservation selection and
	 * the previous and next buttons, so nothing here works before that cast has run.
	 */
	private ActivityReservation activityReserve;
	
	private TextView tvFlightId;
	private TextView tvShuttleAmount;
	private TextView tvParkingProvider;
	private TextView tvDateTimeFrom;
	private TextView tvDateTimeTo;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvColor;
	private TextView tvType;
	private TextView tvNumberplate;
	private LinearLayout containerExtraOptions;
	private CheckBox cbTermsAndConditions;
	private CheckBox cbActions;
	
	/**
	 * Provider fee plus the value of each non-null extra option, as a float in euros. It is set
	 * only when a provider is selected, and SubmitReservation later sends it as text through
	 * Float.toString, for example 42.5 becomes "42.5".
	 */
	private float mTotalAmount;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(LOG_TAG, "onCreateView");
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_confirm, container, false);
		
		// The cast throws ClassCastException if this fragment is hosted by any other activity.
		// setCurrentFragment registers this instance with the host.
		activityReserve = (ActivityReservation) getActivity();
		activityReserve.setTitle(getString(R.string.label_reserve) + ": " + getString(R.string.label_reserve_step_three));
		activityReserve.setCurrentFragment(this);
		
		// Keys that were never saved read back as an empty string, so those summary lines stay
		// blank and the reserve button's check treats them as missing.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(JalvoTec.getAppContext());
    	
        tvFlightId = (TextView) rootView.findViewById(R.id.reserve_flight_id);
        tvShuttleAmount = (TextView) rootView.findViewById(R.id.reserve_shuttle_amount);
        tvParkingProvider = (TextView) rootView.findViewById(R.id.reserve_parkingprovider);
        tvDateTimeFrom = (TextView) rootView.findViewById(R.id.reserve_datetime_from);
        tvDateTimeTo = (TextView) rootView.findViewById(R.id.reserve_datetime_to);
        tvName = (TextView) rootView.findViewById(R.id.reserve_account_name);
        tvPhone = (TextView) rootView.findViewById(R.id.reserve_account_phone);
        tvAddress = (TextView) rootView.findViewById(R.id.reserve_account_email);
        tvColor = (TextView) rootView.findViewById(R.id.reserve_car_color);
        tvType = (TextView) rootView.findViewById(R.id.reserve_car_type);
        tvNumberplate = (TextView) rootView.findViewById(R.id.reserve_car_numberplate);
        containerExtraOptions = (LinearLayout) rootView.findViewById(R.id.reserve_three_extra_options_container);
        cbTermsAndConditions = (CheckBox) rootView.findViewById(R.id.reserve_terms_conditions); 
        cbActions = (CheckBox) rootView.findViewById(R.id.reserve_newsletter);
        
        tvName.setText(sp.getString(JalvoTec.KEY_PERSONAL_NAME, ""));
        tvPhone.setText(sp.getString(JalvoTec.KEY_PERSONAL_PHONE, ""));
        tvAddress.setText(sp.getString(JalvoTec.KEY_PERSONAL_EMAIL, ""));
        tvColor.setText(sp.getString(JalvoTec.KEY_CAR_COLOR, ""));
        tvType.setText(sp.getString(JalvoTec.KEY_CAR_TYPE, ""));
        tvNumberplate.setText(sp.getString(JalvoTec.KEY_CAR_NUMBERPLATE, ""));
        
        ImageButton reserveChangeTimeButton = (ImageButton) rootView.findViewById(R.id.reserve_change_time);
        ImageButton reserveChangeAccount = (ImageButton) rootView.findViewById(R.id.reserve_change_account);
        
        // Restarts ActivityMain with CLEAR_TOP, so if it is already lower in the task, the
        // activities above it, including this reservation flow, are finished.
        reserveChangeTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(getActivity(), ActivityMain.class);
        		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		getActivity().startActivityForResult(sendIntent, 0);
        		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});;
		
		// Swaps this fragment for the account screen in frame_container. The transaction is
		// committed without addToBackStack, so the back key does not return here.
		reserveChangeAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMyAccount nextFrag = FragmentMyAccount.newInstance(activityReserve);
				FragmentTransaction transaction = activityReserve.getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		    	transaction.replace(R.id.frame_container, nextFrag);
		    	transaction.commit();
			}
		});
        
        // Everything in this branch, including the price and the button wiring, depends on a
        // selected provider. Without one, only the stored personal and car details are filled in
        // and the host's buttons are not rewired here.
        if (activityReserve.getSelectedParkingProvider() != null) {          	
            // The fee may use a comma as its decimal separator, so it is turned into a dot for
            // Float.parseFloat; for example "12,50" becomes 12.5. A fee that is not numeric throws
            // NumberFormatException out of onCreateView, because this parse is not in a try block.
            mTotalAmount = Float.parseFloat(activityReserve.getSelectedParkingProvider().getFee().replace(",", "."));        
            
        	// Instantieen van DateTimeFormat formatters
            DateTimeFormatter fmt = DateTimeFormat.forPattern(JalvoTec.DATETIME_FORMAT_FULL);
                                	
        	/** 
        	 * Converteer datum en tijd naar textview values
        	 */        	
        	String fromDateString = fmt.print(activityReserve.getSelectedFromMillis());
        	// Both instants are printed with the same Joda pattern in the default time zone.
        	String toDateString = fmt.print(activityReserve.getSelectedToMillis());
        	
        	/**
        	 * Vul textviews met vlucht, shuttle, aanbieder en ophaal- en inleverdatum/tijd
        	 */        	
        	if (!activityReserve.getSelectedFlightId().equals("")) {
                tvFlightId.setText(activityReserve.getSelectedFlightId());
        	} else {
        		tvFlightId.setVisibility(View.GONE);
        	}
        	
        	if (!activityReserve.getPersonShuttleAmount().equals("")) {
        		// The shuttle line is the localized prefix followed by the raw amount string, with
        		// no separator added here.
        		tvShuttleAmount.setText(getString(R.string.reserve_shuttle_prefix) + activityReserve.getPersonShuttleAmount());
        	} else {
        		tvShuttleAmount.setVisibility(View.GONE);
        	}
        	
        	tvParkingProvider.setText(activityReserve.getSelectedParkingProvider().getCompanyName());
        	tvDateTimeFrom.setText(fromDateString);
        	tvDateTimeTo.setText(toDateString);
        	
        	/**
        	 * Controleer de toegevoegde extra opties
        	 * Indien geen, toon message
        	 */
        	boolean addedExtraOptions = false;
        	
        	// A null or empty array leaves the placeholder as the layout defines it, and the check
        	// after the loop decides whether it is shown.
        	if (activityReserve.getSelectedExtraOptions() != null && activityReserve.getSelectedExtraOptions().length > 0) {
        		TextView noExtraOptions = (TextView) rootView.findViewById(R.id.reserve_no_extra_options);
        		noExtraOptions.setVisibility(View.GONE);
        		
        		Log.e(LOG_TAG, "LENGTH: " + activityReserve.getSelectedExtraOptions().length);
        		Log.e(LOG_TAG, activityReserve.getSelectedExtraOptions().toString());
        		
        		// Entries are indexed in order. Null entries add nothing to the total and create
        		// no row.
        		for (int i = 0; i < activityReserve.getSelectedExtraOptions().length; i++) {
        			BasicNameValuePair extraOrder = activityReserve.getSelectedExtraOptions()[i];
        			
        			if (extraOrder != null) {
        				// The option value must use a dot as its decimal separator. This parse
        				// sits outside the try below, so an unparseable value throws here before
        				// any formatting is tried.
        				mTotalAmount += Float.parseFloat(extraOrder.getValue());
        				
        				/** 
        				 * Converteer kosten van de extra optie naar EURO bedrag
        				 */   
        				String euroAmount = "";
        				
        				try {
        					// The German currency format gives dot grouping and a comma with two
        					// decimals. Blanking the currency symbol leaves only the number, so
        					// 1234.5 comes out as 1.234,50, and the euro sign is then added by
        					// hand in front of it.
        					DecimalFormat decimalFormatEuro = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.GERMANY);
        					DecimalFormatSymbols symbols = decimalFormatEuro.getDecimalFormatSymbols();
        					symbols.setCurrencySymbol("");
        					decimalFormatEuro.setDecimalFormatSymbols(symbols);

        					euroAmount = decimalFormatEuro.format(Float.parseFloat(extraOrder.getValue()));
        				} catch (NumberFormatException e) {
        					Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
        				}  
        				
        				// A row is added only when formatting produced text, and addedExtraOptions
        				// records that at least one row reached the container.
        				if(!euroAmount.equals("")) {
        					TextView selectedExtraOption = new TextView(getActivity());
        					selectedExtraOption.setText(extraOrder.getName() + ": \u20ac " + euroAmount);
        					selectedExtraOption.setTextSize(14);
        					containerExtraOptions.addView(selectedExtraOption);
        					addedExtraOptions = true;
        				} 
        			}
        		}
        	}
        	
        	// The placeholder was hidden above when the array was non-empty. This shows it again
        	// when no row was added, for example when every entry was null.
        	if (!addedExtraOptions) {
        		TextView noExtraOption = (TextView) rootView.findViewById(R.id.reserve_no_extra_options);
        		noExtraOption.setVisibility(View.VISIBLE);
        	}
        	
        	/** 
        	 * Converteer kosten naar EURO bedrag
        	 */   
        	String euroAmount = "";
        	
        	try {
        		DecimalFormat decimalFormatEuro = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.GERMANY);
        		DecimalFormatSymbols symbols = decimalFormatEuro.getDecimalFormatSymbols();
        		symbols.setCurrencySymbol("");
        		decimalFormatEuro.setDecimalFormatSymbols(symbols);

        		// Formats the combined total. For example, a fee of 12.5 plus an option of 7.5
        		// gives 20.0, which displays as "€ 20,00".
        		euroAmount = decimalFormatEuro.format(mTotalAmount);
        	} catch (NumberFormatException e) {
        		Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
        	}    
        	
        	/**
        	 * Vul textviews met gecalculeerde kosten
        	 */
        	Typeface tfOswaldRegular = TypefaceHelper.getTypeface(getActivity(), "fonts/Oswald-Regular.ttf");
            
        	TextView totalAmount = (TextView) rootView.findViewById(R.id.reserve_total_amount);
        	totalAmount.setTypeface(tfOswaldRegular);
        	totalAmount.setText("\u20ac " + euroAmount);
            
        	TextView totalTaxFeeAmount = (TextView) rootView.findViewById(R.id.reserve_total);
        	totalTaxFeeAmount.setTypeface(tfOswaldRegular);
        	
        	// Bedrag exclusief 21% btw
        	float mTotalTaxFeeAmount = mTotalAmount / 121 * 100;
        	
        	try {
        		DecimalFormat decimalFormatEuro = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.GERMANY);
        		DecimalFormatSymbols symbols = decimalFormatEuro.getDecimalFormatSymbols();
        		symbols.setCurrencySymbol("");
        		decimalFormatEuro.setDecimalFormatSymbols(symbols);

        		euroAmount = decimalFormatEuro.format(mTotalTaxFeeAmount);
        	} catch (NumberFormatException e) {
        		Log.e(LOG_TAG, "NumberFormatException: " + e.toString());
        		euroAmount = "";
        	}    
            
        	// The local variable now points at the ex-VAT view. The inclusive view keeps the text
        	// set above.
        	totalAmount = (TextView) rootView.findViewById(R.id.reserve_total_amount_ex);
        	
            totalAmount.setText("\u20ac " + euroAmount + " " + getString(R.string.reserve_tax_fee_suffix));
           
            // The host's shared button gets a new listener each time this view is created,
            // replacing any earlier one.
            activityReserve.getPreviousButton().setVisibility(View.VISIBLE);           
            
            // Click listener voor naar vorige venster te gaan (Extra opties selectie)
            activityReserve.getPreviousButton().setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    	    		FragmentExtraOptions nextFrag = new FragmentExtraOptions();
    	    		FragmentTransaction transaction = activityReserve.getSupportFragmentManager().beginTransaction();
    	    		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
    	    		transaction.replace(R.id.frame_container, nextFrag);
    	    		transaction.commit();
    			}
    		});          
            
            // The same next button now reads as the reserve action, and the listener set on it
            // replaces any earlier one.
            activityReserve.getNextButton().setText(getString(R.string.reserve_button_reserve));

            // Click listener voor het reserveren
            activityReserve.getNextButton().setOnClickListener(new View.OnClickListener() {
            	
    			@Override
    			public void onClick(View v) {
    				// Preferences are read again at click time, so details changed on the account
    				// screen after this view was built are still checked.
    				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(JalvoTec.getAppContext());
    				
    				// All six stored fields must be non-empty, and the phone and email must also
    				// pass ValidationHelper. Any failure shows the invalid-email toast, whichever
    				// field caused it.
    				if(!sp.getString(JalvoTec.KEY_PERSONAL_NAME, "").equals("") && !sp.getString(JalvoTec.KEY_PERSONAL_PHONE, "").equals("") && !sp.getString(JalvoTec.KEY_PERSONAL_EMAIL, "").equals("") && 
    						!sp.getString(JalvoTec.KEY_CAR_COLOR, "").equals("") && !sp.getString(JalvoTec.KEY_CAR_TYPE, "").equals("") && !sp.getString(JalvoTec.KEY_CAR_NUMBERPLATE, "").equals("") &&
    						ValidationHelper.isValidPhone(sp.getString(JalvoTec.KEY_PERSONAL_PHONE, "")) && ValidationHelper.isValidEmail(sp.getString(JalvoTec.KEY_PERSONAL_EMAIL, ""))) {
    					
    					if(!cbTermsAndConditions.isChecked()) {
    						Toast.makeText(getActivity(), getString(R.string.toast_account_accept_terms), Toast.LENGTH_SHORT).show();	        				
    					} else {
    						// With no provider, or with either instant at 0, the click does
    						// nothing and shows no message. Each click that passes these checks
    						// starts a new task instance, since an AsyncTask runs only once.
    						if (activityReserve.getSelectedParkingProvider() != null && activityReserve.getSelectedFromMillis() != 0 && activityReserve.getSelectedToMillis() != 0) {
                                new SubmitReservation().execute();
                            }
    					}    				
    				} else {
    					Toast.makeText(getActivity(), getString(R.string.toast_invalid_email), Toast.LENGTH_SHORT).show();
    				}
    			}
    		});
        } else {
            Log.e(LOG_TAG, "Geen parkeeraanbieder doorgekomen");
        }
		
		return rootView;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	        case android.R.id.home:
	        	FragmentExtraOptions nextFrag = new FragmentExtraOptions();
				FragmentTransaction transaction = activityReserve.getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		    	transaction.replace(R.id.frame_container, nextFrag);
		    	transaction.commit();
	            break;
	        default:
	            break;
    	}
    	return true;
    }
    
    /**
     * Returns an error message for the UI, where an empty string means success. As an inner class
     * it reads the fragment's fields, including mTotalAmount and the newsletter checkbox.
     */
    private class SubmitReservation extends AsyncTask<Void, Void, String> {

        private ProgressDialog mSubmitProgressDialog;

        @Override
        protected void onPreExecute() {
            // The non-cancelable, indeterminate dialog blocks input until onPostExecute dismisses
            // it, whichever way the task ends.
            mSubmitProgressDialog = new ProgressDialog(getActivity());
            mSubmitProgressDialog.setMessage(getString(R.string.dialog_submitting_reservation));
            mSubmitProgressDialog.setCancelable(false);            
            mSubmitProgressDialog.setIndeterminate(true);
            mSubmitProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
        	String addressLocation;
        	boolean reservationPosted;
            try {
            	// The address line joins the street number, postal code and town of the provider's
            	// address with single spaces. It is reused for both the API post and the local
            	// row.
            	addressLocation = activityReserve.getSelectedParkingProvider().getCompanyAddress().getStreetNumber() + " " + activityReserve.getSelectedParkingProvider().getCompanyAddress().getPostalCode() + " " + activityReserve.getSelectedParkingProvider().getCompanyAddress().getTownName();
            	
            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(JalvoTec.getAppContext());   
            	
            	/**
        		 * Stel datum en tijd van start en einde op
        		 */      
            	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        		
        		String startDate = formatter.format(new Date(activityReserve.getSelectedFromMillis()));
        		String endDate = formatter.format(new Date(activityReserve.getSelectedToMillis()));
                
        		// Like the Reservation below, this constructor takes the end millis before the
        		// start millis. The company name and the total string are each passed twice.
        		reservationPosted = FullReservation.postFullReservationToApiAndSendEmail(
        				new FullReservation(activityReserve.getSelectedParkingProvider().getCompanyName(), activityReserve.getSelectedParkingProvider().getLogoUrl(), activityReserve.getSelectedToMillis(),
        						activityReserve.getSelectedFromMillis(), Float.toString(mTotalAmount), addressLocation, activityReserve.getSelectedParkingProvider().getId(),
        						activityReserve.getSelectedParkingProvider().getCompanyName(),        						
        						sp.getString(JalvoTec.KEY_PERSONAL_NAME, ""),
        						sp.getString(JalvoTec.KEY_PERSONAL_PHONE, ""),
        						sp.getString(JalvoTec.KEY_PERSONAL_EMAIL, ""),
        						sp.getString(JalvoTec.KEY_CAR_COLOR, ""),
        						sp.getString(JalvoTec.KEY_CAR_TYPE, ""),
        						sp.getString(JalvoTec.KEY_CAR_NUMBERPLATE, ""),
        						activityReserve.getSelectedFlightId(),
        						activityReserve.getPersonShuttleAmount(),
        						cbActions.isChecked(),
        						Float.toString(mTotalAmount),
        						startDate,
        						endDate,
        						activityReserve.getSelectedExtraOptions()));
        		
        		// Ook offline insert (LOCAL DATABASE), only when the API accepted the reservation
        		if (reservationPosted) {
        			// The local row gets the same provider, timing, total and address values as
        			// the first six arguments of the post.
        			Reservation.insertReservationIntoDatabase(new Reservation(activityReserve.getSelectedParkingProvider().getCompanyName(), 
        					activityReserve.getSelectedParkingProvider().getLogoUrl(), activityReserve.getSelectedToMillis(), activityReserve.getSelectedFromMillis(), 
        					Float.toString(mTotalAmount), addressLocation));
        		}
            } catch (DataProblemException ex) {
                // A thrown exception skips the local insert, so only a post that returns true leads
                // to a local row.
                Log.e(LOG_TAG, "DataProblemException: " + ex.toString());
                // Each exception maps to its own string resource. The result is non-empty, so
                // onPostExecute shows it as a toast.
                return getString(R.string.error_data_problem);
            } catch (NoConnectionException ex) {
                Log.e(LOG_TAG, "NoConnectionException: " + ex.toString());
                return getString(R.string.error_no_connection);
            }
            // A post that reports failure has stored no local row.
            if (!reservationPosted) {
            	// The post returned false without throwing, so the user sees the generic
            	// result-problem message.
            	return getString(R.string.error_result_problem);
            } 
            // An empty string is the success signal that onPostExecute checks for.
            return "";
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // The dialog is dismissed first, so it never outlives the task on either branch.
            mSubmitProgressDialog.dismiss();

            // On success, ActivityMain is reopened with the extra requestFragment set to
            // "reservations". CLEAR_TOP clears this reservation flow if ActivityMain is already
            // lower in the task.
            if (errorMessage.equals("")) {
            	Toast.makeText(getActivity(), getString(R.string.toast_reservation_success), Toast.LENGTH_SHORT).show();
            	
        		Intent sendIntent = new Intent(getActivity(), ActivityMain.class);
        		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		sendIntent.putExtra("requestFragment", "reservations");
        		getActivity().startActivityForResult(sendIntent, 0);
        		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
            	Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }		
}
