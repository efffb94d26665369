/*
 * Draws the disc from two cached shaders, a sweep of hues and a white-to-clear radial fade, which
 * onSizeChanged rebuilds for each new size and onDraw paints in that order. onTouchEvent turns the
 * finger's angle and distance back into HSV and hands the RGB parts to the one registered
 * listener.
 */
package com.ixtevo.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour disc: the hue runs round the centre, clockwise from red at three o'clock, and the
 * colour fades to white towards the middle. A touch on the disc reports the colour under the
 * finger.
 */
public class ColorPickerView extends View {

	/**
	 * Red at both ends closes the sweep at 0 and 360 degrees; with null positions the seven stops
	 * are spread evenly, 60 degrees apart.
	 */
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private onColorChangedListener colorChangedListener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorChangedListener(onColorChangedListener colorChangedListener) {
		this.colorChangedListener = colorChangedListener;
	}

	public interface onColorChangedListener {
		/**
		 * The components come in the order red, blue, green, each 0 to 255.
		 */
		public void colorChanged(int red, int blue, int green);
	}

	/**
	 * Half the shorter side, so a 300 by 200 view holds a disc of radius 100 around (150, 100).
	 */
	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		huePaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
		// RadialGradient refuses a radius of zero or less, which a view with no size would give,
		// hence the floor of 1.
		whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(radius(), 1),
				Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), huePaint);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), whitePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			double distance = Math.hypot(dx, dy);
			// A touch outside the disc has no colour under it.
			if (distance <= radius() && colorChangedListener != null) {
				// Same geometry as onDraw: the angle gives the hue, the distance from the middle
				// the saturation.
				float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
				// Value stays 1, matching the full-brightness sweep. Example on radius 100: a
				// touch 50 right of and 50 above the centre gives atan2(-50, 50) = -45 degrees, so
				// hue 315, and saturation 70.7 / 100 = 0.71.
				int color = Color.HSVToColor(new float[] { hue, (float) (distance / radius()), 1f });
				colorChangedListener.colorChanged(Color.red(color), Color.blue(color),
						Color.green(color));
			}
		}
		// Returning true for every action keeps the rest of the gesture coming here, even one that
		// started outside the disc.
		return true;
	}

}
