package com.lanbemex.dev.util;

/*****************************************************/
public class Constant
/*****************************************************/
{
	// The backend's key and timestamp, sent with every request.
	public static final String APP_SECRET_KEY          = "YOUR_APP_SECRET_KEY";
	public static final String APP_TIMESTAMP           = "YOUR_APP_TIMESTAMP";

	// The settings "type" of this app, and the item_type of a followers item.
	public static final String KEY_DEVICE_TYPE         = "android";
	public static final String KEY_ITEM_TYPE_FOLLOWERS = "followers";

	// Keys of the outside services.
	public static final String SSA_APP_KEY             = "YOUR_SSA_APP_KEY";
	public static final String AARKI_SECRET_KEY        = "YOUR_AARKI_SECRET_KEY";
	public static final String AARKI_PLACEMENT_ID      = "YOUR_AARKI_PLACEMENT_ID";
	/**
	 * LaunchTest waits for the stored DeviceToken to begin with this value and a colon, so
	 * changing it changes what that test expects.
	 */
	public static final String Google_DeviceRegId      = "YOUR_GCM_SENDER_ID";
}
