/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package request;

import load.LoadException;

/** Holds the result of a load. */
public final class ImageTarget implements LoadListener {
	public Object resource;
	public LoadException exception;

	@Override
	public void onResourceReady(Object resource) {
		this.resource = resource;
	}

	@Override
	public void onLoadFailed(LoadException exception) {
		this.exception = exception;
	}
}
