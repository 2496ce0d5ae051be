/*
 * Looks up one row by the id set with byId. The entity class is resolved reflectively from the
 * subclass's type argument. clear resets the id so a cached instance starts empty.
 */
package core.mate.db.dao;

import android.support.annotation.NonNull;

import core.mate.db.AbsDao;
import core.mate.util.ClassUtil;

import org.xutils.DbManager;

/**
 * 按主键查询一行，找不到时结果为null。表的类型由子类的泛型参数给出
 */
public abstract class AbsFindByIdDao<Item> extends AbsDao<Item>{
	private Object id;
	
	public AbsFindByIdDao<Item> byId(Object id){
		this.id=id;
		return this;
	}
	
	@Override
	public void clear(){
		super.clear();
		id=null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Item access(@NonNull DbManager dbManager) throws Exception{
		Class<Item> type=(Class<Item>)ClassUtil.getGenericParametersType(getClass())[0];
		return dbManager.findById(type, id);
	}
}
