package app.detector;

import com.drarilia.metaldetector.pro.DetectorActivity;

/**
 * Asks the activity for an ad; every mode value, including 0, makes the same loadInterstitialIfNeeded call.
 */
final public class DetectorRunnable implements Runnable {
	public final int mode;
	public final DetectorActivity activity;

	public DetectorRunnable(DetectorActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			DetectorActivity.loadInterstitialIfNeeded(activity);
			break;
		default:
			DetectorActivity.loadInterstitialIfNeeded(activity);
		}
	}
}
