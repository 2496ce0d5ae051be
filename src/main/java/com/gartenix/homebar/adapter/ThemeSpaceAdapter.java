/*
 * Backs a list of editable theme spaces, each row showing a title, a description field, a main
 * picture, a grid of extra images and a grid of related goods. getView writes every edit straight
 * into the matching Space in the shared spaces list, so callers read results from that list rather
 * than from the views. Choosing a title first fetches space positions from the server and caches
 * them in positions, then offers only names no space already uses. A row can be deleted while more
 * than one remains, and a blank Space is appended only when vertifyAdd finds every existing space
 * complete.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.RelateGoods;
import com.gartenix.homebar.model.Space;
import com.gartenix.homebar.model.SpacePosition;
import com.gartenix.homebar.model.SpacePositionResponse;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeSpaceAdapter extends BaseAdapter {
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
	Context context;
	LayoutInflater inflater;
	List<Space> spaces;
	/**
	 * Space positions from the server. This stays null until the first space_list request
	 * succeeds, after which title clicks open the chooser directly.
	 */
	List<SpacePosition> positions;
	String work_id;
	public ThemeSpaceAdapter(Context context, List<Space> spaces, String work_id){
		this.context = context;
		this.spaces = spaces;
		this.work_id = work_id;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return spaces.size();
	}

	@Override
	public Space getItem(int position) {
		return spaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView. Each call's
		// listeners, including the TextWatcher, therefore attach to new views and never pile up on
		// a recycled EditText.
		final ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.publish_theme_item, null);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_space_title);
		holder.et_desc = (EditText) convertView.findViewById(R.id.et_space_des);
		holder.ivMain = (ImageView) convertView.findViewById(R.id.iv_space_upload);
		holder.gvGoods = (GridView) convertView.findViewById(R.id.gv_relate_pro);
		holder.viewMore = convertView.findViewById(R.id.rl_add_more);
		holder.rl_space_title = (RelativeLayout) convertView.findViewById(R.id.rl_space_title);
		holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		holder.gv_space_main = (GridView) convertView.findViewById(R.id.gv_space_main);
		convertView.setTag(holder);
		// Only the last row shows the add-more control.
		if (position == spaces.size() - 1) {
			holder.viewMore.setVisibility(View.VISIBLE);
		} else {
			holder.viewMore.setVisibility(View.GONE);
		}
		
		final Space space = spaces.get(position);
		if(space.getPosition() == null){
			holder.tvTitle.setText("空间小标题");
		} else {
			holder.tvTitle.setText(space.getPosition().getName());
		}
		holder.ivMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if(TextUtils.isEmpty(space.getPath())){
			holder.ivMain.setImageResource(R.drawable.publish_add);
		} else {
			imageTools.setLoadImage(space.getPath(), holder.ivMain);
		}
		holder.rl_space_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions are fetched when none are cached, and an empty cached list also
				// triggers a new fetch.
				if(positions!=null&&positions.size()>=1){
					doShowPositionDlg(holder.tvTitle, space);
				}else{
					setSpaceTitle(holder.tvTitle, space);
				}
			}
		});
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is refused while only one space remains, so this path never empties the
				// list.
				if(spaces.size() == 1){
					ToastUtil.show(context, "至少包含一个空间");
					return;
				}
				TipsDialog tipsDialog = new TipsDialog(context, "确定删除该空间么?", new BaseDialog.OnBtnClickListener() {
					@Override
					public void onBtnClick(BaseDialog.BtnWitch witch) {
						if(witch == BaseDialog.BtnWitch.okBtn){
							// position is the index captured when this row was bound.
							// notifyDataSetChanged rebinds every row, so the rows after it get
							// their shifted indexes.
							spaces.remove(position);
							notifyDataSetChanged();
						}
					}
				});
				tipsDialog.show();
			}
		});
		
		holder.et_desc.setText(TextUtils.isEmpty(space.getDesc())? "": space.getDesc());
		holder.et_desc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke writes the text back into the Space, where vertifyAdd checks it
				// later.
				space.setDesc(s.toString());
			}
		});
		
		if(space.getPath() == null){
			holder.ivMain.setImageResource(R.drawable.publish_add);
		} else {
			imageTools.setLoadImage(space.getPath(), holder.ivMain);
		}
		holder.ivMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadMainPic((ImageView)v, space);
			}
		});
		
		holder.viewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vertifyAdd()){
					spaces.add(new Space());
					notifyDataSetChanged();
				}
			}
		});
		if(space.getMainImgs() == null){//如果为空，只添加一张背景图
			List<String> imgs = new ArrayList<>();
			imgs.add("");
			space.setMainImgs(imgs);
			holder.gv_space_main.setAdapter(new ThemeImgAdapter(context, imgs));
		}else {
			// One empty string is kept at the end as the add slot while there are fewer than nine
			// entries. For example ["a","b"] becomes ["a","b",""], ["a",""] stays as it is, and
			// nine filled entries get no slot.
			if(!TextUtils.isEmpty(space.getMainImgs().get(space.getMainImgs().size()-1)) && space.getMainImgs().size() < 9){
				space.getMainImgs().add("");
			}
			holder.gv_space_main.setAdapter(new ThemeImgAdapter(context, space.getMainImgs()));
		}
		
		
		// Goods work the same way, with a trailing RelateGoods whose id is "-1" as the add slot. A
		// missing or empty list gets just that entry, and a list whose last id is not "-1" gets
		// one appended.
		if(space.getGoods() == null || space.getGoods().size() < 1){
			List<RelateGoods> goods = new ArrayList<>();
			RelateGoods good = new RelateGoods();
			good.setGoods_id("-1");
			goods.add(good);
			space.setGoods(goods);
			holder.gvGoods.setAdapter(new ThemeGoodsAdapter(context, goods, work_id, space, position));
		}  else {
			if(!space.getGoods().get(space.getGoods().size() - 1).getGoods_id().equals("-1")){
				List<RelateGoods> goods = space.getGoods();
				RelateGoods good = new RelateGoods();
				good.setGoods_id("-1");
				goods.add(good);
				space.setGoods(goods);
			}
			holder.gvGoods.setAdapter(new ThemeGoodsAdapter(context, space.getGoods(), work_id, space, position));
		}
		return convertView;
	}
	
	/**
	 * Opens the gallery for a single photo, with the camera allowed and editing off. On success
	 * the first result is used only if its path is a readable file: the path is stored in space
	 * and the image is shown, otherwise a toast appears. Failures are ignored.
	 */
	private void uploadMainPic(final ImageView imgView, final Space space){
		FunctionConfig.Builder builder = new FunctionConfig.Builder();
		builder.setEnableEdit(false);//编辑功能是否开启

		builder.setEnableCamera(true);//相机功能是否开启
		GalleryFinal.openGallerySingle(101, builder.build(), new GalleryFinal.OnHanlderResultCallback() {
			@Override
			public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
				PhotoInfo photoInfo = null;
				if (resultList != null && !resultList.isEmpty()) {
					photoInfo = resultList.get(0);
				}
				if (photoInfo != null) {
					String path = photoInfo.getPhotoPath();
					File file = new File(path);
					if (file.isFile() && file.canRead()) {
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						space.setPath(path);
						imageTools.setLoadImage(path, imgView);
					} else {
						ToastUtil.show(context, "图片不可用或者已被删除");
					}
				}
			}

			@Override
			public void onHanlderFailure(int reqeustCode, String errorMsg) {
			}
		});
	}
	
	/* 请求空间位置  */
    private void setSpaceTitle(final TextView textView, final Space space){
        // Requests act=space_list. Error 0 caches the result as positions and opens the chooser,
        // error 2004 shows a fixed toast, and any other error shows the server message when it is
        // not blank. Parse failures are only printed.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "space_list");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    SpacePositionResponse resp = JSON.parseObject(content, SpacePositionResponse.class);
                    if (resp.getError() == 0) {
                        positions = resp.getResult();
                        doShowPositionDlg(textView, space);
                    } else {
                        if(resp.getError() == 2004){
                        	ToastUtil.show(context, "暂无数据");
                        }else if(resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0){
                            ToastUtil.show(context, resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

	/*选择空间标题*/
	private void doShowPositionDlg(final TextView textView, final Space space){
		// The loop works on a copy so the cached positions keep every name. It removes each
		// position whose name any space already uses, including the space being edited, then steps
		// i back so the element shifted into slot i is checked too. Example: Living, Bed, Kitchen
		// with one space titled Bed leaves Living, Kitchen.
		final List<SpacePosition> copyPostion = new ArrayList<>(positions);
		for (int i = 0; i < copyPostion.size(); i++) {//同一个空间位置只加一条
			for (int j = 0; j < spaces.size(); j++ ) {
				if(spaces.get(j).getPosition() == null)//防止空指针
					continue;
				if (copyPostion.get(i).getName().equals(spaces.get(j).getPosition().getName())) {
					copyPostion.remove(i);
					if(copyPostion.size() > 0) {
						i--;
					}
					break;
				}
			}
		}
		int len = DataUtil.getSize(copyPostion);
		String[] items = new String[len];
		for(int i = 0; i < len; i++){
			items[i] = copyPostion.get(i).getName();
		}
		// show needs the adapter's context to be a FragmentActivity; otherwise the cast throws.
		ChooseItemDlgFrag.newInstance("选择标签", items).setListener(new ChooseItemDlgFrag.OnItemListener() {
			@Override
			public void onItem(int position, String item) {
				// The chosen index refers to the filtered copy, which lines up with the items
				// array built from it.
				SpacePosition pos = copyPostion.get(position);
				space.setPosition(pos);
				textView.setText(pos.getName());
			}
		}).show((FragmentActivity) context);
	}

	/*无法添加的4种情况*/
	public boolean vertifyAdd(){
		// Each space needs a named position, a non-empty description, at least one main image
		// entry (the blank placeholder also counts) and at least two goods entries. Because
		// getView keeps a trailing "-1" placeholder, two entries means at least one real good once
		// a row has been drawn. The first failing space stops the check with a toast.
		for (int i = 0; i < spaces.size(); i++) {
			if(spaces.get(i).getPosition() == null || TextUtils.isEmpty(spaces.get(i).getPosition().getName())){
				ToastUtil.show(context, "请先填完上面空间后再添加空间");
				return false;
			}
			if(TextUtils.isEmpty(spaces.get(i).getDesc())){
				ToastUtil.show(context, "请先填完上面空间后再添加空间");
				return false;
			}
			if(spaces.get(i).getMainImgs() == null || spaces.get(i).getMainImgs().size() < 1){
				ToastUtil.show(context, "请先填完上面空间后再添加空间");
				return false;
			}
			if(spaces.get(i).getGoods() == null || spaces.get(i).getGoods().size() < 2){
				ToastUtil.show(context, "请先填完上面空间后再添加空间");
				return false;
			}
		}
		return true;
	}
	
	class ViewHolder {
		TextView tvTitle;
		EditText et_desc;
		ImageView ivMain;
		GridView gvGoods;
		GridView gv_space_main;
		View viewMore;
		RelativeLayout rl_space_title;
		ImageView iv_delete;
	}
}
