/*
 * Keeps a local SQLite table of CacheInfo records, looked up by work id, alongside cached files
 * under UNITY_CACHE_DIR. A single shared instance is created lazily with double-checked locking.
 * Each read or write builds a small DAO and runs it synchronously through accessSync. Any
 * exception is printed and swallowed, so reads return null and writes silently do nothing on
 * failure. A schema version change discards both the table and the cached files, keeping records
 * and files in step.
 */
package com.gartenix.homebar.db;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.openapi.utils.FileUtil;

import core.mate.db.AbsDao;
import core.mate.db.CoreDb;
import core.mate.db.dao.AbsDeleteDao;
import core.mate.db.dao.AbsFindByIdDao;
import core.mate.db.dao.AbsFindDao;
import core.mate.db.dao.AbsSaveOrUpdateDao;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CacheDb extends CoreDb {
    public static final int DB_VERSION = 6;
    public static final String DB_NAME = "unityCache.db";
    /**
     * Resolved when the class first loads, so HomebarApplication.getInstance() must already be
     * available before CacheDb is touched.
     */
    public static final File UNITY_CACHE_DIR = HomebarApplication.getInstance().getExternalFilesDir("TestUnity");
    public static final String UNITY_CACHE_DIR_PATH = HomebarApplication.getInstance().getExternalFilesDir("TestUnity") + File.separator;
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile CacheDb instance = null;
    public static CacheDb getInstance() {
        if (instance==null) {
            synchronized (CacheDb.class) {
                if (instance==null) {
                    instance = new CacheDb();
                }
            }
        }
        return instance;
    }

    private CacheDb() {
        super(DB_NAME, DB_VERSION);
    }

    @Override
    protected void onCreate(DbManager db) throws DbException {
        super.onCreate(db);
        // Requests the CacheInfo table entity as the database is created; onUpgrade repeats the
        // same call right after dropping the table, to rebuild it.
        db.getTable(CacheInfo.class);
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        try {
            // Every version change throws away all cache rows and then deletes the files in
            // UNITY_CACHE_DIR, so no surviving row points at a stale file; a failure at any step
            // is only printed, and the remaining steps are skipped.
            db.dropTable(CacheInfo.class);
            db.getTable(CacheInfo.class);
            FileUtil.deleteItems(UNITY_CACHE_DIR);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns every cached record, or null if the query throws.
     */
    public List<CacheInfo> get() {
        List<CacheInfo> cacheInfos = null;
        try {
            cacheInfos = accessSync(new AbsFindDao<CacheInfo>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheInfos;
    }

    /**
     * Finds one record by its primary id; returns null both when there is no row and when the
     * lookup throws.
     */
    public CacheInfo get(final long workId) {
        CacheInfo info = null;
        try {
            info = accessSync(new AbsFindByIdDao<CacheInfo>() {}.byId(workId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * True only when a row exists and reports isFinish(); a missing row or a failed lookup both
     * count as not cached.
     */
    public boolean isCached(long workId) {
        CacheInfo info = get(workId);
        return info != null && info.isFinish();
    }

    /**
     * Save-or-update: inserts the record, or overwrites the row that has the same id.
     */
    public void save(CacheInfo info) {
        try {
            accessSync(new AbsSaveOrUpdateDao<CacheInfo>() {}.add(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the count and total columns of rows whose workId matches; when no row matches,
     * nothing changes and no error is raised.
     */
    public void update(final long workId, final int count,final int total) {
        try {
            accessSync(new AbsDao<Void>() {
                @Override
                public Void access(DbManager dbMgr) throws Exception {
                    dbMgr.update(CacheInfo.class,
                            WhereBuilder.b("workId", "=", workId),
                            new KeyValue("count", count),
                            new KeyValue("total", total)
                    );
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row with this id; the cached files on disk are left in place.
     */
    public void delete(long workId) {
        try {
            accessSync(new AbsDeleteDao<CacheInfo>() {}.byId(workId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
