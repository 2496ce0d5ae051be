/*
 * Finds the running Application by reflection on the platform's ActivityThread and caches it in a
 * static field, then uses it to read preferences and private files of the package named by
 * SHARED_APP_NAME. When the calling thread has no Looper, getApplication posts the lookup to the
 * main thread and blocks on a _syncObject until that runnable clears its flag; otherwise it looks
 * up directly. The shared-data readers report failure through sentinel values or null instead of
 * exceptions.
 */
package com.ixrilia.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public final class AndroidLibUtil {
	
	private static final String TAG = AndroidLibUtil.class.getSimpleName();
	public static final String SHARED_APP_NAME = "com.ixrilia.android.js1.quickstart";
	public static final String PREFERENCE_FILE = "preference";
    public static final String KEY_CONNECT_MODE = "connect-mode";
    
    public static final int MAX_CONNECT_MODE = 5;   

	private static Application mCurrentApplication = null;
	
	/**
	 * Get current application instance.
	 * @return application instance.
	 */
	public final static Application getApplication() {
		// Only a successful lookup is cached; a null result leaves the field null, so the next
		// call tries again.
		if(null == mCurrentApplication) {
			
			if(Looper.myLooper() == null) {
				// No looper on this thread: fetch the application on the main thread and wait for it.
				Looper looper = Looper.getMainLooper();
				Handler handler = new Handler(looper);
				final _syncObject lock = new _syncObject();
				
				Runnable doGetApplication = new Runnable() {
					public void run() {
						try {
							getApplicationInner();
							synchronized(lock) {
								try {
									lock.unlock();
									lock.notify();
								} catch(Exception e) {
								}
							}
						} catch(Exception e) {
						}
					}
				};
				
				handler.post(doGetApplication);
				
				synchronized(lock) {
					// The timed 100 ms wait rechecks the flag, so a notify sent before this thread
					// reaches wait does not leave it blocked; getApplicationInner catches its own
					// failures, so the flag is cleared even when the lookup fails.
					while(lock.hasLock()) {
						try {
							lock.wait(100);
						} catch(Exception e) {
						}
					}
				}
			} else {
				getApplicationInner();
			}
		}
		return mCurrentApplication;
	}
	
	/**
	 * Any failure is only logged and leaves mCurrentApplication unchanged.
	 */
	private final static void getApplicationInner() {
		try {
			Class<?> c = Class.forName("android.app.ActivityThread");
			Method m1 = c.getMethod("currentActivityThread", new Class[0]);
			Object ct = m1.invoke(c, new Object[0]);
			m1 = c.getMethod("getApplication", new Class[0]);
			mCurrentApplication = (Application) m1.invoke(ct, new Object[0]);
				
		} catch(ExceptionInInitializerError e) {
			Log.e(TAG, e.toString());
		} catch(LinkageError e) {
			Log.e(TAG, e.toString());
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * One-shot flag: it starts locked and unlock clears it once; getApplication reads and writes
	 * it under this object's monitor.
	 */
	static class _syncObject {
		private boolean spinLock = true;
		
		public _syncObject() {
		}
		
		public void unlock() {
			spinLock = false;
		}
		
		public boolean hasLock() {
			return spinLock;
		}
	}

    /**
     * Returns the value of the key from the shared preference file.
     *
     * @param key Key string to be searched.
     *
     * @return -1 if not found, -2 on error
     */
    public static int getIntSharedPreference(String key) {
        // A stored -1 cannot be told apart from a missing key; a null application ends in a caught
        // exception and returns -2.
        int result = -1;
        
        try {
            int MODE = Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE;
            Context context = getApplication().createPackageContext(
                SHARED_APP_NAME, Context.CONTEXT_RESTRICTED);
            SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILE, MODE);
            result = pref.getInt(key, -1);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            result = -2;
        }
        return result;
    }
    
	/**
	 * The caller must close the returned stream; null means the file is absent or a step failed.
	 */
	public static FileInputStream getSharedInputFile(String target) {
		FileInputStream result = null;
		try {
			Context context = getApplication().createPackageContext(
					SHARED_APP_NAME, Context.CONTEXT_RESTRICTED);
			File f = context.getFileStreamPath(target);
			if (f.exists()) {
				result = context.openFileInput(f.getName());
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return result;
	}

}
