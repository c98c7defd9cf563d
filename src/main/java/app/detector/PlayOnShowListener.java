/*
 * Starts the activity's animation at the moment the dialog it is registered on is shown, rather
 * than when the dialog is built.
 */
package app.detector;

import android.content.DialogInterface;

import com.drarilia.metaldetector.pro.DetectorActivity;

public final class PlayOnShowListener implements DialogInterface.OnShowListener {
	public final DetectorActivity activity;

	public PlayOnShowListener(DetectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		activity.animation.start();
	}
}
