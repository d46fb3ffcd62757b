/*
 * Gson maps the reply's data.list onto ListBean objects by field name, so each field must keep the
 * server's key. data or list stays null when the reply leaves it out.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to dispatcher_bill_record: one page of bill records.
 */
public class BillBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Getters only, since Gson sets the private fields by reflection. Missing ints read 0: a
         * row without billRecordType counts as a withdrawal, and one without paIncome gets "-".
         */
        public static class ListBean {

            /**
             * 1 is delivery income, any other value a withdrawal.
             */
            private int billRecordType;
            private String createTime;
            /**
             * Above 0 the amount is shown with "+", otherwise with "-".
             */
            private int paIncome;
            /**
             * Shown as sent, after the sign.
             */
            private String billRecordMoney;

            public int getBillRecordType() {
                return billRecordType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getPaIncome() {
                return paIncome;
            }

            public String getBillRecordMoney() {
                return billRecordMoney;
            }
        }
    }
}
