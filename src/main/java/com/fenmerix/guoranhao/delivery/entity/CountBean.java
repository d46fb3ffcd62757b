/*
 * data is a bare list in the envelope, one DataBean per period; Gson leaves it null when the key
 * is absent.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to statistics_by_day and statistics_by_month: one entry per day or month, in chart order.
 */
public class CountBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry becomes one chart point, for example a count of 3 on its date.
     */
    public static class DataBean {

        /**
         * Hyphen-separated date with at least three parts, e.g. "2018-07-15"; the chart label takes
         * the month or the day part.
         */
        private String dispatchDate;
        /**
         * An int, so a period the server sends without a count reads 0.
         */
        private int dispatchOrderNum;

        public String getDispatchDate() {
            return dispatchDate;
        }

        public int getDispatchOrderNum() {
            return dispatchOrderNum;
        }
    }
}
