package com.aarki;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Aarki ad SDK, which no registry serves. registerApp registers; it serves no ads:
 * fetchInterstitialAd and showAds answer NotAvailable once registered, AppNotRegistered before.
 */
public class Aarki {
	public enum Status { OK, NotAvailable, AppNotRegistered }

	public interface AarkiListener {
		void onFinished(Status status);
	}

	public interface RewardListener {
		void onFinished(String placementId, int reward);
	}

	private static String sUserId;

	public static void registerApp(Context context, String clientSecretKey, String userId, AarkiListener listener) {
		sUserId = userId;
		listener.onFinished(Status.OK);
	}

	/** No ad is served, so no reward is ever reported. */
	public static void setRewardListener(RewardListener listener) {
	}

	public static void fetchInterstitialAd(String placementId, AarkiListener listener) {
		listener.onFinished(adStatus());
	}

	public static void showAds(Activity activity, String placementId, AarkiListener listener) {
		listener.onFinished(adStatus());
	}

	private static Status adStatus() {
		return sUserId == null ? Status.AppNotRegistered : Status.NotAvailable;
	}
}
