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

	@Test
	public void mallHome() {
		AppHost.freshServer();
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		show("mall", root, "为你推荐");
		click(root, "云朵布艺沙发");
		System.out.println("STARTED " + AppHost.nextStarted(main));
		click(root, "查看全部");
		System.out.println("STARTED " + AppHost.nextStarted(main));
		click(root, "更多分类");
		System.out.println("STARTED " + AppHost.nextStarted(main));
		click(root, "进店看看");
		AppHost.idleFor(3000);
		System.out.println("STARTED " + AppHost.nextStarted(main));
		RecyclerView list = main.findViewById(R.id.recyclerView_fragment_mall);
		list.smoothScrollBy(0, 100);
		AppHost.idleFor(3000);
		System.out.println("AFTER SCROLL " + AppHost.texts(root));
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
		show("cate", root, "茶几");
		click(root, "沙发");
		Activity products = AppHost.follow(main);
		show("products", products.getWindow().getDecorView(), "单人休闲沙发");
		products.findViewById(R.id.single_style_cb).performClick();
		AppHost.idleFor(2000);
		System.out.println("DIALOGS " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void search() {
		AppHost.freshServer();
		AppHost.logIn("13800000001");
		MainActivity main = mall();
		final View root = main.getWindow().getDecorView();
		click(root, "搜索");
		Activity search = AppHost.follow(main);
		show("search", search.getWindow().getDecorView(), "北欧");
		click(search.getWindow().getDecorView(), "北欧");
		Activity result = AppHost.follow(search);
		show("result", result.getWindow().getDecorView(), "相关商品");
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
		detail.findViewById(R.id.tv_product_putinshoppingcart).performClick();
		AppHost.idleFor(2000);
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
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
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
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
