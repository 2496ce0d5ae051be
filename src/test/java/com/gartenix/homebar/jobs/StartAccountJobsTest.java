/*
 * Tests the start, account and session flows by launching the app through AppHost against an
 * ApiServer: the guide and tabs, back-to-leave, the region database update, deep links, app
 * updates, log in, register, password reset, settings, feedback, log out, and the merchant build.
 * newProcess runs before every test and gives it a fresh server with no session, no login, no
 * first start, no ignored version and MainActivity's static refresh flag cleared. Screens are
 * followed with AppHost.follow, nextStarted and open, and a result from a screen started for a
 * result is passed back with receiveResult. Deep links go through link, which resolves a homebar
 * URI to the exported activity as the package manager would. settle and lastSettings support the
 * update tests, which need the launch's answers to be in or the settings screen to be at hand.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirara.tbhomebarnative.MyUnityActivity;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.service.UpdateService;
import com.gartenix.homebar.ui.DIYEnterFragment;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.LoginActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.MallTabsFragment;
import com.gartenix.homebar.ui.MineFragment;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.RegisterActivity;
import com.gartenix.homebar.ui.ThemeFragment;
import com.gartenix.homebar.ui.UpdateActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.AiiUtil;
import com.google.gson.JsonObject;
import com.jalvenex.homebar.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;

import core.mate.util.DigestUtil;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, account and session jobs (app-map 3A): start and session, deep links, update, log in,
 * register and reset by SMS code, settings, feedback and log out; the merchant build's branches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {

	/**
	 * Renewed before each test, and replaced once more in the test where the server must forget
	 * the session.
	 */
	private ApiServer server;
	private Application app;

	/** A new process of an installed app: no session, no login, and a fresh server. */
	@Before
	public void newProcess() throws Exception {
		server = AppHost.freshServer();
		app = RuntimeEnvironment.getApplication();
		AIIConstant.sessionId = null;
		AIIConstant.authCode = null;
		AIIConstant.msgId = 0;
		ConfigHelper.clearLogin();
		// Launches skip the guide, except in the test that turns the first start back on.
		ConfigHelper.setFirstStart(false);
		// -1 means no version is ignored, so any newer server version is offered.
		ConfigHelper.setUpdateIgnoreVersion(-1);
		// MainActivity keeps this flag in a static field that outlives a test; setting it to false
		// makes the next launch behave as in a new process.
		java.lang.reflect.Field refreshed = MainActivity.class.getDeclaredField("isRefreshSession");
		refreshed.setAccessible(true);
		refreshed.setBoolean(null, false);
		// The theme screen binds the cache service, which the host does not start by itself.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CacheService.class),
				Robolectric.buildService(CacheService.class).create().get().onBind(null));
	}

	// ---- J01 start

	@Test
	public void firstStartShowsTheGuideThenFourTabsOnAServerSession() {
		ConfigHelper.setFirstStart(true);
		// With the first start set, the launch shows GuideActivity before anything else.
		Activity guide = AppHost.launch();
		assertTrue(guide instanceof GuideActivity);
		// The guide's pager is taken as the first child of the content view.
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		pager.getChildAt(0).performClick();
		assertFalse("a tap on the first page is ignored", guide.isFinishing());
		// The pager jumps to its last page without animation, and a tap there leaves the guide for
		// MainActivity.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppHost.idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		MainActivity main = AppHost.follow(guide);
		// The session is ready when the app has an id and the server knows it.
		AppHost.waitFor("the session", () -> AIIConstant.sessionId != null && server.store().session(AIIConstant.sessionId) != null);
		assertTrue(tab(main) instanceof ThemeFragment);
		main.findViewById(R.id.rb_main_make_house).performClick();
		assertTrue(tab(main) instanceof DIYEnterFragment);
		main.findViewById(R.id.rb_main_single_product).performClick();
		assertTrue(tab(main) instanceof MallTabsFragment);
		main.findViewById(R.id.rb_main_mine).performClick();
		assertTrue(tab(main) instanceof MineFragment);

		// The guide cleared the first start flag, so a second launch goes straight to
		// MainActivity.
		assertTrue("no guide on the next start", AppHost.launch() instanceof MainActivity);
	}

	@Test
	public void backPressedTwiceLeaves() {
		MainActivity main = (MainActivity) AppHost.launch();
		main.onBackPressed();
		// The first press only shows a toast and the process is not killed.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		SecurityManager old = System.getSecurityManager();
		// Replacing the security manager turns System.exit into a SecurityException, so the test
		// keeps running; every other permission check is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("the second press did not leave");
		} catch (SecurityException e) {
			// The second press exits with status 0, and the process kill is recorded first, as the
			// check after the finally block shows.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous security manager is put back even when the assertion fails.
			System.setSecurityManager(old);
		}
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theServersNewerRegionDatabaseReplacesTheLocalOne() throws Exception {
		// A stored hash that differs from the server's makes the launch download the region
		// database.
		AiiUtil.putString(app, "sqlite_hashcode", "hash-of-an-older-download");
		AppHost.launch();
		AppHost.waitFor("the region update", () -> !"hash-of-an-older-download".equals(AiiUtil.getString(app, "sqlite_hashcode")));
		File db = app.getDatabasePath("region.sqlite");
		try (FileInputStream in = new FileInputStream(db)) {
			// After the update, the stored hash equals the MD5 of the file written to
			// region.sqlite.
			assertEquals(DigestUtil.digest("MD5", in), AiiUtil.getString(app, "sqlite_hashcode"));
		}
		// A fresh install compares the server's hash with the bundled database's.
		app.getAssets().open("region.sqlite").close();
	}

	@Test
	public void aRegionDownloadFailingItsHashIsNotUsed() {
		AiiUtil.putString(app, "sqlite_hashcode", "hash-of-an-older-download");
		// The server serves bytes that do not match the hash it advertises.
		server.putFile("region.sqlite", "not the advertised file".getBytes());
		AppHost.launch();
		// The refusal is found in the DATABASE log, after which no file is left and the old hash
		// stays.
		AppHost.waitFor("the region check", () -> logged("DATABASE", "更新文件校验失败"));
		assertFalse(app.getDatabasePath("region.sqlite").exists());
		assertEquals("hash-of-an-older-download", AiiUtil.getString(app, "sqlite_hashcode"));
	}

	// ---- J02 deep links

	@Test
	public void deepLinksOpenAThemeTheMallAProductAndThe3dScene() throws Exception {
		// A link opens MainActivity, which in turn starts the theme named by pageId 1001 and objId
		// 3.
		MainActivity main = openLink("pageId=1001&objId=3");
		Activity theme = AppHost.follow(main);
		AppHost.waitFor("theme 3", () -> AppHost.texts(theme.getWindow().getDecorView()).contains("新中式雅居"));
		main = openLink("pageId=2001&objId=104");
		Activity product = AppHost.follow(main);
		AppHost.waitFor("goods 104", () -> AppHost.texts(product.getWindow().getDecorView()).contains("北欧实木床"));
		// pageId 2000 selects the mall tab instead of starting a screen.
		assertTrue(tab(openLink("pageId=2000")) instanceof MallTabsFragment);

		// pageId 3001 with objId 7 opens the scene with cmd 0 and id 7; 3000, or 3001 without an
		// objId, opens it with cmd 5.
		JSONObject scene = unityParam(AppHost.nextStarted(openLink("pageId=3001&objId=7")));
		assertEquals(0, scene.getInt("cmd"));
		assertEquals(7, scene.getInt("id"));
		assertEquals(5, unityParam(AppHost.nextStarted(openLink("pageId=3000"))).getInt("cmd"));
		assertEquals("no design set: an empty scene", 5, unityParam(AppHost.nextStarted(openLink("pageId=3001"))).getInt("cmd"));
		// An unknown pageId starts no screen.
		assertNull("an unknown page opens nothing", AppHost.nextStarted(openLink("pageId=home&objId=7")));

		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		// A link delivered through newIntent to a running MainActivity still switches the tab.
		running.newIntent(link("pageId=2000"));
		assertTrue("a link to a running app", tab(running.get()) instanceof MallTabsFragment);
	}

	// ---- J03 update

	@Test
	public void aNewerVersionIsDownloadedAndItsPackageChecked() {
		// The seed is changed before the launch, so the launch's version check finds 250, newer
		// than the app's 249.
		JsonObject version = server.seed().getAsJsonObject("version");
		version.addProperty("version", "250");
		version.addProperty("content", "修复了登录问题");
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.waitFor("the update screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		Activity update = AppHost.follow(main);
		assertTrue(update instanceof UpdateActivity);
		assertTrue(AppHost.texts(update.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"(当前版本249->新版本250)", "修复了登录问题")));
		update.findViewById(R.id.button_update_doUpdate).performClick();
		// The download is a started service carrying the URL in KEY_URL; Robolectric does not run
		// it, so it is built and started by hand.
		Intent download = shadowOf(update).getNextStartedService();
		assertEquals("http://127.0.0.1:18080/api/?act=app_down&version_id=1&code=EHouseShow", download.getStringExtra("KEY_URL"));
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		// The server's package is not signed like this app: it is refused and thrown away.
		AppHost.waitFor("the package check", () -> ShadowToast.showedToast("安装包校验失败"));
		// The refused package is deleted from the external cache directory.
		assertFalse(new File(service.getExternalCacheDir(), "250.apk").exists());
	}

	@Test
	public void anIgnoredVersionIsNotOfferedAgainAndAForcedOneCannotBeClosed() {
		server.seed().getAsJsonObject("version").addProperty("version", "250");
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.waitFor("the update screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		Activity update = AppHost.follow(main);
		// Ignoring closes the update screen and records the version as ignored.
		update.findViewById(R.id.button_update_ignore).performClick();
		assertTrue(update.isFinishing());
		// Only the session and the static flag are cleared, so the saved ignored version stays for
		// the next launch.
		newProcessAgain();
		MainActivity again = (MainActivity) AppHost.launch();
		// settle waits for the themes and one more second, so an update screen would already have
		// been started had one been offered.
		settle(again);
		assertNull(shadowOf(again).getNextStartedActivity());

		// A forced version checked from settings cannot be closed or ignored: each press is
		// refused with a toast and the screen stays.
		server.seed().getAsJsonObject("version").addProperty("is_must", "1");
		openSettings().findViewById(R.id.ll_setting_version).performClick();
		// openSettings keeps the screen it opened, which the lambda below needs as a local.
		Activity settings = lastSettings;
		AppHost.waitFor("the update screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Activity forced = AppHost.follow(settings);
		forced.findViewById(R.id.imageButton_update_close).performClick();
		forced.findViewById(R.id.button_update_ignore).performClick();
		assertEquals("该版本十分重要，请更新", ShadowToast.getTextOfLatestToast());
		assertFalse(forced.isFinishing());
	}

	@Test
	public void aTestVersionIsOfferedToTestersOnly() {
		JsonObject version = server.seed().getAsJsonObject("version");
		version.addProperty("version", "250");
		version.addProperty("is_test", "1");
		openSettings().findViewById(R.id.ll_setting_version).performClick();
		AppHost.waitFor("no update when logged out", () -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so the next wait cannot pass on the first check's toast.
		ShadowToast.reset();
		AppHost.logIn("13800000002");
		openSettings().findViewById(R.id.ll_setting_version).performClick();
		AppHost.waitFor("no update for others", () -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

		// Only user 13800000001 is offered the test version, and the update title shows that it is
		// a test build.
		AppHost.logIn("13800000001");
		openSettings().findViewById(R.id.ll_setting_version).performClick();
		Activity settings = lastSettings;
		AppHost.waitFor("the update screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Activity update = AppHost.follow(settings);
		assertEquals("发现新的测试版本", ((TextView) update.findViewById(R.id.textView_update_title)).getText().toString());
	}

	// ---- J04 log in

	@Test
	public void theLoginGateLogsInWithPhoneAndPassword() {
		// The login gate is reached through the orders entry on the mine tab while logged out.
		MainActivity main = (MainActivity) AppHost.launch();
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		main.findViewById(R.id.to_my_order).performClick();
		Intent gateIntent = AppHost.nextStarted(main);
		Activity gate = AppHost.open(gateIntent);
		gate.findViewById(R.id.btn_nologin_login).performClick();
		Intent loginIntent = AppHost.nextStarted(gate);
		Activity login = AppHost.open(loginIntent);
		// An empty phone or password is refused at once with a toast; a wrong password is refused
		// only after the server answers.
		logIn(login, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "654321");
		AppHost.waitFor("the refusal", () -> "手机号或者密码错误，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		logIn(login, "13800000001", "123456");
		AppHost.waitFor("the login", login::isFinishing);
		// Results are not delivered by themselves: the login's result reaches the gate, the gate
		// finishes, and its result reaches MainActivity.
		shadowOf(gate).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		assertTrue(gate.isFinishing());
		shadowOf(main).receiveResult(gateIntent, shadowOf(gate).getResultCode(), null);
		AppHost.waitFor("the user on the mine tab", () -> AppHost.texts(main.getWindow().getDecorView()).contains("张三"));
		// The server's session is now bound to user 1.
		assertEquals(1, server.store().session(AIIConstant.sessionId).userId);
	}

	@Test
	public void aFailedReloginSendsTheUserBackToLogIn() {
		// The login is saved and then the server is replaced, so it no longer knows that login
		// when the launch tries to log in again.
		AppHost.logIn("13800000001");
		server = AppHost.freshServer();
		AppHost.launch();
		AppHost.waitFor("back to log in", () -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(NoLoginActivity.class.getName());
		});
		assertTrue(ShadowToast.showedToast("用户未登录或者登录过期，请重新登录"));
		assertFalse(ConfigHelper.isUserLogin());
		// The gate was started from the application, so null asks for the application's next
		// started screen.
		Intent gateIntent = AppHost.nextStarted(null);
		Activity gate = AppHost.open(gateIntent);
		gate.findViewById(R.id.btn_nologin_login).performClick();
		Intent loginIntent = AppHost.nextStarted(gate);
		Activity login = AppHost.open(loginIntent);
		logIn(login, "13800000001", "123456");
		AppHost.waitFor("the login", login::isFinishing);
		shadowOf(gate).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		// After this login the gate starts MainActivity.
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(gate).getComponent().getClassName());
	}

	@Test
	public void aLoginAskedFromThe3dSceneGoesBackToIt() throws Exception {
		// pageId 3000 opens the scene, and the scene asks for a login.
		Activity scene = AppHost.follow(openLink("pageId=3000"));
		TbHomeBarNativeBridge.GetInstance().U2A_UnityNeedLogInView("");
		Intent gateIntent = AppHost.nextStarted(scene);
		Activity gate = AppHost.open(gateIntent);
		gate.findViewById(R.id.btn_nologin_login).performClick();
		Intent loginIntent = AppHost.nextStarted(gate);
		Activity login = AppHost.open(loginIntent);
		logIn(login, "13800000002", "123456");
		AppHost.waitFor("the login", login::isFinishing);
		shadowOf(gate).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		// After the login the gate starts the scene again with is_login 1 and cmd 7.
		Intent back = AppHost.nextStarted(gate);
		assertEquals(MyUnityActivity.class.getName(), back.getComponent().getClassName());
		JSONObject payload = new JSONObject(back.getStringExtra(MyUnityActivity.KEY_PARAMS));
		assertEquals(1, payload.getInt("is_login"));
		assertEquals(7, payload.getJSONObject("param").getInt("cmd"));
		assertTrue(gate.isFinishing());
	}

	// ---- J05 register and reset the password

	@Test
	public void registerWithAnSmsCodeAndGetLoggedIn() {
		MainActivity main = (MainActivity) AppHost.launch();
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		main.findViewById(R.id.to_my_order).performClick();
		Activity gate = AppHost.follow(main);
		gate.findViewById(R.id.btn_nologin_register).performClick();
		Activity reg = AppHost.follow(gate);
		// A phone that is already registered gets no code.
		type(reg, R.id.tv_register_mobile, "13800000001");
		reg.findViewById(R.id.tv_register_resend).performClick();
		AppHost.waitFor("already registered", () -> "手机号已注册！".equals(ShadowToast.getTextOfLatestToast()));

		String phone = "13900000009";
		type(reg, R.id.tv_register_mobile, phone);
		reg.findViewById(R.id.tv_register_resend).performClick();
		AppHost.waitFor("the code sent", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code the server sent is read from its store.
		String code = server.store().smsCode(phone);
		// wrong guarantees a code that differs from the one sent, so no user may be created.
		type(reg, R.id.et_register_smscode, wrong(code));
		type(reg, R.id.et_register_password, "abc123");
		reg.findViewById(R.id.btn_register).performClick();
		AppHost.waitFor("the wrong code", () -> "验证码错误，请重试！".equals(text(reg, R.id.tv_register_error)));
		assertNull(server.store().userByMobile(phone));

		type(reg, R.id.et_register_smscode, code);
		reg.findViewById(R.id.btn_register).performClick();
		AppHost.waitFor("registered and logged in", reg::isFinishing);
		// A successful registration finishes with result code 9 and logs the new user in.
		assertEquals(9, shadowOf(reg).getResultCode());
		assertEquals(String.valueOf(server.store().userByMobile(phone).id), ConfigHelper.getUserLogin().getUser_id());
	}

	@Test
	public void resetThePasswordWithAnSmsCode() {
		AppHost.launch();
		// The login screen is opened directly, with the phone typed in before the forgotten
		// password link is clicked.
		Activity login = AppHost.open(LoginActivity.class);
		type(login, R.id.et_login_phone, "13800000002");
		login.findViewById(R.id.tv_login_forget).performClick();
		Intent resetIntent = AppHost.nextStarted(login);
		Activity reset = AppHost.open(resetIntent);
		// The reset screen receives the phone typed on the login screen.
		assertEquals("13800000002", text(reset, R.id.tv_register_mobile));
		reset.findViewById(R.id.tv_register_resend).performClick();
		AppHost.waitFor("the code", () -> server.store().smsCode("13800000002") != null);
		// A three-digit code is refused locally, before any request.
		type(reset, R.id.et_register_smscode, "123");
		type(reset, R.id.et_register_password, "654321");
		reset.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入有效验证码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_register_smscode, server.store().smsCode("13800000002"));
		reset.findViewById(R.id.btn_register).performClick();
		AppHost.waitFor("the reset", reset::isFinishing);
		shadowOf(login).receiveResult(resetIntent, shadowOf(reset).getResultCode(), null);

		logIn(login, "13800000002", "123456");
		// After the reset, the old password is refused and the new one logs in as user 2.
		AppHost.waitFor("the old password refused", () -> "手机号或者密码错误，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "13800000002", "654321");
		AppHost.waitFor("the login", login::isFinishing);
		assertEquals("2", ConfigHelper.getUserLogin().getUser_id());
	}

	// ---- J06 settings, feedback, log out

	@Test
	public void settingsSendFeedbackAndLogOut() {
		AppHost.logIn("13800000001");
		Activity settings = openSettings();
		settings.findViewById(R.id.clear_cache).performClick();
		// Clearing the cache answers with a toast at once.
		assertEquals("缓存删除成功", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.ll_setting_version).performClick();
		AppHost.waitFor("the version check", () -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		settings.findViewById(R.id.change_password).performClick();
		// Changing the password opens the reset screen already holding the user's phone.
		assertEquals("13800000001", text(AppHost.follow(settings), R.id.tv_register_mobile));

		settings.findViewById(R.id.suggest_feed_back).performClick();
		Activity feedback = AppHost.follow(settings);
		type(feedback, R.id.feed_back_content, "希望增加夜间模式");
		feedback.findViewById(R.id.suggest_send).performClick();
		// Feedback without a contact is refused; once a phone is typed it is sent and stored on
		// the server with its content at index 1.
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feed_back_phoneNumber, "13800000001");
		feedback.findViewById(R.id.suggest_send).performClick();
		AppHost.waitFor("the feedback", () -> ShadowToast.showedToast("反馈成功"));
		assertEquals("希望增加夜间模式", server.store().opinions.get(0)[1]);

		settings.findViewById(R.id.log_out).performClick();
		AppHost.waitFor("the log out", settings::isFinishing);
		assertFalse(ConfigHelper.isUserLogin());
		// Logging out keeps the server's session but unbinds it, setting its user to 0, and starts
		// MainActivity.
		assertEquals(0, server.store().session(AIIConstant.sessionId).userId);
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(settings).getComponent().getClassName());
	}

	@Test
	public void loggedOutSettingsHideLogOutAndGateFeedback() {
		Activity settings = openSettings();
		// Logged out, the log out and change password entries are hidden, and feedback leads to
		// the login gate.
		assertEquals(View.GONE, settings.findViewById(R.id.log_out).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.change_password).getVisibility());
		settings.findViewById(R.id.suggest_feed_back).performClick();
		assertEquals(NoLoginActivity.class.getName(), AppHost.nextStarted(settings).getComponent().getClassName());
	}

	// ---- the merchant build

	@Test
	public void theMerchantAppStartsAtLogInAndLetsOnlyMerchantsIn() {
		// The app type is set on the application instance before the launch, so the first screen
		// is the login gate without a register button.
		HomebarApplication.getInstance().appType = HomebarApplication.AppType.MERCHANT;
		Activity gate = AppHost.launch();
		assertTrue(gate instanceof NoLoginActivity);
		assertEquals(View.GONE, gate.findViewById(R.id.btn_nologin_register).getVisibility());
		gate.findViewById(R.id.btn_nologin_login).performClick();
		Intent loginIntent = AppHost.nextStarted(gate);
		Activity login = AppHost.open(loginIntent);
		logIn(login, "13800000001", "123456");
		// A user without merchant rights is refused; user 13800000004 logs in and merchant id 1 is
		// saved.
		AppHost.waitFor("the refusal", () -> "该账号没有商家版授权！".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "13800000004", "123456");
		AppHost.waitFor("the login", login::isFinishing);
		assertEquals("1", ConfigHelper.getMerchantId());
		shadowOf(gate).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(gate).getComponent().getClassName());

		Activity settings = openSettings();
		settings.findViewById(R.id.log_out).performClick();
		AppHost.waitFor("the log out", settings::isFinishing);
		Intent back = AppHost.nextStarted(settings);
		assertEquals(NoLoginActivity.class.getName(), back.getComponent().getClassName());
		// A merchant logging out goes back to the gate, with KEY_NEED_GO_MAIN set.
		assertTrue(back.getBooleanExtra(NoLoginActivity.KEY_NEED_GO_MAIN, false));
		MainActivity linked = openLink("pageId=1001&objId=3");
		// For the merchant build a link finishes MainActivity and sends the user to the gate.
		assertTrue("a link needs a login", linked.isFinishing());
		assertEquals(NoLoginActivity.class.getName(), AppHost.nextStarted(linked).getComponent().getClassName());
	}

	// ---- helpers

	private Activity lastSettings;

	/** Mine tab, then settings. */
	private Activity openSettings() {
		// A fresh launch, then the mine tab and its settings entry; the screen is kept in
		// lastSettings as well.
		MainActivity main = (MainActivity) AppHost.launch();
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		main.findViewById(R.id.to_setting).performClick();
		lastSettings = AppHost.follow(main);
		return lastSettings;
	}

	/** The process ends and the app is started again (its saved settings stay). */
	private void newProcessAgain() {
		// Only the session id and the static flag are reset; saved preferences such as the login
		// and the ignored version stay.
		AIIConstant.sessionId = null;
		try {
			java.lang.reflect.Field refreshed = MainActivity.class.getDeclaredField("isRefreshSession");
			refreshed.setAccessible(true);
			refreshed.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A link opened from another app: an implicit intent that the package manager resolves. */
	private static Intent link(String query) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("homebar://open?" + query))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// The link must resolve to an exported activity, which then becomes the intent's explicit
		// target.
		assertTrue("an exported activity takes the link", found != null && found.activityInfo.exported);
		return intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
	}

	private static MainActivity openLink(String query) {
		// The cast holds because the homebar link resolves to MainActivity.
		return AppHost.open(link(query));
	}

	private static JSONObject unityParam(Intent intent) throws Exception {
		assertEquals(MyUnityActivity.class.getName(), intent.getComponent().getClassName());
		// Only the param object of the launch JSON is returned, after checking the target is
		// MyUnityActivity.
		return new JSONObject(intent.getStringExtra(MyUnityActivity.KEY_PARAMS)).getJSONObject("param");
	}

	/** The fragment shown in MainActivity's tab container. */
	private static Fragment tab(MainActivity main) {
		// The looper runs first so a tab switch is finished; at most one visible fragment may sit
		// in the tab container, and null means none.
		AppHost.idle();
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.frameLayout_main_all_tab_fragContainer && f.isVisible()) {
				assertNull("one tab at a time", shown);
				shown = f;
			}
		}
		return shown;
	}

	/** Waits until the theme tab has the server's themes and the start's other answers are in. */
	private static void settle(MainActivity main) {
		// The themes count as loaded when the first shown RecyclerView has items.
		AppHost.waitFor("the themes", () -> {
			RecyclerView list = findList(main.getWindow().getDecorView());
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
		});
		// The loop waits one second of wall-clock time, idling 100 ms at a time, so other start-up
		// answers can arrive.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			AppHost.idleFor(100);
		}
	}

	private static RecyclerView findList(View view) {
		// Only a shown RecyclerView counts, so lists on hidden tabs are skipped; the first one in
		// tree order is returned.
		if (view instanceof RecyclerView && view.isShown()) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		// No looper run follows the click, so a refusal made on the spot is readable straight
		// away, while a server answer has to be waited for.
		login.findViewById(R.id.btn_login_login).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String wrong(String code) {
		// For "000000" this returns "111111", and for any other code "000000".
		return code.equals("000000") ? "111111" : "000000";
	}

	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only a message that matches exactly counts.
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
