package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to set_useful_account. Only the status is read. Any data the server adds is skipped by Gson.
 */
public class BankBean extends BaseResponse {
}
