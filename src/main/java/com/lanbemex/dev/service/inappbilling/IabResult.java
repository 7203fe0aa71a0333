package com.lanbemex.dev.service.inappbilling;

/**
 * The answer of a billing operation: the service's response code and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		// Success means a response of exactly 0; the helper's own codes are negative, so they
		// count as failures.
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
