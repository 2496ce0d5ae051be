package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.DIYEnterFragment;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.MallTabsFragment;
import com.gartenix.homebar.ui.MineFragment;
import com.gartenix.homebar.ui.ThemeFragment;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, account and session jobs (app-map 3A): start, deep links, update, log in, register and
 * reset by SMS code, settings, feedback and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {

	private ApiServer server;

	/** A new process on a fresh install: no session, no login, the server anew. */
	@Before
	public void newProcess() {
		server = AppHost.freshServer();
		AIIConstant.sessionId = null;
		AIIConstant.authCode = null;
		AIIConstant.msgId = 0;
		ConfigHelper.clearLogin();
		ConfigHelper.setFirstStart(true);
	}

	// ---- J01 start

	@Test
	public void firstStartShowsTheGuideThenTheFourTabsWithASession() {
		Activity guide = AppHost.launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		pager.getChildAt(0).performClick();
		System.out.println("after tap on page 1: " + guide.isFinishing());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppHost.idle();
		pager.getChildAt(0).performClick();
		MainActivity main = AppHost.follow(guide);
		AppHost.waitFor("a session", () -> AIIConstant.sessionId != null && !AIIConstant.sessionId.isEmpty());
		assertNotNull(server.store().session(AIIConstant.sessionId));
		assertTrue(visible(main) instanceof ThemeFragment);
		main.findViewById(R.id.rb_main_make_house).performClick();
		assertTrue(visible(main) instanceof DIYEnterFragment);
		main.findViewById(R.id.rb_main_single_product).performClick();
		assertTrue(visible(main) instanceof MallTabsFragment);
		main.findViewById(R.id.rb_main_mine).performClick();
		assertTrue(visible(main) instanceof MineFragment);
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		AppHost.idleFor(3000);
		System.out.println("time " + System.currentTimeMillis());
	}

	@Test
	public void backTwiceLeaves() {
		ConfigHelper.setFirstStart(false);
		MainActivity main = (MainActivity) AppHost.launch();
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			org.junit.Assert.fail("not left");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void regionDb() throws Exception {
		ConfigHelper.setFirstStart(false);
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		com.gartenix.openapi.utils.AiiUtil.putString(app, "sqlite_hashcode", "0123");
		MainActivity main = (MainActivity) AppHost.launch();
		java.io.File db = app.getDatabasePath("region.sqlite");
		System.out.println("db " + db + " " + db.exists());
		AppHost.waitFor("region", () -> !"0123".equals(com.gartenix.openapi.utils.AiiUtil.getString(app, "sqlite_hashcode")));
		System.out.println("hash " + com.gartenix.openapi.utils.AiiUtil.getString(app, "sqlite_hashcode") + " " + db.exists() + " " + db.length());
	}

	// ---- J02 deep links

	@Test
	public void deepLinks() {
		ConfigHelper.setFirstStart(false);
		MainActivity main = openLink("pageId=1001&objId=3");
		Activity theme = AppHost.follow(main);
		AppHost.waitFor("theme 3", () -> AppHost.texts(theme.getWindow().getDecorView()).contains("新中式雅居"));
		main = openLink("pageId=2001&objId=104");
		Activity product = AppHost.follow(main);
		AppHost.waitFor("goods 104", () -> AppHost.texts(product.getWindow().getDecorView()).contains("北欧实木床"));
		main = openLink("pageId=2000");
		System.out.println("mall: " + visible(main));
		main = openLink("pageId=3001&objId=7");
		android.content.Intent unity = AppHost.nextStarted(main);
		System.out.println("unity: " + unity + " " + unity.getStringExtra("KEY_PARAMS"));
		main = openLink("pageId=3000");
		unity = AppHost.nextStarted(main);
		System.out.println("unity: " + unity + " " + unity.getStringExtra("KEY_PARAMS"));
		main = openLink("pageId=x&objId=7");
		System.out.println("x: " + AppHost.nextStarted(main));
	}

	private static MainActivity openLink(String query) {
		return AppHost.open(new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("homebar://open?" + query), org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	// ---- J03 update

	@Test
	public void update() {
		ConfigHelper.setFirstStart(false);
		server.seed().getAsJsonObject("version").addProperty("version", "250");
		server.seed().getAsJsonObject("version").addProperty("content", "修复了登录问题");
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.waitFor("update", () -> shadowOf(main).peekNextStartedActivity() != null);
		Activity update = AppHost.follow(main);
		System.out.println("update: " + AppHost.texts(update.getWindow().getDecorView()));
		update.findViewById(R.id.button_update_doUpdate).performClick();
		android.content.Intent service = shadowOf(update).getNextStartedService();
		System.out.println("service: " + service + " " + service.getExtras());
		org.robolectric.Robolectric.buildService(com.gartenix.homebar.service.UpdateService.class, service).create().startCommand(0, 1);
		AppHost.waitFor("download", () -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
	}

	private static Fragment visible(FragmentActivity activity) {
		AppHost.idle();
		Fragment shown = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.frameLayout_main_all_tab_fragContainer && f.isVisible()) {
				assertTrue("one tab at a time", shown == null);
				shown = f;
			}
		}
		return shown;
	}
}
