/*
 * Form screen for publishing a design work, with fields for a theme name, tag, suitable area,
 * description and images. onCreate binds the views and wires back, tag and preview clicks. Each
 * onStart fetches the list of design types into themeData. Clicks are sent on by view id to
 * finish, previewResult or selectTag.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.ThemeTarge;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布作品
 */

public class SendThemeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The key is the class's canonical name, so it cannot clash with keys built from other class
     * names.
     */
    public static final String KEY_PRODUCTION_WORK =  SendThemeActivity.class.getCanonicalName();
    public static final String KEY_PUT_DATA = "key_put_data";


    private ImageView mBack;
    private EditText mInputThemeName;
    private LinearLayout mSelectTag;
    private TextView mTagName;
    private TextView mSuitableName;
    private LinearLayout mSuitable_area;
    private EditText mThemeDesc;
    private ImageView mLoadImage;
    private TextView mSpaceTitle;
    private LinearLayout mSpaceTag;
    private EditText mSpaceDes;
    private ImageView mShowImage;
    private ImageView mCorrelation;
    private View rootView;
    private Button mPreview;
    private ImageView mClearImage;
    private TextView mMoreSpace;

    /**
     * Filled by getData. It is created in onCreate, which runs before the first onStart, so the
     * callback never sees null.
     */
    private List<ThemeTarge.ResultBean> themeData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_theme);
        themeData = new ArrayList<>();
        initView();
        initListener();
    }

    /**
     * The fetch runs on every onStart, including a return from another screen, not just once on
     * creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    /**
     * Requests the "design_types_list" action with callback index 1. On error 0 the returned list
     * is appended to themeData rather than replacing it. Any other error, or a parse failure,
     * leaves themeData unchanged.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "design_types_list");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String result, int index) {
                super.onSuccess(result, index);
                try {
                    ThemeTarge object = JSON.parseObject(result, ThemeTarge.class);
                    if (object.getError() == 0) {
                        List<ThemeTarge.ResultBean> data = object.getResult();

                        themeData.addAll(data);
                    } else if(object.getError() == 2004){
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int index) {
                super.onError(throwable, isOnCallback, index);
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
            }
        }, 1);
    }

    /**
     * Must run after initView, because it uses the fields initView fills; in the other order these
     * fields would still be null.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mSelectTag.setOnClickListener(this);
        mPreview.setOnClickListener(this);
    }

    /**
     * Looks up every form view by id from activity_send_theme, which must already be the content
     * view.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.my_send_back);
        mInputThemeName = (EditText) findViewById(R.id.input_theme_name);
        mSelectTag = (LinearLayout) findViewById(R.id.select_tag);
        mTagName = (TextView) findViewById(R.id.select_tag_name);
        mSuitableName = (TextView) findViewById(R.id.suitable_tag_name);
        mSpaceTitle = (TextView) findViewById(R.id.space_title);
        mSuitable_area = (LinearLayout) findViewById(R.id.suitable_area_tag);
        mThemeDesc = (EditText) findViewById(R.id.theme_desc);
        mLoadImage = (ImageView) findViewById(R.id.main_image_load);
        mSpaceTag = (LinearLayout) findViewById(R.id.space_smill_tag);
        mSpaceDes = (EditText) findViewById(R.id.space_desc);
        mShowImage = (ImageView) findViewById(R.id.show_image);
        mCorrelation = (ImageView) findViewById(R.id.correlation_image);
        mClearImage = (ImageView) findViewById(R.id.clear_image);
        mMoreSpace = (TextView) findViewById(R.id.show_more_space);
        mPreview = (Button) findViewById(R.id.preview_button);
    }

    /**
     * Only the back button, preview button and tag row have this listener, so other ids never
     * arrive here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_send_back:
                finish();
                break;
            case R.id.preview_button:
                previewResult();
                break;
            case R.id.select_tag:
                selectTag();
                break;
        }
    }

    private void selectTag() {
    }

    private void previewResult() {
        mInputThemeName.getText().toString().trim();
        mTagName.getText().toString().trim();
        mSuitableName.getText().toString().trim();
        mThemeDesc.getText().toString().trim();
    }

}
