/*
 * Checks the home screen under Robolectric: the Play Store install state and version texts, the
 * App info buttons, the method buttons, double back to exit, and the rating and share menu items.
 * Installed packages are faked through Robolectric's package manager; install and
 * assertAppInfoOpened are also used by MethodActivitiesTest. Started intents are read in order
 * with getNextStartedActivity, which removes each one it returns, and toasts through ShadowToast.
 */
package com.brabeto.fixplaystoreerror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brabeto.fix.play.error.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Registers the package with Robolectric's package manager using fixed version fields, so the
	 * home screen's version texts can be compared exactly; calling it again for another name adds
	 * a second package.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "30.1.2";
		info.versionCode = 83012;
		// A millisecond timestamp; formatted with the yyyy-MM-dd HH:mm:ss pattern in UTC it gives
		// the Last updated text expected below.
		info.lastUpdateTime = 1704164645000L;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Asserts that the activity asked Android to open the App info screen of the package. */
	static void assertAppInfoOpened(Activity activity, String packageName) {
		// Returns null when no activity was started, so calling this with no started intent fails
		// with a NullPointerException instead of an assertion message.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// Uri.fromParts with the package scheme and no fragment renders as package:name, for
		// example package:com.example.
		assertEquals("package:" + packageName, intent.getDataString());
	}

	@Test
	public void homeShowsInstalledPlayStoreVersionAndMenu() {
		// The date is formatted in the default time zone, so fixing it to UTC keeps the expected
		// update text the same on every machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		install(MainActivity.PLAY_STORE_PKG_NAME);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		TextView install = activity.findViewById(R.id.tx_install);
		assertEquals(activity.getString(R.string.playstoreinstalled), install.getText().toString());
		// The installed case is checked by colour too: the theme title colour here, plain red when
		// the Play Store is missing.
		assertEquals(activity.getResources().getColor(R.color.textTitle_color), install.getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_version).getVisibility());
		assertEquals("Version name: 30.1.2", ((TextView) activity.findViewById(R.id.tx_versionname)).getText().toString());
		assertEquals("Version code: 83012", ((TextView) activity.findViewById(R.id.tx_versioncode)).getText().toString());
		assertEquals("Last updated: 2024-01-02 03:04:05", ((TextView) activity.findViewById(R.id.tx_updatetime)).getText().toString());

		// Lets pending main-looper tasks run for 100 ms before reading the toolbar menu, so its
		// items are in place when looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		assertNotNull(menu.findItem(R.id.rating));
		assertNotNull(menu.findItem(R.id.share));
	}

	@Test
	public void homeShowsPlayStoreMissingInRed() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		TextView install = activity.findViewById(R.id.tx_install);
		assertEquals(activity.getString(R.string.playstorenotinstalled), install.getText().toString());
		// An ARGB int: alpha ff, red ff, green and blue 00, which is opaque red.
		assertEquals(0xffff0000, install.getCurrentTextColor());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_version).getVisibility());
	}

	@Test
	public void homeButtonsOpenAppInfoOrSayNotInstalled() {
		install(MainActivity.PLAY_STORE_PKG_NAME);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.findViewById(R.id.bt_play_store_details).performClick();
		assertAppInfoOpened(activity, MainActivity.PLAY_STORE_PKG_NAME);

		activity.findViewById(R.id.bt_play_services_details).performClick();
		// Only the Play Store was registered so far, so the services button is expected to start
		// nothing and show the missing toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.playservicesnotinstalled), ShadowToast.getTextOfLatestToast());

		// Registering the package after the screen was built and clicking again shows the install
		// check runs at click time.
		install(MainActivity.PLAY_SERVICE_PKG_NAME);
		activity.findViewById(R.id.bt_play_services_details).performClick();
		assertAppInfoOpened(activity, MainActivity.PLAY_SERVICE_PKG_NAME);
	}

	@Test
	public void methodButtonsOpenTheirScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two arrays pair by index: button i is expected to open screens[i].
		int[] buttons = {R.id.bt_method1, R.id.bt_method2, R.id.bt_method3};
		Class<?>[] screens = {Method1Activity.class, Method2Activity.class, Method3Activity.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backOnceHintsAndTwiceFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Two back presses in quick succession: the first only shows the hint toast and leaves the
		// screen open, the second finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.app_prees), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingOpensOwnStorePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(activity).clickMenuItem(R.id.rating);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Matches Utils.goToMarket, which leaves the intent's package unset so any app that takes
		// market links may handle it.
		assertEquals(Constant.MARKET_URL + activity.getPackageName(), intent.getDataString());
	}

	@Test
	public void shareOpensChooserWithStoreLink() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Intent.createChooser wraps the share intent as the chooser's EXTRA_INTENT, so its type
		// and text are read from there.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(Constant.GP_URL + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
