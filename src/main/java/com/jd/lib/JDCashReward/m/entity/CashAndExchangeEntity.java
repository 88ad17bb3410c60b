package com.jd.lib.JDCashReward.m.entity;

/**
 * Amounts of a cash-out or exchange answer.
 */
public class CashAndExchangeEntity {

    public static class ResultBean {
        public String amountYuan;
        public String extraBonusYuan;
        public String exchangeBorder;
    }
}
