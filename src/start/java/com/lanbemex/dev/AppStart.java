package com.lanbemex.dev;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanbemex.dev.activity.EarnCoinActivity;
import com.lanbemex.dev.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app from SplashActivity against the backend stand-in, opens the coin home as
 * the phone does, prints the texts it shows and writes it to target/coin-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Phone.start();
		// setup() runs create, start and resume, so the splash sends its settings request here.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		EarnCoinActivity home = Phone.follow(splash, EarnCoinActivity.class);
		// An always-true condition still idles the looper once for 10 ms, letting queued work such
		// as the balance answer run before drawing.
		Phone.waitFor(() -> true);

		View screen = home.getWindow().getDecorView();
		System.out.println("Coin home shows: " + Phone.texts(screen));
		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw. The target directory must exist for the file to open.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/coin-home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Coin home drawn to target/coin-home.png");
	}
}
