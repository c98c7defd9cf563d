package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of the lowest or highest magnitude since the last reset.
 */
public class MinMaxView extends TextView {
	/** The bar that holds this view. */
	public RelativeLayoutForValues parentLayout;

	public MinMaxView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
}
