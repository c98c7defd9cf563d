/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
	public final Glide glide;
	public final Context context;

	public RequestManager(Glide glide, Context context) {
		this.glide = glide;
		this.context = context;
	}
}
