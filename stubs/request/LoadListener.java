/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package request;

import load.LoadException;

public interface LoadListener {
	void onResourceReady(Object resource);

	void onLoadFailed(LoadException exception);
}
