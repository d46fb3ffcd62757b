package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to scan_confirm_pick_up. Only the status code and its message are read. Any data the server adds is skipped by Gson.
 */
public class PickResult extends BaseResponse {
}
