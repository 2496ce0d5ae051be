package com.gartenix.homebar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start command (README): the replacement API server on 127.0.0.1 with its seed,
 * the manifest's launcher under Robolectric, the guide on a first start, then the screen it lands
 * on, whose visible texts are printed and whose picture is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.freshServer();
		Activity screen = landOnFirstScreen();
		if (screen instanceof MainActivity) {
			// Only MainActivity has the theme list to wait for.
			StartTest.waitForThemes(screen);
		}
		// Lets 3 s of app time pass, so delayed work shows in the picture.
		AppHost.idleFor(3000);
		show(screen, new File("target/start.png"));
	}

	/** Launches the program and passes its guide, as a person taps through it on a first start. */
	public static Activity landOnFirstScreen() {
		Activity screen = AppHost.launch();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			// Jumps to the last page with no animation. Idling then lays it out before the click.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.idle();
			// Clicking the pager's first child is what leaves the guide.
			pager.getChildAt(0).performClick();
			screen = AppHost.follow(screen);
		}
		return screen;
	}

	/** Prints what the screen shows and writes its picture. */
	static void show(Activity screen, File png) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println(screen.getClass().getSimpleName() + " shows: " + AppHost.texts(root));
		// The decor view must already be laid out; a width or height of 0 makes createBitmap
		// throw. Real drawing needs GraphicsMode NATIVE.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Its picture: " + png.getAbsolutePath());
	}
}
