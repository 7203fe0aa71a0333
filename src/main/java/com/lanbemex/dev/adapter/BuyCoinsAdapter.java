/*
 * Turns a list of JSON strings, each describing an in-app purchase option, into list rows showing
 * "Buy " plus the option's name and its price. Each string is parsed into an InAppObj only when
 * its row is drawn. Row views are recycled through a ViewHolder stored in each row's tag.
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
import com.lanbemex.dev.model.InAppObj;

import java.util.List;

public class BuyCoinsAdapter extends ArrayAdapter<String> {

	/**
	 * Cast from the constructor's Context, so the adapter must be built with an Activity or the
	 * constructor throws ClassCastException; only its layout inflater is used.
	 */
	private Activity mContext;
	/**
	 * The same list instance is handed to the superclass, so changes the caller makes to it show
	 * up after notifyDataSetChanged.
	 */
	private List<String> mIABArray;

	/**
	 * Adapter constructor
	 * 
	 * @param context
	 * @param aryObjects
	 */
	public BuyCoinsAdapter(Context context, List<String> aryObjects) {
		super(context, R.layout.listitem_buycoins, aryObjects);
		mIABArray = aryObjects;
		mContext = (Activity)context;
		
		
	}

	/**
	 * Returns the item at the given position
	 */
	@Override
	public String getItem(int position) {
		// Reads the caller's list directly; an index outside its range throws
		// IndexOutOfBoundsException.
		return mIABArray.get(position);
	}

	/**
	 * ViewHolder pattern implementation
	 */
	static class ViewHolder {
		
		public RelativeLayout itemButton;
		public TextView itemTitleTextView;		
		public TextView itemCoinNumTextView;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder saved in its tag, which is why the tag is set here.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.listitem_buycoins1, null);			
			
			ViewHolder holder = new ViewHolder();
			
			
			holder.itemButton=(RelativeLayout)rowView.findViewById(R.id.rl_listitem_buycoins_item_button);
			holder.itemTitleTextView = (TextView) rowView.findViewById(R.id.txt_listitem_buycoins_item);
			holder.itemCoinNumTextView = (TextView) rowView.findViewById(R.id.txt_listitem_buycoins_coin_num);			
			
			rowView.setTag(holder);
		}
				
		if(position>=0){		
			if(mIABArray.size()>0){
				// Parsed again on every bind; for example, an inapp_name of "Gold" makes the title
				// "Buy Gold".
				InAppObj inAppObj=InAppObj.initWithJSONString(mIABArray.get(position));				
				
				ViewHolder holder =(ViewHolder)rowView.getTag();	
				Log.i("In app name",inAppObj.inapp_name);
				
				holder.itemTitleTextView.setText("Buy "+inAppObj.inapp_name);
				holder.itemCoinNumTextView.setText(inAppObj.inapp_price.toString());
				
			}
			
			
			
		}
		
		return rowView;
	}
}
