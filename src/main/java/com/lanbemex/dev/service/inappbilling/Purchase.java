/*
 * Parses the purchase JSON the billing service returns, keeping the raw text and signature
 * alongside the product id and order id read from it.
 */
package com.lanbemex.dev.service.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, as the billing service reports it.
 */
public class Purchase {
	String mOriginalJson;
	String mSignature;
	String mSku;
	String mOrderId;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// getString throws JSONException when the key is missing, so a Purchase is never built
		// without both ids.
		mSku = o.getString("productId");
		mOrderId = o.getString("orderId");
	}

	public String getSku() { return mSku; }
	public String getOrderId() { return mOrderId; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
}
