package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to save_withdraw_pwd. Only the status is read. Any data the server adds is skipped by Gson.
 */
public class WalletPwd extends BaseResponse {
}
