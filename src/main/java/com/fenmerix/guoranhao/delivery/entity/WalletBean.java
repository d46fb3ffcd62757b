/*
 * data is the bare list of accounts, not an object, so Gson maps the JSON array straight onto
 * DataBean items. It is null when the key is missing.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import java.util.List;

/**
 * Reply to dispatcher_withdraw_account: the bound withdrawal accounts of the requested type
 * ("0" for all types).
 */
public class WalletBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has the same fields as MyWallet's IsDefaultCourierDepositBean but is a separate type, so
     * values must be copied field by field. A missing bankCardType reads 0.
     */
    public static class DataBean {

        /**
         * Account id, sent back as courierDepositId when the account is made the default.
         */
        private String id;
        /**
         * 1 WeChat, 2 Alipay, 3 bank card.
         */
        private int bankCardType;
        private String bankCardName;
        private String bankCardNo;

        public String getId() {
            return id;
        }

        public int getBankCardType() {
            return bankCardType;
        }

        public String getBankCardName() {
            return bankCardName;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }
    }
}
