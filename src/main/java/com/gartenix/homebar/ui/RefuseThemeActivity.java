/*
 * Collects a reason for rejecting a theme and submits it for the theme id passed through
 * start4Result. The submit button builds the reason text with GetReason from four checkboxes and
 * the free-text field. It asks for confirmation in a TipsDialog, and only the OK button calls
 * requestRefuse, which sends the "no_verify_theme" request. On a confirmed success the screen sets
 * RESULT_OK and finishes, so the launching activity learns the outcome through its requestCode.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

import core.mate.util.ToastUtil;

import java.util.Map;

public class RefuseThemeActivity extends BaseActivity {
    /**
     * The extra key is shared by start4Result and onCreate.
     */
    private static final String extra_theme_id = "extra_theme_id";
    private String themeId;
    private EditText editText;
    private CheckBox radio1, radio2, radio3, radio4;

    public static void start4Result(Activity activity, String themeId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RefuseThemeActivity.class).putExtra(extra_theme_id, themeId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = getIntent().getStringExtra(extra_theme_id);
        setContentView(R.layout.activity_refuse_theme);
        editText = (EditText) findViewById(R.id.edittext);
        radio1 = (CheckBox) findViewById(R.id.radio1);
        radio2 = (CheckBox) findViewById(R.id.radio2);
        radio3 = (CheckBox) findViewById(R.id.radio3);
        radio4 = (CheckBox) findViewById(R.id.radio4);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is final so the dialog listener below can capture it.
                final String reason = GetReason();
                // The reason is empty only when no box is checked and the text field is empty;
                // nothing is sent in that case.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.show("请选择或输入拒绝理由");
                } else {
                    new TipsDialog(RefuseThemeActivity.this, "点击确认提交拒绝理由", new BaseDialog.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(BaseDialog.BtnWitch witch) {
                            // Any button other than okBtn closes the choice without sending a
                            // request.
                            if (witch == BaseDialog.BtnWitch.okBtn) {
                                requestRefuse(reason);
                            }
                        }
                    });
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String GetReason() {
        // The reason is built from the checked boxes in order, then the free text, with 、 only
        // between parts. Example: boxes 1 and 3 checked plus text "X" gives "text1、text3、X".
        StringBuilder b = new StringBuilder();
        if (radio1.isChecked()) {
            b.append(radio1.getText());
        }
        if (radio2.isChecked()) {
            if (b.length() > 0) b.append("、");
            b.append(radio2.getText());
        }
        if (radio3.isChecked()) {
            if (b.length() > 0) b.append("、");
            b.append(radio3.getText());
        }
        if (radio4.isChecked()) {
            if (b.length() > 0) b.append("、");
            b.append(radio4.getText());
        }
        // The text is not trimmed, so input made only of spaces still counts as a reason.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            if (b.length() > 0) b.append("、");
            b.append(editText.getText().toString());
        }
        return b.toString();
    }

    /**
     * 作品管理-拒绝发布
     *
     * @param reason 拒绝理由
     */
    private void requestRefuse(final String reason) {
        // With a null or empty themeId, nothing is sent and the user sees no progress dialog and
        // no toast.
        if (!TextUtils.isEmpty(themeId)) {
            showProgressDialog();
            // The request carries the action name plus theme_id and the combined reason as memo.
            Map<String, String> params = new PramsMap.Builder("no_verify_theme")
                    .put("theme_id", themeId)
                    .put("memo", reason).getMap();
            HomebarApplication.aiiRequest.get(params, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String response, int requestId) {
                    try {
                        Default2Response resp = JSON.parseObject(response, Default2Response.class);
                        // Both error 0 and result 1 are required. Otherwise a failure toast is
                        // shown; if parsing throws, the progress dialog stays open.
                        dismissProgressDialog();
                        if (resp.getError() == 0) {
                            if (resp.getResult() == 1) {
                                com.gartenix.openapi.utils.ToastUtil.show(RefuseThemeActivity.this, "提交成功");
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                        }
                        com.gartenix.openapi.utils.ToastUtil.show(RefuseThemeActivity.this, "提交失败，请重试");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Throwable error, boolean isOnCallback, int requestId) {
                    // A network error closes the progress dialog and shows the same failure toast
                    // as a rejected submission, and the screen stays open for another try.
                    dismissProgressDialog();
                    com.gartenix.openapi.utils.ToastUtil.show(RefuseThemeActivity.this, "提交失败，请重试");
                }
            }, 0);
        }
    }
}
