/*
 * Drives the DIY tab and the 3D scene from the launcher through the app's own screens, against an
 * ApiServer whose stored data the assertions read back. Each test first calls AppHost.freshServer
 * and then diyTab, which clears the static state a new process would not have, lands on the first
 * screen, logs in if asked and opens the DIY tab. The helpers act like a user: click, tap and pick
 * perform an action and then let the main looper run, and waitRows, waitShown and started poll
 * until an asynchronous answer shows up. What the app asks of the scene is read in two ways: scene
 * parses the JSON a MyUnityActivity intent carries, and sent returns the newest message
 * UnityPlayer recorded for a method. Dialog pickers need the fragment that hosts them, because
 * dialogList searches that fragment's child fragment manager.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brirara.tbhomebarnative.DecorateMyHouseFragment;
import com.brirara.tbhomebarnative.MyUnityActivity;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.My3dHouseActivity;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.PayActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag;
import com.gartenix.homebar.ui.dlg.ChooseTypeDlgFrag;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.homebar.ui.dlg.PayHouseDlgFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.ui.productdetail.DIYChooseTypeFragment;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.TagFlowLayout;
import com.gartenix.openapi.constant.AIIConstant;
import com.google.gson.JsonObject;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.xutils.db.DbManagerImpl;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Act;
import stubserver.ApiServer;
import stubserver.Catalog;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DIY tab and the 3D scene (J11-J15), from the launcher through the app's screens against the
 * replacement server. Unity is not here: the scene's side is the launch JSON and the
 * UnitySendMessage calls the player stand-in records, and where a scene script calls the app, the
 * test calls TbHomeBarNativeBridge's U2A_ methods as that script would. Images decode as on a
 * device (picture mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyJobsTest {
	/**
	 * The phone number the tests log in with; the cart assertion shows that on a fresh server this
	 * login becomes user 1.
	 */
	private static final String USER = "13800000001";

	// ---- J11 find a house layout and open it in 3D

	@Test
	public void findsALayoutByCityCommunityAndTypeAndOpensItIn3d() throws Exception {
		// The server is renewed before diyTab so that the launch's requests reach a server holding
		// only its seeded data.
		AppHost.freshServer();
		MainActivity main = diyTab(null);
		click(main, R.id.diy_choose_type);
		FragmentActivity choose = AppHost.follow(main);
		// The form fragment is found by its class name used as a tag, and pick needs it because
		// the city and item dialogs live in its child fragment manager.
		Fragment form = choose.getSupportFragmentManager().findFragmentByTag(DIYChooseTypeFragment.class.getName());
		// A search made before any city is chosen is refused at once with a toast, and no screen
		// is started.
		click(choose, R.id.choose_type_search);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		click(choose, R.id.choose_city_ll);
		// The same city dialog is picked twice, first the province and then the city; pick waits
		// until the first row has gone, so the second pick sees the next level.
		pick(form, ChoseCityDlgFrag.class, "北京");
		pick(form, ChoseCityDlgFrag.class, "北京市");
		click(choose, R.id.choose_house_type_ll);
		// The house type cannot be chosen before a community; the toast says so and no dialog
		// opens.
		assertEquals("请先选择楼盘", ShadowToast.getTextOfLatestToast());
		click(choose, R.id.choose_house_ll);
		pick(form, ChooseItemDlgFrag.class, "阳光花园");
		click(choose, R.id.choose_house_type_ll);
		pick(form, ChooseItemDlgFrag.class, "两室一厅");
		click(choose, R.id.choose_type_search);

		FragmentActivity result = AppHost.follow(choose);
		ListView houses = (ListView) result.findViewById(R.id.diy_search_result);
		waitRows(houses, 1);
		assertTrue(AppHost.texts(houses).toString(), AppHost.texts(houses).contains("朝阳区  两室一厅  89㎡"));
		// The row is clicked at child 0 and position 0, which only match because the list has just
		// been filled and has not been scrolled.
		houses.performItemClick(houses.getChildAt(0), 0, 0);
		// started polls until the result screen starts another screen, and scene checks that it is
		// MyUnityActivity before it parses the launch JSON.
		JSONObject param = scene(started(result)).getJSONObject("param");
		assertEquals(1, param.getInt("cmd"));
		assertEquals(5001, param.getInt("id"));
	}

	@Test
	public void keywordSearchFindsLayoutsAndOffersTheUploadForOneWithoutModel() {
		// Keyword search: the first result has no 3D model and offers an upload instead of a
		// scene; a search that matches nothing gets a toast and an upload entry.
		AppHost.freshServer();
		MainActivity main = diyTab(null);
		click(main, R.id.diy_choose_type);
		FragmentActivity choose = AppHost.follow(main);
		Fragment form = choose.getSupportFragmentManager().findFragmentByTag(DIYChooseTypeFragment.class.getName());
		click(choose, R.id.choose_city_ll);
		pick(form, ChoseCityDlgFrag.class, "上海");
		pick(form, ChoseCityDlgFrag.class, "上海市");
		((EditText) choose.findViewById(R.id.editText)).setText("浦江");
		// The keyword search only takes the city and the text in R.id.editText, so no community or
		// type is picked here.
		click(choose, R.id.tvSearch);

		FragmentActivity result = AppHost.follow(choose);
		ListView houses = (ListView) result.findViewById(R.id.diy_search_result);
		waitRows(houses, 2);
		tap(houses, "浦东新区  两室一厅  92㎡");
		// The dialog can be read straight after tap because tap lets the looper run once the row
		// is clicked.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("暂无户型3D模型,去上传户型？"));
		// Accepting the offer starts CustomHouseActivity from the result screen, not from the
		// form.
		offer.findViewById(R.id.btnOK).performClick();
		assertEquals(CustomHouseActivity.class.getName(), AppHost.nextStarted(result).getComponent().getClassName());

		((EditText) choose.findViewById(R.id.editText)).setText("没有这个小区");
		// The first choose screen is still there, so a second search starts a second result
		// screen, which follow returns.
		click(choose, R.id.tvSearch);
		FragmentActivity none = AppHost.follow(choose);
		// The empty answer arrives asynchronously, so the test polls the latest toast instead of
		// reading it once.
		AppHost.waitFor("the empty result", () -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		waitShown(none, "上传户型");
	}

	// ---- J12 design in 3D and shop from inside the scene

	@Test
	public void shopsFromTheGoodsPanelTheSceneOpens() throws Exception {
		// The server is kept so the test can read the cart store and wrap the collect action's
		// handler.
		ApiServer server = AppHost.freshServer();
		MainActivity main = diyTab(null);
		// Old messages are cleared before the launch, so sent only finds what this launch and the
		// later calls produced.
		UnityPlayer.clearSentMessages();
		click(main, R.id.diy_fast_begin);
		final MyUnityActivity unity = AppHost.follow(main);
		// the launch JSON reaches the scene's receiver
		assertEquals(5, new JSONObject(sent("OnTbNativeObjCallBack")).getJSONObject("param").getInt("cmd"));

		// the scene's script: the user tapped a piece of furniture
		TbHomeBarNativeBridge.GetInstance().U2A_OpenGoodsDetail("109", true);
		// U2A_OpenGoodsDetail is called from the test rather than from the UI, so the goods panel
		// is waited for by its text.
		waitShown(unity, "温莎餐椅");
		assertTrue(AppHost.texts(unity.getWindow().getDecorView()).contains("￥699.0"));
		click(unity, R.id.imageButton_fragment_goodsPanel_toggle);
		// Toggling the panel tells the scene to show the detail, passing the message "true" to
		// OnShowOrHideDetail.
		assertEquals("true", sent("OnShowOrHideDetail"));
		click(unity, R.id.tv_fragment_goodsPanel_putinshoppingcart);
		// While nobody is logged in, adding to the cart opens NoLoginActivity instead of the
		// variant chooser.
		assertEquals(NoLoginActivity.class.getName(), started(unity).getComponent().getClassName());

		// The login happens without leaving the scene screen, so the same panel buttons now act
		// for user 1.
		AppHost.logIn(USER);
		click(unity, R.id.view_fragment_goodsPanel_toggleCollectedState);
		AppHost.waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		click(unity, R.id.tv_fragment_goodsPanel_putinshoppingcart);
		// Opening the chooser sends the current goods id to OnChangeSelectSubGoods, and waiting
		// for "109" there shows that the chooser is up.
		AppHost.waitFor("the variant chooser", () -> "109".equals(sent("OnChangeSelectSubGoods")));
		TagFlowLayout colors = (TagFlowLayout) unity.findViewById(R.id.gd_product_choice_color);
		// tag returns the index of the child whose texts contain the colour, and clicking it
		// selects that variant; the scene is then sent "110".
		colors.getChildAt(tag(colors, "黑色")).performClick();
		AppHost.waitFor("the black one", () -> "110".equals(sent("OnChangeSelectSubGoods")));
		// the chooser shows the shop price of a variant without a promotion, the panel the variant
		assertEquals("￥699.00", ((TextView) unity.findViewById(R.id.textView_dlg_product_detail_price)).getText().toString());
		final TextView selected = unity.findViewById(R.id.button_frag_goods_detail_content_selected);
		// The panel's selected label follows the chooser asynchronously, so it is polled until it
		// names the new colour.
		AppHost.waitFor("the panel's black one", () -> selected.getText().toString().contains("黑色"));
		click(unity, R.id.button_dlg_chose_product_confirm);
		AppHost.waitFor("the cart", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest cart line is the last one in the store's list: it must be the black variant
		// 110, added for user 1.
		Store.CartLine line = server.store().cart.get(server.store().cart.size() - 1);
		assertEquals("110", line.goodsId);
		assertEquals(1, line.userId);

		// the wardrobe: the panel follows each variant picked, back to the first, and collects the one it shows
		final List<String> collected = new ArrayList<>();
		// actFor returns the handler the server already has for add_collected_goods; the new
		// handler records each goods_id and then calls that one, so the app still gets the normal
		// answer.
		final Act add = server.actFor("add_collected_goods");
		server.act("add_collected_goods", req -> {
			collected.add(req.param("goods_id"));
			return add.handle(req);
		});
		// A second goods detail call reuses the same activity and panel, switching them to goods
		// 113.
		TbHomeBarNativeBridge.GetInstance().U2A_OpenGoodsDetail("113", true);
		final TextView price = unity.findViewById(R.id.textView_frag_goods_detail_content_price);
		// The panel shows prices with one decimal, while the chooser's price text above has two.
		AppHost.waitFor("the white wardrobe", () -> "￥4599.0".equals(price.getText().toString()));
		click(unity, R.id.tv_fragment_goodsPanel_putinshoppingcart);
		AppHost.waitFor("the wardrobe's chooser", () -> "113".equals(sent("OnChangeSelectSubGoods")));
		TagFlowLayout wardrobes = (TagFlowLayout) unity.findViewById(R.id.gd_product_choice_color);
		wardrobes.getChildAt(tag(wardrobes, "橄榄绿")).performClick();
		// Picking the olive variant in the chooser changes the panel price from 4599.0 to 4799.0.
		AppHost.waitFor("the olive one", () -> "￥4799.0".equals(price.getText().toString()));
		click(unity, R.id.view_fragment_goodsPanel_toggleCollectedState);
		AppHost.waitFor("the collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Since the wrapper was installed there was exactly one collect request, and it carried
		// 114, the variant the panel was showing, not 113.
		assertEquals(Arrays.asList("114"), collected);
		wardrobes.getChildAt(tag(wardrobes, "白色")).performClick();
		// Going back to white must restore both the price and the selected label; both are checked
		// in a single wait so neither can lag behind.
		AppHost.waitFor("the white one again", () -> "￥4599.0".equals(price.getText().toString())
				&& selected.getText().toString().contains("白色"));
	}

	@Test
	public void searchesLayoutsInsideTheSceneAndSwitchesToTheChosenOne() throws Exception {
		AppHost.freshServer();
		MainActivity main = diyTab(null);
		click(main, R.id.diy_fast_begin);
		MyUnityActivity unity = AppHost.follow(main);
		// the scene's script: the user opened "decorate my home"
		TbHomeBarNativeBridge.GetInstance().U2A_OpenToMyHome("", true);
		// The bridge call changes the screen outside any click, so the looper is run before the
		// panel toggle is searched for.
		AppHost.idle();
		click(unity, R.id.imageButton_fragment_panel_toggle);
		// The decorate panel is tagged with its class name, and its first child fragment is the
		// search form that hosts the city dialog.
		Fragment panel = unity.getSupportFragmentManager().findFragmentByTag(DecorateMyHouseFragment.class.getName());
		Fragment form = panel.getChildFragmentManager().getFragments().get(0);
		click(unity, R.id.choose_city_ll);
		pick(form, ChoseCityDlgFrag.class, "北京");
		pick(form, ChoseCityDlgFrag.class, "北京市");
		((EditText) unity.findViewById(R.id.editText)).setText("翠湖");
		click(unity, R.id.tvSearch);

		// The results appear inside the panel on the same activity, so the test waits for the list
		// view to exist before casting it.
		AppHost.waitFor("the panel's results", () -> unity.findViewById(R.id.diy_search_result) != null);
		ListView houses = (ListView) unity.findViewById(R.id.diy_search_result);
		waitRows(houses, 2);
		tap(houses, "海淀区  四室两厅  168㎡");
		// A TipsDialog asks for confirmation; its OK button starts a new scene for the chosen
		// layout and finishes the current one.
		AppHost.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		JSONObject param = scene(started(unity)).getJSONObject("param");
		assertTrue(unity.isFinishing());
		assertEquals(1, param.getInt("cmd"));
		assertEquals(5004, param.getInt("id"));
	}

	@Test
	public void theScenesCallsOpenTheAppsScreens() throws Exception {
		AppHost.freshServer();
		MainActivity main = diyTab(null);
		click(main, R.id.diy_fast_begin);
		MyUnityActivity unity = AppHost.follow(main);
		// Every call below goes through the bridge singleton, as a scene script would make it.
		TbHomeBarNativeBridge bridge = TbHomeBarNativeBridge.GetInstance();

		// The argument is JSON text; the id 104 reaches ProductDetailActivity as the string extra
		// KEY_GOODS_ID.
		bridge.U2A_AskToShow_DetailPage_Product("{\"param\":{\"id\":104,\"layout\":1}}");
		Intent detail = AppHost.nextStarted(unity);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("KEY_GOODS_ID"));
		// AppHost.open builds the started detail screen, which shows the product name once the
		// server answers.
		waitShown(AppHost.open(detail), "北欧实木床");
		bridge.U2A_UnityToShoppingCart();
		assertEquals(ShoppingCartActivity.class.getName(), AppHost.nextStarted(unity).getComponent().getClassName());
		bridge.U2A_UnityNeedLogInView("");
		// A login asked for by the scene is started for a result and carries KEY_FROM_UNITY set to
		// true.
		Intent login = shadowOf(unity).getNextStartedActivityForResult().intent;
		assertEquals(NoLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(TbHomeBarNativeBridge.KEY_FROM_UNITY, false));
		NoLoginActivity noLogin = AppHost.open(login);
		click(noLogin, R.id.btn_nologin_login);
		// The gate starts the login form for a result as well, so that result has to be passed
		// back by hand.
		Intent form = shadowOf(noLogin).getNextStartedActivityForResult().intent;
		Activity loginScreen = AppHost.open(form);
		((EditText) loginScreen.findViewById(R.id.et_login_phone)).setText(USER);
		((EditText) loginScreen.findViewById(R.id.et_login_password)).setText("123456");
		click(loginScreen, R.id.btn_login_login);
		AppHost.waitFor("the login", loginScreen::isFinishing);
		// receiveResult hands the login form's result code to the gate, which then starts the
		// scene again with is_login 1 and cmd 7.
		shadowOf(noLogin).receiveResult(form, shadowOf(loginScreen).getResultCode(), null);
		JSONObject back = scene(AppHost.nextStarted(noLogin));
		assertEquals(1, back.getInt("is_login"));
		assertEquals(7, back.getJSONObject("param").getInt("cmd"));
		// Returning to the previous UI from the scene starts MainActivity.
		bridge.U2A_UnityReturnToPreviousUI();
		assertEquals(MainActivity.class.getName(), AppHost.nextStarted(unity).getComponent().getClassName());

		// no WeChat on this device: the share ends in the app's own message
		bridge.U2A_Share360(ApiServer.current().url() + "pano.html?work_id=1", TbHomeBarNativeBridge.PLATFORM_WECHAT_FRIEND);
		// The share's outcome only shows up as a toast, so it is polled.
		AppHost.waitFor("the share", () -> "微信客户端不存在，分享失败。".equals(ShadowToast.getTextOfLatestToast()));
		// with WeChat, the work's cover is decoded (in picture mode) and the share reaches WeChat's answer
		ThemeJobsTest.installWechat();
		// After ThemeJobsTest.installWechat the same call goes further and ends with the
		// completion toast.
		bridge.U2A_Share360(ApiServer.current().url() + "pano.html?work_id=1", TbHomeBarNativeBridge.PLATFORM_WECHAT_FRIEND);
		AppHost.waitFor("WeChat's answer", () -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- J13 submit my own floor plan

	@Test
	public void submitsAFinishedHouseWithItsRoomPhotos() throws Exception {
		ApiServer server = AppHost.freshServer();
		// This submission needs a logged-in user, so diyTab logs in before opening the DIY tab.
		MainActivity main = diyTab(USER);
		click(main, R.id.diy_choose_custom);
		CustomHouseActivity custom = AppHost.follow(main);
		// Going on without a plan photo is refused with a toast and stays on the first step.
		click(custom, R.id.button_fragment_customHousePlan_next);
		assertEquals("请先选择平面图", ShadowToast.getTextOfLatestToast());
		// Two photos are put in Pictures; they are what the plan and room pickers find.
		putPhotos(2);
		fillHouseInfo(custom, "测试小区", "90", "北京", "北京市", "海淀区", "三房", "二厅");
		// The deluxe house type leads to the room photo step instead of the decoration standards.
		click(custom, R.id.view_frag_houseType_deluxe);

		// The step fragment is read after the click, because the click replaced the info step in
		// the container.
		Fragment pics = step(custom);
		click(custom, R.id.view_fragment_housepic_item_selectRoom);
		pick(pics, ChooseItemDlgFrag.class, "客厅");
		RecyclerView rooms = (RecyclerView) custom.findViewById(R.id.recyclerView_fragment_customHousePic_imgDesc);
		// showLast lays the list out at its end so that the button in its last row is attached and
		// find can reach it.
		showLast(rooms);
		find(rooms, android.widget.Button.class).performClick();
		// The first press is refused while the space type and image are incomplete; the press on
		// R.id.rl comes before the retry.
		assertEquals("请补全空间类型和图片信息", ShadowToast.getTextOfLatestToast());
		click(custom, R.id.rl);
		showLast(rooms);
		find(rooms, android.widget.Button.class).performClick();
		AppHost.idle();
		assertTrue(AppHost.texts(custom.getWindow().getDecorView()).contains("测试小区"));
		// The summary page shows the community; submitting it uploads, and the TipsDialog appears
		// when the upload is done.
		click(custom, R.id.button_frag_submitHouse_doSubmit);
		AppHost.waitFor("the upload", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("上传户型成功！\n等待我们的工程师制作。"));

		// The house is looked up on the server by the id the activity now holds.
		JsonObject house = Catalog.of(server).userHouse(custom.getHouse().getHouseId());
		assertEquals("测试小区", house.get("community_name").getAsString());
		// The server keeps the district's region id, the two type picks joined into one string,
		// status "1" and two spaces, the first named after the room picked.
		assertEquals("7", house.get("region_id").getAsString());
		assertEquals("三房二厅", house.get("house_type").getAsString());
		assertEquals("1", house.get("status").getAsString());
		assertEquals(2, house.getAsJsonArray("spaces").size());
		assertEquals("客厅", house.getAsJsonArray("spaces").get(0).getAsJsonObject().get("space_name").getAsString());
	}

	@Test
	public void submitsABareHouseWithADecorationStandardAndGoesOnToPay() throws Exception {
		ApiServer server = AppHost.freshServer();
		MainActivity main = diyTab(USER);
		click(main, R.id.diy_choose_custom);
		CustomHouseActivity custom = AppHost.follow(main);
		// One photo is enough for the plan; this house goes through decoration standards and not
		// room photos.
		putPhotos(1);
		fillHouseInfo(custom, "毛坯小区", "70", "上海", "上海市", "徐汇区", "二房", "一厅");
		// The raw house type leads to the list of decoration standards, which is filled from the
		// server.
		click(custom, R.id.view_frag_houseType_raw);
		ListView standards = (ListView) custom.findViewById(R.id.listView_frag_houseStandard);
		waitRows(standards, 2);
		tap(standards, "舒适型");
		AppHost.idle();
		RecyclerView detail = (RecyclerView) custom.findViewById(R.id.recyclerView_frag_confirmDecorate);
		// The chosen standard's detail list loads asynchronously and is waited for by one of its
		// items.
		AppHost.waitFor("the standard's detail", () -> AppHost.texts(detail).contains("实木复合地板"));
		showLast(detail);
		// Confirming starts My3dHouseActivity with the new house's id in KEY_UPLOADED_HOUSE_ID.
		detail.findViewById(R.id.button_frag_confirmDecorate_btn).performClick();

		Intent mine = started(custom);
		String houseId = mine.getStringExtra(My3dHouseActivity.KEY_UPLOADED_HOUSE_ID);
		JsonObject house = Catalog.of(server).userHouse(houseId);
		assertEquals("毛坯小区", house.get("community_name").getAsString());
		// The server stores the chosen standard as decorate_standard "2".
		assertEquals("2", house.get("decorate_standard").getAsString());
		My3dHouseActivity houses = AppHost.open(mine);
		// Opened with an uploaded house id, My3dHouseActivity starts PayActivity itself, and the
		// payment shows 300.
		Intent pay = started(houses);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(AppHost.texts(AppHost.open(pay).getWindow().getDecorView()).contains("支付金额：￥300"));
	}

	// ---- J14 manage my 3D houses and pay for one

	@Test
	public void managesMy3dHousesAndPaysForOneFromTheBalance() throws Exception {
		ApiServer server = AppHost.freshServer();
		MainActivity main = diyTab(USER);
		click(main, R.id.rb_main_mine);
		click(main, R.id.to_my_house_3d);
		My3dHouseActivity my = AppHost.follow(main);
		ListView list = (ListView) my.findViewById(R.id.lv_my_3d_house);
		// The user's three houses are listed once the server answers.
		waitRows(list, 3);
		// A house whose scene is still being made only shows a toast and starts nothing.
		tap(list, "朝阳区  三室两厅  126㎡");
		assertEquals("场景制作中", ShadowToast.getTextOfLatestToast());
		tap(list, "朝阳区  两室一厅  89㎡");
		// tap has already run the looper, so nextStarted can read the scene intent without
		// polling; its id is a string here.
		JSONObject param = scene(AppHost.nextStarted(my)).getJSONObject("param");
		assertEquals(1, param.getInt("cmd"));
		assertEquals("9001", param.getString("id"));

		// rowView scrolls the row into view so that its own pay button can be clicked.
		rowView(list, "浦东新区  两室一厅  92㎡").findViewById(R.id.button_house_item_pay).performClick();
		// PayHouseDlgFrag is tagged with its canonical name, unlike the dialogs pick searches by
		// getName.
		AppHost.waitFor("the pay question", () -> my.getSupportFragmentManager()
				.findFragmentByTag(PayHouseDlgFrag.class.getCanonicalName()) != null);
		// The looper is run so the dialog fragment has built its dialog before getDialog is used.
		AppHost.idle();
		((DialogFragment) my.getSupportFragmentManager().findFragmentByTag(PayHouseDlgFrag.class.getCanonicalName()))
				.getDialog().findViewById(R.id.button_dlg_payHouse_pay).performClick();
		PayActivity pay = AppHost.follow(my);
		click(pay, R.id.button_pay_submit);
		// The payment way selected at first has no client on this device; it ends in a toast and
		// house 9003 stays unpaid.
		assertEquals("未安装支付宝客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store().isHousePaid("9003"));
		ListView ways = (ListView) pay.findViewById(R.id.listView_pay_ways);
		// The second payment way pays from the balance: the pay screen finishes, the house is paid
		// and the user's money is 700.
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		click(pay, R.id.button_pay_submit);
		AppHost.waitFor("the payment", pay::isFinishing);
		assertTrue(server.store().isHousePaid("9003"));
		assertEquals(700, server.store().user(1).money, 0.001);

		((SwipeMenuListView) list).performMenuItemClick(list.getPositionForView(rowView(list, "朝阳区  三室两厅  126㎡")), 0);
		// Swipe menu item 0 asks for confirmation in an AlertDialog, and its positive button
		// deletes house 9002 on the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor("the delete", () -> Catalog.of(server).userHouse("9002") == null);
	}

	// ---- J15 load a saved work or a collected theme into 3D

	@Test
	public void loadsASavedWorkAndACollectedThemeInto3d() throws Exception {
		AppHost.freshServer();
		MainActivity main = diyTab(null);
		click(main, R.id.diy_load_save);
		// While logged out, loading a saved work starts NoLoginActivity.
		assertEquals(NoLoginActivity.class.getName(), started(main).getComponent().getClassName());
		AppHost.logIn(USER);

		// After login the same button opens a dialog listing the saved works.
		click(main, R.id.diy_load_save);
		ListView works = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.load_save_list);
		waitRows(works, 2);
		// A saved work's own save_to_3d button opens it with c_edit "1" and its id 10.
		rowView(works, "卧室改造").findViewById(R.id.save_to_3d).performClick();
		JSONObject param = scene(started(main)).getJSONObject("param");
		assertEquals("10", param.getString("id"));
		assertEquals("1", param.getString("c_edit"));

		click(main, R.id.diy_load_collection);
		ListView themes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		waitRows(themes, 2);
		// Tapping a collected theme opens it logged in, by its work name and with c_edit "0".
		tap(themes, "暖阳客厅");
		JSONObject json = scene(started(main));
		assertEquals(1, json.getInt("is_login"));
		assertEquals("暖阳客厅", json.getJSONObject("param").getString("work_name"));
		assertEquals("0", json.getJSONObject("param").getString("c_edit"));
	}

	// ---- helpers

	/** The program from its launcher as a new process starts it, logged in as phone (null: nobody), on the DIY tab. */
	static MainActivity diyTab(String phone) {
		// newProcess has to run before the launch, so the launch reopens the databases and asks
		// for a new session.
		newProcess();
		// The result is cast to MainActivity, which holds only when the first screen is not the
		// guide.
		Activity screen = Start.landOnFirstScreen();
		if (phone != null) {
			AppHost.logIn(phone);
		}
		// The tab button is found on the landed screen and clicked after the login, so the DIY tab
		// is built for the logged-in user.
		click(screen, R.id.rb_main_make_house);
		return (MainActivity) screen;
	}

	/**
	 * What a new process starts without, left in static fields by the test before: the login and
	 * session, xUtils' open databases and the region and cache databases opened on them.
	 */
	static void newProcess() {
		// The login, the session id, the auth code and the message counter would otherwise carry
		// over from the previous test.
		ConfigHelper.clearLogin();
		AIIConstant.sessionId = null;
		AIIConstant.authCode = null;
		AIIConstant.msgId = 0;
		try {
			// DbManagerImpl keeps its database managers in the private static DAO_MAP; emptying it
			// means the next test's lookups do not get a manager opened earlier.
			Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
			daos.setAccessible(true);
			((Map<?, ?>) daos.get(null)).clear();
			// Both holders' static instance is set to null, so the next use does not get one built
			// in an earlier test.
			setStatic(RegionDb.class, "instance", null);
			setStatic(CacheDb.class, "instance", null);
		} catch (Exception e) {
			// A missing or renamed field fails the test instead of leaving stale state behind.
			throw new AssertionError(e);
		}
	}

	/**
	 * Reflection sets a static field, private ones included; the null target works only because
	 * the field is static.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The first page of the custom house: plan photo, community, area, city and type, then next. */
	static void fillHouseInfo(CustomHouseActivity custom, String community, String area, String province, String city,
			String district, String rooms, String halls) {
		// The info step is captured before any click, because the final next replaces it and pick
		// needs it as the dialog host.
		Fragment info = step(custom);
		// The plan photo comes from the images putPhotos left, so callers put photos first.
		click(custom, R.id.imageView_fragment_customHouse_cover);
		((EditText) custom.findViewById(R.id.editText_fragment_customHouseInfo_curCommunityName)).setText(community);
		((EditText) custom.findViewById(R.id.editText_fragment_customHouseInfo_curAreaSize)).setText(area);
		click(custom, R.id.linearLayout_fragment_customHouseInfo_city);
		// Province, city and district are three picks in one dialog, and rooms and halls are two
		// picks in the type dialog.
		pick(info, ChoseCityDlgFrag.class, province);
		pick(info, ChoseCityDlgFrag.class, city);
		pick(info, ChoseCityDlgFrag.class, district);
		click(custom, R.id.linearLayout_fragment_customHouseInfo_houseType);
		pick(info, ChooseTypeDlgFrag.class, rooms);
		pick(info, ChooseTypeDlgFrag.class, halls);
		click(custom, R.id.button_fragment_customHousePlan_next);
	}

	static Fragment step(CustomHouseActivity custom) {
		// The fragment currently in the step container, which changes as the steps go on.
		return custom.getSupportFragmentManager().findFragmentById(R.id.frameLayout_customHouse_fragContainer);
	}

	/** The only image files in the device's Pictures folder, where the photo picker finds them. */
	static void putPhotos(int count) throws Exception {
		// Pictures and DCIM are both emptied so the picker sees only the files made here.
		for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
			File[] old = Environment.getExternalStoragePublicDirectory(folder).listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// For count 2 this writes room0.png and room1.png, each an 8 by 8 ARGB PNG at quality 100.
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(new File(dir, "room" + i + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The id's resource name is the failure message, so a missing view is named in the report.
		assertNotNull(activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		// The looper runs after every click, so the click's effects are done before the next step.
		AppHost.idle();
	}

	/** Taps the row with text in the list of the dialog fragment host shows, and waits for the dialog to move on. */
	static void pick(Fragment host, Class<?> dlg, String text) {
		// The row is waited for because the dialog or its next level may still be loading.
		AppHost.waitFor(text, () -> row(dialogList(host, dlg), text) >= 0);
		ListView list = dialogList(host, dlg);
		int i = row(list, text);
		// The child index is used as the position, which holds while the dialog list is not
		// scrolled.
		list.performItemClick(list.getChildAt(i), i, i);
		// Waiting until the text has gone shows that the dialog closed or moved on to its next
		// level, so a following pick does not hit the old list.
		AppHost.waitFor("the dialog after " + text, () -> row(dialogList(host, dlg), text) < 0);
	}

	static ListView dialogList(Fragment host, Class<?> dlg) {
		// The result is null while the fragment is not yet added or has no dialog yet, and row
		// counts a null list as having no match.
		DialogFragment frag = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(dlg.getName());
		return frag == null || frag.getDialog() == null ? null
				: find(frag.getDialog().getWindow().getDecorView(), ListView.class);
	}

	static int row(ListView list, String text) {
		// Only attached children are searched, so a row scrolled out of view is not found; the
		// answer is -1 when nothing matches.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row showing text, scrolled into view. */
	static View rowView(ListView list, String text) {
		// The selection moves one position at a time, with 100 ms of idling so the list lays out;
		// the position is then turned into a child index with the first visible position.
		for (int position = 0; position < list.getCount(); position++) {
			list.setSelection(position);
			AppHost.idleFor(100);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row != null && AppHost.texts(row).contains(text)) {
				return row;
			}
		}
		// Every position was tried without finding the text.
		throw new AssertionError(text + " is not in the list");
	}

	static void tap(ListView list, String text) {
		View row = rowView(list, text);
		// The position is read from the row view, because the row need not be the child at that
		// index.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		AppHost.idle();
	}

	static int tag(TagFlowLayout tags, String text) {
		// The index counts all children of the tag layout, and a missing text fails with the texts
		// that are there.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (AppHost.texts(tags.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + AppHost.texts(tags));
	}

	static void waitRows(ListView list, int count) {
		// At least count rows is enough; the extra 300 ms lets the rows be laid out before they
		// are read or clicked.
		AppHost.waitFor(count + " rows", () -> list.getCount() >= count);
		AppHost.idleFor(300);
	}

	static void waitShown(Activity activity, String text) {
		AppHost.waitFor(text, () -> AppHost.texts(activity.getWindow().getDecorView()).contains(text));
	}

	/** Lays the list out again scrolled to its last item. */
	static void showLast(RecyclerView list) {
		// Scrolling alone does not lay out the list in a test, so it is measured and laid out
		// again at its current size.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		// A depth-first search returns the first match in tree order, the view itself included,
		// and null when none matches.
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the screen from starts another and returns its intent. */
	static Intent started(Activity from) {
		// A one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals.
		Intent[] found = new Intent[1];
		AppHost.waitFor("a started screen", () -> (found[0] = AppHost.nextStarted(from)) != null);
		return found[0];
	}

	/** What the 3D scene was asked to do: the launch JSON of MyUnityActivity. */
	static JSONObject scene(Intent intent) throws Exception {
		// Parsing any other screen's intent would fail here rather than return unrelated JSON.
		assertEquals(MyUnityActivity.class.getName(), intent.getComponent().getClassName());
		return new JSONObject(intent.getStringExtra(MyUnityActivity.KEY_PARAMS));
	}

	/** The last message the app sent to the scene's method, null if none. */
	static String sent(String method) {
		List<UnityPlayer.Message> messages = UnityPlayer.getSentMessages();
		// The search runs from the newest message back, so the latest one for the method wins.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).method.equals(method)) {
				return messages.get(i).message;
			}
		}
		return null;
	}
}
