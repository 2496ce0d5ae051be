package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.ApproveDesignerActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.jalvenex.homebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.ApiServer;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 16, J34-J40: the designer's and the admin's jobs, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class DesignerJobsTest {

	// ---- J34 apply to become a designer

	@Test
	public void appliesToBecomeADesignerThenWaitsForReview() throws Exception {
		ApiServer server = AppHost.freshServer();
		MainActivity main = mine("13800000001");
		main.findViewById(R.id.to_designer).performClick();
		ApproveDesignerActivity approve = AppHost.open(started(main));
		AppHost.idle();
		click(approve, R.id.button_approveDesigner_tip_start);

		// an empty field, then no city
		click(approve, R.id.button_approveDesigner_info_next);
		assertEquals("请补全为空的数据项", ShadowToast.getTextOfLatestToast());
		fill(approve, R.id.textView_approveDesigner_info_name, "张小三");
		fill(approve, R.id.textView_approveDesigner_info_phone, "13900000009");
		fill(approve, R.id.textView_approveDesigner_info_qq, "778899");
		fill(approve, R.id.textView_approveDesigner_info_wechat, "zx3");
		fill(approve, R.id.textView_approveDesigner_info_mail, "zx3@example.com");
		click(approve, R.id.button_approveDesigner_info_next);
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

		// the city: 上海 → 上海市 → 徐汇区
		click(approve, R.id.view_approveDesigner_infoCity);
		pickRegion(approve, "上海");
		pickRegion(approve, "上海市");
		pickRegion(approve, "徐汇区");
		AppHost.waitFor("the city", () -> "上海市".equals(text(approve, R.id.textView_approveDesigner_info_city)));
		click(approve, R.id.button_approveDesigner_info_next);

		// the ID step: no photos yet
		fill(approve, R.id.editText_approveDesigner_id, "110101199001011234");
		click(approve, R.id.button_approveDesigner_id_next);
		assertEquals("请选择身份证正面照", ShadowToast.getTextOfLatestToast());
		putPicture("id_front.png");
		click(approve, R.id.imageView_approveDesigner_id_pickId);
		click(approve, R.id.imageView_approveDesigner_id_handId);
		click(approve, R.id.button_approveDesigner_id_next);
		AppHost.waitFor("the done step", () -> approve.findViewById(R.id.textView_approveDesigner_done_tip) != null);

		User user = server.store().user(1);
		assertEquals("-1", user.get("is_designer"));
		assertEquals("张小三", user.get("real_name"));
		assertEquals("110101199001011234", user.get("id_card"));
		assertEquals("9", user.get("region_id"));
		assertTrue(user.get("verify_img").length() > 0 && user.get("verify_img_1").length() > 0);

		// back on the Mine tab, the designer row now goes to the waiting page
		main.findViewById(R.id.to_designer).performClick();
		ApproveDesignerActivity waiting = AppHost.open(started(main));
		AppHost.idle();
		assertEquals("你已提交认证信息，请等待管理员审核", text(waiting, R.id.textView_approveDesigner_done_tip));
	}

	/** The steps survive the activity being recreated (the system's restored fragments are kept). */
	@Test
	public void approvalStepSurvivesRecreation() {
		AppHost.freshServer();
		logIn("13800000001");
		ActivityController<ApproveDesignerActivity> controller = Robolectric.buildActivity(ApproveDesignerActivity.class).setup();
		AppHost.idle();
		click(controller.get(), R.id.button_approveDesigner_tip_start);
		fill(controller.get(), R.id.textView_approveDesigner_info_name, "张小三");
		controller.recreate();
		AppHost.idle();
		assertNotNull("the info step after recreation", controller.get().findViewById(R.id.button_approveDesigner_info_next));
		assertEquals(2, controller.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	// ---- helpers

	/** Logs the user in and opens the Mine tab of the main screen. */
	private static MainActivity mine(String phone) {
		logIn(phone);
		installRegions();
		MainActivity main = AppHost.open(MainActivity.class);
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		return main;
	}

	/**
	 * Logs in on a fresh device: the login and session an earlier test left belong to another server, and xUtils
	 * keeps the first test's application (its databases folder) unless told otherwise.
	 */
	private static void logIn(String phone) {
		com.gartenix.homebar.utils.ConfigHelper.clearLogin();
		com.gartenix.openapi.constant.AIIConstant.sessionId = null;
		try {
			java.lang.reflect.Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, org.robolectric.RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AppHost.logIn(phone);
	}

	/**
	 * Puts the region database the app reads in place, from the server's get_region_sqlite file (the app ships no
	 * region.sqlite asset here).
	 */
	private static void installRegions() {
		try {
			File db = org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("region.sqlite");
			if (db.exists()) {
				return;
			}
			String answer = read(new URL(ApiServer.current().url() + "api/?act=get_region_sqlite"));
			String url = com.google.gson.JsonParser.parseString(answer).getAsJsonObject()
					.getAsJsonObject("result").get("url").getAsString();
			db.getParentFile().mkdirs();
			try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(db)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Waits for the activity the screen starts next. */
	private static Intent started(Activity from) {
		Intent[] found = new Intent[1];
		AppHost.waitFor("a started screen", () -> (found[0] = AppHost.nextStarted(from)) != null);
		return found[0];
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		AppHost.idle();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view == null ? null : ((android.widget.TextView) view).getText().toString();
	}

	/** Taps a region by name in the open city dialog, once the dialog lists it. */
	private static void pickRegion(FragmentActivity activity, String name) {
		ListView[] list = new ListView[1];
		int[] at = new int[1];
		AppHost.waitFor("region " + name, () -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				View v = f.getView() == null ? null : f.getView().findViewById(R.id.listView_dlg_choseCity);
				if (v instanceof ListView && v.isShown()) {
					ListView lv = (ListView) v;
					for (int i = 0; i < lv.getAdapter().getCount(); i++) {
						if (name.equals(String.valueOf(((com.gartenix.homebar.db.region.Region) lv.getAdapter().getItem(i)).getRegion_name()))) {
							list[0] = lv;
							at[0] = i;
							return true;
						}
					}
				}
			}
			return false;
		});
		list[0].performItemClick(null, at[0], at[0]);
		AppHost.idle();
	}

	/** An image file in the device's Pictures folder, where the photo picker takes it from. */
	private static File putPicture(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}

