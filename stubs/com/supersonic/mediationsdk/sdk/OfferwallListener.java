package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

/**
 * Stand-in for the Supersonic SDK's offerwall callbacks, which no registry serves.
 */
public interface OfferwallListener {
	void onOfferwallInitSuccess();
	void onOfferwallInitFail(SupersonicError error);
	void onOfferwallOpened();
	void onOfferwallShowFail(SupersonicError error);
	void onOfferwallClosed();
	void onGetOfferwallCreditsFail(SupersonicError error);
	boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
}
