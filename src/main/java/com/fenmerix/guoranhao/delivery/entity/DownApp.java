/*
 * Gson fills the nested DataBean by field name from the reply's data object; nothing is parsed or
 * checked here.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to version_check: the newest app version. data may be null when there is nothing to offer.
 */
public class DownApp extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Without isForce the int reads 0, so the update is treated as optional. A missing number,
     * upgradeContent or appUrl is null.
     */
    public static class DataBean {

        /**
         * Version name, compared as text with the installed one.
         */
        private String number;
        /**
         * 1 forces the update; any other value makes it optional.
         */
        private int isForce;
        private String upgradeContent;
        private String appUrl;

        public String getNumber() {
            return number;
        }

        public int getIsForce() {
            return isForce;
        }

        public String getUpgradeContent() {
            return upgradeContent;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
