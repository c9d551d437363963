/*
 * Runs the three method screens under Robolectric and checks their App info and update buttons,
 * reusing install and assertAppInfoOpened from MainActivityTest. Robolectric gives each test a
 * fresh package manager, so each test starts with neither Google package installed and adds what
 * it needs. Each screen gets a fresh activity, so started intents and clicks from one screen do
 * not mix with another's.
 */
package com.brabeto.fixplaystoreerror;

import static com.brabeto.fixplaystoreerror.MainActivityTest.assertAppInfoOpened;
import static com.brabeto.fixplaystoreerror.MainActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brabeto.fix.play.error.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MethodActivitiesTest {

	private static final List<Class<? extends Activity>> SCREENS =
			Arrays.asList(Method1Activity.class, Method2Activity.class, Method3Activity.class);

	@Test
	public void appInfoButtonsOpenTheirPackageWhenItIsInstalled() {
		// Only Play Services is installed for the first loop; the second loop adds the Play Store,
		// and Play Services stays installed.
		install(MainActivity.PLAY_SERVICE_PKG_NAME);
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.bt_play_services_details).performClick();
			assertAppInfoOpened(activity, MainActivity.PLAY_SERVICE_PKG_NAME);
		}
		install(MainActivity.PLAY_STORE_PKG_NAME);
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.bt_play_store_details).performClick();
			assertAppInfoOpened(activity, MainActivity.PLAY_STORE_PKG_NAME);
		}
	}

	@Test
	public void appInfoButtonsSayWhichPackageIsMissing() {
		int[] buttons = {R.id.bt_play_store_details, R.id.bt_play_services_details};
		int[] messages = {R.string.playstorenotinstalled, R.string.playservicesnotinstalled};
		for (Class<? extends Activity> screen : SCREENS) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			for (int i = 0; i < buttons.length; i++) {
				// Clears earlier toasts so the latest one comes from this click alone.
				ShadowToast.reset();
				activity.findViewById(buttons[i]).performClick();
				assertNull(shadowOf(activity).getNextStartedActivity());
				assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void updateButtonOpensPlayServicesInPlayStore() {
		// subList(1, 3) takes indices 1 and 2, that is Method2Activity and Method3Activity.
		for (Class<? extends Activity> screen : SCREENS.subList(1, 3)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.bt_update_on_play_store).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Robolectric records the started intent without resolving it, so the Play
			// Store-targeted intent from Utils.goToGooglePlayMarket is what gets recorded.
			assertEquals(Constant.PLAY_STORE_PKG_NAME, intent.getPackage());
			assertEquals(Constant.MARKET_URL + MainActivity.PLAY_SERVICE_PKG_NAME, intent.getDataString());
		}
	}

	@Test
	public void updateButtonFallsBackToWebPageWithoutPlayStore() {
		// With activity checking on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, so the Play Store-targeted intent fails and the web fallback in
		// Utils runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GP_URL + MainActivity.PLAY_SERVICE_PKG_NAME));
		// Only the web URL intent gets a resolver, so the fallback can start while the Play
		// Store-targeted intent still fails.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		Activity activity = Robolectric.buildActivity(Method2Activity.class).setup().get();

		activity.findViewById(R.id.bt_update_on_play_store).performClick();
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
