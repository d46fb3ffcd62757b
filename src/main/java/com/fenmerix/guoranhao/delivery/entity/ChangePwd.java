package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to update_pwd and find_pwd. Only the status is read. Any data the server adds is skipped by Gson.
 */
public class ChangePwd extends BaseResponse {
}
