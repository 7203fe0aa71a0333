/*
 * Shows a fixed web page in a WebView with JavaScript enabled, together with a back image that
 * returns through the host activity's back handling.
 */
package com.lanbemex.dev.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welrono.app.R;

public class FragExplore extends Fragment {

	ImageView mBackButton;

	WebView mWebView;

	View  mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mRootView!=null) {
			ViewGroup parent = (ViewGroup)mRootView.getParent();
			if (parent != null)
				parent.removeView(mRootView);
		}
		// The root is inflated again on every call, so initUI and eventHandler always bind to the
		// new views.
		mRootView = inflater.inflate(R.layout.fragment_twitterwebview, container, false);

		initUI();

		eventHandler();

		return mRootView;
	}

	void initUI(){
		mBackButton = (ImageView) mRootView.findViewById(R.id.img_twitterwebview_back_button);
		mWebView = (WebView) mRootView.findViewById(R.id.webview_twitterwebview);
	}
	@SuppressLint("SetJavaScriptEnabled")
	void eventHandler(){
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the page through the activity's back handling, which pops this fragment.
				getActivity().onBackPressed();
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.loadUrl("https://mobile.twitter.com/");
	}


}
