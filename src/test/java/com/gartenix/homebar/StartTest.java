/*
 * Checks that launching the app, passing the guide if it appears, lands on MainActivity with at
 * least one theme name from the replacement server's seed among the visible texts. waitForThemes
 * is also used by Start; it polls through AppHost.waitFor until findList, a depth-first search,
 * finds a shown RecyclerView with items.
 */
package com.gartenix.homebar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.ui.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * Through the launcher, the program lands on MainActivity with the theme tab filled with the
 * themes the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void landsOnTheThemeTabWithTheServersThemes() {
		// The server must be fresh before launch, since freshServer also resets the app's statics
		// and seeds the data read below.
		ApiServer server = AppHost.freshServer();
		Activity screen = Start.landOnFirstScreen();
		assertTrue(screen instanceof MainActivity);
		waitForThemes(screen);
		List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
		// Any one match passes: with three seed themes and two on screen, shown is 2.
		int shown = 0;
		for (JsonElement theme : server.seed().getAsJsonArray("themes")) {
			if (texts.contains(theme.getAsJsonObject().get("name").getAsString())) {
				shown++;
			}
		}
		assertTrue("themes from the server on the theme tab: " + texts, shown > 0);
	}

	/** Waits for the theme tab's list to show the themes the server sent. */
	static void waitForThemes(Activity screen) {
		final View root = screen.getWindow().getDecorView();
		AppHost.waitFor("the theme list", () -> {
			RecyclerView list = findList(root);
			// The adapter is null or empty until the server's answer arrives.
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
		});
	}

	private static RecyclerView findList(View view) {
		// Hidden lists are skipped, but hidden groups are still searched, so a shown list inside
		// them can match.
		if (view instanceof RecyclerView && view.isShown()) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RecyclerView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
