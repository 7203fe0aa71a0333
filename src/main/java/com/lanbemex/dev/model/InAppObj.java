/*
 * Parses one in-app purchase entry from a JSON string into public fields and keeps the latest
 * parsed instance in the static mInAppObj.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************/
public class InAppObj
/*****************************************************/
{
	/**
	 * Replaced by each initWithJSONString call, so it holds only the most recent parse.
	 */
	public static InAppObj 	mInAppObj = null;

	public String 	inapp_id = "";
	public Integer 	inapp_coins = 0;
	public Double 	inapp_price = 0.0;

	public String 	inapp_code = "";
	public String 	inapp_name = "";
	/**********************************************************************/	
	public static InAppObj initWithJSONString(String strJSON) 
	/**********************************************************************/	
	{	
		// Assigned before parsing, so if any key is missing or mistyped the caller gets null while
		// this static still points at the partly filled object.
		mInAppObj = new InAppObj();
		try
		{
			JSONObject jsonObj = new JSONObject(strJSON);
			mInAppObj.inapp_id      = jsonObj.getString("inappid");
			mInAppObj.inapp_coins   = jsonObj.getInt("coins");
			mInAppObj.inapp_price   = jsonObj.getDouble("price");
			mInAppObj.inapp_code    = jsonObj.getString("inapp_code_android");
			mInAppObj.inapp_name    = jsonObj.getString("inapp_name_ios");
		}
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	
		
		return mInAppObj;
	}
}
