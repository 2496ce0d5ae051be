/*
 * Fills a list of shared works with a square thumbnail a quarter of the screen wide, the name,
 * city and house type, community, last share date, and a horizontal strip of space names. Each
 * row's share area uses this adapter as its click listener and carries its position in its tag.
 * share reads that position to build a ShareDlgFrag for the item, and the dialog is kept in a
 * field so a showing one is not replaced. The go area opens the item's URL in AdActivity above SDK
 * 19 and in X5WebActivity otherwise.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseListAdapter;
import com.gartenix.homebar.model.WorkShareItem;
import com.gartenix.homebar.ui.AdActivity;
import com.gartenix.homebar.ui.X5WebActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareListAdapter extends BaseListAdapter<WorkShareItem> implements
		View.OnClickListener {
	/**
	 * Formats share dates in the device's default locale, and one instance is reused across all
	 * rows.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	ShareDlgFrag shareDlgFrag;

	public ShareListAdapter(Context context, List<WorkShareItem> list) {
		super(context, list);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_share) {
			share(v);
		}
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_share_list, parent,
					false);
			hold = new ViewHolder(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		final WorkShareItem item = getItem(position);
		ImageUtil.loadImage(mContext, hold.imageView, item.getThumb());
		ViewGroup.LayoutParams lp = hold.imageView.getLayoutParams();
		// 屏幕宽度除4得到图片宽高
		int screenWidth = ViewUtil.getScreenWidth();
		lp.width = screenWidth / 4;
		lp.height = lp.width;
		hold.tvName.setText(item.getName());
		hold.tvPosition.setText(item.getCity() + "  " + item.getHouse_type());
		// The time is a string of epoch seconds, and "0" means the work was never shared; a value
		// that is not a number makes Long.valueOf throw.
		if (item.getTime().equals("0")) {
			hold.tvTime.setText("暂无分享时间");
		} else {
			// Appending "000" turns seconds into milliseconds for Date, e.g. "1500000000" becomes
			// 1500000000000.
			hold.tvTime.setText("上次分享时间："
					+ formatter.format(new Date(Long.valueOf(item.getTime()
							+ "000"))));
		}
		hold.tvDetail.setText(item.getCommunity());
		// Space names arrive separated by slashes, e.g. "a/b" gives two entries, and a string with
		// no slash gives one.
		String[] split = item.getSpace().split("/");
		List<String> spaceList = Arrays.asList(split);
		hold.viewShare.setOnClickListener(this);
		hold.viewShare.setTag(position);
		// A fresh SpaceAdapter and layout manager are attached on every bind, so a recycled row
		// never shows the previous item's spaces.
		SpaceAdapter spaceAdapter = new SpaceAdapter(mContext);
		hold.rvSpace.setAdapter(spaceAdapter);
		hold.rvSpace
				.setLayoutManager(new LinearLayoutManager(mContext,
						LinearLayoutManager.HORIZONTAL, false));
		spaceAdapter.resetItem(spaceList);
		hold.ll_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(item.getUrl());
				if (Build.VERSION.SDK_INT > 19) {
					AdActivity.start(mContext, item.getUrl());
				} else {
					X5WebActivity.start(mContext, item.getUrl());
				}
			}
		});
		return convertView;
	}

	private void share(View anchor) {
		// The tag holds the row position set in getRealView; unboxing fails if the tag is missing.
		int pos = (int) anchor.getTag();
		// A new dialog for the item that was tapped, unless one is showing. The isAdded check stops
		// it from being shown twice.
		if (shareDlgFrag == null || !shareDlgFrag.isAdded()) {
			shareDlgFrag = ShareDlgFrag.newInstance(getItem(pos));
		}
		if (shareDlgFrag != null && !shareDlgFrag.isAdded()) {
			shareDlgFrag.show((FragmentActivity) mContext);
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView tvName; // 名字
		TextView tvPosition; // 位置
		TextView tvTime; // 时间
		TextView tvShare; // 转发
		View viewShare;
		TextView tvDetail;
		RecyclerView rvSpace;
		LinearLayout ll_go;

		public ViewHolder(View itemView) {
			imageView = (ImageView) itemView.findViewById(R.id.iv_image);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tvShare = (TextView) itemView.findViewById(R.id.tv_share);
			tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
			rvSpace = (RecyclerView) itemView.findViewById(R.id.rv_space);
			viewShare = itemView.findViewById(R.id.rl_share);
			ll_go = (LinearLayout) itemView.findViewById(R.id.ll_go);
		}
	}

}
