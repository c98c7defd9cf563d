/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

import load.LoadException;
import request.ImageTarget;
import request.LoadListener;

public final class RequestBuilder {
	public final Context context;
	public String model;
	public LoadListener listener;

	public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
		this.context = context;
	}

	/** Sets the image's URL. */
	public RequestBuilder load(String url) {
		model = url;
		return this;
	}

	/** Sets the listener told of the load's result. */
	public RequestBuilder listener(LoadListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Reads and decodes the image of options off the main thread, then reports it to the target, to
	 * targetListener and to options' listener through callbackExecutor.
	 */
	public ImageTarget into(final ImageTarget target, final LoadListener targetListener, final RequestBuilder options, final Executor callbackExecutor) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				LoadException error = null;
				try (InputStream in = new URL(options.model).openStream()) {
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap == null) {
						error = new LoadException("Cannot decode the image at " + options.model);
					} else {
						drawable = new BitmapDrawable(context.getResources(), bitmap);
					}
				} catch (IOException | RuntimeException e) {
					error = new LoadException("Cannot load " + options.model + ": " + e);
				}
				final Drawable resource = drawable;
				final LoadException exception = error;
				callbackExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// loadCurrentAd hands the same object in as target and targetListener: it is told once
						for (LoadListener each : new LoadListener[] {target, targetListener == target ? null : targetListener, options.listener}) {
							if (each == null) {
								continue;
							}
							if (exception == null) {
								each.onResourceReady(resource);
							} else {
								each.onLoadFailed(exception);
							}
						}
					}
				});
			}
		}).start();
		return target;
	}
}
