/*
 * Robolectric tests of the splash launch: it asks the backend for settings, keeps the entry whose
 * type is this app's, caches it under SettingInfo and opens the coin home. The other tests bend
 * the backend data or the cached settings to reach the update notice, an unreadable answer, a
 * missing entry and repeated failures.
 */
package com.lanbemex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.SplashActivity;
import com.lanbemex.dev.model.SettingObj;
import com.mobileapptracker.MobileAppTracker;
import com.welrono.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void launchCachesThisDevicesSettingsAndOpensTheCoinHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.follow(splash, EarnCoinActivity.class);
		RoboMenu menu = new RoboMenu(splash);
		assertTrue(splash.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.btn_earncoin_buycoins));

		// The cached entry is the one with type android, the value of Constant.KEY_DEVICE_TYPE,
		// here with id 2.
		SettingObj cached = SettingObj.initWithJSONString(Screens.prefs().getString("SettingInfo", null));
		assertEquals("2", cached.setting_id);
		assertEquals("android", cached.setting_type);
		assertTrue(splash.isFinishing());
		assertNotEquals("Update new version!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(MobileAppTracker.getInstance().sessions > 0);
		// The device token is waited for rather than read at once; it must start with the sender
		// id from Constant followed by a colon.
		Phone.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("DeviceToken", Context.MODE_PRIVATE)
				.getString("DeviceToken", "").startsWith("YOUR_GCM_SENDER_ID:"));
	}

	@Test
	public void aRisenVersionShowsTheUpdateNotice() throws Exception {
		// A cached copy of the backend settings with current_version 1 makes the fresh answer look
		// newer, which is what raises the notice.
		JSONObject older = new JSONObject(Screens.backendSettings().toString()).put("current_version", 1);
		Screens.prefs().edit().putString("SettingInfo", older.toString()).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog notice = Screens.dialog("This version is old one, please update now.");
		// After real time and a looper pass the notice must still be up and the splash unfinished,
		// because it waits for the user's OK.
		Thread.sleep(100);
		Phone.waitFor(() -> true);
		assertTrue(notice.isShowing());
		assertFalse(splash.isFinishing());
		Screens.press(notice, AlertDialog.BUTTON_POSITIVE);
		Phone.follow(splash, EarnCoinActivity.class);
	}

	@Test
	public void aSettingsAnswerItCannotReadIsToldAndNotCached() throws Exception {
		// Without type the answer can't be read; it is reported with the network-error toast and
		// nothing is cached.
		Phone.backend.data.getJSONArray("settings").getJSONObject(0).remove("type");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.waitForToast("network error, try again");
		assertNull(Screens.prefs().getString("SettingInfo", null));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void withoutAnEntryForThisDeviceTheSplashStays() throws Exception {
		Screens.backendSettings().put("type", "windows");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.waitForToast("network error, try again");
		Phone.waitFor(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void failureAnswersRetryAndTheThirdClosesTheSplash() throws Exception {
		// Changing the backend's key makes its answers failures; the splash is expected to retry,
		// toast four times in all and finish without starting anything.
		Phone.backend.data.put("key", "another key");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.waitFor(splash::isFinishing);
		Screens.waitForToast("Please open app after check your network status.");
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Phone.start zeroes SplashActivity.m_nFailedCnt only in setUp, so this second splash
		// starts from the count the first left and is expected to finish as well.
		SplashActivity reopened = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Phone.waitFor(reopened::isFinishing);
	}
}
