package com.supersonic.adapters.supersonicads;

/**
 * Stand-in for the Supersonic SDK's configuration, which no registry serves.
 */
public class SupersonicConfig {
	private static final SupersonicConfig sConfig = new SupersonicConfig();

	public static SupersonicConfig getConfigObj() {
		return sConfig;
	}

	/** The stand-in credits nothing, on either side. */
	public void setClientSideCallbacks(boolean clientSideCallbacks) {
	}
}
