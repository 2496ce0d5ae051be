/*
 * Shows the user's themes in tabs, each showing a MyThemeFrag built for one status value. The
 * radio listener maps the checked button's child index to a status and a cached fragment, then
 * replaces the layout_theme container with it. The initial tab comes from the
 * MainActivity.KEY_PUBLISH extra.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.mytheme.MyThemeFrag;
import com.jalvenex.homebar.R;

public class MyThemeActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup mRadioGroup;
    /**
     * Status per tab index: tab 0 uses 1, tab 1 uses 2, tab 2 uses 0 and tab 3 uses -1. Its length
     * also sizes frags.
     */
    Integer[] map = { 1, 2, 0, -1 };

    MyThemeFrag[] frags = new MyThemeFrag[map.length];
    // 初始选中的标签序号
    int keyPublish = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_theme);
        keyPublish = getIntent().getIntExtra(MainActivity.KEY_PUBLISH,0);
        initView();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.collection_rg);
        findViewById(R.id.my_theme_back).setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) group.findViewById(checkedId);
                if (btn.isChecked()){
                    int idx = group.indexOfChild(btn);
                    Integer status = map[idx];
                    MyThemeFrag frag = frags[idx];
                    if (frag == null){
                        // Each tab's fragment is created once and reused, so going back to a tab
                        // shows the same instance.
                        frag = frags[idx] = MyThemeFrag.newInstance(status);
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_theme, frag).commit();
                }
            }
        });

        ((RadioButton)mRadioGroup.getChildAt(keyPublish)).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.my_theme_back){
            finish();
        }
    }
}
