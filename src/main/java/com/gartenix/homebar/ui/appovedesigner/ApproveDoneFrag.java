/*
 * Last screen of the designer approval flow. When created with proving set to true it replaces the
 * layout's tip with a message saying the request is waiting for an administrator's review;
 * otherwise the layout's own text stays.
 */
package com.gartenix.homebar.ui.appovedesigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvenex.homebar.R;

public class ApproveDoneFrag extends BaseApproveFrag {

    private static final String KEY_PROVING = "KEY_PROVING";

    private TextView tipTxtView;

    /**
     * Putting the flag in the fragment arguments keeps it when the fragment is recreated.
     */
    public static ApproveDoneFrag newInstance(boolean proving) {
        Bundle args = new Bundle(1);
        args.putBoolean(KEY_PROVING, proving);

        ApproveDoneFrag frag = new ApproveDoneFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_approvedesigner_done, container, false);
        tipTxtView = (TextView) view.findViewById(R.id.textView_approveDesigner_done_tip);

        // Stays false when no arguments were set, for example when the fragment is created without
        // newInstance.
        boolean proving = false;
        if (getArguments() != null) {
            proving = getArguments().getBoolean(KEY_PROVING);
        }
        if (proving) {
            tipTxtView.setText("你已提交认证信息，请等待管理员审核");
        }
        return view;
    }
}
