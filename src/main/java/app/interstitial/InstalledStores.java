/*
 * Records, once per process through the static instance, which store packages the PackageManager
 * reports as installed, plus the URL passed in.
 */
package app.interstitial;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class InstalledStores
{   
    public static InstalledStores instance;
    public final boolean amazonStoreInstalled;
    public final boolean blankStoreInstalled;
    public final boolean playStoreInstalled;
    public final boolean samsungStoreInstalled;
    public final String serverUrl;

    public InstalledStores(Activity activity, String url)
    {      
        playStoreInstalled = doesBinaryExist(activity, "com.android.vending");
        amazonStoreInstalled = doesBinaryExist(activity, "com.amazon.mShop.android");
        // Either of two package names sets this flag.
        samsungStoreInstalled = doesBinaryExist(activity, "com.sec.android.app.sns3") || doesBinaryExist(activity, "com.sec.android.app.samsungapps");
        blankStoreInstalled = doesBinaryExist(activity, "");      
        serverUrl = url;   
    }
    
    // Package names of three characters or fewer are treated as not installed.
    public static boolean doesBinaryExist(Activity activity, String packageName) {

        if (packageName.length() > 3) {
            PackageManager pm = activity.getPackageManager();
            try {
                // Only whether the lookup succeeds matters; the flag passed affects just the
                // returned info, and NameNotFoundException means not installed.
                pm.getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                return (true);
            } catch (PackageManager.NameNotFoundException e) {
                return (false);
            }
        }
        else {
            return (false);
        }
    }
    
}
