package app.detector;

import com.drarilia.metaldetector.pro.DetectorActivity;

public final class BeepThread extends Thread {
	public volatile boolean running;
	public final DetectorActivity activity;

	public BeepThread(DetectorActivity activity) {
		running = true;
		this.activity = activity;
	}

	@Override
	public final void run() {
		long currentTimeMillis;
		long pause;
		while (running) {
			// Beeps only while the sound is on, after the sound has loaded, and when at least
			// sampleDelay ms have passed since the last beep.
			if (activity.soundOn && activity.soundLoaded && (currentTimeMillis = System.currentTimeMillis()) - activity.lastSampleTime >= activity.sampleDelay) {
				activity.soundPool.play(activity.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
				activity.lastSampleTime = currentTimeMillis;
				// Waits 220 ms after a beep, otherwise polls every 50 ms.
				pause = 220L;
			} else {
				pause = 50L;
			}
			try {
				Thread.sleep(pause);
			}
			catch (Exception exception) {
			}
		}
	}
}
