/*
 * Fills a sample-room row with a title, an area line and a 3D link, and ties a pager of room
 * thumbnails to a radio group of room names so each can drive the other. bindViewData builds one
 * ImageView and one RadioButton per room in the same order, so button i and page i refer to the
 * same room. Button clicks move the pager, and page changes update the buttons' selected state.
 * The pager and group fields are overwritten on each bind, so the listeners use final per-row
 * copies instead.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ProductialsGoodImagePagerAdapter;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetialWorkListAdapter extends SimpleAdapter<ThemeWorkListItem> {

	private Activity context;
	private List<ThemeWorkListItem> list;
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
	private ProductialsGoodImagePagerAdapter imgsPageAdapter;
	/**
	 * Replaced on each bind, so it holds only the current row's images; an adapter made for an
	 * earlier row keeps its own list.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Together with group, holds the views of the row bound most recently and is replaced on the
	 * next bind, so callbacks must not read these fields later.
	 */
	private ViewPager pager;
	private RadioGroup group;

	public ThemeDetialWorkListAdapter() {
		super(R.layout.theme_detial_work_list_item);
	}

	public ThemeDetialWorkListAdapter(List<ThemeWorkListItem> data, Activity context) {
		super(R.layout.theme_detial_work_list_item, data);
		this.context = context;
		this.list = data;
	}

	@Override
	protected void bindViewData(SimpleViewHolder<ThemeWorkListItem> holder,
			int position, final ThemeWorkListItem data, int viewType) {
		String numeral = "";
		// Positions 0 to 9 map to numerals one to ten, e.g. position 0 gives 一; position 10 or
		// later leaves the numeral empty.
		if (position == 0) {
			numeral = "一";
		} else if (position == 1) {
			numeral = "二";
		} else if (position == 2) {
			numeral = "三";
		} else if (position == 3) {
			numeral = "四";
		} else if (position == 4) {
			numeral = "五";
		} else if (position == 5) {
			numeral = "六";
		} else if (position == 6) {
			numeral = "七";
		} else if (position == 7) {
			numeral = "八";
		} else if (position == 8) {
			numeral = "九";
		} else if (position == 9) {
			numeral = "十";
		}
		holder.setText(R.id.theme_detial_work_name, "样板间 " + numeral + ":" + data.getName());

		holder.setText(R.id.theme_detial_work_desc, data.getHouse_area() + "㎡" + "/" + data.getHouse_type() + "/"
						+ data.getRegion_name());

		TextView tv_to3d = (TextView) holder.getViewById(R.id.theme_detial_to_3d);
		tv_to3d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Capturing the final data makes each row's link use its own item's id, narrowed
				// to int.
				goToUnity3d((int) data.getId());
			}
		});

		pager = new ViewPager(context);
		pager = (ViewPager) holder.getViewById(R.id.vp_theme_detial_work_imgs);
		group = new RadioGroup(context);
		group = (RadioGroup) holder.getViewById(R.id.rg_theme_detial_work);
		// Final locals fix this row's pager and group for the click and page listeners below,
		// since the fields change with the next bind.
		final ViewPager rowPager = pager;
		final RadioGroup rowGroup = group;
		imageViews = new ArrayList<ImageView>();
		if (list.get(position).getRoom_list() != null && list.get(position).getRoom_list().size()>= 1) {
			// Builds page i from room i of the list, matching the button order below.
			for (int i1 = 0; i1 < list.get(position).getRoom_list().size(); i1++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.CENTER);
				imageTools.setLoadImage(list.get(position).getRoom_list().get(i1).getRoom_thumb(), iv);
				imageViews.add(iv);
			}
			imgsPageAdapter = new ProductialsGoodImagePagerAdapter(context, imageViews);
			pager.setAdapter(imgsPageAdapter);
		}
		
		// Existing buttons are removed first, so rebinding a recycled view starts from an empty
		// group.
		if(list.get(position).getRoom_list() != null && list.get(position).getRoom_list().size()>= 1){
			group.removeAllViews();
			for (int i = 0; i < list.get(position).getRoom_list().size(); i++) {
				RadioButton tempButton = new RadioButton(context);
				tempButton.setBackgroundResource(R.color.white);
				tempButton.setButtonDrawable(R.drawable.btn_theme_detial_work_item_selector);
				// setPadding takes pixels, so the 80 left gap is not scaled by screen density.
				tempButton.setPadding(80, 0, 0, 0);
				tempButton.setText(list.get(position).getRoom_list().get(i).getName());
				// Copy of i for the listener; with 3 rooms the third button moves the pager to
				// page 2.
				final int index = i;
				tempButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Uses the pager of the row this button belongs to.
						rowPager.setCurrentItem(index);
					}
				});

				// Adding in loop order keeps child index i equal to room index i, which
				// onPageSelected relies on.
				group.addView(tempButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// Each bind replaces the pager's listener.
			pager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// position here is the page index; the room count comes from the bound item
					for (int i = 0; i < data
							.getRoom_list().size(); i++) {
						// Clears the room-count children of this row's group.
						rowGroup.getChildAt(i).setSelected(false);
					}
					// With 3 rooms and page 2 selected, children 0 and 1 were cleared above and
					// child 2 is marked; this sets View selected state, not the group's checked
					// button, and expects the group to hold at least as many children as rooms.
					rowGroup.getChildAt(position).setSelected(true);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}
	
	/**
	 * Only acts when Constant.isOpen3d is true; builds the request and passes it with the context
	 * and this adapter's class to the bridge.
	 */
	private void goToUnity3d(int id){
		if (Constant.isOpen3d) {
			JSONObject jos = new JSONObject();
			try {
				jos.put("c_edit", "0");
				jos.put("cmd", 0);
				jos.put("id", id);
				jos.put("sceneOption", 0);
				jos.put("isHall", "0");
				// Carries CacheDb's isCached answer for the id so the receiver can tell whether
				// cached data exists.
				jos.put("localData", CacheDb.getInstance().isCached(id));
			} catch (JSONException e) {
				// A failed put is only logged; the bridge call still runs with the fields added so
				// far.
				e.printStackTrace();
			}
			TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(context, getClass(), jos);
		}
	}
	
	
	/***********图片上的监听事件 start **********/
	private ImageLoadingListener listener = new ImageLoadingListener(){
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Width is reused as height for a square box; before layout the width is 0, so the
			// height becomes 0.
			int viewHeight = view.getWidth();
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			if(params == null){
				params = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
			}else{
				params.height = viewHeight;
			}
			view.setLayoutParams(params);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, final @Nullable Bitmap loadedImage) {
			if(loadedImage != null){
				float width = view.getWidth();
				float bpWidth = loadedImage.getWidth();
				float bpHeight= loadedImage.getHeight();
				// Scales height by the bitmap's ratio at the view's width: 200 wide by 100 high in
				// a 600-wide view gives 100/200*600 = 300, truncated by the cast.
				int viewHeight = (int) (bpHeight/bpWidth*width);
				
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				if(params == null){
					params = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
				}else{
					params.height = viewHeight;
				}
				view.setLayoutParams(params);
			}else{
				// A null bitmap goes through the failure path and gets the square size.
				onLoadingFailed(imageUri, view, new FailReason(FailType.UNKNOWN, new Throwable("尼玛服务器给了空的图片地址")));
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	/*********** 图片上的监听事件 end **********/
}
