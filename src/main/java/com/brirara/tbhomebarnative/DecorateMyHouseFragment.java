/*
 * Acts as a 3D-panel fragment for one theme: its inner fragment is a DIYChooseTypeFragment for the
 * theme id passed to newInstance. It listens on EventBus from onCreate to onDestroy. When a
 * DIYSearchResultActivity.Params event arrives, it pushes a DIYSearchResultFragment as a new inner
 * fragment.
 */
package com.brirara.tbhomebarnative;

import android.os.Bundle;

import com.gartenix.homebar.ui.DIYSearchResultActivity;
import com.gartenix.homebar.ui.DIYSearchResultFragment;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.productdetail.DIYChooseTypeFragment;
import com.jalvenex.homebar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DecorateMyHouseFragment extends PanelIn3DFragment {
    private static final String KEY_THEME_ID = "KEY_THEME_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy limit event delivery to this lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseFrag getInnerFragment() {
        // An empty string is passed when no theme id was given.
        return DIYChooseTypeFragment.newInstance(getArguments().getString(KEY_THEME_ID, ""), true);
    }

    @Override
    public int getImageBtn() {
        return R.drawable.ic_theme_detail_apply;
    }

    public static DecorateMyHouseFragment newInstance(String theme_id) {
        DecorateMyHouseFragment fragment = new DecorateMyHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_THEME_ID, theme_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delivered on the main thread, because it adds a fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DIYSearchResultActivity.Params event) {
        addInnerFrag(DIYSearchResultFragment.newInstance(event, true));
    }
}
