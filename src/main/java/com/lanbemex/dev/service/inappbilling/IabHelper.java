/*
 * Wraps the billing service in two steps that must run in order: startSetup asks whether version 3
 * in-app billing is supported and records the answer, and launchPurchaseFlow buys one item only if
 * that answer was OK. Both report through listener callbacks made before the method returns, with
 * an IabResult and, on a good purchase, a parsed Purchase. dispose clears the setup flag, so a
 * later purchase call ends at the not-set-up branch.
 */
package com.lanbemex.dev.service.inappbilling;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * Talks to the in-app billing service: checks that billing is supported, then buys one item at a
 * time and hands the purchase to a listener.
 */
public class IabHelper {
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Negative codes made by this helper itself rather than the service; since neither is 0,
	 * IabResult.isSuccess() is false for both.
	 */
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	Context mContext;
	boolean mSetupDone = false;

	/** The key would check the store's signatures; nothing here checks them. */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = InAppBillingService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
		mSetupDone = response == InAppBillingService.BILLING_RESPONSE_RESULT_OK;
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 is not available."));
	}

	public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
		// Checked first, so a helper whose setup failed or that was disposed never calls the
		// service; after dispose mContext is null, and this early return keeps it from being used.
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR_BASE, "IAB helper is not set up."), null);
			return;
		}
		try {
			Bundle response = InAppBillingService.buy(mContext.getPackageName(), sku);
			int code = response.getInt(InAppBillingService.RESPONSE_CODE);
			if (code != InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(code, "Purchase of " + sku + " was not completed."), null);
				return;
			}
			Purchase purchase = new Purchase(response.getString(InAppBillingService.INAPP_PURCHASE_DATA),
					response.getString(InAppBillingService.INAPP_DATA_SIGNATURE));
			listener.onIabPurchaseFinished(new IabResult(code, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
	}

	public void dispose() {
		mSetupDone = false;
		mContext = null;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
