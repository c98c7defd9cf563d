/* Stand-in for the image loader the app was built with (its own names, which no served library has): loads an image URL into a Drawable. */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class LoadExecutors {
	/** Runs the load callbacks on the main thread. */
	public static final Executor callbackExecutor = new Executor() {
		@Override
		public void execute(Runnable command) {
			new Handler(Looper.getMainLooper()).post(command);
		}
	};
}
