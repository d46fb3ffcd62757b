/*
 * Gson fills data.list with one ListBean per order on the page, by field name, so each field must
 * keep the server's key. The list is null when the reply leaves it out.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to deliver_order_info: one page of orders in the requested state.
 */
public class OrderListBean extends BaseResponse {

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
         * All fields are text, so phone numbers keep leading zeros and any '+' prefix.
         */
        public static class ListBean {

            /**
             * Order id, sent as orderId by the order actions and the detail screen.
             */
            private String id;
            /**
             * The pick-up point's name, phone and address, followed by the customer's three
             * fields.
             */
            private String pickUpFirmInfo;
            private String pickUpFirmLinkTel;
            private String pickUpAddress;
            private String customer;
            private String customerTel;
            /**
             * A missing key leaves the matching field null, so display code must allow for it.
             */
            private String customerAddress;
            /**
             * Courier's fee as text, shown with "元" and sent back as dispatchIncome when grabbing.
             */
            private String dispatchIncome;

            public String getId() {
                return id;
            }

            public String getPickUpFirmInfo() {
                return pickUpFirmInfo;
            }

            public String getPickUpFirmLinkTel() {
                return pickUpFirmLinkTel;
            }

            public String getPickUpAddress() {
                return pickUpAddress;
            }

            public String getCustomer() {
                return customer;
            }

            public String getCustomerTel() {
                return customerTel;
            }

            public String getCustomerAddress() {
                return customerAddress;
            }

            public String getDispatchIncome() {
                return dispatchIncome;
            }
        }
    }
}
