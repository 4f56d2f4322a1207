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
 * The Class OrangeButtonSmall, which is a button without an icon
 * which uses the fontOswaldRegular as font
 * also it has its customized background with rounded corners
 * and for the color of the button
 * 
 */
public class OrangeButtonSmall extends Button {

	/**
	 * Instantiates a new orange button small.
	 * 
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public OrangeButtonSmall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new orange button small.
	 * 
	 * @param context the context
	 * @param attrs the attrs
	 */
	public OrangeButtonSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new orange button small.
	 * 
	 * @param context the context
	 */
	public OrangeButtonSmall(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The typeface is looked up and set on every draw, after super has drawn the text.
		final Typeface oswFont	= TypefaceHelper.getTypeface(JalvoTec.getAppContext(), "fonts/Oswald-Regular.ttf");
		setTypeface(oswFont);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Super runs first so normal click handling is kept, and its result is returned unchanged.
		final boolean value		= super.onTouchEvent(event);
		
		// 2 dp vertical and 20 dp horizontal, in pixels. At density 2.0 that is 4 px and 40 px.
		final int paddingHeight	= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		final int paddingWidth	= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			//on action up or cancel reset the background either way
			setBackgroundResource(R.drawable.btn_background_orange_default);
			// Padding is reapplied after the background swap, since a new background can replace
			// the padding.
			setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
			setTextColor(getResources().getColor(R.color.button_orange_text));
		} else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundResource(R.drawable.btn_background_orange_pressed);
			// Moves the text down 5 px while keeping the top and bottom sum, so the button height
			// does not change on press.
			setPadding(paddingWidth, (paddingHeight+5), paddingWidth, (paddingHeight-5));
			setTextColor(getResources().getColor(R.color.button_orange_text_pressed));
		}
		
		return value;
	}

}
