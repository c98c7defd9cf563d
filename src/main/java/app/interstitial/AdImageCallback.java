/*
 * Listens for the result of the Glide image request that InterstitialManager.loadCurrentAd starts.
 */
package app.interstitial;

import load.LoadException;
import request.LoadListener;

public final class AdImageCallback implements LoadListener {
    public final InterstitialManager interstitial;
    public final AdItem ad;
    public final String imageUrl;

    public AdImageCallback(final InterstitialManager interstitial, final AdItem ad, final String imageUrl) {
        this.interstitial = interstitial;
        this.ad = ad;
        this.imageUrl = imageUrl;
    }
    
    @Override
    public final void onResourceReady(final Object resource) {
        interstitial.state = 4;
        interstitial.currentAd = ad;
        interstitial.currentTarget = imageUrl;
        // On success the manager gets state 4 plus the ad and image URL that showInterstitial
        // reads, then an ADREQUEST is posted through a mode-0 AdConfigTask.
        new AdConfigTask(interstitial.activity, interstitial).execute(new String[]{InterstitialManager.buildRequest("ADREQUEST", interstitial.activity.getPackageName(), ad.playStorePackage, interstitial.logTag)});
    }
    
    @Override
    public final void onLoadFailed(final LoadException exception) {
        // Failures change no manager state.
        if (this.interstitial.hostActivity == null) {
            return;
        }
        exception.getMessage();
    }
}
