/* Stand-in for the LevelPlay ad SDK, which no registry here serves: no ad service, no fill. */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

public final class LevelPlayInterstitialAd {
	public final String adUnitId;

	public LevelPlayInterstitialAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
	}

	/** No ad is ever filled here. */
	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
	}
}
