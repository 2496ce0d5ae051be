/*
 * Lists collected themes with name, collect and view counts and a round thumbnail, over a list
 * that display, clear and remove change in place. When built with a context, each row's 3D button
 * asks the native bridge to load the theme's first work as a design set, but only while
 * Constant.isOpen3d is on. Built without a context, the button is hidden and rows cannot open 3D
 * from here.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.widget.CircleImageView;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表的适配器
 * <p>
 * Built with a context, each row has its own button that opens the theme's first work in 3D.
 * Built without one (display fills it), the screen handles the row taps and the button is hidden.
 */
public class CollectionThemeAdapter extends BaseAdapter {

	private Context context;
	private List<CollectTheme> list;
	private LoadImageTools imageTools;
	private TbHomeBarNativeBridge tbHomeBarNativeBridge;

	public CollectionThemeAdapter() {
		this(null, new ArrayList<CollectTheme>());
	}

	public CollectionThemeAdapter(Context context, List<CollectTheme> list) {
		super();
		this.context = context;
		this.list = list;
		imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
		// The bridge is fetched once when the adapter is built and reused for every 3D request.
		tbHomeBarNativeBridge = TbHomeBarNativeBridge.GetInstance();
	}

	@Override
	public int getCount() {

		return list.size() == 0 ? 0 : list.size();
	}

	/**
	 * Replaces the themes; null empties the list.
	 */
	public void display(List<CollectTheme> themes) {
		// Clearing in place also empties a list that was given to the constructor.
		list.clear();
		if (themes != null) {
			list.addAll(themes);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public CollectTheme getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {

			// Falls back to the parent's context when the adapter was built without one.
			view = View.inflate(context != null ? context : arg2.getContext(), R.layout.load_collection_item, null);
			holder = new ViewHolder();

			holder.nameTV = (TextView) view
					.findViewById(R.id.load_collection_name);
			holder.saveTimeTV = (TextView) view
					.findViewById(R.id.load_collection_detail);
			holder.image = (CircleImageView) view
					.findViewById(R.id.load_collect_work_img);
			holder.to3d = (TextView) view.findViewById(R.id.load_to_3d);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameTV.setText(list.get(position).getName());
		// The second line reads like "12收藏/340浏览": collect count first, then click count.
		holder.saveTimeTV.setText(list.get(position).getCollect_count() + "收藏/"
				+ list.get(position).getClick_count() + "浏览");

		imageTools.setLoadImage(list.get(position).getThumb(), holder.image);

		// Returns before any listener is set, so a context-less adapter's rows never start 3D.
		if (context == null) {
			holder.to3d.setVisibility(View.GONE);
			return view;
		}
		// A new listener is set on each bind so it captures this bind's position; the first entry
		// of the theme's work list becomes the id to load.
		holder.to3d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToUnity3d(Integer.valueOf(list.get(position).getWork().get(0)));
			}
		});

		return view;
	}

	class ViewHolder {
		TextView nameTV;
		TextView saveTimeTV;
		CircleImageView image;
		TextView to3d;
	}

	/**
	 * 跳转3d
	 * **/
	private void goToUnity3d(int id) {
		// With the flag off the tap does nothing.
		if (Constant.isOpen3d) {
			JSONObject jo = new JSONObject();
			try {
				// Opens with c_edit "0" and sceneOption 0, unlike the saved-design load in
				// MyWorkAdapter.
				jo.put("c_edit", "0");
				jo.put("cmd", 0);
				jo.put("id", id);
				jo.put("sceneOption", 0);
				jo.put("isHall", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The context is cast to Activity, so this path needs the adapter built with an
			// Activity; that activity's class is passed along with the JSON request.
			tbHomeBarNativeBridge.A2U_AskToLoad_DesignSet(
					(Activity) context, context.getClass(), jo);
		}
	}
}
