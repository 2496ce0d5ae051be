/*
 * Shows a supplier's detail page as server-provided HTML inside a WebView, and offers a button
 * that opens the supplier's first hall work in the native 3D designer. onCreate reads supplier_id
 * from the intent and sends two requests through one shared callback, which routes each reply by
 * the request code passed with it. The brand request shows the progress dialog. That dialog is
 * closed once the page finishes or fails to load, or right away on empty content or an error
 * reply. The works request only stores the first work's id for the 3D button.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.Product;
import com.gartenix.homebar.packet.BrandDetailResponse;
import com.gartenix.homebar.packet.WorksListResponse;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	@desc 品牌详情
 */
public class BrandDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request codes passed with each get and echoed back as index, so the single callback can tell
	 * the two replies apart.
	 */
	private static final int CODE_BRAND_DETAIL = 1;
	private static final int CODE_WORKS_LIST = 2;
	private ImageView backIV;
	private ImageView to3d;  //跳转至3D设计
	private LinearLayout imageLayout;
	/**
	 * A missing extra defaults to 0, which is still sent as the id in both requests.
	 */
	private long supplierId;
	
	private TbHomeBarNativeBridge tbHomeBarNativeBridge;
	/**
	 * Stays 0 until the works reply supplies an id; the 3D button does nothing while it is 0.
	 */
	private long worksId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics metric = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		setContentView(R.layout.activity_brand_detail);
		supplierId = getIntent().getLongExtra("supplier_id", 0);
		tbHomeBarNativeBridge = TbHomeBarNativeBridge.GetInstance();
		
		initView(savedInstanceState);
		// Both requests go out together and may answer in either order; only the brand detail
		// request drives the progress dialog.
		requestBrandDetail();
		requestWorkList();
	}
	
	private void initView(Bundle savedInstanceState) {
		backIV = (ImageView) findViewById(R.id.brand_detail_back);
		to3d = (ImageView) findViewById(R.id.brand_button);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout);
		
		to3d.setOnClickListener(this);
		backIV.setOnClickListener(this);
	}
	
	private void requestBrandDetail() {
		progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "supplier_detail");
        map.put("supplier_id", supplierId + "");
        HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_BRAND_DETAIL);
    }
	
	private void getBrandDetailResponse(String content) {
		try {
			final BrandDetailResponse detailResponse = JSON.parseObject(content, BrandDetailResponse.class);
			if (detailResponse.getError() == 0) {
				if (!TextUtils.isEmpty(detailResponse.getResult().getContent().trim())) {
					// Removes any earlier WebView, so a repeated reply doesn't stack pages.
					imageLayout.removeAllViews();
					WebView webView = new WebView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					webView.setLayoutParams(params);
					// Default caching plus DOM storage, database and app cache let the supplied
					// HTML use browser storage.
					webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					webView.getSettings().setDomStorageEnabled(true);
					webView.getSettings().setDatabaseEnabled(true);
					webView.getSettings().setAppCacheEnabled(true);
					webView.setWebViewClient(myWebViewClient);
					// LoadImageTools rewrites the HTML's width and height before loading; with a
					// null base URL, relative links have no page address to resolve against.
					String html = LoadImageTools.relpaceWidthAndHeight(detailResponse.getResult().getContent().trim());
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					// The progress dialog stays open here; myWebViewClient closes it when this
					// page finishes or fails.
					imageLayout.addView(webView);
				} else {
					dismissProgressDialog();
				}
			} else if (detailResponse.getError() == 2004) {
				ToastUtil.show(BrandDetailActivity.this, "暂无数据");
				dismissProgressDialog();
			} else {
				// A null or blank message shows no toast; the dialog is closed either way.
				if (detailResponse.getMessage() != null && detailResponse.getMessage().trim().length() > 0) {
					ToastUtil.show(this, detailResponse.getMessage());
				}
				dismissProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by both requests; only the brand request closes the dialog and shows a toast on a
	 * network error, and works-list failures pass silently.
	 */
	AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {
		@Override
		public void onSuccess(String content, int index) {
			switch (index) {
			case CODE_BRAND_DETAIL:
				getBrandDetailResponse(content);
				break;
			case CODE_WORKS_LIST:
				getWorkListResponse(content);
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelled(org.xutils.common.Callback.CancelledException arg0, int index) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1, int index) {
			if (index == CODE_BRAND_DETAIL) {
				dismissProgressDialog();
				ToastUtil.show(BrandDetailActivity.this, "网络错误");
			}
		}

		@Override
		public void onFinished(int index) {
		}
	};

	private void requestWorkList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("act", "works_list");
		// The supplier id is sent as designer_id, and hall is fixed at 1 for this list.
		map.put("designer_id", supplierId + "");
		map.put("hall", "1");
		HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_WORKS_LIST);
	}
	
	private void getWorkListResponse(String content) {
		try {
			WorksListResponse worksListResponse = JSON.parseObject(content, WorksListResponse.class);
			if (worksListResponse.getError() == 0) {
				List<Product> products = worksListResponse.getResult().getWorks_list();
				// Only the first work is kept; an empty or missing list leaves worksId at its
				// previous value.
				if (null != products && products.size() > 0) {
					worksId = products.get(0).getId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.brand_button) {
			// Nothing happens unless the 3D feature flag is on and a work id has arrived.
			if (Constant.isOpen3d && worksId > 0) {
				// c_edit and isHall go as strings, and cmd and sceneOption as numbers, alongside
				// the work id.
				JSONObject params = new JSONObject();
				try {
					params.put("c_edit", "0");
					params.put("cmd", 0);
					params.put("id", worksId);
					params.put("sceneOption", 0);
					params.put("isHall", "1");
				} catch (JSONException e) {
					// A put failure is only logged, and the bridge call below still runs with
					// whatever was added.
					e.printStackTrace();
				}
				tbHomeBarNativeBridge.A2U_AskToLoad_DesignSet(this, getClass(), params);
			}
		} else if (v.getId() == R.id.brand_detail_back) {
			finish();
		}
	}
	
	/**
	 * Closes the progress dialog opened by requestBrandDetail once the WebView content has loaded
	 * or failed.
	 */
	WebViewClient myWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismissProgressDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressDialog();
		}
	};
}
