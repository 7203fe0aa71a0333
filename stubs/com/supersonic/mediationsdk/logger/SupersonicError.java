package com.supersonic.mediationsdk.logger;

/**
 * Stand-in for the Supersonic SDK's error, which no registry serves.
 */
public class SupersonicError {
	private final String mErrorMessage;

	public SupersonicError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
