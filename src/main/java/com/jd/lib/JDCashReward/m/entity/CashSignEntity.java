/*
 * Sign-answer fields; the presenter fills ResultBean from any answer with a popupType and passes
 * it to the sign popups.
 */
package com.jd.lib.JDCashReward.m.entity;

/**
 * Answer of the sign request.
 */
public class CashSignEntity {

    public static class ResultBean {
        public String signCash;
        public String nextDayTip;
        public ExtraReward extraReward;
    }

    public static class ExtraReward {
        public int times;
        public String redPack;
    }
}
