/*
 * Runs the designer's and the admin's screens end to end under Robolectric, each test against a
 * fresh replacement server: applying to become a designer, the designer home and service range,
 * publishing and managing themes, commissions and bank cards, WeChat sharing, and the admin's
 * approval or rejection of submitted themes. Tests reach these screens from the Mine tab of a main
 * activity, whose controller stays in a field so it can receive later intents. started waits for
 * an intent, AppHost.open or follow opens it, and giveResult returns a finished child's result.
 * Rows are found by their text through position, row and tapRow, and dialog list entries through
 * pick.
 */
package com.gartenix.homebar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.ui.ApproveDesignerActivity;
import com.gartenix.homebar.ui.MainActivity;
import com.google.gson.JsonObject;
import com.jalvenex.homebar.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16, J34-J40: the designer's and the admin's jobs, from the Mine tab (on a tall screen, so lists show all rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DesignerJobsTest {

	/**
	 * The main screen's controller, set by mine; the theme-publishing test delivers the
	 * post-publish intent to it through newIntent.
	 */
	private ActivityController<MainActivity> main;

	// ---- J34 apply to become a designer

	@Test
	public void appliesToBecomeADesignerThenWaitsForReview() throws Exception {
		// The server handle lets the test read the user record the application writes.
		ApiServer server = AppHost.freshServer();
		Activity mine = mine("13800000001");
		mine.findViewById(R.id.to_designer).performClick();
		ApproveDesignerActivity approve = AppHost.open(started(mine));
		AppHost.idle();
		// The start button moves to the info step, whose submit is refused first with empty fields
		// and then without a city.
		click(approve, R.id.button_approveDesigner_tip_start);

		click(approve, R.id.button_approveDesigner_info_next);
		assertEquals("请补全为空的数据项", ShadowToast.getTextOfLatestToast());
		fill(approve, R.id.textView_approveDesigner_info_name, "张小三");
		fill(approve, R.id.textView_approveDesigner_info_phone, "13900000009");
		fill(approve, R.id.textView_approveDesigner_info_qq, "778899");
		fill(approve, R.id.textView_approveDesigner_info_wechat, "zx3");
		fill(approve, R.id.textView_approveDesigner_info_mail, "zx3@example.com");
		click(approve, R.id.button_approveDesigner_info_next);
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
		// The city dialog walks three levels, and the city field shows the middle one once the
		// last is picked.
		click(approve, R.id.view_approveDesigner_infoCity);
		pick(approve, R.id.listView_dlg_choseCity, "上海");
		pick(approve, R.id.listView_dlg_choseCity, "上海市");
		pick(approve, R.id.listView_dlg_choseCity, "徐汇区");
		AppHost.waitFor("the city", () -> "上海市".equals(text(approve, R.id.textView_approveDesigner_info_city)));
		click(approve, R.id.button_approveDesigner_info_next);

		fill(approve, R.id.editText_approveDesigner_id, "110101199001011234");
		click(approve, R.id.button_approveDesigner_id_next);
		assertEquals("请选择身份证正面照", ShadowToast.getTextOfLatestToast());
		// One picture is put in the device folders, and both photo buttons pick it, so both ID
		// fields get an upload.
		putPicture("id_front.png");
		click(approve, R.id.imageView_approveDesigner_id_pickId);
		click(approve, R.id.imageView_approveDesigner_id_handId);
		click(approve, R.id.button_approveDesigner_id_next);
		// The done step's tip view is absent until that step shows, so it is waited for.
		AppHost.waitFor("the done step", () -> approve.findViewById(R.id.textView_approveDesigner_done_tip) != null);
		assertEquals("认证信息提交成功，请等待管理员审核", text(approve, R.id.textView_approveDesigner_done_tip));

		// User 1 now holds is_designer "-1" along with the name, ID number, region and both
		// picture fields, none of them empty.
		User user = server.store().user(1);
		assertEquals("-1", user.get("is_designer"));
		assertEquals("张小三", user.get("real_name"));
		assertEquals("110101199001011234", user.get("id_card"));
		assertEquals("9", user.get("region_id"));
		assertFalse(user.get("verify_img").isEmpty() || user.get("verify_img_1").isEmpty());

		// the designer row now leads to the waiting page
		mine.findViewById(R.id.to_designer).performClick();
		// A second visit to the designer row opens the same activity on the waiting text.
		ApproveDesignerActivity waiting = AppHost.open(started(mine));
		AppHost.idle();
		assertEquals("你已提交认证信息，请等待管理员审核", text(waiting, R.id.textView_approveDesigner_done_tip));
	}

	/** The steps survive the activity being recreated: the restored fragments and back stack are kept. */
	@Test
	public void approvalStepSurvivesRecreation() {
		AppHost.freshServer();
		logIn("13800000001");
		// setup takes the activity through create, start and resume. After the start button,
		// recreate must bring back both back-stack entries and the info step's view.
		ActivityController<ApproveDesignerActivity> controller = Robolectric.buildActivity(ApproveDesignerActivity.class).setup();
		AppHost.idle();
		click(controller.get(), R.id.button_approveDesigner_tip_start);
		controller.recreate();
		AppHost.idle();
		assertNotNull("the info step", controller.get().findViewById(R.id.button_approveDesigner_info_next));
		assertEquals(2, controller.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	// ---- J35 designer home, profile and service range

	@Test
	public void designerHomeShowsTheProfileAndSavesTheServiceRange() {
		AppHost.freshServer();
		// The profile fields fill in after the server answers, so each read is a wait rather than
		// a plain assertion.
		Activity home = designerHome();
		AppHost.waitFor("the name", () -> "李明".equals(text(home, R.id.textView_designer_userName)));

		click(home, R.id.view_designer_info);
		Activity prove = AppHost.follow(home);
		assertEquals("10001", text(prove, R.id.textView_proveInfo_qq));
		assertEquals("li@example.com", text(prove, R.id.textView_proveInfo_mail));
		AppHost.waitFor("the city", () -> "北京".equals(text(prove, R.id.textView_proveInfo_city)));

		click(home, R.id.view_designer_serviceRange);
		Activity range = AppHost.follow(home);
		AppHost.waitFor("the range", () -> "北京市朝阳区、海淀区、东城区".equals(text(range, R.id.et_content)));
		// A single space counts as empty, so the save is refused; a real range is saved and shows
		// again when the range screen is reopened.
		fill(range, R.id.et_content, " ");
		click(range, R.id.btn_commit);
		assertEquals("请填写相关内容", ShadowToast.getTextOfLatestToast());
		fill(range, R.id.et_content, "上海市徐汇区");
		click(range, R.id.btn_commit);
		AppHost.waitFor("the save", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		click(home, R.id.view_designer_serviceRange);
		Activity again = AppHost.follow(home);
		AppHost.waitFor("the saved range", () -> "上海市徐汇区".equals(text(again, R.id.et_content)));
	}

	// ---- J36 publish a theme from one of my works

	@Test
	public void publishesAThemeFromAWork() throws Exception {
		ApiServer server = AppHost.freshServer();
		Activity home = designerHome();
		click(home, R.id.view_designer_publishTheme);
		Activity works = AppHost.follow(home);
		// The work row is found by its title, and its send button starts the publish form.
		View row = row(works, R.id.production_listview, "暖阳客厅方案");
		row.findViewById(R.id.button_production_item_send).performClick();
		FragmentActivity publish = AppHost.open(started(works));
		AppHost.idle();

		// Preview refuses a form without a theme name; the later preview attempts here are refused
		// for missing related goods and then for a missing space description.
		click(publish, R.id.tv_preview);
		assertEquals("请设置主题名称", ShadowToast.getTextOfLatestToast());
		fill(publish, R.id.et_theme_name, "暖阳午后");
		fill(publish, R.id.et_theme_des, "阳光充足的客厅");
		click(publish, R.id.rl_choose_tag);
		pick(publish, R.id.listView_dlg_chooseItem, "北欧");
		click(publish, R.id.rl_choose_size);
		pick(publish, R.id.listView_dlg_chooseItem, "60-90㎡");
		putPicture("living.png");
		click(publish, R.id.iv_theme_upload);

		// the first space: its title, text, a picture and a related goods
		click(publish, R.id.rl_space_title);
		pick(publish, R.id.listView_dlg_chooseItem, "客厅");
		fill(publish, R.id.et_space_des, "沙发靠窗");
		((ViewGroup) publish.findViewById(R.id.gv_space_main)).getChildAt(0).findViewById(R.id.iv_goods).performClick();
		AppHost.idle();
		click(publish, R.id.tv_preview);
		assertEquals("请先关联相关产品完再预览", ShadowToast.getTextOfLatestToast());
		ViewGroup goods = publish.findViewById(R.id.gv_relate_pro);
		// The last cell of the related-goods grid starts the goods chooser, whose result
		// giveResult hands back under the intent that started it.
		goods.getChildAt(goods.getChildCount() - 1).findViewById(R.id.iv_goods).performClick();
		Intent chooseIntent = started(publish);
		Activity choose = AppHost.open(chooseIntent);
		AppHost.waitFor("the goods", () -> ((AdapterView<?>) choose.findViewById(R.id.gv_relate_goods)).getCount() > 0);
		AppHost.idle();
		((ViewGroup) choose.findViewById(R.id.gv_relate_goods)).getChildAt(0).findViewById(R.id.iv_goods).performClick();
		click(choose, R.id.tv_sure);
		giveResult(publish, chooseIntent, choose);
		// a description wiped out is not kept
		fill(publish, R.id.et_space_des, "");
		click(publish, R.id.tv_preview);
		assertEquals("请先填写完空间描述再预览", ShadowToast.getTextOfLatestToast());
		fill(publish, R.id.et_space_des, "沙发靠窗");

		click(publish, R.id.tv_preview);
		// Publishing from the preview starts an intent and shows the success toast; the intent is
		// kept and later delivered to the main controller.
		Activity preview = AppHost.open(started(publish));
		AppHost.idle();
		click(preview, R.id.tv_publish);
		Intent landed = started(preview);
		assertEquals("主题发布成功", ShadowToast.getTextOfLatestToast());

		// The theme is looked up by name on the server: status 2 (pending, as the tab below
		// shows), tag and area ids 2, and one space with its description, one picture and one
		// goods.
		JsonObject theme = theme(server, "暖阳午后");
		assertEquals(2, theme.get("status").getAsInt());
		assertEquals("2", theme.get("type_id").getAsString());
		assertEquals("2", theme.get("area_id").getAsString());
		JsonObject space = theme.getAsJsonArray("articles").get(0).getAsJsonObject();
		assertEquals("1", space.get("space_id").getAsString());
		assertEquals("沙发靠窗", space.get("desc").getAsString());
		assertEquals(1, space.getAsJsonArray("imgs").size());
		assertEquals(1, space.getAsJsonArray("goods").size());

		// back on the main screen, the designer's themes open on the pending tab
		main.newIntent(landed);
		// Given that intent, the main activity starts the designer's themes, which list the new
		// one.
		Activity myThemes = AppHost.open(started(main.get()));
		AppHost.waitFor("the pending themes", () -> AppHost.texts(myThemes.getWindow().getDecorView()).contains("暖阳午后"));
	}

	// ---- J37 manage my themes

	@Test
	public void managesMyThemesByStatus() {
		ApiServer server = AppHost.freshServer();
		Activity home = designerHome();
		click(home, R.id.view_designer_toMyTheme);
		Activity themes = AppHost.follow(home);
		tapRow(themes, R.id.listview, "暖阳客厅");
		Intent detail = AppHost.nextStarted(themes);
		assertEquals("1", detail.getStringExtra("KEY_THEME_ID"));

		// the saved themes: delete one by swiping
		((RadioButton) ((ViewGroup) themes.findViewById(R.id.collection_rg)).getChildAt(2)).setChecked(true);
		// Checking the third radio button switches the list to saved themes. Swipe-menu item 0
		// deletes after the tips dialog, which removes theme 8 from the server while theme 13
		// stays.
		AppHost.idle();
		SwipeMenuListView list = themes.findViewById(R.id.listview);
		AppHost.waitFor("the saved themes", () -> position(list, "蓝调卫浴") >= 0);
		list.performMenuItemClick(position(list, "蓝调卫浴"), 0);
		dialogOk();
		AppHost.waitFor("the deletion", () -> position(list, "蓝调卫浴") < 0);
		assertNull(theme(server, 8));
		assertNotNull(theme(server, 13));

		// a rejected theme opens in the publish form, filled from the server
		((RadioButton) ((ViewGroup) themes.findViewById(R.id.collection_rg)).getChildAt(3)).setChecked(true);
		// The fourth radio button lists rejected themes; tapping one opens the publish form, whose
		// name field is waited for until the server's copy arrives.
		AppHost.idle();
		tapRow(themes, R.id.listview, "橄榄绿卧室");
		Activity edit = AppHost.follow(themes);
		AppHost.waitFor("the theme's details", () -> "橄榄绿卧室".equals(text(edit, R.id.et_theme_name)));
	}

	// ---- J38 commissions and bank card

	@Test
	public void showsCommissionsAndEditsTheBankCard() {
		ApiServer server = AppHost.freshServer();
		Store store = server.store();
		// Two paid orders credit designer 2 with 2 × 1280 = 2560 and 1 × 399; the expected total
		// 295.90 is a tenth of 2560 + 399 = 2959. The 2560 order's row reads 256.00, and its
		// detail shows count 2 and sum 2560.00.
		paidOrder(store, 2, 1280.0);
		paidOrder(store, 1, 399.0);
		Activity home = designerHome();
		click(home, R.id.view_designer_myBrokerage);
		Activity list = AppHost.open(started(home));
		AppHost.waitFor("the total", () -> "￥295.90".equals(text(list, R.id.tv_sum_money)));
		tapRow(list, R.id.lv_history, "256.00");
		Activity info = AppHost.follow(list);
		AppHost.waitFor("the detail", () -> text(info, R.id.tv_count).endsWith("2"));
		assertTrue(text(info, R.id.tv_sum_money).endsWith("2560.00元"));

		click(list, R.id.tv_get_my_wealth);
		Activity banks = AppHost.follow(list);
		// The card row is found by its last four digits in brackets, and the card screen masks all
		// but those four.
		tapRow(banks, R.id.lv_bank, "(0002)");
		Activity card = AppHost.follow(banks);
		assertEquals("**** **** **** 0002", text(card, R.id.tv_card_no));
		click(card, R.id.tv_edit);
		Intent editIntent = started(card);
		Activity edit = AppHost.open(editIntent);
		// An unchanged form is refused. The number is set through editText's editor screen, shows
		// masked on the card screen, and is stored in full in the card's name field.
		click(edit, R.id.tv_submit);
		assertEquals("请先编辑银行卡信息", ShadowToast.getTextOfLatestToast());
		editText(edit, R.id.ll_card_no, "6225880000001234");
		click(edit, R.id.tv_submit);
		AppHost.waitFor("the save", edit::isFinishing);
		giveResult(card, editIntent, edit);
		assertEquals("**** **** **** 1234", text(card, R.id.tv_card_no));
		assertEquals("6225880000001234", store.bankCards.get(0).name);
	}

	@Test
	public void aDesignerWithoutACardIsAskedForOne() {
		ApiServer server = AppHost.freshServer();
		// With no bank card in the Store, the commissions row asks through a tips dialog and then
		// opens the card editor instead of the list.
		server.store().bankCards.clear();
		Activity home = designerHome();
		click(home, R.id.view_designer_myBrokerage);
		dialogOk();
		FragmentActivity edit = AppHost.open(started(home));
		// The bank must be chosen first; it comes back as a picker screen's result, the other
		// fields through editText, and the city from the three-level dialog.
		click(edit, R.id.tv_submit);
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

		click(edit, R.id.ll_bank_real_name);
		Intent pickIntent = started(edit);
		Activity picker = AppHost.open(pickIntent);
		tapRow(picker, R.id.lv_bank, "中国建设银行");
		giveResult(edit, pickIntent, picker);
		editText(edit, R.id.ll_user_name, "李明");
		editText(edit, R.id.ll_card_no, "6217000000005678");
		editText(edit, R.id.ll_bank_name, "朝阳支行");
		click(edit, R.id.ll_city);
		pick(edit, R.id.listView_dlg_choseCity, "北京");
		pick(edit, R.id.listView_dlg_choseCity, "北京市");
		pick(edit, R.id.listView_dlg_choseCity, "朝阳区");
		AppHost.waitFor("the city", () -> "北京北京市朝阳区".equals(text(edit, R.id.tv_city)));
		click(edit, R.id.tv_submit);
		AppHost.waitFor("the save", () -> "保存银行卡信息成功".equals(ShadowToast.getTextOfLatestToast()));

		// The saved card carries the picked bank and city as ids, the number in name, and
		// isDefault 1.
		Store.BankCard card = server.store().bankCards.get(0);
		assertEquals("8", card.bankId);
		assertEquals("6", card.regionId);
		assertEquals("6217000000005678", card.name);
		assertEquals(1, card.isDefault);
	}

	// ---- J39 share an invitation or a coupon

	@Test
	public void sharesAnInvitationToWechat() throws Exception {
		ApiServer server = AppHost.freshServer();
		// User 2's invitation code comes from the Store. Without the WeChat package the share is
		// refused; with it, a started screen is opened and the completion toast shows.
		Activity mine = mine("13800000002");
		mine.findViewById(R.id.to_my_invitation).performClick();
		Activity invitation = AppHost.follow(mine);
		AppHost.waitFor("the code", () -> ("邀请码：" + server.store().user(2).promoCode).equals(text(invitation, R.id.textView_invitation_code)));

		wechat(false);
		click(invitation, R.id.button_invitation_friend);
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		wechat(true);
		click(invitation, R.id.button_invitation_moment);
		AppHost.open(started(invitation));
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesADiscountCouponAsAVipDesigner() throws Exception {
		// The special-discount option accepts 80 to 99 only: 75 and an eleven-digit value are both
		// refused. ShadowToast.reset clears the first toast so the second assertion sees a new
		// one.
		ApiServer server = AppHost.freshServer();
		wechat(true);
		Activity home = designerHome();
		click(home, R.id.view_designer_sendBonuses);
		Activity bonus = AppHost.follow(home);
		AppHost.waitFor("the code", () -> text(bonus, R.id.tv_number).startsWith("兑换码：" + server.store().user(2).promoCode));
		click(bonus, R.id.btn_share);
		View window = popup();
		tap(window, R.id.ll_special);
		((EditText) window.findViewById(R.id.et_cut)).setText("75");
		tap(window, R.id.tv_share);
		assertEquals("请输入80-99的折扣数值", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(window.findViewById(R.id.et_cut), "99999999999");
		tap(window, R.id.tv_share);
		assertEquals("请输入80-99的折扣数值", ShadowToast.getTextOfLatestToast());
		// each coupon is shared with its own link, under the app's name
		for (int i = 0; i < 2; i++) {
			// After a share the popup is gone, so the share button and the special option are
			// tapped again.
			if (i > 0) {
				click(bonus, R.id.btn_share);
				tap(popup(), R.id.ll_special);
			}
			View coupon = popup();
			// typed on the keyboard: the discount field takes no dot
			type(coupon.findViewById(R.id.et_cut), "8." + (8 + i));
			tap(coupon, R.id.tv_share);
			// The discount popup is replaced by the share picker, so the wait compares popup
			// identity.
			AppHost.waitFor("the share picker", () -> popup() != coupon);
			tap(popup(), R.id.ll_wechat);
			AppHost.open(started(bonus));
			assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
			Store.Promote promote = server.store().promotes.get(i);
			assertEquals(88 + i, promote.discount);
			WXMediaMessage shared = ((SendMessageToWX.Req) WXAPIFactory.lastRequest()).message;
			assertTrue(((WXWebpageObject) shared.mediaObject).webpageUrl.endsWith("promote_id=" + promote.id));
			assertEquals("Homebar", shared.title);
		}
	}

	// ---- J40 review submitted themes as admin

	@Test
	public void adminPublishesOneThemeAndRejectsAnother() {
		ApiServer server = AppHost.freshServer();
		// Theme 13 is set to status 2 so that the admin list holds it for the last step.
		theme(server, 13).addProperty("status", 2);
		Activity mine = mine("13800000003");
		// The admin entry is not tapped until it is shown.
		AppHost.waitFor("the admin entry", () -> mine.findViewById(R.id.to_admin).isShown());
		mine.findViewById(R.id.to_admin).performClick();
		Activity review = AppHost.follow(mine);
		// Approving from the list sets theme 9 to status 1 and removes its row, and the waiting
		// dialog must be closed.
		row(review, R.id.lv_theme, "灰调现代客厅").findViewById(R.id.btn_yes).performClick();
		dialogOk();
		AppHost.waitFor("the publishing", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.idle();
		assertEquals(1, theme(server, 9).get("status").getAsInt());
		assertFalse(AppHost.texts(review.getWindow().getDecorView()).contains("灰调现代客厅"));
		assertFalse("the waiting dialog is closed", ShadowDialog.getLatestDialog().isShowing());

		// Rejection goes through the detail and a reason screen that refuses an empty reason; the
		// stored memo joins the radio button's text and the typed text with 、.
		tapRow(review, R.id.lv_theme, "原木餐厅");
		Activity detail = AppHost.follow(review);
		AppHost.waitFor("the detail", () -> AppHost.texts(detail.getWindow().getDecorView()).contains("原木餐厅"));
		click(detail, R.id.btn_no);
		Intent refuseIntent = started(detail);
		Activity refuse = AppHost.open(refuseIntent);
		click(refuse, R.id.tv_submit);
		assertEquals("请选择或输入拒绝理由", ShadowToast.getTextOfLatestToast());
		click(refuse, R.id.radio2);
		fill(refuse, R.id.edittext, "图片太暗");
		// a theme no longer under review: the wait ends with a message
		theme(server, 10).addProperty("status", 1);
		// The refusal toast shows and the waiting dialog closes. With status 2 restored, the same
		// submit finishes the reason screen, and its result finishes the detail with the theme at
		// status -1.
		click(refuse, R.id.tv_submit);
		dialogOk();
		AppHost.waitFor("the refusal", () -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("the waiting dialog is closed", ShadowDialog.getLatestDialog().isShowing());
		theme(server, 10).addProperty("status", 2);
		click(refuse, R.id.tv_submit);
		dialogOk();
		AppHost.waitFor("the rejection", refuse::isFinishing);
		giveResult(detail, refuseIntent, refuse);
		assertTrue(detail.isFinishing());
		JsonObject rejected = theme(server, 10);
		assertEquals(-1, rejected.get("status").getAsInt());
		assertEquals(text(refuse, R.id.radio2) + "、图片太暗", rejected.get("memo").getAsString());
		// one published from its detail page leaves the list
		tapRow(review, R.id.lv_theme, "松木儿童房");
		// The publish result handed back to the list makes it reload without the theme, and theme
		// 13 ends at status 1.
		Intent publishIntent = started(review);
		Activity publish = AppHost.open(publishIntent);
		AppHost.waitFor("its detail", () -> AppHost.texts(publish.getWindow().getDecorView()).contains("松木儿童房"));
		click(publish, R.id.btn_yes);
		dialogOk();
		AppHost.waitFor("the publishing", publish::isFinishing);
		giveResult(review, publishIntent, publish);
		AppHost.waitFor("the list without it", () -> !AppHost.texts(review.getWindow().getDecorView()).contains("松木儿童房"));
		assertEquals(1, theme(server, 13).get("status").getAsInt());
	}

	// ---- helpers

	/** Logs the user in and opens the Mine tab of the main screen; returns the main screen. */
	private Activity mine(String phone) {
		logIn(phone);
		// setup takes the main activity through create, start and resume; the controller is kept
		// in main.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_main_mine).performClick();
		AppHost.idle();
		return main.get();
	}

	/** The designer's home, reached from the Mine tab's designer row. */
	private Activity designerHome() {
		// The designer's pages are reached as user 13800000002.
		Activity mine = mine("13800000002");
		mine.findViewById(R.id.to_designer).performClick();
		Activity home = AppHost.open(started(mine));
		AppHost.idle();
		return home;
	}

	/**
	 * Logs in on a fresh device: the login and session an earlier test left belong to another server, and xUtils
	 * keeps the first test's application (its databases folder) unless told otherwise.
	 */
	private static void logIn(String phone) {
		// Clears the saved login and session id, and points xUtils' static application at this
		// test's through reflection; a failed lookup fails the test with an AssertionError.
		com.gartenix.homebar.utils.ConfigHelper.clearLogin();
		com.gartenix.openapi.constant.AIIConstant.sessionId = null;
		try {
			java.lang.reflect.Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AppHost.logIn(phone);
	}

	/** Waits for the activity the screen starts next. */
	private static Intent started(Activity from) {
		// The one-element array carries the intent out of the lambda, which cannot assign a local.
		Intent[] found = new Intent[1];
		AppHost.waitFor("a started screen", () -> (found[0] = AppHost.nextStarted(from)) != null);
		return found[0];
	}

	/** Hands what the finished child set as its result back to the screen that started it. */
	private static void giveResult(Activity parent, Intent request, Activity child) {
		// The request passed is the intent that started the child, so the result reaches the
		// parent under that request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.idle();
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with its resource entry name rather than a NullPointerException.
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		AppHost.idle();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Null when the view is absent, which the waits treat as not yet matching.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** Types a value through the text editor screen that the row opens. */
	private static void editText(Activity activity, int rowId, String value) {
		// The row opens an editor screen, and the editor's result updates the row.
		click(activity, rowId);
		Intent request = started(activity);
		Activity editor = AppHost.open(request);
		fill(editor, R.id.edittext, value);
		click(editor, R.id.tv_save);
		giveResult(activity, request, editor);
	}

	/** Empties a field and types keys into it as the keyboard does, through the field's key listener. */
	private static void type(View field, String keys) {
		((TextView) field).setText("");
		// After focus, the keys from the virtual keyboard map go through dispatchKeyEvent, so the
		// field's key listener filters them as it would real typing; setText would bypass it.
		field.requestFocus();
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	/** A tap on a view of a window; the app's double-tap guard lets the next one through once the looper has run. */
	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		AppHost.idle();
	}

	/** Confirms the tips dialog once it shows. */
	private static void dialogOk() {
		// The dialog may appear only after a server answer, so the wait needs it showing with a
		// btnOK view.
		AppHost.waitFor("the tips", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		AppHost.idle();
	}

	/** The content of the popup window shown last. */
	private static View popup() {
		// The application's latest popup, which changes as each share step opens a new one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps an entry by its text in the list the open dialog fragment shows, once it lists it. */
	private static void pick(FragmentActivity activity, int listId, String label) {
		AdapterView<?>[] list = new AdapterView<?>[1];
		int[] at = new int[1];
		// Scans every fragment of the activity for a shown AdapterView with that id. The label's
		// position is recorded once its entry is listed, and the tap passes a null view.
		AppHost.waitFor(label, () -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				View v = f.getView() == null ? null : f.getView().findViewById(listId);
				if (v instanceof AdapterView && v.isShown()) {
					list[0] = (AdapterView<?>) v;
					at[0] = position(list[0], label);
					return at[0] >= 0;
				}
			}
			return false;
		});
		list[0].performItemClick(null, at[0], at[0]);
		AppHost.idle();
	}

	private static int position(AdapterView<?> list, String label) {
		// getView without a recycled view builds each row anew, so rows off screen are searched
		// too; -1 when no row has the label or the adapter is unset.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (allTexts(list.getAdapter().getView(i, null, list)).contains(label)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of a view and its children, shown or not. */
	private static List<String> allTexts(View view) {
		List<String> texts = new java.util.ArrayList<>();
		if (view instanceof TextView) {
			// Texts are trimmed, so labels match despite surrounding spaces.
			texts.add(((TextView) view).getText().toString().trim());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The row of a list that shows the text, scrolled into view, once the list has it. */
	private static View row(Activity activity, int listId, String text) {
		View[] found = new View[1];
		AppHost.waitFor(text, () -> {
			ViewGroup list = activity.findViewById(listId);
			// For an AdapterView the matching position is selected so that its row gets laid out;
			// other lists, such as a RecyclerView, are searched only among their present children.
			if (list instanceof AdapterView && position((AdapterView<?>) list, text) >= 0) {
				((AdapterView<?>) list).setSelection(position((AdapterView<?>) list, text));
				AppHost.idle();
			}
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				if (AppHost.texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the row of a list that shows the text, as a finger would. */
	private static void tapRow(Activity activity, int listId, String text) {
		View row = row(activity, listId, text);
		ViewGroup list = activity.findViewById(listId);
		if (list instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) list;
			// performItemClick with the row's position and id reaches the item click listener as a
			// finger tap does; other lists get a click on the row itself.
			int at = adapterView.getPositionForView(row);
			adapterView.performItemClick(row, at, adapterView.getItemIdAtPosition(at));
		} else {
			row.performClick();
		}
		AppHost.idle();
	}

	/** The one image file in the device's Pictures and DCIM folders, where the photo picker takes it from. */
	private static void putPicture(String name) throws Exception {
		// Files already in both folders are deleted, so the new 8 × 8 PNG in Pictures is the only
		// image there.
		for (String folder : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
			File[] old = Environment.getExternalStoragePublicDirectory(folder).listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Puts WeChat on the device, or not. The WeChat API object that WechatHelper holds was made with the first
	 * test's application (a device has one per process), so it is pointed at this test's.
	 */
	private static void wechat(boolean installed) throws Exception {
		if (installed) {
			android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
			wechat.packageName = "com.tencent.mm";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		}
		// WechatHelper's API object keeps a context field, which reflection sets to this test's
		// application.
		Object api = com.gartenix.homebar.utils.WechatHelper.getInstance().getApi();
		java.lang.reflect.Field context = api.getClass().getDeclaredField("context");
		context.setAccessible(true);
		context.set(api, RuntimeEnvironment.getApplication());
	}

	/** A paid order of one goods line bought from designer 2's design, by user 1. */
	private static void paidOrder(Store store, int number, double price) {
		// Paid, with payTime set to now and one line credited to designer 2.
		Store.Order order = new Store.Order();
		order.id = store.nextId();
		order.userId = 1;
		order.payStatus = 1;
		order.payTime = Store.now();
		Store.OrderLine line = new Store.OrderLine();
		line.goodsId = "1";
		line.goodsName = "布艺沙发";
		line.price = price;
		line.number = number;
		line.designerId = "2";
		order.lines.add(line);
		store.orders.add(order);
	}

	private static JsonObject theme(ApiServer server, int id) {
		// The server's Catalog returns a theme as a JSON object looked up by its id as a string.
		return stubserver.Catalog.of(server).theme(String.valueOf(id));
	}

	/** The theme of that name, which the designer published last. */
	private static JsonObject theme(ApiServer server, String name) {
		// Tries ids from 100 down to 1, so the highest matching id up to 100 wins; null when none
		// matches.
		for (int id = 100; id > 0; id--) {
			JsonObject t = theme(server, id);
			if (t != null && name.equals(t.get("name").getAsString())) {
				return t;
			}
		}
		return null;
	}
}
