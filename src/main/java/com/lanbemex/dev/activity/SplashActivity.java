/*
 * Shows a splash while it fetches the current settings from the web service, then hands off to
 * EarnCoinActivity. onCreate starts GCM registration in the background, initializes the tracker,
 * sends the version request and stores itself in the static instance field. The reply arrives in
 * onSuccess or onFailure. onSuccess picks the settings entry for this device type, caches it under
 * "Setting"/"SettingInfo", may show an update notice, and then posts MESSAGE_ID. The static
 * handler responds by starting EarnCoinActivity and finishing the splash. onFailure retries the
 * request.
 */
package com.lanbemex.dev.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrono.app.R;
import com.lanbemex.dev.model.SettingObj;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.util.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity implements WebServiceResponse {
	/**
	 * Set at the end of onCreate and read by the static handler, so it refers to the most recently
	 * created splash.
	 */
	public static SplashActivity instance;
	
	SettingObj 		mSettingObj;
	public static final int MESSAGE_ID = 1;
	/**
	 * Every message finishes the splash, but only MESSAGE_ID first starts EarnCoinActivity.
	 */
	public static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ID:
				

				Intent intent = new Intent(SplashActivity.instance, EarnCoinActivity.class);
				SplashActivity.instance.startActivity(intent);
				
				break;
			}

			SplashActivity.instance.finish();
			
		};
	};

	
    private GoogleCloudMessaging gcm;

    private String regId;
    public MobileAppTracker mobileAppTracker = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        // Runs alongside the version request and does not hold up the hand-off.
        registerInBackground();
        mobileAppTracker = MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");

		// The reply comes back through this activity's WebServiceResponse methods, onSuccess and
		// onFailure.
		new WebService(this, this).requestCurrentVersion();

		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.cntnr_activity_splash, new PlaceholderFragment())
					.commit();
		}
		
		instance	= this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The item is consumed here without any other action.
		case R.id.btn_earncoin_buycoins :
			return true;			
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    // Records a tracking session on every resume, not only on first launch.
	    mobileAppTracker.setReferralSources(this);
	    mobileAppTracker.measureSession();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_splash,
					container, false);
			
			return rootView;
		}
	}

	@Override
	public void onSuccess(String response, String serviceName) {
		
		// Replies for any other service name are ignored.
		if(serviceName.equals("getCurrentVersion")){
			SharedPreferences pref = getSharedPreferences("Setting", MODE_PRIVATE);
		   	String strSettingInfo = pref.getString("SettingInfo", null);
		   	// The previous settings are read before they are overwritten, so their version can be
		   	// compared below.
		   	SettingObj oldSettingObj = strSettingInfo == null ? null : SettingObj.initWithJSONString( strSettingInfo);
			
		   	JSONObject jsonObj = null;
		   	
		   	JSONObject 	jsonData	= null;
		   	try {
				jsonData	= new JSONObject(response);
				// jsonObj is reset after each non-matching entry, so it is non-null after the loop
				// only if some entry's type matched. For entries of types A and then the device
				// type, A is cleared and the second entry is kept by the break. An empty array
				// leaves null.
				for(int i=0; i<jsonData.getJSONArray("settings").length(); i++){
					jsonObj = jsonData.getJSONArray("settings").getJSONObject(i);
					if(jsonObj.getString("type").equals(Constant.KEY_DEVICE_TYPE))
						break;
					jsonObj = null;
				}
				// With no matching entry, nothing is cached or posted and no retry is made, so the
				// splash stays open.
				if(jsonObj == null){
					Toast.makeText(this, "network error, try again", Toast.LENGTH_SHORT).show();
					return;
				}
					
				
				
				mSettingObj = SettingObj.initWithJSONString( jsonObj.toString( ));
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "network error, try again", Toast.LENGTH_SHORT).show();
				return;
			}
		   	// Written only after a successful parse; EarnCoinActivity reads this key when it is
		   	// created.
		   	pref.edit().putString("SettingInfo", jsonObj.toString()).apply();
		   	
		   	// update box
		   	if(mSettingObj.setting_update_box && oldSettingObj != null && (mSettingObj.setting_current_version > oldSettingObj.setting_current_version)	){
		   		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		   		alertDialog.setTitle("Update new version!");
		   		alertDialog.setMessage("This version is old one, please update now.");
		   		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		   	    public void onClick(DialogInterface dialog, int which) {
		   	       // Cancelling fires the cancel listener, so both OK and Back lead to the
		   	       // hand-off.
		   	       dialog.cancel();
		   	    }
		   	});
		   	// The splash hands off only once the notice is closed.
		   	alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		   	    public void onCancel(DialogInterface dialog) {
		   	       // Posts the same one-millisecond hand-off as the normal path.
		   	       mHandler.sendEmptyMessageDelayed(MESSAGE_ID, 1);
		   	    }
		   	});
		   	alertDialog.show();
		   	return;
		   	}
		   	
			mHandler.sendEmptyMessageDelayed(MESSAGE_ID, 1);

		}
	}
	
	/**
	 * This counter is static, so it counts across splash instances in the same process. Failures
	 * one and two retry at once, and the third closes the splash and starts the count again.
	 */
	public static int m_nFailedCnt = 0;
	@Override
	public void onFailure(String errorMsg) {
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		m_nFailedCnt++;
		if(m_nFailedCnt == 3){
			m_nFailedCnt = 0;
			Toast.makeText(this, "Please open app after check your network status.", Toast.LENGTH_LONG).show();
			finish();
		}else
			new WebService( this, this).requestCurrentVersion();
	}
	
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // The registration call blocks, so it runs in doInBackground off the main thread, and the
        // GCM instance is created lazily on first use.
        new AsyncTask<Void,Void,String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SplashActivity.this);
                    }
                    // On IOException regId stays unchanged and nothing is stored, and the error is
                    // only logged.
                    regId = gcm.register(Constant.Google_DeviceRegId);
                    Log.d("RegisterActivity",
                            "registerInBackground - regId: " + regId);
                    msg = "Device registered, registration ID=" + regId;

                    // Store the device token in shared preferences
                    storeRegistrationId(regId);
                    
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.d("RegisterActivity", "Error: " + msg);
                }
                Log.d("RegisterActivity", "AsyncTask completed: " + msg);
                // The returned message is used only for logging, since onPostExecute does nothing
                // with it.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }


	private void storeRegistrationId(String pushId) 
	{   
	     // The token is kept in its own "DeviceToken" preferences file, separate from the
	     // "Setting" file used for user and settings data.
	     SharedPreferences deviceToken  = getSharedPreferences("DeviceToken", MODE_PRIVATE);
	     SharedPreferences.Editor editor = deviceToken.edit();
	     editor.putString("DeviceToken", pushId);
	     // Commit the edits!
	     editor.commit();
	}

}
