package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.jalvenex.homebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class ThemeJobsTest {

	@Test
	public void explore() {
		AppHost.freshServer();
		MainActivity main = start();
		AppHost.logIn("13800000001");
		final RecyclerView list = main.findViewById(R.id.theme_list_content);
		AppHost.waitFor("themes", () -> list.getAdapter().getItemCount() > 0);
		AppHost.idleFor(500);
		hostCacheService();
		list.getChildAt(3).performClick();
		ThemeDetailActivity detail = AppHost.follow(main);
		AppHost.waitFor("detail", () -> AppHost.texts(detail.getWindow().getDecorView()).size() > 5);
		AppHost.idleFor(1000);
		System.out.println("DETAIL " + AppHost.texts(detail.getWindow().getDecorView()));
		View collect = detail.findViewById(R.id.theme_collection);
		System.out.println("TAG " + collect.getTag());
		collect.performClick();
		AppHost.waitFor("collect", () -> Boolean.TRUE.equals(collect.getTag()));
		System.out.println("STORE " + stubserver.ApiServer.current().store());
		detail.findViewById(R.id.view_theme_detail_360).performClick();
		System.out.println("360 " + AppHost.nextStarted(detail) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ll_to_diy).performClick();
		android.content.Intent diy = AppHost.nextStarted(detail);
		System.out.println("DIY " + diy.getStringExtra("KEY_PARAMS"));
		Activity unity = AppHost.open(diy);
		System.out.println("UNITY " + com.unity3d.player.UnityPlayer.getSentMessages());
		org.robolectric.Shadows.shadowOf(detail.getPackageManager()).installPackage(pkg("com.tencent.mm"));
		detail.findViewById(R.id.theme_share).performClick();
		AppHost.idle();
		android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.dlg.ShareDlgFrag.class.getName());
		System.out.println("SHARE " + AppHost.texts(share.getDialog().getWindow().getDecorView()));
		share.getDialog().findViewById(R.id.view_dlg_share_wechat).performClick();
		AppHost.waitFor("share", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		android.content.Intent wx = AppHost.nextStarted(null);
		System.out.println("SHARE " + wx);
		AppHost.open(wx);
		System.out.println("SHARE " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowLog.stream = System.out;
		detail.findViewById(R.id.view_theme_detail_toRooms).performClick();
		android.widget.TextView cache = detail.findViewById(R.id.tv_cache);
		for (int k = 0; k < 50; k++) { AppHost.idleFor(200); System.out.println("CACHE " + cache.getText()); if (cache.getText().toString().equals("已缓存")) break; try { Thread.sleep(100);} catch (Exception e) {} }
		org.robolectric.shadows.ShadowLog.stream = null;
		detail.findViewById(R.id.iv_to_list).performClick();
		AppHost.idle();
		android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("FURN " + AppHost.texts(pop.getContentView()));
		pop.getContentView().findViewById(R.id.btn_buy).performClick();
		AppHost.waitFor("cart", () -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
		Activity cart = AppHost.follow(detail);
		AppHost.idleFor(2000);
		System.out.println("CART " + AppHost.texts(cart.getWindow().getDecorView()));
		detail.findViewById(R.id.view_theme_detail_applyHouse).performClick();
		AppHost.waitFor("apply", () -> detail.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.productdetail.ChoseHouseDlgFrag.class.getName()) != null);
		android.support.v4.app.DialogFragment chose = (android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.productdetail.ChoseHouseDlgFrag.class.getName());
		AppHost.idle();
		System.out.println("CHOSE " + AppHost.texts(chose.getDialog().getWindow().getDecorView()));
		android.widget.ListView lv = chose.getDialog().findViewById(R.id.listView_dlg_chose_house);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AppHost.open(AppHost.nextStarted(detail));
		System.out.println("UNITY " + com.unity3d.player.UnityPlayer.getSentMessages());
	}

	static android.content.pm.PackageInfo pkg(String name) {
		android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
		p.packageName = name;
		return p;
	}

	/** As the system would, runs CacheService for the screens that bind it. */
	static com.gartenix.homebar.service.CacheService hostCacheService() {
		com.gartenix.homebar.service.CacheService service = org.robolectric.Robolectric.buildService(com.gartenix.homebar.service.CacheService.class).create().get();
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), com.gartenix.homebar.service.CacheService.class), service.onBind(null));
		return service;
	}

	static MainActivity start() {
		Activity screen = AppHost.launch();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.idle();
			pager.getChildAt(0).performClick();
			screen = AppHost.follow(screen);
		}
		return (MainActivity) screen;
	}
}
