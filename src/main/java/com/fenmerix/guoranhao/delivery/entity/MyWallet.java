/*
 * Gson maps three parts under data by field name: the password flag, the wallet balance and the
 * default withdrawal account. Renaming a field therefore drops its value.
 */
package com.fenmerix.guoranhao.delivery.entity;

import com.fenmerix.guoranhao.delivery.base.BaseResponse;

/**
 * Reply to dispatcher_wallet: the balance, the default withdrawal account and whether a
 * withdrawal password exists.
 */
public class MyWallet extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 0 when no withdrawal password is set, 1 when one is.
         */
        private int status;
        /**
         * Null when the reply has no courierwallet object, in which case no balance is available.
         */
        private CourierwalletBean courierwallet;
        /**
         * Null, or an entry with an empty id, when no default account is chosen.
         */
        private IsDefaultCourierDepositBean isDefaultCourierDeposit;

        public int getStatus() {
            return status;
        }

        public CourierwalletBean getCourierwallet() {
            return courierwallet;
        }

        public IsDefaultCourierDepositBean getIsDefaultCourierDeposit() {
            return isDefaultCourierDeposit;
        }

        public static class CourierwalletBean {

            /**
             * Decimal text such as "250.5", or "" when unknown; callers parse it with
             * Double.valueOf.
             */
            private String accountMoney;

            /**
             * Check for null or "" before calling Double.valueOf, which throws on both; "250.5"
             * gives 250.5.
             */
            public String getAccountMoney() {
                return accountMoney;
            }
        }

        public static class IsDefaultCourierDepositBean {

            private String id;
            /**
             * 1 WeChat, 2 Alipay, 3 bank card.
             */
            private int bankCardType;
            private String bankCardName;
            /**
             * Kept as text, so leading zeros in the number survive.
             */
            private String bankCardNo;

            public String getId() {
                return id;
            }

            /**
             * A missing bankCardType reads 0, which matches none of the three account types.
             */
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
}
