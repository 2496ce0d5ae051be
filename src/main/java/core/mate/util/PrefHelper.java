/*
 * Wraps a SharedPreferences. Getters pass keys and defaults straight through. Each put or clear
 * opens its own editor and applies it, so chained puts are separate commits.
 */
package core.mate.util;

import android.content.SharedPreferences;

/**
 * 对{@link SharedPreferences}的简单包装，写入立即提交到内存并异步保存
 */
public class PrefHelper{
	private final SharedPreferences pref;
	
	public PrefHelper(SharedPreferences pref){
		this.pref=pref;
	}
	
	public String getString(String key, String defValue){
		return pref.getString(key, defValue);
	}
	
	public PrefHelper putString(String key, String value){
		// apply updates memory at once and writes to disk in the background, so a following get
		// already sees the value.
		pref.edit().putString(key, value).apply();
		return this;
	}
	
	public int getInt(String key, int defValue){
		return pref.getInt(key, defValue);
	}
	
	public PrefHelper putInt(String key, int value){
		pref.edit().putInt(key, value).apply();
		return this;
	}
	
	public long getLong(String key, long defValue){
		return pref.getLong(key, defValue);
	}
	
	public PrefHelper putLong(String key, long value){
		pref.edit().putLong(key, value).apply();
		return this;
	}
	
	public boolean getBoolean(String key, boolean defValue){
		return pref.getBoolean(key, defValue);
	}
	
	public PrefHelper putBoolean(String key, boolean value){
		pref.edit().putBoolean(key, value).apply();
		return this;
	}
	
	public PrefHelper clear(){
		pref.edit().clear().apply();
		return this;
	}
}
