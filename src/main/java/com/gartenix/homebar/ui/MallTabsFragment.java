/*
 * Builds the mall's tab strip: a fixed first tab backed by MallFragment, then one MallCateFragment
 * page per category. The tabs are first drawn from the cached category list, then rebuilt when the
 * network response arrives; a response with a non-null result also replaces the cache with its raw
 * JSON. Cart badge counts refresh on resume and whenever the fragment is shown again.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CategoryAttr;
import com.gartenix.homebar.packet.CategoryAttrResp;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class MallTabsFragment extends BaseFrag implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Page list: index 0 is always the fixed first entry, so the category at index i backs page i.
     */
    private List<CategoryAttr> categoryAttrs;
    /**
     * Categories saved from an earlier successful response; null when nothing is cached.
     */
    private List<CategoryAttr> cache;
    private TextView cartCountTxtView;
    /**
     * Page-0 fragment, captured by the adapter so showRecommend can scroll it.
     */
    private MallFragment mallFragment;
    @Override
    protected View initView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_tabs, container, false);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.imageButton_fragment_mall_shopcart).setOnClickListener(this);
        cartCountTxtView = (TextView) view.findViewById(R.id.textView_fragment_mall_cartCount);
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        categoryAttrs = new ArrayList<>();
        categoryAttrs.add(new CategoryAttr("推荐"));
        cache = CacheHelper.getMallCategoryAttrsCache();
        if (cache != null) {
            categoryAttrs.addAll(cache);
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (CategoryAttr cate : categoryAttrs) {
            tabLayout.addTab(tabLayout.newTab().setText(cate.getName()));
        }
        viewPager.setAdapter(new SectionsPagerAdapter());
        // After linking, tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the cached tabs are shown, so the screen is usable before the response
        // arrives.
        requestCategories();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
            CartHelper.getInstance().refreshCartTextView(cartCountTxtView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_fragment_mall_shopcart:
                CartHelper.getInstance().goCart(this);
                break;
            case R.id.btnSearch:
                MallSearchActivity.start(getContext());
                break;
        }
    }

    private void requestCategories() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "category_attr_list");
        // Unlike the goods search, suppliers_id is sent here only in the merchant app type and
        // only with a non-empty id.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            String merchantId = ConfigHelper.getMerchantId();
            if (!TextUtils.isEmpty(merchantId)) {
                map.put("suppliers_id", merchantId);
            }
        }
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String json, int index) {
                try {
                    CategoryAttrResp response = JSON.parseObject(json, CategoryAttrResp.class);
                    // Only a non-null result replaces the tabs. The list is rebuilt with the fixed
                    // first entry again and a new adapter is set so every page is recreated.
                    if (response.getResult() != null) {
                        CacheHelper.putMallCategoryAttrRespCache(json);
                        categoryAttrs.clear();
                        categoryAttrs.add(new CategoryAttr("推荐"));
                        categoryAttrs.addAll(response.getResult());
                        tabLayout.removeAllTabs();
                        for (CategoryAttr cate : categoryAttrs) {
                            tabLayout.addTab(tabLayout.newTab().setText(cate.getName()));
                        }
                        viewPager.setAdapter(new SectionsPagerAdapter());
                        // Keeps every page alive; for example, 6 entries give a limit of 5. An
                        // empty result gives 0, which ViewPager raises to its default of 1.
                        viewPager.setOffscreenPageLimit(categoryAttrs.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Does nothing before the view exists; otherwise switches to the first page with animation.
     */
    public void showRecommend() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
            // mallFragment is only assigned once the recommend page has been instantiated.
            if (mallFragment != null) {
                mallFragment.scrollTop();
            }
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter() {
            // Uses the child fragment manager of this fragment.
            super(getChildFragmentManager());
        }

        /**
         * FragmentPagerAdapter reuses a fragment the manager already holds without calling
         * getItem, so mallFragment is also captured here to stay current after recreation.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mallFragment = (MallFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                mallFragment = new MallFragment();
                return mallFragment;
            }
            // Every other position gets a category fragment built from its matching entry.
            return MallCateFragment.newInstance(categoryAttrs.get(position));
        }

        @Override
        public int getCount() {
            return categoryAttrs != null ? categoryAttrs.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryAttrs.get(position).getName();
        }
    }

}
