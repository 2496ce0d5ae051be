/*
 * Shows one theme waiting to be verified, chosen by the id passed in the intent, and lets the user
 * publish or refuse it. onCreate wires up the adapter, buttons and network receiver, shows any
 * cached detail at once, then fetches fresh detail and the user's collect status. The collect
 * button's tag holds the collected flag: onClick reads it, and the three collect requests write
 * it. A publish, or a refusal confirmed in RefuseThemeActivity, ends with RESULT_OK and finish,
 * which VerifyThemeListActivity uses to reload its first page.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.themedetail.GoodsAdapter;
import com.gartenix.homebar.adapter.themedetail.VerifyThemeDetailAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.packet.ThemeDetialResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.base.BaseDialog;
import com.gartenix.homebar.ui.dlg.TipsDialog;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.net.PramsMap;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.ScrollBinder;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.OnRecyclerClickListener;
import core.mate.app.NetworkChangeReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyThemeDetailActivity extends BaseActivity implements View.OnClickListener, core.mate.adapter.CoreRecyclerAdapter.OnItemClickListener {


    /**
     * Intent extra key for the theme id. onCreate throws IllegalStateException when the id is
     * missing or empty, so both start methods must be given a non-empty id.
     */
    private static final String KEY_THEME_ID = "KEY_THEME_ID";
    /**
     * Request code for RefuseThemeActivity; its RESULT_OK makes onActivityResult close this screen
     * with RESULT_OK too. VerifyThemeListActivity starts this screen with the same value, 0x0B
     * (11).
     */
    private static final int request_refuse = 0x0B;

    /**
     * Opens the screen without asking for a result, so the setResult calls after a publish or
     * refusal reach no caller.
     */
    public static void start(Context context, String themeId) {
        context.startActivity(new Intent(context, VerifyThemeDetailActivity.class)
                .putExtra(KEY_THEME_ID, themeId));
    }

    /**
     * Opens the screen for a result; the caller gets RESULT_OK after the theme is published or
     * refused.
     */
    public static void start4Result(Activity activity, String themeId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VerifyThemeDetailActivity.class)
                .putExtra(KEY_THEME_ID, themeId), requestCode);
    }

    public String getThemeId() {
        return themeId;
    }

    private RecyclerView recyclerView;
    private ImageView collectBtn;
    private View floatingActionBar;
    private VerifyThemeDetailAdapter adapter;
    private String themeId;
    private ThemeDetial themeDetial;
    private StateView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id goes into every request below and into the cache lookup, so an empty one is
        // rejected before any view is built.
        themeId = getIntent().getStringExtra(KEY_THEME_ID);
        if (TextUtils.isEmpty(themeId))
            throw new IllegalStateException();
        setContentView(R.layout.activity_verify_theme_detail);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_theme_detail);
        // The state view is built with an error image and merged with the list; the request
        // callbacks drive it through showBy.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_err)).merge(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new NoRecyclerAnim());

        adapter = new VerifyThemeDetailAdapter();
        adapter.simpleRoomType.setActivity(this);
        // Goods rows inside article items open the product page. The nested list's own adapter is
        // read back from the clicked RecyclerView to find the goods id at that position.
        adapter.articalType.setGoodsListener(new OnRecyclerClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, Object tag) {
                GoodsAdapter adapter = (GoodsAdapter) recyclerView.getAdapter();
                ProductDetailActivity.start(VerifyThemeDetailActivity.this, adapter.getItem(position).getGoods_id());
            }
        });

        recyclerView.setAdapter(adapter);
        collectBtn = (ImageView) findViewById(R.id.theme_collection);
        floatingActionBar = findViewById(R.id.view_theme_detail_floatActionBar);
        collectBtn.setOnClickListener(this);
        ScrollBinder.bind(recyclerView, floatingActionBar);

        findViewById(R.id.theme_detail_back).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);

        // Cached detail, if any, is shown at once. requestThemeDetail then replaces it with the
        // server copy and rewrites the cache when it succeeds.
        themeDetial = CacheHelper.getThemeDetailResponseCache(getThemeId());
        if (themeDetial != null)
            adapter.refreshTheme(themeDetial);

        requestThemeDetail();
        requestIsCollected();
        // When mobile data or WiFi comes back and the list is still empty, meaning the first load
        // showed nothing, both requests are sent again. A filled list is left alone.
        getReceiverHelper().addFullReceiver(new NetworkChangeReceiver() {
            @Override
            public void onCmnet() {
                super.onCmnet();
                if (adapter.isEmpty()) {
                    requestThemeDetail();
                    requestIsCollected();
                }
            }

            @Override
            public void onWiFi() {
                super.onWiFi();
                if (adapter.isEmpty()) {
                    requestThemeDetail();
                    requestIsCollected();
                }
            }
        });

        TextView tVTitle = (TextView) findViewById(R.id.tv_title);
        // Only the merchant build for the DAXI merchant gets this fixed title; every other build
        // keeps the title from the layout.
        if (HomebarApplication.getInstance().appType== HomebarApplication.AppType.MERCHANT&&HomebarApplication.getInstance().merchant==HomebarApplication.MERCHANT.DAXI)
        {
            tVTitle.setText("示例商家");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled refusal are ignored, so this screen stays open.
        if (requestCode == request_refuse && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_collection:
                //收藏主题
                if (ConfigHelper.isUserLogin()) {
                    // Only the collect requests set the tag. While it is still null, for example
                    // before requestIsCollected answers, a tap counts as not collected and sends
                    // an add request.
                    boolean isCollected = v.getTag() != null && ((boolean) v.getTag());
                    if (isCollected) {
                        requestDeleteCollect();
                    } else {
                        requestCollected();
                    }
                } else {
                    startActivity(new Intent(VerifyThemeDetailActivity.this, NoLoginActivity.class));
                }
                break;
            case R.id.theme_detail_back:
                finish();
                break;
            case R.id.btn_yes:
                // Publishing starts only after the user taps OK in the confirmation dialog; the
                // other button does nothing.
                new TipsDialog(this,"确认要发布该主题吗", new BaseDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(BaseDialog.BtnWitch witch) {
                        if(witch== BaseDialog.BtnWitch.okBtn){
                            requestPublish();
                        }
                    }
                });
                break;
            // RefuseThemeActivity is started with request_refuse, so its RESULT_OK, handled in
            // onActivityResult, closes this screen as well.
            case R.id.btn_no:
                //任务分发，点击【NO】，进入【拒绝页面】
                RefuseThemeActivity.start4Result(this, getThemeId(),request_refuse);
                break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        GoodsAdapter adapter = (GoodsAdapter) ((RecyclerView) parent).getAdapter();
        ProductDetailActivity.start(VerifyThemeDetailActivity.this, adapter.getItem(position).getGoods_id());
    }

    /**
     * 请求主题详情
     */
    private void requestThemeDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "theme_detail");
        map.put("theme_id", themeId);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback, int whichAsyncTask) {
                super.onError(ex, isOnCallback, whichAsyncTask);
                // A failed request reports failure to the state view; the success callback reports
                // success even when the body could not be used.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess(String result, int whichAsyncTask) {
                super.onSuccess(result, whichAsyncTask);
                try {
                    ThemeDetialResponse resp = JSON.parseObject(result, ThemeDetialResponse.class);
                    // A nonzero error code, or a body that fails to parse, leaves the shown detail
                    // and the cache unchanged. The showBy(true) call after the try still runs in
                    // both cases.
                    if (resp.getError() == 0) {
                        themeDetial = resp.getResult();
                        // The raw response string is cached, not the parsed object, under the
                        // theme id that onCreate reads back on the next visit.
                        CacheHelper.putThemeDetailResponseCache(themeId, result);
                        adapter.refreshTheme(themeDetial);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);

            }
        }, 0);
    }

    //发布该主题
    private void requestPublish() {

        // onCreate already rejects an empty id, so this check passes whenever the screen is
        // running.
        if (!TextUtils.isEmpty(themeId)) {
            showProgressDialog();

            HomebarApplication.aiiRequest
                    .get(new PramsMap.Builder("verify_theme")
                                    .put("theme_id", themeId)
                                    .getMap(),
                            new AIIResponseCallback<String>() {
                                @Override
                                public void onSuccess(String result, int whichAsyncTask) {
                                    try {
                                        Default2Response baseResponse = JSON.parseObject(result, Default2Response.class);
                                        // A publish counts as done only when error is 0 and result
                                        // is 1. RESULT_OK then lets a caller that used
                                        // start4Result reload, as VerifyThemeListActivity does.
                                        if (baseResponse.getError() == 0 && baseResponse.getResult() == 1) {
                                            dismissProgressDialog();
                                            ToastUtil.show(VerifyThemeDetailActivity.this, "发布成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            dismissProgressDialog();
                                            ToastUtil.show(VerifyThemeDetailActivity.this, "发布失败");
                                        }
                                    } catch (Exception e) {
                                        // A body that fails to parse closes the progress dialog
                                        // and shows no toast.
                                        dismissProgressDialog();
                                    }
                                }


                                @Override
                                public void onError(Throwable ex, boolean isOnCallback, int whichAsyncTask) {
                                    ToastUtil.show(VerifyThemeDetailActivity.this, "发布失败");
                                    dismissProgressDialog();
                                }

                            }, 0);
        }
    }

    /**
     * 请求主题是否已被收藏
     */
    private void requestIsCollected() {

        // A guest sends nothing, so the button keeps its layout image and a null tag.
        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "is_collected");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String result, int whichAsyncTask) {
                    super.onSuccess(result, whichAsyncTask);
                    try {
                        Default2Response response = JSON.parseObject(result, Default2Response.class);
                        if (response.getError() == 0) {
                            // Login is checked again because it may have ended while the request
                            // ran. A result other than 1, or a logged-out user, shows the empty
                            // icon and tags false; a nonzero error code leaves the button as it
                            // was.
                            if (response.getResult() == 1 && ConfigHelper.isUserLogin()) {
                                collectBtn.setImageResource(R.drawable.ic_theme_default_collect_checked);
                                collectBtn.setTag(true);
                            } else {
                                collectBtn.setImageResource(R.drawable.ic_theme_detail_collec_empty);
                                collectBtn.setTag(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 0);
        }

    }

    /**
     * 收藏主题
     */
    private void requestCollected() {

        // Repeats the login check that onClick already made; a guest sends nothing.
        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "add_collected_theme");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String result, int whichAsyncTask) {
                    super.onSuccess(result, whichAsyncTask);
                    try {
                        Default2Response response = JSON.parseObject(result, Default2Response.class);
                        // The button turns to collected only when the server answers error 0 and
                        // result 1 and the user is still logged in. Otherwise it keeps its state,
                        // so the next tap tries the add again.
                        if (response.getError() == 0 && response.getResult() == 1 && ConfigHelper.isUserLogin()) {
                            collectBtn.setImageResource(R.drawable.ic_theme_default_collect_checked);
                            collectBtn.setTag(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 0);
        }

    }

    /**
     * 取消收藏
     */
    private void requestDeleteCollect() {

        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "delete_collected_theme");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String result, int whichAsyncTask) {
                    super.onSuccess(result, whichAsyncTask);
                    try {
                        Default2Response response = JSON.parseObject(result, Default2Response.class);
                        // The button goes back to empty and false only on error 0 and result 1.
                        // Unlike the add request, login is not checked again here.
                        if (response.getError() == 0 && response.getResult() == 1) {
                            collectBtn.setImageResource(R.drawable.ic_theme_detail_collec_empty);
                            collectBtn.setTag(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 0);
        }
    }

    /**
     * 选择 在3D里面看一看
     */
    public void enterUnity(long themeNum) {
        try {
            // Builds the load request for the native 3D view: the theme number as id, fixed values
            // for the other flags, and localData telling whether CacheDb already holds that theme.
            JSONObject obj = new JSONObject();
            obj.put("c_edit", "0");
            obj.put("cmd", 0);
            obj.put("id", themeNum);
            obj.put("sceneOption", 0);
            obj.put("isHall", "0");
            obj.put("needGuide", false);
            obj.put("localData", CacheDb.getInstance().isCached(themeNum));
            // The bridge gets this activity and its class along with the parameters. If building
            // the JSON throws, the exception is logged and nothing is sent.
            TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(this, getClass(), obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
