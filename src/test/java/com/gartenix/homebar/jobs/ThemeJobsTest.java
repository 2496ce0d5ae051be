package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.tbhomebarnative.MyUnityActivity;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.ui.DIYChooseTypeActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.PublisherDetailActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.gartenix.homebar.ui.WebActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.ui.productdetail.ChoseHouseDlgFrag;
import com.gartenix.homebar.utils.WechatHelper;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme tab's jobs (J07-J10), run from the program's start on a tall screen, so that whole
 * lists are laid out: browsing and filtering themes, a theme's detail with its rooms, goods,
 * publisher, collecting, sharing, the show room cache, the 360 view and DIY, buying its furniture
 * list, and applying it to one of my 3D houses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ThemeJobsTest {

	/** A short, device-like external storage (see shortStorage). */
	private static Path storage;

	/**
	 * Gives the app external storage under a short path, as a device has: Robolectric's own is
	 * under a temp folder named after the test, and on paths that long the lock names xutils
	 * derives from a download's file path all come out the same, so parallel downloads (the show
	 * room cache) refuse each other. The app keeps the first folder it is given for the whole run.
	 */
	@Before
	public void shortStorage() throws IOException {
		// The folder is made once per run and reused by every test, because the app keeps the
		// first storage folder it is given. The hook deletes it when the JVM exits.
		if (storage == null) {
			storage = Files.createTempDirectory("sd");
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try (Stream<Path> files = Files.walk(storage)) {
					// Deepest paths come first in reverse order, so each folder is already empty
					// when its turn comes and its delete succeeds.
					files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (IOException ignored) {
				}
			}));
		}
		// This is set before every test because Robolectric resets shadow state between tests. The
		// path is the same each time.
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
	}

	// ---- J07

	@Test
	public void browsesThemePagesAndFiltersThem() {
		AppHost.freshServer();
		MainActivity main = start();
		final RecyclerView list = themeList(main);
		// Newest first, four a page; the designer-only theme is not shown to a visitor.
		assertEquals(Arrays.asList("极简白色厨房", "日式原木书房", "美式乡村大宅", "新中式雅居"), titles(list));
		// Scrolling far past the end asks for the next page. The tall screen keeps every loaded
		// card laid out, so titles() sees them all.
		list.smoothScrollBy(0, 100000);
		AppHost.waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
		assertEquals(Arrays.asList("极简白色厨房", "日式原木书房", "美式乡村大宅", "新中式雅居", "北欧森林卧室", "暖阳客厅"),
				titles(list));

		filter(main, R.id.rv_style, "北欧");
		AppHost.waitFor("the style filter", () -> titles(list).equals(Arrays.asList("北欧森林卧室")));
		// Filter choices stay picked between openings of the window, so "全部" first clears the
		// style before the price is set.
		filter(main, R.id.rv_style, "全部", R.id.rv_price, "1-3万");
		AppHost.waitFor("the price filter", () -> titles(list).equals(Arrays.asList("新中式雅居", "北欧森林卧室")));
		filter(main, R.id.rv_price, "全部", R.id.rv_brand, "简居生活");
		AppHost.waitFor("the supplier filter", () -> titles(list).equals(Arrays.asList("日式原木书房")));
		// No theme is Nordic and under 60 m² (and still of 简居生活): the list empties.
		filter(main, R.id.rv_style, "北欧", R.id.rv_area, "60㎡以下");
		AppHost.waitFor("no theme", () -> list.getAdapter().getItemCount() == 0);

		// Reset then confirm drops every choice, and the list reloads from its first page of four.
		main.findViewById(R.id.tv_title_filter).performClick();
		View window = latestPopup().getContentView();
		window.findViewById(R.id.tv_reset).performClick();
		window.findViewById(R.id.tv_sure).performClick();
		AppHost.waitFor("all themes again", () -> titles(list).size() == 4);
	}

	// ---- J08

	@Test
	public void showsAThemesRoomsGoodsAndPublisher() {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		// The room tags are separated by two tab characters.
		for (String shown : new String[]{"￥12896.00", "#餐厅\t\t#客厅", "样板间1:新中式方案", "黑胡桃餐桌配温莎椅。",
				"新中式实木餐桌", "￥6899.00", "手工羊毛地毯", "李设计", "十年住宅设计经验，擅长北欧与新中式。"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		RecyclerView goods = detail.findViewById(R.id.recyclerView_theme_detail_item_goods);
		goods.getChildAt(1).performClick();
		Intent product = AppHost.nextStarted(detail);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// The bundle's string form is searched so the check holds whatever key carries the product
		// id.
		assertTrue(String.valueOf(product.getExtras()), product.getExtras().toString().contains("117"));

		detail.findViewById(R.id.button_theme_detail_pubisher_works).performClick();
		final Activity publisher = AppHost.follow(detail);
		assertTrue(publisher instanceof PublisherDetailActivity);
		AppHost.waitFor("the publisher's themes", () -> AppHost.texts(publisher.getWindow().getDecorView()).contains("暖阳客厅"));
		RecyclerView works = publisher.findViewById(R.id.recyclerView_publisherDetail);
		card(works, "暖阳客厅").performClick();
		final Activity other = AppHost.follow(publisher);
		AppHost.waitFor("the other theme", () -> AppHost.texts(other.getWindow().getDecorView()).contains("样板间1:暖阳客厅方案"));
		assertTrue(AppHost.texts(other.getWindow().getDecorView()).contains("云朵布艺沙发"));
	}

	@Test
	public void collectsAndUncollectsATheme() {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		detail.findViewById(R.id.theme_collection).performClick();
		assertEquals(NoLoginActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());

		AppHost.logIn("13800000001");
		detail = openTheme(main, "新中式雅居");
		final View collect = detail.findViewById(R.id.theme_collection);
		// The tag holds the collected state as a Boolean once the server has answered. Waiting for
		// FALSE proves the state was loaded, not just unset.
		AppHost.waitFor("the collected state", () -> Boolean.FALSE.equals(collect.getTag()));
		collect.performClick();
		AppHost.waitFor("collected", () -> Boolean.TRUE.equals(collect.getTag()));
		// The server keeps it: the theme opens again as collected, by one more collector.
		ThemeDetailActivity again = openTheme(main, "新中式雅居");
		final View collectAgain = again.findViewById(R.id.theme_collection);
		AppHost.waitFor("collected on the server", () -> Boolean.TRUE.equals(collectAgain.getTag()));
		// "10" is the collector count shown after this user's collect.
		assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("10"));
		collectAgain.performClick();
		AppHost.waitFor("uncollected", () -> Boolean.FALSE.equals(collectAgain.getTag()));
		final View collectThird = openTheme(main, "新中式雅居").findViewById(R.id.theme_collection);
		AppHost.waitFor("uncollected on the server", () -> Boolean.FALSE.equals(collectThird.getTag()));
	}

	@Test
	public void sharesAThemeToWechat() throws Exception {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		share(detail, R.id.view_dlg_share_wechat);
		AppHost.waitFor("the missing WeChat", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

		installWechat();
		for (int target : new int[]{R.id.view_dlg_share_wechat, R.id.view_dlg_share_wechat_comment}) {
			// The toast is cleared so the previous round's "分享完成" cannot pass for this one.
			ShadowToast.reset();
			share(detail, target);
			// WeChat's answer is started on the Application, where installWechat points the API,
			// not on the detail screen.
			AppHost.waitFor("WeChat's answer " + ShadowToast.getTextOfLatestToast(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			// Opening the answer delivers the share result, and that shows the toast.
			AppHost.open(AppHost.nextStarted(null));
			assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cachesTheShowRoomThenEntersDiyWithIt() throws Exception {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		detail.findViewById(R.id.ll_to_diy).performClick();
		JSONObject param = unityParam(detail);
		assertEquals(0, param.getInt("cmd"));
		assertEquals(3, param.getInt("id"));
		assertFalse(param.getBoolean("localData"));

		final TextView cache = detail.findViewById(R.id.tv_cache);
		assertEquals("缓存样板间", cache.getText().toString());
		detail.findViewById(R.id.view_theme_detail_toRooms).performClick();
		// The download runs through the CacheService instance that openTheme bound.
		AppHost.waitFor("the show room cache", () -> "已缓存".equals(cache.getText().toString()));
		// The work's bundles were fetched from the server and kept: the house's and the goods'.
		for (String name : new String[]{"ab_5003.unity3d", "ab_7108.unity3d", "ab_6003.unity3d"}) {
			assertTrue(name, new File(CacheDb.UNITY_CACHE_DIR_PATH, name).isFile());
		}
		detail.findViewById(R.id.ll_to_diy).performClick();
		// Once cached, DIY is asked to use the local bundles.
		assertTrue(unityParam(detail).getBoolean("localData"));
	}

	@Test
	public void opensTheRoomsThreeSixtyView() {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		detail.findViewById(R.id.view_theme_detail_360).performClick();
		assertEquals("暂无360场景图", ShadowToast.getTextOfLatestToast());
		// Without a 360 image only the toast shows, and no screen is started.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		detail = openTheme(main, "暖阳客厅");
		detail.findViewById(R.id.view_theme_detail_360).performClick();
		Activity web = AppHost.follow(detail);
		assertTrue(web instanceof WebActivity);
		assertEquals(ApiServer.current().url() + "files/pano_1.png", web.getIntent().getStringExtra("KEY_URL"));
		assertEquals("360全景", ((TextView) web.findViewById(R.id.textView_web_title)).getText().toString());
	}

	// ---- J09

	@Test
	public void buysAThemesFurnitureList() {
		ApiServer server = AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		View window = furnitureList(detail);
		TextView total = window.findViewById(R.id.tv_total_money);
		// This is the sum of all goods, the same as the detail's ￥12896.00.
		assertEquals("¥ 12896.0", total.getText().toString());
		window.findViewById(R.id.btn_buy).performClick();
		assertEquals(NoLoginActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());

		AppHost.logIn("13800000001");
		detail = openTheme(main, "新中式雅居");
		window = furnitureList(detail);
		total = window.findViewById(R.id.tv_total_money);
		// Select all off and on, then leave out the first goods (the 6899 table) and the third (the
		// 699 chair) of the dining room.
		View all = allBox(window);
		all.performClick();
		assertEquals("¥ 0.0", total.getText().toString());
		all.performClick();
		ListView firstRoom = window.findViewById(R.id.lv_goods);
		firstRoom.getChildAt(0).findViewById(R.id.check_shoppingCart_item_oder).performClick();
		// 12896 - 6899 = 5997.
		assertEquals("¥ 5997.0", total.getText().toString());
		firstRoom.getChildAt(2).findViewById(R.id.check_shoppingCart_item_oder).performClick();
		// 5997 - 699 = 5298.
		assertEquals("¥ 5298.0", total.getText().toString());
		window.findViewById(R.id.btn_buy).performClick();
		final ThemeDetailActivity from = detail;
		// The cart is filled through the server first, so the cart screen starts later.
		AppHost.waitFor("the cart", () -> shadowOf(from).peekNextStartedActivity() != null);
		assertTrue(AppHost.follow(detail) instanceof ShoppingCartActivity);
		List<String> lines = new ArrayList<>();
		// Only user 1's lines for theme 3 are counted, in the order the server stored them.
		for (Store.CartLine l : server.store().cart) {
			if (l.userId == 1 && "3".equals(l.workId)) {
				lines.add(l.goodsId + "x" + l.number + " by " + l.designerId);
			}
		}
		assertEquals(Arrays.asList("117x1 by 2", "115x1 by 2"), lines);
	}

	// ---- J10

	@Test
	public void appliesAThemeToAPaidReadyHouse() throws Exception {
		AppHost.freshServer();
		MainActivity main = start();
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		detail.findViewById(R.id.view_theme_detail_applyHouse).performClick();
		assertEquals(NoLoginActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());

		// The designer has two paid, ready houses, newest first; the second is chosen.
		AppHost.logIn("13800000002");
		detail = openTheme(main, "新中式雅居");
		ListView houses = chooseHouse(detail);
		assertEquals(2, houses.getAdapter().getCount());
		assertTrue(AppHost.texts(houses).contains("翠湖天地"));
		// Position 1 is the second, older house.
		houses.performItemClick(houses.getChildAt(1), 1, 1);
		JSONObject param = unityParam(detail);
		// cmd 8 applies theme "3" to house "9004".
		assertEquals(8, param.getInt("cmd"));
		assertEquals("3", param.getString("theme"));
		assertEquals("9004", param.getString("id"));

		// User 1's houses: one paid and ready, one paid but still being made, one unpaid.
		AppHost.logIn("13800000001");
		detail = openTheme(main, "暖阳客厅");
		houses = chooseHouse(detail);
		// Only the paid, ready house is listed, so the texts are that one row's.
		assertEquals(Arrays.asList("阳光花园", "朝阳区  两室一厅  89㎡", "已完成"), AppHost.texts(houses));
		houses.performItemClick(houses.getChildAt(0), 0, 0);
		param = unityParam(detail);
		assertEquals("1", param.getString("theme"));
		assertEquals("9001", param.getString("id"));
	}

	@Test
	public void withoutAReadyHouseGoesOnToTheCustomHouse() {
		AppHost.freshServer();
		MainActivity main = start();
		AppHost.logIn("13800000003");
		ThemeDetailActivity detail = openTheme(main, "新中式雅居");
		detail.findViewById(R.id.view_theme_detail_applyHouse).performClick();
		final ThemeDetailActivity from = detail;
		// The house query answers asynchronously before the custom-house screen starts.
		AppHost.waitFor("the custom house", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = AppHost.nextStarted(detail);
		assertEquals(DIYChooseTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("KEY_THEME_ID"));

		// With houses, the chooser's search goes there too.
		AppHost.logIn("13800000001");
		detail = openTheme(main, "新中式雅居");
		chooseHouse(detail);
		DialogFragment dlg = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(ChoseHouseDlgFrag.class.getName());
		dlg.getDialog().findViewById(R.id.textView_dlg_chose_house_search).performClick();
		assertEquals(DIYChooseTypeActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());
	}

	// ---- the way there

	static MainActivity start() {
		// Each test goes through the program's start to its first screen.
		return (MainActivity) Start.landOnFirstScreen();
	}

	static RecyclerView themeList(MainActivity main) {
		final RecyclerView list = main.findViewById(R.id.theme_list_content);
		AppHost.waitFor("the themes", () -> list.getAdapter().getItemCount() > 0);
		// Idling lets the cards finish laying out before they are read.
		AppHost.idle();
		return list;
	}

	/** Opens a theme from the theme tab, with CacheService run as the system runs it for the binding screen. */
	static ThemeDetailActivity openTheme(MainActivity main, final String name) {
		// Robolectric does not bind real services. Registering this instance's binder makes the
		// screen's bindService connect to it.
		CacheService service = Robolectric.buildService(CacheService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CacheService.class), service.onBind(null));
		RecyclerView list = themeList(main);
		// There is one scroll at most, so a theme must be on the first two pages.
		if (card(list, name) == null) {
			list.smoothScrollBy(0, 100000);
		}
		final RecyclerView shown = list;
		AppHost.waitFor(name, () -> card(shown, name) != null);
		// The card is looked up again after the wait, since the list may have been rebuilt.
		card(list, name).performClick();
		final ThemeDetailActivity detail = AppHost.follow(main);
		// "设计师作品" shows only once the detail has loaded.
		AppHost.waitFor("the theme's detail", () -> AppHost.texts(detail.getWindow().getDecorView()).contains("设计师作品"));
		return detail;
	}

	/** The child of a list that shows the text. */
	static View card(RecyclerView list, String text) {
		// Only laid-out children are searched. The result is null when no child shows the text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child must have a theme_item_title view, or this throws.
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.theme_item_title)).getText().toString());
		}
		return titles;
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the filter window, picks the named options (list id, then name) and confirms. */
	static void filter(MainActivity main, Object... choices) {
		main.findViewById(R.id.tv_title_filter).performClick();
		AppHost.idle();
		View window = latestPopup().getContentView();
		// Choices come in pairs of list id, then option name. An odd count or a swapped pair
		// throws.
		for (int i = 0; i < choices.length; i += 2) {
			RecyclerView options = window.findViewById((Integer) choices[i]);
			// This throws if the option is not laid out in that list.
			card(options, (String) choices[i + 1]).findViewById(R.id.tv_style).performClick();
		}
		window.findViewById(R.id.tv_sure).performClick();
	}

	/**
	 * Puts WeChat on the device. The WeChat API object WechatHelper holds was made with the first
	 * test's Application (Robolectric makes one per test, a device one per process), so it is
	 * pointed at this test's, where WeChat's answer is then started.
	 */
	static void installWechat() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		Object api = WechatHelper.getInstance().getApi();
		// getDeclaredField looks only at the object's own class, not its superclasses. It throws
		// if that class has no "context" field.
		java.lang.reflect.Field context = api.getClass().getDeclaredField("context");
		context.setAccessible(true);
		context.set(api, RuntimeEnvironment.getApplication());
	}

	static void share(ThemeDetailActivity detail, int target) {
		detail.findViewById(R.id.theme_share).performClick();
		AppHost.idle();
		DialogFragment dlg = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(ShareDlgFrag.class.getName());
		dlg.getDialog().findViewById(target).performClick();
	}

	static View furnitureList(ThemeDetailActivity detail) {
		detail.findViewById(R.id.iv_to_list).performClick();
		AppHost.idle();
		// The list opens as a popup window, and the test fails here if it is not shown.
		assertTrue(latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	/** The window's own select-all box (each room has one too). */
	static View allBox(View window) {
		// Only direct children are checked, so a room's box with the same id inside the list is
		// never picked. findViewById could return one of those first.
		ViewGroup root = (ViewGroup) window;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.checkbox_choose_all) {
				return root.getChildAt(i);
			}
		}
		throw new AssertionError("no select-all box");
	}

	static ListView chooseHouse(final ThemeDetailActivity detail) {
		detail.findViewById(R.id.view_theme_detail_applyHouse).performClick();
		// The chooser appears only after the houses are fetched.
		AppHost.waitFor("my houses", () -> detail.getSupportFragmentManager().findFragmentByTag(ChoseHouseDlgFrag.class.getName()) != null);
		AppHost.idle();
		DialogFragment dlg = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(ChoseHouseDlgFrag.class.getName());
		return dlg.getDialog().findViewById(R.id.listView_dlg_chose_house);
	}

	/** Opens the 3D scene the screen asked for and returns what it was asked, as Unity got it. */
	static JSONObject unityParam(Activity from) throws Exception {
		Intent intent = AppHost.nextStarted(from);
		assertEquals(MyUnityActivity.class.getName(), intent.getComponent().getClassName());
		// Earlier messages are cleared so that get(0) is this scene's first message.
		UnityPlayer.clearSentMessages();
		AppHost.open(intent);
		UnityPlayer.Message sent = UnityPlayer.getSentMessages().get(0);
		// The message Unity got must equal the intent's parameter string, so the returned object
		// reflects both.
		assertEquals(intent.getStringExtra(MyUnityActivity.KEY_PARAMS), sent.message);
		return new JSONObject(sent.message).getJSONObject("param");
	}
}
