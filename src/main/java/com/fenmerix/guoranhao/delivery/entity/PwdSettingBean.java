/*
 * Holds one flag under data. Gson's String adapter also accepts a JSON number, so status 0 sent as
 * a number still reads "0".
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to wallet_whether_new: whether a withdrawal password has been set.
 */
public class PwdSettingBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * "0" when no password is set yet, anything else when one exists.
         */
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
