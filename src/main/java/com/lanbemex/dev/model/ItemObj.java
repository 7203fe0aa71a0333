/*
 * Parses one purchasable item from a JSON string, turning the "active" text into a boolean, and
 * keeps the latest parse in the static mItemObj.
 */
package com.lanbemex.dev.model;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************/
public class ItemObj
/*****************************************************/
{
	/**
	 * Overwritten by each parse, even a failing one, because the new object is stored before any
	 * key is read.
	 */
	public static ItemObj 	mItemObj = null;

	public String 	item_id = "";
	public String 	item_count = "";
	public Integer 	item_coins = 0;
	public String 	item_type = "";
	public Boolean 	item_active = false;
	public Integer  item_version = 0;
	public String 	item_title = "";
	public String 	item_created = "";
	public String 	item_device_type = "";
	/**********************************************************************/	
	public static ItemObj initWithJSONString(String strJSON) 
	/**********************************************************************/	
	{	
		mItemObj = new ItemObj();
		try
		{
			JSONObject jsonObj = new JSONObject(strJSON);
			mItemObj.item_id      = jsonObj.getString("itemid");
			mItemObj.item_count   = jsonObj.getString("item_count");
			// Keys are read in order, so if "item_coins" is missing, item_id and item_count are
			// already set on the static object while null is returned.
			mItemObj.item_coins   = jsonObj.getInt("item_coins");
			mItemObj.item_type    = jsonObj.getString("item_type");
			// Only the exact text "Y" gives true; "N", "y" or "yes" give false.
			mItemObj.item_active  = jsonObj.getString("active").equals("Y");
			mItemObj.item_version = jsonObj.getInt("version");
			mItemObj.item_title   = jsonObj.getString("title");
			mItemObj.item_created = jsonObj.getString("created");
			mItemObj.item_device_type = jsonObj.getString("device_type");
		}
		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}	
		
		return mItemObj;
	}
}
