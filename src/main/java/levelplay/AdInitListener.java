package levelplay;

import com.drarilia.metaldetector.pro.DetectorActivity;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import app.detector.DetectorRunnable;

/**
 * Takes the ad SDK's init result: on success creates and loads its interstitial; either way asks
 * for the app's own ad.
 */
public final class AdInitListener implements LevelPlayInitListener {
	public final DetectorActivity activity;

	public AdInitListener(DetectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInitSuccess(LevelPlayConfiguration configuration) {
		activity.interstitialAd = new LevelPlayInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
		activity.interstitialAd.loadAd();
		activity.runOnUiThread(new DetectorRunnable(activity, 0));
	}

	@Override
	public final void onInitFailed(LevelPlayInitError error) {
		activity.runOnUiThread(new DetectorRunnable(activity, 1));
	}
}
