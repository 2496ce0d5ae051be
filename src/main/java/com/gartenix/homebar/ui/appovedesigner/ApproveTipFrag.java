package com.gartenix.homebar.ui.appovedesigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvenex.homebar.R;

/**
 * Opening step of the approval. It tells what the certification asks for and moves on to the
 * contact details step.
 */
public class ApproveTipFrag extends BaseApproveFrag {

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_approve_tip, container, false);
        // The fragment is the listener itself, so a tap on the start button reaches onClick below.
        view.findViewById(R.id.button_approveDesigner_tip_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this step checks for its own start button.
        super.onClick(v);
        if (v.getId() == R.id.button_approveDesigner_tip_start) {
            next(ApproveInfoFrag.class);
        }
    }
}
