/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

public final class Glide {
	public final RequestManagerRetriever requestManagerRetriever;

	Glide() {
		requestManagerRetriever = new RequestManagerRetriever(this);
	}

	public static Glide get(Context context) {
		return new Glide();
	}
}
