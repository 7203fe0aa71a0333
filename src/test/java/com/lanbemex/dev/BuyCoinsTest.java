/*
 * Robolectric tests of buying coins as user rich, who starts at 1000 coins: the home opens the buy
 * screen, the first item is tapped, PurchaseItemActivity runs until it finishes, and its result is
 * handed back to the home as the system would. Whether the billing service sells is a static
 * switch, turned on by the paid test and cleared after each test.
 */
package com.lanbemex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.inappbilling.PurchaseItemActivity;
import com.welrono.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying coins. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@After
	public void tearDown() {
		InAppBillingService.setSelling(false);
	}

	/** Opens the buy screen from the home, taps its first item and hands the store's answer back. */
	static PurchaseItemActivity buyFirstItem(final EarnCoinActivity home) throws Exception {
		Screens.click(home, R.id.btn_earncoin_freecoins);
		// The adapter is waited for as well as the list, so getView never runs on a list that has
		// no rows yet.
		Phone.waitFor(() -> home.findViewById(R.id.list_buycoins_items) != null
				&& ((ListView) home.findViewById(R.id.list_buycoins_items)).getAdapter() != null);
		ListView list = (ListView) home.findViewById(R.id.list_buycoins_items);
		assertEquals("You have 1000 coins", Screens.text(home, R.id.txt_buycoins_coin_num));
		// Row 1 is checked for its label and price; Phone.texts returns them in view order, so the
		// list prints as [Buy 600 coins, 4.99].
		assertEquals(Phone.texts(list.getAdapter().getView(1, null, list)).toString(), "[Buy 600 coins, 4.99]");

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("coins_100", intent.getStringExtra("itemId"));
		PurchaseItemActivity purchase = Robolectric.buildActivity(PurchaseItemActivity.class, intent).setup().get();
		Phone.waitFor(purchase::isFinishing);
		// receiveResult delivers the purchase's result code and data to the home, passing the
		// intent that started it as the request.
		shadowOf(home).receiveResult(intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
		return purchase;
	}

	@Test
	public void unpaidNothingIsCreditedAndBackReturnsHome() throws Exception {
		final EarnCoinActivity home = Screens.login("rich");
		PurchaseItemActivity purchase = buyFirstItem(home);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
		assertNull(shadowOf(purchase).getResultIntent());
		// The sleep gives background work real time, and the single looper pass then runs what it
		// posted, so a late credit would show before the checks.
		Thread.sleep(500);
		Phone.waitFor(() -> true);
		assertEquals("You have 1000 coins", Screens.text(home, R.id.txt_buycoins_coin_num));
		assertEquals(1000, Screens.backendUser("rich").getInt("coins"));

		Screens.click(home, R.id.img_buycoins_back_button);
		Phone.waitFor(() -> home.findViewById(R.id.btn_earncoin_freecoins) != null);
	}

	@Test
	public void paidTheCoinsAreCreditedSavedAndShown() throws Exception {
		InAppBillingService.setSelling(true);
		final EarnCoinActivity home = Screens.login("rich");
		buyFirstItem(home);

		Screens.dialog("You have earned 100 reward!");
		// 1000 + 100 = 1100 must appear on screen, in the cached UserInfo and on the backend.
		assertEquals("You have 1100 coins", Screens.text(home, R.id.txt_buycoins_coin_num));
		assertEquals(1100, (int) UserObj.initWithJSONString(Screens.prefs().getString("UserInfo", null)).user_coins);
		assertEquals(1100, Screens.backendUser("rich").getInt("coins"));
	}
}
