/*
 * Fragment with no view of its own: initView returns null. Each time BaseFrag calls initData, it
 * starts ShoppingCartActivity through the host activity rather than showing anything in the
 * fragment.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainShoppingCartFragmnent extends BaseFrag {

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(getContext(), ShoppingCartActivity.class);
        getActivity().startActivity(intent);
    }
}
