/*
 * Gson maps data into the token and a nested courier by field name. WelcomeActivity receives this
 * type from the auto-login call and passes the whole reply to LoginActivity.saveLogin.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to login, login_auto and update_userinfo: the session token and the courier.
 */
public class UserBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply lacks it; the text is kept exactly as sent.
         */
        private String tokenId;
        /**
         * Null when the reply has no courier object, so check it before reading its id.
         */
        private CourierBean courier;

        public String getTokenId() {
            return tokenId;
        }

        public CourierBean getCourier() {
            return courier;
        }

        public static class CourierBean {

            /**
             * The dispatcher id that later requests send as dispatcherId/reletedDispatcherId.
             */
            private String id;
            private String petName;
            private String mobile;
            private String dispacherImg;

            public String getId() {
                return id;
            }

            public String getPetName() {
                return petName;
            }

            public String getMobile() {
                return mobile;
            }

            public String getDispacherImg() {
                return dispacherImg;
            }
        }
    }
}
