/*
 * Builds the personal-center screen: it inflates the layout, routes every entry row to one click
 * handler, and hides rows based on the application's AppType and merchant. On each resume the
 * header shows the locally stored User: name, round avatar, designer label and admin row. If no
 * User is stored it falls back to a "user_info" network request, which saves the returned user
 * through ConfigHelper and then redraws the header. Clicks on login-only rows go to
 * NoLoginActivity while logged out, and returning from any activity started for a result requests
 * user data again.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.SupplierInfo;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.utils.SupplierHelper;
import com.gartenix.homebar.utils.WorkHelper;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.User;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.packet.UserInfoResponse;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.app.RefreshRate;
import core.mate.util.Callback;
import core.mate.util.SimpleCallback;
import core.mate.util.TextUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

//个人中心
public class MineFragment extends BaseFrag implements View.OnClickListener {

    /**
     * Request code for both the login screen and MyInfoActivity; onActivityResult does not check
     * it and re-requests user info for any returning activity.
     */
    private static final int REQUEST_USER = 1;

    private TextView nameTV;
    private ImageView headIV;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.default_user_avatar, R.drawable.default_user_avatar);
    /**
     * Ids of the entries that need a login: a click on any of them while
     * ConfigHelper.getUserLogin() is null opens NoLoginActivity instead. to_setting, to_my_cache
     * and to_popularize are not listed, so they open without a login.
     */
    private static final List<Integer> LOGIN_ACTS = Arrays.asList(
            R.id.to_my_work,
            R.id.to_my_info,
            R.id.to_my_invitation,
            R.id.to_my_collection,
            R.id.to_my_shopingCarg,
            R.id.to_my_house_3d,
            R.id.to_my_account,
            R.id.to_my_order,
            R.id.to_my_bonus,
            R.id.to_designer,
            R.id.to_admin,
            R.id.to_360_share
    );


    private TextView cartCountTxtView, receiveCount, designerTxtView;
    /**
     * The admin entry and its divider always share one visibility, which refreshUserInfo sets from
     * UserLogin.isAdmin().
     */
    private View adminDivider, adminBtn;
    /**
     * Kept as a field so the merchant branch in initView can hide it after it has been wired to
     * the click handler.
     */
    View wxView;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        nameTV = (TextView) view.findViewById(R.id.mine_name);
        headIV = (ImageView) view.findViewById(R.id.mine_head_image);
        cartCountTxtView = (TextView) view.findViewById(R.id.textView_frag_mine_shoppingCart_size);
        receiveCount = (TextView) view.findViewById(R.id.textView_frag_mine_receiveCount);
        designerTxtView = (TextView) view.findViewById(R.id.textView_fragment_mine_designer);

        view.findViewById(R.id.to_designer).setOnClickListener(this);
        adminDivider = view.findViewById(R.id.to_admin_divider);
        adminBtn = view.findViewById(R.id.to_admin);
        adminBtn.setOnClickListener(this);

        view.findViewById(R.id.to_my_info).setOnClickListener(this);
        view.findViewById(R.id.to_my_work).setOnClickListener(this);
        view.findViewById(R.id.to_setting).setOnClickListener(this);
        view.findViewById(R.id.to_my_invitation).setOnClickListener(this);
        view.findViewById(R.id.to_my_collection).setOnClickListener(this);
        view.findViewById(R.id.to_my_shopingCarg).setOnClickListener(this);
        view.findViewById(R.id.to_my_order).setOnClickListener(this);
        view.findViewById(R.id.to_my_house_3d).setOnClickListener(this);
        view.findViewById(R.id.to_my_account).setOnClickListener(this);
        view.findViewById(R.id.to_my_bonus).setOnClickListener(this);
        view.findViewById(R.id.to_my_cache).setOnClickListener(this);
        view.findViewById(R.id.to_360_share).setOnClickListener(this);
        wxView = view.findViewById(R.id.to_popularize);
        wxView.setOnClickListener(this);

        // HOMEBAR shows the account and bonus rows. MERCHANT hides them, and for the DAXI merchant
        // also hides the popularize row. Any other app type keeps the layout's own visibility.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
            view.findViewById(R.id.to_my_account).setVisibility(View.VISIBLE);
            view.findViewById(R.id.to_my_bonus).setVisibility(View.VISIBLE);
        } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            view.findViewById(R.id.to_my_account).setVisibility(View.GONE);
            view.findViewById(R.id.to_my_bonus).setVisibility(View.GONE);

            if(HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI){
                wxView.setVisibility(View.GONE);
            }
        }
        // Sets RefreshRate.ALWAYS on the base fragment; the refresh() override below updates the
        // cart and work counters.
        setRefreshRate(RefreshRate.ALWAYS);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume so changes made on other screens, such as a new avatar or name,
        // show up when the user comes back.
        refreshUserInfo();
        super.onResume();
    }

    /**
     * Runs for every request and result code, including cancelled results; requestUserInfo itself
     * does nothing when there is no login or no session id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestUserInfo();//如果从登录页面，成功登录回来，需要刷新个人头像，所以应该在Activity返回之后重新请求
    }

    @Override
    public void refresh() {
        super.refresh();
        // Updates only the cart-size and receive-count badges; user fields are handled by
        // refreshUserInfo.
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView, false);
        WorkHelper.getInstance().refreshCount(receiveCount, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UserLogin userLogin = ConfigHelper.getUserLogin();
        // The login gate: with no stored UserLogin, only ids outside LOGIN_ACTS reach the routing
        // below.
        if (userLogin == null && LOGIN_ACTS.contains(id)) {
            Intent intent = new Intent(getContext(), NoLoginActivity.class);
            startActivityForResult(intent, REQUEST_USER);
        } else {
            if (id == R.id.to_popularize) {
                if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
                    startActivity(new Intent(getContext(), PopularizeActivity.class));
                } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                    // Merchant builds fetch supplier info asynchronously and open
                    // PopularizeActivity only when both the QR code and the wx code are non-empty.
                    // A null supplier or either empty value shows a toast instead.
                    SupplierHelper.getInstance().getInfo(new Callback<SupplierInfo>() {
                        @Override
                        public void onCall(SupplierInfo supplier) {
                            if (supplier == null || TextUtil.isAnyEmpty(supplier.getQR_code(), supplier.getWx_code())) {
                                ToastUtil.show(getContext(), "暂时无法获取分享数据");
                            } else {
                                PopularizeActivity.start(getActivity(), supplier);
                            }
                        }
                    });
                }
            } else if (id == R.id.to_my_info) {
                startActivityForResult(new Intent(getActivity(), MyInfoActivity.class), REQUEST_USER);
            } else if (id == R.id.to_my_work) {
                startActivity(new Intent(getActivity(), MyWorkActivity.class));
            } else if (id == R.id.to_setting) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            } else if (id == R.id.to_my_invitation) {
                startActivity(new Intent(getContext(), InvitationActivity.class));
            } else if (id == R.id.to_my_collection) {
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
            } else if (id == R.id.to_my_shopingCarg) {
                startActivity(new Intent(getContext(), ShoppingCartActivity.class));
            } else if (id == R.id.to_my_order) {
                // HOMEBAR opens the consumer order list and MERCHANT opens the merchant order
                // list; any other app type does nothing.
                if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
                    startActivity(new Intent(getContext(), OrderActivity.class));
                } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                    startActivity(new Intent(getContext(), MerchantOrderActivity.class));
                }
            } else if (id == R.id.to_my_house_3d) {
                startActivity(new Intent(getContext(), My3dHouseActivity.class));
            } else if (id == R.id.to_my_account) {
                startActivity(new Intent(getContext(), MyAccountActivity.class));
            } else if (id == R.id.to_my_bonus) {
                startActivity(MyBonusActivity.newIntent());
            } else if (id == R.id.to_my_cache) {
                startActivity(new Intent(getContext(), CacheActivity.class));
            } else if (id == R.id.customer_service) {
                if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.HOMEBAR) {
                    String tel = getString(R.string.customer_service_num);
                    // Opens the dialer with the number from resources through a chooser titled
                    // "拨打电话". The user still has to place the call, so no call permission is
                    // involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "拨打电话"));
                } else if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
                    SupplierHelper.getInstance().callCustomService(getActivity());
                }
            } else if (id == R.id.to_designer) {
                // Chooses the screen from a freshly requested User rather than the stored one, so
                // a change in designer status made elsewhere is seen. If the request is skipped,
                // fails or returns a non-zero error, the callback never runs and nothing opens.
                requestUserInfo(new SimpleCallback<User>() {
                    @Override
                    public void onNotNull(@NonNull User result) {
                        super.onNotNull(result);
                        //如果已经是设计师 || 已经提交过设计师审核，则不显示审核页面
                        if (result.isDesigner()) {//设计师
                            startActivity(new Intent(getContext(), DesignerActivity.class));
                        } else if (result.isProvingDesigner()) {//审核设计师
                            startActivity(ApproveDesignerActivity.newIntent(true));//跳转到审核过程页面
                        } else {
                            startActivity(new Intent(getContext(), ApproveDesignerActivity.class));//申请设计师页
                        }
                    }
                });
            } else if (id == R.id.to_admin) {
                VerifyThemeListActivity.start(getContext());
            } else if (id == R.id.to_360_share) {
                startActivity(new Intent(getActivity(), ShareWorkListActivity.class));
            }
        }
    }

    /**
     * Does nothing when logged out. When logged in but no User is cached, it requests one; on
     * success requestUserInfo stores the user and calls back here, so the second pass finds it and
     * fills the views.
     */
    private void refreshUserInfo() {
        if (ConfigHelper.isUserLogin()) {
            User user = ConfigHelper.getUser();
            if (user != null) {
                nameTV.setText(user.getUser_name());
                // Loads the avatar rounded, with the default avatar drawable as placeholder.
                ImageUtil.loadRoundImage(context, headIV, user.getUser_thumb(), R.drawable.default_user_avatar, 5);

                UserLogin userLogin = ConfigHelper.getUserLogin();
                // The label comes from UserLogin.isDesignerType(), not from the User object loaded
                // above.
                boolean isDesigner = userLogin != null && userLogin.isDesignerType();
                designerTxtView.setText(isDesigner ? "设计师" : "设计师认证");
                adminBtn.setVisibility(userLogin.isAdmin() ? View.VISIBLE : View.GONE);
                // Copies the button's visibility to the divider, so both appear or disappear
                // together.
                adminDivider.setVisibility(adminBtn.getVisibility());
            } else {
                requestUserInfo();
            }
        }
    }

    private void requestUserInfo() {
        requestUserInfo(null);
    }

    //请求并刷新用户数据
    private void requestUserInfo(final Callback<User> callback) {
        // Sends the request only when logged in and AIIConstant.sessionId is non-empty; otherwise
        // the method returns silently and the callback is never invoked.
        if (ConfigHelper.isUserLogin() && !TextUtils.isEmpty(AIIConstant.sessionId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "user_info");
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int index) {
                    super.onSuccess(content, index);
                    try {
                        UserInfoResponse response = JSON.parseObject(content, UserInfoResponse.class);
                        // On error 0 the user is saved first, so the refreshUserInfo call below
                        // reads it from ConfigHelper. The cart badge is refreshed, then the
                        // caller's callback runs. A non-zero error only shows its message if there
                        // is one; parse failures are printed and swallowed.
                        if (response.getError() == 0) {
                            User user = response.getResult();
                            ConfigHelper.setUser(user);
                            CartHelper.getInstance().refreshCartTextView(cartCountTxtView);
                            refreshUserInfo();
                            SimpleCallback.call(user, callback);
                        } else if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.show(context, response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

}
