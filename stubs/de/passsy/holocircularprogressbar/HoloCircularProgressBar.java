/*
 * Stand-in for the HoloCircularProgressBar library view (de.passsy.holocircularprogressbar), which
 * can't be had here: a plain progress ring with only the members this app calls.
 */
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey ring, the progress (0..1) as a blue arc from the top, clockwise, and, when enabled,
 * a white marker line at the marker progress.
 */
public class HoloCircularProgressBar extends View {
	private float progress = 0f;
	private float markerProgress = 0f;
	private boolean markerEnabled = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Custom XML attributes are never read here, so colours and stroke width are fixed in onDraw,
	 * unlike the library's view, which takes them from its styled attributes.
	 */
	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setMarkerEnabled(boolean enabled) {
		this.markerEnabled = enabled;
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		this.markerProgress = markerProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		float inset = stroke;
		RectF ring = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.argb(160, 120, 120, 120));
		canvas.drawOval(ring, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawArc(ring, -90f, 360f * progress, false, paint);
		if (markerEnabled) {
			paint.setColor(Color.WHITE);
			canvas.drawArc(ring, -90f + 360f * markerProgress - 1f, 2f, false, paint);
		}
	}
}
