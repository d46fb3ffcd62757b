/*
 * Gson splits the order_details reply into courierOrder, with the pick-up and customer sides, and
 * orderInfo, the shop order with its goods lines. Every field is filled by name with no
 * @SerializedName, so a field renamed in Java stays null or 0. Most values are text as sent. Only
 * realPayMoney is read as a number, and the coordinates must be parsed before use.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to order_details: the delivery part (courierOrder) and the shop order (orderInfo).
 */
public class OrderDetail extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either part is null when the reply omits it, so check both before reading.
         */
        private CourierOrderBean courierOrder;
        private OrderInfoBean orderInfo;

        public CourierOrderBean getCourierOrder() {
            return courierOrder;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public static class CourierOrderBean {

            private String pickUpFirmInfo;
            private String pickUpFirmLinkTel;
            private String pickUpAddress;
            private String customer;
            private String customerTel;
            private String customerAddress;
            /**
             * Text, while realPayMoney below is a double; convert before doing arithmetic with the
             * two together.
             */
            private String dispatchIncome;
            /**
             * Coordinates as decimal text, parsed with Double.valueOf. "Lonitude" is the server's
             * spelling.
             */
            private String pickUpFirmLatitude;
            /**
             * Pairs with pickUpFirmLatitude. The customer pair below uses the standard spelling,
             * so the names of the two pairs differ.
             */
            private String pickUpFirmLonitude;
            /**
             * Double.valueOf throws NullPointerException on null and NumberFormatException on ""
             * or other non-numeric text, so check a coordinate before parsing it; "30.27" parses
             * to 30.27.
             */
            private String customerLatitude;
            private String customerLongitude;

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

            public String getPickUpFirmLatitude() {
                return pickUpFirmLatitude;
            }

            public String getPickUpFirmLonitude() {
                return pickUpFirmLonitude;
            }

            public String getCustomerLatitude() {
                return customerLatitude;
            }

            public String getCustomerLongitude() {
                return customerLongitude;
            }
        }

        public static class OrderInfoBean {

            /**
             * A double, so a reply without realPayMoney reads 0.0 rather than null.
             */
            private double realPayMoney;
            private String payTime;
            private String createTime;
            /**
             * Buyer's remark; "" when there is none.
             */
            private String message;
            private String orderCode;
            /**
             * The goods lines of the order; null when the key is missing.
             */
            private List<OrderDetailsListBean> orderDetailsList;

            public double getRealPayMoney() {
                return realPayMoney;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMessage() {
                return message;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public List<OrderDetailsListBean> getOrderDetailsList() {
                return orderDetailsList;
            }

            public static class OrderDetailsListBean {

                private String goodsLogo;
                private String goodsName;
                /**
                 * An int count per goods line; a missing value reads 0.
                 */
                private int buyNumber;

                public String getGoodsLogo() {
                    return goodsLogo;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public int getBuyNumber() {
                    return buyNumber;
                }
            }
        }
    }
}
