package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to order_taking, cancel_order_taking, pick_up_order and finish_order. Only the status
 * is read. Any data the server adds is skipped by Gson.
 */
public class OrderTaking extends BaseResponse {
}
