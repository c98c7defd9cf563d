/*
 * Wraps the ads SharedPreferences, shared through the static instance; saveJsonTime(0) makes the
 * next manager download the configuration again.
 */
package app.interstitial;

import android.content.SharedPreferences;

public final class AdsPreferences
{
    public static AdsPreferences instance;
    public static AdsPreferences cachedInstance;
    public SharedPreferences prefs;  
       
    public void saveJsonTime(final long time) {
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putLong("AdsInterstitial.jsonTime", time);
        edit.commit();
    }
    
}
