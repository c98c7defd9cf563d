package com.drarilia.metaldetector.pro;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (its launcher activity created, started, resumed and shown) with a
 * magnetic field sensor fed from the file -Dreadings names, one "x y z" line (microtesla) per
 * reading, and prints what the screen shows after each. Not part of the normal test run:
 * mvn -q test -Dtest=AppLauncher -Dreadings=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void run() throws Exception {
		DetectorActivity activity = Launch.start(true).get();
		System.out.println("started " + activity.getLocalClassName() + ", sensor: " + (activity.sensor != null));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("readings")))) {
			String[] xyz = line.trim().split("\\s+");
			if (xyz.length < 3) {
				continue;
			}
			Launch.read(Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]));
			System.out.println("reading " + line.trim() + " -> X " + activity.xText.getText() + ", Y " + activity.yText.getText() + ", Z " + activity.zText.getText()
					+ ", magnitude " + activity.averageView.getText() + ", min " + activity.minView.getText() + ", max " + activity.maxView.getText());
		}
	}
}
