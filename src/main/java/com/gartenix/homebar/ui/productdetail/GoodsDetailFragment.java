/*
 * Shows a product's rich description in a WebView. refresh asks the server for goods_detail by
 * goods id and parses the reply into a GoodsListResponse. On error code 0 with a result, it hands
 * the Goods to showGoods, which uses the description HTML and otherwise falls back to a column of
 * the goods' images. When neither exists, the empty text replaces the web view. The web view is
 * destroyed with the view and set to null, and the null checks in refresh and showGoods rely on
 * that.
 */
package com.gartenix.homebar.ui.productdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.packet.GoodsListResponse;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情：goods_detail 的图文描述（没有描述时为商品图片），在网页中按宽度显示。
 * 商品id来自参数，没有参数时来自所在的ProductDetailActivity
 */
public class GoodsDetailFragment extends BaseFrag {

    private static final String KEY_GOODS_ID = "KEY_GOODS_ID";
    private static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";

    private View titleView, emptyView;
    private WebView webView;

    /**
     * @param showTitle true where no tab names the section, as in the 3D scene's goods panel
     */
    public static GoodsDetailFragment newInstance(String goodsId, boolean showTitle) {
        Bundle args = new Bundle(2);
        args.putString(KEY_GOODS_ID, goodsId);
        args.putBoolean(KEY_SHOW_TITLE, showTitle);
        GoodsDetailFragment frag = new GoodsDetailFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_goods_detail, container, false);
        titleView = view.findViewById(R.id.textView_goodsDetail_title);
        emptyView = view.findViewById(R.id.textView_goodsDetail_empty);
        webView = (WebView) view.findViewById(R.id.webView_goodsDetail);
        // Without arguments, as when the fragment is added without newInstance, the title stays
        // hidden.
        boolean showTitle = getArguments() != null && getArguments().getBoolean(KEY_SHOW_TITLE);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * The arguments win whenever the id key is present, even with a null value, and the activity
     * is then not asked. Null comes back when neither source has an id, which makes refresh do
     * nothing.
     */
    private String getGoodsId() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_GOODS_ID)) {
            return args.getString(KEY_GOODS_ID);
        }
        if (getActivity() instanceof ProductDetailActivity) {
            return ((ProductDetailActivity) getActivity()).getGoods_id();
        }
        return null;
    }

    @Override
    public void refresh() {
        super.refresh();
        String goodsId = getGoodsId();
        // No id, or no web view (not yet built or already destroyed), means no request is sent.
        if (TextUtils.isEmpty(goodsId) || webView == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("act", "goods_detail");
        map.put("goods_id", goodsId);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    GoodsListResponse resp = JSON.parseObject(content, GoodsListResponse.class);
                    // A reply with a non-zero error or no result leaves the view as it was; a
                    // parse failure is only logged.
                    if (resp.getError() == 0 && resp.getResult() != null) {
                        showGoods(resp.getResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * The reply can arrive after the view is gone, and this null check stops the work then.
     */
    private void showGoods(Goods goods) {
        if (webView == null) {
            return;
        }
        String body = goods.getGoods_desc();
        // Example: an empty description with images a.jpg and b.jpg becomes two paragraphs, each
        // holding one img tag.
        if (TextUtils.isEmpty(body)) {
            body = toImgHtml(goods.getGoods_img());
        }
        boolean empty = TextUtils.isEmpty(body);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        webView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            // Pictures and tables are kept within the width of the view.
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<style>body{margin:0;padding:8px;word-wrap:break-word;}img{max-width:100%;height:auto;}"
                    + "table{max-width:100%;}</style></head><body>" + body + "</body></html>";
            // The request URL as base lets relative image paths in the description resolve against
            // the server.
            webView.loadDataWithBaseURL(HomebarApplication.aiiRequest.getUrl(), html, "text/html", "utf-8", null);
        }
    }

    private static String toImgHtml(List<String> imgs) {
        if (DataUtil.isEmpty(imgs)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String img : imgs) {
            // htmlEncode escapes quotes and angle brackets, so a URL cannot close the src
            // attribute early.
            builder.append("<p><img src=\"").append(TextUtils.htmlEncode(img)).append("\"/></p>");
        }
        return builder.toString();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
