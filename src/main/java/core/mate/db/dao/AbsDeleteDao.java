/*
 * Deletes one row by the id set with byId. The entity class is the first type argument ClassUtil
 * finds on this dao's superclass chain. clear resets the id for reuse.
 */
package core.mate.db.dao;

import android.support.annotation.NonNull;

import core.mate.db.AbsDao;
import core.mate.util.ClassUtil;

import org.xutils.DbManager;

/**
 * 按主键删除一行。表的类型由子类的泛型参数给出
 */
public abstract class AbsDeleteDao<Item> extends AbsDao<Void>{
	private Object id;
	
	public AbsDeleteDao<Item> byId(Object id){
		this.id=id;
		return this;
	}
	
	@Override
	public void clear(){
		super.clear();
		id=null;
	}
	
	@Override
	public Void access(@NonNull DbManager dbManager) throws Exception{
		Class<?> type=(Class<?>)ClassUtil.getGenericParametersType(getClass())[0];
		dbManager.deleteById(type, id);
		return null;
	}
}
