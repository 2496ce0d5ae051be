/*
 * setUp gives each test a new TestDb, which counts its onPrepare and onCreate calls, and stores
 * three Place rows with one accessSync on an anonymous save dao. Two of those rows have parent_id
 * 1 and one has parent_id 3, and the tests' expected counts rest on that. The tests query through
 * find, find-by-id and delete daos, with accessSync, or with access and a listener whose answer
 * the last test waits for.
 */
package core.mate.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import core.mate.Core;
import core.mate.async.OnTaskListenerImpl;
import core.mate.db.dao.AbsDeleteDao;
import core.mate.db.dao.AbsFindByIdDao;
import core.mate.db.dao.AbsFindDao;
import core.mate.db.dao.AbsSaveOrUpdateDao;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The database layer the region lookups and the offline cache rest on: the dao bases find their table from the
 * subclass's type argument, a cached dao comes back without the last query's conditions, and access runs off the
 * main thread and answers on it. A plain Application with Core and xUtils set up as the app's own does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreDbTest {

	@Table(name = "test_region")
	public static class Place {
		/**
		 * autoGen is false, so the ids 2, 3 and 36 passed in are stored as given, and the second
		 * test can find and delete row 3 by that id.
		 */
		@Column(name = "region_id", isId = true, autoGen = false)
		private int region_id;
		@Column(name = "parent_id")
		private int parent_id;
		@Column(name = "region_name")
		private String region_name;

		public Place() {
		}

		Place(int id, int parent, String name) {
			this.region_id = id;
			this.parent_id = parent;
			this.region_name = name;
		}
	}

	public static class FindPlaceDao extends AbsFindDao<Place> {
		FindPlaceDao setParent(int parent) {
			// Adds the condition to this dao and returns it, so the call can go straight into
			// accessSync.
			and("parent_id", "=", parent);
			return this;
		}
	}

	private static class TestDb extends CoreDb {
		int prepared;
		int created;

		TestDb() {
			super("core_db_test.db", 1);
			// Without this, getCachedDaoOrNewInstance would have no cache to return from, and the
			// assertSame in the first test could not hold.
			setCacheDaoEnable();
		}

		@Override
		protected void onPrepare() throws Exception {
			// super runs first so the base class's own preparation still happens; the counter only
			// records how often the base invokes this hook.
			super.onPrepare();
			prepared++;
		}

		@Override
		protected void onCreate(DbManager db) throws DbException {
			super.onCreate(db);
			created++;
		}
	}

	private TestDb db;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Core.getInstance().init(app);
		x.Ext.init(app);
		db = new TestDb();
		// The empty braces make an anonymous subclass, which keeps Place as a type argument that
		// reflection can read after erasure; a plain new of the generic class would not keep it.
		db.accessSync(new AbsSaveOrUpdateDao<Place>() {}
				.add(new Place(2, 1, "北京"))
				.add(new Place(3, 1, "上海"))
				.add(new Place(36, 3, "黄浦区")));
	}

	@Test
	public void opensOnceAndFindsByConditionsOfTheCurrentQueryOnly() throws Exception {
		// Both counts are 1 after setUp's single access, before any query here.
		assertEquals(1, db.prepared);
		assertEquals(1, db.created);

		FindPlaceDao dao = db.getCachedDaoOrNewInstance(FindPlaceDao.class);
		List<Place> provinces = db.accessSync(dao.setParent(1));
		assertEquals(2, provinces.size());

		// the same dao comes back from the cache, cleared of parent_id = 1
		FindPlaceDao again = db.getCachedDaoOrNewInstance(FindPlaceDao.class);
		assertSame(dao, again);
		// If parent_id = 1 had stayed on the cached dao, adding parent_id = 3 would match no row;
		// with it cleared, only 黄浦区 (36) matches.
		List<Place> districts = db.accessSync(again.setParent(3));
		assertEquals(1, districts.size());
		assertEquals("黄浦区", districts.get(0).region_name);

		// Still 1 after two more accesses, so preparing happens only once per database.
		assertEquals(1, db.prepared);
	}

	@Test
	public void findsAndDeletesByIdWithTheTypeOfTheAnonymousSubclass() throws Exception {
		Place place = db.accessSync(new AbsFindByIdDao<Place>() {}.byId(3));
		assertEquals("上海", place.region_name);

		db.accessSync(new AbsDeleteDao<Place>() {}.byId(3));
		assertNull(db.accessSync(new AbsFindByIdDao<Place>() {}.byId(3)));
		// Rows 2 and 36 remain after the delete, so an unconditioned find returns 2.
		assertEquals(2, db.accessSync(new AbsFindDao<Place>() {}).size());
	}

	@Test
	public void accessAnswersOnTheMainThread() throws Exception {
		final AtomicReference<List<Place>> result = new AtomicReference<>();
		final AtomicReference<Thread> thread = new AtomicReference<>();
		db.access(db.getCachedDaoOrNewInstance(FindPlaceDao.class).setParent(1), new OnTaskListenerImpl<List<Place>>() {
			@Override
			public void onSuccess(List<Place> places) {
				thread.set(Thread.currentThread());
				result.set(places);
			}
		});
		// Polls up to 200 times, 10 ms apart (about 2 seconds), and idles the main looper each
		// time so the listener posted there can run.
		for (int i = 0; i < 200 && result.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, result.get().size());
		// Compared by identity: the listener must run on the main looper's thread, not the one
		// that ran the query.
		assertTrue(thread.get() == Looper.getMainLooper().getThread());
	}
}
