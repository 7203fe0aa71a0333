/*
 * Shows the user's coin balance and a menu of ways to get more coins, in a load-then-refresh
 * cycle. onCreateView inflates the layout and calls requestCurrentCoins, which restores cached
 * settings and user data from shared preferences and asks the web service for the current balance.
 * onSuccess saves the answer and calls initUI, which binds the views and shows or hides each menu
 * entry. Click handlers wired in eventHandler check a logged-in flag in the same preferences
 * before opening the follower, purchase, ad or offerwall screens. Closing the offerwall starts a
 * fresh balance request.
 */
package com.lanbemex.dev.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aarki.Aarki;
import com.welrono.app.R;
import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.LoginActivity;
import com.lanbemex.dev.model.SettingObj;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.util.Constant;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WebService callback target, so every request it starts reports back through
 * onSuccess or onFailure.
 */
public class FragEarnCoin extends Fragment implements WebServiceResponse {
	
	/**
	 * Used only by the Aarki ad-status logs.
	 */
	private static final String LOG_TAG = "Aarki";
	private Activity mActivity;
	private RelativeLayout mGetMoreFollowersButton;
	private RelativeLayout mFreeCoinsButton;
	private RelativeLayout mMoreFreeCoinsButton;
	private RelativeLayout mExploreButton;
	private RelativeLayout mBuyCoinsButton;
	private RelativeLayout mContactUs;

	private View mRootView;

	private TextView mCoinNumTextView;

	/**
	 * Public so it can be handed to FragGetFollower. It is assigned in onCreateView only after the
	 * coin request has started.
	 */
	public Supersonic mMediationAgent;
	
	private UserObj mUserObj;
	private SettingObj mSettingObj;
	
	/**
	 * Added to the balance and shown in the reward dialog when a setPurchasedFromAdvert response
	 * arrives. This class reads it but never assigns it.
	 */
	public int mRewards;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A reused fragment instance may still hold an earlier root that is attached to a parent,
		// so it is detached before a new one is inflated.
		if (mRootView != null) {
	        ViewGroup parentView = (ViewGroup) mRootView.getParent();
	        if (parentView != null) {
	            parentView.removeView(mRootView);
	        }
	    }
		try {
			
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			mRootView = inflater.inflate(R.layout.fragment_earncoin, container, false);
			// Both calls need mRootView, so they must follow inflation.
			requestCurrentCoins();
	        eventHandler();
	    	this.mMediationAgent = SupersonicFactory.getInstance();
	        // Turns client-side callbacks off on the shared Supersonic config before any offerwall
	        // is shown.
	        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
	        

	    } catch (InflateException e) {
	    	e.printStackTrace();
	    }
		
		// If inflation throws, the exception is only printed and mRootView keeps its earlier
		// value, which may be null.
		return mRootView;
	}
	
	/**
	 * Runs on every refresh, so it looks up the views again and reapplies the balance and
	 * visibility. With no user, the balance and offerwall setup are skipped. With no settings,
	 * every entry keeps its layout visibility.
	 */
	private void initUI(){
		mCoinNumTextView = (TextView) mRootView.findViewById(R.id.txt_earncoin_coin_num);
		
		mGetMoreFollowersButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_getfollowers);
		mFreeCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_freecoins);
		mMoreFreeCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
		mExploreButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_explore);
		mBuyCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_buycoins);
		mContactUs = (RelativeLayout) mRootView.findViewById(R.id.rel_contact_us);

		if (mUserObj!=null) {
			mCoinNumTextView.setText(this.mUserObj.user_coins.toString());
			
			// mMediationAgent is dereferenced only when a user is loaded. requestCurrentCoins
			// calls initUI directly only when no user is loaded, so this line is reached through
			// onSuccess.
			mMediationAgent.initOfferwall(getActivity(),
                    Constant.SSA_APP_KEY, mUserObj.user_name);
			
		}
		
		if (mSettingObj!=null) {
			// A false setting gives GONE, so the entry takes no space; a true setting gives
			// VISIBLE.
			mGetMoreFollowersButton.setVisibility(mSettingObj.setting_get_more_followers?View.VISIBLE:View.GONE);
			mFreeCoinsButton.setVisibility(mSettingObj.setting_freecoins?View.VISIBLE:View.GONE);
			mMoreFreeCoinsButton.setVisibility(mSettingObj.setting_more_freecoins?View.VISIBLE:View.GONE);
			mExploreButton.setVisibility(mSettingObj.setting_explore?View.VISIBLE:View.GONE);
			mBuyCoinsButton.setVisibility(mSettingObj.setting_buy_coins?View.VISIBLE:View.GONE);
		}
	}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	mActivity = activity;
    }
    
	/**
	 * Looks up the rows by id instead of using the fields, because initUI usually has not run yet
	 * when onCreateView calls this.
	 */
	private void eventHandler(){

		RelativeLayout getFollowersButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_getfollowers);
		RelativeLayout moreFreeCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_buycoins);
		RelativeLayout buyCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_freecoins);
		RelativeLayout exploreButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_explore);
		RelativeLayout freeCoinsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_earncoin_morefreecoins);
		RelativeLayout contactUs = (RelativeLayout) mRootView.findViewById(R.id.rel_contact_us);

		// Opens a chooser over apps that handle plain-text ACTION_SEND, pre-filled with a support
		// address and a greeting.
		contactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
				i.putExtra(Intent.EXTRA_TEXT, "See a bug? Have feedback? Want to say hello? We look forward to hearing from you!");
				startActivity(Intent.createChooser(i, ""));
			}
		});
		
		getFollowersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the login gate used by four of the handlers. A missing flag counts as
				// logged out, and a logged-out user is sent to LoginActivity while the host
				// activity is finished.
				SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
				Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);
				
				if (!bIsLoggedIn) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();

				}else{
					FragGetFollower fragment = new FragGetFollower();
					Bundle bundle = new Bundle();
					// Passes the user as its string form and hands over this fragment's Supersonic
					// agent instead of a new one.
					bundle.putString("userInfo", mUserObj.toString());
					fragment.mMediationAgent = mMediationAgent;
					fragment.setArguments(bundle);

					((EarnCoinActivity)getActivity()).pushFragment(fragment, true, true);
				}
			}
		});
		
		moreFreeCoinsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
				Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);
				
				if (!bIsLoggedIn) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}else{
					// The reward listener only logs the credited amount and does not change the
					// local balance.
					Aarki.setRewardListener(new Aarki.RewardListener() {
						public void onFinished(String placementId, int rewards) {
							Log.i("Rewards", "credits = "+Integer.toString(rewards));
						}
					});
					
					Aarki.showAds(getActivity(), Constant.AARKI_PLACEMENT_ID, new Aarki.AarkiListener() {
						@Override
						public void onFinished(Aarki.Status status) {
							if(status==Aarki.Status.OK) Log.i(LOG_TAG, "Ad shown");
							else if(status==Aarki.Status.AppNotRegistered) Log.i(LOG_TAG, "This app was not registered in Aarki. Call registerApp to register in Aarki.");
							else if(status==Aarki.Status.NotAvailable) Log.i(LOG_TAG, "Ad is not available");
						}
					});

				}
			}
		});
		
		freeCoinsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
				Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);
				
				if (!bIsLoggedIn) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}else{
					// The listener is replaced on every click before showOfferwall. Its error
					// callbacks show the SDK message as a toast.
					mMediationAgent.setOfferwallListener(new OfferwallListener() {
						@Override
						public void onOfferwallInitSuccess() {}
						@Override
						public void onOfferwallInitFail(SupersonicError supersonicError) {
							Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onOfferwallShowFail(SupersonicError supersonicError) {
							Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
						@Override
						public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
							Log.i("CREDITS", "credits = "+Integer.toString(credits));
							return false;
						}
						@Override
						public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
							Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onOfferwallClosed() {
							// Fetches the balance again so any credits granted while the wall was
							// open are shown. The reply arrives in onSuccess as getMyCoins.
							new WebService(getActivity(), FragEarnCoin.this).requestGetMyCoins(mUserObj.user_id);
							
							Log.i("aaaaaaaaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaaaa ");
						}
						@Override
						public void onOfferwallOpened() {}
					});
					mMediationAgent.showOfferwall();
				}
			}
		});
		
		exploreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The only menu entry opened without the login check.
				FragExplore fragment = new FragExplore();

				((EarnCoinActivity)getActivity()).pushFragment(fragment, true, true);

			}
		});
		
		buyCoinsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
				Boolean bIsLoggedIn = preference.getBoolean("USER_LOGGEDIN", false);
				
				if (!bIsLoggedIn) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				}else{
					FragBuyCoins fragment = new FragBuyCoins();
					Bundle bundle = new Bundle();
					// Passes the user to FragBuyCoins in the same string form it is saved in
					// preferences.
					bundle.putString("userInfo", mUserObj.toString());
					fragment.setArguments(bundle);
					
					((EarnCoinActivity)getActivity()).pushFragment(fragment, true, true);
				}
				
			}
		});
		
	}
	
	/**
	 * Restores settings and the user from the "Setting" preferences only when they are not already
	 * in memory, so later calls reuse them. With a user, the UI refresh waits for the balance
	 * reply; without one, initUI runs at once.
	 */
	public void requestCurrentCoins(){
		SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
		String strSettingInfo = null;
		
		if (mSettingObj == null) {
			strSettingInfo = preference.getString("SettingInfo", null);
			mSettingObj = strSettingInfo==null?null:SettingObj.initWithJSONString(strSettingInfo);
		}
		
		if (this.mUserObj==null) {
			String strUserInfo = preference.getString("UserInfo", null);
			this.mUserObj = strUserInfo==null?null:UserObj.initWithJSONString(strUserInfo);
		}

		if (this.mUserObj != null){
			new WebService(getActivity(), FragEarnCoin.this).requestGetMyCoins(this.mUserObj.user_id);
		}else{
			initUI();
		}
	}
	
	/**
	 * Reports an ad reward to the server under the user's name, so mUserObj must already be
	 * loaded.
	 */
	public void requestSetPurchasedFromAds(String strAdsType, int reward){
		new WebService(getActivity(), FragEarnCoin.this).requestSetPurchased(strAdsType, this.mUserObj.user_name, reward);
	}
	
	/**
	 * The dialog only informs; pressing OK closes it and nothing else changes.
	 */
	void showRewardDialog(int reward){
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

	      // Setting Dialog Title
	      alertDialog.setTitle("Congratulations");
	      // Setting Dialog Message
	      alertDialog.setMessage("You have earned "+reward+" reward!");

	      // Setting PositiveButton
	      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	            
	          }
	      });

	      // Showing Alert Message
	      alertDialog.show();
	}
	@Override
	public void onSuccess(String response, String action) {
		// Routes each reply by its action name; any other action is ignored.
		if (action.equals("setPurchasedFromAdvert")) {
			
			// Example: a balance of 50 with mRewards 20 becomes 70, and the dialog reports 20.
			mUserObj.user_coins += mRewards;
			showRewardDialog(mRewards);
			
			initUI();
		}else if (action.equals("getMyCoins")) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				
				// An inactive account gets a dialog whose OK button finishes the host activity,
				// and the balance is not updated.
				if (jsonObj.getString("is_active").equals("N")) {
					AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				      // Setting Dialog Title
				      alertDialog.setTitle("Information");
				      // Setting Dialog Message
				      alertDialog.setMessage("You are blocked user!");

				      // Setting PositiveButton
				      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				            dialog.cancel();
				            
				            getActivity().finish();
				          }
				      });

				      // Showing Alert Message
				      alertDialog.show();
				}else{
					// Example: a reply with coins 120 replaces the local balance with 120,
					// whatever it was before.
					mUserObj.user_coins = jsonObj.getInt("coins");
					
					SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
					// Saves the user under "UserInfo" so the next requestCurrentCoins can rebuild
					// it without a network call.
					preference.edit().putString("UserInfo", mUserObj.toString()).apply();
					
					initUI();
				}
			} catch (JSONException e) {
				// If is_active or coins is missing, the exception is only printed and the UI is
				// not refreshed.
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onFailure(String errorMsg) {
		// Every failed request shows its error text as a toast.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}

}
