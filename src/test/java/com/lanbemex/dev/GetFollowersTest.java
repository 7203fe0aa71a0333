/*
 * Robolectric tests of the followers screen opened from the coin home: each logs in, waits for the
 * item list through openList and taps a row. An affordable row places an order and takes its price
 * off the balance; a row dearer than the balance opens a dialog whose three buttons lead to ads, a
 * balance refresh, or closing. Balances are read from this screen's own coin label.
 */
package com.lanbemex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.fragment.FragGetFollower;
import com.lanbemex.dev.model.UserObj;
import com.welrono.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Getting followers, and the branches of an order. */
@RunWith(RobolectricTestRunner.class)
public class GetFollowersTest {
	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	/** Opens the followers screen from the home and waits for its list. */
	static ListView openList(final EarnCoinActivity home) throws Exception {
		Screens.click(home, R.id.btn_earncoin_getfollowers);
		Phone.waitFor(() -> home.findViewById(R.id.list_getfollowers_items) != null
				&& ((ListView) home.findViewById(R.id.list_getfollowers_items)).getAdapter() != null);
		return (ListView) home.findViewById(R.id.list_getfollowers_items);
	}

	static String coins(EarnCoinActivity home) {
		return Screens.text(home, R.id.txt_getfollowers_coin_num);
	}

	@Test
	public void anAffordableOrderIsPlacedAndPaidFor() throws Exception {
		final EarnCoinActivity home = Screens.login("rich");
		ListView list = openList(home);
		List<String> rows = Arrays.asList("10 Followers", "20", "50 Followers", "90", "20 Likers", "10");
		// rows holds label and price in pairs, so row i is rows[2i] and rows[2i+1]: row 0 is 10
		// Followers for 20 coins.
		for (int i = 0; i < 3; i++)
			assertEquals(rows.subList(2 * i, 2 * i + 2), Phone.texts(list.getAdapter().getView(i, null, list)));

		list.performItemClick(null, 0, 0);
		Screens.waitForToast("You will receive your followers within 24 hours!");
		// Row 0 costs 20, so rich's 1000 becomes 980 on screen, in the cached UserInfo and on the
		// backend, and the order records item id 1.
		assertEquals("980", coins(home));
		assertEquals(980, (int) UserObj.initWithJSONString(Screens.prefs().getString("UserInfo", null)).user_coins);
		assertEquals(980, Screens.backendUser("rich").getInt("coins"));
		assertEquals("1", Phone.backend.data.getJSONArray("orders").getJSONObject(0).getString("itemid"));
	}

	@Test
	public void anOrderTheBackendRefusesShowsItsMessage() throws Exception {
		EarnCoinActivity home = Screens.login("rich");
		ListView list = openList(home);
		// Lowered only on the backend after the list is shown, so the app still sees 1000 and
		// sends the order; the backend's refusal message is toasted and the label keeps 1000.
		Screens.backendUser("rich").put("coins", 5);
		list.performItemClick(null, 0, 0);
		Screens.waitForToast("You don't have enough coins");
		assertEquals("1000", coins(home));
	}

	@Test
	public void aTooDearItemOffersFreeCoins() throws Exception {
		EarnCoinActivity home = Screens.login("newcomer");
		ListView list = openList(home);
		// newcomer has 50 coins and row 1 costs 90, so the dialog opens instead of an order.
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = Screens.dialog("You need more coins! Get some coins for free");
		assertEquals("MORE FREE COINS", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		Screens.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(CoinHomeTest.logged("Aarki", "Ad is not available"));

		list.performItemClick(null, 1, 1);
		dialog = Screens.dialog("You need more coins! Get some coins for free");
		assertEquals("FREE COINS", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Screens.backendUser("newcomer").put("coins", 60);
		// The backend balance is raised to 60 before FREE COINS is pressed; the label and cached
		// user then show 60, still below 90, so the next tap opens the dialog again.
		Screens.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		Phone.waitFor(() -> "60".equals(coins(home)));
		assertEquals(60, (int) UserObj.initWithJSONString(Screens.prefs().getString("UserInfo", null)).user_coins);

		list.performItemClick(null, 1, 1);
		dialog = Screens.dialog("You need more coins! Get some coins for free");
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals("60", coins(home));
	}

	@Test
	public void anAdRewardIsCreditedOnTheFollowersScreen() throws Exception {
		EarnCoinActivity home = Screens.login("rich");
		openList(home);
		// The followers fragment sits in the same container as the home fragment, so it is looked
		// up by that container id.
		FragGetFollower frag = (FragGetFollower) home.getSupportFragmentManager().findFragmentById(R.id.cntnr_activity_earncoin);
		frag.mRewards = 30;
		frag.requestSetPurchasedFromAds("aarki", 30);

		Screens.dialog("You have earned 30 reward!");
		assertEquals("1030", coins(home));
		assertEquals(1030, Screens.backendUser("rich").getInt("coins"));
	}
}
