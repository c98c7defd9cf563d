/*
 * Robolectric tests of the app's own interstitial ads. A configuration JSON is left in the shared
 * preferences with a chosen age and DetectorActivity is launched. The tests then follow the ad
 * manager as it passes over this app's own ad, loads the next ad's image, starts
 * InterstitialActivity for a result and moves on when the result comes back. Further tests drive
 * InterstitialActivity alone and cover bad or one-app-only configurations, a stale cache, tablet
 * images, report requests and store detection.
 */
package app.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.drarilia.ads.interstitial.InterstitialActivity;
import com.drarilia.metaldetector.pro.DetectorActivity;
import com.drarilia.metaldetector.pro.Launch;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
	/**
	 * This app's package; the ad manager passes over ads whose Play package equals it, so with
	 * this ad listed first, the first ad loaded is com.a.
	 */
	static final String OWN = "com.drarilia.metaldetector.pro";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ActivityController<DetectorActivity> controller;
	DetectorActivity activity;
	/**
	 * The landscape image URI written by startWithCache and listed for every ad.
	 */
	String land;

	@After
	public void stopBeepThread() {
		// Clearing the flag asks the activity's sensor thread to stop before the next test starts
		// another activity.
		if (activity != null) {
			activity.sensorThread.running = false;
		}
	}

	String png(String name) throws Exception {
		File file = folder.newFile(name);
		// An 8 by 6 all-black PNG in the temporary folder; its file: URI lets the image loader
		// read it without a network.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.toURI().toString();
	}

	/** An ad as the configuration lists it; its image stands under the key "" as the code reads it. */
	String ad(String image, String packageName) {
		// The store packages derive from the Play one by suffix: com.a gives com.a.amazon and
		// com.a.samsung, which the intent extras are checked against.
		return "{\"\":\"" + image + "\",\"interLandL\":\"" + land + "\",\"gppackage\":\"" + packageName + "\",\"ampackage\":\"" + packageName
				+ ".amazon\",\"sspackage\":\"" + packageName + ".samsung\",\"hspackage\":\"" + packageName + ".hs\"}";
	}

	/** Leaves the configuration in the preferences as a download does, then starts the app. */
	DetectorActivity startWithCache(long age) throws Exception {
		land = png("land.png");
		String config = "{\"version\":1,\"interstitial\":[" + ad(png("own.png"), OWN) + "," + ad(png("a.png"), "com.a") + "," + ad(png("b.png"), "com.b") + "]}";
		// Stored under the keys the ad manager reads at start, with jsonTime set age ms in the
		// past: 0 makes a fresh cache and two days a stale one.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("metalDetectorPRO.sharedName", Context.MODE_PRIVATE);
		prefs.edit().putString("AdsInterstitial.json", config).putLong("AdsInterstitial.jsonTime", System.currentTimeMillis() - age).commit();
		controller = Launch.start(true);
		return activity = controller.get();
	}

	boolean adLoaded(String packageName) throws Exception {
		// Polls until the manager reaches state 4 holding the ad with that Play package.
		return Launch.waitFor(() -> activity.adManager.state == 4 && activity.adManager.currentAd != null
				&& activity.adManager.currentAd.playStorePackage.equals(packageName));
	}

	static Intent result(int adResult) {
		return new Intent().putExtra("extra_backResult", adResult).putExtra("extra_adPackageName", "com.a");
	}

	@Test
	public void ownAdGoesFromTheCacheToInterstitialActivityAndBack() throws Exception {
		startWithCache(0);
		assertTrue("the first ad not for this app", adLoaded("com.a"));
		// listIndex 1 is the stored position of com.a, the second ad.
		assertEquals(1, activity.prefs.prefs.getInt("AdsInterstitial.listIndex", -1));
		assertTrue(activity.adManager.currentTarget.endsWith("a.png"));

		// Moving the resume time 21 s back lets the reset ask for a rating; declining makes the
		// activity show the loaded ad.
		activity.lastResumeTime -= 21000;
		activity.onResetValues(null);
		activity.rateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(48484, started.requestCode);
		assertEquals(InterstitialActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("com.a", started.intent.getStringExtra("extra_gpPackage"));
		assertEquals("com.a.amazon", started.intent.getStringExtra("extra_amPackage"));
		assertEquals("com.a.samsung", started.intent.getStringExtra("extra_ssPackage"));
		// The configuration gives no colour, and the intent carries opaque black.
		assertEquals(0xFF000000, started.intent.getIntExtra("extra_bckColor", 0));
		assertEquals(5, activity.adManager.state);

		// The ad activity runs alone from the captured intent; its result is then handed back by
		// hand.
		InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, started.intent).setup().get();
		ad.adView.performClick();
		assertEquals(Uri.parse("market://details?id=com.a"), shadowOf(ad).getNextStartedActivity().getData());
		assertTrue(ad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		assertEquals(2, shadowOf(ad).getResultIntent().getIntExtra("extra_backResult", 0));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(ad).getResultIntent());
		// Handing the result back moves on to com.b and records the time of the last ad.
		assertTrue("the next ad", adLoaded("com.b"));
		assertTrue(activity.prefs.prefs.getLong("metalDetectorPRO.lastTimeAd", 0) > 0);
	}

	@Test
	public void interstitialActivityShowsTheAdAndOpensTheInstalledStore() throws Exception {
		// Clearing the shared store check makes the new activity see the freshly installed store
		// package.
		InstalledStores.instance = null;
		PackageInfo amazon = new PackageInfo();
		amazon.packageName = "com.amazon.mShop.android";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amazon);
		Intent intent = new Intent().putExtra("", png("a.png")).putExtra("extra_gpPackage", "com.a").putExtra("extra_amPackage", "com.a.amazon")
				.putExtra("extra_bckColor", 0xFF336699);
		InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
		assertEquals(0xFF336699, ((ColorDrawable) ((android.view.View) ad.adView.getParent()).getBackground()).getColor());
		// Waits for the image loader to deliver the drawable before tapping.
		assertTrue(Launch.waitFor(() -> ad.adView.getDrawable() != null));
		ad.adView.performClick();
		// The Play store is absent and the store behind amazonStoreInstalled is present, so the
		// tap opens and reports the amazon package.
		assertEquals(Uri.parse("market://details?id=com.a.amazon"), shadowOf(ad).getNextStartedActivity().getData());
		assertEquals("com.a.amazon", shadowOf(ad).getResultIntent().getStringExtra("extra_adPackageName"));

		// A second activity from the same intent takes the close path: result 1, the Play package,
		// nothing started.
		InterstitialActivity closed = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
		closed.closeButton.performClick();
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());
		assertEquals(1, shadowOf(closed).getResultIntent().getIntExtra("extra_backResult", 0));
		assertEquals("com.a", shadowOf(closed).getResultIntent().getStringExtra("extra_adPackageName"));
	}

	@Test
	public void anAdAskedForWhilePausedShowsAtTheNextResume() throws Exception {
		startWithCache(0);
		assertTrue(adLoaded("com.a"));
		// While the activity is paused, showInterstitial starts nothing; the resume then shows the
		// ad and leaves pendingShow false.
		controller.pause();
		activity.showInterstitial();
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.resume();
		assertFalse(activity.adManager.pendingShow);
		assertEquals(InterstitialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adResultsMoveToTheNextAdAndKeepAMinuteGap() throws Exception {
		startWithCache(0);
		assertTrue(adLoaded("com.a"));
		InterstitialManager manager = activity.adManager;
		// 5 is the state the manager holds after starting the ad activity, as the first test
		// shows.
		manager.state = 5;
		// An unknown result 7 returns the state to 4 and keeps adIndex at 1.
		activity.onActivityResult(48484, Activity.RESULT_OK, result(7));
		assertEquals("unknown result", 4, manager.state);
		assertEquals(1, manager.adIndex);
		// A different request code and a cancelled result both leave adIndex alone.
		activity.onActivityResult(1, Activity.RESULT_OK, result(1));
		activity.onActivityResult(48484, Activity.RESULT_CANCELED, result(1));
		assertEquals("other requests are left alone", 1, manager.adIndex);

		activity.onActivityResult(48484, Activity.RESULT_OK, result(1));
		assertEquals(2, manager.adIndex);
		assertTrue(adLoaded("com.b"));
		// The last ad ended under a minute ago, so this show starts nothing.
		activity.showInterstitial();
		assertNull("within a minute of the last ad", shadowOf(activity).getNextStartedActivity());
		activity.onActivityResult(48484, Activity.RESULT_OK, result(2));
		// From index 2 of three ads the next index wraps to 0, this app's own ad, which is passed
		// over to reach 1.
		assertEquals("wraps round past this app's own ad", 1, manager.adIndex);
	}

	@Test
	public void badConfigurationsResetTheCacheTime() throws Exception {
		startWithCache(0);
		InterstitialManager manager = activity.adManager;
		// Four cases: text that is not JSON, an empty ad list, no ad list, and an ad with no
		// fields; each must set jsonTime back from 123 to 0.
		for (String bad : new String[] {"not json", "{\"interstitial\":[]}", "{\"version\":1}", "{\"version\":1,\"interstitial\":[{}]}"}) {
			manager.prefs.saveJsonTime(123L);
			manager.parseConfig(bad);
			assertEquals(bad, 0L, manager.prefs.prefs.getLong("AdsInterstitial.jsonTime", -1));
		}
	}

	@Test
	public void aListOfOnlyThisAppsAdsEndsTheSearch() throws Exception {
		startWithCache(0);
		String config = "{\"version\":1,\"interstitial\":[" + ad("x", OWN) + "," + ad("y", OWN) + "]}";
		// Runs on a daemon thread joined for at most 5 s, so a search that never ends fails the
		// check instead of holding up the run.
		Thread parse = new Thread(() -> activity.adManager.parseConfig(config));
		parse.setDaemon(true);
		parse.start();
		parse.join(5000);
		assertFalse("no ad but this app's own: the search must end", parse.isAlive());
	}

	@Test
	public void aStaleCacheStartsTheDownloadWhichEndsWithNoAd() throws Exception {
		// A two-day-old cache makes start-up begin a download, which here finishes with loadTask
		// null and no ads.
		startWithCache(2 * 86400000L);
		assertTrue(Launch.waitFor(() -> activity.adManager.loadTask == null));
		assertNull(activity.adManager.ads);
		assertNull(activity.adManager.currentAd);
		assertEquals(0, activity.adManager.state);
	}

	/**
	 * A 1280 by 800 dp landscape screen counts as a tablet and loads the image listed under
	 * interLandL.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void aTabletInLandscapeLoadsItsOwnImage() throws Exception {
		startWithCache(0);
		assertTrue(activity.adManager.isTablet);
		assertTrue(adLoaded("com.a"));
		assertEquals(land, activity.adManager.currentTarget);

		// Deleting the image and reloading makes the load fail; the short sleep and idle let the
		// failure arrive, leaving state 2 and no current ad.
		new File(new java.net.URI(land)).delete();
		activity.adManager.loadCurrentAd();
		Thread.sleep(300);
		Launch.idle();
		assertEquals("a failed image leaves no ad", 2, activity.adManager.state);
		assertNull(activity.adManager.currentAd);
	}

	@Test
	public void reportsCarryTheirActionAndNeedANetwork() throws Exception {
		startWithCache(0);
		// buildRequest yields JSON holding the action, this app's package and the advertised
		// package.
		String request = InterstitialManager.buildRequest("ADIMPREANDCLICK", OWN, "com.a", "MainInterstitial");
		JSONObject json = new JSONObject(request);
		assertEquals("ADIMPREANDCLICK", json.getString("ACTION"));
		assertEquals(OWN, json.getString("PACKAGE_NAME"));
		assertEquals("com.a", json.getString("PACKAGE_NAME_AD"));
		AdConfigTask report = new AdConfigTask(activity, activity.adManager);
		// A null request fails, and with network-state permission granted but no active network a
		// real request fails too.
		assertFalse(((CheckResult) report.doInBackground(new String[] {null})).success);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(((CheckResult) report.doInBackground(new String[] {request})).success);
	}

	@Test
	public void installedStoresAreFoundByPackage() {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// The short name abc is installed as well, yet still counts as missing.
		for (String name : new String[] {"com.sec.android.app.samsungapps", "abc"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(any.getPackageManager()).installPackage(info);
		}
		assertTrue(InstalledStores.doesBinaryExist(any, "com.sec.android.app.samsungapps"));
		assertFalse(InstalledStores.doesBinaryExist(any, "com.android.vending"));
		assertFalse("short names count as missing", InstalledStores.doesBinaryExist(any, "abc"));
		// A new InstalledStores reads the same package list into its flags.
		InstalledStores stores = new InstalledStores(any, null);
		assertTrue(stores.samsungStoreInstalled);
		assertFalse(stores.playStoreInstalled);
	}
}
