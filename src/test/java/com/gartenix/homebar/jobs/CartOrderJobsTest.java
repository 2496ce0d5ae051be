package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.GuideActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	/** The 3D scene hands goods to the cart (U2A_UnityToShoppingCart); the cart once they are in it. */
	static Activity cartFrom3d(Activity scene, String goods) {
		UnityPlayer.currentActivity = scene;
		TbHomeBarNativeBridge.GetInstance().U2A_UnityToShoppingCart("{\"list\":[" + goods + "]}");
		Activity cart = next(scene);
		waitShown(cart, "¥");
		return cart;
	}

	/** Waits for the activity from to start, and opens it. */
	static <T extends Activity> T next(final Activity from) {
		AppHost.waitFor("a screen started by " + from, () -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(from.getApplication()).peekNextStartedActivity() != null);
		return AppHost.follow(from);
	}

	static List<String> texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	static void waitShown(final Activity a, final String text) {
		AppHost.waitFor("\"" + text + "\" on " + a, () -> String.join("|", texts(a)).contains(text));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.idle();
	}

	/** Gives the parent the result child finished with. */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(new android.content.Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	/** Picks the first region at each level of the city dialog (北京 北京市 东城区). */
	static void pickCity(FragmentActivity a) {
		click(a, R.id.my_city_ll);
		ChoseCityDlgFrag dlg = (ChoseCityDlgFrag) a.getSupportFragmentManager().getFragments().get(0);
		while (dlg.isAdded()) {
			final ListView list = dlg.getView().findViewById(R.id.listView_dlg_choseCity);
			AppHost.waitFor("regions", () -> list.getAdapter().getCount() > 0);
			list.performItemClick(null, 0, 0);
			AppHost.idleFor(300);
		}
	}

	@Test
	public void checkout() {
		MainActivity main = start("13800000001");
		Activity cart = cartFrom3d(main, "{\"goods_id\":101,\"goods_number\":2},{\"goods_id\":106,\"goods_number\":1}");
		click(cart, R.id.checkbox_shopping_pendingOders);
		click(cart, R.id.button_shoppingCart_action);
		Activity confirm = next(cart);
		System.out.println("CONFIRM " + texts(confirm));
		click(confirm, R.id.button_confirmOrder_payNow);
		assertEquals("请先设置地址", toast());
		click(confirm, R.id.ll_address);
		Activity addresses = next(confirm);
		waitShown(addresses, "地址空空如也");
		click(addresses, R.id.rl_add_address);
		FragmentActivity add = next(addresses);
		type(add, R.id.tv_name, "王五");
		type(add, R.id.et_phone, "1380000");
		type(add, R.id.et_address_detail, "长安街1号");
		pickCity(add);
		click(add, R.id.rl_sure);
		System.out.println("TOAST " + toast());
		type(add, R.id.et_phone, "13912345678");
		click(add, R.id.rl_sure);
		AppHost.waitFor("saved", add::isFinishing);
		back(add, addresses);
		waitShown(addresses, "王五");
		System.out.println("ADDR " + texts(addresses));
		RecyclerView rows = addresses.findViewById(R.id.rv_address);
		rows.getChildAt(0).performClick();
		assertTrue(addresses.isFinishing());
		back(addresses, confirm);
		System.out.println("CONFIRM " + texts(confirm));
		click(confirm, R.id.view_confirmOrder_content_invoice);
		Activity invoice = next(confirm);
		System.out.println("INVOICE " + texts(invoice));
		click(invoice, R.id.checkedTextView_invoice_personal);
		type(invoice, R.id.editText_invoice_name, "");
		click(invoice, R.id.button_invoice_confirm);
		System.out.println("TOAST " + toast());
		type(invoice, R.id.editText_invoice_name, "王五");
		click(invoice, R.id.button_invoice_confirm);
		back(invoice, confirm);
		System.out.println("CONFIRM " + texts(confirm));
		click(confirm, R.id.view_confirmOrder_content_bonus);
		Activity bonus = next(confirm);
		final ListView bl = bonus.findViewById(R.id.listView_myBonus);
		AppHost.waitFor("coupons", () -> bl.getAdapter().getCount() > 0);
		AppHost.idle();
		System.out.println("BONUS " + texts(bonus) + " mode " + bl.getChoiceMode());
		click(bonus, R.id.view_myBonus_confrim);
		System.out.println("TOAST " + toast());
		bl.performItemClick(bl.getChildAt(0), 0, 0);
		AppHost.idle();
		System.out.println("checked " + bl.getCheckedItemPosition() + " act " + bl.getChildAt(0).isActivated());
		click(bonus, R.id.view_myBonus_confrim);
		System.out.println("fin " + bonus.isFinishing());
		back(bonus, confirm);
		System.out.println("CONFIRM " + texts(confirm));
		click(confirm, R.id.button_confirmOrder_payNow);
		Activity orders = next(confirm);
		System.out.println("ORDERS " + orders);
		Activity pay = next(confirm);
		System.out.println("PAY " + pay + texts(pay));
		ApiServer.current().store().orders.forEach(o -> System.out.println("ORDER " + o.payStatus + " " + o.invType + " " + o.invoice + " " + o.bonusId + " " + o.address + " " + o.amount()));
	}
}
