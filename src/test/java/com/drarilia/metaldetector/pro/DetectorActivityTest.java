/*
 * Robolectric tests of DetectorActivity as launched through Launch.start, with or without a
 * magnetic field sensor. Readings go in through Launch.read, and the tests check the axis texts,
 * magnitude, min and max, bar fraction, chart samples and beep interval. Further tests cover the
 * sound button's stored choice, the reset and rate dialog, the one-time how-to dialog, the
 * other-apps dialog and the no-sensor case. Dialog buttons are clicked and Launch.idle is called
 * before the checks.
 */
package com.drarilia.metaldetector.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.detector.DataPoint;

@RunWith(RobolectricTestRunner.class)
public class DetectorActivityTest {
	DetectorActivity activity;

	@After
	public void stopBeepThread() {
		// Stops the activity's sensor thread, if any, so it does not run on into the next test.
		if (activity != null && activity.sensorThread != null) {
			activity.sensorThread.running = false;
		}
	}

	DetectorActivity start(boolean withSensor) throws Exception {
		return activity = Launch.start(withSensor).get();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Launch.idle();
	}

	Intent startedIntent() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Makes the store app answer the given market link. */
	void installStoreApp(String marketLink) {
		// Registered for exactly this ACTION_VIEW link, so resolving the link finds an app with
		// the store's package.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = "Store";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)), info);
	}

	@Test
	public void startBuildsTheScreenAndSetsUpSensorAndAds() throws Exception {
		start(true);
		assertEquals(activity, DetectorActivity.currentActivity);
		assertNotNull(activity.sensor);
		// The activity itself is the sensor listener.
		assertTrue(shadowOf(Launch.sensors()).hasListener(activity));
		assertNotNull(activity.findViewById(R.id.chart));
		assertTrue(activity.soundButton.isShown());
		assertNotNull(activity.adManager);
		// AdInitListener.onInitSuccess sets interstitialAd, so its presence shows the init
		// succeeded.
		assertNotNull("the ad SDK's init created its interstitial", activity.interstitialAd);
	}

	@Test
	public void readingsBecomeTextsBarAndChart() throws Exception {
		start(true);
		Launch.read(30, -12, 40);
		assertEquals("30", activity.xText.getText().toString());
		assertEquals("-12", activity.yText.getText().toString());
		assertEquals("40", activity.zText.getText().toString());
		// The magnitude of (30, -12, 40) is the square root of 2644, about 51.4, shown as 51; the
		// unit's colour span begins at index 2, after the digits.
		assertEquals("51", activity.averageView.getText().toString());
		assertEquals("51µT", activity.maxView.getText().toString());
		Spanned max = (Spanned) activity.maxView.getText();
		assertEquals(2, max.getSpanStart(max.getSpans(0, max.length(), ForegroundColorSpan.class)[0]));
		// The bar fills magnitude over its maxValue of 200.
		assertEquals(51 / 200f, activity.barView.fraction, 1e-6);
		assertEquals(1, activity.chartView.samples.size());
		assertFalse(activity.chartView.path.isEmpty());
		// The beep delay for a 51 µT field; it is 2500 ms for 5 µT and 220 ms for 300 µT.
		assertEquals(2108, activity.sampleDelay);

		Launch.read(3, 4, 0);
		// (3, 4, 0) has magnitude 5, the new minimum, while the maximum stays 51; 28 matches the
		// mean of 51.4 and 5.
		assertEquals("28", activity.averageView.getText().toString());
		assertEquals("5µT", activity.minView.getText().toString());
		assertEquals("51µT", activity.maxView.getText().toString());
		assertEquals(2500, activity.sampleDelay);
		Launch.read(300, 0, 0);
		// 300 µT exceeds the range of 200, and the fraction stops at 1.
		assertEquals(1f, activity.barView.fraction, 0);
		assertEquals(220, activity.sampleDelay);
	}

	@Test
	public void updateViewsDropsOldSamplesAndRebuildsThePath() throws Exception {
		start(true);
		ChartView chart = activity.chartView;
		long now = System.currentTimeMillis();
		// The path began 30 s ago, past the 10 s maxPathDuration. Only the sample 1 s old lies
		// within the 10 s timeSpan, so the update keeps it alone and restarts the path at its
		// time.
		chart.startTime = now - 30000;
		chart.samples.add(new DataPoint(5, now - 30000));
		chart.samples.add(new DataPoint(7, now - 12000));
		chart.samples.add(new DataPoint(9, now - 1000));
		activity.updateViews(false, false);
		assertEquals(1, chart.samples.size());
		assertEquals(now - 1000, chart.startTime);
		assertFalse(chart.path.isEmpty());
	}

	@Test
	public void beepPlaysOnlyWithSoundOnAndLoadedAtTheFieldsRate() throws Exception {
		start(true);
		ShadowSoundPool pool = shadowOf(activity.soundPool);
		// The first click turns sound on; the sleeps give the beep thread time to act, and nothing
		// plays before the pool reports the sound loaded.
		activity.findViewById(R.id.sound_button).performClick();
		Thread.sleep(300);
		assertFalse("not loaded yet", pool.wasResourcePlayed(R.raw.beep2));
		pool.notifyResourceLoaded(R.raw.beep2, true);
		assertTrue(activity.soundLoaded);
		Launch.read(3, 4, 0);
		assertTrue(Launch.waitFor(() -> pool.wasResourcePlayed(R.raw.beep2)));
		Thread.sleep(1000);
		// Only one beep in the first second, since a 5 µT field repeats every 2500 ms.
		assertEquals("a weak field beeps every 2.5 s", 1, pool.getResourcePlaybacks(R.raw.beep2).size());
		Launch.read(300, 0, 0);
		assertTrue("a strong field beeps every 220 ms", Launch.waitFor(() -> pool.getResourcePlaybacks(R.raw.beep2).size() >= 3));

		// The second click turns sound off; after the record is cleared, half a second passes with
		// no beep.
		activity.findViewById(R.id.sound_button).performClick();
		Thread.sleep(300);
		pool.clearPlayed();
		Thread.sleep(500);
		assertFalse(pool.wasResourcePlayed(R.raw.beep2));
	}

	@Test
	public void soundButtonStoresTheChoiceAndSwapsTheIcon() throws Exception {
		start(true);
		View button = activity.findViewById(R.id.sound_button);
		// Sound starts off with the mute icon; each click flips soundOn, stores it under soundON
		// and swaps the icon.
		assertEquals(R.drawable.speaker_mute, shadowOf(activity.soundButton.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertTrue(activity.prefs.prefs.getBoolean("metalDetectorPRO.soundON", false));
		assertEquals(R.drawable.speaker, shadowOf(activity.soundButton.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertFalse(activity.soundOn);
		assertEquals(R.drawable.speaker_mute, shadowOf(activity.soundButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resetClearsValuesThenAsksForARatingAtMostHourly() throws Exception {
		start(true);
		Launch.read(30, -12, 40);
		// Reset zeroes min and max and empties the chart, but within 20 s of the last resume it
		// asks for no rating.
		activity.onResetValues(null);
		assertEquals("0µT", activity.minView.getText().toString());
		assertEquals("0µT", activity.maxView.getText().toString());
		assertTrue(activity.chartView.samples.isEmpty());
		assertEquals(0L, activity.chartView.startTime);
		assertNull("no rating within 20 s of the resume", activity.rateDialog);
		Launch.read(3, 4, 0);
		// The maximum starts over after a reset, so the weaker 5 µT field becomes it.
		assertEquals("5µT", activity.maxView.getText().toString());

		// Moving 21 s back passes the 20 s window; the dialog shows and its time is saved.
		activity.lastResumeTime -= 21000;
		activity.onResetValues(null);
		assertTrue(activity.rateDialog.isShowing());
		assertTrue(activity.prefs.prefs.getLong("metalDetectorPRO.lastRateTime", 0) > 0);
		click(activity.rateDialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.prefs.prefs.getBoolean("metalDetectorPRO.wasRated", false));
		// With no store app registered, rating opens the web page.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.drarilia.metaldetector.pro"), startedIntent().getData());

		// Once the app is rated, a further reset shows no dialog and starts nothing.
		activity.onResetValues(null);
		assertFalse("rated: no second rate dialog", activity.rateDialog.isShowing());
		assertNull(startedIntent());
	}

	@Test
	public void rateDialogOpensTheStoreAppWhenInstalled() throws Exception {
		start(true);
		// With a store app answering the market link, rating opens that link in the store's
		// package.
		installStoreApp("market://details?id=com.drarilia.metaldetector.pro");
		activity.lastResumeTime -= 21000;
		activity.onResetValues(null);
		click(activity.rateDialog, AlertDialog.BUTTON_POSITIVE);
		Intent intent = startedIntent();
		assertEquals("com.android.vending", intent.getComponent().getPackageName());
		assertEquals(Uri.parse("market://details?id=com.drarilia.metaldetector.pro"), intent.getData());
	}

	@Test
	public void howToDialogShowsAtTheFirstResumeWithItsAnimation() throws Exception {
		start(true);
		assertTrue(activity.infoDialog.isShowing());
		assertTrue(activity.animation.isRunning());
		// The first resume already writes firstTime false.
		assertFalse(activity.prefs.prefs.getBoolean("metalDetectorPRO.firstTime", true));
		click(activity.infoDialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.infoDialog.isShowing());
		assertFalse(activity.animation.isRunning());
		activity.onInfoDialog(null);
		assertTrue(activity.infoDialog.isShowing());

		// A second launch finds firstTime false and makes no how-to dialog; its own sensor thread
		// is stopped here because the after-test method stops only the first one.
		activity.sensorThread.running = false;
		Launch.start(true);
		assertNull("shown only once", DetectorActivity.currentActivity.infoDialog);
		DetectorActivity.currentActivity.sensorThread.running = false;
	}

	@Test
	public void otherAppsDialogOpensThePublishersSearch() throws Exception {
		start(true);
		// Without a store app the publisher page opens on the web; with one registered for the
		// search link, it opens in the store's package.
		activity.onOtherGames(null);
		click(activity.otherGamesDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"), startedIntent().getData());

		installStoreApp("market://search?q=pub:Sample Studio");
		activity.onOtherGames(null);
		click(activity.otherGamesDialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.android.vending", startedIntent().getComponent().getPackageName());
	}

	@Test
	public void noSensorShowsADialogAndAResetToast() throws Exception {
		start(false);
		assertNull(activity.sensor);
		assertTrue(activity.noSensorDialog.isShowing());
		// Without a sensor no how-to dialog is made, and reset shows the no_sensor toast instead.
		assertNull("no how-to without a sensor", activity.infoDialog);
		click(activity.noSensorDialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.noSensorDialog.isShowing());
		activity.onResetValues(null);
		assertEquals(activity.getString(R.string.no_sensor), ShadowToast.getTextOfLatestToast());
	}
}
