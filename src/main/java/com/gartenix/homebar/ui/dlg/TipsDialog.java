/*
 * Modal tip dialog with an OK button and an optional cancel button, built on BaseDialog. Every
 * constructor stores the text and listener first and then calls show() itself, so creating an
 * instance displays it. initView fills the views from those fields, and onClick reports which
 * button was pressed before always closing the dialog.
 */
package com.gartenix.homebar.ui.dlg;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseDialog;
import com.jalvenex.homebar.R;

import core.mate.util.ContextUtil;

public class TipsDialog extends BaseDialog implements View.OnClickListener {


    TextView tipsText;
    TextView btnOK;
    TextView btnCancel;
    ImageView btnColse;
    private String tips;
    private String okString;
    private String cancelString;
    private OnBtnClickListener onBtnClickListener;


    /**
     * Without a listener, the cancel button is hidden and OK only closes the dialog.
     */
    public TipsDialog(Context context, @NonNull String tips) {
        super(context);
        this.tips = tips;
        this.show();
    }

    public TipsDialog(Context context, @NonNull String tips, @NonNull OnBtnClickListener onBtnClickListener) {
        super(context);
        this.tips = tips;
        this.onBtnClickListener = onBtnClickListener;
        this.show();
    }

    /**
     * A null or empty okString or cancelString falls back to the default labels in initView.
     */
    public TipsDialog(Context context, @NonNull String tips, String okString, String cancelString, @NonNull OnBtnClickListener onBtnClickListener) {
        super(context);
        this.tips = tips;
        this.onBtnClickListener = onBtnClickListener;
        this.okString = okString;
        this.cancelString = cancelString;
        this.show();
    }

    @Override
    public float getHRatio() {
        // The height ratio is 0.8 in both orientations; only the width changes with orientation.
        return 0.8f;
    }

    @Override
    public float getWRatio() {
        // The width is 0.5 in landscape and 0.8 otherwise, read from the current configuration
        // each time it is asked.
        Configuration configuration = ContextUtil.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0.5f;
        } else {
            return 0.8f;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    public void initView() {
        tipsText = (TextView) findViewById(R.id.tipsText);
        btnOK = (TextView) findViewById(R.id.btnOK);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tipsText.setText(tips);
        // Empty labels fall back to "确认" and "取消".
        btnOK.setText(TextUtils.isEmpty(okString) ? "确认" : okString);
        btnCancel.setText(TextUtils.isEmpty(cancelString) ? "取消" : cancelString);
        // Whether cancel appears depends on the listener, not on cancelString, so a cancel label
        // passed with no listener is never shown.
        if (onBtnClickListener == null) {
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only btnOK and btnCancel are registered, so the listener is told which one was pressed;
        // dismiss then runs for either button.
        if (view.getId() == R.id.btnOK) {
            if (onBtnClickListener != null)
                onBtnClickListener.onBtnClick(BtnWitch.okBtn);
        } else if (view.getId() == R.id.btnCancel) {
            if (onBtnClickListener != null)
                onBtnClickListener.onBtnClick(BtnWitch.cancelBtn);
        }
        dismiss();
    }
}
