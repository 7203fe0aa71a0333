/*
 * Renders a list of JSON strings, each describing an item offer, as rows with a title and a coin
 * cost. Row views are recycled through a ViewHolder kept in each row's tag. Each string is parsed
 * into an ItemObj at bind time. The title is the item count followed by "Followers" when the type
 * equals the followers constant, and by "Likers" for any other type.
 */
package com.lanbemex.dev.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrono.app.R;
import com.lanbemex.dev.model.ItemObj;
import com.lanbemex.dev.util.Constant;

import java.util.List;

public class GetFollowersAdapter extends ArrayAdapter<String> {

	/**
	 * Cast from the constructor's Context, so the adapter needs an Activity or the constructor
	 * throws ClassCastException; only its layout inflater is used.
	 */
	private Activity mContext;
	/**
	 * Shared with the superclass, so the caller's later edits to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<String> mItemArray;

	/**
	 * Adapter constructor
	 * 
	 * @param context
	 * @param aryObjects
	 */
	public GetFollowersAdapter(Context context, List<String> aryObjects) {
		super(context, R.layout.listitem_getfollowers, aryObjects);
		mItemArray = aryObjects;
		mContext = (Activity)context;
	}

	/**
	 * Returns the item at the given position
	 */
	@Override
	public String getItem(int position) {
		// Indexes the caller's list directly; an out-of-range position throws
		// IndexOutOfBoundsException.
		return mItemArray.get(position);
	}

	/**
	 * ViewHolder pattern implementation
	 */
	static class ViewHolder {
		
		public RelativeLayout itemButton;
		public TextView itemTitleTextView;		
		public TextView itemCoinNumTextView;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the holder set as the tag here.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.listitem_getfollowers1, null);
			
			ViewHolder holder = new ViewHolder();			
			
			holder.itemButton=(RelativeLayout)rowView.findViewById(R.id.rl_listitem_getfollowers_item_button);
			holder.itemTitleTextView = (TextView) rowView.findViewById(R.id.txt_listitem_getfollowers_item);
			holder.itemCoinNumTextView = (TextView) rowView.findViewById(R.id.txt_listitem_getfollowers_coin_num);			
			
			rowView.setTag(holder);
		}
				
		if(position>=0){		
			// With an empty list nothing is bound, and a recycled row keeps whatever text it last
			// showed.
			if(mItemArray.size()>0){
				// For an item_count of 100 and a type other than the followers constant, the title
				// reads "100 Likers", and the coin field shows item_coins as text.
				ItemObj itemObj=ItemObj.initWithJSONString(mItemArray.get(position));			
				
				ViewHolder holder =(ViewHolder)rowView.getTag();
				Log.i("item title",itemObj.item_type.equals(Constant.KEY_ITEM_TYPE_FOLLOWERS)?(itemObj.item_count.toString()+" Followers"):(itemObj.item_count.toString()+" Likers"));
				holder.itemTitleTextView.setText(itemObj.item_type.equals(Constant.KEY_ITEM_TYPE_FOLLOWERS)?(itemObj.item_count.toString()+" Followers"):(itemObj.item_count.toString()+" Likers"));
				holder.itemCoinNumTextView.setText(itemObj.item_coins.toString());
				
			}
			
			
			
		}
		
		return rowView;
	}
}
