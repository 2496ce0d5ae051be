/*
 * Common base for the approval steps. It gives them the host ApproveDesignerActivity, the
 * DesignerProve held there so every step shares one object, and navigation through the activity's
 * next and back. A view with id back in a step's layout is wired to go back; subclasses that
 * override onClick call super to keep that behaviour.
 */
package com.gartenix.homebar.ui.appovedesigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gartenix.homebar.model.DesignerProve;
import com.gartenix.homebar.ui.ApproveDesignerActivity;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.jalvenex.homebar.R;

public abstract class BaseApproveFrag extends BaseFrag implements View.OnClickListener {
    /**
     * Casts the host without a check, so every step must be hosted by ApproveDesignerActivity.
     */
    public ApproveDesignerActivity getApproveActivity() {
        return (ApproveDesignerActivity) getActivity();
    }

    public DesignerProve getProve() {
        return getApproveActivity().getProve();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView has built the layout; a step whose layout has no back view simply
        // skips the wiring.
        View backView = getView().findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
    }

    public void next(Class<? extends BaseApproveFrag> frag) {
        getApproveActivity().next(frag);
    }

    public void back() {
        getApproveActivity().back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            back();
        }
    }
}
