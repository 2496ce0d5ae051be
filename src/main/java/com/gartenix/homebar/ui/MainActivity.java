/*
 * Hosts the app's four bottom tabs and decides which one shows. Checking a radio button fires the
 * group's change listener, which swaps the fragment in the container through FragHelper and
 * records the tab number in index. switchFragment and the public check methods only check buttons
 * and let that listener do the swap. onCreate chooses the starting tab, checks for an update on a
 * fresh start, routes any launch URI, and refreshes the session once per process. onNewIntent
 * repeats the tab choice or routing for later intents, and onSaveInstanceState keeps index for
 * restore.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.db.RegionDb;
import com.gartenix.homebar.model.UpdateResult;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.HomebarRouter;
import com.gartenix.homebar.utils.UpdateHelper;
import com.gartenix.homebar.widget.MyRadioButton;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import core.mate.app.FragHelper;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {


    public static final String KEY_TO_WHERE = "KEY_TO_WHERE";
    public static final String KEY_PUBLISH = "KEY_PUBLISH";

    /**
     * Puts the tab number, 1 to 5 as switchFragment reads it, in KEY_TO_WHERE; onNewIntent reads
     * it when the intent reaches a running instance, while onCreate takes its tab from saved state
     * instead.
     */
    public static void start(Context context, int index) {
        context.startActivity(new Intent(context, MainActivity.class)
                .putExtra(KEY_TO_WHERE, index));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    private RadioGroup rg_main;
    private FragHelper fragHelper = new FragHelper(getSupportFragmentManager());
    private Fragment curFrag;
    private MyRadioButton rb_main_mine;
    private MyRadioButton rb_main_singleProduct;
    private MyRadioButton rb_main_makeHouse;
    private MyRadioButton rb_main_recommend;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long currentTimeMillis;
    /**
     * Tab number last set by the radio group listener, 1 to 4; it is never set to 5, so choosing 5
     * leaves 4 to be saved.
     */
    private int index;
    /**
     * Passed on as KEY_PUBLISH to MyThemeActivity when tab 5 is chosen; onNewIntent overwrites it,
     * defaulting to 1.
     */
    private int keyPublish = 1;
    /**
     * Static, so it outlives recreated activities: the session refresh and region update in
     * onCreate run at most once per process.
     */
    private static boolean isRefreshSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tab);
        initView();
        if (savedInstanceState == null) {
            switchFragment(1);
            UpdateHelper updateHelper = new UpdateHelper(new UpdateHelper.OnUpdateListener() {
                @Override
                public void onResult(int status, UpdateResult updateResult, boolean ignore, boolean isTestVersion) {
                    if (status != UpdateHelper.OnUpdateListener.HAS_UPDATE) {
                        return;
                    }
                    if (updateResult == null) {
                        return;
                    }
                    // A version the user chose to ignore is skipped unless it is a test version; the
                    // others open the update screen.
                    if (!isTestVersion && ignore) {
                        return;
                    }
                    UpdateActivity.start(MainActivity.this, updateResult, isTestVersion);
                }
            });
            updateHelper.checkUpdate();
        } else {
            // After recreation, restores the tab saved by onSaveInstanceState, defaulting to the
            // first tab.
            switchFragment(savedInstanceState.getInt(KEY_TO_WHERE, 1));
        }
        // Routing from the launch URI runs after the default tab is chosen, so a link to the mall
        // leaves the mall tab checked.
        new HomebarRouter(this, getIntent().getData()).go();
        String packageName = getPackageName();
        String processName = AiiUtil.getProcessName(Process.myPid());
        // Runs only on a fresh start, only once per process, and only when the current process
        // name equals the package name, so other processes of the app skip it.
        if (savedInstanceState == null && !isRefreshSession && packageName.equals(processName)) {
            isRefreshSession = true;
            HomebarApplication.aiiRequest.refreshSession();
            // Region data is updated three seconds after the session refresh is requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RegionDb.getInstance().update();
                }
            }, 3000L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab number so onCreate can pass it to switchFragment after recreation.
        outState.putInt(KEY_TO_WHERE, index);
        LogUtil.d("MainActivity", "onSaveInstanceState:" + index);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Once this screen is set up, finishes the activity the Unity player last registered as
        // current, if there is one.
        if (UnityPlayer.currentActivity != null) {
            UnityPlayer.currentActivity.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // Intents without data pick a tab from their extras, with tab 1 and publish value 1 as
        // defaults; intents with data go to HomebarRouter instead.
        if (data == null) {
            int index = intent.getIntExtra(KEY_TO_WHERE, 1);
            keyPublish = intent.getIntExtra(KEY_PUBLISH, 1);
            switchFragment(index);
        } else {
            new HomebarRouter(this, intent.getData()).go();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps a tab number to a radio button: 1 theme, 2 make-house, 3 mall, 4 mine, and 5 mine plus
     * the theme management screen; any other number does nothing.
     */
    private void switchFragment(int i) {
        if (i == 1) {
            rb_main_recommend.setChecked(true);
        } else if (i == 2) {
            rb_main_makeHouse.setChecked(true);
        } else if (i == 3) {
            // setChecked runs the group listener at once, so curFrag already holds the
            // MallTabsFragment when it is cast below.
            rb_main_singleProduct.setChecked(true);
            MallTabsFragment tabsFragment = (MallTabsFragment) curFrag;
            tabsFragment.showRecommend();
        } else if (i == 4) {
            rb_main_mine.setChecked(true);
        } else if (i == 5) {  // 我的主题管理
            rb_main_mine.setChecked(true);
            Intent toMyIntent = new Intent(this, MyThemeActivity.class);
            toMyIntent.putExtra(KEY_PUBLISH, keyPublish);
            startActivity(toMyIntent);
        }
    }

    private void initView() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        // Fragments are swapped only here: each checked id maps to a fragment class and a tab
        // number from 1 to 4, and switchFrag's result becomes curFrag for the next swap.
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_main_recommend) {
                    curFrag = fragHelper.switchFrag(R.id.frameLayout_main_all_tab_fragContainer
                            , curFrag, ThemeFragment.class);
                    index = 1;
                } else if (checkedId == R.id.rb_main_make_house) {
                    curFrag = fragHelper.switchFrag(R.id.frameLayout_main_all_tab_fragContainer
                            , curFrag, DIYEnterFragment.class);
                    index = 2;
                } else if (checkedId == R.id.rb_main_single_product) {
                    curFrag = fragHelper.switchFrag(R.id.frameLayout_main_all_tab_fragContainer
                            , curFrag, MallTabsFragment.class);
                    index = 3;
                } else if (checkedId == R.id.rb_main_mine) {
                    curFrag = fragHelper.switchFrag(R.id.frameLayout_main_all_tab_fragContainer
                            , curFrag, MineFragment.class);
                    index = 4;
                }
            }
        });
        rb_main_recommend = (MyRadioButton) findViewById(R.id.rb_main_recommend);
        rb_main_makeHouse = (MyRadioButton) findViewById(R.id.rb_main_make_house);
        rb_main_singleProduct = (MyRadioButton) findViewById(R.id.rb_main_single_product);
        rb_main_mine = (MyRadioButton) findViewById(R.id.rb_main_mine);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms after one recorded at 9000 ms gives
        // 1000, which is not over 2000, so the process is killed. A press at 12000 ms after 9000
        // ms shows the toast again and records 12000.
        if (System.currentTimeMillis() - currentTimeMillis > 2000) {
            ToastUtil.show("再按一次退出程序");
            currentTimeMillis = System.currentTimeMillis();
        } else {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Public hooks that select a tab through the same listener, so the fragment swap and the index
     * update follow.
     */
    public void checkMine() {
        rb_main_mine.setChecked(true);
    }

    public void checkMall() {
        rb_main_singleProduct.setChecked(true);
    }

    public void checkTheme() {
        rb_main_recommend.setChecked(true);
    }
    /**
     * Mall tab number, matching case 3 in switchFragment.
     */
    public static final int INDEX_MALL = 3;
}
