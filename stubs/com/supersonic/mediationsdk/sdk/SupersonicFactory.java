package com.supersonic.mediationsdk.sdk;

/**
 * Stand-in for the Supersonic SDK's factory, which no registry serves: one agent per process.
 */
public class SupersonicFactory {
	private static Supersonic sInstance;

	public static synchronized Supersonic getInstance() {
		if (sInstance == null) sInstance = new Supersonic();
		return sInstance;
	}
}
