package com.drarilia.metaldetector.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The bar that holds the min and max values.
 */
public class RelativeLayoutForValues extends RelativeLayout {
	public RelativeLayoutForValues(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
}
