/*
 * Shows a list of items the user can buy with coins, and offers an offerwall and an ad when the
 * balance is too low. onCreateView parses the user from the arguments and requests the item list.
 * onSuccess then branches on the action string: it fills mItemArray or changes the balance, and
 * calls initUI, which rebuilds the list and attaches the click listener. A click either opens the
 * out-of-coins dialog or sends an order, storing the price in mItemCost so the executeOrder reply
 * can deduct it. Most balance changes are written back to the Setting preferences under UserInfo.
 */
package com.lanbemex.dev.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aarki.Aarki;
import com.welrono.app.R;
import com.lanbemex.dev.adapter.GetFollowersAdapter;
import com.lanbemex.dev.model.ItemObj;
import com.lanbemex.dev.model.UserObj;
import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;
import com.lanbemex.dev.util.Constant;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragGetFollower extends Fragment implements WebServiceResponse{

    /////////////////////////////////////////////////////////////////
    //Ads.
    private static final String LOG_TAG = "Aarki";
    /**
     * Read only by the setPurchasedFromAdvert branch of onSuccess, which adds it to user_coins and
     * shows it in the dialog; it is not assigned in this class.
     */
    public int mRewards;

    /**
     * Offerwall agent supplied from outside; initUI initialises the offerwall for the current user
     * name only when it is non-null.
     */
    public Supersonic mMediationAgent;
    // Checking there is any Fragment created before no need to inflate it again
    private View mRootView;
    /**
     * Current user parsed from the userInfo argument; its user_coins is the balance compared
     * against item prices and changed by the balance replies.
     */
    private UserObj mUserObj;
    /**
     * One raw JSON string per item as received from getItems; a click re-parses the string at the
     * clicked position into an ItemObj.
     */
    private List<String> mItemArray;
    private ListView mListView;
    private TextView mCoinNumTextView;
    private ImageView mImageView;
    /**
     * Price of the order in flight, kept from the click until the executeOrder reply, then reset
     * to 0 once deducted.
     */
    private int mItemCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier creation may still be attached to its old parent, so it is
        // detached before a fresh view is inflated.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        try {
            mRootView = inflater.inflate(R.layout.fragment_getfollowers, container, false);
            mItemArray = new ArrayList<>();

            // getArguments() must carry a userInfo JSON string; the item request is sent before
            // any list exists, so the list is built only when the getItems reply arrives.
            mUserObj = UserObj.initWithJSONString(getArguments().getString("userInfo"));
            new WebService(
                    getActivity(),
                    FragGetFollower.this)
                    .requestGetItems();
            // On first creation mListView is still null here, so no listener is set; the working
            // hookup happens in initUI.
            eventHandler();

        }
        catch (InflateException e) {
            // Only inflation errors are caught; on failure mRootView keeps its earlier value (null
            // on first creation) and that is returned.
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * Runs after every reply that changes the items or the balance, so each call refreshes the
     * coin count, re-initialises the offerwall and rebuilds the list.
     */
    private void initUI(){
        mCoinNumTextView = (TextView) mRootView.findViewById(R.id.txt_getfollowers_coin_num);
        mImageView = (ImageView)mRootView.findViewById(R.id.img_image);
        mCoinNumTextView.setText(mUserObj.user_coins.toString());
        if(mMediationAgent != null)
            mMediationAgent.initOfferwall(getActivity(), Constant.SSA_APP_KEY, mUserObj.user_name);

        // A new adapter is created on each call, so the list always shows the current contents of
        // mItemArray.
        GetFollowersAdapter adapter = new GetFollowersAdapter(getActivity(), mItemArray);
        mListView = (ListView) mRootView.findViewById(R.id.list_getfollowers_items);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The list view exists by this point, so the click listener is attached here.
        eventHandler();
    }

    /**
     * Does nothing until initUI has looked up the list view.
     */
    private void eventHandler(){
        if (mListView != null) {

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {



                    String strItem = mItemArray.get(position);
                    final ItemObj itemObj = ItemObj.initWithJSONString(strItem);

                    // Too few coins, e.g. 40 against a 50-coin item, opens the three-button dialog
                    // and returns without ordering; a balance equal to the price goes on to the
                    // order.
                    if (mUserObj.user_coins < itemObj.item_coins){
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("FollowBruh");
                        alertDialog.setMessage("You need more coins! Get some coins for free");
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "FREE COINS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The listener is set before showOfferwall so callbacks from this
                                // showing reach it; each tap replaces the previous listener.
                                mMediationAgent.setOfferwallListener(new OfferwallListener() {
                                    @Override
                                    public void onOfferwallInitSuccess() {

                                    }

                                    @Override
                                    public void onOfferwallInitFail(SupersonicError supersonicError) {
                                        Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onOfferwallOpened() {

                                    }

                                    @Override
                                    public void onOfferwallShowFail(SupersonicError supersonicError) {
                                        Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    // Invoked when the user is about to return to the application after
                                    // closing the Offerwall.
                                    @Override
                                    public void onOfferwallClosed() {
                                        // On closing, the balance is fetched from the server
                                        // instead of being computed here; the getMyCoins reply
                                        // overwrites user_coins.
                                        new WebService(
                                                getActivity(),
                                                FragGetFollower.this)
                                                .requestGetMyCoins(mUserObj.user_id);
                                    }

                                    // Invoked when the method 'getOfferwallCredits' fails to retrieve
                                    // the user's credit balance info.
                                    @Override
                                    public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
                                        Toast.makeText(getActivity(), supersonicError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public boolean onOfferwallAdCredited(int credits, int totalCredits,
                                                                         boolean totalCreditsFlag)
                                    {
                                        // Credits are only logged here; the balance is updated
                                        // through getMyCoins when the offerwall closes.
                                        Log.i("CREDITS", "credits = " + Integer.toString(credits));
                                        return false;

                                    }
                                });
                                mMediationAgent.showOfferwall();
                                dialog.cancel();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "MORE FREE COINS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // This reward listener only logs the amount; it adds no coins to
                                // the balance.
                                Aarki.setRewardListener(new Aarki.RewardListener() {
                                    @Override
                                    public void onFinished(String placementId, int rewards) {
                                        Log.i("Rewards", "credits = " + Integer.toString(rewards));
                                    }
                                });

                                // Only the three listed statuses are logged; any other status is
                                // ignored.
                                Aarki.showAds(getActivity(), Constant.AARKI_PLACEMENT_ID, new Aarki.AarkiListener() {
                                    @Override
                                    public void onFinished(Aarki.Status status) {
                                        if (status == Aarki.Status.OK) {
                                            Log.i(LOG_TAG, "Ad shown");
                                        }
                                        // App not registered in Aarki. You need to call registerApp first.
                                        else if (status == Aarki.Status.AppNotRegistered) {
                                            Log.i(LOG_TAG, "This app was not registered in Aarki. Call registerApp to register in Aarki.");
                                        }
                                        else if (status == Aarki.Status.NotAvailable) {
                                            Log.i(LOG_TAG, "Ad is not available");
                                        }
                                    }
                                });
                                dialog.cancel();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            }
                        });
                        alertDialog.show();
                        return;
                    }

                    // onSuccess deducts this stored value instead of reading a price from the
                    // reply, so it has to be set before the request goes out.
                    mItemCost = itemObj.item_coins;
                    new WebService(
                            getActivity(),
                            FragGetFollower.this)
                            .requestExecuteOrder(mUserObj.user_id,
                            itemObj.item_id,
                            mUserObj.user_name,
                            itemObj.item_type);
                }
            });
        }
    }

    /**
     * Uses mUserObj, so it can only be called after onCreateView has parsed the user.
     */
    public void requestSetPurchasedFromAds(String strAdsType, int reward) {
        new WebService(
                getActivity(),
                FragGetFollower.this)
                .requestSetPurchased(strAdsType, mUserObj.user_name, reward);
    }

    /**
     * One-button notice with the earned amount; the button only dismisses the dialog.
     */
    void showRewardDialog(int reward){

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Congratulations");
        alertDialog.setMessage("You have earned " + reward + " reward!");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onSuccess(String response, String action) {
        // Branches on the action name passed back by WebService; unknown actions fall through and
        // are ignored.
        if (action.equals("getItems")){
            try {
                JSONObject responseObj = new JSONObject(response);
                JSONArray itemsObj = responseObj.getJSONArray("items");
                // An empty items array leaves the earlier list and UI unchanged, so on first load
                // nothing is built and no click listener is attached.
                if (itemsObj.length() != 0 ){
                    mItemArray.clear();
                    for (int i = 0; i < itemsObj.length(); i++){
                        mItemArray.add(itemsObj.getString(i));
                    }
                    initUI();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (action.equals("executeOrder")){
            // Local deduction: e.g. 120 coins minus a stored cost of 50 leaves 70; the cost is
            // then cleared, so a repeated reply would subtract 0.
            mUserObj.user_coins -= mItemCost;
            mItemCost = 0;
            SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
            // The user is saved again so anything reading UserInfo later sees the new balance.
            preference.edit().putString("UserInfo", mUserObj.toString()).apply();

            initUI();
            Toast.makeText(getActivity(), "You will receive your followers within 24 hours!", Toast.LENGTH_SHORT).show();
        }
        else if (action.equals("getMyCoins")){
            try {
                // The server value replaces the local balance outright; a missing coins key throws
                // before anything is saved, leaving the balance and UI as they were.
                mUserObj.user_coins = new JSONObject(response).getInt("coins");
                SharedPreferences preference = getActivity().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                preference.edit().putString("UserInfo", mUserObj.toString()).apply();
                initUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (action.equals("setPurchasedFromAdvert")){
            // The balance is raised only in memory; unlike the other branches, this one does not
            // write it to preferences.
            mUserObj.user_coins += mRewards;
            showRewardDialog(mRewards);
            initUI();
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // Every failed request shows only a short toast; state such as mItemCost is left as it
        // was.
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
