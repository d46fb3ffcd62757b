/*
 * Carries one text under data.desc; both data and desc are null when the reply leaves them out.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to grh_safety_desc: the text of the service agreement or the privacy policy.
 */
public class SafetyDescModel extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
