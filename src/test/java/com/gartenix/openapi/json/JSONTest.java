/*
 * Each test parses a fixed reply string into small models whose fields are private and have no
 * setters, so JSON must fill them by reflection, and then reads the fields straight back.
 * WORK_REPLY feeds two tests: the first checks each Work field, and the fourth writes the parsed
 * Work out with toJsonString and parses that text again. The redeclared next_page test parses the
 * same content twice, once with the default CombinationType and once with YIFANGXIU_STYLE, and
 * compares which field was filled.
 */
package com.gartenix.openapi.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartenix.openapi.ann.JSONField;
import com.gartenix.openapi.enums.CombinationType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The reflection parser on replies shaped like the server's: the envelope fields of a superclass, a nested result
 * object, a list of objects, a renamed field, and values that come as strings where the model has numbers.
 */
public class JSONTest {

	/**
	 * Private fields are not inherited, so the tests reach error and message on a subclass only
	 * through a cast to Reply.
	 */
	public static class Reply {
		private int error;
		private String message;
	}

	public static class PageReply extends Reply {
		private String next_page;

		String getNext_page() {
			return next_page;
		}
	}

	/** Declares next_page again, as the supplier and work list replies do. */
	public static class OwnPageReply extends PageReply {
		/**
		 * Hides PageReply.next_page, so an OwnPageReply holds two separate next_page fields;
		 * getNext_page reads only the superclass one, which lets the third test see which of the
		 * two was filled.
		 */
		private String next_page;
		private List<Room> result;
	}

	public static class WorkReply extends Reply {
		private Work result;
	}

	public static class Work {
		private long id;
		private String name;
		private double money;
		private int collect_count;
		private boolean is_vip;
		private String price;
		/**
		 * The JSON key is work_room, and the fourth test expects toJsonString to write that name
		 * and never rooms.
		 */
		@JSONField(name = "work_room")
		private List<Room> rooms;
		private List<String> tags;
		private Designer designer;
	}

	public static class Room {
		private int room_id;
		private String room_thumb;
	}

	public static class Designer {
		private String user_name;
		private int level;
	}

	/**
	 * Types are mixed on purpose. "1024" must become the long 1024, "12.5" the double 12.5 and "1"
	 * the boolean true. The number 88 must become the String "88", as must 5 in tags, and "" for
	 * an int must give 0. A null room_thumb must stay null, and unknown_key, which has no field,
	 * must be passed over without failing.
	 */
	private static final String WORK_REPLY = "{\"error\":0,\"message\":\"\",\"result\":{"
			+ "\"id\":\"1024\",\"name\":\"北欧两居\",\"money\":\"12.5\",\"collect_count\":7,\"is_vip\":\"1\",\"price\":88,"
			+ "\"work_room\":[{\"room_id\":\"3\",\"room_thumb\":\"http://127.0.0.1:18080/a.jpg\"},{\"room_id\":4,\"room_thumb\":null}],"
			+ "\"tags\":[\"简约\",5],\"designer\":{\"user_name\":\"li\",\"level\":\"\"},\"unknown_key\":{\"x\":1}}}";

	@Test
	public void serverReplyFillsSuperclassNestedObjectListAndRenamedField() throws Exception {
		WorkReply reply = JSON.parseObject(WORK_REPLY, WorkReply.class);

		assertEquals(0, ((Reply) reply).error);
		assertEquals("", ((Reply) reply).message);
		Work work = reply.result;
		assertEquals(1024L, work.id);
		assertEquals("北欧两居", work.name);
		assertEquals(12.5, work.money, 0);
		assertEquals(7, work.collect_count);
		assertTrue(work.is_vip);
		assertEquals("88", work.price);

		assertEquals(2, work.rooms.size());
		assertEquals(3, work.rooms.get(0).room_id);
		assertEquals("http://127.0.0.1:18080/a.jpg", work.rooms.get(0).room_thumb);
		assertEquals(4, work.rooms.get(1).room_id);
		assertNull(work.rooms.get(1).room_thumb);

		assertEquals("简约", work.tags.get(0));
		assertEquals("5", work.tags.get(1));
		assertEquals("li", work.designer.user_name);
		assertEquals(0, work.designer.level);
	}

	@Test
	public void errorReplyWithEmptyArrayForObjectKeepsDefaults() throws Exception {
		// error arrives as the string "2004" and must become the int 2004, while result is an
		// empty array where an object is declared, so Work must stay null instead of failing.
		WorkReply reply = JSON.parseObject("{\"error\":\"2004\",\"message\":\"没有记录\",\"result\":[]}", WorkReply.class);

		assertEquals(2004, ((Reply) reply).error);
		assertEquals("没有记录", ((Reply) reply).message);
		assertNull(reply.result);
	}

	@Test
	public void combinationTypeDecidesWhichRedeclaredFieldGetsTheValue() throws Exception {
		String content = "{\"error\":0,\"next_page\":\"?act=suppliers_list&page=2\",\"result\":[{\"room_id\":1}]}";

		// By default the value goes to PageReply's field and the subclass's own next_page stays
		// null; YIFANGXIU_STYLE reverses that.
		OwnPageReply byDefault = JSON.parseObject(content, OwnPageReply.class);
		assertEquals("?act=suppliers_list&page=2", byDefault.getNext_page());
		assertNull(byDefault.next_page);

		OwnPageReply ownStyle = JSON.parseObject(content, OwnPageReply.class, CombinationType.YIFANGXIU_STYLE);
		assertEquals("?act=suppliers_list&page=2", ownStyle.next_page);
		assertNull(ownStyle.getNext_page());
		assertEquals(0, ((Reply) ownStyle).error);
		assertEquals(1, ownStyle.result.get(0).room_id);
	}

	@Test
	public void toJsonStringWritesMapsAndObjectsThatParseBack() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OS", "Android");
		params.put("APP_VERSION", "249");
		// Reading the output back with org.json proves it is valid JSON, and a length of 2 shows
		// nothing beyond the two entries was written.
		JSONObject body = new JSONObject(JSON.toJsonString(params));
		assertEquals("Android", body.getString("OS"));
		assertEquals("249", body.getString("APP_VERSION"));
		assertEquals(2, body.length());

		Work work = JSON.parseObject(WORK_REPLY, WorkReply.class).result;
		String json = JSON.toJsonString(work);
		assertTrue(new JSONObject(json).has("work_room"));
		assertFalse(new JSONObject(json).has("rooms"));

		// The round trip also carries the list of Room objects and the nested Designer, not only
		// plain values.
		Work again = JSON.parseObject(json, Work.class);
		assertEquals(work.id, again.id);
		assertEquals(work.money, again.money, 0);
		assertTrue(again.is_vip);
		assertEquals(2, again.rooms.size());
		assertEquals("http://127.0.0.1:18080/a.jpg", again.rooms.get(0).room_thumb);
		assertEquals("li", again.designer.user_name);
	}
}
