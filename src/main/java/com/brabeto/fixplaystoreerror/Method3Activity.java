/*
 * Screen whose click handlers send the user toward the Play Store and Play services packages, with
 * an AdMob banner and interstitial around them. onCreate inflates the layout and calls initAd,
 * which loads the banner and preloads an interstitial without showing it. Each onResume moves
 * mShowInterstitial forward, and on resumes where it is 1 mod 3, postDelayShowAd shows a spinner
 * and later calls showInterstitial. The shared mHandler, progressDialog and isDestroy flag let
 * onDestroy cancel pending tasks and stop further interstitial loads.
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

/**
 *
 * 解决Google Play Services 不是最新, 建议更新或者与此设备不兼容
 *
 */
public class Method3Activity extends AppCompatActivity {


    RelativeLayout topBannerView;

    /**
     * Retry budget for interstitial loads: showInterstitial resets it to 0 and the failure
     * listener retries while it is at most 5, so one request gets up to six retries.
     */
    private int mLoadAdFailTimes=0;

    // Google Admob 模块
    private AdView mAdmobBannerView = null;   //Admob
    private InterstitialAd mInterstitial = null;


    /**
     * Resume counter that decides when an interstitial is attempted; see onResume.
     */
    private int mShowInterstitial = 0;
    /**
     * Set in onDestroy and cleared in onResume; while true, showAdmobInterstitial returns before
     * starting a load, as it also does when an ad is already loading or loaded.
     */
    private boolean isDestroy = false;


    /**
     * Well-known package names of the Play Store app and Google Play services.
     */
    public static final String PLAY_STORE_PKG_NAME = "com.android.vending";
    public static final String PLAY_SERVICE_PKG_NAME = "com.google.android.gms";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method3);
        initAd();

    }

    public void initAd()
    {
        mAdmobBannerView = findViewById(R.id.adView);

        mInterstitial = new InterstitialAd(this);
        // The listener and request are attached later by showAdmobInterstitial, which every load
        // goes through.
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        if (isCanShowAds())
            showAdmobBanner();

        //如果当前需要展示广告，需要加载广告
        if (isCanShowAds()) {
            showAdmobInterstitial(false);
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        isDestroy = false;
        if(mAdmobBannerView != null) mAdmobBannerView.resume();

        // Trace: first resume 0→1, second resume 1 mod 3 is 1 so an ad is attempted, then 2, 3,
        // and the fifth resume (counter 4) attempts again.
        if ((mShowInterstitial % 3 == 1)) {

            // postDelayShowAd reports whether an ad was already loaded when the task was posted;
            // if not, the counter stays put so the next resume attempts again.
            if(postDelayShowAd(Constant.NUMBER_ONE_SECOND)){//展示行为有效
                mShowInterstitial++;
            }
        } else {
            mShowInterstitial++;
        }
    }



    @Override
    public void onPause() {
        if(mAdmobBannerView != null) mAdmobBannerView.pause();

        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the pending showInterstitial task and the one-minute dismiss task so neither
        // runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();

        if(mAdmobBannerView != null) mAdmobBannerView.destroy();
        isDestroy = true;
    }

    public  void onClickGoPlayStoreDetails(View view)
    {
        // When the package is not found a toast is shown instead of opening its details.
        if (!Utils.isInstall(this, PLAY_STORE_PKG_NAME, -1)) {
            Toast.makeText(this, R.string.playstorenotinstalled, Toast.LENGTH_LONG).show();
        } else {
            Utils.gotoAppDetailIntent(this, PLAY_STORE_PKG_NAME);
        }
    }

    public  void onClickGoPlayServicesDetails(View view)
    {
        if (!Utils.isInstall(this, PLAY_SERVICE_PKG_NAME, -1)) {
            Toast.makeText(this, R.string.playservicesnotinstalled, Toast.LENGTH_LONG).show();
        } else {
            Utils.gotoAppDetailIntent(this, PLAY_SERVICE_PKG_NAME);
        }
    }

    public void onClickUpdateOnPlayStore(View view)
    {
        // Sends the Play services package, not the Play Store one, so the user lands on the
        // services listing.
        Utils.goToGooglePlayMarket(this, PLAY_SERVICE_PKG_NAME);
    }



    /**
     * 展示admob的Banner广告
     */
    public void showAdmobBanner(){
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
        mAdmobBannerView.loadAd(adRequest);
    }

    /**
     * 从网络拉广告
     * @param show  如果等于 true , 加载完后展示广告
     */
    public void showAdmobInterstitial(final boolean show){
        // 防止已经销毁了还在展示
        if(isDestroy || mInterstitial != null && (mInterstitial.isLoading() || mInterstitial.isLoaded()))
            return;

        // Create ad request.
        AdRequest adRequestinter = new AdRequest.Builder().build();

        // Begin loading your interstitial.

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Each failure retries with the same show flag until the counter passes 5.
                if(mLoadAdFailTimes <=5) {
                    mLoadAdFailTimes++;
                    showAdmobInterstitial(show);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only loads started with show=true display on arrival; preloads just keep an ad
                // ready for showInterstitial.
                if (show)
                    mInterstitial.show();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();


                //关闭后重新加载广告
                showAdmobInterstitial(false);
            }
        };
        // The listener is replaced on every load so it captures this call's show flag.
        mInterstitial.setAdListener(adListener);
        mInterstitial.loadAd(adRequestinter);

    }

    /**
     * 展示该广告（本地有就本地展示,本地没有就从网络拉取，拉取到也立即展示）
     */
    public boolean showInterstitial(){
        // Gives the new attempt a full retry budget.
        mLoadAdFailTimes = 0;
        boolean tmpResult = false;
        if(isCanShowAds()) {
            if (mInterstitial != null && mInterstitial.isLoaded()) {
                mInterstitial.show();
                tmpResult = true;
            } else {
                // No ad ready yet, so load one and show it as soon as it arrives.
                showAdmobInterstitial(true);
            }
        }

        return tmpResult;
    }


    /**
     * 是否可以展示广告（当前始终返回 true）
     * @return 是否可以展示广告
     */
    public static boolean isCanShowAds(){
        long CUR_TIME=1574336305000l;
        System.currentTimeMillis();
        return true;

    }


    /**
     * 展示该广告
     * @param delayMillis 延迟的毫秒数
     * @return 广告是否已加载
     */
    public boolean postDelayShowAd(long delayMillis) {
        showProgressDialog(this, "Loading...");
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showInterstitial();
                dismissProgressDialog();
            }
        }, delayMillis);
        // Read before the delayed task runs, so true means an ad was ready at posting time, not
        // that it was shown.
        return (mInterstitial != null && mInterstitial.isLoaded());
    }



    private ProgressDialog progressDialog;
    private final Handler mHandler = new Handler();

    public void showProgressDialog(Context mContext, String text) {
        // Created once and reused, so repeated calls only update the message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(text);
        // The user cannot dismiss the spinner. Only dismissProgressDialog, called from a posted
        // task or onDestroy, closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Fallback so the non-cancelable spinner closes after one minute even if the ad task never
        // dismisses it.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, Constant.NUMBER_ONE_MINUTE);
    }
    /**
     * 销毁进度条
     *
     * @return 是否关闭了正在显示的进度条
     */
    public Boolean dismissProgressDialog() {
        Boolean dismissed = false;

        // Returns false when no dialog exists or it is already hidden, for example after the
        // delayed task closed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

}
