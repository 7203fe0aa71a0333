/*
 * Screen for signing in: it sets its layout and puts a FragLogin into the login container.
 */
package com.lanbemex.dev.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrono.app.R;
import com.lanbemex.dev.fragment.FragLogin;

/**
 * Hosts the login screen; FragLogin signs in and opens EarnCoinActivity.
 */
public class LoginActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Only on a first start; on re-creation the fragment manager restores the fragment itself,
		// so replacing again would add a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.cntnr_activity_login, new FragLogin()).commit();
		}
	}
}
