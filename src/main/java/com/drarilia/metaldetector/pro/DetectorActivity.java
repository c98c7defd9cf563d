package com.drarilia.metaldetector.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import app.detector.BeepThread;
import app.detector.DataPoint;
import app.detector.DismissClickListener;
import app.detector.PlayOnShowListener;
import app.detector.RateDialogClickListener;
import app.detector.SoundLoadListener;
import app.interstitial.AdConfigTask;
import app.interstitial.AdsPreferences;
import app.interstitial.InterstitialManager;
import levelplay.AdInitListener;

/**
 * The main detector activity, which contains the main (magnetic field sensor value tracking) screen.
 */
public class DetectorActivity extends Activity implements SensorEventListener {
	/**
	 * True to fill the axis histories with the current sample on every sensor event.
	 */
	public final boolean fillHistory;
	
	/** The last value set for the magnitude of the sensor. */
	public int magnitude;
	
	/** The magnitude's history of the sensor. */
	public Vector magnitudeHistory;
	
	/** The average of the Z axis of the sensor. */
	public int averageZ;
	
	/** The average of the Y axis of the sensor. */
	public int averageY;
	
	/** The average of the X axis of the sensor. */
	public int averageX;

	/** The average text of the history values of the magnitude of the sensor. */
	public String averageText;

	/** The minimum value of the magnetic sensor. */
	public int minValue;
	
	/** The maximum value of the magnetic sensor. */
	public int maxValue;
	
	/** The delay (ms) derived from the magnitude; stronger fields give shorter delays. */
	public int sampleDelay = 2500;
	
	/** The Z axis history of the sensor samples. */
	public final int[] zHistory = new int[15];
	
	/** The Y axis history of the sensor samples. */
	public final int[] yHistory = new int[15];
	
	/** The X axis history of the sensor samples. */
	public final int[] xHistory = new int[15];

	/** The soundPool used to store the beep sound which is played by the sensor thread. */
	public SoundPool soundPool;
	
	/** The unique identifier of the beep sound. */
	public int soundId;
	
	/** Indicates if the beep sound loaded. */
	public boolean soundLoaded;
	
	/** The thread that plays the sensor sounds. */
	public BeepThread sensorThread;

	/** The magnitude of the magnetic field chart view. */
	public ChartView chartView;
	
	/** The magnitude of the magnetic field bar view. */
	public MagneticFieldBarView barView;
	
	/** True to enable the sound, false to disable it. */
	public boolean soundOn;

	/** The sound button(enable/disable sound). */
	public ImageButton soundButton;
	
	/** The X axis's value text view. */
	public TextView xText;
	
	/** The Y axis's value text view. */
	public TextView yText;
	
	/** The Z axis's value text view. */
	public TextView zText;
	
	/** The text view of the average magnitude. */
	public TextView averageView;
	
	/** The min value text view. */
	public MinMaxView minView;

	/** The max value text view. */
	public MinMaxView maxView;

	/** The unit of measure of the magnetic field. */
	public String unit;
	
	/** The color of the unit of measure of the magnetic field. */
	public ForegroundColorSpan colorSpan;
	
	/** The size of the unit of measure of the magnetic field. */
	public AbsoluteSizeSpan sizeSpan;
	
	/** The value's formatter(color and size) of the magnetic field. */
	public SpannableStringBuilder valueBuilder;
	
	/** The animation of the info dialog. */
	public AnimationDrawable animation;

	/** The display width (pixels) of the screen. */
	public int screenWidth;
	
	/** The sensor manager. */
	public SensorManager sensorManager;
	
	/** The magnetic field sensor. */
	public Sensor sensor;
	
	/** The dialog that shows how to use the detector. */
	public AlertDialog infoDialog;
	
	/** The dialog that asks if the user want to see other games. */
	public AlertDialog otherGamesDialog;
	
	/** The dialog that asks the user to rate the app. */
	public AlertDialog rateDialog;
	
	/** The dialog that gets shown when no magnetic sensor is available. */
	public AlertDialog noSensorDialog;
	
	/** The wrapper for the preferences needed by the app. */
	public AdsPreferences prefs;
	
	/** The current ad manager */
	public InterstitialManager adManager;
	/**
	 * LevelPlay interstitial; showInterstitial prefers it over adManager's ad, and
	 * onActivityResult reloads it after a reported result.
	 */
	public LevelPlayInterstitialAd interstitialAd;

	
	/** The time when the activity was last resumed(ms). */
	public long lastResumeTime;

	/** True if the user rated the app. */
	public boolean wasRated = false;

	/** The last time the dialog for rating the app was shown(ms). */
	public long lastRateTime = 0L;
	
	public long lastSampleTime;

	/** Static instance of the current activity, needed by views to access the screen width. */
	public static DetectorActivity currentActivity;
	/**
	 * Constructor.
	 */
	public DetectorActivity() {
		fillHistory = true;
		// Published in the constructor so layouts created during inflation can read screenWidth;
		// each new instance overwrites it.
		currentActivity = this;
	}

	/**
	 * Loads the current interstitial if the ad manager is ready and has no ad yet.
	 * 
	 * @param activity The detector activity.
	 */
	public static void loadInterstitialIfNeeded(DetectorActivity activity) {
		InterstitialManager manager = activity.adManager;
		// Acts only when the manager's state is positive; an ad already held is kept rather than
		// reloaded.
		if (manager != null && manager.state > 0) {
			if (manager.currentAd != null) {
				return;
			}
			manager.loadCurrentAd();
		}
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState Indicates the previous saved state, if any.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// keep the screen on and go full screen
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// draw navigation bar
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setNavigationBarColor(ContextCompat.getColor(this, R.color.nav_bar));
		
		// setup the sensor manager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// get the magnetic field sensor
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		Resources rs = getResources();
		
		// get the screen size(measured in pixels)
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Must be set before setContentView: the custom layouts inflated there read screenWidth
		// through currentActivity in their constructors.
		screenWidth = displayMetrics.widthPixels;

		// set activity layout
		setContentView(R.layout.s_1);
		
		// set this activity to manage the volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// get the preferences we use from shared preferences
		if (AdsPreferences.instance == null) {
			// Created once per process and shared; later instances of this activity reuse the same
			// preferences wrapper.
			AdsPreferences adsPreferences = new AdsPreferences();
			adsPreferences.prefs = getSharedPreferences("metalDetectorPRO.sharedName", Context.MODE_PRIVATE);
			AdsPreferences.instance = adsPreferences;
		}
		prefs = AdsPreferences.instance;

		adManager = new InterstitialManager(this);
		// Stores this activity as host so onActivityResult can reach its preferences and
		// interstitialAd.
		adManager.hostActivity = this;

		List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED);
		LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder("YOUR_LEVELPLAY_APP_KEY")
				.withLegacyAdFormats(legacyAdFormats)
				.build();

		LevelPlay.init(this, initRequest, new AdInitListener(this));
		
		// get the size of the sizes used for texts and buttons from resources
		int textSize = screenWidth * rs.getInteger(R.integer.text_size) / rs.getInteger(R.integer.base_width);
		// Each size scales a resource value by screenWidth / base_width, multiplying first to keep
		// integer precision; e.g. width 1080, base 480, value 20 gives 45 px.
		int unitTextSize = screenWidth * rs.getInteger(R.integer.unit_text_size) / rs.getInteger(R.integer.base_width);
		int xyzviewTextSize = screenWidth * rs.getInteger(R.integer.xyz_view_text_size) / rs.getInteger(R.integer.base_width);
		int smallLabelTextSize = screenWidth * rs.getInteger(R.integer.text_size_small_labels) / rs.getInteger(R.integer.base_width);
		int magnitudeTextSize = screenWidth * rs.getInteger(R.integer.magnitude_view_text_size) / rs.getInteger(R.integer.base_width);

		// get the views from layout
		chartView = (ChartView) findViewById(R.id.chart);
		barView = (MagneticFieldBarView) findViewById(R.id.metal_bar);
		
		xText = (TextView) findViewById(R.id.x_value);
		yText = (TextView) findViewById(R.id.y_value);
		zText = (TextView) findViewById(R.id.z_value);
		
		averageView = (TextView) findViewById(R.id.magnitude_value);
		RelativeLayoutForValues bottomBar = (RelativeLayoutForValues) findViewById(R.id.minmax_bar);
		minView = (MinMaxView) findViewById(R.id.min_value);
		maxView = (MinMaxView) findViewById(R.id.max_value);
		minView.parentLayout = bottomBar;
		maxView.parentLayout = bottomBar;
		// adjust the sizes of the texts
		xText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xyzviewTextSize);
		yText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xyzviewTextSize);
		zText.setTextSize(TypedValue.COMPLEX_UNIT_PX, xyzviewTextSize);
		
		averageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, magnitudeTextSize);
		
		minView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabelTextSize);
		maxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabelTextSize);
		
		((TextView) findViewById(R.id.x_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView) findViewById(R.id.y_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		((TextView) findViewById(R.id.z_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// get the unit of measure(magnetic field) string
		unit = rs.getString(R.string.magnetic_field_units);
		
		// create color span
		colorSpan = new ForegroundColorSpan(rs.getColor(R.color.unit));
		
		// create size span
		sizeSpan = new AbsoluteSizeSpan(unitTextSize);
		
		// value builder
		valueBuilder = new SpannableStringBuilder();

		// initialize the magnitude history
		magnitudeHistory = new Vector();
		
		// Stays empty until the first sensor event fills it.
		averageText = "";
		
		// reset all values
		magnitude = averageX = averageY = averageZ = 0;
		// Sentinels meaning no sample yet: the first magnitude is always below minValue and above
		// maxValue, and updateViews shows 0 while either is untouched.
		minValue = Integer.MAX_VALUE;
		maxValue = Integer.MIN_VALUE;

		chartView.reset();
		
		// setup the beep sound button
		soundButton = (ImageButton) findViewById(R.id.sound_button);

		// see if the sound is on(enabled)
		soundOn = prefs.prefs.getBoolean("metalDetectorPRO.soundON", false);
		// The stored preference, not the default, decides the starting icon.
		soundButton.setImageResource(soundOn ? R.drawable.speaker : R.drawable.speaker_mute);
		
		// initialize sound pool
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		
		// register a function to listen for the event that the sound has been loaded
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		
		// load the beep sound for single tones
		soundId = soundPool.load(this, R.raw.beep2, 1);
	}
	
	/**
	 * Sets the correct text with appropriate text size and color for the magnitude's value.
	 * 
	 * @param value The magnitude's value to be set.
	 * @return The spannable formatter.
	 */
	public final SpannableStringBuilder formatValue(int value) {
		// clear the string builder
		valueBuilder.clear();
		
		// construct the text
		valueBuilder.append(String.valueOf(value));
		
		// The spans cover only the unit text after the digits; e.g. value 52 with a two-character
		// unit spans characters 2 to 4.
		int start = valueBuilder.length();
		valueBuilder.append(unit);
		
		// set the color of the unit
		valueBuilder.setSpan(colorSpan, start, start + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		valueBuilder.setSpan(sizeSpan, start, start + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The same builder is returned on every call, so the next call clears the text given out
		// before.
		return valueBuilder;
	}
	
	/**
	 * Updates the views with the new measured values.
	 * 
	 * @param minChanged True if the min value changed, false otherwise.
	 * @param maxChanged True if the max value changed, false otherwise.
	 */
	public final void updateViews(boolean minChanged, boolean maxChanged) {
		int value;
		ChartView chart = chartView;
		long now = System.currentTimeMillis();
		
		// drop the samples older than the time span and rebuild the chart path when it got too long
		synchronized (chart.samples) {
			Iterator iterator = chart.samples.iterator();
			// Samples are kept in time order, so pruning stops at the first one younger than
			// timeSpan.
			while (iterator.hasNext() && now - ((DataPoint) iterator.next()).time >= chart.timeSpan) {
				iterator.remove();
			}
			int size = chart.samples.size();
			// Once the newest sample lies more than maxPathDuration past startTime, the path is
			// redrawn from the remaining samples, measured from the oldest, so x stays inside the
			// chart.
			if (size > 0 && (int) (((DataPoint) chart.samples.get(size - 1)).time - chart.startTime) > chart.maxPathDuration) {
				chart.path.reset();
				chart.startTime = ((DataPoint) chart.samples.get(0)).time;
				// Pixels per millisecond; e.g. a 300 px wide chart (right - left + 1) and a 10000
				// ms span give 0.03, so a sample 5000 ms after startTime lands at x 150.
				float scale = (float) (chart.right - chart.left + 1) / chart.timeSpan;
				for (int i = 0; i < size; i++) {
					DataPoint point = (DataPoint) chart.samples.get(i);
					float x = (int) (point.time - chart.startTime) * scale;
					if (i == 0) {
						chart.path.moveTo(x, point.y);
					} else {
						chart.path.lineTo(x, point.y);
					}
				}
			}
		}

		// update the magnetic field bar
		float fraction = (float) (magnitude - barView.minValue) / (barView.maxValue - barView.minValue);
		// Clamped to 0..1; e.g. bar range 0..200 and magnitude 250 give 1.25, drawn as a full bar.
		if (fraction < 0.0f) {
			fraction = 0.0f;
		} else if (fraction > 1.0f) {
			fraction = 1.0f;
		}
		barView.fraction = fraction;
		
		// set the values of the X, Y and Z text with the new measured values
		xText.setText(String.valueOf(averageX));
		yText.setText(String.valueOf(averageY));
		zText.setText(String.valueOf(averageZ));

		// see if the min value was changed
		if (minChanged) {
			// see if we still didn't get a value from the sensor
			value = minValue == Integer.MAX_VALUE ? 0 : minValue;
			// No sample since the last reset, so 0 is shown instead of the sentinel.
			minView.setText(formatValue(value));
			minView.postInvalidate();
		}

		// see if the max value was changed
		if (maxChanged) {
			// Same rule as for the min value.
			value = maxValue == Integer.MIN_VALUE ? 0 : maxValue;
			maxView.setText(formatValue(value));
			maxView.postInvalidate();
		}

		averageView.setText(averageText);
		
		// Redraws are posted, so each view repaints on its next frame rather than here.
		chartView.postInvalidate();
		barView.postInvalidate();
		xText.postInvalidate();
		yText.postInvalidate();
		zText.postInvalidate();
		averageView.postInvalidate();
	}
	
	/**
	 * Called when the current activity receives the data values from the sensor.
	 * This functions processes the received values and update the magnetic field
	 * display view accordingly(update the value text views and the magnetic bar
	 * length).
	 * 
	 * @param event The event received.
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		int i, count;
		boolean minChanged;
		boolean maxChanged;

		// fill the histories with the current sample
		if (fillHistory) {
			Arrays.fill(xHistory, (int) event.values[0]);
			Arrays.fill(yHistory, (int) event.values[1]);
			Arrays.fill(zHistory, (int) event.values[2]);
		}

		// add to the history
		averageX = averageY = averageZ = 0;

		// Moves every entry one slot older, summing each moved value as it goes; the oldest value
		// falls off the end.
		for (i = xHistory.length - 1; i > 0; --i) {
			averageX += (xHistory[i] = xHistory[i - 1]);
		}

		// The new reading goes in slot 0 after the shift and is added to the sum.
		averageX += (xHistory[0] = (int) event.values[0]);
		// Integer division truncates toward zero, so negative averages round up.
		averageX /= xHistory.length;

		// add to the history
		for (i = yHistory.length - 1; i > 0; --i) {
			averageY += (yHistory[i] = yHistory[i - 1]);
		}

		averageY += (yHistory[0] = (int) event.values[1]);
		averageY /= yHistory.length;

		// add to the history
		for (i = zHistory.length - 1; i > 0; --i) {
			averageZ += (zHistory[i] = zHistory[i - 1]);
		}

		averageZ += (zHistory[0] = (int) event.values[2]);
		averageZ /= zHistory.length;
		
		// calculate the magnetic field's magnitude (using the X, Y and Z axes)
		magnitude = (int) Math.sqrt(averageZ * averageZ + (averageY * averageY + averageX * averageX));

		// Right after a reset the sentinels make both minChanged and maxChanged true on the first
		// event.
		minChanged = magnitude < minValue;
		
		if (minChanged) {
			minValue = magnitude;
		}

		maxChanged = magnitude > maxValue;
		
		if (maxChanged) {
			maxValue = magnitude;
		}
		
		// Below 20 the slowest delay is kept; from 20 up it falls linearly and stops at 200, e.g.
		// magnitude 110 gives 2500 - 90 / 180 * 2280 = 1360 ms, and 200 or more gives 220.
		if (magnitude < 20) {
			sampleDelay = 2500;
		} else {
			// map from range (20 - 200) to (2500 - 220)
			sampleDelay = 2500 - (int) (Math.min(magnitude - 20, 180) / 180.0f * 2280);
		}
		
		// add the magnitude to the chart
		ChartView chart = chartView;
		long now = System.currentTimeMillis();
		// y starts at bottom, so magnitudes under minRange stay pinned to the bottom edge.
		int y = chart.bottom;
		// Maps minRange..maxRange onto bottom..top; e.g. top 0, bottom 399, range 0..200 and
		// magnitude 50 give 399 - 400 * 50 / 200 = 299.
		int scaled = chart.bottom - (chart.bottom - chart.top + 1) * (magnitude - chart.minRange) / (chart.maxRange - chart.minRange);
		if (scaled < chart.top) {
			y = chart.top;
		} else if (scaled <= chart.bottom) {
			y = scaled;
		}
		// A zero startTime marks that the path has no points yet, so the first sample starts it
		// with moveTo.
		boolean firstSample = chart.startTime == 0L;
		if (firstSample) {
			chart.startTime = now;
			chart.lastLineTime = now;
		}
		int elapsed = (int) (now - chart.startTime);
		// Horizontal position is the fraction of timeSpan elapsed since startTime, scaled to the
		// chart width.
		int x = (chart.right - chart.left + 1) * elapsed / chart.timeSpan;
		synchronized (chart.samples) {
			chart.samples.add(new DataPoint(y, now));
			// keep the line inside the chart's top edge
			int minY = chart.top + (chart.strokeWidth >> 1);
			// Half the stroke width keeps a line at the top edge from being clipped; the stored
			// sample keeps the unadjusted y.
			if (y < minY) {
				y = minY;
			}
			if (firstSample) {
				chart.path.moveTo(x, y);
			} else if (now - chart.lastLineTime >= chart.sampleInterval) {
				chart.path.lineTo(x, y);
				chart.lastLineTime = now;
			}
		}

		// drop the oldest magnitude when the history is full
		if (magnitudeHistory.size() >= 10) {
			// Keeps the window at 10 magnitudes, dropping the oldest first.
			magnitudeHistory.removeElementAt(0);
		}
		
		magnitudeHistory.add(magnitude);
		count = 0;
		
		// calculate the history average and update the magnitude text
		for (i = 0; i < magnitudeHistory.size(); ++i) {
			count += (Integer) magnitudeHistory.elementAt(i);
		}

		// The history holds at least the sample just added, so the division is never by zero; e.g.
		// 40, 41 and 43 give 41.
		averageText = String.valueOf(count / magnitudeHistory.size());

		// update the views with the new data
		updateViews(minChanged, maxChanged);
	}

	/**
	 * Called when sensor's accuracy is changed.
	 * 
	 * @param sensor The sensor having the accuracy change.
	 * @param accuracy The new accuracy value.
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Called by android when the activity is destroyed.
	 */
	@Override
	public final void onDestroy() {
		// finalize parent
		super.onDestroy();

		// Released whether or not the beep finished loading, then dropped below.
		if (soundPool != null) {
			soundPool.release();
		}

		soundPool = null;
		soundLoaded = false;
	}

	/**
	 * Shows the info dialog that explains how to use the detector.
	 * 
	 * @param view Widget that fired the event (can be null).
	 */
	public void onInfoDialog(View view) {
		// Built once and reused for every later request.
		if (infoDialog == null) {
			AlertDialog.Builder builder;
			ImageView img;
			View helpView;
			
			builder = new AlertDialog.Builder(this);
			
			helpView = LayoutInflater.from(this).inflate(R.layout.s_2, null);
			
			img = (ImageView) helpView.findViewById(R.id.user_help);
			img.setImageDrawable(getResources().getDrawable(R.drawable.user_help2));
			// The cast requires user_help2 to be an animation drawable; the show listener plays
			// it.
			animation = (AnimationDrawable) img.getDrawable();
			
			builder.setTitle(R.string.how_to_use).setIcon(R.mipmap.icon).setView(helpView).setPositiveButton(R.string.continue_open_dlg, new DismissClickListener());
			
			infoDialog = builder.create();
			
			// register call back to played the animation after the dialog is shown
			infoDialog.setOnShowListener(new PlayOnShowListener(this));

			// register call back to stop the animation when the dialog is closed
			infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Stops the animation so it does not keep running behind a closed dialog.
					animation.stop();
				}
			});
		}

		// see if the info dialog is visible
		if (!infoDialog.isShowing()) {
			infoDialog.show();
		}
	}
	
	/**
	 * Shows the other games dialog.
	 * 
	 * @param view The widget that fired the event(can be null).
	 */
	public void onOtherGames(View view) {
		AlertDialog.Builder builder;
		
		if (otherGamesDialog == null) {
			builder = new AlertDialog.Builder(this);
			
			// The parameter is reused to hold the inflated dialog content.
			view = LayoutInflater.from(this).inflate(R.layout.dialog_otherapps, null);
			builder.setIcon(R.mipmap.icon);
			builder.setTitle(getString(R.string.dialog_otherapps_title));
			builder.setView(view);
			builder.setPositiveButton(getString(R.string.ok), new RateDialogClickListener(this, 0));
			builder.setNegativeButton(getString(R.string.no), null);
			otherGamesDialog = builder.create();
		}
		
		// Shown on every call, whether or not it is already showing.
		otherGamesDialog.show();
	}

	/**
	 * Resets the magnetic field values and the chart, then may show the rate dialog or an ad.
	 * 
	 * @param view The widget that fired the event (can be null).
	 */
	public void onResetValues(View view) {
		// Without a magnetic sensor there is nothing to reset, so only a notice is shown.
		if (sensor == null) {
			Toast.makeText(this, R.string.no_sensor, Toast.LENGTH_LONG).show();
			return;
		}

		// set all values to be the lowest possible
		minValue = Integer.MAX_VALUE;
		// Back to the sentinels so the next sample sets both limits afresh.
		maxValue = Integer.MIN_VALUE;
		
		// reset the chart
		chartView.reset();

		// update the views with the new data(after reset we will clear the values)
		updateViews(true, true);
		
		// allow the user to use the app for some time after the activity was resumed
		if (System.currentTimeMillis() - lastResumeTime > 1000 * 20) {
			// ask for a rating at most once an hour until the app was rated, otherwise try an ad
			if (wasRated || System.currentTimeMillis() - lastRateTime <= 1000 * 60 * 60) {
				// Reached only more than 20 s after the last resume, and then either when the app
				// was rated or the rate dialog appeared within the last hour; showInterstitial
				// adds its own one-minute gap.
				showInterstitial();
			} else {
				// Kept both in the field and in preferences, which onResume reads back, so the
				// hourly limit survives a restart.
				lastRateTime = System.currentTimeMillis();
				// save the last show rate dialog time
				SharedPreferences.Editor editor = prefs.prefs.edit();
				editor.putLong("metalDetectorPRO.lastRateTime", System.currentTimeMillis());
				// commit writes synchronously, so the time is stored before the dialog appears.
				editor.commit();
				
				if (rateDialog == null) {
					rateDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_rateapp_title)
							.setIcon(R.mipmap.icon).setView(LayoutInflater.from(this).inflate(R.layout.dialog_rateapp, null))
							.setPositiveButton(R.string.dialog_rateapp_ok, new RateDialogClickListener(this, 2))
							.setNegativeButton(R.string.dialog_rateapp_no, new RateDialogClickListener(this, 1))
							.create();
				}
				
				if (!rateDialog.isShowing()) {
					rateDialog.show();
				}
			}
		}
	}

	/**
	 * Shows an interstitial if at least a minute passed since the last one.
	 */
	public final void showInterstitial() {
		long now = System.currentTimeMillis();
		long lastShownAt = prefs.prefs.getLong("metalDetectorPRO.lastTimeAd", 0);

		// At most one interstitial a minute; e.g. an ad shown 45 s ago blocks this call.
		if (now - lastShownAt <= 1000 * 60)
			return;

		// Try LevelPlay first
		if (interstitialAd != null && interstitialAd.isAdReady()) {
			// LevelPlay wins when both have an ad ready; if neither is ready nothing happens.
			interstitialAd.showAd(this);
		}
		// Fallback to the own InterstitialManager
		else if (adManager != null && adManager.currentAd != null) {
			adManager.showInterstitial();
		}
	}
	
	/**
	 * Called by the OS when an activity returns a result.
	 * 
	 * @param requestCode This is the code that identified the result we are interested in.
	 * @param resultCode The result code.
	 * @param data The data the activity returned.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// only handle a successful result of the interstitial activity
		if (adManager == null || requestCode != 48484 || resultCode != RESULT_OK) {
			// Any other request code, or a result that is not RESULT_OK, leaves the manager
			// untouched.
			return;
		}

		int adResult;
		
		// get the ad result from the data intent (1 = impression, 2 = impression and click)
		if (data == null || (adResult = data.getIntExtra("extra_backResult", -1)) == -1 || (adResult != 1 && adResult != 2)) {
			// A missing, absent or unknown ad result sets state 4 and skips advancing to the next
			// ad.
			adManager.state = 4;
			return;
		}
		
		// go to next ad
		adManager.selectAvailableAd(adManager.adIndex + 1);
		// Only after an impression or click does the manager move on and load the next ad.
		adManager.loadCurrentAd();
		
		String adPackageName = data.getStringExtra("extra_adPackageName");
		if (adPackageName == null) {
			// Used when the result carries no package name, so the report always has one.
			adPackageName = "com.ad.client.na";
		}

		// report the result of the ad
		new AdConfigTask(adManager.activity, adManager).execute(new String[]{InterstitialManager.buildRequest(adResult == 1 ? "ADIMPRESSION" : "ADIMPREANDCLICK", adManager.activity.getPackageName(), adPackageName, adManager.logTag)});
		
		// The host may be null here, in which case the last-ad time is not stored.
		DetectorActivity activity = adManager.hostActivity;
		if (activity == null) {
			return;
		}
		
		long now = System.currentTimeMillis();
		// This timestamp is what showInterstitial checks for its one-minute gap.
		SharedPreferences.Editor editor = activity.prefs.prefs.edit();
		editor.putLong("metalDetectorPRO.lastTimeAd", now);
		editor.commit();
		if (activity.interstitialAd != null) {
			activity.interstitialAd.loadAd();
		}
	}
	
	/**
	 * Called when the activity becomes visible to the user.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		IronSource.onResume(this);
		if (adManager != null) {
			// Started activities are only allowed while resumed; onPause clears this again.
			adManager.canStartActivity = true;

			// An interstitial requested while paused is shown now, once.
			if (adManager.pendingShow) {
				adManager.pendingShow = false;
				adManager.showInterstitial();
			}
		}

		// get the time the activity was resumed
		lastResumeTime = System.currentTimeMillis();

		// read the rating preferences from the shared preferences
		wasRated = prefs.prefs.getBoolean("metalDetectorPRO.wasRated", false);
		// Read on every resume so changes made elsewhere apply before the next reset.
		lastRateTime = prefs.prefs.getLong("metalDetectorPRO.lastRateTime", 0);
		
		
		if (sensor != null) {
			// Registered on every resume and unregistered in onPause, so no events arrive while in
			// the background.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			// see if we need to create the no sensor found alert dialog
			if (noSensorDialog == null) {
				noSensorDialog = new AlertDialog.Builder(this).setTitle(R.string.sensor_missing_title).setIcon(R.mipmap.icon).setMessage(R.string.no_sensor).setPositiveButton(R.string.continue_open_dlg, new RateDialogClickListener(this, 3)).create();
			}
			
			// no magnetic sensor was found on the device so show the no magnetic field sensor present alert dialog
			if (!noSensorDialog.isShowing()) {
				// The dialog is reused and shown only when not already visible.
				noSensorDialog.show();
			}
		}
		
		// Clears the chart so samples from before the pause are not joined to new ones.
		chartView.reset();

		// see if we need to show the user how the detector works
		if (sensor != null && prefs.prefs.getBoolean("metalDetectorPRO.firstTime", true)) {
			// The help is shown once per install, and only on devices with a sensor; the flag is
			// cleared right after.
			onInfoDialog(null);
			SharedPreferences.Editor editor = prefs.prefs.edit();
			editor.putBoolean("metalDetectorPRO.firstTime", false);
			editor.commit();
		}
		
		// create and start the sensor thread
		sensorThread = new BeepThread(this);
		// A new thread on every resume; onPause stops the previous one via running and interrupt.
		sensorThread.start();
	}
	
	/**
	 * Called when the current activity looses the foreground.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		IronSource.onPause(this);
		if (adManager != null) {
			adManager.canStartActivity = false;
		}

		// stop the sensor thread
		if (sensorThread != null) {
			// Clearing running lets the thread leave its loop after its current step.
			sensorThread.running = false;
			
			// interrupt the thread if it is sleeping or waiting
			try {
				// Wakes the thread from a sleep or wait so it sees running is false without delay.
				sensorThread.interrupt();
			} catch (Exception x) {
			}
		}
		
		if (sensor != null) {
			// Balances the registration made in onResume.
			sensorManager.unregisterListener(this, sensor);
		}
	}
	
	/**
	 * Called when the sound button is pressed, which sets the sound on or off.
	 * 
	 * @param view The button view.
	 */
	public void onSoundEnableDisable(View view) {
		// Toggles the stored value rather than the field, so the preference decides the new state.
		soundOn = !prefs.prefs.getBoolean("metalDetectorPRO.soundON", false);
		
		// save the new sound state
		SharedPreferences.Editor editor = prefs.prefs.edit();
		editor.putBoolean("metalDetectorPRO.soundON", soundOn);
		editor.commit();
		
		soundButton.setImageResource(soundOn ? R.drawable.speaker : R.drawable.speaker_mute);
	}
}
