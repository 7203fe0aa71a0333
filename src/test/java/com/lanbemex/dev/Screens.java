package com.lanbemex.dev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.LoginActivity;
import com.lanbemex.dev.activity.SplashActivity;
import com.welrono.app.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps a user takes through the app, for the tests. */
class Screens {
	/**
	 * The application's "Setting" preferences, for tests to seed or check.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	/** The backend stand-in's record of the user with this name. */
	static JSONObject backendUser(String name) throws Exception {
		// The first user whose username matches wins; null when none does.
		for (int i = 0; i < Phone.backend.data.getJSONArray("users").length(); i++)
			if (Phone.backend.data.getJSONArray("users").getJSONObject(i).getString("username").equals(name))
				return Phone.backend.data.getJSONArray("users").getJSONObject(i);
		return null;
	}

	/** The backend stand-in's settings entry for this app. */
	static JSONObject backendSettings() throws Exception {
		// Index 1 is the second entry, so which app it is depends on the order in the data file.
		return Phone.backend.data.getJSONArray("settings").getJSONObject(1);
	}

	/** Opens the app from its launcher and follows it to the coin home. */
	static EarnCoinActivity launch() throws Exception {
		// setup() takes the splash through create, start and resume before following it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Phone.follow(splash, EarnCoinActivity.class);
	}

	/** Logs in through the home's get-followers button; returns the home that opens then. */
	static EarnCoinActivity login(String user) throws Exception {
		EarnCoinActivity home = launch();
		click(home, R.id.btn_earncoin_getfollowers);
		LoginActivity login = Phone.follow(home, LoginActivity.class);
		((EditText) login.findViewById(R.id.txt_login_userid)).setText(user);
		click(login, R.id.btn_login_userid);
		final EarnCoinActivity next = Phone.follow(login, EarnCoinActivity.class);
		// An empty coin count means the home has not loaded yet; this returns only once the count
		// shows.
		Phone.waitFor(() -> text(next, R.id.txt_earncoin_coin_num).length() > 0);
		return next;
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Phone.waitFor(() -> true);
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// A missing view reads as empty, so waits on it keep polling instead of throwing.
		return view == null ? "" : view.getText().toString();
	}

	/** Waits for a dialog with this message and returns it. */
	static AlertDialog dialog(final String message) throws Exception {
		// Only the latest dialog is checked; a null message compares as "null".
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps one of the dialog's buttons. */
	static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		Phone.waitFor(() -> true);
	}

	static void waitForToast(final String text) throws Exception {
		// Only the latest toast counts, so an earlier toast with this text is missed if another
		// followed it.
		Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
