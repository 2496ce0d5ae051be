/*
 * Shows the user's search history as one recycler item holding a nested list of past keywords and
 * a clear button. bindViewData builds a fresh inner adapter from the SearchKeyWordHistory, sends
 * keyword clicks to the ItemClickListener, and sets the button label by whether any words exist.
 * Confirming the dialog calls requestDelSearchHistory, which asks the server to delete the history
 * and, on success, empties the list and resets the label. The adapter, button and list are kept in
 * fields from the latest bind so the server callback can update them.
 */
package com.gartenix.homebar.adapter.mall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SearchKeyWordHistory;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ToastUtil;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryType extends SimpleRecyclerType<SearchKeyWordHistory>{

    private HistoryAdapter adapter;
    private ItemClickListener itemClickListener;
    private TextView btnDelHistory;
    private RecyclerView recyclerView;


    public SearchHistoryType() {
        super(R.layout.view_search_history);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder vh, int position, final SearchKeyWordHistory data) {
        // These fields are overwritten on each bind, so the delete callback acts on whichever view
        // was bound last.
        recyclerView = (RecyclerView) vh.getViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryAdapter(data.getHistoryWords());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
               if (itemClickListener!=null){
                   // Looks the word up by position in the model list, which matches the adapter
                   // only while both hold the same words.
                   itemClickListener.OnClick(data.getHistoryWords().get(position));
               }
            }
        });
        btnDelHistory = (TextView) vh.getViewById(R.id.btnDelHistory);
        // The label doubles as state, because the click handler below checks it to tell whether
        // there is anything to delete.
        if (data.getHistoryWords().size()==0){
            btnDelHistory.setText("暂无搜索记录");
        }else {

            btnDelHistory.setText("清除历史记录");
        }
        btnDelHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares against the text set for the empty case, so with no history a click
                // does nothing.
                if (!btnDelHistory.getText().equals("暂无搜索记录")){
                    new TipsDialog(getContext(), "确认要删除搜索记录", new BaseDialog.OnBtnClickListener() {

                        @Override
                        public void onBtnClick(BaseDialog.BtnWitch witch) {
                            // Only the ok button triggers the delete request.
                            if (witch == BaseDialog.BtnWitch.okBtn) {
                                requestDelSearchHistory();
                            }
                        }
                    });
                }

            }
        });

        // The list gets a fixed height of 39dp per word so the nested list shows every row inside
        // the outer item. For example, 5 words give 195dp, and zero words give a height of 0.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = data.getHistoryWords().size() * AiiUtil.dip2px(getContext(), 39);
        recyclerView.setLayoutParams(params);

    }

    private class HistoryAdapter extends SimpleRecyclerAdapter<String> {

        public HistoryAdapter(Collection<String> collection) {
            super(R.layout.item_search_history, collection);
        }

        /**
         * No extra setup is needed here, because binding only sets the word text.
         */
        @Override
        protected void onViewHolderCreated(SimpleRecyclerViewHolder vh, int viewType) {

        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder vh, int position, String data, int viewType) {
            vh.setText(R.id.tvWord,data);

        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void OnClick(String key);
    }

    private void requestDelSearchHistory() {
        // A request with no parameters, identified only by its action name.
        PramsMap map = new PramsMap.Builder("del_history_keywords").getMap();
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response, int caller) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rspCode = jsonObject.getInt("error");
                            // Success needs both error 0 and result 1. Any other codes leave the
                            // view unchanged and show no message.
                            if (rspCode == 0) {

                                int result = jsonObject.getInt("result");
                                if (result ==1) {
                                    ToastUtil.show("删除成功");
                                    // Clearing the list, notifying, collapsing the height to 0 and
                                    // switching the label together match the empty state that
                                    // bindViewData would produce.
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                                    params.height =  0;
                                    recyclerView.setLayoutParams(params);
                                    btnDelHistory.setText("暂无搜索记录");

                                }

                            }
                        } catch (JSONException e) {
                            // A malformed or incomplete body lands here and shows the failure
                            // toast.
                            ToastUtil.show("删除失败");
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b, int i) {
                        ToastUtil.show("删除失败");
                    }

                },0);
    }

}
