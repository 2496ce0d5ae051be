/*
 * Feeds a FragmentPagerAdapter from a fixed array of Fragment classes, one page per class. getItem
 * builds a new instance by reflection through the no-argument constructor. Any failure, such as an
 * abstract class or a missing public no-argument constructor, is wrapped in
 * IllegalArgumentException.
 */
package core.mate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 每页一个Fragment类，以无参构造新建
 */
public class FragPagerAdapter extends FragmentPagerAdapter{
	private final Class<? extends Fragment>[] classes;
	
	@SafeVarargs
	public FragPagerAdapter(FragmentManager fm, Class<? extends Fragment>... classes){
		super(fm);
		this.classes=classes;
	}
	
	@Override
	public Fragment getItem(int position){
		try{
			return classes[position].newInstance();
		}catch(Exception e){
			throw new IllegalArgumentException(classes[position]+" 无法以无参构造实例化", e);
		}
	}
	
	@Override
	public int getCount(){
		return classes.length;
	}
}
