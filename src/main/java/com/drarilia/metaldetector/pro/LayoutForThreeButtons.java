package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The layout to use for 3 buttons.
 */
public class LayoutForThreeButtons extends LinearLayout {
	/** The space between buttons. */
	public int spacing;
	
	/** The size of a button (using the buttons as squares). */
	public int buttonSize;
	
	/** The padding of the layout. */
	public int edgePadding;
	
	/**
	 * Constructor.
	 * 
	 * @param context The activity instance.
	 * @param attrSet The attribute set used by the XML layout.
	 */
	public LayoutForThreeButtons(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		
		// see if this is design time
		if (isInEditMode()) {
			// In the layout editor no activity exists, so currentActivity would be null below.
			return;
		}
		
		int baseScreenWidth, resBtnSize, resBtnSpacing, screenWidth;
		Resources rs = context.getResources();
		
		// get padding from resources
		edgePadding = rs.getDimensionPixelOffset(R.dimen.fivepixels);
		
		// get some values used later
		baseScreenWidth = rs.getInteger(R.integer.base_width);
		resBtnSize = rs.getInteger(R.integer.button1_size);
		resBtnSpacing = rs.getInteger(R.integer.button1_spacing);
		
		// get the real screen width (measured in pixels)
		screenWidth = DetectorActivity.currentActivity.screenWidth;
		
		// calculate the button size and button spacing on this layout
		buttonSize = (screenWidth * resBtnSize) / baseScreenWidth;
		// Scales by screenWidth / base_width; e.g. width 1080, base 480 and button value 64 give
		// 144 px.
		spacing = (screenWidth * resBtnSpacing) / baseScreenWidth;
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
		
		// we'll measure each button individually
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is then remeasured to an exact square of buttonSize, ignoring its own layout
		// params.
		count = getChildCount() - 1;
		
		// force the size of all buttons to be the same size
		for (; count >= 0; --count) {
			getChildAt(count).measure(View.MeasureSpec.makeMeasureSpec(buttonSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(buttonSize, View.MeasureSpec.EXACTLY));
		}

		// Height is a button plus padding above and below; e.g. 144 px buttons and 5 px padding
		// give 154.
		setMeasuredDimension(getMeasuredWidth(), buttonSize + (edgePadding << 1));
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

		int i, count, totalWidth, buttonWidth;
		View view;
		
		// get the number of children
		count = getChildCount();

		// we compute the all the margins and the button widths
		totalWidth = spacing * (count - 1);
		
		for (i = 0; i < count;) {
			totalWidth += getChildAt(i++).getMeasuredWidth();
		}
		
		// top is the bottom edge of the buttons, so they sit edgePadding above the layout's
		// bottom.
		top = getHeight() - edgePadding;

		// center the buttons horizontally
		left = (getWidth() - totalWidth) >> 1;

		// Centered as a group; e.g. width 1080, three 144 px buttons and 30 px spacing give 492
		// total, starting at 294.
		for (i = 0; i < count; ++i) {
			view = getChildAt(i);
			buttonWidth = view.getMeasuredWidth();
			view.layout(left, top - view.getMeasuredHeight(), left + buttonWidth, top);
			// Each next button starts after the previous one plus one spacing.
			left += buttonWidth + spacing;
		}
	}
}
