package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.DIYEnterFragment;
import com.jalvenex.homebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DiyJobsTest {

	@Test
	public void j11() {
		AppHost.freshServer();
		MainActivity main = main();
		main.findViewById(R.id.rb_main_make_house).performClick();
		AppHost.idle();
		main.findViewById(R.id.diy_choose_type).performClick();
		FragmentActivity choose = AppHost.follow(main);
		AppHost.idle();
		choose.findViewById(R.id.choose_city_ll).performClick();
		AppHost.idleFor(3000);
		System.out.println("T " + AppHost.texts(choose.getWindow().getDecorView()));
		Fragment f = choose.getSupportFragmentManager().getFragments().get(0);
		Fragment dlg = f.getChildFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag.class.getName());
		System.out.println("D " + dlg + " " + (dlg == null ? "" : AppHost.texts(dlg.getView())));
	}

	@Test
	public void j15() {
		AppHost.freshServer();
		MainActivity main = main();
		try { AppHost.logIn("13800000001"); } catch (AssertionError e) { System.out.println("LOGIN " + ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount()); throw e; }
		main.findViewById(R.id.rb_main_make_house).performClick();
		AppHost.idle();
		com.unity3d.player.UnityPlayer.clearSentMessages();
		main.findViewById(R.id.diy_load_save).performClick();
		AppHost.idleFor(1000);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("D " + d + " " + com.gartenix.homebar.utils.ConfigHelper.isUserLogin() + " " + AppHost.nextStarted(main)+ " " + main.getSupportFragmentManager().getFragments());
		final ListView lv = (ListView) d.findViewById(R.id.load_save_list);
		AppHost.waitFor("works", () -> lv.getChildCount() > 0);
		System.out.println("W " + AppHost.texts(lv));
		lv.getChildAt(0).findViewById(R.id.save_to_3d).performClick();
		AppHost.idle();
		android.content.Intent it = AppHost.nextStarted(main);
		System.out.println("I " + it + " " + it.getStringExtra("KEY_PARAMS"));
		Activity u = AppHost.open(it);
		System.out.println("M " + com.unity3d.player.UnityPlayer.getSentMessages());
		main.findViewById(R.id.diy_load_collection).performClick();
		AppHost.idleFor(1000);
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		final ListView lv2 = (ListView) d.findViewById(R.id.list);
		AppHost.waitFor("themes", () -> lv2.getChildCount() > 0);
		System.out.println("C " + AppHost.texts(lv2));
		lv2.performItemClick(lv2.getChildAt(0), 0, 0);
		AppHost.idle();
		it = AppHost.nextStarted(main);
		System.out.println("I " + it + " " + it.getStringExtra("KEY_PARAMS"));
	}

	@Test
	public void j14() {
		stubserver.ApiServer server = AppHost.freshServer();
		MainActivity main = main();
		AppHost.logIn("13800000001");
		main.findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		main.findViewById(R.id.to_my_house_3d).performClick();
		FragmentActivity my = AppHost.follow(main);
		final ListView lv = (ListView) my.findViewById(R.id.lv_my_3d_house);
		AppHost.waitFor("houses", () -> lv.getChildCount() > 0);
		System.out.println("H " + AppHost.texts(lv));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		AppHost.idle();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		AppHost.idle();
		System.out.println("I " + AppHost.nextStarted(my).getStringExtra("KEY_PARAMS"));
		lv.getChildAt(0).findViewById(R.id.button_house_item_pay).performClick();
		AppHost.waitFor("pay dlg", () -> my.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.dlg.PayHouseDlgFrag.class.getCanonicalName()) != null);
		AppHost.idle();
		android.support.v4.app.DialogFragment df = (android.support.v4.app.DialogFragment) my.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.dlg.PayHouseDlgFrag.class.getCanonicalName());
		df.getDialog().findViewById(R.id.button_dlg_payHouse_pay).performClick();
		AppHost.idle();
		Activity pay = AppHost.follow(my);
		System.out.println("P " + AppHost.texts(pay.getWindow().getDecorView()));
		pay.findViewById(R.id.button_pay_submit).performClick();
		AppHost.idleFor(500);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		ListView ways = (ListView) pay.findViewById(R.id.listView_pay_ways);
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		pay.findViewById(R.id.button_pay_submit).performClick();
		AppHost.waitFor("paid", pay::isFinishing);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " " + server.store().isHousePaid("9003"));
	}

	static MainActivity main() {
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
