/*
 * Builds a WHERE clause from chained and calls, then selects the matching rows of the entity class
 * taken from the subclass's type argument. With no conditions, no where clause is applied. clear
 * drops the clause for reuse.
 */
package core.mate.db.dao;

import android.support.annotation.NonNull;

import core.mate.db.AbsDao;
import core.mate.util.ClassUtil;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 查询表中符合全部条件的行。表的类型由子类的泛型参数给出
 */
public abstract class AbsFindDao<Item> extends AbsDao<List<Item>>{
	private WhereBuilder where;
	
	/**
	 * 追加一个AND条件
	 *
	 * @param op 如"="、"&gt;"
	 */
	public AbsFindDao<Item> and(String column, String op, Object value){
		// The first condition starts the builder with b, and later ones are ANDed to it:
		// and("age",">",18).and("name","=","x") requires both.
		if(where==null){
			where=WhereBuilder.b(column, op, value);
		}else{
			where.and(column, op, value);
		}
		return this;
	}
	
	@Override
	public void clear(){
		super.clear();
		where=null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Item> access(@NonNull DbManager dbManager) throws Exception{
		Class<Item> type=(Class<Item>)ClassUtil.getGenericParametersType(getClass())[0];
		Selector<Item> selector=dbManager.selector(type);
		if(where!=null){
			selector.where(where);
		}
		return selector.findAll();
	}
}
