/*
 * Shows one product's detail screen. It loads the goods record for the id taken from the starting
 * Intent, caches each loaded record in goodsMap by id, and binds its images, prices, supplier,
 * quantity and options into the views. The fields goods_id, goods and count are shared by every
 * flow. Choosing another variant in the option dialog, or through a RefreshGoodsEvent, replaces
 * goods_id and reloads through loadGoods, and the collect, cart and buy requests read that field.
 * Two scroll listeners drive a parallax cover with a fading top bar and a floating copy of the tab
 * bar, while the tabs swap the detail, comment and guarantee fragments. onCreate reads the extras
 * before onRefresh starts the first load, and its EventBus registration is released in onDestroy.
 */
package com.gartenix.homebar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.themedetail.ImgPagerAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.BrandDetail;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.GoodsComment;
import com.gartenix.homebar.model.NewGoods;
import com.gartenix.homebar.packet.AddCartResultResponse;
import com.gartenix.homebar.packet.BrandDetailResponse;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.GoodCommentResponse;
import com.gartenix.homebar.packet.GoodsListResponse;
import com.gartenix.homebar.packet.GoodsToBuyResponse;
import com.gartenix.homebar.packet.NewGoodsResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ShareDlgFrag;
import com.gartenix.homebar.ui.productdetail.ChooseGoodsStandardFrag;
import com.gartenix.homebar.ui.productdetail.ChoseProductDlgFrag;
import com.gartenix.homebar.ui.productdetail.CommentFragment;
import com.gartenix.homebar.ui.productdetail.GoodsDetailFragment;
import com.gartenix.homebar.ui.productdetail.GuranteeFragment;
import com.gartenix.homebar.utils.CartHelper;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.utils.pre.PreUtils;
import com.gartenix.openapi.eventbus.MessageEvent;
import com.gartenix.openapi.eventbus.RefreshGoodsEvent;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.gartenix.widget.YListenerScrolloView;
import com.jalvenex.homebar.R;
import com.viewpagerindicator.CirclePageIndicator;

import core.mate.app.FragHelper;
import core.mate.util.Callback;
import core.mate.util.DataUtil;
import core.mate.util.SimpleCallback;
import core.mate.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * The activity is its own click listener for the buttons wired in onCreate, its own checked-change
 * listener for the content tab group, and its own refresh listener for the pull-to-refresh layout.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Icons for the collect button. refreshCollectState picks between these two, while the add and
     * delete collect requests set the same drawables by resource id.
     */
    private static final int IMG_COLLECTED = R.drawable.ic_product_collect_full;
    private static final int IMG_UNCOLLECTED = R.drawable.ic_product_collect_empty;

    /**
     * Intent extra holding an int that is passed on to the goods_detail request as the from
     * parameter, but only when it is above zero.
     */
    private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
    /**
     * Designer id extra, read in onCreate and copied into the add_cart item when it is non-empty.
     */
    public static final String KEY_DESIGNER_ID = "KEY_DESIGNER_ID";
    /**
     * Intent extra carrying the goods id as a String. onCreate finishes at once when it is missing
     * or empty.
     */
    public static final String KEY_GOODS_ID = "KEY_GOODS_ID";
    /**
     * Work id extra. Only the four-String start overload sets it, and it is forwarded in the
     * add_cart item when non-empty.
     */
    public static final String KEY_WORK_ID = "KEY_WORK_ID";
    public static final int LAYOUT_LANDSCAPE = 0;//横向
    public static final int LAYOUT_PROTART = 1;//竖向(默认)
    private static final String KEY_FROM_UNITY = "KEY_FROM_UNITY";
    /**
     * Written by the start overloads together with KEY_FROM_UNITY. The portrait value is what
     * start(Context, String) supplies.
     */
    private static final String KEY_LAYOUT = "KEY_LAYOUT";
    private TextView cartCountTxtView;
    private CirclePageIndicator pageIndicator;
    private ViewPager viewPager;
    private TextView titleTxtView, subTitleTxtView;
    private YListenerScrolloView scrollView;
    private View contentView, coverContainer, fragContainer;
    private ImgPagerAdapter pagerAdapter;
    /**
     * The goods record currently shown. getGoods sets it from goodsMap or from a response, so it
     * is null from the moment an uncached id starts loading until that response arrives. Sharing
     * and RefreshGoodsEvent handling read it directly.
     */
    public Goods goods;

    /**
     * 是否已经加载了供应商信息
     */
    private boolean hasLoadSupplier;
    private ImageView collectedImgView, supplierIconImgView;
    private TextView priceTxtView, supplierGoodsCountTxtView, supplierTxtView, selectedTxtView;
    private RadioGroup tabGroup,tabGroup2;
    private RadioButton commentTab,commentTab2;
    private CustomRefreshLayout refreshLayout;
    private BrandDetail brandDetail;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    /**
     * Formats prices to two decimals, so 12.5 becomes "12.50" and 99 becomes "99.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Quantity chosen by the user, starting at 1. The option dialogs and RefreshGoodsEvent update
     * it. It is sent as goods_number by add-to-cart, which raises it to at least 1, and by
     * buy-now.
     */
    private int count = 1;
    /**
     * Sequence number of the latest get_new_goods request. Each new variant lookup increments it,
     * so an older response can tell that it is stale.
     */
    private int variantRequest;
    /**
     * The content panel overlaps the square cover by this much. At a density of 3 this is 60 px,
     * so on a 1080 px wide screen the content's top margin becomes 1020 px.
     */
    private final int shadowHeight = ViewUtil.dpToPx(20);
    private View tabContainer;
    private View topBar;
    /**
     * Swaps the tab fragments inside frameLayout_product_detail_frag. frag holds the fragment it
     * last returned, so the next switch knows which one is current.
     */
    private FragHelper fragHelper = new FragHelper(getSupportFragmentManager());
    private Fragment frag;
    /**
     * Cache of loaded goods, keyed by goods id string, with entries only added while the activity
     * lives. getGoods answers from here without a request, so a pull-to-refresh for an id already
     * in the map re-binds the cached record.
     */
    private final ArrayMap<String, Goods> goodsMap = new ArrayMap<>();
    /**
     * Id of the goods currently shown. It starts as the Intent extra and is replaced whenever
     * another variant is chosen, so the collect, comment and buy requests follow the variant.
     */
    private String goods_id;
    private String work_id;
    private String designer_id;
    /**
     * True while a goods_list_to_buy request is in flight, so repeated buy-now submissions send
     * only one request. It is cleared in that request's onFinished.
     */
    private boolean isRequesting = false;
    private View tabView;
    private TextView tvOriginal;
    /**
     * Value of KEY_ACTIVITY_ID. It is 0 when the extra is absent, and then no from parameter is
     * sent.
     */
    private int from;
    private LinearLayout ll_designer_price;
    private TextView tv_designer_price;
    private TextView tv_deal;
    private TextView tv_chose;

    /**
     * Returns the id currently shown. After a variant switch this may differ from the id the
     * activity was started with.
     */
    public String getGoods_id() {
        return goods_id;
    }

    /**
     * Converts a numeric id with String.valueOf, so 1024L travels as "1024", and then takes the
     * portrait, non-Unity path.
     */
    public static void start(Context context, long goods_id) {
        start(context, String.valueOf(goods_id));
    }

    public static void start(Context context, long goods_id, int layout, boolean fromUnity) {
        start(context, String.valueOf(goods_id), layout, fromUnity);
    }

    /**
     * Opens the screen in the default portrait layout with fromUnity false.
     */
    public static void start(Context context, String goods_id) {
        start(context, goods_id, LAYOUT_PROTART, false);
    }

    /**
     * Sets only the goods id and the from value. The layout and from-unity extras are left out of
     * this Intent.
     */
    public static void start(Context context, String goods_id,int from) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goods_id);
        intent.putExtra(KEY_ACTIVITY_ID, from);
        context.startActivity(intent);
    }

    /**
     * Used when the goods is reached through a work and a designer. Both ids ride along to the
     * add_cart request.
     */
    public static void start(Context context, String goods_id, String work_id, String designer_id) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goods_id);
        intent.putExtra(KEY_LAYOUT, LAYOUT_PROTART);
        intent.putExtra(KEY_FROM_UNITY, false);
        intent.putExtra(KEY_WORK_ID, work_id);
        intent.putExtra(KEY_DESIGNER_ID, designer_id);
        context.startActivity(intent);
    }

    /**
     * General overload that the layout-based starts delegate to. It writes the goods id, the
     * layout and the from-unity flag.
     */
    public static void start(Context context, String goods_id, int layout, boolean fromUnity) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goods_id);
        intent.putExtra(KEY_LAYOUT, layout);
        intent.putExtra(KEY_FROM_UNITY, fromUnity);
        context.startActivity(intent);
    }

    /**
     * Reads the extras, then either finishes for a missing goods id or builds the screen. Building
     * wires the clicks, sizes the cover and content, hooks the scroll and tab listeners, checks
     * the detail tab and starts the first load through onRefresh.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place while BaseActivity's
        // own onCreate runs.
        setPopFragAfterCreateEnable(false);
        super.onCreate(savedInstanceState);
        // Registered before the goods id check. When the id is missing, finish() still leads to
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        goods_id = getIntent().getStringExtra(KEY_GOODS_ID);
        work_id = getIntent().getStringExtra(KEY_WORK_ID);
        designer_id = getIntent().getStringExtra(KEY_DESIGNER_ID);
        from = getIntent().getIntExtra(KEY_ACTIVITY_ID,0);
        // A null or empty id ends the screen before setContentView, so none of the view fields are
        // assigned on that path.
        if (TextUtils.isEmpty(goods_id)) {
            finish();
        } else {
            setContentView(R.layout.activity_product_detial);

            findViewById(R.id.imageButton_product_detal_back).setOnClickListener(this);
            findViewById(R.id.imageButton_product_detal_shoppingcart).setOnClickListener(this);
            findViewById(R.id.button_product_detail_content_checkSupplier).setOnClickListener(this);
            findViewById(R.id.tv_product_putinshoppingcart).setOnClickListener(this);
            findViewById(R.id.tv_product_gotopay).setOnClickListener(this);
            findViewById(R.id.view_prodcut_detail_toggleCollectedState).setOnClickListener(this);
            findViewById(R.id.btnToMall).setOnClickListener(this);
            findViewById(R.id.btnShare).setOnClickListener(this);
            topBar = findViewById(R.id.view_product_detail_topbar);
            cartCountTxtView = (TextView) findViewById(R.id.textView_product_detail_cartCount);
            tv_deal = (TextView) findViewById(R.id.tv_deal);
            scrollView = (YListenerScrolloView) findViewById(R.id.scrollView_product_detail_content);
            refreshLayout = (CustomRefreshLayout) findViewById(R.id.refreshLayout_product_detail);

            // The refresh spinner travels from 48dp to 85.5dp from the top. At a density of 2 that
            // is roughly 96 px to 171 px.
            int start = ViewUtil.dpToPx(48f);
            int end = start + ViewUtil.dpToPx(37.5f);
            refreshLayout.setProgressViewOffset(false, start, end);
            refreshLayout.setOnRefreshListener(this);

            coverContainer = findViewById(R.id.view_product_detail_coverContainer);

            pageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator_product_detail_poll);
            tabView = findViewById(R.id.fl_tab);

            viewPager = (ViewPager) findViewById(R.id.viewPager_product_detail);
            //滑动图片时禁用下拉刷新，避免拦截ViewPager的滑动
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false below hands every event on to the ViewPager. The only effect
                    // here is on the refresh layout's enabled state, which is turned back on by up
                    // or cancel.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_MOVE: {
                            refreshLayout.setEnabled(false);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            refreshLayout.setEnabled(true);
                            break;
                        }
                    }
                    return false;
                }
            });
            // The adapter is created and stored in pagerAdapter in one step. bindGoods later calls
            // display on it.
            viewPager.setAdapter(pagerAdapter = new ImgPagerAdapter());
            pageIndicator.setViewPager(viewPager);

            pagerAdapter.setImageClickListener(new ImgPagerAdapter.ImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    // Reads goods at tap time, so the viewer opens on the images of whichever
                    // record is bound now, starting at the tapped page.
                    String[] imgs = goods.getGoods_img().toArray(new String[goods.getGoods_img().size()]);
                    ShowImgsActivity.start(ProductDetailActivity.this, position, imgs);
                }
            });

            //将顶部广告栏调整为正方形
            int screenWidth = AiiUtil.getScreenWidth(this);
            // A 1080 px wide screen gives a 1080 px tall cover. bindDiffScroll later captures this
            // height as fullImgHeight.
            ViewGroup.LayoutParams coverPparams = coverContainer.getLayoutParams();
            coverPparams.height = screenWidth;
            coverContainer.setLayoutParams(coverPparams);

            contentView = findViewById(R.id.view_product_detail_content);
            //调整内容区距顶部距离
            ViewGroup.MarginLayoutParams contentPparams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // The content starts shadowHeight above the bottom edge of the square cover, so it
            // overlaps the image by 20dp.
            contentPparams.topMargin = screenWidth - shadowHeight;
            contentView.setLayoutParams(contentPparams);

            titleTxtView = (TextView) findViewById(R.id.textView_product_detail_content_title);
            subTitleTxtView = (TextView) findViewById(R.id.textView_product_detail_content_subTitle);
            priceTxtView = (TextView) findViewById(R.id.textView_product_detail_content_price);
            //还有一个原价的
            tvOriginal = (TextView) findViewById(R.id.tv_original_price);
            //设计师价
            ll_designer_price = (LinearLayout) findViewById(R.id.ll_designer_price);
            tv_designer_price = (TextView) findViewById(R.id.tv_designer_price);
            selectedTxtView = (TextView) findViewById(R.id.button_product_detail_content_selected);
            tv_chose = (TextView) findViewById(R.id.tv_chose);

            findViewById(R.id.ll_product_detail_content_selected).setOnClickListener(this);
            supplierIconImgView = (ImageView) findViewById(R.id.imageView_product_detail_content_supplier_icon);
            supplierTxtView = (TextView) findViewById(R.id.textView_product_detail_content_supplier_name);
            supplierGoodsCountTxtView = (TextView) findViewById(R.id.textView_product_detail_content_supplier_goodsCount);

            tabContainer = findViewById(R.id.view_product_detail_tabs);
            tabGroup = (RadioGroup) findViewById(R.id.radioGroup_product_detail_tabs);
            commentTab = (RadioButton) tabGroup.findViewById(R.id.radioButton_product_detail_tabs_comment);
            // A second tab group inside the floating fl_tab container. It is mirrored to and from
            // tabGroup, so both show the same tab.
            tabGroup2 = (RadioGroup) tabView.findViewById(R.id.rg_product_detail_tabs);
            commentTab2 = (RadioButton) tabGroup2.findViewById(R.id.btn_product_detail_tabs_comment);
            tabGroup.setOnCheckedChangeListener(this);
            //顶部悬浮RadioGroup的点击事件，同步到内容区的tabGroup
            tabGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Only tabGroup drives fragment switching, and checking it here fires the
                    // activity's onCheckedChanged. RadioGroup.check ignores an id that is already
                    // checked, so the mirroring done in bindTabFloating settles instead of
                    // bouncing back and forth.
                    if (checkedId==R.id.btn_product_detail_tabs_detail){
                        tabGroup.check(R.id.radioButton_product_detail_tabs_detail);
                    }else if (checkedId==R.id.btn_product_detail_tabs_comment){
                        tabGroup.check(R.id.radioButton_product_detail_tabs_comment);
                    }else if (checkedId==R.id.btn_product_detail_tabs_guarantee){
                        tabGroup.check(R.id.radioButton_product_detail_tabs_guarantee);
                    }
                }
            });

            // Both listeners are added to the same scroll view, and each runs on every scroll
            // event.
            bindDiffScroll();
            bindTabFloating();

            // The checked-change listener is already attached at this point, so this check loads
            // GoodsDetailFragment as the first tab.
            tabGroup.check(R.id.radioButton_product_detail_tabs_detail);

            collectedImgView = (ImageView) findViewById(R.id.imageView_product_detail_collectState);

            fragContainer = findViewById(R.id.frameLayout_product_detail_frag);
            //设置最小高度，免得切换Frag的时候高度过小，再加载Frag的时候朝上跳，造成视觉混乱
            int minHeight = ViewUtil.getScreenHeight() - ViewUtil.dpToPx(130.5f);
            // On a 1920 px tall screen at density 3, this is about 1920 − 392 ≈ 1528 px, depending
            // on how dpToPx rounds 130.5dp.
            fragContainer.setMinimumHeight(minHeight);

            // Starts the goods and comment requests. The scroll back to the top keeps the page at
            // the cover when it opens.
            onRefresh();
            scrollView.smoothScrollTo(0, 0);
        }
    }


    /**
     * Runs on every return to the screen, for example after login or after visiting the cart, so
     * the cart badge and collect icon match the server. refreshCollectState sends nothing while
     * logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        CartHelper.getInstance().refreshCartTextView(cartCountTxtView);
        refreshCollectState(null);
    }

    /**
     * 绑定差异化滚动效果
     * <p>
     * 1、当N<=10时，图片不动，TopBar透明
     * 2、当N>10&&N<=P时，图片滚动差异偏移，TopBar渐变透明
     * 3、当N>P时，图片不动，TopBar不透明
     */
    private void bindDiffScroll() {
        // fullImgHeight is fixed the first time the cover has a nonzero height, so the ranges
        // below keep using that first measurement. With a 1080 px cover, scrollY 540 moves the
        // cover to Y 270 and gives a bar alpha of 127 (255 × 0.5, truncated). From scrollY 1081
        // on, the cover stays at 540 and the bar is solid white.
        scrollView.addOnScrollListener(new YListenerScrolloView.OnScrollListener() {
            private int fullImgHeight;
            final float factor = 2;// 滚动值与广告栏偏移量的转化参数

            @Override
            public void onScroll(int scrollY) {

                int topImgHeight = coverContainer.getHeight();
                // Before layout the cover height is 0, and the listener changes nothing on those
                // calls.
                if (topImgHeight > 0) {
                    if (fullImgHeight == 0) {
                        fullImgHeight = topImgHeight;
                    }
                    if (scrollY <= 10) {
                        coverContainer.setY(0);
                        topBar.setBackgroundColor(Color.TRANSPARENT);
                    } else if (scrollY <= fullImgHeight) {
                        // Dividing by factor moves the cover half as fast as the content, which
                        // produces the parallax.
                        coverContainer.setY(scrollY / factor);
                        float progress = (float) scrollY / fullImgHeight;
                        // Alpha rises linearly, as 255 × scrollY / fullImgHeight cast down to an
                        // int. The RGB part stays white.
                        topBar.setBackgroundColor(Color.argb((int) (255 * progress), 255, 255, 255));
                    } else {
                        coverContainer.setY(fullImgHeight / factor);
                        topBar.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });
    }

    /**
     * Shows the floating tab bar once the content tab bar would slide under the top bar. targetY
     * adds the tab container's top, its grandparent's top and the status bar height. For example,
     * 200 + 1020 + 72 = 1292, and with a 144 px top bar the floating bar appears from scrollY 1148
     * upward.
     */
    private void bindTabFloating() {
        scrollView.addOnScrollListener(new YListenerScrolloView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int topBarHeight = topBar.getHeight();
                // Relies on the tab container sitting two levels below a view whose top gives the
                // offset inside the scroll content.
                View parentView = (View) tabContainer.getParent().getParent();
                int targetY = tabContainer.getTop() + parentView.getTop() + ViewUtil.getStatusBarHeight();

                // Both values are 0 before layout, and nothing changes on those early calls.
                if (targetY > 0 && topBarHeight > 0) {
                    if (scrollY + topBarHeight >= targetY) {
                        //改变悬浮布局的显示
                        tabView.setVisibility(View.VISIBLE);
                        // Copies the content group's selection into the floating group each time
                        // the floating bar is shown, so a tab picked below also appears selected
                        // above.
                        int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
                        if (checkedRadioButtonId==R.id.radioButton_product_detail_tabs_detail){
                            tabGroup2.check(R.id.btn_product_detail_tabs_detail);
                        }else if (checkedRadioButtonId==R.id.radioButton_product_detail_tabs_comment){
                            tabGroup2.check(R.id.btn_product_detail_tabs_comment);
                        }else if (checkedRadioButtonId==R.id.radioButton_product_detail_tabs_guarantee){
                            tabGroup2.check(R.id.btn_product_detail_tabs_guarantee);
                        }
                    } else {
                        //隐藏掉布局
                        tabView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Only tabGroup reports here. tabGroup2 reaches this method indirectly by checking tabGroup.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onChangeTab(group, checkedId);
    }

    /**
     * Maps a content-tab id to its fragment class and switches to it. Any other id leaves clz
     * null, and that null is passed on to switchFrag unchanged.
     */
    public void onChangeTab(RadioGroup group, int checkedId) {
        Class<? extends Fragment> clz = null;
        if (checkedId == R.id.radioButton_product_detail_tabs_detail) {
            clz = GoodsDetailFragment.class;
        } else if (checkedId == R.id.radioButton_product_detail_tabs_comment) {
            clz = CommentFragment.class;
        } else if (checkedId == R.id.radioButton_product_detail_tabs_guarantee) {
            clz = GuranteeFragment.class;
        }
        switchFrag(clz);
        group.setFocusable(true);
        group.setFocusableInTouchMode(true);
        group.requestFocus();
    }

    private void switchFrag(Class<? extends Fragment> clz) {
        // Keeping the returned fragment in frag lets the next call act on the fragment that is
        // actually showing.
        frag = fragHelper.switchFrag(R.id.frameLayout_product_detail_frag, frag, clz);
    }

    /**
     * Receives refreshed goods in loadGoods when that call asks for it and the fragment is added.
     */
    ChooseGoodsStandardFrag goodsStandardFrag;


    /**
     * Looks the id up in goodsMap first and assigns the result to goods even when it is null, so
     * goods stays null while an uncached id loads; refreshCount depends on that. A cache hit calls
     * the listener at once and stops the spinner. A miss sends goods_detail and calls the listener
     * from the response, or with null on a network error.
     */
    private void getGoods(final String goods_id, final Callback<Goods> listener) {
        goods = goodsMap.get(goods_id);
        if (goods != null) {
            if (listener != null) {
                listener.onCall(goods);
            }
            refreshLayout.setRefreshing(false);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "goods_detail");
            // from is sent only when positive: a from of 3 adds "from" = "3", and 0 adds nothing.
            if(from>0){
                map.put("from",from+"");
            }
            map.put("goods_id", goods_id);
            // The spinner is turned on for the request, and onFinished turns it off.
            refreshLayout.setRefreshing(true);
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean timeout, int reqID) {
                    super.onError(ex, timeout, reqID);
                    if (listener != null) {
                        // loadGoods turns this null into the network toast.
                        listener.onCall(null);
                    }
                }

                @Override
                public void onSuccess(String json, int reqID) {
                    super.onSuccess(json, reqID);
                    try {
                        GoodsListResponse resp = JSON.parseObject(json, GoodsListResponse.class);
                        goods = resp.getResult();
                        //如果找不到商品，返回上一级，延迟1秒
                        if (goods.getGoods_id() < 1) {
                            // A goods_id below 1 marks a missing product: the toast shows and the
                            // screen finishes after one second. The record is still cached and
                            // still handed to the listener below.
                            ToastUtil.show("商品不存在");
                            Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    finish();
                                }
                            });
                        }
                        // Cached under the requested id, not under the id inside the response.
                        goodsMap.put(goods_id, goods);

                        if (listener != null) {
                            listener.onCall(resp.getResult());
                        }
                    } catch (Exception e) {
                        // A parse failure or a null result ends up here, and the listener is not
                        // called for this response.
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFinished(int reqID) {
                    super.onFinished(reqID);
                    refreshLayout.setRefreshing(false);
                }

            }, 0);
        }
    }

    /**
     * Runs for the first load and for each pull-to-refresh. The goods load passes quantity 1 for
     * display while the count field keeps its value, and the comment request also starts.
     */
    @Override
    public void onRefresh() {
        //请求商品信息
        loadGoods(goods_id, 1, false);
        //获取评论列表
        getGoodsCommends();
    }

    /**
     * Loads or reuses the goods for goods_id, then binds it with the given quantity. It also
     * fetches the supplier once, updates the option fragment when asked and refreshes the collect
     * icon. A null result only produces a toast.
     */
    private void loadGoods(final String goods_id, final int count, final boolean showStandard) {
        getGoods(goods_id, new Callback<Goods>() {
            @Override
            public void onCall(Goods good) {
                if (good != null) {
                    // Makes the shown id match the record that was actually loaded.
                    ProductDetailActivity.this.goods_id = goods_id;
                    bindGoods(good, count);

                    // hasLoadSupplier becomes true only after a non-null supplier detail arrives,
                    // so a failed or empty supplier response is retried on the next load.
                    if (!hasLoadSupplier) {
                        requireSupplierDetail(good);
                    }

                    // showStandard is true only when onMessageEvent starts the load.
                    if (showStandard && goodsStandardFrag != null && goodsStandardFrag.isAdded()) {
                        goodsStandardFrag.setGoodsInfo(good);
                    }

                    // Rechecks the collection state, because each variant has its own goods id.
                    refreshCollectState(null);
                } else {
                    core.mate.util.ToastUtil.show("无法获取商品详情，请保持网络畅通");
                }
            }
        });
    }

    /**
     * Fills the cover and the text views from one record. The image list is cut in place to its
     * first five entries, so eight images lose indices 5 to 7. The page indicator shows only when
     * more than one image remains.
     */
    private void bindGoods(Goods good, int count) {

        List<String> imgs = good.getGoods_img();
        if (imgs != null && imgs.size() > 5) {
            imgs.subList(5, imgs.size()).clear();
        }

        pagerAdapter.display(imgs);
        pageIndicator.setVisibility(DataUtil.getSize(imgs) > 1 ? View.VISIBLE : View.GONE);

        //>>设置标题--->商品名
        titleTxtView.setText(good.getGoods_name());
        // The quantity text is drawn from the count argument, not the field, through refreshCount
        // further down.
        subTitleTxtView.setVisibility(View.GONE);

        //>>设置优惠价
        if (good.hasShowPrice()) {
            // With a display price, the promote price is shown and the shop price appears struck
            // through, for example "优惠价￥88.00" above "原价￥120.00". Otherwise only the real price is
            // shown and the original-price view is hidden.
            priceTxtView.setText("优惠价￥" + df.format(Double.valueOf(good.getPromote_price())));
            //顺便设置删除线
            tvOriginal.setText("原价" + "￥" + df.format(good.getShop_price()));
            tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            priceTxtView.setText("￥" + df.format(Double.valueOf(good.getRealPrice())));
            tvOriginal.setVisibility(View.GONE);

        }
        //>>设置供货商图标
        imageTools.setLoadImage(good.getSuppliers_thumb(), supplierIconImgView);
        // The supplier icon set just above is replaced by the brand thumbnail when
        // requireSupplierDetail succeeds.
        supplierTxtView.setText(good.getSuppliers_name());

        //刷新数量(显示规格)
        refreshCount(count);
        //设计师模式下
        if (ConfigHelper.isUserLogin() && ConfigHelper.isVipUser() && PreUtils.getDesignerShow(this)) {
            double designer_price = good.getDesigner_price();
            if (designer_price > 0 && good.isDirectDeal()) {
                ll_designer_price.setVisibility(View.VISIBLE);
                // The price is concatenated without df, so 1200.0 appears as "设计师价：￥1200.0".
                tv_designer_price.setText("设计师价：￥" + designer_price);
            } else {
                ll_designer_price.setVisibility(View.GONE);
            }
            tv_deal.setVisibility(good.isDirectDeal() ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshCount(int count) {
        // A variant still loading has no goods yet; bindGoods shows its text once it arrives.
        if (goods == null) {
            return;
        }
        // A count of 0 or below is shown as 1.
        count = count < 1 ? 1 : count;
        // Builds the options text from the current goods' color, size and material together with
        // the quantity.
        String tip = Goods.toGoodsString(goods.getGood_color(), goods.getGood_size(), goods.getMaterial(), count);
        tv_chose.setText("已选择：");
        selectedTxtView.setText(tip);
    }

    /**
     * Requests supplier_detail for the goods' supplier id. On success it stores brandDetail, which
     * the supplier button then opens directly, and shows the brand thumbnail and goods count, for
     * example "商品：36". A network error or a null result shows "商品：0".
     */
    private void requireSupplierDetail(Goods good) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "supplier_detail");
        map.put("supplier_id", good.getSuppliers_id());
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean timeout, int reqID) {
                super.onError(ex, timeout, reqID);
                supplierGoodsCountTxtView.setText("商品：0");
            }

            @Override
            public void onSuccess(String json, int reqID) {
                super.onSuccess(json, reqID);

                try {
                    BrandDetailResponse resp = JSON.parseObject(json, BrandDetailResponse.class);
                    brandDetail = resp.getResult();

                    if (brandDetail != null) {
                        hasLoadSupplier = true;
                        imageTools.setLoadImage(brandDetail.getSupplier_thumb(), supplierIconImgView);
                        supplierGoodsCountTxtView.setText("商品：" + brandDetail.getGoods_count());
                    } else {
                        supplierGoodsCountTxtView.setText("商品：0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }, 0);
    }

    /**
     * Queries is_collected for the current goods_id when logged in and sets the icon: result 1
     * means collected, and any other value means not collected. The callback runs only when error
     * is 0. A nonzero error shows its message if there is one, and while logged out nothing is
     * sent and the callback never runs.
     */
    private void refreshCollectState(final SimpleCallback<Boolean> callback) {
        if (ConfigHelper.isUserLogin()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "is_collected");
            map.put("goods_id", goods_id);

            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String json, int reqID) {
                    super.onSuccess(json, reqID);
                    try {
                        Default2Response result = JSON.parseObject(json, Default2Response.class);
                        if (result.getError() == 0) {
                            boolean collected;
                            if (result.getResult() == 1) {
                                collected = true;
                                collectedImgView.setImageResource(IMG_COLLECTED);
                            } else {
                                collected = false;
                                collectedImgView.setImageResource(IMG_UNCOLLECTED);
                            }
                            if (callback != null) {
                                callback.onCall(collected);
                            }
                        } else if (result.getMessage() != null && result.getMessage().length() > 0) {
                            core.mate.util.ToastUtil.show(result.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }, 0);
        }

    }

    /**
     * Logged-out users go to NoLoginActivity, and onResume refreshes the icon when they return.
     * Logged-in users get the current server state read first, then the opposite request: a
     * collected goods is deleted and an uncollected one is added. If that check does not return
     * error 0, the callback never fires and nothing is toggled.
     */
    private void toggleCollectState() {
        if (!ConfigHelper.isUserLogin()) {
            Intent intent = new Intent(this, NoLoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            refreshCollectState(new SimpleCallback<Boolean>() {
                @Override
                public void onCall(Boolean e) {
                    if (e != null && e) {
                        requestDeleteCollectGoods();
                    } else {
                        requestCollectGoods();
                    }
                }
            });
        }
    }

    /**
     * Sends add_collected_goods. Result 1 fills the icon; any other result with error 0 is
     * reported as already collected.
     */
    private void requestCollectGoods() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "add_collected_goods");
        map.put("goods_id", goods_id);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String json, int reqID) {
                super.onSuccess(json, reqID);

                try {

                    Default2Response result = JSON.parseObject(json, Default2Response.class);
                    if (result.getError() == 0) {
                        if (result.getResult() == 1) {
                            core.mate.util.ToastUtil.show("收藏成功");
                            collectedImgView.setImageResource(R.drawable.ic_product_collect_full);
                        } else {
                            core.mate.util.ToastUtil.show("您已收藏过该商品！");
                        }
                    } else if (result.getMessage() != null && result.getMessage().length() > 0) {
                        core.mate.util.ToastUtil.show(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }, 0);
    }

    /**
     * Sends delete_collected_goods. Only result 1 empties the icon; any other result with error 0
     * shows the failure toast.
     */
    private void requestDeleteCollectGoods() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "delete_collected_goods");
        map.put("goods_id", goods_id);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String json, int reqID) {
                super.onSuccess(json, reqID);
                try {
                    Default2Response result = JSON.parseObject(json, Default2Response.class);
                    if (result.getError() == 0) {
                        if (result.getResult() == 1) {
                            core.mate.util.ToastUtil.show("取消收藏成功！");
                            collectedImgView.setImageResource(R.drawable.ic_product_collect_empty);
                        } else {
                            core.mate.util.ToastUtil.show("取消收藏失败！");
                        }
                    } else if (result.getMessage() != null && result.getMessage().length() > 0) {
                        core.mate.util.ToastUtil.show(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }, 0);
    }

    /**
     * Dispatches by view id. The supplier button opens the stored brandDetail once supplier data
     * has loaded, and otherwise falls back to the goods record's supplier id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imageButton_product_detal_back) {
            finish();
        } else if (viewId == R.id.imageButton_product_detal_shoppingcart) {
            CartHelper.getInstance().goCart(this);
        } else if (viewId == R.id.button_product_detail_content_checkSupplier) {
            if (brandDetail != null) {
                SupplierDetailActivity.start(this, brandDetail);
            } else {
                getGoods(goods_id, new Callback<Goods>() {
                    @Override
                    public void onCall(Goods e) {
                        if (e != null) {
                            SupplierDetailActivity.start(ProductDetailActivity.this, e.getSuppliers_id());
                        }
                    }
                });
            }
        } else if (viewId == R.id.ll_product_detail_content_selected) {
            chooseStandard();
        } else if (viewId == R.id.tv_product_putinshoppingcart) {
            addCart();
        } else if (viewId == R.id.tv_product_gotopay) {
            checkBuyNow();
        } else if (viewId == R.id.view_prodcut_detail_toggleCollectedState) {
            toggleCollectState();
        } else if (viewId == R.id.btnToMall) {
            startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.KEY_TO_WHERE, MainActivity.INDEX_MALL));
        }else if (viewId==R.id.btnShare){
            // Shares the goods record bound at the moment of the tap.
            ShareDlgFrag.shareGoods(goods).show(this);
        }
    }

    /**
     * Opens the option dialog seeded with the current count. Picking a different variant switches
     * goods_id, reloads the page and refreshes the comments; picking the same goods only updates
     * the quantity text. The dialog's commit flag is not used here.
     */
    private void chooseStandard() {
        getGoods(goods_id, new Callback<Goods>() {
            @Override
            public void onCall(Goods good) {
                if (good != null) {
                    good.setCount(count);
                    ChoseProductDlgFrag dlg = ChoseProductDlgFrag.newInstance(good);
                    dlg.setListener(new ChoseProductDlgFrag.OnAttrChoseListener() {
                        @Override
                        public void onChoice(NewGoods newGoods, int count, boolean  commit) {
                            ProductDetailActivity.this.count = count;
                            if (!newGoods.getGoods_id().equals(goods_id)) {
                                goods_id = newGoods.getGoods_id();
                                loadGoods(goods_id, count, false);
                                //请求评论列表
                                getGoodsCommends();
                            } else {
                                refreshCount(count);
                            }
                        }
                    });
                    dlg.show(ProductDetailActivity.this);
                }
            }
        });



    }


    //加入购物车
    private void addCart() {
        // Shows the success toast only for an add_cart result of 1. The failure cases show their
        // own toasts inside doAddToShoppingCart.
        addToShoppingCart(new Callback<IntegerResult>() {
            @Override
            public void onCall(IntegerResult e) {
                if (e != null && e.getResult() == 1) {
                    core.mate.util.ToastUtil.show("加入购物车成功");
                }
            }
        });
    }

    /**
     * Checks the goods and then the login before opening the option dialog. A not-for-sale goods
     * (not_sale 1) only shows a toast, and a logged-out user goes to NoLoginActivity. The dialog's
     * choice updates count and, for a new variant, goods_id; only a submitted choice sends
     * add_cart, using the chosen variant's id.
     */
    private void addToShoppingCart(final Callback<IntegerResult> callback) {
        getGoods(goods_id, new Callback<Goods>() {
            @Override
            public void onCall(final Goods good) {
                if (good != null) {
                    if (good.getNot_sale() == 1) {
                        core.mate.util.ToastUtil.show("此商品是非卖品");
                    } else if (!ConfigHelper.isUserLogin()) {
                        //没有登录，跳转到登录界面
                        Intent intent = new Intent(ProductDetailActivity.this, NoLoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        good.setCount(count);
                        ChoseProductDlgFrag dlg = ChoseProductDlgFrag.newInstance(good);
                        dlg.setListener(new ChoseProductDlgFrag.OnAttrChoseListener() {
                            @Override
                            public void onChoice(NewGoods newGoods, int count, boolean submit) {
                                ProductDetailActivity.this.count = count;
                                if (!newGoods.getGoods_id().equals(goods_id)) {
                                    goods_id = newGoods.getGoods_id();
                                    loadGoods(goods_id, count, false);
                                } else {
                                    refreshCount(count);
                                }

                                if (submit) {
                                    // The chosen id is passed straight in, so the cart request
                                    // does not wait for loadGoods to finish.
                                    doAddToShoppingCart(newGoods.getGoods_id(), callback);
                                }
                            }
                        });
                        dlg.show(ProductDetailActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Uses the same checks and dialog as addToShoppingCart, but a submitted choice calls
     * requestGoodsToBuy. That method reads goods_id and count after they have been updated just
     * above.
     */
    private void checkBuyNow() {
        getGoods(goods_id, new Callback<Goods>() {
            @Override
            public void onCall(final Goods good) {
                if (good != null) {
                    if (good.getNot_sale() == 1) {
                        core.mate.util.ToastUtil.show("此商品是非卖品");
                    } else if (!ConfigHelper.isUserLogin()) {
                        //没有登录，跳转到登录界面
                        Intent intent = new Intent(ProductDetailActivity.this, NoLoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        good.setCount(count);
                        ChoseProductDlgFrag dlg = ChoseProductDlgFrag.newInstance(good);
                        dlg.setListener(new ChoseProductDlgFrag.OnAttrChoseListener() {
                            @Override
                            public void onChoice(NewGoods newGoods, int count, boolean submit) {
                                ProductDetailActivity.this.count = count;
                                if (!newGoods.getGoods_id().equals(goods_id)) {
                                    goods_id = newGoods.getGoods_id();
                                    loadGoods(goods_id, count, false);
                                } else {
                                    refreshCount(count);
                                }

                                if (submit) {
                                    requestGoodsToBuy();
                                }
                            }
                        });
                        dlg.show(ProductDetailActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Builds and sends one add_cart request with a single item, shaped as
     * {"act":"add_cart","goods_list":[{goods_id, goods_number, ...}]}.
     */
    private void doAddToShoppingCart(String goods_id, final Callback<IntegerResult> callback) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("act", "add_cart");
            JSONArray goodsArray = new JSONArray();

            JSONObject goodsJson = new JSONObject();
            goodsJson.put("goods_id", goods_id);
            // A count of 0 is sent as 1.
            goodsJson.put("goods_number", count > 0 ? count : 1);

            if (!TextUtils.isEmpty(work_id)) {
                goodsJson.put("work_id", work_id);
            }

            if (!TextUtils.isEmpty(designer_id)) {
                goodsJson.put("designer_id", designer_id);
            }

            // texture_ids holds the default texture ids from the material list. One entry gives
            // that id, two give "id1,id2", and three or more leave the string at its initial
            // value. The list is read from the goods field, the record bound last.
            if(goods!=null&&goods.getMaterial_arr()!=null&&goods.getMaterial_arr().size()>0){
                String s = "";
                if(goods.getMaterial_arr().size()==1){
                    s = goods.getMaterial_arr().get(0).getDefault_texture_id();
                }


                if(goods.getMaterial_arr().size()==2){
                    s = goods.getMaterial_arr().get(0).getDefault_texture_id() + "," + goods.getMaterial_arr().get(1).getDefault_texture_id();
                }
                goodsJson.put("texture_ids",s);
            }


            goodsArray.put(goodsJson);
            requestJson.put("goods_list", goodsArray);

            HomebarApplication.aiiRequest.send(requestJson, new AIIResponseCallback<String>() {
                // Stays null unless the response has error 0. onFinished hands it, possibly null,
                // to SimpleCallback.call for the caller.
                IntegerResult result;

                @Override
                public void onSuccess(String json, int reqID) {
                    super.onSuccess(json, reqID);
                    try {
                        AddCartResultResponse resp = JSON.parseObject(json, AddCartResultResponse.class);
                        if (resp.getError() == 0) {
                            result = resp.getResult();

                            // Result 1 refreshes the cart badge and posts a MessageEvent for other
                            // subscribers. Result 2 shows the failure toast.
                            if (result.getResult() == 1) {
                                CartHelper.getInstance().refreshCartTextView(cartCountTxtView, true);
                                EventBus.getDefault().post(new MessageEvent());
                            }
                            if (resp.getResult().getResult() == 2) {
                                core.mate.util.ToastUtil.show("加入购物车失败");
                            }

                        } else if (resp.getError() == 2007) {
                            // Error 2007 is treated as a login requirement: a toast, then
                            // NoLoginActivity opened with request code 1.
                            core.mate.util.ToastUtil.show("请登录");
                            Intent intent2 = new Intent(ProductDetailActivity.this, NoLoginActivity.class);
                            startActivityForResult(intent2, 1);
                        } else {
                            // Any other error code is appended to the failure toast.
                            core.mate.util.ToastUtil.show("加入购物车失败  " + resp.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFinished(int reqID) {
                    super.onFinished(reqID);

                    SimpleCallback.call(result, callback);
                }

            }, 0);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 请求立即购买的订单信息
     */
    public void requestGoodsToBuy() {
        // Ignored while a previous buy request is pending, and isRequesting is cleared in
        // onFinished. On success the order data opens ConfirmOrderActivity; error 2004 and parse
        // failures show the retry toast, and other errors show the server message.
        if (!isRequesting) {
            isRequesting = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "goods_list_to_buy");
            map.put("goods_id", goods_id);
            // The count is sent as text, so 3 becomes "3". Unlike add_cart, it is not raised to 1
            // here.
            map.put("goods_number", "" + count);

            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean timeout, int reqID) {
                    super.onError(ex, timeout, reqID);
                    core.mate.util.ToastUtil.show("网络连接不良");
                }

                @Override
                public void onFinished(int reqID) {
                    super.onFinished(reqID);
                    isRequesting = false;
                }

                @Override
                public void onSuccess(String json, int reqID) {
                    super.onSuccess(json, reqID);
                    try {
                        GoodsToBuyResponse resp = JSON.parseObject(json, GoodsToBuyResponse.class);
                        if (resp.getError() == 0) {
                            // The buy count is copied into the order data before
                            // ConfirmOrderActivity opens with it.
                            resp.getResult().setBuyNum(count);
                            ConfirmOrderActivity.start(ProductDetailActivity.this, resp.getResult());
                        } else if (resp.getError() == 2004) {
                            core.mate.util.ToastUtil.show("购买失败，请重试");
                        } else {
                            core.mate.util.ToastUtil.show(resp.getMessage());
                        }
                    } catch (Exception e) {
                        core.mate.util.ToastUtil.show("购买失败，请重试");
                        e.printStackTrace();

                    }
                }

            }, 0);
        }
    }

    /**
     * Refreshes a comment fragment that has already been created, then requests goods_comment_list
     * for the current goods_id to label both comment tabs, so 12 comments give "用户评价(12)". Error
     * 2004 labels the tabs with 0, and other errors toast the server message if there is one.
     */
    public void getGoodsCommends() {

        Fragment findFrag = fragHelper.findFrag(CommentFragment.class);
        if(findFrag !=null&&findFrag instanceof  CommentFragment){
            ((CommentFragment) findFrag).refresh();
        }
        //>>刷新评论列表
        HashMap<String, String> requestGoodCommetsMap = new HashMap<>();
        requestGoodCommetsMap.put("act", "goods_comment_list");
        requestGoodCommetsMap.put("goods_id", goods_id);
        HomebarApplication.aiiRequest.get(requestGoodCommetsMap, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String json, int reqID) {
                super.onSuccess(json, reqID);
                try {

                    GoodCommentResponse resp = JSON.parseObject(json, GoodCommentResponse.class);
                    List<GoodsComment> result = resp.getResult();
                    if (resp.getError() == 0 && result != null) {
                        String comment = "用户评价(" + result.size() + ")";
                        commentTab.setText(comment);
                        commentTab2.setText(comment);

                    } else if (resp.getError() == 2004) {
                        String comment = "用户评价(" + 0 + ")";
                        commentTab.setText(comment);
                        commentTab2.setText(comment);
                    } else if (resp.getMessage() != null && resp.getMessage().length() > 0) {
                        core.mate.util.ToastUtil.show(resp.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }, 0);
    }


    /**
     * Unregisters the EventBus subscription made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Handles option changes on the main thread. A positive count only updates the quantity text
     * and the count field. Otherwise the current goods' id and any non-empty color, size and
     * material are sent as get_new_goods. The returned goods id then becomes goods_id and is
     * loaded with showStandard true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshGoodsEvent event) {

        if (event.getCount() > 0) {
            refreshCount(event.getCount());
            // refreshCount reads its argument, so storing the field after it gives the same text.
            count = event.getCount();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("act", "get_new_goods");
            map.put("goods_id", String.valueOf(goods.getGoods_id()));
            if (!TextUtils.isEmpty(event.getColor()))
                map.put("color", event.getColor());
            if (!TextUtils.isEmpty(event.getSize()))
                map.put("size", event.getSize());
            if (!TextUtils.isEmpty(event.getMaterial()))
                map.put("material", event.getMaterial());
            // Two quick selections produce requests 1 and 2. When the response to request 1
            // arrives, variantRequest is already 2, so that response is dropped and only the
            // latest selection is loaded.
            final int request = ++variantRequest;
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String content, int requestCode) {
                    super.onSuccess(content, requestCode);
                    // A response for a selection that is no longer current is ignored.
                    if (request != variantRequest) {
                        return;
                    }
                    try {
                        NewGoodsResp resp = JSON.parseObject(content, NewGoodsResp.class);
                        if (resp.getError() == 0) {
                            NewGoods newGoods = resp.getResult();
                            goods_id = newGoods.getGoods_id();
                            loadGoods(goods_id, count, true);
                        } else if (resp.getError() == 2004) {
                            // Error 2004 keeps the current goods on screen and only shows a toast.
                            core.mate.util.ToastUtil.show("商品不存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(Throwable ex, boolean timeout, int reqID) {
                    // On an error only the base callback runs, and the current goods stays shown.
                    super.onError(ex, timeout, reqID);
                }
            }, 0);
        }
    }
}
