/*
 * Collects the airport, arrival and departure for a parking comparison and launches the provider
 * search with them. Arrival and departure live in static fields that the nested picker fragments
 * write directly. A button tap opens the date picker, a valid date opens the time picker with the
 * same mutable value, and the time picker checks the ordering before storing the value and showing
 * it on the button. The airport comes back through onActivityResult. Submitting validates all
 * three, derives the number of nights and passes everything as intent extras.
 */
package nl.jalvotec.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.view.TenMinuteTimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FragmentHome extends SherlockFragment {
	/**
	 * Static so the nested static picker classes can read and set them; they also outlive a
	 * recreation of this fragment for as long as the process lives.
	 */
	private static DateTime selectedArrivalDateTime;
	private static DateTime selectedDepartureDateTime;
	private Button btnSelectAirport;
	private static final String LOG_TAG = "FragmentHome";
	/**
	 * -1 marks that no airport has been chosen; submit rejects any id below 1.
	 */
	private Long selectedAirportId = -1L;
	private Button btnSelectArrival;
	private Button btnSelectDeparture;
	private Button btnSubmitCompare;
	/**
	 * These hold the last dialog created; the fragment manager tag, not these fields, decides
	 * whether a dialog is already showing.
	 */
	private static DialogFragment datePickerFragment;
	private static DialogFragment timePickerFragment;
	private static final String DIALOGFRAGMENT_DATEPICKER = "datePicker";
	private static final String DIALOGFRAGMENT_TIMEPICKER = "timePicker";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        // Interaction-enabled buttons
        btnSelectAirport = (Button)rootView.findViewById(R.id.select_airport);
        btnSelectAirport.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
				Intent sendIntent = new Intent(getActivity(), ActivitySelectAirport.class);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// 101: vliegveld selecteren
				startActivityForResult(sendIntent, JalvoTec.REQUEST_SELECT_AIRPORT);
        	}
        });
        btnSelectArrival = (Button)rootView.findViewById(R.id.select_arrival);
        btnSelectArrival.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// Skipping when a dialog with this tag exists stops a double tap from stacking two
				// date pickers.
				if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOGFRAGMENT_DATEPICKER) == null) {
					// The button passed in later tells the time picker whether it is setting the
					// arrival or the departure.
					datePickerFragment = DatePickerFragment.newInstance(btnSelectArrival);
					// Not cancelable, so back or an outside touch does not dismiss it and the user
					// has to pick a date.
					datePickerFragment.setCancelable(false);
					datePickerFragment.show(getActivity().getSupportFragmentManager(), DIALOGFRAGMENT_DATEPICKER);
				}
			}
        });
        btnSelectDeparture = (Button)rootView.findViewById(R.id.select_departure);
        btnSelectDeparture.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOGFRAGMENT_DATEPICKER) == null) {
					datePickerFragment = DatePickerFragment.newInstance(btnSelectDeparture);
					datePickerFragment.setCancelable(false);
					datePickerFragment.show(getActivity().getSupportFragmentManager(), DIALOGFRAGMENT_DATEPICKER);
				}
			}
        });
        btnSubmitCompare = (Button)rootView.findViewById(R.id.submit_compare);
        btnSubmitCompare.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		Intent sendIntent = new Intent(getActivity(), ActivitySelectParkingProvider.class);
        		// Checks run in the order airport, arrival, departure, and only the first missing
        		// one is reported.
        		if (selectedAirportId < 1) {
        			// Geen vliegveld geselecteerd
    				Toast.makeText(getActivity(), getString(R.string.toast_select_airport), Toast.LENGTH_SHORT).show();
    			} else if (selectedArrivalDateTime == null) {
        			// Geen aankomsttijd geselecteerd
    				Toast.makeText(getActivity(), getString(R.string.toast_select_arrival), Toast.LENGTH_SHORT).show();
    			} else if (selectedDepartureDateTime == null) {
        			// Geen vertrektijd geselecteerd
    				Toast.makeText(getActivity(), getString(R.string.toast_select_departure), Toast.LENGTH_SHORT).show();
    			} else {
    				// daysBetween counts whole 24-hour periods. Arrival on day 1 at 14:00 and
    				// departure on day 4 at 10:00 span 68 hours, which gives 2. Arrival's 50400
    				// seconds of day exceed departure's 36000, so one is added, for 3 nights. With
    				// arrival at 10:00 and departure at 14:00 on the same days, daysBetween gives
    				// 3 directly.
    				int daysAmount = Days.daysBetween(selectedArrivalDateTime, selectedDepartureDateTime).getDays();
    				
    				int arrivalTimeStamp = selectedArrivalDateTime.getSecondOfDay();
    				int departureTimeStamp = selectedDepartureDateTime.getSecondOfDay();
    				if (arrivalTimeStamp > departureTimeStamp) {
    					// Als er 's nachts terugkeer is/was, moet er een nachtje extra gerekend worden.
    					daysAmount++;
    				}


    		        sendIntent.putExtra(JalvoTec.EXTRA_AIRPORT_ID, selectedAirportId);
    		        // Stored as a Long so the receiver reads it as a long extra, like the airport
    		        // id.
    		        sendIntent.putExtra(JalvoTec.EXTRA_NIGHTS, Long.valueOf(daysAmount));

    		        // Both instants travel as epoch milliseconds.
    		        sendIntent.putExtra(JalvoTec.EXTRA_FROM_MILLIS, selectedArrivalDateTime.getMillis());
    		        sendIntent.putExtra(JalvoTec.EXTRA_TO_MILLIS, selectedDepartureDateTime.getMillis());

    				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    				// 102: parkeeraanbieder selecteren
            		startActivityForResult(sendIntent, JalvoTec.REQUEST_SELECT_PARKING_PROVIDER);
    			}
        	}
        });

        // Apply fonts
        rootView = applyInterfaceCustomization(rootView);
        
        return rootView;
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    	// Only successful results are handled; a cancelled airport picker leaves the previous id
    	// and button text unchanged.
    	if (resultCode == android.app.Activity.RESULT_OK) {
    		if (requestCode == JalvoTec.REQUEST_SELECT_AIRPORT) {
        		Log.d(LOG_TAG, "onActivityResult: REQUEST_SELECT_AIRPORT");

    			String resultAirportName = resultIntent.getStringExtra(JalvoTec.EXTRA_AIRPORT_NAME);
    			// A result without an id gives -1, which keeps submission blocked.
    			selectedAirportId = resultIntent.getLongExtra(JalvoTec.EXTRA_AIRPORT_ID, -1);
    			setButtonContentString(btnSelectAirport, resultAirportName);
    		} else if (requestCode == JalvoTec.REQUEST_SELECT_PARKING_PROVIDER) {
        		Log.d(LOG_TAG, "onActivityResult: REQUEST_SELECT_PARKING_PROVIDER");
    		}
    	}
    }
    
    /**
     * Returns the same root it was given so onCreateView can reassign it; the three buttons must
     * already be bound when this runs.
     */
    private ViewGroup applyInterfaceCustomization(ViewGroup rootView) {
        // Getting Typefaces
        Typeface fontRobotoLight = TypefaceHelper.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");
        // Applying them
        btnSelectAirport.setTypeface(fontRobotoLight);
        btnSelectArrival.setTypeface(fontRobotoLight);
        btnSelectDeparture.setTypeface(fontRobotoLight);
        
        return rootView;
    }

    public static void setButtonContentTimeStamp(Button button, DateTime contentDateTime) {
        // Prints the full month name and a 24-hour time; Joda takes the month name from the
        // default locale.
        DateTimeFormatter dateParser = DateTimeFormat.forPattern("d MMMM YYYY HH:mm");
        String contentOutput = dateParser.print(contentDateTime);
		button.setText(contentOutput);
		// Switching to the normal text colour marks the button as holding a real value rather than
		// its placeholder.
		button.setTextColor(JalvoTec.getAppContext().getResources().getColor(R.color.button_default_text));
    }

	/**
	 * Dit verandert de tekst van een button en wijzigt de tekstkleur.
	 * @param button de button
	 * @param contentString de naam die aan de button meegegeven wordt
	 */
	public static void setButtonContentString(Button button, String contentString) {
		button.setText(contentString);
		button.setTextColor(JalvoTec.getAppContext().getResources().getColor(R.color.button_default_text));
	}
	
	/**
	 * Zet de placeholdertekst terug in de button, met de placeholderkleur.
	 * @param button de button
	 * @param contentPlaceholder de naam die als placeholder in de button staat.
	 */
	static void resetContent(Button button, String contentPlaceholder) {
		// Counterpart of the two setters above: both the text and the colour go back to the
		// placeholder state.
		button.setText(contentPlaceholder);
		button.setTextColor(JalvoTec.getAppContext().getResources().getColor(R.color.button_default_placeholder));
	}

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * Kept per instance, so each new picker accepts one date even if the listener is run more
		 * than once for the same dialog.
		 */
		private boolean setHasFired = false;
		/**
		 * Static, so the factory's argument is shared by all instances and the latest newInstance
		 * call wins.
		 */
		private static Button mTriggerButton;
		private MutableDateTime mInputDateTime;

		public static final DatePickerFragment newInstance(Button triggerButton) {
			DatePickerFragment datePickerFragment = new DatePickerFragment();
			mTriggerButton = triggerButton;
			return datePickerFragment;
		}
		
		/**
		 * Opens on today's date every time, not on an earlier pick.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			/*
			 * onDateSet wordt per fragment maar een keer verwerkt, vandaar "setHasFired".
			 */
			if (!setHasFired) {
				setHasFired = true;
				// DatePicker months are zero-based, hence the +1; Joda then parses the
				// year-month-day text as an ISO date in the default time zone.
				String formatDate = Integer.toString(year) + "-" + Integer.toString(month+1) + "-" + Integer.toString(day);
				mInputDateTime = new MutableDateTime(formatDate);
				// Moving to the last millisecond of the day makes the before-now test reject only
				// past days; today still passes, and the time step checks it again.
				mInputDateTime.setHourOfDay(23);
				mInputDateTime.setMinuteOfHour(59);
				mInputDateTime.setSecondOfMinute(59);
				mInputDateTime.setMillisOfSecond(999);
				
				if (mInputDateTime.isBeforeNow()) {
					Toast.makeText(getActivity(), getString(R.string.toast_before_now), Toast.LENGTH_SHORT).show();
					mInputDateTime = null;
				} else if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOGFRAGMENT_TIMEPICKER) == null) {
					timePickerFragment = TimePickerFragment.newInstance(mTriggerButton, mInputDateTime);
					timePickerFragment.setCancelable(false);
					timePickerFragment.show(getActivity().getSupportFragmentManager(), DIALOGFRAGMENT_TIMEPICKER);
				}
			}
		}
	}

	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		private boolean setHasFired = false;
		private static Button mTriggerButton;
		/**
		 * Static and mutable; it is the object the date picker filled in.
		 */
		private static MutableDateTime mInputDateTime;

		public static final TimePickerFragment newInstance(Button triggerButton, MutableDateTime inputDateTime) {
			TimePickerFragment timePickerFragment = new TimePickerFragment();
			mTriggerButton = triggerButton;
			mInputDateTime = inputDateTime;
			return timePickerFragment;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TenMinuteTimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			/*
			 * onTimeSet wordt per fragment maar een keer verwerkt, vandaar "setHasFired".
			 */
			if (!setHasFired) {
				setHasFired = true;
				if (mInputDateTime != null) {
					// Only the hour and minute change; seconds and milliseconds stay at 59.999
					// from the date step, so choosing 14:30 stores 14:30:59.999.
					mInputDateTime.setHourOfDay(hourOfDay);
					mInputDateTime.setMinuteOfHour(minute);
					
					// Needed again because a date of today passed the end-of-day check, yet the
					// chosen time may already be past.
					if (mInputDateTime.isBeforeNow()) {
						Toast.makeText(getActivity(), getString(R.string.toast_before_now), Toast.LENGTH_SHORT).show();
						mInputDateTime = null;
					} else if (mTriggerButton.getId() == R.id.select_arrival) {
						// Volgorde controleren: departure moet vanaf nu dan wel na aankomst zijn. Bij geen selectie geen controle
						if (selectedDepartureDateTime == null || (selectedDepartureDateTime != null && selectedDepartureDateTime.isAfter(mInputDateTime.toDateTime()))) {
							// toDateTime takes an immutable snapshot, so later changes to the
							// mutable value do not alter the stored arrival.
							selectedArrivalDateTime = mInputDateTime.toDateTime();
							setButtonContentTimeStamp(mTriggerButton, mInputDateTime.toDateTime());
						} else {
							Toast.makeText(getActivity(), R.string.toast_arrival_after_departure, Toast.LENGTH_SHORT).show();
						}
					} else if (mTriggerButton.getId() == R.id.select_departure) {
						// Volgorde controleren: aankomst moet vanaf nu dan wel voor vertrek zijn. Bij geen selectie geen controle
						if (selectedArrivalDateTime == null || (selectedArrivalDateTime != null && selectedArrivalDateTime.isBefore(mInputDateTime.toDateTime()))) {
							selectedDepartureDateTime = mInputDateTime.toDateTime();
							setButtonContentTimeStamp(mTriggerButton, mInputDateTime.toDateTime());
						} else {
							Toast.makeText(getActivity(), R.string.toast_departure_before_arrival, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
