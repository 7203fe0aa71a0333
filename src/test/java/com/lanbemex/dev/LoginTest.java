/*
 * Robolectric tests of signing in: signIn opens LoginActivity, types an id and taps the button,
 * and each test checks what the app saves in USER_LOGGEDIN and UserInfo, what it shows, and
 * whether anything was started. The branches cover a new user, logged-out home buttons, an empty
 * id, an answer missing a field, a server error and a blocked user.
 */
package com.lanbemex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.LoginActivity;
import com.lanbemex.dev.model.UserObj;
import com.sun.net.httpserver.HttpServer;
import com.welrono.app.R;

import followapp.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Logging in, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void aNewUserSignsInAndTheHomeShowsTheirCoins() throws Exception {
		EarnCoinActivity home = Screens.login("newcomer");

		assertTrue(Screens.prefs().getBoolean("USER_LOGGEDIN", false));
		UserObj user = UserObj.initWithJSONString(Screens.prefs().getString("UserInfo", null));
		assertEquals("newcomer", user.user_name);
		assertEquals(Screens.backendUser("newcomer").getString("userid"), user.user_id);
		// The new user's 50 coins from the backend appear on the home's label.
		assertEquals("50", Screens.text(home, R.id.txt_earncoin_coin_num));
	}

	@Test
	public void eachGatedHomeButtonOpensTheLoginWhileLoggedOut() throws Exception {
		for (int button : new int[] { R.id.btn_earncoin_freecoins, R.id.btn_earncoin_morefreecoins, R.id.btn_earncoin_buycoins }) {
			// A fresh home per button, since each click finishes the home that opened the login.
			EarnCoinActivity home = Screens.launch();
			Screens.click(home, button);
			Phone.follow(home, LoginActivity.class);
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void anEmptyIdShowsTheInformationDialogAndSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.click(login, R.id.btn_login_userid);
		Screens.dialog("Please input instagram user id");
		Thread.sleep(500);
		Phone.waitFor(() -> true);
		// The backend still holds its two users, so no user was created.
		assertEquals(2, Phone.backend.data.getJSONArray("users").length());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Opens the login screen, types the id and taps sign-in. */
	static LoginActivity signIn(String user) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login_userid)).setText(user);
		Screens.click(login, R.id.btn_login_userid);
		return login;
	}

	@Test
	public void aSigninAnswerWithoutTheUsersStateIsShownAsAFailure() throws Exception {
		// The missing field surfaces as the JSON parser's own message, toasted, and the user stays
		// logged out.
		Phone.backend.data.getJSONObject("new_user").remove("is_active");
		LoginActivity login = signIn("newcomer");
		Screens.waitForToast("No value for is_active");
		assertFalse(Screens.prefs().getBoolean("USER_LOGGEDIN", false));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aServerErrorIsShownAndTheLoginStays() throws Exception {
		// The backend's server is reached through its private mServer field so the handler for
		// Backend.PATH can be swapped for one that answers 500 with no body.
		Field field = Backend.class.getDeclaredField("mServer");
		field.setAccessible(true);
		HttpServer server = (HttpServer) field.get(Phone.backend);
		server.removeContext(Backend.PATH);
		server.createContext(Backend.PATH, exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		try {
			LoginActivity login = signIn("rich");
			Screens.waitForToast("Internal Server Error");
			assertFalse(login.isFinishing());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			server.removeContext(Backend.PATH);
			server.createContext(Backend.PATH, Phone.backend);
		}
	}

	@Test
	public void aBlockedUserIsToldSoAndOkClosesTheLogin() throws Exception {
		LoginActivity login = signIn("blocked");
		// OK on the blocked dialog finishes the login without saving the user or opening the home.
		Screens.press(Screens.dialog("You are blocked user!"), AlertDialog.BUTTON_POSITIVE);

		assertTrue(login.isFinishing());
		assertFalse(Screens.prefs().getBoolean("USER_LOGGEDIN", false));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
