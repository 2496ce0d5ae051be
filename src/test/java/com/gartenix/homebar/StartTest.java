package com.gartenix.homebar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.google.gson.JsonElement;
import com.jalvenex.homebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * The program's start (README): the replacement server, the launcher, the guide on a first start,
 * then MainActivity's theme tab filled with the server's themes. Prints what the screen shows and
 * writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void landsOnTheThemeTabWithTheServersThemes() throws Exception {
		ApiServer server = AppHost.freshServer();
		Activity screen = AppHost.launch();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.idle();
			pager.getChildAt(0).performClick();
			screen = AppHost.follow(screen);
		}
		assertTrue(screen instanceof MainActivity);
		final View root = screen.getWindow().getDecorView();
		AppHost.waitFor("the theme list", () -> {
			RecyclerView list = findList(root);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
		});
		AppHost.idleFor(500);
		List<String> texts = AppHost.texts(root);
		System.out.println("The screen shows: " + texts);
		int shown = 0;
		for (JsonElement theme : server.seed().getAsJsonArray("themes")) {
			String name = theme.getAsJsonObject().get("name").getAsString();
			if (texts.contains(name)) {
				shown++;
			}
		}
		assertTrue("themes from the server on the theme tab: " + texts, shown > 0);
		writePng(root, new File("target/start.png"));
	}

	private static RecyclerView findList(View view) {
		if (view instanceof RecyclerView && view.isShown()) {
			return (RecyclerView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RecyclerView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void writePng(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
