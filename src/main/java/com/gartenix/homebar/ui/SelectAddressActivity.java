/*
 * Lists the user's saved addresses and lets them add, edit, delete or pick a default one. Each
 * action calls the server through HomebarApplication.aiiRequest with an "act" parameter. Add and
 * edit open AddAddressActivity for a result and reload when it returns RESULT_OK; delete reloads
 * after a confirmed success. Setting the default marks the row, returns RESULT_OK to the caller
 * and closes the screen. refreshAddress drives the pull-to-refresh spinner and replaces the
 * adapter contents; it runs on create, on pull and after each change.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.AddressAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.AddUserAddressResp;
import com.gartenix.homebar.model.AddressResult;
import com.gartenix.homebar.model.UserAddressesListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity implements AddressAdapter.OnAddressOperateListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private CustomRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);


        findViewById(R.id.imageView_selectAddress_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.textView_selectAddress_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 marks an add; onActivityResult does not check it.
                startActivityForResult(new Intent(SelectAddressActivity.this, AddAddressActivity.class), 0);
            }
        });

        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout_selectAddress);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAddress();
            }
        });

        listView = (ListView) findViewById(R.id.listView_selectAddress);
        // The adapter reports edit, delete and set-default through the listener methods below.
        // Callbacks read it back from listView instead of a field.
        listView.setAdapter(new AddressAdapter().setOnAddressOperateListener(this));
        listView.setOnItemClickListener(this);

        // Initial load, which must come after refreshLayout and listView are assigned because
        // refreshAddress uses both.
        refreshAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, whether it came from an add (code 0) or an edit (code
        // 1).
        if (resultCode == RESULT_OK) {
            refreshAddress();
        }
    }

    /**
     * Row taps do nothing; all changes go through the adapter's operate callbacks.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onEditAddress(int position, AddressResult address) {
        // The address travels as an extra keyed by AddressResult's canonical class name, with
        // request code 1 marking an edit.
        startActivityForResult(new Intent(this, AddAddressActivity.class).putExtra(AddressResult.class.getCanonicalName(), address), 1);
    }

    @Override
    public void onDeleteAddress(int position, AddressResult address) {

        Map<String, String> map = new HashMap<>();
        map.put("act", "delete_user_address");
        map.put("address_id", address.getAddress_id());

        // Shown before the request and dismissed in onFinished, after either the success or the
        // error path.
        showProgressDialog();
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean b, int i) {
                super.onError(ex, b, i);
                ToastUtil.show(SelectAddressActivity.this, "网络连接不良");
            }

            @Override
            public void onSuccess(String result, int what) {
                super.onSuccess(result, what);
                try {
                    // Success needs result.result to equal the string "1", as in
                    // {"result":{"result":"1"}}. Any other value or a parse error falls through to
                    // the failure toast.
                    if ("1".equals(new JSONObject(result).getJSONObject("result").getString("result"))) {
                        ToastUtil.show(SelectAddressActivity.this, "成功删除");
                        refreshAddress();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(SelectAddressActivity.this, "删除失败");
            }

            @Override
            public void onFinished(int aFlag) {
                super.onFinished(aFlag);
                dismissProgressDialog();
            }
        }, 0);
    }

    @Override
    public void onSetDefaultAddress(final int position, AddressResult address) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "edit_user_address");
        map.put("address_id", address.getAddress_id());
        map.put("is_default", "1");

        showProgressDialog();
        // Sent as a POST, while the delete and list requests use GET.
        HomebarApplication.aiiRequest.post(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean b, int i) {
                super.onError(ex, b, i);
                ToastUtil.show(SelectAddressActivity.this, "网络连接不良");
            }

            @Override
            public void onSuccess(String result, int what) {
                super.onSuccess(result, what);
                try {
                    AddUserAddressResp addUserAddressResult = JSON.parseObject(result, AddUserAddressResp.class);
                    // The same "1" check on the typed response. A missing result throws, is caught
                    // below, and shows the failure toast.
                    if ("1".equals(addUserAddressResult.getResult().getResult())) {
                        ToastUtil.show(SelectAddressActivity.this, "设置默认地址成功");
                        AddressAdapter addressAdapter = (AddressAdapter) listView.getAdapter();
                        // Marks the chosen row, reports RESULT_OK so the caller can re-read the
                        // default, and closes this screen.
                        addressAdapter.setItemChecked(position);
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show(SelectAddressActivity.this, "设置默认地址失败");
            }

            @Override
            public void onFinished(int aFlag) {
                super.onFinished(aFlag);
                dismissProgressDialog();
            }
        }, 0);
    }

    private void refreshAddress() {

        Map<String, String> map = new HashMap<>();
        map.put("act", "user_addresses_list");

        // Switched on here as well, so loads started in code also show the spinner; onFinished
        // turns it off.
        refreshLayout.setRefreshing(true);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean b, int i) {
                super.onError(ex, b, i);
                ToastUtil.show(SelectAddressActivity.this, "网络连接不良");
            }

            @Override
            public void onSuccess(String s, int i) {
                super.onSuccess(s, i);
                Log.d("user_addresss_list", s);
                try {
                    UserAddressesListResponse userAddressesListResponse = JSON.parseObject(s, UserAddressesListResponse.class);
                    AddressAdapter adapter = (AddressAdapter) listView.getAdapter();
                    // Replaces the whole list with the server's current addresses. If parsing
                    // fails, the previous contents stay.
                    adapter.display(userAddressesListResponse.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int aFlag) {
                super.onFinished(aFlag);
                // Runs after success or error, so the spinner never stays on after a reply.
                refreshLayout.setRefreshing(false);
            }

        }, 1);
    }
}
