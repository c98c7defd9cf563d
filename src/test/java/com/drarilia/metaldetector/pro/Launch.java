package com.drarilia.metaldetector.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.interstitial.AdsPreferences;
import app.interstitial.InstalledStores;

/** Starts the app the way its launcher does, in a fresh process state, and feeds its sensor. */
public final class Launch {
	public static Sensor field;

	public static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Creates, starts, resumes and shows the manifest's launcher activity, with or without a magnetic sensor. */
	@SuppressWarnings("unchecked")
	public static ActivityController<DetectorActivity> start(boolean withSensor) throws ClassNotFoundException {
		AdsPreferences.instance = null;
		InstalledStores.instance = null;
		field = null;
		if (withSensor) {
			field = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
			shadowOf(sensors()).addSensor(field);
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<DetectorActivity> controller = Robolectric.buildActivity((Class<DetectorActivity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
		idle();
		return controller;
	}

	public static void read(float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[] {x, y, z}).setTimestamp(System.nanoTime()).build());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}
}
