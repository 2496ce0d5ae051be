/*
 * Lets the user pick a bank from a list and returns the choice to the caller as the activity
 * result. The list is built in onCreate from BankResponse's local result. requestBanks builds the
 * same kind of list from a "get_bank" request. Tapping a row sets RESULT_OK with the Bank under
 * "bank" and finishes. The back button finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Bank;
import com.gartenix.homebar.packet.BankResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerAdapter;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.Collection;

public class BankPickerActivity extends BaseActivity{
    private RecyclerView lv_bank;

    /**
     * The caller reads the chosen Bank from extra "bank" in onActivityResult when the result is
     * RESULT_OK.
     */
    public static void start4Result(Activity activity , int requestCode){
        activity.startActivityForResult(new Intent(activity,BankPickerActivity.class),requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_picker);

        lv_bank = (RecyclerView) findViewById(R.id.lv_bank);//添加自定义 recycleView
        lv_bank.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestBanksLocal();
    }

    private void requestBanksLocal(){
        // Builds the adapter from data held in BankResponse, with no network call and no progress
        // dialog.
        lv_bank.setAdapter(new BankPickerActivity.BankAdapter(new BankResponse().getLocalResult()));
    }

    private void requestBanks() {
        // The dialog is dismissed in the finally block of onSuccess; onError finishes the activity
        // instead.
        progressDialog.show();

        HomebarApplication.aiiRequest.get(new PramsMap.Builder("get_bank").getMap(), new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String arg0, int arg1) {
                Log.d("get_bank", arg0);
                try {
                    BankResponse bankResponse = JSON.parseObject(arg0,BankResponse.class);
                    // Error 0 means success; any other code keeps the current list and only closes
                    // the dialog.
                    if (bankResponse.getError() == 0){
                        lv_bank.setAdapter(new BankAdapter(bankResponse.getResult()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1, int arg2) {
                ToastUtil.show(BankPickerActivity.this, "获取银行列表失败,请重试");
                // A failed request closes the picker without a result, so the caller sees it as
                // cancelled.
                finish();
            }

        },0);

    }

    private class BankAdapter extends SimpleRecyclerAdapter<Bank> {
        public BankAdapter(Collection<Bank> items) {
            super(R.layout.item_bank, items);
        }

        @Override
        protected void bindViewData(SimpleRecyclerViewHolder holder, final int position, final Bank item, int viewType) {
            TextView tv_bank_name = (TextView) holder.getViewById(R.id.tv_bank_name);
            ImageView iv_bank = (ImageView) holder.getViewById(R.id.iv_bank);
            tv_bank_name.setText(item.getName());
            // The bank id is a numeric string used as the key for the icon lookup; a non-numeric
            // id throws NumberFormatException here.
            int resid = Integer.parseInt(item.getId());
            iv_bank.setImageResource(Bank.getBankIconRes(resid));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // item is final and captured per bind, so each row's listener returns the bank
                    // shown in that row.
                    intent.putExtra("bank",item);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }
}
