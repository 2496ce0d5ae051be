/*
 * Form for creating or editing a receiver address. initBundle reads an Address from "edit_extra",
 * and its presence puts the screen in edit mode: initWidget picks the title and initData pre-fills
 * the fields. Choosing a city stores regionId and looks up its region path to show. Confirming
 * runs verify, then calls edit() or commit(), and finishes only when the server's inner result is
 * 1.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.Address;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.ui.base.BaseTitleActivity;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.content.TextBuilder;
import core.mate.util.DataUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.Subscriber;

/**
 * 新建地址
 */
public class NewAddressActivity extends BaseTitleActivity {

    @Bind(R.id.tv_name)
    EditText tvName;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.tv_city)
    TextView tvCity;
    @Bind(R.id.my_city_ll)
    LinearLayout myCityLl;
    @Bind(R.id.et_address_detail)
    EditText etAddressDetail;
    String name;
    String phone;
    String detail;
    /**
     * Non-null means edit mode. It selects the title, the pre-filled values, and edit() instead of
     * commit().
     */
    Address address;

    /**
     * Stays 0 until a region is chosen or copied from address; verify rejects any value below 1.
     */
    int regionId;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_address;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        if (address == null) {
            setTitle("新建地址");
        }else {
            setTitle("编辑地址");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (address != null) {
            tvName.setText(address.getUser_name());
            // Province, city and block are joined with no separator.
            tvCity.setText(address.getProvince() + address.getCity() + address.getBlock());
            // Integer.valueOf throws NumberFormatException if region_id is not a number.
            regionId = Integer.valueOf(address.getRegion_id());
            etPhone.setText(address.getMobile());
            etAddressDetail.setText(address.getAddress());
        }
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        if (bundle != null) {
            address = (Address) bundle.getSerializable("edit_extra");
        }
        return true;
    }

    private void showCityDlg() {
        ChoseCityDlgFrag dlgFrag = new ChoseCityDlgFrag();
        dlgFrag.setListener(new ChoseCityDlgFrag.OnCityListener() {
            @Override
            public boolean onCitySelected(Region region) {
                regionId = region.getRegion_id();
                loadRegion(regionId);
                return false;
            }
        });
        dlgFrag.show(this);
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. Along the way they
     * store the trimmed name, phone and detail that commit() and edit() send.
     */
    private boolean verify() {
        name = tvName.getText().toString().trim();
        if (TextUtil.isEmpty(name)) {
            ToastUtil.show("请先填写真实姓名");
            return false;
        }
        phone = etPhone.getText().toString().trim();
        if (TextUtil.isEmpty(phone)) {
            ToastUtil.show("请先填写手机号码");
            return false;
        }
        if (!isChinaPhoneLegal(phone)) {
            ToastUtil.show("请填写正确手机号码");
            return false;
        }
        if (regionId < 1) {
            ToastUtil.show("请添加所在地区");
            return false;
        }
        detail = etAddressDetail.getText().toString().trim();
        if (TextUtil.isEmpty(detail)) {
            ToastUtil.show("请先填写街道、楼牌号");
            return false;
        }
        return true;
    }

    public boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {

        // Matches exactly 11 digits: a three-digit prefix followed by 8 more. For example,
        // "13912345678" matches, while "15412345678" fails because 15[^4] excludes 154.
        String regExp = "^((13[0-9])|(15[^4])|(16[0-9])|(18[0,2,3,5-9])|(17[0-8])|(19[0-9])|(147))\\d{8}$";

        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    @OnClick({R.id.my_city_ll, R.id.rl_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_city_ll:
                showCityDlg();
                break;
            case R.id.rl_sure:
                if (verify()) {
                    // The OK result is set as soon as the input passes verify, before the server
                    // answers.
                    setResult(RESULT_OK);
                    showProgressDialog();
                    if (address== null)
                        commit();
                    else
                        edit();

                }

                break;
        }
    }

    private void commit() {
        HttpMethods.getInstance().addReceiverAddress(name, phone, regionId + "", detail, new Subscriber<HttpResult<IntegerResult>>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                // onCompleted is not called after an error
                dismissProgressDialog();
                ToastUtil.show(R.string.state_network_error);
            }

            @Override
            public void onNext(HttpResult<IntegerResult> result) {
                // The screen closes only when the inner result is 1; otherwise a toast shows and
                // the form stays open.
                if (result.getResult().getResult() == 1) {
                    finish();
                } else
                    ToastUtil.show("添加失败");
            }
        });
    }

    private void edit() {
        // Also sends the existing address id so the server updates that record rather than adding
        // a new one.
        HttpMethods.getInstance().editReceiverAddress(name, phone, regionId + "", detail, address.getAddress_id(), -1, new Subscriber<HttpResult<IntegerResult>>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                // onCompleted is not called after an error
                dismissProgressDialog();
                ToastUtil.show(R.string.state_network_error);
            }

            @Override
            public void onNext(HttpResult<IntegerResult> result) {
                if (result.getResult().getResult() == 1) {
                    finish();
                } else
                    ToastUtil.show("编辑失败");
            }
        });
    }

    /**
     * 查询地址
     */
    private void loadRegion(int regionId) {
        RegionDb regionDb = RegionDb.getInstance();
        FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
        // Looks up the region's path with the country level left out.
        regionDb.access(dao.setRegionId(regionId).setNeedCountry(false), new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> result) {
                TextBuilder builder = new TextBuilder();
                final int len = DataUtil.getSize(result);
                for (int i = 0; i < len; i++) {
                    String name = result.get(i).getRegion_name();
                    // Consecutive equal names are skipped. For example, the path ["Beijing",
                    // "Beijing", "Chaoyang"] becomes "BeijingChaoyang".
                    if (!builder.endWith(name)) {   // skip same name
                        builder.append(name);
                    }
                }
                tvCity.setText(builder.toString());
            }
        });
    }

}
