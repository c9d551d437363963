/*
 * Runs the four screens under Robolectric and checks their banner and interstitial ads through the
 * InterstitialAd class in this build, whose loads finish only when the main looper runs them and
 * whose static failLoads flag makes each load report a failure. Tests drive the lifecycle with
 * ActivityController, read the private fields mInterstitial and mLoadAdFailTimes by reflection,
 * and step the main looper to decide when loads finish. failLoads is shared static state, so every
 * test must leave it false.
 */
package com.brabeto.fixplaystoreerror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;

import com.brabeto.fix.play.error.gp.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
			MainActivity.class, Method1Activity.class, Method2Activity.class, Method3Activity.class);

	@After
	public void loadAdsAgain() {
		// The flag is static and outlives a test, so a failing test would otherwise leave later
		// tests with loads that never succeed.
		InterstitialAd.failLoads = false;
	}

	private static InterstitialAd interstitial(Activity activity) {
		// Looked up by name at run time, so renaming the field in the activities breaks these
		// tests only when they run.
		return ReflectionHelpers.getField(activity, "mInterstitial");
	}

	@Test
	public void bannerAndInterstitialLoadWhenEachScreenOpens() {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// The banner sets its background only when its posted load runs, so a non-null
			// background shows the load completed.
			assertNotNull(activity.findViewById(R.id.adView).getBackground());
			assertTrue(interstitial(activity).isLoaded());
		}
	}

	@Test
	public void interstitialShowsOnSecondResumeAndEveryThirdAfter() {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			InterstitialAd ad = interstitial(controller.get());

			// setup() gave the first resume, so this pause and resume is the second, which is
			// expected to start the delay dialog.
			controller.pause().resume();
			long resumed = SystemClock.uptimeMillis();
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("Loading...", shadowOf(dialog).getMessage());
			// Runs one posted task at a time, capped at 100, and checks that the ad stays loaded
			// while the dialog is still up, so the ad is not shown before the dialog closes.
			for (int task = 0; task < 100 && dialog.isShowing(); task++) {
				assertTrue(ad.isLoaded());
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertFalse(dialog.isShowing());
			// Running a delayed task moves the looper clock to its due time, so this proves the
			// dialog stayed up for at least one second.
			assertTrue(SystemClock.uptimeMillis() - resumed >= 1000);
			// Shown and closed, so the next one is loading.
			assertTrue(ad.isLoading());
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ad.isLoaded());

			// Resumes three and four show nothing; resume five shows the dialog again, so the
			// pattern is resumes 2, 5, 8 and so on.
			controller.pause().resume().pause().resume();
			assertFalse(dialog.isShowing());
			controller.pause().resume();
			assertTrue(dialog.isShowing());
		}
	}

	@Test
	public void leavingDuringTheDelayClosesTheDialogAndShowsNoAd() {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			controller.pause().resume();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());

			controller.pause().stop().destroy();
			assertFalse(dialog.isShowing());
			// A shown ad would be followed by a load, and that load fails here.
			InterstitialAd.failLoads = true;
			// Sixty-one seconds runs every pending delay and retry, so a show left over from the
			// destroyed screen would have run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			// show() clears the loaded flag and the failing follow-up load cannot set it again, so
			// still loaded means no ad was shown.
			assertTrue(interstitial(controller.get()).isLoaded());
			InterstitialAd.failLoads = false;
		}
	}

	@Test
	public void failedLoadsRetrySixTimesUntilShowInterstitial() {
		InterstitialAd.failLoads = true;
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// With each load failing, the count reaching 6 and nothing loading means retries stop
			// after six failures.
			assertEquals(6, (int) ReflectionHelpers.getField(activity, "mLoadAdFailTimes"));
			assertFalse(interstitial(activity).isLoading());

			// With no loaded ad, the call is expected to reset the count from 6 to 0 and start a
			// fresh load.
			ReflectionHelpers.callInstanceMethod(activity, "showInterstitial");
			assertEquals(0, (int) ReflectionHelpers.getField(activity, "mLoadAdFailTimes"));
			assertTrue(interstitial(activity).isLoading());
		}
	}
}
