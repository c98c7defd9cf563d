/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package com.bumptech.glide.manager;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class RequestManagerRetriever {
	public final Glide glide;

	public RequestManagerRetriever(Glide glide) {
		this.glide = glide;
	}

	public RequestManager get(Activity activity) {
		return new RequestManager(glide, activity);
	}
}
