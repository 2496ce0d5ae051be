/*
 * Edits a bank card record, either a new one or one passed in by a caller, and submits it to the
 * server. Each row opens a sub-screen for result (EditTextActivity for free text,
 * BankPickerActivity for the bank) or a city dialog, and onActivityResult or the dialog listener
 * writes the choice back into a TextView, with bankId and regionId kept alongside. On submit,
 * isChanged and getSubmitInfo gate the data, then requestUpdateBankInfo sends it, and what happens
 * after a successful save depends on whether a record was passed in at start.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.Bank;
import com.gartenix.homebar.model.MyBankInfo;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.homebar.utils.LocationUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.Map;

public class EditBankInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding a serialized MyBankInfo; when it is present the screen edits that
     * record, otherwise it creates one.
     */
    private static final String extra_bank_info = "extra_bank_info";
    /**
     * The record passed in by the caller, or null in create mode; getSubmitInfo writes the edited
     * values into this same object, so after a submit it no longer holds the original values.
     */
    private MyBankInfo bankInfo;
    /**
     * Set once getSubmitInfo has copied the screen into bankInfo; from then on isChanged cannot
     * compare against the original and treats the form as changed.
     */
    private boolean bankInfoOverwritten;

    private TextView tv_bank_real_name;
    private TextView tv_user_name;
    private TextView tv_card_no;
    private TextView tv_city;
    private TextView tv_bank_name;

    /**
     * Ids sent to the server for the chosen bank and region; the TextViews show only names, so
     * these are kept apart and stay null in create mode until the user picks a bank or city.
     */
    private String bankId;
    private String regionId;

    /**
     * Request codes 11 to 14 for the sub-screens; they only need to differ so onActivityResult can
     * tell which row a result belongs to.
     */
    private static int request_user_name = 0xB;
    private static int request_card_no = 0xC;
    private static int request_bank_name = 0xD;
    private static int request_bank_real_name = 0xE;

    /**
     * Opens the screen in create mode: no extra is passed, so bankInfo stays null and a successful
     * save moves on to PercentageListActivity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditBankInfoActivity.class));
    }

    /**
     * Opens the screen to edit info; on a successful save the caller receives the updated record
     * under the "bankInfo" extra with RESULT_OK.
     */
    public static void start4Result(Activity activity, MyBankInfo info, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditBankInfoActivity.class).putExtra(extra_bank_info, info), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_info);
        tv_bank_real_name = (TextView) findViewById(R.id.tv_bank_real_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_bank_name).setOnClickListener(this);
        findViewById(R.id.ll_bank_real_name).setOnClickListener(this);
        findViewById(R.id.ll_card_no).setOnClickListener(this);
        findViewById(R.id.ll_city).setOnClickListener(this);
        findViewById(R.id.ll_user_name).setOnClickListener(this);
        // Fields are filled only when a record came in; otherwise every view starts empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bankInfo = (MyBankInfo) bundle.getSerializable(extra_bank_info);
            if (bankInfo != null)
                initViewData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as EditTextActivity finishing with empty text, leave
        // the row unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_bank_name) {
                // Free-text rows read the "text" extra that EditTextActivity sets on save.
                tv_bank_name.setText(data.getStringExtra("text"));
            } else if (requestCode == request_card_no) {
                tv_card_no.setText(data.getStringExtra("text"));
            } else if (requestCode == request_user_name) {
                tv_user_name.setText(data.getStringExtra("text"));
            } else if (requestCode == request_bank_real_name) {
                // The bank picker returns a whole Bank, so both the shown name and the id are
                // taken from it.
                Bank bank = (Bank) data.getSerializableExtra("bank");
                tv_bank_real_name.setText(bank.getName());
                bankId = bank.getId();
            }
        }
    }

    /**
     * Copies the record into the views and seeds bankId and regionId, so rows the user leaves
     * untouched are resubmitted with their original ids.
     */
    private void initViewData() {
        bankId = bankInfo.getBank_id();
        regionId = bankInfo.getRegion_id();
        tv_bank_real_name.setText(bankInfo.getBank_real_name());
        tv_user_name.setText(bankInfo.getReal_name());
        tv_card_no.setText(bankInfo.getName());
        // The city row is filled from the region id, not from stored text.
        LocationUtil.setRegion(bankInfo.getRegion_id(), tv_city);
        tv_bank_name.setText(bankInfo.getBank_name());
    }

    /**
     * A null info, which getSubmitInfo returns after a failed check, sends nothing, because that
     * check has already shown its own message.
     */
    private void requestUpdateBankInfo(MyBankInfo info) {
        if (info != null) {
            progressDialog.show();
            // is_default is always sent as "1", and pay_id is taken from the record's id.
            Map<String, String> prams = new PramsMap.Builder("set_pay_type")
                    .put("real_name", info.getReal_name())
                    .put("bank_id", info.getBank_id())
                    .put("region_id", info.getRegion_id())
                    .put("bank_name", info.getBank_name())
                    .put("name", info.getName())
                    .put("is_default", "1")
                    .put("bank_real_name", info.getBank_real_name())
                    .put("pay_id", info.getId()).getMap();
            HomebarApplication.aiiRequest.get(prams, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String result, int index) {
                    Log.d("set_pay_type", result);
                    try {
                        Default2Response response = JSON.parseObject(result, Default2Response.class);
                        // Only error 0 with result 1 counts as success; any other reply or a parse
                        // failure shows nothing, while finally dismisses the progress dialog in
                        // every case.
                        if (response.getError() == 0 && response.getResult() == 1) {
                            ToastUtil.show(EditBankInfoActivity.this, "保存银行卡信息成功");
                            // In create mode the screen stays open and PercentageListActivity is
                            // started; in edit mode bankInfo, already rewritten by getSubmitInfo,
                            // is handed back and the screen closes.
                            if (bankInfo == null) {
                                PercentageListActivity.start(EditBankInfoActivity.this);
                            } else {
                                setResult(RESULT_OK, new Intent().putExtra("bankInfo", bankInfo));
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b, int index) {
                    // A network failure shows a retry toast and keeps the form as typed, so the
                    // user can submit again.
                    ToastUtil.show(EditBankInfoActivity.this, "提交失败，请重试");
                    progressDialog.dismiss();
                }
            }, 0);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            // Submitting an edited record with nothing changed only shows a prompt; in create mode
            // isChanged is always true, so the field checks in getSubmitInfo decide.
            if (!isChanged()) {
                ToastUtil.show(this, "请先编辑银行卡信息");
            } else {
                requestUpdateBankInfo(getSubmitInfo());
            }
        } else if (v.getId() == R.id.ll_bank_name) {
            // The current text is passed in so the editor opens prefilled.
            EditTextActivity.start4result(this, "开户网点", tv_bank_name.getText().toString(), request_bank_name);
        } else if (v.getId() == R.id.ll_bank_real_name) {
            BankPickerActivity.start4Result(this, request_bank_real_name);
        } else if (v.getId() == R.id.ll_card_no) {
            EditTextActivity.start4result(this, "卡号", tv_card_no.getText().toString(), request_card_no);
        } else if (v.getId() == R.id.ll_city) {
            new ChoseCityDlgFrag().setListener(new ChoseCityDlgFrag.OnCityListener() {
                @Override
                public boolean onCitySelected(Region region) {
                    // The region id is stored as text and the city label is redrawn from it, the
                    // same way initViewData fills it.
                    regionId = region.getRegion_id() + "";
                    LocationUtil.setRegion(regionId, tv_city);
                    return false;
                }

            }).show(this);
        } else if (v.getId() == R.id.ll_user_name) {
            EditTextActivity.start4result(this, "持卡人", tv_user_name.getText().toString(), request_user_name);
        }
    }


    /**
     * Checks the five rows in a fixed order and stops at the first empty one with a toast,
     * returning null; the city is checked by its label, so regionId itself is not validated here.
     */
    private MyBankInfo getSubmitInfo() {
        MyBankInfo info = null;
        if (TextUtils.isEmpty(tv_bank_real_name.getText().toString())) {
            ToastUtil.show(this, "请选择开户银行");
        } else if (TextUtils.isEmpty(tv_user_name.getText().toString())) {
            ToastUtil.show(this, "请输入持卡人姓名");
        } else if (TextUtils.isEmpty(tv_card_no.getText().toString())) {
            ToastUtil.show(this, "请输入对应银行卡账号");
        } else if (TextUtils.isEmpty(tv_city.getText().toString())) {
            ToastUtil.show(this, "请选择开户地区");
        } else if (TextUtils.isEmpty(tv_bank_name.getText().toString())) {
            ToastUtil.show(this, "请输入开户网点");
        } else {
            // In edit mode the original object is reused and mutated, which is why
            // bankInfoOverwritten is raised; in create mode a new record is built.
            if (bankInfo != null) {
                info = bankInfo;
                bankInfoOverwritten = true;
            }else{
                info = new MyBankInfo();
            }
            info.setBank_id(bankId);
            info.setRegion_id(regionId);
            info.setBank_real_name(tv_bank_real_name.getText().toString());
            info.setReal_name(tv_user_name.getText().toString());
            info.setName(tv_card_no.getText().toString());
            info.setBank_name(tv_bank_name.getText().toString());
        }
        return info;
    }

    /**
     * True whenever there is no original record or an earlier submit already overwrote it.
     * Otherwise compares each shown field, and the
     * region by id rather than city text, against the original; the bank is compared by name, not
     * bankId.
     */
    private boolean isChanged() {
        return bankInfo == null || bankInfoOverwritten || (!tv_bank_real_name.getText().toString().equals(bankInfo.getBank_real_name())
                || !tv_user_name.getText().toString().equals(bankInfo.getReal_name())
                || !tv_card_no.getText().toString().equals(bankInfo.getName())
                || !regionId.equals(bankInfo.getRegion_id())
                || !tv_bank_name.getText().toString().equals(bankInfo.getBank_name())
        );
    }

}
