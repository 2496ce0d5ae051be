package com.gartenix.homebar.jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineDbgTest {
	@Test
	public void cache() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		new MineJobsTest().cacheOfAThemesWorkDownloadsAndOpensIn3d();
	}
}
