/*
 * Lists the user's custom 3D house layouts from "my_house_list", reloading on every resume, with a
 * swipe menu for deletion and a StateView that fills the list area when it is empty or the request
 * fails. A tap on an item with status "1" only shows a toast. Status "0" passes a JSON command
 * with the house id to the native 3D bridge, but only when Constant.isOpen3d is set. When opened
 * through start() with an uploaded house id, the first creation calls "check_account_house".
 * Depending on is_account and is_first, it then reports that no payment is needed and reloads, or
 * starts payment by dialog or by PayActivity directly.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.My3dHouseListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.CheckAccountHouseResult;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.My3dHouse;
import com.gartenix.homebar.packet.ChargeResponse;
import com.gartenix.homebar.packet.CheckAccountHouseResponse;
import com.gartenix.homebar.packet.My3dHouseResponse;
import com.gartenix.homebar.pay.PayFor;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.PayHouseDlgFrag;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class My3dHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the id of a just-uploaded house; when present, onCreate starts the
     * payment check.
     */
    public static final String KEY_UPLOADED_HOUSE_ID = "KEY_UPLOADED_HOUSE_ID";
    /**
     * Request code passed to PayActivity.start by both payHouse and goCharge.
     */
    private static final int REQUEST_PAY_RESULT = 1;

    private SwipeMenuListView listView;
    private My3dHouseListAdapter adapter;
    /**
     * Replaced as a whole by each successful list response rather than appended to.
     */
    private List<My3dHouse> houseList = new ArrayList<My3dHouse>();
    private StateView stateView;

    /**
     * Entry point used after an upload; the house id triggers prepareHousePay when the activity is
     * first created.
     */
    public static void start(Activity activity, String houseId){
        Intent intent = new Intent(activity, My3dHouseActivity.class);
        intent.putExtra(My3dHouseActivity.KEY_UPLOADED_HOUSE_ID, houseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_3d_house);

        // 返回按钮
        findViewById(R.id.iv_3d_house_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                My3dHouseActivity.this.finish();
            }
        });
        listView = (SwipeMenuListView) findViewById(R.id.lv_my_3d_house);
        listView.setAdapter(adapter = new My3dHouseListAdapter());
        listView.setOnItemClickListener(this);
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called by the swipe list to build each row's menu: a single delete item as wide as
            // the collection_delete bitmap, so the icon fits exactly.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(My3dHouseActivity.this);
                // set item width
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                deleteItem.setWidth(bitmap.getWidth());
                deleteItem.setIcon(R.drawable.collection_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete item added by the creator above.
                switch (index) {
                case 0:
                    requestDelete(position);
                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Shown instead of the list when it has no rows; its button opens CustomHouseActivity and
        // finishes this screen.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_myhouse, "暂无数据", "去自定义户型", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My3dHouseActivity.this.startActivity(new Intent(My3dHouseActivity.this, CustomHouseActivity.class));
                My3dHouseActivity.this.finish();
            }
        })).merge(listView);

        String houseId = getIntent().getStringExtra(KEY_UPLOADED_HOUSE_ID);
        // The savedInstanceState check limits the payment check to the first creation, so
        // recreating the activity (for example on rotation) does not start it again.
        if(!TextUtils.isEmpty(houseId) && savedInstanceState == null){
            //上传了3D户型，准备支付
            prepareHousePay(houseId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from payment or from house creation shows the
        // current list.
        request3dHouseList();
    }

    private void request3dHouseList() {
        HashMap<String, String> houseListMap = new HashMap<>();
        houseListMap.put("act", "my_house_list");
        HomebarApplication.aiiRequest.get(houseListMap, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable error, boolean cached, int index) {
                super.onError(error, cached, index);
                // After a network error the state view is told the load failed, so it can show in
                // place of the list.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    My3dHouseResponse houseResponse = JSON.parseObject(content, My3dHouseResponse.class);
                    if (houseResponse.getError() == 0) {
                        // When the result is null or empty only a toast appears and display() is
                        // not called, so the adapter keeps whatever rows it had.
                        houseList = houseResponse.getResult();
                        if (houseList != null && houseList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            adapter.display(houseList);
                        } else {
                            ToastUtil.show(My3dHouseActivity.this, "没有自定义户型");
                        }
                    } else {
                        if (houseResponse.getMessage().trim() != null && houseResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(My3dHouseActivity.this, houseResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after any success response, even a parse failure or non-zero error, so the
                // state view matches the adapter's current contents.
                stateView.showBy(true, adapter);
            }
        }, 1);
    }

    private void requestDelete(final int position) {
        new AlertDialog.Builder(this).setTitle("确认删除").setNegativeButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is read when the user confirms, using the position captured when the
                // swipe menu was tapped.
                final String id = adapter.getItem(position).getId();
                Map<String, String> map = new HashMap<>();
                map.put("act", "delete_my_house");
                map.put("house_id", id);
                HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                    @Override
                    public void onSuccess(String content, int index) {
                        super.onSuccess(content, index);
                        try {
                            Default2Response resp = JSON.parseObject(content, Default2Response.class);
                            // A result of 1 removes the row from the adapter locally without
                            // reloading the list; any other result shows "删除失败".
                            if (resp.getResult() == 1) {
                                adapter.remove(position);
                            } else {
                                ToastUtil.show(My3dHouseActivity.this, "删除失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stateView.showBy(true, adapter);
                    }
                }, 0);
            }
        }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        My3dHouse data = adapter.getItem(position);
        // Status is compared as a string: "1" means the scene is still being built, "0" lets the
        // scene open, and any other value is ignored.
        if ("1".equals(data.getStatus())) {
            ToastUtil.show(this, "场景制作中");
        } else if ("0".equals(data.getStatus())) {
            JSONObject obj = new JSONObject();
            // The JSON carries cmd 1 and the house id. If put throws, the exception is printed and
            // the bridge still receives whatever was added.
            if (Constant.isOpen3d) {
                try {
                    obj.put("cmd", 1);
                    obj.put("id", data.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_EmptyScene(this, My3dHouseActivity.class, obj);
            }
        }
    }

    /**
     * 准备房屋购买支付操作
     */
    public void prepareHousePay(final String houseId) {
        // Used from onCreate; without the dialog, any payable case goes straight to PayActivity.
        prepareHousePay(houseId, false);
    }

    /**
     * Asks the server whether this account must pay for the house. needDlg chooses between showing
     * PayHouseDlgFrag and calling payHouse directly.
     */
    public void prepareHousePay(final String houseId, final boolean needDlg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("act", "check_account_house");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable error, boolean cached, int index) {
                super.onError(error, cached, index);
                ToastUtil.show(My3dHouseActivity.this, "网络连接失败");
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    CheckAccountHouseResponse response = JSON.parseObject(content, CheckAccountHouseResponse.class);
                    if (response.getError() == 0) {
                        CheckAccountHouseResult result = response.getResult();
                        int is_account = result.getIs_account();
                        int is_first = result.getIs_first();
                        // Only is_account 1 with is_first 1 skips payment. The other three listed
                        // combinations all lead to payment, and any unlisted combination returns
                        // without action or toast.
                        if (is_account == 1 && is_first == 1) {
                            request3dHouseList();
                            ToastUtil.show(My3dHouseActivity.this, "你已参加充值送户型活动，无需付款");
                        } else if (is_account == 1 && is_first == 2) {
                            if(needDlg){
                                PayHouseDlgFrag.newInstance(houseId).show(getSupportFragmentManager(), PayHouseDlgFrag.class.getCanonicalName());
                            }else{
                                payHouse(houseId);
                            }
                        } else if (is_account == 2 && is_first == 1) {// 2 ,1
                            if(needDlg){
                                PayHouseDlgFrag.newInstance(houseId).show(getSupportFragmentManager(), PayHouseDlgFrag.class.getCanonicalName());
                            }else{
                                payHouse(houseId);
                            }
                        } else if (is_account == 2 && is_first == 2) {
                            if(needDlg){
                                PayHouseDlgFrag.newInstance(houseId).show(getSupportFragmentManager(), PayHouseDlgFrag.class.getCanonicalName());
                            }else{
                                payHouse(houseId);
                            }
                        }
                        // Returns after any error-0 response, so the "服务器发生异常" toast only appears
                        // for a non-zero error or a parse failure.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show(My3dHouseActivity.this, "服务器发生异常");
            }
        }, 0);
    }

    public void payHouse(String houseId) {
        // Builds the order from the code 3, the house id and the string "300", then hands it to
        // PayActivity with REQUEST_PAY_RESULT.
        PayFor payOrder = new PayFor(3, houseId, "300");
        PayActivity.start(this, payOrder, REQUEST_PAY_RESULT);
    }

    /**
     * Requests "account_top_up" with move_money "300". On error 0 it passes the returned account
     * id to PayActivity in a PayFor with code 2. A non-zero error shows the server message when
     * there is one.
     */
    private void goCharge(final String houseId) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "account_top_up");
        map.put("move_money", "300");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    ChargeResponse result = JSON.parseObject(content, ChargeResponse.class);
                    if (result.getError() == 0) {
                        String account_id = result.getResult();
                        PayFor payFor = new PayFor(2, account_id, "300");
                        PayActivity.start(My3dHouseActivity.this, payFor, REQUEST_PAY_RESULT);
                    } else {
                        if (result.getMessage() != null && result.getMessage().length() > 0) {
                            ToastUtil.show(My3dHouseActivity.this, result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

}
