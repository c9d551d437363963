/*
 * Screen started by MainActivity's onClickMethod1, with the same two package-detail handlers and
 * the same AdMob banner and interstitial logic. onResume uses the resume counter to post, from the
 * second resume on, a delayed showInterstitial behind a "Loading..." dialog; mHandler carries that
 * request and the one-minute dialog fallbacks, and onDestroy clears them together.
 */
package com.brabeto.fixplaystoreerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brabeto.fix.play.error.gp.R;

public class Method1Activity extends AppCompatActivity {

	public static final String PLAY_SERVICE_PKG_NAME = "com.google.android.gms";
	public static final String PLAY_STORE_PKG_NAME = "com.android.vending";
	RelativeLayout topBannerView;

	/**
	 * Failed interstitial loads since the last showInterstitial; a failure retries while this is 5
	 * or less.
	 */
	private int mLoadAdFailTimes = 0;
	private AdView mAdmobBannerView = null;
	private InterstitialAd mInterstitial = null;
	private int mShowInterstitial = 0;
	private boolean isDestroy = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_method1);
		initAd();
	}

	/**
	 * Calls no MobileAds.initialize; when reached from MainActivity the SDK was initialized there.
	 * The ad unit is set before the banner loads and the interstitial is preloaded with show
	 * false.
	 */
	public void initAd() {
		mAdmobBannerView = findViewById(R.id.adView);

		//初始化全屏广告
		mInterstitial = new InterstitialAd(this);
		//设置广告ID
		mInterstitial.setAdUnitId(Constant.AD_ADMOB_INTERSTITIAL);
		if (isCanShowAds()) {
			showAdmobBanner();
		}
		if (isCanShowAds()) {
			showAdmobInterstitial(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdmobBannerView != null) {
			mAdmobBannerView.resume();
		}
		// With the counter at 0 the first resume moves it to 1; the next sees 1 % 3 == 1, posts
		// the delayed ad and advances only if an ad is loaded already, else retries on the next
		// resume; 2 and 3 advance freely, so the next try is at 4.
		if (mShowInterstitial % 3 == 1) {
			if (postDelayShowAd(Constant.NUMBER_ONE_SECOND * 1)) {
				mShowInterstitial++;
			}
		} else {
			mShowInterstitial++;
		}
		isDestroy = false;
	}

	@Override
	public void onPause() {
		if (mAdmobBannerView != null) {
			mAdmobBannerView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes every pending runnable, the delayed ad request and all fallback timers alike.
		mHandler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
		if (mAdmobBannerView != null) {
			mAdmobBannerView.destroy();
		}
		isDestroy = true;
	}

	public void onClickGoPlayStoreDetails(View view) {
		if (Utils.isInstall(this, PLAY_STORE_PKG_NAME, -1))
			Utils.gotoAppDetailIntent(this, PLAY_STORE_PKG_NAME);
		else
			Toast.makeText(this, R.string.playstorenotinstalled, Toast.LENGTH_LONG).show();
	}
	public void onClickGoPlayServicesDetails(View view) {
		if (Utils.isInstall(this, PLAY_SERVICE_PKG_NAME, -1))
			Utils.gotoAppDetailIntent(this, PLAY_SERVICE_PKG_NAME);
		else
			Toast.makeText(this, R.string.playservicesnotinstalled, Toast.LENGTH_LONG).show();
	}



	public void showAdmobBanner() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdListener adListener = new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		};
		mAdmobBannerView.setAdListener(adListener);
		//加载广告
		mAdmobBannerView.loadAd(adRequest);
	}

	public void showAdmobInterstitial(final boolean show) {
		// No isDestroy test here: a load starts whenever no ad is loading or loaded, so calls
		// never stack loads.
		if(mInterstitial==null||(!mInterstitial.isLoading() && !mInterstitial.isLoaded())){
			//没有加载
			AdRequest adRequestinter = new AdRequest.Builder().build();
			AdListener adListener = new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Failures at counts 0 to 5 retry with the same show flag, giving at most
					// seven attempts until showInterstitial resets the count.
					if (mLoadAdFailTimes <= 5) {
						mLoadAdFailTimes++;
						showAdmobInterstitial(show);
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// show is true only for loads requested by showInterstitial; preloads stay
					// hidden.
					if (show) {
						mInterstitial.show();
					}
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					showAdmobInterstitial(false);
				}
			};
			mInterstitial.setAdListener(adListener);
			//加载广告
			mInterstitial.loadAd(adRequestinter);
		}
	}

	/**
	 * Shows a loaded ad and returns true; otherwise starts a load that shows on arrival and
	 * returns false.
	 */
	public boolean showInterstitial() {
		boolean retValue = false;
		//重置加载失败次数
		mLoadAdFailTimes = 0;
		if (isCanShowAds()) {
			if (mInterstitial != null && mInterstitial.isLoaded()) {
				mInterstitial.show();
				retValue = true;
			} else {
				showAdmobInterstitial(true);
			}
		}
		return retValue;
	}

	public  static boolean isCanShowAds() {
		return true;
	}



	/**
	 * The result reflects the state when posting, not when the runnable runs delayMillis later.
	 */
	public boolean postDelayShowAd(long delayMillis) {
		//先显示弹出框
		showProgressDialog(this, "Loading...");
		//延时后显示广告
		mHandler.postDelayed(new Runnable() {
			public void run() {
				showInterstitial();
				dismissProgressDialog();
			}
		}, delayMillis);
		//是否能显示广告
		return (mInterstitial != null && mInterstitial.isLoaded());
	}




	private ProgressDialog progressDialog;
	private final Handler mHandler = new Handler();

	/**
	 * The dialog is created once and reused; being non-cancelable, it closes only via
	 * dismissProgressDialog.
	 */
	public void showProgressDialog(Context mContext, String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(text);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Fallback that closes the dialog after one minute if nothing else did. Each
		// call posts another such timer.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		}, Constant.NUMBER_ONE_MINUTE);
	}

	public Boolean dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			return true;
		}

		return false;
	}
}
