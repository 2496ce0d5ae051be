/*
 * Shows the details of one design, identified by the "work_id" extra, and lets the user favourite
 * it, share it, open it in 3D or cache it for offline use. On creation it fills the room list from
 * a local response cache and then requests fresh details from the server, and that response feeds
 * the labels, the share fields and the data saved when a download starts. Download state lives in
 * the text of progressTxt: a label of "下载", "正在处理", "已缓存" or a percentage decides what the next
 * tap does. onResume binds to CacheService and onPause unbinds it, and progress callbacks update
 * the label only while the activity is bound. Share results come back through
 * PlatformActionListener and are passed to handleMessage as Messages.
 */
package com.gartenix.homebar.ui;

import android.view.Gravity;
import com.gartenix.homebar.ui.base.BaseActivity;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.gartenix.homebar.adapter.SolutionListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.homebar.model.Communities;
import com.gartenix.homebar.model.ShareModel;
import com.gartenix.homebar.model.Work;
import com.gartenix.homebar.model.WorkRoom;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.WorkDetailsResponse;
import com.gartenix.homebar.service.CacheBinder;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomListView;
import com.gartenix.widget.ScrollBinder;
import com.gartenix.widget.SharePopupWindow;
import com.gartenix.widget.YListenerScrolloView;
import com.jalvenex.homebar.R;
import com.mob.tools.utils.UIHandler;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************
 * 
 * 方案详情
 *
 */
public class SolutionDetailActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private CustomListView solutionLV;
	private SolutionListAdapter adapter;
	private View downloadBtn;
	/**
	 * Read from the intent in onCreate and 0 if the extra is missing; it keys the server requests,
	 * the response cache, CacheDb and every CacheService call.
	 */
	private long workId;
	private LinearLayout to3d, toDiy;
	private TextView progressTxt;
	/**
	 * Share fields filled by requestSolutionDetail; they stay null until that response arrives, so
	 * an early share opens the popup without them.
	 */
	private String imageurl, url, text, title;
	private TextView allMoney;
	private ImageView backIV, collectSolutionIV, shareSolutionIV;
	private TextView houseType, houseAreas, solutionTitle, solutionDetail,
			workName, designStyle;
	private RelativeLayout titLayout;
	private YListenerScrolloView recommendScrolloView;
	/**
	 * Last parsed detail response; onCacheBtnClick reads the Work from it, so downloading cannot
	 * start until the request has succeeded.
	 */
	private WorkDetailsResponse workDetailsResponse;
	/**
	 * Static, so it is shared by all instances; set in onCreate and unboxed in handleMessage to
	 * choose the share-failure text.
	 */
	private static Boolean isWeiXin;
	private CacheBinder cacheService;
	/**
	 * Mirrors the heart icon and decides whether a tap on it adds or removes the favourite; each
	 * request that changes one also changes the other.
	 */
	private boolean isCollected = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solution_detail);
		// Without the extra, workId is 0 and that value is still sent to the server.
		workId = getIntent().getLongExtra("work_id", 0L);
		new LoadImageTools(R.drawable.head_empty, R.drawable.head_empty);
		initView(savedInstanceState);
		requestSolutionDetail();
		// Package scan runs on the main thread after the detail request has been sent.
		isWeiXin = isWeixinAvilible(SolutionDetailActivity.this);
	}

	private void initView(Bundle savedInstanceState) {
		solutionLV = (CustomListView) findViewById(R.id.solution_list);
		solutionLV.setFocusable(false);
		solutionLV.setAdapter(adapter = new SolutionListAdapter(this));
		downloadBtn = findViewById(R.id.ll_to_download);
		downloadBtn.setOnClickListener(this);
		progressTxt = (TextView) findViewById(R.id.textView_solution_detail_down);
		to3d = (LinearLayout) findViewById(R.id.ll_to_3d);
		toDiy = (LinearLayout) findViewById(R.id.ll_to_myhouse);
		backIV = (ImageView) findViewById(R.id.solution_detail_back);
		solutionTitle = (TextView) findViewById(R.id.solution_name);
		solutionDetail = (TextView) findViewById(R.id.solution_sub_name);
		collectSolutionIV = (ImageView) findViewById(R.id.solution_collection);
		shareSolutionIV = (ImageView) findViewById(R.id.solution_share);
		workName = (TextView) findViewById(R.id.shoppingcart_project_name);
		// 装修风格
		designStyle = (TextView) findViewById(R.id.one_cart_housestytle);
		// 装修类型
		houseType = (TextView) findViewById(R.id.one_cart_house_type);
		// 面积
		houseAreas = (TextView) findViewById(R.id.one_cart_houseareas);
		// 总金额
		allMoney = (TextView) findViewById(R.id.one_cart_all_money);

		// Guests get an empty heart without a server call; only a logged-in user is asked whether
		// this design is already a favourite.
		if (AIIConstant.user == null) {
			isCollected = false;
			collectSolutionIV.setImageResource(R.drawable.icon_heart_empty);
		} else {
			requestIsCollected();
		}

		collectSolutionIV.setOnClickListener(this);
		titLayout = (RelativeLayout) findViewById(R.id.recommend_title_rl);
		recommendScrolloView = (YListenerScrolloView) findViewById(R.id.recommend_sv);

		backIV.setOnClickListener(this);
		to3d.setOnClickListener(this);
		toDiy.setOnClickListener(this);
		shareSolutionIV.setOnClickListener(this);
		ScrollBinder.bind(recommendScrolloView, titLayout);

		// Shows rooms from the raw response stored by an earlier successful request, so the list
		// is not empty while the network call runs.
		List<WorkRoom> cache = CacheHelper.getSolutionResponseCache(workId);
		if (cache != null) {
			adapter.display(cache);
		}
		// The label starts as "已缓存" here, and onServiceConnected sets it again once the service is
		// bound.
		if (CacheDb.getInstance().isCached(workId)) {
			progressTxt.setText("已缓存");
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this only when the service process dies unexpectedly, not on
			// unbindService, so onPause removes the listener itself before a normal unbind.
			cacheService.unregisterListener(onCacheListener);
			cacheService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			cacheService = (CacheBinder) service;
			cacheService.registerListener(onCacheListener);
			// A download may still be running from an earlier visit, or have ended while the screen
			// was paused, so the label is restored once the binder is available.
			if (cacheService.isCaching(workId)) {
				progressTxt.setText("正在处理");
			} else if (CacheDb.getInstance().isCached(workId)) {
				progressTxt.setText("已缓存");
			} else {
				progressTxt.setText("下载");
			}
		}
	};

	private CacheBinder.OnCacheListener onCacheListener = new CacheBinder.OnCacheListener() {
		@Override
		public void onError(long work_id) {
			if (workId == work_id) {
				ToastUtil.show(SolutionDetailActivity.this, "缓存异常");
				progressTxt.setText("下载");
			}
		}

		@Override
		public void onFile(long work_id, int total, int suc) {
			if (workId == work_id) {
				// A zero total is handled first so the division below never divides by zero.
				if (total == 0) {
					progressTxt.setText("0%");
				} else {
					int newProg = (int) (((double) suc / (double) total) * 100);
					int prog = -1;
					String text = progressTxt.getText().toString();
					if (text.endsWith("%")) {
						try {
							prog = Integer.parseInt(text.substring(0,
									text.length() - 1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (newProg > prog) {
						progressTxt.setText(newProg + "%");
					}
				}
			}
		}

		@Override
		public void onCached(long work_id) {
			if (workId == work_id) {
				progressTxt.setText("已缓存");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starting the service before binding with flags 0 matters: without BIND_AUTO_CREATE the
		// bind alone does not create the service, so startService keeps it running apart from this
		// screen.
		Intent intent = new Intent(this, CacheService.class);
		startService(intent);
		bindService(intent, conn, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cacheService != null) {
			cacheService.unregisterListener(onCacheListener);
		}
		unbindService(conn);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Needs a logged-in user; otherwise a toast is shown and NoLoginActivity opens with
		// request code 1.
		if (id == R.id.put_all_to_shopping_cart) {
			if (AIIConstant.user != null) {
				requestPutAllShoppingCart();
			} else {
				ToastUtil.show(SolutionDetailActivity.this, "你还没登录，请登录");
				Intent intent = new Intent(SolutionDetailActivity.this,
						NoLoginActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (id == R.id.ll_to_download) { // 下载
			onCacheBtnClick();
		} else if (id == R.id.solution_detail_back) { // 返回
			finish();
		} else if (id == R.id.solution_collection) { // 收藏
			// 这里需要根据是否收藏判读
			if (!isCollected) {
				if (AIIConstant.user == null) {
					Intent intent1 = new Intent(SolutionDetailActivity.this,
							NoLoginActivity.class);
					startActivityForResult(intent1, 1);
				} else {
					requestCollectWork();
				}
			} else {
				requestDeleteCollectWork();
			}
		} else if (id == R.id.ll_to_3d) {
			// workId is cast to int here, so values above the int range wrap.
			goToUnity3d((int) workId);
		} else if (id == R.id.solution_share) { // 分享
			showSharePopWin(v);
		} else if (id == R.id.ll_to_myhouse) { // 量房改造
			Intent intent = new Intent(SolutionDetailActivity.this,
					CustomHouseActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 判读是否收藏过
	 */
	private void requestIsCollected() {
		// The dialog is dismissed in onFinished, whatever the outcome of the request.
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "is_collected");
		map.put("work_id", String.valueOf(workId));
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							JSONObject jsonObj = new JSONObject(content);
							String result = jsonObj.getString("result");
							// Only "1" changes state; any other result leaves isCollected false
							// and the empty heart set in initView.
							if ("1".equals(result)) {
								isCollected = true;
								collectSolutionIV
										.setImageResource(R.drawable.icon_heart_full);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished(int index) {
						super.onFinished(index);
						dismissProgressDialog();
					};
				}, 0);
	}

	/**
	 * 请求方案明细信息
	 */
	private void requestSolutionDetail() {
		// Shown before the request; it is dismissed both in the finally block and in onFinished,
		// so a parse failure does not leave it on screen.
		progressDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "new_work_detail");
		map.put("work_id", workId + "");
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							workDetailsResponse = JSON.parseObject(content,
									WorkDetailsResponse.class);
							// An error code of 0 means success; any other value shows the server's
							// message and leaves the labels, the share fields and the cache as
							// they were.
							if (workDetailsResponse.getError() == 0) {
								solutionTitle.setText(workDetailsResponse
										.getResult().getName());

								workName.setText(workDetailsResponse
										.getResult().getName());

								designStyle.setText(workDetailsResponse
										.getResult().getDesign_type());

								houseType.setText(workDetailsResponse
										.getResult().getHouse_type());

								houseAreas.setText(workDetailsResponse
										.getResult().getSpace() + "㎡ ");
								allMoney.setText(workDetailsResponse
										.getResult().getAll_money() + "");

								// 分享
								title = workDetailsResponse.getResult()
										.getName();
								imageurl = workDetailsResponse.getResult()
										.getWork_img();
								// Share link is the share_url string resource plus
								// "/work_show.php?work_id=" and the id, e.g. workId 42 gives
								// "<share_url>/work_show.php?work_id=42".
								url = getResources().getString(
										R.string.share_url)+ "/work_show.php?work_id="+workId;
								List<WorkRoom> rooms = workDetailsResponse.getResult().getWorkRooms();
								// Share text comes from the first room's description; it stays
								// null when there are no rooms.
								if (rooms != null && !rooms.isEmpty()) {
									text = rooms.get(0).getDescription();
								}
								solutionDetail
										.setText(workDetailsResponse
												.getResult()
												.getCollect_count()
												+ "收藏/"
												+ workDetailsResponse
														.getResult()
														.getClick_count()
												+ "浏览");
								// The response is cached only when it has rooms, so an empty reply
								// never replaces a useful cache entry read by initView.
								if (workDetailsResponse.getResult()
										.getWorkRooms() != null
										&& workDetailsResponse.getResult()
												.getWorkRooms().size() > 0) {
									adapter.display(workDetailsResponse
											.getResult().getWorkRooms());
									CacheHelper.putSolutionResponseCache(workId,content);
								}
							} else {
								ToastUtil.show(SolutionDetailActivity.this,
										workDetailsResponse.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFinished(int index) {
						super.onFinished(index);
						progressDialog.dismiss();
					};
				}, 0);
	}

	/**
	 * 收藏方案
	 */
	private void requestCollectWork() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "add_collected_work");
		map.put("work_id", workId + "");
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {
					@Override
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							Default2Response result = JSON.parseObject(content,
									Default2Response.class);
							// With error 0, result 1 means newly added and any other result means
							// it was already a favourite; both end with a full heart and
							// isCollected true. Only a new addition sets Constant.isEditCollect.
							if (result.getError() == 0) {
								if (result.getResult() == 1) {
									ToastUtil.show(SolutionDetailActivity.this,
											"收藏成功");
									Constant.isEditCollect = true;
								} else {
									ToastUtil.show(SolutionDetailActivity.this,
											"您已收藏过该作品！");
								}
								collectSolutionIV
										.setImageResource(R.drawable.icon_heart_full);
								isCollected = true;
							} else {
								// A failure without a message is silent, and the icon and flag
								// keep their current state.
								if (result.getMessage() != null && result.getMessage().length() > 0) {
									ToastUtil.show(SolutionDetailActivity.this,
											result.getMessage());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}, 0);
	}

	/**
	 * 取消收藏方案
	 */
	private void requestDeleteCollectWork() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "delete_collected_work");
		map.put("work_id", workId + "");
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {
					@Override
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							Default2Response result = JSON.parseObject(content,
									Default2Response.class);
							// Only result 1 clears the heart and flag and sets
							// Constant.isEditCollect; any other result shows a failure toast and
							// keeps the favourite state.
							if (result.getError() == 0) {
								if (result.getResult() == 1) {
									ToastUtil.show(SolutionDetailActivity.this,
											"取消收藏成功！");
									collectSolutionIV
											.setImageResource(R.drawable.icon_heart_empty);
									isCollected = false;
									Constant.isEditCollect = true;
								} else {
									ToastUtil.show(SolutionDetailActivity.this,
											"取消收藏失败！");
								}
							} else {
								if (result.getMessage() != null && result.getMessage().length() > 0) {
									ToastUtil.show(SolutionDetailActivity.this,
											result.getMessage());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}, 0);
	}

	/**
	 * 一键全买
	 */
	private void requestPutAllShoppingCart() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "one_cart");
		map.put("work_id", workId + "");
		HomebarApplication.aiiRequest.get(map,
				new AIIResponseCallback<String>() {
					@Override
					public void onSuccess(String content, int index) {
						super.onSuccess(content, index);
						try {
							Default2Response result = JSON.parseObject(content,
									Default2Response.class);
							// Result 1 and result 2 each have their own toast, other results with
							// error 0 show nothing, error 2007 prompts login and every other error
							// shows a generic failure.
							if (result.getError() == 0) {
								if (result.getResult() == 1) {
									ToastUtil.show(SolutionDetailActivity.this,
											"加入购物车成功");
								}
								if (result.getResult() == 2) {
									ToastUtil.show(SolutionDetailActivity.this,
											"加入购物车失败");
								}

							} else if (result.getError() == 2007) {
								ToastUtil.show(SolutionDetailActivity.this,
										"请登录");
							} else {
								ToastUtil.show(SolutionDetailActivity.this,
										"其他异常,加入购物车失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}, 0);
	}

	 @SuppressLint("NewApi")
	private void showSharePopWin(View v) {
		// ShareSDK is initialised on each tap, before the popup that uses it is built.
		ShareSDK.initSDK(this);
		// The popup gets title and url joined with no separator as its text; the ShareModel below
		// carries the four fields separately.
		SharePopupWindow sharePopupWindow = new SharePopupWindow(this, title + url, imageurl);
		sharePopupWindow.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageurl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		sharePopupWindow.initShareParams(model);
		sharePopupWindow.showShareWindow();
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored under the tapped view, moved 10dp to the left after dip2px converts it to
		// pixels for this screen.
		sharePopupWindow.showAsDropDown(v,
				AiiUtil.dip2px(SolutionDetailActivity.this, -10), 0, Gravity.RIGHT);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// what 0 with arg1 left at 0 matches no branch in handleMessage, so a cancelled share
		// shows nothing.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
		// arg1 1 selects the success branch in handleMessage; what stays 0, so the failure check
		// there is skipped.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// what 1 selects the failure toast, whose wording depends on isWeiXin.
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what==1) {

			if (isWeiXin) {
				Toast.makeText(SolutionDetailActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SolutionDetailActivity.this,
						"微信客户端不存在," + "分享失败", Toast.LENGTH_SHORT).show();
			}

		}
		switch (msg.arg1) {
		case 1: {
			// 成功
			ToastUtil.show(SolutionDetailActivity.this, "分享成功");
		}
			break;
		case 2: {
			// 失败
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				ToastUtil.show(SolutionDetailActivity.this, "微信客户端不存在");
			}
		}
			break;
		case 3: {
			// 取消
			ToastUtil.show(SolutionDetailActivity.this, "分享取消");
		}
			break;
		}
		return false;
	}

	/**
	 * Scans every installed package and returns true on the first exact match; a null package list
	 * counts as not installed.
	 */
	public static boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;

	}
	/**
	 * Nothing happens until the service is bound or while the label reads "已缓存". "下载" starts a
	 * download; a percentage or "正在处理" cancels the running one and resets the label.
	 */
	private void onCacheBtnClick() {
		if (cacheService != null && !"已缓存".equals(progressTxt.getText())) {
			Work work = null;
			if (workDetailsResponse != null) {
				work = workDetailsResponse.getResult();
			}
			if (work == null) {
				ToastUtil.show(this, "获取服务器信息失败");
			} else {
				// CacheInfo is saved to CacheDb before cacheService.start, using the Work from the
				// last detail response; the city is taken from the first community and left unset
				// when there is none.
				if ("下载".equals(progressTxt.getText())) {
					progressTxt.setText("正在处理");
					CacheInfo info = new CacheInfo();
					info.setWorkId(workId);
					info.setCover(work.getWork_img());
					info.setName(work.getName());
					List<Communities> communities = work.getCommunity_arr();
					if (communities != null && !communities.isEmpty()) {
						info.setCity(communities.get(0).getName());
					}
					info.setHouseType(work.getHouse_type());
					info.setArea(work.getSpace());
					CacheDb.getInstance().save(info);
					cacheService.start(workId);
				} else {
					// The label resets at once instead of waiting for a callback from the service.
					progressTxt.setText("下载");
					cacheService.cancel(workId);
				}
			}

		}
	}

	/**
	 * 跳转3D
	 */
	private void goToUnity3d(int workId) {
		// Does nothing unless Constant.isOpen3d is true.
		if (Constant.isOpen3d) {
			JSONObject d = new JSONObject();
			try {
				d.put("c_edit", "0");
				d.put("cmd", 0);
				d.put("id", workId);
				d.put("sceneOption", 0);
				d.put("isHall", "0");
				// Uses the field this.workId, not the int parameter, so the cache lookup sees the
				// full long id.
				d.put("localData", CacheDb.getInstance().isCached(this.workId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TbHomeBarNativeBridge.GetInstance()
					.A2U_AskToLoad_DesignSet(this, getClass(), d);
		}

	}
}
