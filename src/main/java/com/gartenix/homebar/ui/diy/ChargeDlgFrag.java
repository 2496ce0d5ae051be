/*
 * Shows a frameless promotional dialog of fixed size. A tap on its main frame closes it and opens
 * the event detail page from the configured server in WebActivity; the close button only closes
 * it.
 */
package com.gartenix.homebar.ui.diy;

import com.gartenix.homebar.constant.Constant;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.ui.WebActivity;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

/**
 * 功能：收费提示框
 */
public class ChargeDlgFrag extends BaseDlgFrag implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ActCustomDialog);
        setWinAnimStyle(R.style.WindowAnimFadeInStyle);
        // Width and height are given in dp and converted to pixels, so the dialog keeps the same
        // physical size at any screen density.
        setWidth(ViewUtil.dpToPx(279));
        setHeight(ViewUtil.dpToPx(359));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_charging, container, false);
        view.findViewById(R.id.frameLayout_dlg_charging).setOnClickListener(this);
        view.findViewById(R.id.imageButton_dlg_charging_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first for any clicked view, so the close button needs no case of its own
        // and only the frame click goes on to open the page.
        dismiss();
        switch (v.getId()) {
            case R.id.frameLayout_dlg_charging: {
                WebActivity.start(getContext(), "活动详情", "http://" + Constant.SERVER_IP + "/action_detail.html");
            }
            break;
        }
    }
}
