package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.ShoppingCartActivity;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {

	static MainActivity start(String phone) {
		AppHost.freshServer();
		Activity screen = AppHost.launch();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.idle();
			pager.getChildAt(0).performClick();
			screen = AppHost.follow(screen);
		}
		AppHost.idleFor(1000);
		if (phone != null) {
			AppHost.logIn(phone);
		}
		return (MainActivity) screen;
	}

	@Test
	public void cart() {
		MainActivity main = start("13800000001");
		UnityPlayer.currentActivity = main;
		TbHomeBarNativeBridge.GetInstance().U2A_UnityToShoppingCart("{\"list\":[{\"goods_id\":101,\"goods_number\":2},{\"goods_id\":106,\"goods_number\":1}]}");
		ShoppingCartActivity cart = AppHost.follow(main);
		final View root = cart.getWindow().getDecorView();
		AppHost.idleFor(3000);
		AppHost.waitFor("x", () -> true);
		AppHost.idleFor(3000);
		System.out.println("TEXTS " + AppHost.texts(root));
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.button_shoppingCart_action).performClick();
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.checkbox_shopping_pendingOders).performClick();
		AppHost.idle();
		System.out.println("TEXTS " + AppHost.texts(root));
		android.support.v7.widget.RecyclerView rv = cart.findViewById(R.id.listView);
		android.widget.ListView lv = rv.getChildAt(0).findViewById(R.id.lv_goods);
		System.out.println("LV children " + lv.getChildCount() + " h=" + lv.getHeight());
		lv.getChildAt(0).findViewById(R.id.button_shoppingcart_item_increase).performClick();
		AppHost.waitFor("x", () -> stubserver.ApiServer.current().store().cart.get(0).number == 3);
		AppHost.idleFor(2000);
		System.out.println("TEXTS " + AppHost.texts(root));
		com.gartenix.homebar.adapter.ShoppAdater sa = (com.gartenix.homebar.adapter.ShoppAdater) rv.getAdapter();
		System.out.println("RECIDS [" + sa.getCheckedRecIds() + "] count " + sa.getItemCount());
		for (com.gartenix.homebar.model.ShoppingCartOder o : sa.getItem(0).getGoods()) System.out.println(" line " + o.getRec_id() + " " + o.isSelected());
		System.out.println("STORE " + stubserver.ApiServer.current().store().cart.get(0).number);
		cart.findViewById(R.id.button_shoppingCart_action).performClick();
		AppHost.waitFor("x", () -> org.robolectric.Shadows.shadowOf(cart).peekNextStartedActivity() != null);
		Activity confirm = AppHost.follow(cart);
		AppHost.idleFor(2000);
		System.out.println("CONFIRM " + AppHost.texts(confirm.getWindow().getDecorView()));
		confirm.findViewById(R.id.button_confirmOrder_payNow).performClick();
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.ll_address).performClick();
		Activity addr = AppHost.follow(confirm);
		AppHost.waitFor("addresses", () -> !AppHost.texts(addr.getWindow().getDecorView()).contains("正在加载"));
		System.out.println("ADDR " + AppHost.texts(addr.getWindow().getDecorView()));
		addr.findViewById(R.id.rl_add_address).performClick();
		Activity na = AppHost.follow(addr);
		AppHost.idleFor(1000);
		System.out.println("NEW " + AppHost.texts(na.getWindow().getDecorView()));
		na.findViewById(R.id.my_city_ll).performClick();
		AppHost.idleFor(1000);
		System.out.println("FRAGS " + ((android.support.v4.app.FragmentActivity) na).getSupportFragmentManager().getFragments());
		com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag f = (com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag) ((android.support.v4.app.FragmentActivity) na).getSupportFragmentManager().getFragments().get(0);
		for (int step = 0; step < 3; step++) {
			final android.widget.ListView clv = f.getView().findViewById(R.id.listView_dlg_choseCity);
			AppHost.waitFor("regions", () -> clv.getAdapter().getCount() > 0);
			System.out.println("REGIONS " + AppHost.texts(f.getView()));
			clv.performItemClick(null, 0, 0);
			AppHost.idleFor(500);
			if (!f.isAdded()) break;
		}
		AppHost.idleFor(500);
		System.out.println("NEW " + AppHost.texts(na.getWindow().getDecorView()));
	}
}
