/*
 * Collects a contact phone number and feedback text, checks that both are filled in and posts them
 * with act "add_opinion". The screen finishes as soon as the request is sent. The shared callback
 * parses the reply when its request index matches CODE_FEED_BACK and shows a success or failure
 * toast.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class SuggestFeedBackActivity extends BaseActivity {

    private EditText phoneNumberET;     // 电话号码
    private ImageView backIV;           // 返回
    private EditText contentET;         // 内容
    private TextView sendTV;            // 发送
    /**
     * Request index passed with the post and matched in the callback's onSuccess.
     */
    private static final int CODE_FEED_BACK = 1;         // 获取反馈信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_feed_back);
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        phoneNumberET = (EditText) findViewById(R.id.feed_back_phoneNumber);
        contentET = (EditText) findViewById(R.id.feed_back_content);
        backIV = (ImageView) findViewById(R.id.suggest_back);
        sendTV = (TextView) findViewById(R.id.suggest_send);

        sendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone number is trimmed before the empty check, but the content is not, so
                // content made only of spaces passes.
                if (phoneNumberET.getText().toString().trim().length() <= 0) {
                    ToastUtil.show(SuggestFeedBackActivity.this, "请输入联系方式");
                } else if (contentET.getText().toString().length() <= 0) {
                    ToastUtil.show(SuggestFeedBackActivity.this, "请输入反馈内容");
                } else {
                    // The screen closes right after the request is sent, without waiting for the
                    // response.
                    progressDialog.show();
                    requestFeedBackResponse();
                    finish();
                }
            }
        });

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only onSuccess with CODE_FEED_BACK does anything; errors and cancellations are ignored, and
     * progressDialog is dismissed only in getFeedBackResponse.
     */
    AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {
        @Override
        public void onSuccess(String content, int index) {
            switch (index) {
                case CODE_FEED_BACK:
                    getFeedBackResponse(content);
                    break;
            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException arg0, int index) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1, int index) {
        }

        @Override
        public void onFinished(int index) {
        }
    };

    /**
     * 请求反馈信息返回
     */
    private void requestFeedBackResponse() {
        Map<String, String> param = new HashMap<>();
        param.put("act", "add_opinion");
        // Sends the same trimmed phone number that was checked; the content is sent untrimmed.
        param.put("phone", phoneNumberET.getText().toString().trim());
        param.put("content", contentET.getText().toString());

        HomebarApplication.aiiRequest.post(param, aiiResponseCallback, CODE_FEED_BACK);
    }

    private void getFeedBackResponse(String content) {
        try {
            Default2Response result = JSON.parseObject(content, Default2Response.class);
            // A nonzero error code gives no toast. With error 0, a result of 1 means success and
            // any other value reports failure.
            if (result.getError() == 0) {
                if (result.getResult() == 1) {
                    ToastUtil.show(this, "反馈成功");
                } else {
                    ToastUtil.show(this, "反馈失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the dialog is dismissed even when parsing throws.
            progressDialog.dismiss();

        }
    }
}
