/*
 * Shows one theme's detail in a RecyclerView and offers collecting, sharing, product links,
 * applying the theme to a house, opening the 3D scene and downloading the first work for offline
 * use. The theme is shown first from a locally cached server response, then refreshed from the
 * server by theme id. The workId field holds the id of the theme's first work and links the
 * download label, the cache service callbacks and the product links. The cache service is bound in
 * onResume and unbound in onPause. While bound, a listener refreshes the download label whenever
 * the service reports on the current work. Collect state lives as a Boolean tag on the collect
 * button.
 */
package com.gartenix.homebar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.themedetail.FurnitureListType;
import com.gartenix.homebar.adapter.themedetail.GoodsAdapter;
import com.gartenix.homebar.adapter.themedetail.PublisherType;
import com.gartenix.homebar.adapter.themedetail.ThemeDetailAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.My3dHouse;
import com.gartenix.homebar.model.Publisher;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.packet.My3dHouseResponse;
import com.gartenix.homebar.packet.ThemeDetialResponse;
import com.gartenix.homebar.service.CacheBinder;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.ui.pop.FurnitureListWindow;
import com.gartenix.homebar.ui.productdetail.ChoseHouseDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.widget.ScrollBinder;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.adapter.OnRecyclerClickListener;
import core.mate.app.NetworkChangeReceiver;
import core.mate.util.DataUtil;
import core.mate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks, goods item clicks and furniture list requests, so one instance
 * serves as the listener for all three.
 */
public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener, CoreRecyclerAdapter.OnItemClickListener, FurnitureListType.OnFurnitureListListener {
    /**
     * Intent extra key for the theme id; onCreate throws when the extra is missing or empty.
     */
    private static final String KEY_THEME_ID = "KEY_THEME_ID";
    private RecyclerView recyclerView;
    private StateView stateView;
    private ImageView collectBtn;
    private ThemeDetailAdapter adapter;
    private View floatingActionBar;
    private String themeId;
    private ThemeDetial themeDetial;
    private ShareDlgFrag shareDlgFrag;
    private CacheBinder cacheService;

    /**
     * Id of the first work of the shown theme. It stays 0 until a theme loads from cache or
     * network, and onServiceConnected checks for that 0.
     */
    private long workId;
    private TextView tv_cache;
    ImageView toListView;
    /**
     * Created lazily, only once, from the theme loaded at that moment; a later theme refresh does
     * not rebuild it.
     */
    FurnitureListWindow furnitureListWindow;

    public static void start(Context context, String theme_id) {
        context.startActivity(new Intent(context, ThemeDetailActivity.class)
                .putExtra(KEY_THEME_ID, theme_id));
    }

    public String getThemeId() {
        return themeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = getIntent().getStringExtra(KEY_THEME_ID);
        // Failing fast here means every request below can rely on a non-empty themeId.
        if (TextUtils.isEmpty(themeId)) throw new IllegalStateException();
        setContentView(R.layout.activity_theme_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_theme_detail);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        toListView = (ImageView) findViewById(R.id.iv_to_list);
        toListView.setOnClickListener(this);

        // Error-state view merged over the list; requestThemeDetail later calls showBy with the
        // adapter to choose between the list and the error image.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_err))
                .merge(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        adapter = new ThemeDetailAdapter();
        adapter.articalType.setGoodsListener(new OnRecyclerClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, Object data) {
                GoodsAdapter adapter = (GoodsAdapter) parent.getAdapter();
                // Passes the current workId as a string and the publisher's user id; themeDetial
                // is non-null here because goods rows only exist once a theme has been shown.
                ProductDetailActivity.start(ThemeDetailActivity.this, adapter.getItem(position).getGoods_id(), workId + "", themeDetial.getPublisher().getUser_id());
            }
        });
        adapter.roomType.setActivity(this);
        adapter.publisherType.setListener(new PublisherType.OnPublisherListener() {
            @Override
            public void onPublisherClick(Publisher publisher) {
                PublisherDetailActivity.start(ThemeDetailActivity.this, publisher);
            }
        });
        recyclerView.setAdapter(adapter);

        collectBtn = (ImageView) findViewById(R.id.theme_collection);
        floatingActionBar = findViewById(R.id.view_theme_detail_floatActionBar);
        collectBtn.setOnClickListener(this);
        ScrollBinder.bind(recyclerView, floatingActionBar);
        findViewById(R.id.theme_share).setOnClickListener(this);
        findViewById(R.id.theme_detail_back).setOnClickListener(this);
        findViewById(R.id.view_theme_detail_toRooms).setOnClickListener(this);
        findViewById(R.id.ll_to_diy).setOnClickListener(this);
        findViewById(R.id.view_theme_detail_applyHouse).setOnClickListener(this);

        // The cached response fills the screen before the network answers, so the page still has
        // content offline. get(0) assumes the cached theme has at least one work.
        themeDetial = CacheHelper.getThemeDetailResponseCache(themeId);
        if (themeDetial != null) {
            adapter.refreshTheme(themeDetial);
            workId = themeDetial.getWork_list().get(0).getId();
            updateTvCache(workId);
        }
        requestThemeDetail();
        requestIsCollected();
        // On reconnect, both requests are repeated only when the adapter is still empty, meaning
        // neither the cache nor an earlier request filled it.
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
        // In the DAXI merchant build the title is replaced with a fixed sample-merchant text.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT
                && HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
            tVTitle.setText("示例商家");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(this, CacheService.class);
        // Binding with flags 0 does not create the service, so it is started first. A started
        // service keeps running after unbindService, so downloads can continue while this screen
        // is paused.
        startService(intent);
        bindService(intent, conn, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed here because unbinding does not call onServiceDisconnected, and
        // a leftover listener would keep calling into a paused screen.
        if (cacheService != null) {
            cacheService.unregisterListener(onCacheListener);
        }
        unbindService(conn);
    }

    private ServiceConnection conn = new ServiceConnection() {

        // Fires only when the service dies unexpectedly; a normal unbindService call does not
        // trigger it, so onPause removes the listener registered in onServiceConnected itself
        // before unbinding.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            ThemeDetailActivity.this.cacheService.unregisterListener(onCacheListener);
            ThemeDetailActivity.this.cacheService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ThemeDetailActivity.this.cacheService = (CacheBinder) service;
            ThemeDetailActivity.this.cacheService.registerListener(onCacheListener);
            // Progress missed while the screen was paused is read back from the record.
            if (workId != 0) {
                // Skipped while workId is still 0, meaning no theme has loaded yet.
                updateTvCache(workId);
            }
        }
    };

    /**
     * Returns false while the service is not bound, so updateTvCache then treats an unfinished
     * record as idle until the connection arrives.
     */
    public boolean isTaskCaching(long workId) {
        return cacheService != null && cacheService.isCaching(workId);
    }

    /**
     * Does nothing unless both the service is bound and a theme is loaded. It writes a fresh
     * CacheInfo record for the work, asks the service to toggle its task, then redraws the label
     * from that record.
     */
    public void toggleTask(ThemeWorkListItem work) {
        if (cacheService != null && themeDetial != null) {
            long workId = work.getId();
            CacheInfo info = new CacheInfo();
            info.setWorkId(workId);
            if(work.getRoom_list()!=null&&!work.getRoom_list().isEmpty()) {
                // The cover is the first room's thumbnail; with no rooms the record gets no cover.
                info.setCover(work.getRoom_list().get(0).getRoom_thumb());
            }
            info.setName(work.getName());
            info.setCity(work.getRegion_name());
            info.setHouseType(work.getHouse_type());
            info.setArea(work.getHouse_area());
            info.setTime(System.currentTimeMillis());
            // Collect and click counts come from the whole theme, not from the individual work.
            info.setCollectCount(themeDetial.getCollect_count());
            info.setClickCount(themeDetial.getClick_count());
            CacheDb.getInstance().save(info);
            cacheService.toggleTask(workId);
            updateTvCache(workId);
        }
    }

    /**
     * Callbacks for works other than the one shown are ignored. Each callback rereads progress
     * from CacheDb rather than using the total and success values passed in.
     */
    private CacheBinder.OnCacheListener onCacheListener = new CacheBinder.OnCacheListener() {
        @Override
        public void onError(long workId) {
            if (ThemeDetailActivity.this.workId == workId) {
                updateTvCache(workId);
            }
        }

        @Override
        public void onFile(long workId, int total, int success) {
            if (ThemeDetailActivity.this.workId == workId) {
                updateTvCache(workId);
            }
        }

        @Override
        public void onCached(long workId) {
            if (ThemeDetailActivity.this.workId == workId) {
                updateTvCache(workId);
            }
        }
    };

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.theme_collection) {
            // 收藏
            if (!ConfigHelper.isUserLogin()) {
                Intent intent = new Intent(this, NoLoginActivity.class);
                startActivity(intent);
            } else {
                boolean collected = false;
                // The tag is a Boolean set by the collect requests. Before is_collected answers it
                // is null, which counts as not collected, so a tap adds the theme.
                if (view.getTag() != null) {
                    collected = (boolean) view.getTag();
                }
                if (collected) requestDeleteCollect();
                else requestCollected();
            }
        } else if (vId == R.id.theme_detail_back) {
            // 返回
            finish();
        } else if (vId == R.id.view_theme_detail_toRooms) {
            // 缓存样板间
            if(tv_cache.getText().toString().equals("缓存样板间")) {
                toggleTask(DataUtil.getFirstQuietly(themeDetial.getWork_list()));
            }
        } else if (vId == R.id.view_theme_detail_applyHouse) {
            // 样板间应用
            decorateMyHouse();
        } else if (vId == R.id.theme_share) {
            // 分享
            share(view);
        } else if (vId == R.id.ll_to_diy) {
            // 进入DIY
            if (themeDetial != null) {
                // DIY opens the theme's first work in the native scene.
                enterUnity(themeDetial.getWork_list().get(0).getId());
            }
        } else if (vId==R.id.iv_to_list){
            // Same flow as onFurnitureList: the window is built once with workId copied into the
            // theme, then shown below the floating bar.
            if (themeDetial!=null){
                if (furnitureListWindow==null){
                    themeDetial.setWork_id(workId + "");
                    furnitureListWindow =new FurnitureListWindow(this, themeDetial);
                }
              furnitureListWindow.showAsDropDown(floatingActionBar);
            }
        }
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        GoodsAdapter adapter = (GoodsAdapter) ((RecyclerView) parent).getAdapter();
        // Same product-detail launch as the goods listener in onCreate.
        ProductDetailActivity.start(ThemeDetailActivity.this, adapter.getItem(position).getGoods_id(), workId + "",themeDetial.getPublisher().getUser_id());
    }

    /**
     * A negative image position falls back to room 0. A missing room or an empty 360 URL shows a
     * toast instead of opening the page.
     */
    public void enter360(ThemeWorkListItem workListItem) {
        int imgPos = 0;
        if (workListItem.getImgPosition()>=0){
            imgPos =workListItem.getImgPosition();
        }
        ThemeDetialWork work = DataUtil.getQuietly(workListItem.getRoom_list(), imgPos);
        if (work != null && !TextUtils.isEmpty(work.get_360_url())) {
            WebActivity.startFor360(ThemeDetailActivity.this, work.get_360_url());
        } else {
            ToastUtil.show("暂无360场景图");
        }
    }

    /**
     * Builds the load parameters for the native 3D scene. localData is true when CacheDb marks the
     * work as downloaded, so the scene can use the local copy. Only JSONObject.put can throw here.
     */
    public void enterUnity(long workId) {
        try {
            JSONObject params = new JSONObject();
            params.put("c_edit", "0");
            params.put("cmd", 0);
            params.put("id", workId);
            params.put("sceneOption", 0);
            params.put("isHall", "0");
            params.put("needGuide", false);
            params.put("localData", CacheDb.getInstance().isCached(workId));
            TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(ThemeDetailActivity.this, getClass(), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void share(View anchor) {
        // The dialog is created once, and only after a theme has loaded; before that a tap does
        // nothing.
        if (shareDlgFrag == null && themeDetial != null) {
            shareDlgFrag = ShareDlgFrag.newInstance(themeDetial);
        }
        // The isAdded check stops a second tap from showing the same fragment twice.
        if (shareDlgFrag != null && !shareDlgFrag.isAdded()) {
            shareDlgFrag.show(ThemeDetailActivity.this);
        }
    }


    /**
     * Logged-out users go to the login screen with request code 1. Otherwise the user's houses are
     * fetched and the next screen is chosen from the response.
     */
    private void decorateMyHouse() {
        if (!ConfigHelper.isUserLogin()) {//请先登录
            Intent intent=new Intent(this,NoLoginActivity.class);
            startActivityForResult(intent,1);
            return;
        }
        HashMap<String, String> houseListMap = new HashMap<>();
        houseListMap.put("act", "my_house_list");
        HomebarApplication.aiiRequest.get(houseListMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable error, boolean isCancel, int index) {
                super.onError(error, isCancel, index);
                ToastUtil.show("网络连接不良");
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    My3dHouseResponse houseResponse = JSON.parseObject(content, My3dHouseResponse.class);
                    if (houseResponse.getError() == 0) {// 正常
                        List<My3dHouse> houses = houseResponse.getResult();
                        int count = 0;
                        if(houses != null) {
                            count = houses.size();
                        }

                        // Left null rather than empty, so null means no usable house was found.
                        List<My3dHouse> okHouses = null;
                        for (int i = 0; i < count; ++i) {
                            My3dHouse item = houses.get(i);
                            // A house qualifies only with is_paid "1" and status "0". For example,
                            // from houses [(paid "1", status "0"), (paid "0", status "0")] only
                            // the first qualifies, so the chooser dialog opens with one house.
                            if ("1".equals(item.getIs_paid()) // 已支付
                                    && "0".equals(item.getStatus())) {
                                if(okHouses == null) {
                                    okHouses = new ArrayList<>();
                                }
                                okHouses.add(item);
                            }
                        }
                        if (okHouses == null) {
                            // With no qualifying house, or with error 2004, the user goes to the
                            // DIY type chooser instead.
                            DIYChooseTypeActivity.start(ThemeDetailActivity.this, themeId);
                            return;
                        }
                        ChoseHouseDlgFrag.newInstance(okHouses).show(ThemeDetailActivity.this);
                        return;
                    } else if (houseResponse.getError() == 2004) {
                        DIYChooseTypeActivity.start(ThemeDetailActivity.this, themeId);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for any other error code or any parse failure; both success branches
                // return before this.
                ToastUtil.show("服务器异常");
            }
        }, 1);
    }
    /**
     * On error code 0 the raw response text is stored under the theme id, which onCreate reads
     * back next time, and the adapter, workId and label are refreshed.
     */
    private void requestThemeDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "theme_detail");
        map.put("theme_id", themeId);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable t, boolean isOnCallback, int id) {
                super.onError(t, isOnCallback, id);
                // Transport failure: showBy(false, ...) lets the state view show the error image
                // if the adapter has nothing.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess(String content, int id) {
                super.onSuccess(content, id);
                try {
                    ThemeDetialResponse ThemeDetialResponse = JSON.parseObject(content, ThemeDetialResponse.class);
                    if (ThemeDetialResponse.getError() == 0) {//正常
                        themeDetial = ThemeDetialResponse.getResult();
                        CacheHelper.putThemeDetailResponseCache(themeId, content);
                        adapter.refreshTheme(themeDetial);
                        workId = themeDetial.getWork_list().get(0).getId();
                        updateTvCache(workId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even for a non-zero error code or a parse failure, leaving the choice to
                // the state view and the adapter's current content.
                stateView.showBy(true, adapter);
            }
        }, 0);
    }

    private void requestIsCollected() {
        // Sent only when logged in. Login is checked again when the answer arrives, so a logout in
        // between shows the empty icon.
        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "is_collected");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int id) {
                    super.onSuccess(content, id);
                    try {
                        Default2Response themeDetialResponse = JSON.parseObject(content, Default2Response.class);
                        if (themeDetialResponse.getError() == 0) {//正常
                            // Result 1 means collected. Any other result, including a logout
                            // meanwhile, sets the empty icon and a false tag.
                            if (themeDetialResponse.getResult() == 1 && ConfigHelper.isUserLogin()) {//该样板间已被收藏
                                collectBtn.setImageResource(R.drawable.ic_theme_default_collect_checked);
                                collectBtn.setTag(true);
                            } else {//该样板间未被收藏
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
     * Only a response with error 0 and result 1 marks the theme collected; failures leave the
     * button unchanged.
     */
    private void requestCollected() {
        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "add_collected_theme");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int id) {
                    super.onSuccess(content, id);
                    try {
                        Default2Response themeDetialResponse = JSON.parseObject(content, Default2Response.class);
                        if (themeDetialResponse.getError() == 0) {//正常
                            if (themeDetialResponse.getResult() == 1 && ConfigHelper.isUserLogin()) {//收藏成功
                                collectBtn.setImageResource(R.drawable.ic_theme_default_collect_checked);
                                collectBtn.setTag(true);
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
     * Only a response with error 0 and result 1 clears the collected state; any other answer
     * leaves the button as it was.
     */
    private void requestDeleteCollect() {
        if (ConfigHelper.isUserLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "delete_collected_theme");
            map.put("theme_id", themeId);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String content, int id) {
                    super.onSuccess(content, id);
                    try {
                        Default2Response themeDetialResponse = JSON.parseObject(content, Default2Response.class);
                        if (themeDetialResponse.getError() == 0) {//正常
                            if (themeDetialResponse.getResult() == 1) {//删除成功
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
     * Chooses the label from the stored record and the service state. No record, or an unfinished
     * record with no running task, gives the idle text. A finished record gives the done text. A
     * running task with total 0 gives the processing text; otherwise a percentage is shown.
     */
    private void updateTvCache(long workId) {
        CacheInfo cacheInfo = CacheDb.getInstance().get(workId);
        if (cacheInfo != null) {
            if (cacheInfo.isFinish()) {
                tv_cache.setText("已缓存");
            } else if (isTaskCaching(workId)) {
                if (cacheInfo.getTotal() == 0) {
                    tv_cache.setText("正在处理");
                } else {
                    setProgress(tv_cache, cacheInfo.getTotal(), cacheInfo.getCount());
                }
            } else {
                tv_cache.setText("缓存样板间");
            }
        } else {
            tv_cache.setText("缓存样板间");
        }
    }

    /**
     * Shows the truncated percentage. For example, total 7 with success 3 gives 3 / 7.0 * 100 =
     * 42.857, shown as 42%.
     */
    private void setProgress(TextView progressTxt, int total, int success) {
        Log.d("PROGRESS", total + " " + success);
        if (total <= 0) {
            progressTxt.setText("0%");
        } else {
            int progress = (int) (success / (double) total * 100);
            // Starts at -1, so a label not ending in '%' (or one that fails to parse) is replaced
            // by any percentage, including 0.
            int curProgress = -1;
            String str = progressTxt.getText().toString();
            if (str.endsWith("%")) {
                try {
                    curProgress = Integer.parseInt(str.substring(0, str.length() - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The percentage only ever rises. If 50% is shown and an update computes 40, the label
            // stays at 50%.
            if (progress > curProgress) {
                progressTxt.setText(progress + "%");
            }
        }
    }

    @Override
    public void onFurnitureList() {
        // Needs a loaded theme. workId is copied into the theme as a string before the window is
        // built, because the window reads the theme.
        if (themeDetial!=null){
            if (furnitureListWindow==null){
                themeDetial.setWork_id(workId + "");
                furnitureListWindow =new FurnitureListWindow(this, themeDetial);
            }
            furnitureListWindow.showAsDropDown(floatingActionBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed is dismissed so its window is not
        // left attached.
        if (furnitureListWindow!=null){
            if (furnitureListWindow.isShowing()){
                furnitureListWindow.dismiss();
            }
        }
        furnitureListWindow=null;
    }
}
