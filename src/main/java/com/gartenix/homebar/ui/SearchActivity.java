/*
 * Fills android.R.id.content with a new SearchFragment, with no layout of its own, on every
 * create, including a recreate.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;

import com.gartenix.homebar.ui.base.BaseActivity;

/**
 * 作品搜索：整页为 SearchFragment，它有自己的返回键和结果区
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SearchFragment())
                .commit();
    }
}
