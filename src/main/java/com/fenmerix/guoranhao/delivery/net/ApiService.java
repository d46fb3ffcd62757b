/*
 * Declares the delivery backend as a Retrofit interface. Nearly every call POSTs to the same
 * grh_delivery/server/delivery.do path, and its method query parameter picks the server operation,
 * with the values kept in ConstantsCode. The other arguments become query parameters, except the
 * password fields, which go in a form-encoded body. Calls return RxJava Observables through the
 * adapter that RetrofitBuilder installs. downloadFile returns a plain Call, which RetrofitBuilder
 * enqueues on a client that reports progress.
 */
package com.fenmerix.guoranhao.delivery.net;

import com.fenmerix.guoranhao.delivery.entity.BankBean;
import com.fenmerix.guoranhao.delivery.entity.BillBean;
import com.fenmerix.guoranhao.delivery.entity.ChangePwd;
import com.fenmerix.guoranhao.delivery.entity.CountBean;
import com.fenmerix.guoranhao.delivery.entity.DotBean;
import com.fenmerix.guoranhao.delivery.entity.DownApp;
import com.fenmerix.guoranhao.delivery.entity.Group_Rank;
import com.fenmerix.guoranhao.delivery.entity.MessageBean;
import com.fenmerix.guoranhao.delivery.entity.MyWallet;
import com.fenmerix.guoranhao.delivery.entity.OrderDetail;
import com.fenmerix.guoranhao.delivery.entity.OrderListBean;
import com.fenmerix.guoranhao.delivery.entity.OrderTaking;
import com.fenmerix.guoranhao.delivery.entity.PickResult;
import com.fenmerix.guoranhao.delivery.entity.PwdSettingBean;
import com.fenmerix.guoranhao.delivery.entity.SafetyDescModel;
import com.fenmerix.guoranhao.delivery.entity.UserBean;
import com.fenmerix.guoranhao.delivery.entity.UserInfoBean;
import com.fenmerix.guoranhao.delivery.entity.WalletBean;
import com.fenmerix.guoranhao.delivery.entity.WalletPwd;
import com.fenmerix.guoranhao.delivery.entity.test;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * 配送员登录
     **/
    @FormUrlEncoded
    @POST("grh_delivery/server/delivery.do")
    Observable<UserBean> LOGIN_IN(@Query("method") String method,
                                  @Query("mobile") String mobile,
                                  @Field("password") String pwd);

    /**
     * 自动登录
     */
    @POST("grh_delivery/server/delivery.do")
    Observable<UserBean> LOGIN_AUTO(@Query("method") String method,
                                    @Query("tokenId") String tokenId);

    /**
     * 退出登录
     */
    @POST("grh_delivery/server/delivery.do")
    Observable<String> LOGIN_OUT(@Query("method") String method,
                                 @Query("tokenId") String tokenId);


    /**
     * 更改配送员wx昵称
     */

    @POST("grh_delivery/server/delivery.do")
    Observable<UserBean> UPDATE_NICK_NAME(@Query("method") String method,
                                          @Query("dispatcherId") String dispatcherId,
                                          @Query("petName") String petName);

    /**
     * 发送验证码
     */

    @POST("grh_delivery/server/delivery.do")
    Observable<String> WITHDRAW_SMS_CODE(@Query("method") String method,
                                         @Query("dispatcherId") String dispatcherId,
                                         @Query("mobile") String mobile,
                                         @Query("smsCodeType") String smsCodeType);

    /**
     * 提现验证码验证
     */
    @POST("grh_delivery/server/delivery.do")
    Observable<String> VALIDATE_SMS_CODE(@Query("method") String method,
                                         @Query("dispatcherId") String dispatcherId,
                                         @Query("mobile") String mobile,
                                         @Query("smsCode") String smsCode,
                                         @Query("smsCodeType") String smsCodeType);

    /**
     * 设置提现密码
     */
    @FormUrlEncoded
    @POST("grh_delivery/server/delivery.do")
    Observable<WalletPwd> SAVE_WITHDRAW_PWD(@Query("method") String method,
                                            @Query("dispatcherId") String dispatcherId,
                                            @Field("newPassword") String nPwd,
                                            @Field("confirmPassword") String cPwd);


    //一次性下载大文件
    @GET("download/Delivery-Android_V1.1.2.20180710_RC.apk")
    Call<ResponseBody> downloadFile();

    /**
     * The leading slash makes this path absolute, so Retrofit resolves it against the host root
     * and ignores any path in the base URL. The other paths have no leading slash and are appended
     * to the base URL's path, so grh_delivery/server/delivery.do follows whatever SERVERURL holds.
     */
    @GET("/hello")
    Observable<test> test(@Query("news") String newsId);

    //检查更新
    @POST("grh_delivery/server/delivery.do")
    Observable<DownApp> VERSION_CHECK(@Query("method") String method,
                                      @Query("dispatcherId") String dispatcherId,
                                      @Query("softType") String softType);


    /**
     * 团队成员积分列表
     */
    @POST("grh_delivery/server/delivery.do")
    Observable<Group_Rank> GROUP_RANKING_IN(@Query("method") String method,
                                            @Query("courierId") String courierId,
                                            @Query("findDate") String findDate);

    /**
     * 团队排名
     */
    @POST("grh_delivery/server/delivery.do")
    Observable<Group_Rank> GROUPS_RANKING(@Query("method") String method,
                                          @Query("courierId") String courierId,
                                          @Query("findDate") String findDate);

    /*
    根据userID查询配送员详情
    * */
    @POST("grh_delivery/server/delivery.do")
    Observable<UserInfoBean> SHOW_PERSONAL_INFO(@Query("method") String method,
                                                @Query("dispatcherId") String dispatcherId);

    //找回密码
    @FormUrlEncoded
    @POST("grh_delivery/server/delivery.do")
    Observable<ChangePwd> Find_PWD(@Query("method") String method,
                                   @Query("dispatcherId") String dispatcherId,
                                   @Query("mobile") String mobile,
                                   @Query("smsCode") String smsCode,
                                   @Query("smsCodeType") String smsCodeType,
                                   @Field("newPassword") String nPwd,
                                   @Field("confirmPassword") String cPwd);

    //修改密码
    @FormUrlEncoded
    @POST("grh_delivery/server/delivery.do")
    Observable<ChangePwd> UPDATE_PWD(@Query("method") String method,
                                     @Query("dispatcherId") String dispatcherId,
                                     @Field("pwd") String oPwd,
                                     @Field("newPwd") String nPwd,
                                     @Field("confirmPwd") String cPwd);


    //落单
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderTaking> ORDER_TAKING(@Query("method") String method,
                                         @Query("reletedDispatcherId") String dispatcherId,
                                         @Query("orderId") String orderId,
                                         @Query("dispatchIncome") String dispatchIncome);

    //取消落单
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderTaking> CANCEL_ORDER(@Query("method") String method,
                                         @Query("orderId") String orderId);

    //取货
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderTaking> PICK_UP_ORDER(@Query("method") String method,
                                          @Query("orderId") String orderId);

    //完成订单
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderTaking> FINISH_ORDER(@Query("method") String method,
                                         @Query("orderId") String orderId);

    //待取货消息数目
    @POST("grh_delivery/server/delivery.do")
    Observable<DotBean> FIRM_ORDER_NEW_MSG(@Query("method") String method,
                                           @Query("reletedDispatcherId") String dispatcherId);

    //获取订单数目
    @POST("grh_delivery/server/delivery.do")
    Observable<CountBean> STATISTICS_BY_DAY(@Query("method") String method,
                                            @Query("reletedDispatcherId") String courierId);

    //获取每月订单
    @POST("grh_delivery/server/delivery.do")
    Observable<CountBean> STATISTICS_BY_MONTH(@Query("method") String method,
                                              @Query("reletedDispatcherId") String courierId);

    //配送员查看钱包钱数等
    @POST("grh_delivery/server/delivery.do")
    Observable<MyWallet> DISPATCHER_WALLET(@Query("method") String method,
                                           @Query("dispatcherId") String dispatcherId);

    //账单查询
    @POST("grh_delivery/server/delivery.do")
    Observable<BillBean> DISPATCHER_BILL_RECORD(@Query("method") String method,
                                                @Query("courierId") String dispatcherId,
                                                @Query("type") String type,
                                                @Query("pageNum") String pageNum,
                                                @Query("pageSize") String pageSize);

    //消息查询
    @POST("grh_delivery/server/delivery.do")
    Observable<MessageBean> NOTIFY_INFO(@Query("method") String method,
                                        @Query("dispatcherId") String dispatcherId,
                                        @Query("pageNum") String pageNum,
                                        @Query("pageSize") String pageSize);

    //订单明细
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderDetail> ORDER_DETAILS(@Query("method") String method,
                                          @Query("orderId") String orderId);

    //检查是否设置过支付密码
    @POST("grh_delivery/server/delivery.do")
    Observable<PwdSettingBean> WALLET_WHETHER_NEW(@Query("method") String method,
                                                  @Query("dispatcherId") String dispatcherId);

    //验证旧的支付密码
    @FormUrlEncoded
    @POST("grh_delivery/server/delivery.do")
    Observable<String> WALLET_VERIFY_OLDPWD(@Query("method") String method,
                                            @Query("dispatcherId") String dispatcherId,
                                            @Field("oldPwd") String oldPwd);

    //配送员申请提现钱包
    @POST("grh_delivery/server/delivery.do")
    Observable<String> WITHDRAW_CASH(@Query("method") String method,
                                     @Query("dispatcherId") String dispatcherId,
                                     @Query("bill_record_money") String cash,
                                     @Query("dispatcherWithdrawID") String dispatcherWithdrawID

    );

    //绑定银行
    @POST("grh_delivery/server/delivery.do")
    Observable<String> BINDING_ACCOUNT(@Query("method") String method,
                                       @Query("dispatcherId") String dispatcherId,
                                       @Query("bankCardType") String bankCardType,
                                       @Query("bankCardName") String bankCardName,
                                       @Query("bankCardNo") String bankCardNo,
                                       @Query("bankCardMobile") String bankCardMobile,
                                       @Query("bankCardBelongName") String bankCardBelongName);

    //配送员请求绑定提现账户
    @POST("grh_delivery/server/delivery.do")
    Observable<WalletBean> DISPATCHER_WITHDRAW_ACCOUNT(@Query("method") String method,
                                                       @Query("dispatcherId") String dispatcherId,
                                                       @Query("bankCardType") String bankCardType);

    //设置有效账户
    @POST("grh_delivery/server/delivery.do")
    Observable<BankBean> SET_USEFUL_ACCOUNT(@Query("method") String method,
                                            @Query("dispatcherId") String dispatcherId,
                                            @Query("courierDepositId") String courierDepositId);

    //解绑提现账户
    @POST("grh_delivery/server/delivery.do")
    Observable<String> CANCEL_ACCOUNT_BINDING(@Query("method") String method,
                                              @Query("dispatcherId") String dispatcherId,
                                              @Query("bankCardNo") String bankCardNo);

    //订单列表
    @POST("grh_delivery/server/delivery.do")
    Observable<OrderListBean> DELIVERY_ORDER(@Query("method") String method,
                                             @Query("pageNum") String pageNum,
                                             @Query("pageSize") String pageSize,
                                             @Query("reletedDispatcherId") String dispatcherId,
                                             @Query("status") String status);

    //扫码登录取货
    @POST("grh_delivery/server/delivery.do")
    Observable<String> SCAN_LOGIN_PICK_UP(@Query("method") String method,
                                          @Query("imei") String imei,
                                          @Query("uuid") String uuid,
                                          @Query("orderCode") String orderCode);

    //扫码确认取货
    @POST("grh_delivery/server/delivery.do")
    Observable<PickResult> SCAN_CONFIRM_PICK_UP(@Query("method") String method,
                                                @Query("imei") String imei,
                                                @Query("uuid") String uuid,
                                                @Query("orderCode") String orderCode);

    //用户服务协议/隐私政策
    @POST("grh_delivery/server/delivery.do")
    Observable<SafetyDescModel> grh_safety_desc(@Query("method") String method,
                                                @Query("descType") String descType,
                                                @Query("softType") String softType);
}
