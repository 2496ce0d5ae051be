/*
 * Lists the comments for the goods shown by the hosting ProductDetailActivity, fetched with a
 * goods_comment_list request when the view is built and whenever refresh is called. The root view
 * starts at screen height minus 155.5 dp and grows to match its parent once comments arrive. A
 * StateView merged with the list shows the "no comments" state whenever the adapter is empty after
 * a request.
 */
package com.gartenix.homebar.ui.productdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gartenix.homebar.adapter.CommentAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.GoodsComment;
import com.gartenix.homebar.packet.GoodCommentResponse;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.List;

public class CommentFragment extends BaseFrag {
    private String nextPage;
    View view;
    private ListView listView;
    private CommentAdapter adapter;
    StateView stateView;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment,container,false);
        // The initial height subtracts 155.5 dp from the screen height; at 2 px per dp that is 311
        // px, so a 1920 px screen gives 1609 px.
        int height = ImageUtil.dip2px(getContext(), 155.5f);
        view.getLayoutParams().height = ImageUtil.getScreenHeight(getActivity()) - height;
        listView = (ListView) view.findViewById(R.id.lv_user_comment);
        listView.setAdapter(adapter = new CommentAdapter());

        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_my_work, "暂无评论")).merge(listView);
        refresh();
        return view;
    }

    @Override
    public void refresh() {

        // The host must be a ProductDetailActivity, which supplies the goods id; any other host
        // fails this cast.
        ProductDetailActivity activity = (ProductDetailActivity) getContext();

        String goodsId = activity.getGoods_id();

        HashMap<String, String> requestGoodCommetsMap = new HashMap<>();

        requestGoodCommetsMap.put("act","goods_comment_list");
        requestGoodCommetsMap.put("goods_id", goodsId);

        HomebarApplication.aiiRequest.get(requestGoodCommetsMap, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    GoodCommentResponse resp = JSON.parseObject(content,GoodCommentResponse.class);
                    List<GoodsComment> result = resp.getResult();
                    if(resp.getError() == 0 && result != null){
                        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        adapter.display(result);

                    }else if(resp.getError() == 2004){
                        adapter.clear();
                    }else if(resp.getMessage() != null && resp.getMessage().length() > 0){
                        ToastUtil.show(getContext(),resp.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing throws, so the empty-state view always matches the
                    // adapter after each request.
                    stateView.showBy(true, adapter);
                }

            }
        },0);

    }
}
