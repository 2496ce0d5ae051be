/*
 * Bridge that Unity calls to open a photo activity or an empty page, show short toasts, send
 * results back, and make the media scanner index files. One shared instance holds the Context
 * given to SetContext, and TakePhoto and ShowEmptyPage use that Context, so SetContext must be
 * called first. Results reach Unity as a message to a fixed game object and method name.
 */
package com.brirara.tbucamsave;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class TbUCamObject
{
	/**
	 * Starts empty and changes only in SetContext; it is static, so every caller sees the same
	 * value.
	 */
	static String _packName = "";
    public static String PackageName()
    {
    	return _packName;
    }
    
	/**获取相册路径*/
    public static String TbGetGalleryPath()
    {
    	return (Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
    }
	
	static TbUCamObject INSTANCE = null;
    private TbUCamObject()
    {
    	INSTANCE = this;
    }

    public static TbUCamObject GetInstance()
    {
        // Created on the first call; every later call returns the same object.
        if (INSTANCE == null)
        	INSTANCE = new TbUCamObject();

        return TbUCamObject.INSTANCE;
    }
    
    Context context = null;
    Context applicationContext = null;
    private static final String uCallBackObjName = "TbUCamObject";
    private static final String _onPhotoSaveReturn = "OnPhotoSaveReturn";
	
	
    public void SetContext(Context ctx, String packName)
    {
    	context = ctx;
    	_packName = packName;
    }
    public void SetAppContext(Context ctx)
    {
    	applicationContext = ctx;
    }
    
    /**把数据发给Unity脚本*/
	public static void TbUCamSendToUnity(String data)
	{
		// Unity receives data as the argument of OnPhotoSaveReturn on the game object named
		// TbUCamObject.
		UnityPlayer.UnitySendMessage(uCallBackObjName, _onPhotoSaveReturn, data);
	}
	
	/**简短的Toast提示*/
	public void TbUCamShowToast_Short(final String msg)
	{
		// Posted to the UI thread of Unity's current activity, because a Toast has to be shown
		// from that thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Toast.makeText(UnityPlayer.currentActivity, msg,Toast.LENGTH_SHORT).show();
			}});
	}
    
	public void TakePhoto(String type, String isCrop)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("postAct", isCrop);
		context.startActivity(intent);
	}
	
	/**让Unity切换到一个空白页面*/
	public void ShowEmptyPage()
	{
		Intent intent = new Intent(context, FuckYouAndroid.class);
		context.startActivity(intent);
	}
		
	MediaScannerConnection m_pScanner;
	
	public void ForceMediaScan_OnPhotoGalery()
	{
		String photoPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM;
		ForceMediaScan(photoPath);
	}
	
	public void ForceMediaScan(String filePath)
	{
		final String szFile = filePath;
		// A one-element array lets the anonymous client reach its own connection, which is not yet
		// assigned while the client is being built.
		final MediaScannerConnection[] scanner = new MediaScannerConnection[1];
		// Each call replaces m_pScanner; each scan keeps its own connection in scanner[0].
		m_pScanner = scanner[0] = new MediaScannerConnection(UnityPlayer.currentActivity, new MediaScannerConnection.MediaScannerConnectionClient()
		{
			public void onScanCompleted(String path, Uri uri)
			{ 
				// Only a finished scan of the exact requested path shows the toast and closes this
				// connection.
				if (path.equals(szFile))
				{ 
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							Toast.makeText(UnityPlayer.currentActivity, "图片已经更新到【本地相册】中",Toast.LENGTH_SHORT).show();
						}});
					scanner[0].disconnect(); 
				} 
			} 
			public void onMediaScannerConnected()
			{ 
				// With a null MIME type, the scanner works out the type from the file extension.
				scanner[0].scanFile(szFile, null); 
			} 
		});
		// The connection opens asynchronously, and the scan begins only in
		// onMediaScannerConnected.
		scanner[0].connect();
	}
}
