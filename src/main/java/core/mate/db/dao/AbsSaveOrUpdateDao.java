/*
 * Collects items with add and hands them all to saveOrUpdate in one call; clear empties the list
 * for reuse.
 */
package core.mate.db.dao;

import android.support.annotation.NonNull;

import core.mate.db.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

/**
 * 保存所添加的行，主键已存在的行被更新
 */
public abstract class AbsSaveOrUpdateDao<Item> extends AbsDao<Void>{
	private final List<Item> items=new ArrayList<>();
	
	public AbsSaveOrUpdateDao<Item> add(Item item){
		items.add(item);
		return this;
	}
	
	@Override
	public void clear(){
		super.clear();
		items.clear();
	}
	
	@Override
	public Void access(@NonNull DbManager dbManager) throws Exception{
		if(!items.isEmpty()){
			// An empty list skips the database call; the new ArrayList passes a snapshot of the
			// items.
			dbManager.saveOrUpdate(new ArrayList<>(items));
		}
		return null;
	}
}
