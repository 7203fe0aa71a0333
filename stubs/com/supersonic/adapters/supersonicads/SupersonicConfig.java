package com.supersonic.adapters.supersonicads;

/**
 * Stand-in for the Supersonic SDK's configuration, which no registry serves.
 */
public class SupersonicConfig {
	private static final SupersonicConfig sConfig = new SupersonicConfig();
	private boolean mClientSideCallbacks;

	public static SupersonicConfig getConfigObj() {
		return sConfig;
	}

	public void setClientSideCallbacks(boolean clientSideCallbacks) {
		mClientSideCallbacks = clientSideCallbacks;
	}
}
