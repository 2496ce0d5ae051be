/*
 * Shows the stored user's contact details read-only and turns the user's region id into a city
 * name through an asynchronous region database lookup. VIP users get a checkbox that stores the
 * designer-show preference; for other users the ll_price row is hidden. If no user is stored, the
 * screen shows a toast and finishes without setting its layout.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.pre.PreUtils;
import com.gartenix.openapi.model.User;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;
import core.mate.async.OnTaskListenerImpl;
import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.util.List;

public class ProveInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView nameEditTxt;
    //手机
    private TextView phoneEditTxt;
    //qq
    private TextView qqEditTxt;
    //微信
    private TextView wechatEditTxt;
    //邮箱
    private TextView mailEditTxt;
    //所在城市
    private TextView cityTxtView;

    private User user;
    CheckBox switchDesigner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = ConfigHelper.getUser();
        // Without a stored user the layout is never set and no view fields are bound.
        if (user == null) {
            ToastUtil.show("用户信息不存在");
            finish();
        } else {
            setContentView(R.layout.activity_proveinfo);

            findViewById(R.id.back).setOnClickListener(this);
            nameEditTxt = (TextView) findViewById(R.id.textView_proveInfo_name);
            phoneEditTxt = (TextView) findViewById(R.id.textView_proveInfo_phone);
            qqEditTxt = (TextView) findViewById(R.id.textView_proveInfo_qq);
            wechatEditTxt = (TextView) findViewById(R.id.textView_proveInfo_wechat);
            mailEditTxt = (TextView) findViewById(R.id.textView_proveInfo_mail);
            cityTxtView = (TextView) findViewById(R.id.textView_proveInfo_city);
            switchDesigner=(CheckBox)findViewById(R.id.cb_designer);
            // The checkbox is given a listener only for VIP users; their preference is written on
            // every toggle.
            if(ConfigHelper.isVipUser()){
                switchDesigner.setChecked(PreUtils.getDesignerShow(this));
                switchDesigner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PreUtils.setDesignerShow(ProveInfoActivity.this,isChecked);
                    }
                });
            }else{
                findViewById(R.id.ll_price).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void refresh() {
        super.refresh();

        setRefreshRate(RefreshRate.ONCE);

        // The fields are copied from the user object loaded in onCreate, not fetched again.
        nameEditTxt.setText(user.getReal_name());
        phoneEditTxt.setText(user.getMobile_phone());
        qqEditTxt.setText(user.getQq());
        wechatEditTxt.setText(user.getWx());
        mailEditTxt.setText(user.getEmail());

        final String regionId = user.getRegion_id();
        // An empty region id skips the lookup and leaves the city text unchanged.
        if (!TextUtils.isEmpty(regionId)) {
            RegionDb regionDb = RegionDb.getInstance();
            FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
            dao.setRegionId(regionId);
            regionDb.access(dao, new OnTaskListenerImpl<List<Region>>() {
                @Override
                public void onSuccess(List<Region> list) {
                    // The lookup result is a list, and only its first region's name is used. An
                    // empty result leaves the city text unchanged.
                    Region region = DataUtil.getFirstQuietly(list);
                    if (region != null) {
                        cityTxtView.setText(region.getRegion_name());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.back) {
            finish();
        }

    }
}
