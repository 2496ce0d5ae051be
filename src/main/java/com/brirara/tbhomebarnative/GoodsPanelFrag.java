/*
 * Shows a slide-in side panel for one goods item. The toggle button moves the container between
 * two fixed x positions, while the content area shows the item's title, price and chosen
 * attributes and hosts a detail web fragment. The goods id lives in the fragment arguments, where
 * setGoods, onRefresh and loadGoods all read it. getGoods serves goods from an in-memory map keyed
 * by id and fetches through the application request client on a miss. Choosing attributes opens a
 * ChoseProductPanelFrag whose callback reloads the shown goods and, on the cart path, sends an
 * add_cart request with the chosen count. The collect toggle and the cart action open
 * NoLoginActivity when no user is logged in.
 */
package com.brirara.tbhomebarnative;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.NewGoods;
import com.gartenix.homebar.packet.AddCartResultResponse;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.GoodsListResponse;
import com.gartenix.homebar.ui.NoLoginActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.productdetail.GoodsDetailFragment;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import core.mate.util.Callback;
import core.mate.util.SimpleCallback;
import core.mate.util.ToastUtil;
import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GoodsPanelFrag extends BaseFrag implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Holds the larger of the screen's height and width, and on API 17+ the larger real display
	 * dimension too, so it is the long edge in pixels whatever the orientation; both panel x
	 * positions are measured from it.
	 */
	public static final int SCREEN_HEIGHT;
	private static final long ANIM_DURATION = 1000;
	
	public static final int PANEL_WIDTH = ViewUtil.dpToPx(320);
	public static final int BTN_WIDTH = ViewUtil.dpToPx(27);
	public static final int VISIBLE_X;
	public static final int HIDE_X;
	
	static {
		int screenHeight = Math.max(ViewUtil.getScreenHeight(), ViewUtil.getScreenWidth());
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			WindowManager wm = (WindowManager)HomebarApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getRealMetrics(dm);
			screenHeight = Math.max(screenHeight, Math.max(dm.heightPixels, dm.widthPixels));
		}
		SCREEN_HEIGHT = screenHeight;
		// Example: with a 1920 px long edge at density 3, PANEL_WIDTH is 960 and BTN_WIDTH is 81,
		// so VISIBLE_X is 1920-960-81=879 and HIDE_X is 1839, leaving only the 81 px button strip
		// on screen when hidden.
		VISIBLE_X = SCREEN_HEIGHT - PANEL_WIDTH - BTN_WIDTH;
		HIDE_X = SCREEN_HEIGHT - BTN_WIDTH;
	}
	
	private static final int IMG_COLLECTED = R.drawable.ic_product_collect_full;
	private static final int IMG_UNCOLLECTED = R.drawable.ic_product_collect_empty;
	
	private static final String KEY_GOODS_ID = "KEY_GOODS_ID";
	/**
	 * Holds the target state last set by setPanelVisible, not the container's current animated
	 * position.
	 */
	private boolean isExpand = false;
	/**
	 * Keeps the running slide animator so the next setPanelVisible call can cancel it before
	 * starting a new one.
	 */
	private ValueAnimator anim;
	
	private View clickMask;
	private View containerView;
	private ScrollView scrollView;
	private CustomRefreshLayout refreshLayout;
	private TextView titleTxtView,subTitleTxtView,priceTxtView;
	private Button selectedTxtView;
	private ImageView collectedImgView;
	
	/**
	 * Created on the first show, using the goods id at that moment; later id changes reach it only
	 * through refresh() in onRefresh.
	 */
	private GoodsDetailFragment webFrag;
	private ChoseProductPanelFrag panelFrag;
	/**
	 * Caches fetched goods by id for the life of the fragment with no eviction, so refreshing an
	 * already cached id does not hit the network again.
	 */
	private final ArrayMap<String, Goods> goodsMap = new ArrayMap<String, Goods>();
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodspanel, container, false);
		
		scrollView = (ScrollView)v.findViewById(R.id.scrollView_frag_goods_detail_content);  
		
		//Panel
		v.findViewById(R.id.imageButton_fragment_goodsPanel_toggle).setOnClickListener(this);
		clickMask = v.findViewById(R.id.view_fragment_goodsPanel_clickMask);
		clickMask.setVisibility(View.GONE);
		clickMask.setOnClickListener(this);

		containerView = v.findViewById(R.id.view_fragment_goodsPanel_container);
		// Posted so it runs after layout; it places the container at HIDE_X with no animation and
		// no bridge notification.
		containerView.post(new Runnable() {
			@Override
			public void run() {
				setPanelVisible(false,false,false);
			}
		});

		//Content
		refreshLayout = (CustomRefreshLayout)v.findViewById(R.id.refreshLayout_frag_goods_detail); 
		refreshLayout.setOnRefreshListener(this);
		titleTxtView = (TextView)v.findViewById(R.id.textView_frag_goods_detail_content_title);
		subTitleTxtView = (TextView)v.findViewById(R.id.textView_frag_goods_detail_content_subTitle);
		priceTxtView = (TextView)v.findViewById(R.id.textView_frag_goods_detail_content_price);
		
		selectedTxtView = (Button)v.findViewById(R.id.button_frag_goods_detail_content_selected);
		selectedTxtView.setOnClickListener(this);
		v.findViewById(R.id.view_fragment_goodsPanel_toggleCollectedState).setOnClickListener(this);
		collectedImgView = (ImageView)v.findViewById(R.id.imageView_fragment_goodsPanel_collectState);
		v.findViewById(R.id.tv_fragment_goodsPanel_putinshoppingcart).setOnClickListener(this);
		
		// Loads the goods as soon as the view is built, so scrollView and refreshLayout must be
		// assigned before this call.
		onRefresh();
		
		return v;
	}

	/**
	 * Stores the id in the arguments, creating the bundle if needed. It reloads only when the id
	 * changed and the view exists; an id set before initView is picked up by the initial onRefresh
	 * instead.
	 */
	public void setGoods(String goods_id){
		String curGoodsId = getGoodsId();
		if (!TextUtils.equals(curGoodsId, goods_id)) {
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle(1);
				setArguments(args);
			}
			args.putString(KEY_GOODS_ID, goods_id);
			
			if(refreshLayout!=null){
				onRefresh();
			}
		}
	}
	
	/**
	 * Returns null when there are no arguments or no id has been stored yet.
	 */
	public String getGoodsId(){
		String value = null;
		Bundle args = getArguments();
		if (args != null) {
			value = args.getString(KEY_GOODS_ID);
		}
		return value;
	}
	
	@Override
	public void onClick(View v) {
		int idres = v.getId();
		// The mask and the toggle button both close an open attribute panel first, and only hide
		// or toggle the side panel when no attribute panel is open.
		if (idres == R.id.view_fragment_goodsPanel_clickMask) {
			if(panelFrag != null){
				panelFrag.detach();
				panelFrag = null;
			} else{
				setPanelVisible(false);
			}
		} else if (idres == R.id.imageButton_fragment_goodsPanel_toggle) {
			if(panelFrag != null){
				panelFrag.detach();
				panelFrag = null;
			}else{
				togglePanel();
			}
		} else if (idres == R.id.button_frag_goods_detail_content_selected) {
			// onCall may run at once from the cache or later from the network; a null result, sent
			// on a request error, opens no panel.
			getGoods(getGoodsId(), new Callback<Goods>() {
				@Override
				public void onCall(Goods c) {
					if (c != null){
						if(panelFrag!=null){
							panelFrag.detach();
						}
						panelFrag = ChoseProductPanelFrag.newInstance(c);
						panelFrag.setListener(new ChoseProductPanelFrag.OnAttrChoseListener() {
										
							@Override
							public void onChoice(NewGoods goods, int number, boolean isFinish) {
								// Keeps the last chosen quantity for doAddToShoppingCart, which
								// sends 1 when it is still null.
								count = number;
								loadGoods(goods.getGoods_id(), number, isFinish);
							}
									
						}).attach(getActivity());
					}
				}
			});
			
		} else if (idres == R.id.view_fragment_goodsPanel_toggleCollectedState) {
			toggleCollectState();
			
		} else if (idres == R.id.tv_fragment_goodsPanel_putinshoppingcart) {
			addToShoppingCart();
			
		}
	}

	private void togglePanel(){
		setPanelVisible(!isExpand());
	}
	
	/**
	 * Animated, notifying form used for user actions; the initial hide in initView uses the silent
	 * form instead.
	 */
	public void setPanelVisible(boolean visible){
		setPanelVisible(visible,true,true);
	}
	
	public boolean isExpand(){
		return isExpand;
	}
	
	/**
	 * Sets the state and mask visibility at once, then moves the container to VISIBLE_X or HIDE_X,
	 * either with a one-second animation or directly.
	 */
	public void setPanelVisible(boolean visible,boolean anim,boolean notify) {
		isExpand = visible;
		clickMask.setVisibility(visible ? View.VISIBLE :View.GONE);
		// Cancelling the previous animator stops two animators from writing setX at the same time
		// when the panel is toggled quickly.
		if (this.anim != null) {
			this.anim.cancel();
			this.anim = null;
		}

		// Starting from the current x lets a reversed toggle continue from wherever the panel is
		// mid-slide.
		final float sx = containerView.getX();
		int dx = 0;
		if (visible) {
			dx = VISIBLE_X;
		} else {
			dx = HIDE_X;
		}
		if (anim) {
			this.anim = ValueAnimator.ofFloat(sx, dx);
			this.anim.setDuration(ANIM_DURATION).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					final Float x = (Float) animation.getAnimatedValue();
					containerView.setX(x);
				}
			});
			this.anim.start();
		} else {
			containerView.setX((float)dx);
		}
		if(notify)
		{
			// Bridge errors are caught and logged so they do not stop the web fragment creation
			// below.
			try {
				TbHomeBarNativeBridge.GetInstance().A2U_OnShowOrHideDetail(visible);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		if(visible && webFrag == null){
			webFrag = GoodsDetailFragment.newInstance(getGoodsId(),true);
			getChildFragmentManager().beginTransaction()
				.add(R.id.view_frag_goodsPanel_webContainer, webFrag, webFrag.getClass().getCanonicalName())
				.commit();
		}
	}

	/**
	 * Null means no quantity has been chosen yet.
	 */
	private Integer count;
	@Override
	public void onRefresh() {
		scrollView.post(new Runnable() { 
			public void run() {
				scrollView.scrollTo(0, 0);  
			}
		});
		refreshLayout.setRefreshing(true);
		String goods_id = getGoodsId();
		// Passing refresh=true forces loadGoods past its same-id check; a null number makes
		// bindGoods show a quantity of 1.
		loadGoods(goods_id, null, true);
		if(webFrag!=null){
			webFrag.refresh();
		}
	}
	/**
	 * Skips the fetch only when the id equals the current one and no refresh is asked for. The
	 * fetch uses the goods_id passed in.
	 */
	private void loadGoods(String goods_id,final Integer number,boolean refresh){
		String id = getGoodsId();
		// Example: an onChoice with isFinish false for the id already shown returns here without
		// fetching, while a different variant id is still fetched.
		if(TextUtils.equals(id, goods_id) && !refresh)return;
		getGoods(goods_id, new Callback<Goods>() {
			@Override
			public void onCall(Goods c) {
				if (c != null) {
					// The id is stored only after a non-null result, so a failed fetch leaves the
					// current id in place.
					getArguments().putString(KEY_GOODS_ID, goods_id);
					bindGoods(c,number);
				}
			}
		});
	}
	private void bindGoods(Goods goods,Integer count) {
		List<String> imgs = goods.getGoods_img();
		// Keeps only the first five image entries, trimming the list in place through
		// subList().clear().
		if(imgs!=null && imgs.size()>5){
			imgs.subList(5, imgs.size()).clear();
		}
		titleTxtView.setText(goods.getGoods_name());
		subTitleTxtView.setVisibility(View.GONE);
		
		priceTxtView.setText("￥"+goods.getRealPrice());
		
		// Example: the refresh path passes null, so the selection text is built with a quantity of
		// 1.
		if(count == null){
			count = 1;
		}
		String text = Goods.toGoodsString(goods.getGood_color(), goods.getGood_size(), goods.getMaterial(), count);
		selectedTxtView.setText("已选择：" + text);
		
		
	}
	
	/**
	 * On a cache hit the callback runs synchronously and the spinner stops. On a miss the spinner
	 * starts, act=goods_detail is requested, and the parsed result is cached and passed on. A
	 * request error sends null, while a parse failure calls no callback. onFinished stops the
	 * spinner in every case; a null result is stored but reads back as a miss.
	 */
	private void getGoods(final String goodsId,final Callback<Goods> callback){
		final Goods goods = goodsMap.get(goodsId);
		if(goods != null){
			if(callback!=null){
				callback.onCall(goods);
			}
			refreshLayout.setRefreshing(false);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "goods_detail");
			map.put("goods_id", goodsId);
			refreshLayout.setRefreshing(true);
			HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
				@Override
				public void onError(Throwable paramThrowable, boolean paramBoolean, int paramInt) {
					super.onError(paramThrowable, paramBoolean, paramInt);
					if (callback != null) {
						callback.onCall(null);
					}
				}
				
				@Override
				public void onSuccess(String content, int paramInt) {
					super.onSuccess(content, paramInt);
					try {
						GoodsListResponse response = JSON.parseObject(content, GoodsListResponse.class);
						Goods result = response.getResult();
						goodsMap.put(goodsId, result);
						if(callback!=null){
							callback.onCall(response.getResult());
						}
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
				
				@Override
				public void onFinished(int paramInt) {
					super.onFinished(paramInt);
					refreshLayout.setRefreshing(false);
				}
			}, 0);
		}
	}
	
	/**
	 * Fetches the current goods, rejects not-for-sale items, sends logged-out users to the login
	 * screen, and otherwise opens the attribute panel.
	 */
	private void addToShoppingCart(){
		getGoods(getGoodsId(), new Callback<Goods>() {
			
			@Override
			public void onCall(Goods c) {
				if (c != null) {
					if (c.getNot_sale() == 1) {
						ToastUtil.show("此商品是非卖品");
					}else{
						if(!ConfigHelper.isUserLogin()){
							Intent intent = new Intent(getActivity(), NoLoginActivity.class);
							startActivityForResult(intent, 1);
						}else{
							if(panelFrag!=null){
								panelFrag.detach();
							}
							panelFrag = ChoseProductPanelFrag.newInstance(c);
							panelFrag.setListener(new ChoseProductPanelFrag.OnAttrChoseListener() {
								
								@Override
								public void onChoice(NewGoods goods, int number, boolean isFinish) {
									count = number;
									loadGoods(goods.getGoods_id(),number,isFinish);
									// Only a finished choice sends the cart request; intermediate
									// choices just reload the displayed variant.
									if(isFinish){
										doAddToShoppingCart(goods.getGoods_id());
									}
								}
							}).attach(getActivity());
						}
					}
					
				}
			}
		});
		
	}
	
	/**
	 * Sends act add_cart with a one-element goods_list holding goods_id and goods_number, which is
	 * count or 1 when no quantity was chosen.
	 */
	private void doAddToShoppingCart(String goods_id) {
		try {
			JSONObject good = new JSONObject();
			good.put("goods_id", goods_id);
			good.put("goods_number", count!=null?count:1);
			JSONArray jArray = new JSONArray();
			jArray.put(good);
			JSONObject json = new JSONObject();
			json.put("act", "add_cart");
			
			json.put("goods_list", jArray);
			HomebarApplication.aiiRequest.send(json,new AIIResponseCallback<String>() {
				
				IntegerResult result;
				
				@Override
				public void onSuccess(String content, int paramInt) {
					super.onSuccess(content, paramInt);
					try {
						AddCartResultResponse response = JSON.parseObject(content, AddCartResultResponse.class);
						// Error 0 with result 1 or 2 shows a success or failure toast, and any
						// other result shows nothing; error 2007 opens the login screen; any other
						// error shows its code.
						if (response.getError() == 0) {
							result = response.getResult();
							if (result.getResult() == 1) {
								ToastUtil.show("加入购物车成功");
							}else if (response.getResult().getResult() == 2) {
								ToastUtil.show("加入购物车失败");
							}
						}else if (response.getError() == 2007) {
							ToastUtil.show("请登录");
							Intent intent = new Intent(getActivity(), NoLoginActivity.class);
							startActivityForResult(intent, 1);
						}else{
							ToastUtil.show("加入购物车失败  "+response.getError());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server for the current collect state first, then sends the opposite request.
	 */
	private void toggleCollectState(){
		if(!ConfigHelper.isUserLogin()){
			Intent intent = new Intent(getActivity(), NoLoginActivity.class);
			startActivityForResult(intent, 1);
		}else{
			refreshCollectState(new SimpleCallback<Boolean>() {
				@Override
				public void onCall(Boolean result) {
					// A false result collects the item; a null result is treated the same way.
					if(result!=null && result){
						//delete
						requestDeleteCollectGoods();
					} else {
						//collect
						requestCollectGoods();
					}
				}
			});
		}
	}
	
	private void requestCollectGoods(){	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "add_collected_goods");
		map.put("goods_id", getGoodsId());
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String content, int paramInt) {
				super.onSuccess(content, paramInt);
				try {
					Default2Response response = JSON.parseObject(content, Default2Response.class);
					if (response.getError() == 0) {
						// Result 1 means newly collected and updates the icon; any other result
						// leaves the icon unchanged.
						if (response.getResult() == 1) {
							ToastUtil.show("收藏成功");
							collectedImgView.setImageResource(IMG_COLLECTED);
						}else{
							ToastUtil.show("您已收藏过该商品！");
						}
					}else{
						String msg = response.getMessage();
						if(msg!=null && msg.length()>0){
							ToastUtil.show(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}
	
	private void requestDeleteCollectGoods(){	
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "delete_collected_goods");
		map.put("goods_id", getGoodsId());
		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
			@Override
			public void onSuccess(String content, int paramInt) {
				super.onSuccess(content, paramInt);
				try {
					Default2Response response = JSON.parseObject(content, Default2Response.class);
					if (response.getError() == 0) {
						if (response.getResult() == 1) {
							ToastUtil.show("取消收藏成功！");
							collectedImgView.setImageResource(IMG_UNCOLLECTED);
						}else{
							ToastUtil.show("取消收藏失败！");
						}
					}else{
						String msg = response.getMessage();
						if(msg!=null && msg.length()>0){
							ToastUtil.show(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
	}
	
	/**
	 * Does nothing when logged out. On a server error it shows the message and never calls the
	 * callback, so a toggle started from toggleCollectState ends there. On success it also updates
	 * the collect icon.
	 */
	private void refreshCollectState(final SimpleCallback<Boolean> collectCallback) {  
        if(ConfigHelper.isUserLogin()){  
        	HashMap<String, String> map = new HashMap<String, String>();
    		map.put("act", "is_collected");
    		map.put("goods_id", getGoodsId());
    		HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

				@Override
				public void onSuccess(String content, int paramInt) {
					super.onSuccess(content, paramInt);
					try {
						Default2Response response = JSON.parseObject(content, Default2Response.class);
						if (response.getError() == 0) {
							boolean isCollected;
							if (response.getResult() == 1) {
								isCollected = true;
								collectedImgView.setImageResource(IMG_COLLECTED);
							}else{
								isCollected = false;
								collectedImgView.setImageResource(IMG_UNCOLLECTED);
							}
							if(collectCallback!=null){
								collectCallback.onCall(isCollected);
							}
						}else{
							String msg = response.getMessage();
							if(msg!=null && msg.length()>0){
								ToastUtil.show(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
       }
    }
}
