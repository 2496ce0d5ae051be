/*
 * Prompts for an exchange code and sends it as the code parameter of a promo_code_exchange GET
 * request. The JSON reply is parsed into ExchangeBonusResponse. An error of 0 hands the bonus to
 * the listener and closes the dialog. The reply's message, or a generic failure text, is then
 * shown in the tip line. Tips hide themselves three seconds after they first appear, through a
 * shared static handler.
 */
package com.gartenix.homebar.ui.dlg;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Bonus;
import com.gartenix.homebar.packet.ExchangeBonusResponse;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.jalvenex.homebar.R;

public class GetBonusDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These view fields are filled in initView and used by the click and tip code.
     */
    TextView btnOK;

    TextView btnCancel;

    TextView tips;

    EditText editText;

    private BonusResultListener bonusResultListener;

    public void setBonusResultListener(BonusResultListener bonusResultListener) {
        this.bonusResultListener = bonusResultListener;
    }

    /**
     * Building the dialog also shows it.
     */
    public GetBonusDialog(Context context, BonusResultListener bonusResultListener) {
        super(context);
        this.bonusResultListener = bonusResultListener;
        show();
    }

    @Override
    public float getHRatio() {
        return 0.8f;
    }

    @Override
    public float getWRatio() {
        return 0.9f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_get_bonus;
    }

    @Override
    public void initView() {
        btnOK = (TextView) findViewById(R.id.btnOK);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        tips = (TextView) findViewById(R.id.tips);
        editText = (EditText) findViewById(R.id.editText);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOK) {
            requestGetBonus();
        } else if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    private void requestGetBonus() {
        // An empty field only shows a tip and sends nothing.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showTips("请输入兑换码");
        } else {
            HomebarApplication.aiiRequest.get(new PramsMap.Builder("promo_code_exchange").
                    put("code", editText.getText().toString()).getMap(), new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String s, int i) {
                    try {
                        ExchangeBonusResponse exchangeResponse = JSON.parseObject(s, ExchangeBonusResponse.class);
                        // The listener must be non-null here. After a success, the tip code below
                        // still runs and sets the message or failure text.
                        if (exchangeResponse.getError() == 0) {
                            GetBonusDialog.this.bonusResultListener.onResult(true, exchangeResponse.getResult());
                            dismiss();
                        }
                        if (!TextUtils.isEmpty(exchangeResponse.getMessage())) {
                            showTips(exchangeResponse.getMessage());
                        } else {
                            showTips("兑换失败");
                        }
                    } catch (Exception e) {
                        // Reached by parse errors and by anything thrown from the listener.
                        showTips("兑换失败");
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b, int i) {
                    showTips("兑换失败");
                }
            }, 0);
        }
    }

    /**
     * 返回兑换结果
     */
    public interface BonusResultListener {

        /**
         * 兑换结果
         */
        void onResult(boolean success, Bonus bonus);
    }

    /**
     * 用于延时隐藏提示
     */
    private static Handler handler = new Handler() {

    };

    private void showTips(String tips) {
        this.tips.setText("*" + tips);

        // The text is replaced on every call, but the hide timer starts only when the tip was
        // hidden. For example, a second tip shown two seconds after the first disappears about one
        // second later, with the first timer.
        if (this.tips.getVisibility() == View.GONE) {
            this.tips.setVisibility(View.VISIBLE);
            int showTime = 3000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable keeps the dialog reachable from the static handler until
                    // it runs.
                    GetBonusDialog.this.tips.setVisibility(View.GONE);
                }
            }, showTime);
        }
    }
}
