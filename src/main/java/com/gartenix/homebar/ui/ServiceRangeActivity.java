/*
 * Lets the logged-in designer view and edit a free-text description of their service area. On
 * creation it fetches the saved text for the current user id and prefills the edit box. Commit
 * sends the trimmed text through HttpMethods.changeArea and closes the screen half a second after
 * a result of 1. A progress dialog covers each request and is dismissed on every completion path.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.ServerContentResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ServiceRangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefilled by getData and read by changeArea; both run after onCreate has bound it.
     */
    EditText et_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicerange);

        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_commit:
                changeArea();
                break;
        }
    }

    /**
     * Needs a logged-in user, because the request is keyed by ConfigHelper's stored user id. The
     * box is filled only when the server returns error 0 and non-empty text, so an empty result
     * keeps the hint.
     */
    public void getData(){
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "get_server_content");
        map.put("designer_id", ConfigHelper.getUserLogin().getUser_id());
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int index) {
                super.onSuccess(result, index);
                try {
                    ServerContentResponse response = JSON.parseObject(result, ServerContentResponse.class);
                    if (response.getError() == 0) {
                        String content = response.getResult().getServer_content();
                        if(!TextUtils.isEmpty(content)){
                            et_content.setText(content);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int index) {
                super.onError(throwable, isOnCallback, index);
                // Any request failure shows the shared network-error string, and onFinished then
                // closes the dialog.
                ToastUtil.show(ServiceRangeActivity.this,getResources().getString(R.string.state_network_error));
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                dismissProgressDialog();
            }
        }, 0);
    }


    /**
     * Empty or whitespace-only text is rejected before the dialog opens, so nothing is sent for
     * it.
     */
    public void changeArea(){
        String changeContent = et_content.getText().toString().trim();
        if(TextUtils.isEmpty(changeContent)){
            ToastUtil.show(ServiceRangeActivity.this,"请填写相关内容");
            return;
        }
        showProgressDialog();
        HttpMethods.getInstance().changeArea(changeContent, new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtil.show(ServiceRangeActivity.this,getResources().getString(R.string.state_network_error));
            }

            @Override
            public void onNext(Integer integer) {
                // Only a result of 1 counts as success. Trace: the toast appears, the 500 ms timer
                // fires, and finish() runs, which leaves the toast visible before the screen
                // closes. Any other value just dismisses the dialog and keeps the screen open.
                if (integer == 1){
                    ToastUtil.show(ServiceRangeActivity.this,"提交成功");
                    Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            finish();
                        }
                    });

                }
                dismissProgressDialog();
            }
        });

    }

}
