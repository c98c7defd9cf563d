/*
 * Marks the activity's sound as loaded once SoundPool reports status 0 for a load; BeepThread
 * waits for this flag before it plays.
 */
package app.detector;

import android.media.SoundPool;

import com.drarilia.metaldetector.pro.DetectorActivity;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	public final DetectorActivity activity;

	public SoundLoadListener(DetectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status == 0) {
			activity.soundLoaded = true;
		}
	}
}
