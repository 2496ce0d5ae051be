/*
 * Lazily opens one xUtils database. getDbManager runs onPrepare, checks whether the file exists,
 * opens it with the name, version and an upgrade hook forwarding to onUpgrade, and calls onCreate
 * only for a new file. accessSync runs a dao against it and then recycles the dao; access wraps
 * accessSync in a CoreTask. With caching on, recycled daos are cleared and kept for
 * getCachedDaoOrNewInstance.
 */
package core.mate.db;

import core.mate.Core;
import core.mate.async.CoreTask;
import core.mate.async.OnTaskListener;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 一个xUtils数据库。第一次访问时才打开：先{@link #onPrepare()}，
 * 新建的库随后{@link #onCreate(DbManager)}，版本变化时{@link #onUpgrade(DbManager, int, int)}。
 * 库文件在应用的数据库目录下。
 */
public abstract class CoreDb{
	private final String name;
	private final int version;
	private DbManager dbManager;
	
	private boolean cacheDaoEnable;
	/**
	 * Holds at most one idle dao per concrete class; recycling a second of the same class replaces
	 * the first. Guarded by its own lock because daos recycle on background threads.
	 */
	private final Map<Class<?>, AbsDao<?>> cachedDaos=new HashMap<>();
	
	public CoreDb(String name, int version){
		this.name=name;
		this.version=version;
	}
	
	/**
	 * 执行完的dao清除参数后留待{@link #getCachedDaoOrNewInstance(Class)}再次使用
	 */
	public CoreDb setCacheDaoEnable(){
		this.cacheDaoEnable=true;
		return this;
	}
	
	/**
	 * 取出一个缓存的dao，没有时以无参构造新建。
	 * 未{@link #setCacheDaoEnable()}时总是新建
	 */
	@SuppressWarnings("unchecked")
	public <D extends AbsDao<?>> D getCachedDaoOrNewInstance(Class<D> clazz){
		if(cacheDaoEnable){
			synchronized(cachedDaos){
				// remove rather than get hands the instance out exclusively, so two callers never
				// receive the same cached dao.
				D dao=(D)cachedDaos.remove(clazz);
				if(dao!=null) return dao;
			}
		}
		try{
			// Needs an accessible no-arg constructor; any failure is wrapped in
			// IllegalArgumentException.
			return clazz.newInstance();
		}catch(Exception e){
			throw new IllegalArgumentException(clazz+" 无法以无参构造实例化", e);
		}
	}
	
	private void recycle(AbsDao<?> dao){
		if(cacheDaoEnable){
			dao.clear();
			synchronized(cachedDaos){
				cachedDaos.put(dao.getClass(), dao);
			}
		}
	}
	
	/**
	 * 在打开数据库之前调用，如从assets导出库文件
	 */
	protected void onPrepare() throws Exception{
	}
	
	/**
	 * 库文件是新建的
	 */
	protected void onCreate(DbManager db) throws DbException{
	}
	
	/**
	 * 已有库文件的版本与{@link #CoreDb(String, int)}给出的不同
	 */
	public void onUpgrade(DbManager db, int oldVersion, int newVersion){
	}
	
	/**
	 * synchronized so concurrent first calls open the database only once.
	 */
	public synchronized DbManager getDbManager() throws Exception{
		if(dbManager==null){
			onPrepare();
			// Checked after onPrepare, so a file that onPrepare copied in counts as existing and
			// skips onCreate.
			boolean isNew=!Core.getInstance().getAppContext().getDatabasePath(name).exists();
			DbManager.DaoConfig config=new DbManager.DaoConfig()
					.setDbName(name)
					.setDbVersion(version)
					.setDbUpgradeListener(new DbManager.DbUpgradeListener(){
						@Override
						public void onUpgrade(DbManager db, int oldVersion, int newVersion){
							CoreDb.this.onUpgrade(db, oldVersion, newVersion);
						}
					});
			DbManager db=x.getDb(config);
			if(isNew){
				onCreate(db);
			}
			// Assigned only after onPrepare and onCreate succeed, so if either throws, dbManager
			// stays null and the next call tries again.
			dbManager=db;
		}
		return dbManager;
	}
	
	/**
	 * 在当前线程执行
	 */
	public <T> T accessSync(AbsDao<T> dao) throws Exception{
		try{
			return dao.access(getDbManager());
		}finally{
			// Recycling in finally returns the dao to the cache even when access throws; with
			// caching on, its parameters are cleared, so callers should not reuse it.
			recycle(dao);
		}
	}
	
	/**
	 * 在后台线程执行，结果在主线程交给listener。须在主线程调用
	 */
	public <T> void access(final AbsDao<T> dao, OnTaskListener<T> listener){
		CoreTask<Void, Void, T> task=new CoreTask<Void, Void, T>(){
			@Override
			public T doInBack(Void params) throws Exception{
				return accessSync(dao);
			}
		};
		// A null listener still runs the work, with the outcome discarded.
		if(listener!=null){
			task.addOnTaskListener(listener);
		}
		task.execute(null);
	}
}
