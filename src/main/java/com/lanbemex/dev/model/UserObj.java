/*
 * Converts a user record between JSON text and public fields. initWithJSONString reads eight keys,
 * and toString writes the same eight keys back, with the booleans as "Y"/"N". Because of this, the
 * output of toString parses back into equal field values. The latest parse is kept in the static
 * mUserObj.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************/
public class UserObj
/*****************************************************/
{
	public static UserObj 	mUserObj = null;

	public String 	user_id = "";
	public String 	user_name = "";
	public String 	user_device_type = "";
	public String 	user_profile_photo = "";
	public String 	user_device_token = "";
	public Integer 	user_coins = 0;
	public boolean 	user_active = false;
	public boolean  user_followed = false;
	/**********************************************************************/	
	public static UserObj initWithJSONString(String strJSON) 
	/**********************************************************************/	
	{	
		// Unlike the other parsers here, this one never returns null. On a parse error it returns
		// the object filled up to the failing key. For example, if "coins" is missing, the id,
		// name, device fields and photo are set, coins stays 0 and both flags stay false.
		mUserObj = new UserObj();
		try
		{
			JSONObject jsonObj = new JSONObject(strJSON);
			mUserObj.user_id      = jsonObj.getString("userid");
			mUserObj.user_name    = jsonObj.getString("username");
			mUserObj.user_device_type = jsonObj.getString("device_type");
			mUserObj.user_profile_photo = jsonObj.getString("profile_photo");
			mUserObj.user_device_token = jsonObj.getString("device_token");
			mUserObj.user_coins   = jsonObj.getInt("coins");
			mUserObj.user_active  = jsonObj.getString("is_active").equals("Y");
			mUserObj.user_followed= jsonObj.getString("is_followed").equals("Y");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return mUserObj;
	}
	/**********************************************************************/
	@Override
	public String toString() 
	/**********************************************************************/
	{ 
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userid", user_id);
			jsonObj.put("username", user_name);
			jsonObj.put("device_type", user_device_type);
			jsonObj.put("profile_photo", user_profile_photo);
			jsonObj.put("device_token", user_device_token);
			jsonObj.put("coins", user_coins);
			// "Y" for true and "N" for false, the inverse of the equals("Y") test in
			// initWithJSONString.
			jsonObj.put("is_active", user_active ? "Y" : "N");
			jsonObj.put("is_followed", user_followed ? "Y" : "N");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}
}
