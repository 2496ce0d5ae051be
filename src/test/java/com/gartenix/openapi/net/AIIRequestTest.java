package com.gartenix.openapi.net;

import com.gartenix.homebar.AppHost;
import com.gartenix.openapi.constant.AIIConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AIIRequestTest {

	/** A request the server refuses for its session is sent again, act and all, once the session is renewed. */
	@Test
	public void aRequestOnAnExpiredSessionIsResentAfterTheSessionIsRenewed() {
		AppHost.freshServer();
		AppHost.logIn("13800000001");
		// This is a session id the server does not hold, so the next request is refused and must
		// be sent again after renewal.
		AIIConstant.sessionId = "expired";
		AppHost.logIn("13800000002");
		assertEquals(2, ApiServer.current().store().session(AIIConstant.sessionId).userId);
	}
}
