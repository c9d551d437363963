/*
 * Main screen: reports whether the Play Store package is installed, with its version name, version
 * code and last update time, and has click handlers that open package detail pages through Utils
 * or start the three method screens. After binding views and filling them in initData, onCreate
 * starts AdMob with a banner and a silently preloaded interstitial. The interstitial path shares
 * mInterstitial, mLoadAdFailTimes and mHandler: onResume at times posts a delayed showInterstitial
 * behind a progress dialog, which shows a loaded ad or starts a load that shows on arrival.
 * Leaving by back takes two presses within two seconds.
 */
package com.brabeto.fixplaystoreerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.brabeto.fix.play.error.gp.R;

public class MainActivity extends AppCompatActivity {

	public static final String PLAY_SERVICE_PKG_NAME = "com.google.android.gms";
	public static final String PLAY_STORE_PKG_NAME = "com.android.vending";
	public static final String PLAY_STORE_SETTINGS_ACTIVITY = "com.google.android.finsky.activities.SettingsActivity";

	RelativeLayout topBannerView;

	/**
	 * Interstitial load failures since the last showInterstitial call; a failed load retries only
	 * while this is 5 or less.
	 */
	private int mLoadAdFailTimes = 0;
	private AdView mAdmobBannerView = null;
	private InterstitialAd mInterstitial = null;
	private int mShowInterstitial = 0;
	/**
	 * Time of the last back press that did not close the screen; 0 means none yet.
	 */
	private long mPreKeyDownTime = 0;
	/**
	 * Once onDestroy sets it, showAdmobInterstitial starts no new loads; onResume clears it.
	 */
	private boolean isDestroy = false;
	private boolean resume = true;
	private TextView mTvInstall = null;
	private View mViewVersionInfo = null;
	private TextView mTvVersionName = null;
	private TextView mTvVersionCode = null;
	private TextView mTvUpdateTime = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTvVersionName = findViewById(R.id.tx_versionname);
		mTvVersionCode = findViewById(R.id.tx_versioncode);
		mTvUpdateTime = findViewById(R.id.tx_updatetime);
		mTvInstall = findViewById(R.id.tx_install);
		mViewVersionInfo = findViewById(R.id.ll_version);
		initData();
		initAd();
	}

	/**
	 * The ad unit must be set before any loadAd. isCanShowAds returns true, so the banner loads
	 * and the interstitial is preloaded with show false, ready for a later request.
	 */
	public void initAd() {
		//初始化广告
		MobileAds.initialize(this, Constant.AD_ADMOB_APPID);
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

	/**
	 * If reading the package info throws, only the version block is hidden and the installed
	 * message stays.
	 */
	private void initData() {
		if(Utils.isInstall(this, PLAY_STORE_PKG_NAME, -1)){
			mViewVersionInfo.setVisibility(View.VISIBLE);
			mTvInstall.setText(R.string.playstoreinstalled);
			mTvInstall.setTextColor(getResources().getColor(R.color.textTitle_color));
			try {
				PackageInfo info = getPackageManager().getPackageInfo(PLAY_STORE_PKG_NAME, PackageManager.GET_CONFIGURATIONS);
				if (info != null) {
					mTvVersionName.setText(getString(R.string.versionname)+" "+info.versionName);
					mTvVersionCode.setText(getString(R.string.versioncode)+" "+info.versionCode);
					mTvUpdateTime.setText(getString(R.string.updatetime)+" "+Utils.getTime(info.lastUpdateTime));
				}
			} catch (Exception e) {
				mViewVersionInfo.setVisibility(View.GONE);
			}
		}else {
			mViewVersionInfo.setVisibility(View.GONE);
			mTvInstall.setText(R.string.playstorenotinstalled);
			mTvInstall.setTextColor(Color.parseColor("#ff0000"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isDestroy = false;
		if (mAdmobBannerView != null) {
			mAdmobBannerView.resume();
		}
		// The counter starts at 0, so the first resume just moves it to 1. The second sees 1 % 3
		// == 1 and posts the delayed ad, advancing to 2 only if an ad is already loaded; otherwise
		// it stays at 1 and the next resume tries again. Values 2 and 3 advance freely, so the
		// next try comes at 4.
		if (mShowInterstitial % 3 == 1) {
			if (postDelayShowAd(Constant.NUMBER_ONE_SECOND * 1)) {
				mShowInterstitial++;
			}
		} else {
			mShowInterstitial++;
		}
		resume = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdmobBannerView != null) {
			mAdmobBannerView.pause();
		}
		resume = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears every pending runnable, including a delayed showInterstitial, so none runs after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
		if (mAdmobBannerView != null) {
			mAdmobBannerView.destroy();
		}
		isDestroy = true;
		resume = false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_image_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				break;
			case R.id.rating:
				Utils.goToMarket(this, getPackageName());
				break;
			case R.id.share:
				Utils.share(this);
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}


	/**
	 * Public with one View parameter, the form a layout's android:onClick attribute calls; the
	 * same holds for the handlers below.
	 */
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

	public void onClickMethod1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, Method1Activity.class);
		startActivity(intent);
	}

	public void onClickMethod2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, Method2Activity.class);
		startActivity(intent);
	}

	public void onClickMethod3(View view) {
		Intent intent = new Intent();
		intent.setClass(this, Method3Activity.class);
		startActivity(intent);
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

	/**
	 * Loads only while the activity lives and no ad is loading or loaded, so repeated calls do not
	 * overlap. The captured show flag is true when a show was requested and false for a silent
	 * preload.
	 */
	public void showAdmobInterstitial(final boolean show) {
		if(!isDestroy&&(mInterstitial==null||(!mInterstitial.isLoading() && !mInterstitial.isLoaded()))){
			//没有加载
			AdRequest adRequestinter = new AdRequest.Builder().build();
			AdListener adListener = new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Failures at counts 0 through 5 each retry with the same flag, so one request
					// makes at most seven attempts; only showInterstitial resets the count.
					if (mLoadAdFailTimes <= 5) {
						mLoadAdFailTimes++;
						showAdmobInterstitial(show);
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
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
					// Preloads the next ad silently so a later request can show it at once.
					showAdmobInterstitial(false);
				}
			};
			mInterstitial.setAdListener(adListener);
			//加载广告
			mInterstitial.loadAd(adRequestinter);
		}
	}

	/**
	 * Returns true only when a loaded ad is shown now; otherwise it starts a load that shows on
	 * arrival and returns false.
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
	 * The result is read at posting time, before the runnable fires delayMillis later on the main
	 * thread; onResume advances its counter only when an ad was already loaded.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// A second press within 2000 ms finishes: at 1,500 ms after the first the screen
				// closes, while at 2,500 ms the time is replaced and the toast shown again. The >
				// 0 test keeps the first press from finishing.
				if (mPreKeyDownTime > 0 && System.currentTimeMillis() - mPreKeyDownTime < 2000) {
					finish();
				} else {
					mPreKeyDownTime = System.currentTimeMillis();
					Toast.makeText(this, getResources().getString(R.string.app_prees), Toast.LENGTH_LONG).show();
				}
			}
		}

		return false;
	}
	private ProgressDialog progressDialog;
	private final Handler mHandler = new Handler();

	/**
	 * One dialog is created on first use and reused; it cannot be cancelled, so only
	 * dismissProgressDialog closes it.
	 */
	public void showProgressDialog(Context mContext, String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(text);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * True only when a showing dialog was closed.
	 */
	public Boolean dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			return true;
		}

		return false;
	}


}
