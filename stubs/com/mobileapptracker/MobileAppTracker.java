package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MobileAppTracker SDK, which no registry serves: it keeps what it is told and
 * sends nothing.
 */
public class MobileAppTracker {
	private static MobileAppTracker sInstance;

	public String advertiserId;
	public String conversionKey;
	public String referralSource;
	public String userName;
	public String userId;
	public int sessions;
	public final List<String> events = new ArrayList<String>();

	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		sInstance = new MobileAppTracker();
		sInstance.advertiserId = advertiserId;
		sInstance.conversionKey = conversionKey;
		return sInstance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return sInstance;
	}

	public void setReferralSources(Activity activity) {
		referralSource = activity.getCallingPackage();
	}

	public void measureSession() {
		sessions++;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void measureEvent(String event) {
		events.add(event);
	}
}
