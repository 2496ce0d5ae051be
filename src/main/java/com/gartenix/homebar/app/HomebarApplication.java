package com.gartenix.homebar.app;

import android.app.Application;
import android.net.Uri;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.openapi.net.AIIRequest;
import com.jalvenex.homebar.BuildConfig;
import com.jalvenex.homebar.R;

import org.xutils.x;

import core.mate.Core;

/**
 * The application: which app it is (HOMEBAR for buyers, MERCHANT for a merchant's own build) and
 * the API request queue every screen sends through. The API address is the R.string.api setting.
 */
public class HomebarApplication extends Application {

	public enum AppType {
		HOMEBAR, MERCHANT
	}

	/**
	 * Names usable in the homebar.merchant property.
	 */
	public enum MERCHANT {
		DAXI
	}

	private static HomebarApplication instance;

	public static AIIRequest aiiRequest;

	public AppType appType;
	public MERCHANT merchant;

	public static HomebarApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works for anything started below.
		instance = this;
		// The build's flavour names the app; the system properties homebar.appType and
		// homebar.merchant pick another one where the program is started.
		appType = AppType.valueOf(System.getProperty("homebar.appType",
				BuildConfig.FLAVOR.startsWith("homebar") ? "HOMEBAR" : "MERCHANT"));
		// An empty or missing property means no merchant; a name that is not a MERCHANT constant
		// throws at startup, as does an unknown appType name.
		String merchantName = System.getProperty("homebar.merchant");
		merchant = merchantName == null || merchantName.isEmpty() ? null : MERCHANT.valueOf(merchantName);

		// Both libraries are initialised before the API settings, which use the context they keep.
		Core.getInstance().init(this);
		x.Ext.init(this);

		String api = getString(R.string.api);
		Constant.API = api;
		Uri uri = Uri.parse(api);
		// A port in the API address is kept, e.g. port 8080 gives host:8080; without one getPort
		// is -1 and only the host is kept.
		Constant.SERVER_IP = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
		aiiRequest = new AIIRequest(api);
	}
}
