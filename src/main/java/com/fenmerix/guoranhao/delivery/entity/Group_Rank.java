/*
 * Maps a courier ranking reply. The status fields come from BaseResponse, and data holds a single
 * entry (courierSort), a group value and the ranked list (courierSorts). Gson sets every field by
 * name, so field names must match the server's keys exactly. Unlike most reply beans here, this
 * one has setters for most fields, so callers can build or adjust entries by hand. Every setter
 * stores the given reference as it is.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Response wrapper holding the status (from BaseResponse) and a ranking payload. statusCode is a
 * String, so compare it with equals rather than ==.
 */
public class Group_Rank extends BaseResponse {

    /**
     * Null when the reply has no data object, so callers must check it before reading courierSort
     * or courierSorts.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * courierSort holds a single courier entry and courierSorts holds a list of them. The two entry
     * classes share the same five fields (the list entries add groupId) but are separate types, so
     * values must be copied field by field between them.
     */
    public static class DataBean {

        /**
         * Null when the reply has no courierSort object.
         */
        private CourierSortBean courierSort;
        /**
         * An int, so it reads 0 when the value was never set.
         */
        private int group;
        /**
         * Null when never set. The getter returns the stored list itself, so changes made through
         * it alter this bean.
         */
        private List<CourierSortsBean> courierSorts;

        public CourierSortBean getCourierSort() {
            return courierSort;
        }

        public void setCourierSort(CourierSortBean courierSort) {
            this.courierSort = courierSort;
        }

        public int getGroup() {
            return group;
        }

        /**
         * Plain int with no range check; any value is stored.
         */
        public void setGroup(int group) {
            this.group = group;
        }

        public List<CourierSortsBean> getCourierSorts() {
            return courierSorts;
        }

        /**
         * Stores the list passed in, so later changes to that list show through getCourierSorts.
         */
        public void setCourierSorts(List<CourierSortsBean> courierSorts) {
            this.courierSorts = courierSorts;
        }

        /**
         * Entry with five fields, of which groupName has only a getter. Gson can set groupName,
         * but a copy made through the setters carries only dispatchOrderNum, dispacherImg, petName
         * and courierId, and its groupName stays null.
         */
        public static class CourierSortBean {

            /**
             * An int, so a missing count reads as 0 rather than null.
             */
            private int dispatchOrderNum;
            private String dispacherImg;
            private String petName;
            private String courierId;
            /**
             * Empty when the courier is in no group.
             */
            private String groupName;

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

            public String getGroupName() {
                return groupName;
            }
        }

        /**
         * List entry in which groupName and groupId have only getters, so only Gson fills them.
         * Copying from a CourierSortBean therefore takes four setter calls, and the copy's
         * groupName and groupId stay null.
         */
        public static class CourierSortsBean {

            /**
             * An int like the single entry's count, so a missing value reads 0.
             */
            private int dispatchOrderNum;
            private String dispacherImg;
            private String petName;
            private String courierId;
            private String groupName;
            /**
             * The group ranking keeps its rows only when the first entry's groupId is not empty.
             */
            private String groupId;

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

            public String getGroupName() {
                return groupName;
            }

            public String getGroupId() {
                return groupId;
            }
        }
    }
}
