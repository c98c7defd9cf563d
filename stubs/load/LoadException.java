/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package load;

public final class LoadException extends Exception {
	public LoadException(String message) {
		super(message);
	}
}
