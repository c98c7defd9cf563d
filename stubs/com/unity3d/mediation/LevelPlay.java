/* Stand-in for the LevelPlay ad SDK, which no registry here serves: no ad service, no fill. */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
	public enum AdFormat {
		REWARDED
	}

	/** Reports success to the listener on the main thread, as the SDK reports its init. */
	public static void init(Context context, LevelPlayInitRequest request, final LevelPlayInitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitSuccess(new LevelPlayConfiguration());
			}
		});
	}
}
