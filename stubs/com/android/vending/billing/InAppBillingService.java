package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. Billing is supported,
 * and every buy answers unpaid (the user cancelled) unless a test's own call to setSelling lets it
 * sell; a sale returns the asked sku with a fresh order id. It signs nothing.
 */
public class InAppBillingService {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static boolean sSelling = false;

	/** Only tests call this. */
	public static void setSelling(boolean selling) {
		sSelling = selling;
	}

	public static int isBillingSupported(int apiVersion, String packageName, String type) {
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Answers with the purchase, as the store's buy screen hands it back. */
	public static Bundle buy(String packageName, String sku) throws JSONException {
		Bundle response = new Bundle();
		if (!sSelling) {
			response.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			return response;
		}
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", UUID.randomUUID().toString());
		purchase.put("packageName", packageName);
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		response.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		response.putString(INAPP_PURCHASE_DATA, purchase.toString());
		// Google Play signs the purchase data; this stub hands back an empty signature.
		response.putString(INAPP_DATA_SIGNATURE, "");
		return response;
	}
}
