/*
 * Retrofit declaration of the app's HTTP API. Each method returns an RxJava Observable of
 * HttpResult wrapping the typed payload. The server picks the operation through an act query
 * parameter, fixed in the path for most methods and passed in by the caller for the form posts.
 * JSON-body methods declare their content headers, form posts send a FieldMap, and GET methods
 * send query parameters.
 */
package com.gartenix.homebar.http;

import com.gartenix.homebar.model.Address;
import com.gartenix.homebar.model.GoodsStandard;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.IntegerResult;
import com.gartenix.homebar.model.PromoteBonus;
import com.gartenix.homebar.model.Relogin;
import com.gartenix.homebar.model.ServerContent;
import com.gartenix.homebar.model.SupplierResult;
import com.gartenix.homebar.model.UserLogin;
import com.gartenix.homebar.model.WeChatCheck;
import com.gartenix.homebar.model.WorkShareItem;
import com.gartenix.openapi.packet.AppLoginResult;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface HomeBarService {
    /**
     * 设备注册
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/?act=app_login")
    Observable<HttpResult<AppLoginResult>> deviceRegister(@Body RequestBody requestBody);

    /**
     * 检查手机号是否已注册
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/?act=is_register")
    Observable<HttpResult<IntegerResult>> checkPhone(@Body RequestBody requestBody);

    /**
     * 登录
     *
     * @param requestBody
     * @return
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/?act=login")
    Observable<HttpResult<AppLoginResult>> login(@Body RequestBody requestBody);

    /**
     * 查询
     *
     * @param map
     * @return
     */
    @GET("api/")
    Observable<HttpResult<ServerContent>> doQuery(@QueryMap Map<String, String> map);

    /**
     * 重新登录
     *
     * @param map
     * @return
     */
    @GET("api/")
    Observable<HttpResult<Relogin>> reLogin(@QueryMap Map<String, String> map);

    /**
     * 微信登录
     *
     * @param map
     * @param act 方法名称
     * @return
     */
    @FormUrlEncoded
    @POST("api/")
    Observable<HttpResult<UserLogin>> weChatLogin(@FieldMap Map<String, String> map, @Query("act") String act);

    /**
     * 微信首次登录
     *
     * @param map
     * @param act 方法名称
     * @return
     */
    @FormUrlEncoded
    @POST("api/")
    Observable<HttpResult<WeChatCheck>> checkWechatFirst(@FieldMap Map<String, String> map, @Query("act") String act);

    /**
     * 微信登录
     *
     * @param url
     * @return
     */
    @GET
    Observable<HttpResult<UserLogin>> wechat(@Url String url);

    /**
     * 获取用户收货地址
     *
     * @return
     */
    @GET("api/?act=user_addresses_list")
    Observable<HttpResult<List<Address>>> getReceiverAddress();

    /**
     * The page number is sent as a string query parameter next to the fixed act.
     */
    @GET("api/?act=suppliers_list")
    Observable<HttpResult<SupplierResult>> getSupplierList(@Query("page") String page);

    /**
     * Sends the address id as a query parameter; the reply carries an IntegerResult payload.
     */
    @GET("api/?act=delete_user_address")
    Observable<HttpResult<IntegerResult>> deleteReceiverAddress(@Query("address_id") String address_id);

    //修改地区
    @FormUrlEncoded
    @POST("api/")
    Observable<HttpResult<Integer>> changeArea(@FieldMap Map<String, String> map, @Query("act") String act);

    //删除作品分享
    @GET("api/?act=delete_work_share")
    Observable<HttpResult<Integer>> deleteWorkShare(@Query("id") String id);

    //删除用户优惠券
    @GET("api/?act=delete_user_bonus")
    Observable<HttpResult<Integer>> deleteDiscountCoupon(@Query("bonus_id") String bonus_id);

    //获取作品分享列表
    @GET("api/?act=work_share_list")
    Observable<HttpResult<List<WorkShareItem>>> share360List();

    /**
     * Sends the goods id as a query parameter and returns a GoodsStandard payload.
     */
    @GET("api/?act=find_group_goods_new")
    Observable<HttpResult<GoodsStandard>> getGoodsStandar(@Query("goods_id") String goods_id);

    //生成推广优惠
    @GET("api/?act=make_promote")
    Observable<HttpResult<PromoteBonus>> makePromote(@Query("discount") String discount);

    //编辑用户地址
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/?act=edit_user_address")
    Observable<HttpResult<IntegerResult>> editReceiverAddress(@Body RequestBody requestBody);

    //添加新地址
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/?act=add_user_address")
    Observable<HttpResult<IntegerResult>> addReceiverAddress(@Body RequestBody requestBody);
}
