/*
 * Static values shared by the app: platform codes, string keys, millisecond durations, store link
 * prefixes, package and component names, and ad identifiers. All are compile-time constants, so
 * there is no state or call order; the activities read the time values and the AdMob app and
 * interstitial IDs.
 */
package com.brabeto.fixplaystoreerror;

/**
 *存放静态常量
 */
public class Constant {
    /**
     * PLATFORM below is set to code 0, the Google Play entry.
     */
    public static final int PLATFORM_GOOGLE_PLAY = 0;
    public static final int PLATFORM_SAMSUNG = 1;
    public static final int PLATFORM_HUAWEI = 2;
    public static final int PLATFORM_AMAZON = 3;

    /**
     * 设置当前使用的平台
     */
    public static final int PLATFORM = PLATFORM_GOOGLE_PLAY;


    public static final String KEY_COUNT = "keyCount";
    public static final String KEY_SHARED = "hasShare";

    public static final String KEY_PAGE = "keyPage";
    public static final String KEY_BUY_SUCCESS = "buySuccess";


    /** 时间毫秒标记.*/
    public static final long NUMBER_ONE_SECOND = 1000L;
    /**
     * Built on the long NUMBER_ONE_SECOND, so the products are long: 60,000 ms a minute, 3,600,000
     * an hour, 86,400,000 a day.
     */
    public static final long NUMBER_ONE_MINUTE = 60 * NUMBER_ONE_SECOND;
    public static final long NUMBER_ONE_HOUR = 60 * NUMBER_ONE_MINUTE;
    public static final long NUMBER_ONE_DAY = 24 * NUMBER_ONE_HOUR;


    /**
    * 应用市场URL标记
    */
    public static final String GP_URL = "https://play.google.com/store/apps/details?id=";
    public static final String SAMSUNG_URL = "http://www.samsungapps.com/appquery/appDetail.as?appId=";
    /**
     * The link prefixes end where an identifier is appended; market: links are handled by the Play
     * Store app.
     */
    public static final String MARKET_URL = "market://details?id=";
    public static final String PLAY_STORE_PKG_NAME = "com.android.vending";
    public static final String PLAY_STORE_PROTECT_ACTIVITY = "com.google.android.finsky.protect.impl.PlayProtectHomeDeepLinkActivity";


    public static final String AD_ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_ADMOB_INTERSTITIAL = "ca-app-pub-0000000000000000/1111111111";

    public static final String AD_ADMOB_APPID =  "ca-app-pub-0000000000000000~0000000000";
    public static final String AD_UNITY_APPID = "0000000";
    public static final String AD_FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static final String AD_FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String AD_UNITY_BANNER = "Banner";
    public static final String AD_UNITY_INTERSTITIAL = "cy";


}
