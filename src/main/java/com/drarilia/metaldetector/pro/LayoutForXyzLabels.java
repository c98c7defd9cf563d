package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The layout to use for X Y Z.
 */
public class LayoutForXyzLabels extends LinearLayout {
	/** The space between labels. */
	public int spacing;
	
	/** The size of a label (using the labels as squares). */
	public int labelSize;

	/** The padding of the layout. */
	public int edgePadding;

	/**
	 * Constructor.
	 * 
	 * @param context The activity instance.
	 * @param attrSet The attribute set used by the XML layout.
	 */
	public LayoutForXyzLabels(Context context, AttributeSet attrSet) {
		super(context, attrSet);

		// see if this is design time
		if (isInEditMode()) {
			// The layout editor has no activity, so currentActivity would be null below.
			return;
		}

		int baseScreenWidth, resLabelSize, resLabelSpacing, screenWidth;
		Resources rs = context.getResources();

		// get padding from resources
		edgePadding = rs.getDimensionPixelOffset(R.dimen.fivepixels);

		// get some values used later
		baseScreenWidth = rs.getInteger(R.integer.base_width);
		resLabelSize = rs.getInteger(R.integer.xyz_text_size);
		resLabelSpacing = rs.getInteger(R.integer.xyz_text_spacing);

		// get the real screen width (measured in pixels)
		screenWidth = DetectorActivity.currentActivity.screenWidth;

		// calculate the label size and label spacing on this layout
		labelSize = (screenWidth * resLabelSize) / baseScreenWidth;
		// Label size and gap scale like the text sizes; e.g. width 720, base 480 and value 40 give
		// 60 px.
		spacing = (screenWidth * resLabelSpacing) / baseScreenWidth;
	}

	/**
	 * Called to measure the view and its content to determine the measured width and height.
	 * This method is invoked by measure(int, int) and should be overridden by subclasses to provide accurate and efficient measurement of their contents.
	 * 
	 * @param widthMeasureSpec The horizontal space requirements imposed by the parent.
	 * @param heightMeasureSpec The vertical space requirements imposed by the parent.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the parent do some work
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// see if we are in design time
		if (isInEditMode()) {
			return;
		}

		int count;

		// we'll measure each label individually
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each label is then forced to a square of labelSize on both axes.
		count = getChildCount() - 1;

		// force the size of all labels to be the same size
		for (; count >= 0; --count) {
			getChildAt(count).measure(View.MeasureSpec.makeMeasureSpec(labelSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(labelSize, View.MeasureSpec.EXACTLY));
		}

		// The layout is one label tall plus edgePadding above and below; the measured width is
		// kept.
		setMeasuredDimension(getMeasuredWidth(), labelSize + (edgePadding << 1));
	}

	/**
	 * Called from layout when this view should assign a size and position to each of its children.
	 * Derived classes with children should override this method and call layout on each of their children.
	 * 
	 * @param changed This is a new size or position for this view.
	 * @param left Left position, relative to parent.
	 * @param top Top position, relative to parent.
	 * @param right Right position, relative to parent.
	 * @param bottom Bottom position, relative to parent.
	 */
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// see if we are in design time
		if (isInEditMode()) {
			return;
		}

		int i, count, totalWidth, labelWidth;
		View view;

		// get the number of children
		count = getChildCount();

		// we compute the all the margins and the label widths
		totalWidth = spacing * (count - 1);

		for (i = 0; i < count;) {
			totalWidth += getChildAt(i++).getMeasuredWidth();
		}

		// Labels are bottom-aligned: top here marks their bottom edge, edgePadding above the
		// layout's bottom.
		top = getHeight() - edgePadding;

		// center the labels horizontally
		left = (getWidth() - totalWidth) >> 1;

		// The row starts at half the free width; e.g. width 720, three 60 px labels and 20 px gaps
		// give 220, starting at 250.
		for (i = 0; i < count; ++i) {
			view = getChildAt(i);
			labelWidth = view.getMeasuredWidth();
			view.layout(left, top - view.getMeasuredHeight(), left + labelWidth, top);
			left += labelWidth + spacing;
		}
	}
}
