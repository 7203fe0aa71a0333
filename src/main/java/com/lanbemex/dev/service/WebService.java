/*
 * Sends every backend call as an asynchronous POST to one URL, naming the operation in an "action"
 * parameter, and turns the JSON reply into calls on the WebServiceResponse given to the
 * constructor. Each request method fills in its own parameters, then takes a fresh client from
 * getHttpInstance, which also puts this instance in sWaiting. It posts through the shared
 * asyHttpResponseHandler. That handler shows a progress dialog when the request starts. When an
 * answer arrives, it removes the instance from sWaiting and closes the dialog. It then calls
 * onSuccess with the reply's values and action, or onFailure with a message.
 */
package com.lanbemex.dev.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanbemex.dev.util.AlertDialogHelper;
import com.lanbemex.dev.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*****************************************************/
public class WebService
/*****************************************************/
{
	// The system property "followapp.base_url" points the app at another backend.
	public static final String FOLLOWAPP_BASE_URL            = System.getProperty("followapp.base_url", "http://203.0.113.10/followapp/app/index.php");
	/**
	 * Each constant is sent as the "action" parameter. On success, the reply's own "action" field
	 * is passed to the caller as strAction, so one callback can tell the requests apart.
	 */
	public static final String FOLLOWAPP_API_SIGNIN          = "signin";
	public static final String FOLLOWAPP_API_GETITEMS        = "getItems";
	public static final String FOLLOWAPP_API_EXECUTEORDER    = "executeOrder";
	public static final String FOLLOWAPP_API_GETCURRENTVERSION = "getCurrentVersion";
	public static final String FOLLOWAPP_API_SETPURCHASEDFROMADS="setPurchasedFromAdvert";
	public static final String FOLLOWAPP_API_GETMYCOINS      = "getMyCoins";
	public static final String FOLLOWAPP_API_GETPURCHASEPOINTS= "getPurchasePoints";
	public static final String FOLLOWAPP_API_SETPURCHASEDCOINS= "setPurchasedCoins";
	
	/**
	 * Receives the unwrapped result of every request this instance sends.
	 */
	private WebServiceResponse  mResponse;
	private Context             mContext;
	/**
	 * Set in onStart and replaced by each new request's dialog; both handler methods dismiss it
	 * only if it is still showing.
	 */
	private ProgressDialog      mProgressDialog;
	// The library holds the response handler only weakly, so each service is kept here until its
	// answer has been handled.
	private static final Set<WebService> sWaiting = Collections.synchronizedSet(new HashSet<WebService>());
	/**********************************************************************/
	public WebService(Context context, WebServiceResponse callback) 
	/**********************************************************************/
	{
		// Used later in onStart to build the progress dialog, and in requestSignin to read
		// preferences.
		mContext = context;
		mResponse = callback;
	}
	/**********************************************************************/
	private AsyncHttpClient getHttpInstance()
	/**********************************************************************/
	{
		// Registers this instance before the request starts, and onSuccess or onFailure removes
		// it. A set holds an instance only once, so several requests in flight on the same
		// instance share one entry.
		sWaiting.add(this);
		AsyncHttpClient asyClient = new AsyncHttpClient();
		// The library takes milliseconds, so this is 100 seconds.
		asyClient.setTimeout(100000);
		return asyClient;
	}
	/**********************************************************************/
	public void requestSignin(String userName, String device_id)
	/**********************************************************************/
	{
		// The device token is read from the "DeviceToken" preferences file under the same key; if
		// none was stored, an empty string is sent.
		SharedPreferences prefs = mContext.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		String deviceToken = prefs.getString("DeviceToken", "");
		
		RequestParams params = new RequestParams();
		// Every request carries the action name plus the shared key and timestamp from Constant;
		// the remaining parameters depend on the action.
		params.put("action", WebService.FOLLOWAPP_API_SIGNIN);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("username", userName);
		params.put("profile_photo", "");
		params.put("app_id", "APP_ID");
		params.put("device_token", deviceToken);
		params.put("device_id", device_id);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);
		
		AsyncHttpClient client = getHttpInstance();
		// The POST is asynchronous: this method returns at once and the answer arrives in
		// asyHttpResponseHandler.
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
		
		Log.i("****************","url" + WebService.FOLLOWAPP_BASE_URL);
	} 
	/**********************************************************************/
	public void requestCurrentVersion()
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_GETCURRENTVERSION);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
		
		Log.i("****************","url" + WebService.FOLLOWAPP_BASE_URL);
	}
	/**********************************************************************/
	public void requestSetPurchased(String strAdsType, String strUserName, int reward)
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_SETPURCHASEDFROMADS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("username", strUserName);
		params.put("type", strAdsType);
		// Sent as text, e.g. a reward of 50 becomes "50".
		params.put("rewards", Integer.toString(reward));
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	/**********************************************************************/
	public void requestGetMyCoins(String strUserId)
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_GETMYCOINS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	/**********************************************************************/
	public void requestGetItems()
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_GETITEMS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);
	}
	/**********************************************************************/
	public void requestExecuteOrder(String strUserId, String strItemId, String strUserName, String strItemType)
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_EXECUTEORDER);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		params.put("itemid", strItemId);
		// The strUserName argument goes out under the "postid" key.
		params.put("postid", strUserName);
		params.put("item_type", strItemType);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);		
	}
	/**********************************************************************/
	public void requestGetPurchasePoints()
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_GETPURCHASEPOINTS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("device_type", Constant.KEY_DEVICE_TYPE);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);		
	}
	/**********************************************************************/
	public void requestSetPurchasedPoints(String strUserId, String strInAppCode,  String strTransactionId, String strType)
	/**********************************************************************/
	{
		RequestParams params = new RequestParams();
		params.put("action", WebService.FOLLOWAPP_API_SETPURCHASEDCOINS);
		params.put("key", Constant.APP_SECRET_KEY);
		params.put("timestamp", Constant.APP_TIMESTAMP);
		params.put("userid", strUserId);
		params.put("inapp_code", strInAppCode);
		params.put("transcationid", strTransactionId);
		params.put("type", strType);
		
		AsyncHttpClient client = getHttpInstance();
		client.post(FOLLOWAPP_BASE_URL, params, asyHttpResponseHandler);		
	}	
	/**********************************************************************/
	private AsyncHttpResponseHandler asyHttpResponseHandler = new AsyncHttpResponseHandler() 
	/**********************************************************************/
	{
		/**********************************************************************/
		@Override
		public void onStart() 
		/**********************************************************************/
		{
			// Runs when the request begins, so a dialog opens for every request sent through this
			// handler, built from mContext.
			showProgressBar();
		}
		/**********************************************************************/
		@Override
		public void onSuccess(int statusCode, String data) 
		/**********************************************************************/
		{
			// Removed first, before any parsing, so the instance is released even if the body is
			// not valid JSON.
			sWaiting.remove(WebService.this);
			try
			{
				// Closed before parsing, so the dialog disappears whatever the outcome of the
				// checks below.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				System.out.println("Print the Response :" + data);
				
				JSONObject jsonObj = new JSONObject(data);
				// The body must be a JSON object with a "result" key, and only the exact text
				// "SUCCEED" counts as success. For example,
				// {"result":"SUCCEED","values":...,"action":"getItems"} calls onSuccess, while
				// {"result":"FAILED","message":"..."} calls onFailure with that message.
				if (jsonObj.getString("result").equals("SUCCEED")) 
				{
					// If "values" or "action" is missing, getString throws and the catch below
					// reports the JSON error through onFailure instead.
					mResponse.onSuccess(jsonObj.getString("values"), jsonObj.getString("action"));					
				}
				else
				{
					mResponse.onFailure(jsonObj.getString("message"));
				}				
			}
			catch(JSONException ex)
			{
				ex.printStackTrace();
				// Malformed bodies and missing keys reach the caller as onFailure with the
				// parser's message.
				mResponse.onFailure(ex.getLocalizedMessage());
			}
			catch(Exception ex)
			{
				// Other exceptions are only printed, including those thrown by the caller's own
				// callbacks, and the callback gets no further call.
				ex.printStackTrace();
				System.out.println("Print the Message :" + ex.getLocalizedMessage());
			}
		}
		/**********************************************************************/
		@Override
		public void onFailure(Throwable error, String errorCode) 
		/**********************************************************************/
		{
			// Transport failures such as a timeout or an unreachable host end here. The set entry
			// is dropped and the dialog closed before the caller is told.
			sWaiting.remove(WebService.this);
			System.out.println("Print the Error :" + error);
			System.out.println("Print the Error Context :" + errorCode);

			if (mProgressDialog != null && mProgressDialog.isShowing()) 
			{
				mProgressDialog.dismiss();
			}
			// The caller receives the Throwable's localized message, which can be null for some
			// errors.
			mResponse.onFailure(error.getLocalizedMessage());
		}
	};
	/**********************************************************************/
	private AsyncHttpResponseHandler asyHttpResponseHandlerWithoutProgressbar = new AsyncHttpResponseHandler() 
	/**********************************************************************/
	{
		/**********************************************************************/
		@Override
		public void onStart() 
		/**********************************************************************/
		{
		}
		/**********************************************************************/
		@Override
		public void onSuccess(int statusCode, String data) 
		/**********************************************************************/
		{
			try
			{
				System.out.println("Print the Response :" + data);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Print the Message :" + ex.getLocalizedMessage());
			}
		}
		/**********************************************************************/
		@Override
		public void onFailure(Throwable error, String errorCode) 
		/**********************************************************************/
		{
			System.out.println("Print the Error :" + error);
			System.out.println("Print the Error Context :" + errorCode);
		}
	};
	/**********************************************************************/
	private void showProgressBar()
	/**********************************************************************/
	{
		// Builds a fresh dialog each time and stores it in mProgressDialog, replacing any earlier
		// reference.
		mProgressDialog = AlertDialogHelper.loadingProgressDialog(mContext);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("please wait...");
		mProgressDialog.show();
	}
}
