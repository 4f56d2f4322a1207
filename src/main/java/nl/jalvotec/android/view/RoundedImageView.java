/*
 * Draws the view's bitmap through a BitmapShader that is stretched to the exact view size. The
 * bitmap is clipped to a rounded rectangle whose radius is converted from dp to pixels on every
 * draw. Drawables that are not bitmaps, and a view that does not yet have a nonzero size, get
 * ImageView's normal drawing.
 */
package nl.jalvotec.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap scaled to the view with rounded corners. Other drawables are
 * drawn as a plain ImageView draws them.
 */
public class RoundedImageView extends ImageView {

	/** Corner radius in dp. */
	private static final int CORNER_RADIUS = 8;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A zero width or height is also handed to super, because createScaledBitmap throws for a
		// zero size.
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}

		// Scaling to the full view size ignores the scale type and the aspect ratio, so a bitmap
		// of a different shape is stretched.
		Bitmap scaled = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), getWidth(), getHeight(), true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Example: at a display density of 2.0, the 8 dp radius becomes 16 pixels.
		float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, getResources().getDisplayMetrics());
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
	}
}
