package com.lanbemex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbemex.dev.activity.SplashActivity;

import followapp.Backend;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as a phone does, under Robolectric, against the backend stand-in on 127.0.0.1.
 */
public class Phone {
	static final File DATA = new File("stubs/followapp/backend.json");
	public static Backend backend;

	/** Starts the backend stand-in with its data file as given, and points WebService at it. */
	public static Backend start() throws Exception {
		// The server starts once per JVM and is kept; each later call only reloads the data, so
		// every test begins from the file's state.
		if (backend == null) {
			backend = new Backend(DATA);
			System.setProperty("followapp.base_url", backend.start());
		}
		backend.load(DATA);
		// The splash's failure count is static and outlives activities, so it is reset for each
		// test.
		SplashActivity.m_nFailedCnt = 0;
		return backend;
	}

	/** Lets the main looper run, as time passes, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 60 seconds of wall time. Each round advances the looper's clock 10 ms,
		// then sleeps 10 ms so background threads can post their answers.
		long end = System.currentTimeMillis() + 60000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The condition is checked only after an idle, so even a true one lets the looper run
			// once.
			if (condition.call())
				return;
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		fail("waited too long");
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T follow(final Activity from, Class<T> type) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the activity started last is of another class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that the view shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not visible adds nothing, nor do its children. Texts come depth first, a
		// parent's before its children's.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
