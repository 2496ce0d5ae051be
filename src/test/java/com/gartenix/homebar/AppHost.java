package com.gartenix.homebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would under Robolectric: a fresh replacement API server, the launcher
 * activity, and each activity the app starts, with the main looper turned until the app's
 * requests have answered.
 */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * Made once per JVM and reused by every test.
	 */
	private static java.nio.file.Path storage;
	private static android.app.Application lastApplication;

	/**
	 * Starts the replacement server anew with its seed data. The device's storage is a short
	 * folder, as on a phone: xUtils' download locks collide on Robolectric's long temp paths.
	 */
	public static ApiServer freshServer() {
		try {
			if (storage == null) {
				// A short temp folder stands for the phone's storage. Long paths break xUtils'
				// download locks.
				storage = java.nio.file.Files.createTempDirectory("sd");
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		// Robolectric makes a new application for each test in one JVM, where a device makes one
		// per process: the statics that hold the first one are pointed at this test's.
		try {
			// xUtils keeps the application statically. Left alone, it would still be the first
			// test's.
			java.lang.reflect.Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, RuntimeEnvironment.getApplication());
			java.lang.reflect.Field refreshed = com.gartenix.homebar.ui.MainActivity.class.getDeclaredField("isRefreshSession");
			refreshed.setAccessible(true);
			// Reset so each test's MainActivity starts as if it had never refreshed a session.
			refreshed.setBoolean(null, false);
			if (lastApplication != RuntimeEnvironment.getApplication()) {
				// A new test is a new process: no session and no login yet (a server restarted within
				// a test keeps them, as the app would).
				lastApplication = RuntimeEnvironment.getApplication();
				com.gartenix.openapi.constant.AIIConstant.sessionId = null;
				com.gartenix.openapi.constant.AIIConstant.authCode = null;
				com.gartenix.openapi.constant.AIIConstant.msgId = 0;
				com.gartenix.homebar.utils.ConfigHelper.clearLogin();
			}
			java.lang.reflect.Field daos = org.xutils.db.DbManagerImpl.class.getDeclaredField("DAO_MAP");
			daos.setAccessible(true);
			((java.util.Map<?, ?>) daos.get(null)).clear();
			for (Class<?> db : new Class<?>[]{com.gartenix.homebar.db.RegionDb.class, com.gartenix.homebar.db.CacheDb.class}) {
				java.lang.reflect.Field instance = db.getDeclaredField("instance");
				instance.setAccessible(true);
				// Nulled so each database is reopened under this test's application.
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Set -Dhomebar.log=true to see Robolectric's log on stdout.
		if (Boolean.getBoolean("homebar.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		// Only one server runs at a time; current() is the one the tests read.
		ApiServer old = ApiServer.current();
		if (old != null) {
			old.stop();
		}
		return ApiServer.start();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Turns the main looper, letting the app's time pass, until the condition holds (the server
	 * answers on other threads).
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// 20 s of wall time. Each turn advances the looper by 100 ms and then sleeps 20 ms, so the
		// server's threads can answer.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idleFor(100);
			// The check runs only after an idle, so the looper turns at least once.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name its component. The unchecked cast fails at the caller if T is
			// wrong.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The intent of the next activity the app started, from an activity or the application. */
	public static Intent nextStarted(Activity from) {
		// This consumes the intent. With a null from, only the application's starts are searched.
		Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = nextStarted(from);
		if (intent == null) {
			throw new AssertionError("no activity was started by " + from);
		}
		return open(intent);
	}

	/** Starts the program from its launcher and follows the splash to the screen it lands on. */
	public static Activity launch() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(main);
		// Lets the splash's delay pass before following it.
		idleFor(1500);
		return follow(splash);
	}

	/** Logs a seed user in through the login screen, as a person would (every seed password is 123456). */
	public static void logIn(String phone) {
		final Activity login = open(com.gartenix.homebar.ui.LoginActivity.class);
		((android.widget.EditText) login.findViewById(com.jalvenex.homebar.R.id.et_login_phone)).setText(phone);
		((android.widget.EditText) login.findViewById(com.jalvenex.homebar.R.id.et_login_password)).setText("123456");
		login.findViewById(com.jalvenex.homebar.R.id.btn_login_login).performClick();
		// The login screen finishes once the server accepts the login.
		waitFor("the login", login::isFinishing);
	}

	/** The texts of the views a person sees under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view and everything under it is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Texts are trimmed, and blank ones are dropped.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
