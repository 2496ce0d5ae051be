/*
 * Holds process-wide framework settings in a single eagerly created instance: the application
 * context, which must be set through init before use, and a development-mode flag.
 */
package core.mate;

import android.app.Application;
import android.content.Context;

/**
 * 自身的配置
 */
public final class Core{
	private static final Core INSTANCE=new Core();
	
	private Context appContext;
	private boolean devModeEnable;
	
	public Context getAppContext(){
		// Throws until init has been called, so callers fail fast instead of getting null.
		if(this.appContext==null) throw new IllegalStateException("在使用CoreMate框架前并未初始化");
		return this.appContext;
	}
	
	public static Core getInstance(){
		return INSTANCE;
	}
	
	private Core(){ }
	
	public Core init(Application app){
		this.appContext=app;
		return this;
	}
	
	public boolean isDevModeEnable(){
		return devModeEnable;
	}
	
	public Core setDevModeEnable(boolean dev){
		this.devModeEnable=dev;
		return this;
	}

	public Core setDevModeEnable(){
		this.devModeEnable=true;
		return this;
	}
}
