/*
 * Holds the status code that marks a successful response and the values sent as the method query
 * parameter of ApiService calls.
 */
package com.fenmerix.guoranhao.delivery.net;

/**
 * Interface fields are implicitly public static final, so these compile-time constants are inlined
 * into their callers.
 */
public interface ConstantsCode {
    //objservable 状态码
    String SUCCESS = "100000";
    //配送员登录
    String LOGIN_IN = "login";
    //自动登录
    String LOGIN_AUTO = "login_auto";
    //更新微信昵称
    String UPDATE_NICK_NAME = "update_userinfo";
    //发送验证码
    String WITHDRAW_SMS_CODE = "withdraw_sms_code";
    //验证验证码
    String VALIDATE_SMS_CODE = "validate_sms_code";
    //保存提现密码
    String SAVE_WITHDRAW_PWD = "save_withdraw_pwd";
    /**
     * Each value is sent verbatim as the method parameter, so SHOW_PERSONAL_INFO selects the
     * operation "show".
     */
    String VERSION_CHECK = "version_check";
    //配送员详情
    String SHOW_PERSONAL_INFO = "show";

    String Find_PWD = "find_pwd";
    String UPDATE_PWD = "update_pwd";
    //获取消息数目
    String FIRM_ORDER_NEW_MSG = "firm_order_new_msg";
    String DISPATCHER_WALLET = "dispatcher_wallet";
    String DISPATCHER_BILL_RECORD = "dispatcher_bill_record";
    String NOTIFY_INFO = "notify_info";
    String WALLET_WHETHER_NEW = "wallet_whether_new";
    String WALLET_VERIFY_OLDPWD = "wallet_verify_oldpwd";
    String WITHDRAW_CASH = "withdraw_cash";
    String BINDING_ACCOUNT = "binding_account";
    String DISPATCHER_WITHDRAW_ACCOUNT = "dispatcher_withdraw_account";
    String SET_USEFUL_ACCOUNT = "set_useful_account";
    String CANCEL_ACCOUNT_BINDING = "cancel_account_binding";
}
