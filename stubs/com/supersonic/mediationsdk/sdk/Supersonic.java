package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

/**
 * Stand-in for the Supersonic offerwall agent, which no registry serves. showOfferwall opens an
 * empty offerwall and closes it, through the listener set at that time, on the main thread; before
 * initOfferwall it reports a show failure.
 */
public class Supersonic {
	private String mAppKey;
	private OfferwallListener mListener;

	public void initOfferwall(Activity activity, String appKey, String userId) {
		mAppKey = appKey;
	}

	public void setOfferwallListener(OfferwallListener listener) {
		mListener = listener;
	}

	public void showOfferwall() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mAppKey == null) {
					mListener.onOfferwallShowFail(new SupersonicError("Offerwall is not initialized"));
					return;
				}
				mListener.onOfferwallOpened();
				mListener.onOfferwallClosed();
			}
		});
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}
}
