/*
 * Handles a dialog button, with mode picking the action: 0 opens the developer's store listing, 2
 * records that the app was rated and opens its own store page, and 1 or any other value shows an
 * interstitial ad. Both store actions try the Play Store app first and fall back to a web URL
 * opened in whatever app handles it.
 */
package app.detector;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.drarilia.metaldetector.pro.DetectorActivity;

public final class RateDialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final DetectorActivity activity;

	public RateDialogClickListener(DetectorActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
		case 0: {
			// The market URI is used only to find a Play Store activity; if none matches, this
			// intent is never started.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
			// Prefer the Play Store app if it is installed
			for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
				// Other apps that answer market links are skipped; the first Play Store match is
				// targeted explicitly and ends the click.
				if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
					continue;
				}
				ActivityInfo activityInfo = info.activityInfo;
				ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				activity.startActivity(intent);
				return;
			}
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// If nothing handles the web link either, the exception is swallowed and the click
			// does nothing.
			try {
				activity.startActivity(webIntent);
			}
			catch (ActivityNotFoundException exception) {
			}
			break;
		}
		case 1:
			activity.showInterstitial();
			break;
		case 2: {
			// The rated flag is set and saved before any navigation, so it stays true even when no
			// store page opens; commit writes the preference before returning.
			activity.wasRated = true;
			SharedPreferences.Editor editor = activity.prefs.prefs.edit();
			editor.putBoolean("metalDetectorPRO.wasRated", true);
			editor.commit();
			String packageName = activity.getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			// Prefer the Play Store app if it is installed
			for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
				if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
					continue;
				}
				ActivityInfo activityInfo = info.activityInfo;
				ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				activity.startActivity(intent);
				return;
			}
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				activity.startActivity(webIntent);
			}
			catch (ActivityNotFoundException exception) {
			}
			break;
		}
		// Mode 1 and every unknown mode show the interstitial.
		default:
			activity.showInterstitial();
		}
	}
}
