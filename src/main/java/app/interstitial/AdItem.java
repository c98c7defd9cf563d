/*
 * Holds one interstitial from the ad configuration in final fields set straight from the
 * constructor, with no checks on any value. The four image URLs cover phone and tablet in portrait
 * and landscape, and the four package fields name the advertised app under each store.
 */
package app.interstitial;

/**
 * One interstitial of the ad configuration: its images, background colour and the advertised
 * app's package in each store.
 */
public final class AdItem
{
    public final String imageUrl;
    public final String tabletImageUrl;
    public final String landscapeImageUrl;
    public final String tabletLandscapeImageUrl;
    /**
     * A packed ARGB colour int, the form Android views take.
     */
    public final int backgroundColor;
    public final String playStorePackage;
    public final String amazonPackage;
    public final String samsungPackage;
    public final String hsPackage;

    public AdItem(final String imageUrl, final String tabletImageUrl, final String landscapeImageUrl, final String tabletLandscapeImageUrl,
            final int backgroundColor, final String playStorePackage, final String amazonPackage, final String samsungPackage, final String hsPackage) {
        this.imageUrl = imageUrl;
        this.tabletImageUrl = tabletImageUrl;
        this.landscapeImageUrl = landscapeImageUrl;
        this.tabletLandscapeImageUrl = tabletLandscapeImageUrl;
        this.backgroundColor = backgroundColor;
        this.playStorePackage = playStorePackage;
        this.amazonPackage = amazonPackage;
        this.samsungPackage = samsungPackage;
        this.hsPackage = hsPackage;
    }
}
