/*
 * Shows collected themes and goods as two pages of a pager driven by a radio group. The adapter
 * builds the pages from the fragment classes in order, so page 0 is ThemeCollectFrag and page 1 is
 * GoodsCollectFrag. onCheckedChanged maps each radio id to the matching page index.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.mycollection.GoodsCollectFrag;
import com.gartenix.homebar.ui.mycollection.ThemeCollectFrag;
import com.gartenix.widget.CustomViewPager;
import com.jalvenex.homebar.R;

import core.mate.adapter.FragPagerAdapter;

public class MyCollectionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup collectionRG;
    private CustomViewPager collectionVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        findViewById(R.id.my_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyCollectionActivity.this.finish();
            }
        });


        collectionVP = (CustomViewPager) findViewById(R.id.collection_pager);
        collectionRG = (RadioGroup) findViewById(R.id.collection_rg);
        // The listener is attached before the first button is checked below, so that initial check
        // already moves the pager to page 0.
        collectionRG.setOnCheckedChangeListener(this);

        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(),
                ThemeCollectFrag.class,
                GoodsCollectFrag.class);
        collectionVP.setAdapter(adapter);

        ((RadioButton)collectionRG.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than these two leave the pager where it is.
        if(checkedId == R.id.collection_work) {
            collectionVP.setCurrentItem(0);
        }else if(checkedId == R.id.collection_goods) {
            collectionVP.setCurrentItem(1);
        }
    }
}
