package com.gartenix.homebar.adapter;

import com.gartenix.homebar.adapter.mall.SearchHistoryType;
import com.gartenix.homebar.adapter.mall.SearchHotType;
import com.gartenix.homebar.model.SearchKeyWord;

import core.mate.adapter.FlexibleRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城搜索页的适配器
 * <p>
 * The hot search words, then the user's own search history; a part the server gave no list for is
 * left out.
 */
public class MallSearchAdapter extends FlexibleRecyclerAdapter {

    public final SearchHistoryType historyType = new SearchHistoryType();
    public final SearchHotType hotType = new SearchHotType();

    public MallSearchAdapter() {
        setTypes(historyType, hotType);
    }

    /**
     * keyWords must not be null.
     */
    public void refreshView(SearchKeyWord keyWords) {
        List<Object> items = new ArrayList<>();
        // A part is shown only when its wrapper and its inner list are both non-null. An empty
        // inner list is still shown. Hot words always come before history, whatever order the
        // types were registered in.
        if (keyWords.getHotWords() != null && keyWords.getHotWords().getHotWords() != null) {
            items.add(keyWords.getHotWords());
        }
        if (keyWords.getHistoryWords() != null && keyWords.getHistoryWords().getHistoryWords() != null) {
            items.add(keyWords.getHistoryWords());
        }
        display(items);
    }
}
