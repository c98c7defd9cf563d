package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart of the magnetic field's magnitude over time; DetectorActivity fills its samples and
 * path, and this view draws the path.
 */
public class ChartView extends View {
	/** The samples shown, oldest first; guarded by synchronizing on the list itself. */
	public final List samples = new ArrayList();

	/** The line drawn through the samples. */
	public final Path path = new Path();

	/** The drawing area (pixels), taken from the view's size. */
	public int left, right, top, bottom;

	/** The magnitude range mapped onto bottom..top. */
	public int minRange = 0, maxRange = 200;

	/** The time (ms) the chart's width stands for. */
	public int timeSpan = 10000;

	/** How long (ms) the path may grow past startTime before it is rebuilt from the samples. */
	public int maxPathDuration = 10000;

	/** The least time (ms) between two line segments. */
	public int sampleInterval = 50;

	/** The width of the line (pixels). */
	public int strokeWidth = 4;

	/** The time of the path's first point (ms), 0 while the path has none. */
	public long startTime;

	/** The time of the path's last segment (ms). */
	public long lastLineTime;

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.rgb(76, 175, 80));
		setBackgroundColor(Color.rgb(38, 50, 56));
	}

	/**
	 * Clears the samples and the path; the next sample starts a new path.
	 */
	public final void reset() {
		synchronized (samples) {
			samples.clear();
			path.reset();
			startTime = 0L;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		left = 0;
		top = 0;
		right = w - 1;
		bottom = h - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (samples) {
			canvas.drawPath(path, paint);
		}
	}
}
