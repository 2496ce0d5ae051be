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
		System.setProperty("homebar.log", "true");
		AppHost.freshServer();
		MainActivity main = main();
		main.findViewById(R.id.rb_main_make_house).performClick();
		AppHost.idle();
		main.findViewById(R.id.diy_choose_type).performClick();
		FragmentActivity choose = AppHost.follow(main);
		Fragment f = choose.getSupportFragmentManager().findFragmentByTag(com.gartenix.homebar.ui.productdetail.DIYChooseTypeFragment.class.getName());
		choose.findViewById(R.id.choose_type_search).performClick();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.choose_city_ll).performClick();
		pick(f, com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag.class, "北京");
		pick(f, com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag.class, "北京市");
		AppHost.idleFor(500);
		System.out.println("T " + AppHost.texts(choose.getWindow().getDecorView()));
		choose.findViewById(R.id.choose_house_ll).performClick();
		pick(f, com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag.class, "阳光花园");
		choose.findViewById(R.id.choose_house_type_ll).performClick();
		pick(f, com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag.class, "两室一厅");
		System.out.println("T " + AppHost.texts(choose.getWindow().getDecorView()));
		choose.findViewById(R.id.choose_type_search).performClick();
		FragmentActivity result = AppHost.follow(choose);
		final ListView lv = (ListView) result.findViewById(R.id.diy_search_result);
		AppHost.waitFor("houses", () -> lv.getChildCount() > 0);
		System.out.println("R " + AppHost.texts(lv));
		com.unity3d.player.UnityPlayer.clearSentMessages();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final android.content.Intent[] it = new android.content.Intent[1];
		AppHost.waitFor("unity", () -> (it[0] = AppHost.nextStarted(result)) != null);
		System.out.println("I " + it[0] + " " + it[0].getStringExtra("KEY_PARAMS"));
		// keyword
		((android.widget.EditText) choose.findViewById(R.id.editText)).setText("花");
		choose.findViewById(R.id.tvSearch).performClick();
		FragmentActivity result2 = AppHost.follow(choose);
		final ListView lv2 = (ListView) result2.findViewById(R.id.diy_search_result);
		AppHost.waitFor("houses2", () -> lv2.getChildCount() > 0);
		System.out.println("R2 " + AppHost.texts(lv2) + " " + lv2.getAdapter().getCount());
	}

	static void pick(Fragment host, Class<?> dlg, String text) {
		AppHost.waitFor(text, () -> row(list(host, dlg), text) >= 0);
		ListView lv = list(host, dlg);
		int i = row(lv, text);
		lv.performItemClick(lv.getChildAt(i), i, i);
		AppHost.idleFor(300);
	}

	static ListView list(Fragment host, Class<?> dlg) {
		android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) host.getChildFragmentManager().findFragmentByTag(dlg.getName());
		return d == null || d.getDialog() == null ? null : (ListView) find(d.getDialog().getWindow().getDecorView(), ListView.class);
	}

	static int row(ListView lv, String text) {
		if (lv == null) {
			return -1;
		}
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (AppHost.texts(lv.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static View find(View v, Class<?> c) {
		if (c.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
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
		com.gartenix.openapi.constant.AIIConstant.sessionId = null;
		com.gartenix.openapi.constant.AIIConstant.authCode = null;
		com.gartenix.openapi.constant.AIIConstant.msgId = 0;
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
