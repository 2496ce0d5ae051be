/*
 * Lets the user add related goods to a space of a work. The intent carries space_id, work_id,
 * position and the current goods list. onCreate drops that list's last entry, then requests
 * "get_theme_goods_list". filterGoods removes goods already in the list, and the rest are shown in
 * the grid. On confirm, goods whose state is 1 are appended and the whole list is returned under
 * "goods" with RESULT_OK, in the same intent that started the activity.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.gartenix.homebar.adapter.RelateGoodsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.RelateGoods;
import com.gartenix.homebar.model.RelateGoodsResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseGoodsActivity extends BaseActivity implements View.OnClickListener{

	GridView gv_relate_goods;
	String space_id="";
	String work_id="";
	List<RelateGoods> goods;
	List<Integer> pos = new ArrayList<Integer>();
	/**
	 * Read from the intent with -1 when absent; it goes back unchanged because the launch intent
	 * is reused as the result.
	 */
	int position ;
	List<RelateGoods> pre_goods;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_goods);
		space_id = getIntent().getStringExtra("space_id");
		work_id = getIntent().getStringExtra("work_id");
		position = getIntent().getIntExtra("position", -1);
		pre_goods=(List<RelateGoods>) getIntent().getSerializableExtra("goods");
		// The incoming list must be non-empty; its last entry is dropped before filtering and
		// before the list is returned.
		pre_goods.remove(pre_goods.size()-1);//删除不是空间隔物的最后一个 添加图标 不该出现在这里
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		gv_relate_goods= (GridView) findViewById(R.id.gv_relate_goods);
		setRelateGoods();
		
	}

	public void setRelateGoods() {
		HashMap<String,String> map = new HashMap<>();
		map.put("act","get_theme_goods_list");
		map.put("work_id",work_id);
		map.put("space_id",space_id);
		HomebarApplication.aiiRequest.get(map,new AIIResponseCallback<String>() {

			@Override
			public void onSuccess(String content, int index) {
				super.onSuccess(content, index);
				try {
					Log.d("测试",content+"xxx");
					RelateGoodsResponse resp = JSON.parseObject(content, RelateGoodsResponse.class);
					if (resp.getError() == 0) {
						goods = resp.getResult();
						// The toast is shown for an empty result, but the list still goes to
						// filterGoods and the adapter.
						if (goods == null || goods.size() == 0) {
							ToastUtil.show(ChooseGoodsActivity.this, "暂无相关商品");
						}
						filterGoods();
						gv_relate_goods.setAdapter(new RelateGoodsAdapter(ChooseGoodsActivity.this,goods));//设置商品列表适配器
					} else if (resp.getError() == 2004){//没有商品
						ToastUtil.show(ChooseGoodsActivity.this, "暂无相关商品");
					}else if (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0) {
						ToastUtil.show(ChooseGoodsActivity.this, resp.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_sure:
			// Reusing the launch intent sends extras such as space_id and work_id back with the
			// result.
			Intent intent = getIntent();
			pre_goods.addAll(addGoods());
			// The cast holds only when the caller sent an ArrayList.
			intent.putExtra("goods", (ArrayList<RelateGoods>)pre_goods);
			setResult(RESULT_OK,intent);
			finish();
			break;
			}
	}


	public void filterGoods(){
		if ( pre_goods!= null) {
			for (int i = 0; i < pre_goods.size(); i++) {
				for (int x = 0; x < goods.size(); x++) {
					// Compares ids with equals on the earlier list's entries, so those goods_id
					// values must be non-null.
					if (pre_goods.get(i).getGoods_id().equals(goods.get(x).getGoods_id())) {
						goods.remove(x);
						if (goods.size() == 0) {
							// Stops the inner loop once nothing is left to compare.
							break;
						}
						// Steps back after a removal so the element shifted into x is checked too.
						// For example, removing index 2 of [a,b,c,d] moves d to 2, and x-- then
						// x++ revisits index 2.
						x--;
					}
				}
			}
		}
	}

	public List<RelateGoods> addGoods(){
    	List<RelateGoods> addGoods = new ArrayList<>();
    	if (goods == null) {
    		return addGoods;
    	}
    	for (int i = 0; i < goods.size(); i++) {
    		// Only goods with state 1 are returned as added; a null goods list yields an empty
    		// result.
    		if (goods.get(i).getState() == 1) {
				addGoods.add(goods.get(i));
			}
		}
    	return addGoods;
    }
	
	
	
}
