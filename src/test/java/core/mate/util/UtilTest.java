package core.mate.util;

import static org.junit.Assert.assertEquals;

import com.gartenix.openapi.utils.AiiUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The digests the session and the region database rest on, and the dates the order and account screens show.
 */
public class UtilTest {
	private TimeZone timeZone;

	@Before
	public void setUp() {
		timeZone = TimeZone.getDefault();
		// TimeUtil formats in the default zone. Fixing it to UTC+8 makes the expected strings hold
		// on any machine, and tearDown restores it.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(timeZone);
	}

	/** authCode = md5(msgId + authKey), computed by AIIRequest through AiiUtil and by Relogin through DigestUtil. */
	@Test
	public void authCodeIsLowerCaseHexMd5OnBothPaths() {
		// msgId + authKey is string concatenation, giving "12k".
		int msgId = 12;
		String authKey = "k";
		assertEquals("267a8bdaf3719756e7482e466494f419", DigestUtil.digestMD5(msgId + authKey));
		assertEquals("267a8bdaf3719756e7482e466494f419", AiiUtil.md5(msgId + authKey));
		// non-ASCII text is hashed as UTF-8, as the server does
		assertEquals("796377c597421b7ccaff17bb2f7fcfd2", DigestUtil.digestMD5("12登录"));
	}

	/** RegionDb compares the MD5 of the downloaded file with the hash the server publishes. */
	@Test
	public void streamDigestMatchesPublishedHash() throws Exception {
		byte[] file = "region.sqlite contents".getBytes(StandardCharsets.UTF_8);
		assertEquals("5c471c29c6b4375206ec7c1eec54ef85", DigestUtil.digest("MD5", new ByteArrayInputStream(file)));
	}

	@Test
	public void formatsServerSecondsForTheScreens() {
		// Seconds times 1000 as a long, so it does not overflow int. 1500000000 s is 2017-07-14
		// 02:40:00 UTC, which is 10:40 in Shanghai.
		long millis = 1500000000L * 1000;
		assertEquals("2017-07-14 10:40:00", TimeUtil.format(millis, null));
		assertEquals("2017-07-14", TimeUtil.format(millis, "yyyy-MM-dd"));
		assertEquals("2017年07月", TimeUtil.format(millis, "yyyy年MM月"));
	}
}
