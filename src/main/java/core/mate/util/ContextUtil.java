/*
 * Static shortcuts that all go through the application Context from Core: resources, assets,
 * drawables, package info, the database path, copying an asset to disk and building an install
 * Intent.
 */
package core.mate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import core.mate.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 以应用Context访问资源、包信息与文件
 */
public final class ContextUtil{
	
	private ContextUtil(){ }
	
	private static Context getContext(){
		return Core.getInstance().getAppContext();
	}
	
	public static Resources getResources(){
		return getContext().getResources();
	}
	
	public static AssetManager getAssets(){
		return getContext().getAssets();
	}
	
	public static Drawable getDrawable(int resId){
		return ContextCompat.getDrawable(getContext(), resId);
	}
	
	/**
	 * @return 本应用的versionCode，读取失败时为-1
	 */
	public static int getAppVerCode(){
		Context context=getContext();
		try{
			// Looking up the app's own package is the only failure caught, and -1 then marks an
			// unknown version.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}catch(PackageManager.NameNotFoundException e){
			return -1;
		}
	}
	
	public static boolean isAppInstalled(String packageName){
		try{
			getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	public static File getDatabasePath(String name){
		return getContext().getDatabasePath(name);
	}
	
	/**
	 * 将assets中的文件原样复制到目录下，同名文件被覆盖
	 *
	 * @return 复制出的文件
	 */
	public static File exportAssetFile(String assetName, File dir) throws IOException{
		// Proceeds when dir already exists or mkdirs creates it; the isDirectory check comes first
		// because mkdirs returns false for an existing directory.
		if(!dir.isDirectory()&&!dir.mkdirs()) throw new IOException("无法创建目录 "+dir);
		// Only the last segment of assetName is kept, so "db/app.db" lands as dir/app.db.
		File file=new File(dir, new File(assetName).getName());
		InputStream in=getAssets().open(assetName);
		// The nested try/finally closes the output before the input, and still closes the input if
		// opening the output throws.
		try{
			OutputStream out=new FileOutputStream(file);
			try{
				byte[] buffer=new byte[8192];
				int len;
				// Copies in 8 KB chunks until read returns -1, writing only len bytes of each
				// chunk.
				while((len=in.read(buffer))!=-1){
					out.write(buffer, 0, len);
				}
			}finally{
				out.close();
			}
		}finally{
			in.close();
		}
		return file;
	}
	
	/**
	 * 安装apk的Intent
	 */
	public static Intent getInstallApkIntent(File apk){
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		return intent;
	}
}
