/*
 * Hosts the coin-earning screen as one container view whose content is swapped between fragments,
 * starting with the earn-coin fragment on a fresh start. On create it reads the user and settings
 * JSON cached in the "Setting" preferences, starts the Supersonic offerwall when a user is known,
 * and begins asynchronous in-app billing setup with the license key from those settings. Each
 * resume registers with Aarki and, if that succeeds, requests an interstitial. Pause and resume
 * are forwarded to the earn-coin fragment's mediation agent, and destroy disposes the billing
 * helper. Other code navigates through popUpFragment and pushFragment, which both replace the
 * container's content.
 */
package com.lanbemex.dev.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.aarki.Aarki;
import com.welrono.app.R;
import com.lanbemex.dev.fragment.FragBuyCoins;
import com.lanbemex.dev.fragment.FragEarnCoin;
import com.lanbemex.dev.fragment.FragGetFollower;
import com.lanbemex.dev.model.SettingObj;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.inappbilling.IabHelper;
import com.lanbemex.dev.service.inappbilling.IabResult;
import com.lanbemex.dev.util.Constant;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class EarnCoinActivity extends FragmentActivity {
	public Supersonic mMediationAgent;
	private static final String LOG_BILLING_TAG = "InAppBilling";
	private static final String LOG_TAG = "Aarki";
	public IabHelper mHelper;

	/**
	 * Assigned only on a fresh start, so after the activity is recreated it stays null and the
	 * mediation agent's pause and resume are not forwarded.
	 */
	FragEarnCoin mFragEarnCoin	= null;
	FragGetFollower mFragGetFollower	= null;
	FragBuyCoins mBuyCoins	= null;
	
    UserObj 		mUserObj;
    SettingObj 		mSettingObj;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earncoin);
		
		mMediationAgent = SupersonicFactory.getInstance();
		SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
		// On recreation the fragment manager restores the container's fragment itself, so the
		// replace runs only when there is no saved state.
		if(savedInstanceState == null){
			mFragEarnCoin	= new FragEarnCoin();
			getSupportFragmentManager().beginTransaction().replace(R.id.cntnr_activity_earncoin, mFragEarnCoin).commit();
		}
		
		SharedPreferences pref = getSharedPreferences("Setting", MODE_PRIVATE);
	 	String strUserInfo = pref.getString("UserInfo", null);
	   	String strSettingInfo = pref.getString("SettingInfo", null);
		
	   	// A missing preference gives a null object rather than a parse attempt; the offerwall and
	   	// Aarki registration below are then skipped.
	   	mUserObj = strUserInfo == null 	? null : UserObj.initWithJSONString( strUserInfo);
	   	mSettingObj = strSettingInfo == null 	? null : SettingObj.initWithJSONString( strSettingInfo);
	   	
	   	if (mUserObj != null )
			// Initialize the ISOfferwall
			mMediationAgent.initOfferwall(this, Constant.SSA_APP_KEY, mUserObj.user_name);

	   	// Relies on SettingInfo already being cached, which SplashActivity does before it starts
	   	// this activity.
	   	mHelper = new IabHelper(this, mSettingObj.setting_google_license_key);

	   	Log.d("settttttttttttttttttttingggggggggggggggggg", "" + mSettingObj);
        // Setup completes asynchronously, and its outcome only reaches the listener below, where
        // it is logged.
        mHelper.startSetup(new 
                           IabHelper.OnIabSetupFinishedListener() {
                 public void onIabSetupFinished(IabResult result) 
                 {
                         if (!result.isSuccess()) {
                                 // Oh noes, there was a problem.
                                 Log.d(LOG_BILLING_TAG, "Problem setting up In-app Billing: " + result);
                         }
                         Log.i(LOG_BILLING_TAG, "succeed!");

                 }
         });
	}

	private void initView(){
		
	}
		
	@Override
	protected void onResume(){
		
		if (mFragEarnCoin != null && mFragEarnCoin.mMediationAgent != null) {
			mFragEarnCoin.mMediationAgent.onResume(this);
		}
		
		if (mUserObj != null )
		{
			// Runs on every resume, so each return to this screen registers again and, on an OK
			// status, sets the reward listener and fetches a new interstitial.
			Aarki.registerApp(this, Constant.AARKI_SECRET_KEY, mUserObj.user_name, new Aarki.AarkiListener() {
				
				@Override
				public void onFinished(Aarki.Status status) {
					if (status == Aarki.Status.OK) {
						Log.i(LOG_TAG, "App registered");
						
						Aarki.setRewardListener(new Aarki.RewardListener() {
							@Override
							public void onFinished(String placementId, int reward) {
							}
						});
						
						// Request an interstitial ad fetch
						Aarki.fetchInterstitialAd("<PLACEMENT_ID>", new Aarki.AarkiListener() {
				
							@Override
							public void onFinished(Aarki.Status status) {
								if (status == Aarki.Status.OK) {
									Log.i(LOG_TAG, "Interstitial is cached");
								}
								else if (status == Aarki.Status.NotAvailable) {
									Log.i(LOG_TAG, "Interstitial is not available");
								}
								else if (status == Aarki.Status.AppNotRegistered) {
									Log.i(LOG_TAG, "This app was not registered in Aarki. Call registerApp to register in Aarki.");
								}
							}
						});
					}
					else {
						Log.e(LOG_TAG, "This app was not registered in Aarki. Check your network connection and the client security key (clientSecretKey parameter).");
					}
				}
			});
		}
		
		// The superclass resume comes last, after the Aarki request has been started.
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after dispose makes a second destroy call skip the helper.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
		
	@Override
	protected void onPause(){
		super.onPause();
		
		if (mFragEarnCoin != null && mFragEarnCoin.mMediationAgent != null) {
			mFragEarnCoin.mMediationAgent.onPause(this);
		}
	}

	
	/**
	 * Slides the new fragment up from the bottom while the old one stays in place; with bAdd, Back
	 * reverses this with a slide out to the bottom, and without it the replaced fragment cannot be
	 * returned to.
	 */
	public void popUpFragment(Fragment frag, boolean bAdd){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.stay_there, R.anim.stay_there, R.anim.slide_out_to_bottom);
		ft.replace(R.id.cntnr_activity_earncoin,	frag);		
		if(bAdd)
			ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Same replace as popUpFragment but with optional horizontal animations: enter from the right
	 * on push and from the left on Back.
	 */
	public void pushFragment(Fragment frag, boolean bAdd, boolean bAnimation){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(bAnimation)
			ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
		ft.replace(R.id.cntnr_activity_earncoin,	frag);		
		if(bAdd)
			ft.addToBackStack(null);
		ft.commit();
	}
	
}
