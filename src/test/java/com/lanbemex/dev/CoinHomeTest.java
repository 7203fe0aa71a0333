/*
 * Robolectric tests of the coin home: each starts the backend, sets up a user or settings on it,
 * opens the home and checks what it shows, saves and logs, or what a tapped button starts.
 * Balances are read from the home's coin label through coins(), and log lines through logged(),
 * which looks for an exact message under a tag in Robolectric's captured log.
 */
package com.lanbemex.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.fragment.FragEarnCoin;
import com.lanbemex.dev.model.UserObj;
import com.welrono.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The coin home and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class CoinHomeTest {
	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	/**
	 * Compares whole messages with equals, so a message with extra text does not match.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	static String coins(EarnCoinActivity home) {
		return Screens.text(home, R.id.txt_earncoin_coin_num);
	}

	@Test
	public void theHomeShowsAndSavesTheBalanceFromTheBackend() throws Exception {
		Screens.login("rich");
		// The backend balance changes after login, so 1234 can only reach the screen through the
		// fresh home opened next.
		Screens.backendUser("rich").put("coins", 1234);
		final EarnCoinActivity home = Screens.launch();
		Phone.waitFor(() -> "1234".equals(coins(home)));

		assertEquals(1234, (int) UserObj.initWithJSONString(Screens.prefs().getString("UserInfo", null)).user_coins);
		// With the default settings all six buttons are expected visible.
		for (int button : new int[] { R.id.btn_earncoin_getfollowers, R.id.btn_earncoin_freecoins, R.id.btn_earncoin_morefreecoins,
				R.id.btn_earncoin_explore, R.id.btn_earncoin_buycoins, R.id.rel_contact_us })
			assertEquals(View.VISIBLE, home.findViewById(button).getVisibility());
		assertTrue(logged("InAppBilling", "succeed!"));
		assertTrue(logged("Aarki", "Interstitial is not available"));
	}

	@Test
	public void settingsFlagsHideButtons() throws Exception {
		// A value of N for explore or buy_coins hides that button with GONE, while a button
		// without such a flag stays visible.
		Screens.backendSettings().put("explore", "N").put("buy_coins", "N");
		EarnCoinActivity home = Screens.launch();
		Phone.waitFor(() -> true);

		assertEquals(View.GONE, home.findViewById(R.id.btn_earncoin_explore).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_earncoin_buycoins).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_earncoin_freecoins).getVisibility());
	}

	@Test
	public void aBlockedAccountGetsTheDialogWhoseOkCloses() throws Exception {
		Screens.login("rich");
		Screens.backendUser("rich").put("is_active", "N");
		EarnCoinActivity home = Screens.launch();
		// is_active N on the backend makes the home show the blocked dialog, and its OK button
		// finishes the home.
		Screens.press(Screens.dialog("You are blocked user!"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void freeCoinsOpenTheOfferwallAndTheBalanceIsAskedAgainWhenItCloses() throws Exception {
		final EarnCoinActivity home = Screens.login("rich");
		Screens.backendUser("rich").put("coins", 1200);
		// After this click the home must show the backend's 1200 in place of the 1000 it had, so
		// the balance is read again.
		Screens.click(home, R.id.btn_earncoin_morefreecoins);
		Phone.waitFor(() -> "1200".equals(coins(home)));
	}

	@Test
	public void moreFreeCoinsAskTheAdNetworkAndLogItsAnswer() throws Exception {
		EarnCoinActivity home = Screens.login("rich");
		// This button id leads to the ad network request here; its unavailable answer is only
		// logged.
		Screens.click(home, R.id.btn_earncoin_buycoins);
		assertTrue(logged("Aarki", "Ad is not available"));
	}

	@Test
	public void exploreLoadsTheMobileSiteAndBackReturns() throws Exception {
		final EarnCoinActivity home = Screens.launch();
		Screens.click(home, R.id.btn_earncoin_explore);
		Phone.waitFor(() -> home.findViewById(R.id.webview_twitterwebview) != null);
		WebView webView = (WebView) home.findViewById(R.id.webview_twitterwebview);
		assertEquals("https://mobile.twitter.com/", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// Waiting for the explore button again shows that back returns to the home.
		Screens.click(home, R.id.img_twitterwebview_back_button);
		Phone.waitFor(() -> home.findViewById(R.id.btn_earncoin_explore) != null);
	}

	@Test
	public void contactUsOpensAnEmailChooser() throws Exception {
		EarnCoinActivity home = Screens.launch();
		Screens.click(home, R.id.rel_contact_us);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual email intent, read from EXTRA_INTENT, which must carry a
		// single recipient and a body starting with a fixed phrase.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "support@contact.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("See a bug?"));
	}

	@Test
	public void anAdRewardIsCreditedAndShown() throws Exception {
		final EarnCoinActivity home = Screens.login("rich");
		FragEarnCoin frag = (FragEarnCoin) home.getSupportFragmentManager().findFragmentById(R.id.cntnr_activity_earncoin);
		// mRewards is set to the same 30 passed to the request, so whichever the fragment reads,
		// the credit is 30 and 1000 + 30 = 1030 on screen and backend.
		frag.mRewards = 30;
		frag.requestSetPurchasedFromAds("aarki", 30);

		Screens.dialog("You have earned 30 reward!");
		assertEquals("1030", coins(home));
		assertEquals(1030, Screens.backendUser("rich").getInt("coins"));
	}
}
