/*
 * Drives the shopping cart, checkout, payment, address and order screens end to end under
 * Robolectric, starting the program from its launcher on a fresh replacement server. It checks
 * both what the screens show and what the server's Store holds afterwards. Each test calls start,
 * then seeds the Store directly (cart lines, coupons, addresses, orders) before the screens load
 * from it. Screen hand-offs go through next, which waits for a started activity and opens it, and
 * back, which delivers a finished child's result to its parent. click and tab let the looper run
 * so server answers arrive before the next assertion.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.ui.ConfirmOrderActivity;
import com.gartenix.homebar.ui.OrderActivity;
import com.gartenix.homebar.ui.OrderDetailActivity;
import com.gartenix.homebar.ui.PayActivity;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22 cart, J23 checkout and payment, J24 delivery addresses, J25 my orders, run from the program's
 * start as user 13800000001 against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartOrderJobsTest {

	/**
	 * Goods entries in the JSON form the 3D scene passes to the cart, with %d as the quantity;
	 * going by the expected totals, goods 101 (the sofa) costs 3599 and goods 106 (the table)
	 * 1299.
	 */
	static final String SOFA = "{\"goods_id\":101,\"goods_number\":%d}";
	static final String TABLE = "{\"goods_id\":106,\"goods_number\":%d}";

	/**
	 * J22: the goods the 3D scene hands over, in a group of two beside a group of one from a theme;
	 * select, change quantity, delete, totals.
	 */
	@Test
	public void cartFromThe3dScene() {
		// The bed line goes straight into the Store with a work and a designer, so the cart shows
		// it as its own group (group 0) beside the scene's group (group 1) holding sofa and table.
		Activity main = start("13800000001");
		Store.CartLine bed = new Store.CartLine();
		bed.recId = store().nextId();
		bed.userId = 1;
		bed.goodsId = "104";
		bed.number = 1;
		bed.workId = "3";
		bed.designerId = "2";
		store().cart.add(bed);
		// Two lines from the scene plus the seeded bed make three cart lines; nothing is ticked
		// yet, so the action button only raises a toast.
		Activity cart = cartFrom3d(main, String.format(SOFA, 1) + "," + String.format(TABLE, 2));
		assertEquals(3, store().cart.size());
		click(cart, R.id.button_shoppingCart_action);
		assertEquals("请选择要购买的商品", toast());

		// the second line of the scene's group: ticked, raised, deleted by swipe
		click(row(cart, 1, 1), R.id.check_shoppingCart_item_oder);
		// Ticking the table at quantity 2 gives 2 × 1299 = 2598; one increase sends quantity 3 to
		// the server and the total becomes 3 × 1299 = 3897.
		shows(cart, "¥ 2598.00");
		click(row(cart, 1, 1), R.id.button_shoppingcart_item_increase);
		AppHost.waitFor("the new quantity", () -> line("106").number == 3);
		waitShown(cart, "¥ 3897.00");
		// Swipe-menu item 0 on position 1 (the table) deletes it; the total drops to 0 because the
		// only ticked line is gone.
		goods(cart, 1).performMenuItemClick(1, 0);
		AppHost.waitFor("the table deleted", () -> line("106") == null);
		waitShown(cart, "¥ 0.00");
		assertFalse(texts(cart).contains("圆角茶几"));

		// Choose-all ticks sofa and bed: 3599 + 5999 = 9598. A decrease at quantity 1 leaves the
		// total unchanged, and the increase then gives 2 × 3599 + 5999 = 13197.
		click(cart, R.id.tv_choose_all);
		shows(cart, "¥ 9598.00");
		click(row(cart, 1, 0), R.id.button_shoppingcart_item_decrease);
		shows(cart, "¥ 9598.00");
		click(row(cart, 1, 0), R.id.button_shoppingcart_item_increase);
		AppHost.waitFor("the new quantity", () -> line("101").number == 2);
		waitShown(cart, "¥ 13197.00");

		// A second choose-all unticks everything, and ticking the sofa alone gives 2 × 3599 =
		// 7198; in edit mode the action button deletes the ticked lines instead of checking out.
		click(cart, R.id.tv_choose_all);
		shows(cart, "¥ 0.00");
		click(row(cart, 1, 0), R.id.check_shoppingCart_item_oder);
		shows(cart, "¥ 7198.00");
		click(cart, R.id.textView_shoppingcart_edit);
		click(cart, R.id.button_shoppingCart_action);
		AppHost.waitFor("the sofa deleted", () -> line("101") == null);
		// the cart reloads without the sofa's group
		AppHost.waitFor("the sofa's row gone", () -> !texts(cart).contains("云朵布艺沙发"));
		shows(cart, "北欧实木床");

		// With the sofa's group gone, the bed's group sits at index 0; deleting its only line
		// empties the cart, and the empty-cart prompt shows.
		goods(cart, 0).performMenuItemClick(0, 0);
		AppHost.waitFor("the cart emptied", () -> store().cart.isEmpty());
		waitShown(cart, "去商城逛逛");
	}

	/**
	 * J23 (HOMEBAR) with J24's add and pick: address required, a new address, invoice, a coupon
	 * picked, the order created; Alipay and WeChat leave it unpaid.
	 */
	@Test
	public void checkOutAndPay() {
		// Coupon template 2 gives the user the ¥50 and ¥200 coupons the list later shows. The
		// expected 8297 is the goods' 2 × 3599 + 1299 = 8497 less 200.
		Activity main = start("13800000001");
		store().grantBonus(1, store().bonusTemplate(2));
		ConfirmOrderActivity confirm = checkout(main, String.format(SOFA, 2) + "," + String.format(TABLE, 1));
		shows(confirm, "云朵布艺沙发", "x2", "圆角茶几", "x1", "需要支付：￥8297.00");
		click(confirm, R.id.button_confirmOrder_payNow);
		assertEquals("请先设置地址", toast());

		Activity addresses = addresses(confirm);
		waitShown(addresses, "地址空空如也");
		// The first save is refused for the seven-digit phone; the second, with an eleven-digit
		// number and the same name and street, finishes the add screen.
		FragmentActivity add = next(click(addresses, R.id.rl_add_address));
		fill(add, "王五", "1380000", "长安街1号");
		pickCity(add);
		click(add, R.id.rl_sure);
		assertEquals("请填写正确手机号码", toast());
		fill(add, "王五", "19912345678", "长安街1号");
		click(add, R.id.rl_sure);
		AppHost.waitFor("the address saved", add::isFinishing);
		back(add, addresses);
		waitShown(addresses, "北京北京市东城区长安街1号");
		pick(addresses, confirm, 0);
		shows(confirm, "王五", "19912345678", "北京市东城区长安街1号");

		// An empty title is refused with a toast; once a personal title is confirmed, the confirm
		// screen shows it and the order later records invoice type "3" with that title.
		Activity invoice = next(click(confirm, R.id.view_confirmOrder_content_invoice));
		click(invoice, R.id.checkedTextView_invoice_personal);
		type(invoice, R.id.editText_invoice_name, "");
		click(invoice, R.id.button_invoice_confirm);
		assertEquals("请输入发票抬头", toast());
		type(invoice, R.id.editText_invoice_name, "王五");
		click(invoice, R.id.button_invoice_confirm);
		back(invoice, confirm);
		shows(confirm, "个人-王五");

		Activity coupons = next(click(confirm, R.id.view_confirmOrder_content_bonus));
		final ListView list = coupons.findViewById(R.id.listView_myBonus);
		AppHost.waitFor("the coupons", () -> list.getChildCount() == 2);
		click(coupons, R.id.view_myBonus_confrim);
		assertEquals("请选择可用的优惠券", toast());
		// The row showing ¥50.00 is found by its text rather than by a fixed index. Picking it
		// marks the row activated, and confirming leaves 8497 − 50 = 8447 to pay.
		int fifty = texts(list.getChildAt(0)).contains("¥50.00") ? 0 : 1;
		list.performItemClick(list.getChildAt(fifty), fifty, fifty);
		assertTrue(list.getChildAt(fifty).isActivated());
		click(coupons, R.id.view_myBonus_confrim);
		back(coupons, confirm);
		shows(confirm, "需要支付：￥8447.00");

		// Paying creates the order in the Store and empties the cart. The confirm screen finishes
		// after starting the order list first and the pay screen second, and started returns them
		// in that order.
		click(confirm, R.id.button_confirmOrder_payNow);
		AppHost.waitFor("the order", () -> !store().orders.isEmpty());
		Store.Order order = store().orders.get(0);
		assertEquals("王五", order.consignee);
		assertEquals("3", order.invType);
		assertEquals("王五", order.invoice);
		assertEquals(50, order.bonusMoney, 0.001);
		assertEquals(8447, order.amount(), 0.001);
		assertTrue(store().cart.isEmpty());
		AppHost.waitFor("the order screens", confirm::isFinishing);
		List<Intent> started = started(confirm);
		assertEquals(OrderActivity.class.getName(), started.get(0).getComponent().getClassName());
		PayActivity pay = AppHost.open(started.get(1));
		shows(pay, "支付金额：￥8447.00");

		// With neither wallet package present, the first submit only toasts. After both are
		// installed, the first way gets a failure answer, and way 1 opens another screen whose
		// return is reported as cancelled; the pay screen stays open and payStatus stays 0.
		click(pay, R.id.button_pay_submit);
		assertEquals("未安装支付宝客户端", toast());
		install("com.eg.android.AlipayGphone");
		install("com.tencent.mm");
		click(pay, R.id.button_pay_submit);
		AppHost.waitFor("Alipay's answer", () -> "支付失败".equals(toast()));
		ListView ways = pay.findViewById(R.id.listView_pay_ways);
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		next(click(pay, R.id.button_pay_submit));
		AppHost.idle();
		assertEquals("支付已取消", toast());
		assertFalse(pay.isFinishing());
		assertEquals(0, order.payStatus);
	}

	/**
	 * J23's coupon rules: one above the goods' worth is listed as unusable and cannot be picked; one
	 * the server refuses at ordering is dropped, and the order goes through at the full price.
	 */
	@Test
	public void couponRefused() {
		// Only the table is bought, worth 1299, so the ¥200 coupon is listed as unusable and the
		// expected 1249 is 1299 less the ¥50 coupon.
		Activity main = start("13800000001");
		store().grantBonus(1, store().bonusTemplate(2));
		address(1, "赵六", "13700000001", "南京路1号", "10", true);
		ConfirmOrderActivity confirm = checkout(main, String.format(TABLE, 1));
		shows(confirm, "需要支付：￥1249.00");

		Activity coupons = next(click(confirm, R.id.view_confirmOrder_content_bonus));
		final ListView list = coupons.findViewById(R.id.listView_myBonus);
		// The three rows are the ¥50 coupon, the unusable header and the ¥200 coupon. Tapping
		// index 2 chooses nothing usable, so confirm is refused and the list stays open.
		AppHost.waitFor("the coupons", () -> list.getChildCount() == 3);
		shows(coupons, "¥50.00", "以下优惠券不可用", "¥200.00", "未满足使用条件");
		list.performItemClick(list.getChildAt(2), 2, 2);
		click(coupons, R.id.view_myBonus_confrim);
		assertEquals("请选择可用的优惠券", toast());
		assertFalse(coupons.isFinishing());

		// Giving every coupon an orderId of 999 makes the server refuse the coupon when the order
		// is placed. The screen then shows the full 1299 and closes its waiting dialog, so a
		// second tap orders with no bonus money.
		for (Store.Bonus b : store().bonuses) {
			b.orderId = 999;
		}
		click(confirm, R.id.button_confirmOrder_payNow);
		AppHost.waitFor("the refusal", () -> "下单商品包含除活动外的商品，优惠券使用失败".equals(toast()));
		shows(confirm, "需要支付：￥1299.00");
		assertFalse("the waiting dialog", ShadowDialog.getLatestDialog().isShowing());
		click(confirm, R.id.button_confirmOrder_payNow);
		AppHost.waitFor("the order", () -> !store().orders.isEmpty());
		assertEquals(0, store().orders.get(0).bonusMoney, 0.001);
		assertEquals(1299, store().orders.get(0).amount(), 0.001);
	}

	/** J24: the list, set a default, edit (a blank name refused), delete, and pick one for the order. */
	@Test
	public void manageAddresses() {
		// The default address is filled in when the confirm screen opens; the list shows each
		// address with its region's names before the street.
		Activity main = start("13800000001");
		address(1, "赵六", "13700000001", "南京路1号", "10", true);
		address(1, "钱七", "13700000002", "中山路2号", "12", false);
		ConfirmOrderActivity confirm = checkout(main, String.format(TABLE, 1));
		shows(confirm, "赵六");
		Activity addresses = addresses(confirm);
		waitShown(addresses, "上海上海市浦东新区中山路2号");
		RecyclerView rows = addresses.findViewById(R.id.rv_address);

		// Ticking row 1's mask moves the default to the second Store address and clears it on the
		// first.
		click(rows.getChildAt(1), R.id.view_selectAddress_item_checkMask);
		AppHost.waitFor("the new default", () -> store().addresses.get(1).isDefault);
		assertFalse(store().addresses.get(0).isDefault);

		// A blank name is refused; the saved edit changes only the street of the first Store
		// address.
		click(rows.getChildAt(0), R.id.textView_selectAddress_item_edit);
		FragmentActivity edit = next(addresses);
		shows(edit, "编辑地址", "上海上海市黄浦区");
		fill(edit, "", "13700000001", "南京路9号");
		click(edit, R.id.rl_sure);
		assertEquals("请先填写真实姓名", toast());
		fill(edit, "赵六", "13700000001", "南京路9号");
		click(edit, R.id.rl_sure);
		AppHost.waitFor("the address saved", edit::isFinishing);
		assertEquals("南京路9号", store().addresses.get(0).address);
		back(edit, addresses);
		waitShown(addresses, "上海上海市黄浦区南京路9号");

		// The rows are looked up again after the reload, and Qian's row is found by its text.
		// Waiting for the list to hold one child keeps pick from tapping a row of the old list.
		rows = addresses.findViewById(R.id.rv_address);
		int qian = texts(rows.getChildAt(0)).contains("钱七") ? 0 : 1;
		click(rows.getChildAt(qian), R.id.textView_selectAddress_item_delete);
		AppHost.waitFor("the address deleted", () -> store().addresses.size() == 1);
		waitShown(addresses, "赵六");
		AppHost.waitFor("the list reloaded", () -> addresses.<RecyclerView>findViewById(R.id.rv_address).getChildCount() == 1);
		pick(addresses, confirm, 0);
		shows(confirm, "上海市黄浦区南京路9号");
	}

	/** J25: orders by status, confirm receipt, detail, pay an unpaid one, delete it. */
	@Test
	public void myOrders() {
		// Three seeded orders with payStatus 0, 1 and 3; the list first shows all of them, and the
		// status-3 order's summary reads one item for 1299.
		Activity main = start("13800000001");
		Store.Order unpaid = order(0, "109", "温莎餐椅", 699, 2);
		Store.Order paid = order(1, "111", "铜艺落地灯", 799, 1);
		order(3, "106", "圆角茶几", 1299, 1);
		click(main, R.id.rb_main_mine);
		AppHost.idleFor(500);
		OrderActivity orders = next(click(main, R.id.to_my_order));
		waitShown(orders, "共1件商品，合计：￥1299.00");
		shows(orders, "温莎餐椅", "未付款", "铜艺落地灯", "待收货", "确认收货", "待评价");

		// Tab 3 lists only the paid order. The negative button of the receipt dialog leaves
		// payStatus at 1; the positive one moves it to 3 and empties the tab.
		tab(orders, 3);
		waitShown(orders, "铜艺落地灯");
		assertFalse(texts(orders).contains("温莎餐椅"));
		clickText(orders, "确认收货");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, paid.payStatus);
		clickText(orders, "确认收货");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor("the receipt", () -> paid.payStatus == 3);
		waitShown(orders, "暂无订单");

		// Tab 2 lists the unpaid order; its detail shows 2 × 699 = 1398 with no invoice, and the
		// pay screen opened from it asks for the same 1398.
		tab(orders, 2);
		waitShown(orders, "温莎餐椅");
		RecyclerView list = orders.findViewById(R.id.recyclerView_order);
		list.getChildAt(0).performClick();
		OrderDetailActivity detail = next(orders);
		waitShown(detail, "订单号：" + unpaid.sn);
		shows(detail, "未付款", "温莎餐椅", "x2", "发票抬头：不开发票", "￥1398.00");
		PayActivity pay = next(click(detail, R.id.button_orderDetail_doAction));
		shows(pay, "支付金额：￥1398.00");

		// Deleting from the detail asks through a dialog with btnOK; the detail finishes, the
		// Store keeps the other two orders, and the tab shows none.
		click(detail, R.id.textView_orderDetail_content_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		AppHost.waitFor("the order deleted", detail::isFinishing);
		assertEquals(2, store().orders.size());
		back(detail, orders);
		waitShown(orders, "暂无订单");
	}

	// ---- the program

	/** The program from its launcher past the guide, with user phone logged in; the screen it is on. */
	static Activity start(String phone) {
		// Waits until the server has a session under the app's session id before logging in.
		Activity screen = launch();
		AppHost.waitFor("the session", () -> store().session(AIIConstant.sessionId) != null);
		AppHost.logIn(phone);
		return screen;
	}

	/**
	 * The program from its launcher on a fresh server, past the guide; as after a fresh install, no
	 * session or login is kept from an earlier test in this JVM (AIIConstant and ConfigHelper keep
	 * them in statics).
	 */
	static Activity launch() {
		AppHost.freshServer();
		AIIConstant.sessionId = "";
		AIIConstant.authCode = "";
		AIIConstant.msgId = 0;
		ConfigHelper.clearLogin();
		return Start.landOnFirstScreen();
	}

	/**
	 * Looked up on each call, so it follows the server that freshServer put in place rather than
	 * one captured earlier.
	 */
	static Store store() {
		return ApiServer.current().store();
	}

	/** The 3D scene hands goods to the cart (U2A_UnityToShoppingCart); the cart once it shows them. */
	static Activity cartFrom3d(Activity scene, String goods) {
		// currentActivity is set to the scene, whose started activity next then opens; the cart
		// counts as loaded once the spec label shows.
		UnityPlayer.currentActivity = scene;
		TbHomeBarNativeBridge.GetInstance().U2A_UnityToShoppingCart("{\"list\":[" + goods + "]}");
		Activity cart = next(scene);
		waitShown(cart, "规格");
		return cart;
	}

	/** The whole cart, from the 3D scene, taken to the confirm screen. */
	static ConfirmOrderActivity checkout(Activity scene, String goods) {
		// Choose-all ticks every line, so the confirm screen receives the whole cart.
		Activity cart = cartFrom3d(scene, goods);
		click(cart, R.id.tv_choose_all);
		return next(click(cart, R.id.button_shoppingCart_action));
	}

	static Activity addresses(Activity confirm) {
		return next(click(confirm, R.id.ll_address));
	}

	/** Taps an address row of the picker; the confirm screen gets it. */
	static void pick(Activity addresses, Activity confirm, int row) {
		// Tapping a row finishes the picker with the chosen address as its result, which back
		// hands to the confirm screen.
		addresses.<RecyclerView>findViewById(R.id.rv_address).getChildAt(row).performClick();
		assertTrue(addresses.isFinishing());
		back(addresses, confirm);
	}

	/**
	 * Fills the three text fields of the address form; the city is set separately by pickCity.
	 */
	static void fill(Activity a, String name, String phone, String street) {
		type(a, R.id.tv_name, name);
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_address_detail, street);
	}

	/** Picks 北京, 北京市, 东城区 in the city dialog. */
	static void pickCity(FragmentActivity a) {
		click(a, R.id.my_city_ll);
		// The city dialog is taken as the activity's first fragment. Each level waits until its
		// first entry is the expected region, since the list loads asynchronously, then taps
		// position 0; after the third tap the test waits for the dialog to be removed.
		final ChoseCityDlgFrag dlg = (ChoseCityDlgFrag) a.getSupportFragmentManager().getFragments().get(0);
		final ListView list = dlg.getView().findViewById(R.id.listView_dlg_choseCity);
		for (final String region : new String[]{"北京", "北京市", "东城区"}) {
			AppHost.waitFor(region, () -> list.getAdapter().getCount() > 0
					&& region.equals(((Region) list.getAdapter().getItem(0)).getRegion_name()));
			list.performItemClick(null, 0, 0);
		}
		AppHost.waitFor("the city dialog to close", () -> !dlg.isAdded());
	}

	/** The goods list of the cart's group. */
	static SwipeMenuListView goods(Activity cart, int group) {
		// The outer list is a RecyclerView with one child per group, and each child holds a
		// SwipeMenuListView of that group's goods.
		return cart.<RecyclerView>findViewById(R.id.listView).getChildAt(group).findViewById(R.id.lv_goods);
	}

	/** The cart's goods row at position in the group. */
	static View row(Activity cart, int group, int position) {
		ListView goods = goods(cart, group);
		// ListView children exist only for visible rows, so the position is offset by the first
		// visible position; a row out of view gives null.
		return goods.getChildAt(position - goods.getFirstVisiblePosition());
	}

	/**
	 * The first Store cart line with that goods id, or null when none remains, which the delete
	 * waits rely on.
	 */
	static Store.CartLine line(String goodsId) {
		for (Store.CartLine l : store().cart) {
			if (l.goodsId.equals(goodsId)) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Adds an address straight to the Store with a fresh id; the app sees it the next time it asks
	 * the server.
	 */
	static void address(int userId, String name, String mobile, String street, String regionId, boolean isDefault) {
		Store.Address a = new Store.Address();
		a.id = store().nextId();
		a.userId = userId;
		a.userName = name;
		a.mobile = mobile;
		a.address = street;
		a.regionId = regionId;
		a.isDefault = isDefault;
		store().addresses.add(a);
	}

	/**
	 * Adds a one-line order for user 1 with a fixed consignee and address; the sn ends with the
	 * new id, so each seeded order gets its own number.
	 */
	static Store.Order order(int payStatus, String goodsId, String name, double price, int number) {
		Store.Order o = new Store.Order();
		o.id = store().nextId();
		o.sn = "2024010100000" + o.id;
		o.userId = 1;
		o.addTime = Store.now();
		o.payStatus = payStatus;
		o.consignee = "张三";
		o.mobile = "13800000001";
		o.regionId = "4";
		o.address = "北京北京市东城区长安街1号";
		Store.OrderLine l = new Store.OrderLine();
		l.goodsId = goodsId;
		l.goodsName = name;
		l.price = price;
		l.number = number;
		o.lines.add(l);
		store().orders.add(o);
		return o;
	}

	/**
	 * The status tabs are the RadioGroup's children, addressed by index.
	 */
	static void tab(Activity orders, int index) {
		((RadioGroup) orders.findViewById(R.id.rg_shopping_cart)).getChildAt(index).performClick();
		AppHost.idle();
	}

	// ---- screens

	/** Waits for the screen that from (or the application) started, and opens it. */
	static <T extends Activity> T next(final Activity from) {
		// A screen may be started through the application context rather than the activity, so
		// both are checked before follow opens it.
		AppHost.waitFor("a screen started by " + from, () -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppHost.follow(from);
	}

	/** The intents from started, in the order it started them. */
	static List<Intent> started(Activity from) {
		List<Intent> intents = new ArrayList<>();
		// Each intent is put at the front, reversing the order nextStarted hands them back, so
		// index 0 holds the first one started.
		for (Intent i; (i = AppHost.nextStarted(from)) != null; ) {
			intents.add(0, i);
		}
		return intents;
	}

	/** Gives the parent the result child finished with. */
	static void back(Activity child, Activity parent) {
		// The request is rebuilt from the child's class rather than taken from the intent that
		// started it.
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	/**
	 * Registers the package so the app's check for an installed client finds it.
	 */
	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static List<String> texts(View v) {
		return AppHost.texts(v);
	}

	/**
	 * Each text must equal a whole shown text; waitShown accepts a part of one.
	 */
	static void shows(Activity a, String... texts) {
		List<String> shown = texts(a);
		for (String text : texts) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
	}

	/** Waits for a shown text holding text. */
	static void waitShown(final Activity a, final String text) {
		// The texts are joined with | and searched, so a part of one text, such as a total inside
		// a longer line, is enough.
		AppHost.waitFor("\"" + text + "\" on " + a, () -> String.join("|", texts(a)).contains(text));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and lets the screen lay itself out again. */
	static Activity click(Activity a, int id) {
		// Returns the activity so the call can be passed straight to next.
		click(a.getWindow().getDecorView(), id);
		return a;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// 50 ms of looper time lets posted work and quick server answers run before the next step.
		AppHost.idleFor(50);
	}

	/** Clicks the first shown view with this text. */
	static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view has the text; of several matches, the first is clicked.
		found.get(0).performClick();
		AppHost.idle();
	}
}
