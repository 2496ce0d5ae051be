package core.mate.db;

import android.support.annotation.NonNull;

import org.xutils.DbManager;

/**
 * 一次数据库操作。由{@link CoreDb#access(AbsDao, core.mate.async.OnTaskListener)}或
 * {@link CoreDb#accessSync(AbsDao)}执行
 *
 * @param <Result> 操作的结果
 */
public abstract class AbsDao<Result>{
	
	/**
	 * Runs on the thread that calls accessSync, which is a background thread when started by
	 * CoreDb.access. When caching is on, clear runs after every access.
	 */
	public abstract Result access(@NonNull DbManager dbManager) throws Exception;
	
	/**
	 * 清除设置的参数，使缓存的实例可以再次使用
	 */
	public void clear(){
	}
}
