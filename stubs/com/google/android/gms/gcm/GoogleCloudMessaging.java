package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: it hands out
 * one registration id per sender and delivers no messages.
 */
public class GoogleCloudMessaging {
	private static GoogleCloudMessaging sInstance;
	private final Map<String, String> mRegistrationIds = new HashMap<String, String>();

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) sInstance = new GoogleCloudMessaging();
		return sInstance;
	}

	/**
	 * Never throws, unlike the real, networked register.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		String senders = String.join(",", senderIds);
		if (!mRegistrationIds.containsKey(senders))
			mRegistrationIds.put(senders, senders + ":" + UUID.randomUUID());
		return mRegistrationIds.get(senders);
	}
}
