package nl.jalvotec.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.R;
import nl.jalvotec.android.helper.TypefaceHelper;

/**
 * The Class OrangeButton, which is a button without an icon
 * which uses the fontOswaldRegular as font
 * also it has its customized background with rounded corners
 * 
 * also it has an special onTouchEventListener which makes sure the button is still the same height as with the
 * normal button background, otherwise it makes the button shorter because the pressed background has a
 * lower height
 * 
 */
public class OrangeButton extends Button {

	/**
	 * Instantiates a new orange button.
	 * 
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public OrangeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new orange button.
	 * 
	 * @param context the context
	 * @param attrs the attrs
	 */
	public OrangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new orange button.
	 * 
	 * @param context the context
	 */
	public OrangeButton(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The typeface is looked up and set on every draw, after the text has been drawn by super.
		final Typeface oswFont	= TypefaceHelper.getTypeface(JalvoTec.getAppContext(), "fonts/Oswald-Regular.ttf");
		setTypeface(oswFont);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Super runs first so click and pressed-state handling are unchanged, and its return value
		// is passed through as is.
		final boolean value		= super.onTouchEvent(event);
		// 5 dp vertical and 40 dp horizontal, converted to pixels. At density 2.0 that is 10 px
		// and 80 px.
		final int paddingHeight	= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
		final int paddingWidth	= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			//on action up or cancel reset the background either way
			setBackgroundResource(R.drawable.btn_background_orange_default);
			// Padding is set right after the background because setting a background can replace
			// the padding with the drawable's own.
			setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
			setTextColor(getResources().getColor(R.color.button_orange_text));
		} else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundResource(R.drawable.btn_background_orange_pressed);
			// The text shifts 5 px down while total vertical padding stays at twice paddingHeight,
			// so the height matches the default state. At density 2.0, top is 15 and bottom is 5.
			setPadding(paddingWidth, (paddingHeight+5), paddingWidth, (paddingHeight-5));
			setTextColor(getResources().getColor(R.color.button_orange_text_pressed));
		}
		
		return value;
	}

}
