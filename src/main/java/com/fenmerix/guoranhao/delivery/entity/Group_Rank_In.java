package com.fenmerix.guoranhao.delivery.entity;

import java.util.List;

/**
 * Response wrapper holding the status and a ranking payload. statusCode is a String, so compare it
 * with equals rather than ==.
 */
public class Group_Rank_In {

    private String statusCode;
    private String statusStr;
    private DataBean data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * courierSort holds a single courier entry and objects holds a list of them. The two entry
     * classes share the same four fields but are separate types, so values must be copied field by
     * field between them.
     */
    public static class DataBean {

        private CourierSortBean courierSort;
        /**
         * An int, so it reads 0 when the value was never set.
         */
        private int group;
        /**
         * Null when never set. The getter returns the stored list itself, so changes made through
         * it alter this bean.
         */
        private List<ObjectsBean> objects;

        public CourierSortBean getCourierSort() {
            return courierSort;
        }

        public void setCourierSort(CourierSortBean courierSort) {
            this.courierSort = courierSort;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public List<ObjectsBean> getObjects() {
            return objects;
        }

        public void setObjects(List<ObjectsBean> objects) {
            this.objects = objects;
        }

        public static class CourierSortBean {

            /**
             * An int, so a missing count reads as 0 rather than null.
             */
            private int dispatchOrderNum;
            private String dispacherImg;
            private String petName;
            private String courierId;

            public int getDispatchOrderNum() {
                return dispatchOrderNum;
            }

            public void setDispatchOrderNum(int dispatchOrderNum) {
                this.dispatchOrderNum = dispatchOrderNum;
            }

            public String getDispacherImg() {
                return dispacherImg;
            }

            public void setDispacherImg(String dispacherImg) {
                this.dispacherImg = dispacherImg;
            }

            public String getPetName() {
                return petName;
            }

            public void setPetName(String petName) {
                this.petName = petName;
            }

            public String getCourierId() {
                return courierId;
            }

            public void setCourierId(String courierId) {
                this.courierId = courierId;
            }
        }

        public static class ObjectsBean {

            private int dispatchOrderNum;
            private String dispacherImg;
            private String petName;
            private String courierId;

            public int getDispatchOrderNum() {
                return dispatchOrderNum;
            }

            public void setDispatchOrderNum(int dispatchOrderNum) {
                this.dispatchOrderNum = dispatchOrderNum;
            }

            public String getDispacherImg() {
                return dispacherImg;
            }

            public void setDispacherImg(String dispacherImg) {
                this.dispacherImg = dispacherImg;
            }

            public String getPetName() {
                return petName;
            }

            public void setPetName(String petName) {
                this.petName = petName;
            }

            public String getCourierId() {
                return courierId;
            }

            public void setCourierId(String courierId) {
                this.courierId = courierId;
            }
        }
    }
}
