/*
 * Gson maps the profile under data by field name. All fields are text except sex, which is an int.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to show: the courier's profile. The text fields are shown with isEmpty checks, so the
 * server must send them (a missing one is null and throws).
 */
public class UserInfoBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Null data means there is no profile to show.
     */
    public static class DataBean {

        private String dispacherImg;
        private String mobile;
        /**
         * Text, so leading zeros are kept.
         */
        private String idCard;
        /**
         * 0 is shown as female, any other value as male.
         */
        private int sex;
        private String petName;
        private String courierName;

        public String getDispacherImg() {
            return dispacherImg;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIdCard() {
            return idCard;
        }

        /**
         * A reply without sex reads 0 and is therefore shown as female; 1 and 2 would both show as
         * male.
         */
        public int getSex() {
            return sex;
        }

        public String getPetName() {
            return petName;
        }

        public String getCourierName() {
            return courierName;
        }
    }
}
