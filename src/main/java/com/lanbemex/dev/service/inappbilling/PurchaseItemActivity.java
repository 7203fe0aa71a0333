/*
 * Runs one purchase without a screen: onCreate builds an IabHelper from the license key in the
 * cached settings, and the setup callback starts the purchase of the requested item. Every path
 * ends in finish(); only a successful purchase sets RESULT_OK with the raw data, signature and
 * order id, so otherwise the caller sees RESULT_CANCELED with no data.
 */
package com.lanbemex.dev.service.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanbemex.dev.model.SettingObj;

/**
 * Buys the item whose in-app code comes in the extra "itemId", then finishes: after a purchase with
 * RESULT_OK and the purchase data, otherwise with no data.
 */
public class PurchaseItemActivity extends Activity {
	private static final String LOG_BILLING_TAG = "InAppBilling";
	IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String itemId = getIntent().getStringExtra("itemId");

		String strSettingInfo = getSharedPreferences("Setting", MODE_PRIVATE).getString("SettingInfo", null);
		mHelper = new IabHelper(this, SettingObj.initWithJSONString(strSettingInfo).setting_google_license_key);
		// mHelper is assigned before this call because the setup callback runs inside it and uses
		// the field.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					Log.d(LOG_BILLING_TAG, "Problem setting up In-app Billing: " + result);
					finish();
					return;
				}
				mHelper.launchPurchaseFlow(itemId, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isSuccess()) {
							Intent data = new Intent();
							data.putExtra("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
							data.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
							data.putExtra("ORDER_ID", purchase.getOrderId());
							setResult(RESULT_OK, data);
						} else {
							Log.d(LOG_BILLING_TAG, "Error purchasing: " + result);
						}
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
}
