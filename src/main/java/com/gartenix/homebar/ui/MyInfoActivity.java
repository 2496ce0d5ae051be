/*
 * Shows the signed-in user's profile. onCreate paints the user kept by ConfigHelper at once. A
 * swipe on refreshLayout, or a call to refresh, asks the server with act=user_info. A good answer
 * is saved back through ConfigHelper before showUser repaints, so the next visit opens with it,
 * while any other answer only shows its message. showUser fills the text fields and sets the city
 * to "未填写". loadRegion then replaces it from the region database, so a user with no region or no
 * match keeps that text.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.db.region.FindPathDao;
import com.gartenix.homebar.db.region.Region;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.User;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.packet.UserInfoResponse;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.async.OnTaskListenerImpl;
import core.mate.util.DataUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 个人信息：显示登录用户的资料，先显示保存的，再以 user_info 从服务器刷新并保存
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * Turned on by refresh and turned off in onFinished of each user_info request.
     */
    private SwipeRefreshLayout refreshLayout;
    private ImageView avatarImgView;
    private TextView nameTxtView, realNameTxtView, phoneTxtView, cityTxtView;
    private TextView qqTxtView, wechatTxtView, mailTxtView, designerTxtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        findViewById(R.id.btn_myInfo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarImgView = (ImageView) findViewById(R.id.imageView_myInfo_avatar);
        nameTxtView = (TextView) findViewById(R.id.textView_myInfo_name);
        realNameTxtView = (TextView) findViewById(R.id.textView_myInfo_realName);
        phoneTxtView = (TextView) findViewById(R.id.textView_myInfo_phone);
        cityTxtView = (TextView) findViewById(R.id.textView_myInfo_city);
        qqTxtView = (TextView) findViewById(R.id.textView_myInfo_qq);
        wechatTxtView = (TextView) findViewById(R.id.textView_myInfo_wechat);
        mailTxtView = (TextView) findViewById(R.id.textView_myInfo_mail);
        designerTxtView = (TextView) findViewById(R.id.textView_myInfo_designer);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_myInfo);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUserInfo();
            }
        });

        // The saved user may be null; the fields then keep their layout text until a request
        // succeeds.
        User user = ConfigHelper.getUser();
        if (user != null) {
            showUser(user);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // A user's swipe shows the spinner by itself, but a call from code does not, so it is
        // turned on here before the same request a swipe makes.
        refreshLayout.setRefreshing(true);
        requestUserInfo();
    }

    private void requestUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "user_info");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // A body that fails to parse is only printed, and the fields keep what they
                // showed.
                try {
                    UserInfoResponse response = JSON.parseObject(content, UserInfoResponse.class);
                    // Only error 0 with a result is saved and shown; an error with an empty
                    // message changes nothing and shows nothing.
                    if (response.getError() == 0 && response.getResult() != null) {
                        ConfigHelper.setUser(response.getResult());
                        showUser(response.getResult());
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.show(MyInfoActivity.this, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int index) {
                super.onError(ex, isOnCallback, index);
                ToastUtil.show(MyInfoActivity.this, "网络异常");
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                // The spinner is stopped here once, not in both the success and error branches.
                refreshLayout.setRefreshing(false);
            }
        }, 0);
    }

    private void showUser(User user) {
        ImageUtil.loadRoundImage(this, avatarImgView, user.getUser_thumb(), R.drawable.default_user_avatar, 5);
        nameTxtView.setText("昵称：" + orNone(user.getUser_name()));
        realNameTxtView.setText("姓名：" + orNone(user.getReal_name()));
        phoneTxtView.setText("手机：" + orNone(user.getMobile_phone()));
        qqTxtView.setText("QQ：" + orNone(user.getQq()));
        wechatTxtView.setText("微信：" + orNone(user.getWx()));
        mailTxtView.setText("邮箱：" + orNone(user.getEmail()));
        // isDesigner is checked first, so a designer shows "VIP设计师" or "设计师" even if the proving
        // flag is set; with isDesigner false and isProvingDesigner true the text is "设计师认证审核中".
        String designer;
        if (user.isDesigner()) {
            designer = user.isVIPDesigner() ? "VIP设计师" : "设计师";
        } else if (user.isProvingDesigner()) {
            designer = "设计师认证审核中";
        } else {
            designer = "未认证设计师";
        }
        designerTxtView.setText("身份：" + designer);
        // Reset before the lookup, so a city from an earlier user never stays on screen when the
        // region is missing or not found.
        cityTxtView.setText("城市：" + orNone(null));
        loadRegion(user.getRegion_id());
    }

    /**
     * Shows the region path without the country, e.g. province and city.
     */
    private void loadRegion(String regionId) {
        // An empty id or "0" means no region; the city keeps "未填写".
        if (TextUtils.isEmpty(regionId) || "0".equals(regionId)) {
            return;
        }
        RegionDb regionDb = RegionDb.getInstance();
        // The cached DAO is reused, and its region id and country flag are set on it before each
        // access.
        FindPathDao dao = regionDb.getCachedDaoOrNewInstance(FindPathDao.class);
        regionDb.access(dao.setRegionId(regionId).setNeedCountry(false), new OnTaskListenerImpl<List<Region>>() {
            @Override
            public void onSuccess(List<Region> regions) {
                StringBuilder builder = new StringBuilder();
                // Names are joined with no separator in path order, e.g. regions 广东 then 广州 give
                // "广东广州", and 北京 then 北京 give "北京".
                for (int i = 0, len = DataUtil.getSize(regions); i < len; i++) {
                    String name = regions.get(i).getRegion_name();
                    // A city named as its province is written once.
                    if (name != null && !builder.toString().endsWith(name)) {
                        builder.append(name);
                    }
                }
                // An empty path leaves "未填写" in place.
                if (builder.length() > 0) {
                    cityTxtView.setText("城市：" + builder);
                }
            }
        });
    }

    /**
     * Both null and "" become "未填写".
     */
    private static String orNone(String text) {
        return TextUtils.isEmpty(text) ? "未填写" : text;
    }
}
