package nl.jalvotec.android.view;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Class TenMinuteTimePickerDialog.
 * Used for adding an extra time picker dialog, that show the user easy to select time
 * 
 * This time picker's minute section is modified to 10 minutes increments.
 */
public class TenMinuteTimePickerDialog extends TimePickerDialog {

	/**
	 * Minutes are offered in steps of 10, so the minute spinner holds an index from 0 to 5, not a
	 * minute.
	 */
	private static final int TIME_PICKER_INTERVAL = 10;
	
	/** The time picker, which has 10 minutes intervals */
	private TimePicker timePicker;
	
	/** The callback used for updating the time picker */
	private final OnTimeSetListener callback;

	/**
	 * Instantiates a new ten minute time picker dialog.
	 * 
	 * @param context the context where this dialog appears in
	 * @param callBack the call back for updating 
	 * @param hourOfDay the starting value saved for the hour of the day
	 * @param minuteOfHour the starting value saved for the minute of the hour
	 * @param is24HourView if given true the 24 hour view will be applied
	 */
	public TenMinuteTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minuteOfHour, boolean is24HourView) {
		// Passes a minute index to super, e.g. 35 becomes 3 through integer division, which shows
		// as 30.
		super(context, callBack, hourOfDay, minuteOfHour / TIME_PICKER_INTERVAL, is24HourView);
		callback = callBack;
	}

	/* (non-Javadoc)
	 * @see android.app.TimePickerDialog#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only OK delivers the callback; Cancel uses this listener too. timePicker is only set
		// once onAttachedToWindow has found it and its minute spinner. Before that, or if either
		// lookup failed, OK delivers no callback.
		if (which == BUTTON_POSITIVE && callback != null && timePicker != null) {
			timePicker.clearFocus();
			// Turns the index back into minutes, e.g. 3 becomes 30.
			callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.TimePickerDialog#onStop()
	 */
	@Override
	protected void onStop() {
		// override and do nothing
		// this is where TimePickerDialog calls its OnTimeSetListener
		/*
		 * do nothing as we want to have a callback only when the user clicks
		 * on the OK button not if the dialog is dimissed
		 */
	}

	/* (non-Javadoc)
	 * @see android.app.TimePickerDialog#onAttachedToWindow()
	 */
	@Override
	@SuppressLint("NewApi")
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	
		try {
			// get access to the timePicker widget in the original dialog
			final Class<?> classForId	= Class.forName("com.android.internal.R$id");
			final Field timePickerField	= classForId.getField("timePicker");
	
			timePicker					= (TimePicker) findViewById(timePickerField.getInt(null));
			final Field field			= classForId.getField("minute");
	
			final NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
	
			// Below Ice Cream Sandwich the spinner is left unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mMinuteSpinner.setMinValue(0);
				// A maximum of 5 gives six entries: 00, 10, 20, 30, 40, 50.
				mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
		
				List<String> displayedValues = new ArrayList<String>();
		
				for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
					displayedValues.add(String.format("%02d", i));
				}
		
				// Moves the selection one step forward. From the last entry it wraps to 00 and
				// advances the hour, with 23 rolling over to 0.
				if (mMinuteSpinner.getValue() == displayedValues.size() - 1) {
					mMinuteSpinner.setValue(0);
					if (timePicker.getCurrentHour() == 23) {
						timePicker.setCurrentHour(0);
					} else {
						timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
					}
				} else {
					mMinuteSpinner.setValue(mMinuteSpinner.getValue() + 1);
				}
		
				// The six labels have to cover the 0 to 5 range set above.
				mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
	
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Without the ten-minute spinner the minute is not an index
			timePicker = null;
		}
	}
}
