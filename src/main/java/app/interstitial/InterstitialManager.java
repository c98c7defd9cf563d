/*
 * Loads an ad list for DetectorActivity and shows one entry at a time. The constructor uses the
 * configuration JSON from preferences if it is under a day old, otherwise it starts a mode-1
 * AdConfigTask whose result comes back through parseConfig. parseConfig builds the AdItem list and
 * selectAvailableAd picks an entry that does not advertise this app. loadCurrentAd fetches that
 * ad's image with Glide for the current orientation and screen size, AdImageCallback records it as
 * current, and showInterstitial starts InterstitialActivity with the image URL, store packages and
 * background color. Calls made too early are remembered in pendingLoad or pendingShow.
 */
package app.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.drarilia.ads.interstitial.InterstitialActivity;
import com.drarilia.metaldetector.pro.DetectorActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.ImageTarget;
import util.LoadExecutors;

public final class InterstitialManager
{
    /**
     * 0 after construction, 1 once a usable list is parsed, 2 while an image loads, 4 when the
     * image is ready, 5 after InterstitialActivity is started.
     */
    public int state;

    /**
     * AdItem entries from the last parsed configuration; null until then, or after a parse without
     * an interstitial array.
     */
    public ArrayList ads;
    public String currentTarget;
    public AdItem currentAd;
    public int adIndex;

    public final String logTag;
    /**
     * The mode-1 download in progress, if any; parseConfig and a failed download set it back to
     * null.
     */
    public AdConfigTask loadTask;
    /**
     * Set when loadCurrentAd is called before the list exists; parseConfig replays the load once a
     * non-empty list arrives.
     */
    public boolean pendingLoad;
    public boolean pendingShow;
    public final AdsPreferences prefs;
    public final DetectorActivity activity;
    public final boolean isTablet;
    public boolean canStartActivity;
    /**
     * Only checked for null, by AdImageCallback when an image fails.
     */
    public DetectorActivity hostActivity;
 
    public InterstitialManager(DetectorActivity activity) {
        this.state = 0;
        this.activity = activity;

        // The preferences wrapper is created once per process and reused by later managers.
        if (AdsPreferences.instance == null) {
            final AdsPreferences prefInstance = new AdsPreferences();
            prefInstance.prefs = activity.getSharedPreferences("Ads.sharedName", Context.MODE_PRIVATE);
           AdsPreferences.instance = prefInstance;
        }
        this.prefs = AdsPreferences.instance;
        StringDecoder.decodeHexXor("");
        final String url = StringDecoder.decodeHexXor("");
            
        if (InstalledStores.instance == null) {
            InstalledStores.instance = new InstalledStores(activity, url);
        }

        this.logTag = "MainInterstitial";
        // The saved index may exceed a new list's size; loadCurrentAd and selectAvailableAd then
        // use 0.
        this.adIndex = this.prefs.prefs.getInt("AdsInterstitial.listIndex", 0);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final float density = activity.getResources().getDisplayMetrics().density;
        final int widthDp = (int)(widthPixels / density);
        // Tablet means the shorter side exceeds 600 dp: 1080x2400 px at density 2.625 gives 411
        // dp, a phone; 1600x2560 px at density 2.0 gives 800 dp, a tablet.
        this.isTablet = (Math.min(widthDp, (int)(displayMetrics.heightPixels / density)) > 600);
        final SharedPreferences prefs = this.prefs.prefs;
        final long jsonTime = prefs.getLong("AdsInterstitial.jsonTime", 0L);
        if (jsonTime != 0L) {
            final long currentTimeMillis = System.currentTimeMillis();
            long diff = currentTimeMillis - jsonTime;

            // One day in milliseconds; a configuration saved 25 hours ago, or a timestamp of 0,
            // skips the cache and starts a download.
            final long maxAge = 86400000;
            if (diff <= maxAge) {
                // The return skips the download; if the cached text fails to parse, parseConfig
                // zeroes the timestamp so the next manager downloads instead.
                parseConfig(prefs.getString("AdsInterstitial.json", ""));
                return;
            }
        }
        if (this.loadTask == null) {
            this.loadTask = new AdConfigTask(this);
            this.loadTask.execute(new String[]{StringDecoder.decodeHexXor("")});
        }
    }

    /**
     * Builds the body that AdConfigTask posts in mode 0, with version fixed at 1 and placement at
     * 2; a JSONException yields null.
     */
    public static String buildRequest(final String action, final String packageName, final String adPackageName, final String adName) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("VERSION", 1);
            jsonObject.put("ACTION", action);
            jsonObject.put("PACKAGE_NAME", packageName);
            jsonObject.put("PACKAGE_NAME_AD", adPackageName);
            jsonObject.put("AD_NAME", adName);
            jsonObject.put("AD_PLACEMENT", 2);
        }
        catch (JSONException ex) {
            return null;
        }
        return jsonObject.toString();
    }
    
    public final void clearPendingLoad() {
        if (this.pendingLoad) {
            this.pendingLoad = false;
        }
    }
    
    /**
     * Without a list the call is only remembered in pendingLoad.
     */
    public final void loadCurrentAd() {
        if (this.ads == null) {
            this.pendingLoad = true;
            return;
        }
        // Clearing currentAd makes showInterstitial do nothing until AdImageCallback reports the
        // new image ready.
        this.state = 2;
        this.currentAd = null;
        this.currentTarget = null;
        if (this.adIndex < 0 || this.adIndex >= this.ads.size()) {
            this.adIndex = 0;
        }
        final AdItem adItem = (AdItem)this.ads.get(this.adIndex);
        String imageUrl = adItem.imageUrl;
        final DetectorActivity activity = this.activity;
        // Landscape prefers the tablet-landscape image on tablets, then the landscape image, then
        // the default; portrait uses the tablet image on tablets when present. A phone in
        // landscape whose ad has no landscape image keeps the default URL.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.isTablet && adItem.tabletLandscapeImageUrl != null) {
                imageUrl = adItem.tabletLandscapeImageUrl;
            }
            else if (adItem.landscapeImageUrl != null) {
                imageUrl = adItem.landscapeImageUrl;
            }
        }
        else if (this.isTablet && adItem.tabletImageUrl != null) {
            imageUrl = adItem.tabletImageUrl;
        }
        
        // Glide's request manager is bound to this activity's lifecycle, so no load starts once it
        // is finishing or destroyed, and state then stays 2.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            final RequestManager requestManager = Glide.get(activity).requestManagerRetriever.get(activity);
            final RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context)
                    .load(imageUrl).listener(new AdImageCallback(this, adItem, imageUrl));
            final ImageTarget target = new ImageTarget();
            requestBuilder.into(target, target, requestBuilder, LoadExecutors.callbackExecutor);
        }
    }
    
    /**
     * Every rejection path (bad JSON, a missing or non-positive version, no usable ads) clears
     * pendingLoad and zeroes the saved timestamp so the next manager downloads again.
     */
    public final void parseConfig(final String json) {
        final AdsPreferences prefs = this.prefs;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        }
        catch (JSONException ex) {
            this.clearPendingLoad();
            prefs.saveJsonTime(0L);
            jsonObject = null;
        }
        if (jsonObject != null) {
            // A missing version stays -1 and is rejected like 0 or below.
            int version = -1;
            try {
                version = jsonObject.getInt("version");
            }
            catch (JSONException ignored) {}
            if (version > 0) {
                final int lastVersion = prefs.prefs.getInt("AdsInterstitial.lastVersion", -1);
                // A newer version restarts at index 0, except for the first version ever seen
                // (stored -1), which keeps the saved index; stored 3 and received 4 resets the
                // index and stores 4. Equal or lower versions parse without these changes.
                if (version > lastVersion) {
                    if (lastVersion != -1) {
                        this.adIndex = 0;
                    }
                    final SharedPreferences.Editor edit = prefs.prefs.edit();
                    edit.putInt("AdsInterstitial.lastVersion", version);
                    edit.commit();
                }
                ArrayList<AdItem> list;
                // The labelled block lets a missing interstitial array leave list null and skip
                // the item loop.
                parseList: {
                    JSONArray jsonArray;
                    try {
                        jsonArray = jsonObject.getJSONArray("interstitial");
                    }
                    catch (JSONException ex) {
                        Log.i("AdsBanner", "json.getJSONArra error");
                        list = null;
                        break parseList;
                    }
                    list = new ArrayList<AdItem>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // Each item is parsed on its own: one lacking the main image or any of the
                        // four package names is dropped while the rest are kept.
                        try {
                            final JSONObject itemJson = jsonArray.getJSONObject(i);
                            final String image = itemJson.getString("");
                            String tabletImage;
                            if (!itemJson.isNull("")) {
                                tabletImage = itemJson.getString("");
                            }
                            else {
                                tabletImage = null;
                            }
                            String interLandS;
                            if (!itemJson.isNull("interLandS")) {
                                interLandS = itemJson.getString("interLandS");
                            }
                            else {
                                interLandS = null;
                            }
                            String interLandL;
                            if (!itemJson.isNull("interLandL")) {
                                interLandL = itemJson.getString("interLandL");
                            }
                            else {
                                interLandL = null;
                            }
                            final String gpPackage = itemJson.getString("gppackage");
                            final String amPackage = itemJson.getString("ampackage");
                            final String ssPackage = itemJson.getString("sspackage");
                            final String hsPackage = itemJson.getString("hspackage");
                            String colorString;
                            if (!itemJson.isNull("")) {
                                colorString = itemJson.getString("");
                            }
                            else {
                                colorString = null;
                            }
                            int parseColor;
                            // A missing or unparseable color falls back to black.
                            if (colorString != null) {
                                try {
                                    parseColor = Color.parseColor(colorString);
                                }
                                catch (Exception ex) {
                                    parseColor = Color.BLACK;
                                }
                            }
                            else {
                                parseColor = Color.BLACK;
                            }
                            final AdItem item = new AdItem(image, tabletImage, interLandS, interLandL, parseColor, gpPackage, amPackage, ssPackage, hsPackage);
                            list.add(item);
                        }
                        catch (JSONException ignored) {
                        }
                    }
                }
                // The previous list is replaced even when this parse produced none.
                this.ads = list;
                if (this.ads != null && this.ads.size() != 0) {
                    // Picks an ad that does not advertise this app before marking the list usable,
                    // then runs any deferred loadCurrentAd.
                    this.selectAvailableAd(this.adIndex);
                    this.state = 1;
                    if (this.pendingLoad) {
                        this.pendingLoad = false;
                        this.loadCurrentAd();
                    }
                }
                else {
                    this.clearPendingLoad();
                    prefs.saveJsonTime(0L);
                    // This early return leaves loadTask as it is; the other paths reach the reset
                    // below.
                    return;
                }
            }
            else {
                this.clearPendingLoad();
                prefs.saveJsonTime(0L);
            }
        }
        else {
            this.clearPendingLoad();
            prefs.saveJsonTime(0L);
        }
        loadTask = null;
    }
     
   // Stores the first ad from the given index on that does not promote this app itself.
   public final void selectAvailableAd(final int index) {
	  
       if (this.ads == null) {
           return;
       }
       int listIndex;
       // An out-of-range index restarts at 0.
       if (index < 0 || index > this.ads.size() - 1) {
           listIndex = 0;
       }
       else {
           listIndex = index;
       }
       final int startIndex = listIndex;
       AdItem adItem = (AdItem)this.ads.get(listIndex);
       while (true) {
           boolean ownApp;
           if (adItem.playStorePackage != null && adItem.playStorePackage.compareTo(this.activity.getPackageName()) == 0) {
               ownApp = true;
           }
           else if (adItem.samsungPackage != null && adItem.samsungPackage.compareTo(this.activity.getPackageName()) == 0) {
               ownApp = true;
           }
           else {
               ownApp = (adItem.amazonPackage != null && adItem.amazonPackage.compareTo(this.activity.getPackageName()) == 0);

           }
           
           if (!ownApp) {
               final SharedPreferences.Editor edit = this.prefs.prefs.edit();
               edit.putInt("AdsInterstitial.listIndex", listIndex);
               edit.commit();
               this.adIndex = listIndex;
               return;
           }

           // Wraps to 0 after the last ad; with 3 ads starting at 1, where ad 1 names this app and
           // ad 2 does not, index 2 is stored.
           if (++listIndex > this.ads.size() - 1) {
               listIndex = 0;
           }
           // If every ad names this app, the loop stops after one full cycle, leaving adIndex and
           // the saved index unchanged.
           if (listIndex == startIndex) {
               return;
           }
           adItem = (AdItem)this.ads.get(listIndex);
       }
   }
    
    public final void showInterstitial() {
        // Does nothing while no ad image is ready or the activity is finishing.
        if (this.currentAd != null && !this.activity.isFinishing()) {
            if (this.canStartActivity) {
                final Intent intent = new Intent(this.activity, InterstitialActivity.class);
                intent.putExtra("", this.currentTarget);
                intent.putExtra("extra_gpPackage", this.currentAd.playStorePackage);
                intent.putExtra("extra_amPackage", this.currentAd.amazonPackage);
                intent.putExtra("extra_ssPackage", this.currentAd.samsungPackage);
                intent.putExtra("", this.currentAd.hsPackage);
                intent.putExtra("extra_bckColor", this.currentAd.backgroundColor);
                // 48484 is the request code this activity gets back with the result.
                this.activity.startActivityForResult(intent, 48484);
                this.state = 5;
                return;
            }
            // Without canStartActivity the request is only recorded in pendingShow.
            this.pendingShow = true;
        }
    }

}
