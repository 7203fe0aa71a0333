/*
 * Shows the user's coin balance and a list of purchasable coin packs, and carries a purchase
 * through to crediting the coins. On view creation it parses the user from the "userInfo"
 * argument, takes the hosting EarnCoinActivity's billing helper and requests the pack list.
 * onSuccess then fills mIABArray and builds the list. Tapping a pack stores it in mInAppObj and
 * inAppCode and starts PurchaseItemActivity with request code 1. onActivityResult reports the
 * order to the server, and the server's success reply adds the pack's coins to the user, saves the
 * user to shared preferences and shows a reward dialog.
 */
package com.lanbemex.dev.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrono.app.R;
import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.adapter.BuyCoinsAdapter;
import com.lanbemex.dev.model.InAppObj;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.service.inappbilling.IabHelper;
import com.lanbemex.dev.service.inappbilling.IabResult;
import com.lanbemex.dev.service.inappbilling.Purchase;
import com.lanbemex.dev.service.inappbilling.PurchaseItemActivity;
import com.lanbemex.dev.util.Constant;
import com.supersonic.mediationsdk.sdk.Supersonic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to represent Purchase Coin view
 */
public class FragBuyCoins extends Fragment implements WebServiceResponse{

	// Constants
	private static final String LOG_TAG_IAB="InAppBilling";
    	
	// UI
	private View mRootView;
	private TextView mCoinNumTextView;
	private ListView mListView;

	// data
	private List<String> mIABArray;
	private UserObj mUserObj;
	private IabHelper mHelper;
	private String inAppCode;		
	private InAppObj mInAppObj;	
	private Supersonic mMediationAgent;	
	
	
	/**
	 * Override onCreateView method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained root view may still be attached to an earlier parent, so it is detached
		// before a view is returned again.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null)
				parent.removeView(mRootView);
		}
		try {
			
			mRootView = inflater.inflate(R.layout.fragment_buycoins, container, false);
			mIABArray=new ArrayList<String>();
			// Requires a "userInfo" JSON string in the arguments and an EarnCoinActivity as host;
			// otherwise these lines throw.
			mUserObj = UserObj.initWithJSONString(getArguments().getString("userInfo"));
			mHelper = ((EarnCoinActivity) getActivity()).mHelper;	
			// The list is built only when the server answers, in onSuccess. Until then mListView
			// is null, so this eventHandler call wires only the back button.
			new WebService(getActivity(), this).requestGetPurchasePoints();						
			eventHandler();										
			
		} catch (InflateException e) {
			e.printStackTrace();
		}
		return mRootView;
	}
	
	/**
	 * 	Initialize UI field
	 */
	private void initUI(){
		
		mCoinNumTextView = (TextView)mRootView.findViewById(R.id.txt_buycoins_coin_num);
		// Also runs after each confirmed purchase, so the label reflects user_coins after the
		// credit.
		mCoinNumTextView.setText("You have "+mUserObj.user_coins.toString()+" coins");
		
		// Each call attaches a new adapter over the same mIABArray instance.
		BuyCoinsAdapter adapter = new BuyCoinsAdapter(getActivity(), mIABArray);
		mListView = (ListView)mRootView.findViewById(R.id.list_buycoins_items);
		mListView.setAdapter(adapter);			
		adapter.notifyDataSetChanged();
		eventHandler();
	}
	
	
	
	/**
	 * Completion path through the IabHelper: on success it finds the pack whose inapp_code equals
	 * the purchased SKU and reports that order to the server. A failure is only logged.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		    
		    if (result.isFailure()) 
		    {		        
		        Log.d(LOG_TAG_IAB, "Error purchasing: "+result);		        
		        return;
		    }      
		    else 
		    {            
		       
		        // Linear scan of the loaded packs; if none matches the SKU, nothing is reported.
		        for(String strIAB:mIABArray){
		        	InAppObj inAppObj=InAppObj.initWithJSONString(strIAB);
		        	
		        	if(purchase.getSku().equals(inAppObj.inapp_code)){
		        		
		        		new WebService(getActivity(), FragBuyCoins.this).requestSetPurchasedPoints(mUserObj.user_id, inAppObj.inapp_code, purchase.getOrderId(), Constant.KEY_DEVICE_TYPE);
		        		
		        		break;		        		
		        		
		        	}
		        }         
		       
		    }
		    
		  }
		
		
	  };
	

	/**
	 * Add event handler	 
	 */
	private void eventHandler() {

		mRootView.findViewById(R.id.img_buycoins_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getActivity().onBackPressed();			
				
			}
		});
		
		
		// Null on the call from onCreateView and set once initUI has run, so item clicks are wired
		// only from initUI.
		if(mListView!=null) 
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					
					
					// The position indexes mIABArray directly; this matches the rows because the
					// adapter shares the same list.
					String strIAB=mIABArray.get(position);
					InAppObj inAppObj=InAppObj.initWithJSONString(strIAB);
					mInAppObj=inAppObj;
					
					
					// Saved for onActivityResult, which reports this code. mInAppObj is kept for
					// the coin credit after the server confirms.
					inAppCode=inAppObj.inapp_code; 					
				
					Intent intent=new Intent(getActivity(), PurchaseItemActivity.class);
					intent.putExtra("itemId", inAppObj.inapp_code);	
					intent.putExtra("activityName",this.getClass().getSimpleName());
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent, 1);					
					
					
				}
			});
			
		
	}
		

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1) {
			// Reporting depends only on data being non-null; resultCode is not read.
			if (data != null) {				
				
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				String orderId = data.getStringExtra("ORDER_ID");
				Log.d("In APP","In APP Singnature="+signature+"-purchae date:"+purchaseData+"-orderID-"+orderId);
				// Reports the inAppCode saved at tap time together with the order id from the
				// intent.
				new WebService(getActivity(), this).requestSetPurchasedPoints(mUserObj.user_id, inAppCode, orderId, Constant.KEY_DEVICE_TYPE);
				
			}
		}
	}

	
	
	/**
	 * count is the number of coins credited; for example, 500 gives "You have earned 500 reward!".
	 */
	void showRewardDialog(int count){
		
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();		
		alertDialog.setTitle("Congratulations");
		alertDialog.setMessage("You have earned "+count+" reward!");	
		
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
      	
      	public void onClick(DialogInterface dialog, int which) {
      		dialog.cancel();
      	}
		});	
		
		alertDialog.show();		
		
	}
	

	@Override
	public void onSuccess(String response, String action) {
		
		if(action.equals("getPurchasePoints")){
			
			try {
				// Expects an object with a "purchase_points" array whose elements are read as
				// strings and later parsed by InAppObj.
				JSONObject jsonObj=new JSONObject(response);
				JSONArray purchasePointList=jsonObj.getJSONArray("purchase_points");

				// An empty array returns before initUI, so the coin label and the list are never
				// built.
				if(purchasePointList.length()==0)
					return;

				// Cleared so that a repeated response replaces the packs instead of appending
				// duplicates.
				mIABArray.clear();

				for (int i= 0; i < purchasePointList.length(); i++) {
					mIABArray.add(purchasePointList.getString(i));
					
				}

				initUI();	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if(action.equals("setPurchasedCoins")){
			
			// Uses mInAppObj from the last list tap. For example, 120 coins plus a 500-coin pack
			// gives 620, which is saved under "UserInfo" in the "Setting" preferences.
			mUserObj.user_coins+=mInAppObj.inapp_coins;
			SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
			preference.edit().putString("UserInfo", mUserObj.toString()).apply();
			
			showRewardDialog(mInAppObj.inapp_coins);
			initUI();
			
		}
		
		
	}

	@Override
	public void onFailure(String errorMsg) {
		
		
		// A failure of any request only shows the error message as a short toast.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		
		
	}
	
	
	
}
