/*
 * Carries one value for the new-order tab dot. data is null when the reply has no data object, and
 * orderMessage is null when that key is missing.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to firm_order_new_msg: how many new orders wait to be grabbed.
 */
public class DotBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A String: the caller compares it with "0", and anything else shows the tab dot.
         */
        private String orderMessage;

        public String getOrderMessage() {
            return orderMessage;
        }
    }
}
