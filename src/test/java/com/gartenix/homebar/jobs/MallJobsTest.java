package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.jalvenex.homebar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MallJobsTest {

	@org.junit.Before
	public void fresh() {
		AppHost.freshServer();
		com.gartenix.homebar.utils.ConfigHelper.clearLogin();
	}

	@Test
	public void category() {
		AppHost.freshServer();
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		show("mall", root, "为你推荐");
		ViewPager pager = main.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		AppHost.idleFor(500);
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
		show("cate", page, "茶几");
		click(page, "茶几");
		Activity products = AppHost.follow(main);
		show("products", products.getWindow().getDecorView(), "圆角茶几");
		click(root, "更多分类");
		Activity all = AppHost.follow(main);
		show("all", all.getWindow().getDecorView(), "沙发");
		click(all.getWindow().getDecorView(), "沙发");
		Activity products2 = AppHost.follow(all);
		View p = products2.getWindow().getDecorView();
		show("products", p, "单人休闲沙发");
		products2.findViewById(R.id.single_style_cb).performClick();
		AppHost.waitFor("style dialog", () -> dialog(products2, "ProductStyleDlgFrag") != null);
		View dlg = dialog(products2, "ProductStyleDlgFrag");
		show("styles", dlg, "日式");
		click(dlg, "日式");
		AppHost.idleFor(500);
		show("by style", p, "日式");
		AppHost.idleFor(2000);
		System.out.println("TEXTS " + AppHost.texts(p));
		products2.findViewById(R.id.single_price_cb).performClick();
		AppHost.idle();
		click(dialog(products2, "ProductPriceDlgFrag"), "价格由低到高");
		AppHost.idleFor(2000);
		System.out.println("TEXTS " + AppHost.texts(p));
		products2.findViewById(R.id.single_style_cb).performClick();
		AppHost.idle();
		click(dialog(products2, "ProductStyleDlgFrag"), "不限");
		AppHost.idleFor(2000);
		System.out.println("TEXTS " + AppHost.texts(p));
		products2.findViewById(R.id.single_sort_cb).performClick();
		AppHost.idle();
		click(dialog(products2, "ProductSortDlgFrag"), "点击");
		AppHost.idleFor(2000);
		System.out.println("TEXTS " + AppHost.texts(p));
	}

	@Test
	public void suppliers() {
		AppHost.freshServer();
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		show("mall", root, "为你推荐");
		click(root, "查看全部");
		Activity list = AppHost.follow(main);
		View l = list.getWindow().getDecorView();
		show("suppliers", l, "北欧印象");
		RecyclerView rv = list.findViewById(R.id.recyclerView_supplierList);
		rv.smoothScrollBy(0, 100);
		show("suppliers 2", l, "简居生活");
		click(l, "北欧印象");
		Activity detail = AppHost.open(started(list));
		View d = detail.getWindow().getDecorView();
		show("detail", d, "北欧实木床");
		click(d, "全部商品");
		Activity products = AppHost.follow(detail);
		show("products", products.getWindow().getDecorView(), "温莎餐椅");
		click(d, "地址");
		Activity stores = AppHost.open(started(detail));
		show("stores", stores.getWindow().getDecorView(), "北欧印象 静安店");
		click(stores.getWindow().getDecorView(), "北欧印象 静安店");
		Activity store = AppHost.open(started(stores));
		show("store", store.getWindow().getDecorView(), "021-62000004");
	}

	@Test
	public void limit() {
		AppHost.freshServer();
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		show("mall", root, "为你推荐");
		ViewPager ads = main.findViewById(R.id.viewPager_fragment_mall_poll);
		System.out.println("ADS " + ads.getAdapter().getCount() + " " + ads.getChildCount());
		ads.getChildAt(0).performClick();
		Activity limit = AppHost.follow(main);
		android.webkit.WebView web = limit.findViewById(R.id.webView_ad);
		System.out.println("URL " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/files/h5_goods_detail.php?goods_id=111");
		System.out.println("STARTED " + started(limit));
		((com.gartenix.homebar.ui.LimitActivity) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("javaObj")).onGoodsClick("111");
		AppHost.idleFor(1000);
		System.out.println("STARTED " + AppHost.nextStarted(limit));
		AppHost.logIn("13800000001");
		((com.gartenix.homebar.ui.LimitActivity) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("javaObj")).onGoodsClick("111");
		System.out.println("STARTED " + started(limit));
	}

	@Test
	public void product() {
		AppHost.freshServer();
		AppHost.logIn("13800000001");
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		show("mall", root, "为你推荐");
		click(root, "云朵布艺沙发");
		Activity detail = AppHost.follow(main);
		View d = detail.getWindow().getDecorView();
		show("detail", d, "用户评价(2)");
		click(d, "用户评价(2)");
		show("comments", d, "坐感很舒服，颜色和图片一致。");
		click(d, "保障");
		AppHost.idleFor(500);
		System.out.println("TEXTS " + AppHost.texts(d));
		click(d, "收藏");
		AppHost.idleFor(2000);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.tv_product_putinshoppingcart).performClick();
		AppHost.waitFor("chose dialog", () -> dialog(detail, "ChoseProductDlgFrag") != null);
		View dlg = dialog(detail, "ChoseProductDlgFrag");
		AppHost.idleFor(2000);
		System.out.println("DLG " + AppHost.texts(dlg));
		click(dlg, "红色");
		AppHost.idleFor(2000);
		System.out.println("DLG " + AppHost.texts(dlg));
		click(dlg, "添加");
		click(dlg, "确定");
		AppHost.idleFor(3000);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("TEXTS " + AppHost.texts(d));
		for (stubserver.Store.CartLine c : stubserver.ApiServer.current().store().cart) {
			System.out.println("CART " + c.userId + " " + c.goodsId + " " + c.number);
		}
		detail.findViewById(R.id.tv_product_gotopay).performClick();
		AppHost.waitFor("chose dialog", () -> dialog(detail, "ChoseProductDlgFrag") != null);
		View dlg2 = dialog(detail, "ChoseProductDlgFrag");
		AppHost.idleFor(2000);
		System.out.println("DLG " + AppHost.texts(dlg2));
		click(dlg2, "确定");
		System.out.println("STARTED " + started(detail));
	}

	static View dialog(Activity activity, String name) {
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag(findClass(name));
		return f == null || !f.isAdded() ? null : ((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView();
	}

	static String findClass(String simple) {
		for (String pkg : new String[]{"com.gartenix.homebar.ui.product.", "com.gartenix.homebar.ui.productdetail."}) {
			try {
				return Class.forName(pkg + simple).getName();
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		return simple;
	}

	static Intent started(Activity from) {
		Intent[] got = new Intent[1];
		AppHost.waitFor("a screen started by " + from, () -> (got[0] = AppHost.nextStarted(from)) != null);
		return got[0];
	}

	static void show(String what, View root, String text) {
		try {
			AppHost.waitFor(what, () -> AppHost.texts(root).contains(text));
		} finally {
			System.out.println("TEXTS " + what + " " + AppHost.texts(root));
		}
	}

	static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in " + AppHost.texts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.idle();
	}

	static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts the program and opens the mall tab. */
	static MainActivity mall() {
		Activity screen = AppHost.launch();
		if (screen instanceof GuideActivity) {
			ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			AppHost.idle();
			pager.getChildAt(0).performClick();
			screen = AppHost.follow(screen);
		}
		MainActivity main = (MainActivity) screen;
		main.findViewById(R.id.rb_main_single_product).performClick();
		AppHost.idle();
		return main;
	}
}
