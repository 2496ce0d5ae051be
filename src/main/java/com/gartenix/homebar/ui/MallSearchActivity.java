/*
 * Shows the search entry screen: a search field, a button labelled either cancel or search, and a
 * list of hot and history keywords from MallSearchAdapter. On create it requests hot keywords;
 * when that request finishes it also requests history keywords for a logged-in user, and the
 * shared SearchKeyWord holder goes to the adapter once the last request finishes. A keyword chosen
 * in any way (typed with the keyboard search action, tapped in the list, or sent with the button
 * while it reads 搜索) opens MallSearchResultActivity.
 */
package com.gartenix.homebar.ui;

import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.adapter.MallSearchAdapter;
import com.gartenix.homebar.adapter.mall.SearchHistoryType;
import com.gartenix.homebar.adapter.mall.SearchHotType;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SearchKeyWord;
import com.gartenix.homebar.packet.KeyWordResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.widget.SearchEditText;
import com.jalvenex.homebar.R;

public class MallSearchActivity extends BaseActivity implements View.OnClickListener {

    private SearchEditText editText;
    private RecyclerView recyclerView;
    private MallSearchAdapter adapter;
    private TextView btnCancel;
    /**
     * Holder filled by both keyword requests and handed to the adapter in one refreshView call.
     */
    private SearchKeyWord keyWords = new SearchKeyWord();


    public static void start(Context context) {
        context.startActivity(new Intent(context,MallSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_search);
        editText = (SearchEditText) findViewById(R.id.editText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The button label follows the text: empty shows 取消 and closes the screen,
                // anything else shows 搜索 and searches; onClick chooses its action by reading this
                // label.
                if (TextUtils.isEmpty(s.toString())) {
                    btnCancel.setText("取消");
                } else {
                    btnCancel.setText("搜索");
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.d("actionId",actionId+"");
                // Handles only the keyboard search action with non-empty text; returning false for
                // anything else leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(editText.getText().toString())) {
                    MallSearchResultActivity.start(MallSearchActivity.this, editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        adapter = new MallSearchAdapter();

        adapter.historyType.setItemClickListener(new SearchHistoryType.ItemClickListener() {
            @Override
            public void OnClick(String keyWord) {
                MallSearchResultActivity.start(MallSearchActivity.this,keyWord);
            }
        });

        adapter.hotType.setItemClickListener(new SearchHotType.ItemClickListener() {
            @Override
            public void OnClick(String keyWord) {
                MallSearchResultActivity.start(MallSearchActivity.this,keyWord);
            }
        });
        recyclerView.setAdapter(adapter);
        requestHotWord();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            // Decided by the label set in afterTextChanged; after launching the results screen
            // this activity stays open.
            if ("搜索".equals(btnCancel.getText())) {
                MallSearchResultActivity.start(this,editText.getText().toString());
                return;
            } else {
                finish();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void requestHotWord(){
        // The progress dialog covers only the hot-keyword request and is dismissed in its
        // onFinished, without waiting for history keywords.
        showProgressDialog();
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("hot_keywords").getMap(), new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int index) {
                try {
                    KeyWordResponse response = JSON.parseObject(result, KeyWordResponse.class);
                    // Hot words are stored only when the error code is 0; otherwise, or on a parse
                    // error, the holder keeps its earlier hot words.
                    if (response.getError() == 0) {
                        keyWords.setHotWords(response.getResult());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int index) {
                // History is requested only after the hot request finishes, so a single
                // refreshView shows both lists; logged-out users see hot words only.
                if (ConfigHelper.isUserLogin()) {
                    requestHistoryWord();
                } else {
                    adapter.refreshView(keyWords);
                }
                dismissProgressDialog();
            }
        },0);
    }

    @SuppressWarnings("unchecked")
    public void requestHistoryWord(){
        HomebarApplication.aiiRequest.get(new PramsMap.Builder("history_keywords").getMap(), new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int index) {
                try {
                    KeyWordResponse response = JSON.parseObject(result, KeyWordResponse.class);
                    // History words are stored only for error code 0, leaving the previous value
                    // otherwise.
                    if (response.getError() == 0) {
                        keyWords.setHistoryWords(response.getResult());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int index) {
                // The adapter is refreshed whether or not the history request succeeded, so the
                // hot words still appear.
                adapter.refreshView(keyWords);
            }
        },0);
    }
}
