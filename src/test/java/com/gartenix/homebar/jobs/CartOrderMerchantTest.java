package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.Intent;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.ConfirmOrderActivity;
import com.gartenix.homebar.ui.MerchantOrderActivity;
import com.gartenix.openapi.constant.AIIConstant;
import com.jalvenex.homebar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Store;

import static com.gartenix.homebar.jobs.CartOrderJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J23 in the merchant app (homebar.appType=MERCHANT): the order is placed without payment. */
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
		System.clearProperty("homebar.appType");
	}

	@Test
	public void orderWithoutPayment() {
		AppHost.freshServer();
		AIIConstant.sessionId = "";
		AIIConstant.authCode = "";
		AIIConstant.msgId = 0;
		Activity screen = AppHost.launch();
		System.out.println("SCREEN " + screen + texts(screen));
		AppHost.waitFor("the session", () -> store().session(AIIConstant.sessionId) != null);
		AppHost.logIn("13800000004");
		System.out.println("TOAST " + toast());
	}
}
