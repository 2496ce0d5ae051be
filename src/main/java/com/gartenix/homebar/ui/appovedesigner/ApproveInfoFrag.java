/*
 * First step of the designer approval flow. It collects name, phone, QQ, WeChat, email and a city.
 * The city comes from ChoseCityDlgFrag: the picked region id is looked up in the region database,
 * and the second entry of the returned path becomes the displayed city and cityId. commit requires
 * every field and a city, writes them into the DesignerProve shared through the activity, and
 * moves on to ApproveIDFrag, which sends them.
 */
package com.gartenix.homebar.ui.appovedesigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.model.DesignerProve;
import com.gartenix.homebar.ui.dlg.ChoseCityDlgFrag;
import com.gartenix.openapi.utils.TextUtil;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.util.ToastUtil;

import java.util.List;

public class ApproveInfoFrag extends BaseApproveFrag {

    private EditText nameEditText, phoneEditText, qqEditText, wechatEditText, mailEditText;

    private TextView cityTxtView;
    /**
     * An Integer, so null means no city has been resolved yet, and commit stops there.
     */
    private Integer cityId;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_approvedesigner_info, container, false);

        view.findViewById(R.id.button_approveDesigner_info_next).setOnClickListener(this);
        view.findViewById(R.id.view_approveDesigner_infoCity).setOnClickListener(this);

        nameEditText = (EditText) view.findViewById(R.id.textView_approveDesigner_info_name);
        phoneEditText = (EditText) view.findViewById(R.id.textView_approveDesigner_info_phone);
        qqEditText = (EditText) view.findViewById(R.id.textView_approveDesigner_info_qq);
        wechatEditText = (EditText) view.findViewById(R.id.textView_approveDesigner_info_wechat);
        mailEditText = (EditText) view.findViewById(R.id.textView_approveDesigner_info_mail);
        cityTxtView = (TextView) view.findViewById(R.id.textView_approveDesigner_info_city);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.button_approveDesigner_info_next) {
            commit();
        } else if (id == R.id.view_approveDesigner_infoCity) {
            ChoseCityDlgFrag.newInstance(false).setListener(new ChoseCityDlgFrag.OnCityListener() {
                @Override
                public boolean onCitySelected(Region region) {
                    // A null region from the dialog leaves the current city unchanged.
                    if (region != null) {
                        setCity(region.getRegion_id());
                    }
                    return false;
                }
            }).show(getActivity());
        }
    }

    /**
     * The FindPathDao is taken from the database's cache and has its options set again on every
     * call.
     */
    private void setCity(int regionId) {
        RegionDb regionDb = RegionDb.getInstance();
        FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
        dao.setNeedCountry(false).setRegionId(regionId);
        // The lookup runs as a task, and cityId changes only when it succeeds; pressing next
        // before that shows the choose-city toast.
        regionDb.access(dao, new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                // The shown name and cityId come from the second region in the returned list, not
                // directly from the region picked in the dialog.
                Region currentCity = regions.get(1);
                if (currentCity != null) {
                    cityTxtView.setText(currentCity.getRegion_name());
                    cityId = currentCity.getRegion_id();
                }
            }
        });
    }

    private void commit() {
        String name = nameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String qq = qqEditText.getText().toString();
        String wechat = wechatEditText.getText().toString();
        String mail = mailEditText.getText().toString();

        // All five text fields must be non-empty before the city is checked.
        if (TextUtil.isAnyEmpty(name, phone, qq, wechat, mail)) {
            ToastUtil.show("请补全为空的数据项");
        } else if (cityId == null) {
            ToastUtil.show("请选择所在城市");
        } else {
            DesignerProve prove = getProve();
            // The region id is stored as a String; ApproveIDFrag later sends it as region_id.
            prove.setRegion_id(String.valueOf(cityId));
            prove.setReal_name(name);
            prove.setPhone(phone);
            prove.setQq(qq);
            prove.setWx(wechat);
            prove.setEmail(mail);

            next(ApproveIDFrag.class);
        }
    }
}
