/*
 * Lists the decoration standards offered by the server and stores the one the user taps as the
 * decorate id on the shared UploadHouse, then moves on to ConfirmDecorateFrag. The list is loaded
 * in refresh, which skips the request once the adapter holds data, and each row shows an image,
 * name, description and price text.
 */
package com.gartenix.homebar.ui.customhouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.DecorateStandard;
import com.gartenix.homebar.model.UploadHouse;
import com.gartenix.homebar.packet.DecorateStandardResp;
import com.gartenix.homebar.receiver.NetRefreshReceiver;
import com.gartenix.homebar.ui.CustomHouseActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;
import core.mate.app.RefreshRate;

import java.util.HashMap;
import java.util.Map;

public class HouseStandardFrag extends BaseFrag implements
		AdapterView.OnItemClickListener {

	private CustomHouseActivity activity;

	private UploadHouse house;
	private ListView listView;

	private StandardAdapter adapter;

	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = (CustomHouseActivity) getContext();
		this.house = activity.getHouse();

		View rootView = inflater.inflate(R.layout.frag_housestandard,
				container, false);
		rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.back();
			}
		});
		listView = (ListView) rootView
				.findViewById(R.id.listView_frag_houseStandard);
		adapter = new StandardAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getReceiverHelper().addResumeReceiver(new NetRefreshReceiver(this));
		return rootView;
	}

	@Override
	public void refresh() {
		super.refresh();
		setRefreshRate(RefreshRate.ONCE);

		// The request is sent only while the list is empty, so later refresh calls after a
		// successful load do nothing; a failed parse or null result leaves the list empty, and the
		// next refresh asks again.
		if (adapter.isEmpty()) {
			Map<String, String> params = new HashMap<>();
			params.put("act", "decorate_standard_list");
			HomebarApplication.aiiRequest.get(params,
					new AIIResponseCallback<String>() {
						@Override
						public void onSuccess(String s, int i) {
							super.onSuccess(s, i);
							try {
								DecorateStandardResp r = JSON.parseObject(s,
										DecorateStandardResp.class);
								// A response without a result leaves the adapter unchanged; parse
								// exceptions are only printed.
								if (r.getResult() != null) {
									adapter.display(r.getResult());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as the adapter index to pick the standard whose id
		// is stored.
		DecorateStandard standard = adapter.getItem(position);
		house.setDecorateId(standard.getId());

		activity.next(ConfirmDecorateFrag.class);
	}

	/**
	 * Binds each DecorateStandard to the frag_housestandard_item layout, loading its thumbnail
	 * through the fragment's shared LoadImageTools.
	 */
	private class StandardAdapter extends SimpleAdapter<DecorateStandard> {

		public StandardAdapter() {
			super(R.layout.frag_housestandard_item);
		}

		@Override
		protected void bindViewData(SimpleViewHolder holder, int position,
				DecorateStandard data, int type) {
			ImageView imageView = (ImageView) holder.getViewById(R.id.imageView_frag_houseStandard_cover);
			imageTools.setLoadImage(data.getThumb(), imageView);
			holder.setText(R.id.textView_frag_houseStandard_title,
					data.getName());
			holder.setText(R.id.textView_frag_houseStandard_intro,
					data.getDesc());
			// A null or empty price shows the no-price text instead of a per-square-metre figure;
			// a price of 1200 reads as 1200/㎡ after the label.
			if (!TextUtils.isEmpty(data.getPrice())) {
				holder.setText(R.id.textView_frag_houseStandard_price,
						"参考价格：" + data.getPrice() + "/㎡");
			} else {
				holder.setText(R.id.textView_frag_houseStandard_price,
						"参考价格：暂无");
			}
		}
	}
}
