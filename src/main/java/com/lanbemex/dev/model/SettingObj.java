/*
 * Parses the server's app settings from a JSON string into typed fields. The version number and
 * text values are copied as they are, and each yes/no switch becomes true only when its text is
 * exactly "Y". The result is kept in the static mSettingObj, which is replaced on each call. On
 * any missing or mistyped key the method returns null, though the static already holds the object
 * filled up to that key.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************/
public class SettingObj
/*****************************************************/
{
	/**
	 * Null until the first parse; afterwards it points at the latest object, even after a failed
	 * parse.
	 */
	public static SettingObj mSettingObj = null;

	public String setting_id = "";
	public Integer setting_current_version = 0;
	public boolean setting_update_box = false;
	public String setting_redirect_url = "";
	public String setting_type = "";
	public boolean setting_snaptrap = false;
	public String setting_snaptrap_url = "";
	public String setting_snaptrap_image_url = "";
	public boolean setting_freecoins = false;
	public boolean setting_more_freecoins = false;
	public boolean setting_daily_freecoins = false;
	public boolean setting_get_more_likes = false;
	public boolean setting_share = false;
	public boolean setting_get_more_followers = false;
	public boolean setting_explore = false;
	public String setting_follow_userids = "";
	public boolean setting_buy_coins = false;
	public String setting_google_license_key = "";
	/**********************************************************************/	
	public static SettingObj initWithJSONString(String strJSON) 
	/**********************************************************************/	
	{	
		mSettingObj = new SettingObj();
		try
		{
			JSONObject jsonObj = new JSONObject(strJSON);
			mSettingObj.setting_id               = jsonObj.getString("setting_id");
			// getInt fails the whole parse if "current_version" is absent or not numeric, and
			// every later field stays at its default on the static object.
			mSettingObj.setting_current_version  = jsonObj.getInt("current_version");
			mSettingObj.setting_update_box       = jsonObj.getString("update_box").equals("Y");
			mSettingObj.setting_redirect_url     = jsonObj.getString("redirect_url");
			mSettingObj.setting_type             = jsonObj.getString("type");
			// Exact match: "Y" becomes true, while "N", "y" or an empty string become false; the
			// same rule holds for every flag below.
			mSettingObj.setting_snaptrap         = jsonObj.getString("snap_trap").equals("Y");
			mSettingObj.setting_snaptrap_url     = jsonObj.getString("snap_trap_url");
			mSettingObj.setting_snaptrap_image_url=jsonObj.getString("snap_trap_image_url");
			mSettingObj.setting_freecoins        = jsonObj.getString("freecoins_popup").equals("Y");
			mSettingObj.setting_more_freecoins   = jsonObj.getString("even_more_coins").equals("Y");
			mSettingObj.setting_daily_freecoins  = jsonObj.getString("daily_free_coins").equals("Y");
			mSettingObj.setting_get_more_likes   = jsonObj.getString("get_more_likes").equals("Y");
			mSettingObj.setting_share            = jsonObj.getString("enable_share").equals("Y");
			mSettingObj.setting_get_more_followers=jsonObj.getString("get_more_followers").equals("Y");
			mSettingObj.setting_explore          = jsonObj.getString("explore").equals("Y");
			mSettingObj.setting_follow_userids   = jsonObj.getString("follow_userid");
			mSettingObj.setting_buy_coins        = jsonObj.getString("buy_coins").equals("Y");
			// This is the last key read, so a payload lacking only this key still ends in null,
			// with every earlier field already set on the static object.
			mSettingObj.setting_google_license_key = jsonObj.getString("google_license_key");
		}
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	
		
		return mSettingObj;
	}
}
