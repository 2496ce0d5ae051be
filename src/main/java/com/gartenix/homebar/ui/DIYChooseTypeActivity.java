/*
 * Shows DIYChooseTypeFragment for a theme id passed in the launch intent, and start is the helper
 * that packs that id.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.productdetail.DIYChooseTypeFragment;

public class DIYChooseTypeActivity extends BaseActivity {
    public static final String KEY_THEME_ID = "KEY_THEME_ID";

    public static void start(Activity from, String themeId) {
        Intent intent = new Intent(from, DIYChooseTypeActivity.class);
        intent.putExtra(KEY_THEME_ID, themeId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity is launched without the extra, as DIYEnterFragment does.
        String themeId = getIntent().getStringExtra(KEY_THEME_ID);
        DIYChooseTypeFragment.newInstance(themeId).attach(this);
    }
}
