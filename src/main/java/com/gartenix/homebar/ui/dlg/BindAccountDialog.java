/*
 * Dialog that collects a phone number and a password for binding an account, sized as a fraction
 * of the screen, with a narrower width in landscape. Results go to the host context when it
 * implements BindActionCallBack. Cancel reports two empty strings and dismisses; OK reports the
 * trimmed values only after both pass the empty check, and leaves closing the dialog to the
 * receiver.
 */
package com.gartenix.homebar.ui.dlg;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

import com.gartenix.homebar.model.WeChatCheck;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.ContextUtil;

/**
 * 绑定帐号对话框，输入手机号和密码
 */
public class BindAccountDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set only when the context passed in implements BindActionCallBack; otherwise it stays null.
     */
    BindActionCallBack bindSuccess;
    EditText etCode, etPhone;
    WeChatCheck weChatCheck;
    String phone, code;

    public BindAccountDialog(Context context, WeChatCheck weChatCheck) {
        super(context);
        this.weChatCheck = weChatCheck;
        if (context instanceof BindActionCallBack) {
            bindSuccess = (BindActionCallBack) context;
        }
    }

    @Override
    public float getHRatio() {
        return 0.8f;
    }

    @Override
    public float getWRatio() {
        // Landscape uses half the screen width and portrait uses 80%; the height is 80% in both.
        Configuration newConfig = ContextUtil.getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            return 0.5f;
        } else {
            //纵向
            return 0.8f;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_account;
    }

    @Override
    public void initView() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOK).setOnClickListener(this);
        etCode = (EditText) findViewById(R.id.et_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
    }

    /**
     * Trims both fields into phone and code, which onClick then passes on. Text made only of
     * spaces counts as empty. The phone is checked first, so only one toast appears per attempt.
     */
    public boolean vertifyEmpty() {
        phone = etPhone.getText().toString().trim();
        code = etCode.getText().toString().trim();
        if (TextUtil.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return false;
        }
        if (TextUtil.isEmpty(code)) {
            ToastUtil.show("请输入密码");
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Two empty strings tell the receiver that the user cancelled.
                bindSuccess.bindActionCallBack("","");
                dismiss();
                break;
            case R.id.btnOK:
                if (vertifyEmpty()) {
                    // The dialog stays open after OK, so the receiver decides when to close it,
                    // for example after a failed bind.
                    bindSuccess.bindActionCallBack(phone,code);
                }

                break;
        }
    }

    public interface BindActionCallBack {
        void bindActionCallBack(String phone, String code);
    }
}
