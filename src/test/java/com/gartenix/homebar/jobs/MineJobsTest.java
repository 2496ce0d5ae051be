/*
 * These tests drive the app under Robolectric from its launcher into the Mine tab and through each
 * screen reached from it, against the stub API server. The tests then read that server's Store, or
 * query it directly, to confirm what the UI did. mine() must run first in every test: it resets
 * the static session and counter state, lands on the first screen, logs in if asked, drains
 * whatever the start opened, and selects the tab. tapFor() and tap() pair a click with the next
 * intent AppHost recorded, so each tap is checked against exactly the screen it started.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.pay.AbsPay;
import com.gartenix.homebar.pay.PayResult;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.WorkHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.Act;
import stubserver.ApiServer;
import stubserver.Reply;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the Mine tab (J26-J33), each from the launcher through the app's screens against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	// ---- helpers

	/** The program from its launcher, logged in as phone (null: nobody), on the Mine tab. */
	static MainActivity mine(String phone) throws Exception {
		AppHost.freshServer();
		// A new process starts without a session, a login or counts: the previous test's stay in
		// static fields.
		ConfigHelper.clearLogin();
		// api() appends these three values to every direct query, so they must hold what the app
		// itself stores; a guest test would otherwise send an earlier test's session.
		AIIConstant.sessionId = "";
		AIIConstant.authCode = "";
		AIIConstant.msgId = 0;
		// lastCount is a private field of both helper singletons, reached by reflection; renaming
		// it makes getDeclaredField throw NoSuchFieldException and fails every test in setup. Null
		// works here only because the field has an object type.
		for (Object helper : new Object[]{WorkHelper.getInstance(), CartHelper.getInstance()}) {
			Field count = helper.getClass().getDeclaredField("lastCount");
			count.setAccessible(true);
			count.set(helper, null);
		}
		// The cast fails with ClassCastException if the launcher ever lands anywhere but
		// MainActivity.
		Activity screen = Start.landOnFirstScreen();
		MainActivity main = (MainActivity) screen;
		AppHost.idleFor(1000);
		if (phone != null) {
			AppHost.logIn(phone);
		}
		// The empty loop drains every intent queued by the start and the login, so the first
		// tapFor() afterwards sees only the screen its own tap started.
		while (AppHost.nextStarted(main) != null) {
			// what the start opened on its own is not part of these jobs
		}
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idleFor(1000);
		return main;
	}

	/** Taps the view and returns the intent of the screen it starts. */
	static Intent tapFor(Activity from, View view) {
		view.performClick();
		// A one-element array lets the lambda store the intent it polled, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		AppHost.waitFor("a screen to open", () -> (started[0] = AppHost.nextStarted(from)) != null);
		return started[0];
	}

	/** Taps the view and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tap(Activity from, int id) {
		// The cast is unchecked, so the type the caller assigns to decides the check; a wrong type
		// fails with ClassCastException at the call site, not here.
		return (T) AppHost.open(tapFor(from, from.findViewById(id)));
	}

	/**
	 * Keeps the simple class name, for example "a.b.NoLoginActivity" becomes "NoLoginActivity";
	 * with no dot, lastIndexOf gives -1 and the whole name stays. The intent must name a
	 * component, or getComponent() returns null.
	 */
	static String screen(Intent intent) {
		String name = intent.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Waits for the toast the app shows last to be this text. */
	static void toast(String text) {
		// String.valueOf turns a missing toast into the text "null", so equals() cannot throw
		// while nothing has shown yet.
		AppHost.waitFor("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The reset stops a later toast() call from matching this same toast again, as when two
		// deletions in a row each expect the same message.
		ShadowToast.reset();
	}

	static List<String> texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	static List<String> texts(View v) {
		return AppHost.texts(v);
	}

	static void waitCount(final ListView list, final int count) {
		// Waits for an adapter with exactly this count, then idles so the rows are laid out and
		// getChildAt() finds them.
		AppHost.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		AppHost.idleFor(300);
	}

	/** The row at position, scrolled into view. */
	static View row(ListView list, int position) {
		// setSelection scrolls the row into view; child indices count from the first visible row,
		// so position 5 with row 3 visible first is child 2.
		list.setSelection(position);
		AppHost.idleFor(300);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void swipeDelete(ListView list, int position) {
		((SwipeMenuListView) list).performMenuItemClick(position, 0);
		AppHost.idleFor(300);
	}

	/** What the server answers the app's session for the query (its JSON). */
	static String api(String query) throws Exception {
		// The query is placed unencoded before the session parameters, so it must already be
		// URL-safe, as in "act=my_works_list".
		URL url = new URL(ApiServer.current().url() + "api/?" + query + "&msgid=" + AIIConstant.msgId
				+ "&session_id=" + AIIConstant.sessionId + "&authCode=" + AIIConstant.authCode);
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The "\A" delimiter makes the whole body a single token; an empty body makes next()
			// throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	static String unityParams(Intent intent) {
		// Checks the target screen before reading its parameters; the extra is null if the intent
		// does not carry it.
		assertEquals("MyUnityActivity", screen(intent));
		return intent.getStringExtra("KEY_PARAMS");
	}

	// ---- J26 the Mine hub

	@Test
	public void hubShowsTheUserWithBadgesAndOpensHisInfo() throws Exception {
		MainActivity main = mine("13800000001");
		TextView received = (TextView) main.findViewById(R.id.textView_frag_mine_receiveCount);
		// The badge only appears once the server's counts arrive, so the wait comes before the
		// text is read.
		AppHost.waitFor("the received-work badge", received::isShown);
		AppHost.waitFor("the user's profile", () -> texts(main).contains("张三") && texts(main).contains("设计师认证"));
		List<String> texts = texts(main);
		assertEquals("2", received.getText().toString());
		// The account of this test is not an admin, so the review entry stays hidden.
		assertFalse(main.findViewById(R.id.to_admin).isShown());

		Activity info = tap(main, R.id.to_my_info);
		AppHost.waitFor("the user's info", () -> texts(info).contains("手机：13800000001"));
		assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("昵称：张三", "身份：未认证设计师")));

		// Only a designer has an invitation code; the server says so to anyone else.
		Activity invitation = tap(main, R.id.to_my_invitation);
		TextView code = (TextView) invitation.findViewById(R.id.textView_invitation_code);
		// The code is loaded after the screen opens, so the test waits for any text before
		// comparing it.
		AppHost.waitFor("the invitation code", () -> code.getText().length() > 0);
		assertEquals("只有设计师可以发红包", code.getText().toString());
	}

	@Test
	public void hubOfAnAdminOpensTheReview() throws Exception {
		MainActivity main = mine("13800000003");
		// The admin entry and its divider appear only after this account's profile has loaded.
		AppHost.waitFor("the admin entry", () -> main.findViewById(R.id.to_admin).isShown());
		assertTrue("the admin row's divider", main.findViewById(R.id.to_admin_divider).isShown());
		assertEquals("VerifyThemeListActivity", screen(tapFor(main, main.findViewById(R.id.to_admin))));
	}

	@Test
	public void hubAsksForALoginBeforeTheUsersPages() throws Exception {
		MainActivity main = mine(null);
		assertFalse("a guest sees no review", main.findViewById(R.id.to_admin).isShown());
		// Each of these four entries sends a guest to the login prompt, while the cache entry in
		// the next assertion opens without a login.
		for (int id : new int[]{R.id.to_my_work, R.id.to_my_account, R.id.to_my_bonus, R.id.to_360_share}) {
			assertEquals("NoLoginActivity", screen(tapFor(main, main.findViewById(id))));
		}
		assertEquals("CacheActivity", screen(tapFor(main, main.findViewById(R.id.to_my_cache))));
	}

	// ---- J27 my works and works shared with me

	@Test
	public void myWorksOpenInUnityGoToAFriendAndDelete() throws Exception {
		MainActivity main = mine("13800000002");
		FragmentActivity works = tap(main, R.id.to_my_work);
		ListView list = (ListView) works.findViewById(R.id.mywork_listview);
		// Eight works in the server data for this account; the test then reads the first row's
		// title.
		waitCount(list, 8);
		assertEquals("蓝调卫浴", texts(list).get(0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		String params = unityParams(AppHost.nextStarted(works));
		// The first row's work carries id 8 and c_edit 1, against c_edit 0 for the cached work
		// opened in cache().
		assertTrue(params, params.contains("\"id\":\"8\"") && params.contains("\"c_edit\":\"1\""));

		list.getChildAt(0).findViewById(R.id.load_send).performClick();
		AppHost.idleFor(300);
		Dialog send = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) send.findViewById(R.id.editText_dlg_sendWork_mobile);
		TextView unknown = (TextView) send.findViewById(R.id.textView_dlg_sendWork_tip);
		// The tip view stays hidden until a send is attempted.
		assertFalse("no tip before a send", unknown.isShown());
		// The dialog checks its input in three steps: an empty number gives a toast, an
		// unregistered one shows the tip, and a registered one closes the dialog.
		send.findViewById(R.id.button_dlg_sendWork_send).performClick();
		toast("请输入好友账号");
		phone.setText("13900000009");
		send.findViewById(R.id.button_dlg_sendWork_send).performClick();
		AppHost.waitFor("the unknown-number tip", unknown::isShown);
		assertEquals("该手机号尚未注册", unknown.getText().toString());
		phone.setText("13800000001");
		send.findViewById(R.id.button_dlg_sendWork_send).performClick();
		AppHost.waitFor("the work sent", () -> !send.isShowing());
		toast("分享成功");

		swipeDelete(list, 0);
		waitCount(list, 7);
		toast("删除成功");
		// Asks the server directly, so the deletion must have reached it and not only the list.
		assertFalse(api("act=my_works_list").contains("蓝调卫浴"));
	}

	@Test
	public void worksSharedWithMeOpenAndClearTheBadge() throws Exception {
		MainActivity main = mine("13800000001");
		Activity works = tap(main, R.id.to_my_work);
		TextView badge = (TextView) works.findViewById(R.id.textView_my_work_receiveCount);
		AppHost.waitFor("the badge", badge::isShown);
		assertEquals("2", badge.getText().toString());
		// Both tabs of the works screen are checked by their labels before the received tab is
		// selected.
		assertTrue(texts(works.findViewById(android.R.id.content)).containsAll(Arrays.asList("我的作品", "收到的作品")));
		works.findViewById(R.id.check_my_work_case).performClick();
		AppHost.idleFor(300);
		ListView list = (ListView) works.findViewById(R.id.work_case_listview);
		waitCount(list, 2);
		assertTrue(texts(list).toString(), texts(list).contains("李设计"));

		row(list, 0).findViewById(R.id.view_workCase_item_scene).performClick();
		String params = unityParams(AppHost.nextStarted(works));
		// A received work opens with its own id and sceneOption 4, not the c_edit flag of one's
		// own works.
		assertTrue(params, params.contains("\"id\":\"3\"") && params.contains("\"sceneOption\":4"));
		// Opening the first of the two received works leaves the badge up; the next assertion
		// shows it gone after the second.
		assertTrue(badge.isShown());
		row(list, 1).findViewById(R.id.view_workCase_item_scene).performClick();
		AppHost.idleFor(300);
		assertFalse(badge.isShown());

		swipeDelete(list, 0);
		waitCount(list, 1);
		toast("删除成功");
		// The server's shared-work list must no longer hold the deleted work's title.
		assertFalse(api("act=share_work_list").contains("新中式方案"));
	}

	// ---- J28 my collections

	@Test
	public void collectionsOpenAndDeleteBySwipe() throws Exception {
		MainActivity main = mine("13800000001");
		FragmentActivity coll = tap(main, R.id.to_my_collection);
		// The page fragments are read by index: 0 holds the theme collection, 1 the goods, each
		// with a list of the same id. Both views must already exist for getView() to return them.
		List<Fragment> pages = coll.getSupportFragmentManager().getFragments();
		ListView themes = (ListView) pages.get(0).getView().findViewById(R.id.listview);
		ListView goods = (ListView) pages.get(1).getView().findViewById(R.id.listview);
		waitCount(themes, 2);
		waitCount(goods, 3);

		// The title is kept before the row is deleted, so the server's answer can be searched for
		// it at the end.
		String theme = texts(themes).get(0);
		themes.performItemClick(themes.getChildAt(0), 0, 0);
		Intent detail = AppHost.nextStarted(coll);
		assertEquals("ThemeDetailActivity", screen(detail));
		swipeDelete(themes, 0);
		toast("删除收藏成功！");
		waitCount(themes, 1);

		// The goods tab is selected before its list is used, so its rows are visible to the taps.
		coll.findViewById(R.id.collection_goods).performClick();
		AppHost.idleFor(300);
		String good = texts(goods).get(0);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertEquals("ProductDetailActivity", screen(AppHost.nextStarted(coll)));
		swipeDelete(goods, 0);
		toast("删除收藏成功！");
		waitCount(goods, 2);
		// Both collection answers are joined, so one assertion covers the theme and the good.
		String left = api("act=collected_goods") + api("act=collected_themes");
		assertFalse(left, left.contains(theme) || left.contains(good));
	}

	// ---- J29 account, top-up and log

	@Test
	public void accountTopUpThroughAlipayAndItsLog() throws Exception {
		MainActivity main = mine("13800000001");
		Activity account = tap(main, R.id.to_my_account);
		// The balance text carries two spaces after the currency sign, matched exactly.
		AppHost.waitFor("the balance", () -> texts(account).contains("¥  1000.00"));

		Activity charge = tap(account, R.id.tv_recharge_money);
		EditText money = (EditText) charge.findViewById(R.id.put_into_recharge_money);
		View next = charge.findViewById(R.id.textView_charge_next);
		// An empty amount is rejected before any payment starts.
		next.performClick();
		toast("输入金额不合法");
		money.setText("88.5");
		next.performClick();
		// With no Alipay client installed, even a valid amount stops at this check, so the store
		// holds no top-up from it.
		toast("未安装支付宝客户端");

		// The device has the Alipay client; its payment screen (the stand-in) answers unpaid.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Installing the package lets the app's installed-client check pass.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
		Store store = ApiServer.current().store();
		// Alipay's answers, as the screen gets them (they come back from the payment's own thread).
		List<PayResult> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Pay way 0 of the list is the Alipay entry; the test reuses that instance to hook its
		// result listener.
		AbsPay aliPay = (AbsPay) ((ListView) charge.findViewById(R.id.listView_charge_payWays)).getItemAtPosition(0);
		Field listener = AbsPay.class.getDeclaredField("listener");
		listener.setAccessible(true);
		// The wrapper records each result, then forwards it to the charge screen, so the screen
		// behaves as without the hook.
		listener.set(aliPay, (AbsPay.OnPayResultListener) (result, type) -> {
			answers.add(result);
			((AbsPay.OnPayResultListener) charge).onPayResult(result, type);
		});
		money.setText("20");
		next.performClick();
		// A 20 top-up answered unpaid leaves the screen open, one trade in the store and top-up 1
		// marked unpaid.
		AppHost.waitFor("Alipay's answer", () -> answers.contains(PayResult.FAIL));
		assertFalse(charge.isFinishing());
		assertEquals(1, store.trades.size());
		assertEquals(20, store.topUps.get(1).money, 0.001);
		assertFalse(store.topUps.get(1).paid);

		money.setText("88.5");
		// The paid flag is static on PayTask, so the finally block resets it for the tests that
		// follow.
		PayTask.setPaid(true);
		try {
			next.performClick();
			AppHost.waitFor("Alipay's paid answer", () -> answers.contains(PayResult.SUCCESS));
			// A paid answer closes the charge screen.
			assertTrue(charge.isFinishing());
		} finally {
			PayTask.setPaid(false);
		}
		// Alipay's notice to the server that the trade it answered paid for was paid.
		Store.TopUp paid = store.topUps.get(2);
		assertEquals(88.5, paid.money, 0.001);
		// A trade with payFor 2 and the top-up's id is the one made for this top-up; the store
		// must report it paid.
		for (Store.Trade t : store.trades.values()) {
			if (t.payFor == 2 && t.id.equals(String.valueOf(paid.id))) {
				assertTrue(store.tradePaid(t.tradeNo));
			}
		}

		Activity again = tap(main, R.id.to_my_account);
		// 1000.00 plus the paid 88.50 gives 1088.50; the unpaid 20 does not count.
		AppHost.waitFor("the new balance", () -> texts(again).contains("¥  1088.50"));
		Activity log = tap(again, R.id.tv_my_account_pager);
		ListView rows = (ListView) log.findViewById(R.id.lv_my_account_information);
		// The log holds one row, for the paid top-up only.
		waitCount(rows, 1);
		assertTrue(texts(rows).toString(), texts(rows).containsAll(Arrays.asList("充值", "¥ 88.50")));

		// A pull to refresh reloads the log and stops spinning once the server has answered.
		SwipeRefreshLayout pull = (SwipeRefreshLayout) log.findViewById(R.id.refreshLayout_accountLog);
		// The spinner is set by hand and the screen's own refresh listener is called, as a pull
		// gesture would do.
		pull.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) log).onRefresh();
		AppHost.waitFor("the spinner to stop", () -> !pull.isRefreshing());
	}

	// ---- J30 my coupons

	@Test
	public void couponsByPromoCodeAndDeleteBySwipe() throws Exception {
		MainActivity main = mine("13800000001");
		Activity bonus = tap(main, R.id.to_my_bonus);
		ListView list = (ListView) bonus.findViewById(R.id.listView_myBonus);
		// This account starts with a single coupon.
		waitCount(list, 1);
		assertTrue(texts(list).toString(), texts(list).contains("¥50.00"));

		bonus.findViewById(R.id.tv_get_bonus).performClick();
		AppHost.idleFor(300);
		Dialog get = ShadowDialog.getLatestDialog();
		EditText code = (EditText) get.findViewById(R.id.editText);
		TextView tips = (TextView) get.findViewById(R.id.tips);
		get.findViewById(R.id.btnOK).performClick();
		// An empty code is rejected at once, so the tip is read without a wait.
		assertEquals("*请输入兑换码", tips.getText().toString());
		code.setText("NOPE99");
		get.findViewById(R.id.btnOK).performClick();
		// A wrong code is answered by the server, so this tip arrives later.
		AppHost.waitFor("the wrong-code tip", () -> tips.getText().toString().equals("*兑换码错误"));
		code.setText("HOMEBAR200");
		get.findViewById(R.id.btnOK).performClick();
		// A valid code shows a toast, adds a second coupon and closes the dialog.
		toast("兑换成功");
		waitCount(list, 2);
		assertFalse(get.isShowing());
		assertTrue(texts(list).toString(), texts(list).contains("¥200.00"));

		// The scanner finds no code here: it comes back cancelled and the list stays.
		Intent scan = tapFor(bonus, bonus.findViewById(R.id.iv_to_qr_scaner));
		// Only the opened screen is checked; the scan itself gives no result here.
		assertEquals("QRScannerActivity", screen(scan));

		swipeDelete(list, 0);
		waitCount(list, 1);
		// Counts the store's coupons of user id 1: two after the redemption, one after the
		// deletion.
		int mine = 0;
		for (Store.Bonus b : ApiServer.current().store().bonuses) {
			mine += b.userId == 1 ? 1 : 0;
		}
		assertEquals(1, mine);
	}

	// ---- J31 offline cache of a 3D work

	@Test
	// The name is short on purpose: it names the test's folder, and xUtils hashes each download's
	// folder path into a lock name that clashes for the files of a long path.
	public void cache() throws Exception {
		MainActivity main = mine("13800000001");
		// The system runs the cache service for the screens that bind it.
		CacheService service = Robolectric.setupService(CacheService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CacheService.class), service.onBind(null));

		// (the download folder, fixed when the class first loads, may be an earlier test's)
		new File(CacheDb.UNITY_CACHE_DIR_PATH).mkdirs();
		// A theme to cache is reached from the recommend tab, through its detail screen.
		main.findViewById(R.id.rb_main_recommend).performClick();
		AppHost.idleFor(500);
		RecyclerView themes = (RecyclerView) main.findViewById(R.id.frameLayout_main_all_tab_fragContainer)
				.findViewById(R.id.theme_list_content);
		AppHost.waitFor("the themes", () -> themes.getChildCount() > 0);
		Intent detailIntent = tapFor(main, themes.getChildAt(0));
		Activity detail = AppHost.open(detailIntent);
		TextView cacheBtn = (TextView) detail.findViewById(R.id.tv_cache);
		// themeDetial is the activity's private field, named as it stands; it is non-null once the
		// theme's detail has loaded.
		java.lang.reflect.Field loaded = detail.getClass().getDeclaredField("themeDetial");
		loaded.setAccessible(true);
		AppHost.waitFor("the theme's detail", () -> {
			try {
				return loaded.get(detail) != null;
			} catch (IllegalAccessException e) {
				// The lambda cannot throw a checked exception, so the reflection failure becomes
				// an AssertionError.
				throw new AssertionError(e);
			}
		});
		AppHost.waitFor("the cache button", () -> cacheBtn.getText().toString().equals("缓存样板间"));
		// a server error in the work's first or a later request ends the download, which the
		// button then offers again
		ApiServer server = ApiServer.current();
		// For each of the two requests the real handler is saved, replaced by an error, and
		// restored before the next round, so each round fails at exactly one request.
		for (String act : new String[]{"get_work_ab", "get_ab_detail"}) {
			Act real = server.actFor(act);
			server.act(act, req -> Reply.error(1, "暂无数据"));
			detail.findViewById(R.id.view_theme_detail_toRooms).performClick();
			// The button switches to its busy label at once on the click, before any request
			// returns.
			assertEquals("正在处理", cacheBtn.getText().toString());
			AppHost.waitFor("the failed " + act, () -> cacheBtn.getText().toString().equals("缓存样板间"));
			server.act(act, real);
		}
		// With both real handlers back, the download starts and the button leaves its idle label.
		detail.findViewById(R.id.view_theme_detail_toRooms).performClick();
		AppHost.idleFor(300);
		assertFalse("缓存样板间".equals(cacheBtn.getText().toString()));

		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idleFor(300);
		Activity cache = tap(main, R.id.to_my_cache);
		ListView list = (ListView) cache.findViewById(R.id.listView_cache);
		waitCount(list, 1);
		// The row exists as soon as the download is queued, so the test also waits for its
		// finished state.
		AppHost.waitFor("the download", () -> texts(list).contains("已完成"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		String params = unityParams(AppHost.nextStarted(cache));
		// A cached work opens with c_edit 0.
		assertTrue(params, params.contains("\"c_edit\":\"0\""));

		swipeDelete(list, 0);
		waitCount(list, 0);
		// With the last row deleted, the screen shows its empty-state text.
		assertTrue(texts(cache).contains("去首页看看"));
	}

	// ---- J32 my shared 360 panoramas

	@Test
	public void panoramasOpenShareAndDelete() throws Exception {
		MainActivity main = mine("13800000001");
		FragmentActivity shares = tap(main, R.id.to_360_share);
		ListView list = (ListView) shares.findViewById(R.id.lv_share);
		waitCount(list, 2);
		assertTrue(texts(list).toString(), texts(list).contains("我的小家 客厅360°"));

		Intent web = tapFor(shares, list.getChildAt(0).findViewById(R.id.ll_go));
		assertEquals("AdActivity", screen(web));
		// The panorama opens in the web screen with the server's image address for this share.
		assertEquals(ApiServer.current().url() + "files/pano_1.png", web.getStringExtra("KEY_AD_URL"));
		assertEquals("the app's name", "Homebar", ((TextView) AppHost.open(web).findViewById(R.id.textView_adWeb_title)).getText().toString());
		// WeChat is installed with the helper from ThemeJobsTest, so the share goes out as a
		// request.
		ThemeJobsTest.installWechat();
		String[] names = {"我的小家 客厅360°", "卧室改造 360°"};
		for (int i = 0; i < names.length; i++) {
			final String name = names[i];
			row(list, i).findViewById(R.id.rl_share).performClick();
			AppHost.idleFor(300);
			// The share dialog is found by the tag it is added under, its class name.
			ShareDlgFrag dlg = (ShareDlgFrag) shares.getSupportFragmentManager().findFragmentByTag(ShareDlgFrag.class.getName());
			dlg.getDialog().findViewById(R.id.view_dlg_share_wechat).performClick();
			// Each row must send a WeChat message titled with its own name, so the second share
			// cannot pass on the first one's request.
			AppHost.waitFor("the share of " + name, () -> WXAPIFactory.lastRequest() instanceof SendMessageToWX.Req
					&& name.equals(((SendMessageToWX.Req) WXAPIFactory.lastRequest()).message.title));
		}

		swipeDelete(list, 0);
		waitCount(list, 1);
		// The server's share list must no longer hold the deleted panorama.
		assertFalse(api("act=work_share_list").contains("我的小家 客厅360°"));
	}

	// ---- J33 promote the app

	@Test
	public void promoteCopiesSharesAndOpensWechat() throws Exception {
		MainActivity main = mine("13800000001");
		FragmentActivity pop = tap(main, R.id.to_popularize);
		pop.findViewById(R.id.view_popularize_copy).performClick();
		toast("已复制公众号到剪贴板");
		ClipboardManager clip = (ClipboardManager) pop.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the first item of the clipboard's primary clip.
		assertEquals("晨光小屋XYZ", clip.getPrimaryClip().getItemAt(0).getText().toString());

		pop.findViewById(R.id.share).performClick();
		AppHost.idleFor(300);
		// The share button only adds the share dialog; its presence is all that is checked.
		assertNotNull(pop.getSupportFragmentManager().findFragmentByTag(ShareDlgFrag.class.getName()));

		pop.findViewById(R.id.tvWeChat).performClick();
		AppHost.idleFor(300);
		// WeChat is not installed in this test, so confirming the dialog ends in a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		toast("你没有安装微信");
		// The phone entry starts a wrapper intent; the dial intent travels inside it as
		// EXTRA_INTENT.
		Intent dial = tapFor(pop, pop.findViewById(R.id.tvPhone)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tel:" + pop.getString(R.string.customer_service_num), dial.getDataString());
	}

	@Test
	public void designerSendsHisBonusCodeAsQrCode() throws Exception {
		MainActivity main = mine("13800000002");
		Activity invitation = tap(main, R.id.to_my_invitation);
		TextView code = (TextView) invitation.findViewById(R.id.textView_invitation_code);
		AppHost.waitFor("the invitation code", () -> code.getText().length() > 0);
		// The designer's promo code is read from the store, so the texts are checked against the
		// server data.
		String promo = ApiServer.current().store().user(2).promoCode;
		assertEquals("邀请码：" + promo, code.getText().toString());

		// The designer entry is only usable once the profile has marked this account as a
		// designer.
		AppHost.waitFor("the designer label", () -> texts(main).contains("设计师"));
		Activity designer = tap(main, R.id.to_designer);
		Activity bonus = tap(designer, R.id.view_designer_sendBonuses);
		TextView number = (TextView) bonus.findViewById(R.id.tv_number);
		AppHost.waitFor("the bonus code", () -> number.getText().length() > 0);
		assertEquals("兑换码：" + promo, number.getText().toString());
		ImageView qr = (ImageView) bonus.findViewById(R.id.iv_qr_code);
		// The QR image is drawn after the code arrives, so the test waits for a drawable.
		AppHost.waitFor("the QR code image", () -> qr.getDrawable() != null);
	}
}
