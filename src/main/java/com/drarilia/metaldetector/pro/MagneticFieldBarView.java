package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled to the fraction of the field range that the magnitude reaches.
 */
public class MagneticFieldBarView extends View {
	/** The magnitudes at an empty and a full bar. */
	public int minValue = 0, maxValue = 200;

	/** The filled part of the bar, 0 to 1. */
	public float fraction;

	public final Paint paint = new Paint();

	public MagneticFieldBarView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		paint.setColor(Color.rgb(255, 87, 34));
		setBackgroundColor(Color.rgb(69, 90, 100));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
	}
}
