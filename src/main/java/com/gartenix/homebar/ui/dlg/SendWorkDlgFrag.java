/*
 * Shows a dialog where the user types a friend's phone number and sends them a designer work.
 * newInstance stores the work in the fragment arguments, and onCreateDialog reads it back and
 * wires the two buttons. The send button runs sendWork, which issues a GET through the shared
 * aiiRequest client. On a success result a toast is shown and the dialog closes; on any other
 * result a tip view is revealed, and it is hidden again at the start of each new send.
 */
package com.gartenix.homebar.ui.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.DesignerWork;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.app.CoreDlgFrag;

import java.util.HashMap;
import java.util.Map;

public class SendWorkDlgFrag extends CoreDlgFrag implements View.OnClickListener{

    /**
     * Bundle key built from the class's canonical name, used both to store the work in newInstance
     * and to read it in onCreateDialog.
     */
    private static final String KEY_DESIGN_WORK = DesignerWork.class.getCanonicalName();
    private EditText mobileEditTxt;
    private DesignerWork work;
    private View noNumView;

    /**
     * The work goes into the arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static SendWorkDlgFrag newInstance(DesignerWork work) {
        SendWorkDlgFrag dlgFrag = new SendWorkDlgFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DESIGN_WORK, work);
        dlgFrag.setArguments(bundle);
        return dlgFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The work is read here, before any click can reach sendWork, which calls work.getId().
        work = (DesignerWork) getArguments().getSerializable(KEY_DESIGN_WORK);

        Dialog dialog = new Dialog(getContext(), R.style.ActCustomDialog);
        dialog.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
        dialog.setContentView(R.layout.dlg_sendwork);

        noNumView = dialog.findViewById(R.id.textView_dlg_sendWork_tip);
        mobileEditTxt = (EditText) dialog.findViewById(R.id.editText_dlg_sendWork_mobile);
        dialog.findViewById(R.id.button_dlg_sendWork_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.button_dlg_sendWork_send).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the send and cancel buttons are registered, so every other click comes from cancel
        // and just closes the dialog.
        if (v.getId() == R.id.button_dlg_sendWork_send) {
            String mobile = mobileEditTxt.getText().toString();
            // Empty input sends no request; a toast asks for the account, and the dialog stays
            // open.
            if (!TextUtils.isEmpty(mobile)) {
                sendWork(mobile);
            } else {
                ToastUtil.show(getContext(), "请输入好友账号");
            }
        } else {
            dismiss();
        }
    }

    /**
     * Sends act=share_work_to_user with work_id and phone=toId; the trailing 0 is the request
     * index passed back to the callbacks.
     */
    private void sendWork(String toId) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "share_work_to_user");
        map.put("work_id", String.valueOf(work.getId()));
        map.put("phone", toId);
        // Hides the tip from an earlier failed send so it cannot linger while the new request is
        // pending.
        noNumView.setVisibility(View.GONE);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable arg0, boolean arg1, int index) {
                super.onError(arg0, arg1, index);
                // On a network error only a toast appears, and the dialog stays open so the user
                // can retry.
                ToastUtil.show(SendWorkDlgFrag.this.getContext(), "网络连接不良");
            }
            @Override
            public void onSuccess(String arg0, int index) {
                super.onSuccess(arg0, index);
                try {
                    Default2Response resp = JSON.parseObject(arg0, Default2Response.class);
                    // Only result codes 1 and 2 count as success; any other code leaves the dialog
                    // open and reveals the tip.
                    if (resp.getResult() == 1 || resp.getResult() == 2) {
                        ToastUtil.show(SendWorkDlgFrag.this.getContext(), "分享成功");
                        SendWorkDlgFrag.this.dismiss();
                    } else {
                        noNumView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 0);

    }
}
