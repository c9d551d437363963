/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is fetched or drawn.
 * A load completes when the main looper runs it; show() of a loaded ad reports it opened, then
 * closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	/** The error code that failed loads report: no ad to fill the request. */
	private static final int ERROR_CODE_NO_FILL = 3;
	/** Set only by tests: while true, every load reports onAdFailedToLoad. */
	public static boolean failLoads = false;

	private AdListener mAdListener;
	private boolean mLoading = false;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mLoading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLoading = false;
				mLoaded = !failLoads;
				if (mAdListener == null) {
					return;
				}
				if (mLoaded) {
					mAdListener.onAdLoaded();
				} else {
					mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		if (mAdListener != null) {
			mAdListener.onAdOpened();
			mAdListener.onAdClosed();
		}
	}
}
