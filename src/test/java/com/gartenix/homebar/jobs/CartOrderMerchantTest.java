/*
 * Runs one order as the merchant app type: a system property set before the class makes
 * HomebarApplication build the merchant variant, and it is cleared afterwards. The order is placed
 * through helpers shared with CartOrderJobsTest, then checked to be unpaid, to open only the
 * merchant order list, and to offer no payment there.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.Intent;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.ConfirmOrderActivity;
import com.gartenix.homebar.ui.MerchantOrderActivity;
import com.jalvenex.homebar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.gartenix.homebar.jobs.CartOrderJobsTest.TABLE;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.address;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.checkout;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.click;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.launch;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.shows;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.started;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.store;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.texts;
import static com.gartenix.homebar.jobs.CartOrderJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J23 in the merchant app (homebar.appType=MERCHANT): the order is placed and listed, with no payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartOrderMerchantTest {

	/** Read by HomebarApplication.onCreate, which runs for each test after this. */
	@BeforeClass
	public static void merchantApp() {
		System.setProperty("homebar.appType", "MERCHANT");
	}

	@AfterClass
	public static void homebarApp() {
		// Cleared so later test classes in the same JVM start the default app type.
		System.clearProperty("homebar.appType");
	}

	@Test
	public void orderWithoutPayment() {
		Activity login = launch();
		AppHost.logIn("13800000004");
		address(4, "赵店长", "13800000004", "南京路1号", "10", true);
		ConfirmOrderActivity confirm = checkout(login, String.format(TABLE, 1));
		shows(confirm, "提交订单", "赵店长");
		click(confirm, R.id.button_confirmOrder_payNow);
		AppHost.waitFor("the order", confirm::isFinishing);
		// A payStatus of 0 means the order was stored unpaid.
		assertEquals(0, store().orders.get(0).payStatus);
		List<Intent> started = started(confirm);
		// A single started activity means no payment screen came between confirming and the order
		// list.
		assertEquals(1, started.size());
		assertEquals(MerchantOrderActivity.class.getName(), started.get(0).getComponent().getClassName());
		Activity orders = AppHost.open(started.get(0));
		// One item at 1299.00 gives this total line, so the waiting also proves the list loaded.
		waitShown(orders, "共1件商品，合计：￥1299.00");
		shows(orders, "圆角茶几", "未付款");
		// contains matches whole texts, so the "未付款" label does not trip it; only a separate "付款"
		// text, such as a pay button, would.
		assertFalse(texts(orders).contains("付款"));
	}
}
