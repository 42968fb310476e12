/*
 * Holds a wallet response of the Result kind with one Wallet object carrying a payout account and
 * a balance, both as strings.
 */
package com.meldetor.fyq.bean.result;

import com.meldetor.fyq.bean.model.Result;

public class MyWalletResult extends Result {

    private Wallet data;

    /**
     * Checks only for a missing Wallet; a Wallet whose fields are null or empty still counts as
     * present.
     */
    public boolean isEmpty(){
        return data == null;
    }

    public Wallet getData() {
        return data;
    }

    public void setData(Wallet data) {
        this.data = data;
    }

    public class Wallet {
        private String pay_account;
        private String money;

        public String getPay_account() {
            return pay_account;
        }

        public void setPay_account(String pay_account) {
            this.pay_account = pay_account;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
