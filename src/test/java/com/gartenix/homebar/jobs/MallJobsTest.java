/*
 * Robolectric tests that drive the mall screens from the program's launch against the stub API
 * server, then check what the screens show and which screens they start. Each test starts from
 * freshStart's reset of server, login, cache and cart count, and reaches its screen through
 * launch, mall or sofa. Waiting is done by polling through AppHost.waitFor, in opened, dialog,
 * toast, show and waitOrder. Taps go through click and find, which look for a shown TextView with
 * the exact trimmed text and walk up to something clickable. Some tests swap a server act and put
 * the original back, so later requests get the normal reply.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.gartenix.homebar.model.GoodsToBuy;
import com.gartenix.homebar.ui.AllCategoryActivity;
import com.gartenix.homebar.ui.ConfirmOrderActivity;
import com.gartenix.homebar.ui.LimitActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.MallSearchActivity;
import com.gartenix.homebar.ui.MallSearchResultActivity;
import com.gartenix.homebar.ui.MallTabsFragment;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.ProductActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.homebar.ui.ShowImgsActivity;
import com.gartenix.homebar.ui.StoreDetailActivity;
import com.gartenix.homebar.ui.StoreListActivity;
import com.gartenix.homebar.ui.SupplierDetailActivity;
import com.gartenix.homebar.ui.SupplierListActivity;
import com.gartenix.homebar.ui.productdetail.GoodsDetailFragment;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.utils.CacheHelper;
import com.google.gson.JsonObject;
import com.jalvenex.homebar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubserver.Act;
import stubserver.ApiServer;
import stubserver.Reply;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall jobs (J16-J21) from the program's start: the mall tab, its category tabs and filters,
 * search, suppliers and stores, the promotion page and the product page, against the replacement
 * server. A tall screen keeps whole lists laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MallJobsTest {

	/**
	 * Runs before every test: the new server is in place before login and cache are cleared, and
	 * the cart helper's request comes last, after the other state is reset.
	 */
	@Before
	public void freshStart() {
		AppHost.freshServer();
		ConfigHelper.clearLogin();
		CacheHelper.clear();
		CartHelper.getInstance().requestCartCount();
	}

	/** J16: the mall home shows the server's ads, hot goods, merchants, categories and goods, pages on, and leads on. */
	@Test
	public void mallHomeShowsTheServersSectionsAndLeadsOn() {
		// The two cart lines go straight into the server's store before launch, so the mall's cart
		// badge should read "2" once it loads.
		addToCart(1, "104");
		addToCart(1, "119");
		MainActivity main = mall("13800000001");
		View root = main.getWindow().getDecorView();
		List<String> home = Arrays.asList("推荐", "客厅", "卧室", "餐厅书房", "木森家居", "沙发", "灯具", "云朵布艺沙发",
				"护眼台灯", "上拉加载更多！");
		// Besides the section texts, the condition waits for the ad pager to exist with two pages
		// and for the cart count from the two seeded lines.
		waitTexts(root, "the mall home", () -> AppHost.texts(root).containsAll(home)
				&& main.findViewById(R.id.viewPager_fragment_mall_poll) != null
				&& ((ViewPager) main.findViewById(R.id.viewPager_fragment_mall_poll)).getAdapter().getCount() == 2
				&& "2".equals(text(main, R.id.textView_fragment_mall_cartCount)));
		// This item belongs to a later page of goods, so it must not be on screen before
		// scrolling.
		assertFalse(AppHost.texts(root).contains("推拉门衣柜"));

		((RecyclerView) main.findViewById(R.id.recyclerView_fragment_mall)).smoothScrollBy(0, 100);
		// The small scroll brings the list to its end so the next page loads, and show waits for
		// that page's item.
		show(root, "推拉门衣柜");

		// The first shown view tagged with hot_type is the first hot item; its click must open
		// goods 119.
		find(root, v -> v.getTag(R.id.hot_type) != null).performClick();
		assertEquals("119", opened(main, ProductDetailActivity.class).getStringExtra(ProductDetailActivity.KEY_GOODS_ID));
		click(root, "云朵布艺沙发");
		Intent sofa = opened(main, ProductDetailActivity.class);
		assertEquals("101", sofa.getStringExtra(ProductDetailActivity.KEY_GOODS_ID));
		click(root, "灯具");
		// AppHost.open starts the captured intent as a real activity, so the category's own list
		// can be checked.
		Activity lamps = AppHost.open(opened(main, ProductActivity.class));
		show(lamps.getWindow().getDecorView(), "铜艺落地灯");
		click(root, "查看全部");
		opened(main, SupplierListActivity.class);
		click(root, "更多分类");
		Activity all = AppHost.open(opened(main, AllCategoryActivity.class));
		all.findViewById(R.id.imageButton_allCategory_shopcart).performClick();
		opened(all, ShoppingCartActivity.class);
		main.findViewById(R.id.imageButton_fragment_mall_shopcart).performClick();
		opened(main, ShoppingCartActivity.class);

		// A "go to the mall" button brings the (single-task) main screen back on the mall's first page.
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
		// Moves off the mall tab, so the later check proves that the new intent switches back.
		main.findViewById(R.id.rb_main_recommend).performClick();
		Activity product = AppHost.open(sofa);
		click(product.getWindow().getDecorView(), "进店逛逛");
		// Because the main screen is single-task, the intent is delivered to the existing instance
		// through onNewIntent rather than by opening a new one.
		new Instrumentation().callActivityOnNewIntent(main, opened(product, MainActivity.class));
		AppHost.idle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_single_product)).isChecked());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(main.findViewById(R.id.recyclerView_fragment_mall).isShown());
	}

	/** J17: a category tab, the category list, and a category's goods filtered by style, price and sort. */
	@Test
	public void categoriesAndFilters() {
		// No phone is given, so the user is logged out and the cart button must lead to the login
		// prompt.
		MainActivity main = mall();
		View root = main.getWindow().getDecorView();
		show(root, "为你推荐");
		main.findViewById(R.id.imageButton_fragment_mall_shopcart).performClick();
		opened(main, NoLoginActivity.class);
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppHost.idle();
		View living = null;
		// A FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
		// position 1 is the second category tab inside MallTabsFragment's child fragments.
		for (Fragment tabs : main.getSupportFragmentManager().getFragments())
			if (tabs instanceof MallTabsFragment)
				living = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
		// Waiting for the end-of-list text ensures every item of the tab is loaded before the
		// checks that follow.
		show(living, "已展示全部商品");
		assertTrue(AppHost.texts(living).containsAll(Arrays.asList("沙发", "茶几", "手工羊毛地毯", "护眼台灯")));
		assertFalse(AppHost.texts(living).contains("北欧实木床"));
		click(living, "茶几");
		show(AppHost.open(opened(main, ProductActivity.class)).getWindow().getDecorView(), "圆角茶几");

		click(root, "更多分类");
		Activity all = AppHost.open(opened(main, AllCategoryActivity.class));
		show(all.getWindow().getDecorView(), "柜子");
		click(all.getWindow().getDecorView(), "灯具");
		Activity lamps = AppHost.open(opened(all, ProductActivity.class));
		View list = lamps.getWindow().getDecorView();
		show(list, "护眼台灯");
		// Default order for the lamp category, used as the baseline for the filters below.
		waitOrder(list, "铜艺落地灯", "护眼台灯");

		pick(lamps, R.id.single_style_cb, "ProductStyleDlgFrag", "日式");
		// The style filter must drop the floor lamp and keep the desk lamp.
		waitTexts(list, "only 护眼台灯", () -> AppHost.texts(list).contains("护眼台灯") && !AppHost.texts(list).contains("铜艺落地灯"));
		pick(lamps, R.id.single_style_cb, "ProductStyleDlgFrag", "不限");
		show(list, "铜艺落地灯");
		pick(lamps, R.id.single_price_cb, "ProductPriceDlgFrag", "价格由低到高");
		waitOrder(list, "护眼台灯", "铜艺落地灯");
		pick(lamps, R.id.single_price_cb, "ProductPriceDlgFrag", "价格由高到低");
		waitOrder(list, "铜艺落地灯", "护眼台灯");
		pick(lamps, R.id.single_price_cb, "ProductPriceDlgFrag", "不限");
		// Resetting the price filter to the neutral choice restores the default order.
		waitOrder(list, "铜艺落地灯", "护眼台灯");
		pick(lamps, R.id.single_sort_cb, "ProductSortDlgFrag", "热销");
		waitOrder(list, "护眼台灯", "铜艺落地灯");
		// The sort box takes the label of the chosen sort.
		assertEquals("热销", text(lamps, R.id.single_sort_cb));
	}

	/** J18: hot and history keywords, stores and goods found, paging, filters, no match, clearing the history. */
	@Test
	public void searchGoodsAndStores() {
		MainActivity main = mall("13800000001");
		click(main.getWindow().getDecorView(), "搜索");
		Activity search = AppHost.open(opened(main, MallSearchActivity.class));
		View s = search.getWindow().getDecorView();
		// The history heading showing means hot and history keywords have loaded.
		show(s, "清除历史记录");
		assertTrue(AppHost.texts(s).containsAll(Arrays.asList("沙发", "北欧", "实木床", "台灯")));

		click(s, "北欧");
		Activity result = AppHost.open(opened(search, MallSearchResultActivity.class));
		View r = result.getWindow().getDecorView();
		show(r, "相关商品");
		List<String> texts = AppHost.texts(r);
		// The store heading must be followed directly by the store's name, checked as the two
		// texts starting at the heading.
		assertEquals(Arrays.asList("相关商户", "北欧印象"), texts.subList(texts.indexOf("相关商户"), texts.indexOf("相关商户") + 2));
		assertTrue(texts.containsAll(Arrays.asList("北欧实木床", "温莎餐椅", "圆角茶几", "单人休闲沙发")));
		// The price box has no id lookup here, so it is found by its text and passed to the View
		// overload of pick.
		pick(result, find(r, "价格"), "ProductPriceDlgFrag", "价格由低到高");
		waitOrder(r, "温莎餐椅", "北欧实木床");
		click(r, "北欧印象");
		opened(result, SupplierDetailActivity.class);

		((EditText) search.findViewById(R.id.editText)).setText("木");
		// The search screen is still alive under the result, so its field is edited and searched
		// again from there.
		click(s, "搜索");
		Activity wood = AppHost.open(opened(search, MallSearchResultActivity.class));
		View w = wood.getWindow().getDecorView();
		show(w, "云朵布艺沙发");
		assertFalse(AppHost.texts(w).contains("儿童床"));
		((RecyclerView) wood.findViewById(R.id.recyclerView)).smoothScrollBy(0, 100);
		// Scrolling loads the next page of results, where this item appears.
		show(w, "儿童床");

		((EditText) search.findViewById(R.id.editText)).setText("沙发床垫");
		click(s, "搜索");
		// A term with no match shows the empty message on a fresh result screen.
		show(AppHost.open(opened(search, MallSearchResultActivity.class)).getWindow().getDecorView(), "没有搜索到相关内容");

		// Opening the search screen anew makes it reload the history, now including this test's
		// searches.
		Activity again = AppHost.open(MallSearchActivity.class);
		View a = again.getWindow().getDecorView();
		show(a, "清除历史记录");
		texts = AppHost.texts(a);
		// The five texts before the last two must be the history, newest first: the three searches
		// made here and then two entries from before them.
		assertEquals(Arrays.asList("沙发床垫", "木", "北欧", "台灯", "沙发"), texts.subList(texts.size() - 7, texts.size() - 2));
		click(a, "清除历史记录");
		// Clearing asks for confirmation; the latest dialog's OK button confirms it.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		show(a, "暂无搜索记录");
	}

	/** J19: the suppliers page by page, a supplier's page, its goods, its stores and a store. */
	@Test
	public void suppliersAndTheirStores() {
		MainActivity main = mall();
		show(main.getWindow().getDecorView(), "为你推荐");
		click(main.getWindow().getDecorView(), "查看全部");
		Activity list = AppHost.open(opened(main, SupplierListActivity.class));
		View l = list.getWindow().getDecorView();
		show(l, "光影灯饰");
		// The list's first page must end before this supplier, so it only shows after the scroll
		// loads more.
		assertFalse(AppHost.texts(l).contains("简居生活"));
		((RecyclerView) list.findViewById(R.id.recyclerView_supplierList)).smoothScrollBy(0, 100);
		show(l, "简居生活");

		click(l, "北欧印象");
		Activity supplier = AppHost.open(opened(list, SupplierDetailActivity.class));
		View d = supplier.getWindow().getDecorView();
		show(d, "北欧实木床");
		// The supplier page shows its scope, description, a price and a count, and its goods list
		// must hold exactly four items.
		assertTrue(AppHost.texts(d).containsAll(Arrays.asList("床、茶几、餐椅、休闲沙发", "简洁的北欧风格家具。", "￥5999.00", "4")));
		assertEquals(4, ((RecyclerView) supplier.findViewById(R.id.recyclerView_supplier)).getAdapter().getItemCount());
		click(d, "全部商品");
		show(AppHost.open(opened(supplier, ProductActivity.class)).getWindow().getDecorView(), "圆角茶几");

		click(d, "地址");
		Activity stores = AppHost.open(opened(supplier, StoreListActivity.class));
		// An exact list of texts means the screen shows the two store names and nothing else.
		assertEquals(Arrays.asList("北欧印象 浦东店", "北欧印象 静安店"), AppHost.texts(stores.getWindow().getDecorView()));
		click(stores.getWindow().getDecorView(), "北欧印象 静安店");
		Activity store = AppHost.open(opened(stores, StoreDetailActivity.class));
		assertEquals(Arrays.asList("北欧印象 静安店", "021-62000004", "上海市静安区南京西路300号3层"),
				AppHost.texts(store.getWindow().getDecorView()));
	}

	/** J20: an ad opens its promotion page; its goods link opens the goods, its buy button checks out (after login). */
	@Test
	public void promotionPage() {
		MainActivity main = mall();
		show(main.getWindow().getDecorView(), "为你推荐");
		((ViewPager) main.findViewById(R.id.viewPager_fragment_mall_poll)).getChildAt(0).performClick();
		Activity limit = AppHost.open(opened(main, LimitActivity.class));
		WebView web = limit.findViewById(R.id.webView_ad);
		String page = shadowOf(web).getLastLoadedUrl();
		// The promotion page must be loaded from the stub server's base URL.
		assertTrue(page, page.startsWith(ApiServer.current().url()));

		// The regex replaces the last path segment, e.g. ".../pages/limit.php" becomes
		// ".../pages/h5_goods_detail.php?goods_id=111", and the WebViewClient is called directly
		// as if the page had navigated there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceFirst("[^/]*$", "h5_goods_detail.php?goods_id=111"));
		assertEquals("111", opened(limit, ProductDetailActivity.class).getStringExtra(ProductDetailActivity.KEY_GOODS_ID));
		// The object registered as the page's "javaObj" interface is the LimitActivity itself, so
		// its buy callback can be called as the page's script would call it.
		LimitActivity page1 = (LimitActivity) shadowOf(web).getJavascriptInterface("javaObj");
		page1.onGoodsClick("111");
		// Logged out, the buy callback leads to the login prompt instead of checkout.
		opened(limit, NoLoginActivity.class);

		AppHost.logIn("13800000001");
		page1.onGoodsClick("111");
		// After login the same callback starts checkout carrying one unit of goods 111.
		GoodsToBuy buy = bought(opened(limit, ConfirmOrderActivity.class));
		assertEquals("111", String.valueOf(buy.getGoods_list().get(0).getGoods_id()));
		assertEquals(1, buy.getBuyNum());
	}

	/** J21: the product page, its tabs, collecting, a variant and quantity to the cart, and buying now. */
	@Test
	public void productVariantCartAndBuyNow() throws Exception {
		Activity detail = sofa();
		View d = detail.getWindow().getDecorView();
		show(d, "用户评价(2)");
		// Waits for the promotion and original prices, the default variant line, the merchant and
		// its goods count.
		AppHost.waitFor("the product's page", () -> AppHost.texts(d).containsAll(
				Arrays.asList("优惠价￥3599.00", "原价￥3999.00", "灰色 三人位 棉麻  x1", "木森家居", "商品：4")));
		// The description web view sits in the fragment tagged with GoodsDetailFragment's class
		// name.
		WebView desc = ((FragmentActivity) detail).getSupportFragmentManager()
				.findFragmentByTag(GoodsDetailFragment.class.getName()).getView().findViewById(R.id.webView_goodsDetail);
		// The expected description is read from the first goods entry in the server's seed data.
		String expected = ApiServer.current().seed().getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_desc").getAsString();
		// Passes once the description has been loaded into the web view as data.
		AppHost.waitFor("the description", () -> shadowOf(desc).getLastLoadDataWithBaseURL() != null
				&& shadowOf(desc).getLastLoadDataWithBaseURL().data.contains(expected));
		click(d, "用户评价(2)");
		show(d, "物流快，安装师傅很专业。");
		assertTrue(AppHost.texts(d).contains("坐感很舒服，颜色和图片一致。"));
		click(d, "保障");
		show(d, "客服电话：400-000-0000");
		click(d, "查看商家");
		opened(detail, SupplierDetailActivity.class);

		detail.findViewById(R.id.btnShare).performClick();
		// Checks only that the share dialog opens; the share itself is tested on a page without
		// share text.
		dialog(detail, "dlg.ShareDlgFrag");
		// without a share text of its own, the share names the promotion's price
		ApiServer server = ApiServer.current();
		Act details = server.actFor("goods_detail");
		// Wraps the original act and removes share_content from each reply it builds.
		server.act("goods_detail", req -> {
			Reply reply = details.handle(req);
			((JsonObject) reply.result()).remove("share_content");
			return reply;
		});
		// Reopening the same intent fetches details through the wrapped act, so this page has no
		// share text of its own.
		Activity plain = AppHost.open(detail.getIntent());
		show(plain.getWindow().getDecorView(), "优惠价￥3599.00");
		// Puts the original act back once the stripped page has shown, so later requests get full
		// replies.
		server.act("goods_detail", details);
		// The chat app has to count as installed for the share to go through.
		ThemeJobsTest.installWechat();
		plain.findViewById(R.id.btnShare).performClick();
		dialog(plain, "dlg.ShareDlgFrag").findViewById(R.id.view_dlg_share_wechat).performClick();
		AppHost.waitFor("the share", () -> WXAPIFactory.lastRequest() instanceof SendMessageToWX.Req
				&& ((SendMessageToWX.Req) WXAPIFactory.lastRequest()).message.description.contains("价格"));
		// Without share text, the description falls back to naming the promotion price 3599.00.
		assertTrue(((SendMessageToWX.Req) WXAPIFactory.lastRequest()).message.description.endsWith("价格：¥ 3599.00"));
		click(d, "收藏");
		// The sofa starts out collected for this user, so the first tap removes it and the second
		// adds it back.
		toast("取消收藏成功！");
		click(d, "收藏");
		toast("收藏成功");

		detail.findViewById(R.id.tv_product_putinshoppingcart).performClick();
		View dlg = dialog(detail, "productdetail.ChoseProductDlgFrag");
		show(dlg, "灰色 三人位 棉麻  x1");
		click(dlg, "红色");
		// Picking red updates the variant line, and the page's price changes to the red variant's.
		show(dlg, "红色 三人位 棉麻  x1");
		show(d, "￥4199.00");
		// "添加" raises the quantity from 1 to 2 before confirming.
		click(dlg, "添加");
		click(dlg, "确定");
		toast("加入购物车成功");
		Store.CartLine line = ApiServer.current().store().cart.get(0);
		// The server's cart gets one line for the red variant, goods 102, with number 2.
		assertEquals(Arrays.asList("102", 2), Arrays.asList(line.goodsId, line.number));
		// The page's selection button reflects the confirmed variant and quantity.
		assertEquals("红色 三人位 棉麻  x2", text(detail, R.id.button_product_detail_content_selected));

		detail.findViewById(R.id.tv_product_gotopay).performClick();
		View buyNow = dialog(detail, "productdetail.ChoseProductDlgFrag");
		// Buy now opens the same chooser with the last selection kept, so checkout gets goods 102
		// times 2.
		show(buyNow, "红色 三人位 棉麻  x2");
		click(buyNow, "确定");
		GoodsToBuy buy = bought(opened(detail, ConfirmOrderActivity.class));
		assertEquals("102", String.valueOf(buy.getGoods_list().get(0).getGoods_id()));
		assertEquals(2, buy.getBuyNum());
	}

	/** J20's pictures: a long press saves the picture shown, and the user is told once it is saved. */
	@Test
	public void savesThePictureShown() throws Exception {
		Activity detail = sofa();
		String files = ApiServer.current().url() + "files/";
		// Opens the picture viewer at index 0 with two server pictures.
		ShowImgsActivity.start(detail, 0, files + "sofa_grey.png", files + "sofa_red.png");
		ShowImgsActivity pictures = AppHost.open(AppHost.nextStarted(detail));
		ViewPager pager = pictures.findViewById(R.id.viewPager);
		pictures.onLongClick(page(pager, files + "sofa_grey.png"));
		// Cancelling the first popup must save nothing, which the file count below checks.
		ThemeJobsTest.latestPopup().getContentView().findViewById(R.id.tv_cancel).performClick();
		// Switches pages without animation; idle lets the pager lay out the second page.
		pager.setCurrentItem(1, false);
		AppHost.idle();
		pictures.onLongClick(page(pager, files + "sofa_red.png"));
		ThemeJobsTest.latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
		toast("图片已保存到本地");
		// Exactly one file in the public pictures folder means only the confirmed save wrote
		// anything.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "遇见空间").listFiles();
		assertEquals(1, saved.length);
		// The saved file must match the served picture byte for byte.
		try (InputStream red = ApiServer.class.getClassLoader().getResourceAsStream("stubserver/files/sofa_red.png")) {
			assertArrayEquals(red.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
		}
	}

	/**
	 * Looks only among the pager's current children for the one whose Glide tag equals the URL; if
	 * no such page is laid out, the test fails with an AssertionError.
	 */
	private static View page(ViewPager pager, String url) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (url.equals(pager.getChildAt(i).getTag(R.id.glide_tag))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page of " + url);
	}

	/** J21: a variant confirmed before its own page has loaded still goes to the cart. */
	@Test
	public void variantConfirmedBeforeItsPageLoads() throws Exception {
		Activity detail = sofa();
		show(detail.getWindow().getDecorView(), "灰色 三人位 棉麻  x1");
		ApiServer server = ApiServer.current();
		Act details = server.actFor("goods_detail");
		// The latch holds each goods_detail reply for up to ten seconds, so picking a variant can
		// be confirmed while its details are still loading.
		CountDownLatch slow = new CountDownLatch(1);
		server.act("goods_detail", req -> {
			slow.await(10, TimeUnit.SECONDS);
			return details.handle(req);
		});
		detail.findViewById(R.id.tv_product_putinshoppingcart).performClick();
		View dlg = dialog(detail, "productdetail.ChoseProductDlgFrag");
		click(dlg, "红色");
		show(dlg, "红色 三人位 棉麻  x1");
		click(dlg, "确定");
		// Releases the held reply only after confirming, so the cart request is made before the
		// variant's page arrives.
		slow.countDown();
		toast("加入购物车成功");
		// The cart still gets the red variant, goods 102, even though its page had not loaded.
		assertEquals("102", server.store().cart.get(0).goodsId);
	}

	/** J21: a variant must be complete to confirm, and buying, adding to the cart and collecting ask for a login. */
	@Test
	public void productChecksTheChoiceAndTheLogin() {
		MainActivity main = mall();
		show(main.getWindow().getDecorView(), "为你推荐");
		click(main.getWindow().getDecorView(), "北欧实木床");
		Activity detail = AppHost.open(opened(main, ProductDetailActivity.class));
		View d = detail.getWindow().getDecorView();
		show(d, "原木色 1.8m 白橡木  x1");
		// Logged out, each of the three buttons (cart, buy and collect) must open the login
		// prompt.
		for (int button : new int[]{R.id.tv_product_putinshoppingcart, R.id.tv_product_gotopay, R.id.view_prodcut_detail_toggleCollectedState}) {
			detail.findViewById(button).performClick();
			opened(detail, NoLoginActivity.class);
		}

		AppHost.logIn("13800000001");
		detail.findViewById(R.id.tv_product_putinshoppingcart).performClick();
		View dlg = dialog(detail, "productdetail.ChoseProductDlgFrag");
		show(dlg, "原木色 1.8m 白橡木  x1");
		// Tapping the already chosen colour clears it, so confirming asks for a colour.
		click(dlg, "原木色");
		click(dlg, "确定");
		toast("请先选择商品颜色");
		click(dlg, "胡桃色");
		// This colour names a variant the server has no goods for, so nothing reaches the cart.
		toast("商品不存在");
		assertTrue(ApiServer.current().store().cart.isEmpty());
	}

	// ---- helpers

	/** Starts the program from its launcher (through the guide on a first start) to the main screen. */
	static MainActivity launch() {
		// Start.landOnFirstScreen returns the first screen, which the cast expects to be
		// MainActivity.
		return (MainActivity) Start.landOnFirstScreen();
	}

	static MainActivity mall() {
		return mall(null);
	}

	/** The buyer on the sofa's page, opened from the mall's recommendations. */
	private static Activity sofa() {
		// Logged in as the same phone that owns cart user 1 in J16.
		MainActivity main = mall("13800000001");
		show(main.getWindow().getDecorView(), "为你推荐");
		click(main.getWindow().getDecorView(), "云朵布艺沙发");
		return AppHost.open(opened(main, ProductDetailActivity.class));
	}

	/** Starts the program, logs the user in (if a phone is given) and opens the mall tab. */
	static MainActivity mall(String phone) {
		// Login happens before the mall tab opens, so the tab's first load already sees the user.
		MainActivity main = launch();
		if (phone != null) {
			AppHost.logIn(phone);
		}
		main.findViewById(R.id.rb_main_single_product).performClick();
		// Idling lets the tab switch and its first requests finish before the caller checks
		// anything.
		AppHost.idle();
		return main;
	}

	/**
	 * Writes a line of quantity 1 straight into the server's store, without going through the app.
	 */
	static void addToCart(int user, String goodsId) {
		Store.CartLine line = new Store.CartLine();
		line.userId = user;
		line.goodsId = goodsId;
		line.number = 1;
		ApiServer.current().store().cart.add(line);
	}

	/** Waits until the activity has started a screen of the class, and returns its intent. */
	static Intent opened(Activity from, Class<?> cls) {
		// A one-slot array holds the result, since the lambda cannot assign a local variable.
		Intent[] got = new Intent[1];
		AppHost.waitFor(cls.getSimpleName(), () -> {
			// Each poll takes the next started intent; intents with no component or for another
			// class are passed over, and polling goes on.
			Intent i = AppHost.nextStarted(from);
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				got[0] = i;
			}
			return got[0] != null;
		});
		return got[0];
	}

	/**
	 * Returns the first extra holding a GoodsToBuy under any key; if none holds one, it fails with
	 * an AssertionError.
	 */
	static GoodsToBuy bought(Intent intent) {
		for (String key : intent.getExtras().keySet()) {
			if (intent.getExtras().get(key) instanceof GoodsToBuy) {
				return (GoodsToBuy) intent.getExtras().get(key);
			}
		}
		throw new AssertionError("no goods to buy in " + intent);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void show(View root, String text) {
		// Waits for an exact match among the root's texts.
		waitTexts(root, text, () -> AppHost.texts(root).contains(text));
	}

	/**
	 * A timeout is rethrown with the texts on screen added to the message, to show what was there
	 * instead.
	 */
	static void waitTexts(View root, String what, java.util.function.BooleanSupplier condition) {
		try {
			AppHost.waitFor(what, condition);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + " in " + AppHost.texts(root));
		}
	}

	/**
	 * Passes when both texts are present and first comes earlier; e.g. for texts [A, X, B], A
	 * before B gives 0 < 2.
	 */
	static void waitOrder(View root, String first, String second) {
		waitTexts(root, first + " before " + second, () -> {
			List<String> texts = AppHost.texts(root);
			return texts.contains(second) && texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
		});
	}

	static void toast(String text) {
		// Only the latest toast counts, and its text must be exactly equal.
		AppHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The dialog fragment of the class (under com.gartenix.homebar.ui) once it shows. */
	static View dialog(Activity activity, String name) {
		// The fragment tag is its full class name, so the name passed is relative to
		// com.gartenix.homebar.ui.
		View[] got = new View[1];
		AppHost.waitFor(name, () -> {
			DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
					.findFragmentByTag("com.gartenix.homebar.ui." + name);
			// The decor view is returned only once the fragment is added and its dialog exists and
			// is showing.
			got[0] = f != null && f.isAdded() && f.getDialog() != null && f.getDialog().isShowing() ? f.getDialog().getWindow().getDecorView() : null;
			return got[0] != null;
		});
		return got[0];
	}

	/** Opens a filter by its box and picks a choice in its dialog. */
	static void pick(Activity activity, int box, String dialog, String choice) {
		pick(activity, activity.findViewById(box), dialog, choice);
	}

	static void pick(Activity activity, View box, String dialog, String choice) {
		box.performClick();
		// Filter dialogs live under the product package, so their tags gain the "product." prefix.
		click(dialog(activity, "product." + dialog), choice);
	}

	/** Taps the view showing the text as a person would: the clickable view or list row around it. */
	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in " + AppHost.texts(root));
		}
		// Climbs from the text view to the first clickable ancestor, as a touch would land.
		while (!v.isClickable() && v.getParent() instanceof View) {
			// Rows of an AdapterView are not clickable themselves, so the list's item click is
			// fired with the row's position and id instead.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				AppHost.idle();
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.idle();
	}

	static View find(View root, String text) {
		// Matches a TextView whose trimmed text equals the given text exactly.
		return find(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
	}

	/**
	 * Depth-first search in child order that skips hidden subtrees; the first shown match is
	 * returned, or null if none.
	 */
	static View find(View view, Predicate<View> wanted) {
		if (!view.isShown()) {
			return null;
		}
		if (wanted.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
