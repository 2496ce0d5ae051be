/*
 * Switches fragments in one container. switchFrag hides the current fragment and shows the target,
 * creating and adding the target on first use, all in one committed transaction.
 */
package core.mate.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器中切换Fragment：每个类只有一个实例，以类名为tag，切换时隐藏而不销毁
 */
public class FragHelper{
	private final FragmentManager manager;
	/** 本对象添加的Fragment，其添加的事务可能尚未执行 */
	private final java.util.Map<String, Fragment> added=new java.util.HashMap<>();
	
	public FragHelper(FragmentManager manager){
		this.manager=manager;
	}
	
	/**
	 * @return 以clz的类名为tag添加过的Fragment，没有时为null
	 */
	public Fragment findFrag(Class<?> clz){
		Fragment frag=manager.findFragmentByTag(clz.getName());
		// commit runs later, so findFragmentByTag misses a fragment added moments ago. The map
		// covers that gap and keeps two quick switches from creating two instances.
		return frag!=null?frag:added.get(clz.getName());
	}
	
	/**
	 * 隐藏这些类的Fragment（存在时），如在重建后隐藏系统恢复的Fragment
	 */
	public void hideFrag(Class<?>... classes){
		FragmentTransaction transaction=manager.beginTransaction();
		for(Class<?> clz : classes){
			Fragment frag=findFrag(clz);
			if(frag!=null){
				transaction.hide(frag);
			}
		}
		transaction.commit();
	}
	
	/**
	 * 隐藏curFrag，显示clz的Fragment，还没有时以无参构造新建并添加到容器中
	 *
	 * @param curFrag 当前显示的Fragment，可以为null
	 * @return 现在显示的Fragment
	 */
	public Fragment switchFrag(int containerId, Fragment curFrag, Class<? extends Fragment> clz){
		Fragment target=findFrag(clz);
		FragmentTransaction transaction=manager.beginTransaction();
		// The curFrag!=target test keeps the target from being hidden and shown in the same
		// transaction when it is already current.
		if(curFrag!=null&&curFrag!=target){
			transaction.hide(curFrag);
		}
		if(target==null){
			try{
				target=clz.newInstance();
			}catch(Exception e){
				throw new IllegalArgumentException(clz+" 无法以无参构造实例化", e);
			}
			transaction.add(containerId, target, clz.getName());
			added.put(clz.getName(), target);
		}else{
			transaction.show(target);
		}
		transaction.commit();
		return target;
	}
}
