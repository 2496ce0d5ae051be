/*
 * Fragment with no real content: initView returns a new empty View built from its context, and
 * initData does nothing.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DiyFragment extends BaseFrag {


    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(getContext());
    }

    @Override
    protected void initData() {

    }
}
