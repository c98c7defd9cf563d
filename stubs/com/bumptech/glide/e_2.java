/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package com.bumptech.glide;

import android.content.Context;

public final class e_2 {
	/** The colour of a colour resource. */
	public static int m(Context context, int colorResId) {
		return context.getResources().getColor(colorResId, context.getTheme());
	}
}
