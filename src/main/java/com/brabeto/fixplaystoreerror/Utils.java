package com.brabeto.fixplaystoreerror;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.brabeto.fix.play.error.gp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers the screens share: package checks, dates, and the app info, store and share screens.
 */
public class Utils {

	/**
	 * True when the package is installed with a version code of at least versionCode; -1 accepts
	 * any version.
	 */
	public static boolean isInstall(Context context, String packageName, int versionCode) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A millisecond timestamp as local date and time.
	 */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Opens the system's App info screen of the package, where its cache and data are cleared.
	 */
	public static void gotoAppDetailIntent(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", packageName, null));
		context.startActivity(intent);
	}

	/**
	 * Opens the package's store page in any app that takes market links, else its web page.
	 */
	public static void goToMarket(Context context, String packageName) {
		openStorePage(context, packageName, null);
	}

	/**
	 * Opens the package's store page in the Play Store app, else its web page.
	 */
	public static void goToGooglePlayMarket(Context context, String packageName) {
		openStorePage(context, packageName, Constant.PLAY_STORE_PKG_NAME);
	}

	private static void openStorePage(Context context, String packageName, String storePackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.MARKET_URL + packageName));
		intent.setPackage(storePackage);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GP_URL + packageName)));
		}
	}

	/**
	 * Shares the app's web store link as plain text through the system chooser.
	 */
	public static void share(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, Constant.GP_URL + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}
}
