/*
 * Login screen: it reads the user id typed into the field, sends it with the device's Android ID
 * as a sign-in request, and on success saves the returned user and opens EarnCoinActivity.
 * onCreateView inflates the layout and wires the button, then reads the Android ID before
 * returning the view, so the ID is set before the button can be clicked. onSuccess handles only
 * the signin action. It adds local fields to the user JSON, stops blocked users, records a login
 * event with the tracker, and saves the user and a logged-in flag in the Setting preferences.
 */
package com.lanbemex.dev.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.welrono.app.R;
import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.util.Constant;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class FragLogin extends Fragment implements WebServiceResponse {

    // Checking there is any Fragment created before no need to inflate it again
    View mRootView;
    /**
     * Id typed by the user, kept so onSuccess can write it into the saved user as username.
     */
    String mUserId;
    /**
     * The device's Settings.Secure ANDROID_ID, sent with each sign-in request.
     */
    private String android_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier creation is detached from its parent before a new one is
        // inflated.
        if (mRootView != null) {
            ViewGroup parentView = (ViewGroup) mRootView.getParent();
            if (parentView != null)
                parentView.removeView(mRootView);
        }
        try {
            mRootView = inflater.inflate(R.layout.fragment_login, container, false);
            initUI();
            eventHandler();

        }
        catch (InflateException e) {
            e.printStackTrace();
        }

        // Get the Android ID.
        android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return mRootView;
    }

    private void initUI(){

    }

    private void eventHandler() {
        mRootView.findViewById(R.id.btn_login_userid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText txtUserId = (EditText) mRootView.findViewById(R.id.txt_login_userid);
                mUserId = txtUserId.getText().toString();
                // An empty field shows an information dialog instead of sending a request.
                if (mUserId.equals("") || mUserId == null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("Please input instagram user id");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
                else{
                    new WebService(
                            getActivity(),
                            FragLogin.this)
                            .requestSignin(mUserId, android_id);
                }
            }
        });
    }

    @Override
    public void onSuccess(String response, String action) {
        Log.i(action, response);
        if (action.equals("signin")) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONObject userJsonObj = jsonObj.getJSONObject("user");

                // These fields are added to the server's user object before saving, so the stored
                // UserInfo holds the typed username plus fixed device values.
                userJsonObj.put("username", mUserId);
                userJsonObj.put("device_type", Constant.KEY_DEVICE_TYPE);
                userJsonObj.put("device_token", "device_token");
                userJsonObj.put("profile_photo", "profile_photo");

                // A user whose is_active is N gets a dialog whose button closes the activity;
                // nothing is saved and the screen does not change.
                if (userJsonObj.getString("is_active").equals("N")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("You are blocked user!");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            getActivity().finish();
                        }
                    });
                    alertDialog.show();
                    return;
                }

                MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
                mobileAppTracker.setUserName(mUserId);
                mobileAppTracker.setUserId(userJsonObj.getString("userid"));
                mobileAppTracker.measureEvent("login");

                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                preference.edit().putString("UserInfo", userJsonObj.toString()).apply();
                // Each line uses its own editor, so the user and the logged-in flag are applied as
                // two separate writes.
                preference.edit().putBoolean("USER_LOGGEDIN", true).apply();

            } catch (JSONException e) {
                // A malformed reply or a missing user, is_active or userid key is shown as a toast
                // through onFailure, and the screen does not change.
                e.printStackTrace();
                onFailure(e.getLocalizedMessage());
                return;
            }
            // Reached only after parsing and saving succeed; finishing the login activity stops
            // the user from navigating back to it.
            Intent intent = new Intent(getActivity(), EarnCoinActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Failures are only shown as a short toast; the user stays on the login screen and can try
        // again.
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
