/* Stand-in for the LevelPlay ad SDK, which no registry here serves: no ad service, no fill. */
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
