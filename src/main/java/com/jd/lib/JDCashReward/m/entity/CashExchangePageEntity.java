package com.jd.lib.JDCashReward.m.entity;

/**
 * Answer of the exchange page request: the cash-out card and the exchange card.
 */
public class CashExchangePageEntity {

    public static class ResultEntity {
        public String totalMoney;
        public String cashNode;
        public String cashNodeAmount;
        public String cashOutStatus;
        public String cashOutStatusTip;
        public String toExchangeRedbagAmount;
        public String exchangeStatusTip;
        public String canExchangeTimes;
        public String hadExchangeTimes;
        public String bagExpiryDate;
    }
}
