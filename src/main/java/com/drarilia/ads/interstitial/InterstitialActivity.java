/*
 * Shows one advertised app full screen and hands a result back to the activity that started it.
 * onCreate builds a frame with the intent's background colour, an image that fills it and a close
 * button, then asks Glide for the image with this activity as listener, so onResourceReady fills
 * the image view. A tap on the image picks a store package by which stores InstalledStores finds,
 * opens its market link and finishes with result 2. The close button and Back finish with result
 * 1.
 */
package com.drarilia.ads.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.drarilia.metaldetector.pro.R;

import app.interstitial.InstalledStores;
import load.LoadException;
import request.ImageTarget;
import request.LoadListener;
import util.LoadExecutors;

/**
 * Shows the app's own interstitial ad that InterstitialManager.showInterstitial names in its
 * intent. A tap opens the advertised app's store page and returns result 2; closing returns 1.
 */
public final class InterstitialActivity extends Activity implements View.OnClickListener, LoadListener {
	public ImageView adView;
	public Button closeButton;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		FrameLayout root = new FrameLayout(this);
		// Opaque black when the starter gives no colour.
		root.setBackgroundColor(intent.getIntExtra("extra_bckColor", Color.BLACK));
		adView = new ImageView(this);
		adView.setOnClickListener(this);
		root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		closeButton = new Button(this);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(this);
		// Added after the image, so the frame draws the button over it in the top end corner.
		root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(root);

		RequestManager requestManager = Glide.get(this).requestManagerRetriever.get(this);
		// Passing this as listener routes the loaded drawable to onResourceReady and a failure to
		// onLoadFailed.
		RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context)
				.load(intent.getStringExtra("")).listener(this);
		ImageTarget target = new ImageTarget();
		requestBuilder.into(target, target, requestBuilder, LoadExecutors.callbackExecutor);
	}

	@Override
	public final void onResourceReady(Object resource) {
		adView.setImageDrawable((Drawable) resource);
	}

	/**
	 * On failure the image stays empty; the close button and Back still end the activity.
	 */
	@Override
	public final void onLoadFailed(LoadException exception) {
	}

	@Override
	public final void onClick(View view) {
		if (view == closeButton) {
			onBackPressed();
			return;
		}
		// The store check is made once and kept in InstalledStores.instance for later taps.
		if (InstalledStores.instance == null) {
			InstalledStores.instance = new InstalledStores(this, null);
		}
		InstalledStores stores = InstalledStores.instance;
		Intent intent = getIntent();
		String packageName = intent.getStringExtra("extra_gpPackage");
		if (!stores.playStoreInstalled) {
			if (stores.amazonStoreInstalled) {
				packageName = intent.getStringExtra("extra_amPackage");
			} else if (stores.samsungStoreInstalled) {
				packageName = intent.getStringExtra("extra_ssPackage");
			} else if (stores.blankStoreInstalled) {
				packageName = intent.getStringExtra("");
			}
		}
		try {
			// With no app for market links the exception is dropped, so the tap still finishes
			// with result 2.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException exception) {
		}
		finishWithResult(2, packageName);
	}

	@Override
	public final void onBackPressed() {
		// Back and the close button report the Play package whatever store is installed.
		finishWithResult(1, getIntent().getStringExtra("extra_gpPackage"));
	}

	/**
	 * Returns the ad result (1 = impression, 2 = impression and click) to the activity that started this one.
	 */
	public final void finishWithResult(int adResult, String adPackageName) {
		Intent data = new Intent();
		data.putExtra("extra_backResult", adResult);
		data.putExtra("extra_adPackageName", adPackageName);
		setResult(RESULT_OK, data);
		finish();
	}
}
