/*
 * Gson maps data.objects onto ObjectsBean items by field name. A page with no messages arrives as
 * an empty list, or as null when objects is missing.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to notify_info: one page of notification messages.
 */
public class MessageBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ObjectsBean> objects;

        public List<ObjectsBean> getObjects() {
            return objects;
        }

        /**
         * All three fields are text kept exactly as sent; any of them is null when its key is
         * absent.
         */
        public static class ObjectsBean {

            private String msgName;
            private String createTime;
            private String msgContent;

            public String getMsgName() {
                return msgName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMsgContent() {
                return msgContent;
            }
        }
    }
}
