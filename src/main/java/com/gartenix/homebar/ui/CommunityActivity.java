/*
 * Takes the community name and id from the extras, shows the name as the title, wires the back
 * button to finish, and fills the frame with a CommunityFragment built from that same name and id.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

/**
 * 小区作品列表：标题为小区名，内容为该小区的 CommunityFragment（小区id与名称见 extras）
 */
public class CommunityActivity extends BaseActivity {

    private static final String KEY_COMMUNITY_ID = "communityId";
    private static final String KEY_COMMUNITY_NAME = "communityName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        String name = getIntent().getStringExtra(KEY_COMMUNITY_NAME);
        ((TextView) findViewById(R.id.textView_community_title)).setText(name);
        findViewById(R.id.btn_community_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing id defaults to 0 and is passed on unchanged.
        long id = getIntent().getLongExtra(KEY_COMMUNITY_ID, 0);
        // Using replace rather than add means that running this again swaps the fragment instead
        // of stacking another one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_community, CommunityFragment.newInstanceRecommend(name, id))
                .commit();
    }
}
