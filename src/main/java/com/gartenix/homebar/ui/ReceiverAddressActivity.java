/*
 * Lists the user's receiver addresses with pull-to-refresh and an empty/error status view, and
 * lets each row be deleted, edited or made the default through the adapter's change callbacks.
 * requestData is the one reload path. It runs on start, on swipe, after a successful delete, after
 * a failed default change, and after any RESULT_OK coming back from NewAddressActivity. When the
 * "order_address" extra is true, tapping a row returns an OrderAddr built from that address and
 * closes the screen. Deleting, setting a default and receiving an OK result all mark this
 * activity's own result as RESULT_OK.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartenix.homebar.adapter.ReceiverAddressAdapter;
import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.Address;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.OrderAddr;
import com.gartenix.homebar.ui.base.BaseTitleActivity;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.homebar.widget.StatusView;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ReceiverAddressActivity extends BaseTitleActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ReceiverAddressAdapter.onChangeListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView rvAddress;
    private StatusView stateView;
   ReceiverAddressAdapter addressAdapter;
    /**
     * True when the caller opened this screen to pick an address for an order; it is read from the
     * "order_address" extra and defaults to false.
     */
    boolean fromOrder= false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_receiver_address;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        fromOrder = getIntent().getBooleanExtra("order_address",false);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        rvAddress= (RecyclerView) findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvAddress.setAdapter(addressAdapter =new ReceiverAddressAdapter(this));
        rvAddress.setItemAnimator(new NoRecyclerAnim());

        addressAdapter.setOnChangeListener(this);
        // The status view is merged with rvAddress and carries the empty-state image and text used
        // when no address is listed.
        stateView = new StatusView(this, new StatusView.State(R.drawable.img_state_receive_work, "地址空空如也")).merge(rvAddress);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        setTitle("收货地址");
        // The loading state is shown before the first requestData, which later switches the view
        // through showBy.
        stateView.showLoading();
        findViewById(R.id.rl_add_address).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        requestData();

        // The row click listener is registered only in pick mode, so in normal mode rows respond
        // to nothing but the adapter's change callbacks.
        if (fromOrder){
            addressAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, long itemId) {
                     Intent intent=new Intent();
                    Bundle b=new Bundle();
                    Address address=addressAdapter.getItem(position);
                    OrderAddr addr=new OrderAddr();
                    // The four parts are joined with no separator into one display string.
                    addr.setAddress(address.getProvince()+address.getCity()+address.getBlock()+address.getAddress());
                    addr.setAddress_id(address.getAddress_id());
                    addr.setMobile(address.getMobile());
                    addr.setRegion_id(address.getRegion_id());
                    addr.setUser_name(address.getUser_name());
                    addr.setName(address.getAddress_name());
                    b.putSerializable("addr",addr);
                    intent.putExtras(b);
                    // The caller reads the picked address from the "addr" extra of this RESULT_OK
                    // intent.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    private void requestData() {
        HttpMethods.getInstance().getReceiverAddress(new Subscriber<HttpResult<List<Address>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // This error path passes false to showBy, while onNext passes true, so the status
                // view can tell a failed load from a completed one.
                stateView.showBy(false, addressAdapter);
            }

            @Override
            public void onNext(HttpResult<List<Address>> address) {
                int error = address.getError();
                // 2004：暂无数据
                if (error== 2004){
                    addressAdapter.resetItem(new ArrayList<Address>());
                }else if (error== 0){
                    addressAdapter.resetItem(address.getResult());
                }
                stateView.showBy(true, addressAdapter);

            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(ReceiverAddressActivity.this, NewAddressActivity.class);
        // Adding and editing both use request code 123. onActivityResult does not check the code
        // and reloads on any RESULT_OK.
        startActivityForResult(intent,123);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onDelete(int pos) {
        // The result is marked before the request is sent, so the caller sees RESULT_OK even if
        // the server later refuses the delete.
        setResult(RESULT_OK);
        showProgressDialog();
        Address addres = addressAdapter.getItem(pos);
        // If no item exists at this position, the position is logged and the dialog is closed
        // without sending any request.
        if (addres==null){
            LogUtil.d("addressId=null"+pos);
            dismissProgressDialog();
        }else {
            HttpMethods.getInstance().deleteReceiverAddress(addres.getAddress_id(), new Subscriber<HttpResult<IntegerResult>>() {
                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    dismissProgressDialog();
                    ToastUtil.show(R.string.state_network_error);
                }

                @Override
                public void onNext(HttpResult<IntegerResult> integerResultHttpResult) {
                    // Success means the inner result equals 1. Only then is the list reloaded; any
                    // other value shows a failure toast and leaves the rows unchanged.
                    if (integerResultHttpResult.getResult().getResult() == 1) {
                        requestData();
                    } else {
                        ToastUtil.show("删除失败");
                    }

                }
            });
        }
    }

    @Override
    public void onEdit(int pos) {
        Intent i=new Intent(this,NewAddressActivity.class);
        Bundle b=new Bundle();
        b.putSerializable("edit_extra",addressAdapter.getItem(pos));
        i.putExtras(b);
        startActivityForResult(i,123);
    }

    @Override
    public void onDefault(int pos) {
        Address addressTmp = addressAdapter.getItem(pos);
        setDefault(addressTmp.getAddress_id());
    }
    private void setDefault(String address_id){
        setResult(RESULT_OK);
        // Only the address id and the value 1 carry data here; the four leading arguments are
        // empty strings.
        HttpMethods.getInstance().editReceiverAddress("","","","",address_id,1, new Subscriber<HttpResult<IntegerResult>>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(R.string.state_network_error);
            }

            @Override
            public void onNext(HttpResult<IntegerResult> addAddressResultHttpResult) {
                // A result other than 1 shows an error toast and reloads the list. On success
                // nothing is reloaded here.
                if (addAddressResultHttpResult.getResult().getResult()!=1){
                    ToastUtil.show("设置出错");
                    requestData();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from NewAddressActivity reloads the list and passes the OK on to this
        // screen's own caller.
        if (resultCode==RESULT_OK){
            requestData();
            setResult(RESULT_OK);
        }
    }
}
